/*
 * Turns a click into one of six actions on the shared ActWebCal, chosen by the action code fixed
 * at construction. Codes 0 to 4 each have their own branch, and any other code falls through to
 * the default list dialog. Dialog branches hand their outcome to an ActionCallback built around
 * this listener, so answers come back through that callback and not through onClick.
 */
package app.solmemex.events;

import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import gmin.app.reservations.ts.free.R;
import gmin.app.reservations.ts.free.webcal.ActWebCal;
import gmin.app.reservations.ts.free.webcal.ActWebCalUsageInfo;

import app.reservations.ui.ActionCallback;
import app.reservations.ui.AppDataUtils;
import app.reservations.ui.ReservationUtil;
import app.reservations.ui.ConfigStore;
import app.reservations.ui.AppDialog;

public final class SolmeMexClickListener implements View.OnClickListener{

	public final ActWebCal cal;
	/**
	 * Selects the branch in onClick: 0 usage info, 1 password change, 2 update, 3 open view, 4
	 * delete confirmation, anything else the list dialog.
	 */
	public final int action;
	
	public SolmeMexClickListener(ActWebCal solmeMex,int actionCode){
		cal =solmeMex;
		action=actionCode;
	}
	@Override
	public void onClick(View v) {
		final ActWebCal cal =this.cal;
		switch(action){
			case 0:{
				Intent i = new Intent(cal.activity,ActWebCalUsageInfo.class);
				i.putExtra("sdr", ConfigStore.getValue(cal.activity, cal.getString(R.string.appCfg_solmeMex_subDir)));
				// The result returns to cal's onActivityResult with request code 21043, which cal
				// must match there.
				cal.startActivityForResult(i, 21043);
			}
			break;
			case 1:{
				// Both dialog buttons share this callback, tagged 18.
				final ActionCallback cbk = new ActionCallback(18, this);
				AppDialog d = new AppDialog(cal.activity,R.style.custom_dialog_style);
				d.setContentView(R.layout.dlg_chgpass);
				d.setTitle(cal.getString(R.string.text_PasswordChangeE));
				AppDataUtils.applyDialogTitleStyle(d);
				d.setCancelable(true);
				Window w = d.getWindow(); 
				WindowManager.LayoutParams l = w.getAttributes();
			    l.gravity = Gravity.CENTER; 
			    // Clears the blur flag so the screen behind the dialog stays sharp; gravity and
			    // flags take effect only through setAttributes.
			    l.flags &= ~WindowManager.LayoutParams.FLAG_BLUR_BEHIND;
			    w.setAttributes(l);
			    d.show();
			    // The OK and cancel listeners differ only in their last argument, 0 for OK and 1
			    // for cancel.
			    d.findViewById(R.id.ok_btn).setOnClickListener(new DialogButtonListener(d,cbk, 0));
			    d.findViewById(R.id.cancel_btn).setOnClickListener(new DialogButtonListener(d,cbk, 1));
			}
			break;
			case 2:{
				cal.startSolmeMexUpdate();
			}
			break;
			case 3:{
				v.getId();
				cal.openSolmeMexView();
			}break;
			case 4:{
				final int did = 19;
				final String eventName = "?";
				final ActionCallback cbk = new ActionCallback(did, this);
				final boolean cfDel = false;
				String pt = "";
				// The delete confirmation gets a fixed name "?", empty text and cfDel false; its
				// answer arrives through the callback tagged 19.
				ReservationUtil.showConfirmDeleteDialog(v, eventName,pt,cbk,cfDel);
			}
			break;
			default: {
				final ActionCallback ACBK = new ActionCallback(20, this);
				String sJ=cal.activity.getString(R.string.text_EventLabelC);
				final int selFromIdx =8;
				// The list dialog is titled with the event label string and gets 8 as selFromIdx;
				// the choice returns through the callback tagged 20.
				AppDataUtils.showListDialog(cal.activity, v, sJ, selFromIdx, ACBK);
			}
			break;
		}
	}

}
