package compat;

/** Packs numbers into the byte messages sent over the Bluetooth link. */
public final class ByteCodec {

    private ByteCodec() {}

    /**
     * Writes value into data[1..8], most significant byte first; data[0] stays free for the
     * message type byte.
     */
    public static void putLong(long value, byte[] data) {
        for (int i = 0; i < 8; i++) {
            data[1 + i] = (byte) (value >>> (8 * (7 - i)));
        }
    }
}
