/*
 * Background thread whose only job is to get back onto the UI thread. run posts a
 * RefreshIconRunnable that carries the shortcut id, and that runnable calls invokeRefresh and so
 * refreshIcon. refreshIcon then animates the matching row in the fragment's shortcut list.
 */
package orion.soft;

import android.app.Activity;

public class RefreshIconThread extends Thread {
    public final int iShortcutId;
    public final fragShortcuts myFragment;

    public RefreshIconThread(fragShortcuts myFragment, int iShortcutId) {
        super();
        this.myFragment=myFragment;
        this.iShortcutId=iShortcutId;
    }

    public static void invokeRefresh(RefreshIconThread myThread, int iShortcut) {
        myThread.refreshIcon(iShortcut);
    }

    @Override
    public void run() {
        Activity myActivity=myFragment.getActivity();
        myActivity.runOnUiThread(new RefreshIconRunnable(this, iShortcutId));
    }

    private void refreshIcon(int iShortcut){
        // Rows are keyed by the shortcut id as text, the same key reloadShortcuts sets, and with
        // no matching row nothing is animated.
        clsCustomPreferenceIconAndTextView myItem=(clsCustomPreferenceIconAndTextView) myFragment.shortcutList.findPreference(""+iShortcut);
        if (myItem!=null) {
            myItem.startColorAnimation(myFragment.getActivity(),5);
        }
    }
}
