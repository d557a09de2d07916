/*
 * Checks and requests the Android runtime permissions and special accesses the app uses, and
 * builds text summaries of their state. Check methods compare ContextCompat.checkSelfPermission
 * results or query Settings, NotificationManager and AlarmManager, and several return true on API
 * levels below the one where a permission first appeared. Most request methods share one pattern:
 * a boolean flag kept through PreferenceHelper marks that the system dialog was shown once. The
 * first call shows it and sets the flag; later calls show it again only when the platform says a
 * rationale is due, and otherwise send the user to the app's settings page with a toast. Methods
 * that fail to open a settings screen leave their reason in the shared lastError field.
 */
package orion.soft;

import names.fragments.SqlFragments;

import options.logs.EulaAcceptLog;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.viewpager2.adapter.lhuC.MHvSpWITBlRC;

import base.storage.StorageKeys;

import org.apache.http.client.utils.strings.ClientUtilStrings;
import org.apache.http.concurrent.messages.ConcurrentMessages;
import org.apache.http.conn.ssl.zEn.EzuFgrS;
import org.apache.http.impl.io.DA.yHzLwMhkdFf;

public abstract class PermissionHelper {

    // Lista separada por comas de los accesos de sistema que faltan
    static public String getMissingPermissions(Context context) {
        // Each missing access appends its label plus ", ", so with all three missing the text
        // grows to "Modify system settings, DoNotDisturbMode, canScheduleExactAlarms, " before the
        // trim below.
        String texto = "";
        if (!Settings.System.canWrite(context)) {
            texto += "Modify system settings, ";
        }
        // Same query as isDndAccessGranted, done inline on the system service cast to
        // NotificationManager.
        if (!((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE))
                .isNotificationPolicyAccessGranted()) {
            texto += "DoNotDisturbMode, ";
        }
        if (!canScheduleExactAlarms(context)) {
            texto += "canScheduleExactAlarms, ";
        }
        // Quita el último ", "
        if (texto.length() > 2) {
            // With nothing missing the text stays empty (length 0), the guard skips the cut and an
            // empty string is returned; any non-empty value ends in ", ", so removing two
            // characters drops just that separator.
            texto = texto.substring(0, texto.length() - 2);
        }
        return texto;
    }

    /**
     * True when the user has given this app notification policy access, which changing Do Not
     * Disturb needs.
     */
    static public boolean isDndAccessGranted(Context context) {
        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        return notificationManager.isNotificationPolicyAccessGranted();
    }

    static public boolean canScheduleExactAlarms(Context context) {
        // Desde Android 12 se necesita este permiso para programar alarmas
        if (Build.VERSION.SDK_INT < 31) {
            return true;
        }
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // From API 31 the answer comes from AlarmPermissionUtils, given the system AlarmManager,
        // and is returned unchanged.
        return AlarmPermissionUtils.canScheduleExact(alarmManager);
    }

    static public boolean hasReadStoragePermission(Context context) {
        return PackageManager.PERMISSION_GRANTED == ContextCompat.checkSelfPermission(context,
                    android.Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    static public boolean hasReadCalendarPermission(Context context) {
        return PackageManager.PERMISSION_GRANTED == ContextCompat.checkSelfPermission(context,
                    android.Manifest.permission.READ_CALENDAR);
    }

    static public boolean hasCallPhonePermission(Context context) {
        return PackageManager.PERMISSION_GRANTED == ContextCompat.checkSelfPermission(context,
                    android.Manifest.permission.CALL_PHONE);
    }

    static public boolean hasFineLocationPermission(Context context) {
        return PackageManager.PERMISSION_GRANTED == ContextCompat.checkSelfPermission(context,
                    android.Manifest.permission.ACCESS_FINE_LOCATION);
    }

    /**
     * Background location counts only together with fine location: without fine location the
     * result is false on every API level. Below Android 10 (Q) there is no separate background
     * grant, so fine location alone gives true; from Q on ACCESS_BACKGROUND_LOCATION must be
     * granted as well.
     */
    static public boolean hasBackgroundLocationPermission(Context context) {
        final int version = Build.VERSION.SDK_INT;
        if (!hasFineLocationPermission(context)) {
            return false;
        }
        if ( version < Build.VERSION_CODES.Q ) {
            return true;
        }
        return PackageManager.PERMISSION_GRANTED == ContextCompat.checkSelfPermission(context,
                Manifest.permission.ACCESS_BACKGROUND_LOCATION);
    }

    /**
     * POST_NOTIFICATIONS is checked only from API 33; on earlier levels the short-circuit returns
     * true without asking the package manager.
     */
    static public boolean hasPostNotificationsPermission(Context context) {
        return android.os.Build.VERSION.SDK_INT < 33
                || PackageManager.PERMISSION_GRANTED == ContextCompat.checkSelfPermission(context,
                Manifest.permission.POST_NOTIFICATIONS);
    }

    static public boolean hasReadPhoneStatePermission(Context context) {
        return PackageManager.PERMISSION_GRANTED == ContextCompat.checkSelfPermission(context,
                Manifest.permission.READ_PHONE_STATE);
    }

    /**
     * BLUETOOTH_CONNECT is checked only from Android 12 (S); older levels report true.
     */
    static public boolean hasBluetoothConnectPermission(Context context) {
        return android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.S
                || PackageManager.PERMISSION_GRANTED == ContextCompat.checkSelfPermission(context,
                Manifest.permission.BLUETOOTH_CONNECT);
    }

    static public boolean canWriteSettings(Context context) {
        return Settings.System.canWrite(context);
    }

    static public boolean canDrawOverlays(Context context) {
        return Settings.canDrawOverlays(context);
    }

    static public boolean hasWriteContactsPermission(Context context) {
        return PackageManager.PERMISSION_GRANTED == ContextCompat.checkSelfPermission(context,
                Manifest.permission.WRITE_CONTACTS);
    }

    /**
     * NEARBY_WIFI_DEVICES is checked only from API 33; below that the result is true.
     */
    static public boolean hasNearbyWifiPermission(Context context) {
        return android.os.Build.VERSION.SDK_INT < 33
                || PackageManager.PERMISSION_GRANTED == ContextCompat.checkSelfPermission(context,
                Manifest.permission.NEARBY_WIFI_DEVICES);
    }

    static public boolean hasReadContactsPermission(Context context) {
        return PackageManager.PERMISSION_GRANTED == ContextCompat.checkSelfPermission(context,
                Manifest.permission.READ_CONTACTS);
    }

    // Verifica en una sola función todo el tema de settings
    static public boolean hasFullSystemAccess(Context context) {
        // Returns true only when all three hold: write-settings access, notification policy access
        // and exact alarms (always true below API 31). The first missing one ends the check with
        // false.
        if (!Settings.System.canWrite(context)) {
            return false;
        }
        if (!isDndAccessGranted(context)) {
            return false;
        }
        if (!canScheduleExactAlarms(context)) {
            return false;
        }
        return true;
    }

    // Como hasFullSystemAccess pero sin comprobar el acceso a No molestar
    static public boolean requestSystemSettingsAccessDummy(Context context) {
        if (!Settings.System.canWrite(context)) {
            return false;
        }
        if (!canScheduleExactAlarms(context)) {
            return false;
        }
        return true;
    }

    /**
     * Starts up to two settings screens, each only if its access is missing: the write-settings
     * page for this package, then the notification policy page. Neither result is awaited, so with
     * both missing the second screen is started right after the first. Exact alarms are not
     * requested here.
     */
    static public void requestSystemSettingsAccess(Activity activity) {
        if (!Settings.System.canWrite(activity)) {
            Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
            // The package: URI opens the write-settings screen on this app instead of the list of
            // all apps.
            intent.setData(Uri.parse("package:" + activity.getPackageName()));
            activity.startActivityForResult(intent, 123);
        }
        if (!isDndAccessGranted(activity)) {
            openNotificationPolicySettings(activity);
        }
    }

    /**
     * Opens this app's details page in system settings with request code 555, then toasts a hint:
     * the generic go-to-permissions text when message is null or empty, otherwise the
     * allow-permission format filled with message. Returns true once the screen has started; on
     * any exception the text goes to lastError, no toast is shown and false is returned.
     */
    static public boolean openAppSettings(Activity activity, final String message) {
        try {
            final Intent intent = new Intent();
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
            activity.startActivityForResult(intent, 555);
            if (message == null || message.length() == 0) {
                showToast(activity, activity.getString(R.string.toast_go_to_permissions));
            } else {
                showToast(activity, String.format(activity.getString(R.string.toast_allow_permission), message));
            }
            return true;
        } catch (Exception e) {
            lastError = e.toString();
        }
        return false;
    }

    // Cuando texto es null o está vacío quiere decir que no sabemos qué permiso hay que habilitar
    static public void showSettingsDialog(Activity activity, final String texto) {
        // Held for the click listener below, which opens the same app details page as
        // openAppSettings but reports failures by toast instead of lastError.
        final Activity ctx = activity;
        // The message is the settings-needed text, a blank line, then either the generic hint or
        // texto put into the allow-permission format.
        String msg = activity.getString(R.string.to_continue_settings_are_needed) + "\n\n";
        if (texto == null || texto.length() == 0) {
            msg += activity.getString(R.string.toast_go_to_permissions);
        } else {
            msg += String.format(activity.getString(R.string.toast_allow_permission), texto);
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(msg);
        // Only a positive button is set, so cancelling the dialog opens nothing.
        builder.setPositiveButton(activity.getApplicationContext().getString(R.string.agree),
            new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    try {
                        final Intent intent = new Intent();
                        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        intent.setData(Uri.fromParts("package", ctx.getPackageName(), null));
                        // Uses request code 555 like openAppSettings, so in the activity result
                        // the two launches carry the same code.
                        ctx.startActivityForResult(intent, 555);
                    } catch (Exception e) {
                        showToast(ctx, e.toString());
                    }
                }
            }
        );
        AlertDialog dlg = builder.create();
        dlg.show();
    }

    static public void showToast(final Activity activity, final String mensaje) {
        final Activity ctx = activity;
        // Posts the toast to the UI thread so callers on any thread can use this; the toast uses
        // the application context and errors while showing it are swallowed.
        activity.runOnUiThread(new Runnable(){
            public void run() {
                try {
                    Toast.makeText(ctx.getApplicationContext(), mensaje, Toast.LENGTH_LONG).show();
                } catch (Exception e) {
                    // Se ignora
                }
            }
        });
    }

    // Texto sobre la visibilidad de paquetes necesaria desde Android 11
    static public String getPackageVisibility(Context context) {
        // Below API 30 only the not-necessary text is returned. From API 30 the result is the
        // must-see-other-apps text, ": " and the label that BackgroundPermissionUtils derives from
        // the package manager.
        if (Build.VERSION.SDK_INT < 30) {
            return context.getString(R.string.visibility_is_not_necessary);
        }
        final PackageManager pm = context.getPackageManager();
        String descriptor = context.getString(R.string.visibility_must_see_other_apps);
        descriptor += ": " + BackgroundPermissionUtils.getBackgroundPermissionLabel(pm);
        return descriptor;
    }

    // Muestra qué permisos se tienen activos
    static public String getPermissionsReport(Context context) {
        // Builds one name=value line per access, each ending in a newline, for example
        // "Camera=false". Values are the raw booleans from the checks at the moment of the call.
        String texto = "Permissions granted:\n";
        texto += "Modify system settings=" + Settings.System.canWrite(context) + "\n";
        texto += "DoNotDisturbMode=" + ((NotificationManager) context.getSystemService(ClientUtilStrings.notificationKey)).
                isNotificationPolicyAccessGranted() + "\n";
        texto += "CanScheduleExactAlarms=" + canScheduleExactAlarms(context) + "\n";
        // The notification listener state comes from SoundProfileHelper rather than from this
        // class.
        texto += "NotificationListener=" + SoundProfileHelper.isNotificationListenerEnabled(context) + "\n";
        texto += "Calendar=" + (PackageManager.PERMISSION_GRANTED == ContextCompat.checkSelfPermission(context,
                android.Manifest.permission.READ_CALENDAR)) + "\n";
        texto += "Camera=" + (PackageManager.PERMISSION_GRANTED == ContextCompat.checkSelfPermission(context,
                android.Manifest.permission.CAMERA)) + "\n";
        texto += "Contacts=" + (PackageManager.PERMISSION_GRANTED == ContextCompat.checkSelfPermission(context,
                ConcurrentMessages.readContactsPermission)) + "\n";
        texto += "Location=" + (PackageManager.PERMISSION_GRANTED == ContextCompat.checkSelfPermission(context,
                SqlFragments.reportPermission)) + "\n";
        texto += "Phone=" + (PackageManager.PERMISSION_GRANTED == ContextCompat.checkSelfPermission(context,
                Manifest.permission.READ_PHONE_STATE)) + "\n";
        texto += "Storage (write)=" + (PackageManager.PERMISSION_GRANTED == ContextCompat.checkSelfPermission(context,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)) + "\n";
        texto += "Storage (read)=" + (PackageManager.PERMISSION_GRANTED == ContextCompat.checkSelfPermission(context,
                Manifest.permission.READ_EXTERNAL_STORAGE)) + "\n";
        texto += "DrawOverApps=" + Settings.canDrawOverlays(context) + "\n";
        // The last line's label is an external constant; its value is the Bluetooth connect check,
        // which is true below Android 12.
        texto += yHzLwMhkdFf.ItARF + hasBluetoothConnectPermission(context) + "\n";
        return texto;
    }

    /**
     * Written by openAppSettings, openWriteSettings, openNotificationPolicySettings and
     * requestOverlayPermission when they return false. Nothing here resets it on success, so it is
     * meaningful only right after a false return.
     */
    static public String lastError = "";

    /**
     * Unlike requestSystemSettingsAccess, this starts the write-settings screen even when access
     * is already granted; a launch exception is kept in lastError and gives false.
     */
    static public boolean openWriteSettings(Activity activity) {
        Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
        intent.setData(Uri.parse("package:" + activity.getPackageName()));
        try {
            activity.startActivityForResult(intent, 123);
            return true;
        } catch (Exception e) {
            lastError = e.toString();
        }
        return false;
    }

    static public boolean openNotificationPolicySettings(Activity activity) {
        // The intent action is an external constant. resolveActivity is checked first, so a device
        // without a matching screen gives false and the fixed text in lastError instead of a
        // launch exception.
        Intent intent = new Intent(EzuFgrS.jrpeSdwUGmabEMg);
        if (intent.resolveActivity(activity.getPackageManager()) == null) {
            lastError = "No Activity found in your device to handle " +
                    "android.settings.NOTIFICATION_POLICY_ACCESS_SETTINGS";
            return false;
        }
        activity.startActivityForResult(intent, 123);
        return true;
    }

    /**
     * Returns true at once when overlays are already allowed; otherwise opens the overlay screen
     * for this package and toasts a reminder to press back. True here means only that the screen
     * started, not that the user allowed it.
     */
    static public boolean requestOverlayPermission(Activity activity) {
        if(canDrawOverlays(activity)) {
            return true;
        }
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
        intent.setData(Uri.parse("package:" + activity.getPackageName()));
        try {
            activity.startActivityForResult(intent, 123);
            SoundProfileHelper.showLongToast(activity, activity.getString(R.string.hit_back_button_to_go_back));
            return true;
        } catch (Exception e) {
            lastError = e.toString();
        }
        return false;
    }

    /**
     * Trace of the flag flow: first call, flag false, so the system dialog is shown and the flag
     * set before the user answers, since requestPermissions does not wait. After a plain denial
     * shouldShowRequestPermissionRationale is true and the dialog is shown again. After a denial
     * with don't-ask-again it is false and openAppSettings opens the details page. No grant check
     * comes first, so with the permission already held and the flag set this also leads to the
     * settings page.
     */
    static public void requestCallPhonePermission(Activity activity) {
        if (! PreferenceHelper.readBoolean(activity,"SeHaPedidoElPermisoDeLlamar",false)) {
            ActivityCompat.requestPermissions(activity,
                    new String[]{android.Manifest.permission.CALL_PHONE},123);
            // Sólo lo permite la primera vez
            PreferenceHelper.storeBoolean(activity,"SeHaPedidoElPermisoDeLlamar",true);
        } else {
            boolean rechazo = ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.CALL_PHONE);
            if (rechazo) {
                ActivityCompat.requestPermissions(activity,
                        new String[]{android.Manifest.permission.CALL_PHONE},123);
            } else {
                openAppSettings(activity, activity.getString(R.string.to_call_allow_phone_permission));
            }
        }
    }

    /**
     * Returns early when the grant is already held, so the settings fallback is only reached while
     * it is denied.
     */
    static public void requestFineLocationPermission(Activity activity) {
        final String permission = Manifest.permission.ACCESS_FINE_LOCATION;
        if (hasFineLocationPermission(activity)) {
            return;
        }
        // The flag key is shared with requestFineLocationWithLauncher, so a dialog shown by either
        // method counts for both.
        if (!PreferenceHelper.readBoolean(activity,"SeHaPedidoElPermisoDeLocalizacionEnPrimerPlano",false)) {
            ActivityCompat.requestPermissions(activity, new String[]{permission},123);
            PreferenceHelper.storeBoolean(activity,"SeHaPedidoElPermisoDeLocalizacionEnPrimerPlano",true);
        } else {
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                ActivityCompat.requestPermissions(activity, new String[]{permission},123);
            } else {
                openAppSettings(activity, activity.getString(R.string.location_is_needed));
            }
        }
    }


    /**
     * Same flow as requestFineLocationPermission, but the dialog goes through the caller's
     * launcher, whose callback gets the outcome. Returns true when the dialog was launched and
     * false when the details page was opened instead; it does not check for an existing grant
     * first.
     */
    static public boolean requestFineLocationWithLauncher(Activity activity, ActivityResultLauncher<String> mRequestPermissionLauncher) {
        final String permission = Manifest.permission.ACCESS_FINE_LOCATION;
        if (!PreferenceHelper.readBoolean(activity,"SeHaPedidoElPermisoDeLocalizacionEnPrimerPlano",false)) {
            mRequestPermissionLauncher.launch(permission);
            PreferenceHelper.storeBoolean(activity,"SeHaPedidoElPermisoDeLocalizacionEnPrimerPlano",true);
            return true;
        } else {
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                mRequestPermissionLauncher.launch(permission);
                return true;
            } else {
                openAppSettings(activity, activity.getString(R.string.location_is_needed));
            }
        }
        return false;
    }


    /**
     * Does nothing when background location is already held, when fine location is missing, or
     * below API 29.
     */
    static public void requestBackgroundLocationPermission(Activity activity) {
        if (hasBackgroundLocationPermission(activity)) {
            return;
        }
        if (!hasFineLocationPermission(activity)) {
            return;
        }
        int version = Build.VERSION.SDK_INT;
        if (version < 29) {
            // Antes de Android 10 no hay permiso aparte para segundo plano
            return;
        }
        final String permission1 = Manifest.permission.ACCESS_BACKGROUND_LOCATION;
        final String permission2 = Manifest.permission.ACCESS_FINE_LOCATION;
        if (!PreferenceHelper.readBoolean(activity,"SeHaPedidoElPermisoDeLocalizacionEnSegundoPlano",false)) {
            // Background and fine location are requested together in one array, while the
            // rationale check below looks only at the background permission.
            ActivityCompat.requestPermissions(activity, new String[]{permission1, permission2},123);
            PreferenceHelper.storeBoolean(activity,"SeHaPedidoElPermisoDeLocalizacionEnSegundoPlano",true);
        } else {
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission1)) {
                ActivityCompat.requestPermissions(activity, new String[]{permission1, permission2},123);
            } else {
                // The fallback shows the settings dialog, not openAppSettings, with the location
                // text and the package-visibility note in parentheses.
                String message = activity.getString(R.string.location_is_needed) + ".";
                showSettingsDialog(activity, message + "\n(" + getPackageVisibility(activity) + ")");
            }
        }
    }


    // Necesita previamente hasFineLocationPermission
    static public boolean requestBackgroundLocationWithLauncher(Activity activity, ActivityResultLauncher<String> mRequestPermissionLauncher) {
        // Returns true when there is nothing to ask (already granted, or below API 29) and when
        // the dialog was launched; false when fine location is missing or the settings dialog was
        // shown instead. Only the background permission is launched, since the launcher takes one
        // String.
        if (hasBackgroundLocationPermission(activity)) {
            return true;
        }
        if (!hasFineLocationPermission(activity)) {
            return false;
        }
        int version = Build.VERSION.SDK_INT;
        if (version < 29) {
            // Antes de Android 10 no hay permiso aparte para segundo plano
            return true;
        }
        final String permission = Manifest.permission.ACCESS_BACKGROUND_LOCATION;
        if (!PreferenceHelper.readBoolean(activity,"SeHaPedidoElPermisoDeLocalizacionEnSegundoPlano",false)) {
            mRequestPermissionLauncher.launch(permission);
            PreferenceHelper.storeBoolean(activity,"SeHaPedidoElPermisoDeLocalizacionEnSegundoPlano",true);
            return true;
        } else {
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                mRequestPermissionLauncher.launch(permission);
                return true;
            } else {
                String message = activity.getString(R.string.location_is_needed) + ".";
                showSettingsDialog(activity, message + "\n(" + getPackageVisibility(activity) + ")");
            }
        }
        return false;
    }


    /**
     * No grant check comes first. The launcher form reads its flag key from an external constant
     * instead of this literal.
     */
    static public void requestPhoneStatePermission(Activity activity) {
        if (!PreferenceHelper.readBoolean(activity,"SeHaPedidoElPermisoDeTelefonia",false)) {
            ActivityCompat.requestPermissions(activity,
                    new String[]{Manifest.permission.READ_PHONE_STATE},123);
            PreferenceHelper.storeBoolean(activity,"SeHaPedidoElPermisoDeTelefonia",true);
        } else {
            boolean rechazo = ActivityCompat.shouldShowRequestPermissionRationale(activity, android.Manifest.permission.READ_PHONE_STATE);
            if (rechazo) {
                ActivityCompat.requestPermissions(activity,
                        new String[]{Manifest.permission.READ_PHONE_STATE},123);
            } else {
                openAppSettings(activity, activity.getString(R.string.to_call_allow_phone_permission));
            }
        }
    }

    /**
     * Launcher form of requestPhoneStatePermission: true when the dialog was launched, false when
     * the details page was opened instead.
     */
    static public boolean requestPhoneStatePermissionWithLauncher(Activity activity, ActivityResultLauncher<String> mRequestPermissionLauncher) {
        final String preferencia = EulaAcceptLog.phoneStateAskedKey;
        if (!PreferenceHelper.readBoolean(activity, preferencia,false)) {
            mRequestPermissionLauncher.launch(Manifest.permission.READ_PHONE_STATE);
            PreferenceHelper.storeBoolean(activity, preferencia,true);
            return true;
        } else {
            boolean rechazo = ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.READ_PHONE_STATE);
            if (rechazo) {
                mRequestPermissionLauncher.launch(Manifest.permission.READ_PHONE_STATE);
                return true;
            } else {
                openAppSettings(activity, activity.getString(R.string.to_call_allow_phone_permission));
            }
        }
        return false;
    }


    /**
     * Returns early when the grant is held, which covers every level below Android 12 through
     * hasBluetoothConnectPermission.
     */
    static public void requestBluetoothConnectPermission(Activity activity) {
        final String permission = Manifest.permission.BLUETOOTH_CONNECT;
        if (hasBluetoothConnectPermission(activity))
            return;
        if (!PreferenceHelper.readBoolean(activity,"SeHaPedidoElPermisoParaBluetooth1",false)) {
            ActivityCompat.requestPermissions(activity,
                    new String[]{permission},123);
            PreferenceHelper.storeBoolean(activity,"SeHaPedidoElPermisoParaBluetooth1",true);
        } else {
            boolean rechazo = ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
            if (rechazo) {
                ActivityCompat.requestPermissions(activity, new String[]{permission},123);
            } else {
                // The settings hint is read by a raw resource id rather than an R.string name; the
                // same id is used by the Nearby Wi-Fi fallbacks.
                openAppSettings(activity, activity.getString(2131886356));
            }
        }
    }

    /**
     * Shares its flag key with requestBluetoothConnectPermission. Returns true when the dialog was
     * launched and false when the details page was opened.
     */
    static public boolean requestBluetoothConnectWithLauncher(Activity activity, ActivityResultLauncher<String> mRequestPermissionLauncher) {
        final String permission = Manifest.permission.BLUETOOTH_CONNECT;
        if (!PreferenceHelper.readBoolean(activity,"SeHaPedidoElPermisoParaBluetooth1",false)) {
            mRequestPermissionLauncher.launch(permission);
            PreferenceHelper.storeBoolean(activity,"SeHaPedidoElPermisoParaBluetooth1",true);
            return true;
        } else {
            boolean rechazo = ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
            if (rechazo) {
                mRequestPermissionLauncher.launch(permission);
                return true;
            } else {
                openAppSettings(activity, activity.getString(2131886356));
            }
        }
        return false;
    }


    static public boolean requestPostNotificationsWithLauncher(Activity activity, ActivityResultLauncher<String> mRequestPermissionLauncher) {
        // Below API 33 there is nothing to ask, so true is returned without launching; the flag
        // key is an external constant.
        if (Build.VERSION.SDK_INT < 33) {
            return true;
        }
        final String permission = Manifest.permission.POST_NOTIFICATIONS;
        final String preferencia = ClientUtilStrings.notificationPermissionPreference;
        if (!PreferenceHelper.readBoolean(activity, preferencia,false)) {
            mRequestPermissionLauncher.launch(permission);
            PreferenceHelper.storeBoolean(activity, preferencia,true);
            return true;
        } else {
            boolean rechazo = ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
            if (rechazo) {
                mRequestPermissionLauncher.launch(permission);
                return true;
            } else {
                openAppSettings(activity, activity.getString(2131886581));
            }
        }
        return false;
    }


    static public void requestNearbyWifiPermission(Activity activity) {
        // Desde Android 13 (Tiramisu, Nivel 33)
        if (Build.VERSION.SDK_INT < 33)
            return;
        final String permission = Manifest.permission.NEARBY_WIFI_DEVICES;
        // Same key as requestNearbyWifiWithLauncher, so either method's first dialog counts for
        // both.
        final String preferencia = "SeHaPedidoElPermisoParaNearbyWifiDevices";
        if (!PreferenceHelper.readBoolean(activity, preferencia,false)) {
            ActivityCompat.requestPermissions(activity, new String[]{permission},123);
            PreferenceHelper.storeBoolean(activity, preferencia,true);
        } else {
            boolean rechazo = ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
            if (rechazo) {
                ActivityCompat.requestPermissions(activity, new String[]{permission},123);
            } else {
                openAppSettings(activity, activity.getString(2131886356));
            }
        }
    }

    /**
     * Returns true below API 33 or when the dialog was launched, false when the details page was
     * opened instead.
     */
    static public boolean requestNearbyWifiWithLauncher(Activity activity, ActivityResultLauncher<String> mRequestPermissionLauncher) {
        // Desde Android 13 (Tiramisu, Nivel 33)
        if (Build.VERSION.SDK_INT < 33) {
            return true;
        }
        final String permission = Manifest.permission.NEARBY_WIFI_DEVICES;
        final String preferencia = "SeHaPedidoElPermisoParaNearbyWifiDevices";
        if (!PreferenceHelper.readBoolean(activity, preferencia,false)) {
            mRequestPermissionLauncher.launch(permission);
            PreferenceHelper.storeBoolean(activity, preferencia,true);
            return true;
        } else {
            boolean rechazo = ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
            if (rechazo) {
                mRequestPermissionLauncher.launch(permission);
                return true;
            } else {
                openAppSettings(activity, activity.getString(2131886356));
            }
        }
        return false;
    }


    /**
     * The flag key comes from StorageKeys; the fallback hint is the read/write settings text also
     * used by requestReadStoragePermission.
     */
    static public void requestWriteStoragePermission(Activity activity) {
        final String permission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
        final String preferencia = StorageKeys.writeStorageAskedKey;
        if (!PreferenceHelper.readBoolean(activity, preferencia, false)) {
            ActivityCompat.requestPermissions(activity, new String[]{permission},123);
            PreferenceHelper.storeBoolean(activity, preferencia,true);
        } else {
            boolean rechazo = ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
            if (rechazo) {
                ActivityCompat.requestPermissions(activity, new String[]{permission},123);
            } else {
                openAppSettings(activity, activity.getString(R.string.allow_read_write_in_settings) );
            }
        }
    }

    /**
     * Returns true on every path: below API 31, when exact alarms are already allowed, and after
     * starting the exact-alarm screen for this package. The value therefore says nothing about the
     * grant; canScheduleExactAlarms must be asked after the user returns.
     */
    static public boolean requestExactAlarmPermission(Activity activity) {
        // Desde Android 12 se necesita este permiso para programar alarmas
        if (Build.VERSION.SDK_INT < 31 || canScheduleExactAlarms(activity)) {
            return true;
        }
        Intent intent = new Intent(Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM);
        intent.setData(Uri.parse("package:" + activity.getPackageName()));
        activity.startActivityForResult(intent, 123);
        return true;
    }

    /**
     * No grant check comes first; the flow matches the other request methods with its own flag
     * key.
     */
    static public void requestReadStoragePermission(Activity activity) {
        final String permission = Manifest.permission.READ_EXTERNAL_STORAGE;
        if (!PreferenceHelper.readBoolean(activity,"SeHaPedidoElPermisoParaLectura",false)) {
            ActivityCompat.requestPermissions(activity,new String[]{permission},123);
            PreferenceHelper.storeBoolean(activity,"SeHaPedidoElPermisoParaLectura",true);
        } else {
            boolean rechazo = ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
            if (rechazo) {
                ActivityCompat.requestPermissions(activity, new String[]{permission},123);
            } else {
                openAppSettings(activity, activity.getString(R.string.allow_read_write_in_settings));
            }
        }
    }


    /**
     * Returns true when the dialog was launched and false when the calendar hint and the details
     * page were shown instead.
     */
    static public boolean requestCalendarPermissionWithLauncher(Activity activity, ActivityResultLauncher<String> mRequestPermissionLauncher) {
        final String permission = Manifest.permission.READ_CALENDAR;
        if (!PreferenceHelper.readBoolean(activity, "SeHaPedidoElPermisoDeGoogleCalendar",false)) {
            mRequestPermissionLauncher.launch(permission);
            PreferenceHelper.storeBoolean(activity, "SeHaPedidoElPermisoDeGoogleCalendar",true);
            return true;
        } else {
            boolean rechazo = ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
            if (rechazo) {
                mRequestPermissionLauncher.launch(permission);
                return true;
            } else {
                openAppSettings(activity, activity.getString(R.string.calendar_needed));
            }
        }
        return false;
    }


    static public void requestContactsPermission(Activity activity) {
        // Both permissions come from external constants and are requested together; only the first
        // one decides the rationale branch below.
        final String permission1 = MHvSpWITBlRC.VdPJSvNJEIU;
        final String permission2 = ConcurrentMessages.contactsPermissionId;
        if (!PreferenceHelper.readBoolean(activity,"SeHaPedidoElPermisoDeModificarContactos",false)) {
            ActivityCompat.requestPermissions(activity, new String[]{permission1, permission2},123);
            PreferenceHelper.storeBoolean(activity,"SeHaPedidoElPermisoDeModificarContactos",true);

        } else {
            boolean rechazo = ActivityCompat.shouldShowRequestPermissionRationale(activity, permission1);
            if (rechazo) {
                ActivityCompat.requestPermissions(activity, new String[]{permission1, permission2},123);
            } else {
                openAppSettings(activity, activity.getString(R.string.contacts_needed) );
            }
        }
    }

}
