/*
 * Builds SMS texts for the people booked on reservations and hands them to an external SMS service
 * through one explicit intent. The first method handles a single reservation by id; the second
 * queries every reservation in the OK state on a given day, optionally for one employee. Both pass
 * the same gates first: SMS capability, the GSM flag set to "Y", the tracker being active, and the
 * per-event flag set to "1". Each then skips reservations that start in the past and fills the
 * configured template for each valid person. Name, number and message go into three parallel
 * lists, which travel as extras of a single service start.
 */
package app.reservations;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import app.reservations.ui.AppDataUtils;
import app.reservations.ui.DatabaseHelper;
import app.reservations.ui.PendingUpdate;
import app.reservations.ui.PhoneActions;
import app.reservations.ui.ReservationUtil;
import app.reservations.ui.ViewHelper;
import app.reservations.ui.ConfigStore;
import app.reservations.ui.ActivityTracker;

import gmin.app.reservations.ts.free.R;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Declared abstract and holding only static methods, so it serves as a namespace and is not meant
 * to be instantiated.
 */
public abstract class ReservationSmsSender {

    /**
     * Sends the created (type 1) or cancelled (type 2) message for one reservation. Any other type
     * passes the gates but returns inside the person loop, before anything is queued or sent.
     */
    public static void sendAutoSms(int smsEventType, long reservationId, Context context, DatabaseHelper databaseHelper) {
        // Each gate returns silently, so a caller gets no signal that nothing was sent. The GSM
        // flag must be exactly "Y" after trimming: "y" or "Yes" disables sending.
        if (!PhoneActions.isSmsCapable(context)) return;
        String useSmsConfirmation = ConfigStore.getValue(context, context.getString(R.string.app_cfg_param_useGsm)).trim();
        if (!useSmsConfirmation.equals("Y")) return;
        if (!ActivityTracker.isActive(context)) return;
        // The per-event flags are only consulted for types 1 and 2. Each must read exactly "1"
        // after trimming, so "0", "true" or an empty value all suppress the message.
        if (smsEventType == 1) { //appointment is created
            String sendConfirmation = ConfigStore.getValue(context, context.getString(R.string.appCfg_autoSmsOnRsvCreated)).trim();
            if (!sendConfirmation.equals("1")) return;
        }

        if (smsEventType == 2) { //appointment is cancelled
            String sendConfirmation = ConfigStore.getValue(context, context.getString(R.string.appCfg_autoSmsOnRsvCancelled)).trim();
            if (!sendConfirmation.equals("1")) return;
        }

        // A null or empty value set means the reservation could not be loaded, so there is nothing
        // to build a message from.
        ContentValues values = ReservationUtil.getReservationValues(reservationId, context, databaseHelper);
        if (values == null || values.size() == 0) return;

        ArrayList<String> contactNamesArray;
        ArrayList<String> contactNumbersArray;
        ArrayList<String> msgsArray;

        // The three lists are parallel: index i in each describes the same recipient. The clear
        // calls run on freshly created lists and leave them empty as they already are.
        contactNamesArray = new ArrayList<>();
        contactNumbersArray = new ArrayList<>();
        msgsArray = new ArrayList<>();
        contactNamesArray.clear();
        contactNumbersArray.clear();
        msgsArray.clear();


        // Seconds are zeroed before the full date and time is set, so the start time is compared
        // at minute precision plus whatever milliseconds Calendar.getInstance carried. The stored
        // month is passed to Calendar.set unchanged.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.SECOND, 0);
        calendar.set(
                ViewHelper.getIntValue(context, R.string.tc_rsv_year, values)
                , ViewHelper.getIntValue(context, R.string.tc_rsv_month, values)
                , ViewHelper.getIntValue(context, R.string.tc_rsv_day, values)
                , ViewHelper.getIntValue(context, R.string.tc_rsv_hour, values)
                , ViewHelper.getIntValue(context, R.string.tc_rsv_minute, values)
        );

        long currentTimestamp = System.currentTimeMillis();
        // A reservation whose start lies before now gets no message at all. One starting exactly
        // now, or later, continues.
        if (calendar.getTimeInMillis() < currentTimestamp) return;

        long reservationStartTimestamp = calendar.getTimeInMillis();

        // The persons column holds a list of user ids. An empty result ends the method, since no
        // recipient can exist.
        ArrayList<Long> idList = ReservationUtil.parseIdList(
                values.getAsString(context.getString(R.string.tc_rsv_persons_list))
        );

        if (idList.size() == 0) return;

        // Starts at -1 and is incremented before each add, so it always equals the last filled
        // index. It stays -1 while no message has been queued.
        int contactNum = -1;
        for (int indx = 0, m = idList.size(); indx < m; indx++) {
            long uid = idList.get(indx);
            ContentValues userValues = AppDataUtils.loadUser(uid, context, databaseHelper);
            // Users that cannot be loaded are skipped rather than aborting the whole send.
            if (userValues == null) continue;

            String contactName = AppDataUtils.formatUserName(2, uid, context, databaseHelper);
            String contactNum_ = userValues.getAsString(context.getString(R.string.tc_user_tel_no));
            // Numbers shorter than four characters after trimming are skipped. For example, "123"
            // is dropped, while " 1234 " passes and is stored untrimmed.
            if (contactNum_.trim().length() < 4) continue;

            String msg = "";

            // The template is read again for every recipient. It becomes the base text whose
            // placeholders are replaced below.
            if (smsEventType == 1) {
                msg += ConfigStore.getValue(context, context.getString(R.string.appCfg_msgAutoConfirmOnRsvCreatedTemplate));
            } else if (smsEventType == 2) {
                msg += ConfigStore.getValue(context, context.getString(R.string.appCfg_msgAutoConfirmOnRsvCancelTemplate));
            } else {
                // Reached only for an unknown event type. It leaves the method before any intent
                // is built, discarding anything collected.
                return;
            }


            // String.replace swaps every occurrence of the date placeholder with the formatted
            // start date and time from the calendar built above.
            msg = msg.replace(
                    context.getString(R.string.smsPattern_date),
                    ReservationUtil.formatDateTime(context, calendar)
            );

            // The duration comes from the start and end hour and minute columns rather than from
            // any stored duration value.
            msg = msg.replace(
                    context.getString(R.string.smsPattern_duration),
                    ReservationUtil.formatDuration(
                            context,
                            ReservationUtil.durationMinutes(
                                    ViewHelper.getIntValue(context, R.string.tc_rsv_hour, values),
                                    ViewHelper.getIntValue(context, R.string.tc_rsv_minute, values),
                                    ViewHelper.getIntValue(context, R.string.tc_rsv_end_hour, values),
                                    ViewHelper.getIntValue(context, R.string.tc_rsv_end_minute, values)
                            )
                    )
            );

            // The same user id is formatted with modes 0 and 1 for the two name placeholders. The
            // recipient's display name above used mode 2.
            msg = msg.replace(context.getString(R.string.smsPattern_fname)
                    , AppDataUtils.formatUserName(0, uid, context, databaseHelper)
            );

            msg = msg.replace(context.getString(R.string.smsPattern_name)
                    , AppDataUtils.formatUserName(1, uid, context, databaseHelper)
            );

            // The employee placeholder is filled from the reservation's employee id, so every
            // recipient of one reservation sees the same employee.
            msg = msg.replace(context.getString(R.string.smsPattern_employee)
                    , ReservationUtil.getEmployeeName2(
                            values.getAsLong(context.getString(R.string.tc_rsv_emp_id))
                            , context
                            , databaseHelper
                    )
            );

            // Vehicle data is looked up only for a non-negative vehicle id. When the id is
            // negative or no vehicle values are found, the vehicle placeholder stays in the text
            // unchanged.
            if (values.getAsLong(context.getString(R.string.tc_rsv_vehicle_id)) >= 0) {

                ContentValues vehicleValues = ReservationUtil.getVehicleValues(
                        values.getAsLong(context.getString(R.string.tc_rsv_vehicle_id))
                        , context
                        , databaseHelper
                );

                if (vehicleValues != null && vehicleValues.size() > 0) {
                    msg = msg.replace(context.getString(R.string.smsPattern_vehicle)
                            , vehicleValues.getAsString(context.getString(R.string.tc_veh_registration_no))
                    );
                }
            }

            // The signature is read from configuration for each message and replaces the signature
            // placeholder last.
            String msgSignature = ConfigStore.getValue(context, context.getString(R.string.app_cfg_param_sms_sign));
            msg = msg.replace(context.getString(R.string.smsPattern_signature), msgSignature);

            // Incrementing first and inserting at that index keeps the three lists aligned, e.g.
            // the second valid person lands at index 1 in all of them.
            ++contactNum;
            contactNamesArray.add(contactNum, contactName);
            contactNumbersArray.add(contactNum, contactNum_);
            msgsArray.add(contactNum, msg);
        }//for


        // The tracker is checked again right before sending, so a change in that state during the
        // database work also stops the send. A value of -1 means no recipient qualified.
        if (contactNum > -1 && ActivityTracker.isActive(context)) {
            Intent ix = new Intent();
            // The service is addressed by explicit package and class name. The extras carry the
            // app name plus the name, number and text lists under the short keys the service
            // reads.
            ix.setClassName("gmin.app.libsms", "gmin.app.libsms.CsLibSmsSrvc");
            ix.putExtra("an", context.getString(R.string.app_name));//app name
            ix.putExtra("cn", contactNamesArray);
            ix.putExtra("tn", contactNumbersArray);
            ix.putExtra("ts", msgsArray);
            ix.setAction("RUN");
            // Starts the external service as a foreground service with action RUN, passing all
            // queued messages in one intent.
            context.startForegroundService(ix);
        }
    }

    /**
     * Sends the created or cancelled message for every reservation in the OK state on the given
     * year, month and day. An employeeId of -1 means all employees.
     */
    public static void sendReservationSms(
            int yr, int mt, int dy
            , int smsEventType
            , Context context
            , DatabaseHelper databaseHelper
            , long employeeId
    ) {
        // Applies the same gating rules as sendAutoSms, so both entry points are enabled and
        // disabled by the same configuration values.
        if (!PhoneActions.isSmsCapable(context)) return;
        String useSmsConfirmation = ConfigStore.getValue(context, context.getString(R.string.app_cfg_param_useGsm)).trim();
        if (!useSmsConfirmation.equals("Y")) return;
        if (!ActivityTracker.isActive(context)) return;
        if (smsEventType == 1) { //appointment created
            String sendConfirmation = ConfigStore.getValue(context, context.getString(R.string.appCfg_autoSmsOnRsvCreated)).trim();
            if (!sendConfirmation.equals("1")) return;
        }

        if (smsEventType == 2) {//appointment cancelled
            String sendConfirmation = ConfigStore.getValue(context, context.getString(R.string.appCfg_autoSmsOnRsvCancelled)).trim();
            if (!sendConfirmation.equals("1")) return;
        }

        ArrayList<String> contactNamesArray;
        ArrayList<String> contactNumbersArray;
        ArrayList<String> msgsArray;

        contactNamesArray = new ArrayList<>();
        contactNumbersArray = new ArrayList<>();
        msgsArray = new ArrayList<>();
        contactNamesArray.clear();
        contactNumbersArray.clear();
        msgsArray.clear();


        String query;
        String[] queryParams;
        // Counts the appended WHERE conditions so that the placeholder array can be sized and
        // filled relative to that count.
        int exprn_cnt = 0;

        Calendar calendar = Calendar.getInstance();
        ArrayList<PendingUpdate> alPendingUpdateRecords = new ArrayList<>();

        String tblName = context.getResources().getString(R.string.db_tbl_reservation);

        // Builds a parameterised selection with one "?" per condition, keeping the state and date
        // values out of the SQL text.
        query = context.getResources().getString(R.string.tc_rsv_state) + " = ?";
        ++exprn_cnt;

        query += " AND " + context.getResources().getString(R.string.tc_rsv_year) + " = ?";
        ++exprn_cnt;

        query += " AND " + context.getResources().getString(R.string.tc_rsv_month) + " = ?";
        ++exprn_cnt;

        query += " AND " + context.getResources().getString(R.string.tc_rsv_day) + " = ? ";
        ++exprn_cnt;

        // With four conditions the indices exprn_cnt-4 through exprn_cnt-1 resolve to 0 through 3:
        // state, year, month and day in the order of the "?" marks.
        queryParams = new String[exprn_cnt];
        queryParams[exprn_cnt - 4] = "" + context.getResources().getInteger(R.integer.APPOINTMENT_STATE_OK);
        queryParams[exprn_cnt - 3] = "" + yr;
        queryParams[exprn_cnt - 2] = "" + mt;
        queryParams[exprn_cnt - 1] = "" + dy;

        // With an employee filter a fifth "?" is appended and the array is rebuilt with five
        // values, e.g. for employee 7 the last entry is "7".
        if (employeeId != -1) {
            query += " AND " + context.getResources().getString(R.string.tc_rsv_emp_id) + " = ? ";
            queryParams = new String[]{
                    "" + context.getResources().getInteger(R.integer.APPOINTMENT_STATE_OK)
                    , "" + yr
                    , "" + mt
                    , "" + dy
                    , "" + employeeId
            };
        }

        // Only the columns needed to rebuild the start time, duration, persons, employee and
        // vehicle are fetched.
        String[] columns = {
                context.getResources().getString(R.string.tc_id)
                , context.getResources().getString(R.string.tc_rsv_year)
                , context.getResources().getString(R.string.tc_rsv_month)
                , context.getResources().getString(R.string.tc_rsv_day)
                , context.getResources().getString(R.string.tc_rsv_hour)
                , context.getResources().getString(R.string.tc_rsv_minute)
                , context.getResources().getString(R.string.tc_rsv_end_hour)
                , context.getResources().getString(R.string.tc_rsv_end_minute)
                , context.getResources().getString(R.string.tc_rsv_duration)
                , context.getResources().getString(R.string.tc_rsv_persons_list)
                , context.getResources().getString(R.string.tc_rsv_emp_id)
                , context.getResources().getString(R.string.tc_rsv_vehicle_id)
        };

        // No grouping, having, ordering or limit is applied, so rows come back in the database's
        // default order.
        Cursor cursor = databaseHelper.getWritableDatabase().query(
                tblName,
                columns,
                query,
                queryParams,
                null,//gb
                null,//hc
                null,//ob
                null);

        // moveToFirst returning false means no matching rows, in which case the pending list stays
        // empty and nothing is sent.
        if (cursor != null && cursor.moveToFirst()) {

            // Mirrors the contactNum pattern: it is incremented before each add, so it stays equal
            // to the last index of the pending list.
            int k = -1;
            do {
                // Each row is copied into a ContentValues under the same column names that
                // ViewHelper.getIntValue reads later. This lets the cursor be closed before any
                // message is built.
                Long iid = new Long(cursor.getLong(
                        cursor.getColumnIndex(context.getResources().getString(R.string.tc_id))
                ));

                ContentValues valuesAfterUpdate = new ContentValues();

                valuesAfterUpdate.put(context.getString(R.string.tc_rsv_year), cursor.getLong(
                        cursor.getColumnIndex(context.getResources().getString(R.string.tc_rsv_year))
                ));
                valuesAfterUpdate.put(context.getString(R.string.tc_rsv_month), cursor.getLong(
                        cursor.getColumnIndex(context.getResources().getString(R.string.tc_rsv_month))
                ));
                valuesAfterUpdate.put(context.getString(R.string.tc_rsv_day), cursor.getLong(
                        cursor.getColumnIndex(context.getResources().getString(R.string.tc_rsv_day))
                ));
                valuesAfterUpdate.put(context.getString(R.string.tc_rsv_hour), cursor.getLong(
                        cursor.getColumnIndex(context.getResources().getString(R.string.tc_rsv_hour))
                ));
                valuesAfterUpdate.put(context.getString(R.string.tc_rsv_minute), cursor.getLong(
                        cursor.getColumnIndex(context.getResources().getString(R.string.tc_rsv_minute))
                ));
                valuesAfterUpdate.put(context.getString(R.string.tc_rsv_end_hour), cursor.getLong(
                        cursor.getColumnIndex(context.getResources().getString(R.string.tc_rsv_end_hour))
                ));
                valuesAfterUpdate.put(context.getString(R.string.tc_rsv_end_minute), cursor.getLong(
                        cursor.getColumnIndex(context.getResources().getString(R.string.tc_rsv_end_minute))
                ));
                valuesAfterUpdate.put(context.getString(R.string.tc_rsv_duration), cursor.getLong(
                        cursor.getColumnIndex(context.getResources().getString(R.string.tc_rsv_duration))
                ));
                valuesAfterUpdate.put(context.getString(R.string.tc_rsv_persons_list), cursor.getString(
                        cursor.getColumnIndex(context.getResources().getString(R.string.tc_rsv_persons_list))
                ));
                valuesAfterUpdate.put(
                        context.getResources().getString(R.string.tc_rsv_emp_id)
                        , cursor.getLong(cursor.getColumnIndex(context.getResources().getString(R.string.tc_rsv_emp_id)))
                );
                valuesAfterUpdate.put(
                        context.getResources().getString(R.string.tc_rsv_vehicle_id)
                        , cursor.getLong(cursor.getColumnIndex(context.getResources().getString(R.string.tc_rsv_vehicle_id)))
                );

                // Pairs the row id with its copied values for the second pass.
                PendingUpdate pendingUpdate = new PendingUpdate(iid, valuesAfterUpdate);
                ++k;
                alPendingUpdateRecords.add(k, pendingUpdate);

            } while (cursor.moveToNext());
        }//cursor != null

        // The cursor is closed after all rows are copied and before the per-person lookups open
        // further queries.
        if (cursor != null) {
            cursor.close();
        }


        // Shared across all reservations of the day, so the lists gather every recipient of every
        // matching reservation into one intent.
        int contactNum = -1;

        // One Calendar instance is reused for each reservation. Zeroing seconds and setting all
        // other fields overwrites the previous reservation's time.
        for (PendingUpdate p : alPendingUpdateRecords) {

            //Check for validity
            calendar.set(Calendar.SECOND, 0);
            calendar.set(
                    ViewHelper.getIntValue(context, R.string.tc_rsv_year, p.values)
                    , ViewHelper.getIntValue(context, R.string.tc_rsv_month, p.values)
                    , ViewHelper.getIntValue(context, R.string.tc_rsv_day, p.values)
                    , ViewHelper.getIntValue(context, R.string.tc_rsv_hour, p.values)
                    , ViewHelper.getIntValue(context, R.string.tc_rsv_minute, p.values)
            );

            long currentTimestamp = System.currentTimeMillis();

            // Past reservations are skipped individually here, unlike sendAutoSms, so later
            // reservations on the same day still get messages.
            if (calendar.getTimeInMillis() < currentTimestamp) continue;

            long reservationStartTimestamp = calendar.getTimeInMillis();

            // An empty persons list moves on to the next reservation instead of ending the method.
            ArrayList<Long> idList = ReservationUtil.parseIdList(
                    p.values.getAsString(context.getString(R.string.tc_rsv_persons_list))
            );

            if (idList.size() == 0) continue;

            for (int indx = 0, m = idList.size(); indx < m; indx++) {
                long uid = idList.get(indx);
                ContentValues userValues = AppDataUtils.loadUser(uid, context, databaseHelper);
                if (userValues == null) continue;

                String contactName = AppDataUtils.formatUserName(2, uid, context, databaseHelper);
                String contactNum_ = userValues.getAsString(context.getString(R.string.tc_user_tel_no));
                // Same four-character minimum as sendAutoSms.
                if (contactNum_.trim().length() < 4) continue;

                String msg = "";

                if (smsEventType == 1) {
                    msg += ConfigStore.getValue(context, context.getString(R.string.appCfg_msgAutoConfirmOnRsvCreatedTemplate));
                } else if (smsEventType == 2) {
                    msg += ConfigStore.getValue(context, context.getString(R.string.appCfg_msgAutoConfirmOnRsvCancelTemplate));
                } else {
                    // Returns from the whole method on an unknown event type, discarding every
                    // message already collected for earlier reservations.
                    return;
                }

                msg = msg.replace(
                        context.getString(R.string.smsPattern_date),
                        ReservationUtil.formatDateTime(context, calendar)
                );

                msg = msg.replace(
                        context.getString(R.string.smsPattern_duration),
                        ReservationUtil.formatDuration(
                                context,
                                ReservationUtil.durationMinutes(
                                        ViewHelper.getIntValue(context, R.string.tc_rsv_hour, p.values),
                                        ViewHelper.getIntValue(context, R.string.tc_rsv_minute, p.values),
                                        ViewHelper.getIntValue(context, R.string.tc_rsv_end_hour, p.values),
                                        ViewHelper.getIntValue(context, R.string.tc_rsv_end_minute, p.values)
                                )
                        )
                );

                msg = msg.replace(context.getString(R.string.smsPattern_fname)
                        , AppDataUtils.formatUserName(0, uid, context, databaseHelper)
                );

                msg = msg.replace(context.getString(R.string.smsPattern_name)
                        , AppDataUtils.formatUserName(1, uid, context, databaseHelper)
                );

                msg = msg.replace(context.getString(R.string.smsPattern_employee)
                        , ReservationUtil.getEmployeeName2(
                                p.values.getAsLong(context.getString(R.string.tc_rsv_emp_id))
                                , context
                                , databaseHelper
                        )
                );

                // As in sendAutoSms, a negative vehicle id or missing vehicle values leaves the
                // vehicle placeholder unreplaced.
                if (p.values.getAsLong(context.getString(R.string.tc_rsv_vehicle_id)) >= 0) {

                    ContentValues vehicleValues = ReservationUtil.getVehicleValues(
                            p.values.getAsLong(context.getString(R.string.tc_rsv_vehicle_id))
                            , context
                            , databaseHelper
                    );

                    if (vehicleValues != null && vehicleValues.size() > 0) {
                        msg = msg.replace(context.getString(R.string.smsPattern_vehicle)
                                , vehicleValues.getAsString(context.getString(R.string.tc_veh_registration_no))
                        );
                    }
                }

                String msgSignature = ConfigStore.getValue(context, context.getString(R.string.app_cfg_param_sms_sign));
                msg = msg.replace(context.getString(R.string.smsPattern_signature), msgSignature);

                // Indices keep running across reservations, e.g. two people on the first
                // reservation and one on the second fill indices 0, 1 and 2.
                ++contactNum;
                contactNamesArray.add(contactNum, contactName);
                contactNumbersArray.add(contactNum, contactNum_);
                msgsArray.add(contactNum, msg);
            }//for

        }//for

        // Sends nothing when no recipient passed the checks or the tracker is no longer active.
        if (contactNum > -1 && ActivityTracker.isActive(context)) {
            Intent ix = new Intent();
            ix.setClassName("gmin.app.libsms", "gmin.app.libsms.CsLibSmsSrvc");
            ix.putExtra("an", context.getString(R.string.app_name));//app name
            ix.putExtra("cn", contactNamesArray);
            ix.putExtra("tn", contactNumbersArray);
            ix.putExtra("ts", msgsArray);
            ix.setAction("RUN");
            context.startForegroundService(ix);
        }

    }
}
