/*
 * Keeps one in-memory copy of the app's settings row (iKey=1 in tbPreferencias) and its
 * subscription row (iKey=1 in tbSubscripciones) in public fields, filling them from the database
 * when constructed and writing them back through saveAll, saveSubscriptions or narrower setters.
 * Every database method opens its own WidgetDatabase, queries or updates the keyed row, and closes
 * it before returning, so no connection is shared between calls. Failures are not thrown: most
 * writers copy the database error or exception text into lastError and then hand this object to
 * clsServicio.setPreferences even when the write failed. Run counters are stored as encrypted
 * strings through AesCryptoUtil and decrypted on load, and static helpers read or write single
 * columns without needing a loaded instance.
 */
package orion.soft;

import dump.text.DumpLabels;

import billing.text.SubscriptionLabels;

import sql.text.UpdateClauses;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Build;
import android.widget.Toast;

import androidx.core.graphics.drawable.JIU.NawlM;
import androidx.navigation.fragment.sME.cyTrWPy;
import androidx.viewpager2.adapter.lhuC.MHvSpWITBlRC;

import com.google.android.material.bottomsheet.texts.gfUhCNOoBCxJpR;

import prefs.text.PreferenceClauses;

import keys.text.ColumnKeys;

import org.apache.http.client.utils.strings.ClientUtilStrings;
import org.apache.http.concurrent.messages.ConcurrentMessages;
import org.apache.http.conn.params.settings.ConnParamStrings;
import org.apache.http.conn.socket.resources.SocketStrings;
import org.apache.http.impl.io.DA.yHzLwMhkdFf;

import flags.text.FlagClauses;

import volume.text.VolumeClauses;

/**
 * Fields only match the database after load() or after a save method has written them, so code
 * that edits fields directly must call saveAll (or saveSubscriptions for the sub flags) to persist
 * the change; callers sharing one instance see each other's unsaved edits.
 */
public class Preferences {
    public Context context;
    /**
     * Zero means not receiving location; otherwise it holds the System.currentTimeMillis() value
     * taken when setReceivingLocation(true) ran, and load refreshes it from
     * lRecibiendoLocalizacion.
     */
    public long receivingLocationSince;
    public boolean appEnabled;
    public boolean silenceOnBoot;
    public boolean silenceOnShutdown;
    public boolean beepOnProfileActivate;
    public int beepVolumeOnProfileActivate;
    /**
     * Read from iCalendarioAutomatico as a raw int and written back unchanged by saveAll; the code
     * here applies no range check.
     */
    public int autoCalendar;
    public int lastSchedulerInUse;
    public boolean showExtraProfileForScheduler;
    public boolean autoLocationTasks;
    public boolean googleCalendar;
    public boolean assistant;
    public boolean automation;
    /**
     * setIcsVolumes forces this to true before writing, and load replaces it with the stored
     * bModoICS flag.
     */
    public boolean icsMode;
    public boolean ignoreSystemVolume;
    public int extendedMode;
    public int lockSettings;
    public boolean lockMediaVolumeToo;
    public boolean checkConfigOnStart;
    public boolean alternativePlayMethod;
    public boolean setAlarmClockMode;
    public int wallpaperMode;
    public int icsCallVolume;
    public int icsNotificationVolume;
    public int icsMediaVolume;
    public int icsVibrate;
    public boolean saveLog;
    public boolean saveCalendarLog;
    /**
     * On Lollipop and later, load sets this to true without reading bIconosBlancosGrandes, so
     * saveAll then writes 1 to that column on those devices.
     */
    public boolean whiteLargeIcons;
    public boolean firstTime;
    /**
     * Decrypted from sVecesEjecutado on load; any decryption or parse failure leaves 999 here, and
     * a later saveAll or incrementRunCount stores that 999 back.
     */
    public int timesRun;
    /**
     * Reset to zero by setUpdateDateAndReset and bumped together with timesRun by
     * incrementRunCount.
     */
    public int timesRunThisVersion;
    /**
     * Millisecond timestamp from lFechaActualizacion; daysSinceUpdateDate measures whole days from
     * it.
     */
    public long updateDate;
    public int screenWidth;
    public int screenHeight;
    /**
     * Loaded from sPrefijoInt but no write in this class stores it, so edits to it stay in memory
     * only.
     */
    public String intPrefix;
    public boolean allowRotation;
    public boolean showHelp;
    public boolean recreateNotification;
    public boolean showNotifOnLockScreen;
    /**
     * Starts at -1 and stays there whenever load returns before reading iModoPro; saveAll does not
     * write this column.
     */
    public int proMode;
    /**
     * The three colours are stored ints; load derives the matching *TextColor fields from them, so
     * changing a colour in memory does not update its text colour until the next load.
     */
    public int primaryColor;
    public int secondaryColor;
    public int backgroundColor;
    public int primaryTextColor;
    public int secondaryTextColor;
    public int backgroundTextColor;
    public boolean iconsV5;
    public boolean showAnimations;
    public int extendedNotification;
    public boolean showTextInExtendedNotif;
    public int extendedNotifIconSize;
    /**
     * Only set to false in the constructor and printed by toString; neither load nor saveAll
     * touches it.
     */
    public boolean broadcastPriority;
    public boolean activateUntilAlarm;
    /**
     * load always sets this to true regardless of the stored column, and saveAll writes it to
     * bModoActivarHastaAlarmaTipoOreo, so after a load and save that column holds 1.
     */
    public boolean activateUntilAlarmOreo;
    public boolean androidGoDnd;
    /**
     * Stored in sVoz; saveAll passes it through String.valueOf, so a null voice is written as the
     * four-letter text null.
     */
    public String voice;
    public boolean respectCalendarAvailability;
    /**
     * -1 until load reads iPerfilOSchedulerDeEventosBusy; saveAll writes it back unchanged.
     */
    public int busyEventProfile;
    /**
     * Captured from Build.VERSION.SDK_INT at every successful load rather than in the constructor,
     * so it stays 0 when the database fails to open.
     */
    public int sdkVersion;
    /*--------------------------------------------------
            Suscripciones
        --------------------------------------------------*/
    public boolean subHideAds;
    /**
     * The ten sub* flags mirror tbSubscripciones; hasAnySubscription checks all ten, while
     * hasFewSubscriptions and countActiveSubscriptions count only nine, leaving out subFlatRate.
     */
    public boolean subMoreProfiles;
    public boolean subAutoCalendar;
    public boolean subGoogleCalendar;
    public boolean subAssistant;
    public boolean subTasksAndEvents;
    public boolean subExtendedNotification;
    public boolean subTagging;
    public boolean subAutomation;
    public boolean subFlatRate;
    /**
     * Set to "Google" in the constructor; nothing else in this class reads or writes it.
     */
    public String marketName;
    /**
     * Holds the text of the most recent failure; only checkProKeyInstalled clears it, so other
     * callers may see an error left over from an earlier call.
     */
    public String lastError;
    /**
     * Starts as "Creado" plus the construction time and is replaced with a reload message plus
     * time whenever load opens the database without error.
     */
    public String createdInfo;
    /**
     * Empty until load fills it from the package manager; because load only queries when it is
     * empty, one instance asks the package manager at most once on success.
     */
    public String versionName;
    /**
     * These numeric and flag fields from defaultTimeout to pendingFlag are given fixed values in
     * the constructor; allowZeroVolumeForNotifs is the only one of them that load and saveAll also
     * read and write.
     */
    public int defaultTimeout;
    public boolean unusedFlag;
    public long timeoutMillis;
    public int defaultDelayMs;
    public int threshold;
    public int retryCount;
    public int pollIntervalMs;
    public boolean defaultOn;
    public boolean allowZeroVolumeForNotifs;
    public boolean pendingFlag;
    // Nothing stores these two flags, so they stay off.
    public boolean bCrearNotificacionCancelable;
    public boolean bSonarComoMusica;
    // Read by the e-mail report. Info added to sPendingEmailInfo goes into the next report only.
    public String sDevice = Build.DEVICE;
    public String sHardware = Build.HARDWARE;
    public String sDeviceDetails = Build.FINGERPRINT;
    public String sPendingEmailInfo = "";

    /**
     * Defaults are assigned before load so that every field keeps a defined value when the
     * database cannot be opened or the keyed row is missing, in which case load returns early.
     */
    public Preferences(Context xContext) {
        createdInfo = "Creado " + System.currentTimeMillis();
        // Must be empty before load runs, since load only asks the package manager for the version
        // name when this string has length zero.
        versionName = "";
        lockMediaVolumeToo = false;
        defaultTimeout = 180;
        proMode = -1;
        unusedFlag = false;
        timeoutMillis = 8000;
        marketName = "Google";
        lastError = "";
        defaultDelayMs = 2000;
        threshold = 90;
        retryCount = 10;
        pollIntervalMs = 500;
        receivingLocationSince = 0;
        broadcastPriority = false;
        defaultOn = true;
        allowZeroVolumeForNotifs = false;
        pendingFlag = false;
        androidGoDnd = false;
        voice = "";
        respectCalendarAvailability = false;
        busyEventProfile = -1;
        // The context has to be stored before load is called, because load and every database
        // helper build their WidgetDatabase from this field.
        context = xContext;
        load();
    }

    /**
     * Reads lMilisegundoActivacion, which setActivationTime and setActiveProfile both stamp with
     * the current time; returns -1 when the query yields no cursor or no row, and closes the
     * cursor and database on every path.
     */
    public static long getActivationTime(Context context) {
        WidgetDatabase db = new WidgetDatabase(context);
        Cursor cursor = db.query("SELECT lMilisegundoActivacion FROM tbPreferencias WHERE iKey=1");
        if (cursor == null) {
            db.closeDatabase();
            return -1;
        }
        if (cursor.moveToFirst()) {
            long value = cursor.getLong(0);
            cursor.close();
            db.closeDatabase();
            return value;
        }
        cursor.close();
        db.closeDatabase();
        return -1;
    }

    /**
     * Returns 0, not -1, when the subscription row is absent or the query fails, so callers cannot
     * tell a missing row from a stored zero.
     */
    public static long getSubscriptionWarningTime(Context context) {
        WidgetDatabase db = new WidgetDatabase(context);
        Cursor cursor = db.query("SELECT lMomentoDeMensajeExigiendoSubscripcion FROM tbSubscripciones WHERE iKey=1");
        if (cursor == null) {
            db.closeDatabase();
            return 0;
        }
        if (cursor.moveToFirst()) {
            long value = cursor.getLong(0);
            cursor.close();
            db.closeDatabase();
            return value;
        }
        cursor.close();
        db.closeDatabase();
        return 0;
    }

    /**
     * Same shape as getSubscriptionWarningTime but reads the limit moment column; 0 means missing
     * or never set.
     */
    public static long getSubscriptionLimitTime(Context context) {
        WidgetDatabase db = new WidgetDatabase(context);
        Cursor cursor = db.query("SELECT lMomentoLimiteExigiendoSubscripcion FROM tbSubscripciones WHERE iKey=1");
        if (cursor == null) {
            db.closeDatabase();
            return 0;
        }
        if (cursor.moveToFirst()) {
            long value = cursor.getLong(0);
            cursor.close();
            db.closeDatabase();
            return value;
        }
        cursor.close();
        db.closeDatabase();
        return 0;
    }

    /**
     * Never throws for a missing package: the NameNotFoundException is turned into the returned
     * text "error: " followed by the exception message, the same fallback load uses for
     * versionName.
     */
    public static String getAppVersionName(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "error: " + e.getMessage();
        }
    }

    /**
     * The long is appended straight into the statement, giving for aTime = 12345 the text "UPDATE
     * tbSubscripciones SET lMomentoDeMensajeExigiendoSubscripcion =12345 WHERE iKey=1"; the
     * execSql result is ignored and lastError is not touched.
     */
    public static void setSubscriptionWarningTime(Context context, long aTime) {
        WidgetDatabase db = new WidgetDatabase(context);
        String sSql;
        sSql = "UPDATE tbSubscripciones SET lMomentoDeMensajeExigiendoSubscripcion =";
        sSql += aTime;
        sSql += " WHERE iKey=1";
        db.execSql(sSql);
        db.closeDatabase();
    }

    /**
     * Writes the limit moment the same way as setSubscriptionWarningTime, with no error reporting
     * and no notification to clsServicio.
     */
    public static void setSubscriptionLimitTime(Context context, long aTime) {
        WidgetDatabase db = new WidgetDatabase(context);
        String sSql;
        sSql = "UPDATE tbSubscripciones SET lMomentoLimiteExigiendoSubscripcion =";
        sSql += aTime;
        sSql += " WHERE iKey=1";
        db.execSql(sSql);
        db.closeDatabase();
    }

    /**
     * Returns the stored iPerfilActivado, -1 when there is no cursor or no row, and -151 when
     * anything inside the try throws, which lets callers tell a query exception from a missing
     * row.
     */
    public int getProfileActivated() {
        int activated;
        WidgetDatabase db = new WidgetDatabase(context);
        try {
            Cursor cursor = db.query("SELECT iPerfilActivado FROM tbPreferencias WHERE iKey=1");
            if (cursor == null) {
                db.closeDatabase();
                activated = -1;
            }
            else if (cursor.moveToFirst()) {
                activated = cursor.getInt(0);
                cursor.close();
                db.closeDatabase();
            }
            else {
                cursor.close();
                db.closeDatabase();
                activated = -1;
            }
        } catch (Exception e) {
            return -151;
        }
        return activated;
    }

    /**
     * Reads the profile id through the stored context but loads the SoundProfile with the xContext
     * argument; null covers three cases: no cursor, no row, a thrown exception, or loadProfile
     * reporting false.
     */
    public SoundProfile getActiveProfile(Context xContext) {
        int profileId;
        SoundProfile profile;
        WidgetDatabase db = new WidgetDatabase(this.context);
        try {
            Cursor cursor = db.query("SELECT iPerfilActivado FROM tbPreferencias WHERE iKey=1");
            if (cursor == null) {
                db.closeDatabase();
                return null;
            } else if (cursor.moveToFirst()) {
                profileId = cursor.getInt(0);
                cursor.close();
                db.closeDatabase();
            } else {
                cursor.close();
                db.closeDatabase();
                return null;
            }
        } catch (Exception e) {
            return null;
        }
        // A fresh SoundProfile is filled by loadProfile; its boolean result decides between
        // returning it and returning null.
        profile = new SoundProfile();
        if (!profile.loadProfile(xContext, profileId))
            return null;
        return profile;
    }

    /**
     * Reads iPerfilPosterior, the value setActiveProfile stores from its second argument; -1 means
     * no cursor or no row.
     */
    public int getNextProfile() {
        WidgetDatabase db = new WidgetDatabase(context);
        Cursor cursor = db.query("SELECT iPerfilPosterior FROM tbPreferencias WHERE iKey=1");
        if (cursor == null) {
            db.closeDatabase();
            return -1;
        }
        if (cursor.moveToFirst()) {
            int profileId = cursor.getInt(0);
            cursor.close();
            db.closeDatabase();
            return profileId;
        }
        cursor.close();
        db.closeDatabase();
        return -1;
    }

    /**
     * Builds one "name = value" line per flag, nine with literal labels and the third from
     * SubscriptionLabels.label; values are appended as Java booleans, so the text shows true or
     * false rather than 1 or 0.
     */
    public String describeSubscriptions() {
        String s;
        s = "Subscrips:\nbSubscripcionOcultarPublicidad = ";
        s += subHideAds;
        s += "\n";
        s += "bSubscripcionMasPerfiles = ";
        s += subMoreProfiles;
        s += "\n";
        s += SubscriptionLabels.label;
        s += subAutoCalendar;
        s += "\n";
        s += "bSubscripcionCalendarioDeGoogle = ";
        s += subGoogleCalendar;
        s += "\n";
        s += "bSubscripcionTareasYEventos = ";
        s += subTasksAndEvents;
        s += "\n";
        s += "bSubscripcionNotificacionExtendida = ";
        s += subExtendedNotification;
        s += "\n";
        s += "bSubscripcionMarcacion = ";
        s += subTagging;
        s += "\n";
        s += "bSubscripcionAutomatizacion = ";
        s += subAutomation;
        s += "\n";
        s += "bSubscripcionAsistente = ";
        s += subAssistant;
        s += "\n";
        s += "bSubscripcionTarifaPlana = ";
        s += subFlatRate;
        s += "\n";
        return s;
    }

    /**
     * Returns "" when the query fails or the row is missing; a NULL sTonoSilencio column comes
     * back from Cursor.getString as null, so callers may see either.
     */
    public String getSilenceRingtone() {
        WidgetDatabase db = new WidgetDatabase(context);
        Cursor cursor = db.query("SELECT sTonoSilencio FROM tbPreferencias WHERE iKey=1");
        if (cursor == null) {
            db.closeDatabase();
            return "";
        }
        if (cursor.moveToFirst()) {
            String ringtone = cursor.getString(0);
            cursor.close();
            db.closeDatabase();
            return ringtone;
        }
        cursor.close();
        db.closeDatabase();
        return "";
    }

    /**
     * Updates the field first, then persists it; false stores 0 and true stores the current
     * millisecond time, and unlike most setters this one does not call clsServicio.setPreferences.
     */
    void setReceivingLocation(boolean value) {
        if (!value)
            receivingLocationSince = 0;
        else
            receivingLocationSince = System.currentTimeMillis();
        WidgetDatabase db = new WidgetDatabase(context);
        String sSql = "UPDATE tbPreferencias SET lRecibiendoLocalizacion=";
        sSql += receivingLocationSince;
        sSql += " WHERE iKey=1";
        if (!db.execSql(sSql))
            lastError = db.errorMessage;
        db.closeDatabase();
    }

    /**
     * Fills every mapped field from the keyed preferences row, then the subscription flags from
     * the keyed subscription row; a missing table row makes it return early, leaving the fields
     * after that point with their earlier values.
     */
    public void load() {
        WidgetDatabase db = new WidgetDatabase(context);
        // A non-empty errorMessage right after construction means the database could not be
        // opened; load then copies it to lastError and returns with all fields untouched.
        if (!db.errorMessage.isEmpty()) {
            lastError = db.errorMessage;
            return;
        }
        createdInfo = "Rele\u00c3\u00addo " + System.currentTimeMillis();
        sdkVersion = android.os.Build.VERSION.SDK_INT;
        if (versionName.length() == 0) {
            try {
                PackageInfo info2 = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                versionName = info2.versionName;
            } catch (PackageManager.NameNotFoundException e) {
                versionName = "error: " + e.getMessage();
            }
        }
        // Columns are looked up by name with getColumnIndexOrThrow, so a missing column raises
        // IllegalArgumentException out of load, since nothing here catches it.
        Cursor cursor = db.query("SELECT * FROM tbPreferencias WHERE iKey=1");
        if (cursor == null) {
            db.closeDatabase();
            return;
        }
        if (!cursor.moveToFirst()) {
            cursor.close();
            db.closeDatabase();
            return;
        }
        appEnabled = cursor.getInt(cursor.getColumnIndexOrThrow("bAplicacionHabilitada")) == 1;
        silenceOnBoot = cursor.getInt(cursor.getColumnIndexOrThrow("bSilenciarArranque")) == 1;
        silenceOnShutdown = cursor.getInt(cursor.getColumnIndexOrThrow("bSilenciarApagado")) == 1;
        beepOnProfileActivate = cursor.getInt(cursor.getColumnIndexOrThrow(ColumnKeys.flagColumn)) == 1;
        beepVolumeOnProfileActivate = cursor.getInt(cursor.getColumnIndexOrThrow("iBeepAlActivarPerfilVolumen"));
        autoCalendar = cursor.getInt(cursor.getColumnIndexOrThrow("iCalendarioAutomatico"));
        lastSchedulerInUse = cursor.getInt(cursor.getColumnIndexOrThrow("iUltimoPlanificadorEnUso"));
        showExtraProfileForScheduler = cursor.getInt(cursor.getColumnIndexOrThrow("bMostrarPerfilExtraParaPlanificador")) == 1;
        autoLocationTasks = cursor.getInt(cursor.getColumnIndexOrThrow("bTareasDeLocalizacionAutomaticas")) == 1;
        googleCalendar = cursor.getInt(cursor.getColumnIndexOrThrow("bGoogleCalendar")) == 1;
        assistant = cursor.getInt(cursor.getColumnIndexOrThrow("bAsistente")) == 1;
        automation = cursor.getInt(cursor.getColumnIndexOrThrow("bAutomatizacion")) == 1;
        icsMode = cursor.getInt(cursor.getColumnIndexOrThrow("bModoICS")) == 1;
        ignoreSystemVolume = cursor.getInt(cursor.getColumnIndexOrThrow("bIgnorarVolumenDeSistema")) == 1;
        alternativePlayMethod = cursor.getInt(cursor.getColumnIndexOrThrow("bMetodoDeReproducirAlternativo")) == 1;
        setAlarmClockMode = cursor.getInt(cursor.getColumnIndexOrThrow("bModoSetAlarmClock")) == 1;
        // On API level 29 the alarm-clock mode is switched off in memory after reading, so the
        // next saveAll writes 0 to bModoSetAlarmClock even if the user had enabled it.
        if ((setAlarmClockMode) && (Build.VERSION.SDK_INT == 29))
            setAlarmClockMode = false;
        wallpaperMode = cursor.getInt(cursor.getColumnIndexOrThrow("iModoWallpaper"));
        extendedMode = cursor.getInt(cursor.getColumnIndexOrThrow("iModoExtendido"));
        lockSettings = cursor.getInt(cursor.getColumnIndexOrThrow("iBloquearAjustes"));
        lockMediaVolumeToo = cursor.getInt(cursor.getColumnIndexOrThrow("bBloquearTambienVolumenMultimedia")) == 1;
        icsCallVolume = cursor.getInt(cursor.getColumnIndexOrThrow("iVolumenLlamadaICS"));
        icsNotificationVolume = cursor.getInt(cursor.getColumnIndexOrThrow("iVolumenNotificacionICS"));
        icsMediaVolume = cursor.getInt(cursor.getColumnIndexOrThrow("iVolumenMultimediaICS"));
        icsVibrate = cursor.getInt(cursor.getColumnIndexOrThrow("iVibrarICS"));
        checkConfigOnStart = cursor.getInt(cursor.getColumnIndexOrThrow("bComprobarConfiguracionAlIniciar")) == 1;
        saveLog = cursor.getInt(cursor.getColumnIndexOrThrow("bGuardarLog")) == 1;
        saveCalendarLog = cursor.getInt(cursor.getColumnIndexOrThrow("bGuardarLogDeCalendar")) == 1;
        // Pre-Lollipop devices are the only ones where the stored bIconosBlancosGrandes value is
        // honoured.
        if (sdkVersion >= Build.VERSION_CODES.LOLLIPOP)
            whiteLargeIcons = true;
        else
            whiteLargeIcons = cursor.getInt(cursor.getColumnIndexOrThrow("bIconosBlancosGrandes")) == 1;
        firstTime = cursor.getInt(cursor.getColumnIndexOrThrow("bEsPrimeraVez")) == 1;
        // The counter is stored encrypted; a null column, a decryption failure or non-numeric
        // plaintext all land in the catch, which shows a long toast with the column index and
        // falls back to 999.
        try {
            timesRun = Integer.parseInt(AesCryptoUtil.decryptWithDefaultKey(cursor.getString(cursor.getColumnIndexOrThrow("sVecesEjecutado"))));
        } catch(Exception e) {
            showToast("sVecesEjecutado=" + cursor.getColumnIndexOrThrow("sVecesEjecutado"));
            timesRun = 999;
        }
        // Same fallback as the total counter: any failure shows a toast and sets 999 for the
        // per-version count.
        try {
            timesRunThisVersion = Integer.parseInt(AesCryptoUtil.decryptWithDefaultKey(cursor.getString(cursor.getColumnIndexOrThrow("sVecesEjecutadoEstaVersion"))));
        } catch(Exception e) {
            showToast("sVecesEjecutadoEstaVersion=" + cursor.getColumnIndexOrThrow("sVecesEjecutadoEstaVersion"));
            timesRunThisVersion = 999;
        }
        updateDate = cursor.getLong(cursor.getColumnIndexOrThrow("lFechaActualizacion"));
        screenWidth = cursor.getInt(cursor.getColumnIndexOrThrow("iPantallaAncho"));
        screenHeight = cursor.getInt(cursor.getColumnIndexOrThrow("iPantallaAlto"));
        intPrefix = cursor.getString(cursor.getColumnIndexOrThrow("sPrefijoInt"));
        allowRotation = cursor.getInt(cursor.getColumnIndexOrThrow("bPermitirGiro")) == 1;
        showHelp = cursor.getInt(cursor.getColumnIndexOrThrow("bMostrarAyuda")) == 1;
        recreateNotification = cursor.getInt(cursor.getColumnIndexOrThrow("bRecrearNotificacion")) == 1;
        showNotifOnLockScreen = cursor.getInt(cursor.getColumnIndexOrThrow("bMostrarNotificacionEnLockScreen")) == 1;
        proMode = cursor.getInt(cursor.getColumnIndexOrThrow("iModoPro"));
        receivingLocationSince = cursor.getLong(cursor.getColumnIndexOrThrow("lRecibiendoLocalizacion"));
        primaryColor = cursor.getInt(cursor.getColumnIndexOrThrow("iColorPrincipal"));
        secondaryColor = cursor.getInt(cursor.getColumnIndexOrThrow("iColorSecundario"));
        backgroundColor = cursor.getInt(cursor.getColumnIndexOrThrow("iColorDeFondo"));
        iconsV5 = cursor.getInt(cursor.getColumnIndexOrThrow("bIconosV5")) == 1;
        showAnimations = cursor.getInt(cursor.getColumnIndexOrThrow("bMostrarAnimaciones")) == 1;
        extendedNotification = cursor.getInt(cursor.getColumnIndexOrThrow("iNotificacionExtendida"));
        showTextInExtendedNotif = cursor.getInt(cursor.getColumnIndexOrThrow("bMostrarTextoEnNotificacionExtendida")) == 1;
        extendedNotifIconSize = cursor.getInt(cursor.getColumnIndexOrThrow("iTamanoDeIconosNotificacionExtendida"));
        activateUntilAlarm = cursor.getInt(cursor.getColumnIndexOrThrow("bModoActivarHastaAlarma")) == 1;
        // Ignores the stored bModoActivarHastaAlarmaTipoOreo column entirely and always enables
        // this mode.
        activateUntilAlarmOreo = true;
        allowZeroVolumeForNotifs = cursor.getInt(cursor.getColumnIndexOrThrow("bPermitirVolumenCeroParaNotificaciones")) == 1;
        androidGoDnd = cursor.getInt(cursor.getColumnIndexOrThrow("bModoAndroidGoParaDND")) == 1;
        // Each text colour is picked from its background colour: if isLightColor reports the
        // colour as light, black text is used, otherwise white, so a light primary colour yields
        // Color.BLACK for primaryTextColor.
        if (SoundProfileHelper.isLightColor(primaryColor))
            primaryTextColor = Color.BLACK;
        else
            primaryTextColor = Color.WHITE;
        if (SoundProfileHelper.isLightColor(secondaryColor))
            secondaryTextColor = Color.BLACK;
        else
            secondaryTextColor = Color.WHITE;
        if (SoundProfileHelper.isLightColor(backgroundColor))
            backgroundTextColor = Color.BLACK;
        else
            backgroundTextColor = Color.WHITE;
        voice = cursor.getString(cursor.getColumnIndexOrThrow("sVoz"));
        respectCalendarAvailability = cursor.getInt(cursor.getColumnIndexOrThrow("bTenerEnCuentaCalendarAvailability")) == 1;
        busyEventProfile = cursor.getInt(cursor.getColumnIndexOrThrow("iPerfilOSchedulerDeEventosBusy"));
        // The first cursor is closed before the second query reuses the same open database; the
        // database itself stays open until the subscription flags are read.
        cursor.close();
        cursor = db.query("SELECT * FROM tbSubscripciones WHERE iKey=1");
        // If the subscription row cannot be read, the preferences already loaded remain in place
        // and the sub flags keep their previous values, which are false on a first load.
        if (cursor == null) {
            db.closeDatabase();
            return;
        }
        if (!cursor.moveToFirst()) {
            cursor.close();
            db.closeDatabase();
            return;
        }
        subHideAds = cursor.getInt(cursor.getColumnIndexOrThrow("bSubscripcionOcultarPublicidad")) == 1;
        subMoreProfiles = cursor.getInt(cursor.getColumnIndexOrThrow("bSubscripcionMasPerfiles")) == 1;
        subAutoCalendar = cursor.getInt(cursor.getColumnIndexOrThrow("bSubscripcionCalendarioAutomatico")) == 1;
        subGoogleCalendar = cursor.getInt(cursor.getColumnIndexOrThrow("bSubscripcionCalendarioDeGoogle")) == 1;
        subAssistant = cursor.getInt(cursor.getColumnIndexOrThrow("bSubscripcionAsistente")) == 1;
        subTasksAndEvents = cursor.getInt(cursor.getColumnIndexOrThrow("bSubscripcionTareasYEventos")) == 1;
        subExtendedNotification = cursor.getInt(cursor.getColumnIndexOrThrow("bSubscripcionNotificacionExtendida")) == 1;
        subTagging = cursor.getInt(cursor.getColumnIndexOrThrow("bSubscripcionMarcacion")) == 1;
        subAutomation = cursor.getInt(cursor.getColumnIndexOrThrow("bSubscripcionAutomatizacion")) == 1;
        subFlatRate = cursor.getInt(cursor.getColumnIndexOrThrow("bSubscripcionTarifaPlana")) == 1;
        cursor.close();
        db.closeDatabase();
    }

    /**
     * True as soon as any one of the ten subscription flags, including subFlatRate, is set; false
     * only when all ten are off.
     */
    public boolean hasAnySubscription() {
        if (subHideAds)
            return true;
        if (subMoreProfiles)
            return true;
        if (subAutoCalendar)
            return true;
        if (subGoogleCalendar)
            return true;
        if (subAssistant)
            return true;
        if (subTasksAndEvents)
            return true;
        if (subExtendedNotification)
            return true;
        if (subTagging)
            return true;
        if (subAutomation)
            return true;
        if (subFlatRate)
            return true;
        return false;
    }

    /**
     * Counts the nine flags other than subFlatRate and returns true for zero, one or two of them;
     * with three set, for example subHideAds, subTagging and subAutomation, count reaches 3 and
     * the result is false.
     */
    public boolean hasFewSubscriptions() {
        int count = 0;
        if (subHideAds)
            count++;
        if (subMoreProfiles)
            count++;
        if (subAutoCalendar)
            count++;
        if (subGoogleCalendar)
            count++;
        if (subAssistant)
            count++;
        if (subTasksAndEvents)
            count++;
        if (subExtendedNotification)
            count++;
        if (subTagging)
            count++;
        if (subAutomation)
            count++;
        if(count > 2)
            return false;
        else
            return true;
    }

    /**
     * Package-private check that is false whenever autoLocationTasks is off; otherwise it is true
     * when a task state row with iEvento=2 exists or, failing that, any quick-settings task row
     * has iBluetooth other than -1.
     */
    boolean hasActiveQuickSettingsTask() {
        if (!autoLocationTasks)
            return false;
        else {
            WidgetDatabase db = new WidgetDatabase(context);
            Cursor cursor;
            String sSql;
            sSql = "SELECT iTarea FROM tbEstadoTarea WHERE iEvento=2 LIMIT 1";
            cursor = db.query(sSql);
            // A null cursor is not treated as an answer; control falls through to the second query
            // on the same open database.
            if (cursor == null) {
            }
            else if (cursor.getCount() > 0) {
                cursor.close();
                db.closeDatabase();
                return true;
            } else
                cursor.close();
            // Reached only when the first check found nothing or could not run; the database is
            // closed on each return path below.
            sSql = "SELECT * FROM tbTareaAjustesRapidos WHERE iBluetooth<>-1";
            cursor = db.query(sSql);
            if (cursor == null) {
            }
            else if (cursor.getCount() > 0) {
                cursor.close();
                db.closeDatabase();
                return true;
            } else
                cursor.close();
            db.closeDatabase();
        }
        return false;
    }

    /**
     * False when location tasks are off, the query fails, or no task state row has iEvento=5; the
     * LIMIT 1 means at most one row is fetched.
     */
    boolean hasPendingEventTask() {
        if (!autoLocationTasks)
            return false;
        else {
            WidgetDatabase db = new WidgetDatabase(context);
            String sSql;
            sSql = "SELECT iTarea FROM tbEstadoTarea WHERE iEvento=5 LIMIT 1";
            Cursor cursor = db.query(sSql);
            if (cursor == null) {
                db.closeDatabase();
                return false;
            }
            if (cursor.getCount() == 0) {
                cursor.close();
                db.closeDatabase();
                return false;
            }
            cursor.close();
            db.closeDatabase();
            return true;
        }
    }

    /**
     * Looks for any profile whose iRingIncremental is non-zero, using LIMIT 1 so getCount is
     * either 0 or 1; a failed query counts as none.
     */
    public boolean hasProfileWithRingIncrement() {
        WidgetDatabase db = new WidgetDatabase(context);
        Cursor cursor = db.query("SELECT iPerfil FROM tbPerfiles WHERE iRingIncremental <> 0 LIMIT 1");
        if (cursor == null) {
            db.closeDatabase();
            return false;
        }
        if (cursor.getCount() == 0) {
            cursor.close();
            db.closeDatabase();
            return false;
        }
        cursor.close();
        db.closeDatabase();
        return true;
    }

    /**
     * Plain wall-clock time in milliseconds, the same source every timestamp in this class uses.
     */
    public long now() {
        return System.currentTimeMillis();
    }

    /**
     * When location tasks are on, reports whether any task state row refers to the fixed profile
     * id written into the query; a failed query or no such row gives false.
     */
    boolean hasSpecialTask() {
        if (!autoLocationTasks)
            return false;
        else {
            WidgetDatabase db = new WidgetDatabase(context);
            String sSql = "SELECT iTarea FROM tbEstadoTarea WHERE iPerfil=";
            sSql += "-2147483644";
            sSql += " LIMIT 1";
            Cursor cursor = db.query(sSql);
            if (cursor == null) {
                db.closeDatabase();
                return false;
            }
            if (cursor.getCount() > 0) {
                cursor.close();
                db.closeDatabase();
                return true;
            }
            cursor.close();
            db.closeDatabase();
        }
        return false;
    }

    /**
     * Reads lMilisegundoPruebas and turns the elapsed time into whole days by truncating division:
     * 19 days and 23 hours gives days = 19 and true, exactly 20 days gives false, and a stored
     * time in the future gives a negative or zero day count and true.
     */
    public boolean isTrialActive() {
        WidgetDatabase db = new WidgetDatabase(context);
        String sSql = "SELECT lMilisegundoPruebas FROM tbPreferencias WHERE iKey=1";
        Cursor cursor = db.query(sSql);
        if (cursor == null) {
            db.closeDatabase();
            return false;
        }
        // Returns false when there is no cursor or no row, so a missing trial timestamp counts as
        // an expired trial.
        if (cursor.moveToFirst()) {
            long activationTime = cursor.getLong(0);
            cursor.close();
            db.closeDatabase();
            long now = System.currentTimeMillis();
            long diff = now - activationTime;
            long seconds = diff / 1000;
            long minutes = seconds / 60;
            long hours = minutes / 60;
            long days = hours / 24;
            return (days < 20);
        }
        cursor.close();
        db.closeDatabase();
        return false;
    }

    /**
     * Looks up the device's Android ID through SoundProfileHelper and returns true on the first
     * exact, case-sensitive match against a fixed list of values; the order of the checks does not
     * change the result.
     */
    public boolean isExcludedDevice(Context xContext) {
        String androidId = SoundProfileHelper.getAndroidId(xContext);
        if (androidId.equals("c68b086d037bedc2"))
            return true;
        if (androidId.equals("649fbb8224522616"))
            return true;
        if (androidId.equals("b97fcaad43c3a55a"))
            return true;
        if (androidId.equals("652735946011ebaf"))
            return true;
        if (androidId.equals("e3eb2ee2a20d8395"))
            return true;
        if (androidId.equals("f3a0189e347987ef"))
            return true;
        // Some entries are read from constants held in other classes and compared exactly like the
        // literal strings around them.
        if (androidId.equals(MHvSpWITBlRC.ZwTJrFu))
            return true;
        if (androidId.equals("81e542592a42be3a"))
            return true;
        if (androidId.equals("7f70e74cd73689f2"))
            return true;
        if (androidId.equals("eea7f7f0ffd93a1b"))
            return true;
        if (androidId.equals("9366e258b245fbe3"))
            return true;
        if (androidId.equals("62ba87ff79a76ddf"))
            return true;
        if (androidId.equals("2e26a0601f546b31"))
            return true;
        if (androidId.equals("4b7e7cabc0b5cbf4"))
            return true;
        if (androidId.equals("d52725e7560db90b"))
            return true;
        if (androidId.equals("217c1cf09d65a710"))
            return true;
        if (androidId.equals("57e1d276565de160"))
            return true;
        if (androidId.equals("daa5019938274cf4"))
            return true;
        if (androidId.equals("4bf7f071d5e22846"))
            return true;
        if (androidId.equals("b0a8fab0450f803f"))
            return true;
        if (androidId.equals("6a6ff1841e1b40fe"))
            return true;
        if (androidId.equals("12368534d99616eb"))
            return true;
        if (androidId.equals("6c2f96571a323e45"))
            return true;
        if (androidId.equals("77da318e8756c38e"))
            return true;
        if (androidId.equals("f605cc57a5d0948c"))
            return true;
        if (androidId.equals("aee144fc2ffea677"))
            return true;
        if (androidId.equals("781d834343f3065a"))
            return true;
        if (androidId.equals("6e07ff8c12d1d1cc"))
            return true;
        if (androidId.equals("a8bb77c30db5ad75"))
            return true;
        if (androidId.equals(yHzLwMhkdFf.fpX))
            return true;
        if (androidId.equals(NawlM.PLF))
            return true;
        if (androidId.equals("558ff48f2d4fb197"))
            return true;
        if (androidId.equals("6fce4bba7032192d"))
            return true;
        if (androidId.equals("fbd1a3e94f547e23"))
            return true;
        if (androidId.equals("91ce862754443744"))
            return true;
        if (androidId.equals("b452a0fd698e42f0"))
            return true;
        if (androidId.equals("fa3308e75d68e879"))
            return true;
        if (androidId.equals("a044475454c3600a"))
            return true;
        if (androidId.equals("3f19a10516defdf0"))
            return true;
        if (androidId.equals(cyTrWPy.oMKX))
            return true;

        if (androidId.equals("297d23ba27f3c86d"))
            return true;
        if (androidId.equals("afc08835371da788"))
            return true;

        if (androidId.equals("af8b72503f475079"))
            return true;

        if (androidId.equals("c8c2a5640866c4bd"))
            return true;

        if (androidId.equals("8e152c0ce8b54c3f"))
            return true;

        if (androidId.equals("852035e5e736427a"))
            return true;

        if (androidId.equals("722ce78c3f247a40"))
            return true;

        if (androidId.equals("91a9a02da2d8680f"))
            return true;

        if (androidId.equals("067c490bbc95788e"))
            return true;
        if (androidId.equals(ConnParamStrings.hashKey))
            return true;
        if (androidId.equals("f0891c1f7ede2f5f"))
            return true;

        if (androidId.equals("076eb22994eb9a0b"))
            return true;

        if (androidId.equals("7dfe83160d1d3ea2"))
            return true;

        if (androidId.equals("1aa665f6f8e5901a"))
            return true;

        if (androidId.equals("cdf0a81a954f6941"))
            return true;
        if (androidId.equals("b1cd45bf8c58a8ae"))
            return true;
        if (androidId.equals("6fea2166d68ed283"))
            return true;
        if (androidId.equals("0ca998fa4b10bbe5"))
            return true;
        if (androidId.equals("a12e8d4b2df6e5b4"))
            return true;
        if (androidId.equals("0e9b8877567e8345"))
            return true;
        if (androidId.equals("c93c9efb2ce1baee"))
            return true;
        if (androidId.equals("bf2f37f80b3c0ba9"))
            return true;
        if (androidId.equals("8d26768c5fd39591"))
            return true;
        if (androidId.equals("13f4f55cc30abcf3"))
            return true;
        if (androidId.equals("5d34caba7ae0af4f"))
            return true;
        if (androidId.equals("26251bf53f177c32"))
            return true;
        if (androidId.equals("4761b15b95662831"))
            return true;
        if (androidId.equals("347e1e36f7c0009e"))
            return true;
        if (androidId.equals("48d24d10c4a91771"))
            return true;
        if (androidId.equals("fadb4459837f9d8c"))
            return true;
        if (androidId.equals("07e922b3db0549dd"))
            return true;
        if (androidId.equals("0cf5c4936094cb5d"))
            return true;
        if (androidId.equals("f818b8ef36f17e4f"))
            return true;
        if (androidId.equals("c3f58a3846beb9b8"))
            return true;
        if (androidId.equals("e58dbbc3b878c9e1"))
            return true;
        if (androidId.equals("2765baa1ac937694"))
            return true;
        if (androidId.equals("e27640c71a6fd8d5"))
            return true;

        // No listed value matched, so the device is not in the list.
        return false;
    }

    /**
     * Rebuilds one UPDATE covering every persisted preferences column, each boolean as 1 or 0 and
     * each int or long as its decimal text; screen size, intPrefix, proMode, the alarm and
     * activation columns and the subscription flags are not part of it and have their own writers.
     */
    public void saveAll() {
        String sSql = "UPDATE tbPreferencias SET ";
        sSql += "bAplicacionHabilitada=";
        if (appEnabled)
            sSql += "1";
        else
            sSql += "0";
        sSql += ", bSilenciarArranque=";
        if (silenceOnBoot)
            sSql += "1";
        else
            sSql += "0";
        sSql += ", bSilenciarApagado=";
        if (silenceOnShutdown)
            sSql += "1";
        else
            sSql += "0";
        // Several column fragments come from constants in other classes and are concatenated
        // exactly like the literal ones, so each must supply its own leading comma, column name
        // and equals sign for the statement to stay well formed.
        sSql += MHvSpWITBlRC.UaPloF;
        if (beepOnProfileActivate)
            sSql += "1";
        else
            sSql += "0";
        sSql += ", iBeepAlActivarPerfilVolumen=";
        sSql += beepVolumeOnProfileActivate;
        sSql += ", iCalendarioAutomatico=";
        sSql += autoCalendar;
        sSql += ", iUltimoPlanificadorEnUso=";
        sSql += lastSchedulerInUse;
        sSql += ", bMostrarPerfilExtraParaPlanificador=";
        if (showExtraProfileForScheduler)
            sSql += "1";
        else
            sSql += "0";
        sSql += ", bTareasDeLocalizacionAutomaticas=";
        if (autoLocationTasks)
            sSql += "1";
        else
            sSql += "0";
        sSql += ", bGoogleCalendar=";
        if (googleCalendar)
            sSql += "1";
        else
            sSql += "0";
        sSql += ", bAsistente=";
        if (assistant)
            sSql += "1";
        else
            sSql += "0";
        sSql += ", bAutomatizacion=";
        if (automation)
            sSql += "1";
        else
            sSql += "0";
        sSql += ", bModoICS=";
        if (icsMode)
            sSql += "1";
        else
            sSql += "0";
        sSql += ", bIgnorarVolumenDeSistema=";
        if (ignoreSystemVolume)
            sSql += "1";
        else
            sSql += "0";
        sSql += ", iModoExtendido=";
        sSql += extendedMode;
        sSql += ", iBloquearAjustes=";
        sSql += lockSettings;
        sSql += ", bBloquearTambienVolumenMultimedia=";
        if (lockMediaVolumeToo)
            sSql += "1";
        else
            sSql += "0";
        sSql += ", bMetodoDeReproducirAlternativo=";
        if (alternativePlayMethod)
            sSql += "1";
        else
            sSql += "0";
        sSql += ", bModoSetAlarmClock=";
        if (setAlarmClockMode)
            sSql += "1";
        else
            sSql += "0";
        sSql += UpdateClauses.intClause;
        sSql += wallpaperMode;
        sSql += ", iVolumenLlamadaICS=";
        sSql += icsCallVolume;
        sSql += VolumeClauses.intClause;
        sSql += icsNotificationVolume;
        sSql += ", iVolumenMultimediaICS=";
        sSql += icsMediaVolume;
        sSql += ", iVibrarICS=";
        sSql += icsVibrate;
        sSql += ", bComprobarConfiguracionAlIniciar=";
        if (checkConfigOnStart)
            sSql += "1";
        else
            sSql += "0";
        sSql += ", bGuardarLog=";
        if (saveLog)
            sSql += "1";
        else
            sSql += "0";
        sSql += ", bGuardarLogDeCalendar=";
        if (saveCalendarLog)
            sSql += "1";
        else
            sSql += "0";
        sSql += ", bIconosBlancosGrandes=";
        if (whiteLargeIcons)
            sSql += "1";
        else
            sSql += "0";
        sSql += UpdateClauses.flagClause;
        if (firstTime)
            sSql += "1";
        else
            sSql += "0";
        // The counters are encrypted before storage and wrapped in single quotes as SQL string
        // literals, matching the decryption load performs on the same columns.
        sSql += ", sVecesEjecutado='";
        sSql += AesCryptoUtil.encryptWithDefaultKey("" + timesRun);
        sSql += "'";
        sSql += ", sVecesEjecutadoEstaVersion='";
        sSql += AesCryptoUtil.encryptWithDefaultKey("" + timesRunThisVersion);
        sSql += "'";
        sSql += ", lFechaActualizacion=";
        sSql += updateDate;
        sSql += ", iColorPrincipal=";
        sSql += primaryColor;
        sSql += ", iColorSecundario=";
        sSql += secondaryColor;
        sSql += ", iColorDeFondo=";
        sSql += backgroundColor;
        sSql += ", bIconosV5=";
        if (iconsV5)
            sSql += "1";
        else
            sSql += "0";
        sSql += ", bMostrarAnimaciones=";
        if (showAnimations)
            sSql += "1";
        else
            sSql += "0";
        sSql += ConcurrentMessages.notificacionExtendidaPrefix;
        sSql += extendedNotification;
        sSql += ", bMostrarTextoEnNotificacionExtendida=";
        if (showTextInExtendedNotif)
            sSql += "1";
        else
            sSql += "0";
        sSql += ", iTamanoDeIconosNotificacionExtendida=";
        sSql += extendedNotifIconSize;
        sSql += PreferenceClauses.flagClause;
        if (activateUntilAlarm)
            sSql += "1";
        else
            sSql += "0";
        sSql += ", bModoActivarHastaAlarmaTipoOreo=";
        if (activateUntilAlarmOreo)
            sSql += "1";
        else
            sSql += "0";
        sSql += ", bPermitirVolumenCeroParaNotificaciones=";
        if (allowZeroVolumeForNotifs)
            sSql += "1";
        else
            sSql += "0";
        sSql += ", bModoAndroidGoParaDND=";
        if (androidGoDnd)
            sSql += "1";
        else
            sSql += "0";
        sSql += SocketStrings.bPermitirGiroSeparator;
        if (allowRotation)
            sSql += "1";
        else
            sSql += "0";
        sSql += FlagClauses.flagClause;
        if (showHelp)
            sSql += "1";
        else
            sSql += "0";
        sSql += ", bRecrearNotificacion=";
        if (recreateNotification)
            sSql += "1";
        else
            sSql += "0";
        sSql += ", bMostrarNotificacionEnLockScreen=";
        if (showNotifOnLockScreen)
            sSql += "1";
        else
            sSql += "0";
        // The location timestamp is written here as well as by setReceivingLocation, so a saveAll
        // made with a stale in-memory value overwrites a newer stored one.
        sSql += ", lRecibiendoLocalizacion=";
        sSql += receivingLocationSince;
        sSql += ", sVoz='";
        // quotes doubled so the voice name cannot break the statement
        sSql += String.valueOf(voice).replace("'", "''");
        sSql += "'";
        sSql += ", bTenerEnCuentaCalendarAvailability=";
        if (respectCalendarAvailability)
            sSql += "1";
        else
            sSql += "0";
        sSql += ", iPerfilOSchedulerDeEventosBusy=";
        sSql += busyEventProfile;
        // Every statement in this class targets only the single row with iKey=1; no method creates
        // that row.
        sSql += " WHERE iKey=1";
        WidgetDatabase db = new WidgetDatabase(context);
        // A failed execSql keeps the database's error text in lastError; the method still
        // continues to notify clsServicio.
        if (!db.execSql(sSql))
            lastError = db.errorMessage;
        db.closeDatabase();
        // clsServicio.setPreferences receives this instance even if the update failed; any
        // exception it throws is converted into lastError rather than propagated.
        try {
            clsServicio.setPreferences(this);
        } catch (Exception e) {
            lastError = e.toString();
        }
    }

    /**
     * Stores the new size in the fields and in iPantallaAncho and iPantallaAlto; for x = 1080 and
     * y = 2340 the statement reads "UPDATE tbPreferencias SET iPantallaAncho=1080,
     * iPantallaAlto=2340  WHERE iKey=1", where the two spaces are harmless.
     */
    public void setScreenSize(int x, int y) {
        screenWidth = x;
        screenHeight = y;
        WidgetDatabase db = new WidgetDatabase(context);
        String sSql = "UPDATE tbPreferencias SET ";
        sSql += "iPantallaAncho=" + screenWidth;
        sSql += ", iPantallaAlto=" + screenHeight;
        sSql += " ";
        sSql += " WHERE iKey=1";
        if (!db.execSql(sSql))
            lastError = db.errorMessage;
        db.closeDatabase();
        try {
            clsServicio.setPreferences(this);
        } catch (Exception e) {
            lastError = e.toString();
        }
    }

    /**
     * Records a new update date and restarts the per-version run counter at zero, writing the
     * counter encrypted just as saveAll and incrementRunCount do.
     */
    public void setUpdateDateAndReset(long xNewVersionDate) {
        updateDate = xNewVersionDate;
        timesRunThisVersion = 0;
        WidgetDatabase db = new WidgetDatabase(context);
        String sSql = "UPDATE tbPreferencias SET ";
        sSql += "lFechaActualizacion=" + updateDate;
        sSql += ", sVecesEjecutadoEstaVersion='" + AesCryptoUtil.encryptWithDefaultKey("" + timesRunThisVersion);
        sSql += "'";
        sSql += " WHERE iKey=1";
        if (!db.execSql(sSql))
            lastError = db.errorMessage;
        db.closeDatabase();
        try {
            clsServicio.setPreferences(this);
        } catch (Exception e) {
            lastError = e.toString();
        }
    }

    /**
     * Same as setUpdateDateAndReset but leaves timesRunThisVersion and its column untouched.
     */
    public void setUpdateDate(long xNewVersionDate) {
        updateDate = xNewVersionDate;
        WidgetDatabase db = new WidgetDatabase(context);
        String sSql = "UPDATE tbPreferencias SET ";
        sSql += "lFechaActualizacion=" + updateDate;
        sSql += " WHERE iKey=1";
        if (!db.execSql(sSql))
            lastError = db.errorMessage;
        db.closeDatabase();
        try {
            clsServicio.setPreferences(this);
        } catch (Exception e) {
            lastError = e.toString();
        }
    }

    /**
     * Sets the flag in memory first; only when the flag update succeeds does it clear
     * iSonidoNotificacion on profiles 4 and 6, delete profiles 7 and 9, and run one more statement
     * taken from a constant, ignoring the results of those follow-up statements.
     */
    public void enableAndroidGoDnd() {
        androidGoDnd = true;
        WidgetDatabase db = new WidgetDatabase(context);
        String sSql = "UPDATE tbPreferencias SET bModoAndroidGoParaDND=1 WHERE iKey=1";
        if (!db.execSql(sSql))
            lastError = db.errorMessage;
        else {
            sSql = "UPDATE tbPerfiles SET iSonidoNotificacion=0 WHERE iPerfil=4";
            db.execSql(sSql);
            sSql = "UPDATE tbPerfiles SET iSonidoNotificacion=0 WHERE iPerfil=6";
            db.execSql(sSql);
            sSql = "DELETE FROM tbPerfiles WHERE iPerfil=7";
            db.execSql(sSql);
            sSql = MHvSpWITBlRC.pJtFJzMzNEreg;
            db.execSql(sSql);
            sSql = "DELETE FROM tbPerfiles WHERE iPerfil=9";
            db.execSql(sSql);
        }
        // Unlike the other setters this one does not call clsServicio.setPreferences, so anything
        // holding an earlier copy keeps it until another writer runs.
        db.closeDatabase();
    }

    /**
     * Writes only the database column; no field of this object changes, and getActivationTime is
     * the reader of the stored value.
     */
    public void setActivationTime() {
        WidgetDatabase db = new WidgetDatabase(context);
        String sSql = "UPDATE tbPreferencias SET lMilisegundoActivacion=";
        sSql += System.currentTimeMillis();
        sSql += " WHERE iKey=1";
        if (!db.execSql(sSql))
            lastError = db.errorMessage;
        db.closeDatabase();
    }

    /**
     * Both counters advance in memory before the write, so if execSql fails the fields are already
     * one higher than the stored values and a later save persists them.
     */
    public void incrementRunCount() {
        timesRun++;
        timesRunThisVersion++;
        WidgetDatabase db = new WidgetDatabase(context);
        String sSql = "UPDATE tbPreferencias SET ";
        sSql += "sVecesEjecutado='" + AesCryptoUtil.encryptWithDefaultKey("" + timesRun);
        sSql += "', sVecesEjecutadoEstaVersion='" + AesCryptoUtil.encryptWithDefaultKey("" + timesRunThisVersion);
        sSql += "' WHERE iKey=1";
        if (!db.execSql(sSql))
            lastError = db.errorMessage;
        db.closeDatabase();
        try {
            clsServicio.setPreferences(this);
        } catch (Exception e) {
            lastError = e.toString();
        }
    }

    /**
     * Writes the active and following profile ids, the alarm time, the alarm name, a fresh
     * activation time and the current activateUntilAlarm flag in one statement;
     * getProfileActivated, getNextProfile and getAlarmMillis read these columns back.
     */
    public void setActiveProfile(int xActivePlanificador, int xAlarmPlanificador, long xAlarm, String xAlarmName) {
        WidgetDatabase db = new WidgetDatabase(context);
        String sSql = "UPDATE tbPreferencias SET ";
        sSql += "iPerfilActivado=" + xActivePlanificador;
        sSql += ", iPerfilPosterior=" + xAlarmPlanificador;
        sSql += ", lMilisegundoAlarma=" + xAlarm;
        // A null name is stored as an empty string, and single quotes are doubled so that a name
        // such as it's becomes it''s inside the quoted SQL literal.
        if (xAlarmName == null)
            xAlarmName = "";
        xAlarmName = xAlarmName.replace("'", "''");
        sSql += ", sPerfilPosterior='" + xAlarmName + "'";
        sSql += ", lMilisegundoActivacion=" + System.currentTimeMillis();
        if (!activateUntilAlarm)
            sSql += ", bModoActivarHastaAlarma=0";
        else
            sSql += ", bModoActivarHastaAlarma=1";
        sSql += " WHERE iKey=1";
        if (!db.execSql(sSql))
            lastError = db.errorMessage;
        db.closeDatabase();
        try {
            clsServicio.setPreferences(this);
        } catch (Exception e) {
            lastError = e.toString();
        }
    }

    /**
     * Writes all ten subscription flags as 1 or 0, logging the full statement to Billing.txt
     * before executing it and the error text afterwards if execSql fails.
     */
    public void saveSubscriptions() {
        WidgetDatabase db = new WidgetDatabase(context);
        String sSql = "UPDATE tbSubscripciones SET ";
        sSql += "bSubscripcionOcultarPublicidad=";
        if (subHideAds)
            sSql += "1";
        else
            sSql += "0";
        sSql += ", bSubscripcionMasPerfiles=";
        if (subMoreProfiles)
            sSql += "1";
        else
            sSql += "0";
        sSql += ", bSubscripcionCalendarioAutomatico=";
        if (subAutoCalendar)
            sSql += "1";
        else
            sSql += "0";
        sSql += ", bSubscripcionCalendarioDeGoogle=";
        if (subGoogleCalendar)
            sSql += "1";
        else
            sSql += "0";
        sSql += ", bSubscripcionAsistente= ";
        if (subAssistant)
            sSql += "1";
        else
            sSql += "0";
        sSql += ", bSubscripcionTareasYEventos=";
        if (subTasksAndEvents)
            sSql += "1";
        else
            sSql += "0";
        sSql += ", bSubscripcionNotificacionExtendida=";
        if (subExtendedNotification)
            sSql += "1";
        else
            sSql += "0";
        sSql += ", bSubscripcionMarcacion=";
        if (subTagging)
            sSql += "1";
        else
            sSql += "0";
        sSql += ", bSubscripcionAutomatizacion=";
        if (subAutomation)
            sSql += "1";
        else
            sSql += "0";
        sSql += ", bSubscripcionTarifaPlana=";
        if (subFlatRate)
            sSql += "1";
        else
            sSql += "0";
        sSql += " WHERE iKey=1";
        FileLogger logger = new FileLogger(context, "Billing.txt");
        logger.writeLine("clsPreferencias.GuardarSubscripciones:\n" + sSql);
        if (!db.execSql(sSql)) {
            lastError = db.errorMessage;
            logger.writeLine("Error: " + lastError);
        }
        db.closeDatabase();
        try {
            clsServicio.setPreferences(this);
        } catch (Exception e) {
            lastError = e.toString();
        }
    }

    /**
     * Forces icsMode on and stores the four values in the fields before building the statement, so
     * the following if always appends 1 after the prefix constant from PreferenceClauses.
     */
    public void setIcsVolumes(int xCallVolume, int xNotificationVolume, int xMediaVolume, int xVibrate) {
        icsMode = true;
        icsCallVolume = xCallVolume;
        icsNotificationVolume = xNotificationVolume;
        icsMediaVolume = xMediaVolume;
        icsVibrate = xVibrate;
        WidgetDatabase db = new WidgetDatabase(context);
        String sSql = PreferenceClauses.updatePrefix;
        if (icsMode)
            sSql += "1";
        else
            sSql += "0";
        sSql += ", iVolumenLlamadaICS=" + icsCallVolume;
        sSql += ", iVolumenNotificacionICS=" + icsNotificationVolume;
        sSql += ", iVolumenMultimediaICS=" + icsMediaVolume;
        sSql += ", iVibrarICS=" + icsVibrate;
        sSql += " ";
        sSql += " WHERE iKey=1";
        if (!db.execSql(sSql))
            lastError = db.errorMessage;
        db.closeDatabase();
        try {
            clsServicio.setPreferences(this);
        } catch (Exception e) {
            lastError = e.toString();
        }
    }

    /**
     * Same check as hasPendingEventTask but for task state rows with iEvento=1; false when
     * location tasks are off or the query fails.
     */
    public boolean hasEventTask1Active() {
        if (!autoLocationTasks)
            return false;
        else {
            WidgetDatabase db = new WidgetDatabase(context);
            String sSql;
            sSql = "SELECT iTarea FROM tbEstadoTarea WHERE iEvento=1 LIMIT 1";
            Cursor cursor = db.query(sSql);
            if (cursor == null) {
                db.closeDatabase();
                return false;
            }
            if (cursor.getCount() == 0) {
                cursor.close();
                db.closeDatabase();
                return false;
            }
            cursor.close();
            db.closeDatabase();
            return true;
        }
    }

    /**
     * Same check for iEvento=6, with the same false results for disabled location tasks, a failed
     * query or no matching row.
     */
    public boolean hasEventTask6Active() {
        if (!autoLocationTasks)
            return false;
        else {
            WidgetDatabase db = new WidgetDatabase(context);
            String sSql;
            sSql = "SELECT iTarea FROM tbEstadoTarea WHERE iEvento=6 LIMIT 1";
            Cursor cursor = db.query(sSql);
            if (cursor == null) {
                db.closeDatabase();
                return false;
            }
            if (cursor.getCount() == 0) {
                cursor.close();
                db.closeDatabase();
                return false;
            }
            cursor.close();
            db.closeDatabase();
            return true;
        }
    }

    /*--------------------------------------------------
          comprueba que Pro key está instalado
      --------------------------------------------------*/
    public boolean checkProKeyInstalled(Context xContext) {
        // The error text is cleared first, so a false result from the not-installed branch leaves
        // lastError empty, while the market and version branches fill it from string resources.
        lastError = "";
        FileLogger logger = new FileLogger(xContext, "Billing.txt");
        // Steps run in order and each failure returns immediately: the Pro key package must be
        // installed, its installer must be the Play Store, and its version code must be high
        // enough; every step is logged to Billing.txt.
        if (!SoundProfileHelper.isPackageInstalled(xContext, "corcanoe.sound.profile.pro")) {
            logger.writeLine("Pro Key not installed");
            return false;
        } else
            logger.writeLine("Pro Key installed, checking market");
        String market = SoundProfileHelper.getInstallerName(xContext, "corcanoe.sound.profile.pro");
        logger.writeLine("sMarket='" + market + "'");
        if ((market == null) || (market.isEmpty())) {
            lastError = xContext.getString(2131886668) + "\n\nMarket=null or empty";
            return false;
        }
        // The installer name is compared case-insensitively with the Play Store installer package;
        // a null or empty name is handled separately above with its own message.
        if (!market.equalsIgnoreCase("com.android.vending")) {
            logger.writeLine("Market no v\u00c3\u00a1lido");
            lastError = xContext.getString(2131886668) + "\n\n'" + market + "'";
            return false;
        }
        logger.writeLine("Comprobamos el n\u00c3\u00bamero de la versi\u00c3\u00b3n Pro");
        long  proVersionCode = 0;
        try {
            PackageInfo packageInfo;
            // From Android 13 the package info is fetched through the flags-based helper; older
            // versions use the int-flags getPackageInfo overload, and both throw
            // NameNotFoundException when the package is missing.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
                packageInfo = PackageInfoHelper.getPackageInfoCompat(xContext.getPackageManager(), "corcanoe.sound.profile.pro", PackageInfoFlagsHelper.toPackageInfoFlags(0L));
            else
                packageInfo = xContext.getPackageManager().getPackageInfo("corcanoe.sound.profile.pro", 0);
            proVersionCode = packageInfo.getLongVersionCode();
            logger.writeLine("oPackageInfo.getLongVersionCode()=" + proVersionCode);
            // Version codes of 205 and above always pass; below that, a Russian locale accepts 202
            // or higher, so code 203 passes there but fails elsewhere with the outdated-version
            // message.
            if (proVersionCode < 205) {
            	if(SoundProfileHelper.isRussianLocale(xContext)) {
            		logger.writeLine("Es Ruso, exigimos s\u00c3\u00b3lo version 202");
            		if(proVersionCode >= 202) {
                        logger.writeLine("Pro Key 202 installed");
                        return true;
            		}
            	}
                logger.writeLine("Versi\u00c3\u00b3n Pro Key obsoleta");
                lastError = xContext.getString(2131886667);
                return false;
            }
        } catch (PackageManager.NameNotFoundException e) {
            logger.writeLine(e.toString());
            return false;
        }
        logger.writeLine("Pro Key installed");
        return true;
    }

    /**
     * True when at least one profile has bModificarFavoritos=1; a failed query is reported as
     * false.
     */
    public boolean hasFavoriteProfiles() {
        WidgetDatabase db = new WidgetDatabase(context);
        Cursor cursor = db.query("SELECT iPerfil FROM tbPerfiles WHERE bModificarFavoritos=1 LIMIT 1");
        if (cursor == null) {
            db.closeDatabase();
            return false;
        }
        if (cursor.getCount() == 0) {
            cursor.close();
            db.closeDatabase();
            return false;
        }
        cursor.close();
        db.closeDatabase();
        return true;
    }

    /**
     * Builds a multi-line dump of most preference fields, some printed as 1 or 0 and others as
     * true or false, with a few labels supplied by constants; checkConfigOnStart appears twice,
     * once in each style, and no subscription flags are included.
     */
    @Override
    public String toString() {
        StringBuilder output = new StringBuilder();
        output.append("bAplicacionHabilitada=");
        output.append(appEnabled ? 1 : 0);
        output.append("\n");
        output.append("bSilenciarArranque=");
        output.append(silenceOnBoot ? 1 : 0);
        output.append("\n");
        output.append("bSilenciarApagado=");
        output.append(silenceOnShutdown ? 1 : 0);
        output.append("\n");
        output.append("bBeepAlActivarPerfil=");
        output.append(beepOnProfileActivate);
        output.append(", iBeepAlActivarPerfilVolumen=");
        output.append(beepVolumeOnProfileActivate);
        output.append("\n");
        output.append("iCalendarioAutomatico=");
        output.append(autoCalendar);
        output.append(", ");
        output.append("bMostrarPerfilExtraParaPlanificador=");
        output.append(showExtraProfileForScheduler);
        output.append("\n");
        output.append("bTenerEnCuentaCalendarAvailability=");
        output.append(respectCalendarAvailability);
        output.append(", iPerfilOSchedulerDeEventosBusy=");
        output.append(busyEventProfile);
        output.append("\n");
        output.append("bTareasDeLocalizacionAutomaticas=");
        output.append(autoLocationTasks ? 1 : 0);
        output.append("\n");
        output.append("bGoogleCalendar=");
        output.append(googleCalendar ? 1 : 0);
        output.append("\n");
        output.append("bAsistente=");
        output.append(assistant ? 1 : 0);
        output.append("\n");
        output.append("bAutomatizacion=");
        output.append(automation ? 1 : 0);
        output.append("\n");
        output.append("bComprobarConfiguracionAlIniciar=");
        output.append(checkConfigOnStart);
        output.append("\n");
        output.append("bModoICS=");
        output.append(icsMode ? 1 : 0);
        output.append("\n");
        output.append("bIgnorarVolumenDeSistema=");
        output.append(ignoreSystemVolume ? 1 : 0);
        output.append("\n");
        output.append("iModoExtendido=");
        output.append(extendedMode);
        output.append("\n");
        output.append("iBloquearAjustes=");
        output.append(lockSettings);
        output.append("\n");
        output.append("bBloquearTambienVolumenMultimedia=");
        output.append(lockMediaVolumeToo);
        output.append("\n");
        output.append("bMetodoDeReproducirAlternativo=");
        output.append(alternativePlayMethod ? 1 : 0);
        output.append("\n");
        output.append("bModoSetAlarmClock=");
        output.append(setAlarmClockMode ? 1 : 0);
        output.append("\n");
        output.append(DumpLabels.label);
        output.append(wallpaperMode);
        output.append("\n");
        output.append("iVolumenLlamadaICS=");
        output.append(icsCallVolume);
        output.append("\n");
        output.append("iVolumenNotificacionICS=");
        output.append(icsNotificationVolume);
        output.append("\n");
        output.append("iVolumenMultimediaICS=");
        output.append(icsMediaVolume);
        output.append("\n");
        output.append("iVibrarICS=");
        output.append(icsVibrate);
        output.append("\n");
        output.append("bComprobarConfiguracionAlIniciar=");
        output.append(checkConfigOnStart ? 1 : 0);
        output.append("\n");
        output.append("bGuardarLog=");
        output.append(saveLog);
        output.append(", ");
        output.append("bGuardarLogDeCalendar=");
        output.append(saveCalendarLog);
        output.append("\n");
        output.append("bIconosBlancosGrandes=");
        output.append(whiteLargeIcons ? 1 : 0);
        output.append("\n");
        output.append("bEsPrimeraVez=");
        output.append(firstTime ? 1 : 0);
        output.append("\n");
        output.append("sVecesEjecutado=");
        output.append(timesRun);
        output.append("\n");
        output.append("sVecesEjecutadoEstaVersion=");
        output.append(timesRunThisVersion);
        output.append("\n");
        output.append(ColumnKeys.dateLabel);
        output.append(SoundProfileHelper.formatDateTimeWithSeconds(updateDate));
        output.append("\n");
        output.append(ClientUtilStrings.permitirGiroPrefix);
        output.append(allowRotation ? 1 : 0);
        output.append("\n");
        output.append("bMostrarAyuda=");
        output.append(showHelp ? 1 : 0);
        output.append("\n");
        output.append("bRecrearNotificacion=");
        output.append(recreateNotification ? 1 : 0);
        output.append("\n");
        output.append("bMostrarNotificacionEnLockScreen=");
        output.append(showNotifOnLockScreen ? 1 : 0);
        output.append("\n");
        output.append("iNotificacionExtendida=");
        output.append(extendedNotification);
        output.append("\n");
        output.append("bMostrarTextoEnNotificacionExtendida=");
        output.append(showTextInExtendedNotif);
        output.append("\n");
        output.append("iTamanoDeIconosNotificacionExtendida=");
        output.append(extendedNotifIconSize);
        output.append("\n");
        output.append("bBroadcastPrioritarios=");
        output.append(broadcastPriority);
        output.append("\n");
        output.append(cyTrWPy.iuPRjOkWCrKE);
        output.append(activateUntilAlarmOreo);
        output.append("\n");
        output.append("bModoAndroidGoParaDND=");
        output.append(androidGoDnd);
        output.append("\n");
        output.append("bPermitirVolumenCeroParaNotificaciones=");
        output.append(allowZeroVolumeForNotifs);
        output.append("\n");
        return output.toString();
    }

    /**
     * Returns the build display string from the platform, not anything stored in the database.
     */
    public String getDeviceSummary() {
        return Build.DISPLAY;
    }

    /**
     * Shown with Toast.LENGTH_LONG on the stored context; load calls it when a run counter cannot
     * be decrypted.
     */
    public void showToast(String xMessage) {
        Toast.makeText(context, xMessage, Toast.LENGTH_LONG).show();
    }

    /**
     * Counts the same nine flags as hasFewSubscriptions and excludes subFlatRate, so
     * hasFewSubscriptions() always equals countActiveSubscriptions() <= 2.
     */
    public int countActiveSubscriptions(){
        int count = 0;
        if(subHideAds)
            count++;
        if(subMoreProfiles)
            count++;
        if(subAutoCalendar)
            count++;
        if(subGoogleCalendar)
            count++;
        if(subAssistant)
            count++;
        if(subTasksAndEvents)
            count++;
        if(subExtendedNotification)
            count++;
        if(subTagging)
            count++;
        if(subAutomation)
            count++;
        return count;
    }

    /**
     * Whole days since updateDate, truncated at each division: a 36-hour gap gives 1, a future
     * date gives 0 or a negative count, and an updateDate of 0 counts days from the Unix epoch.
     */
    public int daysSinceUpdateDate(){
        long now = System.currentTimeMillis();
        long diff = now - updateDate;

        long seconds = diff / 1000;
        long minutes = seconds / 60;
        long hours = minutes / 60;
        long days = hours / 24;
        return (int) days;
    }

    /**
     * Returns 1000 with the more-profiles subscription and 5 without it; no other flag affects the
     * limit.
     */
    public int getMaxItems(){
        if(subMoreProfiles)
            return 1000;
        else
            return 5;
    }

    /**
     * Returns the alarm time setActiveProfile stored in lMilisegundoAlarma, or -1 when the query
     * fails or the row is missing.
     */
    public long getAlarmMillis() {
        WidgetDatabase db = new WidgetDatabase(context);
        String sSql = "SELECT lMilisegundoAlarma FROM tbPreferencias WHERE iKey=1";
        Cursor cursor = db.query(sSql);
        if (cursor == null) {
            db.closeDatabase();
            return -1;
        }
        if (cursor.moveToFirst()) {
            long millis = cursor.getLong(0);
            cursor.close();
            db.closeDatabase();
            return millis;
        }
        cursor.close();
        db.closeDatabase();
        return -1;
    }

    /**
     * Runs a query held in a constant and returns the first column of its first row as a long, or
     * -1 when there is no cursor or no row.
     */
    public long getStoredMillis() {
        WidgetDatabase db = new WidgetDatabase(context);
        String sSql;
        sSql = gfUhCNOoBCxJpR.aAYRAkRaSfUA;
        Cursor cursor = db.query(sSql);
        if (cursor == null) {
            db.closeDatabase();
            return -1;
        }
        if (cursor.moveToFirst()) {
            long value = cursor.getLong(0);
            cursor.close();
            db.closeDatabase();
            return value;
        }
        cursor.close();
        db.closeDatabase();
        return -1;
    }
}
