/*
 * Holds one fragment and reads its listener field again on every click, so reassigning that field
 * changes the handler; a null field throws NullPointerException.
 */
package orion.soft;

import android.view.View;

/**
 * Forwards clicks to the fragment's advancedClickListener.
 */
public final class SubscriptionPressListener implements View.OnClickListener {
    public final fragMostrarSubscripcionesGooglePlayStore fragment;

    public SubscriptionPressListener(fragMostrarSubscripcionesGooglePlayStore frag) {
        this.fragment = frag;
    }

    @Override
    public final void onClick(View view) {
        this.fragment.advancedClickListener.onClick(view);
    }
}
