/*
 * Lets the user pick employees and a date range. onCreate builds one row per named employee, each
 * with a ReportCheckBox carrying the employee id. It also loads the from/to range from shared
 * preferences, or initializes it there. The from, to and OK buttons go to ReportDlgClickListener
 * in modes 0, 1 and 2, and each check box goes to CheckAllChangeListener. setControlsEnabled locks
 * or unlocks these controls together. When a folder picker result for request 17032 grants access,
 * the screen locks itself and replays the OK click.
 */
package gmin.app.reservations.ts.free.rpt;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.reservations.ui.BaseActivity;

import app.reports.widgets.CheckAllChangeListener;
import app.reports.widgets.ReportDlgClickListener;

import app.reservations.ui.ConfigStore;

import gmin.app.reservations.ts.free.R;

import java.util.ArrayList;
import java.util.Calendar;

import app.reservations.BackupFolderAccess;

import app.reservations.ui.AppDataUtils;
import app.reservations.ui.DatabaseHelper;
import app.reservations.ui.PendingUpdate;
import app.reservations.ui.ReservationUtil;

public class SelEmpl4absrptDlg extends BaseActivity
{
    public final SelEmpl4absrptDlg activity = this;

    public static final int NONE = 0;

    public int year;

    /**
     * These range bounds are in milliseconds and stay -1 until onCreate loads them from
     * preferences or sets defaults.
     */
    public long fromMillis = -1;
    public long toMillis = -1;

    public final ArrayList items = new ArrayList();

    public final void setControlsEnabled(boolean enabled )
    {
        float alphaValue;
                            // Disabled controls are drawn at 0.79 alpha, enabled ones at full
                            // opacity.
                            if (enabled)
                                alphaValue = (float) 1.0;
                            else
                                alphaValue = (float) 0.79;

                        findViewById(R.id.html_from_btn).setEnabled(enabled);
                        findViewById(R.id.html_from_btn).setAlpha(alphaValue);

                        findViewById(R.id.html_to_btn).setEnabled(enabled);
                        findViewById(R.id.html_to_btn).setAlpha(alphaValue);

                        findViewById(R.id.ok_btn).setEnabled(enabled);
                        findViewById(R.id.ok_btn).setAlpha(alphaValue);

                        // Only CheckBoxes that are direct children of RelativeLayout rows in
                        // html_items_dialog1 are touched, matching the rows built in onCreate;
                        // name labels keep their state.
                        for (int i = 0; i < ((LinearLayout) findViewById(R.id.html_items_dialog1)).getChildCount(); i++) {
                            if (((LinearLayout) findViewById(R.id.html_items_dialog1)).getChildAt(i) instanceof RelativeLayout) {
                                RelativeLayout rl = (RelativeLayout) ((LinearLayout) findViewById(R.id.html_items_dialog1)).getChildAt(i);
                                for (int j = 0; j < rl.getChildCount(); j++) {
                                     if (rl.getChildAt(j) instanceof CheckBox)
                                         rl.getChildAt(j).setEnabled(enabled);
                                }
                            }
                        }

    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {
            // Only a RESULT_OK reply to request 17032 is handled: the returned data is saved as
            // the folder, and only if access is then present are the config reloaded, the form
            // locked and the OK click replayed.
            if (requestCode == 17032) {
                BackupFolderAccess.saveSelectedFolder(activity, data);
                if (BackupFolderAccess.hasFolderAccess(this.getApplicationContext()))
                {
                    ConfigStore.load(this.getApplicationContext());

                    setControlsEnabled(false);

                    // callOnClick runs the OK listener directly, so the action resumes without
                    // another tap.
                    findViewById(R.id.ok_btn).callOnClick();
                }
            }
        }
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);

        // The layout is readjusted because this callback means the activity was not recreated for
        // the change.
        AppDataUtils.adjustLayout(activity, R.id.act_layout);

    }


    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        AppDataUtils.applyAppTheme(activity);

        this.requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.html_rpt_items_dlg);

        AppDataUtils.adjustLayout(activity, R.id.act_layout);

        // year is taken from y only when y, m and d are all present; the m and d values are read
        // and dropped.
        year = -1;
        if ( (getIntent() != null) &&
             (getIntent().hasExtra("y")) &&
             (getIntent().hasExtra("m")) &&
             (getIntent().hasExtra("d"))
           ) {
            year = getIntent().getIntExtra("y", -1);
            getIntent().getIntExtra("m", -1);
            getIntent().getIntExtra("d", -1);
        }

        // If year is still -1, y is read again with the current year as default, so the current
        // year applies only when y is absent; a y present without m or d is still used.
        if (year == -1) {
            Calendar now = Calendar.getInstance();
            year = getIntent().getIntExtra("y", now.get(Calendar.YEAR));
            getIntent().getIntExtra("m", now.get(Calendar.MONTH));
            getIntent().getIntExtra("d", now.get(Calendar.DAY_OF_MONTH));
        }

        ((LinearLayout)findViewById(R.id.html_items_dialog1)).removeAllViews();

        DatabaseHelper dbHelper = new DatabaseHelper(activity);

        // Looks up the platform btn_check drawable by name; getIdentifier gives 0 if it is not
        // found.
        int customCheckBoxDrawable = Resources.getSystem().getIdentifier("btn_check", "drawable", "android");
        ArrayList list;
            list = ReservationUtil.loadEmployees(-1L, activity, dbHelper);

            for (PendingUpdate u : (ArrayList<PendingUpdate>) list) {
                long eid = u.id;
                String empl = u.values.getAsString(getString(R.string.tc_emp_name));
                // Employees with a null or empty name get no row.
                if ( (empl == null) || (empl.isEmpty()) )
                    continue;

                RelativeLayout rl = new RelativeLayout(activity);

                TextView nameTV = new TextView(activity);

                nameTV.setPadding(this.getResources().getDimensionPixelSize(R.dimen.formTextInput_paddingH), 0, 0, 0);
                nameTV.setTextAppearance(R.style.dataForm_labelStyle);

                nameTV.setText(empl);
                nameTV.setTextColor(AppDataUtils.getThemeColor(activity, R.attr.textWhiteColor));

                nameTV.setSingleLine(true);
                nameTV.setMaxEms(12);
                nameTV.setEllipsize(TextUtils.TruncateAt.END);
                nameTV.setGravity(Gravity.LEFT| Gravity.CENTER_VERTICAL);
                rl.addView(nameTV);
                // addView without params gave nameTV RelativeLayout.LayoutParams, so this cast
                // holds; the rules pin the name to the left, centred vertically.
                RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams)nameTV.getLayoutParams();
                rlp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                rlp.addRule(RelativeLayout.CENTER_VERTICAL);
                nameTV.setLayoutParams(rlp);

                ReportCheckBox rcb = new ReportCheckBox(activity);
                // rcb.id holds the employee id from the loaded record.
                rcb.id = eid;
                rcb.setButtonDrawable(customCheckBoxDrawable);
                rcb.setOnCheckedChangeListener(new CheckAllChangeListener(this, 0));

                ((ImageButton) findViewById(R.id.ok_btn)).setEnabled(false);
                ((ImageButton) findViewById(R.id.ok_btn)).setImageAlpha(100);

                // The OK button was just disabled and dimmed to image alpha 100 of 255; this
                // happens once per added row, so with no named employee OK stays enabled.
                rl.addView(rcb);

                rlp = (RelativeLayout.LayoutParams)rcb.getLayoutParams();
                rlp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                rlp.addRule(RelativeLayout.CENTER_VERTICAL);
                rcb.setLayoutParams(rlp);

                LinearLayout.LayoutParams linLayPar = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
               // Rows fill the container width, with side margins equal to the edit_text_height
               // dimension.
               linLayPar.setMargins(activity.getResources().getDimensionPixelSize(R.dimen.edit_text_height),
                                    0,
                                    activity.getResources().getDimensionPixelSize(R.dimen.edit_text_height),
                                    0);

                ((LinearLayout)findViewById(R.id.html_items_dialog1)).addView(rl,
                                                                             linLayPar
                                                                             );
            }

        // The helper is needed only for loading employees and is closed here.
        dbHelper.close();

        SharedPreferences sp = getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE);

        SharedPreferences.Editor ed = sp.edit();

            Calendar cal = Calendar.getInstance();

            // A stored value of 0 or less counts as unset; the default start is today at 00:00:00,
            // saved at once so later opens reuse it.
            fromMillis = sp.getLong(activity.getString(R.string.appShPref_htmlDlg_from), 0);

            if (fromMillis > 0)
            {
                cal.setTimeInMillis(fromMillis);
            }
            else
            {
                cal.set(Calendar.SECOND, 0);
                cal.set(Calendar.MINUTE, 0);
                cal.set(Calendar.HOUR_OF_DAY, 0);

                ed.putLong(activity.getString(R.string.appShPref_htmlDlg_from), cal.getTimeInMillis());
                ed.commit();
                fromMillis = cal.getTimeInMillis();
            }

            ((Button)findViewById(R.id.html_from_btn)).setText(ReservationUtil.formatDate(cal));

            toMillis = sp.getLong(activity.getString(R.string.appShPref_htmlDlg_to), 0);

            if (toMillis > 0)
            {
                cal.setTimeInMillis(toMillis);
            }
            else
            {
                // The default end starts from cal, which now holds the start date rather than
                // today: it is moved to 23:59:00 thirty days later, so a start of 10 June 00:00
                // gives an end of 10 July 23:59.
                cal.set(Calendar.SECOND, 0);
                cal.set(Calendar.MINUTE, 59);
                cal.set(Calendar.HOUR_OF_DAY, 23);

                cal.add(Calendar.DAY_OF_MONTH, 30);

                ed.putLong(activity.getString(R.string.appShPref_htmlDlg_to), cal.getTimeInMillis());
                ed.commit();
                toMillis = cal.getTimeInMillis();
            }
            ((Button)findViewById(R.id.html_to_btn)).setText(ReservationUtil.formatDate(cal));

            findViewById(R.id.html_from_btn).setOnClickListener(new ReportDlgClickListener(this, 0) );
            findViewById(R.id.html_to_btn).setOnClickListener(new ReportDlgClickListener(this, 1) );
            findViewById(R.id.ok_btn).setOnClickListener(new ReportDlgClickListener(this, 2) );

    }

    /**
     * The remaining lifecycle overrides only delegate to the superclass.
     */
    @Override
    public final void onDestroy()
    {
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
    }

}
