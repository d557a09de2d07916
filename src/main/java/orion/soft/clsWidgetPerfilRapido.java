/*
 * Shows a list of sound profiles that a home-screen widget can pick from. Tapping a profile row
 * stores its id in clsWidgetActivarPerfil.selectedProfileId, sets RESULT_OK and closes the screen.
 * At startup a background thread connects to Play Billing and waits for each asynchronous answer
 * by polling the shared asyncPending flag. It then rebuilds the subscription flags in settings
 * from subscription purchases, the one-time purchase, the pro key and the excluded-device check,
 * and saves them. If any flag changed, it posts a "Billing" message to messageHandler, which
 * redraws the list on the main thread. The same handler also runs the delayed subscription and
 * review dialogs, and showProfiles may place one promotional row at the top of the list.
 */
package orion.soft;

import app.keys.SettingsKeys;

import app.prefs.PreferenceKeys;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.navigation.fragment.sME.cyTrWPy;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.google.android.datatransport.runtime.backends.Ph.qeHLTsCIp;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.strings.StringConstants;

import org.apache.http.concurrent.messages.ConcurrentMessages;
import org.apache.http.conn.socket.resources.SocketStrings;
import org.apache.http.conn.ssl.zEn.EzuFgrS;

@SuppressWarnings("deprecation")
public class clsWidgetPerfilRapido extends Activity implements PurchasesUpdatedListener
{
	/**
	 * Writes to Widget.txt for list and dialog events; billingLog writes to Billing.txt. Both are
	 * created in onCreate, so they are null before it runs.
	 */
	public FileLogger widgetLog;
	public FileLogger billingLog;
	public Preferences settings;
	/**
	 * Loaded once in onCreate and drawn by showProfiles. Each entry becomes one row whose view tag
	 * is the SoundProfile itself.
	 */
	public ArrayList<SoundProfile> profiles=null;

	/**
	 * Row container. The click handlers and highlightProfile find the profile by reading the tag
	 * of a row, so each profile row must keep its SoundProfile as its tag.
	 */
	public LinearLayout profileContainer;
	public Button openPreviewButton;
	public Button toggleSizeButton;
	/**
	 * Icon edge length in dp, not pixels. showProfiles reloads it from shared preferences through
	 * loadIconSize on every rebuild, and onToggleSizeClick steps it and saves it.
	 */
	public int iconSize=64;
	public LinearLayout hiddenContainer;

	/**
	 * Fades a view from full to 10% opacity. The two buttons play it before leaving the screen or
	 * rebuilding the list.
	 */
	public AlphaAnimation fadeAnimation=new AlphaAnimation(1.0f,0.1f);

//
// Billing
//
public boolean asyncPending=false;
public BillingClient billingClient;
/**
 * Holds the list returned by the latest queryPurchasesAsync. It is set to null before each query,
 * so a null after the wait means the callback itself delivered null.
 */
public List<Purchase> purchases;

/**
 * Can be called from the billing thread, because the toast is posted to the main looper rather
 * than shown directly. The message is also written to the widget log.
 */
public void showToast(String sMessage)
{
new Handler(Looper.getMainLooper()).post(new Runnable(){
public void run()
{
widgetLog.writeLine("Toast: "+sMessage);
Toast.makeText(clsWidgetPerfilRapido.this,sMessage,Toast.LENGTH_LONG).show();
}});
}

/**
 * Only shows a toast. Subscription state is read by the explicit purchase queries in
 * checkBillingVersion, not from this listener.
 */
@Override
public void onPurchasesUpdated(BillingResult billingResult,List<Purchase> list)
{
showToast("onPurchasesUpdated");
}

/**
 * Runs on the thread started by startBillingCheck and blocks it with sleeps, so it must never run
 * on the main thread. Steps run in a fixed order: connect, query subscriptions, query one-time
 * purchases, merge with the pro key and excluded-device checks, save, notify, then request prices.
 * Any timeout or failed step returns early and leaves the stored flags as they were.
 */
private void checkBillingVersion()
{
widgetLog.writeLine("Comprobando versión de pago Google Play Store...");
billingLog.writeNewLine();
billingLog.writeLine("Comprobando versión de pago síncrono...");

// Set before startConnection so that the wait loop below blocks until onBillingSetupFinished or
// onBillingServiceDisconnected clears it.
asyncPending=true;
billingClient=BillingClient.newBuilder(this).enablePendingPurchases().setListener(this).build();
billingClient.startConnection(new BillingClientStateListener(){
@Override
public void onBillingSetupFinished(BillingResult billingResult)
{
billingLog.writeLine("onBillingSetupFinished.");
// If the activity is closing, the flag is cleared so the waiting thread stops at the isReady check
// instead of going on.
if(isFinishing()==true)
{
asyncPending=false;
return;
}

if(billingResult==null)
{
billingLog.writeLine("billingResult==null");
showToast("Billing==null\n"+getString(R.string.soundprofile_is_almost_ready));
asyncPending=false;
return;
}

int nResultCode=billingResult.getResponseCode();
if(nResultCode!=BillingClient.BillingResponseCode.OK)
{
billingLog.writeLine("onBillingSetupFinished. getResponseCode="+SoundProfileHelper.getBillingResponseName(nResultCode));
// The value 3 is the code the log text below describes as BILLING_UNAVAILABLE. In that case the
// installed store version is also logged.
if(nResultCode==3)
{
billingLog.writeLine("BillingResponseCode.BILLING_UNAVAILABLE, Billing API version is not supported for the type requested");
billingLog.writeLine("Google Play Store version: "+SoundProfileHelper.getPlayStoreVersion(clsWidgetPerfilRapido.this));
}
billingLog.writeLine("No continuamos");
// For one specific Android ID the callback returns here before clearing asyncPending. The wait
// below then runs its full ten seconds and ends in the timeout branch.
if(SoundProfileHelper.getAndroidId(clsWidgetPerfilRapido.this).equals("b51bc38e97dfcbd7")==true) return;
showToast("Billing:\n"+getString(R.string.soundprofile_is_almost_ready));
asyncPending=false;
return;
}
asyncPending=false;
}

@Override
public void onBillingServiceDisconnected()
{
billingLog.writeLine("onBillingServiceDisconnected");
asyncPending=false;
}
});

billingLog.writeLine("Sleeping for asynchronous work to finish...");
// Waits at most about ten seconds (10 × 1000 ms) and stops early once the callback clears the
// flag.
for(int nTimes=0;(nTimes<10)&&(asyncPending==true);nTimes++)
{
SoundProfileHelper.sleep(1000);
}
// A flag that is still set means no callback arrived in time. The check is abandoned and the saved
// subscription flags stay unchanged.
if(asyncPending==true)
{
billingLog.writeLine("Timeout in asynchronous work");
showToast("Timeout in asynchronous work");
return;
}

billingLog.writeLine("billingClient.isReady()="+billingClient.isReady());
// Covers both a failed setup and a disconnect. Both clear the flag without marking the client
// ready.
if(billingClient.isReady()==false)
{
return;}

// Snapshot of nine stored flags taken before any change. The second comparison further down uses
// it to decide whether the list must be redrawn; subFlatRate is not part of it.
boolean bPrimeroHideAds    =settings.subHideAds;
boolean bPrimeroMoreProfiles=settings.subMoreProfiles;
boolean bPrimeroAutoCalendar=settings.subAutoCalendar;
boolean bPrimeroGoogleCalendar=settings.subGoogleCalendar;
boolean bPrimeroAssistant=settings.subAssistant;
boolean bPrimeroExtraFeature=settings.subTasksAndEvents;
boolean bPrimeroExtendedNotification=settings.subExtendedNotification;
boolean bPrimeroTagging=settings.subTagging;
boolean bPrimeroAutomation=settings.subAutomation;

billingLog.writeLine("Viendo subscripciones:");
billingLog.writeLine("queryPurchasesAsync");
asyncPending=true;purchases=null;
billingClient.queryPurchasesAsync(BillingClient.SkuType.SUBS,new PurchasesResponseListener(){
@Override
public void onQueryPurchasesResponse(BillingResult billingResult,List<Purchase> lstPurchases)
{
billingLog.writeLine("onQueryPurchasesResponse");
purchases=lstPurchases;
asyncPending=false;
}});

billingLog.writeLine("Sleeping for asynchronous work to finish...");
for(int nTimes=0;(nTimes<10)&&(asyncPending==true);nTimes++)
{
SoundProfileHelper.sleep(1000);
}
if(asyncPending==true)
{
billingLog.writeLine("Timeout in asynchronous work");
showToast("Timeout in asynchronous work");
return;
}

// Every flag starts false, so a subscription that the query no longer returns switches its feature
// off when the result is saved.
boolean bHideAds=false;
boolean bMoreProfiles=false;
boolean bAutoCalendar=false;
boolean bGoogleCalendar=false;
boolean bAssistant=false;
boolean bExtraFeature=false;
boolean bExtendedNotification=false;
boolean bTagging=false;
boolean bAutomation=false;
boolean bFlatRate=false;

if(purchases==null)
{
billingLog.writeLine("cPurchases == null");
return;
}

billingLog.writeLine("cPurchases.size="+purchases.size());
// Only purchases in PURCHASED state count. Pending or other states are skipped, and on developer
// or test devices their state is shown as a toast.
for(Purchase cPurchase:purchases)
{
int nPurchaseState=cPurchase.getPurchaseState();
// Only the first product id of each purchase is examined.
String sSku=cPurchase.getProducts().get(0);
String sHeader="Sku: "+sSku+", PurchaseState: "+SoundProfileHelper.getPurchaseStateName(nPurchaseState)+", Acknowledged: "+cPurchase.isAcknowledged();
sHeader+=ConcurrentMessages.orderIdPrefix+cPurchase.getOrderId()+", AutoRenewing: "+cPurchase.isAutoRenewing()+", PurchaseTime: "+SoundProfileHelper.formatTimestampPattern(cPurchase.getPurchaseTime());
billingLog.writeLine(sHeader);

if(cPurchase.getPurchaseState()!=Purchase.PurchaseState.PURCHASED)
{
if((SoundProfileHelper.isDeveloperDevice(this)==true)||(SoundProfileHelper.isTestDevice(clsWidgetPerfilRapido.this)==true))
{
sHeader="Sku: "+sSku+", PurchaseState: "+SoundProfileHelper.getPurchaseStateName(nPurchaseState);
showToast(sHeader);
}
continue;
}

// Acknowledgement is started but not awaited. Its result only reaches the log, and the purchase
// still counts as owned in this pass.
if(cPurchase.isAcknowledged()==false)
{
billingLog.writeLine("Acknowledging...");
AcknowledgePurchaseParams cAcknowledgeParams=AcknowledgePurchaseParams.newBuilder().setPurchaseToken(cPurchase.getPurchaseToken()).build();
billingClient.acknowledgePurchase(cAcknowledgeParams,new AcknowledgePurchaseResponseListener(){
@Override
public void onAcknowledgePurchaseResponse(BillingResult billingResult)
{
if(billingResult.getResponseCode()==BillingClient.BillingResponseCode.OK) billingLog.writeLine("onAcknowledgePurchaseResponse OK");
else billingLog.writeLine("onAcknowledgePurchaseResponse FAIL. ResponseCode="+billingResult.getResponseCode());
}});
}

// Product ids are matched by substring in this order, and the first match wins. For example
// "sp_more_profiles_year_01" sets only bMoreProfiles, while an id containing "sp_flat_rate_" sets
// all ten flags.
if(sSku.contains("sp_hide_ads_year_")==true) bHideAds=true;
else if(sSku.contains("sp_more_profiles_")==true) bMoreProfiles=true;
else if(sSku.contains("sp_scheduler_")==true) bAutoCalendar=true;
else if(sSku.contains("sp_google_calendar_")==true) bGoogleCalendar=true;
else if(sSku.contains("sp_assistant_")==true) bAssistant=true;
else if(sSku.contains(StringConstants.taskEventsPrefsName)==true) bExtraFeature=true;
else if(sSku.contains("sp_extended_notification_")==true) bExtendedNotification=true;
else if(sSku.contains("sp_dialing_")==true) bTagging=true;
else if(sSku.contains("sp_automation_")==true) bAutomation=true;
else if(sSku.contains("sp_flat_rate_")==true)
{
billingLog.writeLine("Suscripción especial que incluye a todas las demás");
bHideAds=true;
bMoreProfiles=true;
bAutoCalendar=true;
bGoogleCalendar=true;
bAssistant=true;
bExtraFeature=true;
bExtendedNotification=true;
bTagging=true;
bAutomation=true;
bFlatRate=true;
}
else
{
billingLog.writeLine("Código no conocido");
}
}
// Emptied before the field is reused for the one-time purchase query.
purchases.clear();

billingLog.writeLine("queryPurchasesAsync para INAPP");
asyncPending=true;purchases=null;
// Reset first so that the static marker ends true only if the loop below finds the one-time
// purchase on an ordinary device.
actMenuInicio.oldInAppPurchased=false;
billingClient.queryPurchasesAsync(BillingClient.SkuType.INAPP,new PurchasesResponseListener(){
@Override
public void onQueryPurchasesResponse(BillingResult billingResult,List<Purchase> lstPurchases)
{
billingLog.writeLine("onQueryPurchasesResponse");
purchases=lstPurchases;
asyncPending=false;
}});

billingLog.writeLine("Sleeping for asynchronous work to finish...");
for(int nTimes=0;(nTimes<10)&&(asyncPending==true);nTimes++)
{
SoundProfileHelper.sleep(1000);
}
if(asyncPending==true)
{
billingLog.writeLine("Timeout in asynchronous work");
showToast("Timeout in asynchronous work");
return;
}

if(purchases==null)
{
billingLog.writeLine("cPurchases == null");
return;
}

billingLog.writeLine("cPurchases.size="+purchases.size());
// Only the product "sp_pro_1" is acted on, and the loop stops at the first one found. On an
// ordinary device it grants six features; assistant, tagging, automation and flat rate are not
// among them. Developer and test devices ignore it.
for(Purchase cPurchase:purchases)
{
String sSku=cPurchase.getSkus().get(0);
billingLog.writeLine(sSku+", PurchaseState: "+cPurchase.getPurchaseState());
if(sSku.equals("sp_pro_1")==true)
{
billingLog.writeLine("Ha comprado antigua in-app");
if((SoundProfileHelper.isDeveloperDevice(this)==true)||(SoundProfileHelper.isTestDevice(this)==true)) billingLog.writeLine("Es Lino o Emulador, compró el antiguo in-app pero lo ignoramos");
else
{
actMenuInicio.oldInAppPurchased=true;
bAutoCalendar=true;
bGoogleCalendar=true;
bExtraFeature=true;
bExtendedNotification=true;
bHideAds=true;
bMoreProfiles=true;
}
break;
}
else
{
billingLog.writeLine("Código no conocido");
}
}
purchases.clear();

// An installed pro key grants the same six features as the one-time purchase. When it is missing,
// any error message from the check is logged and shown.
if(settings.checkProKeyInstalled(this)==true)
{
billingLog.writeLine("Pro Key installed");
bAutoCalendar=true;
bGoogleCalendar=true;
bExtraFeature=true;
bExtendedNotification=true;
bHideAds=true;
bMoreProfiles=true;
}
else
{
billingLog.writeLine("Pro Key not installed");
if(settings.lastError.length()>0)
{
billingLog.writeLine(settings.lastError);
showToast("Pro Key:\n"+settings.lastError);
}
}

// An excluded device gets all ten features, whatever the purchase queries returned.
if(settings.isExcludedDevice(this)==true)
{
billingLog.writeLine(qeHLTsCIp.dYboxlQJFTXB);
bHideAds=true;
bMoreProfiles=true;
bAutoCalendar=true;
bGoogleCalendar=true;
bAssistant=true;
bExtraFeature=true;
bExtendedNotification=true;
bTagging=true;
bAutomation=true;
bFlatRate=true;
}

// Compares all ten computed flags with the stored ones, and saves only when at least one differs.
// This avoids rewriting unchanged settings on every launch.
boolean bCambiado=false;
if(bHideAds!=settings.subHideAds) bCambiado=true;
if(bMoreProfiles!=settings.subMoreProfiles) bCambiado=true;
if(bAutoCalendar!=settings.subAutoCalendar) bCambiado=true;
if(bGoogleCalendar!=settings.subGoogleCalendar) bCambiado=true;
if(bAssistant!=settings.subAssistant) bCambiado=true;
if(bExtraFeature!=settings.subTasksAndEvents) bCambiado=true;
if(bExtendedNotification!=settings.subExtendedNotification) bCambiado=true;
if(bTagging!=settings.subTagging) bCambiado=true;
if(bAutomation!=settings.subAutomation) bCambiado=true;
if(bFlatRate!=settings.subFlatRate) bCambiado=true;


if(bCambiado==true)
{
settings.subHideAds=bHideAds;
settings.subMoreProfiles=bMoreProfiles;
settings.subAutoCalendar=bAutoCalendar;
settings.subGoogleCalendar=bGoogleCalendar;
settings.subAssistant=bAssistant;
settings.subTasksAndEvents=bExtraFeature;
settings.subExtendedNotification=bExtendedNotification;
settings.subTagging=bTagging;
settings.subAutomation=bAutomation;
settings.subFlatRate=bFlatRate;
settings.saveSubscriptions();
}

// Compares against the snapshot from before the queries. Settings already hold the new values
// here, so this detects any change made by this run, except a change to subFlatRate alone.
boolean bCambiado1=false;
if(bPrimeroHideAds!=settings.subHideAds) bCambiado1=true;
if(bPrimeroMoreProfiles!=settings.subMoreProfiles) bCambiado1=true;
if(bPrimeroAutoCalendar!=settings.subAutoCalendar) bCambiado1=true;
if(bPrimeroGoogleCalendar!=settings.subGoogleCalendar) bCambiado1=true;
if(bPrimeroAssistant!=settings.subAssistant) bCambiado1=true;
if(bPrimeroExtraFeature!=settings.subTasksAndEvents) bCambiado1=true;
if(bPrimeroExtendedNotification!=settings.subExtendedNotification) bCambiado1=true;
if(bPrimeroTagging!=settings.subTagging) bCambiado1=true;
if(bPrimeroAutomation!=settings.subAutomation) bCambiado1=true;

if(bCambiado1==true)
{
billingLog.writeLine("Hay cambios. Enviamos 'Billing'");
// The handler calls showProfiles on the main thread, because the views cannot be rebuilt from this
// worker thread. The value 0 is not read by the handler.
sendMessageToHandler("Billing",0);
}
else
{
billingLog.writeLine("No hay cambios. No enviamos 'Billing'");
}

billingLog.writeLine("Preguntando por precios...");
// The hide-ads price is requested only while that subscription is missing. The flat-rate price is
// always requested, so the list is never empty and the size check below always passes.
List<String> lstSKUs=new ArrayList<String>();
if(settings.subHideAds==false) lstSKUs.add("sp_hide_ads_year_01");
lstSKUs.add("sp_flat_rate_year_01");

if(lstSKUs.size()>0)
{
SkuDetailsParams.Builder cParams=SkuDetailsParams.newBuilder();
cParams.setSkusList(lstSKUs).setType(BillingClient.SkuType.SUBS);
// The answer arrives after this method has returned. Each known price is stored in preferences
// under its product id with "/" and the localized word for year appended, for example "1.99/year",
// and the dialogs read it back later.
billingClient.querySkuDetailsAsync(cParams.build(),new SkuDetailsResponseListener(){
@Override
public void onSkuDetailsResponse(BillingResult billingResult,List<SkuDetails> skuDetailsList)
{
int nResultCode=billingResult.getResponseCode();
if(nResultCode!=BillingClient.BillingResponseCode.OK)
{
billingLog.writeLine("onSkuDetailsResponse. getResponseCode="+SoundProfileHelper.getBillingResponseName(nResultCode));
billingLog.writeLine("No continuamos");
return;
}

billingLog.writeLine("onSkuDetailsResponse. Size="+skuDetailsList.size());
for(SkuDetails cDetails:skuDetailsList)
{
if(cDetails.getSku().equals("sp_hide_ads_year_01")==true)
{
String sPrecioString=cDetails.getPrice();
sPrecioString+="/"+getString(R.string.year);
billingLog.writeLine("sp_hide_ads_year_01="+sPrecioString);
PreferenceHelper.storeString(getApplicationContext(),"sp_hide_ads_year_01",sPrecioString);
}
else if(cDetails.getSku().equals("sp_assistant_year_01")==true)
{
String sPrecioString=cDetails.getPrice();
sPrecioString+="/"+getString(R.string.year);
billingLog.writeLine("sp_assistant_year_01="+sPrecioString);
PreferenceHelper.storeString(getApplicationContext(),"sp_assistant_year_01",sPrecioString);
}
else if(cDetails.getSku().equals("sp_flat_rate_year_01")==true)
{
String sPrecioString=cDetails.getPrice();
sPrecioString+="/"+getString(R.string.year);
billingLog.writeLine("sp_flat_rate_year_01="+sPrecioString);
PreferenceHelper.storeString(getApplicationContext(),"sp_flat_rate_year_01",sPrecioString);
}
else
{
billingLog.writeLine(cDetails.getSku()+" "+cDetails.getPrice());
}
}
}});
}

billingLog.writeLine("Fin de TareaSincrona_ComprobarVersionDePago_GooglePlayStore");
}

/**
 * Converts dp to pixels by rounding to the nearest integer. For example, 10 dp at density 2.625
 * gives 26.25 + 0.5 = 26.75, which truncates to 26 px.
 */
private int dpToPx(int nDPs)
{
float fScale=getResources().getDisplayMetrics().density;
return (int)((nDPs*fScale)+0.5);
}

/**
 * Recolors every row in the container. Promotional rows carry no SoundProfile tag and no
 * "lblNombre" label, so they take the first branch, where the null check on the label matters.
 */
private void highlightProfile(int nProfileId)
{
LinearLayout cLinearLayout;
SoundProfile cSoundProfile;

for(int nChild=0;nChild<profileContainer.getChildCount();nChild++)
{
cLinearLayout=(LinearLayout)profileContainer.getChildAt(nChild);
cSoundProfile=(SoundProfile)cLinearLayout.getTag();
TextView lblNombre=(TextView)cLinearLayout.findViewWithTag("lblNombre");
if(cSoundProfile==null)
{
cLinearLayout.setBackgroundColor(0xFFFF0000);
if(lblNombre!=null) lblNombre.setTextColor(0xFFFFFFFF);
}
else if(cSoundProfile.overLimit==true)
{
cLinearLayout.setBackgroundColor(0xFFFF0000);
lblNombre.setTextColor(0xFFFFFFFF);
}
else if(cSoundProfile.profileId==nProfileId)
{
cLinearLayout.setBackgroundColor(settings.primaryColor);
lblNombre.setTextColor(settings.primaryTextColor);
}
else
{
cLinearLayout.setBackgroundColor(settings.secondaryColor);
lblNombre.setTextColor(settings.secondaryTextColor);
}
}
}

@Override
public void onCreate(Bundle savedInstanceState)
{
// Orientation stays fixed while the screen is built. At the end of onCreate it is switched to
// sensor-driven only when settings allow rotation.
setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
// Runs before super.onCreate so that the resources used to inflate the layout already use the
// chosen language.
applyLanguage();
super.onCreate(savedInstanceState);

// Leaving without choosing reports CANCELED. Only the profile click handlers switch the result to
// OK.
setResult(Activity.RESULT_CANCELED);
setContentView(R.layout.widget_rapid_profile);

settings=clsServicio.getPreferences(this);
widgetLog=new FileLogger(this,"Widget.txt");
billingLog=new FileLogger(this,"Billing.txt");

profileContainer=(LinearLayout)findViewById(R.id.profilesContainer);
openPreviewButton=(Button)findViewById(R.id.openPreviewButton);
toggleSizeButton=(Button)findViewById(R.id.toggleSizeButton);
hiddenContainer=(LinearLayout)findViewById(R.id.hiddenContainer);

openPreviewButton.setOnClickListener(onOpenPreviewClick);
toggleSizeButton.setOnClickListener(onToggleSizeClick);
hiddenContainer.setVisibility(View.GONE);

profiles=SoundProfile.loadAllProfiles(this);
showProfiles();
applyColors();
// Must run off the main thread because checkBillingVersion sleeps while it waits for the billing
// callbacks.
startBillingCheck();
// Both checks go through the handler with delays of 500 ms and 1000 ms. Each decides for itself
// whether to show a dialog, so on the same launch at most one of them can apply: one needs no
// subscription and the other needs at least one.
sendDelayedMessageToHandler("MostrarMensajeComprarSubscripcionSiProcede",500);
sendDelayedMessageToHandler("MostrarMensjeEscribirComentarioSiProcede",1000);

if(settings.allowRotation==true) setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
}

/**
 * Rebuilds the whole list from profiles, then adds at most one promotional row at the top. It is
 * called on create, after a billing change, after an icon size change, and after the "not for me"
 * or "remind me later" answers.
 */
void showProfiles()
{
LinearLayout cLinearLayout1;
SoundProfile cSoundProfile;
int nProfileId=settings.getProfileActivated();
settings.getMaxItems();

// Re-read on each rebuild so that a size just saved by onToggleSizeClick takes effect.
loadIconSize();
profileContainer.removeAllViews();

for(int nIndex=0;nIndex<profiles.size();nIndex++)
{
cSoundProfile=profiles.get(nIndex);
cLinearLayout1=new LinearLayout(this);
cLinearLayout1.setTag(cSoundProfile);
// -1 and -2 are MATCH_PARENT and WRAP_CONTENT: the row fills the width, and its height follows its
// content.
LinearLayout.LayoutParams cParametersLayout=new LinearLayout.LayoutParams(-1,-2);
cParametersLayout.setMargins(dpToPx(10),dpToPx(10),dpToPx(10),dpToPx(10));
cLinearLayout1.setLayoutParams(cParametersLayout);
cLinearLayout1.setOrientation(LinearLayout.HORIZONTAL);
cLinearLayout1.setBackgroundColor(settings.secondaryColor);
profileContainer.addView(cLinearLayout1);

ImageView btnIcono=new ImageView(this);
LinearLayout.LayoutParams cIconLayoutParams=new LinearLayout.LayoutParams(dpToPx(iconSize),dpToPx(iconSize),0f);
cIconLayoutParams.gravity=Gravity.CENTER_VERTICAL;
btnIcono.setLayoutParams(cIconLayoutParams);
btnIcono.setScaleType(ScaleType.FIT_XY);
btnIcono.setClickable(true);

btnIcono.setImageResource(cSoundProfile.iconRes);

cLinearLayout1.addView(btnIcono);

TextView lblNombre=new TextView(this);
// highlightProfile finds the name label by this tag, so it must match the string used there.
lblNombre.setTag("lblNombre");
// Weight 1 lets the label take all width left over beside the fixed-size icon.
LinearLayout.LayoutParams cParametersLabel=new LinearLayout.LayoutParams(-1,-1,1f);
cParametersLabel.setMargins(dpToPx(5),0,dpToPx(5),0);
lblNombre.setLayoutParams(cParametersLabel);
lblNombre.setGravity(Gravity.CENTER_VERTICAL);
lblNombre.setMaxLines(2);
lblNombre.setClickable(true);

lblNombre.setTextAppearance(this,android.R.style.TextAppearance_Large);

lblNombre.setText(cSoundProfile.profileName);
lblNombre.setTextColor(settings.secondaryTextColor);
cLinearLayout1.addView(lblNombre);

// Profiles within the limit select themselves when clicked, and the active one gets the primary
// colors. Profiles over the limit are drawn red, and their clicks open the more-profiles offer
// instead.
if(cSoundProfile.overLimit==false)
{
btnIcono.setOnClickListener(onProfileIconClick);
lblNombre.setOnClickListener(onProfileLabelClick);

btnIcono.setOnClickListener(onProfileIconClick);
lblNombre.setOnClickListener(onProfileLabelClick);

if(cSoundProfile.profileId==nProfileId)
{
cLinearLayout1.setBackgroundColor(settings.primaryColor);
lblNombre.setTextColor(settings.primaryTextColor);
}
}
else
{
cLinearLayout1.setBackgroundColor(0xFFFF0000);
lblNombre.setTextColor(0xFFFFFFFF);

btnIcono.setOnClickListener(onMoreProfilesClick);
lblNombre.setOnClickListener(onMoreProfilesClick);
}
}

// Promotional rows are tried in a fixed order: license, flat rate, assistant, automation,
// reminders, then translation. bDone stops the chain after the first row is added. Most gates also
// need randomInt(1,10) to return 3 or less, so the same user can see a different row, or none, on
// each rebuild.
boolean bDone=false;
if((bDone==false)&&(settings.hasAnySubscription()==false)&&(settings.timesRunThisVersion>5)&&(SoundProfileHelper.randomInt(1,10)<=3))
{
addLicenseItem();
bDone=true;
}

// The flat-rate row needs all of these: no pro key, no flat rate, no old one-time purchase, not
// dismissed, more than 30 runs in total, more than 5 runs of this version, and a passing random
// draw.
if(bDone==false) if(settings.checkProKeyInstalled(this)==false) if(settings.subFlatRate==false) if(actMenuInicio.oldInAppPurchased==false) if(PreferenceHelper.readBoolean(this,"bMostrarPerfilParaInformarDeTarifaPlana_v01",true)==true)
{
	if((settings.timesRun>30))
	{
		if(settings.timesRunThisVersion>5)
		{
			if(SoundProfileHelper.randomInt(1,10)<=3)
			{
				addFlatRateItem();
				bDone=true;
			}
		}
	}
}

if(bDone==false) if(settings.subAssistant==false) if(PreferenceHelper.readBoolean(this,"bMostrarPerfilParaInformarDeAsistente_v02",true)==true) if(settings.timesRunThisVersion>5)
{
	if(SoundProfileHelper.isAssistantLocaleSupported(this)==true)
	{
		if(SoundProfileHelper.randomInt(1,10)<=3)
		{
			addAssistantItem();
			bDone=true;
		}
	}
}

// Has no random draw. When one of the four automation packages is installed and the row has not
// been dismissed, it appears on every rebuild that reaches this point.
if(bDone==false) if(PreferenceHelper.readBoolean(this,"bMostrarPerfilParaInformarDeAutomatizacion_v02",true)==true) if(isAutomationAppInstalled()==true)
{
	addAutomationItem();
	bDone=true;
}
// After more than 5 runs of this version a test device always gets this row, because a failed
// random draw falls through to the test-device branch.
if(bDone==false) if(PreferenceHelper.readBoolean(this,"bMostrarPerfilParaInformarDeRecordatorios_v01",true)==true)
{
if(settings.timesRunThisVersion>5)
{
if(SoundProfileHelper.randomInt(1,10)<=3)
{
addRemindersItem();
bDone=true;
}else if(SoundProfileHelper.isTestDevice(this)==true)
{
addRemindersItem();
bDone=true;
}
}
}

// Offered to users with few subscriptions whose language is not supported, after more than 20
// runs.
if(bDone==false) if(settings.hasFewSubscriptions()==true) if(SoundProfileHelper.hasSupportedLanguage()==false) if(PreferenceHelper.readBoolean(this,"bMostrarPerfilParaInformarDeTraducciones_v02",true)==true) if((settings.timesRun>20))
{
if(SoundProfileHelper.randomInt(1,10)<=3)
{
bDone=true;
addTranslationItem();
}
}
// A second route to the same translation row, for users with a French, Italian or Swedish locale.
// It is the last gate, so it does not set bDone.
if(bDone==false) if(settings.hasFewSubscriptions()==true) if(SoundProfileHelper.hasFrenchItalianOrSwedishLocale()==true) if(PreferenceHelper.readBoolean(this,"bMostrarPerfilParaInformarDeTraducciones_v02",true)==true) if((settings.timesRun>20))
{
if(SoundProfileHelper.randomInt(1,10)<=3)
{
addTranslationItem();
}
}
}

/**
 * Builds the assistant promotion row and inserts it at index 0, above the profiles. The whole row
 * is clickable, unlike the profile rows, where the icon and the label take the clicks.
 */
void addAssistantItem()
{
LinearLayout cLinearLayout1=new LinearLayout(this);
LinearLayout.LayoutParams cParametersLayout=new LinearLayout.LayoutParams(-1,-2);
cParametersLayout.setMargins(dpToPx(10),dpToPx(10),dpToPx(10),dpToPx(0));
cLinearLayout1.setLayoutParams(cParametersLayout);
cLinearLayout1.setPadding(0,0,dpToPx(2),0);
cLinearLayout1.setOrientation(LinearLayout.HORIZONTAL);
cLinearLayout1.setBackgroundColor(settings.secondaryColor);
cLinearLayout1.setOnClickListener(onAssistantClick);

ImageView btnIcono=new ImageView(this);
LinearLayout.LayoutParams cIconLayoutParams=new LinearLayout.LayoutParams(dpToPx(64),dpToPx(64),0f);
cIconLayoutParams.gravity=Gravity.CENTER_VERTICAL;
btnIcono.setLayoutParams(cIconLayoutParams);
btnIcono.setPadding(dpToPx(4),dpToPx(4),dpToPx(4),dpToPx(4));
btnIcono.setScaleType(ScaleType.FIT_XY);

if(settings.iconsV5==true) btnIcono.setImageResource(R.drawable.ic_store_postit_5);
else btnIcono.setImageResource(R.drawable.ic_message_1);

cLinearLayout1.addView(btnIcono);

TextView lblNombre=new TextView(this);
LinearLayout.LayoutParams cParametersLabel=new LinearLayout.LayoutParams(-1,-2,1f);
cParametersLabel.setMargins(dpToPx(5),0,dpToPx(5),0);
cParametersLabel.gravity=Gravity.CENTER_VERTICAL;
lblNombre.setLayoutParams(cParametersLabel);
lblNombre.setTextAppearance(this,android.R.style.TextAppearance_Small);
String sText=getString(R.string.assistant)+":\n";
// Picks one of four teaser lines. The values 1 and anything outside 2..4 fall to the default text.
int nOption=SoundProfileHelper.randomInt(1,4);
switch(nOption)
{
	case 2:sText+=getString(R.string.what_are_assistant_option1);break;
	case 3:sText+=getString(R.string.what_are_assistant_option2);break;
	case 4:sText+=getString(R.string.what_are_assistant_option4);break;
	case 1:
	default:sText+=getString(R.string.assistant_what_is_advertisement);break;
}
lblNombre.setText(sText);

lblNombre.setTextColor(settings.secondaryTextColor);
cLinearLayout1.addView(lblNombre);

profileContainer.addView(cLinearLayout1,0);
}

/**
 * Builds the reminders promotion row at the top of the list. Both icon branches use the same
 * drawable.
 */
void addRemindersItem()
{
LinearLayout cLinearLayout1=new LinearLayout(this);
LinearLayout.LayoutParams cParametersLayout=new LinearLayout.LayoutParams(-1,-2);
cParametersLayout.setMargins(dpToPx(10),dpToPx(10),dpToPx(10),dpToPx(0));
cLinearLayout1.setLayoutParams(cParametersLayout);
cLinearLayout1.setPadding(0,0,dpToPx(2),0);
cLinearLayout1.setOrientation(LinearLayout.HORIZONTAL);
cLinearLayout1.setBackgroundColor(settings.secondaryColor);
cLinearLayout1.setOnClickListener(onRemindersClick);

ImageView btnIcono=new ImageView(this);
LinearLayout.LayoutParams cIconLayoutParams=new LinearLayout.LayoutParams(dpToPx(64),dpToPx(64),0f);
cIconLayoutParams.gravity=Gravity.CENTER_VERTICAL;
btnIcono.setLayoutParams(cIconLayoutParams);
btnIcono.setPadding(dpToPx(4),dpToPx(4),dpToPx(4),dpToPx(4));
btnIcono.setScaleType(ScaleType.FIT_XY);

if(settings.iconsV5==true) btnIcono.setImageResource(R.drawable.ic_reaminder_2);
else btnIcono.setImageResource(R.drawable.ic_reaminder_2);

cLinearLayout1.addView(btnIcono);

TextView lblNombre=new TextView(this);
LinearLayout.LayoutParams cParametersLabel=new LinearLayout.LayoutParams(-1,-2,1f);
cParametersLabel.setMargins(dpToPx(5),0,dpToPx(5),0);
cParametersLabel.gravity=Gravity.CENTER_VERTICAL;
lblNombre.setLayoutParams(cParametersLabel);
lblNombre.setTextAppearance(this,android.R.style.TextAppearance_Small);
lblNombre.setText(getString(R.string.reminders_are_ideal_for_managing_the_sound)+" "+getString(R.string.more_information));

lblNombre.setTextColor(settings.secondaryTextColor);
cLinearLayout1.addView(lblNombre);

profileContainer.addView(cLinearLayout1,0);
}

/**
 * Builds the automation promotion row at the top of the list. It is added only when
 * isAutomationAppInstalled found a matching package.
 */
void addAutomationItem()
{
LinearLayout cLinearLayout1=new LinearLayout(this);
LinearLayout.LayoutParams cParametersLayout=new LinearLayout.LayoutParams(-1,-2);
cParametersLayout.setMargins(dpToPx(10),dpToPx(10),dpToPx(10),dpToPx(0));
cLinearLayout1.setLayoutParams(cParametersLayout);
cLinearLayout1.setPadding(0,0,dpToPx(2),0);
cLinearLayout1.setOrientation(LinearLayout.HORIZONTAL);
cLinearLayout1.setBackgroundColor(settings.secondaryColor);
cLinearLayout1.setOnClickListener(onAutomationClick);

ImageView btnIcono=new ImageView(this);
LinearLayout.LayoutParams cIconLayoutParams=new LinearLayout.LayoutParams(dpToPx(64),dpToPx(64),0f);
cIconLayoutParams.gravity=Gravity.CENTER_VERTICAL;
btnIcono.setLayoutParams(cIconLayoutParams);
btnIcono.setPadding(dpToPx(4),dpToPx(4),dpToPx(4),dpToPx(4));
btnIcono.setScaleType(ScaleType.FIT_XY);

btnIcono.setImageResource(R.drawable.ic_automation_2);

cLinearLayout1.addView(btnIcono);

TextView lblNombre=new TextView(this);
LinearLayout.LayoutParams cParametersLabel=new LinearLayout.LayoutParams(-1,-2,1f);
cParametersLabel.setMargins(dpToPx(5),0,dpToPx(5),0);
cParametersLabel.gravity=Gravity.CENTER_VERTICAL;
lblNombre.setLayoutParams(cParametersLabel);
lblNombre.setTextAppearance(this,android.R.style.TextAppearance_Small);

// 1 is the inter-word justification mode of TextView.
lblNombre.setJustificationMode(1);

lblNombre.setText(getString(R.string.automation)+". "+getString(R.string.there_are_applications_that_run_tasks_automatically)+" "+getString(R.string.more_information));

lblNombre.setTextColor(settings.secondaryTextColor);
cLinearLayout1.addView(lblNombre);

profileContainer.addView(cLinearLayout1,0);
}

void addTranslationItem()
{
LinearLayout cLinearLayout1=new LinearLayout(this);
LinearLayout.LayoutParams cParametersLayout=new LinearLayout.LayoutParams(-1,-2);
cParametersLayout.setMargins(dpToPx(10),dpToPx(10),dpToPx(10),dpToPx(0));
cLinearLayout1.setLayoutParams(cParametersLayout);
cLinearLayout1.setPadding(0,0,dpToPx(2),0);
cLinearLayout1.setOrientation(LinearLayout.HORIZONTAL);
cLinearLayout1.setBackgroundColor(settings.secondaryColor);
cLinearLayout1.setOnClickListener(onTranslateClick);

ImageView btnIcono=new ImageView(this);
LinearLayout.LayoutParams cIconLayoutParams=new LinearLayout.LayoutParams(dpToPx(64),dpToPx(64),0f);
cIconLayoutParams.gravity=Gravity.CENTER_VERTICAL;
btnIcono.setLayoutParams(cIconLayoutParams);
btnIcono.setPadding(dpToPx(4),dpToPx(4),dpToPx(4),dpToPx(4));
btnIcono.setScaleType(ScaleType.FIT_XY);

if(settings.iconsV5==true) btnIcono.setImageResource(R.drawable.ic_translate_2);
else btnIcono.setImageResource(R.drawable.ic_translate_1);

cLinearLayout1.addView(btnIcono);

TextView lblNombre=new TextView(this);
LinearLayout.LayoutParams cParametersLabel=new LinearLayout.LayoutParams(-1,-2,1f);
cParametersLabel.setMargins(dpToPx(5),0,dpToPx(5),0);
cParametersLabel.gravity=Gravity.CENTER_VERTICAL;
lblNombre.setLayoutParams(cParametersLabel);
lblNombre.setTextAppearance(this,android.R.style.TextAppearance_Small);
lblNombre.setText(getString(R.string.translate)+" "+getString(R.string.more_information));

lblNombre.setTextColor(settings.secondaryTextColor);
cLinearLayout1.addView(lblNombre);

profileContainer.addView(cLinearLayout1,0);
}

/**
 * Builds the row that shows the license expiry date, read from the stored subscription limit time.
 * Clicking it opens the same subscription dialog as onAdFreeClick.
 */
void addLicenseItem()
{
LinearLayout cLinearLayout1=new LinearLayout(this);
LinearLayout.LayoutParams cParametersLayout=new LinearLayout.LayoutParams(-1,-2);
cParametersLayout.setMargins(dpToPx(10),dpToPx(10),dpToPx(10),dpToPx(0));
cLinearLayout1.setLayoutParams(cParametersLayout);
cLinearLayout1.setPadding(0,0,dpToPx(2),0);
cLinearLayout1.setOrientation(LinearLayout.HORIZONTAL);
cLinearLayout1.setBackgroundColor(settings.secondaryColor);
cLinearLayout1.setOnClickListener(onAdFreeClick);

ImageView btnIcono=new ImageView(this);
LinearLayout.LayoutParams cIconLayoutParams=new LinearLayout.LayoutParams(dpToPx(64),dpToPx(64),0f);
cIconLayoutParams.gravity=Gravity.CENTER_VERTICAL;
btnIcono.setLayoutParams(cIconLayoutParams);
btnIcono.setPadding(dpToPx(4),dpToPx(4),dpToPx(4),dpToPx(4));
btnIcono.setScaleType(ScaleType.FIT_XY);

btnIcono.setImageResource(R.drawable.ic_ad_free_2);

cLinearLayout1.addView(btnIcono);

TextView lblNombre=new TextView(this);
LinearLayout.LayoutParams cParametersLabel=new LinearLayout.LayoutParams(-1,-2,1f);
cParametersLabel.setMargins(dpToPx(5),0,dpToPx(5),0);
cParametersLabel.gravity=Gravity.CENTER_VERTICAL;
lblNombre.setLayoutParams(cParametersLabel);
lblNombre.setTextAppearance(this,android.R.style.TextAppearance_Small);

lblNombre.setJustificationMode(1);

long lLimitDate=Preferences.getSubscriptionLimitTime(this);
String sDateString=SoundProfileHelper.formatDate(lLimitDate);
lblNombre.setText(getString(R.string.subscriptions)+"\n"+getString(R.string.your_license_expires)+" "+sDateString+". "+getString(R.string.send_feedback));

lblNombre.setTextColor(settings.secondaryTextColor);
cLinearLayout1.addView(lblNombre);

profileContainer.addView(cLinearLayout1,0);
}

/**
 * Builds the flat-rate promotion row. A stored price, if any, is appended after a full stop, and
 * the text always ends with a full stop before "more information". For example, text "T" with
 * price "P" becomes "T. P. more information".
 */
void addFlatRateItem()
{
LinearLayout cLinearLayout1=new LinearLayout(this);
LinearLayout.LayoutParams cParametersLayout=new LinearLayout.LayoutParams(-1,-2);
cParametersLayout.setMargins(dpToPx(10),dpToPx(10),dpToPx(10),dpToPx(0));
cLinearLayout1.setLayoutParams(cParametersLayout);
cLinearLayout1.setPadding(0,0,dpToPx(2),0);
cLinearLayout1.setOrientation(LinearLayout.HORIZONTAL);
cLinearLayout1.setBackgroundColor(settings.secondaryColor);
cLinearLayout1.setOnClickListener(onFlatRateClick);

ImageView btnIcono=new ImageView(this);
LinearLayout.LayoutParams cIconLayoutParams=new LinearLayout.LayoutParams(dpToPx(64),dpToPx(64),0f);
cIconLayoutParams.gravity=Gravity.CENTER_VERTICAL;
btnIcono.setLayoutParams(cIconLayoutParams);
btnIcono.setPadding(dpToPx(4),dpToPx(4),dpToPx(4),dpToPx(4));
btnIcono.setScaleType(ScaleType.FIT_XY);

btnIcono.setImageResource(R.drawable.ic_ad_free_2);

cLinearLayout1.addView(btnIcono);

TextView lblNombre=new TextView(this);
LinearLayout.LayoutParams cParametersLabel=new LinearLayout.LayoutParams(-1,-2,1f);
cParametersLabel.setMargins(dpToPx(5),0,dpToPx(5),0);
cParametersLabel.gravity=Gravity.CENTER_VERTICAL;
lblNombre.setLayoutParams(cParametersLabel);
lblNombre.setTextAppearance(this,android.R.style.TextAppearance_Small);

lblNombre.setJustificationMode(1);

String sText=getString(R.string.yes_i_want_flat_rate);
String sSkuDetails=PreferenceHelper.readString(this,PreferenceKeys.skuDetailsKey,"");
if(sSkuDetails.isEmpty()==false)
{
if(sText.endsWith(".")==false) sText+=".";
sText+=" "+sSkuDetails;
}
if(sText.endsWith(".")==false) sText+=".";
sText+=" "+getString(R.string.more_information);

lblNombre.setText(sText);

lblNombre.setTextColor(settings.secondaryTextColor);
cLinearLayout1.addView(lblNombre);

profileContainer.addView(cLinearLayout1,0);
}

/**
 * Opens the chooser for any app that handles message/rfc822 with the subject and body filled in.
 * If starting it throws, the exception is shown in a dialog.
 */
private void sendEmail(String sAsunto,String sMensaje)
{
showToast(getString(R.string.generating_file_wait_toast));
try
{
Intent intent=new Intent(android.content.Intent.ACTION_SEND);
intent.setType("message/rfc822");
intent.putExtra(Intent.EXTRA_EMAIL,new String[]{"developer@mail.example"});
intent.putExtra(Intent.EXTRA_SUBJECT,sAsunto);
intent.putExtra(Intent.EXTRA_TEXT,sMensaje);
startActivity(Intent.createChooser(intent,getString(R.string.title_send_feedback)));
}
catch(Exception nException)
{
showMessage("Error abriendo/opening eMail:\n"+nException.toString());
}
}

/**
 * CLEAR_TOP with NEW_TASK brings the main menu forward and closes activities above it. The two
 * option strings are sent only when the first one is non-empty, so a null first option opens the
 * plain menu.
 */
void openMainMenu(String nOpcion1,String nOpcion2)
{
Intent cIntent=new Intent(this,actMenuInicio.class);
cIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
cIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
if((nOpcion1!=null)&&(nOpcion1.isEmpty()==false))
{
Bundle extras=new Bundle();
extras.putString("sOpcion1",nOpcion1);
extras.putString("sOpcion2",nOpcion2);
cIntent.putExtras(extras);
}
startActivity(cIntent);
}

public void openSubscription(String sSubscripcion)
{
openSubscription(sSubscripcion,false);
}

/**
 * Opens the screen for one subscription. The name and the restart flag are passed as extras, and a
 * failure to start is shown as a dialog.
 */
public void openSubscription(String sSubscripcion,boolean bForzarReinicioAlTerminar)
{
Intent cIntent=new Intent(this,actMostrarSubscripcionConcreta.class);
try
{
cIntent.putExtra("sSubscripcion",sSubscripcion);
cIntent.putExtra("bForzarReinicioAlTerminar",bForzarReinicioAlTerminar);
startActivity(cIntent);
}
catch(Exception nException)
{
showMessage(nException.toString()+"");
}
}

/**
 * Returns true as soon as one of four package names is installed, and false when none is.
 */
boolean isAutomationAppInstalled()
{
if(SoundProfileHelper.isPackageInstalled(this,"net.dinglisch.android.taskerm")==true) return(true);
if(SoundProfileHelper.isPackageInstalled(this,"AutomateIt.mainPackage")==true) return(true);
if(SoundProfileHelper.isPackageInstalled(this,"AutomateItPro.mainPackage")==true) return(true);
if(SoundProfileHelper.isPackageInstalled(this,"com.arlosoft.macrodroid")==true) return(true);

return(false);
}

/**
 * Runs only for users without any subscription. It is throttled by a stored next-warning time, and
 * the dialog differs depending on whether the license date has passed by at least a full day.
 */
void showSubscriptionMessageIfNeeded()
{
if(isFinishing()==true) return;
if(settings.hasAnySubscription()==true) return;

widgetLog.writeLine("MostrarMensajeComprarSubscripcionSiProcede");
long lMomentoDeProximoMensaje=Preferences.getSubscriptionWarningTime(this);
long lLimitDate=Preferences.getSubscriptionLimitTime(this);
// Integer division truncates toward zero. For example, 36 hours left gives 1 day, and 12 hours
// past the limit gives 0, not -1.
long lDays=(lLimitDate-System.currentTimeMillis())/1000/60/60/24;
boolean bEsAnteriorANuevaEraSinAnuncios=PreferenceHelper.readBoolean(this,"bEsAnteriorANuevaEraSinAnuncios",true);
String sMensaje="Fecha límite: "+SoundProfileHelper.formatDateTime(lLimitDate)+" (faltan "+lDays+" días). bEsAnteriorANuevaEraSinAnuncios="+bEsAnteriorANuevaEraSinAnuncios;
widgetLog.writeLine(sMensaje);
if(System.currentTimeMillis()<lMomentoDeProximoMensaje)
{
sMensaje="No procede hasta "+SoundProfileHelper.formatDateTime(lMomentoDeProximoMensaje);
widgetLog.writeLine(sMensaje);
// A next-warning time more than 15 days away is reset to 0, so the warning is shown on the next
// call.
if((lMomentoDeProximoMensaje-System.currentTimeMillis())/1000/60/60/24>15)
{
showToast("Too many days");
Preferences.setSubscriptionWarningTime(this,0);
}
return;
}

// Muestro mensaje y luego lo haré en otro momento.
if(lDays<0)
{
SoundProfileHelper.lockOrientation(this);
// Muestro mensaje y no permito que el usuario lo cierre
AlertDialog.Builder builder=new AlertDialog.Builder(this);
builder.setTitle(R.string.subscriptions);
String sText=getString(R.string.because_you_have_not_bought_a_subscription)+"\n\n"+getString(R.string.your_license_expires)+" "+SoundProfileHelper.formatDate(lLimitDate);
if(bEsAnteriorANuevaEraSinAnuncios==true) sText=sText+"\n\n"+getString(R.string.you_are_part_of_legacy_ad_free_era);
builder.setMessage(sText);
builder.setPositiveButton(getString(R.string.review_and_buy),new DialogInterface.OnClickListener(){
public void onClick(DialogInterface dialog,int nWhich)
{
openSubscription("",true);
}});
builder.setCancelable(false);
AlertDialog alert=builder.create();
alert.show();
return;
}
else
{ // Muestro mensaje pero el usuario puede cerrarlo
// Before expiry the dialog can be cancelled, and buying closes this screen after opening the
// subscription page.
AlertDialog.Builder builder=new AlertDialog.Builder(new ContextThemeWrapper(clsWidgetPerfilRapido.this,R.style.MyAlertDialogStyle));
builder.setTitle(R.string.subscriptions);
String sText=getString(R.string.because_you_have_not_bought_a_subscription)+"\n\n"+getString(R.string.your_license_expires)+" "+SoundProfileHelper.formatDate(lLimitDate);
if(bEsAnteriorANuevaEraSinAnuncios==true) sText=sText+"\n\n"+getString(R.string.you_are_part_of_legacy_ad_free_era);
builder.setMessage(sText);
builder.setPositiveButton(getString(R.string.review_and_buy),new DialogInterface.OnClickListener(){
public void onClick(DialogInterface dialog,int nWhich)
{
openSubscription("");
finish();
}});
builder.setNegativeButton(getString(R.string.cancel),new DialogInterface.OnClickListener(){
public void onClick(DialogInterface dialog,int nWhich)
{
}});
AlertDialog alert=builder.create();
alert.show();
}

// Schedules the next warning from the days left: more than 30 gives 5 days, more than 10 gives 3
// days, more than 1 gives 10 hours, and otherwise 1 minute. For example, 12 days left schedules
// the next warning 3 days from now.
if(lDays>30) Preferences.setSubscriptionWarningTime(this,System.currentTimeMillis()+5*24*3600*1000);
else if(lDays>10) Preferences.setSubscriptionWarningTime(this,System.currentTimeMillis()+3*24*3600*1000);
else if(lDays>1) Preferences.setSubscriptionWarningTime(this,System.currentTimeMillis()+10*60*60*1000);
else Preferences.setSubscriptionWarningTime(this,System.currentTimeMillis()+1*60*1000);
lMomentoDeProximoMensaje=Preferences.getSubscriptionWarningTime(this);
widgetLog.writeLine("No procede hasta "+SoundProfileHelper.formatDateTime(lMomentoDeProximoMensaje));
}

/**
 * Shows a plain dialog with only an OK button that just closes it. It is used for errors and
 * unknown handler actions.
 */
public void showMessage(String sMensaje)
{
AlertDialog.Builder cAlertDialog;
cAlertDialog=new AlertDialog.Builder(this);
cAlertDialog.setMessage(sMensaje);
cAlertDialog.setPositiveButton(getString(android.R.string.ok),new DialogInterface.OnClickListener(){
@Override
public void onClick(DialogInterface dialog,int nWhich)
{
}
});
cAlertDialog.create().show();
}

/**
 * Asks subscribers for a review. On the first call it only stores a time 10 days ahead and
 * returns. After that, reviewing moves the next prompt 390 days ahead and opens the store page,
 * while cancel or back moves it 35 days ahead.
 */
private void showReviewMessageIfNeeded()
{
if(isFinishing()==true) return;
if(settings.hasAnySubscription()==false) return;

widgetLog.writeLine("MostrarMensjeEscribirComentarioSiProcede");
long lMomentoDeProximoMensaje=PreferenceHelper.readLong(this,"lMomentoDeMensajeEscribirComentario",0);
if(lMomentoDeProximoMensaje==0)
{ // Es la primera vez
lMomentoDeProximoMensaje=System.currentTimeMillis()+10*24*3600*1000;// 10 días
PreferenceHelper.storeLong(this,"lMomentoDeMensajeEscribirComentario",lMomentoDeProximoMensaje);
return;
}

if(System.currentTimeMillis()<lMomentoDeProximoMensaje)
{ // No procede
widgetLog.writeLine("No procede hasta "+SoundProfileHelper.formatDateTime(lMomentoDeProximoMensaje));
return;
}

AlertDialog.Builder builder=new AlertDialog.Builder(new ContextThemeWrapper(clsWidgetPerfilRapido.this,R.style.MyAlertDialogStyle));
builder.setTitle(R.string.subscriptions);
builder.setMessage(R.string.feedback_text);
builder.setPositiveButton(getString(R.string.make_review_and_never_be_asked_again),new DialogInterface.OnClickListener(){
public void onClick(DialogInterface dialog,int nWhich)
{
PreferenceHelper.storeLong(clsWidgetPerfilRapido.this,"lMomentoDeMensajeEscribirComentario",System.currentTimeMillis()+390L*24*3600*1000);//390 días
long lMomentoDeProximoMensaje=PreferenceHelper.readLong(clsWidgetPerfilRapido.this,"lMomentoDeMensajeEscribirComentario",0);
widgetLog.writeLine("El próximo será el "+SoundProfileHelper.formatDateTime(lMomentoDeProximoMensaje));
showToast(getString(R.string.generating_file_wait_toast));
SoundProfileHelper.openPlayStore(clsWidgetPerfilRapido.this,getPackageName());
}});
builder.setNegativeButton(getString(R.string.cancel),new DialogInterface.OnClickListener(){
public void onClick(DialogInterface dialog,int nWhich)
{
PreferenceHelper.storeLong(clsWidgetPerfilRapido.this,"lMomentoDeMensajeEscribirComentario",System.currentTimeMillis()+35L*24*3600*1000);// 35 días
long lMomentoDeProximoMensaje=PreferenceHelper.readLong(clsWidgetPerfilRapido.this,"lMomentoDeMensajeEscribirComentario",0);
widgetLog.writeLine("El próximo será el "+SoundProfileHelper.formatDateTime(lMomentoDeProximoMensaje));
}});
builder.setOnCancelListener(new DialogInterface.OnCancelListener(){
@Override
public void onCancel(DialogInterface dialog)
{
PreferenceHelper.storeLong(clsWidgetPerfilRapido.this,"lMomentoDeMensajeEscribirComentario",System.currentTimeMillis()+35L*24*3600*1000);// 35 días
long lMomentoDeProximoMensaje=PreferenceHelper.readLong(clsWidgetPerfilRapido.this,"lMomentoDeMensajeEscribirComentario",0);
widgetLog.writeLine("El próximo será el "+SoundProfileHelper.formatDateTime(lMomentoDeProximoMensaje));
}
});
AlertDialog alert=builder.create();
alert.show();
}

/**
 * Reads the saved icon size in dp from the "PerfilDeSonidoPreferencias" file, defaulting to 64.
 * The local variable hides the settings field only inside this method.
 */
private void loadIconSize()
{
SharedPreferences settings;
settings=this.getSharedPreferences("PerfilDeSonidoPreferencias",0);
iconSize=settings.getInt("iTamanoPerfilesWidget",64);
}

/**
 * Applies the stored background color to the root layout and the matching text color to both
 * buttons.
 */
void applyColors()
{
LinearLayout Fondo=(LinearLayout)findViewById(R.id.Fondo);
Fondo.setBackgroundColor(settings.backgroundColor);
openPreviewButton.setTextColor(settings.backgroundTextColor);
toggleSizeButton.setTextColor(settings.backgroundTextColor);
}

/**
 * A plain thread with no handle kept. It may still be waiting on billing after the activity
 * finishes, and the callbacks check isFinishing.
 */
private void startBillingCheck()
{
Thread cThread=new Thread(){
public void run()
{
checkBillingVersion();
}
};
cThread.start();
}

/**
 * An empty stored language leaves the system locale untouched. Otherwise it sets both the default
 * locale and the base context configuration.
 */
private void applyLanguage()
{
String sLanguage=PreferenceHelper.readString(this,"sIdioma","");
if(sLanguage.length()>0)
{
Locale locale=new Locale(sLanguage);
Locale.setDefault(locale);
Configuration configuration=new Configuration();
configuration.locale=locale;
getBaseContext().getResources().updateConfiguration(configuration,getBaseContext().getResources().getDisplayMetrics());
}
}

/**
 * Packs the action name under "Accion" with an int value and sends it for immediate handling on
 * the handler's thread.
 */
private void sendMessageToHandler(String sAccion,int nValor)
{
Message cMessage=new Message();
Bundle cBundle=new Bundle();
cBundle.putString("Accion",sAccion);
cBundle.putInt(SettingsKeys.valueKey,nValor);
cMessage.setData(cBundle);
messageHandler.sendMessage(cMessage);
}

/**
 * Same as sendMessageToHandler but without a value, and handled after the given delay in
 * milliseconds.
 */
private void sendDelayedMessageToHandler(String sAccion,long lMillisecondsDelay)
{
Message cMessage=new Message();
Bundle cBundle=new Bundle();
cBundle.putString("Accion",sAccion);
cMessage.setData(cBundle);
messageHandler.sendMessageDelayed(cMessage,lMillisecondsDelay);
}

/**
 * Created while the activity is constructed on the main thread, so messages from the billing
 * thread are handled there too. Actions are matched ignoring case, and an unknown action is shown
 * as a dialog.
 */
public Handler messageHandler=new Handler(){
public void handleMessage(Message message)
{
String sAccion=message.getData().getString("Accion");
if(sAccion.equalsIgnoreCase("Billing")==true)
{
showProfiles();
}
else if(sAccion.equalsIgnoreCase("MostrarMensajeComprarSubscripcionSiProcede")==true)
{
showSubscriptionMessageIfNeeded();
}
else if(sAccion.equalsIgnoreCase("MostrarMensjeEscribirComentarioSiProcede")==true)
{
showReviewMessageIfNeeded();
}
else
{
showMessage("Unknown action message: '"+sAccion+"'");
}
}};

/**
 * Shows the same cancelable subscription dialog as showSubscriptionMessageIfNeeded. Buying opens
 * the subscription page and closes this screen.
 */
public OnClickListener onAdFreeClick=new OnClickListener(){
public void onClick(View v)
{
long lLimitDate=Preferences.getSubscriptionLimitTime(clsWidgetPerfilRapido.this);
boolean bEsAnteriorANuevaEraSinAnuncios=PreferenceHelper.readBoolean(clsWidgetPerfilRapido.this,"bEsAnteriorANuevaEraSinAnuncios",true);
AlertDialog.Builder cAlertDialog=new AlertDialog.Builder(new ContextThemeWrapper(clsWidgetPerfilRapido.this,R.style.MyAlertDialogStyle));
cAlertDialog.setTitle(R.string.subscriptions);
String sText=getString(R.string.because_you_have_not_bought_a_subscription)+"\n\n"+getString(R.string.your_license_expires)+" "+SoundProfileHelper.formatDate(lLimitDate);
if(bEsAnteriorANuevaEraSinAnuncios==true) sText=sText+"\n\n"+getString(R.string.you_are_part_of_legacy_ad_free_era);
cAlertDialog.setMessage(sText);
cAlertDialog.setPositiveButton(getString(R.string.review_and_buy),new DialogInterface.OnClickListener(){
public void onClick(DialogInterface dialog,int nWhich)
{
openSubscription(cyTrWPy.bkRiJk);
finish();
}});
cAlertDialog.setNegativeButton(getString(R.string.cancel),new DialogInterface.OnClickListener(){
public void onClick(DialogInterface dialog,int nWhich)
{
}});
cAlertDialog.create().show();
}};

/**
 * The flat-rate dialog appends the stored "sp_flat_rate_year_01" price when one exists. "Yes"
 * opens the flat-rate subscription, "remind me later" just closes, and "not for me" hides this
 * promotion for good and rebuilds the list.
 */
public OnClickListener onFlatRateClick=new OnClickListener(){
public void onClick(View v)
{
AlertDialog.Builder cAlertDialog;cAlertDialog=new AlertDialog.Builder(clsWidgetPerfilRapido.this);
cAlertDialog.setTitle(getString(R.string.flat_rate));
String sText=getString(R.string.yes_i_want_flat_rate);
String sSkuDetails=PreferenceHelper.readString(clsWidgetPerfilRapido.this,"sp_flat_rate_year_01","");
if(sSkuDetails.isEmpty()==false)
{
if(sText.endsWith(SettingsKeys.textSuffix)==false) sText+=SettingsKeys.textSuffix;
sText+=SocketStrings.spaceChar+sSkuDetails;
}
cAlertDialog.setMessage(sText);
cAlertDialog.setPositiveButton(getString(R.string.yes),new DialogInterface.OnClickListener(){
public void onClick(DialogInterface dialog,int msg)
{
openSubscription("FlatRate");
finish();
}});
cAlertDialog.setNeutralButton(getString(R.string.remind_me_later),new DialogInterface.OnClickListener(){
public void onClick(DialogInterface dialog,int msg)
{
}});
cAlertDialog.setNegativeButton(getString(R.string.not_for_me),new DialogInterface.OnClickListener(){
public void onClick(DialogInterface dialog,int msg)
{
PreferenceHelper.storeBoolean(clsWidgetPerfilRapido.this,"bMostrarPerfilParaInformarDeTarifaPlana_v01",false);
showProfiles();
}});
cAlertDialog.create().show();
}};

/**
 * The assistant dialog lists three uses. OK opens the main menu on the assistant section and
 * closes this screen, and "not for me" stores the dismissal and rebuilds.
 */
public OnClickListener onAssistantClick=new OnClickListener(){
public void onClick(View v)
{
AlertDialog.Builder cAlertDialog=new AlertDialog.Builder(new ContextThemeWrapper(clsWidgetPerfilRapido.this,R.style.MyAlertDialogStyle));
cAlertDialog.setTitle(getString(R.string.assistant));
String sText=getString(R.string.assistant_you_can_control_active_profiles_from_apps);
sText+=EzuFgrS.hlIN+getString(R.string.list_item_prefix)+getString(R.string.what_are_assistant_option1)+".";
sText+=EzuFgrS.hlIN+getString(R.string.list_item_prefix)+getString(R.string.what_are_assistant_option2)+".";
sText+=EzuFgrS.hlIN+getString(R.string.list_item_prefix)+getString(R.string.what_are_assistant_option4)+".";
cAlertDialog.setMessage(sText+"\n\n"+String.format(getString(R.string.right_click_icon_for_more_information_about_top),getString(R.string.assistant)));
cAlertDialog.setPositiveButton(getString(android.R.string.ok),new DialogInterface.OnClickListener(){
public void onClick(DialogInterface dialog,int nWhich)
{
openMainMenu("EnviarMensaje","AbrirFragmentoAsistente");
finish();
}});
cAlertDialog.setNegativeButton(getString(R.string.not_for_me),new DialogInterface.OnClickListener(){
public void onClick(DialogInterface dialog,int nWhich)
{
PreferenceHelper.storeBoolean(clsWidgetPerfilRapido.this,"bMostrarPerfilParaInformarDeAsistente_v02",false);
showProfiles();
}});
cAlertDialog.create().show();
}};

/**
 * The reminders dialog offers feedback. Refusing stores the dismissal flag and rebuilds the list
 * without this row.
 */
public OnClickListener onRemindersClick=new OnClickListener(){
public void onClick(View v)
{
AlertDialog.Builder cAlertDialog;
cAlertDialog=new AlertDialog.Builder(clsWidgetPerfilRapido.this);
String sText=getString(R.string.reminders_are_ideal_for_managing_the_sound)+"\n\n"+getString(R.string.send_feedback_soundprofile_is_free);
cAlertDialog.setMessage(sText);
cAlertDialog.setPositiveButton(getString(R.string.send_feedback),new DialogInterface.OnClickListener(){
public void onClick(DialogInterface dialog,int nWhich)
{
SoundProfileHelper.sendFeedback(clsWidgetPerfilRapido.this,"Reminders");
}});
cAlertDialog.setNegativeButton(getString(R.string.not_for_me),new DialogInterface.OnClickListener(){
public void onClick(DialogInterface dialog,int nWhich)
{
PreferenceHelper.storeBoolean(clsWidgetPerfilRapido.this,"bMostrarPerfilParaInformarDeRecordatorios_v01",false);
showProfiles();
}});
cAlertDialog.create().show();
}};

/**
 * "Remind me later" only rebuilds the list, which redraws the promotions under new random draws.
 * "Not for me" stores the dismissal flag used by both translation gates.
 */
public OnClickListener onTranslateClick=new OnClickListener(){
public void onClick(View v)
{
AlertDialog.Builder cAlertDialog;
cAlertDialog=new AlertDialog.Builder(clsWidgetPerfilRapido.this);
String sText=getString(R.string.if_you_want_we_will_send_you);
cAlertDialog.setMessage(sText);
cAlertDialog.setPositiveButton("Send me an email",new DialogInterface.OnClickListener(){
public void onClick(DialogInterface dialog,int nWhich)
{
sendEmail("Willing to translate Sound Profile","Send me this email telling me your name, your language and if you want to translate Sound Profile.\nI can give you full access to all features for life.\nThank you very much!!");
}});
cAlertDialog.setNeutralButton("Remind me later",new DialogInterface.OnClickListener(){
public void onClick(DialogInterface dialog,int nWhich)
{
showProfiles();
}});
cAlertDialog.setNegativeButton(getString(R.string.not_for_me),new DialogInterface.OnClickListener(){
public void onClick(DialogInterface dialog,int nWhich)
{
PreferenceHelper.storeBoolean(clsWidgetPerfilRapido.this,"bMostrarPerfilParaInformarDeTraducciones_v02",false);
showProfiles();
}});
cAlertDialog.setCancelable(true);
cAlertDialog.create().show();
}};

/**
 * The positive button opens the main menu on the automation section but, unlike the assistant
 * dialog, leaves this screen open.
 */
public OnClickListener onAutomationClick=new OnClickListener(){
public void onClick(View v)
{
AlertDialog.Builder cAlertDialog=new AlertDialog.Builder(new ContextThemeWrapper(clsWidgetPerfilRapido.this,R.style.MyAlertDialogStyle));
cAlertDialog.setTitle(getString(R.string.automation));
String sText=getString(R.string.there_are_applications_that_run_tasks_automatically)+".";
sText+="\n\n"+String.format(getString(R.string.right_click_icon_for_more_information_about_top),getString(R.string.automation));
cAlertDialog.setMessage(sText);
cAlertDialog.setPositiveButton(getString(R.string.send_feedback),new DialogInterface.OnClickListener(){
public void onClick(DialogInterface dialog,int nWhich)
{
openMainMenu("EnviarMensaje","AbrirFragmentoAutomatizacion");
}});
cAlertDialog.setNegativeButton(getString(R.string.not_for_me),new DialogInterface.OnClickListener(){
public void onClick(DialogInterface dialog,int nWhich)
{
PreferenceHelper.storeBoolean(clsWidgetPerfilRapido.this,"bMostrarPerfilParaInformarDeAutomatizacion_v02",false);
showProfiles();
}});
cAlertDialog.create().show();
}};

/**
 * The icon's parent row carries the profile as its tag. The chosen id is passed through a static
 * field, and RESULT_OK then tells the caller that a choice was made.
 */
public OnClickListener onProfileIconClick=new OnClickListener(){
@Override
public void onClick(View v)
{
LinearLayout cLinearLayout=(LinearLayout)v.getParent();
SoundProfile cProfile=(SoundProfile)cLinearLayout.getTag();
if(cProfile==null) return;
highlightProfile(cProfile.profileId);
clsWidgetActivarPerfil.selectedProfileId=cProfile.profileId;
setResult(Activity.RESULT_OK);
finish();
}};

/**
 * Offered for rows over the free limit. The message formats in the current maximum from
 * getMaxItems.
 */
public OnClickListener onMoreProfilesClick=new OnClickListener(){
public void onClick(View v)
{
AlertDialog.Builder cAlertDialog;
cAlertDialog=new AlertDialog.Builder(clsWidgetPerfilRapido.this);
cAlertDialog.setMessage(String.format(getString(R.string.you_have_reached_the_free_limit_of_profiles),settings.getMaxItems()));
cAlertDialog.setPositiveButton(getString(R.string.review_and_buy),new DialogInterface.OnClickListener(){
public void onClick(DialogInterface dialog,int msg)
{
openSubscription("MoreProfiles");
finish();
}});
cAlertDialog.setNegativeButton(getString(android.R.string.cancel),new DialogInterface.OnClickListener(){
public void onClick(DialogInterface dialog,int msg)
{
}});
cAlertDialog.create().show();
}};

/**
 * Same selection path as onProfileIconClick, used when the name label is tapped.
 */
public OnClickListener onProfileLabelClick=new OnClickListener(){
@Override
public void onClick(View v)
{
LinearLayout cLinearLayout=(LinearLayout)v.getParent();
SoundProfile cProfile=(SoundProfile)cLinearLayout.getTag();
if(cProfile==null) return;
highlightProfile(cProfile.profileId);
clsWidgetActivarPerfil.selectedProfileId=cProfile.profileId;
setResult(Activity.RESULT_OK);
finish();
}};

/**
 * Opens the preview window and closes this one without setting a result, so it stays CANCELED.
 */
public OnClickListener onOpenPreviewClick=new OnClickListener(){
public void onClick(View v)
{
v.startAnimation(fadeAnimation);
Intent intent=new Intent(clsWidgetPerfilRapido.this,clsVentanaPrevia.class);
startActivity(intent);
finish();
}};

public OnClickListener onToggleSizeClick=new OnClickListener(){
public void onClick(View v)
{
v.startAnimation(fadeAnimation);

// Cycle: 64,74,84,24,34,...
iconSize+=10;
// 84 + 10 = 94 exceeds the maximum, so the size wraps to 24.
if(iconSize>84) iconSize=24;

SharedPreferences settings=clsWidgetPerfilRapido.this.getSharedPreferences("PerfilDeSonidoPreferencias",MODE_PRIVATE);
SharedPreferences.Editor editor=settings.edit();
editor.putInt("iTamanoPerfilesWidget",iconSize);
// commit writes synchronously, so loadIconSize inside showProfiles reads the new size back
// straight away.
editor.commit();

showProfiles();
}};
}
