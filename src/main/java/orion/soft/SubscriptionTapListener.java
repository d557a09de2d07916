/*
 * The fragment's listener field is looked up at click time, not at construction, and the clicked
 * view is passed on unchanged; a null field throws.
 */
package orion.soft;

import android.view.View;

/**
 * Forwards clicks to the fragment's notRecognizedClickListener.
 */
public final class SubscriptionTapListener implements View.OnClickListener {
    public final fragMostrarSubscripcionesGooglePlayStore fragment;

    public SubscriptionTapListener(fragMostrarSubscripcionesGooglePlayStore frag) {
        this.fragment = frag;
    }

    @Override
    public final void onClick(View view) {
        this.fragment.notRecognizedClickListener.onClick(view);
    }
}
