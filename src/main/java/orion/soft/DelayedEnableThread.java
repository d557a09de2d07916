/*
 * Waits a set delay on a background thread, then hands its view to a DeferredViewTask posted to
 * the owning activity's UI thread.
 */
package orion.soft;

import android.view.View;

public class DelayedEnableThread extends Thread {
    public final actEditarShortcut owner;
    public final long delayMillis;
    public final View view;

    public DelayedEnableThread(actEditarShortcut oDataClass, long delayMillis,
                               View view) {
        this.owner = oDataClass;
        this.delayMillis = delayMillis;
        this.view = view;
    }

    /**
     * Both static helpers end by setting the view back to enabled.
     */
    public static void reenableView(View view) {
        setViewEnabled(view);
    }

    public static void setViewEnabled(View view) {
        view.setEnabled(true);
    }

    @Override
    public void run() {
        SoundProfileHelper.sleep(delayMillis);
        // Posting through runOnUiThread keeps the view work off this background thread.
        owner.runOnUiThread(new DeferredViewTask(view));
    }
}
