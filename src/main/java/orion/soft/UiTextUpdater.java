/*
 * A thread whose run posts a TextUpdateRunnable for the stored preference onto the fragment's
 * activity UI thread, while the static helpers set icon resource 5 on a preference directly on the
 * calling thread.
 */
package orion.soft;

import android.app.Activity;

public class UiTextUpdater extends Thread
{
    public final fragEditarUnPerfil fragment;
    public final clsCustomPreferenceIconAndEditText text;

    public UiTextUpdater(fragEditarUnPerfil f, clsCustomPreferenceIconAndEditText t)
    {
        fragment = f;
        text = t;
    }

    public static void runUpdate(clsCustomPreferenceIconAndEditText t)
    {
        updateText(t);
    }

    public static void updateText(clsCustomPreferenceIconAndEditText t)
    {
        t.setIconResource(5);
    }

    @Override
    public void run()
    {
        // Fragment.getActivity returns null when the fragment is not attached, so start this
        // thread only while it is attached.
        Activity activity = fragment.getActivity();
        clsCustomPreferenceIconAndEditText myText = text;

        activity.runOnUiThread(new TextUpdateRunnable(myText));
    }
}
