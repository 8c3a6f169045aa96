/*
 * Handles the buttons of the description editing screen, with the action fixed at construction.
 * Actions 0 to 2 only append text to the title or description field: a separator line, or the
 * current date and time in the device's date and time formats. Action 3 saves when the activity's
 * recordId is 0 or more, writing the trimmed title and description and finishing with RESULT_OK;
 * otherwise it finishes with RESULT_CANCELED. Any other action just finishes.
 */
package app.reservations.ui;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;


import gmin.app.reservations.ts.free.EditDescrTextAct;
import gmin.app.reservations.ts.free.R;

import java.text.DateFormat;
import java.util.Date;

/**
 * Click handler for the description editing screen.
 */
public final class DescrEditClickListener implements View.OnClickListener {

	/**
	 * Picks the branch in onClick: 0 separator, 1 header timestamp, 2 footer timestamp, 3 save,
	 * any other value close.
	 */
	public final int action;
	public final EditDescrTextAct activity;

	public DescrEditClickListener(EditDescrTextAct activity, int action) {
		this.action = action;
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		switch(action) {
		// Horizontal line button click
		case 0:
			EditDescrTextAct a = activity;				
			((EditText)a.findViewById(R.id.descr_etv)).append("\n------\n");
			break;
		// Date-Time button in header click
		case 1:
			EditDescrTextAct act = activity;				
			Context ctx = act.activity;
			// The formats follow the user's system date and time settings, so the appended text
			// has the shape " * <date>  <time> *  ".
			DateFormat pdf = android.text.format.DateFormat.getDateFormat(ctx.getApplicationContext());
			DateFormat ptf = android.text.format.DateFormat.getTimeFormat(ctx.getApplicationContext());
			((EditText)act.findViewById(R.id.title_etv)).append(" * " + pdf.format(new Date()) +"  " + ptf.format(new Date())+" *  ");
			break;
		// Date-Time button in footer click
		case 2:
			EditDescrTextAct eda = activity;
			Context ctxt = eda.activity;
			// Same stamp as the header button, but appended to the description field.
			DateFormat pdfact = android.text.format.DateFormat.getDateFormat(ctxt.getApplicationContext());
			DateFormat ptfact = android.text.format.DateFormat.getTimeFormat(ctxt.getApplicationContext());
			((EditText)eda.findViewById(R.id.descr_etv)).append(" * " + pdfact.format(new Date()) +"  " + ptfact.format(new Date())+" *  ");
			break;
		// Save and close
		case 3:
			EditDescrTextAct edta = activity;
			// An empty Intent goes back as result data in both outcomes and carries no extras.
			Intent result = new Intent();
			// A negative recordId means there is no record to write, so the screen reports a
			// cancel.
			if (edta.recordId > -1) {
	            ContentValues cvals = new ContentValues();
	            cvals.put(edta.titleColumn,((EditText)edta.findViewById(R.id.title_etv)).getText().toString().trim());
	            cvals.put(edta.descrColumn, ((EditText)edta.findViewById(R.id.descr_etv)).getText().toString().trim());                    
	            // File rows are updated by file type and name rather than by id, so every row
	            // sharing both gets the new title and description. Other tables by the record's _id.
	            if (edta.tableName.equals(edta.getResources().getString(R.string.db_tbl_cufile))) {
	            	String[] whereArgs = new String[2];
	            	long id = edta.recordId;
	            	String title = ((EditText)edta.findViewById(R.id.title_etv)).getText().toString().trim();
	            	String descr = ((EditText)edta.findViewById(R.id.descr_etv)).getText().toString().trim();
	            	Context context = edta.activity;
	            	DatabaseHelper helper = edta.dbHelper;
	            	String table = context.getString(R.string.db_tbl_cufile);
	            	// the file is matched by its type and name
	            	ContentValues fileValues = AppDataUtils.loadCufile(id, context, helper);
	            	String fileName = fileValues.getAsString(context.getString(R.string.tc_cufile_fname));
	            	int fileType = fileValues.getAsInteger(context.getString(R.string.tc_cufile_f_type));
	            	String where = context.getString(R.string.tc_cufile_f_type) + " = ? AND "
	            			+ context.getString(R.string.tc_cufile_fname) + " = ?";
	            	// The type is bound as a string for its placeholder.
	            	whereArgs[0] = "" + fileType;
	            	whereArgs[1] = fileName;
	            	// The same trimmed texts are keyed by the file table's own title and descr
	            	// columns, not by the activity's titleColumn and descrColumn.
	            	ContentValues updateValues = new ContentValues();
	            	updateValues.put(context.getString(R.string.tc_cufile_title), title);
	            	updateValues.put(context.getString(R.string.tc_cufile_descr), descr);
	            	helper.getWritableDatabase().update(table, updateValues, where, whereArgs);
	            } else {
	            	// Any other table is updated through the activity's tableName and column
	            	// names, matched on _id.
	            	edta.dbHelper.getWritableDatabase().update(edta.tableName, cvals, "_id = ?", new String[]{"" + edta.recordId});
	            }
	            // RESULT_OK is set once the update call returns.
	            edta.setResult(Activity.RESULT_OK, result);
            }
            else {
            	edta.setResult(Activity.RESULT_CANCELED, result);
            }
			edta.finish();
			break;
		default:
			// Closes without setting a result.
			activity.finish();
			break;
		}
	}
}
