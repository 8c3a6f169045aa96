/*
 * Drives the message template editor. Most actions insert a placeholder token at the cursor of the
 * sms_text field, one saves the text under the configuration key that matches the activity's
 * patternType, and one cancels. The tokens come from string resources, the same ones
 * CreateUserClickListener replaces when it fills the simple template.
 */
package app.reservations.ui;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.EditText;

import gmin.app.reservations.ts.free.EditMessageTemplatesAct;
import gmin.app.reservations.ts.free.R;

public final class EditMessageTemplatesClickListener
        implements View.OnClickListener {
    /**
     * Actions 0 and 3 to 8 insert a token, 1 saves, 2 cancels, and any other value inserts the
     * vehicle token.
     */
    public final int action;
    public final EditMessageTemplatesAct activity;

    public EditMessageTemplatesClickListener(final EditMessageTemplatesAct activity, final int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(final View view) {
        switch (action) {
            case 0:
                ((EditText) activity.findViewById(R.id.sms_text)).getText().insert(((EditText) activity.findViewById(R.id.sms_text)).getSelectionStart(), " " + activity.self.getString(R.string.smsPattern_signature) + " ");
                break;
            case 1:
                final Context self = activity.self;
                // Empty or blank text saves nothing and leaves the screen open.
                if (((EditText) activity.findViewById(R.id.sms_text)).getText().toString() == null || ((EditText) activity.findViewById(R.id.sms_text)).getText().toString().trim().isEmpty()) {
                    return;
                }
                // The OK result is set before the pattern type is checked, so a patternType
                // outside 0 to 5 leaves the screen open without saving anything.
                activity.setResult(Activity.RESULT_OK);
                // Stores the text under the template key of the edited pattern type
                if (activity.patternType == 2) {
                    activity.templates.setValue(self.getString(R.string.appCfg_msgRmdTemplate), ((EditText) activity.findViewById(R.id.sms_text)).getText().toString().trim());
                    activity.finish();
                    // Each branch ends with break, because without it control would fall into case
                    // 2 and overwrite the result with RESULT_CANCELED.
                    break;
                } else if (activity.patternType == 0) {
                    activity.templates.setValue(self.getString(R.string.appCfg_msgSimpleTemplate), ((EditText) activity.findViewById(R.id.sms_text)).getText().toString().trim());
                    activity.finish();
                    break;
                } else if (activity.patternType == 1) {
                    activity.templates.setValue(self.getString(R.string.appCfg_msgExtTemplate), ((EditText) activity.findViewById(R.id.sms_text)).getText().toString().trim());
                    activity.finish();
                    break;
                } else if (activity.patternType == 3) {
                    activity.templates.setValue(self.getString(R.string.appCfg_msgAutoConfirmOnRsvCreatedTemplate), ((EditText) activity.findViewById(R.id.sms_text)).getText().toString().trim());
                    activity.finish();
                    break;
                } else if (activity.patternType == 4) {
                    activity.templates.setValue(self.getString(R.string.appCfg_msgAutoConfirmOnRsvCancelTemplate), ((EditText) activity.findViewById(R.id.sms_text)).getText().toString().trim());
                    activity.finish();
                    break;
                } else if (activity.patternType == 5) {
                    activity.templates.setValue(self.getString(R.string.appCfg_msg2employeeOnRsvActionTemplate), ((EditText) activity.findViewById(R.id.sms_text)).getText().toString().trim());
                    activity.finish();
                    break;
                } else {
                    // This break is also needed to stop the fall-through into case 2.
                    break;
                }
            case 2:
                final Activity self3 = activity;
                // Cancelling leaves the stored templates unchanged.
                self3.setResult(Activity.RESULT_CANCELED);
                self3.finish();
                break;
            case 3:
                ((EditText) activity.findViewById(R.id.sms_text)).getText().insert(((EditText) activity.findViewById(R.id.sms_text)).getSelectionStart(), " " + activity.self.getString(R.string.smsPattern_action) + " ");
                break;
            case 4:
                ((EditText) activity.findViewById(R.id.sms_text)).getText().insert(((EditText) activity.findViewById(R.id.sms_text)).getSelectionStart(), " " + activity.self.getString(R.string.smsPattern_fname) + " ");
                break;
            case 5:
                ((EditText) activity.findViewById(R.id.sms_text)).getText().insert(((EditText) activity.findViewById(R.id.sms_text)).getSelectionStart(), " " + activity.self.getString(R.string.smsPattern_name) + " ");
                break;
            case 6:
                ((EditText) activity.findViewById(R.id.sms_text)).getText().insert(((EditText) activity.findViewById(R.id.sms_text)).getSelectionStart(), " " + activity.self.getString(R.string.smsPattern_date) + " ");
                break;
            case 7:
                ((EditText) activity.findViewById(R.id.sms_text)).getText().insert(((EditText) activity.findViewById(R.id.sms_text)).getSelectionStart(), " " + activity.self.getString(R.string.smsPattern_duration) + " ");
                break;
            case 8:
                ((EditText) activity.findViewById(R.id.sms_text)).getText().insert(((EditText) activity.findViewById(R.id.sms_text)).getSelectionStart(), " " + activity.self.getString(R.string.smsPattern_employee) + " ");
                break;
            default:
                ((EditText) activity.findViewById(R.id.sms_text)).getText().insert(((EditText) activity.findViewById(R.id.sms_text)).getSelectionStart(), " " + activity.self.getString(R.string.smsPattern_vehicle) + " ");
                break;
        }
    }
}
