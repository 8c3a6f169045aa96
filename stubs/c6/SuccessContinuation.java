// Stand-in for the Play services Tasks SuccessContinuation interface (not rebuilt): maps a
// task's result to the next task.
package c6;

public interface SuccessContinuation {
    TaskImpl then(Object result) throws Exception;
}
