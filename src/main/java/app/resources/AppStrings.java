/*
 * Shared string constants: keys, log and error message fragments, file names, codes and markers.
 * Every field is public, static and not final, so any code can reassign one and all later readers
 * see the new value. The values written here are only the starting values.
 */
package app.resources;

public class AppStrings {
    public static String executeRequestSuffix = " to execute request";
    public static String uiModeKey = "uiMode=";
    public static String listPreferenceError = "ListPreference requires an entries array and an entryValues array.";
    public static String appInfoNotFound = "Application info not found.";
    /**
     * Template with two %s slots filled in order by String.format, so arguments "count" and -1
     * give "count (-1) must not be negative".
     */
    public static String negativeValueError = "%s (%s) must not be negative";
    public static String showMessageIfNoVolumeDndPref = "bMostrarMensajeSiNoUsaVolumenDebeDeConfigurarDND_01";
    public static String int64ListType = "INT64_LIST";
    /**
     * Begins with a quote and a closing parenthesis and ends with "Found ", so it sits between
     * text that opened them and the text appended after it.
     */
    public static String fragmentTransactionError = "\") included FragmentTransactions must use setReorderingAllowed(true) to ensure that the back stack can be restored as an atomic operation. Found ";
    /**
     * Strings like this are looked up by their exact text, so changing one changes which stored
     * entry is read or written.
     */
    public static String estadoOnOffKey = "iEstadoOnOff";
    public static String marker002 = "#002#";
    public static String unrecognizedUriFormat = "Unrecognized Uri format: ";
    public static String ultimoPerfilKey = "iUltimoPerfilSeleccionadoActivarHastaUnaHora";
    public static String localeKey = "locale";
    public static String retryingRequestPrefix = "Retrying request to ";
    public static String soundProfileBaseUrl = "https://app-service.example/";
    public static String assistantFileName = "Assistant.txt";
    public static String moveScrollKey = "MOVER_SCROLL_DE_VEZ_EN_CUANDO";
    /**
     * Leaves the parenthesis open, so the caller appends a position and the closing text.
     */
    public static String tokensWithoutSeparator = "Tokens without separator (pos ";
    /**
     * Ends with '=' so a value can be appended directly, like uiModeKey.
     */
    public static String tareaKey = "iTarea=";
    public static String updateWidgetTag = "ActualizarWidget 2b1";
    public static String ringerSilentMessage = "RingerMode: silent, entonces no hay notificaciones";
    public static String chunkedEncoding = "chunked";
    public static String appCompatSpinnerName = "AppCompatSpinner";
    public static String severalSchedulers = "SeveralSchedulers";
    public static String decodeFrameError = "Unable to decode frame, frameCount=";
    public static String serviceBrokerError = "IGmsServiceBroker.getService failed";
    public static String accionKey = "sAccion";
    public static String removingFromCachePrefix = "Removing from cache '";
    public static String comandoKey = "sComando";
    public static String emptyString = "";
    public static String schemePrefix = "Scheme '";
    public static String searchSuggestQuery = "search_suggest_query";
    public static String hnCode = "HN";
    public static String intentNullMessage = "intent == null";
    public static String modoWallpaperKey = "iModoWallpaper";
    public static String deviceModelXt1040 = "XT1040";
    /**
     * Starts with a closing quote, matching the opening quote at the end of
     * removingFromCachePrefix and schemePrefix.
     */
    public static String ellipsisSuffix = "'...";
    public static String errorLabel = "Error";
    public static String tratandoSkuPrefix = "   Tratando Sku ";
    public static String launcherCategory = "android.intent.category.LAUNCHER";
    public static String materialButtonChildError = "Child views must be of type MaterialButton.";
    public static String kotlinListClassName = "kotlin.collections.List";
    public static String navBackStackIdsKey = "android-support-nav:controller:backStackIds";
    public static String dkCode = "DK";
    public static String widgetFileName = "Widget.txt";
    public static String perfilPosteriorKey = "iPerfilPosterior";
    public static String blankString = "";
}
