package orion.soft;

import android.view.View;

/**
 * Forwards clicks to the fragment's subscriptions listener (subscriptionsClickListener), passing the
 * clicked view.
 */
public final class FirstSubscriptionsClickListener implements View.OnClickListener {
	public final fragMostrarSubscripcionesGooglePlayStore subscriptionsFragment;
	public FirstSubscriptionsClickListener(fragMostrarSubscripcionesGooglePlayStore subscriptionsFragment) {
		this.subscriptionsFragment = subscriptionsFragment;
	}
	@Override
	public final void onClick(View it) {
		this.subscriptionsFragment.subscriptionsClickListener.onClick(it);
	}
}
