/*
 * Keeps shared text as public static String fields: HTTP parameter and header names, SQL
 * statements, cookie-spec and mode names, and log messages. There is no behaviour and no call
 * order; every field is static and non-final, so it is shared across the program and read at its
 * current value each time.
 */
package org.apache.http.conn.params.settings;

public class ConnParamStrings {

    /**
     * Dotted parameter name used as a key when setting the TCP no-delay option through HTTP
     * parameters.
     */
    public static String tcpNoDelayParam = "http.tcp.nodelay";
    public static String ringIncrementalPrefix = "iRingIncremental=";
    public static String separatorComma = ", ";
    public static String radioColumn = "iRadio";
    public static String hashIndent = "  #";
    public static String changeBoundsWindowXKey = "android:changeBounds:windowX";
    public static String crashReason = "REASON_CRASH";
    public static String perfilActivadoErrorMessage = "Error al obtener el perfil activado actualmente";
    /**
     * Cookie specification name, matched as a string when a cookie policy is chosen.
     */
    public static String rfc2109Spec = "rfc2109";
    public static String endObjectToken = "END_OBJECT";
    public static String paqueteColumn = "sPaquete";
    public static String viewParentPrefix = "ViewParent ";
    public static String hashKey = "389bd68dc142c9a0";
    public static String doCustomAnimationName = "doCustomAnimation";
    public static String xt1064Model = "XT1064";
    public static String httpContextKey = "HTTP context";
    /**
     * Closes a quoted value and opens another quote, so the caller appends the domain and a
     * closing double quote.
     */
    public static String domainOfOriginSeparator = "\". Domain of origin: \"";
    /**
     * Closes bold and underline tags, so the preceding text must have opened them in the order
     * bold then underline.
     */
    public static String htmlBoldUnderlineBreak = "</u></b>:<br>";
    public static String readMode = "r";
    public static String errorKey = "error";
    public static String datosConfiguracionLabel = "DatosConfiguracion 11.2";
    public static String privateDomainsBeginMarker = "===BEGIN PRIVATE DOMAINS===";
    /**
     * Ends with a colon and space so the offending URI follows directly.
     */
    public static String unrecognizedUriPrefix = "Unrecognized Uri format: ";
    public static String streamSystemType = "STREAM_SYSTEM";
    /**
     * A complete statement that sets iNotificacionExtendida to 0 only on the row with iKey 1.
     */
    public static String sqlNotificacionExtendidaOff = "UPDATE tbPreferencias SET iNotificacionExtendida=0 WHERE iKey=1";
    /**
     * getMethod, getVerb and ClientUtilStrings.httpGetMethod hold equal text but are distinct
     * fields.
     */
    public static String getMethod = "GET";
    public static String threwSeparator = " threw ";
    public static String contentEncodingHeader = "Content-Encoding";
    public static String iconoColumn = "sIcono";
    public static String getVerb = "GET";
    public static String doubleSpace = "  ";
    /**
     * Equal to lineFeed; changing one does not change the other.
     */
    public static String newline = "\n";
    public static String robolectricName = "robolectric";
    public static String connManagerFactoryParam = "http.connection-manager.factory-class-name";
    public static String xxxPlaceholder = "xxx";
    public static String lineFeed = "\n";
    /**
     * Ends with a space, so the token is appended directly to form the header value.
     */
    public static String bearerPrefix = "Bearer ";
    public static String immutableMessageMutatedPrefix = "Mutating immutable message: ";
    /**
     * Has no WHERE clause, so it sets sMarcacion on every row of tbPerfiles.
     */
    public static String sqlClearMarcacion = "UPDATE tbPerfiles SET sMarcacion='-'";
    public static String eventKey = "event";
    /**
     * Only rows whose sIcono equals the old icon name change; the trailing space does not affect
     * the statement.
     */
    public static String sqlIconoUpdate = "UPDATE tbPerfiles SET sIcono='ic_baseline_local_library_24' WHERE sIcono='ic_local_library_black_24dp' ";
    public static String hyperOsWaitMessage = "Es HyperOS, esperamos";
    public static String expectationFailedReason = "Expectation Failed";
    public static String authOptionsQueueLabel = "Queue of auth options";
    public static String activandoPerfilMessage = "Activando perfil.Sigue en Profile.txt";
}
