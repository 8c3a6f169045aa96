/*
 * Hosts one ContextProvider fragment in a themed activity. The app theme is applied before the
 * layout is inflated, the status bar is coloured for the root layout, and the fragment is added to
 * that layout only on a fresh start.
 */
package gmin.app.reservations.ts.free.thm2;

import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import gmin.app.reservations.ts.free.thm2.ContextProvider;

import gmin.app.reservations.ts.free.R;

import app.reservations.ui.AppDataUtils;

public class ActThemes2 extends FragmentActivity {

  @Override
  public final void onCreate(Bundle cIS) {
    super.onCreate(cIS);
    AppDataUtils.applyAppTheme(this);
    setContentView(R.layout.thm_act_main2);
    AppDataUtils.applyStatusBarColor(this, R.id.act_layout);
    // A non-null bundle means the system is restoring the activity, and its fragment manager
    // brings back the earlier fragment itself. Adding one here as well would stack a second copy.
    if (cIS == null) {
      FragmentManager fm = getSupportFragmentManager();
      FragmentTransaction fragArg0 = fm.beginTransaction();
      fragArg0.setReorderingAllowed(true);
      fragArg0.add(R.id.act_layout, ContextProvider.class, null);
      fragArg0.commit();
    }
  }
}
