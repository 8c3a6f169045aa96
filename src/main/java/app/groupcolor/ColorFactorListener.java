/*
 * Saves the seek bar position as the group color factor in the app's package-named preferences,
 * then rebuilds the fragment's group buttons so they use the new value.
 */
package app.groupcolor;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.SeekBar;

import gmin.app.reservations.ts.free.R;

public final class ColorFactorListener implements SeekBar.OnSeekBarChangeListener {


    public final GroupColorFragment fragment;
    public ColorFactorListener(GroupColorFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        SharedPreferences shPref = fragment.requireActivity().getSharedPreferences(fragment.requireActivity().getPackageName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = shPref.edit();
        editor.putInt(fragment.requireActivity().getString(R.string.shPref_grpColorFactor), progress);
        // commit() writes synchronously, so refreshItems below already reads the new factor. This
        // runs on every progress step, including steps the user did not make, since fromUser is
        // not checked.
        editor.commit();
        fragment.refreshItems();
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }
}
