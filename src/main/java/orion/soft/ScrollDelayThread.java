/*
 * Background thread that sleeps 400 ms and then hands a ScrollDelayUiRunnable to the activity's UI
 * thread. scrollAfterDelay, reached through the static runScrollAfterDelay, animates the weekday
 * strip to the Monday row over 1000 ms.
 */
package orion.soft;

public class ScrollDelayThread extends Thread {
    public final actTareaAnadirLimitacionHoraria activity;

    public ScrollDelayThread(actTareaAnadirLimitacionHoraria activity) {
        this.activity = activity;
    }

    public static void runScrollAfterDelay(ScrollDelayThread thread) {
        thread.scrollAfterDelay();
    }

    private void scrollAfterDelay() {
        SoundProfileHelper.animateHorizontalScrollToView(this.activity.scrollDias, this.activity.lunes, 1000L);
    }

    @Override
    public void run() {
        SoundProfileHelper.sleep(400L);
        this.activity.runOnUiThread(new ScrollDelayUiRunnable(this));
    }
}
