/*
 * Groups stateless static helpers that the rest of the app calls to format timestamps and
 * durations, read device, audio, Do Not Disturb, power, locale and package state, build help-site
 * addresses, schedule alarms, and animate or scroll views. Most helpers fetch a system service
 * from the passed Context on every call and keep nothing between calls. The one shared state is
 * the static lastError string, which several methods overwrite instead of throwing, so a caller
 * must read it right after a failing call. Some helpers are meant to be used as pairs:
 * lockOrientation before unlockOrientation, enableMediaInDnd whose returned policy goes back
 * through setNotificationPolicy, and getFileTimestamp whose 15-character text parseFileTimestamp
 * reads back. Help and website opening go through getHelpPageUrl and getWebsiteUrl, which choose
 * paths by the configuration language, and checkLinkedVolumes probes the audio streams by briefly
 * changing their volumes and then restoring them.
 */
package orion.soft;

import actions.texts.SoundProfileActions;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.UiModeManager;
import android.app.usage.UsageStatsManager;
import android.appwidget.AppWidgetManager;
import android.bluetooth.BluetoothDevice;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.location.LocationManager;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.media.ToneGenerator;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.LocaleList;
import android.os.Looper;
import android.os.PowerManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.Layout;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.Transformation;
import android.view.inputmethod.InputMethodManager;
import android.widget.HorizontalScrollView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.graphics.drawable.JIU.NawlM;
import androidx.core.os.ConfigurationCompat;
import androidx.core.os.LocaleListCompat;
import androidx.core.widget.NestedScrollView;
import androidx.navigation.fragment.sME.cyTrWPy;

import app.resources.AppStrings;

import com.android.billingclient.api.SkuDetails;
import com.bumptech.glide.load.data.WxJQ.EUOwOYlI;
import com.google.android.datatransport.runtime.backends.Ph.qeHLTsCIp;
import com.google.android.material.bottomsheet.texts.WLRnaD;
import com.google.android.material.bottomsheet.texts.gfUhCNOoBCxJpR;
import com.google.android.material.snackbar.Snackbar;

import common.texts.CommonTexts;

import app.strings.StringConstants;

import help.texts.HelpTexts;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.nio.channels.FileChannel;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Currency;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import language.texts.LanguageTexts;

import org.apache.http.concurrent.messages.ConcurrentMessages;
import org.apache.http.impl.bootstrap.rD.DpuanNLjJUFG;
import org.apache.http.impl.pool.PDS.xudMFNRfrx;

import prefs.texts.PreferenceKeys;

import shared.texts.SharedTexts;

import topics.texts.TopicKeys;

/**
 * Declared abstract with only static members, so it is used through the class name and never
 * instantiated. lastError receives an exception's toString or a short message from openUrl,
 * restartApp, restartActivity, setBluetoothVolumeFraction, isPackageAvailable,
 * getApplicationLabel, lockOrientation, unlockOrientation, cropAndScale, enableMediaInDnd,
 * openWebsite and openHelpPage, and nothing here clears it on success.
 */
public abstract class SoundProfileHelper {
	/** Última excepción */
	public static String lastError = "";

	/** Dirección base de la web de ayuda */
	private static final String URL_WEB = "https://helpsite.example/";


	/**
	 * Codifica url
	 */
    public static String urlEncode(String s)
    {
        // A null input gives an empty string rather than null, so callers can concatenate the
        // result directly.
        if (s==null)
            return "";

        try
        {
            // URLEncoder uses form encoding, so "a&b c" becomes "a%26b+c". UTF-8 is a charset
            // every Java runtime must support, so the empty catch is not reached in practice.
            s = URLEncoder.encode(s, "UTF-8");
        }
        catch (UnsupportedEncodingException e)
        {

        }

        return s;
    }
	

	/**
	 * Convierte timestamp a fecha y hora:
	 * DD/MM/YYYY HH:MM:SS
	 */
	public static String formatDateTime(long l)
	{
		// Uses the default time zone through Calendar.getInstance(), and the kk field is a 24-hour
		// hour, so no AM/PM marker appears.
		Calendar c = Calendar.getInstance();
		String sDate;

		c.setTimeInMillis(l);
		sDate = DateFormat.format("dd/MM/yyyy kk:mm:ss", c.getTime()).toString();
		return sDate;
	}
	

	/**
	 * Convierte timestamp a fecha y hora:
	 * YYYY-MM-DD HH:MM:SS
	 */
	public static String formatDateTimeWithSeconds(long l)
	{
		// Same conversion as formatDateTime but year first, so results sorted as text come out in
		// time order.
		Calendar c = Calendar.getInstance();
		String sDate;

		c.setTimeInMillis(l);
		sDate = DateFormat.format("yyyy-MM-dd kk:mm:ss", c.getTime()).toString();
		return sDate;

	}

	/**
	 * Convierte timestamp a fecha con formato largo del idioma actual
	 */
	public static String formatDateTimeLocale(long l) {
		// getDateTimeInstance with a LONG date and a MEDIUM time takes its pattern from the
		// default locale, so month names and field order change with the language; the text is for
		// display, not for parsing back.
		java.util.Date currentDate = new java.util.Date(l);
		java.text.DateFormat f;
		String sDate;

		// Get DateFormat object for Date AND Time, with long Month name:
		f = java.text.DateFormat.getDateTimeInstance
				(java.text.DateFormat.LONG, java.text.DateFormat.MEDIUM);

		// Format & display the date:
		sDate = f.format(currentDate);

		return sDate;
	}


	/**
	 * Convierte timestamp a fecha con formato largo del idioma actual
	 */
	public static String formatDateLocale(long l) {
		java.util.Date currentDate = new java.util.Date(l);
		java.text.DateFormat f;
		String sDate;

		// Passes Locale.getDefault() explicitly, which is the same locale the one-argument
		// overload would use; only the date part is rendered.
		f = java.text.DateFormat.getDateInstance
				(java.text.DateFormat.LONG, java.util.Locale.getDefault());

		// Format & display the date:
		sDate = f.format(currentDate);
		return sDate;
	}


	/**
	 * Convierte un rango de timestamps a texto.
	 * Si ambas fechas son el mismo día, del segundo solo se muestra la hora.
	 */
	public static String formatDateTimeRange(long l1, String sSeparador, long l2)
	{
		java.util.Date date1 = new java.util.Date(l1);
		java.util.Date date2 = new java.util.Date(l2);
		java.text.DateFormat f;
		String s1, s2;

		// Compares the SHORT date renderings of both instants in the default zone, so two times
		// hours apart on the same calendar day match, while the same clock time on different days
		// does not.
		if (java.text.DateFormat.getDateInstance(java.text.DateFormat.SHORT).format(date1).equals(java.text.DateFormat.getDateInstance(java.text.DateFormat.SHORT).format(date2)))
		{
			//Si las fechas son iguales ...
			f = java.text.DateFormat.getDateTimeInstance(java.text.DateFormat.FULL, java.text.DateFormat.SHORT);
			// Same day: the first value gets the FULL date plus a SHORT time and the second only
			// its SHORT time, so the date appears once before the separator.
			s1 = f.format(date1);

			f = java.text.DateFormat.getTimeInstance(java.text.DateFormat.SHORT);
			s2 = f.format(date2);
		}
		else
		{
			//Si las fechas son distintas ...
			f = java.text.DateFormat.getDateTimeInstance(java.text.DateFormat.FULL, java.text.DateFormat.SHORT);
			// Different days: both values get the FULL date plus a SHORT time, so each side is
			// unambiguous on its own.
			s1 = f.format(date1);
			s2 = f.format(date2);
		}

		return s1 + sSeparador + s2;
	}
	


	/**
	 * Convierte un timestamp a cadena numérica
	 * YYYYMMDDHHMMSS
	 */
	public static long toTimestampLong(long lTimestampToFormat)
	{
	    Calendar c = Calendar.getInstance();
	    String sDate;
	 
	    c.setTimeInMillis(lTimestampToFormat);
	    // The digits run from year down to seconds, so the returned long sorts in the same order
	    // as the timestamps at second precision; milliseconds are dropped.
	    sDate = DateFormat.format("yyyyMMddkkmmss", c.getTime()).toString();
	    return Long.parseLong(sDate);
	}

	/**
	 * Convierte período hora:minutos a cadena horaria
	 */
	public static String formatTimeOffset(int iHoras, int iMinutos)
	{
		Calendar cal = Calendar.getInstance();
		// clear() resets every field to its zero point in the local zone, and the two add calls
		// carry overflow between fields, so (0, 90) and (1, 30) both render as 01:30, and (25, 0)
		// wraps into the next day and shows 01:00.
		cal.clear();
		cal.add(Calendar.HOUR_OF_DAY, iHoras);
		cal.add(Calendar.MINUTE, iMinutos);

		return DateFormat.format("kk:mm", cal.getTime()).toString();
	}

	/**
	 * Unlike the fixed-pattern formatters, this follows the user's 12/24-hour system setting,
	 * which is why it needs a Context. In 12-hour mode, h has no leading zero and aa appends the
	 * AM/PM marker.
	 */
	public static String formatTimeOfDay(Context ctx, long l)
	{
		Calendar c = Calendar.getInstance();
		String sDate;

		c.setTimeInMillis(l);
		Date date = c.getTime();

		final boolean bIf24=DateFormat.is24HourFormat(ctx);
		if (bIf24)
			sDate=DateFormat.format("kk:mm", date).toString();
		else
			sDate=DateFormat.format("h:mmaa", date).toString();

		return sDate;
	}


	/** Formatea un timestamp a fecha
	 * YYYY-MM-DD */
	public static String formatDate(long lTimestampToFormat)
	{
	    Calendar c = Calendar.getInstance();
	    String sDate;
	 
	    // Local-zone date only, in the same year-first order as formatDateTimeWithSeconds.
	    c.setTimeInMillis(lTimestampToFormat);
	    sDate = DateFormat.format("yyyy-MM-dd", c.getTime()).toString();
	 
	    return sDate;
	}
	

	/**
	 * Indica si la cadena es un número entero
	 * */
	public static boolean isInteger(String s)
	{
		try{
			// Integer.parseInt throws NumberFormatException for null, empty text, non-digits and
			// values outside the int range, so all of these give false; a leading + or - sign is
			// accepted.
			Integer.parseInt(s);
			return true;
		}
		catch (NumberFormatException e)
		{
			return false;
		}
	}

	public static boolean hasShortPrefix(String s)
	{
		// Accepts hour one with or without a leading zero. "1:05" and "01:05" match, while "11:05"
		// fails because its second character is not ':'.
		if (s.startsWith("01:"))
			return true;
		else
			return s.startsWith("1:");
	}

	/**
	 * Ejemplo: Normal
	 * Codifica valor AudioManager.RINGER_MODE_xxx en texto
	 * */
	public static String getRingerModeName(int ringerMode)
	{
		switch (ringerMode)
		{
			case AudioManager.RINGER_MODE_SILENT:
				return "RINGER_MODE_SILENT";
			case AudioManager.RINGER_MODE_NORMAL:
				return "RINGER_MODE_NORMAL";
			case AudioManager.RINGER_MODE_VIBRATE:
				return "RINGER_MODE_VIBRATE";
			default:
				// The default branch keeps the raw number in the text, so an unexpected mode can
				// still be identified.
				return "RingerMode: " + ringerMode + "?";
		}
	}

	/**
	 * Indica si el servicio de escucha de notificaciones de esta aplicación está habilitado
	 * */
	public static boolean isNotificationListenerEnabled(final Context ctx)
	{
		// Reads the secure setting as one raw string and searches it for this package name as a
		// substring; when the setting is absent the call returns null, which gives false.
		String sets = Settings.Secure.getString(
				ctx.getContentResolver(),
				"enabled_notification_listeners");

		String pkgName = ctx.getPackageName();
		return (sets != null && sets.contains(pkgName));
	}

	/**
	 * "AAAAMMDD.HHMMSS"*/
	public static String getFileTimestamp()
	{
		long unixTime = System.currentTimeMillis();
		Calendar c = Calendar.getInstance();
		String sDate;
		c.setTimeInMillis(unixTime);
		String fmt="yyyyMMdd.kkmmss";
		// Produces the 15-character yyyyMMdd.kkmmss form in the local zone, which is the exact
		// layout parseFileTimestamp accepts back.
		sDate = DateFormat.format(fmt, c.getTime()).toString();
		return sDate;
	}


	/**
	 * Ejemplo: DND OFF (INTERRUPTION_FILTER_ALL)
	 * */
	public static String getDndStateName(Context ctx)
	{
		NotificationManager nm = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
		// Reads the current filter and passes it to describeInterruptionFilter, so both methods
		// share one set of labels.
		int interruptionFilter=nm.getCurrentInterruptionFilter();
		return describeInterruptionFilter(interruptionFilter);
	}

	/**
	 * Ejemplo: 5 - Exempted (good!)*/
	public static String getAppStandbyBucketName(Context ctx)
	{
		UsageStatsManager usageStatsMgr = null;
		usageStatsMgr = (UsageStatsManager) ctx.getSystemService(
				Context.USAGE_STATS_SERVICE);
		// Reports this app's own standby bucket. The case values follow the UsageStatsManager
		// STANDBY_BUCKET constants, and any other value is shown with its number.
		int bucket = usageStatsMgr.getAppStandbyBucket();
		switch(bucket)
		{
			case 5:
				return "5 - Exempted (good!)";
			case 10:
				return "Active";
			case 20:
				return "Working Set";
			case 30:
				return "Frequent";
			case 40:
				return "Rare";
			case 45:
				return "45 - Restricted";
			case 50:
				return "50 - Never";
			default:
				return "Not Known (" + bucket + ")";
		}
	}


	public static boolean isPackageInstalled(Context ctx, String PackageName)
	{
		PackageManager pm = ctx.getPackageManager();
		try {
			// An uninstalled package throws NameNotFoundException, which becomes false;
			// GET_ACTIVITIES only adds activity data to a lookup whose result is not used.
			pm.getPackageInfo(PackageName, PackageManager.GET_ACTIVITIES);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	public static void openUrl(Context ctx, String sUri)
	{
		//Usar try/catch, por si no tiene aplicación
		// para abrir ese tipo de fichero o esa dirección web.
		try
		{
			// Any failure, including the case where no app handles the address, ends up only in
			// lastError, so the caller gets no other signal.
			Uri uri = Uri.parse(sUri);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			ctx.startActivity(intent);
		}
		catch (Exception ex)
		{
			lastError = ex.toString();
		}
	}



	public static String replaceLastOccurrence(String sTextoPrincipal, String sTextoBuscar, String sTextoReemplazar)
	{
		String sResultado;

		//Obtengo la posición del texto a reemplazar
		int iPosicionTextoBuscar=sTextoPrincipal.lastIndexOf(sTextoBuscar);

		// Rebuilds the text around the last match only: "a-b-c" with "-" replaced by "+" gives
		// "a-b+c". An empty search string matches at the end, so the replacement is appended, and
		// no match returns the input unchanged.
		if (iPosicionTextoBuscar>-1)
		{
			String sPrimeraParte= sTextoPrincipal.substring(0, iPosicionTextoBuscar);

			//Añado la primera parte, más el text a reemplazar, más el resto que queda
			sResultado=sPrimeraParte + sTextoReemplazar +
					sTextoPrincipal.substring(iPosicionTextoBuscar+sTextoBuscar.length());
		}
		else
		{
			sResultado=sTextoPrincipal;
		}

		return sResultado;
	}


	public static String readStream(InputStream is1) {

		// A null stream returns the four-letter text "null", not a null reference, and a read
		// failure returns "error " plus the exception text. These markers look like ordinary
		// content to the caller.
		if (is1==null)
			return "null";

		StringBuilder sb=new StringBuilder();
		try
		{
			// Decodes as UTF-8 and appends one char at a time until read returns -1. The reader is
			// not closed here, so closing the stream stays with the caller.
			BufferedReader r1 = new BufferedReader(new InputStreamReader(is1, Charset.forName(StandardCharsets.UTF_8.name())));
			for (int c; (c = r1.read()) != -1; )
				sb.append((char) c);
		}
		catch (Exception ex)
		{
			return "error " + ex.toString();
		}

		return sb.toString();
	}

	/**
	 * Devuelve el paquete instalador de la aplicación indicada */
	public static String getInstallerName(Context ctx, String sPackageName)
	{
		PackageManager mgr = ctx.getPackageManager();

		// From SDK 30 the install-source API is used, and an unknown package gives null. Older
		// releases use getInstallerPackageName, where an unknown package throws
		// IllegalArgumentException and gives an empty string, so callers must treat both null and
		// "" as no installer.
		if (Build.VERSION.SDK_INT >= 30)
		{
			try
			{
				return mgr.getInstallSourceInfo(sPackageName).getInstallingPackageName();
			}
			catch (PackageManager.NameNotFoundException e)
			{
				return null;
			}
		}

		try
		{
			return mgr.getInstallerPackageName(sPackageName);
		}
		catch (IllegalArgumentException e)
		{
			return "";
		}
	}


	/**
	 * Dispositivos de prueba
	 */
	public static boolean isTestDevice(Context ctx)
	{
		String sAndroidId1 = Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
		// Exact, case-sensitive comparison of ANDROID_ID against a fixed list of nine values.
		return (sAndroidId1.equals("fca6e5e36968ed8a"))
        ||(sAndroidId1.equals("ccf96f5a6ab72b83"))
        ||(sAndroidId1.equals("ad1d04a14e860a30"))
        ||(sAndroidId1.equals("415dcb39bd6a1158"))
        ||(sAndroidId1.equals("225d79a60ee086a5"))
        ||(sAndroidId1.equals("18517cae5aab1f53"))
        ||(sAndroidId1.equals("f70230b6e9a9a50d"))
        ||(sAndroidId1.equals("c656a8f1263e3b46"))
        ||(sAndroidId1.equals("af8689fa2eb095cf"));
	}

	/**
	 * Copia fichero
	 */
	public static String copyFile(String sNombreFicheroDesde, String sNombreFicheroHasta)
	{
		File fFuente = new File("", sNombreFicheroDesde);
		File dDestino = new File("", sNombreFicheroHasta);

		// Returns an empty string on success and a readable message otherwise, so callers test for
		// length zero instead of catching exceptions.
		if (!fFuente.exists()) {
		    return "File not found\n"+sNombreFicheroDesde;
		}

		// Missing parent folders are created and an existing destination is deleted before
		// copying, so the copy starts from an empty file.
		File parent = new File(dDestino.getParent());
		if (!parent.exists()) {
			parent.mkdirs();
		}

		if (dDestino.exists()) {
			dDestino.delete();
		}

		FileChannel fcFuente = null;
		FileChannel fcDestino = null;
		try
		{
		    fcFuente = new FileInputStream(fFuente).getChannel();
		    fcDestino = new FileOutputStream(dDestino).getChannel();
		    // transferFrom may move fewer bytes than requested, so the count is compared with the
		    // source size; for example, 4096 copied of 8192 gives the failure text with both
		    // numbers.
		    long lBytesCopiados = fcDestino.transferFrom(fcFuente, 0, fcFuente.size());
			if (lBytesCopiados!=fcFuente.size())
				return "Copy failed. Only " + lBytesCopiados + " bytes (of " + fcFuente.size() + ") where copied";
			else
			{
				// Close the streams
				fcFuente.close();
				fcDestino.close();
			}
		    return "";
		}
		catch (Exception ex) {
		    return ex.toString();
		}
		finally
		{
			// The finally block closes both channels again on every path; closing a channel that
			// is already closed has no effect.
			try { if (fcFuente != null) fcFuente.close(); } catch (Exception ex) { }
			try { if (fcDestino != null) fcDestino.close(); } catch (Exception ex) { }
		}
	}

	/**
	 * Devuelve versión
	 */
	public static String getAppVersionName(Context ctx)
	{
		String version="";
		try
		{
            PackageManager manager = ctx.getPackageManager();
            PackageInfo info = manager.getPackageInfo(
                    ctx.getPackageName(), 0);
            // A failed lookup becomes an "error: " text rather than an exception, so display code
            // can use the result directly.
            version = info.versionName;
        }
        catch (PackageManager.NameNotFoundException e)
        {
			version="error: " + e.getMessage();
        }

        return version;
	}
	

	/**
	 * Devuelve número de versión de la aplicación instalada*/
	public static long getVersionCode(Context mContext)
	{
		try {
			PackageInfo packageInfo = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
			// getLongVersionCode joins the major and minor version codes into one long; -1 means
			// the package lookup failed.
			return packageInfo.getLongVersionCode();
		} catch (PackageManager.NameNotFoundException e) {
			return -1L;
		}
	}

	/**
	 * Borra directorio recursivamente
	 * */
	public static void deleteDirectory(String sdir) 
	{
		// Wraps the path in a File and hands it to deleteRecursively.
		deleteRecursively(new File(sdir));
	}
	
	/**
	 * Borra fichero, o directorio con todo su contenido
	 * */
	public static void deleteRecursively(File f) 
	{
		// Plain files are deleted at once. Directories have their children removed first, depth
		// first, because File.delete refuses a directory that still has entries. The return values
		// of delete are ignored, so a failed delete leaves items behind without notice.
		if (!f.isDirectory())
		{
			f.delete();
			return;
		}
		File[] files=f.listFiles();
		for (File file : files)
			deleteRecursively(file);

		f.delete();
	}

	/** En píxeles */
	public static int getScreenHeight(Context ctx)
	{
		WindowManager wManager = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
		Display oDisplay = wManager.getDefaultDisplay();

		Point point = new Point();
		// Fills the point with the default display's size in pixels, taken through the
		// WindowManager of the given Context.
		oDisplay.getSize(point);

		return point.y;
	}

	/** En píxeles */
	public static int getScreenWidth(Context ctx)
	{
		WindowManager wManager = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
		Display oDisplay = wManager.getDefaultDisplay();

		Point point = new Point();
		// Same lookup as getScreenHeight, returning the x size instead.
		oDisplay.getSize(point);

		return point.x;
	}
	
	

	/**
	 * Devuelve marca, placa, modelo, producto y fabricante en mayúsculas
	 * */
	public static String getDeviceInfo() 
	{
		// Uppercasing lets the vendor checks below match with plain contains calls however the
		// build fields are cased; the pieces are joined with " - ".
		final String sVersion=(
	      Build.BRAND     + " - " + Build.BOARD    + " - " +
	      Build.MODEL     + " - " + Build.PRODUCT  + " - " +
	      Build.MANUFACTURER).toUpperCase();
		
		return sVersion;
	}

	
	public static void hideKeyboard(Context ctx, View docEdit)
	{
        try
        {
			InputMethodManager imm;
            imm = (InputMethodManager) ctx.getSystemService(Context.INPUT_METHOD_SERVICE);
            // Any failure, such as a null view whose getWindowToken call throws, is swallowed, so
            // calling this has no effect beyond hiding the keyboard when possible.
            imm.hideSoftInputFromWindow(docEdit.getWindowToken(), 0);

        }
        catch (Exception ex)
        {

        }
	}


	/**
	 * Icono de la aplicación indicada, o icono de error si no está instalada
	 */
	public static Drawable getAppIcon(Context ctx, String sPackage) {
		Context context=ctx;
		String sPackage1 = sPackage;

		// A missing package gets a fixed fallback drawable resource; isPackageAvailable also
		// writes the lookup error to lastError, and the catch below returns the same fallback if
		// the second lookup fails.
		if (!isPackageAvailable(ctx, sPackage1))
		{
			return context.getResources().getDrawable(2131231433);
		}
		PackageManager packageManager = context.getPackageManager();
		PackageInfo packageInfo;
		try
		{
			packageInfo = packageManager.getPackageInfo(sPackage1, 0);
		}
		catch (PackageManager.NameNotFoundException e)
		{
			return context.getResources().getDrawable(2131231433);
		}

		Drawable drawable = packageInfo.applicationInfo.loadIcon(packageManager);
		return drawable;
	}
	

	/**
	 * Dispositivo Pixel / Google */
	public static boolean hasPixelVersion()
	{
		String s = getDeviceInfo();

	    // True when the uppercase string from getDeviceInfo contains either of two vendor markers;
	    // this is a substring test, so it also matches those words inside model names.
	    if (s.contains("PIXEL"))
		    return true;

	    if (s.contains("GOOGLE"))
		    return true;

		return false;
	}

	public static boolean isSamsungDevice() 
	{
		String s = getDeviceInfo();
	    
	    // Substring test on the uppercase device string from getDeviceInfo.
	    if (s.contains("SAMSUNG")) 
		    	return true;
	    
		return false;
	}
	

	public static boolean isLgDevice() 
	{
		String s = getDeviceInfo();
	    
	    // Same substring approach as isSamsungDevice, with its own marker.
	    if (s.contains("LGE")) 
		    	return true;
	    
		return false;
	}


	/**
	 * Comprueba si los volúmenes de llamada y de notificación se pueden cambiar de manera independiente
	 * @return true si son independientes
	 */
	public static boolean checkLinkedVolumes(Context ctx)
	{
		// Decides by probing. If ring and notification already differ, they are treated as
		// independent and nothing is touched. Otherwise it writes 3 to ring and 2 to notification,
		// reads both back, counts them as independent only when both kept their values, and then
		// restores the originals. Each step is logged to LinkedVolumes.txt, and toasts appear only
		// on debug devices.
		int ringVolume, notificationVolume;
		int iVolumenNuevo1;
		boolean bVolumenesIndependientes1;
		String sFichero;
		FileLogger fl;

		sFichero = "LinkedVolumes.txt";
		fl=new FileLogger(ctx, sFichero, true);

		fl.writeNewLine();

		AudioManager audioManager;
		audioManager = (AudioManager) ctx.getSystemService(Context.AUDIO_SERVICE);

		ringVolume = audioManager.getStreamVolume(AudioManager.STREAM_RING);
		notificationVolume = audioManager.getStreamVolume(AudioManager.STREAM_NOTIFICATION);

		// Different current levels show that the streams can hold separate values, so no probe is
		// needed and true is returned at once.
		if (ringVolume != notificationVolume)
		{
			fl.writeLine("Para empezar tienen valores diferentes, así que asumimos que están separados");
			if (isDebugDevice(ctx))
				showLongToast(ctx, "Ton: Para empezar tienen valores diferentes, así que asumimos que están separados");
			return true;
		}
		else if ((ringVolume==0)&&(notificationVolume==0))
		{
			// Both streams at zero means silent. The one-time preference flag, which defaults to
			// true, allows a single probe from this state and is then cleared; later silent calls
			// return the negation of the stored icsMode preference instead.
			fl.writeLine("Está en modo silencioso");
			boolean bEsPrimeraComprobación;
			bEsPrimeraComprobación = PreferenceHelper.readBoolean(ctx,
						"bEsPrimeraComprobaciónDeLlamadasYNotificacionesIndependientes_01", true);
			if (bEsPrimeraComprobación==false)
			{
				//Ya se hizo la comprobación
				fl.writeLine("No continuamos");
				if (isDebugDevice(ctx))
					showLongToast(ctx, "Ton: no se comprueba volúmenes");
				return !clsServicio.getPreferences(ctx).icsMode;
			}
			else
			{
				fl.writeLine("pero es la primera vez, dejamos continuar");
				PreferenceHelper.storeBoolean(ctx,
						"bEsPrimeraComprobaciónDeLlamadasYNotificacionesIndependientes_01", false);
			}
		}

		//Compruebo cambiando los streams con un nivel diferente, por si los hubieran enlazado.
		try
		{
			// FLAG_REMOVE_SOUND_AND_VIBRATE keeps the probe silent. 3 and 2 are two different
			// nonzero levels, so a linked pair cannot read back as that exact combination.
			audioManager.setStreamVolume(AudioManager.STREAM_RING, 3, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
			audioManager.setStreamVolume(AudioManager.STREAM_NOTIFICATION, 2, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
		}
		catch (SecurityException ex)
		{
			// When the system refuses a volume change, the first-check flag is set back to true so
			// a later call can probe again, and the stored icsMode preference decides the answer.
			fl.writeLine(ex.toString());
			PreferenceHelper.storeBoolean(ctx,
					"bEsPrimeraComprobaciónDeLlamadasYNotificacionesIndependientes_01", true);
			return !clsServicio.getPreferences(ctx).icsMode;
		}


		iVolumenNuevo1 = audioManager.getStreamVolume(AudioManager.STREAM_RING);
		int iVolumenNuevo2 = audioManager.getStreamVolume(AudioManager.STREAM_NOTIFICATION);

		// Only an exact 3-and-2 readback counts as independent. Starting from 5 and 5, a readback
		// of 2 and 2 means the notification write dragged ring with it, so the result is false.
		if ((3 == iVolumenNuevo1) && (2 == iVolumenNuevo2))
		{
			//Se ha cambiado el STREAM_RING, y no se ha enlazado con el STREAM_NOTIFICATION
			fl.writeLine("Los volúmenes se han ajustado correctamente, así que SÍ puede cambiarlos de manera independiente");
			if (isDebugDevice(ctx))
				showLongToast(ctx, "Ton: SÍ puede cambiar los volúmenes de manera independiente");

			bVolumenesIndependientes1=true;
		}
		else
		{
			//No se ha cambiado el STREAM_RING, o se ha enlazado con el STREAM_NOTIFICATION
			fl.writeLine("Los volúmenes no se han ajustado correctamente, así que NO puede cambiarlos de manera independiente");
			if (isDebugDevice(ctx))
				showLongToast(ctx, "Ton: NO puede cambiar los volúmenes de manera independiente");

			bVolumenesIndependientes1=false;
		}

		//Restauro volúmenes originales
		audioManager.setStreamVolume(AudioManager.STREAM_RING, ringVolume, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
		audioManager.setStreamVolume(AudioManager.STREAM_NOTIFICATION, notificationVolume, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
		return bVolumenesIndependientes1;
	}

	public static boolean isXiaomiDevice() 
	{
		String s = getDeviceInfo();
	    
	    if (s.contains("XIAOMI")) 
		    	return true;
	    
		return false;
	}
	

	/**
	 * Dispositivos de depuración
	 */
	public static boolean isDebugDevice(Context ctx)
	{
		String sAndroidId = Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
		// Exact comparison of ANDROID_ID against a fixed list of two values.
		return (sAndroidId.equals("e0b89ec9bc7de7a0"))
        ||(sAndroidId.equals("67ea1ab5bc214315"));
	}


	/** Volumen máximo de llamadas STREAM_VOICE_CALL */
	public static int getCallMaxVolume(Context ctx)
	{
		// Each of these getters asks AudioManager for one stream's limit. The numbers vary by
		// device and define the scale that setStreamVolume accepts for that stream.
		AudioManager audioManager=(AudioManager) ctx.getSystemService(Context.AUDIO_SERVICE);
		return audioManager.getStreamMaxVolume (AudioManager.STREAM_VOICE_CALL);
	}

	/** Volumen máximo para STREAM_MUSIC*/
	public static int getMusicMaxVolume(Context ctx)
	{
		AudioManager audioManager=(AudioManager) ctx.getSystemService(Context.AUDIO_SERVICE);
		return audioManager.getStreamMaxVolume (AudioManager.STREAM_MUSIC);
	}
	/** Volumen mínimo para STREAM_MUSIC */
	public static int getMusicMinVolume(Context ctx)
	{
		AudioManager audioManager=(AudioManager) ctx.getSystemService(Context.AUDIO_SERVICE);
		return audioManager.getStreamMinVolume (AudioManager.STREAM_MUSIC);
	}
	/** Volumen máximo para STREAM_RING*/
	public static int getRingMaxVolume(Context ctx)
	{
		AudioManager audioManager=(AudioManager) ctx.getSystemService(Context.AUDIO_SERVICE);
		return audioManager.getStreamMaxVolume (AudioManager.STREAM_RING);
	}
	/** Equivalente para Notification */
	public static int getNotificationMaxVolume(Context ctx)
	{
		AudioManager audioManager=(AudioManager) ctx.getSystemService(Context.AUDIO_SERVICE);
		return audioManager.getStreamMaxVolume (AudioManager.STREAM_NOTIFICATION);
	}
	/** Volumen de las alarmas STREAM_ALARM */
	public static int getAlarmMaxVolume(Context ctx)
	{
		AudioManager audioManager=(AudioManager) ctx.getSystemService(Context.AUDIO_SERVICE);
		return audioManager.getStreamMaxVolume (AudioManager.STREAM_ALARM);
	}
	/** Equivalente para System */
	public static int getSystemMaxVolume(Context ctx)
	{
		AudioManager audioManager=(AudioManager) ctx.getSystemService(Context.AUDIO_SERVICE);
		return audioManager.getStreamMaxVolume (AudioManager.STREAM_SYSTEM);
	}
	
	
	/**
	 * Ajusta el volumen del stream 6 (bluetooth SCO) proporcionalmente al valor de llamada indicado
	 */
	public static boolean setBluetoothVolumeFraction(AudioManager audioManager, int iValorConSemanco)
	{
		int iVolumeInBluetooth;

		try
		{
			// Scales the call-volume value into stream 6's range with integer division: value 3,
			// call maximum 5 and stream 6 maximum 15 give 3*15/5 = 9. A result of 0 is raised to
			// 3. Any exception, including a call maximum of 0, returns false with the error in
			// lastError.
			int iMaxVoiceCall = audioManager.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL);
			// 6 = stream de bluetooth SCO
			iVolumeInBluetooth = (iValorConSemanco * audioManager.getStreamMaxVolume(6)) / iMaxVoiceCall;

			audioManager.setStreamVolume(6, iVolumeInBluetooth == 0 ? 3 : iVolumeInBluetooth, 0);
		}
		catch (Exception ex)
		{
			lastError = ex.toString();
			return false;
		}

		return true;
	}


	public static int mapVolumeLevel(int mark)
	{
		// Maps a mark onto a fixed, increasing table by upper bounds in steps of five. A mark of 1
		// or less gives 1, 42 falls in the 45 band and gives 380, and anything above 95 gives
		// 2047.
		if (mark <= 1)
			return 1;
		else if (mark <= 3)
			return 10;
		else if (mark <= 5)
			return 20;
		else if (mark <= 10)
			return 60;
		else if (mark <= 15)
			return 100;
		else if (mark <= 20)
			return 200;
		else if (mark <= 25)
			return 225;
		else if (mark <= 30)
			return 270;
		else if (mark <= 35)
			return 300;
		else if (mark <= 40)
			return 350;
		else if (mark <= 45)
			return 380;
		else if (mark <= 50)
			return 425;
		else if (mark <= 55)
			return 470;
		else if (mark <= 60)
			return 500;
		else if (mark <= 65)
			return 600;
		else if (mark <= 70)
			return 700;
		else if (mark <= 75)
			return 850;
		else if (mark <= 80)
			return 1000;
		else if (mark <= 85)
			return 1200;
		else if (mark <= 90)
			return 1300;
		else if (mark <= 95)
			return 1600;
		else
			return 2047;
	}

	public static int mapVolumeToStep(int mark)
	{
		// Same banding in steps of five, but every mark up to 10 maps to 1; 12 gives 2, 33 gives
		// 7, and anything above 95 gives 255.
		if (mark <= 10)
			return 1;
		else if (mark <= 15)
			return 2;
		else if (mark <= 20)
			return 3;
		else if (mark <= 25)
			return 4;
		else if (mark <= 30)
			return 6;
		else if (mark <= 35)
			return 7;
		else if (mark <= 40)
			return 11;
		else if (mark <= 45)
			return 13;
		else if (mark <= 50)
			return 20;
		else if (mark <= 55)
			return 22;
		else if (mark <= 60)
			return 30;
		else if (mark <= 65)
			return 33;
		else if (mark <= 70)
			return 50;
		else if (mark <= 75)
			return 55;
		else if (mark <= 80)
			return 90;
		else if (mark <= 85)
			return 100;
		else if (mark <= 90)
			return 155;
		else if (mark <= 95)
			return 180;
		else
			return 255;
	}

	public static String getNightModeInfo(Context ctx)
	{
		String s;
		int modoNoche;

		Configuration configuration;
		int currentNightMode;
		Context context;
		// Builds a diagnostic line from the application context's raw uiMode and its night bits
		// alone. It then adds the UiModeManager setting, and a failure there is appended as text
		// instead of thrown.
		context = ctx.getApplicationContext();
		configuration = context.getResources().getConfiguration();
		currentNightMode = configuration.uiMode;
		s = AppStrings.uiModeKey + currentNightMode + ", currentNightMode=" + (currentNightMode & Configuration.UI_MODE_NIGHT_MASK);
		//UI_MODE_NIGHT_NO=16, UI_MODE_NIGHT_YES=32

		try
		{
			UiModeManager uiModeManager = (UiModeManager) ctx.getSystemService(Context.UI_MODE_SERVICE);
			modoNoche = uiModeManager.getNightMode();
			switch (modoNoche)
			{
				case UiModeManager.MODE_NIGHT_YES:
					s+=", getNightMode=Yes";
					break;
				case UiModeManager.MODE_NIGHT_NO:
					s+=", getNightMode=No";
					break;
				case UiModeManager.MODE_NIGHT_AUTO:
					s+=", getNightMode=Auto";
					break;
				default:
					s += ", getNightMode=unknown " + uiModeManager.getNightMode();
					break;
			}


		}
		catch (Exception e)
		{
			s+=", getNightMode=" + e.toString();
		}

		return s;
	}


	/**
	 * Indica si está activo el modo oscuro */
	public static boolean isDarkMode(Context ctx2)
	{
		int nightModeFlags;
		boolean bDarkMode;

		// Masking with UI_MODE_NIGHT_MASK removes the other uiMode bits, such as the device type,
		// before the comparison; the application context's configuration is read.
		nightModeFlags = ctx2.getApplicationContext().getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
		bDarkMode = (nightModeFlags == 3) || (nightModeFlags == Configuration.UI_MODE_NIGHT_YES);

		return bDarkMode ;
	}

	public static boolean fileExists(String fName)
	{
		// Relative paths resolve against the process working directory, and the result is true for
		// directories as well as files.
		File file = new File(fName);
		boolean exists = file.exists();
		return exists;
	}

	public static void showShortToast(Context ctx, String s)
	{
		final Context c=ctx;
		final String s1=s;

		// Posting to the main looper lets any thread call this. The null Context check runs when
		// the runnable runs, so a null ctx is ignored without error.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override public void run()
			{
				if(c == null)
					return;
				Toast.makeText(c, s1, Toast.LENGTH_SHORT).show();
			}
		});
	}

	public static void showLongToast(Context ctx, String s)
	{
		final Context c=ctx;
		final String s1=s;

		// Same as showShortToast, with LENGTH_LONG.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override public void run()
			{
				if(c == null)
					return;
				Toast.makeText(c, s1, Toast.LENGTH_LONG).show();
			}
		});
	}
	public static void showSnackbar(View view, String s)
	{
		final View v=view;
		final String s1=s;

		// Posted to the main looper like the toasts, so it can be called from any thread.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override public void run()
			{
				Snackbar.make(v, s1, Snackbar.LENGTH_LONG)
						.setAction("Action", null).show();
			}
		});
	}
	
	public static void showMessageDialog(Activity activity, String sMessage)
	{
		final Activity a=activity;
		final String s1=sMessage;

		// runOnUiThread runs at once when already on the UI thread and posts otherwise. The OK
		// listener is empty because an AlertDialog dismisses itself when a button is pressed.
		a.runOnUiThread(new Runnable() {
			@Override
			public void run()
			{
				AlertDialog.Builder mBuilder = new AlertDialog.Builder(a);
				mBuilder.setMessage(s1);
				mBuilder.setPositiveButton(a.getString(android.R.string.ok), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						// User clicked OK button
					}
				});

				Dialog dialog = mBuilder.create();
				dialog.show();

				// The message TextView is looked up only after show(), once the dialog's views
				// exist, and is justified word by word on SDK 29 and later.
				if (Build.VERSION.SDK_INT>=29)
				{
					TextView messageText = (TextView)dialog.findViewById(android.R.id.message);
					messageText.setJustificationMode(Layout.JUSTIFICATION_MODE_INTER_WORD);
				}
			}
		});
	}

	public static void showMessageDialog(Activity activity, String sTitle, String sMessage)
	{
		final Activity a=activity;
		final String sTitulo=sTitle;
		final String s1=sMessage;

		// Same flow as the one-message overload, with a title added.
		a.runOnUiThread(new Runnable() {
			@Override
			public void run()
			{
				AlertDialog.Builder mBuilder = new AlertDialog.Builder(a);
				mBuilder.setTitle(sTitulo);
				mBuilder.setMessage(s1);
				mBuilder.setPositiveButton(a.getString(android.R.string.ok), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						// User clicked OK button
					}
				});

				Dialog dialog = mBuilder.create();
				dialog.show();

				if (Build.VERSION.SDK_INT>=29)
				{
					TextView messageText = (TextView)dialog.findViewById(android.R.id.message);
					messageText.setJustificationMode(Layout.JUSTIFICATION_MODE_INTER_WORD);
				}
			}
		});
	}
	

	/** Convierte dp a píxeles */
	public static int dpToPx(Context ctx, int iDp)
	{
		// Adding 0.5 before the int cast rounds positive values to the nearest pixel: 10 dp at
		// density 2.625 is 26.25 + 0.5, truncated to 26.
		return (int) (iDp * ctx.getResources().getDisplayMetrics().density + 0.5);
	}


	/**
	 * Nombre, versión y paquete del launcher actual
	 */
	public static String getHomeLauncherPackageName(Context ctx)
	{
		PackageManager packageManager = ctx.getPackageManager();
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_HOME);
		// Resolves the activity that would answer a HOME intent with MATCH_DEFAULT_ONLY and
		// reports its package. When the package info can't be read, only the package name comes
		// back; otherwise the result is "label (version N, package)".
		ResolveInfo resolveInfo = packageManager.resolveActivity(intent,
				PackageManager.MATCH_DEFAULT_ONLY);
		String currentHomePackage = resolveInfo.activityInfo.packageName;

		PackageInfo packageInfo;
		try
		{
			packageInfo = ctx.getPackageManager().getPackageInfo(currentHomePackage, 0);
		}
		catch (PackageManager.NameNotFoundException e)
		{
			return currentHomePackage;
		}

		return packageInfo.applicationInfo.loadLabel(ctx.getPackageManager()).toString() + " (version "
				+ packageInfo.getLongVersionCode() + ", " + currentHomePackage + ")";
	}


	/** Ruta del fichero temporal del fondo de pantalla */
	public static String getWallpaperTempPath(Context ctx)
	{
		// Path inside the app-specific external files directory; the file itself is not created
		// here.
		return new File(ctx.getExternalFilesDir(""), "WallpaperTemp.png").getAbsolutePath();
	}

	/** Sustituye vocales acentuadas y otros caracteres especiales por su equivalente sin acento */
	public static String removeAccents(String s)
	{
		// The table is rebuilt on every call and maps each listed accented or special character to
		// one plain character, so the output keeps the input's length: "Ñandú" becomes "Nandu".
		// Characters not in the table pass through unchanged.
		Map<Character, Character> map = new HashMap<>();
		map.put('\u00c0', 'A');
		map.put('\u00c1', 'A');
		map.put('\u00c2', 'A');
		map.put('\u00c3', 'A');
		map.put('\u00c4', 'A');
		map.put('\u00c8', 'E');
		map.put('\u00c9', 'E');
		map.put('\u00ca', 'E');
		map.put('\u00cb', 'E');
		map.put('\u00cd', 'I');
		map.put('\u00cc', 'I');
		map.put('\u00ce', 'I');
		map.put('\u00cf', 'I');
		map.put('\u00d9', 'U');
		map.put('\u00da', 'U');
		map.put('\u00db', 'U');
		map.put('\u00dc', 'U');
		map.put('\u00d2', 'O');
		map.put('\u00d3', 'O');
		map.put('\u00d4', 'O');
		map.put('\u00d5', 'O');
		map.put('\u00d6', 'O');
		map.put('\u00d1', 'N');
		map.put('\u00c7', 'C');
		map.put('\u00aa', 'A');
		map.put('\u00ba', 'O');
		map.put('\u00a7', 'S');
		map.put('\u00b3', '3');
		map.put('\u00b2', '2');
		map.put('\u00b9', '1');
		map.put('\u00e0', 'a');
		map.put('\u00e1', 'a');
		map.put('\u00e2', 'a');
		map.put('\u00e3', 'a');
		map.put('\u00e4', 'a');
		map.put('\u00e8', 'e');
		map.put('\u00e9', 'e');
		map.put('\u00ea', 'e');
		map.put('\u00eb', 'e');
		map.put('\u00ed', 'i');
		map.put('\u00ec', 'i');
		map.put('\u00ee', 'i');
		map.put('\u00ef', 'i');
		map.put('\u00f9', 'u');
		map.put('\u00fa', 'u');
		map.put('\u00fb', 'u');
		map.put('\u00fc', 'u');
		map.put('\u00f2', 'o');
		map.put('\u00f3', 'o');
		map.put('\u00f4', 'o');
		map.put('\u00f5', 'o');
		map.put('\u00f6', 'o');
		map.put('\u00f1', 'n');
		map.put('\u00e7', 'c');
		map.put('?', '?');
		map.put('?', '?');
		map.put('?', '?');
		map.put('?', '?');
		map.put('?', '?');
		map.put('?', '?');
		map.put('?', '?');
		map.put('?', '?');
		map.put('?', '?');
		map.put('?', '?');
		map.put('?', '?');
		map.put('?', '?');
		map.put('?', '?');
		map.put('?', '?');
		map.put('?', '?');

		// A null input returns an empty string; this check runs after the table is built.
		if (s == null)
			return "";

		StringBuilder sb = new StringBuilder(s);
		for (int i = 0; i < s.length(); i++)
		{
			// Reads from the builder rather than the source, but each replacement touches only its
			// own index, so the two always agree.
			Character cSustituto = map.get(sb.charAt(i));
			if (cSustituto != null)
				sb.setCharAt(i, cSustituto);
		}
		return sb.toString();
	}

	public static void scrollToView(ScrollView scrollView, View vista)
	{
		// Scrolls to the target's offset summed up by getRelativeY; a view that is not inside the
		// scroll view gives -1 as the target.
		scrollView.smoothScrollTo(0, getRelativeY(scrollView, vista, 0));
	}

	/** Texto de duración en horas y minutos */
	public static String formatDuration(Context ctx, int iHoras, int iMinutos)
	{
		if (iHoras == 0 && iMinutos == 0)
		{
			// Zero hours and zero minutes produce a fixed phrase from a prefix constant, three
			// resource strings and a joining constant.
			return SharedTexts.zeroDurationPrefix + ctx.getString(2131887059) + " " + ctx.getString(2131887057)
					+ DpuanNLjJUFG.YEznWTXWQSq + ctx.getString(2131887469);
		}

		String s = "";
		// One hour uses a single resource string, and two or more use the number plus another
		// string. The joining string is inserted only when both parts are positive, and minutes
		// follow the same one-versus-several split. For example, (0, 5) gives "5 " plus one
		// resource string with no joiner, and (-1, -1) falls through every branch and gives an
		// empty string.
		if (iHoras == 1)
			s = "" + ctx.getString(2131887529);
		else if (iHoras >= 2)
			s = iHoras + " " + ctx.getString(2131887059);

		if (iHoras > 0 && iMinutos > 0)
			s = s + " " + ctx.getString(2131887057) + " ";

		if (iMinutos == 1)
			s = s + ctx.getString(2131887530);
		else if (iMinutos >= 2)
			s = s + iMinutos + " " + ctx.getString(2131887469);

		return s;
	}

	/** Cierra la actividad y abre la ventana previa */
	public static boolean restartApp(Activity activity)
	{
		// finish() only schedules the close, so this activity can still start the next one.
		// CLEAR_TOP with NEW_TASK removes any activities above an existing clsVentanaPrevia
		// instance in its task. If the start fails, the current activity is finishing anyway, and
		// false comes back with lastError set.
		activity.finish();
		try
		{
			Intent intent = new Intent(activity, clsVentanaPrevia.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			activity.startActivity(intent);
			return true;
		}
		catch (Exception ex)
		{
			lastError = ex.toString();
			return false;
		}
	}

	public static void animateScrollToView(NestedScrollView scrollView, View vista, long lDuracion)
	{
		// ObjectAnimator drives the scrollY property through its setter, moving from the current
		// scroll to the offset from getRelativeY over lDuracion milliseconds.
		ObjectAnimator.ofInt(scrollView, "scrollY", getRelativeY(scrollView, vista, 0)).setDuration(lDuracion).start();
	}

	/** Cierra la actividad y abre la clase indicada */
	public static boolean restartActivity(Activity activity, Class<?> cls)
	{
		// Same finish-then-start sequence as restartApp, with the target class supplied by the
		// caller.
		activity.finish();
		try
		{
			Intent intent = new Intent(activity, cls);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			activity.startActivity(intent);
			return true;
		}
		catch (Exception ex)
		{
			lastError = ex.toString();
			return false;
		}
	}

	public static void animateHorizontalScrollToView(HorizontalScrollView scrollView, View vista, long lDuracion)
	{
		// Horizontal counterpart of animateScrollToView, animating scrollX to the offset from
		// getRelativeX.
		ObjectAnimator.ofInt(scrollView, "scrollX", getRelativeX(scrollView, vista, 0)).setDuration(lDuracion).start();
	}

	/** ANDROID_ID, o cadena vacía si no existe o es el valor erróneo conocido */
	public static String getAndroidId(Context ctx)
	{
		String sAndroidId = Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
		// A null ANDROID_ID and one specific fixed value both come back as an empty string, so
		// callers only need to test for empty.
		if (sAndroidId == null)
			return "";
		if (sAndroidId.equals("9774d56d682e549c"))
			return "";
		return sAndroidId;
	}

	/** Indica si los volúmenes de llamada y notificación son independientes según el dispositivo */
	public static boolean hasIndependentRingAndNotificationVolumes(Context ctx)
	{
		// On test devices the live probe runs first, with its toast and real volume changes, but
		// its result is discarded; the answer still comes from the checks below.
		if (isTestDevice(ctx))
		{
			showLongToast(ctx, "Probando TieneLlamadasYNotificacionesIndependientes");
			checkLinkedVolumes(ctx);
		}

		// Rules in order: two vendor markers return true outright, a third needs SDK 31 or later,
		// and a fourth needs two model substrings. A fifth on SDK 34 or later defers to the live
		// probe in checkLinkedVolumes. Every other device counts as independent from SDK 34 on and
		// as linked before that.
		String s = getDeviceInfo();
		if (s.contains("SAMSUNG"))
			return true;
		if (s.contains("LGE"))
			return true;
		if (s.contains("REALME") && Build.VERSION.SDK_INT >= 31)
			return true;
		if (s.contains("BQ") && s.contains("AQUARIS X PRO"))
			return true;
		if (s.contains("XIAOMI") && Build.VERSION.SDK_INT >= 34)
			return checkLinkedVolumes(ctx);

		return Build.VERSION.SDK_INT >= 34;
	}

	/** Fecha y hora actual: DD/MM/YYYY HH:MM:SS */
	public static String getCurrentDateTime()
	{
		// Same pattern as formatDateTime, applied to the current clock.
		long unixTime = System.currentTimeMillis();
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(unixTime);
		return DateFormat.format("dd/MM/yyyy kk:mm:ss", c.getTime()).toString();
	}

	public static String getRingtoneTitle(Context ctx, Uri uri)
	{
		// Three separate fallbacks: no URI gives CommonTexts.noUriTitle, a URI that
		// RingtoneManager can't open gives the xudMFNRfrx.lOd constant, and a ringtone without a
		// title gives "--null--".
		if (uri == null)
			return CommonTexts.noUriTitle;

		Ringtone ringtone = RingtoneManager.getRingtone(ctx, uri);
		if (ringtone == null)
			return xudMFNRfrx.lOd;

		String sTitulo = ringtone.getTitle(ctx);
		return sTitulo == null ? "--null--" : sTitulo;
	}

	public static String getRingtoneTitleFromString(Context ctx, String sUri)
	{
		// Only an empty string is guarded, so a null argument throws. A URI that can't be opened
		// returns the text "null", while a null title is passed through as null.
		if (sUri.length() == 0)
			return "null";

		Ringtone ringtone = RingtoneManager.getRingtone(ctx, Uri.parse(sUri));
		if (ringtone == null)
			return "null";
		return ringtone.getTitle(ctx);
	}

	/** Programa una alarma exacta, incluso en modo reposo */
	public static void setExactAlarm(Context ctx, long l, PendingIntent pendingIntent)
	{
		AlarmManager alarmManager = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
		// Any alarm with the same PendingIntent is cancelled first. RTC_WAKEUP makes l wall-clock
		// epoch milliseconds that wake the device, and setExactAndAllowWhileIdle lets the alarm
		// fire during Doze. Each call appends a line to SetAlarm.txt.
		alarmManager.cancel(pendingIntent);
		alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, l, pendingIntent);
		new FileLogger(ctx, "SetAlarm.txt").writeLine("Alarm for " + formatDateTime(l));
	}

	/** Luminancia alta: el color se considera claro */
	public static boolean isLightColor(int iColor)
	{
		// Weighted luma with 0.299, 0.587 and 0.114, compared against 186. White scores 255 and is
		// light, pure red scores about 76 and is dark, and yellow (255, 255, 0) scores about 226
		// and is light.
		return Color.red(iColor) * 0.299 + Color.green(iColor) * 0.587 + Color.blue(iColor) * 0.114 > 186.0;
	}

	public static void setAlarm(Context ctx, long l, PendingIntent pendingIntent)
	{
		AlarmManager alarmManager = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
		// Inexact counterpart of setExactAlarm: set() lets the system shift delivery, and nothing
		// is logged.
		alarmManager.cancel(pendingIntent);
		alarmManager.set(AlarmManager.RTC_WAKEUP, l, pendingIntent);
	}

	public static void setAlarmClock(Context ctx, long l, PendingIntent pendingIntent)
	{
		// From SDK 29 this goes through setExactAlarm. Below that, an AlarmClockInfo is set whose
		// show intent and fired intent are the same immutable activity PendingIntent for
		// ActSetAlarmClock, with request code 0, and the time is logged to SetAlarmClock.txt.
		if (Build.VERSION.SDK_INT >= 29)
		{
			setExactAlarm(ctx, l, pendingIntent);
			return;
		}

		AlarmManager alarmManager = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
		PendingIntent piActividad = PendingIntent.getActivity(ctx, 0, new Intent(ctx, ActSetAlarmClock.class),
				PendingIntent.FLAG_IMMUTABLE);
		alarmManager.setAlarmClock(new AlarmManager.AlarmClockInfo(l, piActividad), piActividad);
		new FileLogger(ctx, "SetAlarmClock.txt").writeLine("Alarm for " + formatDateTime(l));
	}

	public static void sleep(long lMillis)
	{
		try
		{
			// An interrupt ends the sleep early and is swallowed; Thread.sleep clears the
			// interrupted status when it throws, so callers see no trace of it.
			Thread.sleep(lMillis);
		}
		catch (InterruptedException e)
		{

		}
	}

	public static boolean startsWithHourOne(String s)
	{
		// Besides the two forms hasShortPrefix accepts, "13:" also matches, so hour one in 12-hour
		// text and hour 13 in 24-hour text both count; "10:00" does not.
		if (s.startsWith("01:"))
			return true;
		if (s.startsWith("1:"))
			return true;
		if (s.startsWith("13:"))
			return true;
		return false;
	}

	/** Indica si el recurso no se puede decodificar como imagen */
	public static boolean isBitmapResourceMissing(Context ctx, int iResId)
	{
		// decodeResource returns null when the resource can't be decoded as a bitmap. The full
		// bitmap is decoded on each call just for this test.
		return BitmapFactory.decodeResource(ctx.getResources(), iResId) == null;
	}

	/** Hora actual: HH:MM:SS */
	public static String getCurrentTime()
	{
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(System.currentTimeMillis());
		// Local time of day with seconds, on the 24-hour clock.
		return DateFormat.format("kk:mm:ss", c.getTime()).toString();
	}

	/** Indica si alguno de los widgets guardados sigue existiendo */
	public static boolean hasActiveWidgets(Context ctx)
	{
		// Loads every stored widget id and asks AppWidgetManager about each one. getAppWidgetInfo
		// is null for ids the system no longer knows, so the first non-null result ends the loop
		// with true. The cursor and database are closed on every return path.
		WidgetDatabase db = new WidgetDatabase(ctx);
		Cursor cursor = db.query("SELECT iWidgetId FROM tbWidgets");
		boolean bHayWidgets = false;
		// Even a null cursor needs the database closed before returning.
		if (cursor == null)
		{
			db.closeDatabase();
			return false;
		}
		if (cursor.getCount() == 0)
		{
			cursor.close();
			db.closeDatabase();
			return false;
		}

		AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(ctx);
		cursor.moveToFirst();
		do
		{
			if (appWidgetManager.getAppWidgetInfo(cursor.getInt(0)) != null)
			{
				bHayWidgets = true;
				break;
			}
		} while (cursor.moveToNext());

		cursor.close();
		db.closeDatabase();
		return bHayWidgets;
	}

	public static boolean isRussianLocale(Context ctx)
	{
		// Logs each configured locale's language to Rus.txt and returns at the first "ru", so
		// later locales are not logged in that case; the passed Context's configuration is used.
		FileLogger fl = new FileLogger(ctx, "Rus.txt");
		LocaleList locales = ctx.getResources().getConfiguration().getLocales();
		for (int i = 0; i < locales.size(); i++)
		{
			String language = locales.get(i).getLanguage();
			fl.writeLine("Locale " + i + ": " + language);
			if ("ru".equals(language))
				return true;
		}
		return false;
	}

	public static String formatTimestampPattern(long l)
	{
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(l);
		Date date = c.getTime();
		// Formats with the pattern held in the DpuanNLjJUFG.tAEWDCgQIPGUnr constant, in the local
		// zone.
		return DateFormat.format(DpuanNLjJUFG.tAEWDCgQIPGUnr, date).toString();
	}

	/** Posición X de la vista buscada dentro de la vista raíz, o -1 si no está */
	public static int getRelativeX(View vistaRaiz, View vistaBuscada, int iOffset)
	{
		// Depth-first search from the root: each level adds the child's getX, which is its left
		// edge plus translation relative to its parent, and the first branch that finds the target
		// returns the total. A target at x 20 inside a child at x 100 gives 120; each level's
		// float is truncated to int before it is added.
		if (vistaRaiz == vistaBuscada)
			return iOffset;

		if (vistaRaiz instanceof ViewGroup)
		{
			ViewGroup group = (ViewGroup) vistaRaiz;
			for (int i = 0; i < group.getChildCount(); i++)
			{
				View hijo = group.getChildAt(i);
				int iPosicion = getRelativeX(hijo, vistaBuscada, (int) hijo.getX() + iOffset);
				if (iPosicion != -1)
					return iPosicion;
			}
		}
		return -1;
	}

	/** Posición Y de la vista buscada dentro de la vista raíz, o -1 si no está */
	public static int getRelativeY(View vistaRaiz, View vistaBuscada, int iOffset)
	{
		// Vertical twin of getRelativeX, using getY; scroll offsets of intermediate containers are
		// not subtracted.
		if (vistaRaiz == vistaBuscada)
			return iOffset;

		if (vistaRaiz instanceof ViewGroup)
		{
			ViewGroup group = (ViewGroup) vistaRaiz;
			for (int i = 0; i < group.getChildCount(); i++)
			{
				View hijo = group.getChildAt(i);
				int iPosicion = getRelativeY(hijo, vistaBuscada, (int) hijo.getY() + iOffset);
				if (iPosicion != -1)
					return iPosicion;
			}
		}
		return -1;
	}

	/** Lee por reflexión el campo BRIGHTNESS_ON del PowerManager */
	public static int getBrightnessOnValue(Context ctx, int iPorDefecto)
	{
		// Scans the declared fields of the runtime PowerManager class for one named BRIGHTNESS_ON
		// and returns its value, with setAccessible allowing non-public fields to be read. An
		// absent field or service returns the default, and only IllegalAccessException also falls
		// back, so other reflection errors propagate.
		PowerManager powerManager = (PowerManager) ctx.getSystemService(Context.POWER_SERVICE);
		if (powerManager != null)
		{
			for (Field field : powerManager.getClass().getDeclaredFields())
			{
				if (field.getName().equals("BRIGHTNESS_ON"))
				{
					field.setAccessible(true);
					try
					{
						return (Integer) field.get(powerManager);
					}
					catch (IllegalAccessException e)
					{
						return iPorDefecto;
					}
				}
			}
		}
		return iPorDefecto;
	}

	public static boolean isDeveloperDevice(Context ctx)
	{
		// True for any id on either the debug list or the test list.
		if (isDebugDevice(ctx))
			return true;
		return isTestDevice(ctx);
	}

	public static boolean isAirplaneModeOn(Context ctx)
	{
		// AIRPLANE_MODE_ON is read with a default of 0, so an absent setting counts as off.
		return Settings.Global.getInt(ctx.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0) != 0;
	}

	public static int getInterruptionFilter(Context ctx)
	{
		// Raw current filter value; isMediaAllowedInDnd and enableMediaInDnd compare it with the
		// NotificationManager constants.
		return ((NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE)).getCurrentInterruptionFilter();
	}

	public static boolean isBackgroundRestricted(Context ctx)
	{
		// True when background activity for this app has been restricted.
		return ((ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE)).isBackgroundRestricted();
	}

	public static boolean isPowerSaveMode(Context ctx)
	{
		// Battery saver state at the moment of the call.
		return ((PowerManager) ctx.getSystemService(Context.POWER_SERVICE)).isPowerSaveMode();
	}

	/** Indica si algún idioma del sistema es aceptado por el asistente (solo en_US) */
	public static boolean isAssistantLocaleSupported(Context ctx)
	{
		FileLogger fl = new FileLogger(ctx, "Assistant.txt");
		fl.writeLine("Locales in this device:");
		// Reads the system-wide locale list from Resources.getSystem() rather than the app's, and
		// accepts only an exact "en_US" tag. The loop never breaks, so every locale gets a line in
		// Assistant.txt.
		LocaleListCompat locales = ConfigurationCompat.getLocales(Resources.getSystem().getConfiguration());
		boolean bAceptado = false;
		for (int i = 0; i < locales.size(); i++)
		{
			String s = "" + locales.get(i).toString();
			if (!s.equals("en_US"))
			{
				fl.writeLine(s + " is not accepted by Assistant");
			}
			else
			{
				fl.writeLine(s + " is accepted by Assistant");
				bAceptado = true;
			}
		}
		return bAceptado;
	}

	public static String getAssistantLanguagesText(String s)
	{
		// Returns the same fixed text whatever argument is passed.
		return "English (only for United States)";
	}

	public static boolean isVolumeFixed(Context ctx)
	{
		// When AudioManager reports fixed volume, calls that change stream volumes have no effect.
		if (((AudioManager) ctx.getSystemService(Context.AUDIO_SERVICE)).isVolumeFixed())
			return true;
		return false;
	}

	public static boolean isPackageAvailable(Context ctx, String sPackage)
	{
		try
		{
			// Unlike isPackageInstalled, this also records the miss in lastError.
			ctx.getPackageManager().getPackageInfo(sPackage, 0);
			return true;
		}
		catch (PackageManager.NameNotFoundException e)
		{
			lastError = e.toString();
			return false;
		}
	}

	public static boolean isOptionEnabled(Context ctx)
	{
		// Stored boolean preference under the key held in cyTrWPy.ClAImEVMalg, false when it was
		// never written.
		return PreferenceHelper.readBoolean(ctx, cyTrWPy.ClAImEVMalg, false);
	}

	/** Indica si en el modo No Molestar actual se permite el sonido multimedia */
	public static boolean isMediaAllowedInDnd(Context ctx)
	{
		int iFiltro = getInterruptionFilter(ctx);
		// ALL allows everything, while NONE, ALARMS and UNKNOWN block media. In PRIORITY mode the
		// answer is bit 0x40 of the current policy's categories; for example, categories 0x4C mask
		// to 0x40 and give true. Any other filter value shows a long toast and returns false.
		if (iFiltro == NotificationManager.INTERRUPTION_FILTER_ALL)
			return true;
		if (iFiltro == NotificationManager.INTERRUPTION_FILTER_NONE)
			return false;
		if (iFiltro == NotificationManager.INTERRUPTION_FILTER_ALARMS)
			return false;
		if (iFiltro == NotificationManager.INTERRUPTION_FILTER_UNKNOWN)
			return false;
		if (iFiltro == NotificationManager.INTERRUPTION_FILTER_PRIORITY)
		{
			// 0x40 = PRIORITY_CATEGORY_MEDIA
			return (((NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE)).getNotificationPolicy().priorityCategories
					& 0x40) == 64;
		}
		showLongToast(ctx, "Value " + iFiltro + " is not known in EstaMultimediaHabilitadoEnDND()");
		return false;
	}

	public static boolean isRinging(Context ctx, FileLogger fl)
	{
		// Logs the state to fl on every call, so fl must not be null. Only CALL_STATE_RINGING
		// returns true; an active call in OFFHOOK gives false.
		int callState = ((TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE)).getCallState();
		switch (callState)
		{
			case TelephonyManager.CALL_STATE_IDLE:
				fl.writeLine("EstaRinging=false, CALL_STATE_IDLE");
				break;
			case TelephonyManager.CALL_STATE_RINGING:
				fl.writeLine("EstaRinging=true, CALL_STATE_RINGING");
				break;
			case TelephonyManager.CALL_STATE_OFFHOOK:
				fl.writeLine("EstaRinging=false, CALL_STATE_OFFHOOK");
				break;
			default:
				fl.writeLine("EstaRinging=false, getCallState=\u00bf\u00bf" + callState + "??");
				break;
		}
		return callState == TelephonyManager.CALL_STATE_RINGING;
	}

	/**
	 * Applies a policy as given; passing the object that enableMediaInDnd returned restores what
	 * was in force before it ran.
	 */
	public static void setNotificationPolicy(Context ctx, NotificationManager.Policy policy)
	{
		((NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationPolicy(policy);
	}

	/** Abre la ficha de la aplicación en Play Store, o en el navegador si no está instalada */
	public static void openPlayStore(Context ctx, String sPackage)
	{
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + sPackage));
		// Of the activities that answer a market details URI, only the one in the
		// com.android.vending package is pinned as the component, with flags that start it in its
		// own task and reset that task. If none matches, the web details page opens in whatever
		// app handles it.
		for (ResolveInfo info : ctx.getPackageManager().queryIntentActivities(intent, 0))
		{
			if (!info.activityInfo.applicationInfo.packageName.equals("com.android.vending"))
				continue;

			ActivityInfo activityInfo = info.activityInfo;
			ComponentName componentName = new ComponentName(activityInfo.applicationInfo.packageName, activityInfo.name);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.setComponent(componentName);
			ctx.startActivity(intent);
			return;
		}
		ctx.startActivity(new Intent(Intent.ACTION_VIEW,
				Uri.parse("https://play.google.com/store/apps/details?id=" + sPackage)));
	}

	public static boolean hasFrenchItalianOrSwedishLocale()
	{
		// Compares the language of each system locale against three codes; the first match returns
		// true.
		String[] aIdiomas = {"fr", "it", "sv"};
		LocaleListCompat locales = ConfigurationCompat.getLocales(Resources.getSystem().getConfiguration());
		for (int i = 0; i < locales.size(); i++)
		{
			String s = "" + locales.get(i).getLanguage();
			if (Arrays.asList(aIdiomas).contains(s))
				return true;
		}
		return false;
	}

	/** Abre la web en el idioma del dispositivo */
	public static boolean openWebsite(Context ctx)
	{
		// Opens the result of getWebsiteUrl. When that is empty, lastError gets a resource string,
		// SoundProfileActions.fallbackUrl is opened instead, and false is returned.
		String sUrl = getWebsiteUrl(ctx);
		boolean bOk;
		if (sUrl.length() == 0)
		{
			lastError = ctx.getString(2131886601);
			sUrl = SoundProfileActions.fallbackUrl;
			bOk = false;
		}
		else
		{
			bOk = true;
		}
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse(sUrl));
		ctx.startActivity(intent);
		return bOk;
	}

	public static boolean hasSupportedLanguage()
	{
		// Eighteen fixed language codes plus SharedTexts.extraLanguageCode; the result is true as
		// soon as any system locale's language is among them.
		String[] aIdiomas = {"en", "ar", "cs", "da", "de", "es", "fi", "fr", "hu", "it", "nl", "pl", "pt", "ro", "ru", "sr",
				"sv", "uk", SharedTexts.extraLanguageCode};
		LocaleListCompat locales = ConfigurationCompat.getLocales(Resources.getSystem().getConfiguration());
		for (int i = 0; i < locales.size(); i++)
		{
			String s = "" + locales.get(i).getLanguage();
			if (Arrays.asList(aIdiomas).contains(s))
				return true;
		}
		return false;
	}

	/** Abre la página de ayuda del tema indicado */
	public static boolean openHelpPage(Context ctx, String sTema)
	{
		// getHelpPageUrl returns an empty string for an unknown topic; the site root is then
		// opened, lastError is set from a resource string, and false is returned.
		String sUrl = getHelpPageUrl(ctx, sTema);
		boolean bOk;
		if (sUrl.length() == 0)
		{
			lastError = ctx.getString(2131886601);
			bOk = false;
			sUrl = URL_WEB;
		}
		else
		{
			bOk = true;
		}
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse(sUrl));
		ctx.startActivity(intent);
		return bOk;
	}

	public static boolean isKnownColorName(Context ctx, String s)
	{
		// Accepts, ignoring case, the same seven names that getColorDrawable maps, so the two
		// lists must stay in step.
		if (s.equalsIgnoreCase("red"))
			return true;
		if (s.equalsIgnoreCase("green"))
			return true;
		if (s.equalsIgnoreCase("yellow"))
			return true;
		if (s.equalsIgnoreCase("blue"))
			return true;
		if (s.equalsIgnoreCase("black"))
			return true;
		if (s.equalsIgnoreCase("white"))
			return true;
		if (s.equalsIgnoreCase("orange"))
			return true;
		return false;
	}

	public static String getApplicationLabel(Context ctx, String sPackage)
	{
		PackageManager packageManager = ctx.getApplicationContext().getPackageManager();
		try
		{
			// An unknown package falls back to the package name itself, with the error kept in
			// lastError.
			return (String) packageManager.getApplicationLabel(packageManager.getApplicationInfo(sPackage, PackageManager.GET_META_DATA));
		}
		catch (PackageManager.NameNotFoundException e)
		{
			lastError = e.toString();
			return sPackage;
		}
	}

	public static void setSelectableBackground(Context ctx, View view)
	{
		if (view == null)
			return;

		TypedValue value = new TypedValue();
		// resolveAttribute with resolveRefs true turns the theme's selectableItemBackground into
		// the drawable resource id behind it, which then becomes the background.
		ctx.getTheme().resolveAttribute(android.R.attr.selectableItemBackground, value, true);
		view.setBackgroundResource(value.resourceId);
	}

	/** Despliega la vista con animación, desplazando el ScrollView hasta ella */
	public static void expandView(final View view, long lDuracion, final ScrollView scrollView)
	{
		// A view that is already visible is left alone, so a second call does not restart the
		// animation.
		if (view.getVisibility() == View.VISIBLE)
			return;

		// Measures at the parent's current width exactly and with unbounded height to learn the
		// full height the content needs; the parent must already be laid out, since its width is
		// read here.
		view.measure(View.MeasureSpec.makeMeasureSpec(((View) view.getParent()).getWidth(), View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		final int iAlturaFinal = view.getMeasuredHeight();
		// The height is set to 0 before the view turns visible, so it does not flash at full size
		// before the first frame.
		view.getLayoutParams().height = 0;
		view.setVisibility(View.VISIBLE);
		Animation animation = new Animation()
		{
			@Override
			protected void applyTransformation(float interpolatedTime, Transformation transformation)
			{
				// Each frame sets the height to final height times progress, so 300 px at 0.5
				// gives 150. The last frame switches to WRAP_CONTENT so later content changes can
				// resize the view, and the ScrollView is moved to the view's offset on every frame
				// to keep it in sight.
				view.getLayoutParams().height = interpolatedTime == 1.0F ? ViewGroup.LayoutParams.WRAP_CONTENT : (int) (iAlturaFinal * interpolatedTime);
				view.requestLayout();
				int iPosicion = SoundProfileHelper.getRelativeY(scrollView, view, 0);
				scrollView.smoothScrollTo(0, iPosicion);
			}

			@Override
			public boolean willChangeBounds()
			{
				// Tells the animation system that this animation changes the view's bounds.
				return true;
			}
		};
		animation.setDuration(lDuracion);
		view.startAnimation(animation);
	}

	/** Nombre del dispositivo bluetooth, con su alias si lo tiene */
	public static String getBluetoothDeviceName(BluetoothDevice device)
	{
		// A missing device or name gives the text "null". The alias comes from getAlias on SDK 30
		// and later, and otherwise from a reflective getAliasName call, where any reflection
		// failure just means no alias.
		String sNombre = "null";
		if (device == null)
			return "null";

		String name = device.getName();
		if (name != null)
			sNombre = name;

		String sAlias;
		if (Build.VERSION.SDK_INT >= 30)
		{
			sAlias = device.getAlias();
		}
		else
		{
			try
			{
				Method method = device.getClass().getMethod("getAliasName", (Class<?>[]) null);
				if (method != null)
					sAlias = (String) method.invoke(device, (Object[]) null);
				else
					sAlias = null;
			}
			catch (NoSuchMethodException e)
			{
				e.printStackTrace();
				sAlias = null;
			}
			catch (InvocationTargetException e)
			{
				e.printStackTrace();
				sAlias = null;
			}
			catch (IllegalAccessException e)
			{
				e.printStackTrace();
				sAlias = null;
			}
		}
		// The alias is used when it is non-empty and differs from the name ignoring case: alias
		// "Car" with name "X1" gives "Car (X1)", while alias "x1" gives just "X1".
		return sAlias != null && !sAlias.isEmpty() && !sAlias.equalsIgnoreCase(sNombre) ? sAlias + " (" + sNombre + ")" : sNombre;
	}

	/** Texto del código de respuesta de facturación */
	public static String getBillingResponseName(int iCodigo)
	{
		// Codes -3 to 8 follow the billing library's BillingResponseCode values. Codes 1 and 4
		// take their text from constants, and anything else gets a prefix constant, the number and
		// question marks.
		switch (iCodigo)
		{
			case -3:
				return "SERVICE_TIMEOUT";
			case -2:
				return "FEATURE_NOT_SUPPORTED";
			case -1:
				return "SERVICE_DISCONNECTED";
			case 0:
				return "Ok";
			case 1:
				return SharedTexts.responseCodeOneName;
			case 2:
				return "SERVICE_UNAVAILABLE";
			case 3:
				return "BILLING_UNAVAILABLE";
			case 4:
				return WLRnaD.sWazwTbNWmul;
			case 5:
				return "DEVELOPER_ERROR";
			case 6:
				return "ERROR";
			case 7:
				return "ITEM_ALREADY_OWNED";
			case 8:
				return "ITEM_NOT_OWNED";
			default:
				return CommonTexts.responseCodePrefix + iCodigo + "???";
		}
	}

	public static String getAppName(Context ctx, String sPackage)
	{
		// Checked through isPackageAvailable first, which also sets lastError on a miss; an
		// unknown package returns its own package name.
		if (!isPackageAvailable(ctx, sPackage))
			return sPackage;

		PackageInfo packageInfo;
		try
		{
			packageInfo = ctx.getPackageManager().getPackageInfo(sPackage, 0);
		}
		catch (PackageManager.NameNotFoundException e)
		{
			return sPackage;
		}
		return packageInfo.applicationInfo.loadLabel(ctx.getPackageManager()).toString();
	}

	/** Bloquea la orientación de la actividad en la actual */
	public static void lockOrientation(Activity activity)
	{
		if (activity == null)
			return;

		Display defaultDisplay = activity.getWindowManager().getDefaultDisplay();
		if (defaultDisplay == null)
			return;

		// Rotation is relative to the device's natural orientation, which may be portrait or
		// landscape, so the width/height comparison picks the constant that freezes the present
		// view. For example, rotation 1 on a screen wider than tall gives LANDSCAPE, while the
		// same rotation on a taller screen gives REVERSE_PORTRAIT.
		int rotation = defaultDisplay.getRotation();
		Point point = new Point();
		defaultDisplay.getSize(point);
		int y = point.y;
		int x = point.x;
		try
		{
			switch (rotation)
			{
				case 1:
					if (x > y)
						activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
					else
						activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
					break;
				case 2:
					if (y > x)
						activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
					else
						activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
					break;
				case 3:
					if (x > y)
						activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
					else
						activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
					break;
				default:
					if (y > x)
						activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
					else
						activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
					break;
			}
		}
		catch (Exception ex)
		{
			lastError = ex.toString();
		}
	}

	public static String getCallStateName(int iEstado)
	{
		// 0, 1 and 2 are the TelephonyManager CALL_STATE_IDLE, RINGING and OFFHOOK values.
		switch (iEstado)
		{
			case 0:
				return "Idle";
			case 1:
				return "Ringing";
			case 2:
				return "OffHook";
			default:
				return iEstado + "??";
		}
	}

	/**
	 * Permite el sonido multimedia en el modo No Molestar por prioridades.
	 * @return la política anterior, o null si el modo no es por prioridades
	 */
	public static NotificationManager.Policy enableMediaInDnd(Context ctx)
	{
		// Only PRIORITY mode is changed, because the category list decides what may sound only in
		// that mode; otherwise null comes back with a message in lastError.
		if (getInterruptionFilter(ctx) != NotificationManager.INTERRUPTION_FILTER_PRIORITY)
		{
			lastError = "DND was not set to INTERRUPTION_FILTER_PRIORITY";
			return null;
		}

		NotificationManager notificationManager = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
		NotificationManager.Policy notificationPolicy = notificationManager.getNotificationPolicy();
		// 64 = PRIORITY_CATEGORY_MEDIA
		int iCategorias = notificationPolicy.priorityCategories | 64;
		int priorityCallSenders = notificationPolicy.priorityCallSenders;
		int priorityMessageSenders = notificationPolicy.priorityMessageSenders;
		int suppressedVisualEffects = notificationPolicy.suppressedVisualEffects;
		int iSdk = Build.VERSION.SDK_INT;
		// From SDK 30 the five-argument Policy constructor carries the conversation-sender setting
		// over; older releases use the four-argument form. Setting a policy without Do Not Disturb
		// access throws SecurityException, which reaches the caller.
		int priorityConversationSenders = iSdk >= 30 ? notificationPolicy.priorityConversationSenders : 1;
		notificationManager.setNotificationPolicy(iSdk >= 30
				? new NotificationManager.Policy(iCategorias, priorityCallSenders, priorityMessageSenders,
						suppressedVisualEffects, priorityConversationSenders)
				: new NotificationManager.Policy(iCategorias, priorityCallSenders, priorityMessageSenders,
						suppressedVisualEffects));
		// The original policy object is returned so the caller can pass it to
		// setNotificationPolicy to undo the change.
		return notificationPolicy;
	}

	/** Dirección de la web en el idioma del dispositivo */
	public static String getWebsiteUrl(Context ctx)
	{
		// Uses the primary locale's language. Eight languages get their own folder under URL_WEB
		// and all others get the root, so the result is never empty.
		String language = ctx.getResources().getConfiguration().locale.getLanguage();
		if (language.equals("es"))
			return URL_WEB + "es/";
		if (language.equals("de"))
			return URL_WEB + "de/";
		if (language.equals("nl"))
			return URL_WEB + "nl/";
		if (language.equals("fr"))
			return URL_WEB + "fr/";
		if (language.equals("ru"))
			return URL_WEB + "ru/";
		if (language.equals("it"))
			return URL_WEB + "it/";
		if (language.equals("cs"))
			return URL_WEB + "cs/";
		if (language.equals("pt"))
			return URL_WEB + "pt/";
		return URL_WEB;
	}

	/** Texto de la importancia del canal de notificaciones */
	public static String getNotificationChannelImportance(Context ctx, String sChannelId)
	{
		// An empty or null id and an absent channel each get their own message; otherwise the
		// importance maps to text, with IMPORTANCE_NONE taken from StringConstants.
		if (TextUtils.isEmpty(sChannelId))
			return "Notification channel: TextUtils.isEmpty(channelId)";

		NotificationChannel notificationChannel = ((NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE))
				.getNotificationChannel(sChannelId);
		if (notificationChannel == null)
			return "Notification channel == null";

		int importance = notificationChannel.getImportance();
		switch (importance)
		{
			case NotificationManager.IMPORTANCE_UNSPECIFIED:
				return "Notification channel: Importance unspecified";
			case NotificationManager.IMPORTANCE_NONE:
				return StringConstants.notificationImportanceNoneMessage;
			case NotificationManager.IMPORTANCE_MIN:
				return "Notification channel: Importance min";
			case NotificationManager.IMPORTANCE_LOW:
				return "Notification channel: Importance low";
			case NotificationManager.IMPORTANCE_DEFAULT:
				return "Notification channel: Importance default";
			case NotificationManager.IMPORTANCE_HIGH:
				return "Notification channel: Importance high";
			case NotificationManager.IMPORTANCE_MAX:
				return "Notification channel: Importance max";
			default:
				return "Notification channel: Importance " + importance + "??";
		}
	}

	public static void playNotificationBeep(Context ctx)
	{
		// ToneGenerator volume runs from 0 to 100, so 100 is its loudest relative to the
		// notification stream's level. The generator is released 200 ms later, the same length as
		// the tone, so release does not cut the tone short.
		ToneGenerator toneGenerator = new ToneGenerator(AudioManager.STREAM_NOTIFICATION, 100);
		toneGenerator.startTone(ToneGenerator.TONE_PROP_BEEP2, 200);
		releaseToneGeneratorLater(toneGenerator, 200);
	}

	private static void releaseToneGeneratorLater(final ToneGenerator toneGenerator, long lMillis)
	{
		// The release runs on the main looper after the delay and frees the generator; callers
		// must not use it once this is scheduled.
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
			@Override public void run()
			{
				toneGenerator.release();
			}
		}, lMillis);
	}

	/** Dirección de la página de ayuda del tema indicado, en el idioma del dispositivo */
	public static String getHelpPageUrl(Context ctx, String sTema)
	{
		// Maps a topic key to a page slug, defaulting to "Shortcuts"; an unknown topic returns an
		// empty string, which openHelpPage treats as failure.
		String sPagina = "Shortcuts";
		String language = ctx.getResources().getConfiguration().locale.getLanguage();

		if (sTema.equals("Calendar+Scheduler"))
			sPagina = "android-calendar/#scheduler";
		else if (sTema.equals("Volumes"))
			sPagina = "volumes";
		else if (sTema.equals(TopicKeys.hideIconTopic))
			sPagina = "hide-soundprofile-icon-on-the-notification-bar";
		else if (sTema.equals("Permissions#modify-system-settings-do-not-disturb"))
			sPagina = "specific-permissions#modify-system-settings-do-not-disturb";
		else if (sTema.equals("Subscriptions"))
			sPagina = "subscriptions";
		else if (sTema.equals("Widgets"))
			sPagina = "widgets";
		else if (sTema.equals("Reminders"))
			sPagina = "reminders";
		else if (sTema.equals("DisplayNotificationInLockScreen"))
			sPagina = "display-profile-in-the-lock-screen";
		else if (sTema.equals("Dialing"))
			sPagina = "voicemail-and-call-forwarding";
		else if (sTema.equals("Wallpaper"))
			sPagina = "wallpaper-change";
		else if (sTema.equals("TasksEvents2#Important"))
			sPagina = "tasks-and-events-part-2/#important";
		else if (sTema.equals("SeveralSchedulers"))
			sPagina = "scheduler-automatic-planner#SeveralSchedulers";
		else if (sTema.equals("PowerSavingMode"))
			sPagina = "power-saving-mode-not-compatible";
		else if (sTema.equals("Starred"))
			sPagina = "starred-favorites-contacts";
		else if (sTema.equals("Shortcuts"))
		{
			// Se mantiene "Shortcuts"
		}
		else if (sTema.equals("DND"))
			sPagina = "do-not-disturb-mode";
		else if (sTema.equals("New"))
		{
			// The "New" topic builds its address here and returns at once, with the app version as
			// a query value and a language-specific path. Languages without a case get the plain
			// /new path, and the folder logic below is skipped.
			String sVersion = getAppVersionName(ctx);
			if (language.equals("bg"))
				return URL_WEB + CommonTexts.bgNewPath + sVersion;
			if (language.equals("ca"))
				return URL_WEB + "/ca-new?Version=" + sVersion;
			if (language.equals("cs"))
				return URL_WEB + DpuanNLjJUFG.rITYg + sVersion;
			if (language.equals("da"))
				return URL_WEB + "/da-new?Version=" + sVersion;
			if (language.equals("de"))
				return URL_WEB + "/de-new?Version=" + sVersion;
			if (language.equals("en"))
				return URL_WEB + "/new?Version=" + sVersion;
			if (language.equals("es"))
				return URL_WEB + "/es-new?Version=" + sVersion;
			if (language.equals("et"))
				return URL_WEB + "/et-new?Version=" + sVersion;
			if (language.equals("fi"))
				return URL_WEB + "/fi-new?Version=" + sVersion;
			if (language.equals("fr"))
				return URL_WEB + "/fr-new?Version=" + sVersion;
			if (language.equals("hu"))
				return URL_WEB + "/hu-new?Version=" + sVersion;
			if (language.equals("it"))
				return URL_WEB + "/it-new?Version=" + sVersion;
			if (language.equals("nb"))
				return URL_WEB + "/nb-new?Version=" + sVersion;
			if (language.equals("nl"))
				return URL_WEB + "/nl-new?Version=" + sVersion;
			if (language.equals("pl"))
				return URL_WEB + "/pl-new?Version=" + sVersion;
			if (language.equals("pt"))
				return URL_WEB + "/pt-new?Version=" + sVersion;
			if (language.equals("ro"))
				return URL_WEB + "/ro-new?Version=" + sVersion;
			if (language.equals("sl"))
				return URL_WEB + DpuanNLjJUFG.UPMTAjGNHvUdgWV + sVersion;
			if (language.equals("sr"))
				return URL_WEB + "/sr-new?Version=" + sVersion;
			if (language.equals("sv"))
				return URL_WEB + "/sv-new?Version=" + sVersion;
			if (language.equals(LanguageTexts.ukPageLanguage))
				return URL_WEB + "/uk-new?Version=" + sVersion;
			if (language.equals("zh"))
				return URL_WEB + "/xn-new?Version=" + sVersion;
			return URL_WEB + "/new?Version=" + sVersion;
		}
		else if (sTema.equals("eula"))
			sPagina = "eula";
		else if (sTema.equals("Tones"))
			sPagina = "tones";
		else if (sTema.equals("NotificationVolumeZero"))
			sPagina = "notification-volume-cannot-be-zero";
		else if (sTema.equals("NotificationExceptions"))
			sPagina = "notification-exceptions-allow-specific-notifications-to-sound";
		else if (sTema.equals("AndroidCalendar"))
			sPagina = "android-calendar";
		else if (sTema.equals("InstaladorNoValido"))
			sPagina = "app-not-installed-from-a-valid-source";
		else if (sTema.equals("AppTerminadaPorElSistema"))
			sPagina = "app-terminated-by-the-system";
		else if (sTema.equals("ExtendedNotification"))
			sPagina = "extended-notification";
		else if (sTema.equals("eula-InstalledApps"))
			sPagina = "eula#InstalledApps";
		else if (sTema.equals("system-volume-ignored"))
			sPagina = "volumes/#system-volume-ignored";
		else if (sTema.equals("PerfilSinPlanificadorTasksEventsGeofence"))
			sPagina = xudMFNRfrx.LtNaLurcV;
		else if (sTema.equals("SubscriptionNotRecognized"))
			sPagina = "subscription-not-recognized/";
		else if (sTema.equals("Permissions#background-location"))
			sPagina = "specific-permissions#background-location";
		else if (sTema.equals(HelpTexts.tasksEventsTopic))
			sPagina = "tasks-and-events-part-1";
		else if (sTema.equals("LockVolumes"))
			sPagina = "lock-volumes-avoid-third-apps-to-change-volumes";
		else if (sTema.equals("Scheduler"))
			sPagina = "scheduler-automatic-planner";
		else if (sTema.equals("Geofences#important"))
			sPagina = PreferenceKeys.geofencesImportantPage;
		else
			return "";

		// The Spanish prefix comes from a constant. For German, Dutch, French, Russian, Italian,
		// Czech and Portuguese the slug gets a folder and a language prefix, so topic "Widgets" in
		// German gives URL_WEB + "de/de-widgets". In those seven languages, topics containing
		// "eula" stay at the root. Any other language uses URL_WEB plus the slug.
		if (language.equals("es"))
			return URL_WEB + DpuanNLjJUFG.BXZ + sPagina;

		if (language.equals("de"))
		{
			if (sTema.contains("eula"))
				return URL_WEB + sPagina;
			return URL_WEB + "de/de-" + sPagina;
		}
		if (language.contains("nl"))
		{
			if (sTema.contains("eula"))
				return URL_WEB + sPagina;
			return URL_WEB + "nl/nl-" + sPagina;
		}
		if (language.equals("fr"))
		{
			if (sTema.contains("eula"))
				return URL_WEB + sPagina;
			return URL_WEB + NawlM.okQWfAfSMHAPc + sPagina;
		}
		if (language.equals("ru"))
		{
			if (sTema.contains("eula"))
				return URL_WEB + sPagina;
			return URL_WEB + "ru/ru-" + sPagina;
		}
		if (language.equals("it"))
		{
			if (sTema.contains("eula"))
				return URL_WEB + sPagina;
			return URL_WEB + "it/it-" + sPagina;
		}
		if (language.equals("cs"))
		{
			if (sTema.contains("eula"))
				return URL_WEB + sPagina;
			return URL_WEB + "cs/cs-" + sPagina;
		}
		if (language.equals(ConcurrentMessages.portugueseLanguageCode))
		{
			if (sTema.contains("eula"))
				return URL_WEB + sPagina;
			return URL_WEB + "pt/pt-" + sPagina;
		}
		return URL_WEB + sPagina;
	}

	/** Indica si las notificaciones del canal pueden mostrarse */
	public static boolean isNotificationChannelEnabled(Context ctx, String sChannelId)
	{
		// An empty id, or notifications turned off for the app, gives false. A channel that does
		// not exist counts as enabled, and an existing one is enabled unless its importance is
		// IMPORTANCE_NONE.
		boolean bHabilitado = false;
		if (!TextUtils.isEmpty(sChannelId))
		{
			NotificationManager notificationManager = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
			if (!notificationManager.areNotificationsEnabled())
				return false;

			NotificationChannel notificationChannel = notificationManager.getNotificationChannel(sChannelId);
			if (notificationChannel == null)
				return true;

			if (notificationChannel.getImportance() != NotificationManager.IMPORTANCE_NONE)
				bHabilitado = true;
		}
		return bHabilitado;
	}

	public static void playMusicBeep(Context ctx)
	{
		// Same pattern as playNotificationBeep, on the music stream with a different tone.
		ToneGenerator toneGenerator = new ToneGenerator(AudioManager.STREAM_MUSIC, 100);
		toneGenerator.startTone(ToneGenerator.TONE_PROP_BEEP, 200);
		releaseToneGeneratorLater(toneGenerator, 200);
	}

	/** Pliega la vista con animación y la oculta */
	public static void collapseView(final View view, long lDuracion)
	{
		// The starting height comes from the last measure, so the view should already have been
		// laid out. Each frame sets the height to start minus start times progress, so 200 px at
		// 0.25 gives 150, and the final frame hides the view with GONE instead of setting height
		// 0.
		final int iAlturaInicial = view.getMeasuredHeight();
		Animation animation = new Animation()
		{
			@Override
			protected void applyTransformation(float interpolatedTime, Transformation transformation)
			{
				if (interpolatedTime == 1.0F)
				{
					view.setVisibility(View.GONE);
				}
				else
				{
					ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
					layoutParams.height = iAlturaInicial - (int) (iAlturaInicial * interpolatedTime);
					view.requestLayout();
				}
			}

			@Override
			public boolean willChangeBounds()
			{
				return true;
			}
		};
		animation.setDuration(lDuracion);
		view.startAnimation(animation);
	}

	public static boolean isLocationEnabled(Context ctx)
	{
		// Either the GPS or the network provider counts; a provider whose query throws is treated
		// as off.
		LocationManager locationManager = (LocationManager) ctx.getSystemService(Context.LOCATION_SERVICE);
		boolean bGps = false;
		try
		{
			bGps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
		}
		catch (Exception ex)
		{

		}
		boolean bRed = false;
		try
		{
			bRed = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
		}
		catch (Exception ex)
		{

		}
		return bGps || bRed;
	}

	/** Precio mensual equivalente de una suscripción anual */
	public static String getMonthlyPriceText(Context ctx, SkuDetails details)
	{
		String sPrecio = details.getPrice();
		String s;
		try
		{
			// Price micros divided by one million give the yearly amount, which is divided by 12
			// and printed with two decimals in Locale.US, so the decimal mark is a dot. For
			// example, 23,990,000 micros gives 23.99 / 12 = 1.999…, printed "2.00". The currency
			// symbol goes after the number when the store's price text ends with it, and before it
			// otherwise.
			float fPrecio = details.getPriceAmountMicros() / 1E06F;
			String symbol = Currency.getInstance(details.getPriceCurrencyCode()).getSymbol();
			float fMensual = fPrecio / 12.0F;
			s = (sPrecio.endsWith(symbol) ? String.format(Locale.US, "%.2f", Float.valueOf(fMensual)) + symbol
					: symbol + String.format(Locale.US, "%.2f", Float.valueOf(fMensual))) + "/"
					+ ctx.getString(2131886531) + "\n" + ctx.getString(2131886433) + gfUhCNOoBCxJpR.rdIYF + sPrecio
					+ "/" + ctx.getString(2131886195);
		}
		catch (Exception ex)
		{
			// Any failure, such as a currency code that Currency.getInstance rejects with
			// IllegalArgumentException, falls back to the plain price over one resource string.
			s = sPrecio + "/" + ctx.getString(2131886195);
		}
		return s;
	}

	/** Pliega la vista con animación y la quita de su contenedor */
	public static void collapseAndRemoveView(final View view, long lDuracion)
	{
		// Shrinks the view the same way as collapseView; the listener then removes it from its
		// parent when the animation ends, so the parent must be a ViewGroup that still holds the
		// view at that point.
		final int iAlturaInicial = view.getMeasuredHeight();
		Animation animation = new Animation()
		{
			@Override
			protected void applyTransformation(float interpolatedTime, Transformation transformation)
			{
				if (interpolatedTime == 1.0F)
				{
					view.setVisibility(View.GONE);
				}
				else
				{
					ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
					layoutParams.height = iAlturaInicial - (int) (iAlturaInicial * interpolatedTime);
					view.requestLayout();
				}
			}

			@Override
			public boolean willChangeBounds()
			{
				return true;
			}
		};
		animation.setAnimationListener(new Animation.AnimationListener()
		{
			@Override
			public void onAnimationEnd(Animation animationEnd)
			{
				((ViewGroup) view.getParent()).removeView(view);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {}

			@Override
			public void onAnimationStart(Animation animation) {}
		});
		animation.setDuration(lDuracion);
		view.startAnimation(animation);
	}

	public static void setUpIndicator(Activity activity)
	{
		if (activity == null)
			return;

		// Casts to AppCompatActivity, so callers must pass one; a null activity or an absent
		// action bar leaves things unchanged.
		ActionBar actionBar = ((AppCompatActivity) activity).getSupportActionBar();
		if (actionBar == null)
			return;

		actionBar.setHomeAsUpIndicator(2131231043);
	}

	/** Precio mensual equivalente de una suscripción anual, en HTML */
	public static String getMonthlyPriceHtml(Context ctx, SkuDetails details)
	{
		String sPrecio = details.getPrice();
		String s;
		try
		{
			// Same arithmetic as getMonthlyPriceText, wrapped in bold and small HTML tags with a
			// line break; the fallback bolds the plain price.
			float fPrecio = details.getPriceAmountMicros() / 1E06F;
			String symbol = Currency.getInstance(details.getPriceCurrencyCode()).getSymbol();
			float fMensual = fPrecio / 12.0F;
			s = "<b>" + (sPrecio.endsWith(symbol) ? String.format(Locale.US, "%.2f", Float.valueOf(fMensual)) + symbol
					: symbol + String.format(Locale.US, "%.2f", Float.valueOf(fMensual))) + "/"
					+ ctx.getString(2131886531) + "</b><small><br> " + ctx.getString(2131886433) + " " + sPrecio + "/"
					+ ctx.getString(2131886195) + "</small>";
		}
		catch (Exception ex)
		{
			s = "<b>" + sPrecio + "/" + ctx.getString(2131886195) + "</b>";
		}
		return s;
	}

	public static int parseIntOrDefault(String s, int iPorDefecto)
	{
		try
		{
			// Null, blank or out-of-range text makes parseInt throw NumberFormatException and
			// gives the default: "12a" gives iPorDefecto, and "-7" gives -7.
			return Integer.parseInt(s);
		}
		catch (NumberFormatException e)
		{
			return iPorDefecto;
		}
	}

	public static void setAlternateUpIndicator(Activity activity)
	{
		if (activity == null)
			return;

		// Same checks as setUpIndicator, with a different drawable resource.
		ActionBar actionBar = ((AppCompatActivity) activity).getSupportActionBar();
		if (actionBar == null)
			return;

		actionBar.setHomeAsUpIndicator(2131231118);
	}

	public static String getDefaultRingtoneUri(Context ctx)
	{
		try
		{
			// Returns the stored default ringtone URI as text, or an empty string when none is set
			// or the lookup throws.
			Uri uri = RingtoneManager.getActualDefaultRingtoneUri(ctx, RingtoneManager.TYPE_RINGTONE);
			if (uri != null)
				return uri.toString();
		}
		catch (Exception ex)
		{

		}
		return "";
	}

	/** 1 si la aplicación ignora las optimizaciones de batería, 0 si no */
	public static int isIgnoringBatteryOptimizations(Context ctx)
	{
		// Looks up the service named by EUOwOYlI.SQlHfsHgzMjlAU and casts it to PowerManager; the
		// answer comes back as 1 or 0 rather than a boolean.
		if (((PowerManager) ctx.getSystemService(EUOwOYlI.SQlHfsHgzMjlAU))
				.isIgnoringBatteryOptimizations(ctx.getPackageName()))
			return 1;
		return 0;
	}

	public static String getDefaultNotificationSoundUri(Context ctx)
	{
		try
		{
			// Notification-sound twin of getDefaultRingtoneUri, with the same empty-string
			// fallback.
			Uri uri = RingtoneManager.getActualDefaultRingtoneUri(ctx, RingtoneManager.TYPE_NOTIFICATION);
			if (uri != null)
				return uri.toString();
		}
		catch (Exception ex)
		{

		}
		return "";
	}

	/** Texto del filtro de interrupciones (modo No Molestar) */
	public static String describeInterruptionFilter(int iFiltro)
	{
		// 1 to 4 are NotificationManager's INTERRUPTION_FILTER_ALL, PRIORITY, NONE and ALARMS. -1
		// is shown as its number, and any other value is wrapped in question marks.
		switch (iFiltro)
		{
			case -1:
				return "-1";
			case 1:
				return "DND OFF (INTERRUPTION_FILTER_ALL)";
			case 2:
				return "DND ON (Only priorities) INTERRUPTION_FILTER_PRIORITY";
			case 3:
				return "DND ON (Total silent) INTERRUPTION_FILTER_NONE";
			case 4:
				return "DND ON (Only alarms) INTERRUPTION_FILTER_ALARMS";
			default:
				return "\u00bf" + iFiltro + "?";
		}
	}

	public static String getPlayStoreVersion(Context ctx)
	{
		try
		{
			// Reports the store package's versionName and its older int versionCode; when the
			// package is absent, the exception text is returned.
			PackageInfo packageInfo = ctx.getPackageManager().getPackageInfo("com.android.vending", 0);
			return "version name: " + packageInfo.versionName + ", version code: " + packageInfo.versionCode;
		}
		catch (PackageManager.NameNotFoundException e)
		{
			return e.toString();
		}
	}

	public static int randomInt(int iLimite)
	{
		// Uniform over 0 to iLimite - 1; nextInt throws IllegalArgumentException unless iLimite is
		// positive, and a new Random is created on each call.
		return new Random().nextInt(iLimite);
	}

	/** Primeras cifras del tamaño en megabytes, con un decimal */
	public static float getLeadingDigitsInMegabytes(long lBytes)
	{
		// Converts bytes to megabytes, divides by the power of ten given by the truncated log10,
		// and keeps one truncated decimal, which yields the leading digits. For example,
		// 157,286,400 bytes is 150 MB, log10 gives 2, and 150 / 100 = 1.5. Below 1 MB the exponent
		// truncates toward zero, so 0.5 MB returns 0.5.
		double dMegas = lBytes / 1024.0F / 1024.0F;
		return (int) ((float) (dMegas / Math.pow(10.0, (int) Math.log10(dMegas))) * 10.0F) / 10.0F;
	}

	public static boolean isLowRamDevice(Context ctx)
	{
		// ActivityManager's low-RAM flag for this device.
		if (((ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE)).isLowRamDevice())
			return true;
		return false;
	}

	public static int randomInt(int iMinimo, int iMaximo)
	{
		// The minimum is inclusive and the maximum exclusive, so (3, 7) gives 3 to 6; iMaximo must
		// exceed iMinimo or nextInt throws.
		return new Random().nextInt(iMaximo - iMinimo) + iMinimo;
	}

	/** Convierte "AAAAMMDD.HHMMSS" a timestamp, o 0 si no es válido */
	public static long parseFileTimestamp(String s)
	{
		// Only the exact 15-character layout from getFileTimestamp passes; the character at index
		// 8 is skipped and not checked.
		if (s.length() != 15)
			return 0L;

		Calendar calendar;
		try
		{
			int iAnyo = Integer.parseInt(s.substring(0, 4));
			// Calendar months start at 0, hence the minus one.
			int iMes = Integer.parseInt(s.substring(4, 6)) - 1;
			int iDia = Integer.parseInt(s.substring(6, 8));
			int iHora = Integer.parseInt(s.substring(9, 11));
			int iMinuto = Integer.parseInt(s.substring(11, 13));
			int iSegundo = Integer.parseInt(s.substring(13, 15));
			calendar = Calendar.getInstance();
			// The calendar is lenient by default, so out-of-range fields roll over instead of
			// failing; month 13 lands in January of the next year. The millisecond field keeps
			// whatever value getInstance gave it.
			calendar.set(iAnyo, iMes, iDia, iHora, iMinuto, iSegundo);
		}
		catch (Exception ex)
		{
			return 0L;
		}
		return calendar.getTimeInMillis();
	}

	/** Recurso de imagen correspondiente al nombre del color */
	public static int getColorDrawable(Context ctx, String s)
	{
		// Seven names, matched ignoring case, each get their own drawable resource; every other
		// name, including those isKnownColorName rejects, gets one shared default resource.
		if (s.equalsIgnoreCase("red"))
			return 2131230978;
		if (s.equalsIgnoreCase("green"))
			return 2131230980;
		if (s.equalsIgnoreCase("yellow"))
			return 2131230971;
		if (s.equalsIgnoreCase("blue"))
			return 2131230972;
		if (s.equalsIgnoreCase("black"))
			return 2131230977;
		if (s.equalsIgnoreCase("white"))
			return 2131230973;
		if (s.equalsIgnoreCase("orange"))
			return 2131230975;
		return 2131230979;
	}

	public static void fadeOut(final View view, long lDuracion)
	{
		// Alpha goes from 1 to 0, and fillAfter holds it at 0 after the end; the listener then
		// marks the view GONE so it stops taking layout space.
		Animation animation = new AlphaAnimation(1.0F, 0.0F);
		animation.setDuration(lDuracion);
		animation.setFillAfter(true);
		animation.setAnimationListener(new Animation.AnimationListener()
		{
			@Override
			public void onAnimationEnd(Animation animationEnd)
			{
				view.setVisibility(View.GONE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {}

			@Override
			public void onAnimationStart(Animation animation) {}
		});
		view.startAnimation(animation);
	}

	public static String arrayToString(long[] aValores)
	{
		// A null array returns the qeHLTsCIp.vOQTLePDgzzf constant; otherwise the values are
		// joined with ", " inside brackets, so {1, 2, 3} gives "[1, 2, 3]" and an empty array
		// gives "[]".
		if (aValores == null)
			return qeHLTsCIp.vOQTLePDgzzf;

		String s = "";
		for (int i = 0; i < aValores.length; i++)
		{
			if (i != aValores.length - 1)
				s = s + aValores[i] + ", ";
			else
				s = s + aValores[i];
		}
		return "[" + s + "]";
	}

	public static void fadeOut(final View view, long lDuracion, final boolean bClickable)
	{
		// Same fade as the two-argument overload; at the end the view also gets the given
		// clickable flag.
		Animation animation = new AlphaAnimation(1.0F, 0.0F);
		animation.setDuration(lDuracion);
		animation.setFillAfter(true);
		animation.setAnimationListener(new Animation.AnimationListener()
		{
			@Override
			public void onAnimationEnd(Animation animationEnd)
			{
				view.setVisibility(View.GONE);
				view.setClickable(bClickable);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {}

			@Override
			public void onAnimationStart(Animation animation) {}
		});
		view.startAnimation(animation);
	}

	public static void dimView(View view)
	{
		// Starts a fade from full opacity to 0.1 using Animation's default duration and fill
		// settings.
		view.startAnimation(new AlphaAnimation(1.0F, 0.1F));
	}

	/** Escala y recorta la imagen al tamaño indicado, centrada */
	public static Bitmap cropAndScale(int iAncho, int iAlto, Bitmap bitmap)
	{
		// When the size already matches, the same Bitmap instance is returned, so a caller that
		// recycles the input must check for that. Otherwise it scales to the target width and
		// crops the middle rows if that is too tall, or else scales to the target height and crops
		// the middle columns. For example, 1000×500 to 200×200 gives a scaled height of 100, which
		// is too short, so the width becomes 1000×200/500 = 400 and the crop starts at x = (400 −
		// 200) / 2 = 100.
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		if (width == iAncho && height == iAlto)
			return bitmap;

		try
		{
			int iAltoEscalado = iAncho * height / width;
			Bitmap bitmapFinal;
			if (iAltoEscalado > iAlto)
			{
				bitmapFinal = Bitmap.createBitmap(Bitmap.createScaledBitmap(bitmap, iAncho, iAltoEscalado, false), 0,
						(iAltoEscalado - iAlto) / 2, iAncho, iAlto);
			}
			else
			{
				int iAnchoEscalado = width * iAlto / height;
				bitmapFinal = Bitmap.createBitmap(Bitmap.createScaledBitmap(bitmap, iAnchoEscalado, iAlto, false),
						(iAnchoEscalado - iAncho) / 2, 0, iAncho, iAlto);
			}
			return bitmapFinal;
		}
		catch (Exception ex)
		{
			lastError = ex.toString();
			return null;
		}
	}

	/** Parpadeo de la vista */
	public static void blink(View view, int iRepeticiones)
	{
		if (view == null)
			return;

		// Each fade lasts 80 ms and REVERSE mode alternates direction, so iRepeticiones 5 gives
		// six passes, about 480 ms in all. No fillAfter is set, so the view is drawn at full
		// opacity again afterwards.
		Animation animation = new AlphaAnimation(1.0F, 0.0F);
		animation.setDuration(80L);
		animation.setInterpolator(new LinearInterpolator());
		animation.setRepeatCount(iRepeticiones);
		animation.setRepeatMode(Animation.REVERSE);
		view.startAnimation(animation);
	}

	/** Recursos de iconos disponibles */
	public static int[] getIconResources()
	{
		// A new array is built on every call, so a caller may change its copy without affecting
		// others.
		return new int[]{2131231171, 2131231168, 2131231169, 2131231170, 2131231143, 2131231097, 2131231065, 2131231098,
				2131231053, 2131231048, 2131231148, 2131231049, 2131231035, 2131231112, 2131231166, 2131231072,
				2131231105, 2131231051, 2131231036, 2131231115, 2131231129, 2131231073, 2131231083, 2131231147,
				2131231153, 2131231162, 2131231159, 2131231071, 2131231070, 2131231106, 2131231104, 2131231173,
				2131231046, 2131231047, 2131231056, 2131231039, 2131231033, 2131231038, 2131231040, 2131231085,
				2131231086, 2131231090, 2131231164, 2131231068, 2131231069, 2131231152, 2131231080, 2131231081,
				2131231150, 2131231095, 2131231124, 2131231102, 2131231107, 2131231108, 2131231109, 2131231110,
				2131231131, 2131231113, 2131231114, 2131231137, 2131231058, 2131231059, 2131231084, 2131231089,
				2131231091, 2131231127, 2131231128, 2131231145, 2131231176, 2131231157, 2131231111, 2131231055,
				2131230836, 2131231074, 2131231075, 2131231076, 2131231092, 2131231119, 2131231093, 2131231088,
				2131230858, 2131230832, 2131230845, 2131230842, 2131230846, 2131230831, 2131231525, 2131231523,
				2131231521, 2131231519, 2131231546, 2131231538, 2131231529, 2131231558, 2131231560, 2131231540,
				2131231548, 2131231554, 2131231553, 2131231544, 2131231564, 2131231562, 2131231527, 2131231535,
				2131231542, 2131231556, 2131231531, 2131231533, 2131231551, 2131231537, 2131231505, 2131231480,
				2131231478, 2131231476, 2131231474, 2131231501, 2131231493, 2131231484, 2131231511, 2131231513,
				2131231495, 2131231503, 2131231507, 2131231499, 2131231517, 2131231515, 2131231482, 2131231490,
				2131231497, 2131231509, 2131231486, 2131231488, 2131231492, 2131231271, 2131231254, 2131231252,
				2131231250, 2131231248, 2131231267, 2131231260, 2131231258, 2131231275, 2131231277, 2131231262,
				2131231269, 2131231273, 2131231264, 2131231279, 2131231256, 2131231246, 2131231009, 2131230993,
				2131230991, 2131230989, 2131230987, 2131231005, 2131230999, 2131230997, 2131231013, 2131231015,
				2131231001, 2131231007, 2131231011, 2131231003, 2131231017, 2131230995, 2131230985, 2131231464,
				2131231448, 2131231446, 2131231444, 2131231442, 2131231460, 2131231454, 2131231452, 2131231468,
				2131231470, 2131231456, 2131231462, 2131231466, 2131231458, 2131231472, 2131231450, 2131231440};
	}

	public static void unlockOrientation(Activity activity)
	{
		// A finishing activity is skipped. UNSPECIFIED hands orientation back to the system,
		// undoing lockOrientation.
		if (activity == null)
			return;
		if (activity.isFinishing())
			return;

		try
		{
			activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
		}
		catch (Exception ex)
		{
			lastError = ex.toString();
		}
	}

	/** Crea el directorio si no existe */
	public static boolean createDirectory(String sDirectorio)
	{
		// True when the path already exists or when mkdirs creates it along with any absent
		// parents.
		File file = new File(sDirectorio);
		if (file.exists())
			return true;
		if (file.mkdirs())
			return true;
		return false;
	}

	public static void fadeIn(View view, long lDuracion)
	{
		// The view is made visible first so the fade is drawn, and fillAfter keeps full opacity
		// after the end.
		view.setVisibility(View.VISIBLE);
		Animation animation = new AlphaAnimation(0.0F, 1.0F);
		animation.setDuration(lDuracion);
		animation.setFillAfter(true);
		view.startAnimation(animation);
	}

	/** Texto del tipo de remitentes con prioridad */
	public static String getPrioritySendersName(int iRemitentes)
	{
		// 0, 1 and 2 match NotificationManager.Policy's PRIORITY_SENDERS_ANY, CONTACTS and
		// STARRED; -1 and -2 have their own labels.
		switch (iRemitentes)
		{
			case -2:
				return "-2";
			case -1:
				return "None";
			case 0:
				return "Any";
			case 1:
				return "Contacts";
			case 2:
				return "Starred";
			default:
				return iRemitentes + "??";
		}
	}

	/** Texto de la visibilidad */
	public static String getVisibilityName(int iVisibilidad)
	{
		// -2 to 1 get fixed labels, with the text for 1 taken from the NawlM.RbiqnxKuYAMrQbF
		// constant; other values are wrapped in question marks.
		switch (iVisibilidad)
		{
			case -2:
				return "Not defined";
			case -1:
				return "No change";
			case 0:
				return "Visible";
			case 1:
				return NawlM.RbiqnxKuYAMrQbF;
			default:
				return "\u00bf" + iVisibilidad + "?";
		}
	}

	/** Texto del estado de la compra */
	public static String getPurchaseStateName(int iEstado)
	{
		// 0, 1 and 2 follow the billing library's Purchase.PurchaseState UNSPECIFIED_STATE,
		// PURCHASED and PENDING.
		if (iEstado == 1)
			return "Purchased";
		if (iEstado == 2)
			return "Pending";
		if (iEstado == 0)
			return "UnspecifiedState";
		return "\u00bf" + iEstado + "?";
	}

	/** Abre la app de correo para enviar un mensaje sobre el tema indicado */
	public static void sendFeedback(Activity activity, String sTema)
	{
		// Same message/rfc822 intent as the screens' own sendEmail; the topic is the subject.
		try
		{
			// A chooser lets the user pick the mail app. Any failure, such as no app handling
			// message/rfc822, is shown through showMessageDialog on this activity.
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setType("message/rfc822");
			intent.putExtra(Intent.EXTRA_EMAIL, new String[]{"developer@mail.example"});
			intent.putExtra(Intent.EXTRA_SUBJECT, sTema);
			activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.title_send_feedback)));
		}
		catch (Exception e)
		{
			showMessageDialog(activity, "Error opening eMail:\n" + e.toString());
		}
	}

	/** Indica si hay conexión a internet */
	public static boolean hasInternetConnection(Context ctx)
	{
		ConnectivityManager connectivityManager = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		// getNetworkCapabilities returns null when there is no active network, which gives false.
		// NET_CAPABILITY_INTERNET means the network is set up to reach the internet, not that
		// access was validated.
		NetworkCapabilities capabilities = connectivityManager.getNetworkCapabilities(connectivityManager.getActiveNetwork());
		return capabilities != null && capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
	}
}
