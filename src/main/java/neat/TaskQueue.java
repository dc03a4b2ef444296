/*
 * Keeps tasks in an ArrayDeque and hands them out in the order they were added. add(null) throws
 * NullPointerException, and poll gives null once the queue is empty.
 */
package neat;

import java.util.ArrayDeque;

/** A first-in first-out queue; its owner locks around it. */
public class TaskQueue {
    private final ArrayDeque<Object> tasks = new ArrayDeque<Object>();

    public static TaskQueue create() {
        return new TaskQueue();
    }

    public void add(Object task) {
        tasks.add(task);
    }

    public int size() {
        return tasks.size();
    }

    public Object poll() {
        return tasks.poll();
    }

    public void recycle() {
        tasks.clear();
    }
}
