/*
 * Edits one group row. onCreate reads the row's id from the "servant_id" extra, sets up a dimmed,
 * centered window and wires the OK button. onStart then loads the row's name and note into the two
 * edit fields. The static tableName is set in onCreate and must be in place before onStart queries
 * it. finish always reports RESULT_CANCELED and sends the id back to the caller.
 */
package gmin.app.reservations.ts.free;

import gmin.app.reservations.ts.free.vehicles.OkClickListener;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;

import app.reservations.ui.BaseActivity;

import app.reservations.ui.AppDataUtils;
import app.reservations.ui.DatabaseHelper;

//--------------------------------------------------------------------------------------------------

public class UpdateServantActivity extends BaseActivity {

    /**
     * Stays -1 when the intent lacks "servant_id"; the query then looks for _id "-1".
     */
    public long servantId = -1;

    // local container for resources
    public static String tableName;

    /**
     * Bound in onCreate and filled in onStart, so they are null only before onCreate runs.
     */
    public EditText groupNameEdit = null;
    public EditText noteEdit = null;

    //----------------------------------------------------------------------------------------------
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppDataUtils.applyAppTheme(this);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.edit_cu_group);
//-----------------------------------------------------
        int themeIndex = AppDataUtils.readStoredIndex(this);

        // dim background
        final Window window = this.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.gravity = Gravity.CENTER_VERTICAL;
        wlp.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        if (themeIndex < 4) {
            // Same dim rule as the time picker: themes below index 4 dim slightly less, and API
            // level 36 and newer dim much less.
            if (android.os.Build.VERSION.SDK_INT < 36 /* BAKLAVA */) {
                wlp.dimAmount = 0.63f;
            } else {
                wlp.dimAmount = 0.22f;
            }
        } else {
            if (android.os.Build.VERSION.SDK_INT < 36 /* BAKLAVA */) {
                wlp.dimAmount = 0.64f;
            } else {
                wlp.dimAmount = 0.28f;
            }
        }
        window.setAttributes(wlp);
//-----------------------------------------------------
        if (getIntent() != null) {
            if (getIntent().hasExtra("servant_id")) {
                servantId = getIntent().getLongExtra("servant_id", -1);
            }
        }
//------------------------------------------
        groupNameEdit = (EditText) findViewById(R.id.cu_group_name);
        noteEdit = (EditText) findViewById(R.id.note);

        tableName = getString(R.string.db_tbl_cugrp);

//------------------------------------------
        // events
        View button = findViewById(R.id.ok_btn);
        // OkClickListener gets mode 14 and this activity, whose public fields hold the id and both
        // edit fields.
        button.setOnClickListener(new OkClickListener(14, this));
    }

    //--------------------------------------
    @Override
    public final void finish() {
        // send back information of group table id
        Intent intent = new Intent();
        // Every exit through finish sends servantId back under "servant_db_id", always with the
        // result code RESULT_CANCELED.
        intent.putExtra("servant_db_id", servantId);
        setResult(RESULT_CANCELED, intent);
        super.finish();
    }

    //--------------------------------------
    @Override
    public final void onStart() {
        super.onStart();
        SQLiteOpenHelper dbHelper = new DatabaseHelper(getApplicationContext());
        Cursor rowsCursor;
        // Runs on every start, so returning to the screen refills both fields from the database
        // and replaces any unsaved typing. The id is bound as a string argument.
        rowsCursor = dbHelper.getReadableDatabase().query(
                tableName,
                new String[]{"_id",
                        getString(R.string.tc_cugrp_name),
                        getString(R.string.tc_cugrp_note),
                        getString(R.string.tc_cugrp_is_default),
                        getString(R.string.tc_cugrp_available),
                        getString(R.string.tc_grp_list_position),
                        getString(R.string.tc_cugrp_const_id)},
                "_id = ?",
                new String[]{servantId + ""}, null, null, null, null);

        // When no row matches, both fields keep whatever text they already had.
        if ((rowsCursor != null) && rowsCursor.moveToFirst()) {
            int columnIndex;

            columnIndex = rowsCursor.getColumnIndex(getString(R.string.tc_cugrp_name));
            groupNameEdit.setText(rowsCursor.getString(columnIndex));

            columnIndex = rowsCursor.getColumnIndex(getString(R.string.tc_cugrp_note));
            noteEdit.setText(rowsCursor.getString(columnIndex));
        }
        // The cursor and the helper are both closed on each call, including when no row matched.
        if (rowsCursor != null) rowsCursor.close();

        dbHelper.close();
    }
}
//--------------------------------------------------------------------------------------------------
