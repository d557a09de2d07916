/*
 * One static string, uk, the ISO 639-1 code for Ukrainian.
 */
package language.texts;

public class LanguageTexts {
    public static String ukPageLanguage = "uk";
}
