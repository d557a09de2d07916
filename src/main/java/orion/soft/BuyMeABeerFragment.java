/*
 * Lists the app's in-app donation products, lets the user buy one, and offers buyers a thank-you
 * e-mail. refreshDonations shows a non-cancelable progress dialog and starts a ConnectThread. That
 * thread calls parseSkuList to rebuild donations from skuList, then connectBilling. connectBilling
 * opens a BillingClient, fills purchase state through queryPurchases and price and title through a
 * product-details query, and blocks by polling connectionState and cPurchasesPending. On success
 * the cards are built by showDonations on the UI thread, and each card's tag carries its Donation
 * for the buy, pending and thanks click listeners. Dialog updates and dismissal go through
 * messageHandler, and onPurchasesUpdated receives new purchases and acknowledges them.
 */
package orion.soft;

import B.hrLa.kXRCSZtt;

import app.resources.AppStrings;

import N.ig.KHUdQeutJR;

import O.hC.uqsOIQK;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.lhuC.MHvSpWITBlRC;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetailsResponseListener;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.bumptech.glide.load.data.WxJQ.EUOwOYlI;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.client.utils.strings.ClientUtilStrings;
import org.apache.http.conn.socket.resources.SocketStrings;
import org.apache.http.impl.bootstrap.rD.DpuanNLjJUFG;
import org.apache.http.impl.pool.PDS.xudMFNRfrx;

public class BuyMeABeerFragment extends Fragment implements PurchasesUpdatedListener {
    /**
     * Product ids that parseSkuList splits with a separator constant, one Donation per non-empty
     * piece, in this order; getSkuTitle and getSkuTitleOrError switch on these same two ids.
     */
    public String skuList = "buy_me_a_coffee_01;buy_me_a_beer_01";

    /**
     * One donation card. sku comes from skuList or from the details response, the details fields
     * are set in connectBilling, and the purchase fields in queryPurchases. purchaseState follows
     * the billing library's states (0 unspecified, 1 purchased, 2 pending), and showDonations
     * picks the card layout from it.
     */
    class Donation {
        public String sku = "";

        // Esta información la obtenemos de Google Play
        public SkuDetails skuDetails;
        public String price = "";
        public String title = "";
        public String description = "";

        // Esta la obtenemos de Google Play, una vez se ha comprado
        public int purchaseState = 0;
        public long purchaseTime = 0;
        public String orderId = "";
        public int quantity = 0;
        public String purchaseToken = "";
    }

    /**
     * Captured in onAttach so onPurchasesUpdated can still show toasts and dialogs when
     * getContext() returns null, a case it logs.
     */
    public Context appContext =null;
    public Activity activity = null;
    public AlphaAnimation clickAnimation = new AlphaAnimation(1.0f, 0.1f);
    public Preferences service;

    public FileLogger logger;
    public List purchases;
    public LinearLayout waitingLayout;
    public ScrollView donationsScroll;
    public Button reloadButton;
    public TextView giftCardLabel;
    public TextView emailLabel;
    public LinearLayout donationsContainer;
    public ProgressDialog progressDialog;
    public BillingClient billingClient;

    /**
     * Set by queryPurchases before its request; cleared by the response callback, or by
     * queryPurchases itself when its 10-second wait runs out.
     */
    public boolean cPurchasesPending = false;  // API ASINCRONA

    /**
     * -1 while connectBilling waits, 0 after a disconnect or a failed details query, 1 once
     * product details were copied; connectBilling returns true only for 1. A failed setup leaves
     * it at -1, so the wait runs its full 10 seconds.
     */
    public int connectionState = -1;

    /**
     * Rebuilt by parseSkuList on every refresh, then filled by billing callbacks and read by
     * showDonations on the UI thread.
     */
    public ArrayList<Donation> donations = new ArrayList<Donation>();
    public View.OnClickListener reloadListener = v -> {
        v.startAnimation(clickAnimation);
        refreshDonations();
    };

    /**
     * Called from onResume, the reload button and the pending card. The dialog and the orientation
     * lock last until messageHandler gets CancelarProgressDialog, which ConnectThread sends on
     * both its success and failure paths.
     */
    void refreshDonations() {
        progressDialog = ProgressDialog.show(getContext(), "", getString(R.string.Loading));
        // Se bloquea la orientación mientras la ventana de progreso está visible
        progressDialog.setCancelable(false);
        SoundProfileHelper.lockOrientation(getActivity());
        Thread t = new ConnectThread(this);
        t.start();
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept so later callbacks still have a context and activity when the fragment itself no
        // longer returns them.
        appContext = getContext();
        activity = getActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Publishes this fragment through a static field on the hosting activity class.
        actMenuInicio.currentFragment = this;

        View result = inflater.inflate(R.layout.frag_buy_me_beer, container, false);
        service = clsServicio.getPreferences(getContext());
        // Logs go to their own file; the two blank lines mark the start of a new view session.
        logger = new FileLogger(getContext(), "Coffee.txt");
        logger.writeNewLine();
        logger.writeNewLine();
        logger.writeLine("fragBuyMeABeer.onCreateView()");

        ((actMenuInicio) getActivity()).setTitleSafely(getString(R.string.BuyMeABeer));
        SoundProfileHelper.setUpIndicator(getActivity());

        waitingLayout = (LinearLayout) result.findViewById(R.id.layoutWaiting);
        donationsScroll = (ScrollView) result.findViewById(R.id.scrollDonations);
        reloadButton = (Button) result.findViewById(R.id.butReload);
        giftCardLabel = (TextView) result.findViewById(R.id.labGiftCard);
        emailLabel = (TextView) result.findViewById(R.id.labEmail);
        donationsContainer = (LinearLayout) result.findViewById(R.id.donationsContainer);
        reloadButton.setOnClickListener(reloadListener);

        giftCardLabel.setOnClickListener(view -> {
            view.startAnimation(clickAnimation);
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/about/giftcards/"));
            startActivity(browserIntent);
        });

        emailLabel.setOnClickListener(view -> {
            SoundProfileHelper.dimView(view);
            sendEmail();
        });

        // Both panels stay hidden until ConnectThread shows one of them.
        waitingLayout.setVisibility(View.GONE);
        donationsScroll.setVisibility(View.GONE);

        return result;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // Errors from closing, including when no client was ever built, are ignored so
            // destruction always completes.
            billingClient.endConnection();
        } catch (Exception ex) {
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        logger.writeNewLine();
        logger.writeLine("onResume()");
        // Each resume reloads the cards, so the screen also reloads after returning from a
        // purchase flow.
        refreshDonations();
    }


    void parseSkuList() {
        // A new list replaces the old one, so cards and purchase data from the previous refresh
        // are dropped.
        donations = new ArrayList<>();
        String[] sSkus = skuList.split(EUOwOYlI.lLrYMZKEjTUE);
        for (int i = 0; i < sSkus.length; i++) {
            // Se salta posibles líneas vacías
            if (sSkus[i].length() == 0) continue;
            Donation o = new Donation();
            o.sku = sSkus[i];
            donations.add(o);
        }
    }

    /**
     * Converts dp to pixels with rounding to nearest: at density 2.625, 10 dp gives 26.25 + 0.5 =
     * 26.75, truncated to 26 px.
     */
    private int dpToPx(int dp) {
        float density = getResources().getDisplayMetrics().density;
        int iAux = (int)((dp * density) + 0.5);
        return iAux;
    }


    /**
     * Must run on the UI thread because it rebuilds views; ConnectThread posts it through
     * runOnUiThread. Cards are rebuilt from scratch on every call.
     */
    void showDonations() {
        logger.writeLine("MostrarDonaciones");
        donationsContainer.removeAllViews();
        for (Donation o : donations) {
            // Only the details loop in connectBilling sets title, so an id the store did not
            // return is skipped here. Every card shown therefore has skuDetails.
            if (o.title.isEmpty() && o.description.isEmpty()) {
                logger.writeLine("Sku '" + o.sku + "' sin t\u00c3\u00adtulo ni descripci\u00c3\u00b3n. Se ignora.");
                continue;
            }
            logger.writeLine(o.sku);
            View view;

            // Layout by purchase state: 0 is a buyable card, 1 a purchased card with the thanks
            // action, 2 a pending card that refreshes, and any other value an error card.
            switch (o.purchaseState) {
                case 0:
                    view = getLayoutInflater().inflate(R.layout.buy_me_a_beer_item_free, null);
                    ((CardView)view).setCardBackgroundColor(getResources().getColor(R.color.buyMeABeerColor));
                    view.setOnClickListener(buyListener);
                    ImageView imageIcon = (ImageView) view.findViewById(R.id.imagIcon);
                    // The icon is chosen by a substring of the product id; any id containing
                    // neither word also gets the beer icon.
                    if (o.sku.contains("coffee")) imageIcon.setImageResource(R.drawable.icons8_coffee_48);
                    else
                        if (o.sku.contains("beer")) imageIcon.setImageResource(R.drawable.icons8_beer_48);
                    else
                        // Por defecto, beber cerveza
                        imageIcon.setImageResource(R.drawable.icons8_beer_48);

                    // Bold underlined title, then the bold price with the one-time-purchase label,
                    // rendered through Html.fromHtml.
                    String text = "<b><u>" + o.title + "</u></b>:<br>";
                    text += "<b>" + o.price + " (" + getString(R.string.oneTimePurchase) + ")";
                    if (text.length() < 5) text = "'" + o.sku + "' not found";
                    ((TextView)view.findViewById(R.id.textContent)).setText(Html.fromHtml(text));
                    break;

                case 1:
                    view = getLayoutInflater().inflate(R.layout.buy_me_a_beer_item_purchased, null);
                    view.setOnClickListener(thankListener);
                    break;

                case 2:
                    view = getLayoutInflater().inflate(R.layout.buy_me_a_beer_item_pending, null);
                    view.setOnClickListener(pendingListener);
                    break;

                default:
                    view = getLayoutInflater().inflate(R.layout.buy_me_a_beer_item_free, null);
                    ((CardView)view).setCardBackgroundColor(getResources().getColor(R.color.buyMeABeerColorError));
                    ((TextView)view.findViewById(R.id.textContent)).setText("Unknown purchase state " + o.purchaseState);
                    break;
            }

            // The click listeners read the Donation back from this tag.
            view.setTag(o);

            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Margins of 10 dp left and right, 15 dp above and 5 dp below, converted to pixels for
            // this screen.
            params.setMargins(dpToPx(10), dpToPx(15), dpToPx(10), dpToPx(5));
            view.setLayoutParams(params);

            donationsContainer.addView(view);
        }

    }

    /**
     * Matches ids without regard to case and returns the first match. With bCreateIfRequired false
     * a missing id gives null; with true a new Donation is appended to donations.
     */
    Donation findOrCreateDonation(String sSku, boolean bCreateIfRequired) {
        // Buscamos la donación y si no existe la creamos
        Donation o = null;
        for (Donation o2 : donations) {
            if (o2.sku.equalsIgnoreCase(sSku)) {
                return o2;
            }
        }

        // No existe
        if (!bCreateIfRequired) return null;

        o = new Donation();
        o.sku = sSku;
        donations.add(o);
        return o;
    }


    /**
     * Runs on ConnectThread and blocks for up to about ten seconds. Any earlier client is closed
     * first so repeated refreshes do not leave connections open. Returns true only when product
     * details were received.
     */
    boolean connectBilling() {
        logger.writeNewLine();
        logger.writeNewLine();
        logger.writeNewLine();
        logger.writeLine("TareaConectarConGooglePlay...");

        connectionState = -1;
        if (billingClient != null) {
            try {
                billingClient.endConnection();
            } catch (Exception ex) {
            }
        }
        // enablePendingPurchases lets pending purchases (state 2) be reported, and
        // setListener(this) sends purchase-flow results to onPurchasesUpdated.
        billingClient = BillingClient.newBuilder(getContext())
                .enablePendingPurchases()
                .setListener(this)
                .build();

        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                int responseCode = billingResult.getResponseCode();
                // 0 is the billing library's OK code; on any other code connectionState stays -1
                // and the caller waits out its full loop.
                if (responseCode != 0) {
                    logger.writeLine(kXRCSZtt.Yycnt + SoundProfileHelper.getBillingResponseName(responseCode));
                    logger.writeLine("No continuamos");
                    SoundProfileHelper.showLongToast(getContext(), "Billing:\n" + getString(R.string.COULDNOTCONNECTTOGOOGLEPLAY)
                            + "\n" + SoundProfileHelper.getBillingResponseName(responseCode));
                    // El handshake con Google Play no ha ido bien
                    return;
                }

                // The BillingClient is ready. You can query purchases here.
                logger.writeLine("onBillingSetupFinished.");

                // Purchase state is loaded first. This call waits up to 10 seconds inside the
                // setup callback before the details request below is sent.
                queryPurchases();

                // Request that we query products details
                List<String> tempList = new ArrayList<>();
                // Asks for details of every id from skuList; ids already purchased are included,
                // so their cards still get a title.
                for (Donation o : donations) tempList.add(o.sku);

                SkuDetailsParams.Builder paramsBuilder = SkuDetailsParams.newBuilder();
                paramsBuilder.setSkusList(tempList).setType("inapp");

                billingClient.querySkuDetailsAsync(paramsBuilder.build(), new SkuDetailsResponseListener() {

                    @Override
                    public void onSkuDetailsResponse(BillingResult responseCode, List cSkuDetails) {

                        int iCode = responseCode.getResponseCode();
                        // On failure, setting connectionState to 0 ends connectBilling's wait
                        // early with false.
                        if (iCode != 0) {
                            logger.writeLine("onSkuDetailsResponse. getResponseCode=" + SoundProfileHelper.getBillingResponseName(iCode));
                            logger.writeLine(uqsOIQK.ALsIlBz);
                            SoundProfileHelper.showLongToast(getContext(), "Billing:\n" + getString(R.string.COULDNOTCONNECTTOGOOGLEPLAY)
                                    + "\n" + SoundProfileHelper.getBillingResponseName(iCode));
                            connectionState = 0;
                            // If SkuDetailsResponse is not OK, there is nothing to continue
                            return;
                        }

                        logger.writeLine("onSkuDetailsResponse. Size=" + cSkuDetails.size());
                        for (Object oAux : cSkuDetails) {
                            SkuDetails o2 = (SkuDetails)oAux;
                            logger.writeLine(o2.getSku() + " " + o2.getTitle());
                            // Creates the Donation if the store returns an id that is not in
                            // skuList, so it still gets a card.
                            Donation o = findOrCreateDonation(o2.getSku(), true);
                            o.skuDetails = o2;
                            // The trim below cuts before the first "(": "Buy me a coffee (App)"
                            // has "(" at index 16, giving substring(0, 15) = "Buy me a coffee".
                            // The title is then replaced by the resource text from
                            // getSkuTitleOrError.
                            o.title = o2.getTitle();
                            // Get rid of the application name in Sku Title
                            // <<All Apps (demo)>> (Buy me a coffee)
                            if (o.title.indexOf("(") > 0)
                                o.title = o.title.substring(0, (o.title.indexOf("(") - 1));

                            // Just for showing the title translated
                            o.title = getSkuTitleOrError(o.sku);

                            // The store description is overwritten with getSkuTitle, so for the
                            // two known ids the description matches the title.
                            o.description = o2.getDescription();
                            // Just for showing the description from the app's resources
                            o.description = getSkuTitle(o.sku);

                            // The price comes as the store's already formatted string, with
                            // currency, and is shown as is.
                            o.price = o2.getPrice();
                        }
                        // Set only after every details entry is copied, so connectBilling returns
                        // true only with complete card data.
                        connectionState = 1;
                    }
                });
            }

            @Override
            public void onBillingServiceDisconnected() {
                logger.writeLine("onBillingServiceDisconnected");
                // A lost connection ends the wait in connectBilling with false.
                connectionState = 0;
            }
        });

        // Sleep until a result is returned
        for (int i = 0; i < 10 && connectionState == -1; i++)
            SoundProfileHelper.sleep(1000);

        return (connectionState == 1);
    }

    /**
     * Fills the purchase fields of matching donations and consumes purchased items older than a
     * day, so they can be bought again. Returns false on timeout and true otherwise, including
     * when the list is null.
     */
    private boolean queryPurchases() {
        logger.writeLine("TareaSincronaObtenerDonacionesCompradas...");
        cPurchasesPending = true;
        purchases = null;
        // "inapp" restricts the query to one-time products, which are the only kind this screen
        // offers.
        billingClient.queryPurchasesAsync(
                "inapp",
                new PurchasesResponseListener() {
                    @Override
                    public void onQueryPurchasesResponse(BillingResult billingResult, List purchaseList) {
                        logger.writeLine("onQueryPurchasesResponse");
                        purchases = purchaseList;
                        cPurchasesPending = false;
                    }
                }
        );

        // Sleep until a result is returned
        logger.writeLine("Sleeping for asynchronous work to finish...");
        // Same one-second, ten-try wait as connectBilling.
        for (int i = 0; i < 10 && cPurchasesPending; i++)
            SoundProfileHelper.sleep(1000);

        // Clearing the flag here means a late response only replaces purchases, after this method
        // has moved on.
        if (cPurchasesPending) {
            cPurchasesPending = false;
            logger.writeLine("Timeout in asynchronous work");
            SoundProfileHelper.showLongToast(getContext(), "Timeout in asynchronous work");
            return false;
        }

        // A null list leaves every donation in its unpurchased state.
        if (purchases == null) {
            logger.writeLine("cPurchases == null");
            return true;
        }

        // Hay que ignorar productos que no sean de la app
        logger.writeLine("cPurchases.size=" + purchases.size());
        for (Object o : purchases) {
            Purchase purchase = (Purchase)o;
            // Devuelve la lista de Skus consumibles que ya se han comprado
            List<String> cSkus = purchase.getProducts();
            for (String sSku : cSkus) {
                logger.writeLine(sSku + " " + purchase.getPurchaseState());
                // Ids not in donations are skipped rather than added, so purchases of other
                // products never get a card.
                Donation o2 = findOrCreateDonation(sSku, false);
                if (o2 == null) {
                    logger.writeLine(ClientUtilStrings.skuNotSupportedMessage);
                    continue;
                }

                o2.purchaseState = purchase.getPurchaseState();
                o2.purchaseTime = purchase.getPurchaseTime();
                o2.orderId = purchase.getOrderId();
                o2.quantity = purchase.getQuantity();
                o2.purchaseToken = purchase.getPurchaseToken();

                String sMessage = "Sku: " + o2.sku + ", OrderId: " + o2.orderId +
                        ", lPurchaseTime: " + SoundProfileHelper.formatDateTimeWithSeconds(o2.purchaseTime);
                logger.writeLine(sMessage);

                // Only state 1 (purchased) is consumed; pending purchases keep their card until
                // they complete.
                if (o2.purchaseState == 1) {
                    // Example: bought 3 hours ago gives 10,800,000 ms, under the 86,400,000 ms of
                    // a day, so it is kept. On a test device the age is forced to 86,400,001 ms,
                    // so the product is consumed at once.
                    long lMillisSincePurchase = (System.currentTimeMillis() - o2.purchaseTime);
                    // Truco, si está en test
                    if (SoundProfileHelper.isTestDevice(getContext()))
                        lMillisSincePurchase = (long)(24 * 60L * 60L * 1000L + 1L);

                    // Consume if it was purchased more than 24 hours ago
                    if (lMillisSincePurchase < (24 * 60L * 60L * 1000L)) {
                        logger.writeLine("Lleva poco tiempo, a\u00c3\u00ban no consumimos");
                        continue;
                    }

                    logger.writeLine("Consumimos el producto");

                    // llevamos mucho tiempo y no hemos consumido el producto, consumimos
                    ConsumeParams consumeParams = ConsumeParams.newBuilder()
                            .setPurchaseToken(purchase.getPurchaseToken())
                            .build();

                    ConsumeResponseListener listener = new ConsumeResponseListener() {
                        @Override
                        public void onConsumeResponse(BillingResult responseCode, String sTempOrderId) {
                            int iCode = responseCode.getResponseCode();
                            if (iCode == 0)
                                logger.writeLine("onConsumeResponse OK");
                            else
                                logger.writeLine("onConsumeResponse " + responseCode.getResponseCode());
                        }
                    };

                    // Consumption is asynchronous and its result is only logged; the card shows as
                    // purchased until a later refresh.
                    billingClient.consumeAsync(consumeParams, listener);
                }
            }
        }
        return true;
    }


    /**
     * Used for the description. It differs from getSkuTitleOrError only in the prefix of the text
     * for unknown ids.
     */
    private String getSkuTitle(String sku) {
        String result = "";
        switch (sku) {
            case "buy_me_a_coffee_01":
                result = getString(R.string.BuyMeCoffee_Title);
                break;
            case "buy_me_a_beer_01":
                result = getString(R.string.BuyMeBeer_Title);
                break;
            default:
                result = SocketStrings.skuNotKnownPrefix + sku + "'";
        }
        return result;
    }

    /**
     * Used for the card title. Unknown ids give a visible "sSku not known" text instead of a
     * resource string.
     */
    private String getSkuTitleOrError(String sku) {
        String result = "";
        switch (sku) {
            case "buy_me_a_coffee_01":
                result = getString(R.string.BuyMeCoffee_Title);
                break;
            case "buy_me_a_beer_01":
                result = getString(R.string.BuyMeBeer_Title);
                break;
            default:
                result = "sSku not known '" + sku + "'";
        }
        return result;
    }


    // Product is available and can be purchased
    public View.OnClickListener buyListener = new View.OnClickListener() {
        // The tag is a Donation with skuDetails filled, since showDonations shows only cards with
        // a title from the details response.
        @Override
        public void onClick(View v) {
            v.startAnimation(clickAnimation);
            Donation o = (Donation) v.getTag();
            logger.writeNewLine();
            logger.writeLine("onbutComprarDonacion " + o.sku);
            BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                    .setSkuDetails(o.skuDetails)
                    .build();

            logger.writeLine("launchBillingFlow");
            // Returns only whether the flow could start; the purchase result arrives later in
            // onPurchasesUpdated.
            BillingResult billingResult = billingClient.launchBillingFlow(getActivity(), billingFlowParams);
            logger.writeLine("BillingResult=" + billingResult.getResponseCode());
        }
    };

    // Product is pending
    public View.OnClickListener pendingListener = new View.OnClickListener() {
        // A pending purchase may have completed since, so a full reload re-reads its state.
        @Override
        public void onClick(View v) {
            v.startAnimation(clickAnimation);
            Donation o = (Donation) v.getTag();
            logger.writeNewLine();
            logger.writeLine("onbutDonacionPendiente " + o.sku + ", " + o.purchaseState);
            logger.writeLine("Refrescamos...");
            refreshDonations();
        }
    };


    // Thanks button, for showing the donation
    public View.OnClickListener thankListener = new View.OnClickListener() {
        // Builds the e-mail subject from the quantity: for example, quantity 3 on a coffee id
        // gives "Let's have 3 coffees". If neither product word is found, the subject stays empty.
        @Override
        public void onClick(View v) {
            v.startAnimation(clickAnimation);
            Donation o = (Donation) v.getTag();
            logger.writeNewLine();
            logger.writeLine("onbutAgradecerDonacion " + o.sku + xudMFNRfrx.QZXLwGy + o.orderId);

            String text = "";
            if (o.quantity == 1) {
                if (o.sku.contains("coffee")) {
                    text = "Let's have a coffee";
                }
                else
                    if (o.sku.contains(DpuanNLjJUFG.dXuGdjdciMZ)) {
                    text = "Let's have a beer";
                    }
            }
            else {
                if (o.sku.contains("coffee")) {
                    text = "Let's have " + o.quantity + " coffees";
                }
                else
                    if (o.sku.contains(DpuanNLjJUFG.dXuGdjdciMZ)) {
                    text = "Let's have " + o.quantity + " beers";
                }
            }

            showDonateDialog(o.orderId, text);
        }
    };


    /**
     * Copies the order id and subject into finals so the positive-button lambda can pass them to
     * sendEmailWithText; the negative button only closes the dialog.
     */
    private void showDonateDialog(String _SO, String _SA) {
        final String CO = _SO;
        final String CA = _SA;

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(getString(R.string.Thanks));
        builder.setMessage(getString(R.string.ThanksForPurchase));

        builder.setPositiveButton(getString(R.string.SendEmail), (dialog, which) -> sendEmailWithText(CO, CA));

        builder.setNegativeButton(getString(R.string.Cancel), (dialog, which) -> {
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * The order id fills the thanks template as the body, and the text from thankListener is the
     * subject. Any failure to open a mail app is shown in a dialog instead of crashing.
     */
    private void sendEmailWithText(String _sOrden, String _sAsunto) {
        SoundProfileHelper.showLongToast(getContext(), getString(R.string.OpeningEmail));
        try {
            Intent Email = new Intent(Intent.ACTION_SEND_MULTIPLE);
            Email.setType("message/rfc822");
            Email.putExtra(xudMFNRfrx.FPmZvhJ, new String[]{"contact@developer.example"});
            Email.putExtra(Intent.EXTRA_SUBJECT, _sAsunto);
            Email.putExtra(Intent.EXTRA_TEXT, String.format(getString(R.string.ThanksEmailTemplate), _sOrden));
            startActivity(Intent.createChooser(Email, getString(R.string.SendEmail_Title)));
        } catch (Exception ee) {
            SoundProfileHelper.showMessageDialog(getActivity(), "Error opening eMail:\n" + ee.toString());
        }
    }

    /**
     * Same e-mail chooser as sendEmailWithText, but with an empty subject and body, used by the
     * e-mail label.
     */
    private void sendEmail() {
        SoundProfileHelper.showLongToast(getContext(), getString(R.string.OpeningEmail));
        try {
            Intent Email = new Intent(Intent.ACTION_SEND_MULTIPLE);
            Email.setType("message/rfc822");
            Email.putExtra(Intent.EXTRA_EMAIL  , new String[]{"contact@developer.example"});
            Email.putExtra(Intent.EXTRA_SUBJECT, "");
            Email.putExtra(Intent.EXTRA_TEXT   , "");
            startActivity(Intent.createChooser(Email, getString(R.string.SendEmail_Title)));
        } catch (Exception ee) {
            SoundProfileHelper.showMessageDialog(getActivity(), "Error opening eMail:\n" + ee.toString());
        }
    }


    /**
     * Called by the billing library after a purchase flow. Google Play refunds purchases left
     * unacknowledged for three days, so each new purchase is acknowledged here. Card state is not
     * updated in this method.
     */
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List cPurchases) {
        logger.writeNewLine();
        logger.writeLine("onPurchasesUpdated");

        int iResponseCode = billingResult.getResponseCode();
        String sDebugMessage = billingResult.getDebugMessage();
        if (sDebugMessage != null && !sDebugMessage.isEmpty()) {
            // Any non-empty debug message is shown as a toast, whatever the response code.
            SoundProfileHelper.showLongToast(appContext, sDebugMessage);
        }

        String sAux = "iResponseCode= " + iResponseCode + "(" + SoundProfileHelper.getBillingResponseName(iResponseCode) + ")";
        sAux += ", DebugMessage='" + sDebugMessage + "'";
        logger.writeLine(sAux);

        // 0 is OK; 1, handled in the next branch, is the user cancelling the flow.
        if (billingResult.getResponseCode() == 0 && cPurchases != null) {
            for (Object cPurchases1 : cPurchases) {
                Purchase cPurchase = (Purchase) cPurchases1;
                logger.writeLine("Tratando " + cPurchase.toString());
                List<String> cSkus = cPurchase.getProducts();
                for (String skus : cSkus)
                    logger.writeLine(AppStrings.tratandoSkuPrefix + skus);

                // Already acknowledged purchases are skipped, since acknowledging twice is not
                // needed.
                if (!cPurchase.isAcknowledged()) {
                    logger.writeLine("Acknowledging...");
                    AcknowledgePurchaseParams acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder()
                            .setPurchaseToken(cPurchase.getPurchaseToken())
                            .build();
                    billingClient.acknowledgePurchase(acknowledgePurchaseParams, new AcknowledgePurchaseResponseListener() {
                        @Override
                        public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                            if (billingResult.getResponseCode() == 0)
                                logger.writeLine("onAcknowledgePurchaseResponse OK");
                            else
                                logger.writeLine("onAcknowledgePurchaseResponse FAIL. ResponseCode=" + billingResult.getResponseCode());
                        }
                    });
                }
            }

           // Diagnostics for a callback that arrives after the fragment lost its context; the
           // dialog appears only on test devices and uses the cached activity.
           if (appContext == null) {
                logger.writeLine(KHUdQeutJR.NTMEqpGPASM);
            }
           if (getContext() == null) {
               logger.writeLine("getContext() == null");
           }
           if (appContext != null && getContext() == null && SoundProfileHelper.isTestDevice(appContext))
               SoundProfileHelper.showMessageDialog(activity, "Es Ton/Emu:\noContextGlobal != null && getContext() == null");

        } else if (billingResult.getResponseCode() == 1) {
            // Handle an error caused by a user cancelling the purchase flow.
            logger.writeLine("Cancelado por el usuario");
        } else {
            // Handle any other error codes.
            if (sDebugMessage != null && !sDebugMessage.isEmpty()) {
                logger.writeLine("sDebugMessage=" + sDebugMessage);
                SoundProfileHelper.showLongToast(appContext, sDebugMessage);
            }
        }
    }


    /**
     * Safe to call from ConnectThread, because messageHandler handles the message on the thread
     * whose looper it was bound to.
     */
    void sendMessage(String sAction) {
        // Para mandar mensajes al handler
        Message msg = new Message();
        Bundle avanzadas = new Bundle();
        avanzadas.putString("Accion", sAction);
        msg.setData(avanzadas);
        messageHandler.sendMessage(msg);
    }

    /**
     * The handler's "ProgressDialog" action reads its text from the "sAux" key.
     */
    void sendMessageWithArg(String sAction, String arg) {
        // Para mandar mensajes al handler
        Message msg = new Message();
        Bundle avanzadas = new Bundle();
        avanzadas.putString("Accion", sAction);
        avanzadas.putString(MHvSpWITBlRC.yfBryy, arg);
        msg.setData(avanzadas);
        messageHandler.sendMessage(msg);
    }

    /**
     * The no-argument Handler binds to the looper of the thread that creates the fragment, so
     * dialog and orientation calls run there. Only two actions are recognised; any other shows a
     * toast.
     */
    public Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle avanzadas = msg.getData();
            String sAccion = avanzadas.getString("Accion");
            logger.writeLine("ActPrincipal.handlerRecibidorDeMensajes '" + sAccion + "'");

            if (sAccion.equalsIgnoreCase("ProgressDialog")) {
                // Null when the dialog was already cancelled, so the update is skipped.
                if (progressDialog != null)
                    progressDialog.setMessage(avanzadas.getString("sAux"));
                return;
            }

            // Orientation is unlocked even when no dialog remains, pairing with the lock in
            // refreshDonations.
            if (sAccion.equalsIgnoreCase("CancelarProgressDialog")) {
                logger.writeLine("Cancelar prgdlg");
                if (progressDialog != null) {
                    try {
                        progressDialog.cancel();
                    } catch (Exception ex) {
                        logger.writeLine(ex.toString());
                    }
                    // Cleared so a later "ProgressDialog" message does nothing and a second cancel
                    // is skipped.
                    progressDialog = null;
                }
                // Se deshace el lockOrientationToRotation() una vez que ha dejado de ser visible
                SoundProfileHelper.unlockOrientation(getActivity());
                return;
            }
            SoundProfileHelper.showLongToast(getContext(), "Another command '" + sAccion + "'");
        }
    };

}
