/*
 * Adapter that passes each fragment manager and fragment it receives, together with the host given
 * at construction, to FragmentObserverHost.onFragmentAttached.
 */
package app.ui.bridge;

import androidx.fragment.app.B_2;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.x_2;

public final class FragmentAttachListener implements B_2 {
    public final FragmentObserverHost owner;

    public FragmentAttachListener(FragmentObserverHost host) {
        this.owner = host;
    }

    @Override
    public final void a(x_2 fragmentManager, Fragment fragment) {
        FragmentObserverHost.onFragmentAttached(this.owner, fragmentManager, fragment);
    }
}
