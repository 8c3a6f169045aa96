package app.reports.widgets;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import app.reservations.BackupFolderAccess;
import app.reservations.ui.ConfigStore;
import app.reservations.ui.DatabaseHelper;
import app.reservations.ui.ReservationUtil;

import gmin.app.reservations.ts.free.R;
import gmin.app.reservations.ts.free.tdl.ToDoTasksActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Writes the data out of the database to files: the HTML reports (appointments of an employee
 * or a customer, absences, the to-do list) and the copy of the backup folder into the folder the
 * user picked. A report is written to the HTML sub-folder of the backup folder, which the backup
 * archive takes along, and copied into the picked folder.
 */
public abstract class DatabaseSyncHelper {

    public static final String HTML_DIR = "HTML";

    /** Which appointment columns a table shows: duration, employee, title, persons, services, note. */
    public static final boolean[] ALL_COLUMNS = new boolean[]{true, true, true, true, true, true};

    /**
     * Copies the files of the backup folder (the archives) changed after sinceMillis (-1: all)
     * into the picked folder. With moveFiles, a local file is deleted once it is copied.
     */
    public static void sync(Context ctx, DatabaseHelper dbHelper, long sinceMillis, boolean moveFiles) {
        if (!BackupFolderAccess.hasAccess(ctx)) {
            return;
        }
        File folder = new File(ConfigStore.getValue(ctx, ctx.getString(R.string.app_cfg_param_bcp_path)));
        File[] files = folder.listFiles();
        if (files == null) {
            return;
        }
        for (File f : files) {
            if (!f.isFile() || f.lastModified() <= sinceMillis) {
                continue;
            }
            String mime = f.getName().endsWith(".zip") ? "application/zip" : "application/octet-stream";
            if (BackupFolderAccess.copyToFolder(ctx, f, mime) != null && moveFiles) {
                f.delete();
            }
        }
    }

    /** The to-do list as the screen filters it: itemFilter 1 appointments, 2 tasks, 3 both, up to limitTime. */
    public static void sync(int itemFilter, int daysLimit, long limitTime, Activity act, DatabaseHelper dbHelper) {
        StringBuilder body = new StringBuilder();
        Calendar now = Calendar.getInstance();
        if (itemFilter == 1 || itemFilter == 3) {
            Calendar until = Calendar.getInstance();
            until.setTimeInMillis(limitTime);
            appendReservationTable(act, dbHelper, body, null, -1, now, until, ALL_COLUMNS);
        }
        if (itemFilter == 2 || itemFilter == 3) {
            appendTaskTable(act, dbHelper, body, limitTime);
        }
        String title = ToDoTasksActivity.buildFilterLabel(itemFilter, daysLimit, act);
        String fileName = "todo-" + String.format(Locale.US, "%tY%tm%td", now, now, now) + ".html";
        writeReport(act, ConfigStore.getValue(act, act.getString(R.string.app_cfg_param_bcp_path)), fileName, title, body);
    }

    /** The appointments of one employee between the two days, both included. */
    public static void exportHtmlReport(Activity act, DatabaseHelper dbHelper, long employeeId,
                                        Calendar fromDate, Calendar toDate, String folderPath, String fileName) {
        StringBuilder body = new StringBuilder();
        appendReservationTable(act, dbHelper, body, act.getString(R.string.tc_rsv_emp_id), employeeId, fromDate, toDate, ALL_COLUMNS);
        String title = employeeName(act, dbHelper, employeeId) + " " + ReservationUtil.formatDate(fromDate)
                + " - " + ReservationUtil.formatDate(toDate);
        writeReport(act, folderPath, fileName, title, body);
    }

    /** The appointments of one customer between the two days, both included. */
    public static void exportHtmlReportAlt(Activity act, DatabaseHelper dbHelper, long customerId,
                                           Calendar fromDate, Calendar toDate, String folderPath, String fileName) {
        StringBuilder body = new StringBuilder();
        appendReservationTable(act, dbHelper, body, act.getString(R.string.tc_rsv_persons_list), customerId, fromDate, toDate, ALL_COLUMNS);
        String title = customerName(act, dbHelper, customerId) + " " + ReservationUtil.formatDate(fromDate)
                + " - " + ReservationUtil.formatDate(toDate);
        writeReport(act, folderPath, fileName, title, body);
    }

    /** The absences of the chosen employees (ids in items) that touch the time span; throws when the file is not written. */
    public static void saveReport(Activity act, DatabaseHelper dbHelper, List items, long fromMillis, long toMillis) throws IOException {
        Calendar from = Calendar.getInstance();
        from.setTimeInMillis(fromMillis);
        Calendar to = Calendar.getInstance();
        to.setTimeInMillis(toMillis);
        StringBuilder body = new StringBuilder();
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        String cFrom = act.getString(R.string.tc_absence_from_ts);
        String cTo = act.getString(R.string.tc_absence_to_ts);
        String cDescr = act.getString(R.string.tc_absence_descr);
        String where = act.getString(R.string.tc_absence_employee_id) + " = ? and " + cFrom + " <= ? and " + cTo + " >= ?";
        Calendar cal = Calendar.getInstance();
        for (Object item : items) {
            long empId = ((Number) item).longValue();
            body.append("<h4>").append(TextUtils.htmlEncode(employeeName(act, dbHelper, empId))).append("</h4>\n<table>\n");
            Cursor c = db.query(act.getString(R.string.tbl_absence_cal), new String[]{cFrom, cTo, cDescr}, where,
                    new String[]{"" + empId, "" + toMillis, "" + fromMillis}, null, null, cFrom, null);
            if (c != null) {
                while (c.moveToNext()) {
                    cal.setTimeInMillis(c.getLong(0));
                    String fromText = ReservationUtil.formatDateTime(act, cal);
                    cal.setTimeInMillis(c.getLong(1));
                    String toText = ReservationUtil.formatDateTime(act, cal);
                    body.append("<tr><td>").append(TextUtils.htmlEncode(fromText)).append("</td><td>")
                            .append(TextUtils.htmlEncode(toText)).append("</td><td>")
                            .append(html(c.getString(2))).append("</td></tr>\n");
                }
                c.close();
            }
            body.append("</table>\n");
        }
        String fileName = "absences-" + String.format(Locale.US, "%tY%tm%td", from, from, from)
                + "-" + String.format(Locale.US, "%tY%tm%td", to, to, to) + ".html";
        String title = ReservationUtil.formatDate(from) + " - " + ReservationUtil.formatDate(to);
        if (writeReport(act, ConfigStore.getValue(act, act.getString(R.string.app_cfg_param_bcp_path)), fileName, title, body) == null) {
            throw new IOException("not saved: " + fileName);
        }
    }

    /**
     * The report of a period, with the parts chosen in the report dialog (kept in the shared
     * preferences): the appointments, then the groups, customers, employees, services and the
     * payments recorded in the history.
     */
    public static void saveRsvReport(Activity act, DatabaseHelper dbHelper, long fromMillis, long toMillis) {
        SharedPreferences sp = act.getSharedPreferences(act.getPackageName(), Context.MODE_PRIVATE);
        Calendar from = Calendar.getInstance();
        from.setTimeInMillis(fromMillis);
        Calendar to = Calendar.getInstance();
        to.setTimeInMillis(toMillis);
        boolean[] shown = new boolean[]{
                sp.getBoolean(act.getString(R.string.appShPref_htmlRsv_dur), true),
                sp.getBoolean(act.getString(R.string.appShPref_htmlRsv_employee), true),
                sp.getBoolean(act.getString(R.string.appShPref_htmlRsv_title), true),
                sp.getBoolean(act.getString(R.string.appShPref_htmlRsv_participants), true),
                sp.getBoolean(act.getString(R.string.appShPref_htmlRsv_srvcs), true),
                sp.getBoolean(act.getString(R.string.appShPref_htmlRsv_desc), true)};
        StringBuilder body = new StringBuilder();
        appendReservationTable(act, dbHelper, body, null, -1, from, to, shown);
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        if (sp.getBoolean(act.getString(R.string.appShPref_htmlDlg_inc_groups), true)) {
            appendRows(db, body, act.getString(R.string.db_tbl_cugrp), null, null,
                    act.getString(R.string.tc_grp_list_position),
                    act.getString(R.string.tc_cugrp_name), act.getString(R.string.tc_cugrp_note));
        }
        if (sp.getBoolean(act.getString(R.string.appShPref_htmlDlg_inc_customers), true)) {
            appendRows(db, body, act.getString(R.string.db_tbl_user), null, null,
                    act.getString(R.string.tc_user_surname) + ", " + act.getString(R.string.tc_user_name),
                    act.getString(R.string.tc_user_name), act.getString(R.string.tc_user_surname),
                    act.getString(R.string.tc_user_tel_no), act.getString(R.string.tc_user_email),
                    act.getString(R.string.tc_user_address), act.getString(R.string.tc_user_note));
        }
        if (sp.getBoolean(act.getString(R.string.appShPref_htmlDlg_inc_employees), true)) {
            appendRows(db, body, act.getString(R.string.tbl_employee), null, null,
                    act.getString(R.string.tc_emp_name),
                    act.getString(R.string.tc_emp_name), act.getString(R.string.tc_emp_note));
        }
        if (sp.getBoolean(act.getString(R.string.appShPref_htmlDlg_inc_srvcs), true)) {
            appendRows(db, body, act.getString(R.string.db_tbl_service), null, null,
                    act.getString(R.string.tc_srvc_name),
                    act.getString(R.string.tc_srvc_name), act.getString(R.string.tc_srvc_price),
                    act.getString(R.string.tc_srvc_def_dur_mins), act.getString(R.string.tc_srvc_note));
        }
        if (sp.getBoolean(act.getString(R.string.appShPref_htmlDlg_inc_payments), true)) {
            String cFrom = act.getString(R.string.tc_hist_rsv_from_ts);
            appendRows(db, body, act.getString(R.string.db_tbl_history),
                    cFrom + " >= ? and " + cFrom + " <= ?", new String[]{"" + fromMillis, "" + toMillis}, cFrom,
                    act.getString(R.string.tc_hist_title), act.getString(R.string.tc_hist_rsv_participants_text),
                    act.getString(R.string.tc_hist_rsv_paymentTotal), act.getString(R.string.tc_hist_rsv_paymentDiscount),
                    act.getString(R.string.tc_hist_rsv_paymentAdvance), act.getString(R.string.tc_hist_rsv_paymentDeposit),
                    act.getString(R.string.tc_hist_rsv_paymentUnit));
        }
        String fileName = "report-" + String.format(Locale.US, "%tY%tm%td", from, from, from)
                + "-" + String.format(Locale.US, "%tY%tm%td", to, to, to) + ".html";
        String title = ReservationUtil.formatDate(from) + " - " + ReservationUtil.formatDate(to);
        writeReport(act, ConfigStore.getValue(act, act.getString(R.string.app_cfg_param_bcp_path)), fileName, title, body);
    }

    /** A table of the given columns of the rows of a table, one row each. */
    public static void appendRows(SQLiteDatabase db, StringBuilder body, String table, String where, String[] whereArgs,
                                  String orderBy, String... columns) {
        Cursor c = db.query(table, columns, where, whereArgs, null, null, orderBy, null);
        body.append("<br>\n<table>\n");
        if (c != null) {
            while (c.moveToNext()) {
                body.append("<tr>");
                for (int i = 0; i < columns.length; i++) {
                    body.append("<td>").append(html(c.getString(i))).append("</td>");
                }
                body.append("</tr>\n");
            }
            c.close();
        }
        body.append("</table>\n");
    }

    /**
     * One table row per appointment between the two days, in time order; appointments held in
     * the cache are left out. With a filter column, only the appointments of that employee
     * (tc_rsv_emp_id) or with that customer among their persons (tc_rsv_persons_list). The date
     * and time always show; shown[] picks duration, employee, title, persons, services, note.
     */
    public static void appendReservationTable(Context ctx, DatabaseHelper dbHelper, StringBuilder body,
                                              String filterColumn, long filterId, Calendar fromDate, Calendar toDate,
                                              boolean[] shown) {
        String cYear = ctx.getString(R.string.tc_rsv_year);
        String cMonth = ctx.getString(R.string.tc_rsv_month);
        String cDay = ctx.getString(R.string.tc_rsv_day);
        String cHour = ctx.getString(R.string.tc_rsv_hour);
        String cMinute = ctx.getString(R.string.tc_rsv_minute);
        String cPersons = ctx.getString(R.string.tc_rsv_persons_list);
        String dayKey = "(" + cYear + " * 10000 + " + cMonth + " * 100 + " + cDay + ")";
        String where = ctx.getString(R.string.tc_rsv_state) + " <> ? and " + dayKey + " >= CAST(? AS INTEGER) and " + dayKey + " <= CAST(? AS INTEGER)";
        ArrayList<String> args = new ArrayList<>();
        args.add("" + ctx.getResources().getInteger(R.integer.APPOINTMENT_STATE_IN_CACHE));
        args.add("" + dayKey(fromDate));
        args.add("" + dayKey(toDate));
        boolean byPerson = cPersons.equals(filterColumn);
        if (filterColumn != null && !byPerson) {
            where += " and " + filterColumn + " = ?";
            args.add("" + filterId);
        }
        String[] cols = new String[]{cYear, cMonth, cDay, cHour, cMinute,
                ctx.getString(R.string.tc_rsv_end_hour), ctx.getString(R.string.tc_rsv_end_minute),
                ctx.getString(R.string.tc_rsv_title), cPersons, ctx.getString(R.string.tc_rsv_srvcs),
                ctx.getString(R.string.tc_rsv_note), ctx.getString(R.string.tc_rsv_emp_id)};
        String orderBy = cYear + ", " + cMonth + ", " + cDay + ", " + cHour + ", " + cMinute;
        Cursor c = dbHelper.getWritableDatabase().query(ctx.getString(R.string.db_tbl_reservation), cols, where,
                args.toArray(new String[0]), null, null, orderBy, null);
        body.append("<table>\n");
        Calendar cal = Calendar.getInstance();
        if (c != null) {
            while (c.moveToNext()) {
                List<Long> persons = personIds(c.getString(8));
                if (byPerson && !persons.contains(filterId)) {
                    continue;
                }
                cal.clear();
                cal.set(c.getInt(0), c.getInt(1), c.getInt(2));
                String time = ReservationUtil.formatTime(ctx, c.getInt(3), c.getInt(4));
                if (c.getInt(5) != -1) {
                    time += " - " + ReservationUtil.formatTime(ctx, c.getInt(5), c.getInt(6));
                }
                StringBuilder names = new StringBuilder();
                for (Long id : persons) {
                    if (names.length() > 0) {
                        names.append(", ");
                    }
                    names.append(customerName(ctx, dbHelper, id));
                }
                String services = "";
                if (c.getString(9) != null && !c.getString(9).trim().isEmpty()) {
                    services = ReservationUtil.buildServicesSummary(ctx, c.getString(9), dbHelper).getAsString("txt");
                }
                body.append("<tr><td>").append(TextUtils.htmlEncode(ReservationUtil.formatDate(cal)))
                        .append("</td><td>").append(TextUtils.htmlEncode(time));
                if (shown[0]) {
                    String dur = "";
                    if (c.getInt(5) != -1) {
                        int mins = (c.getInt(5) * 60 + c.getInt(6)) - (c.getInt(3) * 60 + c.getInt(4));
                        dur = ReservationUtil.formatDuration(ctx, mins < 0 ? mins + 24 * 60 : mins);
                    }
                    body.append("</td><td>").append(TextUtils.htmlEncode(dur));
                }
                if (shown[1]) {
                    body.append("</td><td>").append(html(employeeName(ctx, dbHelper, c.getLong(11))));
                }
                if (shown[2]) {
                    body.append("</td><td>").append(html(c.getString(7)));
                }
                if (shown[3]) {
                    body.append("</td><td>").append(html(names.toString()));
                }
                if (shown[4]) {
                    body.append("</td><td>").append(html(services));
                }
                if (shown[5]) {
                    body.append("</td><td>").append(html(c.getString(10)));
                }
                body.append("</td></tr>\n");
            }
            c.close();
        }
        body.append("</table>\n");
    }

    /** One table row per to-do task due up to limitTime or without a due time, by due time. */
    public static void appendTaskTable(Context ctx, DatabaseHelper dbHelper, StringBuilder body, long limitTime) {
        String cDue = ctx.getString(R.string.tc_todotask_due_ts);
        String[] cols = new String[]{cDue, ctx.getString(R.string.tc_todotask_title),
                ctx.getString(R.string.tc_todotask_desc), ctx.getString(R.string.tc_todotask_progress),
                ctx.getString(R.string.tc_todotask_done)};
        Cursor c = dbHelper.getWritableDatabase().query(ctx.getString(R.string.db_tbl_todotask), cols,
                cDue + " <= ?", new String[]{"" + limitTime}, null, null, cDue, null);
        body.append("<table>\n");
        Calendar cal = Calendar.getInstance();
        if (c != null) {
            while (c.moveToNext()) {
                String due = "";
                if (c.getLong(0) > 0) {
                    cal.setTimeInMillis(c.getLong(0));
                    due = ReservationUtil.formatDateTime(ctx, cal);
                }
                body.append("<tr><td>").append(c.getInt(4) != 0 ? "&#10003;" : "")
                        .append("</td><td>").append(TextUtils.htmlEncode(due))
                        .append("</td><td>").append(html(c.getString(1)))
                        .append("</td><td>").append(html(c.getString(2)))
                        .append("</td><td>").append(html(c.getString(3)))
                        .append("</td></tr>\n");
            }
            c.close();
        }
        body.append("</table>\n");
    }

    /** Writes the page to folderPath/HTML/fileName and copies it into the picked folder. */
    public static File writeReport(Context ctx, String folderPath, String fileName, String title, CharSequence body) {
        File dir = new File(folderPath, HTML_DIR);
        dir.mkdirs();
        File file = new File(dir, fileName);
        String page = "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>" + TextUtils.htmlEncode(title)
                + "</title>\n<style>table{border-collapse:collapse}td{border:1px solid #999;padding:4px;vertical-align:top}</style>"
                + "</head><body>\n<h3>" + TextUtils.htmlEncode(title) + "</h3>\n" + body + "</body></html>\n";
        try {
            FileOutputStream out = new FileOutputStream(file, false);
            try {
                out.write(page.getBytes("UTF-8"));
            } finally {
                out.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        BackupFolderAccess.copyToFolder(ctx, file, "text/html");
        return file;
    }

    public static String employeeName(Context ctx, DatabaseHelper dbHelper, long employeeId) {
        String name = "";
        Cursor c = dbHelper.getWritableDatabase().query(ctx.getString(R.string.tbl_employee),
                new String[]{ctx.getString(R.string.tc_emp_name)}, "_id = ?", new String[]{"" + employeeId},
                null, null, null, null);
        if (c != null) {
            if (c.moveToFirst() && c.getString(0) != null) {
                name = c.getString(0);
            }
            c.close();
        }
        return name;
    }

    public static String customerName(Context ctx, DatabaseHelper dbHelper, long customerId) {
        String name = "";
        Cursor c = dbHelper.getWritableDatabase().query(ctx.getString(R.string.db_tbl_user),
                new String[]{ctx.getString(R.string.tc_user_name), ctx.getString(R.string.tc_user_surname)},
                "_id = ?", new String[]{"" + customerId}, null, null, null, null);
        if (c != null) {
            if (c.moveToFirst()) {
                name = ((c.getString(0) == null ? "" : c.getString(0)) + " "
                        + (c.getString(1) == null ? "" : c.getString(1))).trim();
            }
            c.close();
        }
        return name;
    }

    /** The customer ids of a persons list ("5,7", " 5"); -1 and unreadable entries are skipped. */
    public static List<Long> personIds(String personsList) {
        ArrayList<Long> ids = new ArrayList<>();
        if (personsList == null) {
            return ids;
        }
        for (String s : personsList.split(",")) {
            try {
                long id = Long.parseLong(s.trim());
                if (id != -1) {
                    ids.add(id);
                }
            } catch (NumberFormatException e) {
            }
        }
        return ids;
    }

    private static int dayKey(Calendar cal) {
        return cal.get(Calendar.YEAR) * 10000 + cal.get(Calendar.MONTH) * 100 + cal.get(Calendar.DAY_OF_MONTH);
    }

    private static String html(String text) {
        return text == null ? "" : TextUtils.htmlEncode(text).replace("\n", "<br>");
    }
}
