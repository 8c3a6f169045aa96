/*
 * Reacts to messages from the vehicle screen's dialogs, with the mode fixed at construction.
 * MODE_DELETE_VEHICLE handles the delete confirmation: an OK answer removes the vehicle row and
 * closes the activity. Every other mode treats msg.arg1 as an owner menu id. Those ids edit or
 * change the owner, contact them by e-mail, SMS, call or WhatsApp, or ask before deleting. Contact
 * actions load the owner with AppDataUtils.loadUser and stop when it returns null.
 */
package app.vehicles;

import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Message;

import gmin.app.reservations.ts.free.CreateUserActivity;
import gmin.app.reservations.ts.free.CustomersActivity;
import gmin.app.reservations.ts.free.R;
import gmin.app.reservations.ts.free.vehicles.ActVehicle;

import app.reservations.ui.ConfigStore;

import app.reservations.ui.ActionCallback;
import app.reservations.ui.AppDataUtils;
import app.reservations.ui.PhoneActions;
import app.reservations.ui.ReservationUtil;

public final class VehicleMessageHandler implements Handler.Callback {
	
	/**
	 * The only named mode; every other value falls into the owner menu branch.
	 */
	public static final int MODE_DELETE_VEHICLE     = 0;

	public final int mode;
	public final ActVehicle activity;

	public VehicleMessageHandler(ActVehicle context, int i) {
		mode = i;
		this.activity = context;
	}

	@Override
	public final boolean handleMessage(Message msg) {
		// The default label comes first in the source, but mode 0 still jumps to its own case.
		switch( mode ) {
		default:
			ActVehicle context = this.activity.self;
			switch (msg.arg1) {
			case R.id.menu_edit:
				long custIdLong = activity.ownerId;
				// Opens the owner's editor under request 10100.
				Intent i = new Intent(activity.getApplicationContext(), CreateUserActivity.class);
				i.putExtra("user_db_id", custIdLong);
				activity.startActivityForResult(i, 10100);
				break;
			case R.id.menu_change:
				Intent mCusIntent = new Intent(activity.getApplicationContext(), CustomersActivity.class);
				mCusIntent.putExtra("ppm", new Boolean(true));
				// Uses the same picker intent and request 10101 as the owner button when no owner
				// is set.
				activity.startActivityForResult(mCusIntent, 10101);
				break;
			case R.id.menu_send_email:
				ContentValues check1 = AppDataUtils.loadUser(activity.ownerId, activity.self, activity.dbHelper);
				if( check1 == null ) break;
				String tel1 = check1.getAsString(activity.getString(R.string.tc_user_tel_no)).trim();
				String messageDirectText = ConfigStore.getValue(context, context.getString(R.string.appCfg_msgSimpleTemplate));
				// Placeholders in the template are replaced with the formatted first name, the
				// name and the configured signature.
				messageDirectText = messageDirectText.replace(context.getString(R.string.smsPattern_fname), AppDataUtils.formatUserName(0, activity.ownerId, context, activity.dbHelper));
				messageDirectText = messageDirectText.replace(context.getString(R.string.smsPattern_name), AppDataUtils.formatUserName(1, activity.ownerId, context, activity.dbHelper));
				messageDirectText = messageDirectText.replace(context.getString(R.string.smsPattern_signature),
						ConfigStore.getValue(context, context.getString(R.string.app_cfg_param_sms_sign)));
				String email = check1.getAsString(context.getString(R.string.tc_user_email)).trim();
				// An address shorter than 4 characters after trim opens no chooser, e.g. "a@b".
				if( email.length() < 4 ) {
					break;
				}

				Intent emailIntent = new Intent(Intent.ACTION_SEND);
				emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{email});
				emailIntent.putExtra(Intent.EXTRA_SUBJECT, " ... ?");
				emailIntent.putExtra(Intent.EXTRA_TEXT, messageDirectText);
				// The message/rfc822 type limits the chooser to apps that accept that MIME type.
				emailIntent.setType("message/rfc822");
				activity.startActivity(Intent.createChooser(emailIntent, activity.getResources().getString(R.string.text_email)));
				break;
			case R.id.menu_send_sms:
				ContentValues check2 = AppDataUtils.loadUser(activity.ownerId, activity.self, activity.dbHelper);
				if( check2 == null ) break;
				String tel2 = check2.getAsString(activity.getString(R.string.tc_user_tel_no)).trim();
				String messageText = ConfigStore.getValue(context, context.getString(R.string.appCfg_msgSimpleTemplate));
				messageText = messageText.replace(context.getString(R.string.smsPattern_fname), AppDataUtils.formatUserName(0, activity.ownerId, context, activity.dbHelper));
				messageText = messageText.replace(context.getString(R.string.smsPattern_name), AppDataUtils.formatUserName(1, activity.ownerId, context, activity.dbHelper));
				messageText = messageText.replace(context.getString(R.string.smsPattern_signature),
						ConfigStore.getValue(context, context.getString(R.string.app_cfg_param_sms_sign)));
				// A number shorter than 4 characters after trim sends nothing, though the text was
				// already built.
				if( tel2.length() < 4 ) {
					break;
				}

				PhoneActions.sendSms(context, tel2, messageText);
				break;
			case R.id.menu_call:
				long focuCusId = activity.ownerId;
				ContentValues check3 = AppDataUtils.loadUser(focuCusId, activity.self, activity.dbHelper);
				if( check3 == null ) break;
				String tel3 = check3.getAsString(activity.getString(R.string.tc_user_tel_no)).trim();
				// the message text is prepared for every contact action, also for a call
				String callText = ConfigStore.getValue(context, context.getString(R.string.appCfg_msgSimpleTemplate));
				callText = callText.replace(context.getString(R.string.smsPattern_fname), AppDataUtils.formatUserName(0, activity.ownerId, context, activity.dbHelper));
				callText = callText.replace(context.getString(R.string.smsPattern_name), AppDataUtils.formatUserName(1, activity.ownerId, context, activity.dbHelper));
				callText.replace(context.getString(R.string.smsPattern_signature),
						ConfigStore.getValue(context, context.getString(R.string.app_cfg_param_sms_sign)));
				// A trimmed number shorter than 4 characters places no call.
				if( tel3.length() < 4 ) {
					break;
				}
				PhoneActions.callNumber(context, tel3);
				break;
			case R.id.menu_whatsapp:
				long focuCusId2 = activity.ownerId;
				ContentValues check4 = AppDataUtils.loadUser(focuCusId2, activity.self, activity.dbHelper);
				if( check4 == null ) break;
				String tel4 = check4.getAsString(activity.getString(R.string.tc_user_tel_no)).trim();
				String custName = "" + check4.getAsString(activity.getString(R.string.tc_user_surname));
				// The given name is appended after a space only when the surname text is not
				// empty.
				if( !custName.isEmpty() ) {
					custName = custName + " " + check4.getAsString(activity.getString(R.string.tc_user_name));
				}
				ReservationUtil.showWhatsAppDialog(context, tel4, custName);
				break;
			case R.id.menu_delete:
				// The confirmation answer comes back through ActionCallback, wrapping this
				// handler.
				ReservationUtil.showConfirmDeleteDialog( activity.findViewById(R.id.owner_btn),
						activity.getString(R.string.text_delete) + "?",
						"",
						new ActionCallback(17, this),
						false );
				break;
			}
			
			break;
		case MODE_DELETE_VEHICLE:
			boolean proceed = false;
			// Only the OK button proceeds; any other button leaves the database untouched and
			// returns false.
			if( msg.arg1 == R.id.ok_btn ) {
				proceed = true;
			}

			if( proceed ) {
				String[] wArgs = new String[1];
				wArgs[0] = activity.vehicleId+"";
				SQLiteDatabase database = activity.dbHelper.getWritableDatabase();
				// Deletes the row whose _id equals vehicleId as text, then closes the screen.
				database.delete(activity.getString(R.string.tbl_vehicle), "_id = ?", wArgs);
				activity.finish();
			}
			return proceed;
		}
		// The owner menu branch returns false after every action.
		return false;
	}
}
