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

public class WidgetDatabase extends SQLiteOpenHelper {
	/**
	 * Passed to SQLiteOpenHelper as the schema version. Raising it runs onUpgrade on existing
	 * installs. A stored file with a higher version than this fails to open with the "Can't
	 * downgrade database" error handled in the constructor.
	 */
	public static int dbVersion = 210;
	/**
	 * Stays null if every open attempt in the constructor fails or a downgrade is detected, so
	 * callers must check it before use.
	 */
	public SQLiteDatabase database = null;
	/**
	 * Null until assigned from outside. drawableToBitmap dereferences it, including inside its
	 * catch block, so it must be set first.
	 */
	public FileLogger logger = null;
	public Context context;
	/**
	 * Empty unless opening hit a downgrade error, in which case it holds that exception's text.
	 */
	public String errorMessage;

	/**
	 * Opens the database eagerly, so constructing this object can block for up to about ten
	 * attempts with 50 ms pauses, roughly 500 ms.
	 */
	public WidgetDatabase(Context context) {
		super(context, "dbPerfilDeSonido", null, dbVersion);
		this.context = context;
		errorMessage = "";
		// Retry opening the database a few times in case it is locked
		for (int i = 1; i <= 10; i++) {
			try {
				// A successful open breaks out before the pause, so the delay only applies after a
				// failure.
				database = getWritableDatabase();
				break;
			} catch (SQLiteDatabaseLockedException e) {
				// A locked database is expected to clear, so this only shows a toast in debug mode
				// and then retries.
				if (SoundProfileHelper.isDebugEnabled(context)) {
					SoundProfileHelper.showLongToast(context, "Ton/Emulador:\nDatabaseLockedException");
				}
			} catch (SQLiteException e) {
				// A downgrade cannot succeed on retry, so the loop stops at once and the message
				// is kept for getErrorMessage.
				if (e.toString().contains("Can't downgrade database")) {
					errorMessage = e.toString();
					SoundProfileHelper.showLongToast(context, e.getMessage());
					SoundProfileHelper.showLongToast(context, ClientUtilStrings.soundProfileVersionMessage );
					SoundProfileHelper.showLongToast(context, "Contact me at developer@mail.example");
					break;
				}else{
					// Any other SQLite error is shown and retried like a lock, up to the same ten
					// attempts.
					SoundProfileHelper.showLongToast(context, e.toString());
				}
			}
			// Runs after every failed attempt, including the tenth, before the loop ends.
			SoundProfileHelper.sleepMillis(50L);
		}
	}

	/**
	 * Returns the SIM country as a two-letter ISO code, typically lower case and possibly empty
	 * without a SIM. getCountryCallingCode compares ignoring case, so the lower-case form matches
	 * directly.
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
	 * Reads one integer column from the single preferences row whose iKey is 1.
	 */
	private int readPreference(SQLiteDatabase soundProfileDB, String name) {
		Cursor cursor;
		// The column name is joined into the SQL text, not bound as a parameter, so it must be a
		// plain column identifier.
		String sqlCommand = "SELECT " + name + " FROM tbPreferencias WHERE iKey=1";
		try {
			cursor = soundProfileDB.rawQuery(sqlCommand, null);
			cursor.moveToFirst();
			int value = cursor.getInt(cursor.getColumnIndexOrThrow(name));
			cursor.close();
			return value;
		} catch (Exception e) {
			// Any failure gives Integer.MIN_VALUE, such as a missing table, column or row, where
			// moveToFirst finds nothing and getInt throws. Callers treat this value as "not
			// available", so a stored MIN_VALUE cannot be told apart from an error.
			return Integer.MIN_VALUE;
		}
	}

	
	/**
	 * Only a BitmapDrawable yields a bitmap. Any other Drawable fails the cast, and a null
	 * argument fails at getBitmap. Both land in the catch and return null.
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
	 * Maps an ISO 3166 two-letter country code to its international calling code, compared
	 * case-insensitively, so "us" and "US" both give 1. Several countries share a code: CA, PR and
	 * US give 1; KZ and RU give 7; AU, CX and CC give 61; GB and IM give 44; IT and VA give 39.
	 * The argument must not be null, because the first comparison is called on it.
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
		// Any code not listed, including an empty string, gives 0, which is not a real calling
		// code and so marks "unknown".
		return 0;
	}
    

	private boolean isBluetoothEnabled() {
		// getDefaultAdapter returns null on devices without Bluetooth hardware, which is reported
		// as disabled rather than throwing.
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

	

}
