/*
 * Dispatches clicks on the configuration screen of AppConfigActivity to one of 27 numbered actions
 * (0 to 26), chosen by the action field when the listener is built; any other value shows a usage
 * hint. Most actions start other activities for a result, open list, picker or popup dialogs
 * through AppDataUtils, ReservationUtil and HourMinutePicker, or toggle a stored setting. Action 9
 * writes the whole form back. It reads values the activity keeps in instance fields and in static
 * from/to hour and minute fields, which the time pickers of actions 6 and 7 fill. It updates
 * config table rows by parameter name, then sets the result and finishes the activity.
 */
package app.reservations.ui;

import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.sqlite.SQLiteOpenHelper;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;


import app.reservations.ui.ActionTag;
import app.reservations.ui.ActionCallback;
import app.reservations.ui.ConfigStore;
import app.popup.PopupDismissListener;
import app.reservations.ui.PopupBuilder;
import app.reservations.ui.DeferredAction;
import app.reservations.ui.ActivityTracker;

import gmin.app.reservations.ts.free.AppConfigActivity;
import gmin.app.reservations.ts.free.EmployeesSchedule;
import gmin.app.reservations.ts.free.PurchaseProdAct;
import gmin.app.reservations.ts.free.R;
import gmin.app.reservations.ts.free.grps.ActGrps;
import gmin.app.reservations.ts.free.msgtpl.ActMsgTemplates;
import gmin.app.reservations.ts.free.sync.BTmainActivity;
import gmin.app.reservations.ts.free.thm2.ActThemes2;

import java.util.Iterator;

/**
 * One instance is bound to one button, so the action value set at construction decides the branch
 * for every click on that button.
 */
public final class AppConfigClickListener implements View.OnClickListener {
   /**
    * Branch selector read by onClick; 0 to 26 have their own case and every other value falls
    * through to the default hint dialog.
    */
   public final int action;
   /**
    * Screen whose views, database helper, click handlers and cached settings every branch reads.
    */
   public final AppConfigActivity activity;

   /**
    * The tag argument is not read: this constructor always fixes the action to 24, so the listener
    * only runs the store-page branch.
    */
   public AppConfigClickListener(AppConfigActivity activity, ActionTag tag) {
      this.action = 24;
      this.activity = activity;
   }

   /**
    * Reads the action into a local and runs its single case; no case loops back, and only case 9
    * and case 24's store lookup run more than one step.
    */
   @Override
   public final void onClick(View view) {
      int action = this.action;
      // Fallback text for the password dialog in case 14 when the field text is null.
      String empty = "";
      // Starting value for the distance-unit toggle in case 23; it stays 1 unless the stored unit
      // is non-zero.
      int unit = 1;
      // Set to 1 by case 9 when a time-grid setting differs from the value loaded into the
      // activity, which triggers the two timestamp saves after the form is written.
      int changed = 0;
      AppConfigActivity act = this.activity;
      switch(action) {
      case 0:
         // The request codes here and below are what the activity's result handling sees; cases 12
         // and 13 both use 83941, so that code alone cannot tell their results apart.
         act.startActivityForResult(new Intent(act.getApplicationContext(), ActThemes2.class), 34290);
         break;
      case 1:
         act.startActivityForResult(new Intent(act.getApplicationContext(), ActMsgTemplates.class), 44260);
         break;
      case 2: {
         AppConfigActivity self = act.self;
         // Cases 2 to 5 share one list dialog helper; the small integer picks which list is shown
         // and the handler field receives the choice.
         AppDataUtils.showListDialog(self, view, self.getString(R.string.text_CalendarTimeSlotC), 1, act.clickHandlerId5);
         break;
      }
      case 3: {
         AppConfigActivity self = act.self;
         AppDataUtils.showListDialog(self, view, self.getString(R.string.text_DefaultVisitDurationC), 2, act.clickHandlerId6);
         break;
      }
      case 4: {
         AppConfigActivity self = act.self;
         AppDataUtils.showListDialog(self, view, self.getString(R.string.text_keep_days), 4, act.clickHandlerId9);
         break;
      }
      case 5: {
         AppConfigActivity self = act.self;
         AppDataUtils.showListDialog(self, view, self.getString(R.string.text_use_as_btn_label), 5, act.clickHandlerId10);
         break;
      }
      case 6:
         // The picker starts from the static from-hour and from-minute and steps by the current
         // timeslot size; case 9 saves these statics later, so the pick is only kept when OK is
         // pressed.
         new HourMinutePicker().show(act.self, AppConfigActivity.showFromHour, AppConfigActivity.showFromMinute, act.timeslotMinutes, -1, -1, R.id.from_btn, new ActionCallback(29, this), (TextView)act.findViewById(R.id.from_btn));
         break;
      case 7:
         // Same picker for the end of the visible range, with a different callback type than the
         // start picker, writing into the to_btn label.
         new HourMinutePicker().show(act.self, AppConfigActivity.showToHour, AppConfigActivity.showToMinute, act.timeslotMinutes, -1, -1, R.id.to_btn, new MessageDispatcher(0, this), (TextView)act.findViewById(R.id.to_btn));
         break;
      case 8:
         act.onFileButtonClick(view);
         break;
      case 9: {
         AppConfigActivity self = act.self;
         AutoCompleteTextView customerEdit = (AutoCompleteTextView)act.findViewById(R.id.customer_edit);
         // Only the OK button persists anything; every config write below matches rows by
         // parameter name, so a name missing from the table updates zero rows and fails silently.
         if(view.getId() == R.id.ok_btn) {
            String table = act.getApplicationContext().getResources().getString(R.string.db_tbl_config);
            // Comma separated list of the checked day numbers
            String days = "";
            // Walks the rows of the day checkboxes; children that are not LinearLayouts are
            // skipped, and the number recorded is the row position plus one, not the checkbox
            // position.
            for(int i = 0; i < act.daysCheckLayout.getChildCount(); ++i) {
               if(act.daysCheckLayout.getChildAt(i) instanceof LinearLayout) {
                  ViewGroup row = (LinearLayout)act.daysCheckLayout.getChildAt(i);
                  for(int j = 0; j < row.getChildCount(); ++j) {
                     if(row.getChildAt(j) instanceof CheckBox && ((CheckBox)row.getChildAt(j)).isChecked()) {
                        // Example: a checked box in row 0 and one in row 2 give "1" then "1,3";
                        // each checked box in a row appends that row's number again.
                        String day = "" + (i + 1);
                        if(days.length() != 0) {
                           day = days + "," + day;
                        }
                        days = day;
                     }
                  }
               }
            }

            ContentValues values = new ContentValues();
            values.clear();
            values.put(act.getApplicationContext().getResources().getString(R.string.tc_cfg_param_value), days);
            String initialShowDays = act.initialShowDays;
            // A null initial value never counts as a change, so a first save with no loaded days
            // leaves changed at 0.
            changed = initialShowDays != null && !initialShowDays.equals(days) ? 1 : 0;
            String showDaysWhere = act.getApplicationContext().getResources().getString(R.string.tc_cfg_param_name) + " = ?";
            String[] args = new String[]{"" + act.getApplicationContext().getResources().getString(R.string.app_cfg_param_show_days)};
            // The same args array is reused for every later update, with only its single element
            // replaced before each call.
            act.dbHelper.getWritableDatabase().update(table, values, showDaysWhere, args);
            values.clear();
            values.put(act.getApplicationContext().getResources().getString(R.string.tc_cfg_param_value), Integer.valueOf(act.timeslotMinutes));
            Integer defaultTimeslot = act.defaultTimeslotMinutes;
            // A changed timeslot size also marks the schedule as changed, while the default visit
            // duration written next never does.
            if(defaultTimeslot != null && defaultTimeslot.intValue() != act.timeslotMinutes) {
               changed = 1;
            }

            String slotWhere = act.getApplicationContext().getResources().getString(R.string.tc_cfg_param_name) + " = ?";
            args[0] = act.getApplicationContext().getResources().getString(R.string.app_cfg_param_time_slot_size);
            act.dbHelper.getWritableDatabase().update(table, values, slotWhere, args);
            values.clear();
            values.put(act.getApplicationContext().getResources().getString(R.string.tc_cfg_param_value), Integer.valueOf(act.defaultDurationMinutes));
            String durationWhere = act.getApplicationContext().getResources().getString(R.string.tc_cfg_param_name) + " = ?";
            args[0] = act.getApplicationContext().getResources().getString(R.string.appCfg_defaultRsvDur);
            act.dbHelper.getWritableDatabase().update(table, values, durationWhere, args);
            // A negative hour or minute means no start time was picked, so nothing is written and
            // changed is left alone.
            if(AppConfigActivity.showFromHour >= 0) {
               int fromMinute = AppConfigActivity.showFromMinute;
               if(fromMinute >= 0) {
                  // Only the minute is zero-padded: hour 9 and minute 5 give "9:05", hour 14 and
                  // minute 30 give "14:30".
                  String fromTime = fromMinute < 10 ? AppConfigActivity.showFromHour + ":0" + AppConfigActivity.showFromMinute : AppConfigActivity.showFromHour + ":" + AppConfigActivity.showFromMinute;
                  values.clear();
                  values.put(act.getApplicationContext().getResources().getString(R.string.tc_cfg_param_value), fromTime);
                  String fromWhere = act.getApplicationContext().getResources().getString(R.string.tc_cfg_param_name) + " = ?";
                  args[0] = act.getApplicationContext().getResources().getString(R.string.app_cfg_param_show_from_hour);
                  act.dbHelper.getWritableDatabase().update(table, values, fromWhere, args);
                  Integer fromHourBoxed = act.fromHourBoxed;
                  // A different stored hour marks a change directly; with a matching or unknown
                  // hour, only a known, different minute does.
                  if(fromHourBoxed == null || fromHourBoxed.intValue() == AppConfigActivity.showFromHour) {
                     Integer fromMinuteBoxed = act.fromMinuteBoxed;
                     if(fromMinuteBoxed != null && fromMinuteBoxed.intValue() != AppConfigActivity.showFromMinute) {
                        changed = 1;
                     }
                  } else {
                     changed = 1;
                  }
               }
            }

            // Mirrors the start-time block for the end of the range, with the same padding and
            // change rules.
            if(AppConfigActivity.showToHour >= 0) {
               int toMinute = AppConfigActivity.showToMinute;
               if(toMinute >= 0) {
                  String toTime = toMinute < 10 ? AppConfigActivity.showToHour + ":0" + AppConfigActivity.showToMinute : AppConfigActivity.showToHour + ":" + AppConfigActivity.showToMinute;
                  values.clear();
                  values.put(act.getApplicationContext().getResources().getString(R.string.tc_cfg_param_value), toTime);
                  String toWhere = act.getApplicationContext().getResources().getString(R.string.tc_cfg_param_name) + " = ?";
                  args[0] = act.getApplicationContext().getResources().getString(R.string.app_cfg_param_show_to_hour);
                  act.dbHelper.getWritableDatabase().update(table, values, toWhere, args);
                  Integer toHourBoxed = act.toHourBoxed;
                  if(toHourBoxed == null || toHourBoxed.intValue() == AppConfigActivity.showToHour) {
                     Integer toMinuteBoxed = act.toMinuteBoxed;
                     if(toMinuteBoxed != null && toMinuteBoxed.intValue() != AppConfigActivity.showToMinute) {
                        changed = 1;
                     }
                  } else {
                     changed = 1;
                  }
               }
            }

            // Only the selected group stays the default one
            SQLiteOpenHelper helper = act.dbHelper;
            String[] idArgs = new String[1];
            long groupId = act.groupId;
            String groupTable = self.getResources().getString(R.string.db_tbl_cugrp);
            idArgs[0] = "" + groupId;
            ContentValues groupValues = new ContentValues();
            groupValues.put(self.getResources().getString(R.string.tc_cugrp_is_default), Integer.valueOf(0));
            // Clears the default flag on every group row first (null where clause); doing the
            // targeted update before this one would wipe the selection again.
            helper.getWritableDatabase().update(groupTable, groupValues, null, null);
            groupValues.clear();
            String isDefaultColumn = self.getResources().getString(R.string.tc_cugrp_is_default);
            Integer one = 1;
            groupValues.put(isDefaultColumn, one);
            groupValues.put(self.getResources().getString(R.string.tc_cugrp_available), one);
            // The chosen group becomes the single default and is also marked available; if groupId
            // matches no row, no group stays default.
            helper.getWritableDatabase().update(groupTable, groupValues, "_id = ?", idArgs);
            values.clear();
            values.put(act.getApplicationContext().getResources().getString(R.string.tc_cfg_param_value), act.keepDuration);
            String keepWhere = act.getApplicationContext().getResources().getString(R.string.tc_cfg_param_name) + " = ?";
            args[0] = act.getApplicationContext().getResources().getString(R.string.app_cfg_param_keep_days);
            act.dbHelper.getWritableDatabase().update(table, values, keepWhere, args);
            values.clear();
            values.put(act.getApplicationContext().getResources().getString(R.string.tc_cfg_param_value), Integer.valueOf(act.labelMode));
            String labelWhere = act.getApplicationContext().getResources().getString(R.string.tc_cfg_param_name) + " = ?";
            args[0] = act.getApplicationContext().getResources().getString(R.string.app_cfg_param_use_as_label);
            act.dbHelper.getWritableDatabase().update(table, values, labelWhere, args);
            // The SMS/call setting is only stored on devices that can send SMS or place calls, so
            // other devices keep the previous row value.
            if(PhoneActions.isSmsCapable(self) || PhoneActions.isVoiceCapable(self)) {
               values.clear();
               if(((CheckBox)act.findViewById(R.id.useSmsCall_cb)).isChecked()) {
                  values.put(act.getResources().getString(R.string.tc_cfg_param_value), "Y");
               } else {
                  values.put(act.getResources().getString(R.string.tc_cfg_param_value), "N");
               }

               String gsmWhere = act.getResources().getString(R.string.tc_cfg_param_name) + " = ?";
               args[0] = act.getResources().getString(R.string.app_cfg_param_useGsm);
               act.dbHelper.getWritableDatabase().update(table, values, gsmWhere, args);
            }

            // These three SMS flags go through ConfigStore as "1" or "0" rather than through the
            // direct table updates used for the other settings.
            boolean smsOnCreated = ((CheckBox)act.findViewById(R.id.sms_oncreated_cb)).isChecked();
            ConfigStore createdStore = act.configStore;
            if(smsOnCreated) {
               createdStore.setValue(self.getString(R.string.appCfg_autoSmsOnRsvCreated), "1");
            } else {
               createdStore.setValue(self.getString(R.string.appCfg_autoSmsOnRsvCreated), "0");
            }

            boolean smsOnCancelled = ((CheckBox)act.findViewById(R.id.sms_oncancelled_cb)).isChecked();
            ConfigStore cancelledStore = act.configStore;
            if(smsOnCancelled) {
               cancelledStore.setValue(self.getString(R.string.appCfg_autoSmsOnRsvCancelled), "1");
            } else {
               cancelledStore.setValue(self.getString(R.string.appCfg_autoSmsOnRsvCancelled), "0");
            }

            boolean employeeSms = ((CheckBox)act.findViewById(R.id.empl_autosms_cb)).isChecked();
            ConfigStore employeeStore = act.configStore;
            if(employeeSms) {
               employeeStore.setValue(self.getString(R.string.appCfg_autoSms2EmployeeOnRsvAction), "1");
            } else {
               employeeStore.setValue(self.getString(R.string.appCfg_autoSms2EmployeeOnRsvAction), "0");
            }

            values.clear();
            // The reminder tone name and URI are written as held by the activity, filled by the
            // ringtone picker result of case 18.
            values.put(act.getResources().getString(R.string.tc_cfg_param_value), act.ringtoneName);
            String toneNameWhere = act.getApplicationContext().getResources().getString(R.string.tc_cfg_param_name) + " = ?";
            args[0] = act.getResources().getString(R.string.appCfg_rmdToneName);
            act.dbHelper.getWritableDatabase().update(table, values, toneNameWhere, args);
            values.clear();
            values.put(act.getResources().getString(R.string.tc_cfg_param_value), act.ringtoneUri);
            String toneUriWhere = act.getApplicationContext().getResources().getString(R.string.tc_cfg_param_name) + " = ?";
            args[0] = act.getResources().getString(R.string.appCfg_rmdToneUriStr);
            act.dbHelper.getWritableDatabase().update(table, values, toneUriWhere, args);
            // An empty payment-units field is not saved, so clearing it keeps the old stored
            // value; a non-empty value is stored trimmed.
            if(((EditText)act.findViewById(R.id.paymentUnits_et)).getText().toString() != null && !((EditText)act.findViewById(R.id.paymentUnits_et)).getText().toString().isEmpty()) {
               values.clear();
               values.put(act.getResources().getString(R.string.tc_cfg_param_value), ((EditText)act.findViewById(R.id.paymentUnits_et)).getText().toString().trim());
               String unitsWhere = act.getApplicationContext().getResources().getString(R.string.tc_cfg_param_name) + " = ?";
               args[0] = act.getResources().getString(R.string.appCfg_paymentUnits);
               act.dbHelper.getWritableDatabase().update(table, values, unitsWhere, args);
            }
         }

         if(view.getId() == R.id.ok_btn) {
            // The two timestamps are saved only when the day list, timeslot size, or start or end
            // time differs from what was loaded.
            if(changed == 1) {
               ReservationUtil.saveSolmeMexTimestamp(self, System.currentTimeMillis(), 1);
               ReservationUtil.saveSolmeMexTimestamp(self, System.currentTimeMillis(), 2);
            }

            // Any other button leaves the result unset but still finishes the activity.
            act.setResult(Activity.RESULT_OK);
         } else if(view.getId() == R.id.cancel_btn) {
            act.setResult(Activity.RESULT_CANCELED);
         }

         // Every button that reaches this branch ends the screen, whether or not anything was
         // saved.
         act.finish();
         break;
      }
      case 10: {
         Context context = act.self;
         // Shows a fixed not-implemented message and changes nothing.
         AppDataUtils.showMessageDialog(context, context.getString(R.string.text_NotImplementedYet));
         break;
      }
      case 11:
         // Group choice goes to clickHandlerId3; case 9 then saves the activity's groupId as the
         // default group.
         ReservationUtil.showGroupSelectDialog(act.self, view, act.dbHelper, act.clickHandlerId3);
         break;
      case 12:
         act.startActivityForResult(new Intent(act.getApplicationContext(), ActGrps.class), 83941);
         break;
      case 13:
         act.startActivityForResult(new Intent(act.getApplicationContext(), EmployeesSchedule.class), 83941);
         break;
      case 14: {
         String password = ((TextView)act.findViewById(R.id.bcp_password_et)).getText().toString();
         // Guards against a null text so the edit dialog always gets a string to prefill.
         String current = password != null ? password : empty;
         AppDataUtils.showNameEditDialog(act.self, view, act.getString(R.string.text_PasswordC), current, act.clickHandlerId1);
         break;
      }
      case 15:
         // Cases 8, 15 and 16 share one handler, which tells the buttons apart from the passed
         // view.
         act.onFileButtonClick(view);
         break;
      case 16:
         act.onFileButtonClick(view);
         break;
      case 17: {
         Intent intent = new Intent(act.self, BTmainActivity.class);
         // The PICK action tells the Bluetooth screen to return a choice; its result arrives with
         // request code 119.
         intent.setAction("android.intent.action.PICK");
         act.startActivityForResult(intent, 119);
         break;
      }
      case 18: {
         Intent intent = new Intent("android.intent.action.RINGTONE_PICKER");
         // Type 2 is the notification tone list in Android's ringtone picker, and a null existing
         // URI means nothing is preselected.
         intent.putExtra("android.intent.extra.ringtone.TYPE", 2);
         intent.putExtra("android.intent.extra.ringtone.TITLE", act.self.getString(R.string.text_rmdAudioName));
         intent.putExtra("android.intent.extra.ringtone.EXISTING_URI", (Parcelable)null);
         act.startActivityForResult(intent, 121);
         break;
      }
      case 19: {
         AppConfigActivity self = act.self;
         // The stored volume must be a decimal integer; a missing or non-numeric value makes
         // parseInt throw and no dialog opens.
         int volume = Integer.parseInt(act.configValues.getAsString(self.getString(R.string.appCfg_rmdVolume)));
         String ringtoneUri = act.ringtoneUri;
         IdClickListener dismissHandler = act.clickHandlerId2;
         // The volume dialog state lives in static AppDataUtils fields, so only one such dialog
         // can be tracked at a time and a second open overwrites the first.
         AppDataUtils.configActivity = self;
         AppDataUtils.activeIndex = volume;
         AppDataUtils.lastMessage = ringtoneUri;
         // The holder owns a fresh MediaPlayer for previewing the tone; its completion callback is
         // bound back to the same holder.
         MediaHolder holder = new MediaHolder(3);
         holder.player = null;
         holder.savedVolume = -1;
         holder.completionListener = new MediaCallback(1, holder);
         holder.context = self;
         holder.player = new MediaPlayer();
         AppDataUtils.dialogManager = holder;
         (AppDataUtils.cachedSettings = new PopupBuilder(16, false)).inflate(self, R.layout.audio_cfg_dlg);
         PopupBuilder builder = AppDataUtils.cachedSettings;
         AppDataUtils.rootView = (View)builder.contentView;
         PopupWindow window = (PopupWindow)builder.popupWindow;
         AudioManager audioManager = (AudioManager)AppDataUtils.configActivity.getApplicationContext().getSystemService("audio");
         SeekBar volumeBar = (SeekBar)AppDataUtils.rootView.findViewById(R.id.vol_sb);
         // Stream 3 is the music stream, so the bar's range matches that stream's maximum on the
         // device.
         volumeBar.setMax(audioManager.getStreamMaxVolume(3));
         volumeBar.setProgress(volume);
         volumeBar.setOnSeekBarChangeListener(AppDataUtils.emptyListener);
         // Integer percent of the bar's range: volume 7 with a maximum of 15 shows 700 / 15 = 46
         // %.
         AppDataUtils.cachedSettings.setTitle(AppDataUtils.configActivity.getString(R.string.text_audioVolume) + "   " + volume * 100 / volumeBar.getMax() + " %");
         // Dismissing the popup hands control to clickHandlerId2, the point where the chosen
         // volume can be picked up.
         window.setOnDismissListener(new PopupDismissListener(1, dismissHandler));
         AppDataUtils.cachedSettings.show(self, view, AppDataUtils.readStoredIndex(self));
         break;
      }
      case 20: {
         AppConfigActivity self = act.self;
         // Offers three repeat periods, 15 s, 1 min and 5 min, whose button ids reach
         // clickHandlerId0.
         AppDataUtils.showActionPopup(self, act.clickHandlerId0, R.layout.sel_alert_period_dlg, new int[]{R.id.per_15sec, R.id.per_1min, R.id.per_5mins}, self.getString(R.string.text_AlarmRepeatingC), view);
         break;
      }
      case 21:
         act.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(act.getString(R.string.pp_url_text))));
         break;
      case 22:
         act.startActivity(new Intent(act.self, PurchaseProdAct.class));
         break;
      case 23: {
         Context context = act.self;
         // Any failure while reading, parsing or storing the unit is swallowed, and the button
         // label is then left unchanged.
         try {
            // Toggle the distance unit between km (0) and mi (1)
            if(Integer.parseInt(ConfigStore.getValue(context, act.getString(R.string.appCfg_distanceUnit))) != 0) {
               // Any non-zero stored value switches to 0; a stored 0 keeps the preset 1, so 0
               // becomes 1 and 1 becomes 0.
               unit = 0;
            }

            ConfigStore.storeValue(context, context.getString(R.string.appCfg_distanceUnit), "" + unit);
            if(unit == 0) {
               ((Button)act.findViewById(R.id.units_btn_iv)).setText("km");
            } else {
               ((Button)act.findViewById(R.id.units_btn_iv)).setText("mi");
            }
         } catch (Exception e) {
         }
         break;
      }
      case 24: {
         AppConfigActivity self = act.self;
         if(self != null) {
            // The market scheme intent is only used to find installed activities that can handle
            // it; nothing is started if self is null.
            Intent intent = new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=" + self.getPackageName()));
            Iterator<ResolveInfo> iterator = self.getPackageManager().queryIntentActivities(intent, 0).iterator();
            ResolveInfo info;
            // Open the Play Store app directly when it is installed, otherwise fall back to the web page
            do {
               // When no resolved activity belongs to the store package, the web URL built from
               // the prefix string and the package name is opened instead, and the method returns.
               if(!iterator.hasNext()) {
                  self.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(self.getString(R.string.text_playStoreUrlPrefixApp) + self.getPackageName())));
                  return;
               }

               info = iterator.next();
            } while(!info.activityInfo.applicationInfo.packageName.equals("com.android.vending"));

            // After the loop, info is the first resolved activity whose package is the store app,
            // and the intent is pinned to that exact component.
            ActivityInfo activityInfo = info.activityInfo;
            ComponentName component = new ComponentName(activityInfo.applicationInfo.packageName, activityInfo.name);
            // NEW_TASK, RESET_TASK_IF_NEEDED and CLEAR_TOP make the store open in its own task,
            // brought to its root, rather than stacked on this screen.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.setComponent(component);
            self.startActivity(intent);
         }
         break;
      }
      case 25: {
         AppConfigActivity self = act.self;
         String title = self.getString(R.string.text_Remind);
         // Offers eleven reminder choices, from no reminder to several fixed next-day options,
         // whose button ids reach clickHandlerId7.
         ReservationUtil.showPopupButtons(R.layout.sel_rmd_dlg, act.clickHandlerId7, view, self, title, new int[]{R.id.btn_normd, R.id.rmd_5m, R.id.rmd_15m, R.id.rmd_30m, R.id.rmd_1h, R.id.rmd_2h, R.id.rmd_4h, R.id.rmd_1d8, R.id.rmd_1d11, R.id.rmd_1d16, R.id.rmd_1d19});
         break;
      }
      case 26: {
         AppConfigActivity self = act.self;
         // Devices without SMS support get no reaction at all from this button.
         if(PhoneActions.isSmsCapable(self)) {
            ActivityTracker tracker = new ActivityTracker();
            // When the tracker reports it is not running, the work is posted to the looper through
            // DeferredAction with code 8 instead of showing the popup now.
            if(!ActivityTracker.isRunning(self)) {
               new Handler().post(new DeferredAction(this, tracker, 8));
            } else {
               String title = self.getString(R.string.text_SmsRemind);
               // The SMS reminder list matches case 25 but without the 5-minute option.
               ReservationUtil.showPopupButtons(R.layout.sel_sms_rmd_dlg, act.clickHandlerId8, view, self, title, new int[]{R.id.btn_normd, R.id.rmd_15m, R.id.rmd_30m, R.id.rmd_1h, R.id.rmd_2h, R.id.rmd_4h, R.id.rmd_1d8, R.id.rmd_1d11, R.id.rmd_1d16, R.id.rmd_1d19});
            }
         }
         break;
      }
      default:
         // Reached for any action outside 0 to 26, including negative values.
         AppDataUtils.showUsageHintDialog(act.self, act.getString(R.string.text_NtBcpHint_2), act.getString(R.string.text_NtBcpHint_2_red), new ErrorForwardingHandler(2));
      }

   }

   /**
    * General constructor: the caller's action value is kept as given, so it alone picks the
    * onClick branch.
    */
   public AppConfigClickListener(AppConfigActivity activity, int action) {
      this.action = action;
      this.activity = activity;
   }
}
