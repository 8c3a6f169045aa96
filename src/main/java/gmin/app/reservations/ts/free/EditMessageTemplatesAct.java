/*
 * Shows one SMS template for editing, chosen by the int extra "md". onCreate sets the header text,
 * hides the table rows of placeholder buttons that do not apply to that kind, gives each button an
 * EditMessageTemplatesClickListener with its own code, and fills the text field from the
 * ConfigStore entry for that kind. The listeners receive the activity itself, so patternType and
 * templates are the state they share with it. When the extra is missing, onCreate stops right
 * after the layout is set and templates stays null.
 */
package gmin.app.reservations.ts.free;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TableRow;
import android.widget.TextView;

import app.reservations.ui.BaseActivity;

import app.reservations.ui.ConfigStore;

import app.reservations.ui.ActivityUtils;
import app.reservations.ui.AppDataUtils;
import app.reservations.ui.EditMessageTemplatesClickListener;

/**
 * Activity for editing SMS templates.
 * <br/>
 * The int extra {@code "md"} selects which template is shown in the text field.
 */
public class EditMessageTemplatesAct extends BaseActivity  {

    public final EditMessageTemplatesAct self = this;
    /**
     * Template kind from extra "md": 0 simple, 1 extended, 2 reminder, 3 on appointment created, 4
     * on appointment cancelled, 5 message to the employee on a reservation action; -1 means the
     * extra was not given.
     */
    public int patternType;
    /**
     * Created in onCreate only when patternType is not -1, and read there for the initial template
     * text.
     */
    public ConfigStore templates;

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        AppDataUtils.applyStatusBarColor(self, R.id.act_layout);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppDataUtils.applyAppTheme(self);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.edit_msg_templates_act);
        AppDataUtils.applyStatusBarColor(self, R.id.act_layout);
        patternType = getIntent().getIntExtra("md", -1);
        // With no "md" extra, nothing else is set up: no listeners are attached here, and the text
        // field and header keep their layout values.
        if(patternType==-1) return;
        templates = new ConfigStore(self);

        ((ImageButton)findViewById(R.id.ok_btn)).setOnClickListener(new EditMessageTemplatesClickListener(this, 1));
        ((ImageButton)findViewById(R.id.cancel_btn)).setOnClickListener(new EditMessageTemplatesClickListener(this, 2));

        ((TableRow)findViewById(R.id.pattern_action_tr)).setVisibility(View.GONE);

        // Kind 2 only changes the header, and every placeholder row stays as the layout has it,
        // apart from the action row hidden just above.
        if(patternType==2) {
            ((TextView)findViewById(R.id.hdr_label)).setText(self.getString(R.string.text_ReminderPattern));
        } else {
            // Kinds 0 and 5 hide rows whose placeholders do not apply, while 1, 3 and 4 only set
            // the header. A value above 5 keeps the layout's header text and shows all rows but
            // the action row.
            if (patternType == 0) {		// simple
                ((TextView)findViewById(R.id.hdr_label)).setText(self.getString(R.string.text_SimplePattern));
                ((TableRow)findViewById(R.id.pattern_date_tr)).setVisibility(View.GONE);
                ((TableRow)findViewById(R.id.pattern_duration_tr)).setVisibility(View.GONE);
                ((TableRow)findViewById(R.id.pattern_employee_tr)).setVisibility(View.GONE);
            } else if (patternType == 1) {		// extended
                ((TextView)findViewById(R.id.hdr_label)).setText(self.getString(R.string.text_ExtendedPattern));
            } else if (patternType == 3) {
                ((TextView)findViewById(R.id.hdr_label)).setText(self.getString(R.string.text_SMSonCreatedAppointmentC));
            } else if (patternType == 4) {
                ((TextView)findViewById(R.id.hdr_label)).setText(self.getString(R.string.text_SMSonCancelledAppointmentC));
            } else if (patternType == 5) {		// simple for employee in case of create/cancel reservation action
                ((TableRow)findViewById(R.id.pattern_action_tr)).setVisibility(View.VISIBLE);

                ((TableRow)findViewById(R.id.pattern_employee_tr)).setVisibility(View.GONE);
                ((TableRow)findViewById(R.id.pattern_fname_tr)).setVisibility(View.GONE);
                ((TableRow)findViewById(R.id.pattern_name_tr)).setVisibility(View.GONE);
                ((TextView)findViewById(R.id.hdr_label)).setText(self.getString(R.string.text_emp_SMS_C));
            }
        }
        ((Button)findViewById(R.id.pattern_action_btn)).setOnClickListener(new EditMessageTemplatesClickListener(this, 3));
        ((Button)findViewById(R.id.pattern_fname_btn)).setOnClickListener(new EditMessageTemplatesClickListener(this, 4));
        ((Button)findViewById(R.id.pattern_name_btn)).setOnClickListener(new EditMessageTemplatesClickListener(this, 5));
        // For kind 0 the date, duration, employee and vehicle buttons get no listener. The codes 0
        // to 9 passed to the listener tell the buttons apart, with 1 and 2 used for ok and cancel.
        if(patternType!=0) {
            ((Button)findViewById(R.id.pattern_date_btn)).setOnClickListener(new EditMessageTemplatesClickListener(this, 6));
            ((Button)findViewById(R.id.pattern_duration_btn)).setOnClickListener(new EditMessageTemplatesClickListener(this, 7));
            ((Button)findViewById(R.id.pattern_employee_btn)).setOnClickListener(new EditMessageTemplatesClickListener(this, 8));
            ((Button)findViewById(R.id.pattern_vehicle_btn)).setOnClickListener(new EditMessageTemplatesClickListener(this, 9));
        }
        ((Button)findViewById(R.id.pattern_signature_btn)).setOnClickListener(new EditMessageTemplatesClickListener(this, 0));

        // Stays empty when patternType is outside 0 to 5, so such a kind opens with a blank text
        // field. Each known kind reads its own config key; for example, kind 3 loads the
        // created-appointment template.
        String msg = "";
        if(patternType==2)
            msg = templates.getValue(self.getString(R.string.appCfg_msgRmdTemplate));
        else if(patternType==0)
            msg = templates.getValue(self.getString(R.string.appCfg_msgSimpleTemplate));
        else if(patternType==1)
            msg = templates.getValue(self.getString(R.string.appCfg_msgExtTemplate));
        else if(patternType==3)
            msg = templates.getValue(self.getString(R.string.appCfg_msgAutoConfirmOnRsvCreatedTemplate));
        else if(patternType==4)
            msg = templates.getValue(self.getString(R.string.appCfg_msgAutoConfirmOnRsvCancelTemplate));
        else if(patternType==5)
            msg = templates.getValue(self.getString(R.string.appCfg_msg2employeeOnRsvActionTemplate));

        ((EditText)findViewById(R.id.sms_text)).setText(msg);

        (new ActivityUtils()).init(self);
    }

    @Override
    public final void onPause() {
        super.onPause();
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
    }

    @Override
    public final void onResume() {
        super.onResume();
    }

    @Override
    public final void onStart() {
        super.onStart();
    }
}
