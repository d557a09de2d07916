package orion.soft;

import androidx.appcompat.app.AlertDialog;

import I1.AppUpdateInfo;
import I1.AppUpdateManager;
import I1.AppUpdateOptions;

import q1.OnCompleteListener;
import q1.Task;

/**
 * Class to process and check if there is an update awaiting and ask the user for click to install it
 */

public class UpdateCheckListener  implements OnCompleteListener<AppUpdateInfo> {
    /**
     * Despite the name, true means the "no updates" toast is shown. It does not affect error
     * toasts, which are always shown.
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
        if (task.m()) {
            AppUpdateInfo updateInfo = task.j();
            String sMsg="";
            sMsg= sMsg + "availableVersionCode: " + updateInfo.a()+"\n";

            // Codes 0 to 3 are logged under these names. Any other value is logged as the number
            // followed by "??".
            switch(updateInfo.d()) {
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
                    sMsg = sMsg + updateInfo.d() + "??";
            }
            //Tipo de actualizacion: 1 inmediata, 0 flexible
            sMsg= sMsg + "\nInmediate="+updateInfo.b(1);
            sMsg= sMsg + "\nFlexible="+updateInfo.b(0);


            logger.writeLine(sMsg);

            // The user is asked only in the case logged as UPDATE_AVAILABLE, and only when the
            // value for 1 (immediate) is true. The flexible value is logged but never decides
            // anything.
            if ((updateInfo.d() == 2) && updateInfo.b(1)) { // Ask the user to update the app.
                AlertDialog.Builder builder = new AlertDialog.Builder(owner);
                builder.i(owner.getString(R.string.lbl_update_msg));


                builder.s(owner.getString(R.string.lbl_update_ok), new UpdateRequestClickListener( this, updateInfo));
                builder.l(owner.getString(R.string.lbl_update_no), new UpdateLaterClickListener( this));
                builder.a().show();
            }
            else {
                // In the case logged as DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS, the update is
                // requested again without asking.
                if ((updateInfo.d() == 3 ) && updateInfo.b(1)) {
                    // If an in-app update is already running, resume the update.

                    logger.writeLine( "Requesting the update (even if it is in-progress)");
                    try {
                        appUpdateManager.a(updateInfo, owner ,
                                AppUpdateOptions.d( 1).a());
                    } catch (Exception oError) {
                        logger.writeLine(oError.toString());
                        SoundProfileHelper.showLongToast(owner,  oError.toString());
                    }

                }
                else {
                    if (bSinMensajesErrorOcultado)
                        SoundProfileHelper.showLongToast(owner,  owner.getString(R.string.msg_sin_actualizaciones)   );
                }
            }
        }
        else {
            Throwable  oExcepcion = task.i();
            logger.writeLine("Error checking for app update: " + oExcepcion );
            // A failed task may carry no exception, so null gets its own fixed message.
            if (oExcepcion !=null)
                SoundProfileHelper.showLongToast(owner,  oExcepcion.getMessage()  );
            else
                SoundProfileHelper.showLongToast(owner,  "Error checking for app update: NULL" );
        }
    }



}
