/*
 * Shows every stored service as a row with a selection checkbox, name, default duration, editable
 * price and payment unit, and keeps a summary of the checked services' total time and price. The
 * starting selection comes in as an intent string that onCreate parses into the static
 * selectedServices list, filling in prices and durations from the database. loadServiceRows
 * rebuilds all rows from the service table on each onStart and after an OK result from a started
 * activity, and it always ends with updateSummary. updateSummary and buildSelectionString read the
 * checked state back from the row views and take prices from selectedServices, so the view tree
 * and that list together hold the selection.
 */
package gmin.app.reservations.ts.free;

import android.content.ContentValues;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.os.Bundle;
import android.text.InputType;
import android.view.Gravity;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.reservations.ui.BaseActivity;

import app.reservations.ui.SelectedService;

import app.reservations.ui.ConfigStore;

import java.util.ArrayList;

import app.vehicles.FocusChangeListener;

import strings.StringUtils;

import app.reservations.ui.ActivityUtils;
import app.reservations.ui.AppDataUtils;
import app.reservations.ui.ButtonClickListener;
import app.reservations.ui.DatabaseHelper;
import app.reservations.ui.DayRowLayout;
import app.reservations.ui.DispatchClickListener;
import app.reservations.ui.KeyValuePair;
import app.reservations.ui.PendingUpdate;
import app.reservations.ui.PriceTextWatcher;
import app.reservations.ui.ReservationUtil;
import app.reservations.ui.ServiceCheckListener;
import app.reservations.ui.ValueCheckBox;

public class ServiceSelectAct extends BaseActivity {
    /**
     * Alias for this activity, passed to helpers and listeners built inside the activity's
     * methods.
     */
    public final ServiceSelectAct self = this;
    /**
     * Opened in onCreate and closed in onDestroy; every database read in this activity goes
     * through it.
     */
    public DatabaseHelper dbHelper;
    /**
     * Static raw list of SelectedService entries, so it is shared by every instance of this
     * activity and outlives any one of them; it is replaced on every onCreate.
     */
    public static ArrayList selectedServices;
    /**
     * Holds the first configured payment unit with a leading space, shown after each price field.
     */
    public String paymentUnit = " ";

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AppDataUtils.applyAppTheme(self);

        // The window feature must be requested before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.service_select_act);
        AppDataUtils.applyStatusBarColor(self,R.id.act_layout);
        dbHelper = new DatabaseHelper(getApplicationContext());

        getApplicationContext();
        // When the "svi" extra is missing or empty, the selection starts as an empty list.
        if(getIntent().hasExtra("svi") && !getIntent().getStringExtra("svi").isEmpty() ) {
            selectedServices = ReservationUtil.parseServiceList(getIntent().getStringExtra("svi"));
            for(int i=0;i<selectedServices.size();i++) {
                // A price of -1 marks an entry with no stored price, which is then filled from the
                // service table; any failure in the lookup is swallowed and the -1 stays.
                if (((SelectedService) selectedServices.get(i)).price == (double) -1) try {
                    ((SelectedService) selectedServices.get(i)).price =
                            AppDataUtils.loadService(((SelectedService) selectedServices.get(i)).id, self, dbHelper).getAsDouble(getString(R.string.tc_srvc_price));
                } catch (Exception e) {
                }
                // Unlike the price, the duration is always reloaded from the service table; if the
                // lookup throws, the parsed duration is kept.
                try {
                    ((SelectedService) selectedServices.get(i)).duration =
                            AppDataUtils.loadService(((SelectedService) selectedServices.get(i)).id, self, dbHelper).getAsInteger(getString(R.string.tc_srvc_def_dur_mins));
                } catch (Exception e) {
                }
            }
        }else
            selectedServices = new ArrayList();

        // Trims the configured units and splits on commas or spaces, keeping the first token; for
        // example "EUR, USD" becomes " EUR".
        paymentUnit = " " + ConfigStore.getValue(
                self, self.getString(R.string.appCfg_paymentUnits))
                .trim().split("[,\\ ]")[0];
        findViewById(R.id.add_btn).setOnClickListener(new ButtonClickListener(this, 0));
        findViewById(R.id.ok_btn).setOnClickListener(new ButtonClickListener(this, 1));
        (new ActivityUtils()).init(self);
    }

    @Override
    public final void onDestroy() {
        if (dbHelper != null) {
            dbHelper.close();
        }
        super.onDestroy();
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK (-1) rebuilds the rows, so the list reflects services changed by the
        // returned activity; any other result leaves the screen as it is.
        switch (resultCode) {
            case -1:
                loadServiceRows();
                break;
            default:
                return;
        }
    }

    /**
     * Totals the duration of the checked services and asks ReservationUtil for the formatted
     * price, then writes both to the summary text views.
     */
    public final void updateSummary(){
        String ssi = "", ss = "";
        int summaryDuration=0;
        for(int g=0;g < ((LinearLayout) findViewById(R.id.text_rows_ll)).getChildCount();g++) {
             // Each child of text_rows_ll is a row layout whose direct children include the
             // ValueCheckBox, so this search depends on the nesting that loadServiceRows builds.
             if(((LinearLayout) findViewById(R.id.text_rows_ll)).getChildAt(g) instanceof LinearLayout) {
                 LinearLayout lpr = (LinearLayout)((LinearLayout) findViewById(R.id.text_rows_ll)).getChildAt(g);
                 for(int h=0; h<lpr.getChildCount(); h++){
                     if(lpr.getChildAt(h) instanceof ValueCheckBox && ((ValueCheckBox) lpr.getChildAt(h)).isChecked()){
                         long sid = ((ValueCheckBox) lpr.getChildAt(h)).value;
                         double sp = 0.0;
                         // A checked service with no entry in selectedServices adds no duration
                         // and is priced 0.0 here.
                         for(Object o : selectedServices){
                             SelectedService s = (SelectedService) o;
                             if(s.id==sid) {
                                 summaryDuration+=s.duration;
                                 sp = s.price;
                                 break;
                             }
                         }
                         if (!ssi.isEmpty()) { ssi += ","; }
                         // Each checked service adds "id:1:price", comma-separated; for example
                         // checked ids 3 and 7 priced 20.5 and 10.0 give "3:1:20.5,7:1:10.0".
                         ssi += sid+":1:"+String.valueOf(sp);
                     }
                 }
             }
        }
        if (!ssi.isEmpty()) {
            final ArrayList servicesList = ReservationUtil.buildServiceItems(
                    self, ssi, dbHelper);
            for (Object o : servicesList) {
                KeyValuePair item = (KeyValuePair) o;
                // Of the built items, only the value of the item with this key becomes the price
                // text; if several match, the last one wins.
                if (item.key.equals("S00R00U00N")) {
                    ss = item.value;
                }
            }
        }
        ((TextView) findViewById(R.id.sum_time_tv)).setText(ReservationUtil.formatDuration(self, summaryDuration));
        ((TextView) findViewById(R.id.sum_price_tv)).setText(ss.substring(ss.indexOf("/")+1));

    }

    /**
     * Clears both row containers and rebuilds one row per service, sorted by name regardless of
     * case, then refreshes the summary.
     */
    public final void loadServiceRows(){
        LinearLayout.LayoutParams lp3d = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT
        );
        lp3d.setMargins(0,0,0,0);
        lp3d.gravity = Gravity.CENTER_VERTICAL;

        LinearLayout.LayoutParams lparamsy = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT
        );
        lparamsy.setMargins(
                self.getResources().getDimensionPixelSize(R.dimen.dialog_btn_padding), //left
                2* self.getResources().getDimensionPixelSize(R.dimen.dialog_btn_margin), //top
                self.getResources().getDimensionPixelSize(R.dimen.dialog_btn_padding), //right
                2* self.getResources().getDimensionPixelSize(R.dimen.dialog_btn_margin) //bottom
        );
        lparamsy.gravity = Gravity.CENTER_VERTICAL;

        LinearLayout.LayoutParams qparams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT
        );
        qparams.gravity = Gravity.CENTER_VERTICAL;
        qparams.setMargins((int)(1.3f*getResources().getDimensionPixelSize(R.dimen.dialog_layout_padding)),0,
                (int)(1.3f*getResources().getDimensionPixelSize(R.dimen.dialog_layout_padding)),0);

        // Width of 1 pixel, used only for the narrow extra checkbox at the end of each row.
        LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams(
                1, LinearLayout.LayoutParams.WRAP_CONTENT
        );
        lparams.setMargins(0,0,0,0);
        lparams.gravity = Gravity.CENTER_VERTICAL;

        ((LinearLayout) findViewById(R.id.qty_rows_ll)).removeAllViews();
        ((LinearLayout) findViewById(R.id.text_rows_ll)).removeAllViews();

        final int cb_cstm = AppDataUtils.getThemeResourceId(self, R.attr.cb_custom);
        CheckBox cb;

        ContentValues cValues;
        TextView tv;
        EditText edTV;

        // Reads every service, enabled or not; disabled ones are still shown, but greyed out and
        // not selectable.
        Cursor c = dbHelper.getWritableDatabase().query(
                getResources().getString(R.string.db_tbl_service),
                new String[] {
                        getResources().getString(R.string.tc_id),
                        getResources().getString(R.string.tc_srvc_name),
                        getResources().getString(R.string.tc_srvc_is_default),
                        getResources().getString(R.string.tc_srvc_enabled),
                        getResources().getString(R.string.tc_srvc_price),
                        getResources().getString(R.string.tc_srvc_def_dur_mins)
                },
                null, null, null, null,
                getResources().getString(R.string.tc_srvc_name)+" COLLATE NOCASE", null);
        int tri = 0;
        ArrayList<PendingUpdate> pcvs = new ArrayList<>();
        // Copies each row into a PendingUpdate first, so the cursor is closed before any views are
        // built.
        if (c != null) {
            if (c.moveToFirst()) {
                do {
                    Long id = c.getLong(
                            c.getColumnIndex(getResources().getString(R.string.tc_id)));

                    cValues = new ContentValues();
                    cValues.put(
                            getResources().getString(R.string.tc_srvc_name),
                            c.getString(c.getColumnIndex(getResources().getString(R.string.tc_srvc_name)))
                    );
                    cValues.put(
                            getResources().getString(R.string.tc_srvc_is_default),
                            c.getInt(c.getColumnIndex(getResources().getString(R.string.tc_srvc_is_default)))
                    );
                    cValues.put(
                            getResources().getString(R.string.tc_srvc_enabled),
                            c.getInt(c.getColumnIndex(getResources().getString(R.string.tc_srvc_enabled)))
                    );
                    cValues.put(
                            getResources().getString(R.string.tc_srvc_price),
                            c.getDouble(c.getColumnIndex(getResources().getString(R.string.tc_srvc_price)))
                    );
                    cValues.put(
                            getResources().getString(R.string.tc_srvc_def_dur_mins),
                            c.getInt(c.getColumnIndex(getResources().getString(R.string.tc_srvc_def_dur_mins)))
                    );

                    pcvs.add(tri, new PendingUpdate(new Long(id), cValues));
                    tri++;
                } while (c.moveToNext());
            }
        }
        if (c != null) {
            c.close();
        }

        for( PendingUpdate pcv : pcvs ) {
            long sid = pcv.id;
            final ContentValues cv = pcv.values;
            final ValueCheckBox vcb = new ValueCheckBox(self);
            vcb.value = sid;
            vcb.setButtonDrawable(cb_cstm);
            vcb.setPadding(0,0,0,0);
            // Checks the box when the service is in the current selection; this happens before the
            // change listener is attached, so the initial state does not trigger
            // ServiceCheckListener.
            for(Object o : selectedServices) if(((SelectedService) o).id==sid) {
                vcb.setChecked(true); break;
            }
            // A disabled service is forced unchecked and cannot be toggled, even if the incoming
            // selection contained it.
            if (cv.getAsInteger(self.getString(R.string.tc_srvc_enabled)) == 0) {
                vcb.setChecked(false);
                vcb.setEnabled(false);
            }
            vcb.setOnCheckedChangeListener( new ServiceCheckListener(self, vcb) );

            int summaryDuration = 0;
            String durStr = "";
            cb = new CheckBox(self);
            cb.setButtonDrawable(cb_cstm);
            cb.setMaxWidth(1);
            cb.setPadding(0,0,0,0);

            tv = new TextView(self);
            tv.setTextAppearance(R.style.textInput_style);
            tv.setTextColor(AppDataUtils.getThemeColor(self, R.attr.textWhiteColor));
            if(cv.getAsInteger(self.getString(R.string.tc_srvc_enabled)) == 0)
                tv.setTextColor(AppDataUtils.getThemeColor(self, R.attr.textGrayColor));
            tv.setSingleLine();
            tv.setText(cv.getAsString(self.getString(R.string.tc_srvc_name)));

            // The table's default duration overwrites the duration in the matching
            // selectedServices entry, so the summary always uses the stored default.
            summaryDuration = cv.getAsInteger(self.getString(R.string.tc_srvc_def_dur_mins));
            for( int g=0; g<selectedServices.size(); g++ ){
                if (((SelectedService) selectedServices.get(g)).id == sid) {
                    ((SelectedService) selectedServices.get(g)).duration = summaryDuration;
                    break;
                }
            }
            // Builds the hours part only for 60 minutes or more and the minutes part only for a
            // nonzero remainder; for example 90 gives a 1-hour and a 30-minute part, 45 gives
            // minutes only, and 0 gives an empty string.
            if(summaryDuration / 60 > 0) durStr = (summaryDuration / 60) + self.getString(R.string.text_unit_hours);
            if(summaryDuration % 60 > 0) {
                if (!durStr.isEmpty()) durStr = durStr.concat(" ");
                durStr = StringUtils.builder(
                        durStr + " " + (summaryDuration % 60), " "
                ).append(self.getString(R.string.text_unit_minutes)).toString();
            }

            TextView durTv = new TextView(self);
            durTv.setTextAppearance(R.style.textInput_style);
            durTv.setTextColor(AppDataUtils.getThemeColor(self, R.attr.textColor_r2));
            durTv.setSingleLine();
            durTv.setText("  " + durStr + "  ");

            // A price carried in selectedServices takes precedence; the table price is used when
            // the service is not selected or its entry still holds -1.
            double price = -1.0;
            for( int g=0; g<selectedServices.size(); g++ ){
                if (((SelectedService) selectedServices.get(g)).id == sid) {
                    price = ((SelectedService) selectedServices.get(g)).price;
                    break;
                }
            }
            if(price==-1.0) price = cv.getAsDouble(self.getString(R.string.tc_srvc_price));
            // Fractional prices show two decimals and whole ones none, so 12.5 shows as "12.50"
            // and 12.0 as "12"; String.format uses the default locale.
            String priceStr = price%1!=0?"%.2f":"%.0f";

            edTV = new EditText(self);
            edTV.setBackgroundResource(
                AppDataUtils.getThemeResourceId(self, R.attr.textInputBackground)
            );
            edTV.setTextAppearance(R.style.textInput_style);
            edTV.setTextColor(AppDataUtils.getThemeColor(self, R.attr.textColor_r3));
            edTV.setSingleLine();
            edTV.setText("  " + String.format(priceStr, price));
            // A price that differs from the stored one is shown in blue; if the stored price is
            // null, unboxing throws and the color set earlier stays.
            try {
                if(price != cv.getAsDouble(self.getString(R.string.tc_srvc_price)))
                    edTV.setTextColor(AppDataUtils.getThemeColor(self, R.attr.textBlueColor)); else
                    edTV.setTextColor(AppDataUtils.getThemeColor(self, R.attr.textColor_r3));
            } catch ( Exception ex ) {}
            edTV.setMinEms(3);
            edTV.setGravity(Gravity.CENTER);
            edTV.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            edTV.addTextChangedListener(
                    new PriceTextWatcher(self, pcv, edTV)
            );
            edTV.setOnFocusChangeListener(
                    new FocusChangeListener(edTV, 2)
            );

            TextView tvu = new TextView(self);
            tvu.setTextAppearance(R.style.textInput_style);
            tvu.setTextColor(AppDataUtils.getThemeColor(self, R.attr.textColor_r3));
            tvu.setSingleLine();
            tvu.setText(paymentUnit);

            // rowSrvc is built but never added to the row.
            final DayRowLayout rowSrvc = new DayRowLayout( self );
            rowSrvc.setOrientation(LinearLayout.HORIZONTAL);
            rowSrvc.setLayoutParams( new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT
            ));
            rowSrvc.setPadding(0,0,0,0);

            final DayRowLayout rowPadding = new DayRowLayout( self );
            rowPadding.setOrientation(LinearLayout.HORIZONTAL);
            rowPadding.setLayoutParams( new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT
            ));
            rowPadding.setPadding(self.getResources().getDimensionPixelSize(R.dimen.dialog_btn_padding),
                    0, self.getResources().getDimensionPixelSize(R.dimen.dialog_btn_padding), 0);
            rowPadding.setBackgroundResource(R.drawable.td_row_selector);

            // The name, duration, price field and unit all share the same margins inside the
            // clickable row.
            rowPadding.addView(tv, lparamsy);
            rowPadding.addView(durTv, lparamsy);
            rowPadding.addView(edTV, lparamsy);
            rowPadding.addView(tvu, lparamsy);

            rowPadding.addView(cb, lparams);

            final LinearLayout rspace = new LinearLayout(self);
            rspace.setOrientation(LinearLayout.HORIZONTAL);
            rspace.setLayoutParams( new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT
            ));

            // The checkbox must stay a direct child of rspace, and rspace a direct child of
            // text_rows_ll, for updateSummary and buildSelectionString to find it.
            rspace.addView(vcb, qparams);
            rspace.addView(rowPadding, lp3d);

            ((LinearLayout) findViewById(R.id.text_rows_ll)).addView(rspace, lp3d);
            rowPadding.setOnClickListener(
                    new DispatchClickListener(07, this, pcv)
            );
        }
        // Runs once after all rows exist, so the summary matches the rebuilt checkbox states.
        updateSummary();
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The status bar color is applied again after a configuration change.
        AppDataUtils.applyStatusBarColor(self,R.id.act_layout);
    }

    @Override
    public final void onStart() {
        super.onStart();
        // Rows are rebuilt every time the activity becomes visible, which picks up any changes
        // made to the service table in the meantime.
        loadServiceRows();
    }

    @Override
    public final void onResume() {
        super.onResume();
    }

    @Override
    public final void onPause() {
        super.onPause();
    }

    /**
     * Builds the same "id:1:price" comma-separated string as updateSummary, but a checked service
     * missing from selectedServices is written with -1.0 instead of 0.0; for example
     * "3:1:20.5,7:1:-1.0". When that string is parsed again in onCreate, such a -1 entry gets its
     * price from the table.
     */
    public final String buildSelectionString(){
        String selected = "";
        for(int i=0;i < ((LinearLayout) findViewById(R.id.text_rows_ll)).getChildCount();i++) {
            if(((LinearLayout) findViewById(R.id.text_rows_ll)).getChildAt(i) instanceof LinearLayout) {
                LinearLayout lpr = (LinearLayout) ((LinearLayout) findViewById(R.id.text_rows_ll)).getChildAt(i);
                for(int q=0; q<lpr.getChildCount(); q++){
                    if(lpr.getChildAt(q) instanceof ValueCheckBox && ((ValueCheckBox) lpr.getChildAt(q)).isChecked()){
                        long sid = ((ValueCheckBox) lpr.getChildAt(q)).value;
                        double sp = -1.0;
                        for(Object o : selectedServices) { SelectedService s = (SelectedService) o; if(s.id==sid) { sp = s.price; break; } }
                        if (!selected.isEmpty()) { selected += ","; }
                        selected += sid + ":1:" + sp;
                    }
                }
            }
        }
        return selected;
    }
}
