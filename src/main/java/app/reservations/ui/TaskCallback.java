package app.reservations.ui;

/**
 * Completion callback handed to a background job together with the object it reports to: mode 11
 * belongs to the main screen's ad holder (kept by its remote config fetch), mode 4 to a Drive
 * backup run. It carries only its mode and target.
 */
public final class TaskCallback {
    public final int mode;
    public final Object target;

    public TaskCallback(int mode, Object target) {
        this.mode = mode;
        this.target = target;
    }
}
