package records;

import android.content.ContentValues;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.util.Base64;
import java.util.Calendar;

/**
 * Static helpers that copy row values (from a cursor or from a row's ContentValues), build SQL and
 * text pieces from string resources, and build the tagged text records of the backup/export
 * format: a field is lt + index + gt, then its Base64 value, then nlt + index + gt.
 */
public class CursorReader {

    // ---- tagged text records

    /** Opens field number idx of a record: returns s + lt + idx + gt. */
    public static String appendTag(int idx, String s, String lt, String gt) {
        return new StringBuilder().append(s).append(lt).append(idx).append(gt).toString();
    }

    /**
     * The row's text value of column R.string resId, appended to sb ("null" for a missing value)
     * and Base64 encoded with the given flags.
     */
    public static String fieldString(Context ctx, int resId, ContentValues v, StringBuilder sb, int flags) {
        return Base64.encodeToString(sb.append(v.getAsString(ctx.getString(resId))).toString().getBytes(), flags);
    }

    /** As fieldString, for an integer column. */
    public static String fieldInt(Context ctx, int resId, ContentValues v, StringBuilder sb, int flags) {
        return Base64.encodeToString(sb.append(v.getAsInteger(ctx.getString(resId))).toString().getBytes(), flags);
    }

    /** As fieldString, for a long column. */
    public static String fieldLong(Context ctx, int resId, ContentValues v, StringBuilder sb, int flags) {
        return Base64.encodeToString(sb.append(v.getAsLong(ctx.getString(resId))).toString().getBytes(), flags);
    }

    // ---- cursor column to ContentValues; each returns the resources for the next key

    /** Puts the cursor's long column R.string resId into values under key. */
    public static Resources readLongInto(Context ctx, int resId, Cursor c, ContentValues values, String key) {
        values.put(key, Long.valueOf(c.getLong(c.getColumnIndex(ctx.getResources().getString(resId)))));
        return ctx.getResources();
    }

    /** Puts the cursor's integer column R.string resId into values under key. */
    public static Resources readIntInto(Context ctx, int resId, Cursor c, ContentValues values, String key) {
        values.put(key, Integer.valueOf(c.getInt(c.getColumnIndex(ctx.getResources().getString(resId)))));
        return ctx.getResources();
    }

    /** Puts the cursor's text column R.string resId into values under key. */
    public static Resources readStringInto(Context ctx, int resId, Cursor c, ContentValues values, String key) {
        values.put(key, c.getString(c.getColumnIndex(ctx.getResources().getString(resId))));
        return ctx.getResources();
    }

    // ---- ContentValues and Calendar

    /** The integer value of column R.string resId in values. */
    public static int getInt(Context ctx, int resId, ContentValues values) {
        return values.getAsInteger(ctx.getString(resId)).intValue();
    }

    /** Puts calendar field (e.g. Calendar.HOUR_OF_DAY) into values under key. */
    public static void putCalendarField(Calendar calendar, int field, ContentValues values, String key) {
        values.put(key, Integer.valueOf(calendar.get(field)));
    }

    // ---- SQL and text pieces

    /** Appends string resId1, text, then string resId2 to sb; returns sb. */
    public static StringBuilder appendResources(Context ctx, int resId1, StringBuilder sb, String text, int resId2) {
        return sb.append(ctx.getResources().getString(resId1)).append(text).append(ctx.getResources().getString(resId2));
    }

    /** Appends string resId1, text, then string resId2 to sb; returns sb. */
    public static StringBuilder appendColumnOperator(Resources res, int resId1, StringBuilder sb, String text, int resId2) {
        return sb.append(res.getString(resId1)).append(text).append(res.getString(resId2));
    }

    /** Appends text1, string resId, then text2 to sb; returns sb. */
    public static StringBuilder appendTextAndColumn(StringBuilder sb, String text1, Resources res, int resId, String text2) {
        return sb.append(text1).append(res.getString(resId)).append(text2);
    }

    /** Appends string resId and text to sb; returns the whole text. */
    public static String appendResString(Resources res, int resId, StringBuilder sb, String text) {
        return sb.append(res.getString(resId)).append(text).toString();
    }

    /** Appends text1, the number, then text2 to sb; returns the whole text. */
    public static String appendIntAndFinish(StringBuilder sb, String text1, int n, String text2) {
        return sb.append(text1).append(n).append(text2).toString();
    }

    /** Appends a and b to sb; returns the whole text. */
    public static String appendToString(StringBuilder sb, String a, String b) {
        return sb.append(a).append(b).toString();
    }

    /** A builder holding prefix + text1 + n + text2. */
    public static StringBuilder buildWithNumber(int n, String prefix, String text1, String text2) {
        return new StringBuilder().append(prefix).append(text1).append(n).append(text2);
    }
}
