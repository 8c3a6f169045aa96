/*
 * Dispatches clicks from the vehicle screen, with the index fixed at construction choosing the
 * action. The index decides whether a click opens another activity, toggles the vehicle type,
 * saves the vehicle, confirms a deletion or builds an owner action dialog. Activities are started
 * for a result on the vehicle activity, whose result handling decides what happens next. The owner
 * dialog shows only the contact actions the owner's stored data and settings allow.
 */
package app.vehicles;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import gmin.app.reservations.ts.free.CustomersActivity;
import gmin.app.reservations.ts.free.DatePickerAct;
import gmin.app.reservations.ts.free.R;
import gmin.app.reservations.ts.free.wellavia.ActWellaVia;
import gmin.app.reservations.ts.free.timeline.ActTimeLine;
import gmin.app.reservations.ts.free.vehicles.ActVehicle;

import app.reservations.ui.ConfigStore;

import java.util.Calendar;

import app.util.MenuPresenter;

import app.reservations.ui.AppDataUtils;
import app.reservations.ui.DatabaseHelper;
import app.reservations.ui.DialogDismissListener;
import app.reservations.ui.ReservationUtil;

import app.reservations.ui.AppDialog;
import ui.listeners.ButtonClickListener;

public final class VehicleClickListener implements View.OnClickListener {

	public final int index;
	public final ActVehicle activity;

	public VehicleClickListener(ActVehicle context, int i) {
		this.index = i;
		this.activity = context;
	}

	@Override
	public final void onClick(View v) {
		// Used only by case 1 to hold the current type.
		int i = 0;
		switch( index ) {
			case 0:
				Intent intent = new Intent(activity.self, ActWellaVia.class);
				intent.putExtra("pid", activity.vehicleId);
				intent.putExtra("pt", 107);
				// Extras pid and pt, plus request code 21031, are what the started activity and
				// the result handler see.
				activity.startActivityForResult(intent, 21031);
				break;
			case 1:
				i = activity.vehicleType;
				ActVehicle context = activity.self;
				// Type 0 becomes 1, and any other value becomes 0; the button icon is set to match
				// the new type.
				if( i == 0 ) {
					activity.vehicleType = 1;
					ImageView imageView = (ImageView) activity.findViewById(R.id.vehicle_type_btn);
					int th = AppDataUtils.getThemeResourceId(context, R.attr.ic_motorbike_bw);
					imageView.setImageResource( th );
				} else {
					activity.vehicleType = 0;
					ImageView imageView = (ImageView) activity.findViewById(R.id.vehicle_type_btn);
					imageView.setImageResource( AppDataUtils.getThemeResourceId(context, R.attr.ic_car_bw) );
				}
				break;
			case 2:
			// Indexes 2 and 4 both save, so two buttons share one action.
			case 4:
				ActVehicle.saveVehicle(activity);
				break;
			case 3:
				// With vehicleId -1 no dialog opens; otherwise the user's answer reaches
				// VehicleMessageHandler in delete mode.
				if( activity.vehicleId != -1 ) {
					ReservationUtil.showConfirmDeleteDialog(v,
							"?",
							"",
							new VehicleMessageHandler(activity, VehicleMessageHandler.MODE_DELETE_VEHICLE),
							false);
				}
				break;
			case 5:
				long ownerId = activity.ownerId;
				// A negative owner id opens the customer list with ppm set, under request 10101.
				// Otherwise an action dialog for the existing owner is built.
				if( ownerId < 0 ) {
					Intent mCusIntent = new Intent(activity.getApplicationContext(), CustomersActivity.class);
					mCusIntent.putExtra("ppm", new Boolean(true));
					activity.startActivityForResult(mCusIntent, 10101);

				} else {
					MenuPresenter presenter = new MenuPresenter();
					ActVehicle self = activity.self;
					DatabaseHelper dbHelper = activity.dbHelper;
					VehicleMessageHandler ownerHandler = activity.typeListener;
					AppDialog dialog = new AppDialog(self, R.style.custom_dialog_style);
					dialog.setContentView(R.layout.car_owner_dlg);
					dialog.setTitle("?");
					AppDataUtils.applyDialogTitleStyle(dialog);
					dialog.setCancelable(true);
					int[] menuIds = {R.id.menu_edit, R.id.menu_change, R.id.menu_send_email, R.id.menu_send_sms,
							R.id.menu_call, R.id.menu_whatsapp, R.id.menu_delete};
					for( int idx = 0; idx < menuIds.length; idx++ ) {
						// Every menu entry shares one presenter, dialog and handler; the handler's
						// default mode branches on these same ids in msg.arg1.
						dialog.findViewById(menuIds[idx]).setOnClickListener(new ButtonClickListener(presenter, dialog, ownerHandler));
					}
					// bit 2: owner has an e-mail address, bit 1: owner has a phone number
					int contactFlags = AppDataUtils.getContactFlags(ownerId, self, dbHelper);
					if( (contactFlags & 2) == 0 ) {
						dialog.findViewById(R.id.menu_send_email_ll).setVisibility(View.GONE);
					}
					// Without a phone flag, or unless the useGsm setting trims to "Y", SMS, call
					// and WhatsApp are hidden; flags 2 therefore keep only e-mail.
					if( (contactFlags & 1) == 0
							|| !ConfigStore.getValue(self, self.getString(R.string.app_cfg_param_useGsm)).trim().equals("Y") ) {
						dialog.findViewById(R.id.menu_send_sms_ll).setVisibility(View.GONE);
						dialog.findViewById(R.id.menu_call_ll).setVisibility(View.GONE);
						dialog.findViewById(R.id.menu_whatsapp_ll).setVisibility(View.GONE);
					}
					// WhatsApp is checked separately, so it disappears when the app is missing
					// even if a phone number exists.
					if( !ReservationUtil.isWhatsAppInstalled(self) ) {
						dialog.findViewById(R.id.menu_whatsapp_ll).setVisibility(View.GONE);
					}
					dialog.findViewById(R.id.dialog_cancel_btn).setOnClickListener(new DialogDismissListener(dialog, 0));
					dialog.show();
				}
				break;
			case 6:
				Calendar c1 = Calendar.getInstance();
				// A timestamp of 0 or less keeps today's date; milliseconds are zeroed either way,
				// and the month passed is Calendar's zero-based value.
				if(activity.techInspTs > 0) {
					c1.setTimeInMillis(activity.techInspTs);
				}
				c1.set(Calendar.MILLISECOND, 0);
				Intent datePickerInt1 = new Intent(activity.getApplicationContext(), DatePickerAct.class);
				datePickerInt1.putExtra("svi", R.id.tech_insp_date_btn);
				datePickerInt1.putExtra("y", c1.get(Calendar.YEAR));
				datePickerInt1.putExtra("m", c1.get(Calendar.MONTH));
				datePickerInt1.putExtra("d", c1.get(Calendar.DAY_OF_MONTH));
				// Both date cases use request 13926 and differ only in the svi view id they send.
				activity.startActivityForResult(datePickerInt1, 13926);
				break;
			case 7:
				Calendar c2 = Calendar.getInstance();
				if(activity.oilChangeTs > 0) {
					c2.setTimeInMillis(activity.oilChangeTs);
				}
				c2.set(Calendar.MILLISECOND, 0);
				Intent datePickerInt2 = new Intent(activity.getApplicationContext(), DatePickerAct.class);
				datePickerInt2.putExtra("svi", R.id.oil_change_date_btn);
				datePickerInt2.putExtra("y", c2.get(Calendar.YEAR));
				datePickerInt2.putExtra("m", c2.get(Calendar.MONTH));
				datePickerInt2.putExtra("d", c2.get(Calendar.DAY_OF_MONTH));
				activity.startActivityForResult(datePickerInt2, 13926);
				break;
			default:
				// Any index above 7 opens the timeline for this vehicle, with the id boxed as a
				// Long extra.
				Intent tlIntent = new Intent(activity.getApplicationContext(), ActTimeLine.class);
				tlIntent.putExtra("pi", new Long(activity.vehicleId) );
				activity.startActivityForResult(tlIntent, 13926);
				break;
		}
	}
}
