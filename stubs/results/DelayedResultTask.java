// Stand-in for Google Play services' internal pending-result task that carries the connection
// tracker (BluetoothReceiver's package-update branch). Play services is not part of this build.
package results;

public final class DelayedResultTask {
    public Object delegate;
}
