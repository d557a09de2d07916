package orion.soft;

/**
 * Reads one value out of the settings strings the app builds as "#key=value#key=value#...", for
 * example "#003#Enabled=true#ReadAloud=4#Texto=Buy milk#" or
 * "#iVersion=001#sPaquete1=com.a#sNombre1=A#iTotal=1". A value runs from "key=" to the next '#'
 * or the end. A missing key, or a value that does not parse, gives the default.
 */
public class clsAjustesParser
{
    static String getValue(String sConfig, String sClave)
    {
        if (sConfig == null) return null;
        String sBuscado = "#" + sClave + "=";
        int iInicio = sConfig.indexOf(sBuscado);
        if (iInicio == -1) return null;
        iInicio += sBuscado.length();
        int iFin = sConfig.indexOf('#', iInicio);
        return iFin == -1 ? sConfig.substring(iInicio) : sConfig.substring(iInicio, iFin);
    }

    public static String getString(String sConfig, String sClave, String sPorDefecto)
    {
        String sValor = getValue(sConfig, sClave);
        return sValor == null ? sPorDefecto : sValor;
    }

    public static int getInt(String sConfig, String sClave, int iPorDefecto)
    {
        String sValor = getValue(sConfig, sClave);
        if (sValor == null) return iPorDefecto;
        try
        {
            return Integer.parseInt(sValor.trim());
        }
        catch (NumberFormatException e)
        {
            return iPorDefecto;
        }
    }

    public static boolean getBoolean(String sConfig, String sClave, boolean bPorDefecto)
    {
        String sValor = getValue(sConfig, sClave);
        if (sValor == null) return bPorDefecto;
        sValor = sValor.trim();
        if (sValor.equalsIgnoreCase("true")) return true;
        if (sValor.equalsIgnoreCase("false")) return false;
        return bPorDefecto;
    }
}
