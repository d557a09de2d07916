/*
 * Shows one subscription offer, chosen by the "sSubscripcion" intent extra, and runs its purchase
 * through the Google Play Billing library. onCreate fills the title, description and buy button
 * from prices cached in PreferenceHelper under keys built from the product code, and stores that
 * code as the button's tag. A tap on the button starts a worker thread that calls startPurchase,
 * which connects a BillingClient, queries the single SKU and launches the billing flow while
 * polling a shared status field. The library then calls onPurchasesUpdated, which acknowledges the
 * purchase, turns on the matching flags through AplicarSuscripcion and closes the screen with
 * RESULT_OK.
 */
package orion.soft;

import Y2.rGx.hWgnsQQcc;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetailsResponseListener;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.google.api.client.auth.openidconnect.Qkuv.fGkKvRlbBPQg;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.conn.params.settings.ConnParamStrings;
import org.apache.http.conn.ssl.zEn.syRabAIz;

/**
 * The caller learns the outcome only through the activity result. onCreate presets
 * RESULT_CANCELED, and RESULT_OK is set just before finish in three cases: a purchase succeeds,
 * Google Play reports the item as already owned, or the flat-rate screen returns RESULT_OK.
 */
public class actMostrarSubscripcionConcreta extends Activity implements PurchasesUpdatedListener {
    public FileLogger mfileLogger;
    public Preferences mPreferences;
    /**
     * Static, so it holds the value from the most recently created instance; onCreate sets it true
     * when the activity is rebuilt from a saved state.
     */
    public static boolean mbRestored = false;
    public TextView mtxtTitulo, mtxtCaracteristica, mtxtPrecio, mtxtTarifaPlana;
    public ImageView mimgCerrar;
    public TextView mtxtRegalo;
    public Button mcmdComprar;

    /**
     * A single fade from full to ten percent opacity, shared by all the click handlers and started
     * on whichever view is tapped; no duration is set here.
     */
    public AlphaAnimation mAnimacionClick = new AlphaAnimation( 1.0f , (float) 0.10 );
    /**
     * Product code taken from the intent in onCreate; onPurchasesUpdated applies it when Google
     * Play reports the item as already owned and sends no purchase list.
     */
    public String msSubscripcion = "";
    
    /**
     * Maps a product code to its display title from string resources. The constant hWgnsQQcc.WiqI
     * is checked before the switch, and any code without a case is returned unchanged, so an
     * unknown code is shown as its raw text.
     */
    private String GetNombreCaracteristicaDeClave(String sClave)
    {
        if (sClave.equals(hWgnsQQcc.WiqI))
            return getString(2131886791);

        switch (sClave)
        {
            case "sp_google_calendar_year_01":
                return getString(2131886793);
            case "sp_more_profiles_year_01":
                return getString(2131886796);
            case "sp_scheduler_year_01":
                return getString(2131886798);
            case "sp_tasks_and_events_year_01":
                return getString(2131886800);
            case "sp_extended_notification_year_01":
                return getString(2131886797);
            case "sp_dialing_year_01":
                return getString(2131886794);
            case "sp_automation_year_01":
                return getString(2131886792);
            case "sp_flat_rate_year_01":
                return getString(2131886795);
            default:
                return sClave;
        }
    }
    /**
     * Same lookup as GetNombreCaracteristicaDeClave, but for the longer description text. Its list
     * of codes differs, and any code without a case comes back as the code itself.
     */
    private String GetDescripcionCaracteristicaDeClave(String sClave)
    {
        if (sClave.equals(syRabAIz.drbPGAALf))
            return getString(2131886790);

        switch (sClave)
        {
            case "sp_google_calendar_year_01":
                return getString(2131886783);
            case "sp_more_profiles_year_01":
                return getString(2131886786);
            case "sp_scheduler_year_01":
                return getString(2131886788);
            case "sp_assistant_year_01":
                return getString(2131886781);
            case "sp_extended_notification_year_01":
                return getString(2131886787);
            case "sp_dialing_year_01":
                return getString(2131886784);
            case "sp_automation_year_01":
                return getString(2131886782);
            case "sp_flat_rate_year_01":
                return getString(2131886785);
            default:
                return sClave;
        }
    }
    /**
     * Turns a trial period in ISO 8601 duration form into a count of days; for example "P1W3D" is
     * one week plus three days, giving 10. A value equal to hWgnsQQcc.CKrZLdaCrUeJW yields 13
     * before the switch is reached, and any other unmatched value gives -1, which callers treat as
     * no trial.
     */
    private int ConvertirPeriodoDeGooglePlayABilling(String sDurationDeGooglePlay)
    {
        if (sDurationDeGooglePlay.equals(hWgnsQQcc.CKrZLdaCrUeJW))
            return 13;

        switch(sDurationDeGooglePlay)
        {
            case "P1D":
                return 1;
            case "P2D":
                return 2;
            case "P3D":
                return 3;
            case "P4D":
                return 4;
            case "P5D":
                return 5;
            case "P6D":
                return 6;
            case "P1W":
                return 7;
            case "P1W1D":
                return 8;
            case "P1W2D":
                return 9;
            case "P1W3D":
                return 10;
            case "P1W4D":
                return 11;
            case "P1W5D":
                return 12;
            case "P2W":
                return 14;
            case "P2W1D":
                return 15;
        }

        return -1;
    }
    /**
     * Builds the buy button label as HTML from values cached in preferences under the product code
     * plus a suffix. The monthly breakdown text is preferred when stored, otherwise the plain
     * price is used. Either way, a trial note is appended only when the trial converts to more
     * than zero days. Example: "sp_scheduler_year_01" with a stored trial of "P1W" ends in
     * "<br><small>(", then the free-period format filled with 7, then ")</small>".
     */
    private String GetHTMLPrecioDeClave(String sClave)
    {
        String sRet = "";

        String sTextBuy = getString(R.string.act_subscription_buy);
        // The translated buy text may or may not end with a space, so one is added when missing to
        // keep the price separated from it.
        if (!sTextBuy.endsWith(" "))
            sTextBuy = sTextBuy + " ";

        // The empty default means nothing was cached under this key, which sends the code to the
        // plain price branch.
        String sTextoPrecioDividido = PreferenceHelper.readString(this, sClave + "_sTextoDePrecioAnualDividoPorMeses", "");
        if (!sTextoPrecioDividido.isEmpty())
        {
            sRet = sTextBuy + sTextoPrecioDividido;
            int iDiasPrueba = ConvertirPeriodoDeGooglePlayABilling(PreferenceHelper.readString(this, sClave + "_sDiasDePrueba", ""));
            if (iDiasPrueba > 0)
            {
                String sFormato = getString(R.string.activity_subscription_free_period);
                sRet += "<br><small>(" + String.format(sFormato, iDiasPrueba) + ")</small>";
            }
        }
        else
        {
            // If neither price key is stored, the label is just the buy text followed by an empty
            // price.
            sRet = sTextBuy + PreferenceHelper.readString(this, sClave + "_sPrecio", "");
            int iDiasPrueba = ConvertirPeriodoDeGooglePlayABilling(PreferenceHelper.readString(this, sClave + "_sDiasDePrueba", ""));
            if (iDiasPrueba > 0)
            {
                String sFormato = getString(R.string.activity_subscription_free_period);
                sRet += "<br><small>(" + String.format(sFormato, iDiasPrueba) + ")</small>";
            }
        }

        return sRet;
    }
    /**
     * Same price logic as GetHTMLPrecioDeClave, but fixed to the flat-rate product and without the
     * buy prefix. The trial note follows after a space instead of a line break, because onCreate
     * appends this text to the end of a sentence in mtxtPrecio.
     */
    private String GetHTMLTarifaPlana()
    {
        String sRet = "";

        String sTextoPrecioDividido = PreferenceHelper.readString(this, "sp_flat_rate_year_01_sTextoDePrecioAnualDividoPorMeses", "");
        if (!sTextoPrecioDividido.isEmpty())
        {
            sRet = sTextoPrecioDividido;
            int iDiasPrueba = ConvertirPeriodoDeGooglePlayABilling(PreferenceHelper.readString(this, "sp_flat_rate_year_01_sDiasDePrueba", ""));
            if (iDiasPrueba > 0)
            {
                String sFormato = getString(R.string.activity_subscription_free_period);
                sRet += " <small>(" + String.format(sFormato, iDiasPrueba) + ")</small>";
            }
        }
        else
        {
            sRet = PreferenceHelper.readString(this, "sp_flat_rate_year_01_sPrecio", "");
            int iDiasPrueba = ConvertirPeriodoDeGooglePlayABilling(PreferenceHelper.readString(this, "sp_flat_rate_year_01_sDiasDePrueba", ""));
            if (iDiasPrueba > 0)
            {
                String sFormato = getString(R.string.activity_subscription_free_period);
                sRet += " <small>(" + String.format(sFormato, iDiasPrueba) + ")</small>";
            }
        }

        return sRet;
    }
    /**
     * Closes without touching the result, so the caller receives the RESULT_CANCELED set in
     * onCreate.
     */
    public View.OnClickListener mfnClicks_Cerrar = new View.OnClickListener() {
        public void onClick(View view) {
            view.startAnimation(mAnimacionClick);
            finish();
        }
    };

    /**
     * Opens the flat-rate offer with request code 1234, the code onActivityResult checks for.
     */
    public View.OnClickListener mfnClicks_TarifaPlana = new View.OnClickListener() {
        public void onClick(View view) {
            view.startAnimation(mAnimacionClick);

            Intent oIntent = new Intent(actMostrarSubscripcionConcreta.this, actMostrarSubscripcionTarifaPlana.class);
            startActivityForResult(oIntent, 1234);
        }
    };

    /**
     * Hands the gift card page to whatever app handles ACTION_VIEW for web addresses.
     */
    public View.OnClickListener mfnClicks_Regalo = new View.OnClickListener() {
        public void onClick(View view) {
            view.startAnimation(mAnimacionClick);

            Intent oIntent = new Intent(Intent.ACTION_VIEW);
            oIntent.setData(Uri.parse("https://play.google.com/about/giftcards/"));
            startActivity(oIntent);
        }
    };

    // -1 while waiting for Google Play, 0 on failure, 1 once the billing flow was launched
    public int miEstadoGooglePlay = -1;
    /**
     * Replaced on each startPurchase call; onPurchasesUpdated uses the latest instance to
     * acknowledge purchases.
     */
    public BillingClient mbillingClient;
    /**
     * Blocks its calling thread while it waits, so mfnClicks_Comprar runs it on a new thread. Each
     * call builds a fresh BillingClient with this activity as the purchase listener, so the final
     * outcome arrives later in onPurchasesUpdated. The return value only says whether the billing
     * flow was launched within the wait.
     */
    private boolean startPurchase(final String sCodigoDeProducto) {

        mfileLogger.writeNewLine();
        mfileLogger.writeNewLine();
        mfileLogger.writeNewLine();
        mfileLogger.writeLine("TareaConectarConGooglePlay...");

        // Reset before connecting, so a status left by an earlier attempt cannot end the wait
        // early.
        miEstadoGooglePlay = -1;

        // setListener routes the results of the launched flow to onPurchasesUpdated.
        mbillingClient = BillingClient.newBuilder(this).enablePendingPurchases().setListener(this).build();
        mbillingClient.startConnection( new BillingClientStateListener() {
            @Override
            public void onBillingServiceDisconnected() {
                mfileLogger.writeLine("onBillingServiceDisconnected");
                // A lost connection ends the wait loop with failure.
                miEstadoGooglePlay = 0;
            }

            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                // Response code 0 is BillingResponseCode.OK. This branch returns without setting
                // miEstadoGooglePlay, so the wait loop runs all ten polls before startPurchase
                // returns false.
                if (billingResult.getResponseCode() !=  0)
                {
                    mfileLogger.writeLine("onBillingSetupFinished. getResponseCode=" + SoundProfileHelper.getBillingResponseName(billingResult.getResponseCode()));
                    mfileLogger.writeLine("No continuamos");
                    SoundProfileHelper.showLongToast(actMostrarSubscripcionConcreta.this, "Billing:\n" + getString(R.string.dia_error) + ConnParamStrings.lineFeed + SoundProfileHelper.getBillingResponseName(billingResult.getResponseCode()));
                    return;
                }

                mfileLogger.writeLine("onBillingSetupFinished.");

                // Queries exactly this one product, of subscription type "subs", which the
                // single-item check in the response relies on.
                List skuList = new ArrayList<>();
                skuList.add(sCodigoDeProducto);
                SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
                params.setSkusList(skuList);
                params.setType("subs");
                mbillingClient.querySkuDetailsAsync( params.build(), new SkuDetailsResponseListener() {
                    @Override
                    public void onSkuDetailsResponse(BillingResult billingResult, List skuDetailsList) {
                        if (billingResult.getResponseCode() !=  0)
                        {
                            mfileLogger.writeLine(fGkKvRlbBPQg.ENDWn + SoundProfileHelper.getBillingResponseName(billingResult.getResponseCode()));
                            mfileLogger.writeLine("No continuamos");
                            SoundProfileHelper.showLongToast(actMostrarSubscripcionConcreta.this, "Billing:\n" + getString(R.string.dia_error) + "\n" + SoundProfileHelper.getBillingResponseName(billingResult.getResponseCode()));
                            miEstadoGooglePlay = 0;
                            return;
                        }

                        mfileLogger.writeLine("onSkuDetailsResponse. Size=" + skuDetailsList.size());
                        // Only one matching SKU is accepted. Like the setup failure, this path
                        // leaves the status at -1, so the caller waits out the full ten polls.
                        if (skuDetailsList.size() != 1)
                        {
                            mfileLogger.writeLine("arrSkuDetails.size()!=1");
                            mfileLogger.writeLine("No continuamos");
                            SoundProfileHelper.showLongToast(actMostrarSubscripcionConcreta.this, "arrSkuDetails.size()!=1");
                            return;
                        }

                        final SkuDetails skuDetails = (SkuDetails) skuDetailsList.get(0);
                        BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder().setSkuDetails(skuDetails).build();
                        mfileLogger.writeLine("launchBillingFlow");
                        // Opens the Google Play purchase sheet. The launch result is only logged,
                        // and status 1 is set whatever its value.
                        BillingResult responseCode = mbillingClient.launchBillingFlow(actMostrarSubscripcionConcreta.this, billingFlowParams);
                        mfileLogger.writeLine("BillingResult=" + responseCode.getResponseCode());

                        miEstadoGooglePlay = 1;
                    }
                });
            }
        });

        // Wait up to ten seconds for Google Play to answer
        for (int i = 0; i < 10; i++)
        {
            // Polls the status written by the billing callbacks on another thread; any value other
            // than -1 ends the wait at once.
            if (miEstadoGooglePlay != -1)
                break;

            SoundProfileHelper.sleep( 1000 );
        }

        // True only when the flow was launched; a timeout or a reported failure gives false.
        return miEstadoGooglePlay == 1;
    }

    /**
     * Turns a purchased product code into local feature flags by substring match. Prefixes are
     * checked in order and only the first match applies; for example "sp_dialing_year_01" sets
     * subTagging alone. The flat-rate code sets all ten flags. An unknown code is logged, and the
     * unchanged flags are still saved and passed on.
     */
    void AplicarSuscripcion(String sCodigoDeProducto)
    {
        if (sCodigoDeProducto.contains("sp_hide_ads_year_"))
            mPreferences.subHideAds = true;
        else if (sCodigoDeProducto.contains("sp_more_profiles_"))
            mPreferences.subMoreProfiles = true;
        else if (sCodigoDeProducto.contains("sp_scheduler_"))
            mPreferences.subAutoCalendar = true;
        else if (sCodigoDeProducto.contains("sp_google_calendar_"))
            mPreferences.subGoogleCalendar = true;
        else if (sCodigoDeProducto.contains("sp_assistant_"))
            mPreferences.subAssistant = true;
        else if (sCodigoDeProducto.contains("sp_tasks_and_events_"))
            mPreferences.subTasksAndEvents = true;
        else if (sCodigoDeProducto.contains("sp_extended_notification_"))
            mPreferences.subExtendedNotification = true;
        else if (sCodigoDeProducto.contains("sp_dialing_"))
            mPreferences.subTagging = true;
        else if (sCodigoDeProducto.contains("sp_automation_"))
            mPreferences.subAutomation = true;
        else if (sCodigoDeProducto.contains("sp_flat_rate_"))
        {
            mfileLogger.writeLine("Suscripción especial que incluye a todas las demás");

            mPreferences.subHideAds = true;
            mPreferences.subMoreProfiles = true;
            mPreferences.subAutoCalendar = true;
            mPreferences.subGoogleCalendar = true;
            mPreferences.subAssistant = true;
            mPreferences.subTasksAndEvents = true;
            mPreferences.subExtendedNotification = true;
            mPreferences.subTagging = true;
            mPreferences.subAutomation = true;
            mPreferences.subFlatRate = true;
        }
        else
        {
            mfileLogger.writeLine("Código no conocido");
        }

        // Persists the flags, then passes the same Preferences object to
        // clsServicio.setPreferences.
        mPreferences.saveSubscriptions();
        clsServicio.setPreferences(this.mPreferences);
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List purchases) {
        mfileLogger.writeNewLine();
        mfileLogger.writeLine("onPurchasesUpdated. getResponseCode=" + billingResult.getResponseCode());

        if (billingResult.getResponseCode() == 0 && (purchases !=  null))
        {
            mfileLogger.writeLine("purchases.size()=" + purchases.size());
            // Only single-item results are handled; anything else leaves the screen open with no
            // flags changed.
            if (purchases.size() != 1)
            {
                mfileLogger.writeLine("No continuamos");
                SoundProfileHelper.showLongToast(actMostrarSubscripcionConcreta.this, "onPurchasesUpdated. Size <> 1");
                return;
            }


            Purchase purchase = (Purchase) purchases.get(0);
            // The acknowledgement runs asynchronously and its outcome is only logged; the flags
            // below are applied without waiting for it.
            if (!purchase.isAcknowledged())
            {
                mfileLogger.writeLine("Acknowledging...");
                AcknowledgePurchaseParams acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();
                AcknowledgePurchaseResponseListener acknowledgePurchaseResponseListener = new AcknowledgePurchaseResponseListener() {
                    @Override
                    public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                        if (billingResult.getResponseCode() == 0)
                        {
                            mfileLogger.writeLine("onAcknowledgePurchaseResponse OK");
                        }
                        else
                        {
                            mfileLogger.writeLine("onAcknowledgePurchaseResponse FAIL. ResponseCode=" + billingResult.getResponseCode());
                        }
                    }
                };
                mbillingClient.acknowledgePurchase( acknowledgePurchaseParams, acknowledgePurchaseResponseListener);
            }

            // Uses the product code Google Play returns rather than msSubscripcion, so the
            // purchase's first SKU decides which flag is set.
            String sProductID = purchase.getSkus().get(0);

            AplicarSuscripcion(sProductID);

            setResult(RESULT_OK);
            finish();

        }
        else if (billingResult.getResponseCode() == 1)
        {
            mfileLogger.writeLine("Cancelado por el usuario");
        }
        else if (billingResult.getResponseCode() == 7)
        {
            // No purchase list comes with this code, so the product code passed in the intent is
            // applied.
            AplicarSuscripcion(msSubscripcion);

            setResult(RESULT_OK);
            finish();
        }
        else
        {
            mfileLogger.writeLine("Otro error");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1234) {
            if (resultCode == RESULT_OK) {

                setResult(RESULT_OK);
                finish();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Must come before setContentView, since a window feature cannot be requested once content
        // has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE );

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_subscription);
        // Default result: back, close or a failed purchase report RESULT_CANCELED unless a success
        // path overrides it.
        setResult(RESULT_CANCELED );

        mPreferences = clsServicio.getPreferences(this);

        mfileLogger = new FileLogger(this, "actMostrarSubscripcionConcreta.txt");
        mfileLogger.writeNewLine();

        if (savedInstanceState !=  null)
        {
            mbRestored = true;
        }
        else
            mbRestored = false;


        Intent oIntent = getIntent();
        // Returning here leaves the views without text or click listeners.
        if (oIntent == null) {
            mfileLogger.writeLine("oIntent == null");
            return;
        }

        // Concatenating with "" turns a missing extra into the text "null", which the lookups
        // below then show as is.
        msSubscripcion = "" + oIntent.getStringExtra("sSubscripcion");
        mfileLogger.writeLine("sSubscripcion = '" + msSubscripcion + "'");

        mimgCerrar = (ImageView) findViewById(R.id.btnClose);
        mtxtTitulo = (TextView) findViewById(R.id.lblTitle);
        mtxtCaracteristica = (TextView) findViewById(R.id.txtFeature);
        mtxtPrecio = (TextView) findViewById(R.id.txtPrecio);
        mtxtTarifaPlana = (TextView) findViewById(R.id.txtTarifaPlana);
        mcmdComprar = (Button) findViewById(R.id.cmdComprar);
        mtxtRegalo = (TextView) findViewById(R.id.txtGiftCard);

        mtxtTitulo.setText(GetNombreCaracteristicaDeClave(msSubscripcion));
        mtxtCaracteristica.setText(GetDescripcionCaracteristicaDeClave(msSubscripcion));

        String sPrecioHtml = GetHTMLPrecioDeClave(msSubscripcion);
        mcmdComprar.setText(Html.fromHtml(sPrecioHtml));
        // The tag carries the product code to mfnClicks_Comprar, which reads it back from the
        // clicked view.
        mcmdComprar.setTag(msSubscripcion);

        // The flat-rate price follows the promotional text, and the whole string is parsed as
        // HTML, so the <small> markup renders as smaller text.
        String sTarifa = getString(R.string.activity_subscription_try_all_features_more_text) + " " + GetHTMLTarifaPlana();
        mtxtPrecio.setText(Html.fromHtml(sTarifa));

        mcmdComprar.setOnClickListener(mfnClicks_Comprar);
        mtxtTarifaPlana.setOnClickListener(mfnClicks_TarifaPlana);
        mtxtRegalo.setOnClickListener(mfnClicks_Regalo);
        mimgCerrar.setOnClickListener(mfnClicks_Cerrar);
    }
    /**
     * Declared after onCreate but initialised with the instance before onCreate runs, so it is
     * ready when onCreate attaches it to the button.
     */
    public View.OnClickListener mfnClicks_Comprar = new View.OnClickListener() {
        public void onClick(View view) {
            view.startAnimation(mAnimacionClick);

            final String sSubscriptionProductID = (String) view.getTag();

            // A separate thread is needed because startPurchase sleeps while waiting for Google
            // Play, which would otherwise stall the UI thread.
            final Thread tarea = new Thread() {
                public void run() {
                    startPurchase(sSubscriptionProductID);
                }
            };

            tarea.start();
        }
    };
}
