package gmin.app.reservations.ts.free;

import android.content.ContentValues;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageButton;

import app.reservations.ui.BaseActivity;

import app.reservations.ui.ConfigStore;

import app.reservations.ui.ActivityUtils;
import app.reservations.ui.AppDataUtils;
import app.reservations.ui.DatabaseHelper;
import app.reservations.ui.EditEmployeeClickListener;
import app.reservations.ui.MessageDispatcher;
import app.reservations.ui.ReservationUtil;

/**
 * Activity for adding or editing an employee record.
 *
 * <p>When launched with a long extra {@code "e"} other than -1, the fields are filled from the DB
 * and the delete button is active; otherwise the delete button is hidden.
 */
public class EditEmployeeAct extends BaseActivity {

    /**
     * -1 marks a new employee: no record is loaded and the delete button is hidden.
     */
    public long employeeId = -1;
    private boolean fieldsLoaded = false;
    public DatabaseHelper dbHelper;
    public final MessageDispatcher backClickListener = new MessageDispatcher(6, this);

    public final EditEmployeeAct self = this;

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        AppDataUtils.applyStatusBarColor(self, R.id.act_layout);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppDataUtils.applyAppTheme(self);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.edit_employee_act);
        AppDataUtils.applyStatusBarColor(self, R.id.act_layout);

        // A missing extra leaves the default -1, so the screen opens in add mode.
        if(getIntent()!=null)
            employeeId = getIntent().getLongExtra("e", -1);

        dbHelper = new DatabaseHelper(self);
        ConfigStore.load(getApplicationContext());

        ((ImageButton)findViewById(R.id.ok_btn)).setOnClickListener(new EditEmployeeClickListener(this, 0));
        // Only an existing record gets a delete listener; in add mode the button is removed from
        // the layout with GONE.
        if(employeeId != -1)
            findViewById(R.id.delete_btn).setOnClickListener(new EditEmployeeClickListener(this, 1));
        else
            ((ImageButton)findViewById(R.id.delete_btn)).setVisibility(View.GONE);
        ((ImageButton)findViewById(R.id.back_btn)).setOnClickListener(new EditEmployeeClickListener(this, 2));

        (new ActivityUtils()).init(self);
    }

    @Override
    public final void onPause() {
        super.onPause();
    }

    @Override
    public final void onDestroy() {
        // Closes the helper opened in onCreate, before the superclass teardown; the check covers a
        // helper that was never created.
        if(dbHelper!=null)
            dbHelper.close();
        super.onDestroy();
    }

    @Override
    public final void onResume() {
        super.onResume();
    }

    @Override
    public final void onStart() {
        super.onStart();
        // Name and note are filled from the DB on the first start only, so text typed before the
        // screen was hidden is kept.
        if(employeeId != -1 && !fieldsLoaded) {
            ContentValues values = ReservationUtil.getEmployeeValues(employeeId, self, dbHelper);
            ((EditText) findViewById(R.id.name)).setText(values.getAsString(getString(R.string.tc_emp_name)));
            ((EditText) findViewById(R.id.note)).setText(values.getAsString(getString(R.string.tc_emp_note)));
        }
        fieldsLoaded = true;
    }
}
