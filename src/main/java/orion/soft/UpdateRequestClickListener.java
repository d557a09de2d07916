/*
 * Handles the accept button of the update dialog. It starts the immediate in-app update flow with
 * the info from the completed query, using the owner activity and manager held by the parent
 * listener.
 */
package orion.soft;

import android.content.DialogInterface;

import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateOptions;

public class UpdateRequestClickListener implements DialogInterface.OnClickListener{
    UpdateCheckListener oParent;
    AppUpdateInfo oInfo;

    public UpdateRequestClickListener(UpdateCheckListener oParent, AppUpdateInfo oInfo) {
        this.oParent =oParent;
        this.oInfo=oInfo;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        oParent.logger.writeLine( "Requesting the update");

        // Request the INMEDIATE (1) update
        try {
            // Exceptions are logged and shown as a toast rather than thrown from the click
            // callback.
            oParent.appUpdateManager.startUpdateFlow(oInfo, oParent.owner,
                    AppUpdateOptions.newBuilder(1).build());
        } catch (Exception oError) {
            oParent.logger.writeLine(oError.toString());
            SoundProfileHelper.showLongToast(oParent.owner, oError.toString());
        }
    }
}
