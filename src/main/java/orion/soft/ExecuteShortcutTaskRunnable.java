package orion.soft;

// Runs orion.soft.PlannerActivationThread.execute for the given thread.
public final class ExecuteShortcutTaskRunnable implements Runnable {
    public final orion.soft.PlannerActivationThread thread;

    /**
     * Wraps the thread so that its execute call can be posted as a Runnable.
     */
    public ExecuteShortcutTaskRunnable(orion.soft.PlannerActivationThread plannerthread) {
        thread = plannerthread;
    }

    @Override
    public final void run() {
        // Runs on whichever thread this Runnable is posted to.
        orion.soft.PlannerActivationThread.execute(thread);
    }
}
