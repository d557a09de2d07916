package orion.soft;

import android.content.Context;
import android.content.Intent;

/**
 * MIUI (Xiaomi) keeps its own per-app permissions (pop-up windows while in the background, home
 * screen shortcuts, battery saver) outside Android's. The Xiaomi warning rows of the profile
 * editor, the shortcuts screen and the reminders page send the user to MIUI's permission editor
 * for this app; when it cannot be opened, serviceMessage tells why.
 */
public abstract class AccessibilityChecker
{
	public static String serviceMessage = "";

	/** Abre el editor de permisos de MIUI para esta app. false si no se puede abrir */
	public static boolean isEnabled(Context ctx)
	{
		try
		{
			Intent intent = new Intent("miui.intent.action.APP_PERM_EDITOR");
			intent.setClassName("com.miui.securitycenter", "com.miui.permcenter.permissions.PermissionsEditorActivity");
			intent.putExtra("extra_pkgname", ctx.getPackageName());
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			ctx.startActivity(intent);
			return true;
		}
		catch (Exception e)
		{
			serviceMessage = e.toString();
			return false;
		}
	}

	/** Versión de MIUI (propiedad ro.miui.ui.version.name), vacía si no hay */
	public static String getMiuiVersion()
	{
		try
		{
			return (String) Class.forName("android.os.SystemProperties")
					.getMethod("get", String.class).invoke(null, "ro.miui.ui.version.name");
		}
		catch (Exception e)
		{
			return "";
		}
	}
}
