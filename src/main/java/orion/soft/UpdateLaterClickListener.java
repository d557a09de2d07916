/*
 * Handles the postpone button of the update dialog by storing, in preferences, the moment of the
 * next update check.
 */
package orion.soft;

import android.content.DialogInterface;

public class UpdateLaterClickListener implements DialogInterface.OnClickListener{
    UpdateCheckListener oParent;

    public UpdateLaterClickListener(UpdateCheckListener oUpdateCheckListener) {
        this.oParent =oUpdateCheckListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        //Si non paying member revisar en 3 dias
        if (  !actMenuInicio.appSettings.hasAnySubscription()) {
            // Without a subscription the next check is now + 259200000 ms (3 × 86400000, three
            // days); subscribers get 691200000 ms, eight days.
            PreferenceHelper.storeLong(oParent.owner,
                    "lMomentoDeComprobarActualizacion", System.currentTimeMillis() + 259200000L);  //3 dias
        }
        else {    //Si no, en 8 dias
            PreferenceHelper.storeLong(oParent.owner,
                    "lMomentoDeComprobarActualizacion", System.currentTimeMillis() + 691200000L);   //8 dias

        }
    }
}
