// Stand-in for b4.e of the Google Mobile Ads SDK (not rebuilt): an ad launch intent description;
// H = launch in the ad's own activity, G = the intent's URI.
package b4;

public class e {
    public boolean H;
    public String G;
}
