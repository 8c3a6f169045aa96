// Stand-in for s3.g_2, AdSize of the Google Mobile Ads SDK (not rebuilt): a width and height in
// dp; d marks an adaptive size. i and q are the preset sizes the app reads (banner 320x50).
package s3;

public final class g_2 {
    public static final g_2 i = new g_2(320, 50);
    public static final g_2 q = new g_2(320, 50);

    public final int a;
    public final int b;
    public boolean d;

    public g_2(int width, int height) {
        this.a = width;
        this.b = height;
    }
}
