package gmin.app.reservations.ts.free.vehicles;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.PopupWindow;

import app.groupcolor.GroupsHostFragment;
import app.reservations.ui.AppDataUtils;
import app.reservations.ui.DatabaseHelper;

import gmin.app.reservations.ts.free.ActGroupMenuItems;
import gmin.app.reservations.ts.free.LogViewActivity;
import gmin.app.reservations.ts.free.PhoneContactsListAct;
import gmin.app.reservations.ts.free.PhotoView2Act;
import gmin.app.reservations.ts.free.R;
import gmin.app.reservations.ts.free.SelPersonsAct;
import gmin.app.reservations.ts.free.UpdateServantActivity;
import gmin.app.reservations.ts.free.history.DlgAddHistClosingComment;

/**
 * The confirming button of several screens; mode tells which, and target is that screen (or its
 * popup). 5 opens a new vehicle for the list's owner, 8 closes the group menu items, 9 closes the
 * backup result popup, 10 and 12 close the log and photo viewers, 11 saves the checked phone
 * contacts as customers, 13 returns the checked persons, 14 saves the customer group, 15 keeps
 * the text colour box unchecked where the theme does not offer it, 16 closes the groups screen,
 * 18 saves the closing comment of a history entry.
 */
public final class OkClickListener implements View.OnClickListener {
    public final int mode;
    public final Object target;

    public OkClickListener(int mode, Object target) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        switch (this.mode) {
            case 5: {
                ActVehiclesList list = (ActVehiclesList) this.target;
                Intent intent = new Intent(list, ActVehicle.class);
                intent.putExtra("id", -1L);
                intent.putExtra("oid", list.ownerId);
                list.startActivityForResult(intent, 8001);
                break;
            }
            case 8: {
                ActGroupMenuItems act = (ActGroupMenuItems) this.target;
                act.setResult(Activity.RESULT_OK);
                act.finish();
                break;
            }
            case 9:
                ((PopupWindow) this.target).dismiss();
                break;
            case 10:
                ((LogViewActivity) this.target).finish();
                break;
            case 11: {
                PhoneContactsListAct act = (PhoneContactsListAct) this.target;
                PhoneContactsListAct.saveSelectedContacts(act);
                act.setResult(Activity.RESULT_OK);
                act.finish();
                break;
            }
            case 12:
                ((PhotoView2Act) this.target).finish();
                break;
            case 13: {
                // The checked ids go back in the same comma separated form as the "idss" extra
                // they came in with, together with the caller's "svi".
                SelPersonsAct act = (SelPersonsAct) this.target;
                StringBuilder ids = new StringBuilder();
                for (Object id : act.selectedIds) {
                    if (ids.length() > 0) ids.append(",");
                    ids.append(id);
                }
                Intent result = new Intent();
                result.putExtra("idss", ids.toString());
                result.putExtra("svi", act.startValueIndex);
                act.setResult(Activity.RESULT_OK, result);
                act.finish();
                break;
            }
            case 14: {
                // A new group (servantId -1) is inserted, an existing one updated; finish then
                // reports its id.
                UpdateServantActivity act = (UpdateServantActivity) this.target;
                ContentValues values = new ContentValues();
                values.put(act.getString(R.string.tc_cugrp_name), act.groupNameEdit.getText().toString());
                values.put(act.getString(R.string.tc_cugrp_note), act.noteEdit.getText().toString());
                DatabaseHelper dbHelper = new DatabaseHelper(act.getApplicationContext());
                if (act.servantId == -1) {
                    act.servantId = dbHelper.getWritableDatabase().insert(act.getString(R.string.db_tbl_cugrp), null, values);
                } else {
                    dbHelper.getWritableDatabase().update(act.getString(R.string.db_tbl_cugrp), values, "_id = ?",
                            new String[]{"" + act.servantId});
                }
                dbHelper.close();
                act.finish();
                break;
            }
            case 15:
                ((CheckBox) view).setChecked(false);
                break;
            case 16:
                ((GroupsHostFragment) this.target).requireActivity().finish();
                break;
            case 18: {
                DlgAddHistClosingComment act = (DlgAddHistClosingComment) this.target;
                ContentValues values = new ContentValues();
                values.put(act.getString(R.string.tc_hist_closing_comment),
                        ((EditText) act.findViewById(R.id.comment_et)).getText().toString());
                AppDataUtils.updateHistory(act.entryId, values, act, act.dbHelper);
                act.hideKeyboard();
                act.setResult(Activity.RESULT_OK);
                act.finish();
                break;
            }
        }
    }
}
