// Stand-in for the Play services Tasks OnCompleteListener interface (not rebuilt).
package c6;

public interface OnCompleteListener {
    void onComplete(TaskImpl task);
}
