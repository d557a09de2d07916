package orion.soft;

import android.view.View;

/**
 * Forwards clicks to the fragment's gift-cards listener (giftCardsClickListener), passing the
 * clicked view.
 */
public final class SecondSubscriptionsClickListener implements View.OnClickListener {
	public final fragMostrarSubscripcionesGooglePlayStore subscriptionsFragment;
	public SecondSubscriptionsClickListener(fragMostrarSubscripcionesGooglePlayStore subscriptionsFragment) {
		this.subscriptionsFragment = subscriptionsFragment;
	}
	@Override
	public final void onClick(View it) {
		this.subscriptionsFragment.giftCardsClickListener.onClick(it);
	}
}
