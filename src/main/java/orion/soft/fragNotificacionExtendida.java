package orion.soft;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceManager;
import androidx.preference.SwitchPreferenceCompat;

import org.apache.http.concurrent.messages.ConcurrentMessages;

import strings.dialog.DialogStrings;
import strings.info.MoreInfoStrings;

/**
 * Settings screen for the extended notification. Values move in a cycle. oPreferencias is copied
 * to SharedPreferences on creation, the widgets edit SharedPreferences, and saveSettings copies
 * them back. hayCambios compares both sides to decide whether leaving needs confirmation.
 * Per-profile switches are built at run time and compared with SoundProfile.extendedNotification.
 */
public class fragNotificacionExtendida extends PreferenceFragmentCompat {
    public View rootView = null;

    ////////////////////
    // Variable global con opciones del servicio
    public Preferences oPreferencias;

    ////////////////////
    // Objeto para generar logs en archivos de texto
    public FileLogger oLogger;

    ////////////////////
    // SwitchPreferenceCompat de la notificación extendida
    public SwitchPreferenceCompat oSwitchPreferenceNotificacionExtendida;
    /**
     * These three fields are assigned in setupPreferences and are null before it runs.
     */
    public clsCustomPreferenceParaAdvertencia oPreferenceAvisoNotificaciónBloqueadaPreference;
    public ListPreference oListaDeTamanosDeIconosPreference;
    public SwitchPreferenceCompat oSwitchPreferenceMostrarTextoEnNotificacionExtendida;

    ////////////////////
    // Constructor
    public fragNotificacionExtendida() {
        // Conservar referencia a este fragmento para vigilar su nivel de visibilidad/actividad desde el MainActivity
        actMenuInicio.currentFragment = this;

        // Cargar preferencias compartidas con todo el servicio
        oPreferencias = clsServicio.getPreferences(getContext());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // PreferenceFragmentCompat has already called onCreatePreferences by now, so
        // findPreference inside setupPreferences can resolve the keys from the XML.
        rootView = super.onCreateView(inflater, container, savedInstanceState);

        // Set action bar back button
        SoundProfileHelper.setAlternateUpIndicator(getActivity());

        // Setup preferences
        setupPreferences();

        return rootView;
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        // Stored values are overwritten from oPreferencias so that hayCambios starts out finding
        // no difference. The widgets are set again explicitly in setupPreferences.
        setPreferencesFromResource(R.xml.pref_notificacion_extendida, rootKey);

        // Copiar valores en memoria a las preferencias de usuario
        copyMemoryValuesToSharedPreferences();
    }

    ////////////////////
    // Copiar valores del objeto de preferencias a SharedPreferences
    void copyMemoryValuesToSharedPreferences() {
        SharedPreferences oSharedPref;
        oSharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // extendedNotification is an int, and any value of 1 or more maps to true. saveSettings
        // writes back only 0 or 1, so a stored 2 becomes 1 after a save.
        if (oPreferencias.extendedNotification >= 1) {
            oSharedPref.edit().putBoolean("bNotificacionExtendida", true).commit();
        } else {
            oSharedPref.edit().putBoolean("bNotificacionExtendida", false).commit();
        }
        oSharedPref.edit().putBoolean("bMostrarTextoEnNotificacionExtendida", oPreferencias.showTextInExtendedNotif).commit();
        // ListPreference holds string values, so the size is stored as text, e.g. 50 becomes "50".
        // hayCambios and saveSettings parse it back with Integer.parseInt, which throws on
        // non-numeric text.
        oSharedPref.edit().putString("sTamanoDeIconosNotificacionExtendida", "" + oPreferencias.extendedNotifIconSize).commit();
    }

    /////////////////////
    // Setup preferences
    void setupPreferences() {
        //////////////////
        // NOTIFICACIÓN
        oSwitchPreferenceNotificacionExtendida = findPreference("bNotificacionExtendida");
        if (oPreferencias.extendedNotification >= 1) oSwitchPreferenceNotificacionExtendida.setChecked(true);
        else oSwitchPreferenceNotificacionExtendida.setChecked(false);

        // Listener onPreferenceChange
        oSwitchPreferenceNotificacionExtendida.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener () {
            // The change listener runs before the new value is applied. refreshProfileList
            // therefore waits 100 ms before it reads the switch.
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {

                // Replace all switches in case there are profiles switches
                refreshProfileList();

                // Returning true lets the new value be persisted. Returning false here would block
                // every toggle.
                return  true;   // Aceptar el cambio
            }
        });

        // Listener onPreferenceClick
        oSwitchPreferenceNotificacionExtendida.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                // Without a subscription, switching on is undone right away and the subscription
                // dialog opens. Subscribers and switching off pass through.
                if (oSwitchPreferenceNotificacionExtendida.isChecked()) {
                    if (!oPreferencias.subExtendedNotification) {
                        // Advice user and exit
                        showSubscriptionDialog(getString(R.string.app_extended_notification_options), "sp_extended_notification_year_01");
                        oSwitchPreferenceNotificacionExtendida.setChecked(false);
                        // True marks the click as handled, since the switch has already been
                        // reverted.
                        return true;
                    }
                }
                return false;
            }
        });

        // Builds the profile rows once at setup. It runs again on every change of the main switch.
        refreshProfileList();

        // Asegurar que aviso sea visible si notificaciones estan bloqueadas
        oPreferenceAvisoNotificaciónBloqueadaPreference = findPreference("preferenceAvisoNotificacionDeshabilitada");
        // Text becomes "<warning label>: <notifications disabled text>".
        String sTexto = getString(R.string.app_advertencia) + ": " + getString(R.string.app_notificacion_deshabilitada);
        oPreferenceAvisoNotificaciónBloqueadaPreference.setSummary(sTexto);
        oPreferenceAvisoNotificaciónBloqueadaPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                // To modify notification settings only for this application
                try {
                    // Opens the system notification settings for this package only. Request code
                    // 4322 makes onActivityResult re-check the channel and save on return. Any
                    // failure to start the activity is shown in a dialog instead of propagating.
                    Intent oIntent = new Intent();
                    oIntent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
                    oIntent.putExtra("android.provider.extra.APP_PACKAGE", getContext().getPackageName());
                    startActivityForResult(oIntent, 4322);
                } catch (Exception e) {
                    // Mostrar error
                    SoundProfileHelper.showMessageDialog(getActivity(),"Error opening intent:\n" + e.toString());
                }
                return false;
            }
        });

        //////////////////
        // MOSTRAR TEXTO
        oSwitchPreferenceMostrarTextoEnNotificacionExtendida = findPreference("bMostrarTextoEnNotificacionExtendida");
        oSwitchPreferenceMostrarTextoEnNotificacionExtendida.setChecked(oPreferencias.showTextInExtendedNotif);

        //////////////////
        // TAMAÑO DE ICONOS
        oListaDeTamanosDeIconosPreference = findPreference("sTamanoDeIconosNotificacionExtendida");
        // The size is passed as text so that it matches the ListPreference's string values.
        oListaDeTamanosDeIconosPreference.setValue("" + oPreferencias.extendedNotifIconSize);

        // Mas opciones
        clsCustomPreferenceTextLink oMasInfoLinkPreference=findPreference("MasInfoLink");
        oMasInfoLinkPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                // Abrir navegador con enlace de ayuda
                SoundProfileHelper.openHelpPage(getContext(), MoreInfoStrings.moreInfoKey);

                return false;
            }
        });
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Keeps rootView pointing at the view the framework actually created.
        super.onViewCreated(view, savedInstanceState);

        // Replace root view
        rootView = view;
    }

    /** Inflate the menu items for use in the action bar */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_remember_it, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    ////////////////////
    // onOptionsItemSelected
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item
        switch (item.getItemId()) {
            // The action bar back arrow and menu_home behave the same way. They leave only when
            // hayCambios finds nothing pending, and otherwise ask whether to save or discard.
            case android.R.id.home: {
                // Back button
                // Action back: go back to profile list fragment
                if (!hayCambios()) {
                    finishAndShowProfiles();
                } else
                {
                    // Inform user that changes was discarded
                    showUnsavedChangesDialog();
                }
            }
            break;
            case R.id.menu_home:{
                // Back button
                // Action back: go back to profile list fragment
                if (!hayCambios()) {
                    finishAndShowProfiles();
                } else
                {
                    // Inform user that changes was discarded
                    showUnsavedChangesDialog();
                }

                break;
            }
            // Saving keeps this screen open. saveSettings may then show the recreate-notification
            // dialog.
            case R.id.menu_save: {
                // Save button
                saveSettings();

                break;
            }
        }
        // Returns true for every item, so ids not listed above are consumed here too.
        return true;
    }

    /////////////////////////////////////////////
    // Block in case changes can be ignored
    public boolean y2() {
        // True means the caller may proceed. False means the unsaved-changes dialog is already
        // showing and the caller must stop.
        if (!hayCambios()) {
            // No hay cambios: permitir continuar
            return true;
        }
        else {
            // Informar que cambios no fueron guardados
            showUnsavedChangesDialog();

            // No permitir continuar
            return false;
        }
    }
    /////////////////////////////////////////////
    // Block in case changes can be ignored
    public boolean z2() {
        // Opposite sense to y2. True means changes exist and the dialog has been shown.
        if (!hayCambios()) {
            // No hay cambios
            return false;
        }
        else {
            // Informar que cambios no fueron guardados
            showUnsavedChangesDialog();

            return true;
        }
    }

    public static void finishFragment(fragNotificacionExtendida obj) {
        obj.finishAndShowProfiles();
    }

    ////////////////////
    // Informar que se cancelará cambios pendientes
    private void showUnsavedChangesDialog() {
        // Listener de botones del mensaje de cambios pendientes
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Save persists the changes but stays on this screen. Discard shows a toast and
                // leaves. Cancel does nothing, so the pending values stay in SharedPreferences and
                // hayCambios keeps reporting them.
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        // Guardar
                        saveSettings();
                        break;

                    case DialogInterface.BUTTON_NEGATIVE:
                        // Botón de interés negativo: olvidar cambios
                        SoundProfileHelper.showLongToast(getContext(), getString(R.string.main_cambios_no_guardados));

                        // Retornar a fragmento de perfiles
                        finishFragment(fragNotificacionExtendida.this);

                        break;
                }
            }
        };

        // No continuar hasta concretar si se guarda o no
        PreferenceManager.getDefaultSharedPreferences(getContext());
        final AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(getString(R.string.app_extended_notification_options));
        builder.setMessage(R.string.main_confirm_to_exit_mensaje);

        builder.setPositiveButton(getString(R.string.button_save), listener);
        builder.setNegativeButton(getString(R.string.button_discard), listener);
        builder.setNeutralButton(getString(R.string.button_cancel), new DialogInterface.OnClickListener () {
            @Override
            public void onClick(DialogInterface dialog, int id){
                // Cambios pendientes seran confirmados posteriormente
            }});

        // Mostrar mensaje y esperar clic de usuario
        builder.create().show();
    }

    ////////////////////
    // Finalizar fragmento y exponer fragmento con listado de perfiles
    private void finishAndShowProfiles() {
        // Navigation errors are shown in a long toast rather than thrown.
        try {
            // Sacar fragmento de notificación extendida de la jerarquía de fragmentos
            androidx.navigation.NavController transaction = androidx.navigation.Navigation.findNavController(getActivity(), R.id.nav_host_fragment);
            transaction.popBackStack(R.id.fragMostrarPerfiles, true);
            transaction.navigate(R.id.fragMostrarPerfiles);
        } catch (Exception e) {
            // Avisar error
            SoundProfileHelper.showLongToast(getContext(), "FinalizarFragmentoYMostrarPerfiles:\n" + e.toString());
        }
    }

    ////////////////////
    // Informar que cambios necesitan ser guardados
    private boolean hayCambios() {
        // Hay cambios si hay al menos una opción guardada con un valor distinto a la variable de memoria
        oLogger.writeLine("HayCambios?");

        // Checks run in a fixed order and the first difference wins. The main switch is compared
        // first. When it is off and matches the stored state, edits to text, icon size or profile
        // rows are not counted as changes.
        SharedPreferences oSharedPref;
        oSharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        String s;
        boolean b, b2;

        //////////////////////////
        // Opciones de notificación extendida concretas
        boolean extendedNotif = oSharedPref.getBoolean("bNotificacionExtendida", false);
        // Only zero versus non-zero is compared. A stored 3 with the switch on counts as
        // unchanged.
        if (extendedNotif && oPreferencias.extendedNotification == 0) {
                oLogger.writeLine("Hay cambios en iNotificacionExtendida");
                return true;
        }
        else if (!extendedNotif && oPreferencias.extendedNotification != 0) {
            oLogger.writeLine("Hay cambios en iNotificacionExtendida");
            return true;
        }
        else if (!extendedNotif) {
            // No hay más opciones si switch de extended notifications = false
            return false;
        }
        // Analizar el resto de opciones
        b = oSharedPref.getBoolean("bMostrarTextoEnNotificacionExtendida", true);
        b2 = oPreferencias.showTextInExtendedNotif;
        if (b2 != b) {
            oLogger.writeLine("Hay cambios en bMostrarTextoEnNotificacionExtendida");
            return true;
        }
        // "50" is the same default that saveSettings uses, so a missing key matches an icon size
        // of 50.
        s = oSharedPref.getString("sTamanoDeIconosNotificacionExtendida", "50");
        int iTamano = Integer.parseInt(s);
        if (oPreferencias.extendedNotifIconSize != iTamano) {
            oLogger.writeLine("Hay cambios en iTamanoDeIconosNotificacionExtendida");
            return true;
        }

        //////////////////////////
        // Perfiles con notificación extendida visible concretos
        for (SoundProfile oPerfil : actMenuInicio.profiles) {
            // Obtener referencia al perfil
            SwitchPreferenceCompat oSwitchPreference = findPreference("" + oPerfil.profileId);
            if (oSwitchPreference == null) continue;
            boolean b3 = oSwitchPreference.isChecked();

            // Analizar cambios
            if (oPerfil.extendedNotification != b3) {
                oLogger.writeLine("Hay cambios en oPerfil.bNotificacionExtendida para perfil " + oPerfil.profileId + "(" + oPerfil.profileName + ")");
                return true;
            }
        }

        return false;
    }

    /////////////////////////////////////
    // Avisar si notificación extendida necesita generarse de nuevo para incluir nombres/iconos en vez de solamente iconos
    private void showRecreateNotificationDialog() {
        // Returns without a prompt below API level UPSIDE_DOWN_CAKE (34), when extended
        // notification is off, or when recreateNotification is already set.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.UPSIDE_DOWN_CAKE) return;
        if (oPreferencias.extendedNotification == 0) return;
        if (oPreferencias.recreateNotification) return;

        // Listener de botones del mensaje
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:

                        // Navegar a ajustes de recrear notification
                        Bundle args = new Bundle();
                        // The destination receives "AjustesDeRecrearNotificacion" under the key
                        // "sOpcionesExtra".
                        args.putString("sOpcionesExtra", "AjustesDeRecrearNotificacion");

                        // Navegar a opciones ocultas
                        androidx.navigation.NavController currentNavController;
                        currentNavController = androidx.navigation.Navigation.findNavController(getActivity(), R.id.nav_host_fragment);
                        currentNavController.navigate(R.id.nav_settings, args, new androidx.navigation.NavOptions.Builder().setPopUpTo(R.id.fragMostrarPerfiles, false).build());

                        break;

                    case DialogInterface.BUTTON_NEGATIVE:
                        // Do nothing

                        break;
                }
            }
        };

        final AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        // The message is the resource text, then DialogStrings.recreatePromptPart, then the
        // closing question, joined with no separators.
        String sMessage = getString(R.string.main_recrear_notificacion_para_permitir_nombres_y_texto_estandar);
        sMessage += DialogStrings.recreatePromptPart;
        sMessage += getString(R.string.app_desea_hacerlo_ahora);
        builder.setMessage(sMessage);

        builder.setPositiveButton(getString(R.string.button_continue_label), listener);
        builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener () {
            @Override
            public void onClick(DialogInterface dialog, int id){
            }});

        // Mostrar mensaje y esperar clic de usuario
        builder.create().show();
    }

    /**
     * Notificar a actMenuInicio.mainHandler
     * @param sAction acción a ejecutar
     */
    private void sendActionMessage(String sAction) {
        // The action name travels in the message data under "sAccion". It must match a name
        // handled by actMenuInicio.mainHandler.
        Message msg = new Message();
        Bundle data = new Bundle();

        // Acción a ejecutar
        data.putString("sAccion", sAction);

        // Copy to message
        msg.setData(data);

        // Send to message handler
        actMenuInicio.mainHandler.sendMessage(msg);
    }

    ////////////////////
    // Guardar opciones indicadas por usuario
    boolean saveSettings() {
        // Order: global options first, then per-profile rows in the database, then handler
        // messages, then the recreate prompt. Always returns true, even when a database update
        // fails.
        SharedPreferences oSharedPref;
        oSharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Actualizar objeto de preferencias con valores
        if (oSharedPref.getBoolean("bNotificacionExtendida", false)) {
            oPreferencias.extendedNotification=1;
        } else {
            oPreferencias.extendedNotification=0;
        }
        oPreferencias.showTextInExtendedNotif = oSharedPref.getBoolean("bMostrarTextoEnNotificacionExtendida", true);
        oPreferencias.extendedNotifIconSize = Integer.parseInt(oSharedPref.getString("sTamanoDeIconosNotificacionExtendida", "50"));

        oPreferencias.saveAll();

        // Abrir bd de perfiles
        WidgetDatabase oPerfilesDb = new WidgetDatabase(getContext());

        // Actualizar en preferencias de usuario
        boolean bValorEnInterfaz;
        for (SoundProfile oPerfil : actMenuInicio.profiles) {
            // Obtener referencia al perfil
            SwitchPreferenceCompat oSwitchPreference = findPreference("" + oPerfil.profileId);

            // Null when no switch with this key has been added yet. That profile is then left
            // untouched, and the toast appears only in debug mode.
            if (oSwitchPreference == null) {
                // No se supone que ocurra
                if (SoundProfileHelper.isDebugDevice(getContext())) SoundProfileHelper.showLongToast(getContext(), "oSwitchPreferenceCompat es null para " + oPerfil.profileName);
                continue;
            }

            // Obtener posible valor cambiado
            bValorEnInterfaz = oSwitchPreference.isChecked();
            // Only changed profiles are written. For example, profile id 7 switched on runs
            // "UPDATE tbPerfiles SET bNotificacionExtendida=1 WHERE iPerfil=7". The in-memory
            // value is updated before the update runs, so hayCambios reports no change even if the
            // database write fails.
            if (oPerfil.extendedNotification != bValorEnInterfaz) {
                // Guardar en memoria para permitir 'no hay cambios' correcto
                oPerfil.extendedNotification = bValorEnInterfaz;

                // Guardar en bd
                if (!oPerfilesDb.execSql("UPDATE tbPerfiles SET bNotificacionExtendida=" + (oPerfil.extendedNotification ? 1 : 0) + " WHERE iPerfil=" + oPerfil.profileId)) {
                    SoundProfileHelper.showMessageDialog(getActivity(), oPerfilesDb.errorMessage);
                }
            }
        }

        // Cerrar bd de perfiles
        oPerfilesDb.closeDatabase();

        ////////////
        // Ahora actualizar menu en uso
        sendActionMessage("ActualizarMenuSegunValoresEnUso");

        ////////////
        // Volver a perfil actual
        sendActionMessage("ReactivarPerfilActual");

        // Avisar si la notificación necesita recrearse
        showRecreateNotificationDialog();

        return true;
    }

    ////////////////////
    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setHasOptionsMenu(true);

         // Crear logger
        oLogger = new FileLogger(getContext(), "fragNotificacionExtendida.txt");
        // hayCambios, updateChannelWarning and refreshProfileList all write to oLogger, which is
        // created only just above.
        oLogger.writeNewLine();
    }

    ////////////////////
    // Resultado de las actividades lanzadas desde este fragmento
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Si fue mensaje de subscripciones y el resultado fue satisfactorio
        if (requestCode == 4321) {
            if (resultCode == Activity.RESULT_OK) {
                // Forzar recarga de datos de subscripción
                oPreferencias.load();

                // Activar notificación extendida y recrear fragmento para que sea visible que está activa
                if (oPreferencias.subExtendedNotification) {
                    // A fresh subscription switches the feature on and saves it at once.
                    // setupPreferences then reattaches the listeners and rebuilds the profile
                    // list.
                    if (oPreferencias.extendedNotification == 0) {
                        // Guardar para no confundir al usuario
                        oPreferencias.extendedNotification = 1;
                        oPreferencias.saveAll();
                    }
                    // Refresh controls state
                    setupPreferences();
                }
            }
        }
        else if (requestCode == 4322){
            // Actualizar preferencia sobre canal de notificaciones
            updateChannelWarning();

            // Refrescar notificación
            saveSettings();
        }
    }

    /**
     * sSubscripcion is forwarded unchanged as the "sSubscripcion" extra, and the result comes back
     * as request code 4321.
     */
    void showSubscriptionDialog(String sTitle, final String sSubscripcion) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(getContext());

        // Set title
        builder.setTitle(sTitle);

        // Set mensaje
        builder.setMessage(R.string.app_suscripcion_mensaje_millones);

        // Configurar botones: No gracias
        builder.setNegativeButton(getString(R.string.button_no_thanks_label), null);

        // Configurar botones: ver opciones
        builder.setPositiveButton(getString(R.string.app_ver_opciones_load_button), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // Abrir actividad
                Intent oIntent = new Intent(getContext(), actMostrarSubscripcionConcreta.class);

                // Subscripción a mostrar
                oIntent.putExtra("sSubscripcion", sSubscripcion);

                startActivityForResult(oIntent, 4321);
            }
        });

        // Show dialog
        builder.create().show();
    }

    /**
     * The warning is visible only when the channel is disabled and the main switch is on. Both
     * checks use the same channel id from R.string.chntpc.
     */
    void updateChannelWarning() {
        // Obtener nombre del canal..
        String sNombreDeCanal = SoundProfileHelper.getNotificationChannelImportance(getContext(), getString(R.string.chntpc));
        oLogger.writeLine("CanalDeNotificacionAString: " + sNombreDeCanal);

        if (SoundProfileHelper.isNotificationChannelEnabled(getContext(), getString(R.string.chntpc))) {
            // Canal habilitado: ocultar aviso
            oLogger.writeLine("CanalDeNotificacionHabilitado habilitado");
            oPreferenceAvisoNotificaciónBloqueadaPreference.setVisible(false);
        }
        else {
            // Canal deshabilitado

            // Asegurar que aviso sea visible únicamente si notificación extendida esta habilitada
            if (oSwitchPreferenceNotificacionExtendida.isChecked()) {
                // Notificación extendida habilitada: mostrar aviso
                oPreferenceAvisoNotificaciónBloqueadaPreference.setVisible(true);
            }
            else {
                // Notificación extendida NO habilitada: no mostrar aviso
                oPreferenceAvisoNotificaciónBloqueadaPreference.setVisible(false);
            }
        }
    }

    ////////////
    // Actualizar lista de perfiles tras una breve espera en otro hilo
    void refreshProfileList() {
        // Waits 100 ms off the main thread so that the main switch's new state is applied before
        // it is read. The rebuild then runs through runOnUiThread because preferences are touched
        // there.
        Thread oThread = new Thread() {
            @Override
            public void run() {
                // Esperar 100 ms
                SoundProfileHelper.sleep(100);

                // Refresh ui using main thread
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        // Asegurar que aviso sea visible si notificaciones estan bloqueadas
                        updateChannelWarning();

                        // Configurar lista de perfiles con notificación extendida
                        clsCustomPreferenceLongSummaryCategory oListaDePerfilesPreferenceCategory=findPreference("ListaDePerfiles");
                        PreferenceCategory oMasOpcionesPreferenceCategory=findPreference(ConcurrentMessages.masOpcionesLabel);

                        boolean bExtendedNotifOn = oSwitchPreferenceNotificacionExtendida.isChecked();
                        oLogger.writeLine("bNotificacionExtendida=" + bExtendedNotifOn);

                        // When off, both categories are hidden but not rebuilt. Switching on
                        // rebuilds the profile rows from actMenuInicio.profiles.
                        if (!bExtendedNotifOn) {
                            // Hide options for profiles extended notifications and extended notification options
                            oListaDePerfilesPreferenceCategory.setVisible(false);
                            oMasOpcionesPreferenceCategory.setVisible(false);
                        }
                        else {
                            // Mostrar y actualizar controles indicando si perfil actualiza notificación extendida
                            oListaDePerfilesPreferenceCategory.setVisible(true);
                            oListaDePerfilesPreferenceCategory.removeAll();
                            oMasOpcionesPreferenceCategory.setVisible(true);

                            for (SoundProfile oPerfil : actMenuInicio.profiles) {
                                // One switch per profile, keyed by its id as text. hayCambios and
                                // saveSettings find each row by that key.
                                SwitchPreferenceCompat oSwitchPreferenceCompat = new SwitchPreferenceCompat(getContext());

                                // Use unique profile id for Preference key
                                oSwitchPreferenceCompat.setKey("" + oPerfil.profileId);
                                oSwitchPreferenceCompat.setPersistent(false);
                                oSwitchPreferenceCompat.setIcon(BitmapUtils.loadThemedDrawable(getContext(), oPerfil.iconRes, 100));
                                oSwitchPreferenceCompat.setTitle(oPerfil.profileName);
                                oSwitchPreferenceCompat.setChecked(oPerfil.extendedNotification);

                                // Add preference to category
                                oListaDePerfilesPreferenceCategory.addPreference(oSwitchPreferenceCompat);
                            }
                        }
                    }
                });
            }
        };

        oThread.start();
    }

}
