/*
 * Routes Handler messages for the add-appointment screen to one action, picked by the kind fixed
 * at construction. Each branch reads message.arg1, usually the id of a tapped view, and
 * message.obj, a Long id or a label string. It then updates fields and views of the shared
 * AddAppointmentActivity, including its static employeeId and appointmentId. The return value
 * tells the Handler whether the message is consumed; when a branch returns false, the Handler's
 * own handleMessage also runs. Kind 4 also builds a templated text from the user, vehicle and
 * employee records and passes it to call, SMS, email or dialog helpers.
 */
package app.reservations.ui;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageButton;
import android.widget.TextView;

import app.reservations.ui.ActionCallback;
import app.reservations.ui.ConfigStore;
import gmin.app.reservations.ts.free.AddAppointmentActivity;
import gmin.app.reservations.ts.free.CreateUserActivity;
import gmin.app.reservations.ts.free.R;
import gmin.app.reservations.ts.free.wellavia.ActWellaVia;
import app.reservations.CacheInvalidator;
import app.reservations.ReservationSmsSender;
import strings.StringUtils;
import app.reservations.ui.ActivityTracker;

import java.util.Calendar;

public final class AppointmentMessageHandler implements Handler.Callback {
    /**
     * Selects the branch in handleMessage: 0 for duration buttons, 1 for employee choice, 2 for
     * tracking, 3 for group, 4 for customer actions, 5 and 6 for reminder labels, and any other
     * value for the delete-on-OK path.
     */
    public final int kind;
    public final AddAppointmentActivity activity;

    /**
     * Always yields kind 2, the branch that only calls ActivityTracker.track and leaves the
     * message unconsumed.
     */
    public AppointmentMessageHandler(AddAppointmentActivity activity, ActivityTracker tracker) {
        this.kind = 2;
        this.activity = activity;
    }

    public AppointmentMessageHandler(AddAppointmentActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final boolean handleMessage(Message message) {
        // Starts as consumed; a branch clears it when the Handler should also process the message
        // itself.
        boolean consumed = true;

        AddAppointmentActivity act = this.activity;
        switch (this.kind) {

            case 0:
                Calendar cal;
                // arg1 is the id of the tapped duration button, and each known id maps to a fixed
                // number of minutes.
                switch (message.arg1) {
                    case R.id.btn_rsvDur_5min:
                        act.durationMinutes = 5;
                        break;
                    case R.id.btn_rsvDur_10min:
                        act.durationMinutes = 10;
                        break;
                    case R.id.btn_rsvDur_15min:
                        act.durationMinutes = 15;
                        break;
                    case R.id.btn_rsvDur_20min:
                        act.durationMinutes = 20;
                        break;
                    case R.id.btn_rsvDur_30min:
                        act.durationMinutes = 30;
                        break;
                    case R.id.btn_rsvDur_45min:
                        act.durationMinutes = 45;
                        break;
                    case R.id.btn_rsvDur_1h:
                        act.durationMinutes = 60;
                        break;
                    case R.id.btn_rsvDur_1h5:
                        act.durationMinutes = 90;
                        break;
                    case R.id.btn_rsvDur_2h:
                        act.durationMinutes = 120;
                        break;
                    case R.id.btn_rsvDur_2h5:
                        act.durationMinutes = 150;
                        break;
                    case R.id.btn_rsvDur_3h:
                        act.durationMinutes = 180;
                        break;
                    case R.id.btn_rsvDur_3h5:
                        act.durationMinutes = 210;
                        break;
                    case R.id.btn_rsvDur_4h:
                        act.durationMinutes = 240;
                        break;
                    case R.id.btn_rsvDur_4h5:
                        act.durationMinutes = 270;
                        break;
                    case R.id.btn_rsvDur_5h:
                        act.durationMinutes = 300;
                        break;
                    case R.id.btn_rsvDur_6h:
                        act.durationMinutes = 360;
                        break;
                    case R.id.btn_rsvDur_7h:
                        act.durationMinutes = 420;
                        break;
                    case R.id.btn_rsvDur_8h:
                        act.durationMinutes = 480;
                        break;
                    case R.id.btn_rsvDur_10h:
                        act.durationMinutes = 600;
                        break;
                    case R.id.btn_rsvDur_12h:
                        act.durationMinutes = 720;
                        break;
                    default:
                        // An unrecognised id returns at once as consumed, leaving the duration,
                        // end time, labels and OK button untouched.
                        return true;
                }
                // Rebuilds the start time from the activity's fields so the end time can be
                // derived. act.month goes straight into Calendar.MONTH, so it must be zero-based.
                cal = Calendar.getInstance();
                cal.set(Calendar.SECOND, 0);
                cal.set(Calendar.YEAR, act.year);
                cal.set(Calendar.MONTH, act.month);
                cal.set(Calendar.DAY_OF_MONTH, act.day);
                cal.set(Calendar.HOUR_OF_DAY, act.hour);
                cal.set(Calendar.MINUTE, act.minute);
                // The start day is kept so that a duration running past midnight can be detected
                // after the addition.
                int day = cal.get(Calendar.DAY_OF_MONTH);
                cal.add(Calendar.MINUTE, act.durationMinutes);
                // Example: 09:15 plus 45 minutes stays on the same day and gives an end of 10:00.
                // 22:30 plus 120 minutes reaches 00:30 the next day, so the end is clamped to
                // 24:00.
                if (day == cal.get(Calendar.DAY_OF_MONTH)) {
                    act.endHour = cal.get(Calendar.HOUR_OF_DAY);
                    act.endMinute = cal.get(Calendar.MINUTE);
                } else {
                    act.endHour = 24;
                    act.endMinute = 0;
                }
                act.updateDateTimeViews();
                act.updateDurationLabel();

                // the OK button is disabled while the chosen slot has a conflict
                ConfigStore.load(act.self);
                // The check uses the static employeeId with the new start and duration, after
                // ConfigStore.load. A conflict dims the button to 0.7 alpha; no conflict restores
                // it to full alpha and makes it clickable again.
                if (AppDataUtils.hasAbsenceConflict(act.self, act.dbHelper, AddAppointmentActivity.employeeId, act.year, act.month, act.day, act.hour, act.minute, act.durationMinutes)) {
                    ((ImageButton) act.findViewById(R.id.ok_btn)).setClickable(false);
                    ((ImageButton) act.findViewById(R.id.ok_btn)).setAlpha(0.7f);
                } else {
                    ((ImageButton) act.findViewById(R.id.ok_btn)).setClickable(true);
                    ((ImageButton) act.findViewById(R.id.ok_btn)).setAlpha(1f);
                }

                break;

            case 1:
                // obj carries the chosen employee id as a Long; a null obj changes nothing and is
                // left to the Handler.
                if (message.obj != null) {
                    // employeeId is static, so the choice is shared by every
                    // AddAppointmentActivity instance. The conflict check and the employee
                    // placeholder in kind 4 also read it.
                    AddAppointmentActivity.employeeId = (Long) message.obj;
                    act.updateEmployeeLabel();
                } else consumed = false;
                break;

            case 2:
                // Only records the activity; returning false lets the Handler's handleMessage run
                // as well.
                ActivityTracker.track(act.self);
                consumed = false;
                break;

            case 3:
                // obj must be a non-null Long here, because unboxing null throws
                // NullPointerException.
                long groupId = ((Long) message.obj).longValue();
                String queryTable = AddAppointmentActivity.reservationTable;
                act.setGroup(groupId);
                break;

            case 4:
                // obj is the customer's database id and arg1 names the tapped control; each button
                // and its _ll counterpart are handled alike.
                long userDbId = (Long) message.obj;
                ContentValues userValues = AppDataUtils.loadUser(userDbId, act.self, act.dbHelper);
                // A missing user record leaves the message unconsumed and skips every action
                // below.
                if (userValues == null) {
                    consumed = false;
                    break;
                }
                String telNo = userValues.getAsString(act.self.getString(R.string.tc_user_tel_no));
                switch (message.arg1) {
                    case R.id.call_btn:
                    case R.id.call_btn_ll:
                        // A trimmed number shorter than four characters is ignored, so no call is
                        // placed.
                        if (telNo.trim().length() >= 4) PhoneActions.callNumber(act.self, telNo);
                        break;
                    case R.id.sms_btn:
                    case R.id.sms_btn_ll:
                    case R.id.email_btn:
                    case R.id.email_btn_ll:
                        // The configured template has its placeholders replaced one after another:
                        // date, duration, both name forms, vehicle, employee and signature. A
                        // placeholder whose data is absent, such as no selected vehicle or an
                        // employeeId below 0, stays in the text literally.
                        String smsPattern = ConfigStore.getValue(act.self, act.self.getString(R.string.appCfg_msgExtTemplate));
                        String smsMessage = smsPattern.replace(act.getApplicationContext().getString(R.string.smsPattern_date), act.blank);
                        smsMessage = smsMessage.replace(act.self.getString(R.string.smsPattern_duration), ReservationUtil.formatDuration(act.self, act.durationMinutes));
                        smsMessage = smsMessage.replace(act.self.getString(R.string.smsPattern_fname), AppDataUtils.formatUserName(0, userDbId, act.self, act.dbHelper));
                        smsMessage = smsMessage.replace(act.self.getString(R.string.smsPattern_name), AppDataUtils.formatUserName(1, userDbId, act.self, act.dbHelper));
                        ContentValues vehicleValues;
                        // The registration number is substituted only when a vehicle is selected
                        // and its record is found and non-empty.
                        if (act.vehicleId >= 0) {
                            vehicleValues = ReservationUtil.getVehicleValues(act.vehicleId, act.self, act.dbHelper);
                            if (vehicleValues != null && vehicleValues.size() > 0) {
                                smsMessage = smsMessage.replace(act.self.getString(R.string.smsPattern_vehicle), vehicleValues.getAsString(act.getString(R.string.tc_veh_registration_no)));
                            }
                        }
                        if (AddAppointmentActivity.employeeId >= 0) {
                            smsMessage = smsMessage.replace(act.getApplicationContext().getString(R.string.smsPattern_employee), ReservationUtil.getEmployeeName2(AddAppointmentActivity.employeeId, act.getApplicationContext(), act.dbHelper));
                        }
                        smsMessage = smsMessage.replace(act.self.getString(R.string.smsPattern_signature), ConfigStore.getValue(act.self, act.self.getString(R.string.app_cfg_param_sms_sign)));
                        // SMS and email use the same composed text; only the tapped id decides the
                        // channel.
                        if (message.arg1 == R.id.sms_btn || message.arg1 == R.id.sms_btn_ll) {
                            if (telNo.trim().length() >= 4) PhoneActions.sendSms(act.self, telNo, smsMessage);

                        } else if (message.arg1 == R.id.email_btn || message.arg1 == R.id.email_btn_ll) {
                            String emailAddress = userValues.getAsString(act.self.getString(R.string.tc_user_email));
                            // Email needs a trimmed address of at least four characters; otherwise
                            // nothing is opened.
                            if (emailAddress.trim().length() >= 4) {
                                Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
                                emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] {emailAddress});
                                emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, " ... ?");
                                emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, smsMessage);
                                // The message/rfc822 type together with the chooser limits the
                                // choice to apps that handle email.
                                emailIntent.setType("message/rfc822");
                                act.startActivity(Intent.createChooser(emailIntent, act.getResources().getString(R.string.text_email)));
                            }
                        }
                        break;
                    case R.id.cu_files_btn:
                    case R.id.cu_files_ll:
                        Intent intent = new Intent(act.self, ActWellaVia.class);
                        // The customer id and the fixed value 101 go to ActWellaVia under the keys
                        // "pid" and "pt".
                        intent.putExtra("pid", userDbId);
                        intent.putExtra("pt", 101);
                        act.startActivity(intent);
                        break;
                    case R.id.whatsapp_btn:
                    case R.id.whatsapp_ll:
                        // Surname comes first. The first name is appended after a space only when
                        // the surname text is non-empty; otherwise the empty string is passed to
                        // the dialog.
                        String name = "" + userValues.getAsString(act.getString(R.string.tc_user_surname));
                        name = name.isEmpty() ? name : StringUtils.builder(name, " ").append(userValues.getAsString(act.getString(R.string.tc_user_name))).toString();
                        ReservationUtil.showWhatsAppDialog(act.self, telNo, name);
                        break;
                    case R.id.delete_btn:
                    case R.id.delete_btn_ll:
                        // A customer who owns the selected vehicle is not deleted here. A hint
                        // dialog is shown instead, and the branch stops before the confirmation.
                        if (act.vehicleId >= 0) {
                            boolean isVehOwner = false;
                            ContentValues ownerVehicleValues = ReservationUtil.getVehicleValues(act.vehicleId, act.self, act.dbHelper);
                            if (ownerVehicleValues != null && ownerVehicleValues.size() > 0) {
                                if (act.personId == ownerVehicleValues.getAsLong(act.getString(R.string.tc_veh_owner_id)).longValue()) {
                                    // ErrorForwardingHandler kind 0 returns false for every
                                    // message, so the hint dialog's messages get no extra
                                    // handling.
                                    AppDataUtils.showUsageHintDialog(act.self, "", act.getString(R.string.text_VehicleHasOwnerEx), new ErrorForwardingHandler(0));
                                    isVehOwner = true;
                                }
                            }
                            if (isVehOwner) break;
                        }

                        // The confirmation dialog reports back through ActionCallback kind 25,
                        // which is given this handler.
                        ActionCallback deleteCallback = new ActionCallback(25, this);
                        AppDataUtils.showConfirmDeleteDialog(act.findViewById(R.id.delete_btn), deleteCallback);
                        break;
                    case R.id.edit_btn:
                    case R.id.edit_btn_ll:
                        Intent addUserIntent = new Intent(act.getApplicationContext(), CreateUserActivity.class);
                        addUserIntent.putExtra("user_db_id", userDbId);
                        // The request code comes from the ADD_USER_ACTIVITY_ID integer resource,
                        // so the editor's result returns to this activity under that code.
                        act.startActivityForResult(addUserIntent, act.getApplicationContext().getResources().getInteger(R.integer.ADD_USER_ACTIVITY_ID));
                        break;
                }
                break;

            case 5:
                if (message.obj != null) {
                    // arg1 is the reminder mode and obj its label. A null obj leaves both
                    // unchanged but still consumes the message.
                    act.reminderMode = message.arg1;
                    ((TextView) act.findViewById(R.id.rsv_rmdmins_btn)).setText((String) message.obj);
                    act.updateReminderIcon();
                }
                break;

            case 6:
                if (message.obj != null) {
                    // Mirrors kind 5 for the SMS reminder button and mode.
                    act.smsReminderMode = message.arg1;
                    ((TextView) act.findViewById(R.id.rsv_sms_rmdmins_btn)).setText((String) message.obj);
                    act.updateSmsReminderIcon();
                }
                break;

            default:
                AddAppointmentActivity context = act.self;
                // Acts only on an OK tap for an existing appointment (id not -1) that is not in
                // cached state. sendAutoSms is called before the reservation is deleted; the cache
                // is then invalidated and the activity closes with RESULT_OK.
                if (message.arg1 == R.id.ok_btn) {
                    if (AddAppointmentActivity.appointmentId != -1 && !act.isCachedState) {
                        ReservationSmsSender.sendAutoSms(2, AddAppointmentActivity.appointmentId, context, act.dbHelper);
                        ReservationUtil.deleteReservation(AddAppointmentActivity.appointmentId, context, act.dbHelper);
                        CacheInvalidator.invalidate(act.getApplicationContext(), act.dbHelper);
                        act.setResult(Activity.RESULT_OK);
                        act.finish();
                    }
                }
                // This branch never consumes the message, even after finishing the activity.
                consumed = false;
                break;
        }
        return consumed;
    }
}
