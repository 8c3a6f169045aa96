/*
 * Drives the mass message screen's buttons and builds the recipient list for sending. Each
 * instance serves one button (its kind) and works on the shared state of MassMessageActivity2: the
 * period bounds, the recipient mode and the set of checked row keys. collectNumbers reads that
 * state and the database to gather distinct phone numbers, and the send branch joins them into one
 * string for the activity to send.
 */
package app.reservations.ui;

import android.app.Activity;
import android.content.ContentValues;
import android.database.Cursor;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import gmin.app.reservations.ts.free.MassMessageActivity2;
import gmin.app.reservations.ts.free.R;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Click handler of the mass message screen. Kind 0 picks the period start and kind 1 its end
 * (the date comes back to MessageHandler kinds 2 and 3), kind 2 offers the recipient modes (the
 * choice goes to the activity's pendingAction), kind 3 sends the text to every recipient of the
 * checked rows, and any other kind closes the screen.
 */
public final class MassMessageHolder implements View.OnClickListener {
    public final int kind;
    public final MassMessageActivity2 activity;

    public MassMessageHolder(MassMessageActivity2 activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        MassMessageActivity2 act = this.activity;
        // The kind is fixed per button, so each button needs its own instance.
        switch (this.kind) {
            case 0:
            case 1: {
                Calendar calendar = Calendar.getInstance();
                // The picker starts from the period bound being edited, so it opens on the date
                // currently shown.
                calendar.setTimeInMillis(this.kind == 0 ? act.fromMillis : act.toMillis);
                // The same calendar is passed to the MessageHandler, which receives the picked
                // date as kind 2 (start) or 3 (end).
                new DatePickerController().show(act, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                        calendar.get(Calendar.DAY_OF_MONTH), this.kind == 0 ? R.id.from_btn : R.id.to_btn,
                        new MessageHandler(this.kind == 0 ? 2 : 3, this, calendar), view);
                break;
            }
            case 2: {
                // Gravity 16 is Gravity.CENTER_VERTICAL, and the popup keeps its content width.
                PopupBuilder menuPopup = new PopupBuilder(16, false);
                menuPopup.inflate(act, R.layout.cu_group_select_dialog);
                View layout = (View) menuPopup.contentView;
                PopupWindow popupWindow = (PopupWindow) menuPopup.popupWindow;
                menuPopup.setTitle(act.getString(R.string.lbl_recipients));
                LinearLayout list = (LinearLayout) layout.findViewById(R.id.items_list_ll);
                list.removeAllViews();
                // ids and labels are paired by index; each button's id is what the popup listener
                // reports back, so the two arrays must stay the same length and order.
                int[] ids = {R.id.btn_grpmsg_mode_cugrp, R.id.btn_grpmsg_mode_rsvgrp, R.id.btn_grpmsg_mode_rsvdate, R.id.btn_grpmsg_mode_employee};
                int[] labels = {R.string.text_smsCuGroup, R.string.text_smsRsvGroup, R.string.text_smsRsvDate, R.string.text_WorkStation};
                for (int i = 0; i < ids.length; i++) {
                    Button item = new Button(act);
                    item.setId(ids[i]);
                    item.setText(act.getString(labels[i]));
                    item.setTextAppearance(R.style.dialog_menu_item_style);
                    // kind 2 reports the id of the pressed button in arg1
                    item.setOnClickListener(new PopupDismissClickListener2(popupWindow, act.pendingAction, -1L, 2));
                    list.addView(item, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                }
                // The stored index sets how much PopupBuilder dims the screen behind the popup.
                menuPopup.show(act, view, AppDataUtils.readStoredIndex(act));
                break;
            }
            case 3: {
                // If nothing is checked or no number is found, nothing is sent.
                ArrayList<String> numbers = collectNumbers(act);
                if (numbers.isEmpty()) {
                    break;
                }
                // Numbers are joined with semicolons, e.g. "555" and "777" give "555;777".
                String joined = "";
                for (String number : numbers) {
                    joined = joined.isEmpty() ? number : joined + ";" + number;
                }
                act.sendMessage(joined);
                break;
            }
            // Any kind outside 0 to 3 acts as cancel and finishes the screen with RESULT_CANCELED.
            default:
                act.setResult(Activity.RESULT_CANCELED);
                act.finish();
                break;
        }
    }

    /**
     * The distinct phone numbers of the checked rows (act.items holds their keys). Mode 1: the
     * customers of the checked customer groups. Modes 2 to 4: the persons of the reservations in
     * the OK state within the period whose group (2), own id (3) or employee (4) is checked.
     */
    public static ArrayList<String> collectNumbers(MassMessageActivity2 act) {
        ArrayList<String> numbers = new ArrayList<String>();
        // With no checked rows, no database query is made.
        if (act.items.isEmpty()) {
            return numbers;
        }
        String userTable = act.getString(R.string.db_tbl_user);
        String telColumn = act.getString(R.string.tc_user_tel_no);
        if (act.mode == 1) {
            for (Object key : act.items) {
                // In mode 1 each key is a customer group id, matched against the user table's
                // group column as text.
                Cursor cursor = act.dbHelper.getReadableDatabase().query(userTable, new String[]{telColumn},
                        act.getString(R.string.tc_user_group_id) + " = ?", new String[]{"" + key}, null, null, null);
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        addNumber(numbers, cursor.getString(0));
                    }
                    cursor.close();
                }
            }
            return numbers;
        }
        // Modes other than 1 start from every reservation in the period and filter them in memory.
        ArrayList<PendingUpdate> reservations = ReservationUtil.getReservationsInRange(act, act.dbHelper, act.fromMillis, act.toMillis);
        int stateOk = act.getResources().getInteger(R.integer.APPOINTMENT_STATE_OK);
        for (PendingUpdate reservation : reservations) {
            ContentValues values = reservation.values;
            Integer state = values.getAsInteger(act.getString(R.string.tc_rsv_state));
            // Reservations with a missing state, or any state other than OK, are skipped.
            if (state == null || state != stateOk) {
                continue;
            }
            Long key;
            // The value compared with the checked keys depends on the mode: the group id (2), the
            // reservation's own id (3), or otherwise the employee id.
            if (act.mode == 2) {
                key = values.getAsLong(act.getString(R.string.tc_rsv_grp_id));
            } else if (act.mode == 3) {
                key = reservation.id;
            } else {
                key = values.getAsLong(act.getString(R.string.tc_rsv_emp_id));
            }
            // Reservations without that value, or whose value is not among the checked keys, add
            // nothing.
            if (key == null || !act.items.contains(key)) {
                continue;
            }
            String persons = values.getAsString(act.getString(R.string.tc_rsv_persons_list));
            if (persons == null || persons.isEmpty()) {
                continue;
            }
            // Each person id in the reservation's list is looked up on its own; an id with no user
            // row adds nothing.
            for (Long personId : ReservationUtil.parseIdList(persons)) {
                Cursor cursor = act.dbHelper.getReadableDatabase().query(userTable, new String[]{telColumn},
                        "_id = ?", new String[]{"" + personId}, null, null, null);
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        addNumber(numbers, cursor.getString(0));
                    }
                    cursor.close();
                }
            }
        }
        return numbers;
    }

    /**
     * Numbers are kept in first-seen order without repeats.
     */
    private static void addNumber(ArrayList<String> numbers, String number) {
        if (number == null) {
            return;
        }
        // Trimming comes before the duplicate check, so " 555 " and "555" count once and a blank
        // number is dropped.
        number = number.trim();
        if (!number.isEmpty() && !numbers.contains(number)) {
            numbers.add(number);
        }
    }
}
