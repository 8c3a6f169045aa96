// Stand-in for app.ads.ipc.c_2, an interface of the Google Mobile Ads SDK (not rebuilt) that
// app.main.MainHelper implements. No member of it is called, so it declares none.
package app.ads.ipc;

public interface c_2 {
}
