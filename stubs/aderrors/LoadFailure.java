// Stand-in for the Google Mobile Ads SDK's ad load error (not rebuilt): a code and a message.
package aderrors;

public class LoadFailure {
    public final int code;
    public final String message;

    public LoadFailure(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
