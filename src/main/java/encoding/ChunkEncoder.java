package encoding;

/**
 * Static helpers that append encoded chunks to the tagged text records of the backup/export
 * format, and join numbers with their separators.
 */
public class ChunkEncoder {

    /** Appends a field's value and closes it: returns s + value + nlt + idx + gt. */
    public static String appendField(String s, String value, String nlt, int idx, String gt) {
        return new StringBuilder().append(s).append(value).append(nlt).append(idx).append(gt).toString();
    }


    /** Returns prefix + first + separator + second, e.g. "" + 9 + ":0" + 5 = "9:05". */
    public static String formatTimeParts(int first, int second, String prefix, String separator) {
        return new StringBuilder().append(prefix).append(first).append(separator).append(second).toString();
    }

    /** Returns prefix + n + suffix, e.g. "" + 2 + " : " = "2 : ". */
    public static String formatUnits(int n, String prefix, String suffix) {
        return new StringBuilder().append(prefix).append(n).append(suffix).toString();
    }
}
