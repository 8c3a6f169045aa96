package app.reservations.ui;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import gmin.app.reservations.ts.free.AppConfigActivity;
import gmin.app.reservations.ts.free.CsAppMl21Activity;
import gmin.app.reservations.ts.free.CustomersActivity;
import gmin.app.reservations.ts.free.EmployeesSchedule;
import gmin.app.reservations.ts.free.MassMessageActivity2;
import gmin.app.reservations.ts.free.R;
import gmin.app.reservations.ts.free.SearchGroupReservationActivity;
import gmin.app.reservations.ts.free.tdl.ToDoTasksActivity;

/**
 * Results of the main screen's popups and dialogs, delivered through a Handler. kind picks what
 * the message means: 0 an entry of the options menu (arg1 is its view id), 1 the employee picked
 * in the selection popup (obj is its id as a Long; anything else means all employees), 2 the column
 * width popup closed (arg1 is non-zero when the width changed), 3 and 4 the delete confirmation of
 * the selected appointment in the grid or in the cache strip (arg1 is the pressed button id), 5
 * redraws the shown day. Every message returns false.
 */
public class MessageCallback implements Handler.Callback {
    public final CsAppMl21Activity activity;
    public final int kind;

    public MessageCallback(CsAppMl21Activity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public boolean handleMessage(Message msg) {
        CsAppMl21Activity act = this.activity;
        switch (this.kind) {
            case 0:
                onOptionsMenuItem(msg.arg1);
                break;
            case 1:
                if (msg.obj instanceof Long) {
                    act.setEmployee(true, (Long) msg.obj);
                } else {
                    act.setEmployee(true, -1L);
                }
                break;
            case 2:
                if (msg.arg1 != 0) {
                    refreshDay();
                }
                break;
            case 3:
                if (msg.arg1 == R.id.ok_btn) {
                    CsAppMl21Activity.deleteReservation(act, ((TaggedButton) CsAppMl21Activity.selectedButton).dbId);
                    act.hideInfoBar();
                    refreshDay();
                }
                break;
            case 4:
                if (msg.arg1 == R.id.ok_btn) {
                    CsAppMl21Activity.deleteReservation(act, ((TaggedButton) CsAppMl21Activity.selectedButton).dbId);
                    act.loadCache(act);
                }
                break;
            default:
                refreshDay();
                break;
        }
        return false;
    }

    /**
     * Rebuilds the grid for the shown date and employee.
     */
    public final void refreshDay() {
        CsAppMl21Activity act = this.activity;
        ReservationUtil.populateTimeGrid(act, act.db, act.config, act.handler, act.curYear, act.curMonth, act.curDay,
                CsAppMl21Activity.currentEmployeeId);
    }

    /**
     * Opens the screen behind an options menu entry. The day/week entry switches the grid between
     * one day and a week and redraws it.
     */
    public final void onOptionsMenuItem(int id) {
        CsAppMl21Activity act = this.activity;
        if (id == R.id.app_opt_search) {
            // "m" 0: the search by group (SearchGroupReservationActivity closes at once without "m")
            act.startActivityForResult(new Intent(act, SearchGroupReservationActivity.class).putExtra("m", 0),
                    act.getResources().getInteger(R.integer.SEARCH_GROUP_RESERVATIONS_ACT_ID));
        } else if (id == R.id.app_opt_customers) {
            act.startActivity(new Intent(act, CustomersActivity.class));
        } else if (id == R.id.app_opt_save2file) {
            ReservationUtil.createBackup(ConfigStore.getValue(act, act.getString(R.string.app_cfg_param_bcp_path)),
                    act, act.db, true);
        } else if (id == R.id.app_opt_grpmsg) {
            act.startActivity(new Intent(act, MassMessageActivity2.class));
        } else if (id == R.id.app_opt_dayWeekSwitch) {
            CsAppMl21Activity.saveViewDays(act, act.viewDays < 7 ? 7 : 1);
            refreshDay();
        } else if (id == R.id.app_opt_tasks) {
            act.startActivity(new Intent(act, ToDoTasksActivity.class));
        } else if (id == R.id.app_opt_employee) {
            act.startActivityForResult(new Intent(act, EmployeesSchedule.class),
                    act.getResources().getInteger(R.integer.EMPLOYEES_SCHEDULE_ACTIVITY_ID));
        } else if (id == R.id.app_opt_settings) {
            act.startActivityForResult(new Intent(act, AppConfigActivity.class),
                    act.getResources().getInteger(R.integer.APP_CONFIG_ACTIVITY_ID));
        }
    }
}
