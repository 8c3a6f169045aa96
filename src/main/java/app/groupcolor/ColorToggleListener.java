/*
 * Saves one of two group-color checkbox settings to the package-named preferences and rebuilds the
 * fragment's buttons. Mode 0 stores the use-DS-colors flag, and any other mode stores the
 * white-text flag. These match the two listeners that GroupColorFragment.onViewCreated installs.
 */
package app.groupcolor;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.CompoundButton;

import gmin.app.reservations.ts.free.R;

public final class ColorToggleListener implements CompoundButton.OnCheckedChangeListener {


    public final GroupColorFragment fragment;
    public final int mode;
    public ColorToggleListener(GroupColorFragment fragment, final int mode) {
        this.mode = mode;
        this.fragment = fragment;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        switch (mode) {
            case 0: {
                SharedPreferences shPref = fragment.requireActivity().getSharedPreferences(fragment.requireActivity().getPackageName(), Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = shPref.edit();
                editor.putBoolean(fragment.requireActivity().getString(R.string.shPref_grpColorUseDs), isChecked);
                // The synchronous commit runs before refreshItems, so the rebuilt buttons see the
                // new flag when they read their colors from these preferences.
                editor.commit();
                fragment.refreshItems();
                break;
            }
            default: {
                SharedPreferences shPref = fragment.requireActivity().getSharedPreferences(fragment.requireActivity().getPackageName(), Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = shPref.edit();
                // Every mode other than 0 lands here, so only 0 selects the DS-colors flag.
                editor.putBoolean(fragment.requireActivity().getString(R.string.shPref_grpTextColorThlWhite), isChecked);
                editor.commit();
                fragment.refreshItems();
                break;
            }
        }

    }
}
