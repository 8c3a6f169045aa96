/*
 * Static helpers that pass a phone number to the system dialer or messaging app through intents,
 * after checking the number and the device. Neither helper places a call or sends a message
 * itself: ACTION_DIAL and ACTION_SENDTO only open the matching app with the number filled in. If
 * any check fails, nothing happens.
 */
package app.reservations.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.telephony.PhoneNumberUtils;
import android.telephony.TelephonyManager;

import app.reservations.ui.BaseActivity;

/**
 * Helpers for dialing numbers and sending SMS.
 */
public abstract class PhoneActions extends BroadcastReceiver {

	public static void callNumber(BaseActivity activity,
			String phNo) {
		// A number passes when it is not blank and its caller-ID min-match form is not null and
		// has at least 3 characters; the device must also be voice capable.
		if ((phNo.toString().trim().length() != 0) && (PhoneNumberUtils.toCallerIDMinMatch(phNo) != null) && 
				(PhoneNumberUtils.toCallerIDMinMatch(phNo).toString().trim().length() >= 3 ) && (isVoiceCapable(activity.getApplicationContext()))) {
			Intent callIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:".concat(phNo)));
			// The dial intent is started only when some activity resolves it.
			if (callIntent.resolveActivity(activity.getPackageManager()) != null) {
				activity.startActivity(callIntent);
			}
		}
	}

	/**
	 * Returns false when the telephony service is not available.
	 */
	public static boolean isVoiceCapable(Context context) {
    	TelephonyManager teleMgr = (TelephonyManager) context.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
    	if (teleMgr == null) {
    		return false;
    	}
    	return teleMgr.isVoiceCapable();
    }

	public static boolean isSmsCapable(Context context) {
    	TelephonyManager teleMgr = (TelephonyManager) context.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
    	if (teleMgr == null) {
    		return false;
    	}
    	return	teleMgr.isSmsCapable();
    }

	public static void sendSms(BaseActivity activity,
			String phNo, String msg) {
		// Uses the same number checks as callNumber, but requires SMS capability instead of voice.
		if ((phNo.toString().trim().length() != 0) && (PhoneNumberUtils.toCallerIDMinMatch(phNo) != null) && 
				(PhoneNumberUtils.toCallerIDMinMatch(phNo).toString().trim().length() >= 3) &&
				(isSmsCapable(activity.getApplicationContext()))) {
			Uri uri = Uri.parse("smsto:".concat(phNo));
			Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
			// The message body goes under both sms_body and EXTRA_TEXT, so apps that read either
			// key get it.
			intent.putExtra("sms_body", msg);
			intent.putExtra(android.content.Intent.EXTRA_TEXT, msg);
			activity.startActivity(intent);
		}
	}
	
}
