/*
 * Keeps only the fragment reference; the target listener is read when the click happens, so it may
 * be set after this adapter is built.
 */
package orion.soft;

import android.view.View;

/**
 * Forwards clicks to the fragment's manageClickListener.
 */
public final class SubscriptionViewClickListener implements View.OnClickListener {
    public final fragMostrarSubscripcionesGooglePlayStore fragment;

    public SubscriptionViewClickListener(fragMostrarSubscripcionesGooglePlayStore frag) {
        this.fragment = frag;
    }

    @Override
    public final void onClick(View view) {
        this.fragment.manageClickListener.onClick(view);
    }
}
