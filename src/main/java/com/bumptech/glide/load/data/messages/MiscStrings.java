/*
 * One static string, profileKey, holding iPerfil; two other classes here hold the same text.
 */
package com.bumptech.glide.load.data.messages;

public class MiscStrings {
    public static String profileKey = "iPerfil";
}
