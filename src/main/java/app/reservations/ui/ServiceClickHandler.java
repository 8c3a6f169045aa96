/*
 * Click listener for the service edit screen with four behaviours chosen by kind: open the
 * duration list, save or delete and close, ask to confirm a delete, or cancel and close. The save
 * path reads the name, the description, the price and durationMins, which ServiceDurationHandler
 * sets. It inserts a new service row when serviceId is -1 and otherwise updates the row with that
 * _id. Every path that closes the screen sets a result first, so the caller can tell a change from
 * a cancel.
 */
package app.reservations.ui;

import android.app.Activity;
import android.content.ContentValues;
import android.database.sqlite.SQLiteOpenHelper;
import android.view.View;
import android.widget.EditText;


import gmin.app.reservations.ts.free.R;
import gmin.app.reservations.ts.free.ServiceEditAct;

public final class ServiceClickHandler implements View.OnClickListener {
    private final int kind;
    private final ServiceEditAct activity;

    public ServiceClickHandler(ServiceEditAct activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        switch (this.kind) {
            case 0: {
                ServiceEditAct activity = this.activity;
                ServiceEditAct self = activity.selfActivity;
                // This only opens the list; the chosen duration arrives later through
                // primaryActionListener.
                AppDataUtils.showListDialog(self, v, self.getString(R.string.text_reserv_duration), 3, activity.primaryActionListener);
                return;
            }
            case 1: {
                int id = v.getId();
                ServiceEditAct activity = this.activity;
                ServiceEditAct self = activity.selfActivity;
                ContentValues cv = new ContentValues();

                // Ids other than delete_btn and ok_btn skip both branches but still close the
                // screen with RESULT_OK.
                if (id == R.id.delete_btn) {
                    AppDataUtils.deleteService(activity.serviceId, self, activity.dbHelper);
                } else if (id == R.id.ok_btn) {
                    // A blank or whitespace-only name stops the save and shows a message made from
                    // the label text, with its colons removed and " !" appended.
                    if (((EditText) activity.findViewById(R.id.item_name)).getText().toString() == null || ((EditText) activity.findViewById(R.id.item_name)).getText().toString().trim().isEmpty()) {
                        AppDataUtils.showMessageDialog(self, activity.getString(R.string.text_itemName).replace(":", "") + " !");
                        return;
                    }
                    // -1 means no duration has been chosen, and the save waits until one is.
                    if (activity.durationMins == -1) {
                        AppDataUtils.showMessageDialog(self, activity.getString(R.string.text_reserv_duration).replace(":", "") + " !");
                        return;
                    }
                    cv.put(activity.getResources().getString(R.string.tc_srvc_name), ((EditText) activity.findViewById(R.id.item_name)).getText().toString().trim());
                    cv.put(activity.getResources().getString(R.string.tc_srvc_note), ((EditText) activity.findViewById(R.id.item_descr)).getText().toString().trim());
                    cv.put(activity.getResources().getString(R.string.tc_srvc_def_dur_mins), Integer.valueOf(activity.durationMins));
                    double cost = 0.0d;
                    // An empty price stores 0, and a comma is read as the decimal point. For
                    // example, "12,50" saves 12.5, while "1,234.50" becomes "1.234.50", fails to
                    // parse and saves 0.
                    if (((EditText) activity.findViewById(R.id.price_et)).getText().toString() != null && !((EditText) activity.findViewById(R.id.price_et)).getText().toString().isEmpty()) {
                        try {
                            cost = Double.parseDouble(((EditText) activity.findViewById(R.id.price_et)).getText().toString().replace(",", "."));
                        } catch (Exception e) {
                            cost = 0.0d;
                        }
                    }
                    cv.put(activity.getResources().getString(R.string.tc_srvc_price), Double.valueOf(cost));
                    long j = activity.serviceId;
                    SQLiteOpenHelper db = activity.dbHelper;
                    // insertOrThrow throws SQLException if the insert fails, and that exception
                    // leaves the screen open.
                    if (j == -1) {
                        String tblName = self.getResources().getString(R.string.db_tbl_service);
                        db.getWritableDatabase().insertOrThrow(tblName, null, cv);
                    } else {
                        String tblName2 = self.getResources().getString(R.string.db_tbl_service);
                        String whereClause = "_id = ?";
                        // For example, a serviceId of 42 updates only the row whose _id is 42.
                        String[] whereArgs = { "" + j };
                        db.getWritableDatabase().update(tblName2, cv, whereClause, whereArgs);
                    }
                }
                // Reached after a delete, a save, or a click on any other id. A failed validation
                // has already returned, which keeps the screen open.
                activity.setResult(Activity.RESULT_OK);
                activity.finish();
                return;
            }
            case 2:
                // Shows a confirm dialog anchored on the clicked view, and secondaryActionListener
                // receives the answer.
                ReservationUtil.showConfirmDeleteDialog(v, "?", "", this.activity.secondaryActionListener, false);
                return;
            default: {
                // Any kind outside 0 to 2 cancels and closes without saving.
                Activity activity = this.activity;
                activity.setResult(Activity.RESULT_CANCELED);
                activity.finish();
                return;
            }
        }
    }
}
