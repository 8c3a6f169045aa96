package app.reservations.ui;

/**
 * The settings screen's alarm sound preview: the screen, the player, the player's completion
 * listener and the music stream volume from before the first preview (-1 while none is saved).
 */
public final class MediaHolder {

    public final int kind;
    public Object context;
    public Object player;
    public Object completionListener;
    public int savedVolume = -1;

    public MediaHolder(int kind) {
        this.kind = kind;
    }
}
