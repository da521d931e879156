/*
 * Holds one single-thread executor for the whole app, so background tasks never overlap: the
 * session load that MainActivity queues finishes before any list load queued after it.
 */
package unnamed;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The app's one background thread: tasks run one after the other, in the order given.
 */
public class TaskRunner {
    private static final TaskRunner instance = new TaskRunner();
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public static TaskRunner getInstance() {
        return instance;
    }

    public ExecutorService getExecutor() {
        return executor;
    }
}
