/*
 * Handles two buttons of CustomersActivity. Kind 0 opens CreateUserActivity for result, and any
 * other kind opens PhoneContactsListAct.
 */
package app.reservations.ui;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import gmin.app.reservations.ts.free.CreateUserActivity;
import gmin.app.reservations.ts.free.CustomersActivity;
import gmin.app.reservations.ts.free.PhoneContactsListAct;
import gmin.app.reservations.ts.free.R;

public final class CustomersButtonClickListener implements View.OnClickListener {
    public final int kind;
    public final CustomersActivity activity;


    public CustomersButtonClickListener(CustomersActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                CustomersActivity act0 = this.activity;
                Context activity0 = act0.getApplicationContext();
                Intent testIntent0 = new Intent(activity0, CreateUserActivity.class);
                // Passes -1 in place of an existing user's database id, stored as an int extra.
                testIntent0.putExtra("user_db_id", (int) -1);
                // Started for result with the ADD_USER_ACTIVITY_ID request code, so
                // CustomersActivity receives the outcome. The contacts list in the other branch is
                // started without one, so no result comes back from it.
                act0.startActivityForResult(testIntent0, act0.getApplicationContext().getResources().getInteger(R.integer.ADD_USER_ACTIVITY_ID));
                break;
            default:
                Context act1 = this.activity;
                Context activity1 = act1.getApplicationContext();
                Intent testIntent1 = new Intent(activity1, PhoneContactsListAct.class);
                act1.startActivity(testIntent1);
                break;
        }
    }
}
