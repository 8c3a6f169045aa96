package app.reservations.ui;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;

/**
 * Completion listener of the alarm sound preview (kind 1): when the sound has played, the music
 * stream gets back the volume saved in the holder before the first preview.
 */
public final class MediaCallback implements MediaPlayer.OnCompletionListener {

    public final int kind;
    public final MediaHolder holder;

    public MediaCallback(int kind, MediaHolder holder) {
        this.kind = kind;
        this.holder = holder;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        if (holder.savedVolume == -1 || holder.context == null) return;
        AudioManager audioManager = (AudioManager) ((Context) holder.context).getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, holder.savedVolume, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
    }
}
