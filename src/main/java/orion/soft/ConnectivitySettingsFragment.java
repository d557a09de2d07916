/*
 * Shows a preference screen of connectivity actions (Bluetooth, Wi-Fi, internet, tethering,
 * airplane mode, location and related lists and switches) and keeps a set of warning rows in step
 * with what those choices need. setupPreferences runs from onCreateView, hides the preview and
 * warning rows, then starts bindIntentSwitches and refreshPreferenceState. Both of those sleep 100
 * ms on a background thread and then do their work on the UI thread, and each list or switch
 * change calls them again. refreshPreferenceState reads the default SharedPreferences and the
 * current permission state and shows one warning row per missing grant or pending notice, plus a
 * generic warning whenever any of them shows. Clicking a warning row opens a dialog that refreshes
 * again if the grant is already there, or else starts a permission request or a system settings
 * screen; the answers come back through the two launchers or onActivityResult with request code
 * 101, which refresh once more.
 */
package orion.soft;

import config.keys.SettingsKeys;

import app.resources.AppStrings;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;
import androidx.preference.SwitchPreferenceCompat;

import com.google.android.datatransport.runtime.backends.Ph.qeHLTsCIp;
import com.google.android.material.bottomsheet.texts.gfUhCNOoBCxJpR;

import org.apache.http.conn.socket.resources.SocketStrings;
import org.apache.http.conn.ssl.zEn.syRabAIz;

public class ConnectivitySettingsFragment extends androidx.preference.PreferenceFragmentCompat {

    public Preferences connectivityService;
    /**
     * View built by the PreferenceFragmentCompat superclass in onCreateView, kept so that the same
     * view is returned after setupPreferences has run on it.
     */
    public View rootView;

    /**
     * Registered as a field initialiser, so it exists before the fragment is created, which the
     * Activity Result API requires. showNearbyPermissionDialog hands it to
     * PermissionHelper.requestBluetoothConnectWithLauncher, and the granted flag comes back to
     * onNearbyPermissionResult.
     */
    public androidx.activity.result.ActivityResultLauncher nearbyPermissionLauncher = registerForActivityResult(new androidx.activity.result.contract.ActivityResultContracts.RequestPermission(), result -> onNearbyPermissionResult((Boolean) result));

    /**
     * Passed by showNearbyDevicesDialog to PermissionHelper.requestNearbyWifiWithLauncher;
     * onLocationPermissionResult refreshes the warning rows whatever the user answers.
     */
    public androidx.activity.result.ActivityResultLauncher locationPermissionLauncher = registerForActivityResult(new androidx.activity.result.contract.ActivityResultContracts.RequestPermission(), result -> onLocationPermissionResult((Boolean) result));


    /**
     * Registers this instance as actMenuInicio.currentFragment and fetches the Preferences object
     * from clsServicio, both at construction, before any lifecycle callback has run.
     */
    public ConnectivitySettingsFragment() {
        actMenuInicio.currentFragment = this;
        connectivityService = clsServicio.getPreferences(getContext());

    }

    /**
     * Receives the launcher's granted flag: a grant re-runs refreshPreferenceState so the
     * Bluetooth nearby-permission row can hide, and a refusal goes to onNoPermission.
     */
    private void onNearbyPermissionResult(Boolean result) {
        if (result) {
            refreshPreferenceState();
        } else {
            onNoPermission();
        }
    }

    /**
     * Both outcomes refresh, because the row visibility is recomputed from the permission state
     * itself rather than from this flag.
     */
    private void onLocationPermissionResult(Boolean result) {
        if (result) {
            refreshPreferenceState();
        } else {
            refreshPreferenceState();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        // PreferenceFragmentCompat calls onCreatePreferences during onCreate, so by this point the
        // tree is inflated and every findPreference lookup in setupPreferences finds its row.
        setupPreferences();
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }


    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        // Inflates the preference tree from an XML resource id; rootKey lets a nested screen start
        // at a sub-tree.
        setPreferencesFromResource(2132082704, rootKey);
    }

    /**
     * Prepares the screen once per view creation: sets the title, hides preview and warning rows,
     * wires the three connectivity lists to a refresh, starts the delayed switch binding and
     * refresh, and applies the Android 10 limits. Every key used here must exist in the inflated
     * XML, because findPreference results are used without a null check.
     */
    void setupPreferences() {

        // The default SharedPreferences are the store the screen's keyed preferences save into, so
        // values read here match what the lists and switches show.
        SharedPreferences sharedPreferences = androidx.preference.PreferenceManager.getDefaultSharedPreferences(getContext());

        // The title comes from the stored sNombre entry, with "xxx" when none is stored;
        // getActivity() is cast to actMenuInicio, so the fragment must be hosted by that activity.
        String nombreVariacion = sharedPreferences.getString("sNombre", "xxx");
        ((actMenuInicio) getActivity()).setTitleSafely(nombreVariacion);

        // All preview rows start hidden; bindIntentSwitches, which runs on a later UI pass, shows
        // each one whose switch is on.
        findPreference("prefIntentWifi_Preview").setVisible(false);
        findPreference(SocketStrings.prefIntentInternetPreviewKey).setVisible(false);
        findPreference("prefIntentTethering_Preview").setVisible(false);
        findPreference("prefIntentAvion_Preview").setVisible(false);
        findPreference("prefIntentLocalizacion_Preview").setVisible(false);

        // bindIntentSwitches and refreshPreferenceState both return at once and do their work
        // about 100 ms later on the UI thread, so the hides below are applied before either of
        // them runs.
        bindIntentSwitches();


        ((ListPreference) findPreference("sBluetooth")).setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                // Returning true lets the list save the new value; the refresh waits 100 ms before
                // reading SharedPreferences, so it sees the newly saved value rather than the old
                // one.
                refreshPreferenceState();
                return true;
            }
        });

        ((ListPreference) findPreference("sWifi")).setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                refreshPreferenceState();
                return true;
            }
        });

        ((ListPreference) findPreference(gfUhCNOoBCxJpR.fYSHxGP)).setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                // Same refresh hook as sBluetooth and sWifi, for the list keyed by
                // gfUhCNOoBCxJpR.fYSHxGP.
                refreshPreferenceState();
                return true;
            }
        });

        // These warning rows start hidden; the refresh started just below shows those whose
        // conditions hold on this device.
        findPreference("AvisoEjecutarIntentsRequierePermisoDibujarSobreApps").setVisible(false);

        findPreference("AvisoBluetoothRequiereConsentimiento").setVisible(false);

        findPreference("AvisoBluetoothRequierePermisoNearby").setVisible(false);
        findPreference("AvisoBluetoothRequierePermisoDibujarSobreApps").setVisible(false);

        findPreference("AvisoTethringRequierePermisoLocalizacion").setVisible(false);

        findPreference("AvisoTetheringRequierePermisoNearbyWifiDevices").setVisible(false);

        findPreference("AdvertenciaGenerica").setVisible(false);




        refreshPreferenceState();

        // When any connectivity list holds a value, the advanced category is opened with up to 50
        // children shown instead of collapsing most of them behind its expand control, so the
        // existing choices are visible without a tap.
        if (hasAnyIntentEnabled()) {
            PreferenceCategory pcOpcionesAvanzadas = (PreferenceCategory) findPreference("pcOpcionesAvanzadas");
            pcOpcionesAvanzadas.setInitialExpandedChildrenCount(50);
        }

        // Ocultar switches de wifi e internet si dispositivo por debajo de Q 10
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            // Below Android 10 the Wi-Fi and internet switches and their previews are hidden and
            // both flags are stored as false. refreshPreferenceState treats a missing flag as
            // true, so without this write those hidden switches would still count toward the
            // overlay warning.
            findPreference("bIntentWifi").setVisible(false);
            findPreference("prefIntentWifi_Preview").setVisible(false);
            findPreference("bIntentInternet").setVisible(false);
            findPreference(SocketStrings.prefIntentInternetPreviewKey).setVisible(false);
            // commit writes synchronously, so both values are stored before the delayed refresh
            // reads them.
            sharedPreferences.edit().putBoolean("bIntentWifi", false).commit();
            sharedPreferences.edit().putBoolean("bIntentInternet", false).commit();
        }


    }


    /**
     * Returns true at the first of sBluetooth, sDatos, sAvion, sSincronizar, sDrivingMode, sWifi
     * and sTethering whose stored string parses to something other than -1; a missing key defaults
     * to "-1" and counts as unset. Example: sWifi = "2" with every earlier key unset returns true
     * at the sWifi check, and all seven unset returns false. A stored value that is not an integer
     * makes Integer.parseInt throw NumberFormatException.
     */
    boolean hasAnyIntentEnabled() {

        SharedPreferences sp = androidx.preference.PreferenceManager.getDefaultSharedPreferences(getContext());

        int iBluetooth = Integer.parseInt(sp.getString("sBluetooth", "-1"));
        if (iBluetooth != -1) return true;

        int iDatos = Integer.parseInt(sp.getString("sDatos", "-1"));
        if (iDatos != -1) return true;

        int iAvion = Integer.parseInt(sp.getString("sAvion", "-1"));
        if (iAvion != -1) return true;

        int iSincronizar = Integer.parseInt(sp.getString("sSincronizar", "-1"));
        if (iSincronizar != -1) return true;

        int isDrivingMode = Integer.parseInt(sp.getString("sDrivingMode", "-1"));
        if (isDrivingMode != -1) return true;

        int iWifi = Integer.parseInt(sp.getString("sWifi", "-1"));
        if (iWifi != -1) return true;

        int iTethering = Integer.parseInt(sp.getString("sTethering", "-1"));
        if (iTethering != -1) return true;

        return false;
    }

    /**
     * Called when the Bluetooth connect permission is refused or cannot be requested; its body is
     * empty, so the warning rows stay as they were.
     */
    void onNoPermission() {

    }


    /**
     * Recomputes the visibility of every warning row from the stored choices and the current
     * grants. A new thread sleeps 100 ms, then posts the work to the UI thread, since preferences
     * must be changed there. Each call starts its own thread, so several quick changes can queue
     * several refreshes; each one recomputes everything from scratch, so the last one to run
     * decides the result.
     */
    void refreshPreferenceState() {

        Thread thd = new Thread() {
            @Override
            public void run() {


                SoundProfileHelper.sleep(100L);

                android.app.Activity activity = getActivity();
                // getActivity() is null once the fragment is detached, for instance when the user
                // leaves during the sleep; returning here drops the refresh instead of calling
                // runOnUiThread on null.
                if (activity == null) return;
                activity.runOnUiThread(new Runnable() {
                    public void run() {

                        // requireContext throws IllegalStateException if the fragment detached
                        // between the post and this run.
                        SharedPreferences sharedPreferences = androidx.preference.PreferenceManager.getDefaultSharedPreferences(requireContext());


                        // Aviso Unificado Dibujar sobre otras apps
                        Preference overlayPreference = ((clsCustomPreferenceParaAdvertencia) findPreference(SettingsKeys.overlayWarningKey));
                        // The summary joins three resource strings with newlines; the click
                        // listener is set again on every refresh and replaces the previous one,
                        // since a Preference holds a single click listener.
                        overlayPreference.setSummary(getString(2131886361) + "\n" + getString(2131886541) + "\n" + getString(2131886677));
                        overlayPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                            @Override
                            public boolean onPreferenceClick(Preference preference) {
                                // A click re-checks the overlay grant: if it arrived since the
                                // last refresh only the rows are refreshed, otherwise the
                                // explanation dialog opens. Returning false reports the click as
                                // not handled, leaving the preference's default click handling to
                                // run.
                                if (PermissionHelper.canDrawOverlays(ConnectivitySettingsFragment.this.getContext())) {
                                    refreshPreferenceState();
                                } else {
                                    showOverlayPermissionDialog();
                                }
                                return false;
                            }
                        });

                        // Set by each branch below that shows a warning row and read once at the
                        // end for AdvertenciaGenerica. Each row is hidden first and shown only
                        // when its condition holds, so a resolved condition clears its row on the
                        // next refresh.
                        boolean bRequiresAlert = false;
                        overlayPreference.setVisible(false);

                        // A missing key defaults to true, so a switch that was never saved still
                        // counts as on; on devices below Android 10 setupPreferences has stored
                        // false for the Wi-Fi and internet flags.
                        boolean bIntentWifi = sharedPreferences.getBoolean("bIntentWifi", true);
                        boolean bIntentInternet = sharedPreferences.getBoolean("bIntentInternet", true);
                        boolean bIntentTethering = sharedPreferences.getBoolean("bIntentTethering", true);
                        boolean bIntentAvion = sharedPreferences.getBoolean("bIntentAvion", true);
                        boolean bIntentLocalizacion = sharedPreferences.getBoolean("bIntentLocalizacion", true);


                        // Any one of the five intent switches being on needs the
                        // draw-over-other-apps grant. Example: only bIntentAvion true and no
                        // overlay grant shows the overlay row and sets bRequiresAlert; all five
                        // false leaves the row hidden whatever the grant.
                        if (bIntentWifi || bIntentInternet || bIntentTethering
                        || bIntentAvion || bIntentLocalizacion) {
                            if (!PermissionHelper.canDrawOverlays(ConnectivitySettingsFragment.this.getContext())) {
                                overlayPreference.setVisible(true);
                                bRequiresAlert = true;
                            }
                        }

                        // The consent row has no permission to test; it stays visible until
                        // showBluetoothConsentDialog stores false for its flag.
                        Preference bluetoothConsentPreference = ((clsCustomPreferenceParaAdvertencia) findPreference("AvisoBluetoothRequiereConsentimiento"));
                        bluetoothConsentPreference.setVisible(false);
                        bluetoothConsentPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                            @Override
                            public boolean onPreferenceClick(Preference preference) {
                                showBluetoothConsentDialog();
                                return false;
                            }
                        });

                        Preference nearbyPermissionPreference = ((clsCustomPreferenceParaAdvertencia) findPreference("AvisoBluetoothRequierePermisoNearby"));
                        nearbyPermissionPreference.setSummary(getString(2131886261) + "\n" + getString(2131886356) + "\n" + getString(2131886677));
                        nearbyPermissionPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                            @Override
                            public boolean onPreferenceClick(Preference preference) {
                                // Re-checks the connect permission on click, since it may have
                                // been granted outside this screen; only when it is still missing
                                // does the explanation dialog open.
                                if (PermissionHelper.hasBluetoothConnectPermission(getContext())) {
                                    refreshPreferenceState();
                                } else {
                                    showNearbyPermissionDialog();
                                }
                                return false;
                            }
                        });
                        nearbyPermissionPreference.setVisible(false);



                        Preference overlayBluetoothPreference = ((clsCustomPreferenceParaAdvertencia) findPreference("AvisoBluetoothRequierePermisoDibujarSobreApps"));
                        overlayBluetoothPreference.setSummary(getString(2131886261) + "\n" + getString(2131886541) + "\n" + getString(2131886677));
                        overlayBluetoothPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                            @Override
                            public boolean onPreferenceClick(Preference preference) {
                                // Same pattern as the general overlay row, but the dialog opened
                                // carries Bluetooth-specific text.
                                if (PermissionHelper.canDrawOverlays(getContext())) {
                                    refreshPreferenceState();

                                } else {
                                    showBluetoothOverlayDialog();
                                }
                                return false;
                            }
                        });
                        overlayBluetoothPreference.setVisible(false);


                        // Bluetooth warnings apply only when sBluetooth holds a value other than
                        // -1, and up to three rows can show at once. Example: sBluetooth = "1",
                        // connect permission held, no overlay grant and the consent flag still
                        // true shows the overlay and consent rows and sets bRequiresAlert.
                        int iBluetooth = Integer.parseInt(sharedPreferences.getString("sBluetooth", "-1"));
                        if (iBluetooth != -1) {

                            if (!PermissionHelper.hasBluetoothConnectPermission(getContext())) {
                                nearbyPermissionPreference.setVisible(true);
                                bRequiresAlert = true;
                            }

                            if (!PermissionHelper.canDrawOverlays(getContext())) {
                                overlayBluetoothPreference.setVisible(true);
                                bRequiresAlert = true;
                            }

                            // The flag defaults to true, so the consent notice shows for any
                            // chosen Bluetooth action until the user dismisses it through its
                            // dialog.
                            if (PreferenceHelper.readBoolean(requireContext(),"bMostrarMensajeBluetoothRequiereUserConsent",true)) {
                                bluetoothConsentPreference.setVisible(true);
                                bRequiresAlert = true;
                            }
                        }


                        // Pantallas Tethering

                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {

                            // Below Android 13 tethering choice 1 needs background location; from
                            // Android 13 on, the else branch checks the nearby Wi-Fi devices
                            // permission instead. Any other sTethering value, including the -1
                            // default, hides the row and leaves bRequiresAlert unchanged.
                            Preference locationNeededPreference = ((clsCustomPreferenceParaAdvertencia) findPreference("AvisoTethringRequierePermisoLocalizacion"));
                            locationNeededPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                                @Override
                                public boolean onPreferenceClick(Preference preference) {
                                    showLocationPermissionDialog();
                                    return false;
                                }
                            });

                            int iTethering = Integer.parseInt(sharedPreferences.getString("sTethering", "-1"));

                            if (iTethering == 1) {
                                if (PermissionHelper.hasBackgroundLocationPermission(getContext())) {
                                    locationNeededPreference.setVisible(false);
                                } else {
                                    locationNeededPreference.setVisible(true);
                                    bRequiresAlert = true;
                                }
                            } else {
                                locationNeededPreference.setVisible(false);
                            }



                        } else {


                                // Aviso Permiso Nearby Wifi
                                Preference preference = ((clsCustomPreferenceParaAdvertencia) findPreference("AvisoTetheringRequierePermisoNearbyWifiDevices"));
                                preference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                                    @Override
                                    public boolean onPreferenceClick(Preference preference) {
                                        showNearbyDevicesDialog();
                                        return false;
                                    }
                                });

                                // The same rule as the branch above: only sTethering value 1 with
                                // the nearby Wi-Fi permission missing shows this row; its click
                                // opens showNearbyDevicesDialog, whose request answer returns
                                // through locationPermissionLauncher.
                                int iTethering = Integer.parseInt(sharedPreferences.getString("sTethering", "-1"));

                                if (iTethering == 1) {
                                    if (PermissionHelper.hasNearbyWifiPermission(getContext())) {
                                        preference.setVisible(false);
                                    } else {
                                        preference.setVisible(true);
                                        bRequiresAlert = true;
                                    }
                                } else {
                                    preference.setVisible(false);
                                }


                            }



                        // The generic warning is visible exactly when at least one specific row
                        // was shown in this pass, and it is hidden again as soon as none is.
                        Preference genericAlert = ((clsCustomPreferenceParaAdvertencia) findPreference("AdvertenciaGenerica"));
                        if (bRequiresAlert) {
                            genericAlert.setVisible(true);
                        } else {
                            genericAlert.setVisible(false);
                        }

                    }
                });

            }
        };
        thd.start();
    }

        /**
         * Two-step location flow. Without fine location the dialog asks for it; once fine location
         * is held, the dialog adds the label from PermissionHelper.getPackageVisibility and a
         * tethering explanation, and OK asks for background location. On Android 11 and later a
         * long toast repeats that label with extra guidance. Cancel only closes the dialog.
         */
        void showLocationPermissionDialog() {

            if (PermissionHelper.hasFineLocationPermission(getContext())) {

                androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(getContext());
                String strMessageWhenPermissionAlreadyGranted = getString(2131886819) + "\n\n" + PermissionHelper.getPackageVisibility(getContext());
                String strMessageToAddTabetingExplanation = strMessageWhenPermissionAlreadyGranted + "\n\n" + getString(2131886111);
                builder.setMessage(strMessageToAddTabetingExplanation);
                builder.setPositiveButton(getString(android.R.string.ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Background location is requested only in the branch where fine location
                        // is already held, because Android grants background location only on top
                        // of foreground location.
                        PermissionHelper.requestBackgroundLocationPermission(getActivity());
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                            String strMessageOnApi30 = PermissionHelper.getPackageVisibility(getContext()) + ".\n" + getString(2131886347);
                            SoundProfileHelper.showLongToast(getContext(), strMessageOnApi30);
                            SoundProfileHelper.showLongToast(getContext(), strMessageOnApi30);
                        }
                    }
                });
                builder.setNegativeButton(getString(android.R.string.cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                // The neutral button opens this dialog again and puts a message dialog over it, so
                // after reading the message the user is back at the same choice.
                builder.setNeutralButton(getString(2131886519), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        showLocationPermissionDialog();
                        SoundProfileHelper.showMessageDialog(getActivity(), getString(2131886875));
                    }
                });
                builder.create().show();

            } else {

                androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(getContext());
                builder.setMessage(getString(2131886819));
                builder.setPositiveButton(getString(android.R.string.ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        PermissionHelper.requestFineLocationPermission(getActivity());
                    }
                });
                builder.setNegativeButton(getString(android.R.string.cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                // Same neutral button as the other branch: the dialog is rebuilt from the current
                // grant, so a grant made meanwhile leads to the background-location version.
                builder.setNeutralButton(getString(2131886519), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        showLocationPermissionDialog();
                        SoundProfileHelper.showMessageDialog(getActivity(), getString(2131886875));
                    }
                });
                builder.create().show();

            }




    }

    /**
     * Backs the location preview row: OK opens the system location settings as a new task. Any
     * exception, such as ActivityNotFoundException when no activity handles the action, is shown
     * as text in a message dialog instead of ending the app.
     */
    void showLocationSettingsDialog() {

        androidx.appcompat.app.AlertDialog.Builder dlgAlert = new androidx.appcompat.app.AlertDialog.Builder(requireContext());
        dlgAlert.setTitle(getString(2131886509));
        dlgAlert.setMessage(getString(2131886353));
        dlgAlert.setPositiveButton(getString(android.R.string.ok),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        try {
                            Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                        } catch (Exception ex) {

                            SoundProfileHelper.showMessageDialog(requireActivity(), ex.toString());

                        }
                    }
                });
        dlgAlert.create().show();
    }

    /**
     * Backs the tethering preview row: OK starts the settings app's TetherSettings activity by
     * explicit component name with ACTION_MAIN and the category from AppStrings.launcherCategory.
     * Where the settings app has no such component, startActivity throws and the exception text is
     * shown in a message dialog.
     */
    void showTetheringDialog() {

        androidx.appcompat.app.AlertDialog.Builder dlgAlert = new androidx.appcompat.app.AlertDialog.Builder(requireContext());
        dlgAlert.setTitle(getString(2131887275));
        dlgAlert.setMessage(getString(2131886353));
        dlgAlert.setPositiveButton(getString(android.R.string.ok),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        try {
                            Intent intent2 = new Intent(Intent.ACTION_MAIN, null);
                            intent2.addCategory(AppStrings.launcherCategory);
                            intent2.setComponent(new ComponentName("com.android.settings", "com.android.settings.TetherSettings"));
                            intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent2);
                        } catch (Exception ex) {

                            SoundProfileHelper.showMessageDialog(requireActivity(), ex.toString());

                        }
                    }
                });
        dlgAlert.create().show();

    }

    /**
     * OK asks for the nearby Wi-Fi devices permission through locationPermissionLauncher, so the
     * answer triggers a refresh of the tethering row; the dialog has no cancel button.
     */
    void showNearbyDevicesDialog() {

        androidx.appcompat.app.AlertDialog.Builder dlgAlert = new androidx.appcompat.app.AlertDialog.Builder(requireContext());
        dlgAlert.setTitle(getString(2131887275));
        dlgAlert.setMessage(getString(2131886821));
        dlgAlert.setPositiveButton(getString(android.R.string.ok),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        PermissionHelper.requestNearbyWifiWithLauncher(requireActivity(), locationPermissionLauncher);
                    }
                });
        dlgAlert.create().show();
    }



    /**
     * Backs the airplane-mode preview row: OK opens the system airplane-mode settings, and a
     * failure to start them is shown as exception text.
     */
    void showAirplaneModeDialog() {

        androidx.appcompat.app.AlertDialog.Builder dlgAlert = new androidx.appcompat.app.AlertDialog.Builder(requireContext());
        dlgAlert.setTitle(getString(2131887187));
        dlgAlert.setMessage(getString(2131886353));
        dlgAlert.setPositiveButton(getString(android.R.string.ok),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        try {
                            Intent intent = new Intent(Settings.ACTION_AIRPLANE_MODE_SETTINGS);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                        } catch (Exception ex) {

                            SoundProfileHelper.showMessageDialog(requireActivity(), ex.toString());

                        }
                    }
                });
        dlgAlert.create().show();

    }

    /**
     * Settings panels exist from Android 10 only, so older versions get a toast and return before
     * any intent is built; otherwise the panel action comes from SettingsKeys.internetPanelAction
     * and a launch failure is shown as exception text.
     */
    void showInternetPanelDialog() {

        androidx.appcompat.app.AlertDialog.Builder dlgAlert = new androidx.appcompat.app.AlertDialog.Builder(requireContext());
        dlgAlert.setTitle(getString(2131886481));
        dlgAlert.setMessage(getString(2131886353));
        dlgAlert.setPositiveButton(getString(android.R.string.ok),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                            SoundProfileHelper.showLongToast(getContext(), "This feature is only available from Android 10-Q or above");
                            return;
                        }

                        try {
                            Intent intent = new Intent();
                            intent.setAction(SettingsKeys.internetPanelAction);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                        } catch (Exception ex) {

                            SoundProfileHelper.showMessageDialog(requireActivity(), ex.toString());

                        }
                    }
                });
        dlgAlert.create().show();

    }

    /**
     * Same guard and error handling as the internet panel, with the Wi-Fi panel action written
     * inline.
     */
    void showWifiPanelDialog() {

        androidx.appcompat.app.AlertDialog.Builder dlgAlert = new androidx.appcompat.app.AlertDialog.Builder(requireContext());
        dlgAlert.setTitle(getString(2131887050));
        dlgAlert.setMessage(getString(2131886353));
        dlgAlert.setPositiveButton(getString(android.R.string.ok),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                            SoundProfileHelper.showLongToast(getContext(), "This feature is only available from Android 10-Q or above");
                            return;
                        }

                        try {
                            Intent intent = new Intent();
                            intent.setAction("android.settings.panel.action.WIFI");
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                        } catch (Exception ex) {

                            SoundProfileHelper.showMessageDialog(requireActivity(), ex.toString());

                        }
                    }
                });
        dlgAlert.create().show();

    }

    /**
     * 101 is the request code both overlay dialogs pass to startActivityForResult. Returning from
     * the overlay settings screen refreshes the rows whatever resultCode says, because the grant
     * is read again instead of taken from the result.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 101) {
            refreshPreferenceState();
        }
    }

    /**
     * OK re-checks the connect permission, since it may have been granted while the dialog was
     * open; otherwise it asks through nearbyPermissionLauncher, and a false return from
     * requestBluetoothConnectWithLauncher goes to onNoPermission.
     */
    void showNearbyPermissionDialog() {

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getContext());

        alertDialogBuilder.setTitle(getString(2131886960));
        String strMessageWhenPermissionAlreadyGranted = getString(2131886261) + "\n" + getString(2131886356);

        alertDialogBuilder.setMessage(strMessageWhenPermissionAlreadyGranted);
        alertDialogBuilder.setPositiveButton(getString(android.R.string.ok),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface arg0, int arg1) {

                        if (PermissionHelper.hasBluetoothConnectPermission(getContext())) {
                            refreshPreferenceState();
                        } else {
                            if (PermissionHelper.requestBluetoothConnectWithLauncher(getActivity(),nearbyPermissionLauncher)) {
                            } else {
                                onNoPermission();
                            }
                        }
                    }
                });

        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();

    }



    /**
     * With the grant already present OK only refreshes. Without it, OK opens the system
     * overlay-permission screen for this package, given both as a package: URI and as
     * EXTRA_APP_PACKAGE, with request code 101, so onActivityResult refreshes the rows when the
     * user returns; a long toast shows a guidance string meanwhile.
     */
    void showOverlayPermissionDialog() {

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getContext());
        alertDialogBuilder.setMessage(getString(2131886361) + "\n" + getString(2131886541));
        alertDialogBuilder.setPositiveButton(getString(android.R.string.ok),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface arg0, int arg1) {

                        if (PermissionHelper.canDrawOverlays(getContext())) {
                            refreshPreferenceState();
                        } else {
                            Intent intent = new Intent();
                            intent.setAction(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
                            intent.setData(Uri.parse("package:" + getActivity().getPackageName()));
                            intent.putExtra(Settings.EXTRA_APP_PACKAGE, getContext().getPackageName());
                            startActivityForResult(intent, 101);
                            String strMessageWhenPermissionAlreadyGranted = getString(2131886981);
                            SoundProfileHelper.showLongToast(getContext(), strMessageWhenPermissionAlreadyGranted);
                        }
                    }
                });

        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();

    }

    /**
     * Has only a neutral button: pressing it stores false under
     * bMostrarMensajeBluetoothRequiereUserConsent, so the next refresh no longer shows the consent
     * row. Dismissing the dialog in any other way leaves the flag true and the row visible.
     */
    void showBluetoothConsentDialog() {

        androidx.appcompat.app.AlertDialog.Builder dlgAlert = new androidx.appcompat.app.AlertDialog.Builder(requireContext());
        dlgAlert.setTitle(getString(2131886960));
        dlgAlert.setMessage(getString(2131886270));
        dlgAlert.setNeutralButton(2131887012,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        PreferenceHelper.storeBoolean(requireContext(),"bMostrarMensajeBluetoothRequiereUserConsent",false);
                        refreshPreferenceState();
                    }
                });
        dlgAlert.create().show();
    }

    /**
     * Same flow as showOverlayPermissionDialog, including request code 101, but with a title and a
     * Bluetooth-specific message.
     */
    void showBluetoothOverlayDialog() {

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getContext());

        alertDialogBuilder.setTitle(getString(2131886960));

        String strMessageWhenPermissionAlreadyGranted = getString(2131886261) + "\n" + getString(2131886541);
        alertDialogBuilder.setMessage(strMessageWhenPermissionAlreadyGranted);
        alertDialogBuilder.setPositiveButton(getString(android.R.string.ok),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface arg0, int arg1) {

                        if (PermissionHelper.canDrawOverlays(getContext())) {
                            refreshPreferenceState();
                        } else {
                            Intent intent = new Intent();
                            intent.setAction(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
                            intent.setData(Uri.parse("package:" + getActivity().getPackageName()));
                            intent.putExtra(Settings.EXTRA_APP_PACKAGE, getContext().getPackageName());
                            startActivityForResult(intent, 101);
                            String strMessageWhenPermissionAlreadyGranted = getString(2131886981);
                            SoundProfileHelper.showLongToast(getContext(), strMessageWhenPermissionAlreadyGranted);
                        }
                    }
                });

        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();

    }

    /**
     * Wires the five intent switches to their preview rows after the same 100 ms delay and
     * UI-thread hop as refreshPreferenceState. A change listener runs before the switch stores its
     * new value, so the delay lets isChecked reflect the change when this method is called again
     * from it. Every pass sets the listeners again, replacing those of the previous pass.
     */
    void bindIntentSwitches() {

        Thread thd = new Thread() {
            @Override
            public void run() {

                SoundProfileHelper.sleep(100L);

                android.app.Activity activity = getActivity();
                if (activity == null) return;
                activity.runOnUiThread(new Runnable() {
                    public void run() {



                        SwitchPreferenceCompat wifiSwitchPreference = ((SwitchPreferenceCompat) findPreference("bIntentWifi"));
                        wifiSwitchPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                            @Override
                            public boolean onPreferenceChange(Preference preference, Object newValue) {
                                // Re-binding updates the preview row for the new state and the
                                // refresh updates the warnings; returning true lets the switch
                                // save the value both of them read.
                                bindIntentSwitches();
                                refreshPreferenceState();
                                return true;
                            }
                        });

                        Preference preferenceWifiPreview = findPreference("prefIntentWifi_Preview");

                        // The preview row shows, and gets its click handler, only while the switch
                        // is on.
                        if (!wifiSwitchPreference.isChecked()) {
                            preferenceWifiPreview.setVisible(false);
                        } else {
                            preferenceWifiPreview.setVisible(true);
                            preferenceWifiPreview.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                                @Override
                                public boolean onPreferenceClick(Preference preference) {

                                    showWifiPanelDialog();

                                    return false;
                                }
                            });
                        }





                        SwitchPreferenceCompat internetSwitchPreference = ((SwitchPreferenceCompat) findPreference("bIntentInternet"));
                        internetSwitchPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                            @Override
                            public boolean onPreferenceChange(Preference preference, Object newValue) {
                                bindIntentSwitches();
                                refreshPreferenceState();
                                return true;
                            }
                        });

                        Preference preferenceInternetPreview = findPreference("prefIntentInternet_Preview");

                        // Same pattern as Wi-Fi: the internet preview row is shown with its click
                        // handler only while its switch is on.
                        if (!internetSwitchPreference.isChecked()) {
                            preferenceInternetPreview.setVisible(false);
                        } else {
                            preferenceInternetPreview.setVisible(true);
                            preferenceInternetPreview.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                                @Override
                                public boolean onPreferenceClick(Preference preference) {

                                    showInternetPanelDialog();

                                    return false;
                                }
                            });
                        }







                        // The tethering switch and its preview are looked up through the keys
                        // qeHLTsCIp.iesIrbAcxitwaG and syRabAIz.haMSc. Unlike Wi-Fi and internet,
                        // the preview's click handler is set on every pass, and visibility follows
                        // isChecked directly.
                        SwitchPreferenceCompat tetherSwitchPreference = ((SwitchPreferenceCompat) findPreference(qeHLTsCIp.iesIrbAcxitwaG));
                        tetherSwitchPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                            @Override
                            public boolean onPreferenceChange(Preference preference, Object newValue) {
                                bindIntentSwitches();
                                refreshPreferenceState();
                                return true;
                            }
                        });

                        Preference preferenceTethering = ((Preference) findPreference(syRabAIz.haMSc));
                        preferenceTethering.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                            @Override
                            public boolean onPreferenceClick(Preference preference) {
                                showTetheringDialog();

                                return false;
                            }
                        });
                        preferenceTethering.setVisible(tetherSwitchPreference.isChecked());


                        SwitchPreferenceCompat avionSwitchPreference = ((SwitchPreferenceCompat) findPreference("bIntentAvion"));
                        avionSwitchPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                            @Override
                            public boolean onPreferenceChange(Preference preference, Object newValue) {
                                bindIntentSwitches();
                                refreshPreferenceState();
                                return true;
                            }
                        });

                        Preference preferenceAvion = ((Preference) findPreference("prefIntentAvion_Preview"));
                        preferenceAvion.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                            @Override
                            public boolean onPreferenceClick(Preference preference) {
                                showAirplaneModeDialog();
                                return false;
                            }
                        });
                        // Airplane-mode preview follows the same direct isChecked rule as
                        // tethering.
                        preferenceAvion.setVisible(avionSwitchPreference.isChecked());


                        SwitchPreferenceCompat localizacionSwitchPreference = ((SwitchPreferenceCompat) findPreference("bIntentLocalizacion"));
                        localizacionSwitchPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                            @Override
                            public boolean onPreferenceChange(Preference preference, Object newValue) {
                                bindIntentSwitches();
                                refreshPreferenceState();
                                return true;
                            }
                        });
                        Preference preferenceLocalizacion = ((Preference) findPreference("prefIntentLocalizacion_Preview"));
                        preferenceLocalizacion.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                            @Override
                            public boolean onPreferenceClick(Preference preference) {
                                showLocationSettingsDialog();
                                return false;
                            }
                        });
                        // Location preview follows the same rule; its click opens
                        // showLocationSettingsDialog.
                        preferenceLocalizacion.setVisible(localizacionSwitchPreference.isChecked());
                    }
                });

            }
        };
        thd.start();
    }

}
