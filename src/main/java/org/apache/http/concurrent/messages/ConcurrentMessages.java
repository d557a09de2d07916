/*
 * Collects shared text as public static String fields for log messages, preference and column
 * keys, SQL value fragments and error texts. There are no methods or other state, and the fields
 * can be read in any order. Because none are final, each field is a separate mutable variable read
 * at runtime, even where two fields hold equal text.
 */
package org.apache.http.concurrent.messages;

public class ConcurrentMessages {

    /**
     * Starts with a comma and space, so it continues a listing after an earlier field; the value
     * is appended after the equals sign.
     */
    public static String notificacionExtendidaPrefix = ", iNotificacionExtendida=";
    public static String enablePendingPurchasesKey = "enablePendingPurchases";
    /**
     * Opens a brace that the caller must close after appending the header map text.
     */
    public static String lazyHeadersPrefix = "LazyHeaders{headers=";
    public static String textXmlMimeType = "text/xml";
    public static String hmacSha512Algorithm = "HMACSHA512";
    public static String descriptionKey = "description";
    public static String schemeNameLabel = "Scheme name";
    public static String portugueseLanguageCode = "pt";
    public static String tasksEventsYearPreference = "sp_tasks_and_events_year_01";
    /**
     * A SQL value-list fragment holding one zero, with a leading comma and a trailing comma plus
     * padding, so more values must follow before the list is closed.
     */
    public static String zeroPaddedSeparator = ", 0,                   ";
    public static String retryConnectPrefix = "Retrying connect to ";
    public static String orderIdPrefix = ", OrderId: ";
    /**
     * Holds three brace-delimited names, filled in order with a file id, a comment id and a reply
     * id to form a relative path.
     */
    public static String commentRepliesPathTemplate = "files/{fileId}/comments/{commentId}/replies/{replyId}";
    public static String listenerTypeEmptyMessage = "Listener type must not be empty";
    public static String spaceString = " ";
    public static String connectionOpenRequiredMessage = "Connection must be open";
    public static String viewKey = "view";
    /**
     * Leading comma, then "p:", so the value follows the colon without a space.
     */
    public static String pPrefix = ",p:";
    public static String primaryNavigationStepMessage = "onPrimaryNavigationFragmentChanged Step 1 para tarea ";
    public static String attemptNumberKey = "attemptNumber";
    public static String brilloPantallaColumn = "iBrilloPantalla";
    public static String readContactsPermission = "android.permission.READ_CONTACTS";
    public static String exceptionPrefix = "Exception: ";
    public static String decodeJobUnexpectedMessage = "DecodeJob threw unexpectedly, isCancelled: ";
    public static String nullSignInResponseMessage = "Received null response from onSignInSuccess";
    public static String hideValue = "HIDE";
    public static String widgetLabel = "Widget";
    public static String wfCode = "WF";
    public static String msgType3GeneratedName = "MSG_TYPE3_GENERATED";
    /**
     * Same text as readContactsPermission; the two are independent fields.
     */
    public static String contactsPermissionId = "android.permission.READ_CONTACTS";
    /**
     * Starts with a closing bracket, so it ends the previous bracketed part and opens a new one
     * the caller must close.
     */
    public static String workstationPrefix = "][workstation: ";
    public static String prioridadAlarmasColumn = "iPrioridadAlarmas";
    public static String guardarLogFlag = "bGuardarLog";
    public static String contextPackageNameExpr = "context.packageName";
    public static String receivedState = "RECEIVED";
    public static String actualizarWidget2Message = "ActualizarWidget 2b3";
    /**
     * Starts with three spaces and ends with a newline, so it forms one indented line of a
     * multi-line report.
     */
    public static String profileSchedulerHeader = "   Profile: Automatic Scheduler\n";
    /**
     * A SQL value-list fragment of seventeen values, including two quoted strings, beginning with
     * a comma so it follows an earlier value and ending with a comma so more values must be
     * appended.
     */
    public static String defaultProfileRowValues = ", 0,              -1,     'ic_baseline_people_24',   0,                  7,      -1,             0,            '',           -1,   -1,   1,                   1,                              15,                   -1,           -1,           -1,         0,            ";
    public static String keyName = "key";
    public static String emptyText = "";
    public static String appCompatDelegateName = "AppCompatDelegate";
    public static String keyNullMessage = "key == null";
    public static String masOpcionesLabel = "MasOpciones";
    public static String modelLoaderNotFoundMessage = "Failed to find any ModelLoaders registered for model class: ";
    public static String quoteMark = "'";
    public static String authSchemeLabel = "Auth scheme";
    /**
     * Month and day are written without zero padding and the year with two digits.
     */
    public static String shortDatePattern = "M/d/yy";
}
