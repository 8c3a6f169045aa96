package gmin.app.reservations.ts.free.grps;

import android.os.Bundle;

import androidx.fragment.app.a_2;
import androidx.fragment.app.l0_2;
import androidx.fragment.app.x_2;

import gmin.app.reservations.ts.free.R;

import app.reservations.ui.AppDataUtils;

import app.groupcolor.GroupsHostFragment;

public class ActGrps extends x_2 {
    @Override
    public final void onCreate(Bundle bd) {
        super.onCreate(bd);
        AppDataUtils.applyAppTheme(this); setContentView(R.layout.thm_act_main2);
        AppDataUtils.applyStatusBarColor(this, R.id.act_layout);

        // This runs only on first creation. After recreation the saved state is non-null and this
        // step is skipped, so it is not repeated.
        if (bd==null) {l0_2 fm = k();a_2 transaction=new a_2(fm);transaction.q=true;transaction.b(GroupsHostFragment.class);transaction.e(false);}

    }
}
