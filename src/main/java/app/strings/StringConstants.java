/*
 * Holds a flat set of public static String values that serve elsewhere as messages, preference and
 * bundle keys, class names, tags and text fragments. The fields are not final, so any code can
 * reassign them at runtime, and every later reader sees the new value. Nothing here computes or
 * checks them.
 */
package app.strings;

public class StringConstants {
    /**
     * Ends with a space so that a value can be appended directly.
     */
    public static String waitingForSdMessage = "Esperando SD por ";
    public static String valueKey = "value";
    public static String preferenceDialogPositiveText = "PreferenceDialogFragment.positiveText";
    /**
     * Ends with a space so that the pointer id can be appended after it.
     */
    public static String scrollPointerErrorMessage = "Error processing scroll; pointer index for id ";
    public static String tagPrefix = "tag=";
    public static String nullInputStreamMessage = "inputstream shouldn't be null";
    public static String activateProfileKey = "bBeepAlActivarPerfil";
    public static String sfixed64ListName = "SFIXED64_LIST";
    public static String numericTypeErrorMessage = "expected numeric type but got ";
    public static String nameKey = "sNombre";
    public static String backendNameKey = "backendName";
    public static String getContentAction = "android.intent.action.GET_CONTENT";
    public static String unknownMarker = "???";
    public static String emptyString = "";
    public static String extendedNotificationName = "ExtendedNotification";
    /**
     * A standard charset name that can be passed to Charset.forName.
     */
    public static String isoCharsetName = "ISO-8859-1";
    public static String httpParamsLabel = "HTTP parameters";
    public static String combinedName = "COMBINED";
    public static String exifEoiMessage = "Found MARKER_EOI in exif segment";
    /**
     * apostropheA, apostropheB and apostropheC hold the same quote character in separate fields,
     * so reassigning one leaves the others as they are.
     */
    public static String apostropheA = "'";
    public static String expandedComponentHintKey = "expandedComponentIdHint";
    /**
     * The two trailing newlines mean that any text appended after this message starts after a
     * blank line.
     */
    public static String nullCheckMessage = "c == null\n\n";
    public static String scrollCallbackErrorMessage = "Cannot call this method in a scroll callback. Scroll callbacks mightbe run during a measure & layout pass where you cannot change theRecyclerView data. Any method call that might change the structureof the RecyclerView or the adapter contents should be postponed tothe next frame.";
    /**
     * Fully qualified class names like this one and dynamiteLoaderClassName can be used for lookup
     * by name, for example with Class.forName.
     */
    public static String characterClassName = "java.lang.Character";
    public static String thisPlaceholder = "<this>";
    public static String dynamiteLoaderClassName = "com.google.android.gms.dynamite.IDynamiteLoaderV2";
    public static String arrayDefaultsMessage = "Arrays don't support default values.";
    public static String subscriptionKey = "sSubscripcion";
    public static String bString = "b";
    /**
     * Ends with an equals sign, so appending a value forms a name=value pair.
     */
    public static String lastUpdateParam = "lFechaActualizacion=";
    public static String apostropheB = "'";
    public static String jobIntentServiceMessage = "JobIntentService created in clsServicioNotificationListener. Waiting Android to start executing...";
    public static String taskEventsPrefsName = "sp_tasks_and_events_";
    /**
     * Ends with an opening quote, so the appended value is shown quoted only when a closing quote
     * is added after it.
     */
    public static String unknownSkuMessage = "sSku not known '";
    public static String newline = "\n";
    public static String locationPermissionKey = "bEstamosSolicitandoPermisoParaLocalizacion";
    public static String notificationImportanceNoneMessage = "Notification channel: Importance none";
    public static String atLocationSuffix = "'. At ";
    public static String expectedIntMessage = "Expected an int but was ";
    public static String serviceTag = "zzg";
    public static String apostropheC = "'";
    public static String fontTag = "font";
    public static String editProfileFileName = "fragEditarUnPerfil.txt";
    public static String recyclerScrollTag = "RV Scroll";
    public static String billingClientTag = "BillingClient";
    public static String taskErrorPrefix = "En tarea e";
    public static String emptyText = "";
    public static String supertypeOfSuffix = " (supertype of ";
    public static String weekDurationPattern = "P1W2D";
}
