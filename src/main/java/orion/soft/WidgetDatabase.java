/*
 * Opens, creates and migrates the app's SQLite database, then wraps the open connection in small
 * helpers. The constructor retries getWritableDatabase. That call hands a connection to onCreate
 * on first use, or to onUpgrade when the stored version is below dbVersion, and the field database
 * is assigned only after it returns. onCreate builds its seed values from the audio maxima, the
 * default tones, a saved wallpaper file and the SIM country. onUpgrade applies numbered steps,
 * mostly an ADD COLUMN followed by a default UPDATE, each gated on oldVersion. Afterwards callers
 * use query, hasRows, countRows and execSql, and pair beginTransaction with commitTransaction or
 * endTransaction on that same field.
 */
package orion.soft;

import shared.volume.VolumeLogKeys;
import app.resources.AppStrings;
import shared.eula.EulaAcceptLog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabaseLockedException;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.telephony.TelephonyManager;
import androidx.navigation.fragment.sME.cyTrWPy;
import com.google.android.material.bottomsheet.texts.gfUhCNOoBCxJpR;
import org.apache.http.client.utils.strings.ClientUtilStrings;
import org.apache.http.concurrent.messages.ConcurrentMessages;
import org.apache.http.conn.socket.resources.SocketStrings;
import org.apache.http.conn.ssl.zEn.syRabAIz;
import org.apache.http.impl.pool.PDS.xudMFNRfrx;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import java.io.File;
import shared.text.DateFormatPatterns;
import common.settings.SettingsKeys;
import extra.actions.SoundProfileActions;
import names.sql.SqlFragments;
import texts.profile.ProfileStrings;
import android.app.NotificationManager;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;
import androidx.core.graphics.drawable.JIU.NawlM;
import androidx.viewpager2.adapter.lhuC.MHvSpWITBlRC;
import base.values.ValueStrings;
import com.google.android.datatransport.runtime.backends.Ph.qeHLTsCIp;
import com.google.android.material.imageview.XDw.wzmUz;
import com.google.api.client.auth.openidconnect.Qkuv.fGkKvRlbBPQg;
import org.apache.http.conn.params.settings.ConnParamStrings;
import org.apache.http.impl.bootstrap.rD.DpuanNLjJUFG;
import org.apache.http.impl.io.DA.yHzLwMhkdFf;
import resources.strings.ResourceStrings;
import android.app.WallpaperManager;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * SQLiteOpenHelper for the app's database. onCreate builds every table and seeds the default
 * profiles, the preferences and the single-row state tables. Callers fill the public fields, and
 * errorMessage holds the text of the last failure.
 *
 * Open helper for the app's SQLite database. onUpgrade works on the db it is handed. The other
 * methods use the database field, which the constructor opens. errorMessage holds the
 * last error text and is never cleared on success.
 */
public class WidgetDatabase extends SQLiteOpenHelper {
	/**
	 * Passed to SQLiteOpenHelper when the helper is built, so a change takes effect only for
	 * instances constructed after it. The open compares this number with the one stored in the
	 * file. A higher value here makes onUpgrade run with the stored number as oldVersion. A lower
	 * value makes the open fail with the downgrade error the constructor looks for. The last gate
	 * in onUpgrade is oldVersion < 210, equal to this value, so a new schema change needs a raised
	 * number here, its own gate and the matching column in onCreate.
	 */
	public static int dbVersion = 210;
	/**
	 * Stays null if every open attempt in the constructor fails or a downgrade is detected, so
	 * callers must check it before use.
	 * beginTransaction and countRows check this field for null and report through errorMessage
	 * instead of throwing.
	 * The onCreate parameter shadows this field, so statements in onCreate run on the parameter
	 * and onCreate never assigns this field.
	 */
	public SQLiteDatabase database = null;
	/**
	 * Set only by onCreate and onUpgrade, each of which builds its own FileLogger; otherwise it
	 * stays null. drawableToBitmap and saveWallpaperToFile write through it without a null check,
	 * so they may run only after onCreate has assigned it. onCreate does assign it before it saves
	 * the wallpaper.
	 */
	public FileLogger logger = null;
	/**
	 * Source of the system services, string resources and SharedPreferences used by the creation
	 * and upgrade steps. It is also the context the toasts are shown with.
	 */
	public Context context;
	/**
	 * Each failure overwrites it rather than appending. A wallpaper failure in onCreate is
	 * replaced if a profile INSERT fails later, and the version-112 step can overwrite an earlier
	 * upgrade message. execSql writes a shorter null-database text than the other helpers do.
	 */
	public String errorMessage;

	/**
	 * Opening through getWritableDatabase is what triggers onCreate or onUpgrade, so all schema
	 * work happens inside this constructor on the calling thread. Up to ten attempts are made,
	 * with a 50 ms pause after each failed one, which is about half a second of sleeping in the
	 * worst case. If every attempt fails, or the file is newer than dbVersion, database stays null
	 * and every helper below reports the database as not open.
	 */
	public WidgetDatabase(Context context) {
		super(context, "dbPerfilDeSonido", null, dbVersion);
		this.context = context;
		// Cleared before the open, not after it, so any text that onCreate or onUpgrade writes
		// during the open is still there for getErrorMessage when the constructor returns.
		errorMessage = "";
		// Retry opening the database a few times in case it is locked
		for (int i = 1; i <= 10; i++) {
			try {
				// On success the break leaves the loop before the pause, so an open that works at
				// the first attempt costs no sleep.
				database = getWritableDatabase();
				break;
			} catch (SQLiteDatabaseLockedException e) {
				// This catch has to stay ahead of the SQLiteException catch, because the locked
				// exception is a subclass of it and would otherwise be handled as a generic
				// failure. A lock raises a toast only on debug devices; the loop then pauses and
				// retries.
				if (SoundProfileHelper.isDebugDevice(context)) {
					SoundProfileHelper.showLongToast(context, "Ton/Emulador:\nDatabaseLockedException");
				}
			} catch (SQLiteException e) {
				// SQLiteOpenHelper refuses a file whose stored version is higher than dbVersion,
				// and that case is recognised here by the exception text. Retrying cannot change
				// the stored version, so the loop ends at once with database still null and the
				// exception text in errorMessage. The break also skips the pause.
				if (e.toString().contains("Can't downgrade database")) {
					errorMessage = e.toString();
					SoundProfileHelper.showLongToast(context, e.getMessage());
					SoundProfileHelper.showLongToast(context, ClientUtilStrings.soundProfileVersionMessage );
					SoundProfileHelper.showLongToast(context, "Contact me at developer@mail.example");
					break;
				}else{
					// Any other SQLite failure is shown and retried. Unlike the downgrade case it
					// leaves errorMessage as the constructor set it, so ten failures of this kind
					// can end with no stored reason.
					SoundProfileHelper.showLongToast(context, e.toString());
				}
			}
			// Runs after every failed attempt, the tenth included, so even the final failure waits
			// 50 ms before the constructor returns.
			SoundProfileHelper.sleep(50L);
		}
	}

	/**
	 * Returns the SIM country code as TelephonyManager reports it: a lower-case ISO code such as
	 * "es", or empty when no SIM country is known. Callers store it in sPais and pass it to
	 * getCountryCallingCode, whose case-insensitive tests accept the lower-case form.
	 */
	private String getSimCountry(){
		TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String simCountry = telephonyManager.getSimCountryIso();
		return simCountry;
	}
	
	public String getErrorMessage(){
		return errorMessage;
	}

	
	/**
	 * Reads one integer column from the single iKey=1 row of tbPreferencias. It works on the
	 * connection it is given, so onUpgrade can call it before the field database is assigned. The
	 * name is concatenated into the SQL, so it must be a column name taken from this code. Any
	 * failure, such as a missing table, a missing column or no row, returns Integer.MIN_VALUE. The
	 * upgrade steps test only for 0, so a failed read leaves the profiles as they were.
	 */
	private int readPreference(SQLiteDatabase soundProfileDB, String name) {
		Cursor cursor = null;
		String sqlCommand = "SELECT " + name + " FROM tbPreferencias WHERE iKey=1";
		try {
			cursor = soundProfileDB.rawQuery(sqlCommand, null);
			// The boolean from moveToFirst is not checked. With no row, getInt throws and the
			// catch returns the sentinel.
			cursor.moveToFirst();
			int value = cursor.getInt(cursor.getColumnIndexOrThrow(name));
			cursor.close();
			return value;
		} catch (Exception e) {
			// Closes the cursor on the failure path as well; cursor is still null when rawQuery
			// itself threw.
			if (cursor != null) cursor.close();
			return Integer.MIN_VALUE;
		}
	}

	
	/**
	 * Takes the bitmap behind a BitmapDrawable. A drawable of another class fails the cast, and a
	 * null one fails at getBitmap. Both cases land in the catch, are logged and return null, which
	 * saveWallpaperToFile reports as a failure. The numbered log lines show how far the conversion
	 * got before it stopped.
	 */
	private Bitmap drawableToBitmap(Drawable img) {
		Bitmap bitmap = null;
		try{
			logger.writeLine("PasarDeDrawableABitmap 1");
			BitmapDrawable bitmapDrawable = (BitmapDrawable) img;
			logger.writeLine("PasarDeDrawableABitmap 2");
			bitmap = bitmapDrawable.getBitmap();
			logger.writeLine("PasarDeDrawableABitmap 3");
		}catch(Exception e){
			logger.writeLine("PasarDeDrawableABitmap = " + e.toString());
			bitmap = null;
		}
		return bitmap;
	}
	

    
	/**
	 * Maps a two-letter country code to its international calling code by testing each branch in
	 * turn with equalsIgnoreCase, so "es" and "ES" both give 34. The first matching branch wins. A
	 * code that matches no branch gives 0, which onCreate and the upgrade turn into the prefix
	 * "+0". A null code throws NullPointerException at the first test. Some branches compare
	 * against constants held in other classes rather than against literals. Their place in the
	 * chain decides which branch wins if one of them equals a code tested earlier.
	 */
	int getCountryCallingCode(String isoCountryCode) {
		if (isoCountryCode.equalsIgnoreCase("AF")) {
			return 93;
		} else if (isoCountryCode.equalsIgnoreCase("AL")) {
			return 355;
		} else if (isoCountryCode.equalsIgnoreCase(syRabAIz.THWUwaz)) {
			return 213;
		} else if (isoCountryCode.equalsIgnoreCase("AD")) {
			return 376;
		} else if (isoCountryCode.equalsIgnoreCase("AO")) {
			return 244;
		} else if (isoCountryCode.equalsIgnoreCase("AQ")) {
			return 672;
		} else if (isoCountryCode.equalsIgnoreCase("AR")) {
			return 54;
		} else if (isoCountryCode.equalsIgnoreCase("AM")) {
			return 374;
		} else if (isoCountryCode.equalsIgnoreCase("AW")) {
			return 297;
		} else if (isoCountryCode.equalsIgnoreCase("AU")) {
			return 61;
		} else if (isoCountryCode.equalsIgnoreCase("AT")) {
			return 43;
		} else if (isoCountryCode.equalsIgnoreCase("AZ")) {
			return 994;
		} else if (isoCountryCode.equalsIgnoreCase("BH")) {
			return 973;
		} else if (isoCountryCode.equalsIgnoreCase("BD")) {
			return 880;
		} else if (isoCountryCode.equalsIgnoreCase("BY")) {
			return 375;
		} else if (isoCountryCode.equalsIgnoreCase("BE")) {
			return 32;
		} else if (isoCountryCode.equalsIgnoreCase("BZ")) {
			return 501;
		} else if (isoCountryCode.equalsIgnoreCase("BJ")) {
			return 229;
		} else if (isoCountryCode.equalsIgnoreCase("BT")) {
			return 975;
		} else if (isoCountryCode.equalsIgnoreCase("BO")) {
			return 591;
		} else if (isoCountryCode.equalsIgnoreCase("BA")) {
			return 387;
		} else if (isoCountryCode.equalsIgnoreCase("BW")) {
			return 267;
		} else if (isoCountryCode.equalsIgnoreCase("BR")) {
			return 55;
		} else if (isoCountryCode.equalsIgnoreCase("BN")) {
			return 673;
		} else if (isoCountryCode.equalsIgnoreCase("BG")) {
			return 359;
		} else if (isoCountryCode.equalsIgnoreCase("BF")) {
			return 226;
		} else if (isoCountryCode.equalsIgnoreCase("MM")) {
			return 95;
		} else if (isoCountryCode.equalsIgnoreCase("BI")) {
			return 257;
		} else if (isoCountryCode.equalsIgnoreCase("KH")) {
			return 855;
		} else if (isoCountryCode.equalsIgnoreCase("CM")) {
			return 237;
		} else if (isoCountryCode.equalsIgnoreCase("CA")) {
			// CA, PR and US all return 1, so the number alone cannot identify the country. The
			// same holds for the other codes that share a value further down.
			return 1;
		} else if (isoCountryCode.equalsIgnoreCase("CV")) {
			return 238;
		} else if (isoCountryCode.equalsIgnoreCase("CF")) {
			return 236;
		} else if (isoCountryCode.equalsIgnoreCase("TD")) {
			return 235;
		} else if (isoCountryCode.equalsIgnoreCase("CL")) {
			return 56;
		} else if (isoCountryCode.equalsIgnoreCase("CN")) {
			return 86;
		} else if (isoCountryCode.equalsIgnoreCase("CX")) {
			// CX and CC both return 61, the same as AU above, so all three produce the prefix
			// "+61".
			return 61;
		} else if (isoCountryCode.equalsIgnoreCase("CC")) {
			return 61;
		} else if (isoCountryCode.equalsIgnoreCase("CO")) {
			return 57;
		} else if (isoCountryCode.equalsIgnoreCase("KM")) {
			return 269;
		} else if (isoCountryCode.equalsIgnoreCase("CG")) {
			return 242;
		} else if (isoCountryCode.equalsIgnoreCase("CD")) {
			return 243;
		} else if (isoCountryCode.equalsIgnoreCase("CK")) {
			return 682;
		} else if (isoCountryCode.equalsIgnoreCase("CR")) {
			return 506;
		} else if (isoCountryCode.equalsIgnoreCase("HR")) {
			return 385;
		} else if (isoCountryCode.equalsIgnoreCase("CU")) {
			return 53;
		} else if (isoCountryCode.equalsIgnoreCase("CY")) {
			return 357;
		} else if (isoCountryCode.equalsIgnoreCase("CZ")) {
			return 420;
		} else if (isoCountryCode.equalsIgnoreCase(AppStrings.dkCode)) {
			return 45;
		} else if (isoCountryCode.equalsIgnoreCase("DJ")) {
			return 253;
		} else if (isoCountryCode.equalsIgnoreCase("TL")) {
			return 670;
		} else if (isoCountryCode.equalsIgnoreCase("EC")) {
			return 593;
		} else if (isoCountryCode.equalsIgnoreCase("EG")) {
			return 20;
		} else if (isoCountryCode.equalsIgnoreCase("SV")) {
			return 503;
		} else if (isoCountryCode.equalsIgnoreCase("GQ")) {
			return 240;
		} else if (isoCountryCode.equalsIgnoreCase("ER")) {
			return 291;
		} else if (isoCountryCode.equalsIgnoreCase("EE")) {
			return 372;
		} else if (isoCountryCode.equalsIgnoreCase("ET")) {
			return 251;
		} else if (isoCountryCode.equalsIgnoreCase("FK")) {
			return 500;
		} else if (isoCountryCode.equalsIgnoreCase("FO")) {
			return 298;
		} else if (isoCountryCode.equalsIgnoreCase("FJ")) {
			return 679;
		} else if (isoCountryCode.equalsIgnoreCase("FI")) {
			return 358;
		} else if (isoCountryCode.equalsIgnoreCase("FR")) {
			return 33;
		} else if (isoCountryCode.equalsIgnoreCase("PF")) {
			return 689;
		} else if (isoCountryCode.equalsIgnoreCase("GA")) {
			return 241;
		} else if (isoCountryCode.equalsIgnoreCase("GM")) {
			return 220;
		} else if (isoCountryCode.equalsIgnoreCase("GE")) {
			return 995;
		} else if (isoCountryCode.equalsIgnoreCase("DE")) {
			return 49;
		} else if (isoCountryCode.equalsIgnoreCase("GH")) {
			return 233;
		} else if (isoCountryCode.equalsIgnoreCase("GI")) {
			return 350;
		} else if (isoCountryCode.equalsIgnoreCase("GR")) {
			return 30;
		} else if (isoCountryCode.equalsIgnoreCase("GL")) {
			return 299;
		} else if (isoCountryCode.equalsIgnoreCase("GT")) {
			return 502;
		} else if (isoCountryCode.equalsIgnoreCase("GN")) {
			return 224;
		} else if (isoCountryCode.equalsIgnoreCase("GW")) {
			return 245;
		} else if (isoCountryCode.equalsIgnoreCase("GY")) {
			return 592;
		} else if (isoCountryCode.equalsIgnoreCase("HT")) {
			return 509;
		} else if (isoCountryCode.equalsIgnoreCase(AppStrings.hnCode)) {
			return 504;
		} else if (isoCountryCode.equalsIgnoreCase(VolumeLogKeys.isoCode852)) {
			return 852;
		} else if (isoCountryCode.equalsIgnoreCase("HU")) {
			return 36;
		} else if (isoCountryCode.equalsIgnoreCase("IN")) {
			return 91;
		} else if (isoCountryCode.equalsIgnoreCase("ID")) {
			return 62;
		} else if (isoCountryCode.equalsIgnoreCase("IR")) {
			return 98;
		} else if (isoCountryCode.equalsIgnoreCase("IQ")) {
			return 964;
		} else if (isoCountryCode.equalsIgnoreCase("IE")) {
			return 353;
		} else if (isoCountryCode.equalsIgnoreCase("IM")) {
			return 44;
		} else if (isoCountryCode.equalsIgnoreCase("IL")) {
			return 972;
		} else if (isoCountryCode.equalsIgnoreCase("IT")) {
			return 39;
		} else if (isoCountryCode.equalsIgnoreCase("CI")) {
			return 225;
		} else if (isoCountryCode.equalsIgnoreCase("JP")) {
			return 81;
		} else if (isoCountryCode.equalsIgnoreCase("JO")) {
			return 962;
		} else if (isoCountryCode.equalsIgnoreCase("KZ")) {
			// KZ returns 7, and RU further down returns 7 as well.
			return 7;
		} else if (isoCountryCode.equalsIgnoreCase("KE")) {
			return 254;
		} else if (isoCountryCode.equalsIgnoreCase("KI")) {
			return 686;
		} else if (isoCountryCode.equalsIgnoreCase("KW")) {
			return 965;
		} else if (isoCountryCode.equalsIgnoreCase("KG")) {
			return 996;
		} else if (isoCountryCode.equalsIgnoreCase("LA")) {
			return 856;
		} else if (isoCountryCode.equalsIgnoreCase("LV")) {
			return 371;
		} else if (isoCountryCode.equalsIgnoreCase("LB")) {
			return 961;
		} else if (isoCountryCode.equalsIgnoreCase("LS")) {
			return 266;
		} else if (isoCountryCode.equalsIgnoreCase("LR")) {
			return 231;
		} else if (isoCountryCode.equalsIgnoreCase("LY")) {
			return 218;
		} else if (isoCountryCode.equalsIgnoreCase("LI")) {
			return 423;
		} else if (isoCountryCode.equalsIgnoreCase("LT")) {
			return 370;
		} else if (isoCountryCode.equalsIgnoreCase("LU")) {
			return 352;
		} else if (isoCountryCode.equalsIgnoreCase("MO")) {
			return 853;
		} else if (isoCountryCode.equalsIgnoreCase("MK")) {
			return 389;
		} else if (isoCountryCode.equalsIgnoreCase("MG")) {
			return 261;
		} else if (isoCountryCode.equalsIgnoreCase("MW")) {
			return 265;
		} else if (isoCountryCode.equalsIgnoreCase("MY")) {
			return 60;
		} else if (isoCountryCode.equalsIgnoreCase("MV")) {
			return 960;
		} else if (isoCountryCode.equalsIgnoreCase("ML")) {
			return 223;
		} else if (isoCountryCode.equalsIgnoreCase(xudMFNRfrx.vbXjEz)) {
			return 356;
		} else if (isoCountryCode.equalsIgnoreCase("MH")) {
			return 692;
		} else if (isoCountryCode.equalsIgnoreCase("MR")) {
			return 222;
		} else if (isoCountryCode.equalsIgnoreCase(SocketStrings.muCode)) {
			return 230;
		} else if (isoCountryCode.equalsIgnoreCase("YT")) {
			return 262;
		} else if (isoCountryCode.equalsIgnoreCase("MX")) {
			return 52;
		} else if (isoCountryCode.equalsIgnoreCase("FM")) {
			return 691;
		} else if (isoCountryCode.equalsIgnoreCase("MD")) {
			return 373;
		} else if (isoCountryCode.equalsIgnoreCase("MC")) {
			return 377;
		} else if (isoCountryCode.equalsIgnoreCase("MN")) {
			return 976;
		} else if (isoCountryCode.equalsIgnoreCase("ME")) {
			return 382;
		} else if (isoCountryCode.equalsIgnoreCase(EulaAcceptLog.isoCode212)) {
			return 212;
		} else if (isoCountryCode.equalsIgnoreCase("MZ")) {
			return 258;
		} else if (isoCountryCode.equalsIgnoreCase("NA")) {
			return 264;
		} else if (isoCountryCode.equalsIgnoreCase("NR")) {
			return 674;
		} else if (isoCountryCode.equalsIgnoreCase("NP")) {
			return 977;
		} else if (isoCountryCode.equalsIgnoreCase("NL")) {
			return 31;
		} else if (isoCountryCode.equalsIgnoreCase("AN")) {
			return 599;
		} else if (isoCountryCode.equalsIgnoreCase("NC")) {
			return 687;
		} else if (isoCountryCode.equalsIgnoreCase("NZ")) {
			return 64;
		} else if (isoCountryCode.equalsIgnoreCase("NI")) {
			return 505;
		} else if (isoCountryCode.equalsIgnoreCase("NE")) {
			return 227;
		} else if (isoCountryCode.equalsIgnoreCase("NG")) {
			return 234;
		} else if (isoCountryCode.equalsIgnoreCase("NU")) {
			return 683;
		} else if (isoCountryCode.equalsIgnoreCase("KP")) {
			return 850;
		} else if (isoCountryCode.equalsIgnoreCase("NO")) {
			return 47;
		} else if (isoCountryCode.equalsIgnoreCase("OM")) {
			return 968;
		} else if (isoCountryCode.equalsIgnoreCase("PK")) {
			return 92;
		} else if (isoCountryCode.equalsIgnoreCase("PW")) {
			return 680;
		} else if (isoCountryCode.equalsIgnoreCase("PA")) {
			return 507;
		} else if (isoCountryCode.equalsIgnoreCase("PG")) {
			return 675;
		} else if (isoCountryCode.equalsIgnoreCase("PY")) {
			return 595;
		} else if (isoCountryCode.equalsIgnoreCase("PE")) {
			return 51;
		} else if (isoCountryCode.equalsIgnoreCase("PH")) {
			return 63;
		} else if (isoCountryCode.equalsIgnoreCase("PN")) {
			return 870;
		} else if (isoCountryCode.equalsIgnoreCase("PL")) {
			return 48;
		} else if (isoCountryCode.equalsIgnoreCase("PT")) {
			return 351;
		} else if (isoCountryCode.equalsIgnoreCase("PR")) {
			return 1;
		} else if (isoCountryCode.equalsIgnoreCase("QA")) {
			return 974;
		} else if (isoCountryCode.equalsIgnoreCase("RO")) {
			return 40;
		} else if (isoCountryCode.equalsIgnoreCase("RU")) {
			return 7;
		} else if (isoCountryCode.equalsIgnoreCase("RW")) {
			return 250;
		} else if (isoCountryCode.equalsIgnoreCase("BL")) {
			return 590;
		} else if (isoCountryCode.equalsIgnoreCase("WS")) {
			return 685;
		} else if (isoCountryCode.equalsIgnoreCase("SM")) {
			return 378;
		} else if (isoCountryCode.equalsIgnoreCase("ST")) {
			return 239;
		} else if (isoCountryCode.equalsIgnoreCase("SA")) {
			return 966;
		} else if (isoCountryCode.equalsIgnoreCase("SN")) {
			return 221;
		} else if (isoCountryCode.equalsIgnoreCase("RS")) {
			return 381;
		} else if (isoCountryCode.equalsIgnoreCase("SC")) {
			return 248;
		} else if (isoCountryCode.equalsIgnoreCase("SL")) {
			return 232;
		} else if (isoCountryCode.equalsIgnoreCase("SG")) {
			return 65;
		} else if (isoCountryCode.equalsIgnoreCase("SK")) {
			return 421;
		} else if (isoCountryCode.equalsIgnoreCase("SI")) {
			return 386;
		} else if (isoCountryCode.equalsIgnoreCase("SB")) {
			return 677;
		} else if (isoCountryCode.equalsIgnoreCase("SO")) {
			return 252;
		} else if (isoCountryCode.equalsIgnoreCase("ZA")) {
			return 27;
		} else if (isoCountryCode.equalsIgnoreCase(syRabAIz.tydsC)) {
			return 82;
		} else if (isoCountryCode.equalsIgnoreCase("ES")) {
			return 34;
		} else if (isoCountryCode.equalsIgnoreCase("LK")) {
			return 94;
		} else if (isoCountryCode.equalsIgnoreCase("SH")) {
			return 290;
		} else if (isoCountryCode.equalsIgnoreCase(xudMFNRfrx.FoYaoGzTJZG)) {
			return 508;
		} else if (isoCountryCode.equalsIgnoreCase("SD")) {
			return 249;
		} else if (isoCountryCode.equalsIgnoreCase("SR")) {
			return 597;
		} else if (isoCountryCode.equalsIgnoreCase("SZ")) {
			return 268;
		} else if (isoCountryCode.equalsIgnoreCase(cyTrWPy.HDTvzI)) {
			return 46;
		} else if (isoCountryCode.equalsIgnoreCase("CH")) {
			return 41;
		} else if (isoCountryCode.equalsIgnoreCase("SY")) {
			return 963;
		} else if (isoCountryCode.equalsIgnoreCase("TW")) {
			return 886;
		} else if (isoCountryCode.equalsIgnoreCase("TJ")) {
			return 992;
		} else if (isoCountryCode.equalsIgnoreCase("TZ")) {
			return 255;
		} else if (isoCountryCode.equalsIgnoreCase("TH")) {
			return 66;
		} else if (isoCountryCode.equalsIgnoreCase("TG")) {
			return 228;
		} else if (isoCountryCode.equalsIgnoreCase("TK")) {
			return 690;
		} else if (isoCountryCode.equalsIgnoreCase("TO")) {
			return 676;
		} else if (isoCountryCode.equalsIgnoreCase("TN")) {
			return 216;
		} else if (isoCountryCode.equalsIgnoreCase("TR")) {
			return 90;
		} else if (isoCountryCode.equalsIgnoreCase("TM")) {
			return 993;
		} else if (isoCountryCode.equalsIgnoreCase("TV")) {
			return 688;
		} else if (isoCountryCode.equalsIgnoreCase("AE")) {
			return 971;
		} else if (isoCountryCode.equalsIgnoreCase("UG")) {
			return 256;
		} else if (isoCountryCode.equalsIgnoreCase("GB")) {
			// GB returns 44, the same value IM returns earlier in the chain.
			return 44;
		} else if (isoCountryCode.equalsIgnoreCase("UA")) {
			return 380;
		} else if (isoCountryCode.equalsIgnoreCase("UY")) {
			return 598;
		} else if (isoCountryCode.equalsIgnoreCase("US")) {
			return 1;
		} else if (isoCountryCode.equalsIgnoreCase("UZ")) {
			return 998;
		} else if (isoCountryCode.equalsIgnoreCase("VU")) {
			return 678;
		} else if (isoCountryCode.equalsIgnoreCase("VA")) {
			// VA returns 39, the same as IT above.
			return 39;
		} else if (isoCountryCode.equalsIgnoreCase("VE")) {
			return 58;
		} else if (isoCountryCode.equalsIgnoreCase("VN")) {
			return 84;
		} else if (isoCountryCode.equalsIgnoreCase(ConcurrentMessages.wfCode)) {
			return 681;
		} else if (isoCountryCode.equalsIgnoreCase("YE")) {
			return 967;
		} else if (isoCountryCode.equalsIgnoreCase("ZM")) {
			return 260;
		} else if (isoCountryCode.equalsIgnoreCase(gfUhCNOoBCxJpR.xjVvSDbIZpJCHCN)) {
			return 263;
		}
		// Reached only when no branch matched. 0 lies outside the codes returned above, so it
		// marks an unknown country and becomes "+0" in sPrefijoInt.
		return 0;
	}
    

	/**
	 * Reports whether the default Bluetooth adapter exists and is switched on. A device without an
	 * adapter gets null from getDefaultAdapter and reads as off. onUpgrade uses this state at
	 * upgrade time as the starting bBluetooth value of every existing profile.
	 */
	private boolean isBluetoothEnabled() {
		BluetoothAdapter BA = BluetoothAdapter.getDefaultAdapter();
		boolean result = false;
		if (BA == null) {
			result = false;
		} else if (BA.isEnabled()) {
			result = true;
		} else {
			result = false;
		}
		return result;
	}

    /**
     * Runs inside the transaction SQLiteOpenHelper opens for a new file, so an exception that
     * escapes this method rolls back every table made so far and the open fails. The order is: the
     * profiles table, the audio maxima, the wallpaper file, the default tones, the ten profile
     * rows, then the remaining tables with their single seed rows. Failures in the wallpaper save
     * and in the profile inserts are caught and recorded. Most other statements have no guard.
     */
    @Override
    public void onCreate(SQLiteDatabase database)
    {
        // Created here because the constructor leaves logger null, and the wallpaper helpers
        // called below write through it.
        logger = new FileLogger(context, true);
        logger.writeLine("Creando base de datos");

        // Create tbPerfiles table
        logger.writeLine("Creando tabla tbPerfiles");
        // iPerfil INTEGER PRIMARY KEY makes the profile number the rowid. This is the full current
        // column set. An upgraded file reaches the same columns through the onUpgrade steps, but
        // it also keeps older ones such as bAvion, bWifi, bBluetooth, bDatos3G, bVibrar,
        // bPermitirLocalizacionGoogle and iPermitirLocalizacionSP. A freshly created file does not
        // have those columns.
        database.execSQL("CREATE TABLE tbPerfiles (" +
                "iPerfil INTEGER PRIMARY KEY ASC, " +
                "sNombre VARCHAR(30), " +
                "iSonidoLlamada INTEGER, " +
                "iSonidoNotificacion INTEGER, " +
                "iVibrar INTEGER, " +
                "iFondo INTEGER, " +
                "sFondo VARCHAR(200), " +
                "iAvion INTEGER, " +
                "bMostrarIcono INTEGER, " +
                "iBluetooth INTEGER, " +
                "sTonoDeLlamada VARCHAR(200), " +
                "sTonoDeNotificacion VARCHAR(200), " +
                "iSonidoMultimedia INTEGER, " +
                "iSonidoAlarma INTEGER, " +
                "iSonidoVoz INTEGER, " +
                "iWifi INTEGER, " +
                "bMostrarNotificacion INTEGER, " +
                "bNotificacionExtendida INTEGER, " +
                "iBrilloPantalla INTEGER, " +
                "iSonidoSistema INTEGER, " +
                "iDatos INTEGER, " +
                "sIcono VARCHAR(50), " +
                "bActivarListaNegra INTEGER, " +
                "iOrden INTEGER, " +
                "iScreenTimeout INTEGER, " +
                "bEjecutarApp INTEGER, " +
                "sEjecutarApp VARCHAR(300), " +
                "iLed INTEGER, " +
                "iGPS INTEGER, " +

                "bPermitirCalendario INTEGER, " +
                "bPermitirTareasDeLocalizacion INTEGER, " +
                "iPermitirLocalizacion INTEGER, " +

                "iSincronizar INTEGER, " +
                "iDrivingMode INTEGER, " +
                "iTethering INTEGER, " +
                "iRingIncremental INTEGER, " +

                "iInterrupcion INTEGER, " +
                "iPrioridadLlamadas INTEGER, " +
                "iPrioridadMensajes INTEGER, " +
                "iPrioridadConversaciones INTEGER, " +
                "iPrioridadLlamantesRepetidos INTEGER, " +
                "iPrioridadAlarmas INTEGER, " +
                "iPrioridadMedia INTEGER, " +
                "iPrioridadTouchSounds INTEGER, " +
                "iPrioridadEventos INTEGER, " +
                "iPrioridadRecordatorios INTEGER, " +

                "iNoPrioritariosVisibles INTEGER, " +

                "bModificarFavoritos INTEGER, " +
                "bModificarTonos INTEGER, " +
                "sMarcacion VARCHAR(300), " +
                "iDarkMode INTEGER, " +
                "sRecordatorioDeEntrada VARCHAR(255), " +
                "sRecordatorioDeSalida VARCHAR(255), " +

                "iIntentWifi INTEGER, " +
                "iIntentInternet INTEGER, " +
                "iIntentTethering INTEGER, " +
                "iIntentAvion INTEGER, " +
                "iIntentLocalizacion INTEGER)");

        // Crear perfil 1 - Conectar
        AudioManager audio = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
        // The ring maximum is the call level of profiles 1, 6, 7 and 8. Profile 4 uses a third of
        // it for both call and notification, with integer division, so a maximum of 7 gives 7 in
        // those profiles and 7 / 3 = 2 in profile 4. The notification maximum on the next line
        // fills the notification level of profiles 1, 6, 7 and 8.
        int volRinreg = audio.getStreamMaxVolume(AudioManager.STREAM_RING);
        int volNotifreg = audio.getStreamMaxVolume(AudioManager.STREAM_NOTIFICATION);
        // The media maximum feeds profile 1 at 0.8 times and profile 2 at 0.2 times, and half of
        // it becomes the beep volume preference. The multiplications produce doubles. A maximum of
        // 15 gives the texts 12.0 and 3.0, which the INTEGER column stores as 12 and 3, because
        // SQLite converts a REAL with no fractional part. A product with a fractional part stays a
        // REAL.
        int volMediareg = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // The alarm maximum goes unchanged into profiles 1 and 3 to 9. Profile 2 gets half of it
        // with integer division, so 7 gives 3, and profile 10 stores 0.
        int volAlarmreg = audio.getStreamMaxVolume(AudioManager.STREAM_ALARM);
        audio.getStreamMaxVolume(AudioManager.STREAM_SYSTEM); // El resultado no se usa
        // Unlike the other levels, this is the current system-stream volume, not its maximum. Only
        // profile 1 stores it; profiles 2 to 7, 9 and 10 store 0.
        int volSysreg = audio.getStreamVolume(AudioManager.STREAM_SYSTEM);
        // Stored negated in iSonidoVoz of all ten profiles, so a voice-call maximum of 5 becomes
        // -5. The version-136 upgrade step writes the same negated maximum.
        int volVozreg = audio.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL) * -1;

        logger.writeLine("Salvado fondo de pantalla en fichero...");
        // The target is Perfil1.png in the app's external files directory. Profile 1's sFondo
        // receives this path whether or not the save below succeeds.
        File filepath = new File(context.getExternalFilesDir(""), "Perfil1.png");
        logger.writeLine("Path=" + filepath.getAbsolutePath());
        // saveWallpaperToFile sets errorMessage when it fails. The log line records the bare text,
        // and then the method name is put in front of it, so getErrorMessage shows where the
        // failure came from unless a later failure overwrites it.
        boolean guardado = saveWallpaperToFile(filepath);
        if (!guardado) {
            logger.writeLine("Error=" + errorMessage);
            errorMessage = "SalvarFondoDePantallaEnFichero():\n" + errorMessage;
        }


        // Obtener los tonos por defecto
        logger.writeLine("Obteniendo tonos...");
        // The current default ringtone and notification sound URIs become the tones of all ten
        // profiles.
        String uristringTeléfono = SoundProfileHelper.getDefaultRingtoneUri(context);
        String uristringNotificación = SoundProfileHelper.getDefaultNotificationSoundUri(context);

        // Duplicar comillas simples
        uristringTeléfono = uristringTeléfono.replace("'", "''");
        // Both texts are placed between single quotes in every INSERT below. A quote inside a URI
        // must therefore be doubled, or it would end the literal and the statement would throw.
        // The values logged and parsed below are the doubled forms.
        uristringNotificación = uristringNotificación.replace("'", "''");
        logger.writeLine("   Llamada: " + uristringTeléfono);
        logger.writeLine("   Notific: " + uristringNotificación);

        // Escribir en el log el título del tono de llamada
        String logMessage = "";
        // The tone title is used only for the log. Any failure, and a null Ringtone for a URI it
        // cannot resolve, becomes log text and creation carries on.
        try {
            Uri uriRingTone = Uri.parse(uristringTeléfono);
            Ringtone ringtone = RingtoneManager.getRingtone(context, uriRingTone);

            if (ringtone == null)
                logMessage = "ringtone == null";
            else {
                String title = ringtone.getTitle(context);
                logMessage = "Titulo: " + title;
            }
        }
        catch (Exception ex) {
            logMessage = "error: " + ex.toString();
        }

        logger.writeLine("   " + logMessage);

        // Insertar datos en tbPerfiles
        logger.writeLine("Creando perfiles por defecto...");
        // All ten INSERTs share this try, so the first one that throws skips every later profile
        // while the rest of onCreate continues. Profile names come from string resources and are
        // concatenated between quotes without escaping, so a translated name must contain no
        // single quote, or its INSERT throws. Each row names its columns, so the values must line
        // up one to one with that column list, whatever the CREATE TABLE order.
        try {
            String nombre = context.getString(R.string.Connect);
            String s = "INSERT INTO tbPerfiles (iPerfil, sNombre,               iSonidoLlamada,      iSonidoNotificacion,  iVibrar, iFondo, sFondo,                            iAvion, bMostrarIcono, iBluetooth,     sTonoDeLlamada,           sTonoDeNotificacion,               iSonidoMultimedia,           iSonidoAlarma,      iSonidoVoz,     iWifi, bMostrarNotificacion, bNotificacionExtendida, iBrilloPantalla,         iSonidoSistema,      iDatos, sIcono,                     bActivarListaNegra, iOrden, iScreenTimeout, bEjecutarApp, sEjecutarApp, iLed, iGPS, bPermitirCalendario, bPermitirTareasDeLocalizacion, iPermitirLocalizacion, iSincronizar, iDrivingMode, iTethering, iRingIncremental, iInterrupcion,         iPrioridadLlamadas,         iPrioridadMensajes,         iPrioridadConversaciones,         iPrioridadLlamantesRepetidos,         iPrioridadAlarmas,         iPrioridadMedia,         iPrioridadTouchSounds,         iPrioridadEventos,         iPrioridadRecordatorios,         iNoPrioritariosVisibles,     bModificarFavoritos, bModificarTonos, sMarcacion, iDarkMode, sRecordatorioDeEntrada, sRecordatorioDeSalida, iIntentWifi, iIntentInternet, iIntentTethering, iIntentAvion, iIntentLocalizacion)";
            // Profile 1 takes the ring and notification maxima, vibration on, the saved wallpaper
            // path, media at 0.8 of its maximum, the current system volume and order 1. Its
            // do-not-disturb part has iInterrupcion 1, calls, messages and conversations -2,
            // repeat callers 0, alarms, media, touch sounds, events and reminders 1, and
            // non-priority visibility 0. Switch-like columns such as iAvion, iWifi, iDatos, iGPS
            // and iDarkMode hold -1, and both reminder texts start as #001#, the same value the
            // version-178 step writes.
            s += "                VALUES (1,       '" + nombre + "', " + volRinreg + ", " + volNotifreg + ", 1,       0,      '" + filepath.getAbsolutePath() + "', -1,     1,             -1,             '" + uristringTeléfono + "', '" + uristringNotificación + "', " + (volMediareg * 0.8) + ", " + volAlarmreg + ", " + volVozreg + ", -1,    1,                    1,                  " + (-2) + ", " + volSysreg + ", -1,     'ic_baseline_volume_up_24', 0,                  1,      -1,             0,            '',           -1,   -1,   1,                   1,                             15,                    -1,           -1,           -1,         0,            " + 1 + ", " + (-2) + ", " + (-2) + ", " + (-2) + ", " + 0 + ", " + 1 + ", " + 1 + ", " + 1 + ", " + 1 + ", " + 1 + ", " + 0 + ", 0,                   0,               '-',        -1,        '#001#',                '#001#',               0,           0,               0,                0,            0)";

            database.execSQL(s);

            // Crear perfil 2 - Permanecer disponible
            nombre = context.getString(R.string.StayOnline);
            s = "INSERT INTO tbPerfiles (iPerfil, sNombre,           iSonidoLlamada, iSonidoNotificacion,  iVibrar, iFondo, sFondo,          iAvion,  bMostrarIcono, iBluetooth, sTonoDeLlamada,           sTonoDeNotificacion,               iSonidoMultimedia,           iSonidoAlarma,        iSonidoVoz,      iWifi,  bMostrarNotificacion, bNotificacionExtendida, iBrilloPantalla,     iSonidoSistema, iDatos, sIcono,                       bActivarListaNegra, iOrden, iScreenTimeout, bEjecutarApp, sEjecutarApp, iLed, iGPS, bPermitirCalendario, bPermitirTareasDeLocalizacion, iPermitirLocalizacion, iSincronizar, iDrivingMode, iTethering, iRingIncremental, iInterrupcion,         iPrioridadLlamadas,         iPrioridadMensajes,         iPrioridadConversaciones,         iPrioridadLlamantesRepetidos,          iPrioridadAlarmas,        iPrioridadMedia,         iPrioridadTouchSounds,         iPrioridadEventos,         iPrioridadRecordatorios,         iNoPrioritariosVisibles,     bModificarFavoritos, bModificarTonos, sMarcacion, iDarkMode, sRecordatorioDeEntrada, sRecordatorioDeSalida, iIntentWifi, iIntentInternet, iIntentTethering, iIntentAvion, iIntentLocalizacion)";
            // Profile 2 fixes call and notification at 2, sets media to 0.2 of its maximum and
            // alarm to half of its maximum, uses a blue background and order 2. Its do-not-disturb
            // values are the same as profile 1's.
            s += "                VALUES (2,       '" + nombre + "', 2,              2,                    1,       0,      'blue', -1,      1,             -1,         '" + uristringTeléfono + "', '" + uristringNotificación + "', " + (volMediareg * 0.2) + ", " + (volAlarmreg / 2) + ", " + volVozreg + ",  -1,     1,                    1,                  " + (-2) + ", 0,              -1,     'ic_baseline_volume_down_24', 0,                  2,      -1,             0,            '',           -1,   -1,   1,                   1,                             15,                   -1,            -1,           -1,         0,            " + 1 + ", " + (-2) + ", " + (-2) + ", " + (-2) + ", " + 0 + ", " + 1 + ", " + 1 + ", " + 1 + ", " + 1 + ", " + 1 + ", " + 0 + ", 0,                   0,               '-',        -1,        '#001#',                '#001#',               0,           0,               0,                0,            0)";
            database.execSQL(s);

            // Crear perfil 3 - No molestar
            nombre = context.getString(R.string.DoNotDisturb);
            s = "INSERT INTO tbPerfiles (iPerfil, sNombre,           iSonidoLlamada, iSonidoNotificacion, iVibrar, iFondo, sFondo,          iAvion, bMostrarIcono, iBluetooth, sTonoDeLlamada,           sTonoDeNotificacion,           iSonidoMultimedia, iSonidoAlarma,      iSonidoVoz,     iWifi, bMostrarNotificacion, bNotificacionExtendida, iBrilloPantalla,     iSonidoSistema, iDatos, sIcono,                      bActivarListaNegra, iOrden, iScreenTimeout, bEjecutarApp, sEjecutarApp, iLed, iGPS, bPermitirCalendario, bPermitirTareasDeLocalizacion, iPermitirLocalizacion, iSincronizar, iDrivingMode, iTethering, iRingIncremental, iInterrupcion,         iPrioridadLlamadas,         iPrioridadMensajes,         iPrioridadConversaciones,         iPrioridadLlamantesRepetidos,         iPrioridadAlarmas,         iPrioridadMedia,         iPrioridadTouchSounds,         iPrioridadEventos,         iPrioridadRecordatorios,         iNoPrioritariosVisibles,     bModificarFavoritos, bModificarTonos, sMarcacion, iDarkMode, sRecordatorioDeEntrada, sRecordatorioDeSalida, iIntentWifi, iIntentInternet, iIntentTethering, iIntentAvion, iIntentLocalizacion)";
            // Profile 3 silences call, notification, media and vibration, with iInterrupcion 2.
            // Calls and messages are -1, conversations 3, alarms and media 1, and the rest 0.
            // Messages -1 paired with conversations 3 follows the same mapping the version-202
            // step applies to upgraded rows.
            s += "                VALUES (3,       '" + nombre + "', 0,              0,                   0,       0,      'red', -1,     1,             -1,         '" + uristringTeléfono + "', '" + uristringNotificación + "', 0,             " + volAlarmreg + ", " + volVozreg + ", -1,    " + 1 + ",                    1,                  " + (-2) + ", 0,              -1,     'ic_baseline_volume_off_24', 0,                  " + 3 + ",      -1,             0,            '',           -1,   -1,   1,                   1,                             15,                   -1,           -1,           -1,          0,            " + 2 + ", -1, -1, " + 3 + ", 0, " + 1 + ", " + 1 + ", 0, 0, 0, 0, 0,                   0,               '-',        -1,        '#001#',                '#001#',               0,           0,               0,                0,            0)";
            database.execSQL(s);

            // Crear perfil 4 - Llaves en casa
            nombre = context.getString(R.string.KeysAtHome);
            s = "INSERT INTO tbPerfiles (iPerfil, sNombre,               iSonidoLlamada,                  iSonidoNotificacion,          iVibrar, iFondo, sFondo,          iAvion, bMostrarIcono, iBluetooth, sTonoDeLlamada,           sTonoDeNotificacion,           iSonidoMultimedia, iSonidoAlarma,      iSonidoVoz,     iWifi, bMostrarNotificacion, bNotificacionExtendida, iBrilloPantalla,     iSonidoSistema, iDatos, sIcono,                        bActivarListaNegra, iOrden, iScreenTimeout, bEjecutarApp, sEjecutarApp, iLed, iGPS, bPermitirCalendario, bPermitirTareasDeLocalizacion, iPermitirLocalizacion, iSincronizar, iDrivingMode, iTethering, iRingIncremental, iInterrupcion,         iPrioridadLlamadas,         iPrioridadMensajes,         iPrioridadConversaciones,         iPrioridadLlamantesRepetidos,         iPrioridadAlarmas,         iPrioridadMedia,         iPrioridadTouchSounds,         iPrioridadEventos,         iPrioridadRecordatorios,         iNoPrioritariosVisibles,       bModificarFavoritos, bModificarTonos, sMarcacion, iDarkMode, sRecordatorioDeEntrada, sRecordatorioDeSalida, iIntentWifi, iIntentInternet, iIntentTethering, iIntentAvion, iIntentLocalizacion)";
            // Profile 4 sets call and notification to a third of the ring maximum with integer
            // division, so 7 gives 2 for each, and turns vibration off. It stores iSincronizar 1
            // where the other literal rows use -1. Calls are 0, messages -1 and conversations 3
            // under iInterrupcion 2.
            s += "                VALUES (4,       '" + nombre + "', " + volRinreg / 3 + ", " + volRinreg / 3 + ",  0,       0,      'red', -1,     1,             -1,         '" + uristringTeléfono + "', '" + uristringNotificación + "', 0, " + volAlarmreg + ", " + volVozreg + ", -1,    " + 1 + ",                    1,                  " + (-2) + ", 0,              -1,     'ic_baseline_brightness_3_24', 0,                  " + 4 + ",      -1,             0,            '',           -1,   -1,   1,                   1,                             15,                    1,            -1,           -1,         0,            " + 2 + ", 0, -1, " + 3 + ", 0, " + 1 + ", " + 1 + ", 0, 0, 0, 0,   0,                   0,               '-',        -1,        '#001#',                '#001#',               0,           0,               0,                0,            0)";
            database.execSQL(s);

            // Crear perfil 5
            nombre = context.getString(R.string.PhonePocketOrBag);
            s = "INSERT INTO tbPerfiles (iPerfil, sNombre,           iSonidoLlamada, iSonidoNotificacion, iVibrar, iFondo, sFondo,          iAvion, bMostrarIcono, iBluetooth, sTonoDeLlamada,           sTonoDeNotificacion,           iSonidoMultimedia, iSonidoAlarma,      iSonidoVoz,     iWifi, bMostrarNotificacion, bNotificacionExtendida, iBrilloPantalla,     iSonidoSistema, iDatos, sIcono,                     bActivarListaNegra, iOrden, iScreenTimeout, bEjecutarApp, sEjecutarApp, iLed, iGPS, bPermitirCalendario, bPermitirTareasDeLocalizacion, iPermitirLocalizacion, iSincronizar, iDrivingMode, iTethering, iRingIncremental, iInterrupcion,         iPrioridadLlamadas,         iPrioridadMensajes,         iPrioridadConversaciones,         iPrioridadLlamantesRepetidos,         iPrioridadAlarmas,         iPrioridadMedia,         iPrioridadTouchSounds,         iPrioridadEventos,         iPrioridadRecordatorios,         iNoPrioritariosVisibles,     bModificarFavoritos, bModificarTonos, sMarcacion, iDarkMode, sRecordatorioDeEntrada, sRecordatorioDeSalida, iIntentWifi, iIntentInternet, iIntentTethering, iIntentAvion, iIntentLocalizacion)";
            // Profile 5 is vibration only: call, notification and media are 0 and vibration is 1.
            // It is the only row here with bNotificacionExtendida 0. Under iInterrupcion 2 it
            // gives calls and messages 0, conversations 1, and events and reminders 1.
            s += "                VALUES (5,       '" + nombre + "', 0,              0,                   1,       0,      'red', -1,     1,             -1,         '" + uristringTeléfono + "', '" + uristringNotificación + "', 0,             " + volAlarmreg + ", " + volVozreg + ", -1,    " + 1 + ",                    0,                  " + (-2) + ", 0,              -1,     'ic_baseline_vibration_24', 0,                  " + 5 + ",      -1,             0,            '',           -1,   -1,   1,                   1,                             15,                    -1,           -1,           -1,         0,            " + 2 + ", 0, 0, " + 1 + ", 0, " + 1 + ", " + 1 + ", 0, " + 1 + ", " + 1 + ", 0, 0,                   0,               '-',        -1,        '#001#',                '#001#',               0,           0,               0,                0,            0)";
            database.execSQL(s);

            // Crear perfil 6
            nombre = context.getString(R.string.BusyInAMeeting);
            s = "INSERT INTO tbPerfiles (iPerfil, sNombre,               iSonidoLlamada,      iSonidoNotificacion,  iVibrar, iFondo, sFondo,          iAvion, bMostrarIcono, iBluetooth, sTonoDeLlamada,           sTonoDeNotificacion,           iSonidoMultimedia, iSonidoAlarma,      iSonidoVoz,     iWifi, bMostrarNotificacion, bNotificacionExtendida, iBrilloPantalla,     iSonidoSistema, iDatos, sIcono,                          bActivarListaNegra, iOrden, iScreenTimeout, bEjecutarApp, sEjecutarApp, iLed, iGPS, bPermitirCalendario, bPermitirTareasDeLocalizacion, iPermitirLocalizacion, iSincronizar, iDrivingMode, iTethering, iRingIncremental, iInterrupcion,         iPrioridadLlamadas,         iPrioridadMensajes,         iPrioridadConversaciones,         iPrioridadLlamantesRepetidos,          iPrioridadAlarmas,        iPrioridadMedia, iPrioridadTouchSounds, iPrioridadEventos,                                                     iPrioridadRecordatorios,         iNoPrioritariosVisibles,     bModificarFavoritos, bModificarTonos, sMarcacion, iDarkMode, sRecordatorioDeEntrada, sRecordatorioDeSalida, iIntentWifi, iIntentInternet, iIntentTethering, iIntentAvion, iIntentLocalizacion)";
            // Profile 6 keeps full call and notification levels, turns media off and, like profile
            // 4, has calls 0, messages -1 and conversations 3 under iInterrupcion 2.
            s += "                VALUES (6,       '" + nombre + "', " + volRinreg + ", " + volNotifreg + ", 1,       0,      'blue', -1,     1,             -1,         '" + uristringTeléfono + "', '" + uristringNotificación + "', 0,             " + volAlarmreg + ", " + volVozreg + ", -1,    " + 1 + ",                    1,                  " + (-2) + ", 0,              -1,     'ic_baseline_phone_callback_24', 0,                  " + 6 + ",      -1,             0,            '',           -1,   -1,   1,                   1,                             15,                    -1,           -1,           -1,         0,            " + 2 + ", 0, -1, " + 3 + ", 0, " + 1 + ", " + 1 + ", 0, 0, 0, 0, 0,                   0,               '-',        -1,        '#001#', '#001#',               0,           0,               0,                0,            0)";
            database.execSQL(s);

            // Crear perfil 7
            nombre = context.getString(R.string.AtTheCinema);
            s = "INSERT INTO tbPerfiles (iPerfil, sNombre,               iSonidoLlamada,      iSonidoNotificacion,  iVibrar, iFondo, sFondo,          iAvion, bMostrarIcono, iBluetooth, sTonoDeLlamada,           sTonoDeNotificacion,           iSonidoMultimedia, iSonidoAlarma,      iSonidoVoz,     iWifi, bMostrarNotificacion, bNotificacionExtendida, iBrilloPantalla,     iSonidoSistema, iDatos, sIcono,                    bActivarListaNegra, iOrden, iScreenTimeout, bEjecutarApp, sEjecutarApp, iLed, iGPS, bPermitirCalendario, bPermitirTareasDeLocalizacion, iPermitirLocalizacion, iSincronizar, iDrivingMode, iTethering, iRingIncremental, iInterrupcion,         iPrioridadLlamadas,         iPrioridadMensajes,         iPrioridadConversaciones,         iPrioridadLlamantesRepetidos,         iPrioridadAlarmas, iPrioridadMedia, iPrioridadTouchSounds,                                                         iPrioridadEventos,         iPrioridadRecordatorios,         iNoPrioritariosVisibles,     bModificarFavoritos, bModificarTonos, sMarcacion, iDarkMode, sRecordatorioDeEntrada, sRecordatorioDeSalida, iIntentWifi, iIntentInternet, iIntentTethering, iIntentAvion, iIntentLocalizacion)";
            // Profile 7 matches profile 6 except for its icon, its order and its priority part,
            // where calls and messages are both 2 and conversations 3. That pairing agrees with
            // the version-202 mapping of 2 to 3.
            s += "                VALUES (7,       '" + nombre + "', " + volRinreg + ", " + volNotifreg + ", 1,       0,      'blue', -1,     1,             -1,         '" + uristringTeléfono + "', '" + uristringNotificación + "', 0,             " + volAlarmreg + ", " + volVozreg + ", -1,    " + 1 + ",                    1,                  " + (-2) + ", 0,              -1,     'ic_baseline_favorite_24', 0,                  " + 7 + ",      -1,             0,            '',           -1,   -1,   1,                   1,                              15,                   -1,           -1,           -1,         0,            " + 2 + ", " + 2 + ", " + 2 + ", " + 3 + ", " + 0 + ", " + 1 + ", " + 1 + ", " + 0 + ", " + 0 + ", " + 0 + ", " + 0 + ", 0,                   0,               '-',        -1,        '#001#', '#001#',               0,           0,               0,                0,            0)";
            database.execSQL(s);

            // Crear perfil 8
            nombre = context.getString(R.string.InTheMeadow);
            s = "INSERT INTO tbPerfiles (iPerfil, sNombre,               iSonidoLlamada,      iSonidoNotificacion,  iVibrar, iFondo, sFondo,          iAvion, bMostrarIcono, iBluetooth, sTonoDeLlamada,           sTonoDeNotificacion,           iSonidoMultimedia, iSonidoAlarma,      iSonidoVoz,     iWifi, bMostrarNotificacion, bNotificacionExtendida, iBrilloPantalla,     iSonidoSistema, iDatos, sIcono,                    bActivarListaNegra, iOrden, iScreenTimeout, bEjecutarApp, sEjecutarApp, iLed, iGPS, bPermitirCalendario, bPermitirTareasDeLocalizacion, iPermitirLocalizacion, iSincronizar, iDrivingMode, iTethering, iRingIncremental, iInterrupcion,         iPrioridadLlamadas,         iPrioridadMensajes,         iPrioridadConversaciones,         iPrioridadLlamantesRepetidos,         iPrioridadAlarmas, iPrioridadMedia, iPrioridadTouchSounds,                                                         iPrioridadEventos,         iPrioridadRecordatorios,         iNoPrioritariosVisibles,     bModificarFavoritos, bModificarTonos, sMarcacion, iDarkMode, sRecordatorioDeEntrada, sRecordatorioDeSalida, iIntentWifi, iIntentInternet, iIntentTethering, iIntentAvion, iIntentLocalizacion)";
            // The values between iBrilloPantalla's -2 and the run of priority values that ends
            // this row come from ConcurrentMessages.defaultProfileRowValues. The statement has one value per
            // listed column only if that text supplies exactly the missing ones.
            s += "                VALUES (8,       '" + nombre + "', " + volRinreg + ", " + volNotifreg + ", 1,       0,      'blue', -1,     1,             -1,         '" + uristringTeléfono + "', '" + uristringNotificación + "', 0,             " + volAlarmreg + ", " + volVozreg + ", -1,    " + 1 + ",                    1,                  -2" + ConcurrentMessages.defaultProfileRowValues + "2, 1, 1, 3, 0, 1, 1, 0, 1, 1, 1, 0,                   0,               '-',        -1,        '#001#', '#001#',               0,           0,               0,                0,            0)";
            // Counting back from the end of its value list, profile 8's literal tail gives
            // iInterrupcion 2, calls and messages 1, conversations 3, repeat callers 0, alarms and
            // media 1, touch sounds 0, and events, reminders and non-priority visibility 1.
            database.execSQL(s);

            // Crear perfil 9
            nombre = context.getString(R.string.IKitesurf);
            s = "INSERT INTO tbPerfiles (iPerfil, sNombre,           iSonidoLlamada, iSonidoNotificacion, iVibrar, iFondo, sFondo,          iAvion, bMostrarIcono, iBluetooth, sTonoDeLlamada,           sTonoDeNotificacion,           iSonidoMultimedia, iSonidoAlarma,      iSonidoVoz,     iWifi, bMostrarNotificacion, bNotificacionExtendida, iBrilloPantalla,     iSonidoSistema, iDatos, sIcono,                    bActivarListaNegra, iOrden, iScreenTimeout, bEjecutarApp, sEjecutarApp, iLed, iGPS, bPermitirCalendario, bPermitirTareasDeLocalizacion, iPermitirLocalizacion, iSincronizar, iDrivingMode, iTethering, iRingIncremental, iInterrupcion,         iPrioridadLlamadas,         iPrioridadMensajes,         iPrioridadConversaciones,         iPrioridadLlamantesRepetidos,         iPrioridadAlarmas, iPrioridadMedia, iPrioridadTouchSounds,                                                         iPrioridadEventos,         iPrioridadRecordatorios,         iNoPrioritariosVisibles,     bModificarFavoritos, bModificarTonos, sMarcacion, iDarkMode, sRecordatorioDeEntrada, sRecordatorioDeSalida, iIntentWifi, iIntentInternet, iIntentTethering, iIntentAvion, iIntentLocalizacion)";
            // Profile 9 silences call and notification with vibration on. Its iOrden is 8 although
            // iPerfil is 9, and profile 10 below stores 9, so for these two rows the order and the
            // id differ by one.
            s += "                VALUES (9,       '" + nombre + "', 0,              0,                   1,       0,      'blue', -1,     1,             -1,         '" + uristringTeléfono + "', '" + uristringNotificación + "', 0,             " + volAlarmreg + ", " + volVozreg + ", -1,    " + 1 + ",                    1,                  " + (-2) + ", 0,              -1,     'ic_baseline_alarm_on_24', 0,                  " + 8 + ",      -1,             0,            '',           -1,   -1,   1,                   1,                              15,                   -1,           -1,           -1,         0,            " + 2 + ", " + (-1) + ", " + (-1) + ", " + 3 + ", " + 0 + ", " + 1 + ", " + 1 + ", " + 0 + ", " + 0 + ", " + 0 + ", " + 0 + ", 0,                   0,               '-',        -1,        '#001#', '#001#',               0,           0,               0,                0,            0)";
            database.execSQL(s);

            // Crear perfil 10
            nombre = context.getString(R.string.GoingToBed);
            s = "INSERT INTO tbPerfiles (iPerfil, sNombre,           iSonidoLlamada, iSonidoNotificacion,  iVibrar, iFondo, sFondo,          iAvion, bMostrarIcono, iBluetooth, sTonoDeLlamada,           sTonoDeNotificacion,           iSonidoMultimedia, iSonidoAlarma,      iSonidoVoz,     iWifi, bMostrarNotificacion, bNotificacionExtendida, iBrilloPantalla,     iSonidoSistema, iDatos, sIcono,                            bActivarListaNegra, iOrden, iScreenTimeout, bEjecutarApp, sEjecutarApp, iLed, iGPS, bPermitirCalendario, bPermitirTareasDeLocalizacion, iPermitirLocalizacion, iSincronizar, iDrivingMode, iTethering, iRingIncremental, iInterrupcion,         iPrioridadLlamadas,         iPrioridadMensajes,         iPrioridadConversaciones,         iPrioridadLlamantesRepetidos,         iPrioridadAlarmas, iPrioridadMedia, iPrioridadTouchSounds,                                                         iPrioridadEventos,         iPrioridadRecordatorios,         iNoPrioritariosVisibles,     bModificarFavoritos, bModificarTonos, sMarcacion, iDarkMode, sRecordatorioDeEntrada, sRecordatorioDeSalida, iIntentWifi, iIntentInternet, iIntentTethering, iIntentAvion, iIntentLocalizacion)";
            // Profile 10 turns off call, notification, vibration, media and alarm. Unlike the
            // other literal rows, it stores 0 for alarm and media priority and 1 for non-priority
            // visibility.
            s += "                VALUES (10,       '" + nombre + "', 0,              0,                    0,       0,      'blue', -1,     1,             -1,         '" + uristringTeléfono + "', '" + uristringNotificación + "', 0,                 0,              " + volVozreg + ", -1,    " + 1 + ",                    1,                  " + (-2) + ", 0,              -1,     'ic_baseline_self_improvement_24', 0,                  " + 9 + ",      -1,             0,            '',           -1,   -1,   1,                   1,                              15,                   -1,           -1,           -1,         0,            " + 2 + ", " + (-1) + ", " + (-1) + ", " + 3 + ", " + 0 + ", " + 0 + ", " + 0 + ", " + 0 + ", " + 0 + ", " + 0 + ", " + 1 + ", 0,                   0,               '-',        -1,        '#001#', '#001#',               0,           0,               0,                0,            0)";
            database.execSQL(s);
        }
        catch (Exception ex)
        {
            // Overwrites any wallpaper error kept above. The toasts go through showToast, which
            // posts them to the main thread, because onCreate runs on whatever thread constructed
            // the helper.
            errorMessage = ex.toString();
            logger.writeLine(errorMessage);

            showToast(context, "Error adding data to tbPerfiles:\n" + errorMessage);
            showToast(context, "Error adding data to tbPerfiles:\n" + errorMessage);
            showToast(context, "Error adding data to tbPerfiles:\n" + errorMessage);
        }

        // Create tbFavoritos table
        logger.writeLine("Creando tabla tbFavoritos...");
        // The DROP lets this CREATE succeed even when a table with this name is already there.
        // Tables created below without a DROP would throw in that case and abort the whole
        // creation.
        database.execSQL("DROP TABLE IF EXISTS tbFavoritos");
        database.execSQL("CREATE TABLE tbFavoritos (iPerfil INTEGER, sId VARCHAR(100), sNombre VARCHAR(100))");

        // Create tbCalendario table
        logger.writeLine("Creando tabla tbCalendario...");
        database.execSQL("DROP TABLE IF EXISTS tbCalendario");
        // The composite key (iCalendario, iTramo) allows one profile per slot of each calendar and
        // rejects a second row for the same slot. This is the shape the version-112 step rebuilds
        // older files into.
        database.execSQL("CREATE TABLE tbCalendario (iCalendario INTEGER, iTramo INTEGER, iPerfil INTEGER, PRIMARY KEY (iCalendario, iTramo))");

        // Create tbNombresDeCalendarios table
        logger.writeLine("Creando tabla tbNombresDeCalendarios...");
        database.execSQL("CREATE TABLE tbNombresDeCalendarios (iCalendario INTEGER, sNombre VARCHAR(100), PRIMARY KEY (iCalendario))");

        // Insert data in tbCalendarios
        String nombreDefecto = context.getString(R.string.DefaultCalendarName);
        // Calendar 1 gets the resource name. The key is written as the text '1', which the INTEGER
        // primary key stores as the integer 1. The name is concatenated without escaping, so it
        // must contain no single quote.
        String s = "INSERT INTO tbNombresDeCalendarios (iCalendario, sNombre) VALUES ('1', '" + nombreDefecto + "')";
        database.execSQL(s);

        // Create tbPreferencias table
        logger.writeLine("Creando tabla tbPreferencias...");
        database.execSQL("DROP TABLE IF EXISTS tbPreferencias");
        // A failure here is only logged, but the INSERT further down has no guard, so it then
        // throws out of onCreate and the whole creation rolls back. LONG is not a SQLite type
        // keyword. It gives NUMERIC affinity, which still stores millisecond values as integers.
        try {
            database.execSQL("CREATE TABLE tbPreferencias (" +
                    "iKey INTEGER PRIMARY KEY ASC, " +
                    "iPerfilActivado INTEGER, " +
                    "iPerfilPosterior INTEGER, " +
                    "sPerfilPosterior VARCHAR(200), " +
                    "lMilisegundoAlarma LONG, " +
                    "lMilisegundoActivacion LONG, " +
                    "bSilenciarArranque INTEGER, " +
                    "bSilenciarApagado INTEGER, " +
                    "bBeepAlActivarPerfil INTEGER, " +
                    "iBeepAlActivarPerfilVolumen INTEGER, " +
                    "bCambiarWallpaper INTEGER, " +
                    "bCambiarBrillo INTEGER, " +
                    "bCambiarDatos3G INTEGER, " +
                    "bCambiarWifi INTEGER, " +
                    "bCambiarBluetooth INTEGER, " +
                    "iCalendarioAutomatico INTEGER, " +
                    "bMostrarPerfilExtraParaPlanificador INTEGER, " +
                    "iUltimoPlanificadorEnUso INTEGER, " +
                    "bTareasDeLocalizacionAutomaticas INTEGER, " +
                    "bGoogleCalendar INTEGER, " +
                    "bAsistente INTEGER, " +
                    "bAutomatizacion INTEGER, " +
                    "bIgnorarVolumenDeSistema INTEGER, " +

                    "bModoICS INTEGER, " +
                    "bMetodoDeReproducirAlternativo INTEGER, " +
                    "bModoSetAlarmClock INTEGER, " +
                    "iVolumenLlamadaICS INTEGER, " +
                    "iVolumenNotificacionICS INTEGER, " +
                    "iVolumenMultimediaICS INTEGER, " +
                    "iVibrarICS INTEGER, " +
                    "bElPerfilActualVibra INTEGER, " +
                    "bComprobarConfiguracionAlIniciar INTEGER, " +
                    "bGuardarLog INTEGER, " +
                    "bGuardarLogDeCalendar INTEGER, " +
                    "bIconosBlancosGrandes INTEGER, " +

                    "bEsPrimeraVez INTEGER, " +
                    "sVecesEjecutado VARCHAR(50), " +
                    "sVecesEjecutadoEstaVersion VARCHAR(50), " +

                    "lFechaActualizacion LONG, " +
                    "iPantallaAncho INTEGER, " +
                    "iPantallaAlto INTEGER, " +

                    "sTonoSilencio VARCHAR(150), " +
                    "sTonoUnBeep VARCHAR(150), " +
                    "sPais VARCHAR(3), " +
                    "sPrefijoInt VARCHAR(5), " +

                    "lMilisegundoPruebas LONG, " +

                    "iModoExtendido INTEGER, " +

                    "iBloquearAjustes INTEGER, " +
                    "bBloquearTambienVolumenMultimedia INTEGER, " +
                    "iTema INTEGER, " +

                    "bPermitirGiro INTEGER, " +
                    "bMostrarAyuda INTEGER, " +
                    "bRecrearNotificacion INTEGER, " +
                    "bMostrarNotificacionEnLockScreen INTEGER, " +

                    "iModoPro INTEGER, " +
                    "bAplicacionHabilitada INTEGER, " +
                    "bRecibiendoLocalizacionSP INTEGER, " +
                    "lRecibiendoLocalizacion LONG, " +

                    "iColorPrincipal INTEGER, " +
                    "iColorSecundario INTEGER, " +
                    "iColorDeFondo INTEGER, " +
                    "bIconosV5 INTEGER, " +
                    "bMostrarAnimaciones INTEGER, " +

                    "iNotificacionExtendida INTEGER, " +
                    "bMostrarTextoEnNotificacionExtendida INTEGER, " +
                    "iTamanoDeIconosNotificacionExtendida INTEGER, " +

                    "bModoActivarHastaAlarma INTEGER, " +

                    "iModoWallpaper INTEGER, " +

                    "bModoActivarHastaAlarmaTipoOreo INTEGER, " +
                    "bPermitirVolumenCeroParaNotificaciones INTEGER, " +
                    "bModoAndroidGoParaDND INTEGER, " +

                    "sVoz VARCHAR(255), " +

                    "bTenerEnCuentaCalendarAvailability INTEGER, " +
                    "iPerfilOSchedulerDeEventosBusy INTEGER " +

                    ")");

        } catch (Exception ex) {
            logger.writeLine(ex.toString());
        }

        // Insertar datos en tbPreferencias
        logger.writeLine("Comprobando vol" + (char) 195 + (char) 186 + "menes enlazados");
        // Starts at 1 and drops to 0 when the device keeps ring and notification volumes separate.
        // In the INSERT it comes right after the text from SocketStrings.zeroColumnRow, so it
        // lands in bModoICS only if that text supplies exactly seven values, one for each column
        // from iCalendarioAutomatico through bAutomatizacion.
        int iEnlazarVolumenes = 1;
        if (SoundProfileHelper.hasIndependentRingAndNotificationVolumes(context) == true)
        {
           logger.writeLine("EsDipositivoConVolumenDeNotificacionesIndependiente=true >> bModoICS=false");
           iEnlazarVolumenes = 0;
        }
        else
            logger.writeLine("EsDipositivoConVolumenDeNotificacionesIndependiente=false >> bModoICS=true");

        // bIgnorarVolumenDeSistema queda a 0 si se cumple alguna de las dos comprobaciones
        int bIgnorarVolumenDeSistema = SoundProfileHelper.isSamsungDevice() ? 0 : 1;
        // The upgrade path sets bIgnorarVolumenDeSistema to 1 on existing installs without running
        // these device checks, so only fresh files get the per-device value.
        if (SoundProfileHelper.isLgDevice()) bIgnorarVolumenDeSistema = 0;

        // sPais is stored exactly as reported, and sPrefijoInt is the calling code with a plus
        // sign in front: "es" gives "+34", and an unmatched code gives "+0". Both are concatenated
        // between quotes in the INSERT.
        String sPais = getSimCountry();
        String sPrefijoInt = "+" + getCountryCallingCode(sPais);

        // The encrypted text of "0" is written to both run counters, sVecesEjecutado and
        // sVecesEjecutadoEstaVersion. It goes between quotes in the INSERT, so the ciphertext must
        // contain no single quote for the statement to parse.
        String endStr = AesCryptoUtil.encryptWithKey("DECRYPTION_KEY_PLACEHOLDER", "0");
        // Part of this VALUES list comes from SocketStrings.zeroColumnRow and xudMFNRfrx.HyklxD. Values
        // match columns by position only, so any change to the column list must also be made in
        // those texts as well as in the literals here. Because the columns are named, their order
        // need not follow the CREATE TABLE. Columns left out of the list start as NULL, so readers
        // must allow for that; these include iTema, bRecibiendoLocalizacionSP,
        // bModoActivarHastaAlarma, bTenerEnCuentaCalendarAvailability and
        // iPerfilOSchedulerDeEventosBusy. volMediareg / 2 lands in iBeepAlActivarPerfilVolumen, so
        // a media maximum of 15 gives 7. The Color.rgb results are opaque ARGB ints stored signed:
        // rgb(51,153,153) is 0xFF339999 = -13395559, rgb(238,238,238) is -1118482, and
        // rgb(255,255,255) is -1. System.currentTimeMillis is called twice, so the two timestamps
        // can differ by a few milliseconds.
        database.execSQL ("INSERT INTO tbPreferencias " +
                "       (iKey,     iPerfilActivado, iPerfilPosterior, lMilisegundoAlarma, lMilisegundoActivacion, sPerfilPosterior, bSilenciarArranque,     bSilenciarApagado, bBeepAlActivarPerfil,    iBeepAlActivarPerfilVolumen,     bCambiarWallpaper, bCambiarBrillo, bCambiarDatos3G, bCambiarWifi, bCambiarBluetooth, bIgnorarVolumenDeSistema,"
                + " iCalendarioAutomatico, bMostrarPerfilExtraParaPlanificador, iUltimoPlanificadorEnUso, bTareasDeLocalizacionAutomaticas, bGoogleCalendar, bAsistente, bAutomatizacion,   bModoICS,                    bMetodoDeReproducirAlternativo,"
                + "     bModoSetAlarmClock, bAplicacionHabilitada, iVolumenLlamadaICS, iVolumenNotificacionICS, iVolumenMultimediaICS, iVibrarICS, bElPerfilActualVibra, bComprobarConfiguracionAlIniciar, bGuardarLog, bGuardarLogDeCalendar, bIconosBlancosGrandes, bEsPrimeraVez, sVecesEjecutado,           sVecesEjecutadoEstaVersion,   lFechaActualizacion,              iPantallaAncho,   iPantallaAlto, sTonoSilencio, sTonoUnBeep, sPais,           sPrefijoInt,           lMilisegundoPruebas,                iModoExtendido, iBloquearAjustes, bBloquearTambienVolumenMultimedia, bPermitirGiro, bMostrarAyuda,  bRecrearNotificacion, bMostrarNotificacionEnLockScreen, iModoPro, lRecibiendoLocalizacion, iColorPrincipal,                 iColorSecundario,                 iColorDeFondo,                bIconosV5, bMostrarAnimaciones,               iNotificacionExtendida, bMostrarTextoEnNotificacionExtendida, iTamanoDeIconosNotificacionExtendida, iModoWallpaper,     bModoActivarHastaAlarmaTipoOreo, bPermitirVolumenCeroParaNotificaciones, bModoAndroidGoParaDND, sVoz) " +
                "VALUES (1,        -1,              -1,               0,                  0,                      '',           0, 0,                 0,                   "
                + volMediareg / 2
                + ", 0,                 0,              0,               0,            0,                 " + bIgnorarVolumenDeSistema
                + SocketStrings.zeroColumnRow + iEnlazarVolumenes + ", 0" + xudMFNRfrx.HyklxD + endStr + "', '" + endStr + "',  "
                + System.currentTimeMillis() + ", 0,                0,             '',            '',          '" + sPais
                + "', '" + sPrefijoInt + "', " + System.currentTimeMillis()
                + ", 0,              -1,               1,                                 0,             1,              1,                    0,                                1,        0,                   "
                + Color.rgb(51, 153, 153) + ", " + Color.rgb(238, 238, 238) + ", " + Color.rgb(255, 255, 255)
                + ", 1,   1, 0,                      1,                                    50,                               3, 0,                               0,                                      0,                     '')");

        // Tabla para los widgets
        logger.writeLine("Creando tabla tbWidgets...");
        // One row per widget id. A fresh file gets bActivarHastaAlarma and iTamano in this CREATE.
        // Upgraded files receive them from later steps, with iTamano set to 60 for widgets that
        // already existed.
        database.execSQL("DROP TABLE IF EXISTS tbWidgets");
        database.execSQL("CREATE TABLE tbWidgets (iWidgetId INTEGER PRIMARY KEY ASC, sNombre VARCHAR(25), bNombreAutomatico INTEGER, bIconoAutomatico INTEGER, sIcono VARCHAR(200), iPerfilParaActivar INTEGER, iPerfilPosterior INTEGER, lMilisegundos LONG, bActivarHastaAlarma INTEGER, iTamano INTEGER)");

        // Tabla con información del estado actual del móvil
        logger.writeLine("Creando tabla tbEstadoActual...");
        // The statement held in SocketStrings.dropEstadoActualSql runs before this table is created. If a
        // tbEstadoActual still exists after it, the CREATE below throws and the whole creation
        // rolls back.
        database.execSQL (SocketStrings.dropEstadoActualSql);
        // A single-state table. The INSERT below creates its only row, iKey=1, with every state 0
        // or empty and iPerimetro -1, the same value the version-102 step writes.
        database.execSQL ("CREATE TABLE tbEstadoActual (iKey INTEGER PRIMARY KEY ASC, iEstadoWifi INTEGER, sWifi VARCHAR(50), bEsperandoReconexionWifi INTEGER, iEstadoAlimentacion INTEGER, sAlimentacion VARCHAR(10), iEstadoBluetooth INTEGER, sBluetooth VARCHAR(50), iEstadoAuricular INTEGER, iEstadoPerimetro INTEGER, iPerimetro INTEGER, sWifisProximos VARCHAR(300))");
        database.execSQL ("INSERT INTO tbEstadoActual (iKey, iEstadoWifi, sWifi, bEsperandoReconexionWifi, iEstadoAlimentacion, sAlimentacion, iEstadoBluetooth, sBluetooth, iEstadoAuricular, iEstadoPerimetro, iPerimetro, sWifisProximos) VALUES (1, 0, '', 0, 0, '', 0, '', 0, 0, -1, '')");

        logger.writeLine("Creando tabla tbEstadoTarea...");
        // tbEstadoTarea and the Temporal table after it have the same ten columns and no primary
        // key, so duplicate rows are accepted. The same pairing of a table with a Temporal copy of
        // identical columns repeats for the quick-settings, reminder and app-launch task tables
        // below.
        database.execSQL ("CREATE TABLE tbEstadoTarea (iTarea INTEGER, sDescripcion  VARCHAR(50), iEvento INTEGER, iEstadoOnOff INTEGER, iPerfil INTEGER, sTexto VARCHAR(50), sAux1 VARCHAR(50), iAux1 INTEGER, sAux2 VARCHAR(50), iAux2 INTEGER)");
        logger.writeLine("Creando tabla tbEstadoTareaTemporal...");
        database.execSQL("CREATE TABLE tbEstadoTareaTemporal (iTarea INTEGER, sDescripcion  VARCHAR(50), iEvento INTEGER, iEstadoOnOff INTEGER, iPerfil INTEGER, sTexto VARCHAR(50), sAux1 VARCHAR(50), iAux1 INTEGER, sAux2 VARCHAR(50), iAux2 INTEGER)");

        logger.writeLine("Creando tabla tbTareaAjustesRapidos...");
        // Here iTarea is the primary key, so each task can have at most one quick-settings row,
        // unlike the rows in tbEstadoTarea.
        database.execSQL("CREATE TABLE tbTareaAjustesRapidos (iTarea INTEGER PRIMARY KEY ASC, iWifi INTEGER, iBluetooth INTEGER)");

        logger.writeLine("Creando tabla tbTareaAjustesRapidosTemporal...");
        database.execSQL("CREATE TABLE tbTareaAjustesRapidosTemporal (iTarea INTEGER PRIMARY KEY ASC, iWifi INTEGER, iBluetooth INTEGER)");

        logger.writeLine("Creando tabla tbTareaRecordatorios...");
        database.execSQL("CREATE TABLE tbTareaRecordatorios (iTarea INTEGER PRIMARY KEY ASC, sRecordatorio VARCHAR(255))");
        logger.writeLine("Creando tabla tbTareaRecordatoriosTemporal...");
        database.execSQL("CREATE TABLE tbTareaRecordatoriosTemporal (iTarea INTEGER PRIMARY KEY ASC, sRecordatorio VARCHAR(255))");

        logger.writeLine("Creando tabla tbTareaEjecutarApps...");
        database.execSQL("CREATE TABLE tbTareaEjecutarApps (iTarea INTEGER PRIMARY KEY ASC, sEjecutarApps VARCHAR(255))");
        logger.writeLine("Creando tabla tbTareaEjecutarAppsTemporal...");
        database.execSQL("CREATE TABLE tbTareaEjecutarAppsTemporal (iTarea INTEGER PRIMARY KEY ASC, sEjecutarApps VARCHAR(255))");

        logger.writeLine("Creando tabla tbPreferenciasPantallaPrincipal...");
        database.execSQL("CREATE TABLE tbPreferenciasPantallaPrincipal " +
                "(iKey INTEGER PRIMARY KEY ASC, " +
                "bMostrarActivar INTEGER, " +
                "bMostrarTemporizar INTEGER, " +
                "bMostrarHastaAlarma INTEGER, " +
                "bMostrarMasOpciones INTEGER, " +
                "iOnClickIcono INTEGER, " +
                "iOnClickNombre INTEGER, " +
                "iNumColumnas INTEGER, " +
                "iLayoutSize INTEGER)");
        // The single row of main-screen options hides activate, until-alarm and more options,
        // shows the timer, sets both click actions to 1, and uses one column with layout size 3.
        // Upgraded files get different display defaults from the version-97 and version-149 steps.
        database.execSQL("INSERT INTO tbPreferenciasPantallaPrincipal " +
                "(iKey, bMostrarActivar, bMostrarTemporizar, bMostrarHastaAlarma, bMostrarMasOpciones, iOnClickIcono, iOnClickNombre,                                               iNumColumnas, iLayoutSize) " +
                "VALUES (1,    0,               1,                  0,                   0, 1, 1,  1,      3)");

        logger.writeLine("Creando tabla tbPerimetros...");
        // DOUBLE gives the two coordinates REAL affinity, and iPerimetro INTEGER PRIMARY KEY makes
        // each perimeter number its rowid.
        database.execSQL("CREATE TABLE tbPerimetros (iPerimetro INTEGER PRIMARY KEY ASC, sNombre VARCHAR(100), dLatitud DOUBLE, dLongitud DOUBLE, iRadio INTEGER, bEnUsoEnAlgunaTarea INTEGER, bActivo INTEGER, iPrioridad INTEGER)");

        logger.writeLine("Creando tabla tbExcepcionesDeNotificaciones...");
        // The per-profile exceptions table has no key, so one package can appear several times for
        // a profile. The EnUso copy after it has the same columns except iPerfil.
        database.execSQL ("CREATE TABLE tbExcepcionesDeNotificaciones (iPerfil INTEGER, sPaquete VARCHAR(100), sTexto VARCHAR(100), iVolumen INTEGER, bVibrar INTEGER, sTono VARCHAR(200))");
        database.execSQL ("CREATE TABLE tbExcepcionesDeNotificacionesEnUso (sPaquete VARCHAR(100), sTexto VARCHAR(100), iVolumen INTEGER, bVibrar INTEGER, sTono VARCHAR(200))");

        logger.writeLine("Creando tabla tbPublicidad...");
        database.execSQL("CREATE TABLE tbPublicidad (iTotal INTEGER, iBuenos INTEGER)");
        // The statement from DateFormatPatterns.sqlStatement runs right after tbPublicidad is
        // created. No literal row is inserted here, while the version-154 step inserts (0, 0) for
        // upgraded files, so whether a fresh file has a tbPublicidad row depends on that
        // statement.
        database.execSQL(DateFormatPatterns.sqlStatement);

        logger.writeLine("Creando tabla tbUltimaNotificacion...");
        // A fresh tbUltimaNotificacion has four columns. The version-155 step creates it with an
        // extra iModoExtendido column, so that column exists only in upgraded files.
        database.execSQL("CREATE TABLE tbUltimaNotificacion (sTitulo VARCHAR(100), sLinea2 VARCHAR(100), iIconoGrande INTEGER, iIconoChico INTEGER)");

        logger.writeLine("Creando tabla tbSubscripciones...");
        database.execSQL("CREATE TABLE tbSubscripciones (iKey INTEGER, bSubscripcionOcultarPublicidad INTEGER, bSubscripcionMasPerfiles INTEGER, bSubscripcionCalendarioAutomatico INTEGER, bSubscripcionCalendarioDeGoogle INTEGER, bSubscripcionTareasYEventos INTEGER, bSubscripcionNotificacionExtendida INTEGER, bSubscripcionMarcacion INTEGER, bSubscripcionAutomatizacion INTEGER, bSubscripcionAsistente INTEGER, bSubscripcionTarifaPlana INTEGER, lMomentoLimiteExigiendoSubscripcion LONG, lMomentoDeMensajeExigiendoSubscripcion LONG)");
        // The INSERT names bSubscripcionTareasyEventos with a lower-case y. SQLite matches column
        // names without regard to case, so the value fills bSubscripcionTareasYEventos. Every flag
        // and both time limits start at 0, whereas the version-169 step gives existing installs 1
        // for its six flags.
        database.execSQL("INSERT INTO tbSubscripciones (iKey, bSubscripcionOcultarPublicidad, bSubscripcionMasPerfiles, bSubscripcionCalendarioAutomatico, bSubscripcionCalendarioDeGoogle, bSubscripcionTareasyEventos, bSubscripcionNotificacionExtendida, bSubscripcionMarcacion, bSubscripcionAutomatizacion, bSubscripcionAsistente, bSubscripcionTarifaPlana, lMomentoLimiteExigiendoSubscripcion, lMomentoDeMensajeExigiendoSubscripcion) " +
                "            VALUES           (1,    0,                              0,                        0,                                 0,                               0,                           0,                                  0,                      0,                           0,                      0,                        0,                                   0)");

        logger.writeLine("Creando tabla tbNombresDeWifi...");
        // sNombre is the primary key, so inserting a network name that is already stored fails
        // unless the statement handles the conflict.
        database.execSQL("CREATE TABLE tbNombresDeWifi (sNombre VARCHAR(100) PRIMARY KEY, lUltimoUso LONG)");

        logger.writeLine("Creando tabla tbPinnedShortcuts...");
        database.execSQL("CREATE TABLE tbPinnedShortcuts (iId INTEGER PRIMARY KEY, iAccion INTEGER, iMetodoDeActivacion INTEGER, iPerfilParaActivar INTEGER, iPerfilPosterior INTEGER, lMilisegundosTemporizado LONG, iHoraTemporizado INTEGER, iPlanificador INTEGER, bTextoAutomatico INTEGER, bIconoAutomatico INTEGER, sTexto VARCHAR(50), iImagenDeRecursoParaIcono INTEGER, sImagenPersonalizada VARCHAR(200), iColorDelIcono INTEGER, iColorDelFondo INTEGER)");

        logger.writeLine("Fin de creaci\u00c3\u00b3n de tablas");
    }


    /**
     * Runs inside the helper's upgrade transaction, and db is the only usable connection: the
     * field database is still unassigned while the constructor's open calls this method. The steps
     * up to the iTamano one run on every upgrade. They depend on a repeated ADD COLUMN or CREATE
     * TABLE throwing, which the catch swallows, so the UPDATE after it does not reset user data.
     * Later steps are gated on oldVersion. A few statements sit outside any try; if one of them
     * throws, the whole upgrade rolls back and the stored version stays as it was.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Upgrades write to their own log file, DB upgrade.txt, separate from the creation log.
        logger = new FileLogger(context, "DB upgrade.txt", true);
        logger.writeLine("Upgrading DB...");

        // Runs on every upgrade and outside any try. Rows still holding 'rojo' get the translated
        // red name from resources, concatenated without escaping. If tbPerfiles is missing, this
        // throws and the whole upgrade rolls back.
        String sSQL = "UPDATE tbPerfiles SET sFondo='" + context.getString(R.string.ProfileBackgroundRed) + "' WHERE sFondo='rojo'";
        db.execSQL(sSQL);

        try {
            // The ALTER and the UPDATE are separate statements. If the ALTER succeeds and the
            // UPDATE throws, the column keeps NULLs, and on the next upgrade the ALTER throws, so
            // the default is not written then either. The same holds for each ADD COLUMN step
            // below.
            sSQL = "ALTER TABLE tbPerfiles ADD COLUMN bAvion INTEGER";
            db.execSQL(sSQL);
            sSQL = "UPDATE tbPerfiles SET bAvion=0";
            db.execSQL(sSQL);
        } catch (Exception e) {
        }

        try {
            // On a file that already has bMostrarIcono, the ALTER throws and the catch skips the
            // UPDATE, so the icon choices users made stay as they are.
            sSQL = "ALTER TABLE tbPerfiles ADD COLUMN bMostrarIcono INTEGER";
            db.execSQL(sSQL);
            sSQL = "UPDATE tbPerfiles SET bMostrarIcono=1";
            db.execSQL(sSQL);
        } catch (Exception e) {
        }

        boolean bBluetoothActivado = isBluetoothEnabled();
        int iBluetoothActivado;
        if (bBluetoothActivado) iBluetoothActivado = 1;
        else iBluetoothActivado = 0;
        try {
            sSQL = "ALTER TABLE tbPerfiles ADD COLUMN bBluetooth INTEGER";
            db.execSQL(sSQL);
            // Every existing profile takes the adapter state at this moment: 1 when Bluetooth is
            // on, otherwise 0. The version-86 step later copies this into iBluetooth.
            sSQL = "UPDATE tbPerfiles SET bBluetooth=" + iBluetoothActivado;
            db.execSQL(sSQL);
        } catch (Exception e) {
        }

        String sTonoDefault = SoundProfileHelper.getDefaultRingtoneUri(context);
        String sNotificacionDefault = SoundProfileHelper.getDefaultNotificationSoundUri(context);

        // Both tone columns share one try. If sTonoDeLlamada already exists, the first ALTER
        // throws and sTonoDeNotificacion is not added by this block. Unlike onCreate, this step
        // does not double quotes inside the URIs.
        try {
            sSQL = "ALTER TABLE tbPerfiles ADD COLUMN sTonoDeLlamada VARCHAR(200)";
            db.execSQL(sSQL);

            // The text from ProfileStrings.TONE_UPDATE_SUFFIX follows the URI directly, so the
            // statement parses only if that text closes the quoted literal.
            sSQL = "UPDATE tbPerfiles SET sTonoDeLlamada='" + sTonoDefault + ProfileStrings.TONE_UPDATE_SUFFIX;
            db.execSQL(sSQL);

            sSQL = "ALTER TABLE tbPerfiles ADD COLUMN sTonoDeNotificacion VARCHAR(200)";
            db.execSQL(sSQL);

            sSQL = "UPDATE tbPerfiles SET sTonoDeNotificacion='" + sNotificacionDefault + ProfileStrings.TONE_UPDATE_SUFFIX;
            db.execSQL(sSQL);
        } catch (Exception e) {
        }

        // Se guarda el volumen máximo de cada canal, no el volumen actual
        AudioManager myAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

        int mediaVolumeMax = myAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        try {
            sSQL = "ALTER TABLE tbPerfiles ADD COLUMN iSonidoMultimedia INTEGER";
            db.execSQL(sSQL);
            // Existing profiles start at the media maximum, for example 15. The iSonidoSistema
            // step below then copies this value.
            sSQL = "UPDATE tbPerfiles SET iSonidoMultimedia=" + mediaVolumeMax;
            db.execSQL(sSQL);
        } catch (Exception e) {
        }

        int alarmVolumeMax = myAudioManager.getStreamMaxVolume(AudioManager.STREAM_ALARM);
        try {
            sSQL = "ALTER TABLE tbPerfiles ADD COLUMN iSonidoAlarma INTEGER";
            db.execSQL(sSQL);
            // Existing profiles start at the alarm maximum. The version-164 step can later set it
            // to 0 where the alarm priority is 0.
            sSQL = "UPDATE tbPerfiles SET iSonidoAlarma=" + alarmVolumeMax;
            db.execSQL(sSQL);
        } catch (Exception e) {
        }

        // Three columns share one try. If bWifi already exists, bMostrarNotificacion and
        // iBrilloPantalla are not added here either, and no row gets the defaults 1, 1 and -2.
        try {
            sSQL = "ALTER TABLE tbPerfiles ADD COLUMN bWifi INTEGER";
            db.execSQL(sSQL);
            sSQL = "ALTER TABLE tbPerfiles ADD COLUMN bMostrarNotificacion INTEGER";
            db.execSQL(sSQL);
            sSQL = "ALTER TABLE tbPerfiles ADD COLUMN iBrilloPantalla INTEGER";
            db.execSQL(sSQL);
            sSQL = "UPDATE tbPerfiles SET bWifi=1";
            db.execSQL(sSQL);
            sSQL = "UPDATE tbPerfiles SET bMostrarNotificacion=1";
            db.execSQL(sSQL);
            sSQL = "UPDATE tbPerfiles SET iBrilloPantalla= -2";
            db.execSQL(sSQL);
        } catch (Exception e) {
        }

        try {
            // The old single-calendar shape, with iTramo as its only key. The version-112 step
            // adds iCalendario and rebuilds the table with the composite key that onCreate uses.
            sSQL = "CREATE TABLE tbCalendario (iTramo INTEGER PRIMARY KEY ASC, iPerfil INTEGER)";
            db.execSQL(sSQL);
        } catch (Exception e) {
        }

        try {
            sSQL = "ALTER TABLE tbPerfiles ADD COLUMN iSonidoSistema INTEGER";
            db.execSQL(sSQL);
            // The second UPDATE overwrites every row, so each profile ends with its own
            // iSonidoMultimedia value; a profile with media 15 gets 15.
            sSQL = "UPDATE tbPerfiles SET iSonidoSistema=1";
            db.execSQL(sSQL);
            sSQL = "UPDATE tbPerfiles SET iSonidoSistema=iSonidoMultimedia";
            db.execSQL(sSQL);
        } catch (Exception e) {
        }

        try {
            // sEvento is the primary key. The three seed rows are inserted only when this CREATE
            // succeeds, so an existing tbEventos keeps its rows.
            sSQL = "CREATE TABLE tbEventos (sEvento VARCHAR(100) PRIMARY KEY ASC, sNombreAMostrar VARCHAR(100), bVibrar INTEGER)";
            db.execSQL(sSQL);
            // Valores iniciales
            db.execSQL("INSERT INTO tbEventos (sEvento, sNombreAMostrar, bVibrar) VALUES ('com.android.mms on', 'SMS message', 1)");
            db.execSQL("INSERT INTO tbEventos (sEvento, sNombreAMostrar, bVibrar) VALUES ('com.android.phone off', '', 0)");
            db.execSQL("INSERT INTO tbEventos (sEvento, sNombreAMostrar, bVibrar) VALUES ('Orion.Soft off', '', 0)");
        } catch (Exception e) {
        }

        try {
            // This boolean is copied into the tri-state iDatos by the version-86 step.
            sSQL = "ALTER TABLE tbPerfiles ADD COLUMN bDatos3G INTEGER";
            db.execSQL(sSQL);
            sSQL = "UPDATE tbPerfiles SET bDatos3G=1";
            db.execSQL(sSQL);
        } catch (Exception e) {
        }

        try {
            // The icon follows the volume pattern, and each later UPDATE overwrites the earlier
            // ones for the rows it matches, so the order decides the result. A row with call 7,
            // notification 0 and bAvion 0 gets naranja_altavoz3, then naranja_noche because call >
            // 0, then naranja_solollamadas because call > 5. bVibrar and bAvion must exist, or the
            // first UPDATE that names one throws and the rest are skipped.
            sSQL = "ALTER TABLE tbPerfiles ADD COLUMN sIcono VARCHAR(50)";
            db.execSQL(sSQL);
            sSQL = "UPDATE tbPerfiles SET sIcono='naranja_altavoz3'";
            db.execSQL(sSQL);
            sSQL = "UPDATE tbPerfiles SET sIcono='naranja_altavoz0' WHERE iSonidoLlamada=0 AND iSonidoNotificacion=0 AND bVibrar=0";
            db.execSQL(sSQL);
            sSQL = "UPDATE tbPerfiles SET sIcono='naranja_solovibracion' WHERE iSonidoLlamada=0 AND iSonidoNotificacion=0 AND bVibrar=1";
            db.execSQL(sSQL);
            sSQL = "UPDATE tbPerfiles SET sIcono='naranja_noche' WHERE iSonidoLlamada>0 AND iSonidoNotificacion=0";
            db.execSQL(sSQL);
            sSQL = "UPDATE tbPerfiles SET sIcono='naranja_solollamadas' WHERE iSonidoLlamada>5 AND iSonidoNotificacion=0";
            db.execSQL(sSQL);
            sSQL = "UPDATE tbPerfiles SET sIcono='naranja_avion' WHERE bAvion=1";
            db.execSQL(sSQL);
        } catch (Exception e) {
        }

        // Las preferencias pasan de SharedPreferences a la base de datos
        try {
            // Created with the old column set. If tbPreferencias already exists, this CREATE
            // throws and the import below is skipped too, so preferences are copied from
            // SharedPreferences at most once.
            sSQL = "CREATE TABLE tbPreferencias (iKey INTEGER PRIMARY KEY ASC, iPerfilActivado INTEGER, iPerfilPosterior INTEGER, lMilisegundoAlarma LONG, sPerfilPosterior VARCHAR(200), bSilenciarArranque INTEGER, bSilenciarApagado INTEGER, bBeepAlActivarPerfil INTEGER, iBeepAlActivarPerfilVolumen INTEGER, bCambiarWallpaper INTEGER, bCambiarBrillo INTEGER, bCambiarDatos3G INTEGER, bCambiarWifi INTEGER, bCambiarBluetooth INTEGER, bCalendarioAutomatico INTEGER, bModoICS INTEGER, iVolumenLlamadaICS INTEGER, iVolumenNotificacionICS INTEGER, iVolumenMultimediaICS INTEGER, bVibrarICS INTEGER, bElPerfilActualVibra INTEGER, bGuardarLog INTEGER, bIconosBlancosGrandes INTEGER, bEsPrimeraVez INTEGER, iVecesEjecutado INTEGER, iVecesEjecutadoEstaVersion INTEGER, lFechaActualizacion LONG, iPantallaAncho INTEGER, iPantallaAlto INTEGER)";
            db.execSQL(sSQL);
            // Each value is read from the old preference file with the default shown, and booleans
            // become 1 or 0. A missing file therefore yields a row of defaults, such as
            // iPerfilActivado -1 and iBeepAlActivarPerfilVolumen 5.
            SharedPreferences p = context.getSharedPreferences("PerfilDeSonidoPreferencias", Context.MODE_PRIVATE);
            sSQL = "INSERT INTO tbPreferencias";
            sSQL += " (iKey, iPerfilActivado, iPerfilPosterior, lMilisegundoAlarma, sPerfilPosterior, bSilenciarArranque, bSilenciarApagado, bBeepAlActivarPerfil, iBeepAlActivarPerfilVolumen, bCambiarWallpaper, bCambiarBrillo, bCambiarDatos3G, bCambiarWifi, bCambiarBluetooth, bCalendarioAutomatico, bModoICS, iVolumenLlamadaICS, iVolumenNotificacionICS, iVolumenMultimediaICS, bVibrarICS, bElPerfilActualVibra, bGuardarLog, bIconosBlancosGrandes, bEsPrimeraVez, iVecesEjecutado, iVecesEjecutadoEstaVersion, lFechaActualizacion, iPantallaAncho, iPantallaAlto"
                    + ") VALUES (1, "
                    + p.getInt(SocketStrings.perfilActivadoColumn, -1) + ", "
                    + p.getInt("iPerfilPosterior", -1) + ", "
                    + p.getLong("lMilisegundoAlarma", 0L) + ", ?, "
                    + ((p.getBoolean("bSilenciarArranque", true)) ? 1 : 0) + ", "
                    + ((p.getBoolean("bSilenciarApagado", false)) ? 1 : 0) + ", "
                    + ((p.getBoolean("bBeepAlActivarPerfil", false)) ? 1 : 0) + ", "
                    + (p.getInt(ProfileStrings.KEY_BEEP_VOLUME, 5)) + ", "
                    + ((p.getBoolean("bCambiarWallpaper", true)) ? 1 : 0) + ", "
                    + ((p.getBoolean(ResourceStrings.KEY_CHANGE_BRIGHTNESS, false)) ? 1 : 0) + ", "
                    + ((p.getBoolean("bCambiarDatos3G", false)) ? 1 : 0) + ", "
                    + ((p.getBoolean("bCambiarWifi", false)) ? 1 : 0) + ", "
                    + ((p.getBoolean("bCambiarBluetooth", false)) ? 1 : 0) + ", "
                    + ((p.getBoolean("bCalendarioAutomatico", false)) ? 1 : 0) + ", "
                    + ((p.getBoolean("bModoICS", true)) ? 1 : 0) + ", "
                    + (p.getInt("iVolumenLlamadaICS", 2)) + ", "
                    + (p.getInt("iVolumenNotificacionICS", 2)) + ", "
                    + (p.getInt(SoundProfileActions.KEY_MEDIA_VOLUME_ICS, 2)) + ", "
                    + ((p.getBoolean("bVibrarICS", true)) ? 1 : 0) + ", "
                    + ((p.getBoolean("bElPerfilActualVibra", true)) ? 1 : 0) + ", "
                    + ((p.getBoolean("bGuardarLog", false)) ? 1 : 0) + ", "
                    + ((p.getBoolean("bIconosBlancosGrandes", true)) ? 1 : 0) + ", "
                    + ((p.getBoolean("bEsPrimeraVez", true)) ? 1 : 0) + ", "
                    + (p.getInt("iVecesEjecutado", 0)) + ", "
                    + (p.getInt(shared.dates.DateFormatPatterns.KEY_RUN_COUNT_THIS_VERSION, 0)) + ", "
                    + (p.getLong("lFechaActualizacion", 0L)) + ", "
                    + (p.getInt("iPantallaAncho", 0)) + ", "
                    + (p.getInt("iPantallaAlto", 0))
                    + ")";
            // sPerfilPosterior is the only free text, so it alone is bound through the ?
            // placeholder; the numbers are concatenated into the statement.
            db.execSQL(sSQL, new Object[]{p.getString("sPerfilPosterior", "")});
        } catch (Exception e) {
            e.toString();
        }

        try {
            // There is no key, so the same number can be listed more than once for a profile.
            sSQL = "CREATE TABLE tbListaNegra (iPerfil INTEGER, sNumero VARCHAR(25), bRechazar INTEGER, iVolumen INTEGER)";
            db.execSQL(sSQL);
        } catch (Exception e) {
            e.toString();
        }

        try {
            sSQL = "ALTER TABLE tbPerfiles ADD COLUMN bActivarListaNegra INTEGER";
            db.execSQL(sSQL);
            // Existing profiles start with the list disabled, the same 0 that onCreate seeds.
            sSQL = "UPDATE tbPerfiles SET bActivarListaNegra=0";
            db.execSQL(sSQL);
        } catch (Exception e) {
        }

        try {
            sSQL = "ALTER TABLE tbPreferencias ADD COLUMN sTonoSilencio VARCHAR(150)";
            db.execSQL(sSQL);
            sSQL = "UPDATE tbPreferencias SET sTonoSilencio='' WHERE iKey=1";
            db.execSQL(sSQL);
        } catch (Exception e) {
        }

        try {
            sSQL = "ALTER TABLE tbPreferencias ADD COLUMN sPais VARCHAR(3)";
            db.execSQL(sSQL);
            sSQL = "ALTER TABLE tbPreferencias ADD COLUMN sPrefijoInt VARCHAR(5)";
            db.execSQL(sSQL);

            // The same derivation as in onCreate: the SIM country and its calling code with a plus
            // sign, such as "+34" for "es". If sPais already exists, the first ALTER throws and
            // neither value is written.
            String sPais = getSimCountry();
            String sPrefijoInt = "+" + getCountryCallingCode(sPais);

            sSQL = "UPDATE tbPreferencias SET sPais='" + sPais + "', sPrefijoInt='" + sPrefijoInt + "' WHERE iKey=1";
            db.execSQL(sSQL);
        } catch (Exception e) {
        }

        // Los widgets guardados en SharedPreferences pasan a la tabla tbWidgets
        boolean bTablaWidgetsCreada;
        // Widget rows are imported only when this CREATE succeeds, so a file that already has
        // tbWidgets is not refilled from preferences.
        try {
            sSQL = "CREATE TABLE tbWidgets (iWidgetId INTEGER PRIMARY KEY ASC, sNombre VARCHAR(25), bNombreAutomatico INTEGER, bIconoAutomatico INTEGER, sIcono VARCHAR(200), iPerfilParaActivar INTEGER, iPerfilPosterior INTEGER, lMilisegundos LONG)";
            db.execSQL(sSQL);
            bTablaWidgetsCreada = true;
        } catch (Exception e) {
            e.toString();
            bTablaWidgetsCreada = false;
        }
        if (bTablaWidgetsCreada) {
            // Checks the per-widget preference files SoundProfileWidget1 to
            // SoundProfileWidget2999. A file with no sNombre, including one that does not exist,
            // is skipped. A file that has one becomes a row whose key is the number in its file
            // name.
            for (int i = 1; i < 3000; i++) {
                SharedPreferences p = context.getSharedPreferences("SoundProfileWidget" + i, Context.MODE_PRIVATE);
                String sNombre = p.getString("sNombre", "");

                if (sNombre.length() > 0) {
                    sSQL = "INSERT INTO tbWidgets";
                    sSQL += " (iWidgetId, sNombre, bNombreAutomatico, bIconoAutomatico, sIcono, iPerfilParaActivar, iPerfilPosterior, lMilisegundos"
                            + ") VALUES ("
                            + i + ", ?, "
                            + ((p.getBoolean("bNombreAutomatico", false)) ? 1 : 0) + ", "
                            + ((p.getBoolean("bIconoAutomatico", false)) ? 1 : 0) + ", ?, "
                            + (p.getInt("iPerfilParaActivar", -1)) + ", "
                            + (p.getInt("iPerfilPosterior", -1)) + ", "
                            + (p.getLong("lMilisegundos", -1L))
                            + ")";
                    // The name and icon are bound as parameters. Each INSERT has its own try, so
                    // one widget that fails does not stop the others.
                    Object[] oValores = new Object[]{sNombre, p.getString("sIcono", "")};
                    try {
                        db.execSQL(sSQL, oValores);
                    } catch (Exception e) {
                        e.toString();
                    }
                }
            }
        }

        // The integer run counters become encrypted texts in the new VARCHAR columns, so a count
        // of 12 is stored as the encryption of "12". The old integer columns stay in the table. If
        // either ALTER fails, or the row or the old columns are missing, the catch skips the
        // conversion.
        try {
            sSQL = "ALTER TABLE tbPreferencias ADD COLUMN sVecesEjecutado VARCHAR(50)";
            db.execSQL(sSQL);
            sSQL = "ALTER TABLE tbPreferencias ADD COLUMN sVecesEjecutadoEstaVersion VARCHAR(50)";
            db.execSQL(sSQL);

            sSQL = "SELECT iVecesEjecutado, iVecesEjecutadoEstaVersion FROM tbPreferencias WHERE iKey=1";

            Cursor cConfiguracionCursor = db.rawQuery(sSQL, null);
            if (cConfiguracionCursor != null && cConfiguracionCursor.moveToFirst()) {
                int iVecesEjecutado = cConfiguracionCursor.getInt(cConfiguracionCursor.getColumnIndexOrThrow("iVecesEjecutado"));
                int iVecesEjecutadoEstaVersion = cConfiguracionCursor.getInt(cConfiguracionCursor.getColumnIndexOrThrow("iVecesEjecutadoEstaVersion"));
                String sVecesEjecutado = AesCryptoUtil.encryptWithDefaultKey("" + iVecesEjecutado);
                String sVecesEjecutadoEstaVersion = AesCryptoUtil.encryptWithDefaultKey("" + iVecesEjecutadoEstaVersion);
                // ValueStrings.RUN_COUNT_UPDATE_SUFFIX follows the second value directly, so it
                // must close that literal and complete the statement.
                sSQL = "UPDATE tbPreferencias SET sVecesEjecutado='" + sVecesEjecutado + "', sVecesEjecutadoEstaVersion='" + sVecesEjecutadoEstaVersion + ValueStrings.RUN_COUNT_UPDATE_SUFFIX;
                db.execSQL(sSQL);
            }
        } catch (Exception e) {
            e.toString();
        }

        try {
            sSQL = "ALTER TABLE tbPerfiles ADD COLUMN iOrden INTEGER";
            db.execSQL(sSQL);
            // Existing profiles keep their id order: a profile with iPerfil 4 gets iOrden 4.
            sSQL = "UPDATE tbPerfiles SET iOrden=iPerfil";
            db.execSQL(sSQL);
        } catch (Exception e) {
            e.toString();
        }

        try {
            sSQL = "ALTER TABLE tbPerfiles ADD COLUMN iScreenTimeout INTEGER";
            db.execSQL(sSQL);
            // -1 is also the value onCreate seeds for every profile.
            sSQL = "UPDATE tbPerfiles SET iScreenTimeout= -1";
            db.execSQL(sSQL);
        } catch (Exception e) {
            e.toString();
        }

        try {
            sSQL = "CREATE TABLE tbEstadoActual (iKey INTEGER PRIMARY KEY ASC, iEstadoWifi INTEGER, sWifi VARCHAR(50), iEstadoAlimentacion INTEGER, iEstadoBluetooth INTEGER, sBluetooth VARCHAR(50))";
            db.execSQL(sSQL);
            // The single iKey=1 row is inserted only when the table is new. An insert failure is
            // kept in errorMessage with "..." appended.
            try {
                sSQL = "INSERT INTO tbEstadoActual (iKey, iEstadoWifi, sWifi, iEstadoAlimentacion, iEstadoBluetooth, sBluetooth) VALUES (1, 0, '', 0, 0, '')";
                db.execSQL(sSQL);
            } catch (Exception e) {
                errorMessage = e.toString();
                errorMessage += "...";
            }
        } catch (Exception e) {
            e.toString();
        }

        try {
            // The same columns as the tbEstadoTarea that onCreate builds, so upgraded and fresh
            // files agree on this table.
            sSQL = "CREATE TABLE tbEstadoTarea (iTarea INTEGER, sDescripcion  VARCHAR(50), iEvento INTEGER, iEstadoOnOff INTEGER, iPerfil INTEGER, sTexto VARCHAR(50), sAux1 VARCHAR(50), iAux1 INTEGER, sAux2 VARCHAR(50), iAux2 INTEGER)";
            db.execSQL(sSQL);
        } catch (Exception e) {
            e.toString();
        }

        try {
            sSQL = "ALTER TABLE tbPreferencias ADD COLUMN bTareasDeLocalizacionAutomaticas INTEGER";
            db.execSQL(sSQL);
            sSQL = "UPDATE tbPreferencias SET bTareasDeLocalizacionAutomaticas=0 WHERE iKey=1";
            db.execSQL(sSQL);
        } catch (Exception e) {
            e.toString();
        }

        try {
            sSQL = "ALTER TABLE tbPreferencias ADD COLUMN bIgnorarVolumenDeSistema INTEGER";
            db.execSQL(sSQL);
            // Written as 1 on every upgraded install, while onCreate derives the value from device
            // checks.
            sSQL = "UPDATE tbPreferencias SET bIgnorarVolumenDeSistema=" + 1 + " WHERE iKey=1";
            db.execSQL(sSQL);
        } catch (Exception e) {
            e.toString();
        }

        try {
            sSQL = "ALTER TABLE tbPreferencias ADD COLUMN lMilisegundoActivacion LONG";
            db.execSQL(sSQL);
            sSQL = "UPDATE tbPreferencias SET lMilisegundoActivacion=0 WHERE iKey=1";
            db.execSQL(sSQL);
        } catch (Exception e) {
            e.toString();
        }

        try {
            sSQL = "ALTER TABLE tbPreferencias ADD COLUMN iVibrarICS INTEGER";
            db.execSQL(sSQL);
            // Copies the old boolean into the new integer column; bVibrarICS itself stays in the
            // table. The same pattern follows for iVibrar from bVibrar.
            sSQL = "UPDATE tbPreferencias SET iVibrarICS=bVibrarICS";
            db.execSQL(sSQL);
        } catch (Exception e) {
        }

        try {
            sSQL = "ALTER TABLE tbPerfiles ADD COLUMN iVibrar INTEGER";
            db.execSQL(sSQL);
            sSQL = "UPDATE tbPerfiles SET iVibrar=bVibrar";
            db.execSQL(sSQL);
        } catch (Exception e) {
        }

        try {
            sSQL = "ALTER TABLE tbPreferencias ADD COLUMN iModoExtendido INTEGER";
            db.execSQL(sSQL);
            sSQL = "UPDATE tbPreferencias SET iModoExtendido=0";
            db.execSQL(sSQL);
        } catch (Exception e) {
        }

        try {
            sSQL = "ALTER TABLE tbWidgets ADD COLUMN iTamano INTEGER";
            db.execSQL(sSQL);
            // Existing widgets get size 60. This step has no version gate, so it runs on every
            // upgrade and stops at the ALTER once the column exists.
            sSQL = "UPDATE tbWidgets SET iTamano=60";
            db.execSQL(sSQL);
        } catch (Exception e) {
        }

        // From here on, each block runs only when the stored version is below its number, and a
        // file several versions old goes through every later gate in order. A file at version 150
        // runs the blocks from 151 up to 210.
        if (oldVersion < 86) {
            try {
                sSQL = "ALTER TABLE tbPerfiles ADD COLUMN iWifi INTEGER";
                db.execSQL(sSQL);
                // The UPDATE after the next two ALTERs sets iBluetooth, so it succeeds only if
                // SocketStrings.alterAddBluetoothSql added that column.
                sSQL = SocketStrings.alterAddBluetoothSql;
                db.execSQL(sSQL);
                sSQL = "ALTER TABLE tbPerfiles ADD COLUMN iDatos INTEGER";
                db.execSQL(sSQL);
                sSQL = "ALTER TABLE tbPerfiles ADD COLUMN iAvion INTEGER";
                db.execSQL(sSQL);
                // Copies the old booleans into the new tri-state columns before the general
                // switches are checked.
                sSQL = "UPDATE tbPerfiles SET iWifi=bWifi, iBluetooth=bBluetooth, iDatos=bDatos3G, iAvion=bAvion";
                db.execSQL(sSQL);

                // Si la preferencia general estaba desactivada, se ignora el ajuste en todos los perfiles reales
                if (readPreference(db, "bCambiarWifi") == 0) {
                    // readPreference returns Integer.MIN_VALUE when the column or row is missing,
                    // which is not 0, so a failed read keeps the copied values. WHERE iPerfil>=0
                    // leaves rows with negative ids as they are.
                    sSQL = "UPDATE tbPerfiles SET iWifi= -1 WHERE iPerfil>=0";
                    db.execSQL(sSQL);
                }
                if (readPreference(db, "bCambiarBluetooth") == 0) {
                    sSQL = "UPDATE tbPerfiles SET iBluetooth= -1 WHERE iPerfil>=0";
                    db.execSQL(sSQL);
                }
                if (readPreference(db, "bCambiarDatos3G") == 0) {
                    sSQL = "UPDATE tbPerfiles SET iDatos= -1 WHERE iPerfil>=0";
                    db.execSQL(sSQL);
                }
            } catch (Exception e) {
                e.toString();
            }
        }

        if (oldVersion < 87) {
            // Neither the reads nor these UPDATEs are inside a try, so an UPDATE that throws rolls
            // back the whole upgrade. Brightness -2 and iFondo 0 are written only where the
            // matching general switch reads 0.
            if (readPreference(db, ResourceStrings.KEY_CHANGE_BRIGHTNESS) == 0) {
                sSQL = "UPDATE tbPerfiles SET iBrilloPantalla= -2 WHERE iPerfil>=0";
                db.execSQL(sSQL);
            }
            if (readPreference(db, "bCambiarWallpaper") == 0) {
                sSQL = "UPDATE tbPerfiles SET iFondo=0 WHERE iPerfil>=0";
                db.execSQL(sSQL);
            }
        }

        if (oldVersion < 88) {
            try {
                sSQL = "ALTER TABLE tbPreferencias ADD COLUMN bComprobarConfiguracionAlIniciar INTEGER";
                db.execSQL(sSQL);
                // Has no WHERE clause, but tbPreferencias holds only the iKey=1 row, so it reaches
                // the same row as the statements that name iKey=1.
                sSQL = "UPDATE tbPreferencias SET bComprobarConfiguracionAlIniciar=1";
                db.execSQL(sSQL);
            } catch (Exception e) {
            }
        }

        if (oldVersion < 89) {
            try {
                sSQL = "ALTER TABLE tbEstadoActual ADD COLUMN iEstadoAuricular INTEGER";
                db.execSQL(sSQL);

                sSQL = "UPDATE tbEstadoActual SET iEstadoAuricular=0";
                db.execSQL(sSQL);
            } catch (Exception e) {
            }
        }

        if (oldVersion < 91) {
            try {
                sSQL = "ALTER TABLE tbPreferencias ADD COLUMN iBloquearAjustes INTEGER";
                db.execSQL(sSQL);

                sSQL = "UPDATE tbPreferencias SET iBloquearAjustes= -1";
                db.execSQL(sSQL);
            } catch (Exception e) {
            }
        }

        if (oldVersion < 92) {
            try {
                sSQL = "ALTER TABLE tbPerfiles ADD COLUMN bEjecutarApp INTEGER";
                db.execSQL(sSQL);

                sSQL = "ALTER TABLE tbPerfiles ADD COLUMN sEjecutarApp VARCHAR(300)";
                db.execSQL(sSQL);

                sSQL = "UPDATE tbPerfiles SET bEjecutarApp=0, sEjecutarApp=''";
                db.execSQL(sSQL);

            } catch (Exception e) {
            }
        }

        if (oldVersion < 93) {
            try {
                sSQL = "ALTER TABLE tbPerfiles ADD COLUMN iLed INTEGER";
                db.execSQL(sSQL);

                // -1, the same value onCreate seeds for iLed and for iGPS below.
                sSQL = "UPDATE tbPerfiles SET iLed= -1";
                db.execSQL(sSQL);
            } catch (Exception e) {
            }
        }

        if (oldVersion < 94) {
            try {
                sSQL = "ALTER TABLE tbPerfiles ADD COLUMN iGPS INTEGER";
                db.execSQL(sSQL);

                sSQL = "UPDATE tbPerfiles SET iGPS= -1";
                db.execSQL(sSQL);
            } catch (Exception e) {
            }
        }

        // Los iconos pasan a la versión 4
        if (oldVersion < 95) {
            // Renames are chained across versions. For a file older than 95, naranja_casa becomes
            // version4_casa here, and the version-131 step turns it into version5_casa during the
            // same upgrade.
            try {
                sSQL = "UPDATE tbPerfiles SET sIcono='version4_piojo' WHERE sIcono='naranja_piojo'";
                db.execSQL(sSQL);
                sSQL = "UPDATE tbPerfiles SET sIcono='version4_altavoz3' WHERE sIcono='naranja_altavoz3'";
                db.execSQL(sSQL);
                sSQL = "UPDATE tbPerfiles SET sIcono='version4_altavoz2' WHERE sIcono='naranja_altavoz2'";
                db.execSQL(sSQL);
                sSQL = "UPDATE tbPerfiles SET sIcono='version4_altavoz1' WHERE sIcono='naranja_altavoz1'";
                db.execSQL(sSQL);
                sSQL = "UPDATE tbPerfiles SET sIcono='version4_altavoz0' WHERE sIcono='naranja_altavoz0'";
                db.execSQL(sSQL);
                sSQL = "UPDATE tbPerfiles SET sIcono='version4_noche' WHERE sIcono='naranja_noche'";
                db.execSQL(sSQL);
                sSQL = "UPDATE tbPerfiles SET sIcono='version4_casa' WHERE sIcono='naranja_casa'";
                db.execSQL(sSQL);
                sSQL = "UPDATE tbPerfiles SET sIcono='version4_avion' WHERE sIcono='naranja_avion'";
                db.execSQL(sSQL);
                sSQL = "UPDATE tbPerfiles SET sIcono='version4_solollamadas' WHERE sIcono='naranja_solollamadas'";
                db.execSQL(sSQL);
                sSQL = "UPDATE tbPerfiles SET sIcono='version4_solovibracion' WHERE sIcono='naranja_solovibracion'";
                db.execSQL(sSQL);
                sSQL = "UPDATE tbPerfiles SET sIcono='version4_coche' WHERE sIcono='naranja_coche'";
                db.execSQL(sSQL);
                sSQL = "UPDATE tbPerfiles SET sIcono='version4_oficina' WHERE sIcono='naranja_oficina'";
                db.execSQL(sSQL);
                sSQL = "UPDATE tbPerfiles SET sIcono='version4_reunion' WHERE sIcono='naranja_reunion'";
                db.execSQL(sSQL);
                sSQL = "UPDATE tbPerfiles SET sIcono='version4_gim' WHERE sIcono='naranja_gim'";
                db.execSQL(sSQL);
                sSQL = "UPDATE tbPerfiles SET sIcono='version4_zzz' WHERE sIcono='naranja_zzz'";
                db.execSQL(sSQL);
            } catch (Exception e) {
            }
        }

        if (oldVersion < 97) {
            try {
                // Dropping and recreating the table discards any main-screen options that were
                // saved. The new row shows more options and hides activate and timer.
                sSQL = "DROP TABLE IF EXISTS tbPreferenciasPantallaPrincipal";
                db.execSQL(sSQL);
                sSQL = "CREATE TABLE tbPreferenciasPantallaPrincipal (iKey INTEGER PRIMARY KEY ASC, bMostrarActivar INTEGER, bMostrarTemporizar INTEGER, bMostrarMasOpciones INTEGER, iOnClickIcono INTEGER, iOnClickNombre INTEGER)";
                db.execSQL(sSQL);
                sSQL = "INSERT INTO tbPreferenciasPantallaPrincipal (iKey, bMostrarActivar, bMostrarTemporizar, bMostrarMasOpciones, iOnClickIcono, iOnClickNombre) VALUES (1,    0,               0,                  1, 1, 1)";
                db.execSQL(sSQL);
            } catch (Exception e) {
            }
        }

        if (oldVersion < 98) {
            try {
                sSQL = "ALTER TABLE tbPreferencias ADD COLUMN iTema INTEGER";
                db.execSQL(sSQL);
                // Existing installs get theme 1.
                sSQL = "UPDATE tbPreferencias SET iTema=1 WHERE iKey=1";
                db.execSQL(sSQL);
            } catch (Exception e) {
                e.toString();
            }
        }

        if (oldVersion < 100) {
            try {
                sSQL = "ALTER TABLE tbPreferencias ADD COLUMN bPermitirGiro INTEGER";
                db.execSQL(sSQL);
                sSQL = "UPDATE tbPreferencias SET bPermitirGiro=0 WHERE iKey=1";
                db.execSQL(sSQL);
            } catch (Exception e) {
                e.toString();
            }
        }

        if (oldVersion < 101) {
            try {
                sSQL = "CREATE TABLE tbPerimetros (iPerimetro INTEGER PRIMARY KEY ASC, sNombre VARCHAR(100), dLatitud DOUBLE, dLongitud DOUBLE, iRadio INTEGER, bEnUsoEnAlgunaTarea INTEGER, bActivo INTEGER, iPrioridad INTEGER)";
                db.execSQL(sSQL);
            } catch (Exception e) {
                e.toString();
            }
        }

        if (oldVersion < 102) {
            try {
                // The UPDATE two statements later sets iEstadoPerimetro, so the statement in
                // yHzLwMhkdFf.IoewH has to add that column for the rest of this block to run.
                sSQL = yHzLwMhkdFf.IoewH;
                db.execSQL(sSQL);
                sSQL = "ALTER TABLE tbEstadoActual ADD COLUMN iPerimetro INTEGER";
                db.execSQL(sSQL);
                sSQL = "UPDATE tbEstadoActual SET iEstadoPerimetro=0";
                db.execSQL(sSQL);
                sSQL = "UPDATE tbEstadoActual SET iPerimetro= -1";
                db.execSQL(sSQL);
            } catch (Exception e) {
            }
        }

        if (oldVersion < 103) {
            try {
                sSQL = "ALTER TABLE tbPerfiles ADD COLUMN bPermitirLocalizacionGoogle INTEGER";
                db.execSQL(sSQL);
                sSQL = "ALTER TABLE tbPerfiles ADD COLUMN iPermitirLocalizacionSP INTEGER";
                db.execSQL(sSQL);

                sSQL = "UPDATE tbPerfiles SET bPermitirLocalizacionGoogle=0";
                db.execSQL(sSQL);
                // -15 is also the base value the version-128 step starts from when it derives
                // iPermitirLocalizacion.
                sSQL = "UPDATE tbPerfiles SET iPermitirLocalizacionSP= -15";
                db.execSQL(sSQL);
            } catch (Exception e) {
            }
        }

        if (oldVersion < 104) {
            try {
                sSQL = "CREATE TABLE tbTareaAjustesRapidos (iTarea INTEGER PRIMARY KEY ASC, iWifi INTEGER, iBluetooth INTEGER)";
                db.execSQL(sSQL);
            } catch (Exception e) {
                e.toString();
            }
        }

        if (oldVersion < 105) {
            try {
                sSQL = "ALTER TABLE tbPreferencias ADD COLUMN bRecibiendoLocalizacionSP INTEGER";
                db.execSQL(sSQL);
                sSQL = cyTrWPy.zmrLckzRzUbEibu;
                db.execSQL(sSQL);
            } catch (Exception e) {
                e.toString();
            }
        }

        if (oldVersion < 106) {
            try {
                sSQL = "ALTER TABLE tbPreferencias ADD COLUMN bMetodoDeReproducirAlternativo INTEGER";
                db.execSQL(sSQL);
                sSQL = "UPDATE tbPreferencias SET bMetodoDeReproducirAlternativo=0 WHERE iKey=1";
                db.execSQL(sSQL);
            } catch (Exception e) {
                e.toString();
            }
        }

        if (oldVersion < 107) {
            try {
                // The UPDATE below sets bAplicacionHabilitada, so it succeeds only if the
                // statement from NawlM.gor added that column.
                sSQL = NawlM.gor;
                db.execSQL(sSQL);
                sSQL = "UPDATE tbPreferencias SET bAplicacionHabilitada=1 WHERE iKey=1";
                db.execSQL(sSQL);
            } catch (Exception e) {
                e.toString();
            }
        }

        if (oldVersion < 108) {
            try {
                sSQL = "CREATE TABLE tbEstadoTareaTemporal (iTarea INTEGER, sDescripcion  VARCHAR(50), iEvento INTEGER, iEstadoOnOff INTEGER, iPerfil INTEGER, sTexto VARCHAR(50), sAux1 VARCHAR(50), iAux1 INTEGER, sAux2 VARCHAR(50), iAux2 INTEGER)";
                db.execSQL(sSQL);
            } catch (Exception e) {
                e.toString();
            }
        }

        if (oldVersion < 109) {
            try {
                sSQL = "CREATE TABLE tbTareaAjustesRapidosTemporal (iTarea INTEGER PRIMARY KEY ASC, iWifi INTEGER, iBluetooth INTEGER)";
                db.execSQL(sSQL);
            } catch (Exception e) {
                e.toString();
            }
        }

        if (oldVersion < 112) {
            /*
                1. Los tramos del calendario pasan a tener también el número de calendario
                2. Tabla con los nombres de los calendarios
             */
            try {
                logger.writeLine("DB release 112");

                // beginTransaction works on the database field, not on db. When that field is null
                // it only sets errorMessage, and the steps below still run.
                beginTransaction();
                logger.writeLine("a");
                // SQLite's ALTER TABLE cannot change a primary key. So after iCalendario is added
                // and set to 1, the rows are copied to tbCalendarioAUX, the table is dropped,
                // recreated with the key (iCalendario, iTramo) and refilled. The later DROP names
                // tbCalendarioAux; table names are not case-sensitive, so it removes that same
                // table.
                sSQL = "ALTER TABLE tbCalendario ADD COLUMN iCalendario INTEGER";
                db.execSQL(sSQL);
                logger.writeLine("b");
                sSQL = "UPDATE tbCalendario SET iCalendario=1";
                db.execSQL(sSQL);
                logger.writeLine("c");
                sSQL = "CREATE TABLE tbCalendarioAUX (iCalendario INTEGER, iTramo INTEGER, iPerfil INTEGER, PRIMARY KEY (iCalendario, iTramo))";
                db.execSQL(sSQL);
                logger.writeLine("d");
                sSQL = "INSERT INTO tbCalendarioAUX SELECT iCalendario, iTramo, iPerfil FROM tbCalendario";
                db.execSQL(sSQL);
                logger.writeLine("e");
                sSQL = "DROP TABLE tbCalendario";
                db.execSQL(sSQL);
                logger.writeLine("f");
                sSQL = "CREATE TABLE tbCalendario (iCalendario INTEGER, iTramo INTEGER, iPerfil INTEGER, PRIMARY KEY (iCalendario, iTramo))";
                db.execSQL(sSQL);
                logger.writeLine("g");
                sSQL = "INSERT INTO tbCalendario SELECT iCalendario, iTramo, iPerfil FROM tbCalendarioAUX";
                db.execSQL(sSQL);
                logger.writeLine("h");
                sSQL = "DROP TABLE tbCalendarioAux";
                db.execSQL(sSQL);

                logger.writeLine("i");
                sSQL = "CREATE TABLE tbNombresDeCalendarios (iCalendario INTEGER PRIMARY KEY ASC, sNombre VARCHAR(100))";
                db.execSQL(sSQL);
                // The calendar name is concatenated between quotes without escaping, so the
                // resource text must contain no single quote.
                sSQL = "INSERT INTO tbNombresDeCalendarios (iCalendario, sNombre) VALUES ('1', '" + context.getString(R.string.CalendarName) + "')";
                db.execSQL(sSQL);

                logger.writeLine("j");
                sSQL = SoundProfileActions.RELEASE_112_SQL;
                db.execSQL(sSQL);
                // Copies the old flag into iCalendarioAutomatico, so
                // SoundProfileActions.RELEASE_112_SQL must have added that column.
                sSQL = "UPDATE tbPreferencias SET iCalendarioAutomatico=bCalendarioAutomatico";
                db.execSQL(sSQL);

                logger.writeLine("k");
                // commitTransaction and endTransaction act on the field, not on db. If a statement
                // throws, the catch swallows it, so the statements before it stay applied and the
                // helper's own transaction still commits them.
                commitTransaction();
                logger.writeLine("End release 112");
            } catch (Exception e) {
                e.toString();
                endTransaction();
            }
        }

        if (oldVersion < 113) {
            try {
                logger.writeLine("DB release 113");

                sSQL = "ALTER TABLE tbPerfiles ADD COLUMN iSincronizar INTEGER";
                db.execSQL(sSQL);
                sSQL = "UPDATE tbPerfiles SET iSincronizar= -1";
                db.execSQL(sSQL);

                logger.writeLine("End release 113");
            } catch (Exception e) {
            }
        }

        if (oldVersion < 115) {
            try {
                sSQL = "ALTER TABLE tbEstadoActual ADD COLUMN sWifisProximos VARCHAR(300)";
                db.execSQL(sSQL);
                sSQL = "UPDATE tbEstadoActual SET sWifisProximos=''";
                db.execSQL(sSQL);
            } catch (Exception e) {
            }
        }

        // Los nombres de color traducidos se sustituyen por su nombre en inglés
        if (oldVersion < 116) {
            logger.writeLine("DB release 116: ");
            // Each language group is written to the log before its UPDATEs, and the whole block
            // shares one try, so the log shows which group failed. SQLite compares these texts
            // with its default case-sensitive collation, so only exact spellings such as 'rot' or
            // 'Rouge' are converted. A word shared by several languages, such as 'Verde' or
            // 'Azul', is converted by the first group that lists it; later groups find no rows.
            try {
                logger.writeText("ar, ");
                sSQL = "UPDATE tbPerfiles SET sFondo='red' WHERE sFondo='\u00d8\u00a3\u00d8\u00ad\u00d9\u0085\u00d8\u00b1'";
                db.execSQL(sSQL);
                sSQL = "UPDATE tbPerfiles SET sFondo='green' WHERE sFondo='\u00d8\u00a3\u00d8\u00ae\u00d8\u00b6\u00d8\u00b1'";
                db.execSQL(sSQL);
                sSQL = "UPDATE tbPerfiles SET sFondo='yellow' WHERE sFondo='\u00d8\u00a7\u00d8\u00b5\u00d9\u0081\u00d8\u00b1'";
                db.execSQL(sSQL);
                sSQL = "UPDATE tbPerfiles SET sFondo='blue' WHERE sFondo='\u00d8\u00a3\u00d8\u00b2\u00d8\u00b1\u00d9\u0082'";
                db.execSQL(sSQL);
                sSQL = "UPDATE tbPerfiles SET sFondo='black' WHERE sFondo='\u00d8\u00a3\u00d8\u00b3\u00d9\u0088\u00d8\u00af'";
                db.execSQL(sSQL);
                sSQL = "UPDATE tbPerfiles SET sFondo='white' WHERE sFondo='\u00d8\u00a3\u00d8\u00a8\u00d9\u008a\u00d8\u00b6'";
                db.execSQL(sSQL);
                sSQL = "UPDATE tbPerfiles SET sFondo='orange' WHERE sFondo='\u00d8\u00a8\u00d8\u00b1\u00d8\u00aa\u00d9\u0082\u00d8\u00a7\u00d9\u0084\u00d9\u008a'";
                db.execSQL(sSQL);

                logger.writeText("de, ");
                sSQL = "UPDATE tbPerfiles SET sFondo='red' WHERE sFondo='rot'";
                db.execSQL(sSQL);
                sSQL = "UPDATE tbPerfiles SET sFondo='green' WHERE sFondo='gr\u00c3\u00bcn'";
                db.execSQL(sSQL);
                sSQL = "UPDATE tbPerfiles SET sFondo='yellow' WHERE sFondo='gelb'";
                db.execSQL(sSQL);
                sSQL = "UPDATE tbPerfiles SET sFondo='blue' WHERE sFondo='blau'";
                db.execSQL(sSQL);
                sSQL = ResourceStrings.RELEASE_116_DE_SQL;
                db.execSQL(sSQL);
                sSQL = "UPDATE tbPerfiles SET sFondo='white' WHERE sFondo='wei\u00c3\u009f'";
                db.execSQL(sSQL);
                sSQL = "UPDATE tbPerfiles SET sFondo='orange' WHERE sFondo='orange'";
                db.execSQL(sSQL);

                logger.writeText("es, ");
                sSQL = syRabAIz.CLUcZRilVLSoetq;
                db.execSQL(sSQL);
                sSQL = "UPDATE tbPerfiles SET sFondo='green' WHERE sFondo='Verde'";
                db.execSQL(sSQL);
                sSQL = "UPDATE tbPerfiles SET sFondo='yellow' WHERE sFondo='Amarillo'";
                db.execSQL(sSQL);
                sSQL = "UPDATE tbPerfiles SET sFondo='blue' WHERE sFondo='Azul'";
                db.execSQL(sSQL);
                sSQL = "UPDATE tbPerfiles SET sFondo='black' WHERE sFondo='Negro'";
                db.execSQL(sSQL);
                sSQL = "UPDATE tbPerfiles SET sFondo='white' WHERE sFondo='Blanco'";
                db.execSQL(sSQL);

                logger.writeText("fr, ");
                sSQL = "UPDATE tbPerfiles SET sFondo='red' WHERE sFondo='Rouge'";
                db.execSQL(sSQL);
                sSQL = ResourceStrings.RELEASE_116_FR_SQL;
                db.execSQL(sSQL);
                sSQL = "UPDATE tbPerfiles SET sFondo='yellow' WHERE sFondo='Jaune'";
                db.execSQL(sSQL);
                sSQL = "UPDATE tbPerfiles SET sFondo='blue' WHERE sFondo='Bleu'";
                db.execSQL(sSQL);
                sSQL = "UPDATE tbPerfiles SET sFondo='black' WHERE sFondo='Noir'";
                db.execSQL(sSQL);
                sSQL = "UPDATE tbPerfiles SET sFondo='white' WHERE sFondo='Blanc'";
                db.execSQL(sSQL);
                sSQL = "UPDATE tbPerfiles SET sFondo='orange' WHERE sFondo='Orange'";
                db.execSQL(sSQL);

                logger.writeText("gl, ");
                sSQL = "UPDATE tbPerfiles SET sFondo='red' WHERE sFondo='Roxo'";
                db.execSQL(sSQL);
                sSQL = "UPDATE tbPerfiles SET sFondo='green' WHERE sFondo='Verde'";
                db.execSQL(sSQL);
                sSQL = "UPDATE tbPerfiles SET sFondo='yellow' WHERE sFondo='Amarelo'";
                db.execSQL(sSQL);
                sSQL = "UPDATE tbPerfiles SET sFondo='blue' WHERE sFondo='Azul'";
                db.execSQL(sSQL);
                sSQL = "UPDATE tbPerfiles SET sFondo='black' WHERE sFondo='Negro'";
                db.execSQL(sSQL);
                sSQL = "UPDATE tbPerfiles SET sFondo='white' WHERE sFondo='Branco'";
                db.execSQL(sSQL);
                sSQL = "UPDATE tbPerfiles SET sFondo='orange' WHERE sFondo='Naranxa'";
                db.execSQL(sSQL);

                logger.writeText("it, ");
                sSQL = "UPDATE tbPerfiles SET sFondo='red' WHERE sFondo='Rosso'";
                db.execSQL(sSQL);
                sSQL = "UPDATE tbPerfiles SET sFondo='green' WHERE sFondo='Verde'";
                db.execSQL(sSQL);
                sSQL = "UPDATE tbPerfiles SET sFondo='yellow' WHERE sFondo='Giallo'";
                db.execSQL(sSQL);
                sSQL = "UPDATE tbPerfiles SET sFondo='blue' WHERE sFondo='Blu'";
                db.execSQL(sSQL);
                sSQL = "UPDATE tbPerfiles SET sFondo='black' WHERE sFondo='Nero'";
                db.execSQL(sSQL);
                sSQL = "UPDATE tbPerfiles SET sFondo='white' WHERE sFondo='Bianco'";
                db.execSQL(sSQL);
                sSQL = "UPDATE tbPerfiles SET sFondo='orange' WHERE sFondo='Arancione'";
                db.execSQL(sSQL);

                logger.writeText(MHvSpWITBlRC.JTPMy);
                sSQL = "UPDATE tbPerfiles SET sFondo='red' WHERE sFondo='Czerwony'";
                db.execSQL(sSQL);
                sSQL = "UPDATE tbPerfiles SET sFondo='green' WHERE sFondo='Zielony'";
                db.execSQL(sSQL);
                sSQL = "UPDATE tbPerfiles SET sFondo='yellow' WHERE sFondo='\u00c5\u00bb\u00c3\u00b3\u00c5\u0082ty'";
                db.execSQL(sSQL);
                sSQL = "UPDATE tbPerfiles SET sFondo='blue' WHERE sFondo='Niebieski'";
                db.execSQL(sSQL);
                sSQL = "UPDATE tbPerfiles SET sFondo='black' WHERE sFondo='Czarny'";
                db.execSQL(sSQL);
                sSQL = "UPDATE tbPerfiles SET sFondo='white' WHERE sFondo='Bia\u00c5\u0082y'";
                db.execSQL(sSQL);
                sSQL = "UPDATE tbPerfiles SET sFondo='orange' WHERE sFondo='Pomara\u00c5\u0084czowy'";
                db.execSQL(sSQL);

                logger.writeText("pt, ");
                sSQL = "UPDATE tbPerfiles SET sFondo='red' WHERE sFondo='Vermelho'";
                db.execSQL(sSQL);
                sSQL = "UPDATE tbPerfiles SET sFondo='green' WHERE sFondo='Verde'";
                db.execSQL(sSQL);
                sSQL = "UPDATE tbPerfiles SET sFondo='yellow' WHERE sFondo='Amarelo'";
                db.execSQL(sSQL);
                sSQL = "UPDATE tbPerfiles SET sFondo='blue' WHERE sFondo='Azul'";
                db.execSQL(sSQL);
                sSQL = "UPDATE tbPerfiles SET sFondo='black' WHERE sFondo='Preto'";
                db.execSQL(sSQL);
                sSQL = "UPDATE tbPerfiles SET sFondo='white' WHERE sFondo='Branco'";
                db.execSQL(sSQL);
                sSQL = "UPDATE tbPerfiles SET sFondo='orange' WHERE sFondo='Laranja'";
                db.execSQL(sSQL);

                logger.writeText(gfUhCNOoBCxJpR.qshOmWhQEIGMj);
                sSQL = "UPDATE tbPerfiles SET sFondo='red' WHERE sFondo='\u00d0\u009a\u00d1\u0080\u00d0\u00b0\u00d1\u0081\u00d0\u00bd\u00d1\u008b\u00d0\u00b9'";
                db.execSQL(sSQL);
                sSQL = "UPDATE tbPerfiles SET sFondo='green' WHERE sFondo='\u00d0\u0097\u00d0\u00b5\u00d0\u00bb\u00d0\u00b5\u00d0\u00bd\u00d1\u008b\u00d0\u00b9'";
                db.execSQL(sSQL);
                sSQL = "UPDATE tbPerfiles SET sFondo='yellow' WHERE sFondo='\u00d0\u0096\u00d0\u00b5\u00d0\u00bb\u00d1\u0082\u00d1\u008b\u00d0\u00b9'";
                db.execSQL(sSQL);
                sSQL = "UPDATE tbPerfiles SET sFondo='blue' WHERE sFondo='\u00d0\u00a1\u00d0\u00b8\u00d0\u00bd\u00d0\u00b8\u00d0\u00b9'";
                db.execSQL(sSQL);
                sSQL = "UPDATE tbPerfiles SET sFondo='black' WHERE sFondo='\u00d0\u00a7\u00d0\u00b5\u00d1\u0080\u00d0\u00bd\u00d1\u008b\u00d0\u00b9'";
                db.execSQL(sSQL);
                sSQL = "UPDATE tbPerfiles SET sFondo='white' WHERE sFondo='\u00d0\u0091\u00d0\u00b5\u00d0\u00bb\u00d1\u008b\u00d0\u00b9'";
                db.execSQL(sSQL);
                sSQL = "UPDATE tbPerfiles SET sFondo='orange' WHERE sFondo='\u00d0\u009e\u00d1\u0080\u00d0\u00b0\u00d0\u00bd\u00d0\u00b6\u00d0\u00b5\u00d0\u00b2\u00d1\u008b\u00d0\u00b9'";
                db.execSQL(sSQL);

                logger.writeText(cyTrWPy.cNhjQY);
                sSQL = "UPDATE tbPerfiles SET sFondo='red' WHERE sFondo='R\u00c3\u00b6d'";
                db.execSQL(sSQL);
                sSQL = "UPDATE tbPerfiles SET sFondo='green' WHERE sFondo='Gr\u00c3\u00b6n'";
                db.execSQL(sSQL);
                sSQL = "UPDATE tbPerfiles SET sFondo='yellow' WHERE sFondo='Gul'";
                db.execSQL(sSQL);
                sSQL = "UPDATE tbPerfiles SET sFondo='blue' WHERE sFondo='Bl\u00c3\u00a5'";
                db.execSQL(sSQL);
                sSQL = "UPDATE tbPerfiles SET sFondo='black' WHERE sFondo='Svart'";
                db.execSQL(sSQL);
                sSQL = "UPDATE tbPerfiles SET sFondo='white' WHERE sFondo='Vit'";
                db.execSQL(sSQL);
                sSQL = "UPDATE tbPerfiles SET sFondo='orange' WHERE sFondo='Orange'";
                db.execSQL(sSQL);

                logger.writeText("zh-rCN, ");
                sSQL = "UPDATE tbPerfiles SET sFondo='red' WHERE sFondo='\u00e7\u00ba\u00a2\u00e8\u0089\u00b2'";
                db.execSQL(sSQL);
                sSQL = "UPDATE tbPerfiles SET sFondo='green' WHERE sFondo='\u00e7\u00bb\u00bf\u00e8\u0089\u00b2'";
                db.execSQL(sSQL);
                sSQL = "UPDATE tbPerfiles SET sFondo='yellow' WHERE sFondo='\u00e9\u00bb\u0084\u00e8\u0089\u00b2'";
                db.execSQL(sSQL);
                sSQL = "UPDATE tbPerfiles SET sFondo='blue' WHERE sFondo='\u00e8\u0093\u009d\u00e8\u0089\u00b2'";
                db.execSQL(sSQL);
                sSQL = "UPDATE tbPerfiles SET sFondo='black' WHERE sFondo='\u00e9\u00bb\u0091\u00e8\u0089\u00b2'";
                db.execSQL(sSQL);
                sSQL = "UPDATE tbPerfiles SET sFondo='white' WHERE sFondo='\u00e7\u0099\u00bd\u00e8\u0089\u00b2'";
                db.execSQL(sSQL);
                sSQL = "UPDATE tbPerfiles SET sFondo='orange' WHERE sFondo='\u00e6\u00a9\u0099\u00e8\u0089\u00b2'";
                db.execSQL(sSQL);
            } catch (Exception e) {
                logger.writeLine(e.toString());
            }
            logger.writeLine("End release 116");
        }

        if (oldVersion < 118) {
            logger.writeLine("DB release 118");
            try {
                sSQL = "ALTER TABLE tbPreferencias ADD COLUMN bMostrarAyuda INTEGER";
                db.execSQL(sSQL);
                // Existing installs get help shown, and the next step gives them iModoPro 1.
                sSQL = "UPDATE tbPreferencias SET bMostrarAyuda=1 WHERE iKey=1";
                db.execSQL(sSQL);
            } catch (Exception e) {
                logger.writeLine(e.toString());
            }
            logger.writeLine("End release 118");
        }

        if (oldVersion < 119) {
            logger.writeLine("DB release 119");
            try {
                sSQL = "ALTER TABLE tbPreferencias ADD COLUMN iModoPro INTEGER";
                db.execSQL(sSQL);
                sSQL = "UPDATE tbPreferencias SET iModoPro=1 WHERE iKey=1";
                db.execSQL(sSQL);
            } catch (Exception e) {
                logger.writeLine(e.toString());
            }
            logger.writeLine(qeHLTsCIp.iaGvt);
        }

        if (oldVersion < 121) {
            try {
                logger.writeLine("DB release 121");
                sSQL = "ALTER TABLE tbPerfiles ADD COLUMN iDrivingMode INTEGER";
                db.execSQL(sSQL);
                // -1, the same value onCreate seeds for iDrivingMode and for iTethering below.
                sSQL = "UPDATE tbPerfiles SET iDrivingMode= -1";
                db.execSQL(sSQL);
                logger.writeLine("End release 121");
            } catch (Exception e) {
            }
        }

        if (oldVersion < 122) {
            try {
                logger.writeLine("DB release 122");
                sSQL = "ALTER TABLE tbPerfiles ADD COLUMN iTethering INTEGER";
                db.execSQL(sSQL);
                sSQL = "UPDATE tbPerfiles SET iTethering= -1";
                db.execSQL(sSQL);
                logger.writeLine("End release 122");
            } catch (Exception e) {
            }
        }

        if (oldVersion < 123) {
            try {
                logger.writeLine("DB release 123");
                sSQL = "ALTER TABLE tbPerfiles ADD COLUMN bPermitirCalendario INTEGER";
                db.execSQL(sSQL);
                sSQL = "ALTER TABLE tbPerfiles ADD COLUMN bPermitirTareasDeLocalizacion INTEGER";
                db.execSQL(sSQL);

                // Both new permissions start at 1, as in the seeded profiles.
                sSQL = "UPDATE tbPerfiles SET bPermitirCalendario=1";
                db.execSQL(sSQL);
                sSQL = "UPDATE tbPerfiles SET bPermitirTareasDeLocalizacion=1";
                db.execSQL(sSQL);
                logger.writeLine("End release 123");
            } catch (Exception e) {
            }
        }

        if (oldVersion < 125) {
            try {
                logger.writeLine("DB release 125");
                sSQL = "ALTER TABLE tbEstadoActual ADD COLUMN sAlimentacion VARCHAR(10)";
                db.execSQL(sSQL);
                sSQL = NawlM.qHfWeAFEmD;
                db.execSQL(sSQL);

                // Existing task rows for event 3 get sAux1 'Normal-AC', whatever it held before.
                sSQL = "UPDATE tbEstadoTarea SET sAux1='Normal-AC' WHERE iEvento=3";
                db.execSQL(sSQL);

                logger.writeLine("End release 125");
            } catch (Exception e) {
            }
        }

        if (oldVersion < 126) {
            logger.writeLine("DB release 126");
            try {
                sSQL = "ALTER TABLE tbPreferencias ADD COLUMN lRecibiendoLocalizacion LONG";
                db.execSQL(sSQL);
                // The time starts at 0 for the single row, as it does in onCreate.
                sSQL = "UPDATE tbPreferencias SET lRecibiendoLocalizacion=0 WHERE iKey=1";
                db.execSQL(sSQL);
            } catch (Exception e) {
                logger.writeLine(e.toString());
            }
            logger.writeLine(DpuanNLjJUFG.ydDQHbW);
        }

        if (oldVersion < 127) {
            try {
                logger.writeLine("DB release 127");
                sSQL = "ALTER TABLE tbEstadoActual ADD COLUMN bEsperandoReconexionWifi INTEGER";
                db.execSQL(sSQL);
                // The single state row starts at 0.
                sSQL = "UPDATE tbEstadoActual SET bEsperandoReconexionWifi=0";
                db.execSQL(sSQL);
                logger.writeLine("End release 127");
            } catch (Exception e) {
            }
        }

        if (oldVersion < 128) {
            try {
                logger.writeLine("DB release 128");
                // Derives the new column in three passes, and later passes win. Every row starts
                // at -15, rows with bPermitirLocalizacionGoogle 1 get 15, and rows whose old
                // iPermitirLocalizacionSP is above 0 take that value. A row with the flag 1 and an
                // old value of 30 ends at 30; one with the flag 0 and -15 stays at -15.
                sSQL = "ALTER TABLE tbPerfiles ADD COLUMN iPermitirLocalizacion INTEGER";
                db.execSQL(sSQL);
                sSQL = "UPDATE tbPerfiles SET iPermitirLocalizacion= -15";
                db.execSQL(sSQL);
                sSQL = "UPDATE tbPerfiles SET iPermitirLocalizacion=15 WHERE bPermitirLocalizacionGoogle=1";
                db.execSQL(sSQL);
                sSQL = "UPDATE tbPerfiles SET iPermitirLocalizacion=iPermitirLocalizacionSP WHERE iPermitirLocalizacionSP>0";
                db.execSQL(sSQL);
                logger.writeLine("End release 128");
            } catch (Exception e) {
            }
        }

        if (oldVersion < 129) {
            logger.writeLine("DB release 129");
            try {
                sSQL = "ALTER TABLE tbPreferencias ADD COLUMN bMostrarNotificacionEnLockScreen INTEGER";
                db.execSQL(sSQL);
                sSQL = "UPDATE tbPreferencias SET bMostrarNotificacionEnLockScreen=0 WHERE iKey=1";
                db.execSQL(sSQL);
            } catch (Exception e) {
                logger.writeLine(e.toString());
            }
            logger.writeLine("End release 129");
        }

        // Colores principal, secundario y de fondo
        if (oldVersion < 130) {
            logger.writeLine("DB release 130");
            try {
                sSQL = "ALTER TABLE tbPreferencias ADD COLUMN iColorPrincipal INTEGER";
                db.execSQL(sSQL);
                sSQL = "ALTER TABLE tbPreferencias ADD COLUMN iColorSecundario INTEGER";
                db.execSQL(sSQL);
                sSQL = "ALTER TABLE tbPreferencias ADD COLUMN iColorDeFondo INTEGER";
                db.execSQL(sSQL);
                // The same opaque colours onCreate seeds, written to the single preferences row.
                sSQL = "UPDATE tbPreferencias SET iColorPrincipal=" + Color.rgb(51, 153, 153) + " WHERE iKey=1";
                db.execSQL(sSQL);
                sSQL = "UPDATE tbPreferencias SET iColorSecundario=" + Color.rgb(238, 238, 238) + " WHERE iKey=1";
                db.execSQL(sSQL);
                sSQL = "UPDATE tbPreferencias SET iColorDeFondo=" + Color.rgb(255, 255, 255) + " WHERE iKey=1";
                db.execSQL(sSQL);
            } catch (Exception e) {
                logger.writeLine(e.toString());
            }
            logger.writeLine("End release 130");
        }

        // Los iconos pasan a la versión 5
        if (oldVersion < 131) {
            try {
                // Continues the chain from the version-95 step. Only names already in the
                // version4_ form match, so a profile icon chosen under another name is left as it
                // is.
                sSQL = "UPDATE tbPerfiles SET sIcono='version5_piojo' WHERE sIcono='version4_piojo'";
                db.execSQL(sSQL);
                sSQL = "UPDATE tbPerfiles SET sIcono='version5_altavoz3' WHERE sIcono='version4_altavoz3'";
                db.execSQL(sSQL);
                sSQL = "UPDATE tbPerfiles SET sIcono='version5_altavoz2' WHERE sIcono='version4_altavoz2'";
                db.execSQL(sSQL);
                sSQL = "UPDATE tbPerfiles SET sIcono='version5_altavoz1' WHERE sIcono='version4_altavoz1'";
                db.execSQL(sSQL);
                sSQL = "UPDATE tbPerfiles SET sIcono='version5_altavoz0' WHERE sIcono='version4_altavoz0'";
                db.execSQL(sSQL);
                sSQL = "UPDATE tbPerfiles SET sIcono='version5_noche' WHERE sIcono='version4_noche'";
                db.execSQL(sSQL);
                sSQL = "UPDATE tbPerfiles SET sIcono='version5_casa' WHERE sIcono='version4_casa'";
                db.execSQL(sSQL);
                sSQL = "UPDATE tbPerfiles SET sIcono='version5_avion' WHERE sIcono='version4_avion'";
                db.execSQL(sSQL);
                sSQL = "UPDATE tbPerfiles SET sIcono='version5_solollamadas' WHERE sIcono='version4_solollamadas'";
                db.execSQL(sSQL);
                sSQL = "UPDATE tbPerfiles SET sIcono='version5_solovibracion' WHERE sIcono='version4_solovibracion'";
                db.execSQL(sSQL);
                sSQL = "UPDATE tbPerfiles SET sIcono='version5_coche' WHERE sIcono='version4_coche'";
                db.execSQL(sSQL);
                sSQL = "UPDATE tbPerfiles SET sIcono='version5_oficina' WHERE sIcono='version4_oficina'";
                db.execSQL(sSQL);
                sSQL = SqlFragments.RELEASE_131_SQL;
                db.execSQL(sSQL);
                sSQL = "UPDATE tbPerfiles SET sIcono='version5_gim' WHERE sIcono='version4_gim'";
                db.execSQL(sSQL);
                sSQL = "UPDATE tbPerfiles SET sIcono='version5_zzz' WHERE sIcono='version4_zzz'";
                db.execSQL(sSQL);
            } catch (Exception e) {
            }
        }

        if (oldVersion < 132) {
            logger.writeLine("DB release 132");
            try {
                sSQL = "ALTER TABLE tbPreferencias ADD COLUMN bIconosV5 INTEGER";
                db.execSQL(sSQL);
                // Existing installs get 1, the same value a fresh file starts with.
                sSQL = "UPDATE tbPreferencias SET bIconosV5=1 WHERE iKey=1";
                db.execSQL(sSQL);
            } catch (Exception e) {
                logger.writeLine(e.toString());
            }
            logger.writeLine("End release 132");
        }

        if (oldVersion < 133) {
            logger.writeLine("DB release 133");
            try {
                sSQL = "ALTER TABLE tbPreferencias ADD COLUMN bMostrarAnimaciones INTEGER";
                db.execSQL(sSQL);
                sSQL = "UPDATE tbPreferencias SET bMostrarAnimaciones=1 WHERE iKey=1";
                db.execSQL(sSQL);
            } catch (Exception e) {
                logger.writeLine(e.toString());
            }
            logger.writeLine("End release 133");
        }

        if (oldVersion < 135) {
            try {
                logger.writeLine("DB release 135");
                sSQL = "ALTER TABLE tbPerfiles ADD COLUMN iRingIncremental INTEGER";
                db.execSQL(sSQL);
                // 0, as in every profile onCreate seeds.
                sSQL = "UPDATE tbPerfiles SET iRingIncremental=0";
                db.execSQL(sSQL);
                logger.writeLine("End release 135");
            } catch (Exception e) {
            }
        }

        if (oldVersion < 136) {
            try {
                logger.writeLine("DB release 136");
                sSQL = "ALTER TABLE tbPerfiles ADD COLUMN iSonidoVoz INTEGER";
                db.execSQL(sSQL);
                // The negated voice maximum, as in onCreate: a maximum of 5 is stored as -5.
                sSQL = "UPDATE tbPerfiles SET iSonidoVoz=" + myAudioManager.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL) * -1;
                db.execSQL(sSQL);
                logger.writeLine("End release 136");
            } catch (Exception e) {
            }
        }

        if (oldVersion < 137) {
            try {
                logger.writeLine("DB release 137");
                sSQL = "ALTER TABLE tbPerfiles ADD COLUMN iInterrupcion INTEGER";
                db.execSQL(sSQL);
                // Existing profiles start at -1. The version-162 step copies the system policy
                // only into rows at 2, so rows left at -1 keep its plain defaults.
                sSQL = "UPDATE tbPerfiles SET iInterrupcion= -1";
                db.execSQL(sSQL);
                logger.writeLine("End release 137");
            } catch (Exception e) {
            }
        }

        if (oldVersion < 139) {
            try {
                logger.writeLine("DB release 139");
                sSQL = "ALTER TABLE tbPerfiles ADD COLUMN bNotificacionExtendida INTEGER";
                db.execSQL(sSQL);
                // 1, matching every seeded profile except profile 5.
                sSQL = "UPDATE tbPerfiles SET bNotificacionExtendida=1";
                db.execSQL(sSQL);
                logger.writeLine("End release 139");
            } catch (Exception e) {
            }
        }

        if (oldVersion < 140) {
            logger.writeLine("DB release 140");
            try {
                // The two statements come from gfUhCNOoBCxJpR.pDjp and
                // ConnParamStrings.sqlNotificacionExtendidaOff; the second runs only if the first
                // succeeds.
                sSQL = gfUhCNOoBCxJpR.pDjp;
                db.execSQL(sSQL);
                sSQL = ConnParamStrings.sqlNotificacionExtendidaOff;
                db.execSQL(sSQL);
            } catch (Exception e) {
                logger.writeLine(e.toString());
            }
            logger.writeLine("End release 140");
        }

        if (oldVersion < 147) {
            logger.writeLine("DB release 147");
            try {
                logger.writeLine("Creando tabla tbExcepcionesDeNotificaciones...");
                // Created without sTono; the version-207 step adds that column and fills it with
                // empty text.
                sSQL = "CREATE TABLE tbExcepcionesDeNotificaciones (iPerfil INTEGER, sPaquete VARCHAR(100), sTexto VARCHAR(100), iVolumen INTEGER, bVibrar INTEGER)";
                db.execSQL(sSQL);
            } catch (Exception e) {
                logger.writeLine(e.toString());
            }
            logger.writeLine("End release 147");
        }

        if (oldVersion < 148) {
            logger.writeLine("DB release 148");
            try {
                logger.writeLine("Creando tabla tbExcepcionesDeNotificacionesEnUso...");
                sSQL = "CREATE TABLE tbExcepcionesDeNotificacionesEnUso (sPaquete VARCHAR(100), sTexto VARCHAR(100), iVolumen INTEGER, bVibrar INTEGER)";
                db.execSQL(sSQL);
            } catch (Exception e) {
                logger.writeLine(e.toString());
            }
            logger.writeLine("End release 148");
        }

        if (oldVersion < 149) {
            logger.writeLine("DB release 149");
            try {
                sSQL = "ALTER TABLE tbPreferenciasPantallaPrincipal ADD COLUMN bMostrarHastaAlarma INTEGER";
                db.execSQL(sSQL);
                // Upgraded installs show the until-alarm option, while a fresh file starts with it
                // hidden.
                sSQL = "UPDATE tbPreferenciasPantallaPrincipal SET bMostrarHastaAlarma=1 WHERE iKey=1";
                db.execSQL(sSQL);
            } catch (Exception e) {
                logger.writeLine(e.toString());
            }
            logger.writeLine("End release 149");
        }

        if (oldVersion < 150) {
            logger.writeLine("DB release 150");
            try {
                sSQL = "ALTER TABLE tbPreferencias ADD COLUMN bModoActivarHastaAlarma INTEGER";
                db.execSQL(sSQL);
                sSQL = "UPDATE tbPreferencias SET bModoActivarHastaAlarma=0 WHERE iKey=1";
                db.execSQL(sSQL);
            } catch (Exception e) {
                logger.writeLine(e.toString());
            }
            logger.writeLine("End release 150");
        }

        if (oldVersion < 151) {
            logger.writeLine("DB release 151");
            try {
                sSQL = "ALTER TABLE tbPreferencias ADD COLUMN bGoogleCalendar INTEGER";
                db.execSQL(sSQL);
                sSQL = "UPDATE tbPreferencias SET bGoogleCalendar=0 WHERE iKey=1";
                db.execSQL(sSQL);
            } catch (Exception e) {
                logger.writeLine(e.toString());
            }
            logger.writeLine("End release 151");
        }

        if (oldVersion < 152) {
            logger.writeLine("DB release 152");
            try {
                sSQL = "ALTER TABLE tbPreferencias ADD COLUMN bModoSetAlarmClock INTEGER";
                db.execSQL(sSQL);
                sSQL = "UPDATE tbPreferencias SET bModoSetAlarmClock=0 WHERE iKey=1";
                db.execSQL(sSQL);
            } catch (Exception e) {
                logger.writeLine(e.toString());
            }
            logger.writeLine("End release 152");
        }

        // Los ficheros de /SoundProfile se copian a la carpeta propia de la app y se actualizan las rutas
        if (oldVersion < 153) {
            try {
                logger.writeLine("DB release 153");

                // Runs only with storage read permission. Without it the paths stay as they were,
                // and the step is not retried later, because the stored version still advances
                // once the upgrade completes.
                if (!PermissionHelper.hasReadStoragePermission(context)) {
                    logger.writeLine("No tiene permiso Storage");
                } else {
                    File oOriginal = new File(Environment.getExternalStorageDirectory() + "/SoundProfile");
                    File oNueva = context.getExternalFilesDir("");
                    // copyRecursive throws if /SoundProfile is missing, since a missing source is
                    // not a directory and opening it as a file fails. getExternalFilesDir can also
                    // return null, which makes getAbsolutePath throw. In either case the catch
                    // skips both path rewrites.
                    copyRecursive(oOriginal, oNueva);

                    // replace() rewrites every occurrence of the old folder path inside sFondo and
                    // sIcono, so <external storage>/SoundProfile/a.png becomes <app files
                    // dir>/a.png. Both paths are concatenated between quotes without escaping.
                    sSQL = "UPDATE tbPerfiles SET sFondo = replace( sFondo, '" + oOriginal.getAbsolutePath() + "', '" + oNueva.getAbsolutePath() + "' ) ";
                    logger.writeLine(sSQL);
                    db.execSQL(sSQL);

                    sSQL = "UPDATE tbWidgets SET sIcono = replace( sIcono, '" + oOriginal.getAbsolutePath() + "', '" + oNueva.getAbsolutePath() + "' ) ";
                    logger.writeLine(sSQL);
                    db.execSQL(sSQL);
                }

                logger.writeLine("End release 153");
            } catch (Exception e) {
                logger.writeLine(e.toString());
            }
        }

        if (oldVersion < 154) {
            logger.writeLine("DB release 154");
            try {
                logger.writeLine("Creando tabla tbPublicidad...");
                sSQL = "CREATE TABLE tbPublicidad (iTotal INTEGER, iBuenos INTEGER)";
                db.execSQL(sSQL);

                // Upgraded files start with one counter row of (0, 0).
                sSQL = "INSERT INTO tbPublicidad (iTotal, iBuenos) VALUES (0,    0)";
                db.execSQL(sSQL);

            } catch (Exception e) {
                logger.writeLine(e.toString());
            }
            logger.writeLine("End release 154");
        }

        if (oldVersion < 155) {
            logger.writeLine("DB release 155");
            try {
                logger.writeLine("Creando tabla tbUltimaNotificacion...");
                // This shape has iModoExtendido as a fifth column, which the onCreate version of
                // the table lacks.
                sSQL = "CREATE TABLE tbUltimaNotificacion (sTitulo VARCHAR(100), sLinea2 VARCHAR(100), iIconoGrande INTEGER, iIconoChico INTEGER, iModoExtendido INTEGER)";
                db.execSQL(sSQL);
            } catch (Exception e) {
                logger.writeLine(e.toString());
            }
            logger.writeLine("End release 155");
        }

        if (oldVersion < 157) {
            logger.writeLine("DB release 157");
            try {
                sSQL = "ALTER TABLE tbPreferencias ADD COLUMN iModoWallpaper INTEGER";
                db.execSQL(sSQL);
                // Mode 3, the same value a fresh file gets.
                sSQL = "UPDATE tbPreferencias SET iModoWallpaper=3 WHERE iKey=1";
                db.execSQL(sSQL);
            } catch (Exception e) {
                logger.writeLine(e.toString());
            }
            logger.writeLine("End release 157");
        }

        if (oldVersion < 158) {
            logger.writeLine("DB release 158");
            try {
                sSQL = "ALTER TABLE tbPreferencias ADD COLUMN bModoActivarHastaAlarmaTipoOreo INTEGER";
                db.execSQL(sSQL);
                sSQL = "UPDATE tbPreferencias SET bModoActivarHastaAlarmaTipoOreo=0 WHERE iKey=1";
                db.execSQL(sSQL);
            } catch (Exception e) {
                logger.writeLine(e.toString());
            }
            logger.writeLine("End release 158");
        }

        if (oldVersion < 160) {
            logger.writeLine("DB release 160");
            try {
                logger.writeLine("Creando tabla tbFavoritos...");
                // Dropping tbFavoritos discards any rows it held before it is created again. Later
                // in this step, logging is switched off for the existing row.
                sSQL = "DROP TABLE IF EXISTS tbFavoritos";
                db.execSQL(sSQL);
                sSQL = "CREATE TABLE tbFavoritos (iPerfil INTEGER, sId VARCHAR(100), sNombre VARCHAR(100))";
                db.execSQL(sSQL);

                logger.writeLine("Creando campo bModificarFavoritos en tbPerfiles");
                sSQL = "ALTER TABLE tbPerfiles ADD COLUMN bModificarFavoritos INTEGER";
                db.execSQL(sSQL);
                sSQL = "UPDATE tbPerfiles SET bModificarFavoritos=0";
                db.execSQL(sSQL);

                logger.writeLine("Modificando bGuardarLog...");
                sSQL = "UPDATE tbPreferencias SET bGuardarLog=0 WHERE iKey=1";
                db.execSQL(sSQL);

            } catch (Exception e) {
                logger.writeLine(e.toString());
            }
            logger.writeLine("End release 160");
        }

        // Prioridades del modo No molestar, tomadas de la política actual del sistema
        if (oldVersion < 162) {
            logger.writeLine("DB release 162");
            try {
                logger.writeLine("Creando campos en tbPerfiles");
                sSQL = "ALTER TABLE tbPerfiles ADD COLUMN iPrioridadLlamadas INTEGER";
                db.execSQL(sSQL);
                sSQL = "ALTER TABLE tbPerfiles ADD COLUMN iPrioridadMensajes INTEGER";
                db.execSQL(sSQL);
                sSQL = "ALTER TABLE tbPerfiles ADD COLUMN iPrioridadLlamantesRepetidos INTEGER";
                db.execSQL(sSQL);
                sSQL = "ALTER TABLE tbPerfiles ADD COLUMN iPrioridadAlarmas INTEGER";
                db.execSQL(sSQL);
                sSQL = "ALTER TABLE tbPerfiles ADD COLUMN iPrioridadMedia INTEGER";
                db.execSQL(sSQL);
                sSQL = "ALTER TABLE tbPerfiles ADD COLUMN iPrioridadTouchSounds INTEGER";
                db.execSQL(sSQL);
                sSQL = "ALTER TABLE tbPerfiles ADD COLUMN iPrioridadEventos INTEGER";
                db.execSQL(sSQL);
                sSQL = "ALTER TABLE tbPerfiles ADD COLUMN iPrioridadRecordatorios INTEGER";
                db.execSQL(sSQL);
                sSQL = NawlM.DsdFd;
                db.execSQL(sSQL);
                // The statement from NawlM.DsdFd runs just before this UPDATE, which sets
                // iNoPrioritariosVisibles, so that statement must add the column. Every row gets
                // -2 for calls and messages and -1 for the rest before the mode-specific passes
                // below.
                sSQL = "UPDATE tbPerfiles SET iPrioridadLlamadas= -2, iPrioridadMensajes= -2, iPrioridadLlamantesRepetidos= -1, iPrioridadAlarmas= -1, iPrioridadMedia= -1, iPrioridadTouchSounds= -1, iPrioridadEventos= -1, iPrioridadRecordatorios= -1, iNoPrioritariosVisibles= -1";
                db.execSQL(sSQL);

                NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                if (notificationManager == null) {
                    logger.writeLine("oNotificationManager == null");
                } else {
                    // Only rows with iInterrupcion 2 copy the system policy, and each category is
                    // tested as one bit of priorityCategories. With only CALLS and MESSAGES set,
                    // calls and messages take priorityCallSenders and priorityMessageSenders,
                    // while repeat callers, media, touch sounds, events and reminders get 0;
                    // alarms get 1 in every case. Rows at 3 or 4 are rewritten after this, so they
                    // never receive the system policy.
                    NotificationManager.Policy policy = notificationManager.getNotificationPolicy();

                    if ((policy.priorityCategories & NotificationManager.Policy.PRIORITY_CATEGORY_CALLS) == NotificationManager.Policy.PRIORITY_CATEGORY_CALLS) {
                        sSQL = "UPDATE tbPerfiles SET iPrioridadLlamadas=" + policy.priorityCallSenders + " WHERE iInterrupcion=2";
                    } else {
                        sSQL = "UPDATE tbPerfiles SET iPrioridadLlamadas= -1 WHERE iInterrupcion=2";
                    }
                    db.execSQL(sSQL);

                    if ((policy.priorityCategories & NotificationManager.Policy.PRIORITY_CATEGORY_MESSAGES) == NotificationManager.Policy.PRIORITY_CATEGORY_MESSAGES) {
                        sSQL = "UPDATE tbPerfiles SET iPrioridadMensajes=" + policy.priorityMessageSenders + " WHERE iInterrupcion=2";
                    } else {
                        sSQL = "UPDATE tbPerfiles SET iPrioridadMensajes= -1 WHERE iInterrupcion=2";
                    }
                    db.execSQL(sSQL);

                    if ((policy.priorityCategories & NotificationManager.Policy.PRIORITY_CATEGORY_REPEAT_CALLERS) == NotificationManager.Policy.PRIORITY_CATEGORY_REPEAT_CALLERS) {
                        sSQL = "UPDATE tbPerfiles SET iPrioridadLlamantesRepetidos=1 WHERE iInterrupcion=2";
                    } else {
                        sSQL = "UPDATE tbPerfiles SET iPrioridadLlamantesRepetidos=0 WHERE iInterrupcion=2";
                    }
                    db.execSQL(sSQL);

                    // Las alarmas siempre entran
                    sSQL = "UPDATE tbPerfiles SET iPrioridadAlarmas=1 WHERE iInterrupcion=2";
                    db.execSQL(sSQL);

                    if ((policy.priorityCategories & NotificationManager.Policy.PRIORITY_CATEGORY_MEDIA) == NotificationManager.Policy.PRIORITY_CATEGORY_MEDIA) {
                        sSQL = "UPDATE tbPerfiles SET iPrioridadMedia=1 WHERE iInterrupcion=2";
                    } else {
                        sSQL = "UPDATE tbPerfiles SET iPrioridadMedia=0 WHERE iInterrupcion=2";
                    }
                    db.execSQL(sSQL);

                    if ((policy.priorityCategories & NotificationManager.Policy.PRIORITY_CATEGORY_SYSTEM) == NotificationManager.Policy.PRIORITY_CATEGORY_SYSTEM) {
                        sSQL = "UPDATE tbPerfiles SET iPrioridadTouchSounds=1 WHERE iInterrupcion=2";
                    } else {
                        sSQL = "UPDATE tbPerfiles SET iPrioridadTouchSounds=0 WHERE iInterrupcion=2";
                    }
                    db.execSQL(sSQL);

                    if ((policy.priorityCategories & NotificationManager.Policy.PRIORITY_CATEGORY_EVENTS) == NotificationManager.Policy.PRIORITY_CATEGORY_EVENTS) {
                        sSQL = "UPDATE tbPerfiles SET iPrioridadEventos=1 WHERE iInterrupcion=2";
                    } else {
                        sSQL = "UPDATE tbPerfiles SET iPrioridadEventos=0 WHERE iInterrupcion=2";
                    }
                    db.execSQL(sSQL);

                    if ((policy.priorityCategories & NotificationManager.Policy.PRIORITY_CATEGORY_REMINDERS) == NotificationManager.Policy.PRIORITY_CATEGORY_REMINDERS) {
                        sSQL = "UPDATE tbPerfiles SET iPrioridadRecordatorios=1 WHERE iInterrupcion=2";
                    } else {
                        sSQL = "UPDATE tbPerfiles SET iPrioridadRecordatorios=0 WHERE iInterrupcion=2";
                    }
                    db.execSQL(sSQL);
                }

                // Mode 3 becomes mode 2 with nothing allowed, alarms included. Mode 4 below does
                // the same but keeps alarms at 1. Each group ends by rewriting iInterrupcion, so
                // that UPDATE must come after the ones that select rows by the old value.
                sSQL = "UPDATE tbPerfiles SET iPrioridadLlamadas= -1 WHERE iInterrupcion=3";
                db.execSQL(sSQL);
                sSQL = "UPDATE tbPerfiles SET iPrioridadMensajes= -1 WHERE iInterrupcion=3";
                db.execSQL(sSQL);
                sSQL = "UPDATE tbPerfiles SET iPrioridadLlamantesRepetidos=0 WHERE iInterrupcion=3";
                db.execSQL(sSQL);
                sSQL = "UPDATE tbPerfiles SET iPrioridadAlarmas=0 WHERE iInterrupcion=3";
                db.execSQL(sSQL);
                sSQL = "UPDATE tbPerfiles SET iPrioridadMedia=0 WHERE iInterrupcion=3";
                db.execSQL(sSQL);
                sSQL = ProfileStrings.RELEASE_162_SQL;
                db.execSQL(sSQL);
                sSQL = "UPDATE tbPerfiles SET iPrioridadEventos=0 WHERE iInterrupcion=3";
                db.execSQL(sSQL);
                sSQL = "UPDATE tbPerfiles SET iPrioridadRecordatorios=0 WHERE iInterrupcion=3";
                db.execSQL(sSQL);
                sSQL = "UPDATE tbPerfiles SET iInterrupcion=2 WHERE iInterrupcion=3";
                db.execSQL(sSQL);

                sSQL = "UPDATE tbPerfiles SET iPrioridadLlamadas= -1 WHERE iInterrupcion=4";
                db.execSQL(sSQL);
                sSQL = "UPDATE tbPerfiles SET iPrioridadMensajes= -1 WHERE iInterrupcion=4";
                db.execSQL(sSQL);
                sSQL = "UPDATE tbPerfiles SET iPrioridadLlamantesRepetidos=0 WHERE iInterrupcion=4";
                db.execSQL(sSQL);
                sSQL = "UPDATE tbPerfiles SET iPrioridadAlarmas=1 WHERE iInterrupcion=4";
                db.execSQL(sSQL);
                sSQL = "UPDATE tbPerfiles SET iPrioridadMedia=0 WHERE iInterrupcion=4";
                db.execSQL(sSQL);
                sSQL = "UPDATE tbPerfiles SET iPrioridadTouchSounds=0 WHERE iInterrupcion=4";
                db.execSQL(sSQL);
                sSQL = "UPDATE tbPerfiles SET iPrioridadEventos=0 WHERE iInterrupcion=4";
                db.execSQL(sSQL);
                sSQL = "UPDATE tbPerfiles SET iPrioridadRecordatorios=0 WHERE iInterrupcion=4";
                db.execSQL(sSQL);
                sSQL = "UPDATE tbPerfiles SET iInterrupcion=2 WHERE iInterrupcion=4";
                db.execSQL(sSQL);
            } catch (Exception e) {
                logger.writeLine(e.toString());
            }

            logger.writeLine("End release 162");
        }

        if (oldVersion < 163) {
            logger.writeLine("DB release 163");
            try {
                sSQL = "ALTER TABLE tbPreferencias ADD COLUMN bPermitirVolumenCeroParaNotificaciones INTEGER";
                db.execSQL(sSQL);
                // Existing installs get 1 for the single row.
                sSQL = "UPDATE tbPreferencias SET bPermitirVolumenCeroParaNotificaciones=1 WHERE iKey=1";
                db.execSQL(sSQL);
            } catch (Exception e) {
                logger.writeLine(e.toString());
            }
            logger.writeLine("End release 163");
        }

        if (oldVersion < 164) {
            logger.writeLine("DB release 164");
            try {
                // The order matters. The volume is zeroed where the priority is 0 before that
                // priority is raised to 1, because afterwards no row matches. A profile with
                // iPrioridadAlarmas 0 and iSonidoAlarma 7 ends with volume 0 and priority 1. Media
                // is handled the same way.
                sSQL = "UPDATE tbPerfiles SET iSonidoAlarma=0 WHERE iPrioridadAlarmas=0";
                db.execSQL(sSQL);
                sSQL = "UPDATE tbPerfiles SET iPrioridadAlarmas=1 WHERE iPrioridadAlarmas=0";
                db.execSQL(sSQL);
                sSQL = "UPDATE tbPerfiles SET iSonidoMultimedia=0 WHERE iPrioridadMedia=0";
                db.execSQL(sSQL);
                sSQL = "UPDATE tbPerfiles SET iPrioridadMedia=1 WHERE iPrioridadMedia=0";
                db.execSQL(sSQL);
            } catch (Exception e) {
                logger.writeLine(e.toString());
            }
            logger.writeLine("End release 164");
        }

        if (oldVersion < 165) {
            logger.writeLine("DB release 165");
            try {
                // Sets both priorities to 1 on every row. Volumes zeroed by the version-164 step
                // stay at 0.
                sSQL = "UPDATE tbPerfiles SET iPrioridadAlarmas=1";
                db.execSQL(sSQL);
                sSQL = "UPDATE tbPerfiles SET iPrioridadMedia=1";
                db.execSQL(sSQL);
            } catch (Exception e) {
                logger.writeLine(e.toString());
            }
            logger.writeLine("End release 165");
        }

        if (oldVersion < 166) {
            logger.writeLine(SoundProfileActions.RELEASE_166_LOG);
            try {
                sSQL = "ALTER TABLE tbPreferencias ADD COLUMN bModoAndroidGoParaDND INTEGER";
                db.execSQL(sSQL);
                sSQL = "UPDATE tbPreferencias SET bModoAndroidGoParaDND=0 WHERE iKey=1";
                db.execSQL(sSQL);
            } catch (Exception e) {
                logger.writeLine(e.toString());
            }
            logger.writeLine("End release 166");
        }

        if (oldVersion < 168) {
            logger.writeLine("DB release 168");
            try {
                sSQL = "ALTER TABLE tbPerfiles ADD COLUMN bModificarTonos INTEGER";
                db.execSQL(sSQL);
                // Existing profiles get 1, while the profiles onCreate seeds store 0.
                sSQL = "UPDATE tbPerfiles SET bModificarTonos=1";
                db.execSQL(sSQL);
            } catch (Exception e) {
                logger.writeLine(e.toString());
            }
            logger.writeLine("End release 168");
        }

        if (oldVersion < 169) {
            logger.writeLine("DB release 169");
            try {
                sSQL = "CREATE TABLE tbSubscripciones (iKey INTEGER, bSubscripcionOcultarPublicidad INTEGER, bSubscripcionMasPerfiles INTEGER, bSubscripcionCalendarioAutomatico INTEGER, bSubscripcionCalendarioDeGoogle INTEGER, bSubscripcionTareasYEventos INTEGER, bSubscripcionNotificacionExtendida INTEGER)";
                db.execSQL(sSQL);

                // Existing installs get 1 for all six flags, while onCreate seeds 0. Later steps
                // add the marking, automation, limit, assistant and flat-rate columns to this
                // table.
                sSQL = "INSERT INTO tbSubscripciones (iKey, bSubscripcionOcultarPublicidad, bSubscripcionMasPerfiles, bSubscripcionCalendarioAutomatico, bSubscripcionCalendarioDeGoogle, bSubscripcionTareasYEventos, bSubscripcionNotificacionExtendida)                       VALUES (1,    1,                              1,                        1,                                 1,                               1,                           1)";
                db.execSQL(sSQL);
            } catch (Exception e) {
                logger.writeLine(e.toString());
            }
            logger.writeLine("End release 169");
        }

        if (oldVersion < 170) {
            logger.writeLine("DB release 170");
            try {
                sSQL = "ALTER TABLE tbPerfiles ADD COLUMN sMarcacion VARCHAR(300)";
                db.execSQL(sSQL);
                sSQL = ConnParamStrings.sqlClearMarcacion;
                db.execSQL(sSQL);
            } catch (Exception e) {
                logger.writeLine(e.toString());
            }
            logger.writeLine("End release 170");
        }

        if (oldVersion < 171) {
            logger.writeLine("DB release 171");
            try {
                // The UPDATE below sets bSubscripcionMarcacion, so yHzLwMhkdFf.jfX must have added
                // that column.
                sSQL = yHzLwMhkdFf.jfX;
                db.execSQL(sSQL);
                sSQL = "UPDATE tbSubscripciones SET bSubscripcionMarcacion=0";
                db.execSQL(sSQL);
            } catch (Exception e) {
                logger.writeLine(e.toString());
            }
            logger.writeLine("End release 171");
        }

        if (oldVersion < 172) {
            logger.writeLine(wzmUz.kNaelvoTI);
            try {
                sSQL = "ALTER TABLE tbPreferencias ADD COLUMN bAutomatizacion INTEGER";
                db.execSQL(sSQL);
                sSQL = "UPDATE tbPreferencias SET bAutomatizacion=0 WHERE iKey=1";
                db.execSQL(sSQL);

                sSQL = "ALTER TABLE tbSubscripciones ADD COLUMN bSubscripcionAutomatizacion INTEGER";
                db.execSQL(sSQL);
                sSQL = "UPDATE tbSubscripciones SET bSubscripcionAutomatizacion=0";
                db.execSQL(sSQL);
            } catch (Exception e) {
                logger.writeLine(e.toString());
            }
            logger.writeLine("End release 172");
        }

        if (oldVersion < 173) {
            logger.writeLine("DB release 173");
            try {
                sSQL = "ALTER TABLE tbSubscripciones ADD COLUMN lMomentoLimiteExigiendoSubscripcion LONG";
                db.execSQL(sSQL);

                sSQL = "ALTER TABLE tbSubscripciones ADD COLUMN lMomentoDeMensajeExigiendoSubscripcion LONG";
                db.execSQL(sSQL);

                // Se parte de los valores guardados en las preferencias antiguas
                long lFechaGuardada = PreferenceHelper.readLong(context, "lMomentoLimiteExigiendoSubscripcion", 0L);
                long lFechaMensaje = PreferenceHelper.readLong(context, "lMomentoDeMensajeExigiendoSubscripcion", 0L);

                // A stored limit of 0 means none was saved. The limit becomes now plus two days,
                // 24 * 3600 * 1000 * 2 = 172,800,000 ms, and the message time becomes now. The
                // 3600L makes the product a long.
                if (lFechaGuardada == 0) {
                    logger.writeLine("Caso de resetear valor de l\u00c3\u00admite exigiendo subs");
                    lFechaGuardada = System.currentTimeMillis() + 24 * 3600L * 1000L * 2;
                    lFechaMensaje = System.currentTimeMillis();
                }

                sSQL = "UPDATE tbSubscripciones SET lMomentoLimiteExigiendoSubscripcion=" + lFechaGuardada;
                db.execSQL(sSQL);

                sSQL = "UPDATE tbSubscripciones SET lMomentoDeMensajeExigiendoSubscripcion=" + lFechaMensaje;
                db.execSQL(sSQL);
            } catch (Exception e) {
                logger.writeLine(e.toString());
            }
            logger.writeLine("End release 173");
        }

        if (oldVersion < 174) {
            logger.writeLine("DB release 174");
            try {
                sSQL = "ALTER TABLE tbPreferencias ADD COLUMN bAsistente INTEGER";
                db.execSQL(sSQL);
                sSQL = "UPDATE tbPreferencias SET bAsistente=0 WHERE iKey=1";
                db.execSQL(sSQL);

                sSQL = "ALTER TABLE tbSubscripciones ADD COLUMN bSubscripcionAsistente INTEGER";
                db.execSQL(sSQL);
                sSQL = "UPDATE tbSubscripciones SET bSubscripcionAsistente=0";
                db.execSQL(sSQL);

                logger.writeLine("Modificando bGuardarLog...");
            } catch (Exception e) {
                logger.writeLine(e.toString());
            }
            logger.writeLine("End release 174");
        }

        if (oldVersion < 175) {
            logger.writeLine("DB release 175");
            try {
                sSQL = "CREATE TABLE tbNombresDeWifi (sNombre VARCHAR(100) PRIMARY KEY, lUltimoUso LONG)";
                db.execSQL(sSQL);
            } catch (Exception e) {
                logger.writeLine(e.toString());
            }
            logger.writeLine("Modificando bGuardarLog...");
            // Switches logging off again, as the version-160 and version-206 steps do. This UPDATE
            // sits outside the try, so if it throws, the whole upgrade rolls back.
            sSQL = "UPDATE tbPreferencias SET bGuardarLog=0 WHERE iKey=1";
            db.execSQL(sSQL);
            logger.writeLine("End release 175");
        }

        if (oldVersion < 176) {
            logger.writeLine("DB release 176");
            try {
                sSQL = "ALTER TABLE tbPerfiles ADD COLUMN iDarkMode INTEGER";
                db.execSQL(sSQL);
                // -1, the same value onCreate seeds for iDarkMode.
                sSQL = "UPDATE tbPerfiles SET iDarkMode=-1";
                db.execSQL(sSQL);
            } catch (Exception e) {
                logger.writeLine(e.toString());
            }
            logger.writeLine("End release 176");
        }

        if (oldVersion < 178) {
            logger.writeLine("DB release 178");
            try {
                sSQL = "ALTER TABLE tbPerfiles ADD COLUMN sRecordatorioDeEntrada VARCHAR(255)";
                db.execSQL(sSQL);
                sSQL = "ALTER TABLE tbPerfiles ADD COLUMN sRecordatorioDeSalida VARCHAR(255)";
                db.execSQL(sSQL);
                // #001#, the same starting value onCreate writes to both reminder texts.
                sSQL = "UPDATE tbPerfiles SET sRecordatorioDeEntrada='#001#'";
                db.execSQL(sSQL);
                sSQL = "UPDATE tbPerfiles SET sRecordatorioDeSalida='#001#'";
                db.execSQL(sSQL);
            } catch (Exception e) {
                logger.writeLine(e.toString());
            }
            logger.writeLine("End release 178");
        }

        if (oldVersion < 179) {
            logger.writeLine(ResourceStrings.RELEASE_179_LOG);
            try {
                sSQL = "ALTER TABLE tbSubscripciones ADD COLUMN bSubscripcionTarifaPlana INTEGER";
                db.execSQL(sSQL);
                sSQL = "UPDATE tbSubscripciones SET bSubscripcionTarifaPlana=0";
                db.execSQL(sSQL);
            } catch (Exception e) {
                logger.writeLine(e.toString());
            }
            logger.writeLine("End release 179");
        }

        // Se borra la carpeta de logs antigua
        if (oldVersion < 180) {
            logger.writeLine(ClientUtilStrings.dbReleaseLabel);
            if (!PermissionHelper.hasReadStoragePermission(context)) {
                logger.writeLine("No tiene permiso Storage. No hacemos nada");
            } else {
                SoundProfileHelper.deleteRecursively(new File(Environment.getExternalStorageDirectory() + "/SoundProfile/Log"));
            }

            logger.writeLine("End release 180");
        }

        if (oldVersion < 181) {
            logger.writeLine("DB release 181");
            try {
                sSQL = "ALTER TABLE tbWidgets ADD COLUMN bActivarHastaAlarma INTEGER";
                db.execSQL(sSQL);
                sSQL = fGkKvRlbBPQg.eLVANiwgOaRnJbe;
                db.execSQL(sSQL);
            } catch (Exception e) {
                logger.writeLine(e.toString());
            }
            logger.writeLine("End release 181");
        }

        // Los iconos pasan a los nombres ic_baseline_*
        if (oldVersion < 188) {
            logger.writeLine("DB release 188");
            try {
                // Each UPDATE renames one exact stored icon name to its ic_baseline_ form. They
                // share one try, so the first failure skips the rest. Icon names seeded by
                // onCreate already use the new form and match none of these.
                sSQL = "UPDATE tbPerfiles SET sIcono='ic_baseline_volume_up_24' WHERE sIcono='ic_volume_up_black_24dp' ";
                db.execSQL(sSQL);
                sSQL = "UPDATE tbPerfiles SET sIcono='ic_baseline_volume_down_24' WHERE sIcono='ic_volume_down_black_24dp' ";
                db.execSQL(sSQL);
                sSQL = "UPDATE tbPerfiles SET sIcono='ic_baseline_volume_mute_24' WHERE sIcono='ic_volume_mute_black_24dp' ";
                db.execSQL(sSQL);
                sSQL = "UPDATE tbPerfiles SET sIcono='ic_baseline_volume_off_24' WHERE sIcono='ic_volume_off_black_24dp' ";
                db.execSQL(sSQL);
                sSQL = "UPDATE tbPerfiles SET sIcono='ic_baseline_ring_volume_24' WHERE sIcono='ic_ring_volume_black_24dp' ";
                db.execSQL(sSQL);
                sSQL = "UPDATE tbPerfiles SET sIcono='ic_baseline_home_24' WHERE sIcono='ic_home_black_24dp' ";
                db.execSQL(sSQL);
                sSQL = "UPDATE tbPerfiles SET sIcono='ic_baseline_hotel_24' WHERE sIcono='ic_hotel_black_24dp' ";
                db.execSQL(sSQL);
                sSQL = "UPDATE tbPerfiles SET sIcono='ic_baseline_brightness_3_24' WHERE sIcono='ic_brightness_3_black_24dp' ";
                db.execSQL(sSQL);
                sSQL = "UPDATE tbPerfiles SET sIcono='ic_baseline_sentiment_very_satisfied_24' WHERE sIcono='ic_sentiment_very_satisfied_black_24dp' ";
                db.execSQL(sSQL);
                sSQL = SettingsKeys.RELEASE_188_SQL;
                db.execSQL(sSQL);
                sSQL = "UPDATE tbPerfiles SET sIcono='ic_baseline_airplanemode_active_24' WHERE sIcono='ic_airplanemode_active_black_24dp' ";
                db.execSQL(sSQL);
                sSQL = "UPDATE tbPerfiles SET sIcono='ic_baseline_local_post_office_24' WHERE sIcono='ic_local_post_office_black_24dp' ";
                db.execSQL(sSQL);
                sSQL = "UPDATE tbPerfiles SET sIcono='ic_baseline_vibration_24' WHERE sIcono='ic_vibration_black_24dp' ";
                db.execSQL(sSQL);
                sSQL = "UPDATE tbPerfiles SET sIcono='ic_baseline_directions_car_24' WHERE sIcono='ic_directions_car_black_24dp' ";
                db.execSQL(sSQL);
                sSQL = "UPDATE tbPerfiles SET sIcono='ic_baseline_location_city_24' WHERE sIcono='ic_location_city_black_24dp' ";
                db.execSQL(sSQL);
                sSQL = "UPDATE tbPerfiles SET sIcono='ic_baseline_people_24' WHERE sIcono='ic_people_black_24dp' ";
                db.execSQL(sSQL);
                sSQL = ValueStrings.RELEASE_188_SQL;
                db.execSQL(sSQL);
                sSQL = fGkKvRlbBPQg.BRtHvv;
                db.execSQL(sSQL);
                sSQL = "UPDATE tbPerfiles SET sIcono='ic_baseline_train_24' WHERE sIcono='ic_train_black_24dp' ";
                db.execSQL(sSQL);
                sSQL = "UPDATE tbPerfiles SET sIcono='ic_baseline_subway_24' WHERE sIcono='ic_subway_black_24dp' ";
                db.execSQL(sSQL);
                sSQL = "UPDATE tbPerfiles SET sIcono='ic_baseline_directions_bus_24' WHERE sIcono='ic_directions_bus_black_24dp' ";
                db.execSQL(sSQL);
                sSQL = "UPDATE tbPerfiles SET sIcono='ic_baseline_local_drink_24' WHERE sIcono='ic_local_drink_black_24dp' ";
                db.execSQL(sSQL);
                sSQL = "UPDATE tbPerfiles SET sIcono='ic_baseline_wb_sunny_24' WHERE sIcono='ic_wb_sunny_black_24dp' ";
                db.execSQL(sSQL);
                sSQL = "UPDATE tbPerfiles SET sIcono='ic_baseline_battery_alert_24' WHERE sIcono='ic_battery_alert_black_24dp' ";
                db.execSQL(sSQL);
                sSQL = "UPDATE tbPerfiles SET sIcono='ic_baseline_battery_charging_full_24' WHERE sIcono='ic_battery_charging_full_black_24dp' ";
                db.execSQL(sSQL);
                sSQL = "UPDATE tbPerfiles SET sIcono='ic_baseline_android_24' WHERE sIcono='ic_android_black_24dp' ";
                db.execSQL(sSQL);
                sSQL = "UPDATE tbPerfiles SET sIcono='ic_baseline_account_balance_24' WHERE sIcono='ic_account_balance_black_24dp' ";
                db.execSQL(sSQL);
                sSQL = "UPDATE tbPerfiles SET sIcono='ic_baseline_alarm_on_24' WHERE sIcono='ic_alarm_on_black_24dp' ";
                db.execSQL(sSQL);
                sSQL = "UPDATE tbPerfiles SET sIcono='ic_baseline_announcement_24' WHERE sIcono='ic_announcement_black_24dp' ";
                db.execSQL(sSQL);
                sSQL = "UPDATE tbPerfiles SET sIcono='ic_baseline_euro_symbol_24' WHERE sIcono='ic_euro_symbol_black_24dp' ";
                db.execSQL(sSQL);
                sSQL = "UPDATE tbPerfiles SET sIcono='ic_baseline_event_seat_24' WHERE sIcono='ic_event_seat_black_24dp' ";
                db.execSQL(sSQL);
                sSQL = "UPDATE tbPerfiles SET sIcono='ic_baseline_favorite_24' WHERE sIcono='ic_favorite_black_24dp' ";
                db.execSQL(sSQL);
                sSQL = "UPDATE tbPerfiles SET sIcono='ic_baseline_two_wheeler_24' WHERE sIcono='ic_motorcycle_black_24dp' ";
                db.execSQL(sSQL);
                sSQL = "UPDATE tbPerfiles SET sIcono='ic_baseline_directions_bike_24' WHERE sIcono='ic_baseline_directions_bike_24' ";
                db.execSQL(sSQL);
                sSQL = "UPDATE tbPerfiles SET sIcono='ic_baseline_shopping_cart_24' WHERE sIcono='ic_shopping_cart_black_24dp' ";
                db.execSQL(sSQL);
                sSQL = "UPDATE tbPerfiles SET sIcono='ic_baseline_hearing_24' WHERE sIcono='ic_baseline_hearing_24' ";
                db.execSQL(sSQL);
                sSQL = "UPDATE tbPerfiles SET sIcono='ic_baseline_music_video_24' WHERE sIcono='ic_music_video_black_24dp' ";
                db.execSQL(sSQL);
                sSQL = "UPDATE tbPerfiles SET sIcono='ic_baseline_landscape_24' WHERE sIcono='ic_landscape_black_24dp' ";
                db.execSQL(sSQL);
                sSQL = "UPDATE tbPerfiles SET sIcono='ic_baseline_local_laundry_service_24' WHERE sIcono='ic_local_laundry_service_black_24dp' ";
                db.execSQL(sSQL);
                sSQL = ConnParamStrings.sqlIconoUpdate;
                db.execSQL(sSQL);
                sSQL = "UPDATE tbPerfiles SET sIcono='ic_baseline_local_movies_24' WHERE sIcono='ic_local_movies_black_24dp' ";
                db.execSQL(sSQL);
                sSQL = "UPDATE tbPerfiles SET sIcono='ic_baseline_local_pizza_24' WHERE sIcono='ic_local_pizza_black_24dp' ";
                db.execSQL(sSQL);
                sSQL = "UPDATE tbPerfiles SET sIcono='ic_baseline_pets_24' WHERE sIcono='ic_pets_black_24dp' ";
                db.execSQL(sSQL);
                sSQL = "UPDATE tbPerfiles SET sIcono='ic_baseline_local_shipping_24' WHERE sIcono='ic_local_shipping_black_24dp' ";
                db.execSQL(sSQL);
                sSQL = "UPDATE tbPerfiles SET sIcono='ic_baseline_local_taxi_24' WHERE sIcono='ic_local_taxi_black_24dp' ";
                db.execSQL(sSQL);
                sSQL = "UPDATE tbPerfiles SET sIcono='ic_baseline_power_24' WHERE sIcono='ic_power_black_24dp' ";
                db.execSQL(sSQL);
                sSQL = "UPDATE tbPerfiles SET sIcono='ic_baseline_child_care_24' WHERE sIcono='ic_child_care_black_24dp' ";
                db.execSQL(sSQL);
                sSQL = "UPDATE tbPerfiles SET sIcono='ic_baseline_child_friendly_24' WHERE sIcono='ic_child_friendly_black_24dp' ";
                db.execSQL(sSQL);
                sSQL = "UPDATE tbPerfiles SET sIcono='ic_baseline_fitness_center_24' WHERE sIcono='ic_baseline_fitness_center_24' ";
                db.execSQL(sSQL);
                sSQL = "UPDATE tbPerfiles SET sIcono='ic_baseline_notifications_active_24' WHERE sIcono='ic_notifications_active_black_24dp' ";
                db.execSQL(sSQL);
                sSQL = "UPDATE tbPerfiles SET sIcono='ic_baseline_notifications_off_24' WHERE sIcono='ic_notifications_off_black_24dp' ";
                db.execSQL(sSQL);
                sSQL = "UPDATE tbPerfiles SET sIcono='ic_baseline_school_24' WHERE sIcono='ic_school_black_24dp' ";
                db.execSQL(sSQL);
                sSQL = "UPDATE tbPerfiles SET sIcono='ic_baseline_work_24' WHERE sIcono='round_work_black_24' ";
                db.execSQL(sSQL);
                sSQL = "UPDATE tbPerfiles SET sIcono='ic_baseline_sports_motorsports_24' WHERE sIcono='baseline_sports_motorsports_black_24' ";
                db.execSQL(sSQL);
            } catch (Exception e) {
                logger.writeLine(e.toString());
            }
            logger.writeLine("End release 188");
        }

        if (oldVersion < 189) {
            logger.writeLine("DB release 189");
            try {
                sSQL = "ALTER TABLE tbPreferencias ADD COLUMN bMostrarTextoEnNotificacionExtendida INTEGER";
                db.execSQL(sSQL);
                sSQL = "ALTER TABLE tbPreferencias ADD COLUMN iTamanoDeIconosNotificacionExtendida INTEGER";
                db.execSQL(sSQL);
                // 1 for the text and 50 for the icon size, the same values onCreate seeds.
                sSQL = "UPDATE tbPreferencias SET bMostrarTextoEnNotificacionExtendida=1";
                db.execSQL(sSQL);
                sSQL = "UPDATE tbPreferencias SET iTamanoDeIconosNotificacionExtendida=50";
                db.execSQL(sSQL);
            } catch (Exception e) {
                logger.writeLine(e.toString());
            }
            logger.writeLine("End release 189");
        }

        if (oldVersion < 190) {
            logger.writeLine("DB release 190");
            try {
                sSQL = "ALTER TABLE tbPreferencias ADD COLUMN iUltimoPlanificadorEnUso INTEGER";
                db.execSQL(sSQL);
                // The last-used planner starts at the automatic calendar value, so a row with
                // iCalendarioAutomatico 2 gets 2.
                sSQL = "UPDATE tbPreferencias SET iUltimoPlanificadorEnUso=iCalendarioAutomatico";
                db.execSQL(sSQL);
            } catch (Exception e) {
                logger.writeLine(e.toString());
            }
            logger.writeLine("End release 190");
        }

        if (oldVersion < 192) {
            logger.writeLine("DB release 192");
            try {
                sSQL = "CREATE TABLE tbTareaRecordatorios (iTarea INTEGER PRIMARY KEY ASC, sRecordatorio VARCHAR(255))";
                db.execSQL(sSQL);

                sSQL = "CREATE TABLE tbTareaRecordatoriosTemporal (iTarea INTEGER PRIMARY KEY ASC, sRecordatorio VARCHAR(255))";
                db.execSQL(sSQL);
            } catch (Exception e) {
                logger.writeLine(e.toString());
            }
            logger.writeLine("End release 192");
        }

        if (oldVersion < 193) {
            logger.writeLine("DB release 193");
            try {
                sSQL = "CREATE TABLE tbTareaEjecutarApps (iTarea INTEGER PRIMARY KEY ASC, sEjecutarApps VARCHAR(255))";
                db.execSQL(sSQL);

                sSQL = "CREATE TABLE tbTareaEjecutarAppsTemporal (iTarea INTEGER PRIMARY KEY ASC, sEjecutarApps VARCHAR(255))";
                db.execSQL(sSQL);
            } catch (Exception e) {
                logger.writeLine(e.toString());
            }
            logger.writeLine("End release 193");
        }

        if (oldVersion < 196) {
            logger.writeLine("DB release 196");
            try {
                sSQL = "ALTER TABLE tbPreferenciasPantallaPrincipal ADD COLUMN iNumColumnas INTEGER";
                db.execSQL(sSQL);
                sSQL = "ALTER TABLE tbPreferenciasPantallaPrincipal ADD COLUMN iLayoutSize INETEGER";
                db.execSQL(sSQL);
                // The same defaults a fresh file has: one column and layout size 3.
                sSQL = "UPDATE tbPreferenciasPantallaPrincipal SET iNumColumnas=1";
                db.execSQL(sSQL);
                sSQL = "UPDATE tbPreferenciasPantallaPrincipal SET iLayoutSize=3";
                db.execSQL(sSQL);
            } catch (Exception e) {
                logger.writeLine(e.toString());
            }
            logger.writeLine("End release 196");
        }

        if (oldVersion < 197) {
            logger.writeLine("DB release 197");
            try {
                logger.writeLine("Creando tabla tbPinnedShortcuts...");
                sSQL = "CREATE TABLE tbPinnedShortcuts (iId INTEGER PRIMARY KEY, iAccion INTEGER, iMetodoDeActivacion INTEGER, iPerfilParaActivar INTEGER, iPerfilPosterior INTEGER, lMilisegundosTemporizado LONG, iHoraTemporizado INTEGER, iPlanificador INTEGER, bTextoAutomatico INTEGER, bIconoAutomatico INTEGER, sTexto VARCHAR(50), iImagenDeRecursoParaIcono INTEGER, sImagenPersonalizada VARCHAR(200), iColorDelIcono INTEGER, iColorDelFondo INTEGER)";
                db.execSQL(sSQL);
            } catch (Exception e) {
                logger.writeLine(e.toString());
            }
            logger.writeLine("End release 197");
        }

        if (oldVersion < 200) {
            logger.writeLine("DB release 200");
            try {
                sSQL = "ALTER TABLE tbPreferencias ADD COLUMN bBloquearTambienVolumenMultimedia INTEGER";
                db.execSQL(sSQL);
                // Existing installs get 0, while a fresh file stores 1.
                sSQL = "UPDATE tbPreferencias SET bBloquearTambienVolumenMultimedia=0";
                db.execSQL(sSQL);
            } catch (Exception e) {
                logger.writeLine(e.toString());
            }
            logger.writeLine("End release 200");
        }

        if (oldVersion < 201) {
            logger.writeLine("DB release 201");
            try {
                sSQL = "ALTER TABLE tbPreferencias ADD COLUMN sVoz VARCHAR(255)";
                db.execSQL(sSQL);
                sSQL = "UPDATE tbPreferencias SET sVoz=''";
                db.execSQL(sSQL);
            } catch (Exception e) {
                logger.writeLine(e.toString());
            }
            logger.writeLine("End release 201");
        }

        // La prioridad de conversaciones se deduce de la de mensajes
        if (oldVersion < 202) {
            logger.writeLine("DB release 202");
            try {
                sSQL = "ALTER TABLE tbPerfiles ADD COLUMN iPrioridadConversaciones VARCHAR(255)";
                db.execSQL(sSQL);
                sSQL = "UPDATE tbPerfiles SET iPrioridadConversaciones=-2";
                db.execSQL(sSQL);
                // Derives conversations from messages. -1 and 2 give 3, 0 and 1 give 1, and any
                // other value, including -2, keeps the -2 set first. The profiles seeded in
                // onCreate follow the same pairing.
                sSQL = "UPDATE tbPerfiles SET iPrioridadConversaciones=3 WHERE iPrioridadMensajes=-1";
                db.execSQL(sSQL);
                sSQL = "UPDATE tbPerfiles SET iPrioridadConversaciones=1 WHERE iPrioridadMensajes=0";
                db.execSQL(sSQL);
                sSQL = "UPDATE tbPerfiles SET iPrioridadConversaciones=3 WHERE iPrioridadMensajes=2";
                db.execSQL(sSQL);
                sSQL = "UPDATE tbPerfiles SET iPrioridadConversaciones=1 WHERE iPrioridadMensajes=1";
                db.execSQL(sSQL);
            } catch (Exception e) {
                logger.writeLine(e.toString());
            }
            logger.writeLine("End release 202");
        }

        if (oldVersion < 204) {
            logger.writeLine("DB release 204");
            try {
                sSQL = "ALTER TABLE tbPreferencias ADD COLUMN iBeepAlActivarPerfilVolumen INTEGER";
                db.execSQL(sSQL);
                // Half the media maximum with integer division, as in onCreate, so 15 gives 7.
                sSQL = "UPDATE tbPreferencias SET iBeepAlActivarPerfilVolumen=" + mediaVolumeMax / 2;
                db.execSQL(sSQL);
            } catch (Exception e) {
                logger.writeLine(e.toString());
            }
            logger.writeLine("End release 204");
        }

        if (oldVersion < 205) {
            logger.writeLine("DB release 205");
            try {
                sSQL = "ALTER TABLE tbPreferencias ADD COLUMN bMostrarPerfilExtraParaPlanificador INTEGER";
                db.execSQL(sSQL);
                sSQL = "UPDATE tbPreferencias SET bMostrarPerfilExtraParaPlanificador=0";
                db.execSQL(sSQL);
            } catch (Exception e) {
                logger.writeLine(e.toString());
            }
            logger.writeLine("End release 205");
        }

        if (oldVersion < 206) {
            logger.writeLine("DB release 206");
            try {
                sSQL = "ALTER TABLE tbPreferencias ADD COLUMN bGuardarLogDeCalendar INTEGER";
                db.execSQL(sSQL);
                sSQL = "UPDATE tbPreferencias SET bGuardarLogDeCalendar=0";
                db.execSQL(sSQL);

                // Besides the new calendar log switch, logging is turned off again for the
                // existing row.
                sSQL = "UPDATE tbPreferencias SET bGuardarLog=0";
                db.execSQL(sSQL);
            } catch (Exception e) {
                logger.writeLine(e.toString());
            }
            logger.writeLine("End release 206");
        }

        if (oldVersion < 207) {
            logger.writeLine("DB release 207");
            try {
                sSQL = "ALTER TABLE tbExcepcionesDeNotificaciones ADD COLUMN sTono VARCHAR(200)";
                db.execSQL(sSQL);
                sSQL = "ALTER TABLE tbExcepcionesDeNotificacionesEnUso ADD COLUMN sTono VARCHAR(200)";
                db.execSQL(sSQL);
                // Existing exceptions get an empty tone in both tables.
                sSQL = "UPDATE tbExcepcionesDeNotificaciones SET sTono=''";
                db.execSQL(sSQL);
                sSQL = "UPDATE tbExcepcionesDeNotificacionesEnUso SET sTono=''";
                db.execSQL(sSQL);
            } catch (Exception e) {
                logger.writeLine(e.toString());
            }
            logger.writeLine(wzmUz.eUJOKLbiHFUp);
        }

        if (oldVersion < 208) {
            logger.writeLine("DB release 208");
            try {
                sSQL = "ALTER TABLE tbPerfiles ADD COLUMN iIntentWifi INTEGER";
                db.execSQL(sSQL);
                sSQL = "ALTER TABLE tbPerfiles ADD COLUMN iIntentInternet INTEGER";
                db.execSQL(sSQL);
                sSQL = "ALTER TABLE tbPerfiles ADD COLUMN iIntentTethering INTEGER";
                db.execSQL(sSQL);
                sSQL = "ALTER TABLE tbPerfiles ADD COLUMN iIntentAvion INTEGER";
                db.execSQL(sSQL);
                sSQL = "ALTER TABLE tbPerfiles ADD COLUMN iIntentLocalizacion INTEGER";
                db.execSQL(sSQL);

                // All five new switches start at 0. One of the five statements comes from
                // ProfileStrings.RELEASE_208_SQL.
                sSQL = "UPDATE tbPerfiles SET iIntentWifi=0";
                db.execSQL(sSQL);
                sSQL = "UPDATE tbPerfiles SET iIntentInternet=0";
                db.execSQL(sSQL);
                sSQL = "UPDATE tbPerfiles SET iIntentTethering=0";
                db.execSQL(sSQL);
                sSQL = ProfileStrings.RELEASE_208_SQL;
                db.execSQL(sSQL);
                sSQL = "UPDATE tbPerfiles SET iIntentLocalizacion=0";
                db.execSQL(sSQL);
            } catch (Exception e) {
                logger.writeLine(e.toString());
            }
            logger.writeLine("End release 208");
        }

        if (oldVersion < 209) {
            logger.writeLine("DB release 209");
            try {
                sSQL = "ALTER TABLE tbPreferencias ADD COLUMN bRecrearNotificacion INTEGER";
                db.execSQL(sSQL);
                sSQL = ClientUtilStrings.sqlRecreateNotificationUpdate;
                db.execSQL(sSQL);
            } catch (Exception e) {
                logger.writeLine(e.toString());
            }
            logger.writeLine("End release 209");
        }

        if (oldVersion < 210) {
            logger.writeLine("DB release 210");
            try {
                // The newest gate, equal to dbVersion. A further schema change needs its own gate
                // after this one and the same column in the onCreate CREATE TABLE.
                sSQL = "ALTER TABLE tbPreferencias ADD COLUMN bTenerEnCuentaCalendarAvailability INTEGER";
                db.execSQL(sSQL);
                sSQL = "ALTER TABLE tbPreferencias ADD COLUMN iPerfilOSchedulerDeEventosBusy INTEGER";
                db.execSQL(sSQL);

                sSQL = "UPDATE tbPreferencias SET bTenerEnCuentaCalendarAvailability=0";
                db.execSQL(sSQL);
                sSQL = "UPDATE tbPreferencias SET iPerfilOSchedulerDeEventosBusy=-1";
                db.execSQL(sSQL);
            } catch (Exception e) {
                logger.writeLine(e.toString());
            }
            logger.writeLine(SettingsKeys.RELEASE_210_LOG);
        }

        logger.writeLine("End upgrading db");
    }

    /**
     * Starts a transaction on the database field. When the field is null, nothing starts, the
     * reason goes to errorMessage, and no exception is thrown.
     */
    public void beginTransaction() {
        if (database == null) {
            errorMessage = "La base de datos no est\u00c3\u00a1 abierta. Data base is not open";
        } else {
            // SQLiteDatabase transactions nest. Each begin needs a matching commitTransaction or
            // endTransaction, or the connection stays inside the transaction.
            database.beginTransaction();
        }
    }

    /**
     * Posts to the main looper, so a toast can be raised from any thread, including the one
     * running onCreate. The text is shown for the long duration.
     */
    public void showToast(final Context context, final String toast) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, toast, Toast.LENGTH_LONG).show();
            }
        });
    }

    /*
     * Cuenta las filas que devuelve una consulta
     */

    public int countRows(String sSQL) {
        // Returns the number of rows sSQL yields, 0 for an empty result, or -1 when the database
        // field is null or the query throws. On -1 the reason is in errorMessage.
        int iNumRegistros = -1;

        if (database == null) {
            errorMessage = "La base de datos no est\u00c3\u00a1 abierta. Data base is not open";
            return iNumRegistros;
        }

        Cursor c = null;
        try {
            c = database.rawQuery(sSQL, null);
        } catch (Exception e) {
            errorMessage = e.toString();
            return -1;
        }
        // The rows are read here, outside the try, so an error raised while reading rows, rather
        // than while preparing the statement, still throws from this method.
        iNumRegistros = c.getCount();
        c.close();

        return iNumRegistros;
    }

  //---------------------------------------------------------------------
  public Cursor query(String sql)
  //---------------------------------------------------------------------
  {
    // Hands the cursor to the caller, who must close it. null is returned both when the field is
    // null and when rawQuery throws, so callers can tell the two cases apart only through
    // errorMessage.
    if (database == null)
    {
      errorMessage = "La base de datos no est\u00c3\u00a1 abierta. " +
        "Data base is not open";
      return null;
    };
    Cursor crs = null;
    try
    {
      crs = database.rawQuery(sql, null);
    }
    catch (Exception e)
    {
      errorMessage = e.toString();
    };
    return crs;
  } //-- consulta

  //---------------------------------------------------------------------
  public boolean hasRows(String sql)
  //---------------------------------------------------------------------
  {
    Cursor crs;
    if (database == null)
    {
      errorMessage = "La base de datos no est\u00c3\u00a1 abierta. " +
        "Data base is not open";
      return false;
    }
    try
    {
      crs = database.rawQuery(sql, null);
    }
    catch (Exception e)
    {
      errorMessage = e.toString();
      return false;
    };
    // getCount reads through the rows, so any non-empty result gives true. The cursor is closed on
    // both branches.
    if (crs.getCount() == 0)
    {
      crs.close();
      return false;
    }
    else
    {
      crs.close();
      return true;
    }
  } //-- tieneFilas

  //---------------------------------------------------------------------
  boolean saveWallpaperToFile(File appDirectory)
  // Salva el wallpaper actual a un fichero PNG
  //---------------------------------------------------------------------
  {
    // appDirectory is the target file itself, opened below with FileOutputStream, which creates or
    // truncates it. The wallpaper is read as a Drawable, turned into a Bitmap and written as PNG.
    // Each failure sets errorMessage and returns false.
    logger.writeLine(gfUhCNOoBCxJpR.sxcTXhFu);
    logger.writeLine(wzmUz.wMwvb);
    WallpaperManager wpm;
    wpm=WallpaperManager.getInstance(context);
    Drawable dr;
    logger.writeLine("SalvarFondoDePantallaEnFichero c");
    try
    {
      // Only a SecurityException is caught here. Any other exception from getDrawable propagates
      // through onCreate, where this call has no guard, and aborts the creation.
      dr = wpm.getDrawable();
    }
    catch (SecurityException e)
    {
      logger.writeLine(e.toString());
      errorMessage = e.toString();
      return false;
    }
    logger.writeLine("SalvarFondoDePantallaEnFichero d");
    Bitmap bm = drawableToBitmap(dr);
    if (bm == null)
    {
      errorMessage = "PasarDeDrawableABitmap == null";
      return false;
    }
    logger.writeLine("SalvarFondoDePantallaEnFichero e");
    boolean saved = false;
    try (FileOutputStream out = new FileOutputStream(appDirectory))
    {
      logger.writeLine("SalvarFondoDePantallaEnFichero f");
      // PNG is lossless, so Bitmap.compress ignores the quality value 90. The try-with-resources
      // closes the stream on both paths, and saved becomes true once compress returns without an
      // exception.
      bm.compress(Bitmap.CompressFormat.PNG, 90, out);
      logger.writeLine("SalvarFondoDePantallaEnFichero g");
      saved = true;
    }
    catch (Exception e)
    {
      logger.writeLine("SalvarFondoDePantallaEnFichero g");
      errorMessage = e.toString();
    };
    logger.writeLine("SalvarFondoDePantallaEnFichero i");
    return saved;
  } //-- SalvarFondoDePantallaEnFichero

  //---------------------------------------------------------------------
  public void endTransaction()
  //---------------------------------------------------------------------
  {
    if (database == null)
    {
      errorMessage = "La base de datos no est\u00c3\u00a1 abierta. " +
        "Data base is not open";
      return;
    };
    // Ending without setTransactionSuccessful rolls back this level. In a nested transaction it
    // also makes the outer one roll back when it ends. The version-112 step calls this from its
    // catch.
    database.endTransaction();
  } //-- endTransaction

  //---------------------------------------------------------------------
  public boolean closeDatabase()
  //---------------------------------------------------------------------
  {
    // Safe to call repeatedly. Afterwards database is null, so the other methods report the database as
    // not open.
    if (database == null) return true;
    // No method here reopens the file, so after closing, a new WidgetDatabase is needed to reach
    // the database again.
    database.close(); database = null;
    return true;
  } //-- closeDatabase

  //---------------------------------------------------------------------
  public void copyRecursive(File src, File dst) throws IOException
  // Copia recursivamente un fichero o directorio
  //---------------------------------------------------------------------
  {
    // Copies a single file or a whole tree. Directories are recreated with mkdir one level at a
    // time, and each child is copied recursively under the same name. The destination's parent
    // must exist, because mkdir does not create parents and its result is not checked. src.list()
    // returns null for a directory that cannot be read, and list.length then throws
    // NullPointerException.
    if (src.isDirectory())
    {
      if (!dst.exists()) dst.mkdir();
      String list[] = src.list();
      for (int i = 0; i < list.length; i++)
      {
        copyRecursive(new File(src, list[i]), new File(dst, list[i]));
      };
    }
    else
    {
      // An existing destination file is truncated and overwritten. Both streams are closed when
      // the block ends, even when read or write throws, and the exception then passes to the
      // caller.
      try (InputStream in = new FileInputStream(src);
           OutputStream out = new FileOutputStream(dst))
      {
        // Copy the bits from instream to outstream
        byte[] buf = new byte[1024];
        int len;
        // Copies up to 1024 bytes at a time until read returns -1 at end of file. The last chunk
        // may be shorter, which is why the length read is passed to write.
        while ((len = in.read(buf)) > 0)
        {
          out.write(buf, 0, len);
        };
      }
    };
  } //-- moverRecursivo

  //---------------------------------------------------------------------
  public boolean execSql(String sql)
  //---------------------------------------------------------------------
  {
    // Runs one statement that returns no rows and reports success as a boolean. Its null-field
    // text is "database == null", unlike the other helpers, so callers that match on errorMessage
    // see two different forms.
    if (database == null)
    {
      errorMessage = "database == null";
      return false;
    };
    try
    {
      database.execSQL(sql);
      return true;
    }
    catch (Exception e)
    {
      errorMessage = e.toString();
      return false;
    }
  } //-- ejecutarSql

  //---------------------------------------------------------------------
  public void commitTransaction()
  //---------------------------------------------------------------------
  {
    if (database == null)
    {
      errorMessage = "La base de datos no est\u00c3\u00a1 abierta. " +
        "Data base is not open";
      return;
    };
    // Marks the current transaction successful and ends it. With nesting, the data is committed
    // only when the outermost transaction ends and no inner level ended without success.
    database.setTransactionSuccessful();
    database.endTransaction();
  } //-- commitTransaction

}
