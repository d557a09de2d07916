/*
 * Nineteen static strings: SQL, HTML, keys and an id; NbgNUEfWlr repeats hWgnsQQcc.WiqI.
 */
package com.google.android.material.bottomsheet.texts;

public class gfUhCNOoBCxJpR {
    public static String JiQNDI = "JiQNDI";
    public static String NbgNUEfWlr = "sp_assistant_year_01";
    public static String OmaNtRK = "bEsAnteriorANuevaEraSinAnuncios";
    public static String RPp = "RPp";
    /**
     * HTML line break. Html.fromHtml turns it into a newline, while a raw \n is folded into a
     * space.
     */
    public static String UdUIzZYyDj = "<br>";
    /**
     * Reads only rows with iKey=1; with no such row, the cursor is empty.
     */
    public static String aAYRAkRaSfUA = "SELECT lMilisegundoActivacion FROM tbPreferencias WHERE iKey=1";
    public static String cRcJt = "cRcJt";
    public static String fYSHxGP = "sTethering";
    public static String niwmGsHcJ = "niwmGsHcJ";
    /**
     * Once per database, like the other ADD COLUMN texts; old rows read NULL.
     */
    public static String pDjp = "ALTER TABLE tbPreferencias ADD COLUMN iNotificacionExtendida INTEGER";
    public static String qshOmWhQEIGMj = "qshOmWhQEIGMj";
    public static String rdIYF = "rdIYF";
    public static String rupd = "rupd";
    public static String sxcTXhFu = "sxcTXhFu";
    public static String uBSsOuoUgZppJ = "iPerimetro";
    public static String uXXWnrzERaf = "iVibrar";
    public static String vUDlQAIPpIRY = "dLatitud";
    public static String xDoc = "xDoc";
    public static String xjVvSDbIZpJCHCN = "ZW";
}
