package orion.soft;

import android.app.Activity;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.text.format.DateFormat;

import androidx.appcompat.app.AlertDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.apache.http.impl.io.DA.yHzLwMhkdFf;

import s0.JrD.GPhSQpQcNAHa;

/**
 * Runs one pinned shortcut or widget action, then closes itself from a worker thread. The result
 * stays RESULT_CANCELED unless a worker thread reaches its end and sets RESULT_OK.
 */
public class actEjecutarShortcut extends Activity{
    public Preferences oAjustes;
    public FileLogger oLogger;
    public ProgressDialog oDialogo;

    /**
     * Returns null for -1 (no profile). -2147483647 (Integer.MIN_VALUE + 1) yields an
     * in-memory marker profile that is never loaded. For any other id a failed load shows a
     * toast and returns null.
     */
    private SoundProfile loadSelectedProfile( int nIdPerfilParaActivar) {
        SoundProfile oPerfil;

        //Sin perfil
        if ( nIdPerfilParaActivar== -1)
            return null;

        //Perfil que debe dar la orden de desactivar el anterior
        if ( nIdPerfilParaActivar== -2147483647) {
            oPerfil= new SoundProfile();
            oPerfil.profileId= -2147483647;
            oPerfil.profileName=getString(R.string.lbl_actDesactivaAnterior_parallamado);
            return oPerfil;   /////==========
        }

        oPerfil= new SoundProfile();
        boolean bResultado= oPerfil.loadProfile( this, nIdPerfilParaActivar);

        if (!bResultado) {
            SoundProfileHelper.showLongToast(this, oPerfil.errorMessage);
            return null;
        }

        return oPerfil;
    }
    /***
     * Activa el planificador
     */
    void startActivation() {
        //0: ningun planificador
        if (oAjustes.autoCalendar== 0) {
            SoundProfileHelper.showMessageDialog(this, getString(R.string.error_msg_debe_indicar_planificador));
        }
        else {
            // After the zero check, the id must be a registered calendar and its time slots must
            // load. Each failure shows its own dialog and no thread is started.
            if ( !Scheduler.isCalendarRegistered(this, oAjustes.autoCalendar )) {
                SoundProfileHelper.showMessageDialog(this, getString(R.string.error_msg_planificador_bad_id));
            }
            else  {
                Scheduler oPlanner  = new Scheduler( this );
                if ( !oPlanner.loadTimeSlots( oAjustes.autoCalendar )) {
                    SoundProfileHelper.showMessageDialog(this, oPlanner.lastError);
                }
                else {
                    String sMsg= Scheduler.getCalendarNameIfMultiple(this, oAjustes.autoCalendar);
                    // The dialog title stays empty unless getCalendarNameIfMultiple returns a
                    // name.
                    if (!sMsg.isEmpty()) sMsg= getString(R.string.lbl_planificador)+": "+sMsg;

                    oDialogo = ProgressDialog.show(this, sMsg, oPlanner.getActivatingText(this));
                    // The worker thread keeps this activity and oDialogo, then dismisses the
                    // dialog and finishes this instance, so the activity must stay the same
                    // instance while it runs.
                    SoundProfileHelper.lockOrientation(this);
                    PlannerActivationThread thread = new PlannerActivationThread(this, oPlanner);
                    thread.start();
                }
            }
        }
    }

    /***
     * Ejecuta la accion definida en el widget/shortcut
     * @param oShortcut shortcut a ejecutar
     * @return true si se ha lanzado la activacion
     */
    boolean executeShortcut(PinnedShortcut oShortcut) {
        // Returns true once an activation path is taken. startActivation reports its own failures
        // by dialog, so true does not mean the planner started.
        SoundProfile oPerfil, oPerfilPosterior;
        String sMsg;

        oLogger.writeLine("EjecutarShortcut " + oShortcut.toString());

        //Activar planificador y salir -------- va directo a startActivation
        if (oShortcut.action == 1) {
            oLogger.writeLine("iSHORTCUT_ACCION_ACTIVAR_PLANIFICADOR "+oShortcut.planner);
            //Validar que el planificador existe como tal
            if ( !Scheduler.isCalendarRegistered(this, oShortcut.planner )) {
                SoundProfileHelper.showMessageDialog(this, getString(R.string.error_msg_planificador_bad_id));
                return false;
            }
            //Actuamos
            oAjustes.autoCalendar=oShortcut.planner;
            // Both the current and the last planner are set and saved before activation, because
            // startActivation reads oAjustes.iPlanificador.
            oAjustes.lastSchedulerInUse=oShortcut.planner;
            oAjustes.saveAll();
            startActivation();
            return true;   /////==========
        }
        //---- FIN ACTIVAR_PLANIFICADOR Y SALIR


        //Caso Temporizado volvemos al anterior. Establecemos como iPerfilPosterior al anterior
        if (oShortcut.nextProfile== -2147483646) {
            oLogger.writeLine("Est\u00e1 temporizado con perfil anterior");
            // -2147483646 (Integer.MIN_VALUE + 2) means "go back to whatever is active now". If
            // that is the profile being activated, the next profile from settings is used instead,
            // so the timer does not switch back to the same profile.
            oShortcut.nextProfile =oAjustes.getProfileActivated();   //Asignamos el anterior al final que debe desactivarse
            if (oShortcut.nextProfile  ==oShortcut.profileToActivate) {
                oLogger.writeLine("ojo, iPerfilPosterior==iPerfilParaActivar=="+ oShortcut.profileToActivate);
                oShortcut.nextProfile = oAjustes.getNextProfile();     //O el anterior que queremos desactivar, o el proximo definido en ajustes
                oLogger.writeLine("Por lo que se usa realmente "+ (oShortcut.nextProfile)  );
            }
            oLogger.writeLine("iPerfilPosterior ahora es " + (oShortcut.nextProfile) );
        }


        //Cargamos el perfil ----------------------
        //Estamos temporizando una desactivacion (auto): cargamos null.
        if (oShortcut.profileToActivate ==Integer.MIN_VALUE) {
            SoundProfileHelper.showLongToast(this, "ESto a\u00fan falta");
            oPerfil=null;
        }
        else {
            oPerfil = loadSelectedProfile(oShortcut.profileToActivate);
            // The marker profile is never applied as a profile. It only hands over to the planner,
            // like iAccion 1 but without changing the saved planner.
            if (oShortcut.profileToActivate == -2147483647) {
                startActivation();
                return true;   /////==========
            }
        }

        //Error al cargar el perfil: abandonamos
        if (oPerfil==null) {
            SoundProfileHelper.showLongToast(this, getString(R.string.proceso_no_disparable));
            oLogger.writeLine("En PerfilParaActivar==null ("+oShortcut.profileToActivate+")");
            finish();
            return false;
        }

        //Si perfil esta saltado, abandonar
        if ( isSkippedProfile(oPerfil)) {
            sMsg= String.format(getString(R.string.msg_limite_perfiles), oAjustes.getMaxItems() );
            oLogger.writeLine(sMsg);
            SoundProfileHelper.showLongToast(this, sMsg);
            finish();
            return false;
        }


        //Leer el siguiente perfil a activar.
        //Puede que sea null.
        //Si esta saltado, abandonar
        oPerfilPosterior = loadSelectedProfile(oShortcut.nextProfile);
        if ((oPerfilPosterior!=null) && isSkippedProfile(oPerfilPosterior)) {
            sMsg= String.format(getString(R.string.msg_limite_perfiles), oAjustes.getMaxItems() );
            oLogger.writeLine(sMsg);
            SoundProfileHelper.showLongToast(this, sMsg);
            finish();
            return false;
        }

        //Y programar la alarma si corresponde -------------------
        Calendar dTiempoEnCal = Calendar.getInstance();

        //1) Caso :  segundos despues.
        if ( oShortcut.timerMillis>0) {
            //Lo establecemos en un rato desde ahora (milisegundos)
            long lTiempoMs = System.currentTimeMillis() + oShortcut.timerMillis;
            dTiempoEnCal.setTimeInMillis(lTiempoMs);

            //Creamos Alarma
            Intent receiver = new Intent(this, clsRecibidorDeAlarma.class);
            receiver.putExtra("sDebug", "Desde actEjecutarShortcut.EjecutarShortcut(1) creado el "+SoundProfileHelper.getCurrentDateTime()+" para activarse el "+SoundProfileHelper.formatDateTime(dTiempoEnCal.getTimeInMillis()));
            // Both timer cases use request code 192837 with the same receiver class. PendingIntent
            // matching ignores extras, so both share one PendingIntent, and FLAG_UPDATE_CURRENT
            // replaces its sDebug extra. FLAG_IMMUTABLE is the mutability flag that newer Android
            // versions require.
            PendingIntent oPendingIntent = PendingIntent.getBroadcast(this, 192837, receiver, PendingIntent.FLAG_IMMUTABLE|PendingIntent.FLAG_UPDATE_CURRENT);
            SoundProfileHelper.setExactAlarm(this, dTiempoEnCal.getTimeInMillis(), oPendingIntent);
        }
        else {
            //2)Caso: hora definida
            if (oShortcut.timerHour >= 0) {
                Calendar dAhora;
                int iHora, iMin;

                // The hour is encoded as HHMM: 1730 gives iHora 17 and iMin 30. A negative value
                // means no fixed hour.
                iHora = oShortcut.timerHour / 100;
                iMin = oShortcut.timerHour - iHora * 100;

                dAhora = Calendar.getInstance();

                dAhora.setTimeInMillis(System.currentTimeMillis());
                // Establecer a\u00f1o, mes y dia de hoy
                dTiempoEnCal.set(dAhora.get(Calendar.YEAR), dAhora.get(Calendar.MONTH), dAhora.get(Calendar.DAY_OF_MONTH), iHora, iMin, 0);

                // Si esta hora ya ha pasado...
                if (!dAhora.before(dTiempoEnCal)) {
                    dTiempoEnCal.add(Calendar.DAY_OF_MONTH, 1);     //...la establecemos para ma\u00f1ana a esa hora
                }

                Intent receiver = new Intent(this, clsRecibidorDeAlarma.class);
                receiver.putExtra("sDebug", "Desde actEjecutarShortcut.EjecutarShortcut(2) creado el "+SoundProfileHelper.getCurrentDateTime()+" para activarse el "+SoundProfileHelper.formatDateTime(dTiempoEnCal.getTimeInMillis()));
                PendingIntent oPendingIntent = PendingIntent.getBroadcast(this, 192837, receiver, PendingIntent.FLAG_IMMUTABLE|PendingIntent.FLAG_UPDATE_CURRENT);

                SoundProfileHelper.setExactAlarm(this, dTiempoEnCal.getTimeInMillis(),  oPendingIntent);
            }
        }

        //Si es "por ahora" (3), comprobar que acceso a notificaciones was granted
        if (oShortcut.activationMethod==3) {
            // The notification access check applies only when bActivaHastaAlarma is on.
            if (oAjustes.activateUntilAlarm) {
                //Si no tiene acceso a notificaciones...
               if (   !SoundProfileHelper.isNotificationListenerEnabled(this) ){
                   // The dialog decides what happens next, and this activity stays open until the
                   // user answers.
                   showNotificationAccessDialog( );
                   return false;
               }
            }
        }

        //Actualizar valores de estado - Antes de lanzar el hilo ------
        if (oPerfilPosterior!=null) {
            //En caso de que una tarea temporizada cancele la anterior (sin estar fija)
            oAjustes.setActiveProfile(oPerfil.profileId, oPerfilPosterior.profileId,0, oPerfilPosterior.profileName);
            oLogger.writeLine(yHzLwMhkdFf.UjWWjKdtyhiJ + oPerfilPosterior.profileId);
        }
        else {
            // -1 as the posterior id with an empty name records that no timed switch follows.
            oAjustes.setActiveProfile(oPerfil.profileId,-1,0,"");
        }

        //Guardar icono del perfil
        oPerfil.saveProfileIcon(this);

        //Activamos perfil pesado en un hilo y al terminar salimos de esta actividad
        oLogger.writeLine("Activando '"+oPerfil.profileName+"'...");


        // Without a posterior, the message adds the planner's next slot text, but only when the
        // saved planner loads and the text is non-empty.
        if (oPerfilPosterior==null) {
            sMsg = getString(R.string.msg_temporal__backup1) + " '"+oPerfil.profileName+"'...";
            Scheduler oPlanificador = new Scheduler(this);
            if (oPlanificador.loadTimeSlots(oAjustes.autoCalendar)) {
                String sInfo = oPlanificador.getNextSlotText(this);
                if (!sInfo.isEmpty())
                    sMsg = sMsg + "\n" + sInfo;
            }
        }
        else {
            //Mensaje
            //Definir sMsg segun parametro temporizador:
            sMsg="";
            // 1) Caso :  segundos despues.
            if (oShortcut.timerMillis > 0) {
                Date oDate = dTiempoEnCal.getTime();
                String sHoraEventoAlarma = "";
                if (android.text.format.DateFormat.is24HourFormat(getApplicationContext())) {
                    sHoraEventoAlarma = android.text.format.DateFormat.format("kk:mm", oDate).toString();
                } else {
                    sHoraEventoAlarma = android.text.format.DateFormat.format(GPhSQpQcNAHa.LNKurXz, oDate).toString();
                }

                sMsg = getString(R.string.msg_temporal__1)+" '" + oPerfil.profileName+"'...\n" ;
                // hasShortPrefix chooses between the two templates. Both take the time first and
                // then the posterior name.
                if (SoundProfileHelper.hasShortPrefix(sHoraEventoAlarma))
                    sMsg=sMsg+ String.format(  getString(R.string.msg_temporal__prefix_2), sHoraEventoAlarma, oPerfilPosterior.profileName) ;
                else
                    sMsg=sMsg+ String.format( getString(R.string.msg_temporal__nonprefix_2), sHoraEventoAlarma, oPerfilPosterior.profileName);
            } else {
                // 2) Caso: hora definida
                if (oShortcut.timerHour >= 0) {
                     int iHora = oShortcut.timerHour / 100;
                    int iMin =  oShortcut.timerHour - iHora * 100;
                    String sHoraEventoAlarma = SoundProfileHelper.formatTimeOffset(iHora, iMin);

                    sMsg = getString(R.string.msg_temporal__1)+" '" +oPerfil.profileName+"'...\n" ;
                    if (SoundProfileHelper.hasShortPrefix(sHoraEventoAlarma))
                        sMsg=sMsg+ String.format(  getString(R.string.msg_temporal__prefix_2), sHoraEventoAlarma, oPerfilPosterior.profileName);
                    else
                        sMsg=sMsg+ String.format( getString(R.string.msg_temporal__nonprefix_2), sHoraEventoAlarma, oPerfilPosterior.profileName);
                }
            }
            //3) Caso de Por_Ahora (no usar planificador)
            if (oShortcut.activationMethod==3) {
               sMsg = getString(R.string.msg_temporal__1)+" '" +oPerfil.profileName+"'...\n" ;
                sMsg=sMsg+ String.format(  getString(R.string.msg_temporal__ahora_1), oPerfilPosterior.profileName);
            }
        }

        // Shown after the state is saved and before the thread starts. The thread dismisses it.
        oDialogo = ProgressDialog.show(this, "", sMsg);
        SoundProfileHelper.lockOrientation(this);
        // dTiempoEnCal is the same instant used for the alarm, so the activation gets the time the
        // message shows.
        ShortcutActivationThread thread = new ShortcutActivationThread(this,oPerfilPosterior, oPerfil, oShortcut, dTiempoEnCal);
        thread.start();

        return true;
    }

    /**
     * Looks the profile up by id in a freshly loaded list and returns its bSaltar flag. An id not
     * in the list counts as not skipped.
     */
    boolean isSkippedProfile( SoundProfile oPerfil) {
        //Vemos si este perfil est\u00e1 afectado por versiones Lite
        ArrayList<SoundProfile> aPerfiles;

        aPerfiles = SoundProfile.loadAllProfiles(this);

        for (SoundProfile oPerfilActual: aPerfiles) {
            if (oPerfilActual.profileId!=oPerfil.profileId) continue;
            return oPerfilActual.overLimit;
        }
     return false;
    }

    /**
     * Accepting opens the system notification listener settings without finishing. Rejecting
     * finishes the activity.
     */
    void showNotificationAccessDialog( ) {
        // 1. Instancia un AlertDialog.Builder con su constructor
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        // 2. Encadena varios m\u00e9todos para a\u00f1adir las caracter\u00edsticas del di\u00e1logo
        builder.setTitle(getString(R.string.lbl_permiso_requerido));
        builder.setMessage(getString(R.string.lbl_msg_permiso_requerido));
        builder.setPositiveButton(getString(R.string.btn_acceso_aceptar), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface oDialogo, int id) {
                startActivity(new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS));
            }
        });

        builder.setNegativeButton(getString(R.string.btn_acceso_rechazar), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                // User cancelled the dialog - No podemos seguir con el ajuste 'activa-hasta-alarma' on
                dialog.cancel();
                finish();
            }
        });

        // 3. Obtenemos el di\u00e1logo y lo mostramos
        builder.create().show();
    }

    /**
     * Activa el perfil sin perfil posterior
     * @param oProfile perfil a activar
     * @return resultado de la activacion
     */
    public boolean activateProfileNow(SoundProfile oProfile ) {
        // msg falls back to msg_manual when no planner is set, its slots fail to load, or it has
        // no next slot text.
        SoundProfile oPerfilPosterior=null;
        String msg=getString(R.string.msg_manual);
        if (oAjustes.autoCalendar!=0) {
            Scheduler oPlanificador = new Scheduler(this);
            if (oPlanificador.loadTimeSlots(oAjustes.autoCalendar)) {
                msg= oPlanificador.getNextSlotText(this);
                if (msg.isEmpty())
                    msg = getString(R.string.msg_manual);
            }
        }

        // The three activate methods pass the same arguments except the message, the switch time
        // (-1L when none), the posterior profile and the eleventh flag, which only
        // activateWithFeedback sets.
        return oProfile.activateProfileSync( this, oAjustes, msg, false
                , true, -1L, oPerfilPosterior
                , false, true, 3
                , false, null, true);
    }

    /**
     * Activa oPerfilV "por ahora", con oPerfil2 como perfil posterior
     * @param oPerfilV perfil a activar
     * @param oPerfil2 perfil posterior
     */
    public boolean activateWithFeedback(SoundProfile oPerfilV, SoundProfile oPerfil2 ) {
        //Feedback -------------------------------------------
        String msg = String.format(getString(R.string.msg_temporal__ahora_1), oPerfil2.profileName);

        // oPerfil2 must not be null, since its name is read for the message.
        return oPerfilV.activateProfileSync( this, oAjustes, msg, false
                , true, -1L, oPerfil2
                 , false, true, 3
                , true, null, true);
    }

    /**
     * Activa oPerfilV hasta la hora indicada, con oPerfil2 como perfil posterior
     * @param oPerfilV perfil a activar
     * @param oPerfil2 perfil posterior
     * @param oFechaEvento momento del cambio al perfil posterior
     * @param lMomentoEnMiliseg mismo momento en milisegundos
     */
    public boolean activateAtTime(SoundProfile oPerfilV, SoundProfile oPerfil2, Date oFechaEvento, long lMomentoEnMiliseg ) {

        String sHoraEventoAlarma;
        if (DateFormat.is24HourFormat(getApplicationContext())) {
            sHoraEventoAlarma = DateFormat.format("kk:mm", oFechaEvento).toString();
        } else {
            sHoraEventoAlarma = DateFormat.format("h:mmaa", oFechaEvento).toString();
        }

        String msg =SoundProfileHelper.hasShortPrefix(sHoraEventoAlarma)?
            String.format(  getString(R.string.msg_temporal__prefix_2), sHoraEventoAlarma, oPerfil2.profileName):
                String.format(  getString(R.string.msg_temporal__nonprefix_2), sHoraEventoAlarma, oPerfil2.profileName)
        ;

        // lMomentoEnMiliseg must be the same instant as oFechaEvento: the message shows one and
        // the activation receives the other.
        return oPerfilV.activateProfileSync( this, oAjustes, msg, false
                , true, lMomentoEnMiliseg, oPerfil2, false, true, 3, false,
                 null, true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set first so every early finish below reports a cancel. Only the worker threads set
        // RESULT_OK.
        setResult(RESULT_CANCELED);

        oLogger = new FileLogger(this,"actEjecutarShortcut.txt");
        oLogger.writeLine("actEjecutarShortcut.onCreate()");

        oAjustes = clsServicio.getPreferences(this);

        if (!oAjustes.appEnabled) {
            SoundProfileHelper.showLongToast(this, getString(R.string.msg_appdesactivada) );
            finish();
            return;
        }

        Intent oParamIni = getIntent();
        PinnedShortcut oShortcut;

        if (oParamIni== null) {
            oLogger.writeLine("oIntent == null");
            SoundProfileHelper.showLongToast(this,  "oIntent == null" );
            finish();
            return;
        }

        // A missing extra is read as -1 and passed to loadById like any other id.
        int iIdShortcutRecibido = oParamIni.getIntExtra("iShortcutId",  -1);
        oShortcut = PinnedShortcut.loadById(this, iIdShortcutRecibido);

        if (oShortcut==null) {
            SoundProfileHelper.showLongToast(this, getString(R.string.error_msg_pinnedshortcut_bad_id) );
            finish();
            return;
        }

        //If we have to choose a profile THEN open clsWidgetPerfilRapido
        if (oShortcut.profileToActivate ==Integer.MIN_VALUE) {
            Intent startActivityForResult  = new Intent(this, clsWidgetPerfilRapido.class);
            // executeShortcut is not run here for this case.
            startActivityForResult(startActivityForResult, 1);
            return;
        }

        //Licensing
        if (SoundProfileHelper.isDebugDevice(this)) {
            SoundProfileHelper.showLongToast(this, "Falta comprobar subscripciones" );
        }

        executeShortcut(oShortcut);
    }
}
