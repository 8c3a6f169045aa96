/*
 * Saves or loads the phone contact selection for PhoneContactsListAct in the background, choosing
 * by mode. Mode 0 waits briefly, saves the selected contacts and then finishes the activity. Any
 * other mode waits, fetches the contacts not yet linked into the activity's selectedIds, then
 * rebuilds the list on the UI thread: a top row with a select-all check box, followed by one row
 * per contact. onPreExecute shows the progress overlay and onPostExecute hides it on every path.
 */
package app.reservations.ui;

import android.content.Context;
import android.os.AsyncTask;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.reports.widgets.CheckAllChangeListener;
import gmin.app.reservations.ts.free.PhoneContactsListAct;
import gmin.app.reservations.ts.free.R;

public final class ContactsLoadTask extends AsyncTask<Void, Integer, Void> {

    public final PhoneContactsListAct activity;
    public final int mode;

    public ContactsLoadTask(PhoneContactsListAct activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public void onPreExecute() {
        // Both branches show the same overlay; the mode only matters later.
        if (this.mode == 0) {
            View progress_rl = activity.findViewById(R.id.running_circle_progress_rl);
            progress_rl.setVisibility(View.VISIBLE);
        } else {
            final PhoneContactsListAct rfListObj = activity;
            View progress_rl = rfListObj.findViewById(R.id.running_circle_progress_rl);
            progress_rl.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public Void doInBackground(Void... params) {
        if (this.mode == 0) {
            try {
                // Mode 0 pauses 1100 ms before saving; an interrupt only shortens the pause.
                Thread.sleep(1100L);
            } catch (Exception ex) {
            }

            try {
                // The save runs while holding this task's monitor. An exception is printed, and
                // onPostExecute still finishes the activity.
                synchronized (this) {
                    final PhoneContactsListAct rfListObj = activity;
                    PhoneContactsListAct.saveSelectedContacts(rfListObj);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else {
            try {
                synchronized (this) {

                    // Five waits of 150 ms, about 750 ms in all; wait needs the monitor held by
                    // the synchronized block and releases it while waiting.
                    for (int w = 0; w <= 4; w++) {
                        this.wait(150L);
                    }
                    final PhoneContactsListAct rfListObj = activity;
                    // selectedIds is written here on the background thread and read in
                    // onPostExecute; a failure leaves its previous value, and null there means no
                    // list is built.
                    rfListObj.selectedIds = ReservationUtil.listUnlinkedContacts(rfListObj.self, rfListObj.dbHelper);

                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return null;
    }

    @Override
    public void onPostExecute(final Void result0) {
        if (this.mode == 0) {
            View progress_rl = activity.findViewById(R.id.running_circle_progress_rl);
            progress_rl.setVisibility(View.GONE);
            // The activity is finished only after the overlay is hidden.
            activity.self.finish();
        } else {
            final PhoneContactsListAct rfListObj = activity;
            Context context = rfListObj.self;
            int checkboxResId = AppDataUtils.getThemeResourceId(context, R.attr.cb_custom);
            int fontColor = AppDataUtils.getThemeColor(context, R.attr.textWhiteColor);
            LinearLayout listView = rfListObj.findViewById(R.id.data_rows_ll);
            // Old rows are removed first, so a repeated load does not stack rows.
            listView.removeAllViews();
            // checkboxParams lays out each contact row: wrap width, edit-text height, the dialog
            // button margin on both sides, centred vertically.
            LinearLayout.LayoutParams checkboxParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT
                    , (int) (rfListObj.getResources().getDimensionPixelSize(R.dimen.edit_text_height) * 1f)
            );
            {
                int left = rfListObj.getResources().getDimensionPixelSize(R.dimen.dialog_btn_margin);
                int top = 0;
                int right = rfListObj.getResources().getDimensionPixelSize(R.dimen.dialog_btn_margin);
                int bottom = 0;
                checkboxParams.setMargins(left, top, right, bottom);
            }
            checkboxParams.gravity = Gravity.CENTER_VERTICAL;
            // labelParams differs only by having no left margin; it is used for the check boxes
            // and the button in the top row.
            LinearLayout.LayoutParams labelParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT
                    , (int) (rfListObj.getResources().getDimensionPixelSize(R.dimen.edit_text_height) * 1f)
            );
            {
                int left = 0;
                int top = 0;
                int right = rfListObj.getResources().getDimensionPixelSize(R.dimen.dialog_btn_margin);
                int bottom = 0;
                labelParams.setMargins(left, top, right, bottom);
            }
            labelParams.gravity = Gravity.CENTER_VERTICAL;
            // topLabelParams has the same margins as checkboxParams and is applied to each
            // contact's name label.
            LinearLayout.LayoutParams topLabelParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT
                    , (int) (rfListObj.getResources().getDimensionPixelSize(R.dimen.edit_text_height) * 1f)
            );
            {
                int left = rfListObj.getResources().getDimensionPixelSize(R.dimen.dialog_btn_margin);
                int top = 0;
                int right = rfListObj.getResources().getDimensionPixelSize(R.dimen.dialog_btn_margin);
                int bottom = 0;
                topLabelParams.setMargins(left, top, right, bottom);
            }
            topLabelParams.gravity = Gravity.CENTER_VERTICAL;
            {//top row
                // With no contacts loaded, only the overlay is hidden and the list stays empty.
                if (rfListObj.selectedIds != null) {
                    // parentDialRef is the same data_rows_ll view as listView, so the top row
                    // inserted at index 0 stays above every contact row added after it.
                    LinearLayout parentDialRef = rfListObj.findViewById(R.id.data_rows_ll);
                    LinearLayout formLayout2 = new LinearLayout(context);
                    formLayout2.setOrientation(LinearLayout.HORIZONTAL);
                    formLayout2.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                    {
                        int left = context.getResources().getDimensionPixelSize(R.dimen.dialog_btn_padding);
                        int top = 0;
                        int right = 0;
                        int bottom = 0;
                        // The top row's left padding is the button padding plus the button margin.
                        left += context.getResources().getDimensionPixelSize(R.dimen.dialog_btn_margin);
                        formLayout2.setPadding(left, top, right, bottom);
                    }
                //top row add "select all" check box
                    IndexedCheckBox cb2 = new IndexedCheckBox(
                            rfListObj.getApplicationContext(), -1
                    );
                    {
                        int left = 0;
                        int top = 0;
                        int right = 0;
                        int bottom = 0;
                        cb2.setPadding(left, top, right, bottom);
                    }
                    // The select-all box is built with index -1 and the same themed button
                    // drawable as the contact boxes.
                    cb2.setButtonDrawable(
                            AppDataUtils.getThemeResourceId(context, R.attr.cb_custom)
                    );
                    formLayout2.addView(cb2, labelParams);
                    {
                        Button selectAllCpy = new Button(rfListObj.getApplicationContext());
                        selectAllCpy.setBackgroundColor(0xccccCC);
                        formLayout2.addView(selectAllCpy, labelParams);
                    }
                    parentDialRef.addView(formLayout2, 0);
                    // The listener is attached after the box is in the layout;
                    // CheckAllChangeListener receives the activity and the value 1.
                    cb2.setOnCheckedChangeListener(new CheckAllChangeListener(
                            rfListObj, 1)
                    );
                    // Each entry must hold "cxn:" after at least one character: "Ann Lee cxn:42"
                    // gives key 42 and name "Ann Lee". Entries without the marker, or starting
                    // with it, are skipped, and a non-numeric key makes parseInt throw.
                    for (int q = 0; q < rfListObj.selectedIds.length; q++) {
                        int recordKey = -1;
                        String name = "";
                        if ((rfListObj.selectedIds[q].indexOf("cxn:")) > 0) {
                            String key_str = rfListObj.selectedIds[q].substring(
                                    rfListObj.selectedIds[q].indexOf("cxn:") + "cxn:".length(), rfListObj.selectedIds[q].length()
                            );
                            recordKey = Integer.parseInt(key_str);
                            name = rfListObj.selectedIds[q].substring(0, rfListObj.selectedIds[q].indexOf("cxn:")).trim();
                        } else {
                            continue;
                        }
                        LinearLayout formLayoutN = new LinearLayout(context);
                        formLayoutN.setOrientation(LinearLayout.HORIZONTAL);
                        {
                            int left = context.getResources().getDimensionPixelSize(R.dimen.dialog_btn_padding);
                            int top = 0;
                            int right = 0;
                            int bottom = 0;
                            formLayoutN.setPadding(left, top, right, bottom);
                        }
                        IndexedCheckBox cb = new IndexedCheckBox(
                                rfListObj.getApplicationContext(), recordKey
                        );
                        {
                            int left = 0;
                            int top = 0;
                            int right = 0;
                            int bottom = 0;
                            cb.setPadding(left, top, right, bottom);
                        }
                        // Each contact's check box carries its parsed record key as its index.
                        cb.setButtonDrawable(checkboxResId);
                        formLayoutN.addView(cb, labelParams);
                        {
                            TextView tv = new TextView(context);
                            // The content description is "cn_" plus the loop position, so skipped
                            // entries leave gaps in the numbering.
                            tv.setContentDescription("cn_" + q);
                            tv.setText(name);
                            tv.setTextAppearance(R.style.dataForm_labelStyle);
                            tv.setTextColor(fontColor);

                            tv.setBackgroundColor(0xccccCC);
                            int left = context.getResources().getDimensionPixelSize(R.dimen.dialog_btn_padding);
                            int top = 0;
                            int right = 0;
                            int bottom = 0;
                            // Name labels get twice the button padding on the left.
                            left *= 2;
                            tv.setPadding(left, top, right, bottom);
                            tv.setGravity(Gravity.CENTER_VERTICAL);
                            formLayoutN.addView(tv, topLabelParams);
                        }
                        listView.addView(formLayoutN, checkboxParams);
                    }
                    listView.invalidate();
                    View progress_rl = rfListObj.findViewById(R.id.running_circle_progress_rl);
                    progress_rl.setVisibility(View.GONE);
                } else {
                    View progress_rl = rfListObj.findViewById(R.id.running_circle_progress_rl);
                    progress_rl.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public void onProgressUpdate(final Integer... values) {
    }
}
