/*
 * Holds a view captured at construction and, when run, passes it to
 * DelayedEnableThread.reenableView.
 */
package orion.soft;

import android.view.View;

public final class DeferredViewTask implements Runnable {
    public final View view;
    public DeferredViewTask(View view) {
        this.view = view;
    }
    @Override
    public final void run() {
        orion.soft.DelayedEnableThread.reenableView(view);
    }
}
