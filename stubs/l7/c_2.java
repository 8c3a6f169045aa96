// Stand-in for the Google HTTP client's transport (l7.c_2, not rebuilt): sends nothing.
package l7;

public final class c_2 {
}
