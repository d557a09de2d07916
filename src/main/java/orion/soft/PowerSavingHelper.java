package orion.soft;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

/**
 * Some makers stop apps in the background unless the user allows them in the maker's own
 * autostart or power-saving screen. This finds that screen on the device and opens it; without
 * one, openFallbackSettings opens Android's battery optimisation list.
 */
public abstract class PowerSavingHelper
{
	public static String lastError = "";

	// Pantallas de inicio automático / ahorro de energía de cada fabricante
	static final String[][] aPantallas = {
			{"com.miui.securitycenter", "com.miui.permcenter.autostart.AutoStartManagementActivity"},
			{"com.letv.android.letvsafe", "com.letv.android.letvsafe.AutobootManageActivity"},
			{"com.huawei.systemmanager", "com.huawei.systemmanager.startupmgr.ui.StartupNormalAppListActivity"},
			{"com.huawei.systemmanager", "com.huawei.systemmanager.optimize.process.ProtectActivity"},
			{"com.coloros.safecenter", "com.coloros.safecenter.permission.startup.StartupAppListActivity"},
			{"com.oppo.safe", "com.oppo.safe.permission.startup.StartupAppListActivity"},
			{"com.iqoo.secure", "com.iqoo.secure.ui.phoneoptimize.AddWhiteListActivity"},
			{"com.vivo.permissionmanager", "com.vivo.permissionmanager.activity.BgStartUpManagerActivity"},
			{"com.asus.mobilemanager", "com.asus.mobilemanager.MainActivity"},
			{"com.samsung.android.lool", "com.samsung.android.sm.ui.battery.BatteryActivity"},
			{"com.htc.pitroad", "com.htc.pitroad.landingpage.activity.LandingPageActivity"}};

	/** La primera pantalla del fabricante que existe en este dispositivo, o null */
	static Intent getSpecificIntent(Context ctx)
	{
		for (String[] aPantalla : aPantallas)
		{
			Intent intent = new Intent().setComponent(new ComponentName(aPantalla[0], aPantalla[1]));
			if (intent.resolveActivity(ctx.getPackageManager()) != null)
				return intent;
		}
		return null;
	}

	/** Nombre de la pantalla del fabricante, vacío si no hay */
	public static String getSpecificPowerSavingIntent(Context ctx)
	{
		Intent intent = getSpecificIntent(ctx);
		return intent == null ? "" : intent.getComponent().flattenToShortString();
	}

	/** Abre la pantalla del fabricante. false (con lastError) si no hay o no se puede abrir */
	public static boolean canOpenSettings(Activity activity)
	{
		Intent intent = getSpecificIntent(activity);
		if (intent == null)
		{
			lastError = "No autostart or power-saving settings of the maker on this device";
			return false;
		}
		try
		{
			activity.startActivity(intent);
			return true;
		}
		catch (Exception e)
		{
			lastError = e.toString();
			return false;
		}
	}

	/** Abre la lista de optimización de batería de Android */
	public static void openFallbackSettings(Activity activity)
	{
		activity.startActivity(new Intent(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS));
	}
}
