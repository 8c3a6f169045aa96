/*
 * Seek bar listener whose mode picks the setting being changed. Mode 0 treats progress as the
 * music stream volume: it records the value, sets the volume and plays the sound whose URI is in
 * AppDataUtils.lastMessage through the shared MediaHolder player, then labels the bar with a
 * percentage of its maximum. Other modes treat progress as a column width percentage: they keep it
 * in ReservationUtil.monthIndex, show it and save it to the app's shared preferences. Both touch
 * tracking callbacks do nothing.
 */
package app.reservations.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.widget.SeekBar;

import gmin.app.reservations.ts.free.AppConfigActivity;
import gmin.app.reservations.ts.free.R;

/**
 * Seek bar listener for the audio volume (mode 0) and the column width (other modes) settings.
 */
public final class VolumeSeekBarListener implements SeekBar.OnSeekBarChangeListener {


    public final int mode;

    public VolumeSeekBarListener(int mode) {
    	this.mode = mode;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		switch (mode) {
		case 0:
			// activeIndex keeps the last volume chosen.
			AppDataUtils.activeIndex = progress;
			MediaHolder holder = AppDataUtils.dialogManager;
			String uriString = AppDataUtils.lastMessage;
			Context context = (AppConfigActivity) holder.context;
			MediaPlayer player = (MediaPlayer) holder.player;
			// Without a stored URI only the label changes. The label shows progress*100/max with
			// integer division, so 7 of a maximum of 15 shows 46 %.
			if (uriString != null) {
				Uri uri = Uri.parse(uriString);
				// reset puts the player back in its idle state, so setDataSource can be called
				// again after an earlier playback.
				player.reset();
				player.setOnCompletionListener((MediaCallback) holder.completionListener);
		        // get audio manager
				AudioManager audioManager = (AudioManager) context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
				// A savedVolume of -1 means nothing has been captured yet. The first change
				// records the stream volume before altering it, and later moves keep that first
				// value.
				if (holder.savedVolume == -1) {
					holder.savedVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
				}
				try {
					// The flag cancels the system sounds tied to volume changes, so only the
					// chosen sound plays.
					audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
					player.setDataSource(context, uri);
					player.prepare();
					player.start();
				} catch (Exception e) {
					// playback failed: restore the previous volume
					int previousVolume = holder.savedVolume;
					if (previousVolume != -1) {
						audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, previousVolume, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
					}
				}
			}
	        // write percental value to the label
	        AppDataUtils.cachedSettings.setTitle(AppDataUtils.configActivity.getString(R.string.text_audioVolume) + "   " +((progress*100)/seekBar.getMax()) +" %");
			break;
		default:
			ReservationUtil.lastRowCount = 1;
			// Unlike mode 0, the label shows progress itself as the percent.
			ReservationUtil.monthIndex = progress;
			ReservationUtil.listAdapter.setTitle(ReservationUtil.mainActivity.getString(R.string.text_ColumnWidth) + "   " +(progress) +" %");
			Context appContext = ReservationUtil.mainActivity;
			SharedPreferences settings = appContext.getSharedPreferences(appContext.getPackageName(),Context.MODE_PRIVATE);
            // The value is saved on every progress change, and commit writes it synchronously.
            SharedPreferences.Editor editor = settings.edit();
            editor.putInt(ReservationUtil.mainActivity.getString(R.string.shPref_columnWidthPercent),ReservationUtil.monthIndex);
            editor.commit();
			break;
		}
    }

    /**
     * Touch start and stop are ignored, because all the work happens on each progress change.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
