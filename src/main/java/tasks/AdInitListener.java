package tasks;

import android.content.Context;

import app.products.ProductChooser;

/**
 * State of one Drive backup run, filled by BgWorkerDrive: the context, the product marker, the
 * backup settings and the callback told when the backup ends.
 */
public final class AdInitListener {
    public final int kind;
    public final boolean interactive;

    public Context context;
    public ProductChooser productChooser;
    public Object backupConfig;
    public Object taskCallback;

    public AdInitListener(int kind, boolean interactive) {
        this.kind = kind;
        this.interactive = interactive;
    }
}
