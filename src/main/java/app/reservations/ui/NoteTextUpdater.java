/*
 * Copies the "t" string extra of an intent into a text field of AddAppointmentActivity: kind 0
 * fills appt_note and any other kind fills progress_edit.
 */
package app.reservations.ui;

import android.content.Intent;
import android.widget.EditText;

import gmin.app.reservations.ts.free.AddAppointmentActivity;
import gmin.app.reservations.ts.free.R;

public final class NoteTextUpdater implements Runnable {
    public final AddAppointmentActivity activity;
    public final Intent intent;
    public final int kind;
    public NoteTextUpdater(AddAppointmentActivity activity, Intent intent, int kind) {
        this.kind = kind;
        this.activity = activity;
        this.intent = intent;
    }
    @Override
    public void run() {
        switch (kind) {
            case 0:
                ((EditText) this.activity.findViewById(R.id.appt_note)).setText(intent.getStringExtra("t"));
                break;
            default:
                ((EditText) this.activity.findViewById(R.id.progress_edit)).setText(intent.getStringExtra("t"));
                break;
        }
    }
}
