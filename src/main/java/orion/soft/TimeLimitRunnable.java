package orion.soft;

/**
 * Posted so it can run runScrollToSavedDay on the owning activity later. It keeps a strong
 * reference to that activity.
 */
public final class TimeLimitRunnable implements Runnable {
    public final actTareaAnadirLimitacionHoraria owner;

    public TimeLimitRunnable(actTareaAnadirLimitacionHoraria activity) {
        this.owner = activity;
    }

    @Override
    public final void run() {
        actTareaAnadirLimitacionHoraria.runScrollToSavedDay(owner);
    }
}
