package orion.soft;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import b0.sHC.QcznkhAJFwNv;

import java.io.File;

public class clsRecibidorDeInstalaciones extends BroadcastReceiver
{      
    public Context context;

    @Override
    public void onReceive(Context context, Intent intent) 
    {
        this.context = context;
        // Tras una actualización: se borra el fichero guardado y se avisa de las novedades
        long lVersion = SoundProfileHelper.getVersionCode(context);
        if (leerVersionPreviaDeLaApp(context) == lVersion)
            return;
        deleteStoredFile();
        PreferenceHelper.storeLong(context, "iVersionAnteriorDeApp", lVersion);
        PreferenceHelper.storeBoolean(context, "bHayQueMostrarInfoDeQueLaAppHaSidoActualizada", true);
    }

    /**
     * Tries a long read first, then an int read. Returns -1 when both reads throw or nothing is
     * stored.
     */
    private long leerVersionPreviaDeLaApp(Context context)
    {
        try
        {
            return PreferenceHelper.readLong(this.context,  "iVersionAnteriorDeApp", -1L);
        }
        catch (Exception e)
        {
            // Si falla lo intentamos como int.
            try { return (long) PreferenceHelper.readInt(this.context, "iVersionAnteriorDeApp", -1); } catch (Exception ee) {}
        }
        return -1;
    }

    /**
     * Borra un fichero guardado en el directorio externo de la app.
     */
    void deleteStoredFile()
    {
        // Deletes this entry under the app's external files directory, together with anything
        // inside it.
        File f = new File(context.getExternalFilesDir(""), QcznkhAJFwNv.aTBRGllLqQL);
        SoundProfileHelper.deleteRecursively(f);
    }    

}
