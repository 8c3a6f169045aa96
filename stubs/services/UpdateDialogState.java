// Stand-in for Google Play services' internal state of its "update Google Play services" dialog
// (read by BluetoothReceiver's package-update branch). Play services is not part of this build.
package services;

public final class UpdateDialogState {
    /** The pending result task whose delegate is the connection tracker. */
    public Object target;
    /** The shown android.app.AlertDialog. */
    public Object dialog;
}
