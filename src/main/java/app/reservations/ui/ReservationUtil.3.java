package app.reservations.ui;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Handler.Callback;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import app.compat.PopupBuilder;
import base.BaseActivity;
import bluetooth.PopupClickListener;
import com.google.android.gms.internal.ads.ln1;
import data.CursorReader;
import gmin.app.reservations.ts.free.R;
import java.util.ArrayList;
import java.util.Calendar;
import ui.listeners.AppDialog;
import ui.listeners.ButtonClickListener;
import util.ChunkEncoder;

/**
 * Static helpers for popups, dialogs and table reads. The class is abstract so it is not
 * instantiated.
 */
public abstract class ReservationUtil {

    public static DaysBarLoader cache;
    public static int count;
    public static final com.google.android.gms.internal.ads.j4_2[] adSizes;

    /**
     * Builds a popup from the given layout and labels each listed button with the reminder text
     * for that id. Every button is given the same listener code, 6.
     */
    public static void showPopupButtons(final int menu_layout, final Callback activityHandler, View anchor, BaseActivity context, String title, int[] button_ids) { // popup button menu
        PopupBuilder menuPopup = new PopupBuilder(16, false);
        menuPopup.setLayout(context, menu_layout);
        View layout = (View) menuPopup.contentView;
        PopupWindow popupWindow = (PopupWindow) menuPopup.popupWindow;
        menuPopup.setTitle(title);

        for (int i = 0; i < button_ids.length; i++) {
            Button btn = layout.findViewById(button_ids[i]);
            // Ids not present in this layout are skipped, so one id list can serve several menu
            // layouts.
            if (btn != null) {
                btn.setText(getReminderText(context, radioIdToReminderType(button_ids[i])));
                btn.setOnClickListener(new PopupClickListener(popupWindow, activityHandler, 6));
            }
        }
        menuPopup.show(context, anchor, AppDataUtils.readStoredIndex(context));
    }

    /**
     * Reads the name and enabled columns for one employee by _id.
     */
    public static ContentValues buildEmployeeValues(long emp_id, Context context, DatabaseHelper dbHelper) {
        ContentValues values = new ContentValues();
        SQLiteDatabase db = dbHelper.getWritableDatabase();
            String table = context.getResources().getString(R.string.tbl_employee);
            String[] columns = {context.getResources().getString(R.string.tc_emp_name), context.getResources().getString(R.string.tc_emp_enabled)};
            String[] queryArgs = new String[]{ln1.g("", emp_id)};
            Cursor cursor = db.query(table, columns, "_id = ?", queryArgs, null, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    values.put(CursorReader.readColumn(context, R.string.tc_emp_name, cursor, values,
                            context.getResources().getString(R.string.tc_emp_name)).getString(R.string.tc_emp_enabled),
                            cursor.getString(cursor.getColumnIndex(context.getResources().getString(R.string.tc_emp_enabled))));
                }
            }
        // The cursor is closed whether or not a row matched. When no employee has this id, the
        // returned values are empty.
        if (cursor != null) {
            cursor.close();
        }
        return values;
    }

    public static void showGroupSelectDialog(final Activity activity, View button, final DatabaseHelper dbHelper, Callback activityHandler) {
        PopupBuilder menuPopup = new PopupBuilder(16, false);
        menuPopup.setLayout(activity, R.layout.cu_group_select_dialog);
        View layout = (View) menuPopup.contentView;
        PopupWindow popupWindow = (PopupWindow) menuPopup.popupWindow;
        menuPopup.setTitle(activity.getString(R.string.text_Group));

        ArrayList groups = AppDataUtils.loadSortedGroups(activity, dbHelper);
        String name;

        // With no groups at all, nothing is shown and the handler receives no message.
        if (groups.size() == 0) {
            return;
        }

        ((LinearLayout) layout.findViewById(R.id.items_list_ll)).removeAllViews();
        LinearLayout.LayoutParams rlp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Side margins are 0.6 of the dialog margin and the bottom margin is 0.52 of it, both
        // truncated to int. For example, a 20 px margin gives 12 px sides and a 10 px bottom (10.4
        // truncated).
        int marginInDp = (int) (0.6f * activity.getResources().getDimensionPixelSize(R.dimen.dialog_layout_margin));
        rlp.leftMargin = marginInDp;
        rlp.rightMargin = marginInDp;
        rlp.bottomMargin = (int) (activity.getResources().getDimensionPixelSize(R.dimen.dialog_layout_margin)*0.52f);
        rlp.topMargin = 0;

        // getAsInteger() is unboxed for the comparison, so every group must carry the available
        // column as a number. If every group is unavailable, the popup still opens with an empty
        // list.
        for (int i = 0; i < groups.size(); i++) {
            // skip groups that are not available
            if (((PendingUpdate) groups.get(i)).values.getAsInteger(activity.getString(R.string.tc_cugrp_available)) == 0) continue;
            long id = ((PendingUpdate) groups.get(i)).id;
            name = ((PendingUpdate) groups.get(i)).values.getAsString(activity.getString(R.string.tc_cugrp_name));
            Button itemButton = new Button(activity);

            Drawable backg = AppDataUtils.createGroupDrawable(id, activity, dbHelper);
            itemButton.setBackground(backg);

            itemButton.setTextAppearance(R.style.dialog_menu_item_style);
            itemButton.setSingleLine();
            itemButton.setEllipsize(TextUtils.TruncateAt.END);

            itemButton.setTextColor(AppDataUtils.getGroupTextColor(activity, activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE)));

            itemButton.setText(name);
            itemButton.setPadding(activity.getResources().getDimensionPixelSize(R.dimen.dialog_btn_paddingLeftRight), activity.getResources().getDimensionPixelSize(R.dimen.dialog_btn_padding),
                    activity.getResources().getDimensionPixelSize(R.dimen.dialog_btn_paddingLeftRight), activity.getResources().getDimensionPixelSize(R.dimen.dialog_btn_padding));
            // Each group button reports its group id with code 0. Employee buttons use code 1 with
            // the same listener type.
            itemButton.setOnClickListener(new PopupDismissClickListener2(popupWindow, activityHandler, id, 0));
            ((LinearLayout) layout.findViewById(R.id.items_list_ll)).addView(itemButton, rlp);
        }
        menuPopup.show(activity, button, AppDataUtils.readStoredIndex(activity));
    }

    /**
     * Returns the CONTACT_ID of the first row whose RAW_CONTACT_ID equals contactId, or -1 when
     * the query returns no cursor or nothing matches.
     */
    public static int findContactId(Activity activity, int contactId) {
        Uri uri = ContactsContract.Data.CONTENT_URI;
        Cursor cursor = activity.managedQuery(uri, null, null, null, null);
        if (cursor == null) {
            return -1;
        }
        int result = -1;
        for (int i = 0; i < cursor.getColumnCount() - 1; i++) {
            if (cursor.moveToNext()) {
                // Rows without a contact id are passed over before the raw id is compared.
                if (cursor.getString(cursor.getColumnIndex(ContactsContract.Data.CONTACT_ID)) != null) {
                    if (cursor.getInt(cursor.getColumnIndex(ContactsContract.Data.RAW_CONTACT_ID)) == contactId) {
                        result = cursor.getInt(cursor.getColumnIndex(ContactsContract.Data.CONTACT_ID));
                        break;
                    }
                }
            }
        }
        cursor.close();
        return result;
    }

    /**
     * Lists employees as buttons separated by thin colored lines. An optional "All" row sits at
     * the top.
     */
    public static void showEmployeeSelectDialog(final Activity activity, final DatabaseHelper dbHelper, final View button_anchor, final String title, final boolean returnClientValidIndexIfAll, Callback activityHandler) {
        PopupBuilder menuPopup = new PopupBuilder(16, false);
        menuPopup.setLayout(activity, R.layout.cu_group_select_dialog);

        View layout = (View) menuPopup.contentView;
        PopupWindow popupWindow = (PopupWindow) menuPopup.popupWindow;

        menuPopup.setTitle(title);
        // The bottom padding of the scroll area is twice the button padding. This leaves room
        // below the last separator line.
        layout.findViewById(R.id.btns_sc).setPadding(activity.getResources().getDimensionPixelSize(R.dimen.dialog_btn_padding),
                activity.getResources().getDimensionPixelSize(R.dimen.dialog_layout_padding),
                activity.getResources().getDimensionPixelSize(R.dimen.dialog_btn_padding),
                2*activity.getResources().getDimensionPixelSize(R.dimen.dialog_btn_padding));
        Resources resources = activity.getResources();
        final LinearLayout.LayoutParams rlp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        rlp.setMargins(resources.getDimensionPixelSize(R.dimen.dialog_btn_margin), resources.getDimensionPixelSize(R.dimen.dialog_btn_margin), resources.getDimensionPixelSize(R.dimen.dialog_btn_margin), resources.getDimensionPixelSize(R.dimen.dialog_btn_margin));
        // Separators are Buttons whose height is the thin border width. Only the first separator
        // (rlp2) has a top margin; the ones after rows (rlp2c) have none.
        android.widget.LinearLayout.LayoutParams rlp2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, activity.getResources().getDimensionPixelSize(R.dimen.thinFrame_border_width_1));
        rlp2.setMargins(activity.getResources().getDimensionPixelSize(R.dimen.dialog_btn_paddingLeftRight), activity.getResources().getDimensionPixelSize(R.dimen.dialog_layout_margin), activity.getResources().getDimensionPixelSize(R.dimen.dialog_btn_paddingLeftRight), 0);
        final LinearLayout.LayoutParams rlp2b = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, activity.getResources().getDimensionPixelSize(R.dimen.thinFrame_border_width_1));
        rlp2b.setMargins(activity.getResources().getDimensionPixelSize(R.dimen.dialog_btn_paddingLeftRight), 0, activity.getResources().getDimensionPixelSize(R.dimen.dialog_btn_paddingLeftRight), 0);
        LinearLayout.LayoutParams rlp2c = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, activity.getResources().getDimensionPixelSize(R.dimen.thinFrame_border_width_1));
        rlp2c.setMargins(activity.getResources().getDimensionPixelSize(R.dimen.dialog_btn_paddingLeftRight), 0, activity.getResources().getDimensionPixelSize(R.dimen.dialog_btn_paddingLeftRight), 0);
        int color = activity.getColor(R.color.menu_btns_separatorline_color);

        ((LinearLayout) layout.findViewById(R.id.items_list_ll)).removeAllViews();
        // The leading separator is added even when there are no employees and no "All" row.
        Button etBtn0 = new Button(activity);
        etBtn0.setBackgroundColor(color);
        ((LinearLayout) layout.findViewById(R.id.items_list_ll)).addView(etBtn0, rlp2);

        if (returnClientValidIndexIfAll) {
            Button allButton = new Button(activity);
            allButton.setTextAppearance(R.style.common_items_dlg_btn_5m_style);
            allButton.setBackgroundResource(R.drawable.td_row_selector);
            allButton.setMinWidth(activity.getResources().getDimensionPixelSize(R.dimen.dialog_itemBtn_minWidth));
            allButton.setSingleLine();
            allButton.setEllipsize(TextUtils.TruncateAt.END);
            allButton.setMinHeight(resources.getDimensionPixelSize(R.dimen.appointment_item_btn_minHeight));
            allButton.setPadding(resources.getDimensionPixelSize(R.dimen.dialog_btn_paddingLeftRight), resources.getDimensionPixelSize(R.dimen.dialog_btn_padding),
                    resources.getDimensionPixelSize(R.dimen.dialog_btn_paddingLeftRight), resources.getDimensionPixelSize(R.dimen.dialog_btn_padding));
            allButton.setText(resources.getString(R.string.text_All));
            allButton.setCompoundDrawablePadding(resources.getDimensionPixelSize(R.dimen.dialog_btn_paddingLeftRight));
            allButton.setCompoundDrawablesWithIntrinsicBounds(AppDataUtils.getThemeResourceId(activity, R.attr.ic_listlen_all_drawable), 0, 0, 0);
            // "All" reports code 4. Every row, including this one, is followed by its own
            // separator line.
            allButton.setOnClickListener(new PopupClickListener(popupWindow, activityHandler, 4));
            ((LinearLayout) layout.findViewById(R.id.items_list_ll)).addView(allButton, rlp);
            Button etBtn = new Button(activity);
            etBtn.setBackgroundColor(color);
            ((LinearLayout) layout.findViewById(R.id.items_list_ll)).addView(etBtn, rlp2c);
        }
        ArrayList employees = loadEmployees(activity, dbHelper);

        for (Object e: employees) {
            long id = ((PendingUpdate) e).id;
            String empBtnText = ((PendingUpdate) e).values.getAsString(resources.getString(R.string.tc_emp_name));
            Button employeeButton = new Button(activity);
            employeeButton.setTextAppearance(R.style.common_items_dlg_btn_5m_style);
            employeeButton.setBackgroundResource(R.drawable.td_row_selector);
            employeeButton.setMinWidth(activity.getResources().getDimensionPixelSize(R.dimen.dialog_itemBtn_minWidth));
            employeeButton.setSingleLine();
            employeeButton.setEllipsize(TextUtils.TruncateAt.END);
            employeeButton.setMinHeight(resources.getDimensionPixelSize(R.dimen.appointment_item_btn_minHeight));
            employeeButton.setPadding(resources.getDimensionPixelSize(R.dimen.dialog_btn_paddingLeftRight), resources.getDimensionPixelSize(R.dimen.dialog_btn_padding),
                    resources.getDimensionPixelSize(R.dimen.dialog_btn_paddingLeftRight), resources.getDimensionPixelSize(R.dimen.dialog_btn_padding));
            employeeButton.setText(empBtnText);
            employeeButton.setCompoundDrawablePadding(resources.getDimensionPixelSize(R.dimen.dialog_btn_paddingLeftRight));
            // The same stored-index threshold of 4 that picks the dim amounts picks which icon
            // variant is shown.
            if (AppDataUtils.readStoredIndex(activity) < 4) {
                employeeButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_work_station, 0, 0, 0);
            } else {
                employeeButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_work_station_thl, 0, 0, 0);
            }
            // Employee buttons report the employee id with code 1.
            employeeButton.setOnClickListener(new PopupDismissClickListener2(popupWindow, activityHandler, id, 1));

            ((LinearLayout) layout.findViewById(R.id.items_list_ll)).addView(employeeButton, rlp);
            Button etBtn2 = new Button(activity);
            etBtn2.setBackgroundColor(color);
            ((LinearLayout) layout.findViewById(R.id.items_list_ll)).addView(etBtn2, rlp2c);
        }
        menuPopup.show(activity, button_anchor, AppDataUtils.readStoredIndex(activity));
    }

    /**
     * Reads count under the class lock. Writes made to the public field without that lock are not
     * ordered by it.
     */
    public static synchronized int getState() {
        return count;
    }

    /**
     * Shows a centered confirm dialog. OK reports code 2 and Cancel reports code 3.
     */
    public static void showConfirmDeleteDialog(final View anchor, final String title, String msg, Callback activityHandler, boolean offerDel_pbook_also_opt) {
        final AppDialog dialog = new AppDialog(anchor.getContext(), R.style.notitle_dialog_style);
        dialog.setContentView(R.layout.confirm_delete_dialog);
        dialog.setTitle(title);
        AppDataUtils.applyDialogTitleStyle(dialog);
        dialog.setCancelable(true);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.gravity = Gravity.CENTER;
        window.setAttributes(wlp);

        int storedIndex = AppDataUtils.readStoredIndex(anchor.getContext());

        // getWindow() returns the same window as above, so the CENTER_VERTICAL gravity set next
        // overrides the CENTER applied a few lines earlier.
        Window dimWindow3 = dialog.getWindow();
        WindowManager.LayoutParams lp23 = dimWindow3.getAttributes();
        lp23.gravity = Gravity.CENTER_VERTICAL;
        // This assignment replaces every flag the window already had, leaving FLAG_DIM_BEHIND as
        // the only flag set. Use |= here if other flags must survive.
        lp23.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        // The dim level depends on the stored index (below 4 or not) and on the API level, with
        // lighter dimming from API 36 on.
        if (storedIndex < 4) {
            if (Build.VERSION.SDK_INT >= 36) {
                lp23.dimAmount = 0.22f;
            } else {
                lp23.dimAmount = 0.63f;
            }
        } else {
            if (Build.VERSION.SDK_INT >= 36) {
                lp23.dimAmount = 0.28f;
            } else {
                lp23.dimAmount = 0.64f;
            }
        }
        dimWindow3.setAttributes(lp23);
        // A null or empty message leaves the layout's own text in place.
        if (msg != null && !msg.isEmpty()) {
            ((TextView) dialog.findViewById(R.id.red_msg_tv)).setText(msg);
        }
        dialog.findViewById(R.id.ok_btn).setOnClickListener(new ButtonClickListener(dialog, activityHandler, 2));
        dialog.findViewById(R.id.cancel_btn).setOnClickListener(new ButtonClickListener(dialog, activityHandler, 3));
        // The extra phone-book delete option is shown only when the caller offers it.
        if (offerDel_pbook_also_opt) {
            dialog.findViewById(R.id.del_pbook_also_rl).setVisibility(View.VISIBLE);
        } else {
            dialog.findViewById(R.id.del_pbook_also_rl).setVisibility(View.GONE);
        }
        dialog.show();
    }

    /** Loads the employees sorted by name; all of them for id -1, else only the one with the given id. */
    public static ArrayList queryEmployees(long group_id, Activity activity, DatabaseHelper dbHelper) {
        ArrayList returnedItems = new ArrayList();

        ContentValues values;
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        Cursor cursor;

            String table = activity.getResources().getString(R.string.tbl_employee);
            String[] columns = {"*"};
            // Names are sorted case-insensitively. The id filter is applied in Java after the
            // query, so the whole table is always read.
            String orderBy = activity.getResources().getString(R.string.tc_emp_name) + " COLLATE NOCASE ASC";
            cursor = db.query(table, columns, null, null, null, null, orderBy, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    int i= 0;
                    do {
                        final Long cat_id = new Long(cursor.getLong(cursor.getColumnIndex("_id")));
                        // A continue inside this do-while jumps to the moveToNext() condition, so
                        // skipped rows still advance the cursor. The loop ends normally after the
                        // last row, even when no row matches.
                        if (group_id != -1L && cat_id.longValue() != group_id) {
                            continue;
                        }
                        values = new ContentValues();
                        values.put(activity.getResources().getString(R.string.tc_emp_name), cursor.getString(cursor.getColumnIndex(activity.getResources().getString(R.string.tc_emp_name))));
                        values.put(activity.getResources().getString(R.string.tc_emp_note), cursor.getString(cursor.getColumnIndex(activity.getResources().getString(R.string.tc_emp_note))));
                        values.put(activity.getResources().getString(R.string.tc_emp_enabled), cursor.getString(cursor.getColumnIndex(activity.getResources().getString(R.string.tc_emp_enabled))));
                        PendingUpdate u = new PendingUpdate(cat_id.longValue(), values);
                        // Adding at i++ always appends, so the name order from the query is kept.
                        returnedItems.add(i++, u);

                    } while (cursor.moveToNext());
                }
            }
        if (cursor != null) {
            cursor.close();
        }
        return returnedItems;
    }

    /**
     * Offers message, voice and video actions for a phone number. The call actions are enabled
     * only when the contact has the matching data row.
     */
    public static void showWhatsAppDialog(final BaseActivity activity, final String phone, final String contactName) {
        final AppDialog dialog = new AppDialog(activity, R.style.custom_dialog_style);
        dialog.setContentView(R.layout.cu_list_item_dlg_whatsapp);
        dialog.setTitle(activity.getString(R.string.whatsApp) + ": " + contactName);
        AppDataUtils.applyDialogTitleStyle(dialog);
        dialog.setCancelable(true);

        Handler h = new Handler();

        boolean requestingPermission = AppDataUtils.requestPermissionGroup(activity, 5);
        // When a permission request is started, the dialog built above is never shown. The user
        // has to open it again after answering the request.
        if (requestingPermission) {
            return;
        }
        // The contact is looked up by phone number. The contactName argument is only used in the
        // title, and the name found here drives the data queries below.
        Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phone));
            Cursor cur = activity.getContentResolver().query(uri, new String[]{
                            ContactsContract.Contacts.DISPLAY_NAME},
                    null, null, null);
            String contactName_final = "";
            if (cur != null) {
                if (cur.moveToFirst()) {
                    contactName_final = cur.getString(0);
                }
                cur.close();
            }
            // check if there is WhatsApp data for contactName_final
            int resulting_id = 0;
            // Data rows are matched by exact display name and by a MIME type built from the prefix
            // and suffix strings. The voice query and the video query differ only in the suffix.
            String columns[] = new String[]{ContactsContract.Data._ID};
            String where = "" + ContactsContract.Contacts.DISPLAY_NAME + "=? and " + ContactsContract.Data.MIMETYPE + "=?";

            String[] args = new String[]{contactName_final, activity.getString(R.string.whatsApp_mimetype_prefix) + activity.getString(R.string.whatsApp_mimetype_suffix_voice)};
            String orderBy = ContactsContract.Contacts.DISPLAY_NAME;
            Cursor k = activity.getContentResolver().query(ContactsContract.Data.CONTENT_URI, columns, where, args, orderBy);
            if (k != null &&  k.getCount() > 0) {
                // On a fresh cursor, moveToNext() lands on the first row, just as moveToFirst()
                // does for the video query below. Only the first match in display-name order is
                // used.
                k.moveToNext();
                resulting_id = k.getInt(k.getColumnIndex(ContactsContract.Data._ID));
            }
            if (k != null) {
                k.close();
            }

            int resulting_videocall_Id = 0;
            String columns_1[] = new String[]{ContactsContract.Data._ID};
            String where_1 = "" + ContactsContract.Contacts.DISPLAY_NAME + "=? and " + ContactsContract.Data.MIMETYPE + "=?";
            String[] args_1 = new String[]{contactName_final, activity.getString(R.string.whatsApp_mimetype_prefix) + activity.getString(R.string.whatsApp_mimetype_suffix_video)};
            String orderBy_1 = ContactsContract.Contacts.DISPLAY_NAME;

            Cursor k_1 = activity.getContentResolver().query(ContactsContract.Data.CONTENT_URI, columns_1, where_1, args_1, orderBy_1);
            if (k_1 != null && k_1.getCount() > 0) {
                k_1.moveToFirst();
                resulting_videocall_Id = k_1.getInt(k_1.getColumnIndex(ContactsContract.Data._ID));
            }
            if (k_1 != null) {
                k_1.close();
            }

            Intent whatsapp_send_msg = new Intent();
            whatsapp_send_msg.setAction(Intent.ACTION_VIEW);
            dialog.findViewById(R.id.msg_btn).setOnClickListener(new DeleteClickListener(dialog, whatsapp_send_msg, activity, phone));
            // An id of 0 means no voice-call data row was found. The button is then dimmed to 65%
            // opacity and disabled instead of getting a listener.
            if (resulting_id == 0) {
                dialog.findViewById(R.id.voice_btn).setAlpha(0.65f);
                dialog.findViewById(R.id.voice_btn).setEnabled(false);
            } else {
                dialog.findViewById(R.id.voice_btn).setOnClickListener(new ReservationPopupClickListener(dialog, whatsapp_send_msg, activity, resulting_id, 0));
            }
            // The same rule applies to video: 0 means no row, so the button is dimmed and
            // disabled.
            if (resulting_videocall_Id == 0) {
                dialog.findViewById(R.id.video_btn).setAlpha(0.65f);
                dialog.findViewById(R.id.video_btn).setEnabled(false);
            } else {
                dialog.findViewById(R.id.video_btn).setOnClickListener(new ReservationPopupClickListener(dialog, whatsapp_send_msg, activity, resulting_videocall_Id, 1));
            }
            dialog.findViewById(R.id.cancel_btn).setOnClickListener(new DialogDismissListener(dialog, 3));
            dialog.show();
    }

    /**
     * Loads every task row, earliest due timestamp first.
     */
    public static ArrayList loadTodoTasks(Activity activity, DatabaseHelper dbHelper) {
        ArrayList returnedItems = new ArrayList();

        ContentValues values;
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        Cursor cursor;

            String table = activity.getResources().getString(R.string.db_tbl_todotask);
            String[] columns = {"*"};
            // The column name is quoted with backticks, so a name that collides with an SQL
            // keyword still sorts.
            String orderBy = "`" + activity.getResources().getString(R.string.tc_todotask_due_ts) + "` ASC";
            cursor = db.query(table, columns, null, null, null, null, orderBy, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    int i=0;
                    do {
                        final Long cat_id = new Long(cursor.getLong(cursor.getColumnIndex(activity.getResources().getString(R.string.tc_id))));
                        values = new ContentValues();
                        // SQLite cursors return 0 from getLong and getInt for NULL, so an unset
                        // timestamp or flag arrives as 0 rather than null.
                        values.put(activity.getResources().getString(R.string.tc_todotask_due_ts), cursor.getLong(cursor.getColumnIndex(activity.getResources().getString(R.string.tc_todotask_due_ts))));
                        values.put(activity.getResources().getString(R.string.tc_todotask_reminder_mode), cursor.getInt(cursor.getColumnIndex(activity.getResources().getString(R.string.tc_todotask_reminder_mode))));
                        values.put(activity.getResources().getString(R.string.tc_todotask_rsv_id), cursor.getLong(cursor.getColumnIndex(activity.getResources().getString(R.string.tc_todotask_rsv_id))));
                        values.put(activity.getResources().getString(R.string.tc_todotask_subitem_id), cursor.getLong(cursor.getColumnIndex(activity.getResources().getString(R.string.tc_todotask_subitem_id))));
                        values.put(activity.getResources().getString(R.string.tc_todotask_subitem_type), cursor.getInt(cursor.getColumnIndex(activity.getResources().getString(R.string.tc_todotask_subitem_type))));
                        values.put(activity.getResources().getString(R.string.tc_todotask_done), cursor.getInt(cursor.getColumnIndex(activity.getResources().getString(R.string.tc_todotask_done))));
                        values.put(activity.getResources().getString(R.string.tc_todotask_done_ts), cursor.getLong(cursor.getColumnIndex(activity.getResources().getString(R.string.tc_todotask_done_ts))));
                        values.put(activity.getResources().getString(R.string.tc_todotask_title), cursor.getString(cursor.getColumnIndex(activity.getResources().getString(R.string.tc_todotask_title))));
                        values.put(activity.getResources().getString(R.string.tc_todotask_desc), cursor.getString(cursor.getColumnIndex(activity.getResources().getString(R.string.tc_todotask_desc))));
                        values.put(activity.getResources().getString(R.string.tc_todotask_progress), cursor.getString(cursor.getColumnIndex(activity.getResources().getString(R.string.tc_todotask_progress))));
                        values.put(activity.getResources().getString(R.string.tc_create_ts), cursor.getLong(cursor.getColumnIndex(activity.getResources().getString(R.string.tc_create_ts))));
                        PendingUpdate u = new PendingUpdate(cat_id, values);
                        returnedItems.add(i++, u);

                    } while (cursor.moveToNext());
                }
            }
        if (cursor != null) {
            cursor.close();
        }
        return returnedItems;
    }

    /**
     * In 24-hour mode this returns "H:MM". Otherwise it returns a 12-hour time followed by an AM
     * or PM marker.
     */
    public static String formatTime(Context context, int hour, int minute) {
        String time_string;
        if (is24HourClock(context)) {
            // Minutes below 10 take the ":0" separator, which keeps two minute digits.
            if (minute < 10) {
                time_string = ChunkEncoder.formatTimeParts(hour, minute, "", ":0");
            } else {
                time_string = ChunkEncoder.formatTimeParts(hour, minute, "", ":");
            }
            return time_string;
        }

        Calendar calendar = ln1.j(Calendar.HOUR_OF_DAY, hour, Calendar.MINUTE, minute);
        // Calendar.HOUR reports 0 for noon, so hour 12 is printed as given. Hour 0 is not
        // special-cased, so midnight comes out as "0:..".
        String hour_string = hour != 12 ? calendar.get(Calendar.HOUR) + ":" : hour + ":";
        // Only the minute gets a leading zero. For example, hour 15 and minute 7 give "3:07", and
        // hour 9 and minute 30 give "9:30".
        time_string = (minute < 10) ? hour_string + "0" + minute : hour_string + minute;

        int am_or_pm = calendar.get(Calendar.AM_PM);
        if (am_or_pm == Calendar.AM) {
            // AM adds two spaces and PM adds " p", so 15:07 becomes "3:07 p" and 9:30 becomes
            // "9:30  ".
            return time_string + "  ";//AM
        } else {
            return time_string + " " + "p";//PM
        }
    }

}
