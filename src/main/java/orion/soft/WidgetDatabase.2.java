package orion.soft;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;

import java.io.File;
import org.apache.http.concurrent.messages.ConcurrentMessages;
import org.apache.http.conn.socket.resources.SocketStrings;
import org.apache.http.impl.pool.PDS.xudMFNRfrx;

import shared.text.DateFormatPatterns;

/**
 * SQLiteOpenHelper for the app's database. onCreate builds every table and seeds the default
 * profiles, the preferences and the single-row state tables. Callers fill the public fields, and
 * errorMessage holds the text of the last failure.
 */
public class WidgetDatabase extends SQLiteOpenHelper {
    /**
     * The onCreate parameter shadows this field, so statements in onCreate run on the parameter
     * and onCreate never assigns this field.
     */
    public SQLiteDatabase database = null;
    public FileLogger logger = null;
    public Context context;
    public String errorMessage;

    @Override
    public void onCreate(SQLiteDatabase database)
    {
        // context must be set before the first getReadableDatabase or getWritableDatabase call,
        // because onCreate uses it immediately. A new logger replaces the field on every onCreate.
        logger = new FileLogger(context, true);
        logger.writeLine("Creando base de datos");

        // Create tbPerfiles table
        logger.writeLine("Creando tabla tbPerfiles");
        // SQLiteOpenHelper calls onCreate only when the database has no schema yet, and it runs
        // the call inside one transaction. Any exception that escapes rolls back every table and
        // row, and onCreate runs again on the next open. SQLite does not enforce VARCHAR lengths.
        // "INTEGER PRIMARY KEY ASC" makes iPerfil an alias of the rowid, so an insert without
        // iPerfil gets the largest existing value plus one.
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
        // Defaults are taken from this device's stream maxima at creation time. A ring maximum of
        // 7 gives profile 1 a ring level of 7 and profile 4 a level of 2.
        int volRinreg = audio.getStreamMaxVolume(AudioManager.STREAM_RING);
        int volNotifreg = audio.getStreamMaxVolume(AudioManager.STREAM_NOTIFICATION);
        int volMediareg = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        int volAlarmreg = audio.getStreamMaxVolume(AudioManager.STREAM_ALARM);
        audio.getStreamMaxVolume(AudioManager.STREAM_SYSTEM); // El resultado no se usa
        // This reads the current system volume, not its maximum, so profile 1 takes whatever level
        // the device has when the database is created.
        int volSysreg = audio.getStreamVolume(AudioManager.STREAM_SYSTEM);
        // The voice-call maximum is stored negated in every profile's iSonidoVoz; a maximum of 5
        // is saved as -5.
        int volVozreg = audio.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL) * -1;

        logger.writeLine("Salvado fondo de pantalla en fichero...");
        // getExternalFilesDir can return null when shared storage is unavailable. new File(null,
        // name) then yields the bare relative path "Perfil1.png".
        File filepath = new File(context.getExternalFilesDir(""), "Perfil1.png");
        logger.writeLine("Path=" + filepath.getAbsolutePath());
        // A failed save does not stop creation; profile 1 still stores this path in sFondo even if
        // no file was written there.
        boolean guardado = saveWallpaper(filepath);
        if (!guardado) {
            logger.writeLine("Error=" + errorMessage);
            // The log gets the raw message, while the field keeps the version prefixed with the
            // method name.
            errorMessage = "SalvarFondoDePantallaEnFichero():\n" + errorMessage;
        }


        // Obtener los tonos por defecto
        logger.writeLine("Obteniendo tonos...");
        // The same default ringtone and notification tone are copied into all ten profiles.
        String uristringTeléfono = SoundProfileHelper.getDefaultRingtoneUri(context);
        String uristringNotificación = SoundProfileHelper.getDefaultNotificationUri(context);

        // Duplicar comillas simples
        uristringTeléfono = uristringTeléfono.replace("'", "''");
        uristringNotificación = uristringNotificación.replace("'", "''");
        logger.writeLine("   Llamada: " + uristringTeléfono);
        logger.writeLine("   Notific: " + uristringNotificación);

        // Escribir en el log el título del tono de llamada
        String logMessage = "";
        // The ringtone lookup only feeds the log. Any exception becomes log text so it cannot stop
        // database creation.
        try {
            Uri uriRingTone = Uri.parse(uristringTeléfono);
            Ringtone ringtone = RingtoneManager.getRingtone(context, uriRingTone);

            // RingtoneManager.getRingtone returns null when the URI cannot be turned into a
            // ringtone, so that case is logged apart from a thrown exception.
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
        // Errors from the ten profile inserts are caught here instead of escaping, so the rest of
        // the schema is still created. Rows inserted before the failing statement stay, and the
        // statements after it are skipped.
        try {
            // Profile names are read from string resources once, at creation, so they stay in the
            // language active at that moment.
            String nombre = context.getString(R.string.Connect);
            String s = "INSERT INTO tbPerfiles (iPerfil, sNombre,               iSonidoLlamada,      iSonidoNotificacion,  iVibrar, iFondo, sFondo,                            iAvion, bMostrarIcono, iBluetooth,     sTonoDeLlamada,           sTonoDeNotificacion,               iSonidoMultimedia,           iSonidoAlarma,      iSonidoVoz,     iWifi, bMostrarNotificacion, bNotificacionExtendida, iBrilloPantalla,         iSonidoSistema,      iDatos, sIcono,                     bActivarListaNegra, iOrden, iScreenTimeout, bEjecutarApp, sEjecutarApp, iLed, iGPS, bPermitirCalendario, bPermitirTareasDeLocalizacion, iPermitirLocalizacion, iSincronizar, iDrivingMode, iTethering, iRingIncremental, iInterrupcion,         iPrioridadLlamadas,         iPrioridadMensajes,         iPrioridadConversaciones,         iPrioridadLlamantesRepetidos,         iPrioridadAlarmas,         iPrioridadMedia,         iPrioridadTouchSounds,         iPrioridadEventos,         iPrioridadRecordatorios,         iNoPrioritariosVisibles,     bModificarFavoritos, bModificarTonos, sMarcacion, iDarkMode, sRecordatorioDeEntrada, sRecordatorioDeSalida, iIntentWifi, iIntentInternet, iIntentTethering, iIntentAvion, iIntentLocalizacion)";
            // Values line up with the column list by position only; the extra spaces are cosmetic.
            // volMediareg * 0.8 is a double, so it is written with a decimal point. A maximum of
            // 15 gives 12.0, which SQLite stores in the INTEGER column as 12. A maximum of 7 gives
            // about 5.6, which stays a REAL because the conversion would not be exact.
            s += "                VALUES (1,       '" + nombre + "', " + volRinreg + ", " + volNotifreg + ", 1,       0,      '" + filepath.getAbsolutePath() + "', -1,     1,             -1,             '" + uristringTeléfono + "', '" + uristringNotificación + "', " + (volMediareg * 0.8) + ", " + volAlarmreg + ", " + volVozreg + ", -1,    1,                    1,                  " + (-2) + ", " + volSysreg + ", -1,     'ic_baseline_volume_up_24', 0,                  1,      -1,             0,            '',           -1,   -1,   1,                   1,                             15,                    -1,           -1,           -1,         0,            " + 1 + ", " + (-2) + ", " + (-2) + ", " + (-2) + ", " + 0 + ", " + 1 + ", " + 1 + ", " + 1 + ", " + 1 + ", " + 1 + ", " + 0 + ", 0,                   0,               '-',        -1,        '#001#',                '#001#',               0,           0,               0,                0,            0)";

            database.execSQL(s);

            // Crear perfil 2 - Permanecer disponible
            nombre = context.getString(R.string.StayOnline);
            s = "INSERT INTO tbPerfiles (iPerfil, sNombre,           iSonidoLlamada, iSonidoNotificacion,  iVibrar, iFondo, sFondo,          iAvion,  bMostrarIcono, iBluetooth, sTonoDeLlamada,           sTonoDeNotificacion,               iSonidoMultimedia,           iSonidoAlarma,        iSonidoVoz,      iWifi,  bMostrarNotificacion, bNotificacionExtendida, iBrilloPantalla,     iSonidoSistema, iDatos, sIcono,                       bActivarListaNegra, iOrden, iScreenTimeout, bEjecutarApp, sEjecutarApp, iLed, iGPS, bPermitirCalendario, bPermitirTareasDeLocalizacion, iPermitirLocalizacion, iSincronizar, iDrivingMode, iTethering, iRingIncremental, iInterrupcion,         iPrioridadLlamadas,         iPrioridadMensajes,         iPrioridadConversaciones,         iPrioridadLlamantesRepetidos,          iPrioridadAlarmas,        iPrioridadMedia,         iPrioridadTouchSounds,         iPrioridadEventos,         iPrioridadRecordatorios,         iNoPrioritariosVisibles,     bModificarFavoritos, bModificarTonos, sMarcacion, iDarkMode, sRecordatorioDeEntrada, sRecordatorioDeSalida, iIntentWifi, iIntentInternet, iIntentTethering, iIntentAvion, iIntentLocalizacion)";
            // volAlarmreg / 2 is integer division, so 7 gives 3. volMediareg * 0.2 is a double and
            // follows the same REAL/INTEGER storage rule as profile 1's media volume.
            s += "                VALUES (2,       '" + nombre + "', 2,              2,                    1,       0,      'blue', -1,      1,             -1,         '" + uristringTeléfono + "', '" + uristringNotificación + "', " + (volMediareg * 0.2) + ", " + (volAlarmreg / 2) + ", " + volVozreg + ",  -1,     1,                    1,                  " + (-2) + ", 0,              -1,     'ic_baseline_volume_down_24', 0,                  2,      -1,             0,            '',           -1,   -1,   1,                   1,                             15,                   -1,            -1,           -1,         0,            " + 1 + ", " + (-2) + ", " + (-2) + ", " + (-2) + ", " + 0 + ", " + 1 + ", " + 1 + ", " + 1 + ", " + 1 + ", " + 1 + ", " + 0 + ", 0,                   0,               '-',        -1,        '#001#',                '#001#',               0,           0,               0,                0,            0)";
            database.execSQL(s);

            // Crear perfil 3 - No molestar
            nombre = context.getString(R.string.DoNotDisturb);
            s = "INSERT INTO tbPerfiles (iPerfil, sNombre,           iSonidoLlamada, iSonidoNotificacion, iVibrar, iFondo, sFondo,          iAvion, bMostrarIcono, iBluetooth, sTonoDeLlamada,           sTonoDeNotificacion,           iSonidoMultimedia, iSonidoAlarma,      iSonidoVoz,     iWifi, bMostrarNotificacion, bNotificacionExtendida, iBrilloPantalla,     iSonidoSistema, iDatos, sIcono,                      bActivarListaNegra, iOrden, iScreenTimeout, bEjecutarApp, sEjecutarApp, iLed, iGPS, bPermitirCalendario, bPermitirTareasDeLocalizacion, iPermitirLocalizacion, iSincronizar, iDrivingMode, iTethering, iRingIncremental, iInterrupcion,         iPrioridadLlamadas,         iPrioridadMensajes,         iPrioridadConversaciones,         iPrioridadLlamantesRepetidos,         iPrioridadAlarmas,         iPrioridadMedia,         iPrioridadTouchSounds,         iPrioridadEventos,         iPrioridadRecordatorios,         iNoPrioritariosVisibles,     bModificarFavoritos, bModificarTonos, sMarcacion, iDarkMode, sRecordatorioDeEntrada, sRecordatorioDeSalida, iIntentWifi, iIntentInternet, iIntentTethering, iIntentAvion, iIntentLocalizacion)";
            s += "                VALUES (3,       '" + nombre + "', 0,              0,                   0,       0,      'red', -1,     1,             -1,         '" + uristringTeléfono + "', '" + uristringNotificación + "', 0,             " + volAlarmreg + ", " + volVozreg + ", -1,    " + 1 + ",                    1,                  " + (-2) + ", 0,              -1,     'ic_baseline_volume_off_24', 0,                  " + 3 + ",      -1,             0,            '',           -1,   -1,   1,                   1,                             15,                   -1,           -1,           -1,          0,            " + 2 + ", -1, -1, " + 3 + ", 0, " + 1 + ", " + 1 + ", 0, 0, 0, 0, 0,                   0,               '-',        -1,        '#001#',                '#001#',               0,           0,               0,                0,            0)";
            database.execSQL(s);

            // Crear perfil 4 - Llaves en casa
            nombre = context.getString(R.string.KeysAtHome);
            s = "INSERT INTO tbPerfiles (iPerfil, sNombre,               iSonidoLlamada,                  iSonidoNotificacion,          iVibrar, iFondo, sFondo,          iAvion, bMostrarIcono, iBluetooth, sTonoDeLlamada,           sTonoDeNotificacion,           iSonidoMultimedia, iSonidoAlarma,      iSonidoVoz,     iWifi, bMostrarNotificacion, bNotificacionExtendida, iBrilloPantalla,     iSonidoSistema, iDatos, sIcono,                        bActivarListaNegra, iOrden, iScreenTimeout, bEjecutarApp, sEjecutarApp, iLed, iGPS, bPermitirCalendario, bPermitirTareasDeLocalizacion, iPermitirLocalizacion, iSincronizar, iDrivingMode, iTethering, iRingIncremental, iInterrupcion,         iPrioridadLlamadas,         iPrioridadMensajes,         iPrioridadConversaciones,         iPrioridadLlamantesRepetidos,         iPrioridadAlarmas,         iPrioridadMedia,         iPrioridadTouchSounds,         iPrioridadEventos,         iPrioridadRecordatorios,         iNoPrioritariosVisibles,       bModificarFavoritos, bModificarTonos, sMarcacion, iDarkMode, sRecordatorioDeEntrada, sRecordatorioDeSalida, iIntentWifi, iIntentInternet, iIntentTethering, iIntentAvion, iIntentLocalizacion)";
            // Division binds tighter than string concatenation, so volRinreg / 3 is computed as an
            // int first. A ring maximum of 7 gives 2, and any maximum below 3 gives 0. Appending a
            // further term such as + 1 without parentheses would concatenate text rather than add.
            s += "                VALUES (4,       '" + nombre + "', " + volRinreg / 3 + ", " + volRinreg / 3 + ",  0,       0,      'red', -1,     1,             -1,         '" + uristringTeléfono + "', '" + uristringNotificación + "', 0, " + volAlarmreg + ", " + volVozreg + ", -1,    " + 1 + ",                    1,                  " + (-2) + ", 0,              -1,     'ic_baseline_brightness_3_24', 0,                  " + 4 + ",      -1,             0,            '',           -1,   -1,   1,                   1,                             15,                    1,            -1,           -1,         0,            " + 2 + ", 0, -1, " + 3 + ", 0, " + 1 + ", " + 1 + ", 0, 0, 0, 0,   0,                   0,               '-',        -1,        '#001#',                '#001#',               0,           0,               0,                0,            0)";
            database.execSQL(s);

            // Crear perfil 5
            nombre = context.getString(R.string.PhonePocketOrBag);
            s = "INSERT INTO tbPerfiles (iPerfil, sNombre,           iSonidoLlamada, iSonidoNotificacion, iVibrar, iFondo, sFondo,          iAvion, bMostrarIcono, iBluetooth, sTonoDeLlamada,           sTonoDeNotificacion,           iSonidoMultimedia, iSonidoAlarma,      iSonidoVoz,     iWifi, bMostrarNotificacion, bNotificacionExtendida, iBrilloPantalla,     iSonidoSistema, iDatos, sIcono,                     bActivarListaNegra, iOrden, iScreenTimeout, bEjecutarApp, sEjecutarApp, iLed, iGPS, bPermitirCalendario, bPermitirTareasDeLocalizacion, iPermitirLocalizacion, iSincronizar, iDrivingMode, iTethering, iRingIncremental, iInterrupcion,         iPrioridadLlamadas,         iPrioridadMensajes,         iPrioridadConversaciones,         iPrioridadLlamantesRepetidos,         iPrioridadAlarmas,         iPrioridadMedia,         iPrioridadTouchSounds,         iPrioridadEventos,         iPrioridadRecordatorios,         iNoPrioritariosVisibles,     bModificarFavoritos, bModificarTonos, sMarcacion, iDarkMode, sRecordatorioDeEntrada, sRecordatorioDeSalida, iIntentWifi, iIntentInternet, iIntentTethering, iIntentAvion, iIntentLocalizacion)";
            s += "                VALUES (5,       '" + nombre + "', 0,              0,                   1,       0,      'red', -1,     1,             -1,         '" + uristringTeléfono + "', '" + uristringNotificación + "', 0,             " + volAlarmreg + ", " + volVozreg + ", -1,    " + 1 + ",                    0,                  " + (-2) + ", 0,              -1,     'ic_baseline_vibration_24', 0,                  " + 5 + ",      -1,             0,            '',           -1,   -1,   1,                   1,                             15,                    -1,           -1,           -1,         0,            " + 2 + ", 0, 0, " + 1 + ", 0, " + 1 + ", " + 1 + ", 0, " + 1 + ", " + 1 + ", 0, 0,                   0,               '-',        -1,        '#001#',                '#001#',               0,           0,               0,                0,            0)";
            database.execSQL(s);

            // Crear perfil 6
            nombre = context.getString(R.string.BusyInAMeeting);
            s = "INSERT INTO tbPerfiles (iPerfil, sNombre,               iSonidoLlamada,      iSonidoNotificacion,  iVibrar, iFondo, sFondo,          iAvion, bMostrarIcono, iBluetooth, sTonoDeLlamada,           sTonoDeNotificacion,           iSonidoMultimedia, iSonidoAlarma,      iSonidoVoz,     iWifi, bMostrarNotificacion, bNotificacionExtendida, iBrilloPantalla,     iSonidoSistema, iDatos, sIcono,                          bActivarListaNegra, iOrden, iScreenTimeout, bEjecutarApp, sEjecutarApp, iLed, iGPS, bPermitirCalendario, bPermitirTareasDeLocalizacion, iPermitirLocalizacion, iSincronizar, iDrivingMode, iTethering, iRingIncremental, iInterrupcion,         iPrioridadLlamadas,         iPrioridadMensajes,         iPrioridadConversaciones,         iPrioridadLlamantesRepetidos,          iPrioridadAlarmas,        iPrioridadMedia, iPrioridadTouchSounds, iPrioridadEventos,                                                     iPrioridadRecordatorios,         iNoPrioritariosVisibles,     bModificarFavoritos, bModificarTonos, sMarcacion, iDarkMode, sRecordatorioDeEntrada, sRecordatorioDeSalida, iIntentWifi, iIntentInternet, iIntentTethering, iIntentAvion, iIntentLocalizacion)";
            s += "                VALUES (6,       '" + nombre + "', " + volRinreg + ", " + volNotifreg + ", 1,       0,      'blue', -1,     1,             -1,         '" + uristringTeléfono + "', '" + uristringNotificación + "', 0,             " + volAlarmreg + ", " + volVozreg + ", -1,    " + 1 + ",                    1,                  " + (-2) + ", 0,              -1,     'ic_baseline_phone_callback_24', 0,                  " + 6 + ",      -1,             0,            '',           -1,   -1,   1,                   1,                             15,                    -1,           -1,           -1,         0,            " + 2 + ", 0, -1, " + 3 + ", 0, " + 1 + ", " + 1 + ", 0, 0, 0, 0, 0,                   0,               '-',        -1,        '#001#', '#001#',               0,           0,               0,                0,            0)";
            database.execSQL(s);

            // Crear perfil 7
            nombre = context.getString(R.string.AtTheCinema);
            s = "INSERT INTO tbPerfiles (iPerfil, sNombre,               iSonidoLlamada,      iSonidoNotificacion,  iVibrar, iFondo, sFondo,          iAvion, bMostrarIcono, iBluetooth, sTonoDeLlamada,           sTonoDeNotificacion,           iSonidoMultimedia, iSonidoAlarma,      iSonidoVoz,     iWifi, bMostrarNotificacion, bNotificacionExtendida, iBrilloPantalla,     iSonidoSistema, iDatos, sIcono,                    bActivarListaNegra, iOrden, iScreenTimeout, bEjecutarApp, sEjecutarApp, iLed, iGPS, bPermitirCalendario, bPermitirTareasDeLocalizacion, iPermitirLocalizacion, iSincronizar, iDrivingMode, iTethering, iRingIncremental, iInterrupcion,         iPrioridadLlamadas,         iPrioridadMensajes,         iPrioridadConversaciones,         iPrioridadLlamantesRepetidos,         iPrioridadAlarmas, iPrioridadMedia, iPrioridadTouchSounds,                                                         iPrioridadEventos,         iPrioridadRecordatorios,         iNoPrioritariosVisibles,     bModificarFavoritos, bModificarTonos, sMarcacion, iDarkMode, sRecordatorioDeEntrada, sRecordatorioDeSalida, iIntentWifi, iIntentInternet, iIntentTethering, iIntentAvion, iIntentLocalizacion)";
            s += "                VALUES (7,       '" + nombre + "', " + volRinreg + ", " + volNotifreg + ", 1,       0,      'blue', -1,     1,             -1,         '" + uristringTeléfono + "', '" + uristringNotificación + "', 0,             " + volAlarmreg + ", " + volVozreg + ", -1,    " + 1 + ",                    1,                  " + (-2) + ", 0,              -1,     'ic_baseline_favorite_24', 0,                  " + 7 + ",      -1,             0,            '',           -1,   -1,   1,                   1,                              15,                   -1,           -1,           -1,         0,            " + 2 + ", " + 2 + ", " + 2 + ", " + 3 + ", " + 0 + ", " + 1 + ", " + 1 + ", " + 0 + ", " + 0 + ", " + 0 + ", " + 0 + ", 0,                   0,               '-',        -1,        '#001#', '#001#',               0,           0,               0,                0,            0)";
            database.execSQL(s);

            // Crear perfil 8
            nombre = context.getString(R.string.InTheMeadow);
            s = "INSERT INTO tbPerfiles (iPerfil, sNombre,               iSonidoLlamada,      iSonidoNotificacion,  iVibrar, iFondo, sFondo,          iAvion, bMostrarIcono, iBluetooth, sTonoDeLlamada,           sTonoDeNotificacion,           iSonidoMultimedia, iSonidoAlarma,      iSonidoVoz,     iWifi, bMostrarNotificacion, bNotificacionExtendida, iBrilloPantalla,     iSonidoSistema, iDatos, sIcono,                    bActivarListaNegra, iOrden, iScreenTimeout, bEjecutarApp, sEjecutarApp, iLed, iGPS, bPermitirCalendario, bPermitirTareasDeLocalizacion, iPermitirLocalizacion, iSincronizar, iDrivingMode, iTethering, iRingIncremental, iInterrupcion,         iPrioridadLlamadas,         iPrioridadMensajes,         iPrioridadConversaciones,         iPrioridadLlamantesRepetidos,         iPrioridadAlarmas, iPrioridadMedia, iPrioridadTouchSounds,                                                         iPrioridadEventos,         iPrioridadRecordatorios,         iNoPrioritariosVisibles,     bModificarFavoritos, bModificarTonos, sMarcacion, iDarkMode, sRecordatorioDeEntrada, sRecordatorioDeSalida, iIntentWifi, iIntentInternet, iIntentTethering, iIntentAvion, iIntentLocalizacion)";
            // The values between iBrilloPantalla's -2 and the run of priority values that ends
            // this row come from ConcurrentMessages.defaultProfileRowValues. The statement has one value per
            // listed column only if that text supplies exactly the missing ones.
            s += "                VALUES (8,       '" + nombre + "', " + volRinreg + ", " + volNotifreg + ", 1,       0,      'blue', -1,     1,             -1,         '" + uristringTeléfono + "', '" + uristringNotificación + "', 0,             " + volAlarmreg + ", " + volVozreg + ", -1,    " + 1 + ",                    1,                  -2" + ConcurrentMessages.defaultProfileRowValues + "2, 1, 1, 3, 0, 1, 1, 0, 1, 1, 1, 0,                   0,               '-',        -1,        '#001#', '#001#',               0,           0,               0,                0,            0)";
            database.execSQL(s);

            // Crear perfil 9
            nombre = context.getString(R.string.IKitesurf);
            s = "INSERT INTO tbPerfiles (iPerfil, sNombre,           iSonidoLlamada, iSonidoNotificacion, iVibrar, iFondo, sFondo,          iAvion, bMostrarIcono, iBluetooth, sTonoDeLlamada,           sTonoDeNotificacion,           iSonidoMultimedia, iSonidoAlarma,      iSonidoVoz,     iWifi, bMostrarNotificacion, bNotificacionExtendida, iBrilloPantalla,     iSonidoSistema, iDatos, sIcono,                    bActivarListaNegra, iOrden, iScreenTimeout, bEjecutarApp, sEjecutarApp, iLed, iGPS, bPermitirCalendario, bPermitirTareasDeLocalizacion, iPermitirLocalizacion, iSincronizar, iDrivingMode, iTethering, iRingIncremental, iInterrupcion,         iPrioridadLlamadas,         iPrioridadMensajes,         iPrioridadConversaciones,         iPrioridadLlamantesRepetidos,         iPrioridadAlarmas, iPrioridadMedia, iPrioridadTouchSounds,                                                         iPrioridadEventos,         iPrioridadRecordatorios,         iNoPrioritariosVisibles,     bModificarFavoritos, bModificarTonos, sMarcacion, iDarkMode, sRecordatorioDeEntrada, sRecordatorioDeSalida, iIntentWifi, iIntentInternet, iIntentTethering, iIntentAvion, iIntentLocalizacion)";
            s += "                VALUES (9,       '" + nombre + "', 0,              0,                   1,       0,      'blue', -1,     1,             -1,         '" + uristringTeléfono + "', '" + uristringNotificación + "', 0,             " + volAlarmreg + ", " + volVozreg + ", -1,    " + 1 + ",                    1,                  " + (-2) + ", 0,              -1,     'ic_baseline_alarm_on_24', 0,                  " + 8 + ",      -1,             0,            '',           -1,   -1,   1,                   1,                              15,                   -1,           -1,           -1,         0,            " + 2 + ", " + (-1) + ", " + (-1) + ", " + 3 + ", " + 0 + ", " + 1 + ", " + 1 + ", " + 0 + ", " + 0 + ", " + 0 + ", " + 0 + ", 0,                   0,               '-',        -1,        '#001#', '#001#',               0,           0,               0,                0,            0)";
            database.execSQL(s);

            // Crear perfil 10
            nombre = context.getString(R.string.GoingToBed);
            s = "INSERT INTO tbPerfiles (iPerfil, sNombre,           iSonidoLlamada, iSonidoNotificacion,  iVibrar, iFondo, sFondo,          iAvion, bMostrarIcono, iBluetooth, sTonoDeLlamada,           sTonoDeNotificacion,           iSonidoMultimedia, iSonidoAlarma,      iSonidoVoz,     iWifi, bMostrarNotificacion, bNotificacionExtendida, iBrilloPantalla,     iSonidoSistema, iDatos, sIcono,                            bActivarListaNegra, iOrden, iScreenTimeout, bEjecutarApp, sEjecutarApp, iLed, iGPS, bPermitirCalendario, bPermitirTareasDeLocalizacion, iPermitirLocalizacion, iSincronizar, iDrivingMode, iTethering, iRingIncremental, iInterrupcion,         iPrioridadLlamadas,         iPrioridadMensajes,         iPrioridadConversaciones,         iPrioridadLlamantesRepetidos,         iPrioridadAlarmas, iPrioridadMedia, iPrioridadTouchSounds,                                                         iPrioridadEventos,         iPrioridadRecordatorios,         iNoPrioritariosVisibles,     bModificarFavoritos, bModificarTonos, sMarcacion, iDarkMode, sRecordatorioDeEntrada, sRecordatorioDeSalida, iIntentWifi, iIntentInternet, iIntentTethering, iIntentAvion, iIntentLocalizacion)";
            // Profile 10 is the only default profile with an alarm volume of 0.
            s += "                VALUES (10,       '" + nombre + "', 0,              0,                    0,       0,      'blue', -1,     1,             -1,         '" + uristringTeléfono + "', '" + uristringNotificación + "', 0,                 0,              " + volVozreg + ", -1,    " + 1 + ",                    1,                  " + (-2) + ", 0,              -1,     'ic_baseline_self_improvement_24', 0,                  " + 9 + ",      -1,             0,            '',           -1,   -1,   1,                   1,                              15,                   -1,           -1,           -1,         0,            " + 2 + ", " + (-1) + ", " + (-1) + ", " + 3 + ", " + 0 + ", " + 0 + ", " + 0 + ", " + 0 + ", " + 0 + ", " + 0 + ", " + 1 + ", 0,                   0,               '-',        -1,        '#001#', '#001#',               0,           0,               0,                0,            0)";
            database.execSQL(s);
        }
        catch (Exception ex)
        {
            // errorMessage keeps only the most recent failure, so this overwrites any wallpaper
            // error recorded above.
            errorMessage = ex.toString();
            logger.writeLine(errorMessage);

            showToast(context, "Error adding data to tbPerfiles:\n" + errorMessage);
            showToast(context, "Error adding data to tbPerfiles:\n" + errorMessage);
            showToast(context, "Error adding data to tbPerfiles:\n" + errorMessage);
        }

        // Create tbFavoritos table
        logger.writeLine("Creando tabla tbFavoritos...");
        // On a fresh database DROP TABLE IF EXISTS does nothing. Without it, the CREATE would fail
        // only if the table already existed.
        database.execSQL("DROP TABLE IF EXISTS tbFavoritos");
        database.execSQL("CREATE TABLE tbFavoritos (iPerfil INTEGER, sId VARCHAR(100), sNombre VARCHAR(100))");

        // Create tbCalendario table
        logger.writeLine("Creando tabla tbCalendario...");
        database.execSQL("DROP TABLE IF EXISTS tbCalendario");
        // The composite key allows one row per (iCalendario, iTramo) pair; inserting the same pair
        // again fails.
        database.execSQL("CREATE TABLE tbCalendario (iCalendario INTEGER, iTramo INTEGER, iPerfil INTEGER, PRIMARY KEY (iCalendario, iTramo))");

        // Create tbNombresDeCalendarios table
        logger.writeLine("Creando tabla tbNombresDeCalendarios...");
        database.execSQL("CREATE TABLE tbNombresDeCalendarios (iCalendario INTEGER, sNombre VARCHAR(100), PRIMARY KEY (iCalendario))");

        // Insert data in tbCalendarios
        String nombreDefecto = context.getString(R.string.DefaultCalendarName);
        // The key is written as the text '1', but INTEGER affinity converts it to the integer 1,
        // so lookups with iCalendario = 1 match.
        String s = "INSERT INTO tbNombresDeCalendarios (iCalendario, sNombre) VALUES ('1', '" + nombreDefecto + "')";
        database.execSQL(s);

        // Create tbPreferencias table
        logger.writeLine("Creando tabla tbPreferencias...");
        database.execSQL("DROP TABLE IF EXISTS tbPreferencias");
        // A failure here is only logged. The INSERT into tbPreferencias further down depends on
        // this table, so a missing table throws there, escapes onCreate and rolls the creation
        // back.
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
        // Stored as 0 or 1 because SQLite has no boolean type. The log lines name this setting
        // bModoICS; a device with an independent notification volume gets 0.
        int iEnlazarVolumenes = 1;
        if (SoundProfileHelper.needsIndependentVolumes(context) == true)
        {
           logger.writeLine("EsDipositivoConVolumenDeNotificacionesIndependiente=true >> bModoICS=false");
           iEnlazarVolumenes = 0;
        }
        else
            logger.writeLine("EsDipositivoConVolumenDeNotificacionesIndependiente=false >> bModoICS=true");

        // bIgnorarVolumenDeSistema queda a 0 si se cumple alguna de las dos comprobaciones
        int bIgnorarVolumenDeSistema = SoundProfileHelper.respectsSystemVolume() ? 0 : 1;
        if (SoundProfileHelper.requiresSystemVolume()) bIgnorarVolumenDeSistema = 0;

        String sPais = getCountryCode();
        // The prefix gets a leading "+", so "34" becomes "+34".
        String sPrefijoInt = "+" + getInternationalPrefix(sPais);

        // encryptWithKey is called once, and its result fills two quoted values in the row below.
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
        database.execSQL("DROP TABLE IF EXISTS tbWidgets");
        // iWidgetId aliases the rowid like the other INTEGER PRIMARY KEY columns, and the 25 in
        // sNombre's VARCHAR(25) is not enforced.
        database.execSQL("CREATE TABLE tbWidgets (iWidgetId INTEGER PRIMARY KEY ASC, sNombre VARCHAR(25), bNombreAutomatico INTEGER, bIconoAutomatico INTEGER, sIcono VARCHAR(200), iPerfilParaActivar INTEGER, iPerfilPosterior INTEGER, lMilisegundos LONG, bActivarHastaAlarma INTEGER, iTamano INTEGER)");

        // Tabla con información del estado actual del móvil
        logger.writeLine("Creando tabla tbEstadoActual...");
        // The statement held in SocketStrings.dropEstadoActualSql runs before this table is created. If a
        // tbEstadoActual still exists after it, the CREATE below throws and the whole creation
        // rolls back.
        database.execSQL (SocketStrings.dropEstadoActualSql);
        database.execSQL ("CREATE TABLE tbEstadoActual (iKey INTEGER PRIMARY KEY ASC, iEstadoWifi INTEGER, sWifi VARCHAR(50), bEsperandoReconexionWifi INTEGER, iEstadoAlimentacion INTEGER, sAlimentacion VARCHAR(10), iEstadoBluetooth INTEGER, sBluetooth VARCHAR(50), iEstadoAuricular INTEGER, iEstadoPerimetro INTEGER, iPerimetro INTEGER, sWifisProximos VARCHAR(300))");
        // tbEstadoActual holds a single row keyed by iKey 1. iPerimetro starts at -1, while the
        // other states start at 0 or empty text.
        database.execSQL ("INSERT INTO tbEstadoActual (iKey, iEstadoWifi, sWifi, bEsperandoReconexionWifi, iEstadoAlimentacion, sAlimentacion, iEstadoBluetooth, sBluetooth, iEstadoAuricular, iEstadoPerimetro, iPerimetro, sWifisProximos) VALUES (1, 0, '', 0, 0, '', 0, '', 0, 0, -1, '')");

        logger.writeLine("Creando tabla tbEstadoTarea...");
        // tbEstadoTarea and tbEstadoTareaTemporal are declared with identical columns in the same
        // order. The same pairing holds for each Temporal table below.
        database.execSQL ("CREATE TABLE tbEstadoTarea (iTarea INTEGER, sDescripcion  VARCHAR(50), iEvento INTEGER, iEstadoOnOff INTEGER, iPerfil INTEGER, sTexto VARCHAR(50), sAux1 VARCHAR(50), iAux1 INTEGER, sAux2 VARCHAR(50), iAux2 INTEGER)");
        logger.writeLine("Creando tabla tbEstadoTareaTemporal...");
        database.execSQL("CREATE TABLE tbEstadoTareaTemporal (iTarea INTEGER, sDescripcion  VARCHAR(50), iEvento INTEGER, iEstadoOnOff INTEGER, iPerfil INTEGER, sTexto VARCHAR(50), sAux1 VARCHAR(50), iAux1 INTEGER, sAux2 VARCHAR(50), iAux2 INTEGER)");

        logger.writeLine("Creando tabla tbTareaAjustesRapidos...");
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
        // Seeds the only row, iKey 1, of the main-screen preferences.
        database.execSQL("INSERT INTO tbPreferenciasPantallaPrincipal " +
                "(iKey, bMostrarActivar, bMostrarTemporizar, bMostrarHastaAlarma, bMostrarMasOpciones, iOnClickIcono, iOnClickNombre,                                               iNumColumnas, iLayoutSize) " +
                "VALUES (1,    0,               1,                  0,                   0, 1, 1,  1,      3)");

        logger.writeLine("Creando tabla tbPerimetros...");
        database.execSQL("CREATE TABLE tbPerimetros (iPerimetro INTEGER PRIMARY KEY ASC, sNombre VARCHAR(100), dLatitud DOUBLE, dLongitud DOUBLE, iRadio INTEGER, bEnUsoEnAlgunaTarea INTEGER, bActivo INTEGER, iPrioridad INTEGER)");

        logger.writeLine("Creando tabla tbExcepcionesDeNotificaciones...");
        database.execSQL ("CREATE TABLE tbExcepcionesDeNotificaciones (iPerfil INTEGER, sPaquete VARCHAR(100), sTexto VARCHAR(100), iVolumen INTEGER, bVibrar INTEGER, sTono VARCHAR(200))");
        database.execSQL ("CREATE TABLE tbExcepcionesDeNotificacionesEnUso (sPaquete VARCHAR(100), sTexto VARCHAR(100), iVolumen INTEGER, bVibrar INTEGER, sTono VARCHAR(200))");

        logger.writeLine("Creando tabla tbPublicidad...");
        // Created empty; no row is inserted here.
        database.execSQL("CREATE TABLE tbPublicidad (iTotal INTEGER, iBuenos INTEGER)");
        // The statement text comes from DateFormatPatterns.sqlStatement. Nothing catches an
        // exception from it, so a failure rolls back the whole creation.
        database.execSQL(DateFormatPatterns.sqlStatement);

        logger.writeLine("Creando tabla tbUltimaNotificacion...");
        database.execSQL("CREATE TABLE tbUltimaNotificacion (sTitulo VARCHAR(100), sLinea2 VARCHAR(100), iIconoGrande INTEGER, iIconoChico INTEGER)");

        logger.writeLine("Creando tabla tbSubscripciones...");
        database.execSQL("CREATE TABLE tbSubscripciones (iKey INTEGER, bSubscripcionOcultarPublicidad INTEGER, bSubscripcionMasPerfiles INTEGER, bSubscripcionCalendarioAutomatico INTEGER, bSubscripcionCalendarioDeGoogle INTEGER, bSubscripcionTareasYEventos INTEGER, bSubscripcionNotificacionExtendida INTEGER, bSubscripcionMarcacion INTEGER, bSubscripcionAutomatizacion INTEGER, bSubscripcionAsistente INTEGER, bSubscripcionTarifaPlana INTEGER, lMomentoLimiteExigiendoSubscripcion LONG, lMomentoDeMensajeExigiendoSubscripcion LONG)");
        // The column list spells bSubscripcionTareasyEventos with a lowercase y. SQLite matches
        // column names case-insensitively, so it still resolves to bSubscripcionTareasYEventos.
        database.execSQL("INSERT INTO tbSubscripciones (iKey, bSubscripcionOcultarPublicidad, bSubscripcionMasPerfiles, bSubscripcionCalendarioAutomatico, bSubscripcionCalendarioDeGoogle, bSubscripcionTareasyEventos, bSubscripcionNotificacionExtendida, bSubscripcionMarcacion, bSubscripcionAutomatizacion, bSubscripcionAsistente, bSubscripcionTarifaPlana, lMomentoLimiteExigiendoSubscripcion, lMomentoDeMensajeExigiendoSubscripcion) " +
                "            VALUES           (1,    0,                              0,                        0,                                 0,                               0,                           0,                                  0,                      0,                           0,                      0,                        0,                                   0)");

        logger.writeLine("Creando tabla tbNombresDeWifi...");
        // A non-INTEGER primary key is not a rowid alias. Duplicate sNombre values are rejected,
        // and SQLite still accepts NULL in this column.
        database.execSQL("CREATE TABLE tbNombresDeWifi (sNombre VARCHAR(100) PRIMARY KEY, lUltimoUso LONG)");

        logger.writeLine("Creando tabla tbPinnedShortcuts...");
        // iId INTEGER PRIMARY KEY aliases the rowid, so an insert without iId gets the largest
        // existing value plus one.
        database.execSQL("CREATE TABLE tbPinnedShortcuts (iId INTEGER PRIMARY KEY, iAccion INTEGER, iMetodoDeActivacion INTEGER, iPerfilParaActivar INTEGER, iPerfilPosterior INTEGER, lMilisegundosTemporizado LONG, iHoraTemporizado INTEGER, iPlanificador INTEGER, bTextoAutomatico INTEGER, bIconoAutomatico INTEGER, sTexto VARCHAR(50), iImagenDeRecursoParaIcono INTEGER, sImagenPersonalizada VARCHAR(200), iColorDelIcono INTEGER, iColorDelFondo INTEGER)");

        logger.writeLine("Fin de creaci\u00c3\u00b3n de tablas");
    }
}
