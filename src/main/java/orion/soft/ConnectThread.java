/*
 * Worker thread started by BuyMeABeerFragment.refreshDonations that runs the blocking billing
 * setup off the UI thread. It then posts a UI-thread switch between the fragment's waiting and
 * donations panels. Either path ends with CancelarProgressDialog, which dismisses the dialog and
 * unlocks orientation.
 */
package orion.soft;

import android.view.View;

public class ConnectThread extends Thread {
    public final BuyMeABeerFragment fragment;

    public ConnectThread(BuyMeABeerFragment fragment) {
        this.fragment = fragment;
    }

    public void showWaitingView() {
        this.fragment.waitingLayout.setVisibility(View.VISIBLE);
        this.fragment.donationsScroll.setVisibility(View.GONE);
    }

    public void showDonationsView() {
        this.fragment.waitingLayout.setVisibility(View.GONE);
        this.fragment.donationsScroll.setVisibility(View.VISIBLE);
        this.fragment.showDonations();
    }

    @Override // java.lang.Thread, java.lang.Runnable
    public void run() {
        this.fragment.parseSkuList();
        if (this.fragment.connectBilling()) {
            this.fragment.getActivity().runOnUiThread(new ShowDonationsRunnable(this));
            this.fragment.sendMessage("CancelarProgressDialog");
            return;
        }
        // The failure text stays on the progress dialog for 5 seconds before it is dismissed.
        this.fragment.sendMessageWithArg("ProgressDialog", "Not possible to connect to Google Play Store");
        SoundProfileHelper.sleep(5000L);
        this.fragment.sendMessage("CancelarProgressDialog");
        this.fragment.getActivity().runOnUiThread(new ShowWaitingRunnable(this));
    }
}
