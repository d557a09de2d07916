/*
 * Runs the subscription screen's billing setup off the main thread. It rebuilds the SKU list, then
 * blocks in connectBilling for up to about ten seconds. If that fails, it shows an error in the
 * progress dialog, waits five seconds, dismisses the dialog and leaves only the loading layout
 * visible. If it succeeds, it shows the content and renders the rows. View changes go through
 * runOnUiThread and dialog changes go through the fragment's handler, because this thread may not
 * touch views directly.
 */
package orion.soft;

import android.view.View;

/**
 * Thread que establece la conexion con Google para que puedan cargar los datos de las subscripciones y in-app.
 */
public class ConnectTask extends Thread {

    private final fragMostrarSubscripcionesGooglePlayStore fragment;

    public ConnectTask(fragMostrarSubscripcionesGooglePlayStore newFragment) {
        fragment = newFragment;
    }

    private void showLoadingLayout() {
        fragment.loadingLayout.setVisibility(View.VISIBLE);
        fragment.contentScroll.setVisibility(View.GONE);
    }

    private void showContent() {
        fragment.loadingLayout.setVisibility(View.GONE);
        fragment.contentScroll.setVisibility(View.VISIBLE);
        fragment.showSkuList();
    }

    @Override
    public void run() {
        fragment.loadSkuList();

        // connectBilling sleeps while it polls, which is why it is called here and not on the UI
        // thread.
        if(!fragment.connectBilling()) {
            fragment.sendActionWithMessage("ProgressDialog", "Not possible to connect to Google Play Store");
            // Keeps the error message readable for five seconds before the dialog is cancelled.
            SoundProfileHelper.sleep(5000L);
            fragment.sendAction("CancelarProgressDialog");
            fragment.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showLoadingLayout();
                }
            });
            return;
        }

        // Rendering must follow loadSkuList and connectBilling, since showSkuList reads the
        // skuList those calls fill.
        fragment.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showContent();
            }
        });

        // Ocultamos el dialogo
        fragment.sendAction("CancelarProgressDialog");
    }
}
