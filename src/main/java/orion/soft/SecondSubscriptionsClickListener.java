package orion.soft;

import android.view.View;

/**
 * Forwards clicks to the fragment's static gift-cards handler, passing the held fragment and
 * clicked view.
 */
public final class SecondSubscriptionsClickListener implements View.OnClickListener {
	public final fragMostrarSubscripcionesGooglePlayStore subscriptionsFragment;
	public SecondSubscriptionsClickListener(fragMostrarSubscripcionesGooglePlayStore subscriptionsFragment) {
		this.subscriptionsFragment = subscriptionsFragment;
	}
	@Override
	public final void onClick(View it) {
		fragMostrarSubscripcionesGooglePlayStore.runGiftCardsClick(this.subscriptionsFragment, it);
	}
}
