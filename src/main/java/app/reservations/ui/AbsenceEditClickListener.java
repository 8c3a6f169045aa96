/*
 * Handles clicks on the absence editing screen, with the action number fixed at construction
 * choosing what a click does: open a date picker for the start or end date, ask to confirm
 * deletion, cancel, or save. The start and end dates live in the static fromCalendar and
 * toCalendar of EditAbsenceAct, and both the date pickers and the save read them from there.
 * Saving stretches the range to whole days, writes the absence row and finishes the activity with
 * RESULT_OK. An owner absenceId of -1 means a new row linked to the owner's entryId; any other id
 * updates the existing row.
 */
package app.reservations.ui;

import android.app.Activity;
import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.EditText;


import gmin.app.reservations.ts.free.EditAbsenceAct;
import gmin.app.reservations.ts.free.R;

import java.util.Calendar;

/**
 * Click handler for the absence editing screen.
 */
public final class AbsenceEditClickListener implements View.OnClickListener{
	
	/**
	 * Picks the branch in onClick: 0 start date, 1 end date, 2 delete, 3 cancel, any other value
	 * save.
	 */
	public final int action;
	public final EditAbsenceAct activity;
	
    
    
	public AbsenceEditClickListener(EditAbsenceAct activity, int action) {
		this.action = action;
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		switch (action) {
		case 0:
			EditAbsenceAct act = activity;
			
			// The picker opens on the date currently held in fromCalendar.
			DatePickerController dialog = new DatePickerController();
			// The picked date comes back through MessageDispatcher with code 4, or code 5 for
			// the end date.
			dialog.show(act.activity, EditAbsenceAct.fromCalendar.get(Calendar.YEAR), EditAbsenceAct.fromCalendar.get(Calendar.MONTH), EditAbsenceAct.fromCalendar.get(Calendar.DAY_OF_MONTH), R.id.from_btn, new MessageDispatcher(4,this), act.findViewById(R.id.from_btn));
			break;
		case 1:
			EditAbsenceAct a = activity;
			
			DatePickerController dial= new DatePickerController();
			// Same as the start date picker, but seeded from toCalendar and tied to the to_btn
			// view.
			dial.show(a.activity, EditAbsenceAct.toCalendar.get(Calendar.YEAR), EditAbsenceAct.toCalendar.get(Calendar.MONTH), EditAbsenceAct.toCalendar.get(Calendar.DAY_OF_MONTH), R.id.to_btn, new MessageDispatcher(5,this), a.findViewById(R.id.to_btn));
			break;
		case 2:
			// Deletion is handed to ReservationUtil's confirm dialog, and the user's answer goes
			// to the activity's actionListener.
			ReservationUtil.showConfirmDeleteDialog(view,"","",activity.actionListener,false);						
			break;
		case 3:
			EditAbsenceAct act2 = activity;
			
			// Cancel writes nothing and reports RESULT_CANCELED to the caller.
			act2.setResult(Activity.RESULT_CANCELED);
			act2.finish();
			break;
		default:
			EditAbsenceAct owner = activity;
			EditAbsenceAct context = owner.activity;

			// Saving only happens when the end is not before the start, and equal times pass;
			// otherwise the click does nothing and the screen stays open.
			if (EditAbsenceAct.toCalendar.getTimeInMillis() >= EditAbsenceAct.fromCalendar.getTimeInMillis()) {
			         // update saved values
				EditAbsenceAct.fromCalendar.set(Calendar.SECOND, 0);
				// The start moves to 00:01:00 and the end to 23:59:00 of their days, so an absence
				// picked with the same day for both ends still covers that day from 00:01 to
				// 23:59.
				EditAbsenceAct.fromCalendar.set(Calendar.MINUTE, 1);
				EditAbsenceAct.fromCalendar.set(Calendar.HOUR_OF_DAY, 0);		
				EditAbsenceAct.toCalendar.set(Calendar.SECOND, 0);
				EditAbsenceAct.toCalendar.set(Calendar.MINUTE, 59);
				EditAbsenceAct.toCalendar.set(Calendar.HOUR_OF_DAY, 23);		

				
				ContentValues vals = new ContentValues();
			    vals.put(context.getString(R.string.tc_absence_from_ts), EditAbsenceAct.fromCalendar.getTimeInMillis());
			    vals.put(context.getString(R.string.tc_absence_from_ts), EditAbsenceAct.fromCalendar.getTimeInMillis());
			    vals.put(context.getString(R.string.tc_absence_to_ts), EditAbsenceAct.toCalendar.getTimeInMillis());
			    // The description is stored trimmed.
			    if (((EditText)context.findViewById(R.id.descr)).getText().toString() != null) {
			      vals.put(context.getString(R.string.tc_absence_descr), ((EditText)context.findViewById(R.id.descr)).getText().toString().trim());
			    }
			    
			   // An absenceId of -1 marks an absence that has no row yet.
			   if (owner.absenceId != -1) {
			     SQLiteDatabase db = owner.dbHelper.getWritableDatabase();
			     String tableName = context.getResources().getString(R.string.tbl_absence_cal);
			     
			     String where = "_id = ?";
			     String[] whereArgs = new String[1];
			     
			     // The id is bound as a string to the "_id = ?" placeholder.
			     whereArgs[0] = "" + owner.absenceId;
			     db.update(tableName, vals, where, whereArgs);
			   }
			   else {
			        // Only new rows get the employee link column; an update leaves the stored link
			        // as it is.
			        vals.put(context.getString(R.string.tc_absence_employee_id), owner.entryId);
			        SQLiteDatabase db = owner.dbHelper.getWritableDatabase();
		            String tableName = context.getResources().getString(R.string.tbl_absence_cal);
			      
			        // insertOrThrow throws on failure, so the lines below that set the result and
			        // finish are then not reached.
			        db.insertOrThrow(tableName, null, vals);
			   }
		   
			
	           owner.setResult(Activity.RESULT_OK);
	           owner.finish();
			}
			break;
		}
	}
}
