/*
 * Hosts the groups screen: it applies the app theme and status bar colour, inflates the layout,
 * and adds a GroupsHostFragment to its container.
 */
package gmin.app.reservations.ts.free.grps;

import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentActivity;

import gmin.app.reservations.ts.free.R;

import app.reservations.ui.AppDataUtils;

import app.groupcolor.GroupsHostFragment;

public class ActGrps extends FragmentActivity {
    @Override
    public final void onCreate(Bundle bd) {
        super.onCreate(bd);
        AppDataUtils.applyAppTheme(this); setContentView(R.layout.thm_act_main2);
        AppDataUtils.applyStatusBarColor(this, R.id.act_layout);

        // The fragment is added only on a fresh start. After recreation the fragment manager
        // restores the existing one, and adding it again would stack a duplicate.
        if (bd==null) {FragmentManager fm = getSupportFragmentManager();FragmentTransaction transaction=fm.beginTransaction();transaction.setReorderingAllowed(true);transaction.add(R.id.act_layout, GroupsHostFragment.class, null);transaction.commit();}

    }
}
