/*
 * Holds shared text as public static String fields that other code reads by name to build log
 * lines, SQL statements, keys and user-facing messages. There are no methods, no other state and
 * no required call order. The fields are not final, so they are not compile-time constants: each
 * read fetches the current field value at runtime, and an assignment anywhere is seen by every
 * later reader.
 */
package org.apache.http.client.utils.strings;

public class ClientUtilStrings {

    public static String byteSuffix = " bytes";
    /**
     * Ends with a double equals sign, so the logged value is appended directly after it with no
     * space.
     */
    public static String perfilDebugMessage = "ojo, iPerfilPosterior==iPerfilParaActivar==";
    public static String updateSuffix = " update";
    /**
     * Ends with a colon and space, so a path concatenated after it reads as one message, e.g.
     * prefix plus "a.txt" gives "File not found: a.txt".
     */
    public static String fileNotFoundPrefix = "File not found: ";
    /**
     * Opens a parenthesis that the caller must close after appending the coordinates, for instance
     * with closeParen below.
     */
    public static String latLngPrefix = "lat/lng: (";
    /**
     * A complete statement with no parameters: it sets bRecrearNotificacion to 1 only on the row
     * whose iKey is 1 and changes nothing if no such row exists.
     */
    public static String sqlRecreateNotificationUpdate = "UPDATE tbPreferencias SET bRecrearNotificacion=1 WHERE iKey=1";
    /**
     * Starts with a space and ends with "0x", so the fragment description goes before it and a
     * hexadecimal id after it, e.g. id 1f gives "...id=0x1f".
     */
    public static String fragmentReattachedMessage = " has been re-attached via the <fragment> tag: id=0x";
    public static String resolvingErrorKey = "resolving_error";
    public static String methodNotFoundPrefix = "Could not find method ";
    public static String emptyString = "";
    public static String responseCodePrefix = "Response Code: ";
    /**
     * The trailing newline puts any appended error detail on its own line.
     */
    public static String browserErrorMessage = "Error opening browser:\n";
    public static String getInstanceName = "getInstance";
    /**
     * Has no leading separator, so it suits the first entry of a key=value listing;
     * SocketStrings.bPermitirGiroSeparator holds the same key with a leading comma for later
     * positions.
     */
    public static String permitirGiroPrefix = "bPermitirGiro=";
    public static String bottomGravity = "BOTTOM";
    public static String guardarDatosLabel = "GuardarDatos 5";
    /**
     * Starts with a space so it reads correctly after the unrecognized value it follows.
     */
    public static String notKnownInPaso2Message = " not know in Paso2.ActualizarVariables()";
    public static String notificationKey = "notification";
    /**
     * Same text as listSeparator, but the two are separate fields, so reassigning one leaves the
     * other unchanged.
     */
    public static String commaSeparator = ", ";
    public static String actPrefix = "Act ";
    public static String backgroundUploadFailedMessage = "Background file not uploaded\n";
    public static String hermeticFileOverridesName = "HermeticFileOverrides";
    public static String skuNotSupportedMessage = "Ignoramos este SKU porque no es uno de los contemplados";
    public static String horaInicioColumn = "iHoraDeInicio";
    public static String modelKey = "Model";
    public static String httpGetMethod = "GET";
    public static String streamNotRecognizedSuffix = " (Stream not recognized)";
    public static String singleQuote = "'";
    public static String soundProfileVersionMessage = "Be sure you are using the right Sound Profile version";
    public static String noGmailValue = "NoGmail";
    public static String noExternalUpdatesMessage = "No external updates";
    public static String secureKey = "secure";
    public static String unknownEventMessage = "Evento no conocido en ObtenerPerfilDeUnEstado()";
    public static String actualizarWidget1Message = "ActualizarWidget 1 clsMiProveedorDeWidget";
    public static String driveListErrorMessage = "Error Exception GoogleDriveService.files().list: ";
    public static String resourcesCompatName = "ResourcesCompat";
    public static String allowValue = "ALLOW";
    public static String mainThreadRequiredMessage = "Must be called from main thread of fragment host";
    public static String shuttingDownMessage = "Shutting down";
    public static String listSeparator = ", ";
    public static String connectionKey = "Connection";
    public static String ipv6Value = "IPv6";
    public static String notificationPermissionPreference = "SeHaPedidoElPermisoDeMostrarNotificaciones";
    /**
     * Pairs with closeParen, e.g. name + " (" + detail + ")" gives "name (detail)".
     */
    public static String openParenSpace = " (";
    public static String ultimoPerfilColumn = "iUltimoPerfilSeleccionadoActivarHastaUnaHora";
    public static String constraintSetName = "ConstraintSet";
    public static String closeParen = ")";
    public static String dbReleaseLabel = "DB release 180";
    public static String colorColumn = "iColor";
    public static String includeTag = "include";
    /**
     * Leaves the parenthesis open for the arguments; the caller appends them and the closing
     * parenthesis.
     */
    public static String interpPrefix = "interp(";
    public static String openBrace = "{";
    public static String firstPartyPurchaseReason = "IS_FIRST_PARTY_PURCHASE";
    public static String serviceMissingPermissionReason = "SERVICE_MISSING_PERMISSION";
    public static String playServicesResolutionTextKey = "common_google_play_services_resolution_required_text";
    public static String wifiNormalLabel = "APS 19 Wifi normal (sin el tethering)";
}
