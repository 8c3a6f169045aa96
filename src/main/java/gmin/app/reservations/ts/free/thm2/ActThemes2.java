package gmin.app.reservations.ts.free.thm2;

import android.os.Bundle;

import androidx.fragment.app.BackStackRecord;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import fragments.ContextProvider;

import gmin.app.reservations.ts.free.R;

import app.reservations.ui.AppDataUtils;

public class ActThemes2 extends FragmentActivity {

  @Override
  public final void onCreate(Bundle cIS) {
    super.onCreate(cIS);
    // The theme is applied before setContentView so the inflated layout is built with it.
    AppDataUtils.applyAppTheme(this);
    setContentView(R.layout.thm_act_main2);
    AppDataUtils.applyStatusBarColor(this, R.id.act_layout);
    // Runs only on first creation, not when the activity is recreated from saved state.
    if (cIS == null) {
      FragmentManager fm = k();
      BackStackRecord fragArg0 = new BackStackRecord(fm);
      fragArg0.q = true;
      fragArg0.b(ContextProvider.class);
      fragArg0.e(false);
    }
  }
}
