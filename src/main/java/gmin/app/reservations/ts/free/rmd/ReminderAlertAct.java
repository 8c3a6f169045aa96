/*
 * Shows a reminder window listing text pairs for one date taken from the launching intent.
 * onCreate reads the fy, fm and fd values and two parallel string lists, wires the two buttons and
 * registers a local broadcast receiver. onStart then builds one clickable row per pair. The back
 * key calls dismissAlert, which clears a preference flag and sends an action to AlarmAudioService
 * as a foreground service before the window closes. onDestroy undoes the registration and closes
 * the database helper.
 */
package gmin.app.reservations.ts.free.rmd;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;


import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import gmin.app.reservations.ts.free.R;

import java.util.ArrayList;


import app.reservations.ui.AppDataUtils;
import app.reservations.ui.DatabaseHelper;

public class ReminderAlertAct extends Activity
{
    public final ReminderAlertAct activity = this;
    public static final int NONE = 0;

    /**
     * These are parallel lists from the dta and ita extras: entry i of each forms one row, left
     * text then right text.
     */
    public ArrayList leftTexts;
    public ArrayList rightTexts;

    public int filterYear, filterMonth, filterDay;

    public DatabaseHelper dbHelper = null;

    public final Handler handler = new Handler();

    /**
     * Registered in onCreate for the local action formed from the package name plus ".adu";
     * onDestroy sets it to null after unregistering, so it is unregistered only once.
     */
    public AlertReceiver aur = new AlertReceiver(2, this );

    public final void populateItems()
    {
        // Rows are built only when both lists exist, are non-empty and have equal size; otherwise
        // the existing views are left untouched.
        if ( (leftTexts == null) || (rightTexts == null) ||
             (leftTexts.size() != rightTexts.size()) ||
             (leftTexts.size() == 0)
           )
            return;

        // linLayPar1 is shared by every row, and linLayPar2 gives each text view the dialog button
        // padding on both sides.
        LinearLayout.LayoutParams linLayPar1 = new LinearLayout.LayoutParams(
                                                                             ViewGroup.LayoutParams.WRAP_CONTENT,
                                                                             ViewGroup.LayoutParams.WRAP_CONTENT
                                                                            );

        LinearLayout.LayoutParams linLayPar2 = new LinearLayout.LayoutParams(
                                                                             ViewGroup.LayoutParams.WRAP_CONTENT,
                                                                             ViewGroup.LayoutParams.WRAP_CONTENT
                                                                            );
        linLayPar2.rightMargin = this.getResources().getDimensionPixelSize(R.dimen.dialog_btn_padding);
        linLayPar2.leftMargin = this.getResources().getDimensionPixelSize(R.dimen.dialog_btn_padding);

        ((LinearLayout) findViewById(R.id.items_ll)).removeAllViews();
        ((LinearLayout) findViewById(R.id.items_ll)).invalidate();

        // items_ll was cleared just above, so each onStart rebuilds the rows instead of appending
        // duplicates.
        for (int i = 0; i < leftTexts.size(); i++) {
           TextView itemTV = new TextView(this);
            itemTV.setTextAppearance(R.style.dataForm_labelStyle);

           itemTV.setGravity(Gravity.LEFT);
           itemTV.setTextColor(AppDataUtils.getThemeColor(activity, R.attr.textYellowColor));
           itemTV.setText( (CharSequence) leftTexts.get(i) );

           TextView priceTV = new TextView(this);
           priceTV.setTextAppearance(R.style.dataForm_labelStyle);

           priceTV.setGravity(Gravity.LEFT);
           priceTV.setTextColor(AppDataUtils.getThemeColor(activity, R.attr.textWhiteColor));
           priceTV.setText( (CharSequence) rightTexts.get(i) );

           LinearLayout lcoosed = new LinearLayout(this);
           lcoosed.setClickable(true);
           // Each row's listener receives the same date filter and NONE, not the row index.
           lcoosed.setOnClickListener( new ItemClickListener(this,
                                                      filterYear,
                                                      filterMonth,
                                                      filterDay,
                                                      NONE)
                                     );

           lcoosed.setLayoutParams(linLayPar1);
           lcoosed.setOrientation(LinearLayout.HORIZONTAL);
           lcoosed.addView(itemTV, linLayPar2);
           lcoosed.addView(priceTV, linLayPar2);

           ((LinearLayout) findViewById(R.id.items_ll)).addView( lcoosed, linLayPar1 );

        }

        if (((LinearLayout) findViewById(R.id.items_ll)).getChildCount() == 0)
            finish();
    }


    public final void dismissAlert()
    {
        SharedPreferences sharedPreferences = getSharedPreferences(getApplicationContext().getPackageName(),Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();

        Intent aus = new Intent(getApplicationContext(), AlarmAudioService.class);

        editor.putBoolean("alen", false);
        // aus is a fresh intent with no extras, so getIntExtra returns its default and bst is NONE
        // (0).
        aus.putExtra("bst", aus.getIntExtra("st", NONE));
        // commit writes alen=false synchronously, before the service is started with action BT.
        editor.commit();
        aus.setAction("BT");
        getApplicationContext().startForegroundService(aus);

    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppDataUtils.applyAppTheme(activity);

        this.requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.rmd_alert);

        // FLAG_NOT_TOUCH_MODAL passes touches outside this window to the windows behind it.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);

        // -1 marks a missing date part; if any part or either list extra is missing, onCreate
        // returns before wiring the buttons or the receiver, and leftTexts stays null, so
        // populateItems draws nothing.
        filterYear = getIntent().getIntExtra( "fy", -1);
        filterMonth = getIntent().getIntExtra("fm", -1);
        filterDay = getIntent().getIntExtra("fd", -1);
        if ( (filterYear == -1) ||
             (filterMonth == -1) ||
             (filterDay == -1) ||
             (!getIntent().hasExtra("dta")) ||
             (!getIntent().hasExtra("ita"))
           ) {
            return;
        }
        leftTexts = new ArrayList();
        rightTexts = new ArrayList();
        // getStringArrayListExtra returns null for a wrongly typed extra, and addAll(null) throws;
        // the catch ends setup the same way as a missing extra.
        try {
            leftTexts.addAll(getIntent().getStringArrayListExtra("dta"));
            rightTexts.addAll(getIntent().getStringArrayListExtra("ita"));
        } catch (Exception e) {
            return;
        }

        dbHelper = new DatabaseHelper(getApplicationContext());

        ((ImageButton)findViewById(R.id.ok_btn)).setOnClickListener(new ButtonListener(this, 0) );

        ((ImageButton)findViewById(R.id.start_app_btn)).setOnClickListener( new ButtonListener(this, 1) );
        LocalBroadcastManager.getInstance(this).registerReceiver(aur,
                     new IntentFilter(this.getApplicationContext().getPackageName() + ".adu")
                     );
    }

    @Override
    public final void onDestroy()
    {

        if (aur != null)
            LocalBroadcastManager.getInstance(this).unregisterReceiver(aur);
        aur = null;
        // dbHelper stays null when onCreate returned early, hence the check.
        if (dbHelper != null)
            dbHelper.close();
        super.onDestroy();

    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Back dismisses the alert before finishing and returns true, so the default back
            // handling does not also run.
            case KeyEvent.KEYCODE_BACK:
                dismissAlert();
                finish();
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public final void onStart() {
        super.onStart();

        // Runs on every start, after onCreate has filled the lists.
        populateItems();
    }
}
