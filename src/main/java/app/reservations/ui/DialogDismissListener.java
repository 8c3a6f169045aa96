/*
 * Each action value dismisses the AppDialog the listener was built with; the action number does
 * not change what onClick does.
 */
package app.reservations.ui;

import android.view.View;

import app.reservations.ui.AppDialog;

/**
 * Click listener that dismisses the dialog.
 */
public final class DialogDismissListener implements View.OnClickListener {
	
	public final AppDialog dialog;
	public final int action;
	
	public DialogDismissListener(AppDialog dialog, int action) {
		this.action = action;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		switch (action) {
		case 0:
			dialog.dismiss();
			break;
		case 1:
			dialog.dismiss();
			break;
		case 2:
			dialog.dismiss();
			break;
		default:
			dialog.dismiss();
			break;
		}
	}
}
