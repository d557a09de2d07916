/*
 * Handles the result of a Play in-app update query. It logs the available version and the
 * availability, then acts on it. If an immediate update is available, it asks the user with a
 * dialog. If an update is already in progress, it requests the immediate flow again. Otherwise it
 * may show a no-update toast, and a failed query shows its error. The dialog's button listeners
 * read owner, logger and appUpdateManager back from this instance.
 */
package orion.soft;

import androidx.appcompat.app.AlertDialog;

import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateOptions;
import com.google.android.play.core.tasks.OnCompleteListener;
import com.google.android.play.core.tasks.Task;

/**
 * Class to process and check if there is an update awaiting and ask the user for click to install it
 */

public class UpdateCheckListener  implements OnCompleteListener<AppUpdateInfo> {
    /**
     * When true, the no-update case is reported with a toast; when false, it stays silent.
     */
    private boolean bSinMensajesErrorOcultado=true;
    actMenuInicio owner;

    FileLogger logger;
    AppUpdateManager appUpdateManager;



    public UpdateCheckListener(actMenuInicio owner,  FileLogger logger, AppUpdateManager appUpdateManager, boolean bSinMensajesError  ) {
        this.owner=owner;
        this.logger=logger;
        this.appUpdateManager=appUpdateManager;
        this.bSinMensajesErrorOcultado=bSinMensajesError;
    }

    //Proceso cuando la consulta de actualizacion finaliza
    @Override public void onComplete(Task<AppUpdateInfo> task) {
        logger.writeLine("En onComplete");
        if (task.isSuccessful()) {
            AppUpdateInfo updateInfo = task.getResult();
            String sMsg="";
            sMsg= sMsg + "availableVersionCode: " + updateInfo.availableVersionCode()+"\n";

            // Turns the availability code into a readable label for the log; any other code is
            // logged with a trailing ?? instead.
            switch(updateInfo.updateAvailability()) {
                case 2:
                    sMsg= sMsg + "updateAvailability=UPDATE_AVAILABLE";
                    break;
                case 1:
                    sMsg= sMsg + "updateAvailability=UPDATE_NOT_AVAILABLE";
                    break;
                case 3:
                    sMsg= sMsg + "updateAvailability=DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS";
                    break;
                case 0:
                    sMsg= sMsg + "updateAvailability=UNKNOWN";
                    break;
                default:
                    sMsg = sMsg + updateInfo.updateAvailability() + "??";
            }
            //Tipo de actualizacion: 1 inmediata, 0 flexible
            sMsg= sMsg + "\nInmediate="+updateInfo.isUpdateTypeAllowed(1);
            sMsg= sMsg + "\nFlexible="+updateInfo.isUpdateTypeAllowed(0);


            logger.writeLine(sMsg);

            // Code 2 with immediate updates allowed: the positive button starts the update, and
            // the negative one postpones the next check.
            if ((updateInfo.updateAvailability() == 2) && updateInfo.isUpdateTypeAllowed(1)) { // Ask the user to update the app.
                AlertDialog.Builder builder = new AlertDialog.Builder(owner);
                builder.setMessage(owner.getString(R.string.lbl_update_msg));


                builder.setPositiveButton(owner.getString(R.string.lbl_update_ok), new UpdateRequestClickListener( this, updateInfo));
                builder.setNegativeButton(owner.getString(R.string.lbl_update_no), new UpdateLaterClickListener( this));
                builder.create().show();
            }
            else {
                // Code 3, an update already in progress, gets the immediate flow requested again.
                if ((updateInfo.updateAvailability() == 3 ) && updateInfo.isUpdateTypeAllowed(1)) {
                    // If an in-app update is already running, resume the update.

                    logger.writeLine( "Requesting the update (even if it is in-progress)");
                    try {
                        // A failure to start the flow is caught, logged and shown, so it does not
                        // propagate out of the callback.
                        appUpdateManager.startUpdateFlow(updateInfo, owner ,
                                AppUpdateOptions.newBuilder( 1).build());
                    } catch (Exception oError) {
                        logger.writeLine(oError.toString());
                        SoundProfileHelper.showLongToast(owner,  oError.toString());
                    }

                }
                else {
                    // Reached for every other case, including an available update whose immediate
                    // type is not allowed.
                    if (bSinMensajesErrorOcultado)
                        SoundProfileHelper.showLongToast(owner,  owner.getString(R.string.msg_sin_actualizaciones)   );
                }
            }
        }
        else {
            // A failed task may carry no exception, so the null case gets its own fixed message.
            Throwable  oExcepcion = task.getException();
            logger.writeLine("Error checking for app update: " + oExcepcion );
            if (oExcepcion !=null)
                SoundProfileHelper.showLongToast(owner,  oExcepcion.getMessage()  );
            else
                SoundProfileHelper.showLongToast(owner,  "Error checking for app update: NULL" );
        }
    }



}
