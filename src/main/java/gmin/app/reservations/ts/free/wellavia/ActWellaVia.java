/*
 * Lists the file records attached to one owner, named by the "pid" and "pt" extras, and shows the
 * owner's name in the header. onStart picks the header text by owner type and calls loadRows.
 * loadRows queries the file table for matching rows sorted by title, wraps each row in a CuFileRow
 * and installs a fresh WellaViaAdapter with fade animations. The create and OK buttons go to
 * WellaViaClickListener. A file-picker result with request code 12031 imports the file named in
 * pendingFileName, and the list is reloaded afterwards; a granted camera permission triggers the
 * create button again.
 */
package gmin.app.reservations.ts.free.wellavia;

import android.Manifest;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.reservations.ui.BaseActivity;

import gmin.app.reservations.ts.free.R;

import java.util.ArrayList;

import app.reservations.ui.PopupBuilder;

import strings.StringUtils;


import app.reservations.ui.ActivityUtils;
import app.reservations.ui.AppDataUtils;
import app.reservations.ui.DatabaseHelper;
import app.reservations.ui.ReservationUtil;

import app.wellavia.ui.WellaViaClickListener;
import app.wellavia.ui.WellaViaAdapter;

import gmin.app.reservations.ts.free.timeline_rsv.AnimationListener;

//--------------------------------------------------------------------------------------------------
// Access Cu file table
//--------------------------------------------------------------------------------------------------
//
public class ActWellaVia extends BaseActivity {

    /**
     * Alias of this, passed to helpers, listeners and the query code.
     */
    public final ActWellaVia self = this;

    // items list
    public RecyclerView rowsRecycler = null;

    // recyclerView layout manager
    public LinearLayoutManager layoutManager = null;

    /**
     * Both come from the intent; file rows are matched on owner type and owner id together.
     */
    public long ownerId;
    public int ownerType;
    /**
     * Created once in onCreate and shared by loadRows, the importer and each adapter.
     */
    public DatabaseHelper dbHelper;

    // file chosen for import
    public Uri pendingUri;
    /**
     * Must hold the chosen file when result 12031 arrives; onActivityResult clears both after any
     * result for that code.
     */
    public String pendingFileName;

    //----------------------------------------------------------------------------------------------
    public final void loadRows() {
        ArrayList<CuFileRow> rows;
        CuFileRow row;
        int index = 0;

        rows = new ArrayList<>();
        // Only rows whose type column equals ownerType and whose pid equals ownerId come back,
        // ordered by title ascending. Both values are bound as strings.
        Cursor table = dbHelper.getWritableDatabase().query(
                self.getString(R.string.db_tbl_cufile),
                new String[]
                        {
                                "_id",
                                self.getString(R.string.tc_cufile_pid),
                                self.getString(R.string.tc_cufile_f_type)
                        },
                self.getString(R.string.tc_cufile_p_type) + " = ? and " + self.getString(R.string.tc_cufile_pid) + " = ?",
                new String[]{ownerType + "", ownerId + ""}, null, null,
                self.getString(R.string.tc_cufile_title) + " asc", null);
        // An empty result leaves the list empty; the adapter is still installed, so the view shows
        // no rows.
        if ((table != null) && table.moveToFirst()) {
            do {
                long rowId = table.getLong(table.getColumnIndex("_id"));
                int fileType = table.getInt(table.getColumnIndex(self.getString(R.string.tc_cufile_f_type)));

                row = new CuFileRow();
                row.kind = fileType;
                row.recordId = rowId;
                // Each row starts as not editable, and only its id and file type are stored. index
                // tracks the list size, so each row is appended at the end.
                row.editable = false;

                rows.add(index, row);
                index++;
            } while (table.moveToNext());
        }
        if (table != null) table.close();

        // A new adapter is built on every call, so expandedRow goes back to -1 on each reload.
        WellaViaAdapter adapter = new WellaViaAdapter();
        adapter.expandedRow = -1;
        adapter.activity = this;
        adapter.store = dbHelper;
        // rows is static, so the latest loadRows call replaces the list seen by every
        // WellaViaAdapter.
        WellaViaAdapter.rows = rows;
        // initialize animation
        AlphaAnimation showAnim = new AlphaAnimation(0.0f, 1.0f);
        adapter.showAnim = showAnim;
        showAnim.setDuration(350);
        showAnim.setAnimationListener(new AnimationListener(4));
        AlphaAnimation hideAnim = new AlphaAnimation(1.0f, 0.0f);
        adapter.hideAnim = hideAnim;
        hideAnim.setDuration(120);
        // supply the adapter with data
        rowsRecycler.setAdapter(adapter);
    }

    //----------------------------------------------------------------------------------------------
    @Override
    public final void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // loadRows runs after every request code, not only after 12031, so the list is rebuilt
        // whenever any launched activity returns.
        switch (requestCode) {

            // file picker result
            case 12031:
                if (resultCode == RESULT_OK) {
                    // Any failure in the import or the revoke is shown to the user, and the list
                    // is still reloaded below.
                    try {
                        // The import uses pendingFileName with the owner's type and id. The URI
                        // permission is revoked only after a successful import, because an
                        // exception goes straight to the toast.
                        CuFileImporter importer = new CuFileImporter();
                        importer.activity = self;
                        importer.store = dbHelper;
                        importer.addCuFile(ownerType, ownerId, pendingFileName);
                        getApplicationContext().revokeUriPermission(pendingUri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    } catch (Exception ex) {
                        Toast.makeText(self, getString(R.string.text_failed), Toast.LENGTH_LONG).show();
                    }
                }
                // Cleared whether the picker returned OK or not.
                pendingFileName = null;
                pendingUri = null;
                break;
        }
        loadRows();
    }

    //----------------------------------------------------------------------------------------------
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppDataUtils.applyAppTheme(self);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.act_cu_files);
        AppDataUtils.applyStatusBarColor(self, R.id.act_layout);
        // finish does not stop the rest of onCreate from running; with no "pid" or no "pt", the id
        // or the type is -1 and the activity is finished.
        if (getIntent() == null) {
            this.finish();
        }

        ownerId = getIntent().getLongExtra("pid", -1);
        ownerType = getIntent().getIntExtra("pt", -1);

        if (ownerId == -1) {
            this.finish();
        }
        if (ownerType == -1) {
            this.finish();
        }
        dbHelper = new DatabaseHelper(self);
//--------------------------------
        layoutManager = new LinearLayoutManager(self, RecyclerView.VERTICAL, false);
        rowsRecycler = (RecyclerView) findViewById(R.id.rows_recycler_view);
        rowsRecycler.setLayoutManager(layoutManager);
//--------------------------------
        View button;
        button = findViewById(R.id.create_btn);
        // Mode 0 goes to the create button and mode 1 to the OK button.
        button.setOnClickListener(new WellaViaClickListener(this, 0));
        button = findViewById(R.id.ok_btn);
        button.setOnClickListener(new WellaViaClickListener(this, 1));
//--------------------------------
        (new ActivityUtils()).init(self);
    }

    //----------------------------------------------------------------------------------------------
    @Override
    public final void onRequestPermissionsResult(int requestCode, final String[] permissions, final int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        new Handler();
//---------------------------
// Check whether permission given; retry the create action once the camera is allowed
        if (AppDataUtils.onPermissionsResult(this, requestCode, permissions, grantResults) == 0) {
            for (String s : permissions) {
                if (s.equals(Manifest.permission.CAMERA)) {
                    findViewById(R.id.create_btn).callOnClick();
                }
            }
        }
    }

    //----------------------------------------------------------------------------------------------
    @Override
    public final void onStart() {
        super.onStart();

        String name = "";
        // Type 101 shows the surname, then the name, with a space only when the surname is not
        // empty: surname "S" and name "N" give "S N", and an empty surname gives just "N". Types
        // 108, 109 and 107 show a task title, a history title and a vehicle registration number;
        // any other type leaves the header blank.
        if (ownerType == 101) {
            ContentValues values = AppDataUtils.loadUser(ownerId, self, dbHelper);
            String surName = values.getAsString(getString(R.string.tc_user_surname));
            if (!surName.isEmpty()) {
                surName += " ";
            }
            name = StringUtils.builder(surName)
                    .append(values.getAsString(getString(R.string.tc_user_name)))
                    .toString();

        } else if (ownerType == 108) {
            ContentValues values = ReservationUtil.getTodoTaskValues(ownerId, self, dbHelper);
            name = values.getAsString(this.getResources().getString(R.string.tc_todotask_title));

        } else if (ownerType == 109) {
            ContentValues values = AppDataUtils.loadHistoryValues(ownerId, self, dbHelper);
            name = values.getAsString(this.getResources().getString(R.string.tc_hist_title));

        } else if (ownerType == 107) {
            ContentValues values = ReservationUtil.getVehicleValues(ownerId, self, dbHelper);
            name = values.getAsString(this.getResources().getString(R.string.tc_veh_registration_no));
        }
        ((TextView) findViewById(R.id.hdr_label)).setText(name);
        // Runs on every start, so the list is rebuilt whenever the screen comes back.
        loadRows();
    }
}
//--------------------------------------------------------------------------------------------------
