/*
 * Adapter that passes each source and event it receives, together with the host given at
 * construction, to FragmentObserverHost.onLifecycleEvent.
 */
package app.ui.bridge;

import androidx.lifecycle.f_2;
import androidx.lifecycle.i_2;
import androidx.lifecycle.k_2;

public final class FragmentLifecycleObserver implements i_2 {
    public final FragmentObserverHost owner;

    public FragmentLifecycleObserver(FragmentObserverHost host) {
        this.owner = host;
    }

    @Override
    public final void a(k_2 source, f_2.b_2 event) {
        FragmentObserverHost.onLifecycleEvent(this.owner, source, event);
    }
}
