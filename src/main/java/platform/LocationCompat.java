package platform;

/**
 * Location state of the Bluetooth scan screen: 1 when location was on at the last check, 0 when
 * off, -1 before any check.
 */
public final class LocationCompat {
    public static int state = -1;

    private LocationCompat() {
    }
}
