package app.reservations.ui;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.Display;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.internal.ads.jv0;

import codec.ChunkEncoder;
import d4.d_2;
import fields.CursorReader;
import gmin.app.reservations.ts.free.AppConfigActivity;
import gmin.app.reservations.ts.free.R;
import s3.e;
import s3.f_2;
import s3.g_2;
import text.StringUtils;
import java.util.ArrayList;
import java.util.UUID;

// Builds the vehicle and configuration lists, dispatches stored actions by name, and loads the ad banner.
public abstract class ReservationUtil {

    /**
     * Returns one encoded entry line per vehicle row, or null (not an empty list) when the cursor
     * is null or the table has no rows. Callers must handle null here, unlike getConfigEntries.
     */
    public static ArrayList getVehicles(Context ctx, DatabaseHelper dbH){
        ArrayList vehicles = new ArrayList();

        String table_name = ctx.getResources().getString(R.string.tbl_vehicle);
        // This tag is the same action name that dispatchAction routes to insertVehicle, so the
        // exported section maps back to that insert.
        String rsvTag = ctx.getResources().getString(R.string.a43f);
        String[] columns = new String[]{ctx.getResources().getString(R.string.tc_id)};
        String selection = null;
        String[] selectionArgs = null;
        String groupBy = null;
        String having = null;
        String orderBy = null;
        String limit = null;

        SQLiteDatabase db = dbH.getWritableDatabase();

        Cursor cursor = db.query(table_name, columns, selection, selectionArgs, groupBy,having,orderBy,limit);

        String lt = ctx.getResources().getString(R.string.lt);
        String nlt = ctx.getResources().getString(R.string.nlt);
        String gt = ctx.getResources().getString(R.string.gt);
        String dr = ctx.getResources().getString(R.string.dr);
        String ndr = ctx.getResources().getString(R.string.ndr);
        String ltt = ctx.getResources().getString(R.string.ltt);
        String nltt = ctx.getResources().getString(R.string.nltt);

        int entryCounter = 0;
        // Only the first entry line carries the section header.
        String entryLine="";
        entryLine= entryLine + ltt + rsvTag + nltt;

        // moveToFirst is false for an empty result, which sends control to the null branch below.
        if (cursor != null  && cursor.moveToFirst()){


            do {

                Long vehicleId = new Long(cursor.getLong(
                        cursor.getColumnIndex(ctx.getResources().getString(R.string.tc_id))));

                // Each entry starts with the dr marker, the vehicle id and gt, so the row id
                // travels with its fields.
                entryLine = entryLine + dr + vehicleId + gt;

                int parameterOrder = 0;
                // Column values are loaded per vehicle from a separate lookup; the cursor itself
                // only carries the id column.
                ContentValues cVV = getVehicleValues(vehicleId, ctx, dbH);

                // Fields are numbered 0 to 8 in this fixed order through parameterOrder.
                // Inserting, removing or reordering a field shifts every later index.
                entryLine = CursorReader.openField(parameterOrder, entryLine, lt, gt);
                entryLine= ChunkEncoder.appendField(entryLine,
                        CursorReader.encodeLongValue(ctx, R.string.tc_veh_owner_id, cVV, new StringBuilder(""), 2),
                        nlt, parameterOrder, gt);

                parameterOrder++;
                entryLine = CursorReader.openField(parameterOrder, entryLine, lt, gt);
                entryLine= ChunkEncoder.appendField(entryLine,
                        CursorReader.encodeStringValue(ctx, R.string.tc_veh_type, cVV, new StringBuilder(""), 2),
                        nlt, parameterOrder, gt);

                parameterOrder++;
                entryLine = CursorReader.openField(parameterOrder, entryLine, lt, gt);
                entryLine= ChunkEncoder.appendField(entryLine,
                        CursorReader.encodeStringValue(ctx, R.string.tc_veh_registration_no, cVV, new StringBuilder(""), 2),
                        nlt, parameterOrder, gt);

                parameterOrder++;
                entryLine = CursorReader.openField(parameterOrder, entryLine, lt, gt);
                entryLine= ChunkEncoder.appendField(entryLine,
                        CursorReader.encodeIntValue(ctx, R.string.tc_veh_mileage, cVV, new StringBuilder(""), 2),
                        nlt, parameterOrder, gt);

                parameterOrder++;
                entryLine = CursorReader.openField(parameterOrder, entryLine, lt, gt);
                entryLine= ChunkEncoder.appendField(entryLine,
                        CursorReader.encodeLongValue(ctx, R.string.tc_veh_oil_change_ts, cVV, new StringBuilder(""), 2),
                        nlt, parameterOrder, gt);

                parameterOrder++;
                entryLine = CursorReader.openField(parameterOrder, entryLine, lt, gt);
                entryLine= ChunkEncoder.appendField(entryLine,
                        CursorReader.encodeLongValue(ctx, R.string.tc_veh_tech_insp_ts, cVV, new StringBuilder(""), 2),
                        nlt, parameterOrder, gt);

                parameterOrder++;
                entryLine = CursorReader.openField(parameterOrder, entryLine, lt, gt);
                entryLine= ChunkEncoder.appendField(entryLine,
                        CursorReader.encodeIntValue(ctx, R.string.tc_veh_prod_year, cVV, new StringBuilder(""), 2),
                        nlt, parameterOrder, gt);

                parameterOrder++;
                entryLine = CursorReader.openField(parameterOrder, entryLine, lt, gt);
                entryLine= ChunkEncoder.appendField(entryLine,
                        CursorReader.encodeStringValue(ctx, R.string.tc_veh_brand_type, cVV, new StringBuilder(""), 2),
                        nlt, parameterOrder, gt);

                parameterOrder++;
                entryLine = CursorReader.openField(parameterOrder, entryLine, lt, gt);
                entryLine= ChunkEncoder.appendField(entryLine,
                        CursorReader.encodeStringValue(ctx, R.string.tc_veh_note, cVV, new StringBuilder(""), 2),
                        nlt, parameterOrder, gt);


                // The ndr marker closes the entry before it is stored.
                String b64_entryLine= StringUtils.concat(entryLine, ndr);

                // entryCounter always equals the list size here, so this appends at the end.
                vehicles.add(entryCounter, b64_entryLine);
                entryCounter++;
                // Resetting to "" means only the first stored entry carries the ltt/nltt header.
                entryLine ="";

            }  while (cursor.moveToNext());
        }
        else {
            vehicles = null;
        }

        if (cursor != null) {
            cursor.close();
        }

        return vehicles;
    }

    /**
     * Runs the handler whose resource name equals storedAction. The first match wins, and a name
     * that matches nothing is ignored with no error. storedAction must not be null, because equals
     * is called on it.
     */
    public static void dispatchAction(AppConfigActivity appCf_Act, DatabaseHelper dbH,
                                      String storedAction,long action_ID, String[] action_PARAMS)
    {
        // a0f is also the section tag written by getConfigEntries, so exported config entries come
        // back through saveConfigParams.
        if (storedAction.equals(appCf_Act.getResources().getString(R.string.a0f)) ){
            saveConfigParams(appCf_Act,dbH,action_PARAMS);
        }
        else
            if (storedAction.equals(appCf_Act.getResources().getString(R.string.a2f)) ){
                AppDataUtils.insertCuGroup(appCf_Act,dbH,action_ID,action_PARAMS);
            }
            else
                if (storedAction.equals(appCf_Act.getResources().getString(R.string.a3f)) ){
                    AppDataUtils.insertUser(appCf_Act,dbH,action_ID,action_PARAMS);
                }
                else
                    if (storedAction.equals(appCf_Act.getResources().getString(R.string.a15f)) ){
                        insertReservation(appCf_Act,dbH,action_ID,action_PARAMS);
                    }
                    else
                        if (storedAction.equals(appCf_Act.getResources().getString(R.string.a16f)) ){
                            AppDataUtils.saveCufileFields(appCf_Act,dbH,action_ID,action_PARAMS);
                        }
                        else
                            if (storedAction.equals(appCf_Act.getResources().getString(R.string.a17f)) ){
                                insertTodoTaskFromStrings(appCf_Act,dbH,action_ID,action_PARAMS);
                            }
                            else
                                if (storedAction.equals(appCf_Act.getResources().getString(R.string.a18f)) ){
                                    insertEmployee(appCf_Act,dbH,action_ID,action_PARAMS);
                                }
                                else if (storedAction.equals(appCf_Act.getResources().getString(R.string.a19f)) ){
                                        AppDataUtils.insertDayPeriods(appCf_Act,dbH,action_ID,action_PARAMS);
                                    }
                                    else if (storedAction.equals(appCf_Act.getResources().getString(R.string.a20f)) ){
                                            AppDataUtils.insertAbsence(appCf_Act,dbH,action_ID,action_PARAMS);
                                        }
                                        else if (storedAction.equals(appCf_Act.getResources().getString(R.string.a21f)) ){
                                                AppDataUtils.insertService(appCf_Act,dbH,action_ID,action_PARAMS);
                                            }
                                            else if (storedAction.equals(appCf_Act.getResources().getString(R.string.a40f)) ){
                                                AppDataUtils.insertHistoryRecord(appCf_Act,dbH,action_ID,action_PARAMS);
                                            }
                                            else if (storedAction.equals(appCf_Act.getResources().getString(R.string.a42f)) ){
                                                AppDataUtils.insertTimeline(appCf_Act,dbH,action_ID,action_PARAMS);
                                            }
                                            else if (storedAction.equals(appCf_Act.getResources().getString(R.string.a43f)) ){
                                                // a43f is also the tag written by getVehicles, so
                                                // exported vehicle entries come back through
                                                // insertVehicle.
                                                insertVehicle(appCf_Act,dbH,action_ID,action_PARAMS);
                                            }
                                            else if (storedAction.equals(appCf_Act.getResources().getString(R.string.a44f)) ){
                                                AppDataUtils.insertServiceRow(appCf_Act,dbH,action_ID,action_PARAMS);
                                            }
                                            else if (storedAction.equals(appCf_Act.getResources().getString(R.string.a45f)) ){
                                                insertCuRsvHistory(appCf_Act,dbH,action_ID,action_PARAMS);
                                            }
    }







    /**
     * Returns one encoded entry per config row whose name is in the list below. Unlike
     * getVehicles, the result is an empty list rather than null when nothing matches or the table
     * is empty.
     */
    public static ArrayList getConfigEntries(Context ctx, DatabaseHelper dbH){
        ArrayList configCF = new ArrayList();

        String table_name = ctx.getResources().getString(R.string.db_tbl_config);
        String rsvTag = ctx.getResources().getString(R.string.a0f);
        String[] columns = new String[]{"*"};
        String selection = null;
        String[] selectionArgs = null;
        String groupBy = null;
        String having = null;
        String orderBy = null;
        String limit = null;

        SQLiteDatabase db = dbH.getWritableDatabase();

        Cursor cursor = db.query(table_name, columns, selection, selectionArgs, groupBy,having,orderBy,limit);

        String lt = ctx.getResources().getString(R.string.lt);
        String nlt = ctx.getResources().getString(R.string.nlt);
        String gt = ctx.getResources().getString(R.string.gt);
        String dr = ctx.getResources().getString(R.string.dr);
        String ndr = ctx.getResources().getString(R.string.ndr);
        String ltt = ctx.getResources().getString(R.string.ltt);
        String nltt = ctx.getResources().getString(R.string.nltt);

        int entryCounter = 0;
        // The header is prepended only once, before the first exported row.
        String entryLine = ltt + rsvTag + nltt;

        // Only these parameters are exported; other rows of the config table are skipped.
        String[] connfigParamNames= new String[]{
                ctx.getResources().getString(R.string.app_cfg_param_time_slot_size),
                ctx.getResources().getString(R.string.app_cfg_param_show_from_hour),
                ctx.getResources().getString(R.string.app_cfg_param_show_to_hour),
                ctx.getResources().getString(R.string.app_cfg_param_sms_sign),
                ctx.getResources().getString(R.string.appCfg_msgSimpleTemplate),
                ctx.getResources().getString(R.string.appCfg_msgExtTemplate),
                ctx.getResources().getString(R.string.appCfg_msgRmdTemplate),
                ctx.getResources().getString(R.string.appCfg_msgAutoConfirmOnRsvCreatedTemplate),
                ctx.getResources().getString(R.string.appCfg_msgAutoConfirmOnRsvCancelTemplate),
                ctx.getResources().getString(R.string.appCfg_autoSmsOnRsvCreated),
                ctx.getResources().getString(R.string.appCfg_autoSmsOnRsvCancelled),
                ctx.getResources().getString(R.string.appCfg_defaultRsvDur),
                ctx.getResources().getString(R.string.appCfg_defaultRsvRmd),
                ctx.getResources().getString(R.string.appCfg_defaultRsvSmsRmd),
                ctx.getResources().getString(R.string.appCfg_paymentUnits),
                ctx.getResources().getString(R.string.appCfg_solmeMex_coName),
                ctx.getResources().getString(R.string.appCfg_solmeMex_coDescr),
                ctx.getResources().getString(R.string.appCfg_solmeMex_coTel),
                ctx.getResources().getString(R.string.appCfg_solmeMex_coEma),
                ctx.getResources().getString(R.string.appCfg_solmeMex_coLocLat),
                ctx.getResources().getString(R.string.appCfg_solmeMex_coLocLng),
                ctx.getResources().getString(R.string.appCfg_solmeMex_subDir),
                ctx.getResources().getString(R.string.appCfg_solmeMex_pass),
                ctx.getResources().getString(R.string.appCfg_solmeMex_orderNo),
                ctx.getResources().getString(R.string.appCfg_solmeMex_labelType),

                ctx.getResources().getString(R.string.app_cfg_param_calendar_layout_type),
                ctx.getResources().getString(R.string.app_cfg_param_view_days),
                ctx.getResources().getString(R.string.app_cfg_param_show_days),
                ctx.getResources().getString(R.string.app_cfg_param_keep_days),
                ctx.getResources().getString(R.string.app_cfg_param_use_as_label),
                ctx.getResources().getString(R.string.app_cfg_param_useGsm),
                ctx.getResources().getString(R.string.appCfg_alertPeriodMs),
                ctx.getResources().getString(R.string.appCfg_msg2employeeOnRsvActionTemplate),
                ctx.getResources().getString(R.string.appCfg_autoSms2EmployeeOnRsvAction)
        };

        if (cursor != null  && cursor.moveToFirst()){


            do
            {
                // Each row is checked against every listed name. The break after a match keeps it
                // to at most one entry per row.
                for (int counter=0; counter < connfigParamNames.length; counter++){

                    String paramName =connfigParamNames[counter];

                    if (cursor.getString(
                            cursor.getColumnIndex(ctx.getResources().getString(R.string.tc_cfg_param_name))).equals(paramName)){

                        // Here the entry id is the running counter of exported rows, not a
                        // database id. It runs 0, 1, 2 in export order.
                        entryLine = (StringUtils.concatToBuilder(entryLine, dr).append(entryCounter).append(gt).toString());

                        int fieldT = 0;
                        entryLine = CursorReader.openField(fieldT, entryLine, lt, gt);
                        // Concatenating with "" turns a null column into the text "null" before it
                        // is encoded.
                        String fieldValue= ""+
                                cursor.getString(cursor.getColumnIndex(ctx.getResources().getString(R.string.tc_cfg_param_name)));

                        // NO_WRAP keeps the Base64 text free of line breaks, so a value cannot
                        // split the entry line. getBytes uses the platform default charset.
                        String fV = Base64.encodeToString(fieldValue.getBytes(), Base64.NO_WRAP);

                        entryLine= ChunkEncoder.appendField(entryLine, fV, nlt, fieldT, gt);

                        // Field 0 is the parameter name and field 1 is its value; the order
                        // matters to whatever reads the entry.
                        fieldT++;
                        entryLine = CursorReader.openField(fieldT, entryLine, lt, gt);
                        fieldValue= ""+
                                cursor.getString(cursor.getColumnIndex(ctx.getResources().getString(R.string.tc_cfg_param_value)));
                        fV = Base64.encodeToString(fieldValue.getBytes(), Base64.NO_WRAP);
                        entryLine= ChunkEncoder.appendField(entryLine, fV, nlt, fieldT, gt);

                        // The entry is closed and stored, then entryLine is cleared so the next
                        // row starts without the header.
                        entryLine= StringUtils.concat(entryLine, ndr);
                        configCF.add(entryCounter, entryLine);

                        entryCounter++;
                        entryLine = "";


                        break;
                    }
                }
            }  while (cursor.moveToNext());
        }

        if (cursor != null) {cursor.close();}
        return configCF;
    }

    /**
     * Sizes the banner AdView to the screen and loads an ad into it.
     */
    public static void loadAd(Activity activity, AdView adView, Boolean isTop) {

        // Determine the screen width (less decorations) to use for the ad width.
        Display display = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float density = outMetrics.density;

        float adWidthPixels = outMetrics.widthPixels;

        // The width is in dp and truncated toward zero. For example, 1080 px at density 2.625
        // gives 411.
        int adWidth = (int) (adWidthPixels / density);

        g_2 presetSize = g_2.i;
        jv0 adsClient = d_2.b;

        // The application context's resources are preferred, with the activity itself as the
        // fallback.
        Resources resources = (activity.getApplicationContext() != null ? activity.getApplicationContext() : activity)
                .getResources();
        DisplayMetrics screenMetrics;
        int screenHeight;
        if (resources != null && (screenMetrics = resources.getDisplayMetrics()) != null
                && resources.getConfiguration() != null) {
            // The height is in dp, rounded. For example, 2340 px / 2.625 gives 891.
            screenHeight = Math.round(screenMetrics.heightPixels / screenMetrics.density);
        } else {
            screenHeight = -1;
        }

        g_2 adSize = null;

        // When no height could be read, a preset size is used instead of the computed one.
        if (screenHeight == -1) {
            adSize = g_2.q;
        } else {
            // The banner takes at most 15% of the screen height, capped at 90 and never below 50.
            int maxH = Math.min(90, Math.round(screenHeight * 0.15F));

            int height;
            // The bands scale the height from 728x90, 468x60 or 320x50 proportions, with fixed
            // heights between bands. For example, 411 dp falls in the last band: round(411 / 320 *
            // 50) = 64.
            if (adWidth > 655) {
                height= Math.round(adWidth / 728.0F * 90.0F);

            } else
            if (adWidth > 632) {
                height= 81;

            } else
            if (adWidth > 526) {
                height= Math.round(adWidth / 468.0F * 60.0F);

            } else
            if (adWidth > 432) {
                height= 68;

            } else{
                height= Math.round(adWidth / 320.0F * 50.0F);
            }

            // The floor of 50 is applied after the cap, so 50 wins even when maxH is below it.
            height = Math.max(Math.min(height, maxH), 50);

            adSize = new g_2(adWidth, height);
        }
        adSize.d = true;
        adView.setAdSize(adSize);

        // A null isTop means a plain request from AppDataUtils with no collapsible extras; true or
        // false selects the collapsible edge.
        if (isTop == null){
            adView.b(AppDataUtils.buildAdRequest(activity));
            return;
        }

        f_2 adRequest =null;

        try{
            Bundle extras = new Bundle();
            if (isTop) extras.putString("collapsible", "top");
            else extras.putString("collapsible", "bottom");
            // A fresh random id is generated on every call, so each load is its own collapsible
            // request.
            extras.putString("collapsible_request_id", UUID.randomUUID().toString());

            // The npa extra is "0" with consent and "1" without it; the rest of the request is
            // built the same way in both branches.
            if (AppDataUtils.hasAdsConsent(activity)){
                extras.putString(activity.getString(R.string.adRequest_params_npa),"0");
                e requestBuilder = (e) new e(5).f(extras);
                adRequest = new f_2(requestBuilder);
            } else {
                extras.putString(activity.getString(R.string.adRequest_params_npa),"1");
                e requestBuilder = (e) new e(5).f(extras);
                adRequest = new f_2(requestBuilder);
            }


        } catch (Exception ex){
        }

        adView.b(adRequest);
    }
}
