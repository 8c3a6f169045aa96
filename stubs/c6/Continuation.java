// Stand-in for the Play services Tasks Continuation interface (not rebuilt): maps a finished task
// to the next task.
package c6;

public interface Continuation {
    TaskImpl then(TaskImpl task) throws Exception;
}
