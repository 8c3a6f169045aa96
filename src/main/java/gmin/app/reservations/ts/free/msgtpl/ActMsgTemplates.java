/*
 * Shows TabFragment inside the act_layout container of the thm_act_main2 layout, applying the app
 * theme before the content view is set.
 */
package gmin.app.reservations.ts.free.msgtpl;

import gmin.app.reservations.ts.free.msgtpl.TabFragment;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.reservations.ui.AppDataUtils;

import gmin.app.reservations.ts.free.R;

public class ActMsgTemplates extends FragmentActivity
{
    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        AppDataUtils.applyAppTheme(this);
        setContentView(R.layout.thm_act_main2);

        AppDataUtils.adjustLayout(this, gmin.app.reservations.ts.free.R.id.act_layout);
        // Adds the fragment only on a fresh start; after recreation the fragment manager restores
        // the existing one, so adding it again would stack a duplicate.
        if (savedInstanceState == null) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction bs = fragmentManager.beginTransaction();
            bs.setReorderingAllowed(true);

            bs.add(R.id.act_layout, TabFragment.class, null);

            bs.commit();
        }
    }
}
