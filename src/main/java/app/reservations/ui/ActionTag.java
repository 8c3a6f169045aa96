package app.reservations.ui;

/**
 * A tag naming the settings action of a control; AppConfigClickListener built with one opens the
 * store listing.
 */
public final class ActionTag {
    public final int code;

    public ActionTag(int code) {
        this.code = code;
    }
}
