/*
 * Background thread that posts a ShortcutRunnable onto the fragment's UI thread. invokeReload is
 * the static entry point that rebuilds the fragment's shortcut list, and that rebuild touches
 * views.
 */
package orion.soft;

import android.app.Activity;

public class ReloadThread extends Thread {
    public final fragShortcuts myFragment;

    public ReloadThread(fragShortcuts myFragment) {
        super();
        this.myFragment=myFragment;
    }

    @Override
    public void run() {
        Activity myActivity=myFragment.getActivity();
        myActivity.runOnUiThread(new ShortcutRunnable(this));
    }

    public static void invokeReload(ReloadThread thread){
        thread.myFragment.reloadShortcuts();
    }
}
