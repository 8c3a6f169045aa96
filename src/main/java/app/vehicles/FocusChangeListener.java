/*
 * Handles focus changes for several screens, with the mode given at construction deciding how the
 * target is cast and what happens. Mode 0 and any mode above 2 hide a footer infobar on a list
 * activity. Mode 1 offers a phone-number popup when an empty field gains focus. Mode 2 rewrites a
 * price field on focus loss.
 */
package app.vehicles;

import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import gmin.app.reservations.ts.free.CreateUserActivity;
import gmin.app.reservations.ts.free.R;
import gmin.app.reservations.ts.free.history.ActHistoryLog;
import gmin.app.reservations.ts.free.vehicles.ActVehiclesList;

import app.reservations.ui.AppDataUtils;

public final class FocusChangeListener implements View.OnFocusChangeListener {

	public final int mode;
	/**
	 * The target must match the mode's cast, or onFocusChange throws ClassCastException.
	 */
	public final KeyEvent.Callback target;

	public FocusChangeListener(KeyEvent.Callback target, int i) {
		this.mode = i;
		this.target = target;
	}

	@Override
	public final void onFocusChange(View v, boolean hasFocus) {
		switch (mode) {
			case 0: {
				ActVehiclesList obj = (ActVehiclesList) target;
				obj.hideFooterInfobar(obj.activity);
				break;
			}
			case 1: {
				CreateUserActivity obj = (CreateUserActivity) target;
				// The popup appears only on gaining focus with autoFill set and an empty field.
				// Losing focus, or gaining it while autoFill is false, sets autoFill to true, so
				// the next focus gain on an empty field shows the popup.
				if( hasFocus && obj.autoFill ) {
					String existingTelNo = ((EditText) v).getText().toString();
					if (existingTelNo == null || existingTelNo.isEmpty()) {
						AppDataUtils.hideKeyboard(obj.self, v);
						AppDataUtils.showActionPopup(obj.self, obj.dismissCallback,
								R.layout.phone_number_dlg,
								new int[]{R.id.from_calllog_btn, R.id.enter_number_btn},
								obj.getString(R.string.text_tel_no), obj.vTelNo);
					}
				} else {
					obj.autoFill = true;
				}
				break;
			}
			case 2: {
				if( !hasFocus ) {
					EditText lpgPrice = (EditText) target;
					String oilQtyStr = lpgPrice.getText().toString();
					// Every dot becomes a comma, so "3.49" is stored back as "3,49".
					oilQtyStr = oilQtyStr.replace(".", ",");
					lpgPrice.setText(oilQtyStr);
				}
				break;
			}
			default: {
				ActHistoryLog obj = (ActHistoryLog) target;
				obj.hideFooterInfobar(obj.activity);
				break;
			}
		}
	}

}
