/*
 * Edits one vehicle record, or creates a new one when the launching intent has no id extra.
 * onCreate reads the owner and vehicle ids, builds the form, gives each button a
 * VehicleClickListener with its own code, and fills the fields from the stored record when
 * editing. Owner and date choices come back through onActivityResult and are stored in ownerId,
 * techInspTs and oilChangeTs. saveVehicle later reads those fields together with the text inputs,
 * validates them, then inserts or updates the row and finishes with RESULT_OK.
 */
package gmin.app.reservations.ts.free.vehicles;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import app.reservations.ui.BaseActivity;

import app.reservations.ui.ConfigStore;

import java.util.Calendar;

import app.main.MainHelper;

import app.reservations.ui.ActivityUtils;
import app.reservations.ui.AppDataUtils;
import app.reservations.ui.DatabaseHelper;
import app.reservations.ui.ReservationUtil;

import gmin.app.reservations.ts.free.R;

import app.vehicles.VehicleClickListener;
import app.vehicles.VehicleMessageHandler;

/**
 * This activity creates and edits a vehicle record.
 */
public class ActVehicle extends BaseActivity {

	// activity self reference
	public final ActVehicle self    = this;
	public final VehicleMessageHandler typeListener = new VehicleMessageHandler(this, 1);
	// db helper
	public DatabaseHelper dbHelper;
	// owner id
	public long ownerId = -1;
	/**
	 * -1 means a new vehicle; saveVehicle replaces it with the id of the inserted row.
	 */
	public long vehicleId = -1;
	/**
	 * Epoch milliseconds, 0 while unset. The value comes from the stored record or a picked date,
	 * and saveVehicle writes it as is.
	 */
	public long techInspTs = 0;
	public long oilChangeTs = 0;

	/**
	 * Stored only when a vehicle is inserted. The default 0 shows the car icon; a loaded value of
	 * 1 shows the motorbike icon.
	 */
	public int vehicleType = 0;

	public AdView adView;

//region > (Static method) ----------------------------------------------------
	//
	// Validate, collect and save data to database.
	//
	public static void saveVehicle(final ActVehicle act){
		// The same activity reference is used for message dialogs and resource lookups.
		final ActVehicle self    = act.self;

		// compose vehicle  record
		final ContentValues vals = new ContentValues();


		// The owner id is written on every save and is -1 if no owner was given or picked.
		vals.put(act.getString(R.string.tc_veh_owner_id), act.ownerId);

		// The type is written only on insert, so an update never changes the stored type.
		if(act.vehicleId == -1 ) {
			vals.put(act.getString(R.string.tc_veh_type),           act.vehicleType);
		}

		// The registration number is required. Blank or all-space input shows a message and
		// returns before anything is written, and the activity stays open.
		String regNo = ((EditText) act.findViewById(R.id.reg_no_et)).getText().toString().trim();
		// validate required field and in case of error show error message
		if (regNo == null || regNo.isEmpty()) {
			AppDataUtils.showMessageDialog(self, act.getString(R.string.text_carRegistrNoMustBeSet));
			return;
		} else {
			regNo = regNo.trim();
		}

		vals.put(act.getString(R.string.tc_veh_registration_no), regNo);

		String makeModel = ((EditText) act.findViewById(R.id.make_model_et)).getText().toString();
		// optional field, defaults to empty text
		if (makeModel == null || makeModel.isEmpty()) {
			makeModel = "";
		}

		vals.put(act.getString(R.string.tc_veh_brand_type), makeModel);

		String prodYear = ((EditText) act.findViewById(R.id.prod_year_et)).getText().toString();
		// optional field, defaults to 0; show error message on invalid number
		if (prodYear == null || prodYear.isEmpty()) { prodYear = "0"; }
        // Empty input becomes 0. Non-numeric input such as 12a makes parseInt throw, which shows
        // the production year message and cancels the whole save.
        int prodYearInt = 0;
        try{
            prodYearInt = Integer.parseInt(prodYear );

        } catch (final Exception xe){
            AppDataUtils.showMessageDialog(self, act.getString(R.string.text_incorrectProductionYearValue));
            return;
        }

		vals.put(act.getString(R.string.tc_veh_prod_year), prodYearInt);

		String mileage = ((EditText) act.findViewById(R.id.mileage_et)).getText().toString();
		// optional field, defaults to 0; show error message on invalid number
		if (mileage == null || mileage.isEmpty()) { mileage = "0"; }
        // Mileage follows the same rule: empty becomes 0, and a value that is not a number or is
        // outside the int range shows the mileage message and cancels the save.
        int mileageInt = 0;
        try{

            mileageInt = Integer.parseInt(mileage );
        } catch (final Exception xe){
            AppDataUtils.showMessageDialog(self, act.getString(R.string.text_incorrectMileageValue));
            return;
        }

		vals.put(act.getString(R.string.tc_veh_mileage), mileageInt);
		// The note is stored exactly as typed, without trimming.
		vals.put(act.getString(R.string.tc_veh_note), ((EditText) act.findViewById(R.id.note_et)).getText().toString());


		// Both timestamps are written on every save, including 0 for dates that were never set.
		vals.put(act.getString(R.string.tc_veh_tech_insp_ts), act.techInspTs);
		vals.put(act.getString(R.string.tc_veh_oil_change_ts), act.oilChangeTs);


		// write to database
		if(act.vehicleId == -1) {
			// Insert path for a new vehicle.
			final SQLiteOpenHelper  sqLiteOpenHelper  = act.dbHelper;
			final SQLiteDatabase db =  sqLiteOpenHelper.getWritableDatabase();
			final String             tableName        =  self.getResources().getString(R.string.tbl_vehicle);

			// insertOrThrow throws SQLException on failure instead of returning -1. The new row id
			// is kept, so a repeated save in the same activity updates that row.
			act.vehicleId = db.insertOrThrow(tableName, null, vals);
		}
		else {
			// Update path for an existing vehicle id.
			ReservationUtil.updateVehicle(act.vehicleId, vals, self, act.dbHelper);
		}

		// return result
		act.setResult(Activity.RESULT_OK );
		// Reached only after a successful write; each validation failure returns earlier without
		// setting a result.
		act.finish();
	}
//endregion

//region > (Android event) ----------------------------------------------------
	@Override
	public final void onCreate(final Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		AppDataUtils.applyAppTheme(this.self );
		// Must run before setContentView, as the framework requires.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.create_vehicle);
		AppDataUtils.applyStatusBarColor(self, R.id.act_layout);

		// setup ads
		if(!ReservationUtil.isLicenseValid(self)) {
			// Ads are loaded only without a valid license; otherwise adView stays null.
			adView = (AdView) findViewById(R.id.adView);
			adView.b(AppDataUtils.buildAdRequest(this.self));
			findViewById(R.id.adView).setVisibility(View.VISIBLE );
		} else {
			findViewById(R.id.adView).setVisibility(View.GONE );
		}

		// init database helper
        this.dbHelper     = new DatabaseHelper(this.self);

        // get owner id from intent extras
		this.ownerId = getIntent().getLongExtra("oid", -1);

		// A missing id extra yields -1, which puts the screen in create mode.
		this.vehicleId = getIntent().getLongExtra("id", -1);


		// A new vehicle gets the type selector, defaulting to the car type, with a listener code
		// of 1. An existing vehicle gets a read-only type icon that is filled later from the
		// stored type.
		if(this.vehicleId == -1){
			findViewById( R.id.vehicle_type_ico ).setVisibility(View.GONE);
			findViewById(R.id.header_vehicle_type_rl).setVisibility(View.VISIBLE);
            this.vehicleType = 0;
            ((ImageView) findViewById(R.id.vehicle_type_btn)).setImageResource(AppDataUtils.getThemeResourceId(this.self, R.attr.ic_car_bw));

            ((ImageView) findViewById(R.id.vehicle_type_btn)).setOnClickListener(new VehicleClickListener(this, 1));

		} else {
			findViewById( R.id.vehicle_type_ico ).setVisibility(View.VISIBLE);
			findViewById(R.id.header_vehicle_type_rl).setVisibility(View.GONE);
		}

		// The owner name is looked up only when an owner id is known; a null name leaves the
		// button text unchanged.
		if(this.ownerId != -1) {
			// get owner name
			final String groupName = AppDataUtils.formatUserName(2, this.ownerId, self,
					this.dbHelper);
			// display owner name
			if(groupName != null) {
				((Button) findViewById(R.id.owner_btn)).setText(groupName);
			}
		}
        // The ok, delete and cancel buttons use listener codes 2, 3 and 4.
        findViewById(R.id.ok_btn).setOnClickListener(new VehicleClickListener(this, 2));

		// Delete is hidden for a vehicle that has not been saved yet.
		if(this.vehicleId == -1) {
			findViewById(R.id.delete_btn).setVisibility(View.GONE);
        } else {
            findViewById(R.id.delete_btn).setOnClickListener(new VehicleClickListener(this, 3));
		}


        findViewById(R.id.cancel_btn).setOnClickListener(new VehicleClickListener(this, 4));


		// load distance unit setting
		{
			// The stored distance unit must parse as an integer: 1 selects miles and any other
			// number selects kilometres. The label is the mileage text with its colons removed,
			// followed by the unit text in parentheses and a colon.
			final String cfg = ConfigStore.getValue(this, getString(R.string.appCfg_distanceUnit));
			boolean isMiles = false;
			if(1 == Integer.parseInt( cfg )) { isMiles = true; }

			if(isMiles){
				((TextView) findViewById(R.id.mileage_label_tv)).setText(getString(R.string.text_MileageC).replace(":","")+"( "+getString(R.string.text_MileageX1000miles)+" ):");
			} else {
				((TextView) findViewById(R.id.mileage_label_tv)).setText(getString(R.string.text_MileageC).replace(":","")+"( "+getString(R.string.text_MileageX1000km)+" ):");
			}
		}

		// The owner can be chosen only when no owner id came with the intent; a fixed owner
		// disables the button.
		if(this.ownerId < 0 ) {
            findViewById(R.id.owner_btn).setOnClickListener(new VehicleClickListener(this, 5));
		} else {
            findViewById(R.id.owner_btn).setEnabled( false );
		}


        // The technical inspection and oil change date buttons use listener codes 6 and 7.
        findViewById(R.id.tech_insp_date_btn).setOnClickListener(new VehicleClickListener(this, 6));

        findViewById(R.id.oil_change_date_btn).setOnClickListener(new VehicleClickListener(this, 7));

		// The timeline button gets a listener only for an existing vehicle.
		if(this.vehicleId != -1) {
            findViewById(R.id.timeline_btn).setOnClickListener(new VehicleClickListener(this, 8));
		}

		// load data
		if(this.vehicleId != -1) {
			// The stored values are read once here; a null or empty result leaves the form blank.
			final ContentValues vals = ReservationUtil.getVehicleValues(this.vehicleId, self, dbHelper);

			if(vals != null && vals.size() != 0) {

                // Type 0 shows the car icon and type 1 the motorbike icon; any other value leaves
                // the icon as it is.
                if(vals.getAsInteger(getString(R.string.tc_veh_type)) == 0){
                    ((ImageView) findViewById(R.id.vehicle_type_ico)).setImageResource(AppDataUtils.getThemeResourceId(this.self, R.attr.ic_car_bw));
                } else if(vals.getAsInteger(getString(R.string.tc_veh_type)) == 1){
                    ((ImageView) findViewById(R.id.vehicle_type_ico)).setImageResource(AppDataUtils.getThemeResourceId(this.self, R.attr.ic_motorbike_bw));
                }

				((EditText) findViewById(R.id.reg_no_et)).setText(
						vals.getAsString(getString(R.string.tc_veh_registration_no)));
				((EditText) findViewById(R.id.make_model_et)).setText(
						vals.getAsString(getString(R.string.tc_veh_brand_type)));

				// A stored 0 leaves the field empty, and saveVehicle turns empty input back into
				// 0, so the value survives a save unchanged.
				if(vals.getAsInteger(getString(R.string.tc_veh_prod_year)) > 0 ) {
					((EditText) findViewById(R.id.prod_year_et)).setText(
							"" + vals.getAsInteger(getString(R.string.tc_veh_prod_year)));
				}
				if(vals.getAsInteger(getString(R.string.tc_veh_mileage)) > 0 ) {
					((EditText) findViewById(R.id.mileage_et)).setText(
							"" + vals.getAsInteger(getString(R.string.tc_veh_mileage)));
				}

				// One Calendar is reused to format both dates.
				final Calendar date = Calendar.getInstance();
                date.set(Calendar.MILLISECOND, 0);

				// Copying the stored timestamps into the fields keeps the existing dates when the
				// user saves without picking new ones.
				if(vals.getAsLong(getString(R.string.tc_veh_tech_insp_ts))>0){
					techInspTs = vals.getAsLong(getString(R.string.tc_veh_tech_insp_ts));

					date.setTimeInMillis(this.techInspTs);
					((Button) findViewById(R.id.tech_insp_date_btn)).setText(
							ReservationUtil.formatDate(date));
				}
				if(vals.getAsLong(getString(R.string.tc_veh_oil_change_ts))>0){
					oilChangeTs = vals.getAsLong(getString(R.string.tc_veh_oil_change_ts));

					date.setTimeInMillis(this.oilChangeTs);
					((Button) findViewById(R.id.oil_change_date_btn)).setText(
							ReservationUtil.formatDate(date));
				}
				((EditText) findViewById(R.id.note_et)).setText(
						vals.getAsString(getString(R.string.tc_veh_note)));


			}
		}


        // The files button uses listener code 0.
        findViewById(R.id.ci_files_btn).setOnClickListener(new VehicleClickListener(this, 0));

        final ActivityUtils au = new ActivityUtils();
        au.init(self);
	}

	@Override
	public final void onResume() {
		super.onResume();
		// Called on every resume with code 107 and the current vehicle id, which is -1 for a
		// vehicle not yet saved.
		new MainHelper()
				.showWellaVia(107, this.vehicleId, self, this.dbHelper );

		// Guarded because adView exists only in the unlicensed case.
		if(adView != null) { adView.d(); }
	}

	@Override
	public final void onActivityResult(final int requestCode, final int resultCode, final Intent data){
		Calendar date;

		super.onActivityResult(requestCode, resultCode, data);

		if(Activity.RESULT_OK == resultCode){
			// Owner picker result: a missing intent or a pid of -1 leaves the current owner
			// unchanged.
			if(requestCode == 10101){
				if(data == null){ return; }
				if(data.getLongExtra("pid", -1) == -1){ return; }


				this.ownerId = data.getLongExtra("pid", -1);

				// get owner name
				final String groupName = AppDataUtils.formatUserName(2, this.ownerId, self,
						this.dbHelper);
				// display owner name
				if(groupName != null) {
					((Button) findViewById(R.id.owner_btn)).setText(groupName);
				}

			}

			if(requestCode == 13926){
				// The result is ignored if y, m or d is missing, or if the year falls outside 1971
				// to 2100.
				if(data.getIntExtra("y", -1) == -1 ||
						data.getIntExtra("m", -1) == -1 ||
						data.getIntExtra("d", -1) == -1 ||
						data.getIntExtra("y", -1) < 1971 ||
						data.getIntExtra("y", -1) > 2100
					){ return; }

				// The time is fixed at noon with zero minutes, seconds and milliseconds, so the
				// stored value depends only on the picked day.
				date = Calendar.getInstance();
				date.set(Calendar.MILLISECOND, 0);
				date.set(Calendar.SECOND, 0);
                date.set(Calendar.MINUTE, 0);
				date.set(Calendar.HOUR_OF_DAY, 12 );

				date.set(Calendar.DAY_OF_MONTH, data.getIntExtra("d", 0));
				// m is passed straight to Calendar.MONTH, which counts from 0, so 0 means January.
				date.set(Calendar.MONTH,        data.getIntExtra("m", 0));
				date.set(Calendar.YEAR,         data.getIntExtra("y", 0));

				// The svi extra picks which field receives the date: the inspection button or the
				// oil change button. Any other value is ignored.
				if(data.getIntExtra("svi", -1) == R.id.tech_insp_date_btn) {
					this.techInspTs = date.getTimeInMillis();

					((Button) findViewById(R.id.tech_insp_date_btn)).setText(
							ReservationUtil.formatDate(date));
				}
				else if(data.getIntExtra("svi", -1) == R.id.oil_change_date_btn) {
					this.oilChangeTs = date.getTimeInMillis();

					((Button) findViewById(R.id.oil_change_date_btn)).setText(
							ReservationUtil.formatDate(date));
				}


			}


		}
	}

    @Override
    public final void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The status bar colour is applied again on each configuration change the activity
        // receives.
        AppDataUtils.applyStatusBarColor(self, R.id.act_layout);
    }

//endregion
}
