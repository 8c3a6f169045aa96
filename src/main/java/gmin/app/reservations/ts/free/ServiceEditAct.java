/*
 * Edits one service record: its name, note, price, enabled flag and default duration in minutes.
 * onCreate reads the service id from the "id" extra, where -1 means a new service. It gives the
 * duration, OK, delete and cancel buttons ServiceClickHandler instances numbered 0 to 3, and hides
 * delete for a new service. onStart fills the fields once from AppDataUtils.loadService and shows
 * the payment unit from ConfigStore. updateDurationLabel turns the public durationMins field into
 * the duration button's text.
 */
package gmin.app.reservations.ts.free;

import android.content.ContentValues;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import app.reservations.ui.BaseActivity;

import app.reservations.ui.ConfigStore;

import app.reservations.ui.ActivityUtils;
import app.reservations.ui.AppDataUtils;
import app.reservations.ui.DatabaseHelper;
import app.reservations.ui.ServiceClickHandler;
import app.reservations.ui.ServiceDurationHandler;

public class ServiceEditAct extends BaseActivity {
    public final ServiceEditAct selfActivity = this;

    public DatabaseHelper dbHelper;
    /**
     * -1 marks a new service; any other value is the id that onStart loads.
     */
    public long serviceId = -1;
    /**
     * Set at the end of the first onStart, so later onStart calls skip refilling the fields.
     */
    private boolean fieldsLoaded = false;

    public static final int DEFAULT_INDEX = 0;

    /**
     * -1 means no duration chosen yet, in which case onStart takes the stored default.
     */
    public int durationMins = -1;

    public final ServiceDurationHandler primaryActionListener = new ServiceDurationHandler(this, 0);
    public final ServiceDurationHandler secondaryActionListener = new ServiceDurationHandler(this, 1);

    /**
     * Sets a label only for the exact minute values listed; for example, 270 gives
     * text_rsvDur_4h5. Any other value, including -1, returns early and leaves the button's
     * current text unchanged.
     */
    public final void updateDurationLabel()
    {
        int durationId = -1;

        switch ( durationMins )
        {
            case 720:
                durationId = R.string.text_rsvDur_12h;
                break;

            case 600:
                durationId = R.string.text_rsvDur_10h;
                break;

            case 480:
                durationId = R.string.text_rsvDur_8h;
                break;

            case 420:
                durationId = R.string.text_rsvDur_7h;
                break;

            case 360:
                durationId = R.string.text_rsvDur_6h;
                break;

            case 300:
                durationId = R.string.text_rsvDur_5h;
                break;

            case 270:
                durationId = R.string.text_rsvDur_4h5;
                break;

            case 240:
                durationId = R.string.text_rsvDur_4h;
                break;

            case 210:
                durationId = R.string.text_rsvDur_3h5;
                break;

            case 180:
                durationId = R.string.text_rsvDur_3h;
                break;

            case 150:
                durationId = R.string.text_rsvDur_2h5;
                break;

            case 120:
                durationId = R.string.text_rsvDur_2h;
                break;

            case 90:
                durationId = R.string.text_rsvDur_1h5;
                break;

            case 60:
                durationId = R.string.text_rsvDur_1h;
                break;

            case 45:
                durationId = R.string.text_rsvDur_45min;
                break;

            case 30:
                durationId = R.string.text_rsvDur_30min;
                break;

            case 20:
                durationId = R.string.text_rsvDur_20min;
                break;

            case 15:
                durationId = R.string.text_rsvDur_15min;
                break;

            case 10:
                durationId = R.string.text_rsvDur_10min;
                break;

            case 5:
                durationId = R.string.text_rsvDur_5min;
                break;

            default: // handle unknown
                break;
        }

        if ( durationId == -1 )
        {
            return;
        }

        ((Button)selfActivity.findViewById(R.id.duration_btn)).setText( selfActivity.getString(durationId) );
    }

    @Override
    public final void onConfigurationChanged( Configuration newConfig )
    {
        super.onConfigurationChanged( newConfig );
        // The status bar colour is applied again after a configuration change, as it is in
        // onCreate.
        AppDataUtils.applyStatusBarColor(selfActivity, R.id.act_layout);
    }

    @Override
    public final void onCreate( Bundle savedInstanceState )
    {
        super.onCreate(savedInstanceState);

        AppDataUtils.applyAppTheme(selfActivity);

        // Android requires this call before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView( R.layout.service_edit_act);
        AppDataUtils.applyStatusBarColor(selfActivity, R.id.act_layout);

        // open database manager
        dbHelper = new DatabaseHelper(getApplicationContext());

        // initialize dialog controls
        serviceId = getIntent().getLongExtra( "id", -1 );

        {
            final Button btn = (Button)findViewById(R.id.duration_btn);
            btn.setOnClickListener(new ServiceClickHandler(this, 0));
        }

        ((ImageButton)findViewById(R.id.ok_btn)).setOnClickListener(new ServiceClickHandler(this, 1) );
        // Only an existing service can be deleted, so a new one gets no delete button at all.
        if ( serviceId != -1 )
            ((ImageButton)findViewById(R.id.delete_btn)).setOnClickListener(new ServiceClickHandler(this, 2) );
        else
            ((ImageButton)findViewById(R.id.delete_btn)).setVisibility(View.GONE);
        ((ImageButton)findViewById(R.id.cancel_btn)).setOnClickListener(new ServiceClickHandler(this, 3) );

        new ActivityUtils().init(selfActivity);
    }

    @Override
    public final void onDestroy()
    {
        if ( dbHelper != null )
            dbHelper.close();

        super.onDestroy();
    }

    @Override
    public final void onPause()
    {
        super.onPause();
    }

    @Override
    public final void onResume()
    {
        super.onResume();
    }

    @Override
    public final void onStart()
    {
        super.onStart();

        // load dialog data, on the first start only, so that text typed here is kept
        if ( !fieldsLoaded && serviceId != -1 )
        {
            ContentValues item = AppDataUtils.loadService( serviceId, selfActivity, dbHelper );

            // An empty result leaves the fields blank, but fieldsLoaded still becomes true, so no
            // reload is tried.
            if ( item.size() != 0 )
            {

            ((EditText)findViewById(R.id.item_name)).setText(item.getAsString(getString(R.string.tc_srvc_name)));
            ((EditText)findViewById(R.id.item_descr)).setText(item.getAsString(getString(R.string.tc_srvc_note)));
            {
                Double price = item.getAsDouble(getString(R.string.tc_srvc_price));
                String priceFormat;
                // A non-zero remainder means the price has a fractional part. For example, 12.5 is
                // shown as "12.50" and 12.0 as "12". String.format uses the default locale, so the
                // decimal separator follows it.
                if ( price % 1.0 != 0.0 )
                    priceFormat = "%.2f";
                else
                    priceFormat = "%.0f";

                ((EditText)findViewById(R.id.price_et)).setText(String.format(priceFormat,price));
            }
            // A stored 0 unchecks the box, and any other value checks it.
            if ( item.getAsInteger(getString(R.string.tc_srvc_enabled)) == 0 )
                ((CheckBox)findViewById(R.id.isEnabled_cb)).setChecked(false);
            else
                ((CheckBox)findViewById(R.id.isEnabled_cb)).setChecked(true);

            // The stored default is taken only while durationMins is still -1, so a value set
            // before this first onStart is kept.
            if ( durationMins == -1 )
                durationMins = item.getAsInteger( getString(R.string.tc_srvc_def_dur_mins) );

            updateDurationLabel();
            }
        }
        else if ( !fieldsLoaded )
            ((EditText)findViewById(R.id.price_et)).setText("0");
        fieldsLoaded = true;

        // The configured value is trimmed, split on commas and spaces, and its first token used;
        // for example, "EUR, USD" gives "EUR". This runs on every onStart, so a changed setting
        // shows up when the screen returns.
        String paymentUnit = ConfigStore.getValue(selfActivity, getString(R.string.appCfg_paymentUnits)).trim().split("[,\\ ]")[0];
        // An empty first token leaves the unit label as the layout defines it.
        if ( !paymentUnit.isEmpty() )
            ((TextView) findViewById(R.id.price_unit_tv)).setText( " " + paymentUnit );
    }
}
