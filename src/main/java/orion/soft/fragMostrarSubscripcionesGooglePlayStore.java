/*
 * Shows the app's Google Play subscriptions, lets the user buy them, and records bought ones in
 * the shared preferences object. Each resume or reload tap opens a blocking progress dialog and
 * starts a ConnectTask thread. That thread rebuilds skuList from skuListText and connects a
 * BillingClient. Inside the setup callback, it queries in-app purchases, then owned subscriptions
 * (marking items owned), then SKU details (filling price, period and texts). Then showSkuList
 * draws one card per item. Purchases finished in the Play UI come back through onPurchasesUpdated,
 * which sets subscription flags on settings, saves them and acknowledges each purchase. The
 * background thread reaches the UI only through messageHandler actions and runOnUiThread.
 */
package orion.soft;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.core.graphics.drawable.JIU.NawlM;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.lhuC.MHvSpWITBlRC;

import b0.sHC.QcznkhAJFwNv;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryPurchasesParams;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.google.android.datatransport.runtime.backends.Ph.qeHLTsCIp;
import com.google.api.client.auth.openidconnect.Qkuv.fGkKvRlbBPQg;

import java.util.ArrayList;
import java.util.List;

import app.strings.StringConstants;

import org.apache.http.concurrent.messages.ConcurrentMessages;
import org.apache.http.conn.params.settings.ConnParamStrings;
import org.apache.http.conn.ssl.zEn.EzuFgrS;
import org.apache.http.conn.ssl.zEn.syRabAIz;
import org.apache.http.impl.pool.PDS.xudMFNRfrx;

import s0.JrD.GPhSQpQcNAHa;

/**
 * Implementa una interfaz de usuario con el API de Subscripciones de Google.
 */
public class fragMostrarSubscripcionesGooglePlayStore extends Fragment
	implements PurchasesUpdatedListener {

	/**
	 * One row of the screen per SKU id, filled in stages: sku by loadSkuList or findOrCreateSku,
	 * store fields by the SKU details response, and owned, purchaseTime and autoRenewing by
	 * querySubscriptions. The string fields start empty, so showSkuList can call isEmpty and
	 * equals on them without null checks.
	 */
	class SkuItem {
		public SkuDetails	  details;
		public String		  sku			   = "";
		public String		  price			   = "";
		public String		  title			   = "";
		public String		  description	   = "";
		public String		  period		   = "";
		public String		  trialPeriod	   = "";
		public String		  introPrice	   = "";
		public boolean		  owned			   = false;
		public boolean		  autoRenewing	   = false;
		public long			  purchaseTime	   = 0;

		public SkuItem() {
		}
	}

	public LinearLayout						loadingLayout;
	public ScrollView						contentScroll;
	public Button							reloadButton;
	public TextView							subscriptionsLink;
	public TextView							giftCardsLink;
	public TextView							ownedTitle;
	public TextView							notRecognizedLink;
	public TextView							advancedLink;
	public LinearLayout						skuContainer;
	/**
	 * Shared result slot for both purchase queries; each resets it to null and its callback fills
	 * it. Because querySubscriptions runs after queryInAppPurchases, the list left here after a
	 * connect is the subscription list.
	 */
	public List<Purchase>					purchases;
	public BillingClient					billingClient;
	public Preferences						settings;
	/**
	 * Fades a view from full to 10% opacity; it is played on tapped views as touch feedback.
	 */
	public AlphaAnimation					fadeAnimation	= new AlphaAnimation(1f, 0.1f);
	/**
	 * Created in reloadSubscriptions and cancelled and set to null by the "CancelarProgressDialog"
	 * action, so the handler checks for null before touching it.
	 */
	public ProgressDialog					progressDialog;
	public FileLogger						debugLog;
	/**
	 * Semicolon-separated SKU ids parsed by loadSkuList. Their order is the order of the cards,
	 * and ids added later by findOrCreateSku are appended after them.
	 */
	public String							skuListText = "sp_hide_ads_year_01;sp_flat_rate_year_01;sp_more_profiles_year_01;" +
			"sp_extended_notification_year_01;sp_scheduler_year_01;sp_tasks_and_events_year_01;sp_google_calendar_year_01;" +
			"sp_automation_year_01;sp_assistant_year_01;sp_dialing_year_01";

	/**
	 * True when a pro key is installed (set in reloadSubscriptions) or when queryInAppPurchases
	 * finds "sp_pro_1". While it is true, connectBilling skips the in-app query and showSkuList
	 * replaces some offers with a notice.
	 */
	public boolean							hasInAppPurchase				= false;
	public Context							appContext = null;
	public Activity							hostActivity = null;
	/**
	 * Busy flags polled by the wait loops of querySubscriptions and queryInAppPurchases; only
	 * their response callbacks or the timeout branch clear them.
	 */
	public boolean							queryingSubscriptions = false;
	public boolean							queryingInApp = false;
	// -1 by default, 1 if a connection was successfully made, 0 if it failed
	public int								billingState = -1;
	/**
	 * Rebuilt on every connect by loadSkuList; read by showSkuList and by findOrCreateSku.
	 */
	public ArrayList<SkuItem>				skuList			= new ArrayList<>();

	/**
	 * Evento del botón de volver a reobtener las subscripciones en Google.
	 */
	public View.OnClickListener reloadClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Reloading repeats the whole dialog, connect and render cycle, just as onResume does.
			v.startAnimation(fadeAnimation);
			reloadSubscriptions();
		}
	};

	/**
	 * Escucha por mensajes del hilo secundario.
	 */
	public Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The Handler comes from the no-argument constructor, so it is bound to the looper of
			// the thread that builds the fragment; ConnectTask posts actions here to reach the UI.
			// The action name is read from the "Accion" extra, and the first branch copies the
			// "sAux" extra into the open progress dialog.
			Bundle bundle	   = msg.getData();
			String sAction	   = bundle.getString("Accion");
			debugLog.writeLine("ActPrincipal.handlerRecibidorDeMensajes '" + sAction + "'");
			if(sAction.equalsIgnoreCase(fGkKvRlbBPQg.IROSMGEHtl)) {
				String sString = bundle.getString("sAux");
				if(progressDialog != null) progressDialog.setMessage(sString);
			} else if(sAction.equalsIgnoreCase("CancelarProgressDialog")) {
				debugLog.writeLine("Cancelar prgdlg");
				if(progressDialog != null) {
					try {
						progressDialog.cancel();
					} catch (Exception ex) {
						debugLog.writeLine(ex.toString());
					}
					// Set to null so that a second cancel action, or a later message update, does
					// nothing.
					progressDialog = null;
				}
				// Undoes the lock taken in reloadSubscriptions; this runs even when no dialog was
				// open.
				SoundProfileHelper.unlockOrientation(getActivity());
			} else if(sAction.equalsIgnoreCase("MostrarSubscripciones")) {
				showSkuList();
			} else {
				// Any action without a branch is shown to the user as a toast naming it.
				SoundProfileHelper.showLongToast(getContext(), "Another command '" + sAction + "'");
			}
		}
	};

	/**
	 * Evento para lanzar el dialogo de compra de una subscripcion.
	 */
	public View.OnClickListener purchaseClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			v.startAnimation(fadeAnimation);
			// The tag is the SkuItem that showSkuList attached to this card.
			SkuItem oSkuItem = (SkuItem) v.getTag();
			debugLog.writeNewLine();
			debugLog.writeLine("onbutComprarSubscripcion " + oSkuItem.sku);
			BillingFlowParams oBuilder = BillingFlowParams.newBuilder()
				.setSkuDetails(oSkuItem.details)
				.build();
			debugLog.writeLine("launchBillingFlow");
			// The response code is only logged; the outcome of the purchase arrives later in
			// onPurchasesUpdated.
			BillingResult oLaunchResult =
				billingClient.launchBillingFlow(getActivity(), oBuilder);
			debugLog.writeLine("BillingResult=" + oLaunchResult.getResponseCode());
		}
	};

	/**
	 * Muestra la ayuda sobre las suscripciones.
	 */
	private View.OnClickListener subscriptionsClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			SoundProfileHelper.openHelpPage(getContext(), "Subscriptions");
		}
	};

	/**
	 * Evento que lanza el navegador web para comprar una tarjeta regalo.
	 */
	private View.OnClickListener giftCardsClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			v.startAnimation(fadeAnimation);
			Intent oIntent = new Intent(Intent.ACTION_VIEW);
			// Opens the gift card page in whatever app handles ACTION_VIEW for the URL.
			oIntent.setData(Uri.parse("https://play.google.com/about/giftcards/"));
			startActivity(oIntent);
		}
	};

	/**
	 * Gestiona el cancelar o renovar subscripcion.
	 */
	private View.OnClickListener manageClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			v.startAnimation(fadeAnimation);
			openSubscriptionManagement();
		}
	};

	private View.OnClickListener notRecognizedClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			v.startAnimation(fadeAnimation);
			SoundProfileHelper.openHelpPage(getContext(), "SubscriptionNotRecognized");
		}
	};

	private View.OnClickListener advancedClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			SoundProfileHelper.setSelectableBackground(getContext(), advancedLink);
			showSubscriptionSheet();
		}
	};

    /**
     * Se encarga de convertir una dimensión dp a px
     */
    private int dpToPx(int iValue) {
        Resources oResources = getResources();
        float fScale = oResources.getDisplayMetrics().density;
        // Multiplies by the screen density and adds 0.5 so the cast rounds to the nearest pixel;
        // for example, 15 dp at density 1.5 gives 22.5 + 0.5 = 23.0, which is 23 px.
        return (int)((float)iValue * fScale + 0.5);
    }

	/**
	 * Rellena la lista global correspondiente a la lista de subscripciones apartir de la propiedad "skuListText"
	 */
	void loadSkuList() {
		// A new list drops the owned flags and details from the previous load, so each reload
		// starts from the ids in skuListText.
		skuList			= new ArrayList<SkuItem>();
		String[] aItems	= skuListText.split(";");
		for(int i=0;i<aItems.length;i++) {
			// Empty pieces, from ";;" or a trailing ";", are skipped; for example, "a;;b" yields
			// two items.
			if(aItems[i].length() == 0) continue;
			SkuItem item = new SkuItem();
			item.sku	 = aItems[i];
			skuList.add(item);
		}	   
	}

	/**
	 * Envia al hilo principal una orden.
	 * @param sAction Texto de la acción. 
	 */
	void sendAction(String sAction) {
		Message msg = new Message();
		Bundle bundle = new Bundle();
		bundle.putString("Accion", sAction);
		msg.setData(bundle);
		// The message is queued to the handler's looper, so the action runs later on that thread
		// and not inside this call.
		messageHandler.sendMessage(msg);
	}

	/**
	* Envia al hilo principal una orden acompañada de un texto auxiliar.
	 * @param sAction Texto de la acción. 
	*/
	void sendActionWithMessage(String sAction,
		String sMsg) {
		Message msg		= new Message();
		Bundle	bundle	= new Bundle();
		bundle.putString(MHvSpWITBlRC.bDRSa, sAction);
		bundle.putString("sAux", sMsg);
		msg.setData(bundle);
		messageHandler.sendMessage(msg);
	}

	/**
	 * Muestra BuyMeABeerFragment en lugar de este fragmento, añadiéndolo a la pila.
	 */
	private void showSubscriptionSheet() {
		BuyMeABeerFragment fragPeriodSelectionFragment = new BuyMeABeerFragment();
		// Removes this fragment and puts the new fragment in the flMenuActivity container. Because
		// the transaction is on the back stack, pressing Back reverses it.
		getParentFragmentManager()
			.beginTransaction()
			.setCustomAnimations(
				R.anim.enter_from_bottom,
				R.anim.exit_to_bottom,
				R.anim.enter_from_bottom,
				R.anim.exit_to_top
			)
			.remove(this)
			.replace(R.id.flMenuActivity, fragPeriodSelectionFragment)
			.addToBackStack(qeHLTsCIp.wjbwmXS)
			.commit();
	}

	/**
	 * Obtiene el texto de la suscripción.
	 */
	private String getSkuTitle(String sSku) {
		// Matching is by substring and the first matching prefix wins, so any period or version
		// suffix of an id maps to the same string. An id with no known prefix gets a text that
		// includes the id itself.
		if(sSku.contains("sp_more_profiles_")) {
			return getString(R.string.add_multiple_profiles_title);
		} else if(sSku.contains("sp_tasks_and_events_")) {
			return getString(R.string.tasks_and_events);
		} else if(sSku.contains("sp_google_calendar_")) {
			return getString(R.string.sync_with_google_calendar);
		} else if(sSku.contains("sp_assistant_")) {
			return getString(R.string.assistant);
		} else if(sSku.contains("sp_extended_notification_")) {
			return getString(R.string.extended_ring_or_notification);
		} else if(sSku.contains("sp_scheduler_")) {
			return getString(R.string.scheduler_service);
		} else if(sSku.contains("sp_dialing_")) {
			return getString(R.string.dialing_sound);
		} else if(sSku.contains("sp_automation_")) {
			return getString(R.string.automate_ringtones);
		} else if(sSku.contains("sp_flat_rate_")) {
			return getString(R.string.all_subscriptions);
		} else if(sSku.contains("sp_hide_ads_")) {
			return getString(R.string.no_advertising);
		} else {
			return "sSku not known '" + sSku + "'";
		}
	}

	/**
	 * Convierte un periodo ISO 8601 en un número de días, o -1 si no se reconoce.
	 */
	private int getPeriodDays(String sIS8601Period) {
		// Maps the listed ISO 8601 trial periods to days; for example, "P1W3D" is 7 + 3 = 10. Any
		// other string, including an empty trial period, falls through.
		switch(sIS8601Period) {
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
			case "P1W3D":
				return 10;
			case "P1W4D":
				return 11;
			case "P1W5D":
				return 12;
			case "P1W6D":
				return 13;
			case "P2W":
				return 14;
			case "P2W1D":
				return 15;
		}
		// One further period, held in StringConstants, maps to 9 days. Everything else returns -1,
		// and showSkuList then adds no trial note.
		if(sIS8601Period.equals(StringConstants.weekDurationPattern)) {
			return 9;
		}
		return -1;
	}

	/**
	 * Obtiene el título que se mostrará al usuario.
	 */
	private String getSkuDescription(String sSku) {
		// Uses the same prefix order as getSkuTitle, returning the longer text for each feature.
		if(sSku.contains("sp_more_profiles_")) {
			return getString(R.string.add_multiple_profiles_desc);
		} else if(sSku.contains("sp_tasks_and_events_")) {
			return getString(R.string.tasks_and_events_desc);
		} else if(sSku.contains("sp_google_calendar_")) {
			return getString(R.string.sync_with_google_calendar_desc);
		} else if(sSku.contains("sp_assistant_")) {
			return getString(R.string.assistant_desc);
		} else if(sSku.contains("sp_extended_notification_")) {
			return getString(R.string.extended_ring_or_notification_desc);
		} else if(sSku.contains("sp_scheduler_")) {
			return getString(R.string.scheduler_service_desc);
		} else if(sSku.contains("sp_dialing_")) {
			return getString(R.string.dialing_sound_desc);
		} else if(sSku.contains("sp_automation_")) {
			return getString(R.string.automate_ringtones_desc);
		} else if(sSku.contains("sp_flat_rate_")) {
			return getString(R.string.flat_rate_desc);
		} else if(sSku.contains("sp_hide_ads_")) {
			return getString(R.string.no_advertising_desc);
		} else {
			// Unknown ids produce a message that contains the id.
			return StringConstants.unknownSkuMessage + sSku + ConcurrentMessages.quoteMark;
		}
	}
		
	/**
	 * Blocks the calling thread for up to ten seconds, so it runs from ConnectTask. It replaces
	 * any previous client, starts a connection, and returns true only when the SKU details
	 * callback has set billingState to 1. Setup must have finished before the purchase and detail
	 * queries start, so those are issued from inside onBillingSetupFinished.
	 */
	boolean connectBilling(){
		debugLog.writeNewLine();
		debugLog.writeNewLine();
		debugLog.writeNewLine();
		debugLog.writeLine("TareaConectarConGooglePlay...");
		boolean bSuccessfullyConnectedToGoogle;

		// Reset so the wait loop below cannot see the result of an earlier attempt.
		billingState = -1;

		// Ends the previous client so repeated reloads do not leave several connections open; any
		// error from that is ignored.
		if(billingClient != null) {
			try {
				billingClient.endConnection();
			} catch (Exception ignored) {
			}
		}
		
		// Registering this fragment as the listener sends purchase results from launchBillingFlow
		// to onPurchasesUpdated.
		billingClient = BillingClient.newBuilder(getContext())
			.enablePendingPurchases()
			.setListener(this)
			.build();
		
	    billingClient.startConnection(new BillingClientStateListener() {
			@Override
			public void onBillingSetupFinished(BillingResult billingResult) {
				int iResult = billingResult.getResponseCode();
				if (iResult == BillingClient.BillingResponseCode.OK) {
					// The BillingClient is ready. You can query purchases here.
					debugLog.writeLine("onBillingSetupFinished.");
					// When a pro key already set hasInAppPurchase, the in-app query is skipped.
					// Otherwise queryInAppPurchases resets the flag and sets it again only if it
					// finds the in-app product.
					if(!hasInAppPurchase) {
						queryInAppPurchases();
					}
					querySubscriptions();
					
					// Consultamos los precios de los SKU requeridos
					List<String> aSkuIDs = new ArrayList<String>();
					// The request covers every item in skuList, including owned ids that
					// querySubscriptions appended just before.
					for(SkuItem oSkuItem: skuList) {
						aSkuIDs.add(oSkuItem.sku);
					}
					SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
					params.setSkusList(aSkuIDs).setType("subs");
					
					billingClient.querySkuDetailsAsync(params.build(),
						new SkuDetailsResponseListener() {
							@Override
							public void onSkuDetailsResponse(BillingResult billingResult,
						        List<SkuDetails> aArraySkuDeatils) {
								int iResult = billingResult.getResponseCode();
								if (iResult == BillingClient.BillingResponseCode.OK) {
									debugLog.writeLine("onSkuDetailsResponse. Size=" + aArraySkuDeatils.size());
									for (SkuDetails skuDetail : aArraySkuDeatils) {
										debugLog.writeLine(skuDetail.getSku() + ConcurrentMessages.pPrefix + skuDetail.getTitle());
									    // Any returned id that is not yet listed is appended, so
									    // details always land on a list item.
									    SkuItem oSku = findOrCreateSku(skuDetail.getSku(), true);
									    oSku.details = skuDetail;
										oSku.title		 = skuDetail.getTitle();
										// Cortamos la parte del título que va entre paréntesis
										if(oSku.title.indexOf("(") > 0) {
											// Cuts the title just before the space that precedes
											// the first "("; for example, "Hide ads (App)" has "("
											// at index 9 and becomes "Hide ads". A title that
											// starts with "(" is left whole, because the check
											// needs an index above 0.
											oSku.title = oSku.title.substring(0, oSku.title.indexOf("(") - 1);
										}
										// The store title and description are then replaced by the
										// local strings chosen from the SKU id.
										oSku.title = getSkuDescription(oSku.sku);
										oSku.description = skuDetail.getDescription();
										oSku.description = getSkuTitle(oSku.sku);
										oSku.price		 = skuDetail.getPrice();
										oSku.period		 = skuDetail.getSubscriptionPeriod();
										oSku.trialPeriod = skuDetail.getFreeTrialPeriod();
									}
									// This is the only place billingState becomes 1, so
									// connectBilling succeeds only after the details response
									// arrives with OK.
									billingState = 1;
								} else {
									debugLog.writeLine("onSkuDetailsResponse. getResponseCode=" + SoundProfileHelper.getBillingResponseName(iResult));
									debugLog.writeLine("No continuamos");
									SoundProfileHelper.showLongToast(getContext(), "Billing:\n" + getString(R.string.error_no_billing) + "\n" + SoundProfileHelper.getBillingResponseName(iResult));
									billingState = 0;
								}
							}
						}
					);
				} else {
					// This branch leaves billingState at -1, so the wait loop in connectBilling
					// runs all ten rounds and the method returns false.
					debugLog.writeLine("onBillingSetupFinished. getResponseCode=" + SoundProfileHelper.getBillingResponseName(iResult));
					debugLog.writeLine("No continuamos");
					SoundProfileHelper.showLongToast(getContext(), "Billing:\n" + getString(R.string.error_no_billing) + "\n" + SoundProfileHelper.getBillingResponseName(iResult));
				}
			}
			@Override
			public void onBillingServiceDisconnected() {
				debugLog.writeLine("onBillingServiceDisconnected");
				// Ends the wait early with a failure if the service drops before the details
				// arrive.
				billingState = 0;
			}
		});
		
		// Esperamos máximo 10 segundos
		for (int i = 0; i < 10; i++) {
			// Polls once a second for up to ten rounds; for example, a response after 2.3 s is
			// seen on the third check.
			if (billingState != -1) {
				break;
			}
			SoundProfileHelper.sleep(1000L);
		}

		// On a device SoundProfileHelper.isTestDevice accepts, a draw of 1 or less from
		// randomInt(1, 30) makes the method report failure even after a good connection, so the
		// failure path can be tried.
		if(SoundProfileHelper.isTestDevice(getContext())) {
			if(SoundProfileHelper.randomInt(1, 30) <= 1) {
				SoundProfileHelper.showLongToast(getContext(), "Es Bruno/Emulador, forzamos fallo de Play");
				return false;
			}
		}
		bSuccessfullyConnectedToGoogle = (billingState == 1);

		return (bSuccessfullyConnectedToGoogle);
	}

	/**
	 * Asks Play for in-app purchases and waits up to ten seconds for the callback, then sets
	 * hasInAppPurchase if any purchase lists "sp_pro_1". On a timeout, a null client or a null
	 * list, the flag stays false.
	 */
	private void queryInAppPurchases() {
		debugLog.writeNewLine();
		debugLog.writeLine("TareaSincronaObtenerSiHaCompradoInApp...");
		queryingInApp = true;
		purchases = null;
		hasInAppPurchase = false;
		if (billingClient == null) {
			SoundProfileHelper.showLongToast(getContext(), "oBillingClient==null");
			debugLog.writeLine("oBillingClient==null");
			return;
		}

		// The callback only stores the list and clears the busy flag; the loop below does the
		// processing.
		billingClient.queryPurchasesAsync("inapp", new PurchasesResponseListener() {
			@Override
			public void onQueryPurchasesResponse(BillingResult billingResult,
												 List<Purchase> arrPurchases) {
				debugLog.writeLine(QcznkhAJFwNv.VQs);
				purchases = arrPurchases;
				queryingInApp = false;
			}
		});

		// Wait for asynchronous work to finish
		debugLog.writeLine("Sleeping for asynchronous work to finish...");
		for(int i=0;i<10;i++) {
			if(!queryingInApp) {
				break;
			}
			SoundProfileHelper.sleep(1000L);
		}

		// Check timeout
		if(queryingInApp) {
			// Clears the flag on timeout so a callback that arrives later is not taken as
			// belonging to the next query.
			queryingInApp = false;
			String sError = "Timeout in asynchronous work";
			debugLog.writeLine(sError);
			SoundProfileHelper.showLongToast(getContext(), sError);
			return;
		}

		if(purchases == null) {
			debugLog.writeLine("cPurchases == null");
			return;
		}

		debugLog.writeLine("arrPurchases.zise=" + purchases.size());

		for (Purchase cPurchase: purchases) {
			for (String sProductID : cPurchase.getProducts()) {
				debugLog.writeLine(sProductID + ", PurchaseState: " + cPurchase.getPurchaseState() + ", OrderId: " + cPurchase.getOrderId());
				if(sProductID.equals("sp_pro_1")) {
					hasInAppPurchase = true;
					debugLog.writeLine("Ha comproado el in-app");
					// On a test device, the old in-app purchase is reported and then ignored, so
					// the subscription offers appear as for other users.
					if(SoundProfileHelper.isTestDevice(getContext()) || SoundProfileHelper.isTestDevice(getContext())) {
						String sError = "Es Bruno o Emulador, compr\u00c3\u00b3 el antiguo in-app pero lo ignoramos";
						SoundProfileHelper.showLongToast(getContext(), sError);
						debugLog.writeLine(sError);
						hasInAppPurchase = false;
					}
					// This break leaves only the inner product loop; the outer loop still goes
					// through the remaining purchases.
					break;
				}
			}
		}
	}

	/**
	 * Marks every subscription product Play reports as owned, records its purchase time and
	 * renewal state, and appends ids that are missing from skuList. Returns false only on a
	 * ten-second timeout.
	 */
	private boolean querySubscriptions() {
		debugLog.writeLine("TareaSincronaObtenerSubscripcionesCompradas...");
		queryingSubscriptions = true;
		purchases = null;

		QueryPurchasesParams.Builder oParams =
				QueryPurchasesParams.newBuilder()
						.setProductType("subs");
		QueryPurchasesParams cParams = oParams.build();

		// Uses the params form of queryPurchasesAsync with the "subs" product type; the response
		// is handled the same way as in queryInAppPurchases.
		billingClient.queryPurchasesAsync(cParams,
			new PurchasesResponseListener() {
				@Override
				public void onQueryPurchasesResponse(BillingResult billingResult,
						List<Purchase> arrPurchases) {
					debugLog.writeLine("onQueryPurchasesResponse");
					purchases = arrPurchases;
					queryingSubscriptions = false;
				}
			}
		);

		// Wait for asynchronous work to finish
		debugLog.writeLine("Sleeping for asynchronous work to finish...");
		for(int i=0;i<10;i++) {
			if(!queryingSubscriptions) {
				break;
			}
			SoundProfileHelper.sleep(1000L);
		}

		// Check timeout
		if(queryingSubscriptions) {
			queryingSubscriptions = false;
			String sError = "Timeout in asynchronous work";
			debugLog.writeLine(sError);
			SoundProfileHelper.showLongToast(getContext(), sError);
			return false;
		}

		// A null list is treated as success with nothing owned.
		if(purchases == null) {
			debugLog.writeLine(syRabAIz.elkYgNENdkjPn);
			return true;
		}

		debugLog.writeLine("cPurchases.size=" + purchases.size());

		for (Purchase cPurchase: purchases) {
			for (String sProductID : cPurchase.getProducts()) {
				debugLog.writeLine(sProductID + " " + cPurchase.getPurchaseState());
				// The true argument makes sure an owned id outside skuListText still gets a card.
				SkuItem oSkuItem 		= findOrCreateSku(sProductID, true);
				oSkuItem.owned		 	= true;
				oSkuItem.purchaseTime 	= cPurchase.getPurchaseTime();
				oSkuItem.autoRenewing 	= cPurchase.isAutoRenewing();
				debugLog.writeLine("Sku: " + oSkuItem.sku + ", OrderId: " + cPurchase.getOrderId() + ", bRenovacionAutomatica=" + oSkuItem.autoRenewing + ", PurchaseTime=" + SoundProfileHelper.formatDate(oSkuItem.purchaseTime));
			}
		}

		return true;
	}
	
	SkuItem findOrCreateSku(String sSku,
						    boolean bOwned) {
		// Ids are compared without regard to case.
		for(SkuItem oSku: skuList) {
			if(oSku.sku.equalsIgnoreCase(sSku)) {
				return oSku;
			}
		}
		
		// When bOwned is false, a missing id returns null instead of creating an item; callers
		// passing false must handle null.
		if(!bOwned) {
			return null;
		}
		
		SkuItem oSku = new SkuItem();
		oSku.sku = sSku;
		skuList.add(oSku);
		return oSku;
	}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Publishes this fragment through a static field of the menu activity before the view is
        // built.
        actMenuInicio.currentFragment = this;
		View view = inflater.inflate(R.layout.fragsetup_google_play_store, container, false);

		settings = clsServicio.getPreferences(getContext());

		// The logger is created here, and onResume writes to it, which works because onCreateView
		// runs before onResume.
		debugLog = new FileLogger(getContext(), "Billing.txt");
		debugLog.writeNewLine();
		debugLog.writeNewLine();
		debugLog.writeLine("fragMostrarSubscripcionesGooglePlayStore.onCreateView()");

		SoundProfileHelper.setAlternateUpIndicator(getActivity());
		((actMenuInicio)getActivity()).setTitleSafely(getString(R.string.menu_subscriptions));

		loadingLayout	  = (LinearLayout) view.findViewById(R.id.lyLoading);
		contentScroll	  = (ScrollView) view.findViewById(R.id.svilContent);
		reloadButton	  = (Button) view.findViewById(R.id.butVolver);
		subscriptionsLink = (TextView) view.findViewById(R.id.txtMySubscriptions1);
		giftCardsLink	  = (TextView) view.findViewById(R.id.txtGoogleGiftCards);
		ownedTitle		  = (TextView) view.findViewById(R.id.txtMySubscriptionsTitle);
		notRecognizedLink = (TextView) view.findViewById(R.id.txtSubscriptionNotWorking);
		skuContainer	  = (LinearLayout) view.findViewById(R.id.lyOfferContainer);
		advancedLink	  = (TextView) view.findViewById(R.id.txtAdvanced);

		reloadButton.setOnClickListener(reloadClickListener);
		subscriptionsLink.setOnClickListener(subscriptionsClickListener);
		giftCardsLink.setOnClickListener(giftCardsClickListener);
		ownedTitle.setOnClickListener(manageClickListener);
		notRecognizedLink.setOnClickListener(notRecognizedClickListener);
		// The advanced link is shown only when settings reports three or more active
		// subscriptions.
		if(settings.countActiveSubscriptions() >= 3) {
			advancedLink.setVisibility(View.VISIBLE);
		} else {
			advancedLink.setVisibility(View.GONE);
		}
		advancedLink.setOnClickListener(advancedClickListener);

		// Both panels start hidden; ConnectTask shows one of them after the connection attempt.
		loadingLayout.setVisibility(View.GONE);
		contentScroll.setVisibility(View.GONE);

		return view;
    }

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// Kept so callbacks that arrive while getContext() returns null still have a context and
		// activity; onPurchasesUpdated and its thread use these.
		appContext = getContext();
		hostActivity = getActivity();
	}
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

	@Override
	public void onDestroy() {
		super.onDestroy();
		try {
			// After onStop has set billingClient to null, this call throws, and the catch swallows
			// the error.
			billingClient.endConnection();
		} catch(Exception ignored) {}
	}

	@Override
	public void onResume() {
		super.onResume();
		debugLog.writeNewLine();
		debugLog.writeLine("onResume()");
		// Each resume runs the full reload, so the list reflects purchases made while the screen
		// was in the background.
		reloadSubscriptions();
	}

	@Override
	public void onStop() {
		super.onStop();
		// Ends the connection when the screen stops; the next onResume builds a new client through
		// connectBilling.
		if(billingClient != null) {
			billingClient.endConnection();
			billingClient = null;
		}
	}

	@Override
	public void onPurchasesUpdated( BillingResult billingResult, List<Purchase> purchases) {
		debugLog.writeNewLine();
		debugLog.writeLine("onPurchasesUpdated");
		
        // Any non-empty debug message from the billing result is shown as a toast before the
        // response code is checked.
        int iResponseCode = billingResult.getResponseCode();
        
        String sDebugMessage = billingResult.getDebugMessage();

		if(sDebugMessage != null) {
			if(!sDebugMessage.isEmpty()) {
				SoundProfileHelper.showLongToast(appContext, sDebugMessage);
			}
		}
		
		String sMessage = "iResponseCode= " + iResponseCode + "(" + SoundProfileHelper.getBillingResponseName(iResponseCode) + fGkKvRlbBPQg.GEUlGBNrvTyAQ + sDebugMessage + "'";
		debugLog.writeLine(sMessage);

		// Only an OK result with a list turns on features; user cancel and other codes just log
		// and toast.
		if(billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK &&
		   purchases != null) {
			for(final Purchase purchase: purchases) {
				debugLog.writeLine("Tratando " + purchase.toString());
				// Purchases that are still pending are skipped and turn on nothing.
				if(purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) {
					debugLog.writeLine("PurchaseState=" + purchase.getPurchaseState() + ", no se activa");
					continue;
				}
				for(String sSku : purchase.getProducts()) {
					debugLog.writeLine(GPhSQpQcNAHa.dcCAcaLTgnh + sSku);
					// Prefixes are tested in order and the first match wins. Hide-ads needs the
					// "sp_hide_ads_year_" form, and one branch matches a prefix held in an
					// external constant.
					if(sSku.contains("sp_hide_ads_year_")) {
						settings.subHideAds = true;
					} else if(sSku.contains("sp_more_profiles_")) {
						settings.subMoreProfiles = true;
					} else if(sSku.contains(NawlM.OQnYMXQx)) {
						settings.subAutoCalendar = true;
					} else if(sSku.contains("sp_google_calendar_")) {
						settings.subGoogleCalendar = true;
					} else if(sSku.contains("sp_assistant_")) {
						settings.subAssistant = true;
					} else if(sSku.contains("sp_tasks_and_events_")) {
						settings.subTasksAndEvents = true;
					} else if(sSku.contains("sp_extended_notification_")) {
						settings.subExtendedNotification = true;
					} else if(sSku.contains("sp_dialing_")) {
						settings.subTagging = true;
					} else if(sSku.contains("sp_automation_")) {
						settings.subAutomation = true;
					} else if(sSku.contains("sp_flat_rate_")) {
						// The flat rate turns on every feature flag plus subFlatRate.
						debugLog.writeLine("Suscripci\u00c3\u00b3n especial que incluye a todas las dem\u00c3\u00a1s");
						settings.subHideAds = true;
						settings.subMoreProfiles = true;
						settings.subAutoCalendar = true;
						settings.subGoogleCalendar = true;
						settings.subAssistant = true;
						settings.subTasksAndEvents = true;
						settings.subExtendedNotification = true;
						settings.subTagging = true;
						settings.subAutomation = true;
						settings.subFlatRate = true;
					} else {
						// An unknown id is logged and shown as a toast, and no flag is set for it.
						String sError = xudMFNRfrx.xfpvteg + sSku + "'";
						debugLog.writeLine(sError);
						SoundProfileHelper.showLongToast(appContext,
								"SKu not known " + sSku);
					}
				}
				
		        // Acknowledge the purchase if it hasn't already been acknowledged.
		        if (!purchase.isAcknowledged()) {
					// Only unacknowledged purchases are acknowledged; the response is only logged.
					debugLog.writeLine("Acknowledging...");
					
					AcknowledgePurchaseParams params =
							AcknowledgePurchaseParams.newBuilder()
									.setPurchaseToken(purchase.getPurchaseToken())
									.build();
					billingClient.acknowledgePurchase(params,
									new AcknowledgePurchaseResponseListener() {
										@Override
										public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
											if (billingResult.getResponseCode() ==
												BillingClient.BillingResponseCode.OK) {
												debugLog.writeLine("onAcknowledgePurchaseResponse OK");
											} else {
												String sMessage = "onAcknowledgePurchaseResponse FAIL. ResponseCode=" + billingResult.getResponseCode();
												debugLog.writeLine(sMessage);
											}
										}
									}
					);
		        }
			}

			// These checks only log whether each context is missing; the dialog below appears only
			// on a test device.
			if(appContext == null) {
				debugLog.writeLine("oContextGlobal == null");
			}
			if(getContext() == null) {
				debugLog.writeLine("getContext() == null");
			}
			if(appContext != null &&
				getContext() == null &&
				SoundProfileHelper.isTestDevice(appContext)) {
				SoundProfileHelper.showMessageDialog(
					hostActivity,
					"Es Bruno/Emu:\noContextGlobal != null && getContext() == null");
			}

			// Guardamos
			settings.saveSubscriptions();
			// After saving, the same settings object is handed to the service class and the static
			// menu fields, and the profiles are reloaded with the stored context.
			clsServicio.setPreferences(settings);
			actMenuInicio.appSettings = settings;
			actMenuInicio.profiles = SoundProfile.loadAllProfiles(appContext);

			// En segundo plano esperamos al contexto y, si ya tiene alguna suscripción, la app deja de estar fuera de plazo
			new Thread() {
				@Override
				public void run() {
					// Waits up to ten times 200 ms for appContext before switching to the UI
					// thread.
					if(appContext == null) {
						for(int i=1;i<=10;i++) {
							if(appContext != null) break;
							SoundProfileHelper.sleep(200L);
						}
					}
					hostActivity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// The flag defaults to true when nothing is stored, so a user with any
							// subscription has it cleared to false.
							if(PreferenceHelper.readBoolean(appContext, "bAppFueraDePlazo", true)) {
								debugLog.writeLine("bAppFueraDePlazo=true");
								if(settings.hasAnySubscription()) {
									debugLog.writeLine("Tiene alguna subscripc\u00c3\u00b3n. Ahora ya no est\u00c3\u00a1 fuera de plazo");
									PreferenceHelper.storeBoolean(appContext, "bAppFueraDePlazo", false);
								}
							}
						}
					});
				}
			}.start();

		} else if(billingResult.getResponseCode() ==
					BillingClient.BillingResponseCode.USER_CANCELED) {
			// A cancelled purchase flow changes nothing.
			debugLog.writeLine("Cancelado por el usuario");
			// Handle an error caused by a user cancelling the purchase flow.
		} else {
			// Handle any other error codes.
			if(sDebugMessage != null) {
				if(!sDebugMessage.isEmpty()) {
					debugLog.writeLine("sDebugMessage=" + sDebugMessage);
					SoundProfileHelper.showLongToast(appContext, sDebugMessage);
				}
			}
		}
	}

	void openSubscriptionManagement() {
		try {
			Intent oIntent = new Intent(Intent.ACTION_VIEW);
			oIntent.setData(Uri.parse("https://play.google.com/store/account/subscriptions?package=YOUR_PACKAGE_NAME"));
			// If no app can open the link, startActivity throws, and the dialog shows the URL and
			// the error instead.
			startActivity(oIntent);
		} catch (Exception ex3) {
			SoundProfileHelper.showMessageDialog(getActivity(), "Error opening Google PlayStore:\n" +
				"'https://play.google.com/store/account/subscriptions?package=YOUR_PACKAGE_NAME'\n" +
				ex3.toString());
		}
	}

	/* Muestra la lista de SKU para ofertarlos e indicar los que estan comprados. */
	void showSkuList() {

		Animation oAnimation = new AlphaAnimation(1f, 0f);
		oAnimation.setDuration(80);
		oAnimation.setInterpolator(new LinearInterpolator());
		oAnimation.setRepeatCount(10);
		oAnimation.setRepeatMode(Animation.REVERSE);

		// The owned count decides whether the owned title is shown; the auto-renewing count
		// triggers the multiple-subscriptions note.
		int iOwnedCount = 0; // subscriptions
		int iAutoRenewing = 0; // subscriptions
		String sMessage;
		for(SkuItem oSkuItem: skuList) {
			if(oSkuItem.owned) {
				iOwnedCount++;
			}
			if(oSkuItem.autoRenewing) {
				iAutoRenewing++;
			}
		}

		LayoutInflater oInflater = getLayoutInflater();
		skuContainer.removeAllViews();

		for(SkuItem oSkuItem: skuList) {
			// Hide-ads is skipped unless owned; this check runs first, before the in-app notice
			// rule.
			if(oSkuItem.sku.contains("sp_hide_ads_") && !oSkuItem.owned) {
				// Quitar anuncios solo se muestra si ya está comprado
				continue;
			}
			// With the in-app purchase, six unowned features are drawn as notice cards without a
			// click listener, and an unowned flat rate is not drawn at all.
			if(hasInAppPurchase &&
				!oSkuItem.owned) {
				// Si ya tiene el in-app mostramos estas suscripciones como aviso
				if(oSkuItem.sku.contains("sp_hide_ads_") ||
							oSkuItem.sku.contains("sp_more_profiles_") ||
							oSkuItem.sku.contains("sp_tasks_and_events_") ||
							oSkuItem.sku.contains("sp_google_calendar_") ||
							oSkuItem.sku.contains("sp_extended_notification_") ||
							oSkuItem.sku.contains("sp_scheduler_")) {
					sMessage = "<b><u>" + oSkuItem.title + ConnParamStrings.htmlBoldUnderlineBreak;
					sMessage += getString(R.string.no_need_to_subscribe);
					debugLog.writeLine(sMessage);
					CardView viewLayoutCompra = (CardView) oInflater.inflate(R.layout.fragsetup_google_play_store_row, null);
					viewLayoutCompra.setTag(oSkuItem);
					FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
					lp.setMargins(dpToPx(10),dpToPx(15),dpToPx(10), dpToPx(5));
					viewLayoutCompra.setLayoutParams(lp);

					TextView txtMessage = (TextView) viewLayoutCompra.findViewById(R.id.txtMessage);
					txtMessage.setText(Html.fromHtml(sMessage));
					// Lo incorporamos al layout principal
					skuContainer.addView(viewLayoutCompra);
					continue;
				}
				else if(oSkuItem.sku.contains("sp_flat_rate_")) {
					// Si ya tiene el in-app no mostramos el flat rate
					continue;
				}
			}

			// On an excluded device, every unowned item gets a notice card with no click listener
			// instead of an offer.
			if(settings.isExcludedDevice(getContext()) && !oSkuItem.owned) {
				sMessage = "<b><u>" + oSkuItem.title + ConnParamStrings.htmlBoldUnderlineBreak;
				sMessage += getString(R.string.not_valid_for_device);
				debugLog.writeLine(sMessage);
				CardView viewLayoutCompra = (CardView) oInflater.inflate(R.layout.fragsetup_google_play_store_row, null);
				viewLayoutCompra.setTag(oSkuItem);
				FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
				lp.setMargins(dpToPx(10),dpToPx(15),dpToPx(10), dpToPx(5));
				viewLayoutCompra.setLayoutParams(lp);

				TextView txtMessage = (TextView) viewLayoutCompra.findViewById(R.id.txtMessage);
				txtMessage.setText(Html.fromHtml(sMessage));
				// Lo incorporamos al layout principal
				skuContainer.addView(viewLayoutCompra);
			} else if(oSkuItem.title.isEmpty() && oSkuItem.description.isEmpty()) {
				// Items that never got texts are skipped; this happens when no details arrived and
				// the item was not filled in elsewhere.
				debugLog.writeLine("Sku '" + oSkuItem.sku + "' sin t\u00c3\u00adtulo ni descripci\u00c3\u00b3n. Se ignora.");
			} else {
				// Each card starts with the title in bold and underline, followed by an offer or a
				// status.
				sMessage = "<b><u>" + oSkuItem.title + ConnParamStrings.htmlBoldUnderlineBreak;
				if(!oSkuItem.owned) {
					sMessage += oSkuItem.description + "<br>";
					if(oSkuItem.sku.contains("sp_assistant_")) {
						sMessage += "<u>" + getString(R.string.Commands) + " " + SoundProfileHelper.getAssistantLanguagesText(", ") + "</u><br>";
					}
					// Price label by period: the period constant checked first gets a per-week
					// label, "P1Y" is handed to getMonthlyPriceHtml with the store details, and
					// "P1M" gets a per-month label. Any other period is shown raw after the price.
					if(oSkuItem.period.equals(EzuFgrS.CMfISfKkSokH)) {
						sMessage += "<b>" + oSkuItem.price + "/" +
							getString(R.string.per_week) + "</b>";
					} else if(oSkuItem.period.equals("P1Y")) {
						sMessage += SoundProfileHelper.getMonthlyPriceHtml(getContext(), oSkuItem.details);
					} else if(oSkuItem.period.equals("P1M")) {
						sMessage += "<b>" + oSkuItem.price + "/" +
							getString(R.string.per_month) + "</b>";
					} else {
						sMessage +=	"<b>" + oSkuItem.price + "/" + oSkuItem.period + "</b>";
					}
					// A trial of, say, "P1W" gives 7, which adds "(... 7 days)" in small text; -1
					// adds nothing.
					int iPeriodDays = getPeriodDays(oSkuItem.trialPeriod);
					if(iPeriodDays > 0) {
						sMessage += " <small>(" + String.format(getString(R.string.trial_period_xxx_days), iPeriodDays) + ")</small>";
					}
					// The title markup alone is longer than 5 characters, so this replacement
					// never fires once the message has been built.
					if(sMessage.length() < 5) {
						sMessage = "'" + oSkuItem.sku + "' not found";
					}
				} else {
					sMessage += getString(R.string.subscription_is_active);
					if(!oSkuItem.autoRenewing) {
						sMessage += "<br>" + getString(R.string.subscription_not_renewing);
					}
					// An auto-renewing flat rate, together with at least one other auto-renewing
					// item, adds the multiple-subscriptions warning.
					if(oSkuItem.sku.contains("sp_flat_rate_") &&
						oSkuItem.autoRenewing &&
						iAutoRenewing >= 2) {
						sMessage += "<br>" + getString(R.string.detected_multiple_subscriptions);
					}
				}
				debugLog.writeLine(sMessage);

				CardView viewLayoutCompra;
				// An unowned item gets the highlighted layout and opens the purchase flow. An
				// owned item that is not renewing also opens the purchase flow, with a different
				// icon, so it can be bought again.
				if(!oSkuItem.owned) {
					viewLayoutCompra = (CardView) oInflater.inflate(R.layout.fragsetup_google_play_store_row_h, null);
					viewLayoutCompra.setCardBackgroundColor(getResources().getColor(R.color.colorCompraSubscripcion));
					viewLayoutCompra.setOnClickListener(purchaseClickListener);
				} else {
					viewLayoutCompra = (CardView) oInflater.inflate(R.layout.fragsetup_google_play_store_row, null);
					if(!oSkuItem.autoRenewing) {
						viewLayoutCompra.setOnClickListener(purchaseClickListener);
						ImageView imgBuy = (ImageView) viewLayoutCompra.findViewById(R.id.btnBuy);
						imgBuy.setImageResource(R.drawable.ic_signal_cellular_4_bar_black_24dp_dark);
					}
				}
				viewLayoutCompra.setTag(oSkuItem);
				FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
				lp.setMargins(dpToPx(10),dpToPx(15),dpToPx(10), dpToPx(5));
				viewLayoutCompra.setLayoutParams(lp);

				TextView txtMessage = (TextView) viewLayoutCompra.findViewById(R.id.txtMessage);
				txtMessage.setText(Html.fromHtml(sMessage));
				// Lo incorporamos al layout principal
				skuContainer.addView(viewLayoutCompra);
			}
		}
		// The owned title doubles as the link to subscription management, so it is shown only when
		// at least one item is owned.
		if(iOwnedCount > 0) {
			ownedTitle.setVisibility(View.VISIBLE);
		} else {
			ownedTitle.setVisibility(View.GONE);
		}
	}

	/**
	 * Returns true when the trial flag says the app is still usable; otherwise it shows the
	 * expired dialog and returns false.
	 */
	public boolean checkAppActive() {
		if(isWithinTrialPeriod()) {
			return true;
		}
		showExpiredDialog();
		return false;
	}

	/**
	 * Muestra el mensaje de advertencia por haber expirado el periodo de prueba.
	 */
	void showExpiredDialog() {
		// Exit finishes the host activity; Cancel only closes the dialog.
		AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
		builder.setTitle(getString(R.string.Warning));
		builder.setMessage(getString(R.string.expired_period));
		builder.setPositiveButton(getString(R.string.exit), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id) {
				getActivity().finish();
			}
		});
		builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
			}
		});
		builder.create().show();
	}

	/**
	 * Indicar si la app esta en el periodo de prueba.
	 */
	boolean isWithinTrialPeriod() {
		boolean bExpired;
		// A missing flag reads as true, so the app counts as expired until the flag has been
		// stored as false.
		bExpired = PreferenceHelper.readBoolean(getContext(), "bAppFueraDePlazo", true);
		debugLog.writeLine("bAppFueraDePlazo=" + bExpired);
		return !bExpired;
	}

	void reloadSubscriptions() {
		hasInAppPurchase = false;
		if(settings.checkProKeyInstalled(getContext())) {
			hasInAppPurchase = true;
		} else {
			// When no pro key is found, the last error from settings, if any, is shown as a toast.
			if(settings.lastError.length() > 0) {
				SoundProfileHelper.showLongToast(getContext(), settings.lastError);
			}
		}

		// The dialog cannot be cancelled and the orientation stays locked until ConnectTask sends
		// "CancelarProgressDialog" on either path.
		progressDialog = ProgressDialog.show(getContext(), "", getString(R.string.quering_subscriptions_please_wait));
		progressDialog.setCancelable(false);
		SoundProfileHelper.lockOrientation(getActivity());
		(new ConnectTask(this)).start();
	}

}
