package orion.soft;

// Runs orion.soft.PlannerActivationThread.dismiss for the given thread.
public final class ExecuteShortcutTaskRunnable implements Runnable {
    public final orion.soft.PlannerActivationThread thread;

    /**
     * Wraps the thread so that its dismiss call can be posted as a Runnable.
     */
    public ExecuteShortcutTaskRunnable(orion.soft.PlannerActivationThread plannerthread) {
        thread = plannerthread;
    }

    @Override
    public final void run() {
        // Runs on whichever thread this Runnable is posted to.
        thread.dismiss();
    }
}
