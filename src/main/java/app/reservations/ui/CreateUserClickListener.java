/*
 * Handles the clicks of the user editing screen, with one listener instance per button and the
 * action code fixed at construction choosing what a click does. A click can start another activity
 * (servant editing, note search, vehicles, ActWellaVia), hand an e-mail to a chooser, edit the
 * note field, save the user, or build a contact popup whose buttons PopupItemClickListener serves.
 * All the state it reads comes from the owning CreateUserActivity's fields and views at the moment
 * of the click.
 */
package app.reservations.ui;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;

import app.reservations.ui.ConfigStore;
import gmin.app.reservations.ts.free.CreateUserActivity;
import gmin.app.reservations.ts.free.R;
import gmin.app.reservations.ts.free.SearchTextAct;
import gmin.app.reservations.ts.free.UpdateServantActivity;
import gmin.app.reservations.ts.free.wellavia.ActWellaVia;
import gmin.app.reservations.ts.free.vehicles.ActVehicle;
import app.reservations.ui.PopupBuilder;

import java.text.DateFormat;
import java.util.Date;

public final class CreateUserClickListener
        implements View.OnClickListener {
    /**
     * Selects the switch branch: 8, 9 and 10 all save, and any value outside 0 to 10 opens the
     * group selection dialog.
     */
    public final int action;
    public final CreateUserActivity activity;

    public CreateUserClickListener(final CreateUserActivity activity, final int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(final View view) {
        switch (action) {
            case 0:
                final Intent intent=new Intent(activity.getApplicationContext(), UpdateServantActivity.class);
                intent.putExtra("servant_id", activity.groupId);
                // The request code is the EDIT_SERVANT_ACTIVITY_ID integer resource, and it
                // identifies this launch when the result returns to the activity.
                activity.startActivityForResult(intent, activity.getApplicationContext().getResources().getInteger(R.integer.EDIT_SERVANT_ACTIVITY_ID));
                break;
            case 1:
                final Context ctx = activity.self;
                // A click sends nothing unless the user id is known and the trimmed address has at
                // least two characters.
                if (activity.userDbId != CreateUserActivity.UnkwnM &&
                        (((EditText) activity.findViewById(R.id.email))).getText().toString().trim().length() >= 2) {
                    String[] TO = {((EditText) activity.findViewById(R.id.email)).getText().toString().trim()};
                    // Fill the simple message template with the user's names and the signature
                    String smsText = activity.settings.getValue(ctx.getString(R.string.appCfg_msgSimpleTemplate));
                    // String.replace swaps every occurrence, so a token used twice in the template
                    // is filled twice. formatUserName is called with 0 for the first-name token
                    // and with 1 for the name token.
                    smsText = smsText.replace(ctx.getString(R.string.smsPattern_fname), AppDataUtils.formatUserName(0, activity.userDbId, ctx, activity.dta_access));
                    smsText = smsText.replace(ctx.getString(R.string.smsPattern_name), AppDataUtils.formatUserName(1, activity.userDbId, ctx, activity.dta_access));
                    smsText = smsText.replace(ctx.getString(R.string.smsPattern_signature), activity.settings.getValue(ctx.getString(R.string.app_cfg_param_sms_sign)));
                    final Intent emailIntent = new Intent(Intent.ACTION_SEND);
                    emailIntent.putExtra(Intent.EXTRA_EMAIL, TO);
                    emailIntent.putExtra(Intent.EXTRA_SUBJECT, "... ?");
                    emailIntent.putExtra(Intent.EXTRA_TEXT, smsText);
                    // The message/rfc822 type asks the chooser for apps that accept e-mail
                    // messages.
                    emailIntent.setType("message/rfc822");
                    activity.startActivity(Intent.createChooser(emailIntent, activity.getResources().getString(R.string.text_email)));
                }
                break;
            case 2:
                final Intent intent2 = new Intent(activity.getApplicationContext(), SearchTextAct.class);
                // The trimmed note text goes in the tx extra, so the search screen starts from the
                // current note.
                intent2.putExtra("tx", ((EditText) activity.findViewById(R.id.note)).getText().toString().trim());
                activity.startActivity(intent2);
                break;
            case 3:
                ((EditText) activity.findViewById(R.id.note)).append("\n------\n");
                break;
            case 4:
                final Context ctx2 = activity.self;
                final DateFormat df2 = android.text.format.DateFormat.getDateFormat(ctx2.getApplicationContext());
                final DateFormat tf2 = android.text.format.DateFormat.getTimeFormat(ctx2.getApplicationContext());
                ((EditText) activity.findViewById(R.id.note)).append(" * " + df2.format(new Date()) + "  " + tf2.format(new Date()) + " *  ");
                break;
            case 5:
                final Intent intent1 = new Intent(activity.self, ActVehicle.class);
                // -2 is passed when the user has not been saved yet
                if (activity.userDbId != -1L) {
                    intent1.putExtra("oid", new Long(activity.userDbId));
                } else {
                    intent1.putExtra("oid", new Long(-2));
                }
                // Request code 21100 identifies the vehicle screen's result in the activity.
                activity.startActivityForResult(intent1, 21100);
                break;
            case 6:
                final Intent psrIntent = new Intent(activity.self, ActWellaVia.class);
                // Unlike the vehicle case, userDbId is passed unchanged, so an unsaved id is not
                // mapped to -2; pt is fixed at 101.
                psrIntent.putExtra("pid", activity.userDbId);
                psrIntent.putExtra("pt", 101);
                activity.startActivityForResult(psrIntent, 21031);
                break;
            case 7:
                final CreateUserActivity ctx1 = activity.self;
                // The popup reuses the list-item dialog layout and first hides the edit, search,
                // email and timeline rows, so only contact rows are decided below.
                final PopupBuilder builder = new PopupBuilder(16, false);
                builder.inflate(ctx1, R.layout.cu_list_item_dialog);
                final View contentView = (View) builder.contentView;
                builder.setTitle("?");
                contentView.findViewById(R.id.edit_btn_ll).setVisibility(View.GONE);
                contentView.findViewById(R.id.search_btn_ll).setVisibility(View.GONE);
                contentView.findViewById(R.id.email_btn_ll).setVisibility(View.GONE);
                contentView.findViewById(R.id.timeline_btn_ll).setVisibility(View.GONE);
                // The call row and the SMS row each need this setting to read "Y" after trimming,
                // and each also needs the device to support voice calls or SMS respectively.
                boolean useGsm = ConfigStore.getValue(ctx1, ctx1.getString(R.string.app_cfg_param_useGsm)).trim().equals("Y");
                if (!useGsm || !PhoneActions.isVoiceCapable(ctx1)) {
                    contentView.findViewById(R.id.call_btn_ll).setVisibility(View.GONE);
                }
                if (!useGsm || !PhoneActions.isSmsCapable(ctx1)) {
                    contentView.findViewById(R.id.sms_btn_ll).setVisibility(View.GONE);
                }
                // Bit 2 enables the e-mail option, bit 1 the phone options
                final int itemFlags = AppDataUtils.getContactFlags(activity.userDbId, ctx1, activity.dta_access);
                if ((itemFlags & 2) != 0) {
                    ((Button) contentView.findViewById(R.id.email_btn)).setOnClickListener(new PopupItemClickListener(activity, (PopupWindow) builder.popupWindow, 0));
                } else {
                    contentView.findViewById(R.id.email_btn_ll).setVisibility(View.GONE);
                }
                // Reads the same GSM setting again, this time through appConfig. If it is not "Y"
                // or the contact lacks bit 1, both rows are hidden even when the device checks
                // above passed. The listeners get the popup window and action 1 for SMS, 2 for
                // call, 3 for WhatsApp and 0 for e-mail.
                if (activity.appConfig.getAsString(activity.getResources().getString(R.string.app_cfg_param_useGsm)).trim().equals("Y") && (itemFlags & 1) != 0) {
                    ((Button) contentView.findViewById(R.id.sms_btn)).setOnClickListener(new PopupItemClickListener(activity, (PopupWindow) builder.popupWindow, 1));
                    ((Button) contentView.findViewById(R.id.call_btn)).setOnClickListener(new PopupItemClickListener(activity, (PopupWindow) builder.popupWindow, 2));
                } else {
                    contentView.findViewById(R.id.sms_btn_ll).setVisibility(View.GONE);
                    contentView.findViewById(R.id.call_btn_ll).setVisibility(View.GONE);
                }
                if (ReservationUtil.isWhatsAppInstalled(ctx1) && (itemFlags & 1) != 0) {
                    contentView.findViewById(R.id.whatsapp_ll).setVisibility(View.VISIBLE);
                    contentView.findViewById(R.id.whatsapp_btn).setOnClickListener(new PopupItemClickListener(activity, (PopupWindow) builder.popupWindow, 3));
                } else {
                    contentView.findViewById(R.id.whatsapp_ll).setVisibility(View.GONE);
                }
                // The popup appears only when an SMS, call or WhatsApp row is visible. For
                // example, a contact with flags 2 has bit 1 clear, so those three rows are hidden
                // and no popup is shown. The index from readStoredIndex is passed to show.
                if (contentView.findViewById(R.id.sms_btn_ll).getVisibility() == View.VISIBLE || contentView.findViewById(R.id.call_btn_ll).getVisibility() == View.VISIBLE || contentView.findViewById(R.id.whatsapp_ll).getVisibility() == View.VISIBLE) {
                    builder.show(ctx1, view, AppDataUtils.readStoredIndex(ctx1));
                }
                break;
            case 8:
                activity.saveUser(view);
                break;
            case 9:
                activity.saveUser(view);
                break;
            case 10:
                activity.saveUser(view);
                break;
            default:
                // Any unlisted action opens the group selection dialog, and its choice comes back
                // through the activity's resultCallback.
                ReservationUtil.showGroupSelectDialog(activity.self, view, activity.dta_access, activity.resultCallback);
                break;
        }
    }
}
