/*
 * One static string, skuDetailsKey, in the same sp_..._year_01 form as the other ids here.
 */
package app.prefs;

public class PreferenceKeys {
    public static String skuDetailsKey = "sp_flat_rate_year_01";
}
