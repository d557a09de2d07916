package orion.soft;

import android.view.View;

/**
 * Forwards clicks to the fragment's static subscriptions handler, passing the held fragment and
 * clicked view.
 */
public final class FirstSubscriptionsClickListener implements View.OnClickListener {
	public final fragMostrarSubscripcionesGooglePlayStore subscriptionsFragment;
	public FirstSubscriptionsClickListener(fragMostrarSubscripcionesGooglePlayStore subscriptionsFragment) {
		this.subscriptionsFragment = subscriptionsFragment;
	}
	@Override
	public final void onClick(View it) {
		fragMostrarSubscripcionesGooglePlayStore.runSubscriptionsClick(this.subscriptionsFragment, it);
	}
}
