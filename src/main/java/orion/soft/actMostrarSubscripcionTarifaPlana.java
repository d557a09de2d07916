/*
 * Shows one yearly flat-rate subscription offer and buys it through Google Play Billing. onCreate
 * builds the buy button label from price and trial strings stored in preferences under keys that
 * start with the product id, then wires four click listeners. A buy click starts a background
 * thread that connects a BillingClient, queries the subscription's details and opens Play's
 * purchase screen. Meanwhile that thread polls the shared bResponse field for about ten seconds.
 * Play later reports the outcome to onPurchasesUpdated, which acknowledges a new purchase, sets
 * subscription flags through applySubscription and closes the screen with RESULT_OK.
 */
package orion.soft;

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
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.conn.socket.resources.SocketStrings;

import text.billing.BillingLogStrings;
import text.intent.IntentLogStrings;

public class actMostrarSubscripcionTarifaPlana extends Activity
		implements PurchasesUpdatedListener
{
	public ImageView imgCerrar;
	public Preferences settings;
	public TextView tvTitle;
	public TextView tvFeatures;
	public FileLogger fLog_;
	/**
	 * Fades from full opacity to 10 percent; all four click listeners share it as tap feedback.
	 */
	public AlphaAnimation focusEffect = new AlphaAnimation(1, 0.1f);
	public Button buBuy;
	/**
	 * Null until the first buy click. startPurchase builds a new client on each attempt, and
	 * onPurchasesUpdated reuses the latest one to acknowledge.
	 */
	public BillingClient mBillingClient;
	/**
	 * Set in onCreate. It is the key prefix for the stored price and trial strings, and the
	 * product applied when Play answers ITEM_ALREADY_OWNED.
	 */
	public String sSubscripcion = "";
	/**
	 * Handshake between the billing callbacks and the polling loop in startPurchase: -1 means
	 * pending, 0 means failed, 1 means the purchase screen was launched.
	 */
	public int bResponse = -1;
	/**
	 * Static, so it reflects the latest onCreate of any instance: true when that instance was
	 * recreated from saved state.
	 */
	public static boolean restored;


	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		String sHtml;
		String sPrecio;
		boolean bShowTrialPeriod;
		String sTextoDiasDePrueba;
		String sDiasDePrueba;

		// Window features must be requested before setContentView, otherwise Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_mostrar_subscripcion_tarifa_plana);
		// Default result. Only the successful purchase path in onPurchasesUpdated replaces it with
		// RESULT_OK before finishing.
		setResult(Activity.RESULT_CANCELED);
		settings = clsServicio.getPreferences(this);
		fLog_ = new FileLogger(this, "actMostrarSubscripcionConcreta.txt");
		fLog_.writeNewLine();
		if(savedInstanceState!=null)
		{
			restored = true;
		}
		else
		{
			restored = false;
		}

		if (getIntent()!=null)
		{
			// The product id is fixed here whatever the intent carries.
			sSubscripcion = "sp_flat_rate_year_01";
			fLog_.writeLine("sSubscripcion = '"+sSubscripcion+"'");

			imgCerrar = findViewById(R.id.imgCerrar);
			tvTitle = findViewById(R.id.tvTitle);
			buBuy = findViewById(R.id.buBuy);
			tvFeatures = findViewById(R.id.tvFeatures);

			sHtml = getString(R.string.text_subscription);
			// Keeps a space between the localized lead text and the price appended next.
			if (!sHtml.endsWith(" "))
				sHtml += " ";
			// Prefers the yearly price expressed per month and falls back to the plain price. If
			// neither is stored, the label shows only the lead text.
			sPrecio = PreferenceHelper.readString(this, sSubscripcion + "_sTextoDePrecioAnualDividoPorMeses", "");
			if (sPrecio.isEmpty())
				sPrecio = PreferenceHelper.readString(this, sSubscripcion + "_sPrecio", "");
			sHtml += sPrecio;

			// Periodo de prueba convertido a días
			bShowTrialPeriod = false;
			sTextoDiasDePrueba = "";
			// An ISO 8601 duration read from preferences, e.g. "P1W3D" is one week plus three
			// days. Any other value, including an empty one, leaves the trial note hidden.
			sDiasDePrueba = PreferenceHelper.readString(this, sSubscripcion + "_sDiasDePrueba", "");
			// Each supported code maps to days = weeks × 7 + days, so "P1W3D" gives 10 and "P2W1D"
			// gives 15.
			switch (sDiasDePrueba)
			{
				case "P1D":
					bShowTrialPeriod = true;
					sTextoDiasDePrueba = "1";
					break;
				case "P2D":
					bShowTrialPeriod = true;
					sTextoDiasDePrueba = "2";
					break;
				case "P3D":
					bShowTrialPeriod = true;
					sTextoDiasDePrueba = "3";
					break;
				case "P4D":
					bShowTrialPeriod = true;
					sTextoDiasDePrueba = "4";
					break;
				case "P5D":
					bShowTrialPeriod = true;
					sTextoDiasDePrueba = "5";
					break;
				case "P6D":
					bShowTrialPeriod = true;
					sTextoDiasDePrueba = "6";
					break;
				case "P1W":
					bShowTrialPeriod = true;
					sTextoDiasDePrueba = "7";
					break;
				case "P1W1D":
					bShowTrialPeriod = true;
					sTextoDiasDePrueba = "8";
					break;
				case "P1W2D":
					bShowTrialPeriod = true;
					sTextoDiasDePrueba = "9";
					break;
				case "P1W3D":
					bShowTrialPeriod = true;
					sTextoDiasDePrueba = "10";
					break;
				case "P1W4D":
					bShowTrialPeriod = true;
					sTextoDiasDePrueba = "11";
					break;
				case "P1W5D":
					bShowTrialPeriod = true;
					sTextoDiasDePrueba = "12";
					break;
				case "P1W6D":
					bShowTrialPeriod = true;
					sTextoDiasDePrueba = "13";
					break;
				case "P2W":
					bShowTrialPeriod = true;
					sTextoDiasDePrueba = "14";
					break;
				case "P2W1D":
					bShowTrialPeriod = true;
					sTextoDiasDePrueba = "15";
					break;
			}

			if (bShowTrialPeriod)
			{
				// The day count is parsed back to an int for the format call, and the trial note
				// goes on a second, smaller line in parentheses.
				sHtml += "<br><small>(" + String.format(getString(R.string.text_trial_period), Integer.parseInt(sTextoDiasDePrueba));
				sHtml += ")</small>";
			}

			// Html.fromHtml renders the <br> and <small> tags, so the button shows the price and
			// the trial note on separate lines.
			buBuy.setText(Html.fromHtml(sHtml));
			// buyClickListener reads this tag back and passes it to startPurchase as the product
			// id.
			buBuy.setTag(sSubscripcion);
			buBuy.setOnClickListener(buyClickListener);
			tvTitle.setOnClickListener(titleClickListener);
			tvFeatures.setOnClickListener(giftCardClickListener);
			imgCerrar.setOnClickListener(closeClickListener);
		}

		else
			fLog_.writeLine(IntentLogStrings.missingIntentMessage);
	}


	public View.OnClickListener closeClickListener = new View.OnClickListener()
	{
		public void onClick(View v)
		{
			v.startAnimation(focusEffect);
			// Finishes with the RESULT_CANCELED set in onCreate.
			finish();
		}
	};


	public View.OnClickListener titleClickListener = new View.OnClickListener()
	{
		public void onClick(View v)
		{
			v.startAnimation(focusEffect);
			SoundProfileHelper.openHelpPage(actMostrarSubscripcionTarifaPlana.this, "Subscriptions");
		}
	};


	public View.OnClickListener giftCardClickListener = new View.OnClickListener()
	{
		public void onClick(View v)
		{
			v.startAnimation(focusEffect);

			// Sends a view intent for the public gift-card page; the action string comes from a
			// constant and the page address is set as the intent data.
			Intent intent = new Intent(SocketStrings.viewActionIntent);
			intent.setData(Uri.parse("https://play.google.com/about/giftcards/"));
			startActivity(intent);
		}
	};

	public View.OnClickListener buyClickListener = new View.OnClickListener()
	{
		public void onClick(View v)
		{
			final String sCode;

			v.startAnimation(focusEffect);
			sCode = (String) v.getTag();
			// startPurchase can block for up to ten seconds while it polls, so it runs on a new
			// thread instead of the UI thread.
			new Thread() {
				public void run() {
					startPurchase(sCode);
				}
			}.start();
		}
	};


	/**
	 * Connects a new BillingClient. When setup succeeds, it queries SUBS details for sProductId
	 * and launches the purchase screen, and the callbacks record the progress in bResponse. It
	 * returns true only if the screen was launched within the polling window. The purchase result
	 * itself arrives later in onPurchasesUpdated.
	 */
	private boolean startPurchase(final String sProductId)
	{
		int n = 0;

		fLog_.writeNewLine();
		fLog_.writeNewLine();
		fLog_.writeNewLine();
		fLog_.writeLine("TareaConectarConGooglePlay...");
		// Reset before connecting, so a value left from an earlier attempt cannot end this wait at
		// once.
		bResponse = -1;
		mBillingClient = BillingClient.newBuilder(this)
				.enablePendingPurchases()
				.setListener(this)
				.build();

		mBillingClient.startConnection(new BillingClientStateListener()
		{
			@Override
			public void onBillingSetupFinished(BillingResult br)
			{
				int responseCode;

				responseCode = br.getResponseCode();
				if (responseCode == BillingClient.BillingResponseCode.OK)
				{
					fLog_.writeLine(BillingLogStrings.setupMessage);
					// Exactly one id is queried, so exactly one SkuDetails entry is expected back.
					final List<String> skuList = new ArrayList<> ();
					skuList.add(sProductId);
					SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
					params.setSkusList(skuList).setType(BillingClient.SkuType.SUBS);
					mBillingClient.querySkuDetailsAsync(params.build(),
							new SkuDetailsResponseListener() {
								@Override
								public void onSkuDetailsResponse(BillingResult br, List<SkuDetails> arrSkuDetails)
								{
									SkuDetails skuDetails;
									BillingFlowParams flowParams;
									int responseCode;

									responseCode = br.getResponseCode();
									if (responseCode != BillingClient.BillingResponseCode.OK)
									{
										fLog_.writeLine("onSkuDetailsResponse. " +
												"getResponseCode=" +
												SoundProfileHelper.getBillingResponseName(responseCode));
										fLog_.writeLine("No continuamos");
										SoundProfileHelper.showLongToast(
												actMostrarSubscripcionTarifaPlana.this,
												"Billing:\n" +
												getString(R.string.text_problem_contacting_billing) +
												"\n" +
												SoundProfileHelper.getBillingResponseName(responseCode));
										// 0 ends the polling loop early, and startPurchase returns
										// false.
										bResponse = 0;
									}

									else if (arrSkuDetails.size()!=1)
									{
										fLog_.writeLine("onSkuDetailsResponse. Size=" + arrSkuDetails.size());
										fLog_.writeLine("arrSkuDetails.size()!=1");
										fLog_.writeLine("No continuamos");
										SoundProfileHelper.showLongToast(
												actMostrarSubscripcionTarifaPlana.this, "arrSkuDetails.size()!=1");
									}

									else
									{
										fLog_.writeLine("onSkuDetailsResponse. Size=" + arrSkuDetails.size());
										skuDetails = arrSkuDetails.get(0);
										flowParams = BillingFlowParams.newBuilder()
												.setSkuDetails(skuDetails)
												.build();

										fLog_.writeLine("launchBillingFlow");
										// Opens Play's purchase screen. Its immediate result is
										// only logged; whether the user bought arrives through
										// onPurchasesUpdated.
										BillingResult BillingResult =
												mBillingClient.launchBillingFlow(actMostrarSubscripcionTarifaPlana.this, flowParams);
										fLog_.writeLine("BillingResult=" + BillingResult.getResponseCode());
										// 1 ends the polling loop, and startPurchase returns true.
										bResponse = 1;
									}
								}
							});
				}

				else
				{
					// On a failed setup, bResponse stays -1, so the caller waits the full ten
					// seconds and then returns false.
					fLog_.writeLine("onBillingSetupFinished. getResponseCode=" +
							SoundProfileHelper.getBillingResponseName(responseCode));
					fLog_.writeLine("No continuamos");
					SoundProfileHelper.showLongToast(actMostrarSubscripcionTarifaPlana.this,
							"Billing:\n" + getString(R.string.text_problem_contacting_billing) + "\n" +
							SoundProfileHelper.getBillingResponseName(responseCode));
				}
			}


			@Override
			public void onBillingServiceDisconnected()
			{
				fLog_.writeLine("onBillingServiceDisconnected");
				// 0 ends the wait, and startPurchase returns false.
				bResponse = 0;
			}
		});

		// Espera hasta 10 segundos a que se resuelva la conexión
		while (n<10 && bResponse==-1)
		{
			SoundProfileHelper.sleep(1000);
			n++;

		}

		// If no callback answered within the ten sleeps, bResponse is still -1 and the result is
		// false.
		return (bResponse==1);
	}


	/**
	 * Maps a product id to subscription flags by substring, and the first match in the listed
	 * order wins. The flat rate sets every flag plus subFlatRate. Unknown ids are only logged. In
	 * every case the settings are then saved and handed back to clsServicio.
	 */
	void applySubscription(String sProductId)
	{
		// "sp_flat_rate_year_01" matches none of the earlier prefixes and reaches the flat-rate
		// branch.
		if (sProductId.contains("sp_hide_ads_year_"))
			settings.subHideAds = true;

		else if (sProductId.contains("sp_more_profiles_"))
			settings.subMoreProfiles = true;

		else if (sProductId.contains("sp_scheduler_"))
			settings.subAutoCalendar = true;

		else if (sProductId.contains("sp_google_calendar_"))
			settings.subGoogleCalendar = true;

		else if (sProductId.contains("sp_assistant_"))
			settings.subAssistant= true;

		else if (sProductId.contains("sp_tasks_and_events_"))
			settings.subTasksAndEvents = true;

		else if (sProductId.contains("sp_extended_notification_"))
			settings.subExtendedNotification = true;

		else if (sProductId.contains("sp_dialing_"))
			settings.subTagging = true;

		else if (sProductId.contains("sp_automation_"))
			settings.subAutomation = true;

		else if (sProductId.contains("sp_flat_rate_"))
		{
			fLog_.writeLine("Suscripción especial que incluye a todas las demás");
			settings.subHideAds = true;
			settings.subMoreProfiles = true;
			settings.subAutoCalendar = true;
			settings.subGoogleCalendar = true;
			settings.subAssistant= true;
			settings.subTasksAndEvents = true;
			settings.subExtendedNotification = true;
			settings.subTagging = true;
			settings.subAutomation = true;
			settings.subFlatRate = true;
		}

		else
			fLog_.writeLine("Código no conocido");

		// Persists the flags, then pushes the updated object back to clsServicio.
		settings.saveSubscriptions();
		clsServicio.setPreferences(settings);
	}


	@Override
	public void onPurchasesUpdated(
			BillingResult BillingResult,
			List<Purchase> purchases)
	{
		int responseCode;

		fLog_.writeNewLine();
		responseCode = BillingResult.getResponseCode();
		fLog_.writeLine("onPurchasesUpdated. getResponseCode=" + responseCode);
		// OK with a null list falls through the chain below and is logged as "Otro error".
		if (responseCode==BillingClient.BillingResponseCode.OK &&
				purchases!=null)
		{
			fLog_.writeLine("purchases.size()=" + purchases.size());
			// Only an update carrying a single purchase is processed. Anything else shows a toast
			// and applies nothing.
			if (purchases.size()!=1)
			{
				fLog_.writeLine("No continuamos");
				SoundProfileHelper.showLongToast(
						actMostrarSubscripcionTarifaPlana.this,
						"onPurchasesUpdated. Size <> 1");
			}

			else
			{
				final Purchase purchase = purchases.get(0);
				// Purchases that are already acknowledged skip this call; new ones are
				// acknowledged with their purchase token.
				if (!purchase.isAcknowledged())
				{
					fLog_.writeLine("Acknowledging...");
					AcknowledgePurchaseParams acknowledgePurchaseParams =
							AcknowledgePurchaseParams.newBuilder()
									.setPurchaseToken(purchase.getPurchaseToken())
									.build();

					// The acknowledgement is asynchronous and its result is only logged. Flags are
					// applied and the activity finishes without waiting for it.
					mBillingClient.acknowledgePurchase(acknowledgePurchaseParams, new AcknowledgePurchaseResponseListener() {
						@Override
						public void onAcknowledgePurchaseResponse(BillingResult BillingResult)
						{
							if (BillingResult.getResponseCode()==BillingClient.BillingResponseCode.OK)
								fLog_.writeLine("onAcknowledgePurchaseResponse OK");

							else
								fLog_.writeLine("onAcknowledgePurchaseResponse FAIL. ResponseCode=" +
												BillingResult.getResponseCode());
						}
					});
				}

				// Uses the first product id reported by Play rather than sSubscripcion.
				applySubscription(purchase.getProducts().get(0));
				// RESULT_OK is set only here, which tells the caller that a subscription was
				// applied.
				setResult(Activity.RESULT_OK);
				finish();
			}
		}

		else if (BillingResult.getResponseCode()==
				BillingClient.BillingResponseCode.USER_CANCELED)
			fLog_.writeLine("Cancelado por el usuario");

		else if (BillingResult.getResponseCode()==
				BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED)
			applySubscription(sSubscripcion);

		else
			fLog_.writeLine("Otro error");
	}

}
