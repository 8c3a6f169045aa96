// The app's small string and calendar helpers, which the shrinker left in a class of the ads SDK's
// package; each does the plain thing its callers expect.
package com.google.android.gms.internal.ads;

import java.util.Calendar;

public final class ln1 {
    private ln1() {}

    /** prefix followed by the decimal int, e.g. f("", 2024) is "2024". */
    public static String f(String prefix, int value) {
        return prefix + value;
    }

    /** prefix followed by the decimal long. */
    public static String g(String prefix, long value) {
        return prefix + value;
    }

    /** The three strings joined in order. */
    public static String h(String a, String b, String c) {
        return a + b + c;
    }

    /** The current time with two fields set, e.g. j(MILLISECOND, 0, SECOND, 0). */
    public static Calendar j(int field1, int value1, int field2, int value2) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(field1, value1);
        calendar.set(field2, value2);
        return calendar;
    }

    /** The exception to throw for a message's object: itself if it is one, else one carrying it. */
    public static RuntimeException e(Object obj) {
        if (obj instanceof RuntimeException) {
            return (RuntimeException) obj;
        }
        if (obj instanceof Throwable) {
            return new RuntimeException((Throwable) obj);
        }
        return new IllegalStateException(String.valueOf(obj));
    }
}
