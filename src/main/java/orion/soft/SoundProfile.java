/*
 * Loads sound profiles from the tbPerfiles table through WidgetDatabase into public fields and
 * applies one of them to the device. loadProfile fills this instance for one id, and the static
 * loaders build lists. activateProfileSync then writes volumes and ringer mode through the
 * retrying setStreamVolume and setRingerMode2 helpers. It also changes radios, screen, tones,
 * wallpaper, alarms, geofences and the DND policy, launches apps, dials and shows reminders, and
 * finally reads the device back with the volumesChanged checks. Most instance helpers need
 * appContext and logger, which the activation entry points set first. Failures collect in
 * errorMessage, which decides the boolean result, and statusMessage explains the last volume
 * check.
 */
package orion.soft;

import B.hrLa.kXRCSZtt;

import C.AJHj.CXtnv;

import E2.GTj.MFQYNcpVvTKIwr;

import app.resources.AppStrings;

import N.ig.KHUdQeutJR;

import O.hC.uqsOIQK;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.WallpaperManager;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.ResultReceiver;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.oOz.qNIxaORqQFPSDR;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.JIU.NawlM;
import androidx.navigation.fragment.sME.cyTrWPy;
import androidx.viewpager2.adapter.lhuC.MHvSpWITBlRC;

import com.bumptech.glide.load.data.WxJQ.EUOwOYlI;
import com.google.android.datatransport.runtime.backends.Ph.qeHLTsCIp;
import com.google.android.material.bottomsheet.texts.gfUhCNOoBCxJpR;
import com.google.android.material.imageview.XDw.wzmUz;
import com.google.api.client.auth.openidconnect.Qkuv.fGkKvRlbBPQg;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import k0.kqg.WvkcAQRGJl;

import app.strings.StringConstants;

import androidx.loader.content.CursorLoader;

import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingRequest;
import com.google.android.gms.location.LocationServices;

import org.apache.http.client.utils.strings.ClientUtilStrings;
import org.apache.http.concurrent.messages.ConcurrentMessages;
import org.apache.http.conn.socket.resources.SocketStrings;
import org.apache.http.conn.ssl.zEn.EzuFgrS;
import org.apache.http.conn.ssl.zEn.syRabAIz;
import org.apache.http.impl.bootstrap.rD.DpuanNLjJUFG;
import org.apache.http.impl.io.DA.yHzLwMhkdFf;
import org.apache.http.impl.pool.PDS.xudMFNRfrx;

import q1.jOQ.PINjOvirBFHIif;

import s0.JrD.GPhSQpQcNAHa;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;

/**
 * Each instance mirrors one tbPerfiles row. Column names are read separately in loadProfile and
 * loadAllProfiles, so a new column has to be added to both readers to appear in every loaded
 * profile.
 */
public class SoundProfile {

	/**
	 * Static text shared by loadAllProfiles and loadExtendedProfiles. Each loader resets it, then
	 * stores the database message when the query returns no cursor, or one line for each row that
	 * threw while being read. A caller reads it after a null or partial result; the next load from
	 * any caller replaces it.
	 */
	public static String errorLog = "";

	public String wallpaper;
	public boolean loadFailed;
	public String callRingtone;
	public String notificationRingtone;
	public int iconRes;
	public boolean blacklistEnabled;
	public boolean runApps;
	public String appsToRun;
	/**
	 * Values above 0 let activateProfileSync and restoreGeofences register geofences, but only
	 * together with Preferences.autoLocationTasks and a row found by hasActiveCalendarTask;
	 * otherwise activation removes them.
	 */
	public int allowLocation;
	/**
	 * A value above 0 makes activateProfileSync require READ_PHONE_STATE and refuse the profile
	 * without it.
	 */
	public int ringIncremental;
	/**
	 * Passed unchanged to NotificationManager.setInterruptionFilter, so it holds the platform
	 * filter constants (1 all, 2 priority, 3 none, 4 alarms). -1 means leave the filter alone, and
	 * 2 requires the priority fields below to be configured.
	 */
	public int interruption;
	public int profileId;
	public boolean modifyFavorites;
	public boolean modifyTones;
	public String profileName;
	public String dialing;
	/**
	 * Ring stream index. Outside icsMode it decides the expected ringer mode: 0 with vibrate 1 or
	 * 0 means VIBRATE or SILENT, and anything above 0 means NORMAL. In icsMode notificationVolume
	 * takes over that role.
	 */
	public int callVolume;
	public String reminderEnter;
	public int notificationVolume;
	public String reminderExit;
	/**
	 * Music stream index. A negative value leaves media volume untouched, because
	 * setMediaVolumeGradually returns before any change and volumesChanged skips the media
	 * comparison.
	 */
	public int mediaVolume;
	/**
	 * Skipped whenever Preferences.ignoreSystemVolume is set, and replaced by 0 when
	 * silenceOnShutdown is set.
	 */
	public int systemVolume;
	public int alarmVolume;
	public int voiceVolume;
	/**
	 * 1 turns ringer and notification vibration on and 0 turns it off; either value also picks
	 * VIBRATE or SILENT when the driving volume is 0. Any other value leaves vibration settings
	 * and the ringer-mode choice alone.
	 */
	public int vibrate;
	/**
	 * 0 switches airplane mode off and 1 switches it on, each only when the current state differs;
	 * other values are ignored.
	 */
	public int airplaneMode;
	public Context appContext;
	/**
	 * 0 disables and 1 enables Bluetooth in setBluetooth; other values are only logged.
	 */
	public int bluetooth;
	public FileLogger logger;
	/**
	 * 0 or 1 turns Wi-Fi off or on through setWifi, and -1 also skips the Wi-Fi state log at the
	 * end of activation. Wi-Fi is not applied while tethering is 1.
	 */
	public int wifi;
	/**
	 * 0 or 1 switches mobile data off or on by the method chosen for Preferences.sdkVersion; other
	 * values change nothing.
	 */
	public int data;
	/**
	 * 0 or 1 sends the disable or enable broadcast in setLed.
	 */
	public int led;
	/**
	 * 0 or 1 asks setGpsEnabled for that state.
	 */
	public int gps;
	/**
	 * 0 or 1 sets ContentResolver master sync; other values keep it.
	 */
	public int sync;
	/**
	 * Set by removeGeofencesSync before the asynchronous removal and cleared by its success or
	 * failure callback; the polling loop there waits on it.
	 */
	public boolean geofenceRemoving;
	/**
	 * 0 or 1 is written to the driving_mode_on system setting, and 1 is also logged as obsolete.
	 */
	public int drivingMode;
	/**
	 * -1 leaves tethering alone and applies wifi. 1 starts the local-only hotspot and skips wifi.
	 * 0 stops the hotspot and then applies wifi.
	 */
	public int tethering;
	/**
	 * -1 makes setDarkMode return at once.
	 */
	public int darkMode;
	public boolean showNotification;
	public boolean showIcon;
	public boolean extendedNotification;
	/**
	 * Seconds. Activation multiplies the value by 1000 for SCREEN_OFF_TIMEOUT, and -1 leaves the
	 * timeout alone.
	 */
	public int screenTimeout;
	/**
	 * -2 leaves brightness alone and -1 selects automatic mode. Other values are mapped by
	 * setBrightness, whose generic formula treats them as a percentage of the device maximum.
	 */
	public int brightness;
	/**
	 * 0 keeps the wallpaper. 1 treats wallpaper as a drawable name resolved by
	 * SoundProfileHelper.getColorDrawable, 2 treats it as a file path, and any other value ends in
	 * an error message.
	 */
	public int wallpaperType;
	/**
	 * Set by loadAllProfiles for rows whose position in iOrden order exceeds getMaxItems() from
	 * clsServicio.getPreferences(context).
	 */
	public boolean overLimit = false;
	/**
	 * Loaded from the bPermitirCalendario column. Activation schedules the next compatible
	 * calendar alarm only when this flag and Preferences.googleCalendar are both true.
	 */
	public boolean runAppsFlag = false;
	public boolean allowLocationTasks = false;
	public boolean calendarEnabled = true;
	/**
	 * Failure text of the current operation. Many steps replace it rather than append to it, so
	 * only the last failure may remain. activateProfileSync and activateVolumeOnlyProfile report
	 * success only when it is empty at the end.
	 */
	public String errorMessage = "";
	/**
	 * Reason text from the last volumesChanged or volumesChangedSamsung call; each branch starts
	 * it with its own letter code. checkVolumes and checkVolumesXiaomi search it for fixed
	 * substrings, so those messages must keep their wording.
	 */
	public String statusMessage = "";
	/**
	 * Static so that the reservation handed to onStarted by one call can be closed by a later call
	 * that stops the hotspot, whichever instance makes it.
	 */
	private static WifiManager.LocalOnlyHotspotReservation hotspotReservation;

	/**
	 * -2 or -1 mark a priority option as not configured, and checkConfigComplete and
	 * isConfigComplete reject them when interruption is 2. In applyInterruptionFilter, sender
	 * values 0 to 2 enable their category, while the other category fields count only when they
	 * are 1.
	 */
	public int priorityCalls = -2;
	public int priorityMessages = -2;
	public int priorityConversations = -2;
	public int priorityRepeatedCallers = -1;
	public int priorityAlarms = 1;
	public int priorityMedia = 1;
	public int priorityTouchSounds = -1;
	public int priorityEvents = -1;
	public int priorityReminders = -1;
	public int nonPriorityVisible = 0;

	/**
	 * A value of 1 opens the matching system settings screen in runIntents. runIntents returns
	 * before any other check when all five fields add up to 0.
	 */
	public int intentWifi = 0;
	public int intentInternet = 0;
	public int intentTethering = 0;
	public int intentAirplane = 0;
	public int intentLocation = 0;

	/**
	 * Parallel lists: index i of favoriteIds and of favoriteNames come from the same tbFavoritos
	 * row. updateStarredContacts matches contacts by name only.
	 */
	public ArrayList<String> favoriteIds = new ArrayList<>();
	public ArrayList<String> favoriteNames = new ArrayList<>();
	public ArrayList spareList = new ArrayList<>();
	/**
	 * Mode last requested through setRingerMode2, whether or not the device accepted it; reset to
	 * -1 when an activation starts.
	 */
	public int lastRingerMode = -1;
	/**
	 * Raw reminder strings with the #003# prefix and a ReadAloud value above 0, added by
	 * showReminder and spoken by readRemindersAloud. activateProfileSync replaces the list at its
	 * start.
	 */
	public ArrayList<String> pendingReminders = new ArrayList<>();

	/**
	 * Forwards a command to clsServicioNotificationListener as the sComando and SubAccion extras.
	 * A null ComponentName from startService means no service was started. That case and any
	 * exception are only logged, so the caller never sees the failure; logger must be set.
	 */
	private void sendServiceCommand(String command, String parameters) {
		logger.writeLine("EnviarMensajeAclsServicioNotificationListener");
		try {
			Intent intentServicio = new Intent(appContext.getApplicationContext(), clsServicioNotificationListener.class);
			intentServicio.putExtra("sComando", command);
			intentServicio.putExtra("SubAccion", parameters);
			ComponentName oComponentName = appContext.startService(intentServicio);
			if (oComponentName == null) {
				logger.writeLine("Error al iniciar clsServicioNotificationListener.");
			}
		} catch (Exception e) {
			logger.writeLine("ActivarServicio clsServicioNotificationListener: " + e.toString());
		}
	}

	/**
	 * Returns the resource entry name for describeProfile, with the package name followed by
	 * qNIxaORqQFPSDR.OKxo removed from the full name. An unknown id yields icono_defecto_error
	 * instead of an exception.
	 */
	public static String getResourceName2(Context context, int resourceId) {
		String sResourceName;
		try {
			Resources res = context.getResources();
			sResourceName = res.getResourceName(resourceId);
			sResourceName = sResourceName.replace(context.getPackageName() + qNIxaORqQFPSDR.OKxo, "");
		} catch (Resources.NotFoundException oNotFoundException) {
			sResourceName = "icono_defecto_error";
		}
		return sResourceName;
	}

	/**
	 * Looks up a drawable by name in this package. getIdentifier returns 0 for a name it cannot
	 * find, and that case falls back to the fixed id below, so callers always receive a non-zero
	 * id.
	 */
	public static int getDrawableId(Context context, String sResourceName) {
		int iResourceID = context.getResources().getIdentifier(sResourceName, "drawable", context.getPackageName());
		if (iResourceID == 0) {
			iResourceID = 2131231206; // default icon
		}
		return iResourceID;
	}

	/**
	 * Moves the music stream to the target index. Nothing happens when appContext is missing, the
	 * target is negative, or the stream already matches. When no music is playing, one retrying
	 * setStreamVolume call does the job; otherwise the loops below walk one index at a time and
	 * block the caller for the whole ramp.
	 */
	private void setMediaVolumeGradually(int iVolumenMultimedia) {

		if (appContext == null) return;

		if (iVolumenMultimedia < 0) {
			logger.writeLine("No hay que cambiar el volumen multimedia");
			return;
		}

		AudioManager amanager = (AudioManager) appContext.getSystemService(Context.AUDIO_SERVICE);

		int iVolumenMultimediaActual = amanager.getStreamVolume(AudioManager.STREAM_MUSIC);

		if (iVolumenMultimediaActual == iVolumenMultimedia) {
			logger.writeLine("Setting multimedia to " + iVolumenMultimedia + ". Result: volume was already " + iVolumenMultimediaActual);
			return;
		}

		if (!amanager.isMusicActive()) {
			logger.writeLine("isMusicActive=false. Cambiamos el volumen del tir\u00c3\u00b3n");
			setStreamVolume(amanager, AudioManager.STREAM_MUSIC, iVolumenMultimedia);
			return;
		}

		// Music is playing: change the volume step by step
		logger.writeLine("isMusicActive=true. Cambiamos el volumen poco a poco");
		int iVolumenMultimediaMaximoPermitido = SoundProfileHelper.getMusicMaxVolume(appContext);
		int iVolumenMultimediaMinimoPermitido = SoundProfileHelper.getMusicMinVolume(appContext);
		// The pause per step keeps a sweep across the whole allowed range to about ten seconds or
		// less. A range of 15 gives 500 ms per step, so 15 steps take 7.5 s; a range of 40 gives
		// 250 ms, so 40 steps take 10 s.
		int iRango = iVolumenMultimediaMaximoPermitido - iVolumenMultimediaMinimoPermitido;

		long lTiempoSleep;
		if (iRango <= 10) {
			lTiempoSleep = 1000;
		} else if (iRango <= 20) {
			lTiempoSleep = 500;
		} else if (iRango <= 30) {
			lTiempoSleep = 333;
		} else if (iRango <= 40) {
			lTiempoSleep = 250;
		} else if (iRango <= 50) {
			lTiempoSleep = 200;
		} else if (iRango <= 60) {
			lTiempoSleep = 166;
		} else {
			lTiempoSleep = 100;
		}

		logger.writeLine("Rango de  multimedia es " + iVolumenMultimediaMinimoPermitido + "-" + iVolumenMultimediaMaximoPermitido + " --> lTiempoSleep=" + lTiempoSleep);

		// Both loops start at the current index and include the target, so going from 3 to 10
		// writes 3, 4, and so on up to 10: eight writes and eight pauses. A failing step shows a
		// toast and the loop moves on to the next index.
		if (iVolumenMultimediaActual < iVolumenMultimedia) {
			for (int i = iVolumenMultimediaActual; i <= iVolumenMultimedia; i++) {
				try {
					logger.writeLine("IncrementoGradualDeVolumenMultimedia a " + i + "/" + iVolumenMultimedia);
					amanager.setStreamVolume(AudioManager.STREAM_MUSIC, i, 0);
					SoundProfileHelper.sleep(lTiempoSleep);
					logger.writeLine("Ahora multimedia es " + amanager.getStreamVolume(AudioManager.STREAM_MUSIC));
				} catch (Exception e) {
					SoundProfileHelper.showLongToast(appContext, "Incremental multimedia\nVol=" + iVolumenMultimedia + "\n" + e.toString());
					SoundProfileHelper.sleep(lTiempoSleep);
				}
			}
		} else {
			for (int i = iVolumenMultimediaActual; i >= iVolumenMultimedia; i--) {
				try {
					logger.writeLine("TareaIncrementoDeVolumenMultimedia a " + i + "/" + iVolumenMultimedia);
					amanager.setStreamVolume(AudioManager.STREAM_MUSIC, i, 0);
					SoundProfileHelper.sleep(lTiempoSleep);
					logger.writeLine("Ahora multimedia es " + amanager.getStreamVolume(AudioManager.STREAM_MUSIC));
				} catch (Exception e) {
					logger.writeLine(e.toString());
					SoundProfileHelper.showLongToast(appContext, "Incremental multimedia\nVol=" + iVolumenMultimedia + "\n" + e.toString());
					SoundProfileHelper.sleep(lTiempoSleep);
				}
			}
		}

		logger.writeLine("TareaIncrementoDeVolumenMultimedia final " + amanager.getStreamVolume(AudioManager.STREAM_MUSIC));
	}

	/**
	 * Returns every tbPerfiles row in iOrden order as SoundProfile objects. The result is null
	 * when the query gives no cursor (errorLog then holds the database message) and an empty list
	 * when the table is empty. A row that throws while being read is still added with the fields
	 * read so far; its errorMessage is set and a line is appended to errorLog.
	 */
	public static ArrayList loadAllProfiles(Context context) {
		ArrayList oRes = new ArrayList<>();

		errorLog = "";

		WidgetDatabase oBBDD = new WidgetDatabase(context);

		int iMaximoConOrdenDeInsercion = clsServicio.getPreferences(context).getMaxItems();

		Cursor oCursor = oBBDD.query("SELECT * FROM tbPerfiles ORDER BY iOrden");
		if (oCursor == null) {
			errorLog = oBBDD.getErrorMessage();
			oBBDD.closeDatabase();
			return null;
		}

		if (oCursor.getCount() == 0) {
			oCursor.close();
			oBBDD.closeDatabase();
			return oRes;
		}

		oCursor.moveToFirst();
		int iOrdenDeInsercion = 0;
		do {
			SoundProfile oFila = new SoundProfile();
			iOrdenDeInsercion++;
			// Positions count from 1, so with a maximum of 3 the fourth and later rows are flagged
			// overLimit; they are still loaded and returned.
			if (iOrdenDeInsercion > iMaximoConOrdenDeInsercion) {
				oFila.overLimit = true;
			}

			try {
				oFila.profileId = oCursor.getInt(oCursor.getColumnIndexOrThrow("iPerfil"));
				oFila.profileName = oCursor.getString(oCursor.getColumnIndexOrThrow("sNombre"));
				oFila.callVolume = oCursor.getInt(oCursor.getColumnIndexOrThrow("iSonidoLlamada"));
				oFila.ringIncremental = oCursor.getInt(oCursor.getColumnIndexOrThrow("iRingIncremental"));
				oFila.notificationVolume = oCursor.getInt(oCursor.getColumnIndexOrThrow("iSonidoNotificacion"));
				oFila.interruption = oCursor.getInt(oCursor.getColumnIndexOrThrow("iInterrupcion"));
				oFila.priorityCalls = oCursor.getInt(oCursor.getColumnIndexOrThrow("iPrioridadLlamadas"));
				oFila.priorityMessages = oCursor.getInt(oCursor.getColumnIndexOrThrow("iPrioridadMensajes"));
				oFila.priorityConversations = oCursor.getInt(oCursor.getColumnIndexOrThrow("iPrioridadConversaciones"));
				oFila.priorityRepeatedCallers = oCursor.getInt(oCursor.getColumnIndexOrThrow("iPrioridadLlamantesRepetidos"));
				oFila.priorityAlarms = oCursor.getInt(oCursor.getColumnIndexOrThrow(ConcurrentMessages.prioridadAlarmasColumn));
				oFila.priorityMedia = oCursor.getInt(oCursor.getColumnIndexOrThrow("iPrioridadMedia"));
				oFila.priorityTouchSounds = oCursor.getInt(oCursor.getColumnIndexOrThrow("iPrioridadTouchSounds"));
				oFila.priorityEvents = oCursor.getInt(oCursor.getColumnIndexOrThrow("iPrioridadEventos"));
				oFila.priorityReminders = oCursor.getInt(oCursor.getColumnIndexOrThrow("iPrioridadRecordatorios"));
				oFila.nonPriorityVisible = oCursor.getInt(oCursor.getColumnIndexOrThrow("iNoPrioritariosVisibles"));
				oFila.modifyFavorites = oCursor.getInt(oCursor.getColumnIndexOrThrow("bModificarFavoritos")) == 1;
				oFila.modifyTones = oCursor.getInt(oCursor.getColumnIndexOrThrow("bModificarTonos")) == 1;
				oFila.vibrate = oCursor.getInt(oCursor.getColumnIndexOrThrow("iVibrar"));
				oFila.wallpaperType = oCursor.getInt(oCursor.getColumnIndexOrThrow(CXtnv.tPrWjAkb));
				oFila.wallpaper = oCursor.getString(oCursor.getColumnIndexOrThrow("sFondo"));
				oFila.airplaneMode = oCursor.getInt(oCursor.getColumnIndexOrThrow("iAvion"));
				oFila.showIcon = oCursor.getInt(oCursor.getColumnIndexOrThrow("bMostrarIcono")) == 1;
				oFila.bluetooth = oCursor.getInt(oCursor.getColumnIndexOrThrow("iBluetooth"));
				oFila.callRingtone = oCursor.getString(oCursor.getColumnIndexOrThrow("sTonoDeLlamada"));
				oFila.notificationRingtone = oCursor.getString(oCursor.getColumnIndexOrThrow("sTonoDeNotificacion"));
				oFila.mediaVolume = oCursor.getInt(oCursor.getColumnIndexOrThrow("iSonidoMultimedia"));
				oFila.alarmVolume = oCursor.getInt(oCursor.getColumnIndexOrThrow("iSonidoAlarma"));
				oFila.voiceVolume = oCursor.getInt(oCursor.getColumnIndexOrThrow("iSonidoVoz"));
				oFila.wifi = oCursor.getInt(oCursor.getColumnIndexOrThrow("iWifi"));
				oFila.showNotification = oCursor.getInt(oCursor.getColumnIndexOrThrow("bMostrarNotificacion")) == 1;
				oFila.extendedNotification = oCursor.getInt(oCursor.getColumnIndexOrThrow(yHzLwMhkdFf.insGkAwXtqlRG)) == 1;
				oFila.screenTimeout = oCursor.getInt(oCursor.getColumnIndexOrThrow("iScreenTimeout"));
				oFila.brightness = oCursor.getInt(oCursor.getColumnIndexOrThrow("iBrilloPantalla"));
				oFila.systemVolume = oCursor.getInt(oCursor.getColumnIndexOrThrow("iSonidoSistema"));
				oFila.data = oCursor.getInt(oCursor.getColumnIndexOrThrow("iDatos"));
				oFila.led = oCursor.getInt(oCursor.getColumnIndexOrThrow("iLed"));
				oFila.gps = oCursor.getInt(oCursor.getColumnIndexOrThrow("iGPS"));
				oFila.sync = oCursor.getInt(oCursor.getColumnIndexOrThrow("iSincronizar"));
				oFila.drivingMode = oCursor.getInt(oCursor.getColumnIndexOrThrow("iDrivingMode"));
				oFila.tethering = oCursor.getInt(oCursor.getColumnIndexOrThrow("iTethering"));
				oFila.darkMode = oCursor.getInt(oCursor.getColumnIndexOrThrow("iDarkMode"));
				oFila.iconRes = getDrawableId(context, oCursor.getString(oCursor.getColumnIndexOrThrow("sIcono")));
				// Always false after a load, so the blacklist branches of the activation methods
				// run only if a caller sets the flag afterwards.
				oFila.blacklistEnabled = false;
				oFila.runApps = oCursor.getInt(oCursor.getColumnIndexOrThrow("bEjecutarApp")) == 1;
				oFila.appsToRun = oCursor.getString(oCursor.getColumnIndexOrThrow("sEjecutarApp"));
				oFila.runAppsFlag = oCursor.getInt(oCursor.getColumnIndexOrThrow("bPermitirCalendario")) == 1;
				oFila.allowLocationTasks = oCursor.getInt(oCursor.getColumnIndexOrThrow("bPermitirTareasDeLocalizacion")) == 1;
				oFila.allowLocation = oCursor.getInt(oCursor.getColumnIndexOrThrow("iPermitirLocalizacion"));
				// Concatenating with an empty string turns a NULL column into the text null, so
				// these three fields are never null here. loadProfile reads the same columns
				// without this and can leave them null.
				oFila.dialing = "" + oCursor.getString(oCursor.getColumnIndexOrThrow("sMarcacion"));
				oFila.reminderEnter = "" + oCursor.getString(oCursor.getColumnIndexOrThrow("sRecordatorioDeEntrada"));
				oFila.reminderExit = "" + oCursor.getString(oCursor.getColumnIndexOrThrow("sRecordatorioDeSalida"));
				oFila.intentWifi = oCursor.getInt(oCursor.getColumnIndexOrThrow("iIntentWifi"));
				oFila.intentInternet = oCursor.getInt(oCursor.getColumnIndexOrThrow("iIntentInternet"));
				oFila.intentTethering = oCursor.getInt(oCursor.getColumnIndexOrThrow("iIntentTethering"));
				oFila.intentAirplane = oCursor.getInt(oCursor.getColumnIndexOrThrow("iIntentAvion"));
				oFila.intentLocation = oCursor.getInt(oCursor.getColumnIndexOrThrow("iIntentLocalizacion"));
				oFila.loadFailed = false;
			} catch (Exception e) {
				oFila.errorMessage = e.toString();
				errorLog = errorLog + "Profile '" + oFila.profileName + "' error: " + e.toString() + "\n";
			}

			// Runs even after a read error, using whatever profileId was read (0 if that column
			// failed). Each call opens and closes its own WidgetDatabase while the outer cursor is
			// still open.
			oFila.loadFavorites(context);
			oRes.add(oFila);

		} while (oCursor.moveToNext());

		oCursor.close();
		oBBDD.closeDatabase();

		return oRes;
	}

	/**
	 * Lighter loader for rows with bNotificacionExtendida=1. Only profileId, profileName and
	 * iconRes are filled and no favorites are loaded, so every other field keeps its default.
	 * Null, empty and per-row error handling follow loadAllProfiles.
	 */
	public static ArrayList loadExtendedProfiles(Context context) {
		ArrayList oRes = new ArrayList<>();

		errorLog = "";

		WidgetDatabase oBBDD = new WidgetDatabase(context);

		Cursor oCursor = oBBDD.query("SELECT iPerfil, sNombre, sIcono FROM tbPerfiles WHERE bNotificacionExtendida=1 ORDER BY iOrden");
		if (oCursor == null) {
			errorLog = oBBDD.getErrorMessage();
			oBBDD.closeDatabase();
			return null;
		}

		if (oCursor.getCount() == 0) {
			oCursor.close();
			oBBDD.closeDatabase();
			return oRes;
		}

		oCursor.moveToFirst();
		do {
			SoundProfile oFila = new SoundProfile();
			try {
				oFila.profileId = oCursor.getInt(oCursor.getColumnIndexOrThrow(uqsOIQK.qQcsGOUJifMchmC));
				oFila.profileName = oCursor.getString(oCursor.getColumnIndexOrThrow(MFQYNcpVvTKIwr.ntfmUw));
				oFila.iconRes = getDrawableId(context, oCursor.getString(oCursor.getColumnIndexOrThrow("sIcono")));
			} catch (Exception e) {
				oFila.errorMessage = e.toString();
				errorLog = errorLog + "Profile '" + oFila.profileName + "' error: " + e.toString() + "\n";
			}

			oRes.add(oFila);

		} while (oCursor.moveToNext());

		oCursor.close();
		oBBDD.closeDatabase();

		return oRes;
	}

	/**
	 * Returns the filter currently active in NotificationManager. The service name comes from the
	 * DpuanNLjJUFG.WnICg constant, and the cast assumes that service is the NotificationManager.
	 */
	private int getInterruptionFilter(Context context) {
		NotificationManager notificationManager = (NotificationManager) context.getSystemService(DpuanNLjJUFG.WnICg);
		return notificationManager.getCurrentInterruptionFilter();
	}

	/**
	 * Formats a stream's allowed range for describeProfile; for example, min 0 and max 7 give "
	 * (0-7) ". AudioManager.getStreamMinVolume exists from API 28.
	 */
	private String describeVolumeRange(Context context, int streamType) {
		AudioManager amanager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		int iMax = amanager.getStreamMaxVolume(streamType);
		return " (" + amanager.getStreamMinVolume(streamType) + "-" + iMax + ") ";
	}

	// Needs a rooted device
	public static boolean setMobileData(Context context, boolean bStatus) {

		// Starts a su shell, writes the svc data command followed by exit, and waits for the shell
		// to end. The one-letter log lines a to i show in Data.txt how far the sequence got. Only
		// an IOException gives false. The exit code is never read, so true means the commands were
		// written, not that data changed.
		FileLogger oRegistro = new FileLogger(context, "Data.txt");

		oRegistro.writeLine("\n\n");
		oRegistro.writeLine("setConnection " + bStatus);
		Process oProcess = null;
		DataOutputStream os = null;
		try {
			final String cmd;
			if (bStatus) {
				cmd = "svc data enable\n ";
			} else {
				cmd = "svc data disable\n ";
			}
			oRegistro.writeLine("a");

			oProcess = Runtime.getRuntime().exec("su");
			oRegistro.writeLine("b");

			os = new DataOutputStream(oProcess.getOutputStream());
			oRegistro.writeLine("c");

			os.writeBytes(cmd);
			oRegistro.writeLine("d");

			os.flush();
			oRegistro.writeLine("e");

			os.writeBytes("exit\n");
			oRegistro.writeLine("f");

			os.flush();
			oRegistro.writeLine("g");
			try {
				oProcess.waitFor();
				oRegistro.writeLine("h");
			} catch (InterruptedException e) {
				oRegistro.writeLine("InterruptedException: " + e.toString());
			}
			os.close();
			oRegistro.writeLine("i");

		} catch (IOException e) {
			oRegistro.writeLine("IOException: " + e.toString());
			if (os != null) {
				try {
					os.close();
				} catch (IOException ignored) {
				}
			}
			if (oProcess != null) oProcess.destroy();
			return false;
		}
		oRegistro.writeLine("fin");

		return true;
	}

	/**
	 * Returns the name of profile iPerfil. It gives ?? when the query fails or no row matches, and
	 * the exception text when reading the column throws. This static helper never touches
	 * errorMessage.
	 */
	public static String getProfileName(Context context, int iPerfil) {

		WidgetDatabase oBBDD = new WidgetDatabase(context);

		Cursor oCursor = oBBDD.query("SELECT sNombre FROM tbPerfiles WHERE iPerfil=" + iPerfil);
		if (oCursor == null) {
			oBBDD.closeDatabase();
			return "??";
		}

		if (oCursor.getCount() == 0) {
			oCursor.close();
			oBBDD.closeDatabase();
			return "??";
		}

		oCursor.moveToFirst();
		String oCrudo;
		try {
			oCrudo = oCursor.getString(0);
		} catch (Exception e) {
			oCrudo = e.toString();
		}
		oCursor.close();
		oBBDD.closeDatabase();
		return oCrudo;
	}

	/**
	 * Builds the profile that was active before this activation from the iUltimoPerfilRealActivado
	 * preference. The unset value -1 and a failed load, for example of a deleted profile, both
	 * give null. activateProfileSync calls it before storing the new id under the same key, and
	 * that order is what makes the result the previous profile.
	 */
	private SoundProfile loadPreviousProfile() {
		int iUltimoPerfilRealActivado = PreferenceHelper.readInt(appContext, "iUltimoPerfilRealActivado", -1);
		if (iUltimoPerfilRealActivado == -1) {
			return null;
		}

		SoundProfile oPerfilAnterior = new SoundProfile();

		if (!oPerfilAnterior.loadProfile(appContext, iUltimoPerfilRealActivado)) return null;

		return oPerfilAnterior;
	}

	/**
	 * setTetheringNew only logs and returns false, so every call ends in setTetheringLegacy and
	 * returns its result.
	 */
	private boolean setTethering(Context context, boolean bStatus) {
		if (setTetheringNew(context, bStatus)) return true;

		logger.writeLine("No funcion\u00c3\u00b3 el tethering nuevo. Intentamos el antiguo:");
		return setTetheringLegacy(context, bStatus);
	}

	/**
	 * Starts or stops a local-only Wi-Fi hotspot. Starting is asynchronous: true is returned as
	 * soon as the request is made, and the reservation reaches hotspotReservation later in
	 * onStarted. A missing permission gives false; other failures are logged and toasted but still
	 * return true.
	 */
	private boolean setTetheringLegacy(final Context context, final boolean bEncenderOApagar) {

		final FileLogger oRegistro = new FileLogger(context, "Tethering.txt");

		oRegistro.writeNewLine();

		// On devices matched by isTestDevice or by one fixed Android ID, the request goes to
		// clsServicio as a Pruebas command carrying the wanted state, and nothing else here runs.
		if (SoundProfileHelper.isTestDevice(context) || SoundProfileHelper.getAndroidId(appContext).equals("b9b9427a2352a55f")) {
			Intent intentServicio = new Intent(context, clsServicio.class);
			intentServicio.putExtra("sComando", "Pruebas");
			intentServicio.putExtra("bEstado", bEncenderOApagar);
			context.startForegroundService(intentServicio);
			return true;
		}

		// startLocalOnlyHotspot() needs ACCESS_FINE_LOCATION below API 33 and NEARBY_WIFI_DEVICES
		// from API 33 on.
		if (Build.VERSION.SDK_INT < 33) {
			if (ContextCompat.checkSelfPermission(context, "android.permission.ACCESS_FINE_LOCATION") != PackageManager.PERMISSION_GRANTED) {
				oRegistro.writeLine("no tiene permission.ACCESS_FINE_LOCATION");
				return false;
			}
		} else {
			if (ContextCompat.checkSelfPermission(context, "android.permission.NEARBY_WIFI_DEVICES") != PackageManager.PERMISSION_GRANTED) {
				oRegistro.writeLine("no tiene permission.NEARBY_WIFI_DEVICES");
				return false;
			}
		}

		if (bEncenderOApagar) {

			oRegistro.writeLine("Enable tethering");
			try {
				// The callbacks are delivered on the main looper, so they arrive even when this
				// runs on a worker thread.
				if (Looper.myLooper() == null) {
					Looper.prepare();
				}

				final WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
				oRegistro.writeLine("startLocalOnlyHotspot. Waiting for Android to activate it...");
				wifiManager.startLocalOnlyHotspot(new WifiManager.LocalOnlyHotspotCallback() {
					@Override
					public void onStarted(WifiManager.LocalOnlyHotspotReservation reservation) {
						super.onStarted(reservation);
						// Kept so that the disable branch, in this call or a later one, can close
						// it and release the hotspot.
						hotspotReservation = reservation;
						oRegistro.writeLine("Wifi Hotspot is on now");
						oRegistro.writeLine("getWifiConfiguration: " + reservation.getWifiConfiguration().toString());
						oRegistro.writeLine("getConnectionInfo: " + wifiManager.getConnectionInfo().toString());
						if (SoundProfileHelper.isTestDevice(context)) showToast(context, "startLocalOnlyHotspot >> onStarted");
					}

					@Override
					public void onFailed(int i) {
						super.onFailed(i);
						oRegistro.writeLine("Wifi Hotspot failed. Reason " + i);
						if (SoundProfileHelper.isTestDevice(context)) showToast(context, "startLocalOnlyHotspot >> onFailed. Reason " + i);
					}

					@Override
					public void onStopped() {
						super.onStopped();
						oRegistro.writeLine("Wifi Hotspot is on stopped");
						if (SoundProfileHelper.isTestDevice(context)) showToast(context, "startLocalOnlyHotspot >> onStopped");
					}
				}, new Handler(Looper.getMainLooper()));
			} catch (Exception e) {
				oRegistro.writeLine(e.toString());
				// A repeated start while a request is still active throws with this message. It is
				// logged, but only other errors are shown to the user.
				if (!e.toString().contains("Caller already has an active LocalOnlyHotspot request")) {
					showToast(context, "ActivarTetheringAntiguo:\n" + e.toString());
				}
			}

		} else {

			oRegistro.writeLine("Disable tethering");
			try {
				// Closing the reservation releases the hotspot obtained through
				// startLocalOnlyHotspot. The reflective call that follows runs a no-argument
				// WifiManager method named by kXRCSZtt.fWyASAtizQpKAKk.
				if (hotspotReservation != null) {
					hotspotReservation.close();
					hotspotReservation = null;
				}
				WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
				wm.getClass().getDeclaredMethod(kXRCSZtt.fWyASAtizQpKAKk, (Class<?>[]) null).invoke(wm, (Object[]) null);
				oRegistro.writeLine("Done");
			} catch (Exception ex) {
				oRegistro.writeLine(ex.toString());
				showToast(context, "Disabling HotSpot:\n" + ex.toString());
			}
		}

		return true;
	}

	/**
	 * Static accessor used by the anonymous Thread in readRemindersAloud to reach this profile's
	 * appContext.
	 */
	public static Context getContext(SoundProfile profile) {
		return profile.appContext;
	}

	private boolean setTetheringNew(Context context, boolean bEncenderOApagar) {
		new FileLogger(context, "Tethering.txt").writeLine("ActivarTetheringNuevo deprecated");
		return false;
	}

	/**
	 * Request code 0 and an Intent for clsRecibidorDeGeofencesGoogle without extras give an equal
	 * PendingIntent on every call. That is what lets removeGeofences match what createGeofences
	 * registered. From API 31 a mutability flag is required, and geofence PendingIntents must be
	 * mutable because Play services adds the event data to them.
	 */
	private PendingIntent buildGeofenceIntent(Context context) {
		// Same PendingIntent is used to add and to remove geofences
		Intent iIntent = new Intent(context, clsRecibidorDeGeofencesGoogle.class);

		if (Build.VERSION.SDK_INT >= 31) {
			return PendingIntent.getBroadcast(context, 0, iIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
		}
		return PendingIntent.getBroadcast(context, 0, iIntent, PendingIntent.FLAG_UPDATE_CURRENT);
	}

	/**
	 * Sets or clears the STARRED flag of the contact whose _id is sId. The result is true when the
	 * provider reports at least one updated row.
	 */
	private boolean setContactStarred(String sId, boolean bState) {

		ContentValues values = new ContentValues();

		if (bState) {
			values.put(ContactsContract.Contacts.STARRED, 1);
		} else {
			values.put(ContactsContract.Contacts.STARRED, 0);
		}

		int iRegistros = appContext.getContentResolver().update(ContactsContract.Contacts.CONTENT_URI, values, "_id=" + sId, null);

		return iRegistros > 0;
	}

	/**
	 * Opens the system settings screens chosen by the intent fields in this order: location,
	 * airplane, tethering, internet panel, Wi-Fi panel, so the last one opened ends on top.
	 * Starting activities from this non-activity context uses FLAG_ACTIVITY_NEW_TASK and, here,
	 * requires the overlay permission; without it nothing opens and a toast explains why.
	 */
	void runIntents() {

		if ((intentWifi + intentInternet + intentTethering + intentAirplane + intentLocation) == 0) {
			logger.writeLine("No hay que EjecutarIntents");
			return;
		}
		logger.writeLine("EjecutarIntents");

		if (!PermissionHelper.canDrawOverlays(appContext)) {
			logger.writeLine("No tiene permiso canDrawOverlays. No continua");
			SoundProfileHelper.showLongToast(appContext, appContext.getString(2131886361) + " " + appContext.getString(2131886541));
			return;
		}

		if (intentLocation == 1) {
			logger.writeLine("iIntentLocalizacion");
			try {
				Intent dialogIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
				dialogIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				appContext.startActivity(dialogIntent);
			} catch (Exception e1) {
				logger.writeLine(e1.toString());
				SoundProfileHelper.showLongToast(appContext, "Intent Location: " + e1);
			}
		}

		if (intentAirplane == 1) {
			logger.writeLine("iIntentAvion");
			try {
				Intent intent = new Intent(Settings.ACTION_AIRPLANE_MODE_SETTINGS);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				appContext.startActivity(intent);
			} catch (Exception e1) {
				logger.writeLine(e1.toString());
				SoundProfileHelper.showLongToast(appContext, "Intent Airplane: " + e1);
			}
		}

		if (intentTethering == 1) {
			logger.writeLine("iIntentTethering");
			try {
				Intent i = new Intent(Intent.ACTION_MAIN, null);
				i.addCategory(Intent.CATEGORY_LAUNCHER);
				ComponentName cn = new ComponentName("com.android.settings", "com.android.settings.TetherSettings");
				i.setComponent(cn);
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				appContext.startActivity(i);
			} catch (Exception e1) {
				logger.writeLine(e1.toString());
				SoundProfileHelper.showLongToast(appContext, "Intent Tethering: " + e1);
			}
		}

		if (intentInternet == 1) {
			logger.writeLine("iIntentInternet");
			// The Settings.Panel actions exist only from API 29, so older versions only log; the
			// Wi-Fi panel below has the same limit.
			if (Build.VERSION.SDK_INT < 29) {
				logger.writeLine("Build.VERSION.SDK_INT < Android 10-Q");
			} else if (Build.VERSION.SDK_INT >= 29) {
				try {
					Intent ii = new Intent();
					ii.setAction(Settings.Panel.ACTION_INTERNET_CONNECTIVITY);
					ii.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					appContext.startActivity(ii);
				} catch (Exception e1) {
					logger.writeLine(e1.toString());
					SoundProfileHelper.showLongToast(appContext, "Intent Internet: " + e1);
				}
			}
		}

		if (intentWifi == 1) {
			logger.writeLine(uqsOIQK.ipsnRO);
			if (Build.VERSION.SDK_INT < 29) {
				logger.writeLine("Build.VERSION.SDK_INT < Android 10-Q");
			} else {
				try {
					Intent ii = new Intent();
					ii.setAction(Settings.Panel.ACTION_WIFI);
					ii.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					appContext.startActivity(ii);
				} catch (Exception e1) {
					logger.writeLine(e1.toString());
					SoundProfileHelper.showLongToast(appContext, "Intent Wifi: " + e1);
				}
			}
		}
		logger.writeLine("EjecutarIntents fin");
	}

	/**
	 * Asks Play services to remove every geofence registered with buildGeofenceIntent and returns
	 * at once. The listeners only write the outcome to GeofenceGoogle.txt.
	 */
	void removeGeofences(final Context context) {

		final FileLogger oRegistro = new FileLogger(context, "GeofenceGoogle.txt");

		oRegistro.writeNewLine();
		oRegistro.writeLine("Eliminando geofences");

		PendingIntent pendingIntent = buildGeofenceIntent(context);

		LocationServices.getGeofencingClient(context)
				.removeGeofences(pendingIntent)
				.addOnSuccessListener(new OnSuccessListener<Void>() {
					@Override
					public void onSuccess(Void aVoid) {
						oRegistro.writeLine("Geofences removed");
					}
				})
				.addOnFailureListener(new OnFailureListener() {
					@Override
					public void onFailure(Exception e) {
						oRegistro.writeLine("Failed to remove geofences: " + e.toString());
					}
				});
		oRegistro.writeLine("Esperando evento OnSuccessListener...");
	}

	/**
	 * Removes the geofences like removeGeofences but waits for the result, polling
	 * geofenceRemoving once per second at most 20 times. Tasks listeners added without an executor
	 * run on the main thread. This method must therefore run off the main thread; otherwise the
	 * flag cannot clear before the loop ends and the timeout toast appears.
	 */
	void removeGeofencesSync(final Context context) {

		final FileLogger oRegistro = new FileLogger(context, "GeofenceGoogle.txt");

		oRegistro.writeNewLine();
		oRegistro.writeLine("Eliminando geofences (s\u00c3\u00adncrono)");

		geofenceRemoving = true;

		PendingIntent pendingIntent = buildGeofenceIntent(context);

		LocationServices.getGeofencingClient(context)
				.removeGeofences(pendingIntent)
				.addOnSuccessListener(new OnSuccessListener<Void>() {
					@Override
					public void onSuccess(Void aVoid) {
						oRegistro.writeLine("Geofences removed");
						geofenceRemoving = false;
					}
				})
				.addOnFailureListener(new OnFailureListener() {
					@Override
					public void onFailure(Exception e) {
						oRegistro.writeLine("Failed to remove geofences: " + e.toString());
						geofenceRemoving = false;
					}
				});

		oRegistro.writeLine("Esperando evento OnSuccessListener...");

		// Waits up to 20 seconds for the asynchronous removal
		oRegistro.writeLine("Sleeping for asynchronous work to finish...");
		for (int j = 0; j < 20 && geofenceRemoving; j++) {
			SoundProfileHelper.sleep(1000);
		}

		if (geofenceRemoving) {
			oRegistro.writeLine("Timeout in asynchronous work");
			SoundProfileHelper.showLongToast(context, "Timeout in asynchronous work");
		}
	}

	/**
	 * Sends oDato under the sAux key with result code iOpcion. A null receiver makes this a no-op,
	 * so callers pass null when no client is listening. Code 2 carries progress lines and code 5,
	 * sent through sendNotice, carries notices.
	 */
	void sendResult(ResultReceiver oAlClienteHTTPD, int iOpcion, String oDato) {
		if (oAlClienteHTTPD == null) return;

		Bundle oBundle = new Bundle();
		oBundle.putString("sAux", oDato);
		oAlClienteHTTPD.send(iOpcion, oBundle);
	}

	/**
	 * Writes one log entry comparing each stream's current index with this profile's value,
	 * followed by the ringer mode. When DND access is granted it also logs the active filter and
	 * policy; reading the policy may throw, and the exception text is added to the entry instead.
	 */
	void logVolumes(Context context, Preferences prefs) {
		AudioManager amanager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

		String sTraza;

		sTraza = "\n    Calls: " + amanager.getStreamVolume(AudioManager.STREAM_RING) + " should be " + callVolume;
		sTraza += "\n    Notifications: " + amanager.getStreamVolume(AudioManager.STREAM_NOTIFICATION) + " should be " + notificationVolume;
		sTraza += "\n    Multimedia: " + amanager.getStreamVolume(AudioManager.STREAM_MUSIC) + " should be " + mediaVolume;
		sTraza += "\n    Alarm: " + amanager.getStreamVolume(AudioManager.STREAM_ALARM) + " should be " + alarmVolume;
		sTraza += "\n    Voice: " + amanager.getStreamVolume(AudioManager.STREAM_VOICE_CALL) + " should be " + voiceVolume;
		if (!prefs.ignoreSystemVolume) {
			sTraza += "\n    System: " + amanager.getStreamVolume(AudioManager.STREAM_SYSTEM) + " should be " + systemVolume;
		}

		sTraza += "\n    RingerMode: " + SoundProfileHelper.getRingerModeName(amanager.getRingerMode());

		if (!PermissionHelper.isDndAccessGranted(context)) {
			sTraza += "\n    Interrupci\u00c3\u00b3n: No tiene permiso de DND";
		} else {
			NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

			sTraza += "\n    Interrupci\u00c3\u00b3n: " + SoundProfileHelper.describeInterruptionFilter(notificationManager.getCurrentInterruptionFilter());

			try {
				NotificationManager.Policy notificationPolicy = notificationManager.getNotificationPolicy();
				sTraza += "\n        PriorityCategories: " + NotificationManager.Policy.priorityCategoriesToString(notificationPolicy.priorityCategories);
				sTraza += "\n        CallsPrioritySenders: " + NotificationManager.Policy.prioritySendersToString(notificationPolicy.priorityCallSenders);
				sTraza += "\n        MessagesPrioritySenders: " + NotificationManager.Policy.prioritySendersToString(notificationPolicy.priorityMessageSenders);
			} catch (Exception e) {
				sTraza += "\n       " + e.toString();
			}
		}
		logger.writeLine(sTraza);
	}

	/**
	 * Returns false when interruption is 2 and any priority option still holds its unset value;
	 * conversations count only from API 30. errorMessage is set to the incomplete-setup text
	 * before the checks and cleared only when all of them pass, so a false result leaves that text
	 * behind. Any other interruption value returns true without touching errorMessage.
	 */
	public boolean checkConfigComplete(Context context) {

		int Api = Build.VERSION.SDK_INT;
		if (interruption == -1) return true;
		if (interruption == 2) {
			errorMessage = context.getString(2131886623);
			if (priorityCalls == -2) return false;
			if (priorityMessages == -2) return false;
			if ((Api >= 30) && (priorityConversations == -2)) return false;
			if (priorityRepeatedCallers == -1) return false;
			if (priorityAlarms == -1) return false;
			if (priorityMedia == -1) return false;
			if (priorityTouchSounds == -1) return false;
			if (priorityEvents == -1) return false;
			if (priorityReminders == -1) return false;
			if (nonPriorityVisible == -2) return false;
			errorMessage = "";
		}
		return true;
	}

	/**
	 * Empties tbExcepcionesDeNotificacionesEnUso and copies this profile's rows from
	 * tbExcepcionesDeNotificaciones into it, so the in-use table holds only the active profile's
	 * exceptions. The rows are ordered by package, shorter text first. If rows exist but this app
	 * is not an enabled notification listener, errorMessage gets the matching text.
	 */
	void saveNotificationExceptions(Context context) {

		WidgetDatabase oBBDD = new WidgetDatabase(context);

		oBBDD.execSql("DELETE FROM tbExcepcionesDeNotificacionesEnUso");

		String sSQL = "INSERT INTO tbExcepcionesDeNotificacionesEnUso " +
				"SELECT sPaquete, sTexto, iVolumen, bVibrar, sTono " +
				"FROM tbExcepcionesDeNotificaciones " +
				"WHERE iPerfil=" + profileId + " " +
				"ORDER BY sPaquete, LENGTH(sTexto) ASC";

		if (!oBBDD.execSql(sSQL)) {
			logger.writeLine("GuardarExcepcionesDeNoticiaciones: '" + sSQL + "'");
			logger.writeLine(oBBDD.errorMessage);
			errorMessage = oBBDD.errorMessage;
		}

		if (oBBDD.hasRows("SELECT * FROM tbExcepcionesDeNotificacionesEnUso LIMIT 1")) {
			logger.writeLine("Este perfil tiene excepciones de notificaciones");
			if (!clsServicioNotificationListener.isListenerEnabled(context)) {
				logger.writeLine("Esta app no es un notification listener");
				errorMessage = context.getString(2131887009);
			}
		}

		oBBDD.close();
	}

	/**
	 * Returns true when the device no longer matches this profile and puts the reason in
	 * statusMessage. A media difference counts only while settings are locked with
	 * lockMediaVolumeToo, or within 5 s of the stored activation time. Ring and notification are
	 * compared next; then, for vibrate 0 or 1, the ringer mode the activation would have set.
	 */
	public boolean volumesChanged(Context context, Preferences oPreferences) {

		statusMessage = "";
		AudioManager amanager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

		if (mediaVolume >= 0 && mediaVolume != amanager.getStreamVolume(AudioManager.STREAM_MUSIC)) {

			if (oPreferences.lockSettings > 0 && oPreferences.lockMediaVolumeToo) {
				statusMessage = "Hay cambios. iSonidoMultimedia: " + mediaVolume + " vs " + amanager.getStreamVolume(AudioManager.STREAM_MUSIC);
				return true;
			}
			// Example: an activation stored at 1000 ms and a check at 4000 ms are 3000 ms apart,
			// which is under 5000, so a media mismatch is reported as still being applied.
			long lMomentoDeActivacion = oPreferences.getStoredMillis();
			if (System.currentTimeMillis() - lMomentoDeActivacion < 5000) {
				statusMessage = "Hay cambios. iSonidoMultimedia: " + mediaVolume + " vs " + amanager.getStreamVolume(AudioManager.STREAM_MUSIC) + " (el perfil se est\u00c3\u00a1 activando ahora)";
				return true;
			}
		}

		// In icsMode ring and notification are both driven by notificationVolume, so only the ring
		// stream is compared against it.
		if (!oPreferences.icsMode) {
			if (callVolume != amanager.getStreamVolume(AudioManager.STREAM_RING) || notificationVolume != amanager.getStreamVolume(AudioManager.STREAM_NOTIFICATION)) {
				statusMessage = "a: " + callVolume + "!=" + amanager.getStreamVolume(AudioManager.STREAM_RING) + " || " + notificationVolume + "!=" + amanager.getStreamVolume(AudioManager.STREAM_NOTIFICATION);
				return true;
			}
		} else if (notificationVolume != amanager.getStreamVolume(AudioManager.STREAM_RING)) {
			statusMessage = "b >> iSonidoNotificacion=" + notificationVolume + " pero est\u00c3\u00a1 establecido a  " + amanager.getStreamVolume(AudioManager.STREAM_RING);
			return true;
		}

		if (vibrate == 1 || vibrate == 0) {
			if (!oPreferences.icsMode) {
				if (oPreferences.sdkVersion >= 14) {
					// Example: callVolume 0 and vibrate 1 with the ringer in NORMAL returns true
					// with a c: message.
					if (callVolume == 0) {
						if (vibrate == 1) {
							if (amanager.getRingerMode() != AudioManager.RINGER_MODE_VIBRATE) {
								statusMessage = "c: RingerMode=" + SoundProfileHelper.getRingerModeName(amanager.getRingerMode()) + " != RINGER_MODE_VIBRATE";
								return true;
							}
						} else if (vibrate == 0 && amanager.getRingerMode() != AudioManager.RINGER_MODE_SILENT) {
							statusMessage = "d: RingerMode=" + SoundProfileHelper.getRingerModeName(amanager.getRingerMode()) + " != RINGER_MODE_SILENT";
							return true;
						}
					} else if (amanager.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
						// A SILENT ringer where NORMAL is expected is accepted while the priority
						// filter is active. statusMessage then explains why, but the method goes
						// on and can still return false.
						if (amanager.getRingerMode() != AudioManager.RINGER_MODE_SILENT || SoundProfileHelper.getInterruptionFilter(context) != NotificationManager.INTERRUPTION_FILTER_PRIORITY) {
							statusMessage = "e2: getRingerMode()=" + SoundProfileHelper.getRingerModeName(amanager.getRingerMode()) + "<>RINGER_MODE_NORMAL, Interruption=" + SoundProfileHelper.getDndStateName(context);
							return true;
						}
						statusMessage = "e1: getRingerMode()=RINGER_MODE_SILENT<>RINGER_MODE_NORMAL pero estamos en INTERRUPTION_FILTER_PRIORITY. Se ignora.";
					}
				} else if (amanager.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
					statusMessage = "f: RingerMode=" + SoundProfileHelper.getRingerModeName(amanager.getRingerMode()) + " != RINGER_MODE_NORMAL";
					return true;
				}
			} else if (notificationVolume == 0) {
				if (vibrate == 1) {
					if (amanager.getRingerMode() != AudioManager.RINGER_MODE_VIBRATE) {
						statusMessage = "g: getRingerMode()=" + SoundProfileHelper.getRingerModeName(amanager.getRingerMode()) + "<>RINGER_MODE_VIBRATE";
						NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
						statusMessage = statusMessage + ", isNotificationPolicyAccessGranted=" + notificationManager.isNotificationPolicyAccessGranted();
						return true;
					}
				} else if (vibrate == 0 && amanager.getRingerMode() != AudioManager.RINGER_MODE_SILENT) {
					statusMessage = "h: getRingerMode()=" + SoundProfileHelper.getRingerModeName(amanager.getRingerMode()) + "<>RINGER_MODE_SILENT";
					return true;
				}
			} else if ((vibrate == 1 || vibrate == 0) && amanager.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
				if (amanager.getRingerMode() != AudioManager.RINGER_MODE_SILENT || SoundProfileHelper.getInterruptionFilter(context) != NotificationManager.INTERRUPTION_FILTER_PRIORITY) {
					statusMessage = "i2: getRingerMode()=" + SoundProfileHelper.getRingerModeName(amanager.getRingerMode()) + "<>RINGER_MODE_NORMAL, Interruption=" + SoundProfileHelper.getDndStateName(context);
					return true;
				}
				statusMessage = "i1: getRingerMode()=RINGER_MODE_SILENT<>RINGER_MODE_NORMAL pero estamos en INTERRUPTION_FILTER_PRIORITY. Se ignora.";
			}
		}

		return false;
	}

	/**
	 * Applies the same ring, notification and ringer-mode rules as volumesChanged, without the
	 * media test. It adds a system stream comparison unless ignoreSystemVolume or
	 * silenceOnShutdown is set. Used by checkVolumesSamsung and checkVolumesXiaomi; a full match
	 * leaves statusMessage as j.
	 */
	public boolean volumesChangedSamsung(Context context, Preferences oPreferences) {

		AudioManager amanager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

		if (!oPreferences.icsMode) {
			if (callVolume != amanager.getStreamVolume(AudioManager.STREAM_RING) || notificationVolume != amanager.getStreamVolume(AudioManager.STREAM_NOTIFICATION)) {
				statusMessage = "a: " + callVolume + "!=" + amanager.getStreamVolume(AudioManager.STREAM_RING) + " || " + notificationVolume + "!=" + amanager.getStreamVolume(AudioManager.STREAM_NOTIFICATION);
				return true;
			}
		} else if (notificationVolume != amanager.getStreamVolume(AudioManager.STREAM_RING)) {
			statusMessage = "b >> iSonidoNotificacion=" + notificationVolume + " pero est\u00c3\u00a1 establecido a  " + amanager.getStreamVolume(AudioManager.STREAM_RING);
			return true;
		}

		if (vibrate == 1 || vibrate == 0) {
			String sSeparador = qeHLTsCIp.DJtqkjXwOW;
			if (!oPreferences.icsMode) {
				if (oPreferences.sdkVersion >= 14) {
					if (callVolume == 0) {
						if (vibrate == 1) {
							if (amanager.getRingerMode() != AudioManager.RINGER_MODE_VIBRATE) {
								statusMessage = "c: RingerMode=" + SoundProfileHelper.getRingerModeName(amanager.getRingerMode()) + " != RINGER_MODE_VIBRATE";
								return true;
							}
						} else if (vibrate == 0 && amanager.getRingerMode() != AudioManager.RINGER_MODE_SILENT) {
							statusMessage = "d: RingerMode=" + SoundProfileHelper.getRingerModeName(amanager.getRingerMode()) + " != RINGER_MODE_SILENT";
							return true;
						}
					} else if (amanager.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
						if (amanager.getRingerMode() != AudioManager.RINGER_MODE_SILENT || SoundProfileHelper.getInterruptionFilter(context) != NotificationManager.INTERRUPTION_FILTER_PRIORITY) {
							statusMessage = "e2: getRingerMode()=" + SoundProfileHelper.getRingerModeName(amanager.getRingerMode()) + sSeparador + SoundProfileHelper.getDndStateName(context);
							return true;
						}
						statusMessage = "e1: getRingerMode()=RINGER_MODE_SILENT<>RINGER_MODE_NORMAL pero estamos en INTERRUPTION_FILTER_PRIORITY. Se ignora.";
					}
				} else if (amanager.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
					statusMessage = "f: RingerMode=" + SoundProfileHelper.getRingerModeName(amanager.getRingerMode()) + " != RINGER_MODE_NORMAL";
					return true;
				}
			} else if (notificationVolume == 0) {
				if (vibrate == 1) {
					if (amanager.getRingerMode() != AudioManager.RINGER_MODE_VIBRATE) {
						statusMessage = "g getRingerMode()=" + SoundProfileHelper.getRingerModeName(amanager.getRingerMode()) + "<>RINGER_MODE_VIBRATE";
						NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
						statusMessage = statusMessage + ", isNotificationPolicyAccessGranted=" + notificationManager.isNotificationPolicyAccessGranted();
						return true;
					}
				} else if (vibrate == 0 && amanager.getRingerMode() != AudioManager.RINGER_MODE_SILENT) {
					statusMessage = "h: getRingerMode()=" + SoundProfileHelper.getRingerModeName(amanager.getRingerMode()) + "<>RINGER_MODE_SILENT";
					return true;
				}
			} else if ((vibrate == 1 || vibrate == 0) && amanager.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
				if (amanager.getRingerMode() != AudioManager.RINGER_MODE_SILENT || SoundProfileHelper.getInterruptionFilter(context) != NotificationManager.INTERRUPTION_FILTER_PRIORITY) {
					statusMessage = "i2: getRingerMode()=" + SoundProfileHelper.getRingerModeName(amanager.getRingerMode()) + sSeparador + SoundProfileHelper.getDndStateName(context);
					return true;
				}
				statusMessage = "i1: getRingerMode()=RINGER_MODE_SILENT<>RINGER_MODE_NORMAL pero estamos en INTERRUPTION_FILTER_PRIORITY. Se ignora.";
			}
		}

		if (!oPreferences.ignoreSystemVolume && !oPreferences.silenceOnShutdown && systemVolume != amanager.getStreamVolume(AudioManager.STREAM_SYSTEM)) {
			statusMessage = "s >> iSonidoSistema=" + systemVolume + " pero est\u00c3\u00a1 establecido a  " + amanager.getStreamVolume(AudioManager.STREAM_SYSTEM);
			return true;
		}

		statusMessage = "j";
		return false;
	}

	/**
	 * True when tbEstadoTarea has at least one row with iEvento=5. A failed query also gives
	 * false, so activation then removes geofences instead of creating them.
	 */
	public boolean hasActiveCalendarTask(Context context) {
		WidgetDatabase oBBDD = new WidgetDatabase(context);
		Cursor oCursor = oBBDD.query("SELECT iTarea FROM tbEstadoTarea WHERE iEvento=5 LIMIT 1");
		if (oCursor == null) {
			oBBDD.closeDatabase();
			return false;
		}

		if (oCursor.getCount() == 0) {
			oCursor.close();
			oBBDD.closeDatabase();
			return false;
		}

		oCursor.close();
		oBBDD.closeDatabase();
		return true;
	}

	/**
	 * Launches each package in appsToRun, but only when runApps and the caller's flag are both
	 * true. Empty entries are skipped. A package that is not installed, or whose label cannot be
	 * read, sets errorMessage and is skipped. Each launch is followed by a 2 s pause, and later
	 * failures replace the message of earlier ones.
	 */
	void launchApps(boolean bAllowApps_FromCalendar_Task, ResultReceiver oAlClienteHTTPD) {

		logger.writeLine("Ejecutar apps. bEjecutarApp=" + runApps + ", bPermitirEjecutarApps=" + bAllowApps_FromCalendar_Task);

		if (runApps && bAllowApps_FromCalendar_Task) {

			// The separator comes from qeHLTsCIp.ehkutbhyoxlWMV, and String.split treats it as a
			// regular expression.
			String[] explodedList = appsToRun.split(qeHLTsCIp.ehkutbhyoxlWMV);

			// Without the overlay permission from API 29 on, the client is warned, but the
			// launches are still attempted.
			if (Build.VERSION.SDK_INT >= 29 && !PermissionHelper.canDrawOverlays(appContext)) {
				logger.writeLine(">=Android 10 and No permission");
				sendNotice(oAlClienteHTTPD, appContext.getString(2131886360));
			}

			for (String sPaquete : explodedList) {
				if (sPaquete.length() == 0) continue;

				if (!SoundProfileHelper.isPackageAvailable(appContext, sPaquete)) {
					errorMessage = String.format(appContext.getString(2131886203), sPaquete, profileName);
					logger.writeLine("Esta app no est\u00c3\u00a1 instalada: " + sPaquete + " " + profileName);
				} else {
					String sAux;
					try {
						sAux = (String) appContext.getPackageManager().getApplicationInfo(sPaquete, 0).loadLabel(appContext.getPackageManager());
					} catch (Exception e) {
						errorMessage = "Error executing: " + sPaquete + "\n" + e.toString();
						continue;
					}

					logger.writeLine("Ejecutando " + sAux + " (" + sPaquete + ")");
					sendNotice(oAlClienteHTTPD, "Executing '" + sAux + StringConstants.apostropheA);
					try {
						// getLaunchIntentForPackage returns null for a package without a launcher
						// activity; the exception startActivity then raises is caught below.
						Intent launchIntent = appContext.getPackageManager().getLaunchIntentForPackage(sPaquete);
						appContext.startActivity(launchIntent);
					} catch (Exception e) {
						errorMessage = "Error executing '" + sAux + "' (" + sPaquete + ")\n" + e.toString();
						logger.writeLine("Error executing '" + sAux + "' (" + sPaquete + ")\n" + e.toString());
					}
					SoundProfileHelper.sleep(2000);
				}
			}
		}
	}

	/**
	 * Replaces favoriteIds and favoriteNames with the tbFavoritos rows of profileId, so profileId
	 * must be set first. A failed query leaves both lists empty.
	 */
	public void loadFavorites(Context oContext) {

		favoriteIds = new ArrayList<>();
		favoriteNames = new ArrayList<>();

		WidgetDatabase oBBDD = new WidgetDatabase(oContext);

		Cursor oCursor = oBBDD.query("SELECT * FROM tbFavoritos WHERE iPerfil=" + profileId);

		if (oCursor != null) {
			while (oCursor.moveToNext()) {
				String sValor = oCursor.getString(oCursor.getColumnIndexOrThrow("sId"));
				favoriteIds.add(sValor);

				sValor = oCursor.getString(oCursor.getColumnIndexOrThrow("sNombre"));
				favoriteNames.add(sValor);
			}

			oCursor.close();
		}

		oBBDD.close();
	}

	/**
	 * Fills this instance from the tbPerfiles row with id iPerfil and then loads its favorites.
	 * appContext is set first, even if loading fails. false comes with errorMessage set for a
	 * database exception, a null cursor, a missing row or a column read error. String columns can
	 * come back null here.
	 */
	public boolean loadProfile(Context context, int iPerfil) {
		appContext = context;
		WidgetDatabase oBBDD;
		Cursor oCursor;

		try {
			oBBDD = new WidgetDatabase(context);
			oCursor = oBBDD.query("SELECT * FROM tbPerfiles WHERE iPerfil=" + iPerfil);
		} catch (Exception e) {
			errorMessage = e.toString();
			return false;
		}

		if (oCursor == null) {
			errorMessage = oBBDD.getErrorMessage();
			oBBDD.closeDatabase();
			return false;
		}
		// A missing row gets the profile-not-found text from resources rather than a database
		// message.
		if (oCursor.getCount() == 0) {
			errorMessage = context.getString(2131887010);
			oCursor.close();
			oBBDD.closeDatabase();
			return false;
		}

		oCursor.moveToFirst();
		try {
			profileId = oCursor.getInt(oCursor.getColumnIndexOrThrow("iPerfil"));
			profileName = oCursor.getString(oCursor.getColumnIndexOrThrow("sNombre"));
			callVolume = oCursor.getInt(oCursor.getColumnIndexOrThrow("iSonidoLlamada"));
			ringIncremental = oCursor.getInt(oCursor.getColumnIndexOrThrow("iRingIncremental"));
			notificationVolume = oCursor.getInt(oCursor.getColumnIndexOrThrow("iSonidoNotificacion"));
			interruption = oCursor.getInt(oCursor.getColumnIndexOrThrow("iInterrupcion"));
			priorityCalls = oCursor.getInt(oCursor.getColumnIndexOrThrow("iPrioridadLlamadas"));
			priorityMessages = oCursor.getInt(oCursor.getColumnIndexOrThrow("iPrioridadMensajes"));
			priorityConversations = oCursor.getInt(oCursor.getColumnIndexOrThrow("iPrioridadConversaciones"));
			priorityRepeatedCallers = oCursor.getInt(oCursor.getColumnIndexOrThrow("iPrioridadLlamantesRepetidos"));
			priorityAlarms = oCursor.getInt(oCursor.getColumnIndexOrThrow("iPrioridadAlarmas"));
			priorityMedia = oCursor.getInt(oCursor.getColumnIndexOrThrow("iPrioridadMedia"));
			priorityTouchSounds = oCursor.getInt(oCursor.getColumnIndexOrThrow("iPrioridadTouchSounds"));
			priorityEvents = oCursor.getInt(oCursor.getColumnIndexOrThrow("iPrioridadEventos"));
			priorityReminders = oCursor.getInt(oCursor.getColumnIndexOrThrow("iPrioridadRecordatorios"));
			nonPriorityVisible = oCursor.getInt(oCursor.getColumnIndexOrThrow("iNoPrioritariosVisibles"));
			modifyFavorites = oCursor.getInt(oCursor.getColumnIndexOrThrow("bModificarFavoritos")) == 1;
			modifyTones = oCursor.getInt(oCursor.getColumnIndexOrThrow("bModificarTonos")) == 1;
			vibrate = oCursor.getInt(oCursor.getColumnIndexOrThrow("iVibrar"));
			wallpaperType = oCursor.getInt(oCursor.getColumnIndexOrThrow("iFondo"));
			wallpaper = oCursor.getString(oCursor.getColumnIndexOrThrow("sFondo"));
			airplaneMode = oCursor.getInt(oCursor.getColumnIndexOrThrow("iAvion"));
			showIcon = oCursor.getInt(oCursor.getColumnIndexOrThrow("bMostrarIcono")) == 1;
			bluetooth = oCursor.getInt(oCursor.getColumnIndexOrThrow("iBluetooth"));
			callRingtone = oCursor.getString(oCursor.getColumnIndexOrThrow("sTonoDeLlamada"));
			notificationRingtone = oCursor.getString(oCursor.getColumnIndexOrThrow("sTonoDeNotificacion"));
			mediaVolume = oCursor.getInt(oCursor.getColumnIndexOrThrow("iSonidoMultimedia"));
			alarmVolume = oCursor.getInt(oCursor.getColumnIndexOrThrow("iSonidoAlarma"));
			voiceVolume = oCursor.getInt(oCursor.getColumnIndexOrThrow("iSonidoVoz"));
			wifi = oCursor.getInt(oCursor.getColumnIndexOrThrow("iWifi"));
			showNotification = oCursor.getInt(oCursor.getColumnIndexOrThrow("bMostrarNotificacion")) == 1;
			extendedNotification = oCursor.getInt(oCursor.getColumnIndexOrThrow("bNotificacionExtendida")) == 1;
			screenTimeout = oCursor.getInt(oCursor.getColumnIndexOrThrow("iScreenTimeout"));
			brightness = oCursor.getInt(oCursor.getColumnIndexOrThrow("iBrilloPantalla"));
			systemVolume = oCursor.getInt(oCursor.getColumnIndexOrThrow("iSonidoSistema"));
			data = oCursor.getInt(oCursor.getColumnIndexOrThrow("iDatos"));
			led = oCursor.getInt(oCursor.getColumnIndexOrThrow("iLed"));
			gps = oCursor.getInt(oCursor.getColumnIndexOrThrow("iGPS"));
			sync = oCursor.getInt(oCursor.getColumnIndexOrThrow("iSincronizar"));
			drivingMode = oCursor.getInt(oCursor.getColumnIndexOrThrow("iDrivingMode"));
			tethering = oCursor.getInt(oCursor.getColumnIndexOrThrow("iTethering"));
			darkMode = oCursor.getInt(oCursor.getColumnIndexOrThrow("iDarkMode"));
			iconRes = getDrawableId(context, oCursor.getString(oCursor.getColumnIndexOrThrow("sIcono")));
			blacklistEnabled = false;
			runApps = oCursor.getInt(oCursor.getColumnIndexOrThrow("bEjecutarApp")) == 1;
			appsToRun = oCursor.getString(oCursor.getColumnIndexOrThrow("sEjecutarApp"));
			runAppsFlag = oCursor.getInt(oCursor.getColumnIndexOrThrow("bPermitirCalendario")) == 1;
			allowLocationTasks = oCursor.getInt(oCursor.getColumnIndexOrThrow("bPermitirTareasDeLocalizacion")) == 1;
			allowLocation = oCursor.getInt(oCursor.getColumnIndexOrThrow("iPermitirLocalizacion"));
			dialing = oCursor.getString(oCursor.getColumnIndexOrThrow("sMarcacion"));
			reminderEnter = oCursor.getString(oCursor.getColumnIndexOrThrow("sRecordatorioDeEntrada"));
			reminderExit = oCursor.getString(oCursor.getColumnIndexOrThrow("sRecordatorioDeSalida"));
			intentWifi = oCursor.getInt(oCursor.getColumnIndexOrThrow("iIntentWifi"));
			intentInternet = oCursor.getInt(oCursor.getColumnIndexOrThrow("iIntentInternet"));
			intentTethering = oCursor.getInt(oCursor.getColumnIndexOrThrow("iIntentTethering"));
			intentAirplane = oCursor.getInt(oCursor.getColumnIndexOrThrow("iIntentAvion"));
			intentLocation = oCursor.getInt(oCursor.getColumnIndexOrThrow("iIntentLocalizacion"));
			loadFailed = false;
		} catch (Exception e) {
			errorMessage = e.toString();
			oCursor.close();
			oBBDD.closeDatabase();
			return false;
		}

		oCursor.close();
		oBBDD.closeDatabase();

		loadFavorites(context);

		return true;
	}

	/**
	 * Places a call to sNumber and blocks until it is over. Each wait polls the call state once a
	 * second for up to 100 s. It first waits until the line is idle, then until off-hook for
	 * ordinary numbers or a fixed 5 s for codes starting with * or #, and finally until idle
	 * again, so the worst case is about 300 s.
	 */
	void makeCall(Context context, String sNumber, ResultReceiver oAlClienteTCP) {

		FileLogger oRegistro = new FileLogger(context, "Marcacion.txt");

		oRegistro.writeNewLine();
		oRegistro.writeLine("Calling '" + sNumber + StringConstants.apostropheB);

		if (!PermissionHelper.hasCallPhonePermission(context)) {
			oRegistro.writeLine("No permission CALL_PHONE");
			// With a client, the message goes back as progress and the 5 s pause gives the client
			// time to show it before returning; without one, a toast is used.
			if (oAlClienteTCP != null) {
				sendResult(oAlClienteTCP, 2, appContext.getString(2131886517));
				SoundProfileHelper.sleep(5000);
			} else {
				showToast(context, appContext.getString(2131886517));
			}
			return;
		}

		if (!PermissionHelper.hasReadPhoneStatePermission(context)) {
			oRegistro.writeLine("No permission READ_PHONE_STATE");
			if (oAlClienteTCP != null) {
				sendResult(oAlClienteTCP, 2, appContext.getString(2131886517));
				SoundProfileHelper.sleep(5000);
			} else {
				SoundProfileHelper.showLongToast(context, appContext.getString(2131886517));
			}
			return;
		}

		int iCallState;
		TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(SocketStrings.phoneKey);
		oRegistro.writeLine("Waiting for idle...");
		for (int i = 99; i >= 0; i--) {
			SoundProfileHelper.sleep(1000);
			iCallState = telephonyManager.getCallState();
			oRegistro.writeLine(i + " CallState=" + SoundProfileHelper.getCallStateName(iCallState));
			if (iCallState == TelephonyManager.CALL_STATE_IDLE) break;
		}

		oRegistro.writeLine("Launching intent for '" + sNumber + "'...");
		Intent intent = new Intent(Intent.ACTION_CALL);

		Uri uri;
		// From API 34 a number starting with * or # is wrapped in parentheses with an empty
		// fragment. Every other case keeps the number as the scheme-specific part with # as the
		// fragment.
		if (Build.VERSION.SDK_INT < 34) {
			uri = Uri.fromParts("tel", sNumber, "#");
		} else if (!sNumber.startsWith("*") && !sNumber.startsWith("#")) {
			uri = Uri.fromParts("tel", sNumber, "#");
		} else {
			uri = Uri.fromParts("tel", "(" + sNumber + ")", "");
		}

		oRegistro.writeLine("Uri: " + uri.toString());

		intent.setData(uri);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		try {
			context.startActivity(intent);
		} catch (Exception e) {
			oRegistro.writeLine(e.toString());
			SoundProfileHelper.showLongToast(context, "LlamarYEsperar: " + e.toString());
			return;
		}

		if (!sNumber.startsWith("*") && !sNumber.startsWith("#")) {
			oRegistro.writeLine("Waiting for call to start...");
			for (int i = 99; i >= 0; i--) {
				SoundProfileHelper.sleep(1000);
				iCallState = telephonyManager.getCallState();
				oRegistro.writeLine(i + " CallState=" + SoundProfileHelper.getCallStateName(iCallState));
				if (iCallState == TelephonyManager.CALL_STATE_OFFHOOK) break;
			}
		} else {
			oRegistro.writeLine("It is a command. Waiting a few secs...");
			SoundProfileHelper.sleep(5000);
		}

		oRegistro.writeLine("Waiting for call to end...");
		for (int i = 99; i >= 0; i--) {
			SoundProfileHelper.sleep(1000);
			iCallState = telephonyManager.getCallState();
			oRegistro.writeLine(i + " CallState=" + SoundProfileHelper.getCallStateName(iCallState));
			if (iCallState == TelephonyManager.CALL_STATE_IDLE) break;
		}

		oRegistro.writeLine("Done.");
	}

	/**
	 * Brings the contacts' starred flags in line with favoriteNames. A list holding one entry
	 * equal to KHUdQeutJR.QhKikctJJ stars every named contact. Otherwise contacts whose
	 * URL-encoded name matches an entry are starred and all other starred contacts are unstarred.
	 * Each contact's name is sent to the client as progress.
	 */
	void updateStarredContacts(Context context, ResultReceiver oAlClienteHTTPD) {
		FileLogger oRegistro = new FileLogger(context, "Starred.txt");
		oRegistro.writeNewLine();

		if (PermissionHelper.hasWriteContactsPermission(appContext) && PermissionHelper.hasReadContactsPermission(appContext)) {

			oRegistro.writeLine("a");

			if (Looper.myLooper() == null) {
				Looper.prepare();
			}

			Cursor oCursorContactos = new CursorLoader(appContext, ContactsContract.Contacts.CONTENT_URI, null, null, null, "display_name ASC").loadInBackground();
			oRegistro.writeLine("b");

			int idColumn = oCursorContactos.getColumnIndexOrThrow(ContactsContract.Contacts._ID);
			int nameColumn = oCursorContactos.getColumnIndexOrThrow(ContactsContract.Contacts.DISPLAY_NAME);
			int starredColumn = oCursorContactos.getColumnIndexOrThrow(ContactsContract.Contacts.STARRED);

			oRegistro.writeLine("c");

			// Only a list of exactly one such entry selects this mode; the same entry next to
			// other names is matched as an ordinary name.
			boolean bIncluyeATodoElMundo = favoriteNames.size() == 1 && ((String) favoriteNames.get(0)).equals(KHUdQeutJR.QhKikctJJ);
			if (bIncluyeATodoElMundo) {
				oRegistro.writeLine("Al contacts are favorites");
			}

			if (!bIncluyeATodoElMundo) {
				oRegistro.writeLine("Contacts in list:");
				for (int iSeguro = 0; iSeguro < favoriteNames.size(); iSeguro++) {
					oRegistro.writeLine(iSeguro + ": " + (String) favoriteNames.get(iSeguro) + " >> " + SoundProfileHelper.urlEncode((String) favoriteNames.get(iSeguro)));
				}
				oRegistro.writeLine("---");
			}

			// One flag per favorite, set when any contact matches it. Entries still false
			// afterwards are reported as missing contacts.
			ArrayList lista_comprobacionDeFavoritos = new ArrayList<>();
			for (int iSeguro = 0; iSeguro < favoriteNames.size(); iSeguro++) {
				lista_comprobacionDeFavoritos.add(Boolean.FALSE);
			}

			oCursorContactos.moveToFirst();

			if (!oCursorContactos.isAfterLast()) {

				int iVuelta = 0;

				do {
					iVuelta++;
					String sID = oCursorContactos.getString(idColumn);
					String sName = oCursorContactos.getString(nameColumn);
					String sStarred = oCursorContactos.getString(starredColumn);

					if (sName != null) {

						sendResult(oAlClienteHTTPD, 2, context.getString(2131886296) + "\n" + sName);

						String sCompare = cyTrWPy.iBsFpWdP;

						if (bIncluyeATodoElMundo) {
							// sStarred holds the contact's STARRED column as text; comparing it
							// with sCompare decides whether a star still has to be set.
							if (sStarred.equals(sCompare)) {
								oRegistro.writeLine(iVuelta + " starring " + sName);
								setContactStarred(sID, true);
							} else {
								oRegistro.writeLine(iVuelta + " already starred " + sName);
							}
						} else {
							String sAux_en_el_bucle = SoundProfileHelper.urlEncode(sName);
							boolean bEncontrado = false;
							// The loop does not stop at the first match: a name listed twice sets
							// both flags, and two contacts sharing a name are both starred.
							for (int j = 0; j < favoriteNames.size(); j++) {
								if (SoundProfileHelper.urlEncode((String) favoriteNames.get(j)).equals(sAux_en_el_bucle)) {
									lista_comprobacionDeFavoritos.set(j, Boolean.TRUE);

									if (sStarred.equals(sCompare)) {
										oRegistro.writeLine(iVuelta + " starring " + sName);
										setContactStarred(sID, true);
									} else {
										oRegistro.writeLine(iVuelta + " already starred " + sName);
									}

									bEncontrado = true;
								}
							}

							// A contact that matches no favorite is unstarred when its STARRED
							// value is 1. With an empty favoriteNames this unstars every starred
							// contact before the empty-list message below.
							if (!bEncontrado) {
								if (sStarred.equals("1")) {
									oRegistro.writeLine(iVuelta + " not starring " + sName);
									setContactStarred(sID, false);
								} else {
									oRegistro.writeLine(iVuelta + " already unstarred " + sName);
								}
							}
						}
					}

				} while (oCursorContactos.moveToNext());
			}

			oCursorContactos.close();

			sendResult(oAlClienteHTTPD, 2, "---");

			if (favoriteNames.size() == 0) {
				if (oAlClienteHTTPD != null) {
					sendResult(oAlClienteHTTPD, 2, appContext.getString(2131886237));
					SoundProfileHelper.sleep(2000);
				} else {
					showToast(context, appContext.getString(2131886237));
				}
				return;
			}

			if (!bIncluyeATodoElMundo) {

				String sErrorFavoritos = "";
				for (int iSeguro = 0; iSeguro < lista_comprobacionDeFavoritos.size(); iSeguro++) {
					if (!(Boolean) lista_comprobacionDeFavoritos.get(iSeguro)) {
						sErrorFavoritos = sErrorFavoritos + (String) favoriteNames.get(iSeguro) + ", ";
					}
				}

				if (sErrorFavoritos.length() > 0) {
					// Drops the trailing comma and space, so "A, B, " becomes "A, B".
					sErrorFavoritos = sErrorFavoritos.substring(0, sErrorFavoritos.length() - 2);
					String sExplicacion = String.format(appContext.getString(2131886229), profileName);

					oRegistro.writeLine("Profile '" + profileName + "' has starred contacts that do NOT exist anymore:\n>>" + sErrorFavoritos + "<<");

					if (oAlClienteHTTPD != null) {
						sendResult(oAlClienteHTTPD, 2, sExplicacion + "\n" + sErrorFavoritos);
						// With a client, the missing names go back as progress and as an alert
						// notification, followed by a 5 s pause; otherwise a toast shows them.
						showAlertNotification(appContext, sExplicacion, sErrorFavoritos, 2131231420, 2131231420, true, true);
						SoundProfileHelper.sleep(5000);
					} else {
						showToast(context, sExplicacion + "\n" + sErrorFavoritos);
					}
				}
			}

			oRegistro.writeLine("Done");
			return;
		}

		oRegistro.writeLine("No permission");
		if (oAlClienteHTTPD != null) {
			sendResult(oAlClienteHTTPD, 2, appContext.getString(2131886532));
			SoundProfileHelper.sleep(5000);
		} else {
			showToast(context, appContext.getString(2131886532));
		}
	}

	/**
	 * Handles three formats by prefix. "#001#" shows the trimmed text after the prefix. "#002#"
	 * reads Enabled and Texto through clsAjustesParser. "#003#" also reads ReadAloud and queues the
	 * entry for readRemindersAloud() when ReadAloud is above 0. Empty text and any other prefix
	 * show nothing.
	 */
	void showReminder(String oData) {
		logger.writeLine("MostrarRecordatorio: " + oData);
		if (oData == null) return;

		if (oData.startsWith("#001#")) {
			String oTexto = oData.substring(5).trim();
			if (oTexto.isEmpty()) return;
			showReminderNotification(appContext, oTexto, "", 2131231351, 2131231351, true, true);
		} else if (oData.startsWith("#002#")) {
			boolean bHabilitado = clsAjustesParser.getBoolean(oData, "Enabled", false);
			String oTexto = clsAjustesParser.getString(oData, "Texto", "");
			if (bHabilitado && !oTexto.isEmpty()) {
				showReminderNotification(appContext, oTexto, "", 2131231351, 2131231351, true, true);
			}
		} else if (oData.startsWith("#003#")) {
			boolean bHabilitado = clsAjustesParser.getBoolean(oData, "Enabled", false);
			int iLeerEnVozAlta = clsAjustesParser.getInt(oData, "ReadAloud", 0);
			String oTexto = clsAjustesParser.getString(oData, "Texto", "");
			if (bHabilitado && !oTexto.isEmpty()) {
				showReminderNotification(appContext, oTexto, EUOwOYlI.jbvRNXNtAhe, 2131231351, 2131231351, true, true);
				if (iLeerEnVozAlta > 0) pendingReminders.add(oData);
			}
		}
	}

	/**
	 * Result code 5 marks a notice, as opposed to the code 2 progress lines sent directly with
	 * sendResult.
	 */
	void sendNotice(ResultReceiver oAlClienteHTTPD, String sTexto) {
		sendResult(oAlClienteHTTPD, 5, sTexto);
	}

	/**
	 * Toast needs a Looper thread, so the toast is posted to the main looper. This lets worker
	 * threads, such as the activation path, call it.
	 */
	public void showToast(Context context, final String text) {
		final Context c = context;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(c, text, Toast.LENGTH_LONG).show();
			}
		});
	}

	/**
	 * Maps a large notification icon id, normally iconRes, to the small-icon id for the status
	 * bar. whiteLargeIcons selects the first table, otherwise the second is used, and ids not
	 * listed come back unchanged. In the second table several ids map to themselves.
	 */
	public int getSmallIcon(Preferences settings, int iIcono) {
		// For one fixed Android ID, whiteLargeIcons is set to false on the passed Preferences
		// object, and the change stays on that object after the call.
		if (appContext != null && SoundProfileHelper.getAndroidId(appContext).equals(fGkKvRlbBPQg.ifWPXvMpWtd)) {
			logger.writeLine("Pruebas Sam Roe");
			settings.whiteLargeIcons = false;
		}
		if (settings.whiteLargeIcons) {
			switch (iIcono) {
				case 2131230985: return 2131230908;
				case 2131230987: return 2131230909;
				case 2131230989: return 2131230910;
				case 2131230991: return 2131230911;
				case 2131230993: return 2131230912;
				case 2131230995: return 2131230913;
				case 2131230997: return 2131230914;
				case 2131230999: return 2131230919;
				case 2131231001: return 2131230920;
				case 2131231003: return 2131230922;
				case 2131231005: return 2131230925;
				case 2131231007: return 2131230926;
				case 2131231009: return 2131230927;
				case 2131231011: return 2131230929;
				case 2131231013: return 2131230931;
				case 2131231015: return 2131230932;
				case 2131231017: return 2131230934;
				case 2131231246: return 2131230908;
				case 2131231248: return 2131230909;
				case 2131231250: return 2131230910;
				case 2131231252: return 2131230911;
				case 2131231254: return 2131230912;
				case 2131231256: return 2131230913;
				case 2131231258: return 2131230914;
				case 2131231260: return 2131230919;
				case 2131231262: return 2131230920;
				case 2131231264: return 2131230922;
				case 2131231267: return 2131230925;
				case 2131231269: return 2131230926;
				case 2131231271: return 2131230927;
				case 2131231273: return 2131230929;
				case 2131231275: return 2131230931;
				case 2131231277: return 2131230932;
				case 2131231279: return 2131230934;
				case 2131231440: return 2131230908;
				case 2131231442: return 2131230909;
				case 2131231444: return 2131230910;
				case 2131231446: return 2131230911;
				case 2131231448: return 2131230912;
				case 2131231450: return 2131230913;
				case 2131231452: return 2131230914;
				case 2131231454: return 2131230919;
				case 2131231456: return 2131230920;
				case 2131231458: return 2131230922;
				case 2131231460: return 2131230925;
				case 2131231462: return 2131230926;
				case 2131231464: return 2131230927;
				case 2131231466: return 2131230929;
				case 2131231468: return 2131230931;
				case 2131231470: return 2131230932;
				case 2131231472: return 2131230934;
				case 2131231474: return 2131230909;
				case 2131231476: return 2131230910;
				case 2131231478: return 2131230911;
				case 2131231480: return 2131230912;
				case 2131231482: return 2131230913;
				case 2131231484: return 2131230914;
				case 2131231486: return 2131230915;
				case 2131231488: return 2131230916;
				case 2131231490: return 2131230918;
				case 2131231492: return 2131231134;
				case 2131231493: return 2131230919;
				case 2131231495: return 2131230920;
				case 2131231497: return 2131230921;
				case 2131231499: return 2131230922;
				case 2131231501: return 2131230925;
				case 2131231503: return 2131230926;
				case 2131231505: return 2131230927;
				case 2131231507: return 2131230929;
				case 2131231509: return 2131230930;
				case 2131231511: return 2131230931;
				case 2131231513: return 2131230932;
				case 2131231515: return 2131230933;
				case 2131231517: return 2131230934;
				case 2131231519: return 2131230909;
				case 2131231521: return 2131230910;
				case 2131231523: return 2131230911;
				case 2131231525: return 2131230912;
				case 2131231527: return 2131230913;
				case 2131231529: return 2131230914;
				case 2131231531: return 2131230915;
				case 2131231533: return 2131230916;
				case 2131231535: return 2131230918;
				case 2131231537: return 2131231134;
				case 2131231538: return 2131230919;
				case 2131231540: return 2131230920;
				case 2131231542: return 2131230921;
				case 2131231544: return 2131230922;
				case 2131231546: return 2131230925;
				case 2131231548: return 2131230926;
				case 2131231551: return 2131230927;
				case 2131231553: return 2131230928;
				case 2131231554: return 2131230929;
				case 2131231556: return 2131230930;
				case 2131231558: return 2131230931;
				case 2131231560: return 2131230932;
				case 2131231562: return 2131230933;
				case 2131231564: return 2131230934;
				default: return iIcono;
			}
		}
		switch (iIcono) {
			case 2131230985: return 2131230986;
			case 2131230987: return 2131230988;
			case 2131230989: return 2131230990;
			case 2131230991: return 2131230992;
			case 2131230993: return 2131230994;
			case 2131230995: return 2131230996;
			case 2131230997: return 2131230998;
			case 2131230999: return 2131231000;
			case 2131231001: return 2131231002;
			case 2131231003: return 2131231004;
			case 2131231005: return 2131231006;
			case 2131231007: return 2131231008;
			case 2131231009: return 2131231010;
			case 2131231011: return 2131231012;
			case 2131231013: return 2131231014;
			case 2131231015: return 2131231016;
			case 2131231017: return 2131231018;
			case 2131231246: return 2131231247;
			case 2131231248: return 2131231249;
			case 2131231250: return 2131231251;
			case 2131231252: return 2131231253;
			case 2131231254: return 2131231255;
			case 2131231256: return 2131231257;
			case 2131231258: return 2131231259;
			case 2131231260: return 2131231261;
			case 2131231262: return 2131231263;
			case 2131231264: return 2131231265;
			case 2131231267: return 2131231268;
			case 2131231269: return 2131231270;
			case 2131231271: return 2131231272;
			case 2131231273: return 2131231274;
			case 2131231275: return 2131231276;
			case 2131231277: return 2131231278;
			case 2131231279: return 2131231280;
			case 2131231440: return 2131231441;
			case 2131231442: return 2131231443;
			case 2131231444: return 2131231445;
			case 2131231446: return 2131231447;
			case 2131231448: return 2131231449;
			case 2131231450: return 2131231451;
			case 2131231452: return 2131231453;
			case 2131231454: return 2131231455;
			case 2131231456: return 2131231457;
			case 2131231458: return 2131231459;
			case 2131231460: return 2131231461;
			case 2131231462: return 2131231463;
			case 2131231464: return 2131231465;
			case 2131231466: return 2131231467;
			case 2131231468: return 2131231469;
			case 2131231470: return 2131231471;
			case 2131231472: return 2131231473;
			case 2131231474: return 2131231475;
			case 2131231476: return 2131231477;
			case 2131231478: return 2131231479;
			case 2131231480: return 2131231481;
			case 2131231482: return 2131231483;
			case 2131231484: return 2131231485;
			case 2131231486: return 2131231487;
			case 2131231488: return 2131231489;
			case 2131231490: return 2131231491;
			case 2131231492: return 2131231134;
			case 2131231493: return 2131231494;
			case 2131231495: return 2131231496;
			case 2131231497: return 2131231498;
			case 2131231499: return 2131231500;
			case 2131231501: return 2131231502;
			case 2131231503: return 2131231504;
			case 2131231505: return 2131231506;
			case 2131231507: return 2131231508;
			case 2131231509: return 2131231510;
			case 2131231511: return 2131231512;
			case 2131231513: return 2131231514;
			case 2131231515: return 2131231516;
			case 2131231517: return 2131231518;
			case 2131231519: return 2131231519;
			case 2131231521: return 2131231521;
			case 2131231523: return 2131231523;
			case 2131231525: return 2131231525;
			case 2131231527: return 2131231527;
			case 2131231529: return 2131231529;
			case 2131231531: return 2131231531;
			case 2131231533: return 2131231533;
			case 2131231535: return 2131231535;
			case 2131231537: return 2131231537;
			case 2131231538: return 2131231538;
			case 2131231540: return 2131231540;
			case 2131231542: return 2131231542;
			case 2131231544: return 2131231544;
			case 2131231546: return 2131231546;
			case 2131231548: return 2131231548;
			case 2131231551: return 2131231551;
			case 2131231553: return 2131231553;
			case 2131231554: return 2131231554;
			case 2131231556: return 2131231556;
			case 2131231558: return 2131231558;
			case 2131231560: return 2131231560;
			case 2131231562: return 2131231562;
			case 2131231564: return 2131231564;
			default: return iIcono;
		}
	}

	/**
	 * Looks up a profile id by name regardless of case: both sides are lowered and single quotes
	 * are doubled for the SQL literal. With duplicate names the first row returned is used, since
	 * the query has no ORDER BY. This instance's profileId is overwritten; -1 with errorMessage is
	 * returned on failure.
	 */
	public int getProfileIdByName(Context context, String sName) {

		sName = sName.toLowerCase();

		WidgetDatabase oBBDD = new WidgetDatabase(context);

		Cursor oCursor = oBBDD.query("SELECT iPerfil FROM tbPerfiles WHERE lower(sNombre)='" + sName.replace("'", "''") + "'");
		if (oCursor == null) {
			errorMessage = oBBDD.getErrorMessage();
			oBBDD.closeDatabase();
			return -1;
		}

		if (oCursor.getCount() == 0) {
			errorMessage = context.getString(2131887010);
			oCursor.close();
			oBBDD.closeDatabase();
			return -1;
		}

		oCursor.moveToFirst();

		try {
			profileId = oCursor.getInt(oCursor.getColumnIndexOrThrow("iPerfil"));
		} catch (Exception e) {
			errorMessage = e.toString();
			oCursor.close();
			oBBDD.closeDatabase();
			return -1;
		}

		oCursor.close();
		oBBDD.closeDatabase();

		return profileId;
	}

	/**
	 * Always fails with Deprecated feature, so in the data fallback chains the next method is
	 * always tried.
	 */
	public boolean setDeprecatedFeature(Context context, boolean bEncenderOApagar) {
		errorMessage = "Deprecated feature";
		return false;
	}

	/**
	 * Calls ConnectivityManager.setMobileDataEnabled by reflection. Any failure, including a
	 * missing method, gives false with the exception text in errorMessage.
	 */
	public boolean setMobileDataKitKat(Context context, boolean bStatus) {

		FileLogger oRegistro = new FileLogger(context, "Data.txt");

		oRegistro.writeLine("\n\n");
		oRegistro.writeLine("setConnection_KitKat " + bStatus);

		try {
			ConnectivityManager dataManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			dataManager.getClass().getMethod("setMobileDataEnabled", boolean.class).invoke(dataManager, bStatus);
			oRegistro.writeLine("fin");
			return true;
		} catch (Exception e) {
			errorMessage = e.toString();
			oRegistro.writeLine(e.toString());
			return false;
		}
	}

	/**
	 * Returns true at once when location_providers_allowed already lists gps in the wanted state.
	 * Otherwise it broadcasts to the settings widget provider with data 3. Every exception is
	 * swallowed, and the result is always true.
	 */
	public boolean setGpsEnabled(Context context, boolean bStatus) {

		try {
			String provider = Settings.Secure.getString(context.getContentResolver(), "location_providers_allowed");
			if (provider.contains("gps") == bStatus) {
				return true;
			}
			Intent poke = new Intent();
			poke.setClassName("com.android.settings", "com.android.settings.widget.SettingsAppWidgetProvider");
			poke.addCategory(Intent.CATEGORY_ALTERNATIVE);
			poke.setData(Uri.parse("3"));
			context.sendBroadcast(poke);
		} catch (Exception e1) {
		}

		return true;
	}

	/**
	 * Does nothing for interruption -1 or when bAndroidGo is set; otherwise
	 * applyInterruptionFilter does the work. activateProfileSync calls it near the end of
	 * activation, and also before the volumes on devices matched by isSamsungDevice on API 30 and
	 * later.
	 */
	void activateInterruption(Context context, ResultReceiver oAlClienteHTTPD, boolean bAndroidGo) {

		if (interruption == -1) {
			logger.writeLine("iInterrupcion == -1. No cambia");
			return;
		}
		if (bAndroidGo) {
			logger.writeLine("Es Android Go. ActivarInterrupcion ignorado.");
			return;
		}

		applyInterruptionFilter(context, oAlClienteHTTPD);

		if (callVolume > 0 && notificationVolume > 0 && interruption == -1) {
			int iActualInterruption = getInterruptionFilter(context);
			if (iActualInterruption != -1 && iActualInterruption != NotificationManager.INTERRUPTION_FILTER_ALL) {
				sendNotice(oAlClienteHTTPD, context.getString(2131886721));
			}
		}
	}

	/**
	 * Rebuilds geofences. It sets logger and removes the old geofences synchronously, which blocks
	 * for up to 20 s, then clears the flag stored under sClave. The geofences are recreated, and
	 * the flag set to true, only when allowLocation, autoLocationTasks and hasActiveCalendarTask
	 * all allow it, the same conditions activation uses.
	 */
	public void restoreGeofences(Context context, Preferences oPreferences) {

		logger = new FileLogger(context, oPreferences, "Profile.txt");
		logger.writeNewLine();
		logger.writeLine("RestablecerGeoperimetrosSync");

		removeGeofencesSync(context);

		String sClave = wzmUz.XoEBzICFaMJozES;
		PreferenceHelper.storeBoolean(context, sClave, false);

		logger.writeLine("Geofences con Google");

		if (allowLocation > 0 && oPreferences.autoLocationTasks && hasActiveCalendarTask(context)) {
			createGeofences(context);
			PreferenceHelper.storeBoolean(context, sClave, true);
		}
	}

	/**
	 * Sets the interruption filter, waits for the system to report it, and retries once if it does
	 * not. For the priority filter it also writes a notification policy built from the priority
	 * fields. Failures are logged and sent as notices, never thrown.
	 */
	void applyInterruptionFilter(Context context, ResultReceiver oAlClienteHTTPD) {
		if (interruption == -1) return;

		NotificationManager oNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

		if (oNotificationManager == null) {
			logger.writeLine("oNotificationManager == null");
			sendNotice(oAlClienteHTTPD, "oNotificationManager == null");
			return;
		}

		try {
			logger.writeLine("Setting interruption to " + interruption + " (" + SoundProfileHelper.describeInterruptionFilter(interruption) + ")");
			oNotificationManager.setInterruptionFilter(interruption);
		} catch (Exception e) {
			logger.writeLine("setInterruptionFilter: " + e.toString());
			sendNotice(oAlClienteHTTPD, "setInterruptionFilter: " + e.toString());
		}

		// Wait until the change is visible
		int iActual = 0;
		// Up to 31 reads 100 ms apart, about 3.1 s, before the single retry, which gets the same
		// budget.
		for (int i = 0; i <= 30; i++) {
			iActual = oNotificationManager.getCurrentInterruptionFilter();
			if (iActual == interruption) break;
			logger.writeLine("Not changed yet. getCurrentInterruptionFilter=" + iActual);
			SoundProfileHelper.sleep(100);
		}

		if (interruption != iActual) {
			logger.writeLine("Lo intentamos otra vez");
			logger.writeLine("Setting interruption to " + interruption + " (" + SoundProfileHelper.describeInterruptionFilter(interruption) + ")");
			try {
				oNotificationManager.setInterruptionFilter(interruption);
			} catch (Exception e) {
				logger.writeLine(e.toString());
				showToast(context, "setInterruptionFilter:\n" + e.toString());
			}

			int iActual2 = 0;
			for (int i = 0; i <= 30; i++) {
				iActual2 = oNotificationManager.getCurrentInterruptionFilter();
				if (iActual2 == interruption) break;
				logger.writeLine("2-Not changed yet. getCurrentInterruptionFilter=" + iActual2);
				SoundProfileHelper.sleep(100);
			}

			if (interruption == iActual2) logger.writeLine("Ok second time");
			else logger.writeLine("Interruption not set correctly");
		} else {
			logger.writeLine("Interruption Ok");
		}

		if (interruption == NotificationManager.INTERRUPTION_FILTER_PRIORITY) {

			logger.writeLine("Notification Policy");

			int iPriorityCategories;
			// Sender values outside 0 to 2 are sent as 0 and leave the calls category out.
			// iPriorityCategories is first assigned at this step, so it starts at either CALLS or
			// 0.
			int iPriorityCallSenders = priorityCalls;
			if (iPriorityCallSenders != 2 && iPriorityCallSenders != 0 && iPriorityCallSenders != 1) {
				iPriorityCallSenders = 0;
				iPriorityCategories = 0;
			} else {
				iPriorityCategories = NotificationManager.Policy.PRIORITY_CATEGORY_CALLS;
			}

			int iPriorityMessageSenders = priorityMessages;
			if (iPriorityMessageSenders != 2 && iPriorityMessageSenders != 0 && iPriorityMessageSenders != 1) {
				iPriorityMessageSenders = 0;
			} else {
				iPriorityCategories += NotificationManager.Policy.PRIORITY_CATEGORY_MESSAGES;
			}

			int iPriorityConversationSenders = priorityConversations;
			if (iPriorityConversationSenders != 1 && iPriorityConversationSenders != 2) {
				iPriorityConversationSenders = 0;
			} else {
				iPriorityCategories += NotificationManager.Policy.PRIORITY_CATEGORY_CONVERSATIONS;
			}

			if (priorityRepeatedCallers == 1) {
				iPriorityCategories += NotificationManager.Policy.PRIORITY_CATEGORY_REPEAT_CALLERS;
			}

			if (priorityAlarms == 1) {
				// With alarmVolume 0 on devices matched by isSamsungDevice or isLgDevice, the
				// alarms category is left out of the policy.
				if (alarmVolume == 0 && (SoundProfileHelper.isSamsungDevice() || SoundProfileHelper.isLgDevice())) {
					logger.writeLine("iSonidoAlarma==0 && EsSamsung/LG ==> no ponemos excepci\u00c3\u00b3n de alarma");
				} else {
					iPriorityCategories += NotificationManager.Policy.PRIORITY_CATEGORY_ALARMS;
				}
			}

			if (priorityMedia == 1) {
				iPriorityCategories += NotificationManager.Policy.PRIORITY_CATEGORY_MEDIA;
			}

			if (priorityTouchSounds == 1) {
				iPriorityCategories += NotificationManager.Policy.PRIORITY_CATEGORY_SYSTEM;
			}

			if (priorityEvents == 1) {
				iPriorityCategories += NotificationManager.Policy.PRIORITY_CATEGORY_EVENTS;
			}

			if (priorityReminders == 1) {
				iPriorityCategories += NotificationManager.Policy.PRIORITY_CATEGORY_REMINDERS;
			}

			// Each category flag is a distinct bit added at most once, so the sums equal a bitwise
			// OR. Example: calls 2, messages -2, conversations 1, repeat callers 1, alarms 1 and
			// the rest not 1 give CALLS, CONVERSATIONS, REPEAT_CALLERS and ALARMS, with message
			// senders 0.
			logger.writeLine("PriorityCategories: " + NotificationManager.Policy.priorityCategoriesToString(iPriorityCategories));
			logger.writeLine("CallsPrioritySenders: " + NotificationManager.Policy.prioritySendersToString(iPriorityCallSenders));
			logger.writeLine("MessagesPrioritySenders: " + NotificationManager.Policy.prioritySendersToString(iPriorityMessageSenders));
			logger.writeLine("ConversationsSenders: " + iPriorityConversationSenders + " (1=CONVERSATION_SENDERS_ANYONE, 2=CONVERSATION_SENDERS_IMPORTANT, 3=CONVERSATION_SENDERS_NONE");

			NotificationManager.Policy nuevoPolitic;

			// nonPriorityVisible 0 suppresses no visual effects and 1 suppresses the listed ones.
			// Any other value uses the three-argument Policy constructor, which passes no effects
			// value.
			if (nonPriorityVisible == 0) {
				logger.writeLine("SuppressedVisualEffects: " + NotificationManager.Policy.suppressedEffectsToString(0));
				nuevoPolitic = PolicyFactory.newPolicy(iPriorityCategories, iPriorityCallSenders, iPriorityMessageSenders, 0, iPriorityConversationSenders);
			} else if (nonPriorityVisible == 1) {
				int iSuppressedVisualEffects = NotificationManager.Policy.SUPPRESSED_EFFECT_FULL_SCREEN_INTENT
						| NotificationManager.Policy.SUPPRESSED_EFFECT_LIGHTS
						| NotificationManager.Policy.SUPPRESSED_EFFECT_PEEK
						| NotificationManager.Policy.SUPPRESSED_EFFECT_STATUS_BAR
						| NotificationManager.Policy.SUPPRESSED_EFFECT_BADGE
						| NotificationManager.Policy.SUPPRESSED_EFFECT_AMBIENT
						| NotificationManager.Policy.SUPPRESSED_EFFECT_NOTIFICATION_LIST;
				logger.writeLine("SuppressedVisualEffects: " + NotificationManager.Policy.suppressedEffectsToString(iSuppressedVisualEffects));
				nuevoPolitic = PolicyFactory.newPolicy(iPriorityCategories, iPriorityCallSenders, iPriorityMessageSenders, iSuppressedVisualEffects, iPriorityConversationSenders);
			} else {
				logger.writeLine("SuppressedVisualEffects: no change");
				nuevoPolitic = new NotificationManager.Policy(iPriorityCategories, iPriorityCallSenders, iPriorityMessageSenders);
			}

			try {
				oNotificationManager.setNotificationPolicy(nuevoPolitic);
				logger.writeLine("end");
			} catch (Exception e) {
				logger.writeLine(e.toString());
				sendNotice(oAlClienteHTTPD, e.toString());
			}

			// Reads the policy back so the log shows what the system actually stored.
			NotificationManager.Policy msOficial = oNotificationManager.getNotificationPolicy();

			logger.writeLine("Results:");
			logger.writeLine("PriorityCategories: " + NotificationManager.Policy.priorityCategoriesToString(msOficial.priorityCategories));
			logger.writeLine("CallsPrioritySenders: " + NotificationManager.Policy.prioritySendersToString(msOficial.priorityCallSenders));
			logger.writeLine("MessagesPrioritySenders: " + NotificationManager.Policy.prioritySendersToString(msOficial.priorityMessageSenders));
			if (Build.VERSION.SDK_INT >= 30) {
				logger.writeLine(gfUhCNOoBCxJpR.JiQNDI + PolicyUtils.getPriorityConversationSenders(msOficial) + " (1=CONVERSATION_SENDERS_ANYONE, 2=CONVERSATION_SENDERS_IMPORTANT, 3=CONVERSATION_SENDERS_NONE");
			}
		}
	}

	/**
	 * Never returns null: a null Uri, a null Ringtone or a null title each give a fixed
	 * placeholder, so activateProfileSync can call contains on the results.
	 */
	String getRingtoneTitle(Context context, Uri oUri) {

		if (oUri == null) {
			return "--getRingtone oUri null--";
		}
		Ringtone oRingtone = RingtoneManager.getRingtone(context, oUri);
		if (oRingtone == null) {
			return "--getRingtone null--";
		}
		String sTitle = oRingtone.getTitle(context);
		return sTitle == null ? "--null--" : sTitle;
	}

	/**
	 * Sends the ENABLE_LED or DISABLE_LED broadcast. true means the broadcast was sent, not that
	 * any receiver acted on it.
	 */
	public boolean setLed(Context context, boolean bStatus, boolean bWarning) {

		try {
			Intent intent = new Intent();
			if (bStatus) {
				intent.setAction("Orion.Soft.intent.ENABLE_LED");
			} else {
				intent.setAction("Orion.Soft.intent.DISABLE_LED");
			}

			context.sendBroadcast(intent);
			return true;
		} catch (Exception e) {
			errorMessage = e.toString();
			showToast(context, errorMessage);
			return false;
		}
	}

	/**
	 * Returns a ringtone title for describeProfile. It gives a placeholder when appContext is
	 * missing, the text null for an empty string, and otherwise the title from getRingtoneTitle.
	 */
	String getRingtoneTitleFromString(String sUri) {

		if (appContext == null) {
			return "ContextoGlobal==null";
		}
		if (sUri.length() == 0) {
			return "null";
		}
		Uri oUri = Uri.parse(sUri);
		return getRingtoneTitle(appContext, oUri);
	}

	/**
	 * Applies only the sound part of the profile: volumes, vibration, ringer mode, tones and the
	 * blacklist ringtone. The interruption filter is handed to clsServicioNotificationListener
	 * instead of being set here. appContext, errorMessage and logger are reset at the start, and
	 * the result is true only when errorMessage is empty at the end.
	 */
	public boolean activateVolumeOnlyProfile(Context context, Preferences oPreferences) {

		appContext = context;

		errorMessage = "";

		logger = new FileLogger(context, oPreferences, "Profile.txt");

		logger.writeNewLine();
		logger.writeNewLine();
		logger.writeLine("ActivarPerfilSoloVolumen");
		oPreferences.load();

		try {
			// Broadcasts the openintents volume update action with -9999 in all three extras, then
			// pauses 300 ms; any failure is ignored.
			Intent intentAjustarVolumen = new Intent("org.openintents.audio.action_volume_update");
			intentAjustarVolumen.putExtra("org.openintents.audio.extra_stream_type", -9999);
			intentAjustarVolumen.putExtra("org.openintents.audio.extra_volume_index", -9999);
			intentAjustarVolumen.putExtra("org.openintents.audio.extra_ringer_mode", -9999);
			context.sendBroadcast(intentAjustarVolumen, null);

			SoundProfileHelper.sleep(300);
		} catch (Exception ex) {
		}

		try {
			// Writes 0 to the system setting named by wzmUz.BvKMmkADBi. The
			// private-secure-settings refusal is cleared so it does not count as a failure, while
			// other errors stay in errorMessage.
			Settings.System.putInt(context.getContentResolver(), wzmUz.BvKMmkADBi, 0);
		} catch (Exception e) {
			errorMessage = e.toString();
			if (errorMessage.contains("You cannot change private secure settings")) {
				errorMessage = "";
			}
		}

		AudioManager amanager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

		if (!oPreferences.ignoreSystemVolume) {
			if (oPreferences.silenceOnShutdown) {
				setStreamVolume(amanager, AudioManager.STREAM_SYSTEM, 0);
			} else {
				setStreamVolume(amanager, AudioManager.STREAM_SYSTEM, systemVolume);
			}
		}

		setMediaVolumeGradually(mediaVolume);

		setStreamVolume(amanager, AudioManager.STREAM_ALARM, alarmVolume);

		// Voice is changed only for values above 0, and the same value also goes to
		// SoundProfileHelper.setBluetoothVolumeFraction.
		if (voiceVolume > 0) {
			setStreamVolume(amanager, AudioManager.STREAM_VOICE_CALL, voiceVolume);
			SoundProfileHelper.setBluetoothVolumeFraction(amanager, voiceVolume);
		}

		try {
			if (vibrate == 1) {
				amanager.setVibrateSetting(AudioManager.VIBRATE_TYPE_RINGER, AudioManager.VIBRATE_SETTING_ON);
				amanager.setVibrateSetting(AudioManager.VIBRATE_TYPE_NOTIFICATION, AudioManager.VIBRATE_SETTING_ON);
			} else if (vibrate == 0) {
				amanager.setVibrateSetting(AudioManager.VIBRATE_TYPE_RINGER, AudioManager.VIBRATE_SETTING_OFF);
				amanager.setVibrateSetting(AudioManager.VIBRATE_TYPE_NOTIFICATION, AudioManager.VIBRATE_SETTING_OFF);
			}
		} catch (Exception e) {
		}

		if (!oPreferences.icsMode) {

			setStreamVolume(amanager, AudioManager.STREAM_RING, callVolume);
			setStreamVolume(amanager, AudioManager.STREAM_NOTIFICATION, notificationVolume);

			// The ringer goes to NORMAL first and, when the ring volume is 0, then to VIBRATE or
			// SILENT. For example, callVolume 0 with vibrate -1 stays NORMAL.
			setRingerMode2(amanager, AudioManager.RINGER_MODE_NORMAL);

			if (oPreferences.sdkVersion >= 14 && callVolume == 0) {
				try {
					if (vibrate == 1) setRingerMode2(amanager, AudioManager.RINGER_MODE_VIBRATE);
					else if (vibrate == 0) setRingerMode2(amanager, AudioManager.RINGER_MODE_SILENT);
				} catch (Exception e) {
					logger.writeLine(e.toString());
					showToast(context, "amanager.setRingerMode:\n" + e.toString());
				}
			}

		} else {

			// In icsMode both ring and notification follow notificationVolume, and so does the
			// ringer mode; for example, 0 with vibrate 1 ends in VIBRATE.
			setStreamVolume(amanager, AudioManager.STREAM_RING, notificationVolume);
			setStreamVolume(amanager, AudioManager.STREAM_NOTIFICATION, notificationVolume);

			if (!oPreferences.ignoreSystemVolume) {
				if (oPreferences.silenceOnShutdown) {
					setStreamVolume(amanager, AudioManager.STREAM_SYSTEM, 0);
				} else {
					setStreamVolume(amanager, AudioManager.STREAM_SYSTEM, systemVolume);
				}
			}

			try {
				if (notificationVolume == 0) {
					if (vibrate == 1) setRingerMode2(amanager, AudioManager.RINGER_MODE_VIBRATE);
					else if (vibrate == 0) setRingerMode2(amanager, AudioManager.RINGER_MODE_SILENT);
				} else if (vibrate == 1 || vibrate == 0) {
					setRingerMode2(amanager, AudioManager.RINGER_MODE_NORMAL);
				}
			} catch (Exception e) {
				logger.writeLine(e.toString());
				showToast(context, "amanager.setRingerMode:\n" + e.toString());
			}
		}

		try {
			if (vibrate == 1) {
				Settings.System.putInt(context.getContentResolver(), "vibrate_when_ringing", 1);
			} else if (vibrate == 0) {
				Settings.System.putInt(context.getContentResolver(), "vibrate_when_ringing", 0);
			}
		} catch (Exception e) {
		}

		// From sdkVersion 21, after a 1 s pause, the icsMode writes are repeated in full; outside
		// icsMode nothing more happens here.
		if (oPreferences.sdkVersion >= 21) {
			SoundProfileHelper.sleep(1000);
			if (oPreferences.icsMode) {
				if (notificationVolume > 0) {
					setStreamVolume(amanager, AudioManager.STREAM_RING, notificationVolume);
					setStreamVolume(amanager, AudioManager.STREAM_NOTIFICATION, notificationVolume);
				} else {
					setStreamVolume(amanager, AudioManager.STREAM_RING, 0);
					setStreamVolume(amanager, AudioManager.STREAM_NOTIFICATION, 0);
				}

				if (!oPreferences.ignoreSystemVolume) {
					if (oPreferences.silenceOnShutdown) {
						setStreamVolume(amanager, AudioManager.STREAM_SYSTEM, 0);
					} else {
						setStreamVolume(amanager, AudioManager.STREAM_SYSTEM, systemVolume);
					}
				}
				try {
					if (notificationVolume == 0) {
						if (vibrate == 1) setRingerMode2(amanager, AudioManager.RINGER_MODE_VIBRATE);
						else if (vibrate == 0) setRingerMode2(amanager, AudioManager.RINGER_MODE_SILENT);
					} else if (vibrate == 1 || vibrate == 0) {
						setRingerMode2(amanager, AudioManager.RINGER_MODE_NORMAL);
					}
				} catch (Exception e) {
					logger.writeLine(e.toString());
					showToast(context, "amanager.setRingerMode:\n" + e.toString());
				}
				try {
					if (vibrate == 1) {
						Settings.System.putInt(context.getContentResolver(), "vibrate_when_ringing", 1);
					} else if (vibrate == 0) {
						Settings.System.putInt(context.getContentResolver(), "vibrate_when_ringing", 0);
					}
				} catch (Exception e) {
					logger.writeLine("vibrate_when_ringing: " + e.toString());
				}
			}
		}

		try {
			if (modifyTones) {
				// An empty stored URI string is passed to setActualDefaultRingtoneUri as null.
				RingtoneManager.setActualDefaultRingtoneUri(context, RingtoneManager.TYPE_RINGTONE, (callRingtone.length() != 0 ? Uri.parse(callRingtone) : null));
				RingtoneManager.setActualDefaultRingtoneUri(context, RingtoneManager.TYPE_NOTIFICATION, (notificationRingtone.length() != 0 ? Uri.parse(notificationRingtone) : null));
			}
		} catch (Exception e) {
			logger.writeLine("RingtoneManager:\n" + e.toString());
			errorMessage = "RingtoneManager:\n" + e.toString();
		}

		// The blacklist ringtone comes from Preferences.getSilenceRingtone and is skipped when
		// empty; a Throwable here is turned into errorMessage.
		if (blacklistEnabled) {
			String strUri = oPreferences.getSilenceRingtone();
			if (strUri.length() > 0) {
				Uri oUri = Uri.parse(strUri);
				try {
					RingtoneManager.setActualDefaultRingtoneUri(context, RingtoneManager.TYPE_RINGTONE, oUri);
				} catch (Throwable m) {
					errorMessage = "setActualDefaultRingtoneUri: " + m.toString();
				}
			}
		}

		// Only the four platform filter values are forwarded; -1 and any other value send nothing.
		switch (interruption) {
			case NotificationManager.INTERRUPTION_FILTER_ALL:
				logger.writeLine("EnviarMensajeAclsServicioNotificationListener con INTERRUPTION_FILTER_ALL");
				sendServiceCommand("ActivarInterrupcion", "INTERRUPTION_FILTER_ALL");
				break;

			case NotificationManager.INTERRUPTION_FILTER_PRIORITY:
				logger.writeLine("EnviarMensajeAclsServicioNotificationListener con INTERRUPTION_FILTER_PRIORITY");
				sendServiceCommand("ActivarInterrupcion", "INTERRUPTION_FILTER_PRIORITY");
				break;

			case NotificationManager.INTERRUPTION_FILTER_NONE:
				logger.writeLine("EnviarMensajeAclsServicioNotificationListener con INTERRUPTION_FILTER_NONE");
				sendServiceCommand("ActivarInterrupcion", "INTERRUPTION_FILTER_NONE");
				break;

			case NotificationManager.INTERRUPTION_FILTER_ALARMS:
				logger.writeLine("EnviarMensajeAclsServicioNotificationListener con INTERRUPTION_FILTER_ALARMS");
				sendServiceCommand("ActivarInterrupcion", "INTERRUPTION_FILTER_ALARMS");
				break;
		}

		if (errorMessage.length() > 0) {
			logger.writeLine("Fin de ActivarPerfilSoloVolumen. sError=" + errorMessage);
			return false;
		}

		logger.writeLine("Fin de ActivarPerfilSoloVolumen");
		return true;
	}

	/**
	 * Renders iconRes to a bitmap and saves it as PNG in PerfilActivado.ico under the app's
	 * external files directory, replacing the previous file. PNG is lossless, so the quality
	 * argument 100 has no effect. false comes with errorMessage taken from BitmapUtils.lastError
	 * or from the write exception.
	 */
	public boolean saveProfileIcon(Context principal) {
		Bitmap oBitmap = BitmapUtils.drawableToBitmapIntrinsic(principal.getResources().getDrawable(iconRes));

		if (oBitmap == null) {
			errorMessage = BitmapUtils.lastError;
			return false;
		}

		File fIcono = new File(principal.getExternalFilesDir(""), "PerfilActivado.ico");

		try (FileOutputStream oFileOutputStream = new FileOutputStream(fIcono)) {
			oBitmap.compress(Bitmap.CompressFormat.PNG, 100, oFileOutputStream);
			return true;
		} catch (Exception e) {
			errorMessage = e.toString();
			return false;
		}
	}

	/**
	 * Full activation. It checks the app switch, permissions and configuration and records this
	 * profile as active. It then changes sound, tones, screen, radios, wallpaper, notification,
	 * alarms, geofences, calendar alarm, apps, interruption filter, starred contacts, dialing and
	 * reminders, in that order. It sleeps and polls for long stretches, so a main-thread caller
	 * would freeze the UI. Returns true only when errorMessage is empty at the end.
	 */
	public boolean activateProfileSync(Context context, Preferences oPreferences,
									   String sValorNoticiaADetalle, boolean bSkipWallpaper,
									   boolean bPerfilTemporizadoHuelfa, long lMilisegundoAlarma,
									   SoundProfile sl_pperfilTemporizado, boolean bCalendar,
									   boolean bAllowApps_FromCalendar_Task, int iCodeInEvent,
									   boolean oPlanificador, ResultReceiver oAlClienteHTTPD,
									   boolean bAllowDial_FromCalendar_Task) {

		// Per-activation state is reset before any early return, so a failed activation never
		// leaves reminders queued from an earlier run.
		pendingReminders = new ArrayList<>();
		lastRingerMode = -1;

		if (context == null) {
			errorMessage = "Contexto == null";
			return false;
		}

		appContext = context;

		if (!oPreferences.appEnabled) {
			errorMessage = context.getString(2131886951);
			return false;
		}

		// sValorInicial keeps the starting value of errorMessage. The sdkVersion 18 data branch
		// restarts from it, and CurrentStateDb.setNearbyWifis receives the same value.
		String sValorInicial = errorMessage = MHvSpWITBlRC.vAkZCGonIfZ;

		// The parameter summary goes to the log named by syRabAIz.SQG. The logger is replaced by
		// FileLogger(context, oPreferences) before the real work starts.
		logger = new FileLogger(context, oPreferences, syRabAIz.SQG);

		logger.writeNewLine();
		logger.writeLine("ActivarPerfilSync_Completo");
		logger.writeLine("lMilisegundoAlarma=" + lMilisegundoAlarma + " >> " + SoundProfileHelper.formatDateTime(lMilisegundoAlarma));

		// With androidGoDnd set, only the lighter system-settings check applies. In both cases the
		// missing permissions are listed after the message.
		if (!oPreferences.androidGoDnd) {
			if (!PermissionHelper.hasFullSystemAccess(context)) {
				errorMessage = context.getString(2131886644);
				errorMessage = errorMessage + "\n(" + PermissionHelper.getMissingPermissions(context) + ")";
				return false;
			}
		} else if (!PermissionHelper.requestSystemSettingsAccessDummy(context)) {
			errorMessage = context.getString(2131886644);
			errorMessage = errorMessage + "\n(" + PermissionHelper.getMissingPermissions(context) + ")";
			return false;
		}

		// In icsMode ring and notification share one value; a profile whose two values differ
		// needs READ_PHONE_STATE here and is refused without it.
		if (oPreferences.icsMode && !PermissionHelper.hasReadPhoneStatePermission(context) && callVolume != notificationVolume) {
			errorMessage = String.format(context.getString(2131886732), profileName);
			return false;
		}

		if (ringIncremental > 0 && !PermissionHelper.hasReadPhoneStatePermission(context)) {
			errorMessage = context.getString(2131886713);
			return false;
		}

		if (!checkConfigComplete(context)) {
			return false;
		}

		if (drivingMode == 1) {
			logger.writeLine("ModoExtendido obsoleto");
		}

		// Filter 1 is INTERRUPTION_FILTER_ALL, so this warns when all sound is allowed but ring
		// and notification are both 0. Posting the same long toast twice shows it twice in a row.
		// A preference, true by default, can turn the warning off.
		if (interruption == 1 && callVolume == 0 && notificationVolume == 0
				&& PreferenceHelper.readBoolean(context.getApplicationContext(), AppStrings.showMessageIfNoVolumeDndPref, true)) {
			showToast(context, context.getString(2131886243) + "\n\n" + context.getString(2131886465));
			showToast(context, context.getString(2131886243) + "\n\n" + context.getString(2131886465));
		}

		logger.writeNewLine();
		logger.writeNewLine();
		if (lMilisegundoAlarma == -1) {
			logger.writeLine(ClientUtilStrings.actPrefix + profileName + ", " + sValorNoticiaADetalle + ", Cal=" + bCalendar);
		} else {
			logger.writeLine("Act " + profileName + ", " + sValorNoticiaADetalle + ", Cal=" + bCalendar + ", " + SoundProfileHelper.formatDateTime(lMilisegundoAlarma));
		}
		logger.writeLine("iSonidoLlamada: " + callVolume);
		logger.writeLine("iSonidoNotificacion: " + notificationVolume);
		logger.writeLine("iSonidoMultimedia: " + mediaVolume);
		logger.writeLine("iSonidoAlarma: " + alarmVolume);
		logger.writeLine("iSonidoSistema: " + systemVolume);
		logger.writeLine("iSonidoVoz: " + voiceVolume);
		logger.writeLine("iInterrupcion: " + SoundProfileHelper.describeInterruptionFilter(interruption));

		logger = new FileLogger(context, oPreferences);
		logger.writeNewLine();
		logger.writeLine("Activating '" + profileName + "'");

		logger.writeLine("APS 0");
		// Announces the start with the SoundProfile.PerfilActivandose action and pauses 300 ms. A
		// failure goes into errorMessage and can make the result false.
		try {
			Intent intentAvisarDelPerfilActivado = new Intent(context, clsRecibidorDeEventos.class);
			intentAvisarDelPerfilActivado.putExtra("iPerfil", profileId);
			intentAvisarDelPerfilActivado.setAction("SoundProfile.PerfilActivandose");
			if (oPreferences.broadcastPriority) intentAvisarDelPerfilActivado.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.sendBroadcast(intentAvisarDelPerfilActivado);

			SoundProfileHelper.sleep(300);
		} catch (Exception ex) {
			logger.writeLine("Error sending to clsRecibidorDeEventos: " + ex.toString());
			errorMessage = ex.toString();
		}

		logger.writeLine("APS 1");
		oPreferences.load();

		try {
			Intent intentAjustarVolumen = new Intent("org.openintents.audio.action_volume_update");
			intentAjustarVolumen.putExtra("org.openintents.audio.extra_stream_type", -9999);
			intentAjustarVolumen.putExtra("org.openintents.audio.extra_volume_index", -9999);
			intentAjustarVolumen.putExtra("org.openintents.audio.extra_ringer_mode", -9999);
			context.sendBroadcast(intentAjustarVolumen, null);

			SoundProfileHelper.sleep(300);
		} catch (Exception ex) {
		}

		logger.writeLine("Vemos qu\u00c3\u00a9 perfil se est\u00c3\u00a1 desactivando por si hay que hacer algo con \u00c3\u00a9l antes de activar el nuevo:");

		// Must run before the new id is stored under iUltimoPerfilRealActivado; otherwise it would
		// return this same profile.
		SoundProfile oPerfilAnterior = loadPreviousProfile();

		if (oPerfilAnterior != null) {
			if (oPerfilAnterior.profileId == profileId) {
				logger.writeLine("Es el mismo perfil que se est\u00c3\u00a1 activando ahora, as\u00c3\u00ad que no hacemos nada en este caso");
			} else {
				logger.writeLine("El perfil anterior es '" + oPerfilAnterior.profileName + "'. Vemos si hay que hacer algo");
				showPreviousReminder(oPerfilAnterior);
			}
		} else {
			logger.writeLine("oPerfilAnterior==null");
		}

		// Stored this early, so even a later failure leaves this id as the previous profile for
		// the next activation.
		PreferenceHelper.storeInt(appContext, "iUltimoPerfilRealActivado", profileId);

		oPreferences.activateUntilAlarm = oPlanificador;

		logger.writeLine("APS 2");
		// A timed profile that is not calendar-driven stores the profile to return to, its name
		// and the alarm time. Every other case clears them with -1, 0 and an empty name.
		if (sl_pperfilTemporizado != null && !bCalendar) {
			oPreferences.setActiveProfile(profileId, sl_pperfilTemporizado.profileId, lMilisegundoAlarma, sl_pperfilTemporizado.profileName);
		} else {
			oPreferences.setActiveProfile(profileId, -1, 0L, "");
		}

		// Publishes this object as clsServicio.oPerfilActivo before any device change, so it stays
		// published even if later steps fail.
		clsServicio.oPerfilActivo = this;

		logger.writeLine("APS 3");

		saveProfileIcon(context);

		logger.writeLine("APS 4 actualizando widgets");
		clsMiProveedorDeWidget.updateAllWidgets(context);
		clsMiProveedorDeWidgetMostrandoPerfilActivado.updateAllWidgets(context);

		logger.writeLine("APS 4 actualizando shortcuts");
		PinnedShortcut.refreshPinnedShortcuts(context);

		logger.writeLine("APS 5");

		try {
			Settings.System.putInt(context.getContentResolver(), "notifications_use_ring_volume", 0);
		} catch (Exception ex) {
			logger.writeLine(ex.toString());
		}

		logger.writeLine("APS 6");

		AudioManager amanager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

		logger.writeLine("APS 7");

		// When no music is playing, the music stream is raised to the beep volume for the beep and
		// restored 500 ms later. While music plays, the beep uses the current volume and the
		// stream is not touched.
		if (oPreferences.beepOnProfileActivate && oPreferences.beepVolumeOnProfileActivate > 0) {
			logger.writeLine("APS 7.1 (nuevo)");
			int iVolumenMultimediaActual = amanager.getStreamVolume(AudioManager.STREAM_MUSIC);
			if (!amanager.isMusicActive()) {
				setStreamVolume(amanager, AudioManager.STREAM_MUSIC, oPreferences.beepVolumeOnProfileActivate);
				SoundProfileHelper.playMusicBeep(context);
				SoundProfileHelper.sleep(500);
				setStreamVolume(amanager, AudioManager.STREAM_MUSIC, iVolumenMultimediaActual);
			} else {
				logger.writeLine("Est\u00c3\u00a1 escuchando m\u00c3\u00basica cuando hay que hacer el beep. No cambiamos el volumen");
				SoundProfileHelper.playMusicBeep(context);
				SoundProfileHelper.sleep(500);
			}
		}

		// Devices matched by isSamsungDevice on API 30 and later get the interruption filter
		// before the volumes. It is applied again near the end for every device.
		if (SoundProfileHelper.isSamsungDevice() && Build.VERSION.SDK_INT >= 30) {
			logger.writeLine("Es Samsung con Android R-11 o superior. Ajstamos la interrupci\u00c3\u00b3n primero");
			activateInterruption(context, oAlClienteHTTPD, oPreferences.androidGoDnd);
		}

		if (appContext != null && SoundProfileHelper.getAndroidId(appContext).equals("41bfd673a5b3bdb3")) {
			logger.writeLine("Pruebas Max. Activamos interrupci\u00c3\u00b3n");
			activateInterruption(context, oAlClienteHTTPD, oPreferences.androidGoDnd);
		}

		logger.writeLine("APS 8");
		// Written directly, without the retry and clamp of setStreamVolume. Outside icsMode the
		// helper writes the value again after the ring and notification streams.
		if (!oPreferences.ignoreSystemVolume) {
			if (oPreferences.silenceOnShutdown) {
				amanager.setStreamVolume(AudioManager.STREAM_SYSTEM, 0, 0);
			} else {
				amanager.setStreamVolume(AudioManager.STREAM_SYSTEM, systemVolume, 0);
			}
		}

		logger.writeLine("APS 9 iSonidoMultimedia=" + mediaVolume);
		// Can block for about ten seconds while music is playing, because of the stepwise ramp.
		if (mediaVolume >= 0) setMediaVolumeGradually(mediaVolume);

		logger.writeLine(xudMFNRfrx.VoN);

		// The alarm stream is written unconditionally; setStreamVolume clamps a negative
		// alarmVolume to the stream minimum.
		setStreamVolume(amanager, AudioManager.STREAM_ALARM, alarmVolume);

		logger.writeLine("APS 10b");

		if (voiceVolume > 0) {
			amanager.setStreamVolume(AudioManager.STREAM_VOICE_CALL, voiceVolume, 0);
			if (!SoundProfileHelper.setBluetoothVolumeFraction(amanager, voiceVolume)) {
				logger.writeLine(SoundProfileHelper.lastError);
			}
		}

		logger.writeLine("APS 11");
		try {
			if (vibrate == 1) {
				amanager.setVibrateSetting(AudioManager.VIBRATE_TYPE_RINGER, AudioManager.VIBRATE_SETTING_ON);
				amanager.setVibrateSetting(AudioManager.VIBRATE_TYPE_NOTIFICATION, AudioManager.VIBRATE_SETTING_ON);
			} else if (vibrate == 0) {
				amanager.setVibrateSetting(AudioManager.VIBRATE_TYPE_RINGER, AudioManager.VIBRATE_SETTING_OFF);
				amanager.setVibrateSetting(AudioManager.VIBRATE_TYPE_NOTIFICATION, AudioManager.VIBRATE_SETTING_OFF);
			}
		} catch (Exception e) {
			logger.writeLine("iVibrar=" + vibrate + ": " + e.toString());
		}

		logger.writeLine("APS 12");
		logger.writeLine("APS 13");

		// Outside icsMode, ring and notification are set separately and the ringer goes to NORMAL.
		// Only a ring volume of 0 switches it on to VIBRATE or SILENT, according to vibrate.
		if (!oPreferences.icsMode) {
			logger.writeLine("APS 13a.1");

			setStreamVolume(amanager, AudioManager.STREAM_RING, callVolume);
			setStreamVolume(amanager, AudioManager.STREAM_NOTIFICATION, notificationVolume);

			if (!oPreferences.ignoreSystemVolume && !oPreferences.silenceOnShutdown) {
				setStreamVolume(amanager, AudioManager.STREAM_SYSTEM, systemVolume);
			}

			setRingerMode2(amanager, AudioManager.RINGER_MODE_NORMAL);

			if (callVolume == 0) {
				logger.writeLine("APS 13a.2");
				try {
					if (vibrate == 1) setRingerMode2(amanager, AudioManager.RINGER_MODE_VIBRATE);
					else if (vibrate == 0) setRingerMode2(amanager, AudioManager.RINGER_MODE_SILENT);
				} catch (Exception e) {
					logger.writeLine(e.toString());
					if (!oPreferences.androidGoDnd) {
						showToast(context, "amanager.setRingerMode:\n" + e.toString());
					}
				}
			}

		} else {
			logger.writeLine("APS 13b.1");

			// In icsMode a notificationVolume of 0 writes no stream at all, and the ringer mode
			// below does the silencing. setIcsVolumes stores the four values afterwards.
			if (notificationVolume > 0) {
				try {
					amanager.setStreamVolume(AudioManager.STREAM_RING, notificationVolume, 0);
					amanager.setStreamVolume(AudioManager.STREAM_NOTIFICATION, notificationVolume, 0);
				} catch (Exception e) {
					logger.writeLine(e.toString());
					if (!oPreferences.androidGoDnd) {
						showToast(context, "amanager.setRingerMode:\n" + e.toString());
					}
				}
			}

			if (!oPreferences.ignoreSystemVolume) {
				logger.writeLine(fGkKvRlbBPQg.KeSvldeiUu);
				if (oPreferences.silenceOnShutdown) {
					amanager.setStreamVolume(AudioManager.STREAM_SYSTEM, 0, 0);
				} else {
					amanager.setStreamVolume(AudioManager.STREAM_SYSTEM, systemVolume, 0);
				}
			}

			logger.writeLine("APS 13.b3");

			try {
				if (notificationVolume == 0) {
					if (vibrate == 1) setRingerMode2(amanager, AudioManager.RINGER_MODE_VIBRATE);
					else if (vibrate == 0) setRingerMode2(amanager, AudioManager.RINGER_MODE_SILENT);
				} else if (vibrate == 1 || vibrate == 0) {
					setRingerMode2(amanager, AudioManager.RINGER_MODE_NORMAL);
				}
			} catch (Exception e) {
				logger.writeLine(e.toString());
				if (!oPreferences.androidGoDnd) {
					showToast(context, "amanager.setRingerMode:\n" + e.toString());
				}
			}

			logger.writeLine("APS 13.b4");

			oPreferences.setIcsVolumes(callVolume, notificationVolume, mediaVolume, vibrate);
		}

		logger.writeLine("APS 14");
		try {
			if (vibrate == 1) {
				Settings.System.putInt(context.getContentResolver(), "vibrate_when_ringing", 1);
			} else if (vibrate == 0) {
				Settings.System.putInt(context.getContentResolver(), "vibrate_when_ringing", 0);
			}
		} catch (Exception e) {
			logger.writeLine("Pruebas GN:\n" + e.toString());
		}

		// From sdkVersion 21 the icsMode writes for streams, ringer and vibrate_when_ringing are
		// repeated after a 300 ms pause; outside icsMode only the log line is written.
		if (oPreferences.sdkVersion >= 21) {
			logger.writeLine("APS 14bis Lollipop");

			SoundProfileHelper.sleep(300);
			if (oPreferences.icsMode) {
				logger.writeLine("bModoICS. iSonidoNotificacion=" + notificationVolume);

				if (notificationVolume > 0) {
					try {
						amanager.setStreamVolume(AudioManager.STREAM_RING, notificationVolume, 0);
						amanager.setStreamVolume(AudioManager.STREAM_NOTIFICATION, notificationVolume, 0);
					} catch (Exception e) {
						logger.writeLine(e.toString());
						if (!oPreferences.androidGoDnd) {
							showToast(context, "amanager.setRingerMode:\n" + e.toString());
						}
					}
				} else {
					logger.writeLine("iSonidoNotificacion==0");
				}

				if (!oPreferences.ignoreSystemVolume) {
					if (oPreferences.silenceOnShutdown) {
						amanager.setStreamVolume(AudioManager.STREAM_SYSTEM, 0, 0);
					} else {
						amanager.setStreamVolume(AudioManager.STREAM_SYSTEM, systemVolume, 0);
					}
				}

				try {
					if (notificationVolume == 0) {
						if (vibrate == 1) setRingerMode2(amanager, AudioManager.RINGER_MODE_VIBRATE);
						else if (vibrate == 0) setRingerMode2(amanager, AudioManager.RINGER_MODE_SILENT);
					} else if (vibrate == 1 || vibrate == 0) {
						setRingerMode2(amanager, AudioManager.RINGER_MODE_NORMAL);
					}
				} catch (Exception e) {
					logger.writeLine(e.toString());
					if (!oPreferences.androidGoDnd) {
						showToast(context, "amanager.setRingerMode:\n" + e.toString());
					}
				}

				try {
					if (vibrate == 1) {
						Settings.System.putInt(context.getContentResolver(), "vibrate_when_ringing", 1);
					} else if (vibrate == 0) {
						Settings.System.putInt(context.getContentResolver(), "vibrate_when_ringing", 0);
					}
				} catch (Exception e) {
					logger.writeLine("Setting vibrate_when_ringing:\n" + e.toString());
				}
			} else {
				logger.writeLine("bModoICS==false");
			}
			logger.writeLine("Fin de Lollipop");
		}

		logger.writeLine("APS 15a Tono de llamadas");

		// Each default tone is set, read back, and the two titles are compared. A requested title
		// that does not contain the actual one is logged. Without read storage permission the
		// client is also told which title was requested and which was set.
		if (modifyTones) {
			try {
				logger.writeLine(CXtnv.RhpWgQsQPk + callRingtone + "'");
				Uri oUri = (!callRingtone.isEmpty() ? Uri.parse(callRingtone) : null);
				logger.writeLine("   setActualDefaultRingtoneUri");
				RingtoneManager.setActualDefaultRingtoneUri(context, RingtoneManager.TYPE_RINGTONE, oUri);

				logger.writeLine("   Comprobando tono");

				Uri oUri2 = RingtoneManager.getActualDefaultRingtoneUri(context, RingtoneManager.TYPE_RINGTONE);
				String sNombre1 = getRingtoneTitle(context, oUri);
				String sNombre2 = getRingtoneTitle(context, oUri2);

				// The test uses contains rather than equals, so a requested title "Bells 2" and an
				// actual title "Bells" count as a match.
				if (!sNombre1.contains(sNombre2)) {
					logger.writeLine("   Setting calls ringtone to '" + oUri + "' but the result is '" + oUri2 + "'");
					logger.writeLine("   Name '" + sNombre1 + "' Vs '" + sNombre2 + "'");

					if (!PermissionHelper.hasReadStoragePermission(context)) {
						sendNotice(oAlClienteHTTPD, context.getString(2131886715)
								+ "\n" + String.format(context.getString(2131886716), sNombre1, sNombre2));
					}
				} else {
					logger.writeLine("   ok");
				}
			} catch (Exception e) {
				logger.writeLine("RingtoneManager:\n" + e.toString());
			}
		} else {
			logger.writeLine("No modifica tono");
		}

		logger.writeLine("APS 15b Tono de notificaciones");

		if (modifyTones) {
			try {
				logger.writeLine("   sTonoDeNotificacion='" + notificationRingtone + "'");

				Uri oUri = (!notificationRingtone.isEmpty() ? Uri.parse(notificationRingtone) : null);
				logger.writeLine("   setActualDefaultRingtoneUri");
				RingtoneManager.setActualDefaultRingtoneUri(context, RingtoneManager.TYPE_NOTIFICATION, oUri);

				logger.writeLine("   Comprobando tono");
				Uri oUri2 = RingtoneManager.getActualDefaultRingtoneUri(context, RingtoneManager.TYPE_NOTIFICATION);
				String sNombre1 = getRingtoneTitle(context, oUri);
				String sNombre2 = getRingtoneTitle(context, oUri2);

				if (!sNombre1.contains(sNombre2)) {
					logger.writeLine("   Setting notif ringtone to '" + oUri + "' but the result is '" + oUri2 + "'");
					logger.writeLine("   Name '" + sNombre1 + "' Vs '" + sNombre2 + "'");

					if (!PermissionHelper.hasReadStoragePermission(context)) {
						sendNotice(oAlClienteHTTPD, context.getString(2131886715)
								+ "\n" + String.format(context.getString(2131886716), sNombre1, sNombre2));
					}
				} else {
					logger.writeLine("   ok");
				}
			} catch (Exception e) {
				logger.writeLine("RingtoneManager:\n" + e.toString());
			}
		} else {
			logger.writeLine("No modifica tono");
		}

		logger.writeLine("APS Screen Timeout");

		if (screenTimeout != -1) {
			try {
				logger.writeLine("Setting iScreenTimeout=" + screenTimeout);
				// Stored in seconds, the setting is in milliseconds
				Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, screenTimeout * 1000);
				logger.writeLine("Getting iScreenTimeout=" + Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT));
			} catch (Exception e) {
				logger.writeLine(e.toString());
				errorMessage = "ScreenTimeout " + screenTimeout + ": " + e.toString();
			}
		}

		logger.writeLine("APS 17");
		// The blacklist sets the default ringtone to null after the profile tone has been written,
		// so it takes effect when both are configured.
		if (blacklistEnabled) {
			logger.writeLine("APS 17.1");
			try {
				RingtoneManager.setActualDefaultRingtoneUri(context, RingtoneManager.TYPE_RINGTONE, null);
			} catch (Throwable m) {
				errorMessage = EzuFgrS.sRFHFV + m.toString();
			}
		}

		logger.writeLine("APS 18 Modo avion");
		// Writes Settings.System.AIRPLANE_MODE_ON and broadcasts ACTION_AIRPLANE_MODE_CHANGED only
		// when the wanted state differs from the current one. Any exception replaces errorMessage
		// with the airplane-mode text.
		try {
			boolean isAirplaneModeOn = SoundProfileHelper.isAirplaneModeOn(context);
			logger.writeLine("isAirplaneModeOn=" + isAirplaneModeOn + " y pasa a " + airplaneMode);

			if (airplaneMode == 0) {
				if (isAirplaneModeOn) {
					Settings.System.putInt(context.getContentResolver(), Settings.System.AIRPLANE_MODE_ON, 0);
					Intent i = new Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED);
					i.putExtra("state", false);
					context.sendBroadcast(i);
				}
			} else if (airplaneMode == 1 && !isAirplaneModeOn) {
				Settings.System.putInt(context.getContentResolver(), Settings.System.AIRPLANE_MODE_ON, 1);
				Intent i = new Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED);
				i.putExtra("state", true);
				context.sendBroadcast(i);
			}
		} catch (Exception e) {
			logger.writeLine(e.toString());
			errorMessage = context.getString(2131886956) + "\n\nAirplane=" + airplaneMode + ":\n" + e.toString();
		}

		logger.writeLine("APS 19 Wifi y Tethering");
		// tethering -1 applies only wifi, 1 starts the hotspot and leaves wifi alone, and 0 stops
		// the hotspot and then applies wifi; other values change neither.
		if (tethering == -1) {
			logger.writeLine(ClientUtilStrings.wifiNormalLabel);
			if (wifi == 0) setWifi(context, false);
			else if (wifi == 1) setWifi(context, true);
		} else if (tethering == 1) {
			logger.writeLine("ActivarTethering true");
			if (!setTethering(context, true)) logger.writeLine(errorMessage);
		} else if (tethering == 0) {
			logger.writeLine("ActivarTethering false");
			if (!setTethering(context, false)) logger.writeLine(errorMessage);
			logger.writeLine("APS 19 Wifi normal (con tethering=no)");
			if (wifi == 0) setWifi(context, false);
			else if (wifi == 1) setWifi(context, true);
		}

		logger.writeLine("APS 19 DarkMode");
		setDarkMode(context, darkMode);

		logger.writeLine("APS 20");
		// Data switching depends on Preferences.sdkVersion. From 21, setMobileData runs su. At 19
		// and 18 the chain tries setDeprecatedFeature, which always fails, then setMobileData,
		// then setMobileDataKitKat, stopping at the first success. Older versions try only
		// setDeprecatedFeature, so they always report failure for 0 or 1.
		if (oPreferences.sdkVersion >= 21) {
			logger.writeLine(fGkKvRlbBPQg.PTEdiL);
			if (data == 0) {
				if (!setMobileData(context, false)) {
					errorMessage = context.getString(2131886967) + "\n\nData=" + data + ":\n" + errorMessage;
				}
			} else if (data == 1 && !setMobileData(context, true)) {
				errorMessage = context.getString(2131886967) + "\n\nData=" + data + ":\n" + errorMessage;
			}
		} else if (oPreferences.sdkVersion == 19) {
			logger.writeLine("APS 20 para KitKat");
			if (data == 0) {
				if (!setDeprecatedFeature(context, false) && !setMobileData(context, false) && !setMobileDataKitKat(context, false)) {
					errorMessage = context.getString(2131886967) + "\n\nData=" + data + ":\n" + errorMessage;
				}
			} else if (data == 1 && !setDeprecatedFeature(context, true) && !setMobileData(context, true) && !setMobileDataKitKat(context, true)) {
				errorMessage = context.getString(2131886967) + "\n\nData=" + data + ":\n" + errorMessage;
			}
		} else if (oPreferences.sdkVersion == 18) {
			logger.writeLine("APS 20 para 4.3 revenge of the beans");
			// At 18 errorMessage is saved, restarted from sValorInicial for the chain and restored
			// afterwards, so a data failure is only logged and never changes the result.
			String sAuxi = errorMessage;
			errorMessage = sValorInicial;
			if (data == 0) {
				if (!setDeprecatedFeature(context, false) && !setMobileData(context, false) && !setMobileDataKitKat(context, false)) {
					errorMessage = context.getString(2131886967) + "\n\nData=" + data + ":\n" + errorMessage;
				}
			} else if (data == 1 && !setDeprecatedFeature(context, true) && !setMobileData(context, true) && !setMobileDataKitKat(context, true)) {
				errorMessage = context.getString(2131886967) + "\n\nData=" + data + ":\n" + errorMessage;
			}
			if (errorMessage.length() > 0) {
				logger.writeLine(errorMessage);
			}
			errorMessage = sAuxi;
		} else {
			logger.writeLine("APS 20 anterior a Lollipop-kitkat");
			if (data == 0) {
				if (!setDeprecatedFeature(context, false)) {
					errorMessage = context.getString(2131886967) + "\n\nData=" + data + ":\n" + errorMessage;
				}
			} else if (data == 1 && !setDeprecatedFeature(context, true)) {
				errorMessage = context.getString(2131886967) + "\n\nData=" + data + ":\n" + errorMessage;
			}
		}

		logger.writeLine("APS 20.2");
		// setLed returns false only when sending the broadcast throws.
		if (led == 0) {
			if (!setLed(context, false, oPreferences.saveLog)) {
				errorMessage = "Led" + led + ":\n" + errorMessage;
			}
		} else if (led == 1 && !setLed(context, true, oPreferences.saveLog)) {
			errorMessage = "Led=" + led + ":\n" + errorMessage;
		}

		logger.writeLine("APS 20.3");
		if (gps == 0) {
			if (!setGpsEnabled(context, false)) {
				errorMessage = qNIxaORqQFPSDR.RAvD + gps + ":\n" + errorMessage;
			}
		} else if (gps == 1 && !setGpsEnabled(context, true)) {
			errorMessage = MHvSpWITBlRC.sijobWXG + gps + ":\n" + errorMessage;
		}

		logger.writeLine("APS 20.4 iSincronizar");
		if (sync == 0) {
			ContentResolver.setMasterSyncAutomatically(false);
		} else if (sync == 1) {
			ContentResolver.setMasterSyncAutomatically(true);
		}

		logger.writeLine("APS 20.5 iDrivingMode");
		try {
			if (drivingMode == 0) {
				logger.writeLine("driving_mode_on to 0");
				Settings.System.putInt(context.getContentResolver(), "driving_mode_on", 0);
			} else if (drivingMode == 1) {
				logger.writeLine("driving_mode_on to 1");
				Settings.System.putInt(context.getContentResolver(), "driving_mode_on", 1);
			}
		} catch (Exception e) {
			logger.writeLine(e.toString());
		}

		logger.writeLine("APS 21");
		// Skipped for bSkipWallpaper or type 0. Type 1 scales the resource bitmap to the stored
		// screen size and type 2 decodes a file. Both pass Preferences.wallpaperMode as the which
		// flags and record the change time.
		if (!bSkipWallpaper && wallpaperType != 0) {
			WallpaperManager wallpaperManager = WallpaperManager.getInstance(context.getApplicationContext());
			if (wallpaperType == 0) {
				logger.writeLine("APS 21a");
			} else if (wallpaperType == 1) {
				logger.writeLine("APS 21b");
				int resID = SoundProfileHelper.getColorDrawable(context, wallpaper);
				Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resID);
				if (bitmap == null) {
					errorMessage = "BitmapFactory.decodeResource(" + resID + ") error";
				} else {
					// createScaledBitmap stretches to exactly screenWidth by screenHeight without
					// keeping the aspect ratio.
					Bitmap dstBmp = Bitmap.createScaledBitmap(bitmap, oPreferences.screenWidth, oPreferences.screenHeight, false);
					try {
						wallpaperManager.setBitmap(dstBmp, null, false, oPreferences.wallpaperMode);
						PreferenceHelper.storeLong(context, "lMomentoDeCambioDeWallpaper", System.currentTimeMillis());
					} catch (Exception e) {
						errorMessage = e.toString();
					}
				}
			} else if (wallpaperType == 2) {
				logger.writeLine("APS 21c");
				Bitmap oBitmap = BitmapUtils.decodeFileSafely(wallpaper);
				if (oBitmap == null) {
					logger.writeLine(BitmapUtils.lastError);
					errorMessage = BitmapUtils.lastError;
				} else {
					try {
						logger.writeLine("Setting wp...");
						wallpaperManager.setBitmap(oBitmap, null, false, oPreferences.wallpaperMode);
						PreferenceHelper.storeLong(context, "lMomentoDeCambioDeWallpaper", System.currentTimeMillis());
						logger.writeLine("wp Ok");
					} catch (IOException e) {
						logger.writeLine("setBitmap() IOException: " + e.toString());
						errorMessage = "setBitmap() IOException: " + e.toString();
					} catch (Exception e) {
						logger.writeLine(PINjOvirBFHIif.LinMOrwTaOKT + e.toString());
						errorMessage = "setBitmap(): " + e.toString();
					}
				}
			} else {
				logger.writeLine("oPerfil.iFondo no conocido en ActivarPerfil\nBackground not known.");
				errorMessage = EzuFgrS.ZtJPg;
			}
		}

		logger.writeLine("APS 22 notificacion");

		// The title gets the calendar name in brackets when Scheduler reports one. The second line
		// falls back to a resource text when sValorNoticiaADetalle is empty.
		String sNombreNotificacion = context.getString(2131887013) + ": " + profileName;
		String sCalendar = Scheduler.getCalendarNameIfMultiple(context, oPreferences.autoCalendar);
		if (sCalendar.length() > 0) {
			sNombreNotificacion = sNombreNotificacion + " (" + sCalendar + ")";
		}

		Intent intentServicio = new Intent(context, clsServicio.class);
		intentServicio.putExtra("sComando", "MostrarIconoPerfilActivo");
		intentServicio.putExtra("sTitulo", sNombreNotificacion);
		intentServicio.putExtra("sLinea2", (sValorNoticiaADetalle.length() == 0 ? context.getString(2131887514) : sValorNoticiaADetalle));
		intentServicio.putExtra("iIcono", iconRes);
		intentServicio.putExtra("iIconChico", getSmallIcon(oPreferences, iconRes));
		intentServicio.putExtra("iNotificacionExtendida", oPreferences.extendedNotifIconSize);
		intentServicio.putExtra("sDebug", "Desde clsPerfil.ActivarPerfilSync_Completo()");

		// clsServicio shows the notification; it is started as a foreground service with the
		// MostrarIconoPerfilActivo command.
		context.startForegroundService(intentServicio);

		logger.writeLine("APS 23 alarma Planificador o de perfil temporizado");
		// A timed profile arms clsRecibidorDeAlarma. A calendar-driven one arms
		// clsRecibidorDePlanificador, as an alarm clock when setAlarmClockMode is on. Reusing
		// request code 192837 with the same receiver makes each activation replace that receiver's
		// previous alarm instead of adding another.
		if (lMilisegundoAlarma != -1) {
			logger.writeLine("Alarma para " + SoundProfileHelper.formatDateTime(lMilisegundoAlarma));

			if (!bCalendar) {
				Intent oIntentLanzarProfileTimmer = new Intent(context, clsRecibidorDeAlarma.class);
				oIntentLanzarProfileTimmer.putExtra("sDebug", "Desde clsPerfil.ActivarPerfilSync_Completo() creado el " + SoundProfileHelper.getCurrentDateTime() + " para activarse el " + SoundProfileHelper.formatDateTime(lMilisegundoAlarma));
				SoundProfileHelper.setExactAlarm(context, lMilisegundoAlarma, PendingIntent.getBroadcast(context, 192837, oIntentLanzarProfileTimmer, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
			} else {
				Intent oIntentLanzarElProximoPerfil = new Intent(context, clsRecibidorDePlanificador.class);
				oIntentLanzarElProximoPerfil.putExtra("sDebug", "Desde clsPerfil.ActivarPerfilSync_Completo() creado el " + SoundProfileHelper.getCurrentDateTime() + " para activarse el " + SoundProfileHelper.formatDateTime(lMilisegundoAlarma));
				PendingIntent oPendingIntent = PendingIntent.getBroadcast(context, 192837, oIntentLanzarElProximoPerfil, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

				if (!oPreferences.setAlarmClockMode) {
					SoundProfileHelper.setExactAlarm(context, lMilisegundoAlarma, oPendingIntent);
				} else {
					SoundProfileHelper.setAlarmClock(context, lMilisegundoAlarma, oPendingIntent);
				}
			}
		}

		// With no alarm time but the scheduler enabled, Scheduler.setAlarm works out the next
		// alarm, and its trace is logged.
		if (lMilisegundoAlarma == -1 && oPreferences.autoCalendar != 0) {
			logger.writeLine("No se ha establecido una hora de alarma aunque hay Planificador activado (" + oPreferences.autoCalendar + ")");

			String sTraza = new Scheduler(context).setAlarm();
			logger.writeLine(sTraza);
		}

		logger.writeLine("APS 23 Geofences");
		logger.writeLine("Geofences con Google");

		// createGeofences reads bElUltimoPerfilUsabaGeoperimetros before it is updated here, so
		// the initial trigger depends on what the previous activation stored.
		if (allowLocation > 0 && oPreferences.autoLocationTasks && hasActiveCalendarTask(context)) {
			createGeofences(context);
			PreferenceHelper.storeBoolean(context, "bElUltimoPerfilUsabaGeoperimetros", true);
		} else {
			removeGeofences(context);
			PreferenceHelper.storeBoolean(context, "bElUltimoPerfilUsabaGeoperimetros", false);
		}

		logger.writeLine("APS resetear WifisProximos");
		// Resets the stored nearby Wi-Fi list to sValorInicial.
		CurrentStateDb.setNearbyWifis(context, sValorInicial);

		logger.writeLine("APS guardar excepciones de notificaciones");
		saveNotificationExceptions(context);

		logger.writeLine("APS preparar alarma Android Calendar");
		// A timed profile leaves calendar alarms untouched. Otherwise existing calendar alarms are
		// cancelled before anything is rescheduled, so with googleCalendar off or runAppsFlag
		// false no calendar alarm remains. Only the first compatible event is scheduled.
		if (sl_pperfilTemporizado != null) {
			logger.writeLine("Este perfil est\u00c3\u00a1 siendo temporizado. No hacemos nada en relaci\u00c3\u00b3n al Android Calendar");
		} else if (oPreferences.sdkVersion >= 15) {

			GoogleCalendarReader oGoogleCalendarReader = new GoogleCalendarReader(context);

			oGoogleCalendarReader.cancelAlarms();

			if (oPreferences.googleCalendar) {
				if (runAppsFlag) {

					logger.writeLine("Obtener eventos compatibles con SP...");

					if (!PermissionHelper.hasReadCalendarPermission(context)) {
						logger.writeLine(PINjOvirBFHIif.rdyxtXzI);
						errorMessage = context.getString(2131886644) + "\n" + context.getString(2131886266);
						// Returning here skips every later step: intents, Bluetooth, brightness,
						// apps, the final interruption filter, volume checks, starred contacts,
						// dialing, the enter reminder and the PerfilActivado broadcast.
						return false;
					}

					ArrayList listaCalendarEvents = oGoogleCalendarReader.readCompatibleEvents(true, oPreferences.saveCalendarLog, "clsPerfil.ActivarPerfilSync_Completo()");
					if (!listaCalendarEvents.isEmpty()) {
						GoogleCalendarReader.CalendarEvent evento = (GoogleCalendarReader.CalendarEvent) listaCalendarEvents.get(0);
						logger.writeLine("Estableciendo alarma para las " + SoundProfileHelper.formatDateTime(evento.startMillis));
						oGoogleCalendarReader.scheduleAlarm(evento, oPreferences.setAlarmClockMode);
						logger.writeLine("Establecida");
					}

				} else {
					logger.writeLine("Este perfil no permite Android Calendar");
				}
			} else {
				logger.writeLine("Las preferencias no permiten Android Calendar");
			}
		}

		// The settings screens open only when the caller allows apps; launchApps below receives
		// the same flag.
		if (bAllowApps_FromCalendar_Task) runIntents();

		logger.writeLine("Bluetooth");
		setBluetooth(bluetooth);

		logger.writeLine("Brillo de pantalla");
		setBrightness(context, brightness);

		launchApps(bAllowApps_FromCalendar_Task, oAlClienteHTTPD);

		// Only logs the Wi-Fi state for comparison with the wanted value; nothing is changed here.
		if (wifi == -1) {
			logger.writeLine("Wifi no cambia.");
		} else {
			logger.writeLine("Comprobando Wifi...");

			String sRaro = "Wifi deber\u00c3\u00ada de ser " + wifi + " y es ";
			try {
				WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
				int iQueEsWifi = wifiManager.getWifiState();
				if (iQueEsWifi == WifiManager.WIFI_STATE_DISABLED) {
					sRaro = sRaro + "0";
				} else if (iQueEsWifi == WifiManager.WIFI_STATE_ENABLED) {
					sRaro = sRaro + "1";
				} else if (iQueEsWifi == WifiManager.WIFI_STATE_UNKNOWN) {
					sRaro = sRaro + "Unknown";
				} else {
					sRaro = sRaro + wifiManager.getWifiState();
				}
			} catch (Exception e) {
				sRaro = sRaro + "Error checking Wifi: " + e.toString();
				if (oPreferences.saveLog) {
					sendNotice(oAlClienteHTTPD, xudMFNRfrx.uyTnflgJztv + e.toString());
				}
			}

			logger.writeLine(sRaro);
		}

		// The filter is applied after every other change, and the alarm stream is then written
		// once more.
		activateInterruption(context, oAlClienteHTTPD, oPreferences.androidGoDnd);

		setStreamVolume(amanager, AudioManager.STREAM_ALARM, alarmVolume);

		logVolumes(context, oPreferences);

		logger.writeLine("Comprobando vol\u00c3\u00bamenes...");

		// Devices matched by isSamsungDevice on API 30 and later skip the checks. Those devices
		// below API 30, and devices matched by isXiaomiDevice, run the generic check followed by
		// their own.
		if (SoundProfileHelper.isSamsungDevice()) {
			if (Build.VERSION.SDK_INT >= 30) {
				logger.writeLine("Ignora comprobaci\u00c3\u00b3n para Samsung 11 o mayores...");
			} else {
				checkVolumes(context, oPreferences, oAlClienteHTTPD);
				checkVolumesSamsung(context, oPreferences, oAlClienteHTTPD);
			}
		} else if (SoundProfileHelper.isXiaomiDevice()) {
			checkVolumes(context, oPreferences, oAlClienteHTTPD);
			checkVolumesXiaomi(context, oPreferences, oAlClienteHTTPD);
		} else {
			checkVolumes(context, oPreferences, oAlClienteHTTPD);
		}

		logger.writeLine("Modifying starred " + modifyFavorites);
		if (modifyFavorites) {
			updateStarredContacts(context, oAlClienteHTTPD);
			logger.writeLine("end of modifying starred");
		}

		logger.writeLine(EzuFgrS.txLJ + dialing);
		// Dialing needs the caller's flag, a dialing value starting with +, and
		// Preferences.subTagging. Entries are split on @@, and entries that are empty, + or - are
		// skipped, so +@@123@@- dials only 123. Each makeCall blocks until that call ends.
		if (bAllowDial_FromCalendar_Task) {
			if (dialing != null && dialing.startsWith("+")) {
				logger.writeLine("Dialing " + dialing);

				if (!oPreferences.subTagging) {
					logger.writeLine("No tiene subscripci\u00c3\u00b3n");
				} else {
					for (String sNumber : dialing.split("@@")) {
						logger.writeLine("Dialing '" + sNumber + "'");
						if (sNumber.length() > 0 && !sNumber.equalsIgnoreCase("+") && !sNumber.equalsIgnoreCase("-")) {
							sendResult(oAlClienteHTTPD, 2, "Dialing '" + sNumber + "'");
							makeCall(context, sNumber, oAlClienteHTTPD);
						}
					}
				}
			} else {
				logger.writeLine("not enabled");
			}
		}

		logger.writeLine("Recordatorios");

		// The enter reminder is shown only when switching from a different profile; re-activating
		// the same profile, or having no previous one, shows nothing.
		if (oPerfilAnterior != null) {
			if (oPerfilAnterior.profileId == profileId) {
				logger.writeLine("Es el mismo perfil que se est\u00c3\u00a1 activando ahora, as\u00c3\u00ad que no mostramos recordatorio en este caso. Se debe de estar reactivando el perfil.");
			} else {
				showReminder(reminderEnter);
			}
		} else {
			logger.writeLine("oPerfilAnterior==null");
		}

		logger.writeLine("APS momento activacion");
		oPreferences.load();

		logger.writeLine("Informando a clsRecibidorDeEventos");
		try {
			Intent intentAvisarDelPerfilActivado = new Intent(context, clsRecibidorDeEventos.class);
			intentAvisarDelPerfilActivado.putExtra("iPerfil", profileId);
			intentAvisarDelPerfilActivado.setAction("SoundProfile.PerfilActivado");
			if (oPreferences.broadcastPriority) intentAvisarDelPerfilActivado.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.sendBroadcast(intentAvisarDelPerfilActivado);
		} catch (Exception ex) {
			logger.writeLine("Error sending to clsRecibidorDeEventos:\n" + ex.toString());
			sendNotice(oAlClienteHTTPD, "Error sending to clsRecibidorDeEventos:\n" + ex.toString());
		}

		// Reading aloud runs on its own thread, so this method returns without waiting for the
		// speech.
		if (pendingReminders.size() > 0) {
			logger.writeLine("Hay recordatorios para leer");
			readRemindersAloud(context, oPreferences.voice);
		}

		PreferenceHelper.storeBoolean(context, "bSeHaActivadoAlgunPefil", true);
		logger.writeLine(xudMFNRfrx.RVlrhStMGI + errorMessage);
		logger.writeNewLine();

		// Any step that left text in errorMessage makes the activation report failure, even though
		// every later step still ran.
		return errorMessage.length() <= 0;
	}

	/**
	 * Speaks the queued #003# reminders on a new thread. It first waits until two music-volume
	 * reads taken 1.5 s apart agree. It then parses each entry again and speaks every enabled,
	 * non-empty one using its ReadAloud value, a 15 s limit and a 1 s gap after each.
	 */
	void readRemindersAloud(final Context context, final String sConfiguracionVoz) {

		new Thread() {
			@Override
			public void run() {

				FileLogger oRegistro = new FileLogger(context, CXtnv.ZYESGkaLwJh);
				oRegistro.writeNewLine();
				oRegistro.writeLine("En Tarea_LeerEnVozAltaTextoDeRecordatorios");

				oRegistro.writeLine(EUOwOYlI.iwA);

				AudioManager oAudioManager = (AudioManager) context.getSystemService(WvkcAQRGJl.CKwVROh);

				// Wait until the music volume is stable
				int iAnterior;
				do {
					iAnterior = oAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
					SoundProfileHelper.sleep(1500);
				} while (iAnterior != oAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC));

				oRegistro.writeLine("Estabilizado a " + oAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC));

				oRegistro.writeLine("MostrarSonidoDeRecordatorios");

				for (String oData : pendingReminders) {
					if (oData.startsWith("#003#")) {
						boolean bHabilitado = clsAjustesParser.getBoolean(oData, "Enabled", false);
						int iLeerEnVozAlta = clsAjustesParser.getInt(oData, "ReadAloud", 0);
						String oTexto = clsAjustesParser.getString(oData, "Texto", "");
						if (bHabilitado && !oTexto.isEmpty() && iLeerEnVozAlta > 0) {
							oRegistro.writeLine("Leer en voz alta " + oData);
							new TextToSpeechReader(getContext(SoundProfile.this)).speakAndWait("," + oTexto, iLeerEnVozAlta, 15000L, sConfiguracionVoz);
							SoundProfileHelper.sleep(1000);
						}
					}
				}
				oRegistro.writeLine("Tarea_LeerEnVozAltaTextoDeRecordatorios fin");
			}
		}.start();
	}

	/**
	 * Same checks as checkConfigComplete, without a Context and without touching errorMessage.
	 */
	public boolean isConfigComplete() {

		if (interruption != 2) return true;

		if (priorityCalls == -2) return false;
		if (priorityMessages == -2) return false;
		if (Build.VERSION.SDK_INT >= 30 && priorityConversations == -2) return false;
		if (priorityRepeatedCallers == -1) return false;
		if (priorityAlarms == -1) return false;
		if (priorityMedia == -1) return false;
		if (priorityTouchSounds == -1) return false;
		if (priorityEvents == -1) return false;
		if (priorityReminders == -1) return false;
		return nonPriorityVisible != -2;
	}

	/**
	 * From API 29, Wi-Fi is switched by running su -c svc wifi. exec does not wait for the
	 * command, so true only means the process started, and bPuedeSerRoot is stored as true. An
	 * IOException, such as a missing su, gives false with a message. Below API 29, setWifiEnabled
	 * is tried up to nine times 500 ms apart, about 4.5 s in all.
	 */
	public boolean setWifi(Context context, boolean bStatus) {

		// Since Android 10 apps cannot toggle Wi-Fi; a rooted device is needed
		if (Build.VERSION.SDK_INT >= 29) {
			try {
				if (bStatus) {
					Runtime.getRuntime().exec(new String[]{"su", "-c", "svc wifi enable"});
				} else {
					Runtime.getRuntime().exec(new String[]{"su", "-c", "svc wifi disable"});
				}

				PreferenceHelper.storeBoolean(context, "bPuedeSerRoot", true);
				return true;
			} catch (IOException e1) {
				e1.printStackTrace();
				errorMessage = context.getString(2131886277) + "\n\nDevice should be rooted\n" + e1.toString();
				return false;
			}
		}

		try {
			WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);

			for (int i = 1; i < 10; i++) {
				if (wifiManager.setWifiEnabled(bStatus)) return true;
				SoundProfileHelper.sleep(500);
			}

			errorMessage = PINjOvirBFHIif.iKDUYqFc;
			return false;
		} catch (Exception e) {
			errorMessage = e.toString();
			return false;
		}
	}

	/**
	 * Builds a multi-line text of every setting for the logs. Each volume is followed by its
	 * device range, for example iSonidoLlamada=5 (0-7).
	 */
	public String describeProfile(Context context) {

		String sTraza;
		sTraza = "\n\nProfile " + profileId + ": " + profileName + "\n";

		sTraza += "iSonidoLlamada=" + callVolume + describeVolumeRange(context, AudioManager.STREAM_RING) + "\n";
		sTraza += "iSonidoNotificacion=" + notificationVolume + describeVolumeRange(context, AudioManager.STREAM_NOTIFICATION) + "\n";
		sTraza += "iSonidoMultimedia=" + mediaVolume + describeVolumeRange(context, AudioManager.STREAM_MUSIC) + "\n";
		sTraza += "iSonidoSistema=" + systemVolume + describeVolumeRange(context, AudioManager.STREAM_SYSTEM) + "\n";
		sTraza += "iSonidoAlarma=" + alarmVolume + describeVolumeRange(context, AudioManager.STREAM_ALARM) + "\n";
		sTraza += NawlM.iJFAOBRaClRNm + voiceVolume + describeVolumeRange(context, AudioManager.STREAM_VOICE_CALL) + "\n";
		sTraza += "iRingIncremental=" + ringIncremental + "\n";

		sTraza += "iInterrupcion=" + SoundProfileHelper.describeInterruptionFilter(interruption) + "\n";
		sTraza += "iPrioridadLlamadas=" + SoundProfileHelper.getPrioritySendersName(priorityCalls) + "\n";
		sTraza += "iPrioridadMensajes=" + SoundProfileHelper.getPrioritySendersName(priorityMessages) + "\n";
		sTraza += "iPrioridadConversaciones=" + priorityConversations + " (1=CONVERSATION_SENDERS_ANYONE, 2=CONVERSATION_SENDERS_IMPORTANT, 3=CONVERSATION_SENDERS_NONE)\n";
		sTraza += "iPrioridadLlamantesRepetidos=" + priorityRepeatedCallers + "\n";
		sTraza += "iPrioridadAlarmas=" + priorityAlarms + "\n";
		sTraza += "iPrioridadMedia=" + priorityMedia + "\n";
		sTraza += "iPrioridadTouchSounds=" + priorityTouchSounds + "\n";
		sTraza += "iPrioridadEventos=" + priorityEvents + "\n";
		sTraza += "iPrioridadRecordatorios=" + priorityReminders + "\n";
		sTraza += "iNoPrioritariosVisibles=" + SoundProfileHelper.getVisibilityName(nonPriorityVisible) + "\n";

		sTraza += "bModificarFavoritos=" + modifyFavorites + "\n";
		sTraza += "bModificarTonos=" + modifyTones + "\n";
		sTraza += "sTonoDeLlamada= '" + getRingtoneTitleFromString(callRingtone) + "' --> " + callRingtone + "\n";
		sTraza += "sTonoDeNotificacion= '" + getRingtoneTitleFromString(notificationRingtone) + "' --> " + notificationRingtone + "\n";
		sTraza += "iScreenTimeout=" + screenTimeout + ", iBrilloPantalla=" + brightness + "\n";

		sTraza += "iVibrar=" + vibrate + "\n";
		sTraza += "iIntentWifi=" + intentWifi + "\n";
		sTraza += "iIntentInternet=" + intentInternet + "\n";
		sTraza += "iIntentTethering=" + intentTethering + "\n";
		sTraza += "iIntentAvion=" + intentAirplane + "\n";
		sTraza += GPhSQpQcNAHa.CpOjSQJjVkdhqB + intentLocation + "\n";

		sTraza += "iAvion=" + airplaneMode + "\n";
		sTraza += "iBluetooth=" + bluetooth + "\n";

		sTraza += "iWifi=" + wifi + "\n";
		sTraza += "iDatos=" + data + "\n";

		sTraza += "iLed=" + led + "\n";
		sTraza += "iGPS=" + gps + "\n";
		sTraza += "iSincronizar=" + sync + "\n";
		sTraza += "iDrivingMode=" + drivingMode + "\n";

		sTraza += "iTethering=" + tethering + "\n";

		sTraza += "bMostrarNotificacion=" + (showNotification ? 1 : 0) + "\n";

		sTraza += "bMostrarIcono=" + (showIcon ? 1 : 0) + ", ";
		sTraza += "bNotificacionExtendida=" + (extendedNotification ? 1 : 0) + "\n";
		sTraza += "sIcono='" + getResourceName2(context, iconRes) + "', ";

		sTraza += "bActivarListaNegra=" + (blacklistEnabled ? 1 : 0) + "\n";
		sTraza += "bEjecutarApp=" + (runApps ? 1 : 0) + "\n";
		sTraza += "sEjecutarApp='" + appsToRun + "', \n";

		sTraza += "bPermitirCalendario (Planificador)=" + (runAppsFlag ? 1 : 0) + "\n";
		sTraza += "bPermitirLocationTaks=" + (allowLocationTasks ? 1 : 0) + "\n";
		sTraza += "iPermitirLocalizacion=" + allowLocation + "\n";

		sTraza += "iFondo=" + wallpaperType + ", sFondo='" + wallpaper + "'\n";
		sTraza += "sMarcacion='" + dialing + "'\n";
		sTraza += "sRecordatorioDeEntrada='" + reminderEnter + "'\n";
		sTraza += "sRecordatorioDeSalida='" + reminderExit;

		return sTraza;
	}

	/**
	 * 0 disables and 1 enables the adapter, doing nothing when it is already in that state. If the
	 * direct call returns false, the system request screen opens instead, which needs the overlay
	 * permission. From API 31 the BLUETOOTH_CONNECT permission is required. logger and appContext
	 * must be set.
	 */
	public void setBluetooth(int iAjustarEstadoBT) {

		logger.writeLine("AjustarBluetooth=" + iAjustarEstadoBT);

		BluetoothAdapter oBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		if (oBluetoothAdapter == null) {
			logger.writeLine("No hay BT en este dispositivo.");
			return;
		}

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && ContextCompat.checkSelfPermission(appContext, "android.permission.BLUETOOTH_CONNECT") != PackageManager.PERMISSION_GRANTED) {
			logger.writeLine("No tiene permiso BLUETOOTH_CONNECT");
			return;
		}

		String sAux = xudMFNRfrx.lxuMohSzRvXK;

		if (iAjustarEstadoBT == 0) {
			logger.writeLine("Desactivando bluetooth...");
			if (!oBluetoothAdapter.isEnabled()) {
				logger.writeLine("Bluetooth ya estaba desactivado.");
				return;
			}
			logger.writeLine("Bluetooth est\u00c3\u00a1 encendido. Lo apagamos. ");
			if (oBluetoothAdapter.disable()) {
				logger.writeLine("finalmente, oBluetoothAdapter.isEnabled() = " + oBluetoothAdapter.isEnabled());
				return;
			}

			// disable() is not allowed: open the system request instead
			if (!PermissionHelper.canDrawOverlays(appContext)) {
				logger.writeLine(">=Android 10 and No permission");
				SoundProfileHelper.showLongToast(appContext, appContext.getString(2131886261) + sAux + appContext.getString(2131886541));
				return;
			}
			try {
				logger.writeLine("Abriendo el intent android.bluetooth.adapter.action.REQUEST_DISABLE");
				Intent oBT = new Intent("android.bluetooth.adapter.action.REQUEST_DISABLE");
				oBT.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				appContext.startActivity(oBT);
			} catch (Exception e) {
				logger.writeLine(e.toString());
			}
			return;
		}

		if (iAjustarEstadoBT == 1) {
			logger.writeLine("Activando bluetooth...");
			if (oBluetoothAdapter.isEnabled()) {
				logger.writeLine("Bluetooth ya estaba activado.");
				return;
			}
			logger.writeLine("Bluetooth est\u00c3\u00a1 desactivado. Lo activamos. ");
			if (oBluetoothAdapter.enable()) {
				logger.writeLine("finalmente, oBluetoothAdapter.isEnabled() = " + oBluetoothAdapter.isEnabled());
				return;
			}

			if (!PermissionHelper.canDrawOverlays(appContext)) {
				logger.writeLine(">=Android 10 and No permission");
				SoundProfileHelper.showLongToast(appContext, appContext.getString(2131886261) + sAux + appContext.getString(2131886541));
				return;
			}
			try {
				logger.writeLine("Abriendo el intent BluetoothAdapter.ACTION_REQUEST_ENABLE");
				Intent oBT = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
				oBT.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				appContext.startActivity(oBT);
			} catch (Exception e) {
				logger.writeLine(e.toString());
			}
			return;
		}

		logger.writeLine("Valor de iBluetooth (" + iAjustarEstadoBT + ") no v\u00c3\u00a1lido");
	}

	/**
	 * -2 leaves brightness alone and -1 selects automatic mode. Other values switch to manual mode
	 * and write a level scaled to the device maximum, with 0 written as 1. Failures go to
	 * errorMessage.
	 */
	public void setBrightness(Context context, int iBrillo) {

		FileLogger oRegistro = new FileLogger(context, "Brightness.txt");

		oRegistro.writeNewLine();
		oRegistro.writeLine("iBrillo=" + iBrillo);

		if (iBrillo == -2) {
			oRegistro.writeLine("-2 indica que no debemos de hacer nada con el brillo");
			return;
		}

		int iNewBrightness = 1;

		if (iBrillo == -1) {
			oRegistro.writeLine("-1 indica que pongamos el brillo en autom\u00c3\u00a1tico");
			Settings.System.putInt(context.getContentResolver(), "screen_brightness_mode", 1);
			return;
		}

		int oMaxBrightness = SoundProfileHelper.getBrightnessOnValue(context, 255);

		oRegistro.writeLine("MaxBrightness=" + oMaxBrightness);

		if (iBrillo == 0) {
			oRegistro.writeLine("Es cero, se convierte a 1");
		} else {
			// A maximum of 255 or 2047 uses SoundProfileHelper's mapping helpers, and any other
			// maximum uses a percentage. The device checks below replace the mapping with the
			// percentage; for example, 50 with a maximum of 4095 gives 50 * 4095 / 100 = 2047
			// after integer division.
			if (oMaxBrightness == 255) {
				iNewBrightness = SoundProfileHelper.mapVolumeToStep(iBrillo);
			} else if (oMaxBrightness == 2047) {
				iNewBrightness = SoundProfileHelper.mapVolumeLevel(iBrillo);
			} else {
				iNewBrightness = iBrillo * oMaxBrightness / 100;
			}

			if (SoundProfileHelper.isSamsungDevice()) {
				iNewBrightness = iBrillo * oMaxBrightness / 100;
			}

			String sDeviceInfo = SoundProfileHelper.getDeviceInfo();

			if (sDeviceInfo.contains("SAMSUNG")) {
				iNewBrightness = iBrillo * oMaxBrightness / 100;
			} else if (sDeviceInfo.contains("GIGASET")) {
				iNewBrightness = iBrillo * oMaxBrightness / 100;
			} else if (sDeviceInfo.contains("ONEPLUS")) {
				iNewBrightness = iBrillo * oMaxBrightness / 100;
			} else if (sDeviceInfo.contains("LGE")) {
				iNewBrightness = iBrillo * oMaxBrightness / 100;
			}
		}

		try {
			oRegistro.writeLine("Ajustando brillo a " + iNewBrightness + " de " + oMaxBrightness);

			Settings.System.putInt(context.getContentResolver(), "screen_brightness_mode", 0);
			Settings.System.putInt(context.getContentResolver(), "screen_brightness", iNewBrightness);

			oRegistro.writeLine("Ahora el valor es " + Settings.System.getInt(context.getContentResolver(), "screen_brightness") + " de " + SoundProfileHelper.getBrightnessOnValue(context, -1));
		} catch (Exception e) {
			oRegistro.writeLine(e.toString());
			errorMessage = "Brightness=" + iBrillo + ":\n" + e.toString();
		}
	}

	/**
	 * Requests ringer mode iModo up to ten times, 100 ms apart, and returns true as soon as
	 * getRingerMode reports it. An exception keeps the last value read (-1 before any read) and
	 * shows a toast on that attempt. After ten misses a toast reports the final value.
	 */
	boolean setRingerMode2(AudioManager amanager, int iModo) {

		lastRingerMode = iModo;

		String sModo = SoundProfileHelper.getRingerModeName(iModo);
		int iResultado = -1;

		for (int iIntento = 1; iIntento <= 10; iIntento++) {
			logger.writeLine("Setting RingerMode to " + sModo);

			try {
				amanager.setRingerMode(iModo);
				iResultado = amanager.getRingerMode();
			} catch (Exception e) {
				logger.writeLine(e.toString());
				SoundProfileHelper.showLongToast(appContext, "Error setRingerMode(" + iModo + cyTrWPy.EwDeXm + e.toString());
			}

			if (iResultado == iModo) {
				logger.writeLine("Ok");
				return true;
			}

			logger.writeLine("No set correctly. Real value=" + SoundProfileHelper.getRingerModeName(iResultado) + ". La interrupci\u00c3\u00b3n es actual " + SoundProfileHelper.getDndStateName(appContext));
			SoundProfileHelper.sleep(100);
		}

		showToast(appContext, "Setting RingerMode to " + sModo + "\nResult: " + SoundProfileHelper.getRingerModeName(iResultado));
		return false;
	}

	/**
	 * Writes a stream index without showing UI and confirms it by reading it back. An index
	 * already in place returns true without a write. Out-of-range requests are clamped: 20 on a
	 * stream with range 1-15 becomes 15, and -1 becomes the minimum. Up to ten attempts 100 ms
	 * apart; a SecurityException, as raised when the change needs DND access, is logged and
	 * retried.
	 */
	boolean setStreamVolume(AudioManager oAudioManager, int iStream, int iVolumen) {

		String sCualStream;

		switch (iStream) {
			case AudioManager.STREAM_VOICE_CALL:
				sCualStream = "VoiceCall";
				break;
			case AudioManager.STREAM_SYSTEM:
				sCualStream = "System";
				break;
			case AudioManager.STREAM_RING:
				sCualStream = "Ring";
				break;
			case AudioManager.STREAM_MUSIC:
				sCualStream = "Music";
				break;
			case AudioManager.STREAM_ALARM:
				sCualStream = "Alarm";
				break;
			case AudioManager.STREAM_NOTIFICATION:
				sCualStream = "Notification";
				break;
			case AudioManager.STREAM_DTMF:
				sCualStream = "DTMF";
				break;
			case AudioManager.STREAM_ACCESSIBILITY:
				sCualStream = "Accessibility";
				break;
			default:
				sCualStream = iStream + "???";
				break;
		}

		int iVolumenResultante = oAudioManager.getStreamVolume(iStream);
		String sSeparador = GPhSQpQcNAHa.xVKGN;
		if (iVolumenResultante == iVolumen) {
			logger.writeLine("Setting " + sCualStream + sSeparador + iVolumen + ". It was already with that value.");
			return true;
		}

		int iVolumenMaximoPermitido = oAudioManager.getStreamMaxVolume(iStream);
		int iVolumenMinimoPermitido = oAudioManager.getStreamMinVolume(iStream);
		int iVolumenAjustado = iVolumen;

		if (iVolumenAjustado < iVolumenMinimoPermitido) {
			logger.writeLine("El valor " + iVolumenAjustado + " de " + sCualStream + " est\u00c3\u00a1 fuera del rango " + iVolumenMinimoPermitido + "-" + iVolumenMaximoPermitido + ". Se establece a " + iVolumenMinimoPermitido);
			iVolumenAjustado = iVolumenMinimoPermitido;
		} else if (iVolumenAjustado > iVolumenMaximoPermitido) {
			logger.writeLine("El valor " + iVolumenAjustado + " de " + sCualStream + " est\u00c3\u00a1 fuera del rango " + iVolumenMinimoPermitido + "-" + iVolumenMaximoPermitido + ". Se establece a " + iVolumenMaximoPermitido);
			iVolumenAjustado = iVolumenMaximoPermitido;
		}

		for (int iIntento = 1; iIntento <= 10; iIntento++) {

			logger.writeLine("Setting " + sCualStream + sSeparador + iVolumenAjustado);
			try {
				oAudioManager.setStreamVolume(iStream, iVolumenAjustado, 0);
			} catch (SecurityException ee) {
				logger.writeLine("setStreamVolume SecurityException: " + ee.toString());
			}

			iVolumenResultante = oAudioManager.getStreamVolume(iStream);
			if (iVolumenResultante == iVolumenAjustado) {
				logger.writeLine("Setting " + sCualStream + " Ok");
				return true;
			}
			String sTraza = "No set correctly. Real value=" + iVolumenResultante + " (Range " + iVolumenMinimoPermitido + "-" + iVolumenMaximoPermitido + ")";
			logger.writeLine(sTraza);

			SoundProfileHelper.sleep(100);
		}

		logger.writeLine("No ajusta el volumen correctamente");
		if (iStream == AudioManager.STREAM_MUSIC) {
			logger.writeLine("EstaMultimediaHabilitadoEnDND()=" + SoundProfileHelper.isMediaAllowedInDnd(appContext));
		}
		return false;
	}

	/**
	 * -1 returns at once; for any other value only log lines are written, and below API 29 they
	 * note the version.
	 */
	void setDarkMode(Context context, int iMode) {
		if (iMode == -1) return;

		if (Build.VERSION.SDK_INT < 29) {
			logger.writeLine("No es android 10 o superior");
			if (SoundProfileHelper.isDebugDevice(context)) {
				logger.writeLine("Pero es Kai");
			}
		}
	}

	/**
	 * Generic volume check. If volumesChanged reports a difference, icsMode with
	 * notificationVolume 0 rewrites ring and notification to 0 along with the ringer mode. Media
	 * is rewritten when above 0 and different, and the check runs again. A second difference is
	 * sent as a notice only when saveLog is set.
	 */
	void checkVolumes(Context context, Preferences oPreferences, ResultReceiver oAlClienteHTTPD) {

		AudioManager amanager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

		logger.writeLine("Comprobando vol\u00c3\u00bamenes gen\u00c3\u00a9rico...");
		if (!volumesChanged(context, oPreferences)) {
			logger.writeLine("Todo ok. " + statusMessage);
			return;
		}

		logger.writeLine("Hay cambios. Res=" + statusMessage);
		if (oPreferences.icsMode && notificationVolume == 0) {
			logger.writeLine("Lo intentamos otra vez (iVibrar=" + vibrate + ")");
			try {
				setStreamVolume(amanager, AudioManager.STREAM_RING, 0);
				setStreamVolume(amanager, AudioManager.STREAM_NOTIFICATION, 0);

				// A silent ringer where vibrate was wanted is accepted on devices matched by
				// hasPixelVersion() when call, notification and vibrate are 0, 0 and 1.
				if (SoundProfileHelper.hasPixelVersion() && ((callVolume == 0) & (notificationVolume == 0) & (vibrate == 1))
						&& statusMessage.contains("getRingerMode()=RINGER_MODE_SILENT<>RINGER_MODE_VIBRATE")) {
					logger.writeLine("Es un Google Pixel, ignoramos el error getRingerMode()=RINGER_MODE_SILENT<>RINGER_MODE_VIBRATE");
					// This early return skips the media rewrite, the second check and the final
					// volume log.
					return;
				}

				if (vibrate == 1) setRingerMode2(amanager, AudioManager.RINGER_MODE_VIBRATE);
				else if (vibrate == 0) setRingerMode2(amanager, AudioManager.RINGER_MODE_SILENT);

			} catch (Exception e) {
				logger.writeLine(e.toString());
				if (!oPreferences.androidGoDnd) {
					showToast(context, "amanager.setRingerMode:\n" + e.toString());
				}
			}
		}

		if (mediaVolume > 0 && mediaVolume != amanager.getStreamVolume(AudioManager.STREAM_MUSIC)) {
			logger.writeLine("Reajustando sonido multimedia");
			setStreamVolume(amanager, AudioManager.STREAM_MUSIC, mediaVolume);
		}

		if (!volumesChanged(context, oPreferences)) {
			logger.writeLine("Todo ok en la segunda vez");
		} else {
			logger.writeLine("Hay cambios en la segunda vez: Res=" + statusMessage);
			if (oPreferences.saveLog) {
				sendNotice(oAlClienteHTTPD, "Values haven't been set correctly.\nPlease contact support@mail.example\n" + statusMessage);
			}
		}

		logVolumes(context, oPreferences);
	}

	/**
	 * Check for devices matched by isSamsungDevice below API 30, using volumesChangedSamsung. The
	 * rewrite happens only from sdkVersion 28, but the second check runs on every version. A
	 * notice is sent when saveLog is set or the version name contains Testing.
	 */
	void checkVolumesSamsung(Context context, Preferences oPreferences, ResultReceiver oAlClienteHTTPD) {

		AudioManager amanager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

		logger.writeLine("Es samsung. Comprobando vol\u00c3\u00bamenes");

		if (!volumesChangedSamsung(context, oPreferences)) {
			logger.writeLine("Todo ok");
			return;
		}

		logger.writeLine("Hay cambios en Samsung. Res=" + statusMessage);
		if (oPreferences.sdkVersion >= 28) {
			if (!oPreferences.icsMode) {
				setStreamVolume(amanager, AudioManager.STREAM_RING, callVolume);
				setStreamVolume(amanager, AudioManager.STREAM_NOTIFICATION, notificationVolume);
			} else {
				setStreamVolume(amanager, AudioManager.STREAM_RING, notificationVolume);
				setStreamVolume(amanager, AudioManager.STREAM_NOTIFICATION, notificationVolume);
			}

			if (!oPreferences.ignoreSystemVolume) {
				if (oPreferences.silenceOnShutdown) {
					setStreamVolume(amanager, AudioManager.STREAM_SYSTEM, 0);
				} else {
					setStreamVolume(amanager, AudioManager.STREAM_SYSTEM, systemVolume);
				}
			}
		}

		if (!volumesChangedSamsung(context, oPreferences)) {
			logger.writeLine("Samsung. Todo ok en la segunda vez");
		} else {
			logger.writeLine("Samsung. Hay cambios en la segunda vez: Res=" + statusMessage);
			logVolumes(context, oPreferences);
			if (oPreferences.saveLog) {
				sendNotice(oAlClienteHTTPD, "Values haven't been set correctly in your Samsung device.\nPlease contact support@mail.example\n" + statusMessage);
			} else if (oPreferences.versionName.contains("Testing")) {
				sendNotice(oAlClienteHTTPD, "Values haven't been set correctly in your Samsung device.\nPlease contact support@mail.example\n" + statusMessage);
			}
		}

		logVolumes(context, oPreferences);
	}

	/**
	 * Runs only on devices matched by isXiaomiDevice, after a 1 s pause. It applies the
	 * volumesChangedSamsung rules and, from sdkVersion 28, rewrites the streams directly without
	 * retries. A second difference is only logged; no notice is sent.
	 */
	void checkVolumesXiaomi(Context context, Preferences oPreferences, ResultReceiver oAlClienteHTTPD) {

		AudioManager amanager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

		if (!SoundProfileHelper.isXiaomiDevice()) return;

		logger.writeLine("Es Xiaomi. Comprobando vol\u00c3\u00bamenes tras interrupci\u00c3\u00b3n...");

		SoundProfileHelper.sleep(1000);

		if (!volumesChangedSamsung(context, oPreferences)) {
			logger.writeLine("Xiaomi, Todo ok");
			return;
		}

		logger.writeLine("Xiaomi, Hay cambios. Res=" + statusMessage);

		if (oPreferences.sdkVersion >= 28) {
			if (!oPreferences.icsMode) {
				amanager.setStreamVolume(AudioManager.STREAM_RING, callVolume, 0);
				amanager.setStreamVolume(AudioManager.STREAM_NOTIFICATION, notificationVolume, 0);
			} else {
				amanager.setStreamVolume(AudioManager.STREAM_RING, notificationVolume, 0);
				amanager.setStreamVolume(AudioManager.STREAM_NOTIFICATION, notificationVolume, 0);
			}

			if (!oPreferences.ignoreSystemVolume) {
				if (oPreferences.silenceOnShutdown) {
					amanager.setStreamVolume(AudioManager.STREAM_SYSTEM, 0, 0);
				} else {
					amanager.setStreamVolume(AudioManager.STREAM_SYSTEM, systemVolume, 0);
				}
			}
		}

		if (!volumesChangedSamsung(context, oPreferences)) {
			logger.writeLine("Xiaomi, Todo ok en la segunda vez");
		} else {
			logger.writeLine("Xiaomi, Hay cambios en la segunda vez: Res=" + statusMessage);
			logVolumes(context, oPreferences);
			if (statusMessage.contains("getRingerMode()=0<>RINGER_MODE_VIBRATE")) {
				logger.writeLine("El anterior error puede ser normal para los Xiaomi activando el perfil Solo Vibraci\u00c3\u00b3n");
			}
		}

		logVolumes(context, oPreferences);
	}

	/**
	 * Registers one geofence per tbPerimetros row marked as in use, all tied to
	 * buildGeofenceIntent. Perimeter 7 named Home gets the request id 0007_Home, and the radius is
	 * taken in metres. The request is asynchronous, and its outcome is only logged.
	 */
	void createGeofences(Context context) {

		final FileLogger oRegistro = new FileLogger(context, "GeofenceGoogle.txt");
		oRegistro.writeNewLine();
		oRegistro.writeLine("Creando geofences");

		ArrayList lista = new ArrayList<>();

		WidgetDatabase oBBDD = new WidgetDatabase(context);
		Cursor oCursor = oBBDD.query("SELECT * FROM tbPerimetros WHERE bEnUsoEnAlgunaTarea=1");
		if (oCursor != null && oCursor.getCount() != 0) {
			oCursor.moveToFirst();
			do {
				int iPerimetro = oCursor.getInt(oCursor.getColumnIndexOrThrow("iPerimetro"));
				String sNombre = oCursor.getString(oCursor.getColumnIndexOrThrow("sNombre"));
				double dLatitud = oCursor.getDouble(oCursor.getColumnIndexOrThrow("dLatitud"));
				double dLongitud = oCursor.getDouble(oCursor.getColumnIndexOrThrow("dLongitud"));
				int iRadio = oCursor.getInt(oCursor.getColumnIndexOrThrow("iRadio"));

				String s_id = String.format("%04d_%s", iPerimetro, sNombre);

				oRegistro.writeLine("Geofence " + s_id);
				Geofence.Builder oGeofence = new Geofence.Builder();
				oGeofence.setRequestId(s_id);
				oGeofence.setCircularRegion(dLatitud, dLongitud, iRadio);
				// 30 days
				oGeofence.setExpirationDuration(2592000000L);
				// Enter and exit
				oGeofence.setTransitionTypes(3);
				lista.add(oGeofence.build());

			} while (oCursor.moveToNext());

			oCursor.close();
		}
		oBBDD.closeDatabase();

		GeofencingRequest.Builder oBuilder = new GeofencingRequest.Builder();
		// When the previous activation already used geofences, initial trigger 0 suppresses entry
		// events for zones the device is already in; otherwise INITIAL_TRIGGER_ENTER (1) reports
		// them.
		if (PreferenceHelper.readBoolean(context, "bElUltimoPerfilUsabaGeoperimetros", false)) {
			oRegistro.writeLine("setInitialTrigger a 0 --> Si el perfil anterior ya usaba geoper\u00c3\u00admetros no queremos que nos avise de que ha entrado en uno que ya estaba dentro");
			oBuilder.setInitialTrigger(0);
		} else {
			oRegistro.writeLine("setInitialTrigger a INITIAL_TRIGGER_ENTER");
			oBuilder.setInitialTrigger(1);
		}

		oBuilder.addGeofences(lista);
		PendingIntent oPendingIntent = buildGeofenceIntent(context);

		// A missing location permission raises SecurityException, which is only logged. With no
		// rows, GeofencingRequest.Builder.build throws because the request has no geofences, and
		// the generic catch logs that too.
		try {
			LocationServices.getGeofencingClient(context)
					.addGeofences(oBuilder.build(), oPendingIntent)
					.addOnSuccessListener(new OnSuccessListener<Void>() {
						@Override
						public void onSuccess(Void aVoid) {
							oRegistro.writeLine("add geofence success.");
						}
					})
					.addOnFailureListener(new OnFailureListener() {
						@Override
						public void onFailure(Exception e) {
							oRegistro.writeLine("add geofence failed: " + e.toString());
						}
					});
		} catch (SecurityException oException) {
			oRegistro.writeLine("add geofence error\u00ef\u00bc\u009a" + oException.getMessage());
		} catch (Exception e) {
			oRegistro.writeLine("add geofence error\u00ef\u00bc\u009a" + e.getMessage());
		}

		oRegistro.writeLine("Esperando a OnSuccessListener");
	}

	/**
	 * Posts an alert notification with the fixed id 3, so each call replaces the previous alert.
	 * The high-importance channel is created on every call; for an existing channel id,
	 * createNotificationChannel only updates its name and description. Tapping opens
	 * ActMostrarMensajeDeNotificacionDeAviso with title and line joined by a newline. A large-icon
	 * failure is stored in errorMessage.
	 */
	void showAlertNotification(Context con, String sTitulo, String sLinea, int iLargeIcon, int iSmallIcon, boolean bPrioridadNormal, boolean bPublica) {

		NotificationManager mNM = (NotificationManager) con.getSystemService(Context.NOTIFICATION_SERVICE);
		NotificationChannel chan1 = new NotificationChannel(
				con.getString(2131887042),
				con.getString(2131887125),
				NotificationManager.IMPORTANCE_HIGH
		);
		chan1.setDescription(con.getString(2131887125));
		chan1.setShowBadge(false);
		mNM.createNotificationChannel(chan1);

		Intent notificationIntent = new Intent(con, ActMostrarMensajeDeNotificacionDeAviso.class);
		notificationIntent.putExtra("sOpcion1", "MostrarMensaje");
		notificationIntent.putExtra("sMensaje", sTitulo + "\n" + sLinea);
		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		PendingIntent oActivarPerfil = PendingIntent.getActivity(con, 0, notificationIntent, PendingIntent.FLAG_IMMUTABLE);

		Notification.Builder builder = new Notification.Builder(con, con.getString(2131887042));

		builder.setContentTitle(sTitulo);
		builder.setContentText(sLinea);

		try {
			builder.setSmallIcon(iSmallIcon);
		} catch (Exception e) {
		}

		builder.setAutoCancel(true);
		builder.setOngoing(false);
		builder.setContentIntent(oActivarPerfil);
		builder.setWhen(System.currentTimeMillis());

		if (bPublica) {
			builder.setVisibility(Notification.VISIBILITY_PUBLIC);
		} else {
			builder.setVisibility(Notification.VISIBILITY_SECRET);
		}

		try {
			builder.setLargeIcon(BitmapUtils.decodeResourceScaled(con, iLargeIcon, 64, 64));
		} catch (Exception e) {
			errorMessage = "Cropping LargeIcon:\n" + e.toString();
		}

		if (bPrioridadNormal) {
			builder.setPriority(Notification.PRIORITY_DEFAULT);
		} else {
			builder.setPriority(Notification.PRIORITY_MIN);
		}

		mNM.notify(3, builder.build());
	}

	/**
	 * Posts a reminder on its own channel with badges; it is not cancelled on tap and is grouped
	 * under one key. The id comes from SoundProfileHelper.randomInt(10000), so reminders with
	 * different ids stack, while an equal id replaces the earlier one.
	 */
	void showReminderNotification(Context con, String sTitulo, String sLinea, int iLargeIcon, int iSmallIcon, boolean bPrioridadNormal, boolean bPublica) {

		NotificationManager mNM = (NotificationManager) con.getSystemService(Context.NOTIFICATION_SERVICE);

		NotificationChannel chan1 = new NotificationChannel(
				con.getString(2131887043),
				con.getString(2131886335),
				NotificationManager.IMPORTANCE_HIGH
		);
		chan1.setDescription(con.getString(2131886335));
		chan1.setShowBadge(true);
		mNM.createNotificationChannel(chan1);

		NotificationCompat.Builder builder = new NotificationCompat.Builder(con, con.getString(2131887043));

		try {
			builder.setSmallIcon(iSmallIcon);
		} catch (Exception e) {
		}
		builder.setContentTitle(sTitulo);
		builder.setContentText(sLinea);
		builder.setAutoCancel(false);
		builder.setGroup("Sound.Profile.Reminders.Notifications.Group");

		Notification oNotification = builder.build();
		mNM.notify(SoundProfileHelper.randomInt(10000), oNotification);
	}

	/**
	 * Shows the exit reminder of the profile being left, following the same format rules as
	 * showReminder.
	 */
	void showPreviousReminder(SoundProfile oPerfilAnterior) {
		showReminder(oPerfilAnterior.reminderExit);
	}
}
