/*
 * Keeps shared text as public static String fields: SQL statements and value fragments, format
 * strings, keys, reason codes and log messages. The class has no methods, constructor logic or
 * call order. The fields are not final, so each is one mutable value shared by the whole program
 * and read at runtime.
 */
package org.apache.http.conn.socket.resources;

public class SocketStrings {

    /**
     * A SQL value-list fragment of seven zeros, opening with a comma so it follows an earlier
     * value and ending with a comma so more values must be appended.
     */
    public static String zeroColumnRow = ", 0,                     0,                                   0,                        0,                                0,               0,          0,            ";
    public static String successCallbacksModeMessage = "Attempted to call success callbacks in CONNECTION_MODE_NONE. Callbacks should be disabled via GmsClientSupervisor";
    public static String ellipsisQuote = "'...";
    public static String newlineChar = "\n";
    public static String connectionAlreadyOpenMessage = "Connection is already open";
    /**
     * Opens with a closing brace that ends an earlier section, then opens a new brace the caller
     * must close, for instance with closeBraceParen.
     */
    public static String workerStatesPrefix = "}, Worker States {CPU = ";
    public static String chimeraPackageName = "com.google.android.gms.chimera";
    public static String avisoDeMensajesColumn = "AvisoDeMensajes";
    /**
     * Adds an INTEGER column iBluetooth to tbPerfiles; running it when the column already exists
     * makes the database report an error.
     */
    public static String alterAddBluetoothSql = "ALTER TABLE tbPerfiles ADD COLUMN iBluetooth INTEGER";
    public static String exifInterfaceName = "ExifInterface";
    public static String googleCalendarFlagPrefix = "bGoogleCalendar=";
    public static String emptyString = "";
    /**
     * Opens a single quote that the caller closes after appending the SKU.
     */
    public static String skuNotKnownPrefix = "sSku not known '";
    public static String colonSeparator = ":";
    public static String finDeEsperaMessage = "Fin de espera";
    public static String prioridadConversacionesColumn = "sPrioridadConversaciones";
    public static String notificationExceptionsHeader = "\n\nNotification Exceptions:\n";
    public static String prefIntentInternetPreviewKey = "prefIntentInternet_Preview";
    public static String lowMemoryReason = "REASON_LOW_MEMORY";
    public static String invalidFirstIfdPrefix = "Invalid first Ifd offset: ";
    public static String phoneKey = "phone";
    /**
     * Each character's index equals its digit value, so indexing with 0 to 15 gives one hex digit,
     * e.g. 11 gives 'B'.
     */
    public static String hexDigits = "0123456789ABCDEF";
    public static String spaceChar = " ";
    public static String param2Key = "param2";
    public static String closeBraceParen = ")}";
    public static String propsKey = "props";
    public static String closedEmptyState = "CLOSED_EMPTY";
    public static String okStatusCode = "9 Ok";
    /**
     * A format string taking three arguments in order, an integer field number and then two
     * strings, e.g. 5, "int", "String" fills the second line.
     */
    public static String protoReflectionTypeMismatchMessage = "Wrong object type used with protocol message reflection.\nField number: %d, field java type: %s, value type: %s\n";
    public static String viewActionIntent = "android.intent.action.VIEW";
    /**
     * IF EXISTS makes the drop succeed without error when the table is absent.
     */
    public static String dropEstadoActualSql = "DROP TABLE IF EXISTS tbEstadoActual";
    public static String plusSign = "+";
    public static String destinationKey = "destination";
    /**
     * Starts with a newline, so it begins a new line in the text it is appended to.
     */
    public static String perimetroActivoCondition = "\nif(oPerimetro.bActivo!=bActivo && bEsPreciso==true)";
    public static String muCode = "MU";
    public static String bPermitirGiroSeparator = ", bPermitirGiro=";
    public static String shutdownAction = "ACTION_SHUTDOWN";
    /**
     * Takes one integer argument, e.g. 8 gives "nextIfdOffset: 8".
     */
    public static String nextIfdOffsetFormat = "nextIfdOffset: %d";
    /**
     * Ends right after the equals sign, so the numeric widget id is appended, e.g. 42 gives
     * "DELETE FROM tbWidgets WHERE iWidgetId=42".
     */
    public static String deleteWidgetSql = "DELETE FROM tbWidgets WHERE iWidgetId=";
    public static String navControllerKey = "navController";
    public static String dotSeparator = ".";
    public static String perfilColumn = "iPerfil";
    public static String resolutionUnitTag = "ResolutionUnit";
    public static String perfilActivadoColumn = "iPerfilActivado";
    /**
     * Starts and ends with a space, so it sits between the preceding text and the delay value.
     */
    public static String delayPrefix = " delay: ";
}
