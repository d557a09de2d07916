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

public class ConnectivitySettingsFragment extends androidx.preference.g_2 {

    public Preferences connectivityService;
    public View rootView;

    /**
     * The callback gets its result as a Boolean. showNearbyPermissionDialog hands this launcher to
     * requestBluetoothConnectWithLauncher, so only a false result reaches onNoPermission.
     */
    public androidx.activity.result.c_2 nearbyPermissionLauncher = y1(new b.c_2(), result -> onNearbyPermissionResult((Boolean) result));

    /**
     * showNearbyDevicesDialog hands this launcher to requestNearbyWifiWithLauncher, so the nearby
     * Wi-Fi request result also comes back here.
     */
    public androidx.activity.result.c_2 locationPermissionLauncher = y1(new b.c_2(), result -> onLocationPermissionResult((Boolean) result));


    public ConnectivitySettingsFragment() {
        // This is a static field, so it always holds the fragment constructed most recently,
        // whether or not that one is still shown.
        actMenuInicio.currentFragment = this;
        connectivityService = clsServicio.getPreferences(z());

    }

    private void onNearbyPermissionResult(Boolean result) {
        if (result) {
            refreshPreferenceState();
        } else {
            onNoPermission();
        }
    }

    /**
     * Both outcomes rebuild the state, because the warnings re-check the permissions themselves
     * rather than trusting the result.
     */
    private void onLocationPermissionResult(Boolean result) {
        if (result) {
            refreshPreferenceState();
        } else {
            refreshPreferenceState();
        }
    }

    @Override
    public void y0(Bundle savedInstanceState) {
        super.y0(savedInstanceState);
    }

    @Override
    public View C0(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The superclass view is kept and returned unchanged. setupPreferences runs once for each
        // call, before the view is handed back.
        rootView = super.C0(inflater, container, savedInstanceState);
        setupPreferences();
        return rootView;
    }

    @Override
    public void X0(View view, Bundle savedInstanceState) {
        super.X0(view, savedInstanceState);
    }


    @Override
    public void d2(Bundle savedInstanceState, String rootKey) {
        n2(2132082704, rootKey);
    }

    void setupPreferences() {

        SharedPreferences sharedPreferences = androidx.preference.j_2.b(z());

        // When sNombre was never stored, showName receives "xxx". The host from r() must be an
        // actMenuInicio, or this cast throws ClassCastException.
        String nombreVariacion = sharedPreferences.getString("sNombre", "xxx");
        ((actMenuInicio) r()).showName(nombreVariacion);

        // Every preview starts with I0(false). About 100 ms later, bindIntentSwitches passes each
        // preview a value derived from its switch, so these are only the initial values.
        d("prefIntentWifi_Preview").I0(false);
        d(SocketStrings.prefIntentInternetPreviewKey).I0(false);
        d("prefIntentTethering_Preview").I0(false);
        d("prefIntentAvion_Preview").I0(false);
        d("prefIntentLocalizacion_Preview").I0(false);

        // This runs on its own thread and returns at once. The switch listeners and previews are
        // bound only after its 100 ms pause.
        bindIntentSwitches();


        ((ListPreference) d("sBluetooth")).z0(new Preference.d_2() {
            @Override
            public boolean a(Preference preference, Object newValue) {
                // newValue is ignored. After a 100 ms pause, the refresh reads sBluetooth from
                // shared preferences, so it sees the new choice only if the choice has been stored
                // by then.
                refreshPreferenceState();
                return true;
            }
        });

        ((ListPreference) d("sWifi")).z0(new Preference.d_2() {
            @Override
            public boolean a(Preference preference, Object newValue) {
                refreshPreferenceState();
                return true;
            }
        });

        ((ListPreference) d(gfUhCNOoBCxJpR.fYSHxGP)).z0(new Preference.d_2() {
            @Override
            public boolean a(Preference preference, Object newValue) {
                refreshPreferenceState();
                return true;
            }
        });

        // All warnings start with I0(false). refreshPreferenceState decides each one again later.
        // The warning of whichever tethering branch the refresh does not run keeps this value.
        d("AvisoEjecutarIntentsRequierePermisoDibujarSobreApps").I0(false);

        d("AvisoBluetoothRequiereConsentimiento").I0(false);

        d("AvisoBluetoothRequierePermisoNearby").I0(false);
        d("AvisoBluetoothRequierePermisoDibujarSobreApps").I0(false);

        d("AvisoTethringRequierePermisoLocalizacion").I0(false);

        d("AvisoTetheringRequierePermisoNearbyWifiDevices").I0(false);

        d("AdvertenciaGenerica").I0(false);




        // This is asynchronous. The code below runs before any warning is recomputed.
        refreshPreferenceState();

        // Only when at least one of the seven list choices differs from -1.
        if (hasAnyIntentEnabled()) {
            PreferenceCategory pcOpcionesAvanzadas = (PreferenceCategory) d("pcOpcionesAvanzadas");
            pcOpcionesAvanzadas.b1(50);
        }

        // Ocultar switches de wifi e internet si dispositivo por debajo de Q 10
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            d("bIntentWifi").I0(false);
            d("prefIntentWifi_Preview").I0(false);
            d("bIntentInternet").I0(false);
            d(SocketStrings.prefIntentInternetPreviewKey).I0(false);
            sharedPreferences.edit().putBoolean("bIntentWifi", false).commit();
            sharedPreferences.edit().putBoolean("bIntentInternet", false).commit();
        }


    }


    /**
     * True as soon as any of the keys, checked in order, holds a value other than -1. A missing
     * key counts as -1. A stored value that is not an integer throws NumberFormatException, so
     * every value under these keys must be numeric text. Example: sBluetooth "-1" and sDatos "0"
     * give true at the second check.
     */
    boolean hasAnyIntentEnabled() {

        SharedPreferences sp = androidx.preference.j_2.b(z());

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

    void onNoPermission() {

    }


    /**
     * Rebuilds every warning from the stored values and the current permissions. Each call starts
     * a new thread, waits 100 ms, then does the work on the UI thread. Overlapping calls compute
     * the same result from the same inputs, so the last one to run decides what is shown.
     */
    void refreshPreferenceState() {

        Thread thd = new Thread() {
            @Override
            public void run() {


                SoundProfileHelper.sleep(100L);


                r().runOnUiThread(new Runnable() {
                    public void run() {

                        SharedPreferences sharedPreferences = androidx.preference.j_2.b(C1());


                        // Aviso Unificado Dibujar sobre otras apps
                        Preference overlayPreference = ((clsCustomPreferenceParaAdvertencia) d(SettingsKeys.overlayWarningKey));
                        // The overlay warning text joins three resource strings with newlines.
                        overlayPreference.E0(a0(2131886361) + "\n" + a0(2131886541) + "\n" + a0(2131886677));
                        overlayPreference.A0(new Preference.e_2() {
                            @Override
                            public boolean a(Preference preference) {
                                // Clicking first re-checks the permission. If it has been granted
                                // since the last refresh, the warnings are simply recomputed and
                                // no dialog opens.
                                if (PermissionHelper.canDrawOverlays(ConnectivitySettingsFragment.this.z())) {
                                    refreshPreferenceState();
                                } else {
                                    showOverlayPermissionDialog();
                                }
                                return false;
                            }
                        });

                        // This collects whether any specific warning was raised in this pass. It
                        // drives AdvertenciaGenerica at the end.
                        boolean bRequiresAlert = false;
                        // Each warning gets I0(false) first, so a check below only has to pass
                        // true when its condition holds.
                        overlayPreference.I0(false);

                        // A switch that was never stored counts as on. On a fresh install, the
                        // overlay warning therefore appears whenever the overlay permission is
                        // missing.
                        boolean bIntentWifi = sharedPreferences.getBoolean("bIntentWifi", true);
                        boolean bIntentInternet = sharedPreferences.getBoolean("bIntentInternet", true);
                        boolean bIntentTethering = sharedPreferences.getBoolean("bIntentTethering", true);
                        boolean bIntentAvion = sharedPreferences.getBoolean("bIntentAvion", true);
                        boolean bIntentLocalizacion = sharedPreferences.getBoolean("bIntentLocalizacion", true);


                        if (bIntentWifi || bIntentInternet || bIntentTethering
                        || bIntentAvion || bIntentLocalizacion) {
                            if (!PermissionHelper.canDrawOverlays(ConnectivitySettingsFragment.this.z())) {
                                overlayPreference.I0(true);
                                bRequiresAlert = true;
                            }
                        }

                        Preference bluetoothConsentPreference = ((clsCustomPreferenceParaAdvertencia) d("AvisoBluetoothRequiereConsentimiento"));
                        bluetoothConsentPreference.I0(false);
                        bluetoothConsentPreference.A0(new Preference.e_2() {
                            @Override
                            public boolean a(Preference preference) {
                                showBluetoothConsentDialog();
                                return false;
                            }
                        });

                        Preference nearbyPermissionPreference = ((clsCustomPreferenceParaAdvertencia) d("AvisoBluetoothRequierePermisoNearby"));
                        nearbyPermissionPreference.E0(a0(2131886261) + "\n" + a0(2131886356) + "\n" + a0(2131886677));
                        nearbyPermissionPreference.A0(new Preference.e_2() {
                            @Override
                            public boolean a(Preference preference) {
                                if (PermissionHelper.hasBluetoothConnectPermission(z())) {
                                    refreshPreferenceState();
                                } else {
                                    showNearbyPermissionDialog();
                                }
                                return false;
                            }
                        });
                        nearbyPermissionPreference.I0(false);



                        Preference overlayBluetoothPreference = ((clsCustomPreferenceParaAdvertencia) d("AvisoBluetoothRequierePermisoDibujarSobreApps"));
                        overlayBluetoothPreference.E0(a0(2131886261) + "\n" + a0(2131886541) + "\n" + a0(2131886677));
                        overlayBluetoothPreference.A0(new Preference.e_2() {
                            @Override
                            public boolean a(Preference preference) {
                                if (PermissionHelper.canDrawOverlays(z())) {
                                    refreshPreferenceState();

                                } else {
                                    showBluetoothOverlayDialog();
                                }
                                return false;
                            }
                        });
                        overlayBluetoothPreference.I0(false);


                        // The Bluetooth checks run only when a Bluetooth choice other than -1 is
                        // stored. The three warnings are independent, so any combination of them
                        // can be raised together.
                        int iBluetooth = Integer.parseInt(sharedPreferences.getString("sBluetooth", "-1"));
                        if (iBluetooth != -1) {

                            if (!PermissionHelper.hasBluetoothConnectPermission(z())) {
                                nearbyPermissionPreference.I0(true);
                                bRequiresAlert = true;
                            }

                            if (!PermissionHelper.canDrawOverlays(z())) {
                                overlayBluetoothPreference.I0(true);
                                bRequiresAlert = true;
                            }

                            // The consent warning keeps appearing until showBluetoothConsentDialog
                            // stores false under this key, whether or not any permission is
                            // granted.
                            if (PreferenceHelper.readBoolean(C1(),"bMostrarMensajeBluetoothRequiereUserConsent",true)) {
                                bluetoothConsentPreference.I0(true);
                                bRequiresAlert = true;
                            }
                        }


                        // Pantallas Tethering

                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {

                            Preference locationNeededPreference = ((clsCustomPreferenceParaAdvertencia) d("AvisoTethringRequierePermisoLocalizacion"));
                            locationNeededPreference.A0(new Preference.e_2() {
                                @Override
                                public boolean a(Preference preference) {
                                    showLocationPermissionDialog();
                                    return false;
                                }
                            });

                            int iTethering = Integer.parseInt(sharedPreferences.getString("sTethering", "-1"));

                            // Only the value 1 raises the warning. -1 and every other value leave
                            // it with I0(false).
                            if (iTethering == 1) {
                                if (PermissionHelper.hasBackgroundLocationPermission(z())) {
                                    locationNeededPreference.I0(false);
                                } else {
                                    locationNeededPreference.I0(true);
                                    bRequiresAlert = true;
                                }
                            } else {
                                locationNeededPreference.I0(false);
                            }



                        } else {


                                // Aviso Permiso Nearby Wifi
                                Preference preference = ((clsCustomPreferenceParaAdvertencia) d("AvisoTetheringRequierePermisoNearbyWifiDevices"));
                                preference.A0(new Preference.e_2() {
                                    @Override
                                    public boolean a(Preference preference) {
                                        showNearbyDevicesDialog();
                                        return false;
                                    }
                                });

                                int iTethering = Integer.parseInt(sharedPreferences.getString("sTethering", "-1"));

                                if (iTethering == 1) {
                                    if (PermissionHelper.hasNearbyWifiPermission(z())) {
                                        preference.I0(false);
                                    } else {
                                        preference.I0(true);
                                        bRequiresAlert = true;
                                    }
                                } else {
                                    preference.I0(false);
                                }


                            }



                        Preference genericAlert = ((clsCustomPreferenceParaAdvertencia) d("AdvertenciaGenerica"));
                        // The generic alert mirrors bRequiresAlert, so it is raised exactly when
                        // at least one specific warning above was raised in this pass.
                        if (bRequiresAlert) {
                            genericAlert.I0(true);
                        } else {
                            genericAlert.I0(false);
                        }

                    }
                });

            }
        };
        thd.start();
    }

        /**
         * This dialog asks for fine location first. Only once fine location is granted does its OK
         * button request background location.
         */
        void showLocationPermissionDialog() {

            if (PermissionHelper.hasFineLocationPermission(z())) {

                androidx.appcompat.app.b_2.a_2 builder = new androidx.appcompat.app.b_2.a_2(z());
                String strMessageWhenPermissionAlreadyGranted = a0(2131886819) + "\n\n" + PermissionHelper.getPackageVisibility(z());
                String strMessageToAddTabetingExplanation = strMessageWhenPermissionAlreadyGranted + "\n\n" + a0(2131886111);
                builder.i(strMessageToAddTabetingExplanation);
                builder.s(a0(android.R.string.ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        PermissionHelper.requestBackgroundLocationPermission(r());
                        // From API 30, an extra toast follows the background location request. It
                        // carries the text from getPackageVisibility and a resource string.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                            String strMessageOnApi30 = PermissionHelper.getPackageVisibility(z()) + ".\n" + a0(2131886347);
                            SoundProfileHelper.showToast(z(), strMessageOnApi30);
                            SoundProfileHelper.showToast(z(), strMessageOnApi30);
                        }
                    }
                });
                builder.l(a0(android.R.string.cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                builder.n(a0(2131886519), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // The neutral button reopens this same dialog, so the fine-location check
                        // is evaluated again at that moment.
                        showLocationPermissionDialog();
                        SoundProfileHelper.showMessage(r(), a0(2131886875));
                    }
                });
                builder.a().show();

            } else {

                androidx.appcompat.app.b_2.a_2 builder = new androidx.appcompat.app.b_2.a_2(z());
                builder.i(a0(2131886819));
                builder.s(a0(android.R.string.ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        PermissionHelper.requestFineLocationPermission(r());
                    }
                });
                builder.l(a0(android.R.string.cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                builder.n(a0(2131886519), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        showLocationPermissionDialog();
                        SoundProfileHelper.showMessage(r(), a0(2131886875));
                    }
                });
                builder.a().show();

            }




    }

    void showLocationSettingsDialog() {

        androidx.appcompat.app.b_2.a_2 dlgAlert = new androidx.appcompat.app.b_2.a_2(C1());
        dlgAlert.w(a0(2131886509));
        dlgAlert.i(a0(2131886353));
        dlgAlert.s(a0(android.R.string.ok),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        try {
                            // If no activity handles the intent, the exception is caught and its
                            // text is shown instead of crashing the click handler.
                            Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            S1(intent);
                        } catch (Exception ex) {

                            SoundProfileHelper.showMessage(A1(), ex.toString());

                        }
                    }
                });
        dlgAlert.a().show();
    }

    void showTetheringDialog() {

        androidx.appcompat.app.b_2.a_2 dlgAlert = new androidx.appcompat.app.b_2.a_2(C1());
        dlgAlert.w(a0(2131887275));
        dlgAlert.i(a0(2131886353));
        dlgAlert.s(a0(android.R.string.ok),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        try {
                            Intent intent2 = new Intent(Intent.ACTION_MAIN, null);
                            intent2.addCategory(AppStrings.launcherCategory);
                            // This targets one explicit settings activity. If that component is
                            // absent on the device, the exception is caught below and its text is
                            // shown.
                            intent2.setComponent(new ComponentName("com.android.settings", "com.android.settings.TetherSettings"));
                            intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            S1(intent2);
                        } catch (Exception ex) {

                            SoundProfileHelper.showMessage(A1(), ex.toString());

                        }
                    }
                });
        dlgAlert.a().show();

    }

    void showNearbyDevicesDialog() {

        androidx.appcompat.app.b_2.a_2 dlgAlert = new androidx.appcompat.app.b_2.a_2(C1());
        dlgAlert.w(a0(2131887275));
        dlgAlert.i(a0(2131886821));
        dlgAlert.s(a0(android.R.string.ok),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // The result comes back through onLocationPermissionResult, which
                        // refreshes the warnings whether the permission was granted or not.
                        PermissionHelper.requestNearbyWifiWithLauncher(A1(), locationPermissionLauncher);
                    }
                });
        dlgAlert.a().show();
    }



    void showAirplaneModeDialog() {

        androidx.appcompat.app.b_2.a_2 dlgAlert = new androidx.appcompat.app.b_2.a_2(C1());
        dlgAlert.w(a0(2131887187));
        dlgAlert.i(a0(2131886353));
        dlgAlert.s(a0(android.R.string.ok),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        try {
                            Intent intent = new Intent(Settings.ACTION_AIRPLANE_MODE_SETTINGS);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            S1(intent);
                        } catch (Exception ex) {

                            SoundProfileHelper.showMessage(A1(), ex.toString());

                        }
                    }
                });
        dlgAlert.a().show();

    }

    void showInternetPanelDialog() {

        androidx.appcompat.app.b_2.a_2 dlgAlert = new androidx.appcompat.app.b_2.a_2(C1());
        dlgAlert.w(a0(2131886481));
        dlgAlert.i(a0(2131886353));
        dlgAlert.s(a0(android.R.string.ok),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        // Below Q, the click only shows a toast and returns, so no intent is
                        // started there.
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                            SoundProfileHelper.showToast(z(), "This feature is only available from Android 10-Q or above");
                            return;
                        }

                        try {
                            Intent intent = new Intent();
                            intent.setAction(SettingsKeys.internetPanelAction);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            S1(intent);
                        } catch (Exception ex) {

                            SoundProfileHelper.showMessage(A1(), ex.toString());

                        }
                    }
                });
        dlgAlert.a().show();

    }

    void showWifiPanelDialog() {

        androidx.appcompat.app.b_2.a_2 dlgAlert = new androidx.appcompat.app.b_2.a_2(C1());
        dlgAlert.w(a0(2131887050));
        dlgAlert.i(a0(2131886353));
        dlgAlert.s(a0(android.R.string.ok),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                            SoundProfileHelper.showToast(z(), "This feature is only available from Android 10-Q or above");
                            return;
                        }

                        try {
                            Intent intent = new Intent();
                            intent.setAction("android.settings.panel.action.WIFI");
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            S1(intent);
                        } catch (Exception ex) {

                            SoundProfileHelper.showMessage(A1(), ex.toString());

                        }
                    }
                });
        dlgAlert.a().show();

    }

    @Override
    public void t0(int requestCode, int resultCode, Intent data) {
        // Only 101 is handled, the code used by both overlay permission dialogs. resultCode and
        // data are ignored, because the refresh re-checks the permission itself.
        if (requestCode == 101) {
            refreshPreferenceState();
        }
    }

    void showNearbyPermissionDialog() {

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(z());

        alertDialogBuilder.setTitle(a0(2131886960));
        String strMessageWhenPermissionAlreadyGranted = a0(2131886261) + "\n" + a0(2131886356);

        alertDialogBuilder.setMessage(strMessageWhenPermissionAlreadyGranted);
        alertDialogBuilder.setPositiveButton(a0(android.R.string.ok),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface arg0, int arg1) {

                        // If the permission is already granted, no request is made. Only a false
                        // return from the request helper leads to onNoPermission. A started
                        // request reports through nearbyPermissionLauncher.
                        if (PermissionHelper.hasBluetoothConnectPermission(z())) {
                            refreshPreferenceState();
                        } else {
                            if (PermissionHelper.requestBluetoothConnectWithLauncher(r(),nearbyPermissionLauncher)) {
                            } else {
                                onNoPermission();
                            }
                        }
                    }
                });

        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();

    }



    void showOverlayPermissionDialog() {

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(z());
        alertDialogBuilder.setMessage(a0(2131886361) + "\n" + a0(2131886541));
        alertDialogBuilder.setPositiveButton(a0(android.R.string.ok),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface arg0, int arg1) {

                        if (PermissionHelper.canDrawOverlays(z())) {
                            refreshPreferenceState();
                        } else {
                            Intent intent = new Intent();
                            intent.setAction(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
                            intent.setData(Uri.parse("package:" + r().getPackageName()));
                            intent.putExtra(Settings.EXTRA_APP_PACKAGE, z().getPackageName());
                            // The outcome arrives in t0 with request code 101, which then
                            // refreshes the warnings.
                            startActivityForResult(intent, 101);
                            String strMessageWhenPermissionAlreadyGranted = a0(2131886981);
                            SoundProfileHelper.showToast(z(), strMessageWhenPermissionAlreadyGranted);
                        }
                    }
                });

        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();

    }

    void showBluetoothConsentDialog() {

        androidx.appcompat.app.b_2.a_2 dlgAlert = new androidx.appcompat.app.b_2.a_2(C1());
        dlgAlert.w(a0(2131886960));
        dlgAlert.i(a0(2131886270));
        dlgAlert.m(2131887012,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        // In this class, this is the place that stores false, which stops the
                        // Bluetooth consent warning from being raised again.
                        PreferenceHelper.storeBoolean(C1(),"bMostrarMensajeBluetoothRequiereUserConsent",false);
                        refreshPreferenceState();
                    }
                });
        dlgAlert.a().show();
    }

    void showBluetoothOverlayDialog() {

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(z());

        alertDialogBuilder.setTitle(a0(2131886960));

        String strMessageWhenPermissionAlreadyGranted = a0(2131886261) + "\n" + a0(2131886541);
        alertDialogBuilder.setMessage(strMessageWhenPermissionAlreadyGranted);
        alertDialogBuilder.setPositiveButton(a0(android.R.string.ok),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface arg0, int arg1) {

                        if (PermissionHelper.canDrawOverlays(z())) {
                            refreshPreferenceState();
                        } else {
                            Intent intent = new Intent();
                            intent.setAction(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
                            intent.setData(Uri.parse("package:" + r().getPackageName()));
                            intent.putExtra(Settings.EXTRA_APP_PACKAGE, z().getPackageName());
                            startActivityForResult(intent, 101);
                            String strMessageWhenPermissionAlreadyGranted = a0(2131886981);
                            SoundProfileHelper.showToast(z(), strMessageWhenPermissionAlreadyGranted);
                        }
                    }
                });

        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();

    }

    /**
     * Rebinds all intent switches and their previews on the UI thread after a 100 ms pause. Every
     * switch listener calls this method again, so each change re-derives all previews from the
     * current switch values.
     */
    void bindIntentSwitches() {

        Thread thd = new Thread() {
            @Override
            public void run() {

                SoundProfileHelper.sleep(100L);

                r().runOnUiThread(new Runnable() {
                    public void run() {



                        SwitchPreferenceCompat wifiSwitchPreference = ((SwitchPreferenceCompat) d("bIntentWifi"));
                        wifiSwitchPreference.z0(new Preference.d_2() {
                            @Override
                            public boolean a(Preference preference, Object newValue) {
                                bindIntentSwitches();
                                refreshPreferenceState();
                                return true;
                            }
                        });

                        Preference preferenceWifiPreview = d("prefIntentWifi_Preview");

                        // The Wi-Fi and Internet previews get a click listener only while their
                        // switch passes the P0 check. The other three previews get theirs every
                        // time.
                        if (!wifiSwitchPreference.P0()) {
                            preferenceWifiPreview.I0(false);
                        } else {
                            preferenceWifiPreview.I0(true);
                            preferenceWifiPreview.A0(new Preference.e_2() {
                                @Override
                                public boolean a(Preference preference) {

                                    showWifiPanelDialog();

                                    return false;
                                }
                            });
                        }





                        SwitchPreferenceCompat internetSwitchPreference = ((SwitchPreferenceCompat) d("bIntentInternet"));
                        internetSwitchPreference.z0(new Preference.d_2() {
                            @Override
                            public boolean a(Preference preference, Object newValue) {
                                bindIntentSwitches();
                                refreshPreferenceState();
                                return true;
                            }
                        });

                        Preference preferenceInternetPreview = d("prefIntentInternet_Preview");

                        if (!internetSwitchPreference.P0()) {
                            preferenceInternetPreview.I0(false);
                        } else {
                            preferenceInternetPreview.I0(true);
                            preferenceInternetPreview.A0(new Preference.e_2() {
                                @Override
                                public boolean a(Preference preference) {

                                    showInternetPanelDialog();

                                    return false;
                                }
                            });
                        }







                        SwitchPreferenceCompat tetherSwitchPreference = ((SwitchPreferenceCompat) d(qeHLTsCIp.iesIrbAcxitwaG));
                        tetherSwitchPreference.z0(new Preference.d_2() {
                            @Override
                            public boolean a(Preference preference, Object newValue) {
                                bindIntentSwitches();
                                refreshPreferenceState();
                                return true;
                            }
                        });

                        Preference preferenceTethering = ((Preference) d(syRabAIz.haMSc));
                        preferenceTethering.A0(new Preference.e_2() {
                            @Override
                            public boolean a(Preference preference) {
                                showTetheringDialog();

                                return false;
                            }
                        });
                        // The tethering, airplane and location previews get the switch's P0 value
                        // directly through I0.
                        preferenceTethering.I0(tetherSwitchPreference.P0());


                        SwitchPreferenceCompat avionSwitchPreference = ((SwitchPreferenceCompat) d("bIntentAvion"));
                        avionSwitchPreference.z0(new Preference.d_2() {
                            @Override
                            public boolean a(Preference preference, Object newValue) {
                                bindIntentSwitches();
                                refreshPreferenceState();
                                return true;
                            }
                        });

                        Preference preferenceAvion = ((Preference) d("prefIntentAvion_Preview"));
                        preferenceAvion.A0(new Preference.e_2() {
                            @Override
                            public boolean a(Preference preference) {
                                showAirplaneModeDialog();
                                return false;
                            }
                        });
                        preferenceAvion.I0(avionSwitchPreference.P0());


                        SwitchPreferenceCompat localizacionSwitchPreference = ((SwitchPreferenceCompat) d("bIntentLocalizacion"));
                        localizacionSwitchPreference.z0(new Preference.d_2() {
                            @Override
                            public boolean a(Preference preference, Object newValue) {
                                bindIntentSwitches();
                                refreshPreferenceState();
                                return true;
                            }
                        });
                        Preference preferenceLocalizacion = ((Preference) d("prefIntentLocalizacion_Preview"));
                        preferenceLocalizacion.A0(new Preference.e_2() {
                            @Override
                            public boolean a(Preference preference) {
                                showLocationSettingsDialog();
                                return false;
                            }
                        });
                        preferenceLocalizacion.I0(localizacionSwitchPreference.P0());
                    }
                });

            }
        };
        thd.start();
    }

}
