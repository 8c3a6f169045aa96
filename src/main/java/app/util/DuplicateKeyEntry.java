package app.util;

/**
 * Holds one key and the two values that collided on it. The error message names the key with each
 * value, e.g. "Multiple entries with same key: a=1 and a=2".
 */
public final class DuplicateKeyEntry {
    public final Object key;
    public final Object value;
    public final Object otherValue;

    /**
     * Creates a new {@code DuplicateKeyEntry}.
     */
    public DuplicateKeyEntry(Object key, Object value, Object otherValue) {
        this.key = key;
        this.value = value;
        this.otherValue = otherValue;
    }

    /**
     * Returns an exception that should be thrown to indicate the existence of
     * duplicate entries.
     */
    public final IllegalArgumentException duplicateKeyError() {
        return new IllegalArgumentException(
                "Multiple entries with same key: " + key + "=" + value + " and "
                        + key + "=" + otherValue);
    }
}
