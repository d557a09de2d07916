/*
 * Runs a screen that offers a rewarded video ad in exchange for a stretch of time recorded in
 * preferences. On creation, a worker thread downloads a day count, checks it and posts string
 * commands to messageHandler, which closes the progress dialog and either shows the offer and
 * starts loading the ad or finishes the activity. The ad SDK then drives the rest through the
 * listener callbacks: loading enables the button, closing reloads, and a reward stores a future
 * timestamp and finishes. A second button opens the subscription screen; its return posts a
 * restart command to the main screen's handler.
 */
package orion.soft;

import orion.soft.R;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.appcompat.app.AppCompatActivity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

public class ActRewardedVideo extends AppCompatActivity implements RewardedVideoAdListener {
	Button watchVideoButton, goProButton;
	TextView infoLabel;
	ProgressDialog progressDialog;
	FileLogger logger;	
	private RewardedVideoAd rewardedAd;
	/**
	 * Built here but not applied to any view in this class.
	 */
	private AlphaAnimation fadeOutAnimation = new AlphaAnimation(1.0f, 0.1f);
	/**
	 * Written by the worker thread in loadPromoDays and read on the main thread only after the
	 * "Continuar" message arrives; accepted values are 0 to 10.
	 */
	int promoDays = 0;

	OnClickListener watchVideoListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// Besides the button being disabled until onRewardedVideoAdLoaded, this check means
			// taps before an ad is ready do nothing.
			if (rewardedAd.isLoaded())
				rewardedAd.show();
		}
	};
	
	OnClickListener goProListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			try {				
				// Raised before leaving and cleared again in onActivityResult, so the flag spans
				// the time the subscription screen is open.
				actMenuInicio.externalActivityOpen = true;
				Intent intent = new Intent(ActRewardedVideo.this, actMostrarSubscripcionTarifaPlana.class);		
				startActivityForResult(intent, 6);				
			} catch (Exception e) {
				showErrorDialog(e.toString());
			}			
		}
	};

	/**
	 * Gives back null on a malformed URL or an IOException, which is how fetchText detects "no
	 * connection".
	 */
	public static InputStream openUrlStream(String urlString) {
		try {
			// open a url connection
			URL url = new URL(urlString);
			URLConnection conn = url.openConnection();
			HttpURLConnection httpConn = (HttpURLConnection) conn;
			InputStream instream = null;
			instream = conn.getInputStream();
			httpConn.getResponseCode();
			return instream;
		} catch (MalformedURLException ex) {
		} catch (IOException ex) {
		}
		return null;
	}
	
    /**
     * Created while the activity is constructed on the main thread, so it runs the commands there;
     * worker threads use it to touch views and dialogs. Each message carries a command string
     * under "Accion"; an unknown command is shown as a toast.
     */
    private Handler messageHandler = new Handler() 
	{
		@Override
		public void handleMessage(Message msg) 
		{		
			final Bundle bundle = msg.getData();		
			String sAccion = bundle.getString("Accion");
			
			if ( sAccion.equalsIgnoreCase("ProgressDialog") ) {
				if ( progressDialog != null) {
					// The new text is read from "sAux", which sendAction and sendActionDelayed do
					// not put in the bundle.
					progressDialog.setMessage(bundle.getString("sAux"));
				}
			} else
			if ( sAccion.equalsIgnoreCase("CancelarProgressDialog") ) {
				if ( progressDialog != null) {
					progressDialog.cancel();
					progressDialog = null;
				}					
			} else
			if ( sAccion.equalsIgnoreCase("Continuar") ) {
				showPromoInfo();
			} else
			if ( sAccion.equalsIgnoreCase("TerminarActividad") ) {
				finish();
			} else {
				showToast("Another command '"+sAccion+"'");
			}
		}
	};
    
	/**
	 * Same message shape as sendAction, but delivered after iDelay milliseconds.
	 */
	private void sendActionDelayed(String sAccion, long iDelay) 
	{
		Message msg = new Message();
		Bundle bundle = new Bundle();
		bundle.putString("Accion", sAccion);
		msg.setData(bundle);
		messageHandler.sendMessageDelayed(msg,iDelay);
	}
	
	private void sendActionToMain(String sAccion) 
	{
		Message msg = new Message();
		Bundle bundle = new Bundle();
		bundle.putString("Accion", sAccion);
		msg.setData(bundle);
		// Goes to the main screen's static handler instead of this activity's, so that screen acts
		// on the command.
		actMenuInicio.mainHandler.sendMessage(msg);
	}
	
	private void sendAction(String sAccion) 
	{
		Message msg = new Message();
		Bundle bundle = new Bundle();
		bundle.putString("Accion", sAccion);
		msg.setData(bundle);
		messageHandler.sendMessage(msg);
	}
	

	@Override
	public void onRewardedVideoAdFailedToLoad(int errorCode) {
		logger.writeLine("onRewardedVideoAdFailedToLoad errorCode=" + errorCode);
		watchVideoButton.setText(getString(R.string.ErrorAlCargar)+" ("+errorCode+")");
		// Leaves the error code on the button for 5000 ms so the user can read it, then closes the
		// screen.
		sendActionDelayed("TerminarActividad",5000);
	}	

	@Override
	public void onRewarded(RewardItem rewardItem) {
		logger.writeLine("onRewarded");
		logger.writeLine("Actualizando...");
		SharedPreferences SP = getSharedPreferences("PerfilDeSonidoPreferencias",MODE_PRIVATE);
		// The long operand makes the product a long. Example: promoDays = 3 gives now + 3 *
		// 86,400,000 = now + 259,200,000 ms.
		long lTiempo = System.currentTimeMillis()+(00l+promoDays)*24*60*60*1000;
		// Only the logged date is shifted one hour past the stored value; lTiempo itself is
		// unchanged.
		String sFecha = SoundProfileHelper.formatDateTime(lTiempo+60*60*1000);
		logger.writeLine("Ads: No procede hasta "+sFecha);
		// Debug and test devices get a fixed one-day span whatever promoDays is.
		if ( SoundProfileHelper.isDebugDevice(this) || SoundProfileHelper.isTestDevice(this) ) {
			lTiempo = System.currentTimeMillis()+24*60*60*1000;
			sFecha = SoundProfileHelper.formatDateTime(lTiempo+60*60*1000);
			logger.writeLine("Es Ton o Emulador: Ads: No procede hasta "+sFecha);
		}
		SP.edit().putLong("lMomentoUltimaPublicidad",lTiempo).commit();
		// No setResult call here, so the caller still receives the RESULT_CANCELED set in
		// onCreate.
		finish();
	}

	
	public String fetchText(String url0) throws UnsupportedEncodingException {	
		InputStream inStream = openUrlStream(url0);
		if (inStream == null) {
			// Failures are returned as text starting with "Error", which loadPromoDays looks for
			// with contains("Error").
			return "Error: " + getString(R.string.global_NoInternet);
		}
		BufferedReader in = new BufferedReader(new InputStreamReader(inStream,"euc-kr"));
		String line = null;
		StringBuffer text = new StringBuffer();
		try {
			// Joins lines with "\n" and adds none after the last, so a one-line file comes back
			// with no line break.
			while ((line = in.readLine()) != null) {
				if (text.length() > 0) {
					text.append("\n");
				}
				text.append(line);
			}
		} catch (IOException ex) {
			return "Error: " + ex.toString();
		} finally {
			try {
				in.close();
			} catch (IOException ex) {
			}
		}
		return text.toString();
	}	

	@Override
	public void onRewardedVideoAdOpened() {
		logger.writeLine("onRewardedVideoAdOpened");
	}	

	@Override
	public void onRewardedVideoStarted() {
		logger.writeLine("onRewardedVideoStarted");
	}	

	public void showToast(String message) {
		Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
	}	

	public void showToastOnUiThread(final String message) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(ActRewardedVideo.this, message, Toast.LENGTH_SHORT).show();
			}
		});
	}	

	@Override
	public void onRewardedVideoAdLeftApplication() {
		logger.writeLine("onRewardedVideoAdLeftApplication");
	}	
	
	public void showErrorDialog(String message) {
		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
		dialogBuilder.setMessage(message);
		dialogBuilder.setPositiveButton(getString(android.R.string.ok), 
			new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int whichButton) {
				}
			});
		dialogBuilder.create().show(); 
	}	
	@Override
	public void onRewardedVideoCompleted() {
		logger.writeLine("onRewardedVideoCompleted");
	}	
	
	void loadPromoDays() {
		
		// The dialog stays up until the worker posts "CancelarProgressDialog"; every exit path
		// below posts it before the final command.
		progressDialog = ProgressDialog.show(this, "", getString(R.string.global_Espere));		
		Thread t = new Thread() {
			@Override
			public void run() {				
				// Network access happens on this thread, not the main one; UI work goes back
				// through runOnUiThread or messageHandler.
				SoundProfileHelper.sleep(100);
				logger.writeLine("Connecting to server");
				if ( ! SoundProfileHelper.hasInternetConnection(ActRewardedVideo.this)) {
					logger.writeLine("No internet");
					showToastOnUiThread(getString(R.string.global_NoInternet));
					sendAction("CancelarProgressDialog"); 
					sendAction("TerminarActividad");
				} else {
					String sDiasRewardedVideo;
					try {
						String sURL = "http://www.appserver.example/images/SoundProfileFAQ/DiasRewardedVideo.txt";
						sDiasRewardedVideo = fetchText(sURL);
						logger.writeLine("sDiasRewardedVideo='"+sDiasRewardedVideo+"'");
						// Any reply containing "Error", not just the ones fetchText builds, ends
						// the screen here.
						if ( sDiasRewardedVideo.contains("Error") ) {
							showToastOnUiThread(sDiasRewardedVideo);
							sendAction("CancelarProgressDialog"); 
							sendAction("TerminarActividad");
							return;
						}
						// Text with spaces or a trailing line break makes parseInt throw, so it
						// ends up in the catch below and the screen closes.
						promoDays = Integer.parseInt(sDiasRewardedVideo);
					} catch (Exception e) {
						logger.writeLine(e.toString());
						showToastOnUiThread(e.toString());
						sendAction("CancelarProgressDialog");
						sendAction("TerminarActividad");
						return;
					}
					if ( promoDays < 0 || promoDays > 10 ) {
						logger.writeLine("Not valid");
						showToastOnUiThread("Value not valid");
						sendAction("CancelarProgressDialog");
						sendAction("TerminarActividad");
						return;
					}							
					// Both messages go to the same handler in order, so the dialog is dismissed
					// before the offer is shown.
					sendAction("CancelarProgressDialog");
					sendAction("Continuar");
				}
			}
		};
		t.start();		
	}

	void showPromoInfo() {
		// The promoDays placeholder in the string resource is filled with the value that passed
		// the 0 to 10 check.
		String s = String.format(getString(R.string.VerVideoPromocionalDias), promoDays);
		infoLabel.setText(s);
		infoLabel.setVisibility(View.VISIBLE);		
		loadAd();
	}	
	
	void loadAd() {
		rewardedAd.loadAd("ca-app-pub-0000000000000000/0000000000", new AdRequest.Builder().build());
		// The button stays disabled with this loading text until onRewardedVideoAdLoaded or
		// onRewardedVideoAdFailedToLoad changes it.
		watchVideoButton.setText(getString(R.string.loConfiguracion_Cargando));
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode,resultCode,data);
		actMenuInicio.externalActivityOpen = false;
		// Only the subscription screen opened by goProListener uses this request code; the main
		// screen is told to restart whatever resultCode comes back.
		if ( requestCode == 6) {
			sendActionToMain("ReiniciarAplicacion");
			return;
		}
	}
	
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_rewarded_video);
		// Default result for the caller; no other result is set in this class.
		setResult(RESULT_CANCELED);
		logger = new FileLogger(this, "RewardedVideo.txt");
		logger.writeNewLine();
		logger.writeNewLine();
		logger.writeLine("RewardedVideo.onCreate()");
		watchVideoButton = (Button)findViewById(R.id.butVerVideo);
		watchVideoButton.setOnClickListener(watchVideoListener);
		// Kept disabled until an ad has loaded, which cannot start before the server value
		// arrives.
		watchVideoButton.setEnabled(false);
		goProButton = (Button)findViewById(R.id.butGoPro);
		goProButton.setOnClickListener(goProListener);
		infoLabel = (TextView)findViewById(R.id.lblInfo);
		infoLabel.setVisibility(View.GONE);
        rewardedAd = MobileAds.getRewardedVideoAdInstance(this);
        // The listener must be set before loadPromoDays, whose success path ends in loadAd.
        rewardedAd.setRewardedVideoAdListener(this);
        SoundProfileHelper.setAlternateUpIndicator(this);
        loadPromoDays();
	}
	
	@Override
	public void onDestroy() {
		// The ad instance is passed the lifecycle calls here and in onPause and onResume so it can
		// release or restart its work along with the activity.
		rewardedAd.destroy(this);
		super.onDestroy();
	}	

	@Override
	public void onPause() {
		rewardedAd.pause(this);
		super.onPause();
	}	
	
	@Override
	public void onResume() {
		rewardedAd.resume(this);
		super.onResume();
	}

	
	
	@Override
	public void onRewardedVideoAdClosed() {
		logger.writeLine("onRewardedVideoAdClosed");
		// Disabled again because the shown ad is used up; loadAd fetches another, and
		// onRewardedVideoAdLoaded re-enables the button.
		watchVideoButton.setEnabled(false);
		loadAd();
	}	
	
	@Override
	public void onRewardedVideoAdLoaded() {
		logger.writeLine("onRewardedVideoAdLoaded");		
		watchVideoButton.setText(getString(R.string.VerVideoPromocional));
		watchVideoButton.setEnabled(true);		
	}

}
