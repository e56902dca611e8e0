package util;

import app.jobs.CallbackRunner;
import common.AdLogger;
import common.MainHandler;

/**
 * Runs a task's load step on a worker thread and hands its result back on the main thread as
 * CallbackRunner kind 4, which shows the result and then finishes the task.
 */
public final class TaskRunner {
    public static void execute(final Task task) {
        Thread worker = new Thread(new Runnable() {
            @Override
            public void run() {
                Object result;
                // A failed load still comes back, with a null result, so the task is finished.
                try {
                    result = task.load();
                } catch (Exception e) {
                    AdLogger.error("TaskRunner load failed: " + e);
                    result = null;
                }
                MainHandler.post(new CallbackRunner(task, result));
            }
        }, "TaskRunner");
        worker.setDaemon(true);
        worker.start();
    }

    public abstract static class Task {
        // The worker-thread step; its result goes to CallbackRunner kind 4.
        public abstract Object load() throws Exception;

        public void finish() {
            AdLogger.info("TaskRunner task finished: " + getClass().getSimpleName());
        }
    }
}
