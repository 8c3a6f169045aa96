/*
 * Routes each click on the add-appointment screen to one action, picked by the integer given at
 * construction. onClick switches on that number and does one of three things: it opens a picker or
 * popup, starts another activity for a result, or appends text to a field in place. Time, date,
 * employee and RTC results come back through ActionCallback objects that carry their own code and
 * this listener. List, reminder, customer and delete dialogs report through the activity's
 * numbered message handlers. IDs, times and dates are read from the activity's fields at click
 * time, so each popup reflects the current form state.
 */
package app.reservations.ui;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.reservations.ui.DeferredAction;
import app.reservations.ui.PopupBuilder;
import app.reservations.ui.ActionCallback;
import app.reservations.ui.ConfigStore;
import gmin.app.reservations.ts.free.AddAppointmentActivity;
import gmin.app.reservations.ts.free.CustomersActivity;
import gmin.app.reservations.ts.free.R;
import gmin.app.reservations.ts.free.ServiceSelectAct;
import gmin.app.reservations.ts.free.UpdateServantActivity;
import gmin.app.reservations.ts.free.vehicles.ActVehiclesList;
import app.reservations.ui.DelayedResultTask;
import app.reservations.ui.ActivityTracker;

import java.text.DateFormat;
import java.util.Date;

/**
 * One instance is made per button, and action selects its branch in onClick. Values 0 to 18 have
 * their own cases, and any other value falls to the default begin-time picker.
 */
public final class AddAppointmentClickListener implements View.OnClickListener {
    public final int action;
    public final AddAppointmentActivity activity;

    public AddAppointmentClickListener(AddAppointmentActivity addAppointmentActivity, int i) {
        this.action = i;
        this.activity = addAppointmentActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int action = this.action;
        AddAppointmentActivity addAppointmentActivity = this.activity;
        switch (action) {
            case 0:
                // Opens the end-time picker at endHour:endMinute, tied to end_time_btn. The chosen
                // time returns through ActionCallback code 22, which holds this listener.
                HourMinutePicker endTimePicker = new HourMinutePicker();
                AddAppointmentActivity endTimeActivity = addAppointmentActivity.self;
                Integer.parseInt(ConfigStore.getValue(endTimeActivity, endTimeActivity.getString(R.string.app_cfg_param_time_slot_size)));
                endTimePicker.show(addAppointmentActivity.self, addAppointmentActivity.endHour, addAppointmentActivity.endMinute, 5, -1, -1, R.id.end_time_btn, new ActionCallback(22, this), (TextView) addAppointmentActivity.findViewById(R.id.end_time_btn));
                return;
            case 1:
                // The employee chooser is anchored on employee_btn and titled with the
                // work-stations text. The selection returns as ActionCallback code 23.
                ReservationUtil.showEmployeeSelectDialog(addAppointmentActivity.self, addAppointmentActivity.dbHelper, addAppointmentActivity.self.findViewById(R.id.employee_btn), addAppointmentActivity.self.getString(R.string.text_WorkStations), false, new ActionCallback(23, this));
                return;
            case 2:
                // The group choice is delivered through the activity's messageHandler3 rather than
                // through this listener.
                ReservationUtil.showGroupSelectDialog(addAppointmentActivity.self, view, addAppointmentActivity.dbHelper, addAppointmentActivity.messageHandler3);
                return;
            case 3:
                // Edits the servant for the current groupId. The request code comes from the
                // EDIT_SERVANT_ACTIVITY_ID integer resource, so the activity's result handling can
                // tell this result apart from the 43612, 17982 and 17904 requests.
                Intent intent = new Intent(addAppointmentActivity.getApplicationContext(), UpdateServantActivity.class);
                intent.putExtra("servant_id", addAppointmentActivity.groupId);
                addAppointmentActivity.startActivityForResult(intent, addAppointmentActivity.getApplicationContext().getResources().getInteger(R.integer.EDIT_SERVANT_ACTIVITY_ID));
                return;
            case 4:
                // Duration list dialog. The selection is reported through messageHandler0.
                AppDataUtils.showListDialog(addAppointmentActivity.self, view, addAppointmentActivity.self.getString(R.string.text_reserv_duration), 3, addAppointmentActivity.messageHandler0);
                return;
            case 5:
                ActivityUtils activityUtils = new ActivityUtils();
                AddAppointmentActivity rtcActivity = addAppointmentActivity.self;
                DatabaseHelper databaseHelper = addAppointmentActivity.dbHelper;
                Handler handler = addAppointmentActivity.handler;
                // Passed to the popup's dismiss listener, so closing the duration clock reports
                // back with code 24.
                ActionCallback actionCallback = new ActionCallback(24, this);
                long rtcStart = addAppointmentActivity.rtcStart;
                // Loads the reservation stored for rtcStart. When the row is missing or empty, the
                // click does nothing.
                ContentValues rSlotValues = ReservationUtil.getReservationValues(rtcStart, rtcActivity, databaseHelper);
                if (rSlotValues != null && rSlotValues.size() != 0) {
                    PopupBuilder popupBuilder = new PopupBuilder(16, false);
                    popupBuilder.inflate(rtcActivity, R.layout.rtc_duration_dlg);
                    activityUtils.view = (View) popupBuilder.contentView;
                    activityUtils.window = (PopupWindow) popupBuilder.popupWindow;
                    popupBuilder.setTitle(rtcActivity.getString(R.string.text_DurationClock));
                    ((View) activityUtils.view).findViewById(R.id.purchase_msg_tv).setVisibility(View.GONE);
                    // The clock thread is created unstarted, with done and paused cleared.
                    // activityUtils holds the view, window and thread so that the start/pause,
                    // reset and dismiss listeners below all work on the same objects.
                    FlaggedThread flaggedThread = new FlaggedThread(new BackgroundTask(activityUtils, rtcStart, rtcActivity, databaseHelper, handler));
                    flaggedThread.done = false;
                    flaggedThread.paused = false;
                    activityUtils.thread = flaggedThread;
                    ((View) activityUtils.view).findViewById(R.id.startpause_btn).setOnClickListener(new RtcToggleClickListener(activityUtils, rtcStart, rtcActivity, databaseHelper));
                    ((View) activityUtils.view).findViewById(R.id.reset_btn).setOnClickListener(new RtcToggleClickListener(activityUtils, rtcActivity, rtcStart, databaseHelper));
                    ((TextView) ((View) activityUtils.view).findViewById(R.id.time_tv)).setText("0:00:00 s");
                    ((PopupWindow) activityUtils.window).setOnDismissListener(new PopupDismissListener(activityUtils, actionCallback));
                    // With a positive stored start timestamp, the thread is flagged paused and
                    // then started if not already alive. Exceptions from either step are ignored.
                    // With a start of 0 or less, the thread is not started here.
                    if (rSlotValues.getAsLong(rtcActivity.getString(R.string.tc_rsv_rtc_start_ts)).longValue() > 0) {
                        try {
                            ((FlaggedThread) activityUtils.thread).paused = true;
                        } catch (Exception e) {
                        }
                        try {
                            if (!((FlaggedThread) activityUtils.thread).isAlive()) {
                                ((FlaggedThread) activityUtils.thread).start();
                            }
                        } catch (Exception e) {
                        }
                    }
                    // The button state follows the thread's paused flag. The readout is filled
                    // from the stored start timestamp and duration in ms, so the popup opens with
                    // the saved values rather than only the 0:00:00 placeholder.
                    ActivityUtils.setRunning((View) activityUtils.view, ((FlaggedThread) activityUtils.thread).paused);
                    ActivityUtils.setTimes((View) activityUtils.view, rSlotValues.getAsLong(rtcActivity.getString(R.string.tc_rsv_rtc_start_ts)).longValue(), rSlotValues.getAsLong(rtcActivity.getString(R.string.tc_rsv_rtc_duration_ms)).longValue());
                    popupBuilder.show(rtcActivity, view, AppDataUtils.readStoredIndex(rtcActivity));
                    return;
                }
                return;
            case 6:
                AddAppointmentActivity remindActivity = addAppointmentActivity.self;
                String remindTitle = remindActivity.getString(R.string.text_Remind);
                // Reminder choices. The button ID order is the order passed to showPopupButtons.
                // The pick is reported through messageHandler5.
                int[] remindButtonIds = {R.id.btn_normd, R.id.rmd_5m, R.id.rmd_15m, R.id.rmd_30m, R.id.rmd_1h, R.id.rmd_2h, R.id.rmd_4h, R.id.rmd_1d8, R.id.rmd_1d11, R.id.rmd_1d16, R.id.rmd_1d19};
                AppointmentMessageHandler remindCallback = addAppointmentActivity.messageHandler5;
                ReservationUtil.showPopupButtons(R.layout.sel_rmd_dlg, remindCallback, view, remindActivity, remindTitle, remindButtonIds);
                return;
            case 7:
                AddAppointmentActivity smsActivity = addAppointmentActivity.self;
                // SMS reminders are offered only when the device reports SMS capability. Otherwise
                // the click does nothing.
                if (PhoneActions.isSmsCapable(smsActivity)) {
                    ActivityTracker activityTracker = new ActivityTracker();
                    // When the tracker reports the activity inactive, the popup is not opened.
                    // Instead, a DeferredAction with code 5 is posted to the activity's handler.
                    if (!ActivityTracker.isActive(smsActivity)) {
                        addAppointmentActivity.handler.post(new DeferredAction(this, activityTracker, 5));
                        return;
                    }
                    String smsRemindTitle = smsActivity.getString(R.string.text_SmsRemind);
                    // This list matches the plain reminder list but omits rmd_5m, so no 5-minute
                    // choice is offered for SMS. The pick is reported through messageHandler6.
                    int[] smsRemindButtonIds = {R.id.btn_normd, R.id.rmd_15m, R.id.rmd_30m, R.id.rmd_1h, R.id.rmd_2h, R.id.rmd_4h, R.id.rmd_1d8, R.id.rmd_1d11, R.id.rmd_1d16, R.id.rmd_1d19};
                    AppointmentMessageHandler smsRemindCallback = addAppointmentActivity.messageHandler6;
                    ReservationUtil.showPopupButtons(R.layout.sel_sms_rmd_dlg, smsRemindCallback, view, smsActivity, smsRemindTitle, smsRemindButtonIds);
                    return;
                }
                return;
            // Cases 8 to 11 edit fields in place. Cases 8 and 10 append a dashed separator line to
            // the note and progress fields, and cases 9 and 11 append a date-time stamp to the
            // same fields.
            case 8:
                ((EditText) addAppointmentActivity.findViewById(R.id.appt_note)).append("\n------\n");
                return;
            case 9:
                Date noteDate = new Date();
                AddAppointmentActivity noteActivity = addAppointmentActivity.self;
                // Date and time use the device's locale formats. The stamp appended below is " *
                // <date>  <time> *  ", with two spaces between date and time.
                DateFormat dateFormat = android.text.format.DateFormat.getDateFormat(noteActivity.getApplicationContext());
                DateFormat timeFormat = android.text.format.DateFormat.getTimeFormat(noteActivity.getApplicationContext());
                ((EditText) addAppointmentActivity.findViewById(R.id.appt_note)).append(" * " + dateFormat.format(noteDate) + "  " + timeFormat.format(noteDate) + " *  ");
                return;
            case 10:
                ((EditText) addAppointmentActivity.findViewById(R.id.progress_edit)).append("\n------\n");
                return;
            case 11:
                Date progressDate = new Date();
                AddAppointmentActivity progressActivity = addAppointmentActivity.self;
                DateFormat progressDateFormat = android.text.format.DateFormat.getDateFormat(progressActivity.getApplicationContext());
                DateFormat progressTimeFormat = android.text.format.DateFormat.getTimeFormat(progressActivity.getApplicationContext());
                ((EditText) addAppointmentActivity.findViewById(R.id.progress_edit)).append(" * " + progressDateFormat.format(progressDate) + "  " + progressTimeFormat.format(progressDate) + " *  ");
                return;
            case 12:
                Intent servicesIntent = new Intent(addAppointmentActivity.getApplicationContext(), ServiceSelectAct.class);
                servicesIntent.putExtra("svi", addAppointmentActivity.services);
                // Request code 43612 marks the service-selection result. The activity's current
                // services value is sent as extra "svi".
                addAppointmentActivity.startActivityForResult(servicesIntent, 43612);
                return;
            // The running-circle spinner is made visible first. DelayedResultTask with code 10 is
            // then posted to the handler to run 20 ms later.
            case 13:
                ((RelativeLayout) addAppointmentActivity.findViewById(R.id.running_circle_progress_rl)).setVisibility(View.VISIBLE);
                addAppointmentActivity.handler.postDelayed(new DelayedResultTask(this, view, 10, false), 20);
                return;
            case 14:
                addAppointmentActivity.onButtonClicked(view);
                return;
            case 15:
                AddAppointmentActivity vehicleActivity = addAppointmentActivity.self;
                long vehicleId = addAppointmentActivity.vehicleId;
                // A vehicleId of -2 means no vehicle is chosen. The vehicle list then opens in
                // md=1 for the current personId under request code 17982.
                if (vehicleId == -2) {
                    if (addAppointmentActivity.personId == -2) {
                        Intent vehiclesIntent = new Intent(addAppointmentActivity.getApplicationContext(), ActVehiclesList.class);
                        vehiclesIntent.putExtra("md", 1);
                        vehiclesIntent.putExtra("oid", addAppointmentActivity.personId);
                        addAppointmentActivity.startActivityForResult(vehiclesIntent, 17982);
                        return;
                    }
                    Intent vehiclesIntent = new Intent(addAppointmentActivity.getApplicationContext(), ActVehiclesList.class);
                    vehiclesIntent.putExtra("md", 1);
                    vehiclesIntent.putExtra("oid", addAppointmentActivity.personId);
                    addAppointmentActivity.startActivityForResult(vehiclesIntent, 17982);
                    return;
                }
                // Otherwise a popup titled with the registration number offers timeline, edit and
                // delete, as DayClickListener codes 0 to 2. It also offers files as code 3, but
                // only when a file link of type 107 exists for this vehicle; else that row is
                // hidden.
                boolean existsFileLink = AppDataUtils.existsFileLink(107, vehicleId, vehicleActivity, addAppointmentActivity.dbHelper);
                long selectedVehicleId = addAppointmentActivity.vehicleId;
                String regNo = ((TextView) addAppointmentActivity.findViewById(R.id.vehicle_reg_no_tv)).getText().toString();
                // The popup's DayClickListener buttons deliver their codes to this MessageHandler,
                // which holds this listener and the clicked view.
                MessageHandler messageHandler = new MessageHandler(0, this, view);
                view.getContext();
                PopupBuilder vehiclePopup = new PopupBuilder(16, false);
                vehiclePopup.inflate(vehicleActivity, R.layout.edit_tline_del_dlg);
                View vehiclePopupView = (View) vehiclePopup.contentView;
                PopupWindow popupWindow = (PopupWindow) vehiclePopup.popupWindow;
                vehiclePopup.setTitle(regNo);
                vehiclePopupView.findViewById(R.id.timeline_btn).setOnClickListener(new DayClickListener(popupWindow, messageHandler, selectedVehicleId, 0));
                vehiclePopupView.findViewById(R.id.edit_btn).setOnClickListener(new DayClickListener(popupWindow, messageHandler, selectedVehicleId, 1));
                vehiclePopupView.findViewById(R.id.delete_btn).setOnClickListener(new DayClickListener(popupWindow, messageHandler, selectedVehicleId, 2));
                if (!existsFileLink) {
                    vehiclePopupView.findViewById(R.id.cu_files_ll).setVisibility(View.GONE);
                } else {
                    vehiclePopupView.findViewById(R.id.cu_files_btn).setOnClickListener(new DayClickListener(popupWindow, messageHandler, selectedVehicleId, 3));
                }
                vehiclePopup.show(vehicleActivity, view, AppDataUtils.readStoredIndex(vehicleActivity));
                return;
            case 16:
                AddAppointmentActivity customerActivity = addAppointmentActivity.self;
                long customerId = addAppointmentActivity.personId;
                // A personId of -2 means no customer is chosen. The customer list then opens with
                // ppm=true under request code 17904.
                if (customerId == -2) {
                    Intent customersIntent = new Intent(addAppointmentActivity.getApplicationContext(), CustomersActivity.class);
                    customersIntent.putExtra("ppm", new Boolean(true));
                    addAppointmentActivity.startActivityForResult(customersIntent, 17904);
                    return;
                }
                // Loads the customer row. When it is missing or empty, no popup is shown.
                ContentValues customerValues = AppDataUtils.loadUser(customerId, customerActivity, addAppointmentActivity.dbHelper);
                if (customerValues != null && customerValues.size() != 0) {
                    String asString = customerValues.getAsString(customerActivity.getString(R.string.tc_user_surname));
                    if (!asString.isEmpty()) {
                        asString.concat(" ");
                    }
                    customerValues.getAsString(customerActivity.getString(R.string.tc_user_name));
                    // gsmNotDisabled is true for any setting other than "N" after trimming.
                    // Compare gsmEnabled below.
                    boolean gsmNotDisabled = !ConfigStore.getValue(customerActivity, customerActivity.getString(R.string.app_cfg_param_useGsm)).trim().equals("N");
                    DatabaseHelper customerDbHelper = addAppointmentActivity.dbHelper;
                    customerValues.getAsString(customerActivity.getString(R.string.tc_user_tel_no));
                    long selectedCustomerId = addAppointmentActivity.personId;
                    AppointmentMessageHandler appointmentMessageHandler = addAppointmentActivity.messageHandler4;
                    TextView customerTextView = (TextView) addAppointmentActivity.findViewById(R.id.customer_tv);
                    PopupBuilder customerPopup = new PopupBuilder(16, false);
                    customerPopup.inflate(customerActivity, R.layout.cu_list_item_dialog);
                    View customerPopupView = (View) customerPopup.contentView;
                    PopupWindow customerPopupWindow = (PopupWindow) customerPopup.popupWindow;
                    customerPopup.setTitle(customerTextView.getText().toString());
                    int[] buttonIds = {R.id.timeline_btn_ll, R.id.edit_btn_ll, R.id.email_btn_ll, R.id.sms_btn_ll, R.id.call_btn_ll, R.id.whatsapp_ll, R.id.cu_files_ll, R.id.delete_btn_ll};
                    customerPopupView.findViewById(R.id.delete_btn_ll).setVisibility(View.VISIBLE);
                    // gsmEnabled needs exactly "Y". With a blank setting, gsmNotDisabled is true
                    // but gsmEnabled is false, so the call and SMS rows are hidden here. The loop
                    // below binds their clicks but never makes them visible again.
                    boolean gsmEnabled = ConfigStore.getValue(customerActivity, customerActivity.getString(R.string.app_cfg_param_useGsm)).trim().equals("Y");
                    if (!gsmEnabled || !PhoneActions.isVoiceCapable(customerActivity)) {
                        customerPopupView.findViewById(R.id.call_btn_ll).setVisibility(View.GONE);
                    }
                    if (!gsmEnabled || !PhoneActions.isSmsCapable(customerActivity)) {
                        customerPopupView.findViewById(R.id.sms_btn_ll).setVisibility(View.GONE);
                    }
                    // Contact flag bit value 1 gates the SMS, call and WhatsApp rows, and bit
                    // value 2 gates the email row.
                    int contactFlags = AppDataUtils.getContactFlags(selectedCustomerId, customerActivity, customerDbHelper);
                    customerPopupView.findViewById(R.id.gpsloc_btn_ll).setVisibility(View.GONE);
                    // Walks all eight rows in buttonIds. Email binds only with flag 2. SMS and
                    // call bind only with gsmNotDisabled and flag 1. WhatsApp is shown and bound
                    // only when installed and flag 1 is set. Each other row binds unconditionally.
                    // A row that fails its test is hidden.
                    for (int index = 0; index < 8; index++) {
                        int buttonId = buttonIds[index];
                        if (buttonId == R.id.email_btn_ll) {
                            if ((contactFlags & 2) != 0) {
                                AppDataUtils.bindButtonClicks(customerPopupView, customerPopupWindow, appointmentMessageHandler, buttonId, selectedCustomerId);
                            } else {
                                customerPopupView.findViewById(buttonId).setVisibility(View.GONE);
                            }
                        } else if (buttonId != R.id.sms_btn_ll && buttonId != R.id.call_btn_ll) {
                            if (buttonId != R.id.whatsapp_ll) {
                                AppDataUtils.bindButtonClicks(customerPopupView, customerPopupWindow, appointmentMessageHandler, buttonId, selectedCustomerId);
                            } else if (ReservationUtil.isWhatsAppInstalled(customerActivity) && (contactFlags & 1) != 0) {
                                customerPopupView.findViewById(R.id.whatsapp_ll).setVisibility(View.VISIBLE);
                                AppDataUtils.bindButtonClicks(customerPopupView, customerPopupWindow, appointmentMessageHandler, buttonId, selectedCustomerId);
                            } else {
                                customerPopupView.findViewById(buttonId).setVisibility(View.GONE);
                            }
                        } else if (gsmNotDisabled && (contactFlags & 1) != 0) {
                            AppDataUtils.bindButtonClicks(customerPopupView, customerPopupWindow, appointmentMessageHandler, buttonId, selectedCustomerId);
                        } else {
                            customerPopupView.findViewById(buttonId).setVisibility(View.GONE);
                        }
                    }
                    // The files row, bound in the loop, is hidden after all when no file link of
                    // type 101 exists for this customer.
                    if (!AppDataUtils.existsFileLink(101, selectedCustomerId, customerActivity, customerDbHelper)) {
                        customerPopupView.findViewById(R.id.cu_files_ll).setVisibility(View.GONE);
                    }
                    // In this screen the timeline row is hidden. The search row is shown instead
                    // and wired to a ClickHandler for this customer.
                    customerPopupView.findViewById(R.id.timeline_btn_ll).setVisibility(View.GONE);
                    customerPopupView.findViewById(R.id.search_btn_ll).setVisibility(View.VISIBLE);
                    customerPopupView.findViewById(R.id.search_btn).setOnClickListener(new ClickHandler(customerPopupWindow, customerActivity, selectedCustomerId));
                    // The popup is anchored on customer_tv rather than the clicked view.
                    customerPopup.show(customerActivity, customerTextView, AppDataUtils.readStoredIndex(customerActivity));
                    return;
                }
                return;
            case 17:
                String deleteQuestion = addAppointmentActivity.getString(R.string.text_DeleteRsvQ);
                AppointmentMessageHandler deleteCallback = addAppointmentActivity.messageHandler7;
                // The delete confirmation reports its answer through messageHandler7.
                ReservationUtil.showConfirmDeleteDialog(view, "", deleteQuestion, deleteCallback, false);
                return;
            case 18:
                // The date picker starts at the activity's year, month and day, tied to date_btn.
                // The picked date returns as ActionCallback code 27.
                new DatePickerController().show(addAppointmentActivity.self, addAppointmentActivity.year, addAppointmentActivity.month, addAppointmentActivity.day, R.id.date_btn, new ActionCallback(27, this), addAppointmentActivity.findViewById(R.id.date_btn));
                return;
            default:
                // The begin-time picker starts at hour:minute on begin_time_btn. The result
                // returns as ActionCallback code 28.
                HourMinutePicker beginTimePicker = new HourMinutePicker();
                AddAppointmentActivity beginTimeActivity = addAppointmentActivity.self;
                Integer.parseInt(ConfigStore.getValue(beginTimeActivity, beginTimeActivity.getString(R.string.app_cfg_param_time_slot_size)));
                beginTimePicker.show(addAppointmentActivity.self, addAppointmentActivity.hour, addAppointmentActivity.minute, 5, -1, -1, R.id.begin_time_btn, new ActionCallback(28, this), (TextView) addAppointmentActivity.findViewById(R.id.begin_time_btn));
                return;
        }
    }
}
