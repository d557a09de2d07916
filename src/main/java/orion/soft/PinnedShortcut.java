/*
 * Models one home-screen shortcut stored as a row of tbPinnedShortcuts and keeps the launcher's
 * copy in step with it. loadById fills an instance from the database, buildIcon and buildLabel
 * derive the icon and label (reading the active sound profile when autoIcon or linkedText is set),
 * and updateOnDesktop packs them into a ShortcutInfo whose id is the decimal shortcutId. It then
 * either updates an already pinned shortcut or asks the launcher to pin a new one.
 * refreshPinnedShortcuts re-pushes every pinned row whose icon or label follows the active
 * profile, and buildDescription renders an HTML summary of what the shortcut does.
 */
package orion.soft;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.AdaptiveIconDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.Icon;
import android.graphics.drawable.InsetDrawable;
import android.view.oOz.qNIxaORqQFPSDR;

import androidx.appcompat.content.res.AppCompatResources;

import b0.sHC.QcznkhAJFwNv;

import com.bumptech.glide.load.data.WxJQ.EUOwOYlI;
import com.google.api.client.auth.openidconnect.Qkuv.fGkKvRlbBPQg;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import app.strings.StringConstants;

import s0.JrD.GPhSQpQcNAHa;

/**
 * loadById overwrites every field except iconScale. iconColor and backgroundColor use -2 to mean
 * no colour, which buildIcon checks before tinting or adding a background.
 */
public class PinnedShortcut implements Serializable
{
	/**
	 * Also serves as the ShortcutInfo id ("" + shortcutId), which is how refreshPinnedShortcuts,
	 * isPinned and updateOnDesktop match launcher shortcuts back to rows.
	 */
	public int     shortcutId              = -1;
	public int     action                  = -1; //0 activate profile, 1 quick enter calendar event, 2 menú principal
	public int     activationMethod        = -1;
	public int     profileToActivate       = -1;
	public int 	nextProfile             = -1;
	public int 	planner                 = -1;
	/**
	 * Read only by buildDescription when activationMethod is 1, where it is truncated to whole
	 * minutes.
	 */
	public long    timerMillis;
	/**
	 * Packs hour * 100 + minute, so 1430 means 14:30; -1 is shown as 0:00 by buildDescription.
	 */
	public int		timerHour               = -1;
	public boolean linkedText              = false;
	public boolean autoIcon                = false;
	public String  text                    = "";
	public int     iconResId               = R.drawable.bocina_on;
	public String  customIconPath          = "";
	/**
	 * A percentage divided by 100 before BitmapUtils.addBorder, so the default 20 becomes 0.2. It
	 * has no database column, so it stays 20 after loadById.
	 */
	public int     iconScale               = 20;
	public int     iconColor               = -2;
	public int     backgroundColor         = -2;

	/**
	 * Walks the launcher's pinned shortcuts and calls updateOnDesktop on those whose rows are
	 * profile-dependent, so running it after the active profile changes brings their icon and
	 * label up to date.
	 */
	public static void refreshPinnedShortcuts(Context c)
	{
		FileLogger fLog = new FileLogger(c, qNIxaORqQFPSDR.QfyKmLOonZf);

		fLog.writeNewLine();
		fLog.writeLine("ActualizarPinnedShortcutsNecesariosEnHomescreen 1");

		ShortcutManager shortcutManager = c.getSystemService(ShortcutManager.class);
		fLog.writeLine("isRequestPinShortcutSupported()=" + shortcutManager.isRequestPinShortcutSupported());
		// Without pin support there is nothing on the home screen to refresh, so the method stops
		// after logging.
		if (!shortcutManager.isRequestPinShortcutSupported())
			return;

		List<ShortcutInfo> pinShortcutInfoList = shortcutManager.getPinnedShortcuts();;

		fLog.writeLine("Hay " + pinShortcutInfoList.size() + QcznkhAJFwNv.UQuQckXFts);

		for (ShortcutInfo si : pinShortcutInfoList) {
			fLog.writeLine("id " + si.getId());
			// Launcher ids that are not integers cannot be row ids and are skipped; integer ids
			// with no row only produce a log line.
			if (SoundProfileHelper.isInteger(si.getId()))
			{
				PinnedShortcut ps;

				ps = PinnedShortcut.loadById(c, Integer.parseInt(si.getId()));
				if (ps != null)
				{
					fLog.writeLine(ps.buildDescription(c, true));
					// Shortcuts with fixed text and a fixed icon are left untouched because
					// nothing they show depends on the active profile.
					if (ps.autoIcon || ps.linkedText) {
						fLog.writeLine("**Se actualiza en el escritorio**");
						ps.updateOnDesktop(c);
					}
				}
				else
					fLog.writeLine("es null");
			}
		}

		fLog.writeLine("fin");
	}

	/**
	 * Returns null when the query yields no cursor or no row; otherwise reads only the first
	 * matching row. The cursor and database are closed on each return path.
	 */
	public static PinnedShortcut loadById(Context context, int id)
	{
		PinnedShortcut sh = new PinnedShortcut();

		sh.shortcutId = id;
		WidgetDatabase dbh = new WidgetDatabase(context);

		Cursor c = dbh.query("SELECT * FROM tbPinnedShortcuts WHERE iId=" + id);

		if (c == null)
		{
			dbh.closeDatabase();
			return null;
		}

		if (c.getCount() == 0)
		{
			c.close();
			dbh.closeDatabase();
			return null;
		}

		c.moveToFirst();

		sh.action             		= c.getInt(c.getColumnIndexOrThrow("iAccion"));
		sh.activationMethod         = c.getInt(c.getColumnIndexOrThrow("iMetodoDeActivacion"));
		sh.profileToActivate        = c.getInt(c.getColumnIndexOrThrow("iPerfilParaActivar"));
		sh.nextProfile              = c.getInt(c.getColumnIndexOrThrow("iPerfilPosterior"));
		sh.timerMillis              = c.getLong(c.getColumnIndexOrThrow("lMilisegundosTemporizado"));
		sh.timerHour				= c.getInt(c.getColumnIndexOrThrow("iHoraTemporizado"));
		sh.planner          		= c.getInt(c.getColumnIndexOrThrow("iPlanificador"));
		sh.linkedText               = c.getInt(c.getColumnIndexOrThrow(qNIxaORqQFPSDR.fwWGr)) == 1;
		sh.autoIcon                 = c.getInt(c.getColumnIndexOrThrow("bIconoAutomatico")) == 1;
		sh.text                 	= c.getString(c.getColumnIndexOrThrow("sTexto"));
		sh.iconResId                = c.getInt(c.getColumnIndexOrThrow("iImagenDeRecursoParaIcono"));
		sh.customIconPath           = c.getString(c.getColumnIndexOrThrow("sImagenPersonalizada"));
		sh.iconColor                = c.getInt(c.getColumnIndexOrThrow("iColorDelIcono"));
		sh.backgroundColor          = c.getInt(c.getColumnIndexOrThrow("iColorDelFondo"));

		c.close();
		dbh.closeDatabase();

		return sh;
	}

	/*
	¿Que escenarios puede haber?
	1- Shortcut es nuevo
	2- Shortcut se ha editado. Hay que actualizarlo en el escritorio si esta anclado
	*/


	public boolean updateOnDesktop(Context c)
	{
		// Returns true only when a shortcut with this id is already pinned and gets updated in
		// place; a pin request for a new shortcut returns false whatever the launcher answers.
		FileLogger fLog = new FileLogger(c, "Shortcuts.txt");

		fLog.writeLine("   ActualizarEnElEscritorio, iId=" + shortcutId);
		fLog.writeLine("a");

		Icon icon;
		String textoEtiqueta;

		ShortcutManager shortcutManager = c.getSystemService(ShortcutManager.class);
		if (!shortcutManager.isRequestPinShortcutSupported())
		{
			fLog.writeLine("shortcutManager.isRequestPinShortcutSupported() == false");
			return false;
		}

		fLog.writeLine(StringConstants.bString);

		// buildIcon runs first and, with autoIcon, overwrites iconResId from the active profile;
		// it returns null when there is no active profile.
		icon = buildIcon(c);
		textoEtiqueta = buildLabel(c);

		Intent pinShortcutIntent;

		// Action 2 opens actMenuInicio with no extra; every other action opens actEjecutarShortcut
		// with the row id in iShortcutId.
		if (action == 2)
		{
			pinShortcutIntent = new Intent(c, actMenuInicio.class);
			pinShortcutIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
			// ShortcutInfo.Builder.setIntent rejects an intent without an action, so a fixed
			// action string is set on both branches.
			pinShortcutIntent.setAction("UnaAccion");
		}
		else
		{
			pinShortcutIntent = new Intent(c, actEjecutarShortcut.class);
			pinShortcutIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
			pinShortcutIntent.putExtra("iShortcutId", shortcutId);
			pinShortcutIntent.setAction("UnaAccion");
		}

		fLog.writeLine(GPhSQpQcNAHa.zXHqGPcgD);
		ShortcutInfo pinShortcutInfo;
		// build can throw, for example on an invalid label or intent; the error is logged, shown
		// as a long toast, and the method returns false.
		try
		{
			pinShortcutInfo =
					new ShortcutInfo.Builder(c, "" + shortcutId)
							.setShortLabel(textoEtiqueta)
							.setLongLabel(textoEtiqueta)
							.setIcon(icon)
							.setIntent(pinShortcutIntent)
							.build();

		}
		catch (Exception e1)
		{
			fLog.writeLine("   ShortcutInfo.Builder: " + e1.toString());
			SoundProfileHelper.showLongToast(c, "ShortcutInfo.Builder: " + e1.toString());
			return false;
		}
		fLog.writeLine("d");
		//Sustituir shortcut ya existente
		List<ShortcutInfo> pinShortcutInfoList = shortcutManager.getPinnedShortcuts();
		// An id already pinned is replaced through updateShortcuts rather than pinned a second
		// time; the method returns true even if rc is false.
		for (ShortcutInfo info : pinShortcutInfoList)
		{
			if (info.getId().equals(pinShortcutInfo.getId()) )
			{
				fLog.writeLine("   Ya existe este shortcut. Lo actualizamos");

				List<ShortcutInfo> shortcuts = new ArrayList<>();

				shortcuts.add(pinShortcutInfo);

				boolean rc = shortcutManager.updateShortcuts(shortcuts);
				fLog.writeLine("   rc=" + rc);

				return true;
			}
		}

		fLog.writeLine("   No existe este shortcut. Lo creamos");

		Intent pinnedShortcutCallbackIntent = null;

		PendingIntent successCallback = null;

		try
		{
			fLog.writeLine("Llamando a createShortcutResultIntent");
			// An IllegalArgumentException here only skips the success callback; the pin request
			// below still goes out.
			pinnedShortcutCallbackIntent = shortcutManager.createShortcutResultIntent(pinShortcutInfo);
		}
		catch(IllegalArgumentException e) {
			fLog.writeLine("Falla: " + e);
		}

		if (pinnedShortcutCallbackIntent  == null)
		{
			fLog.writeLine("Seguimos creando el shortcut sin pinnedShortcutCallbackIntent");
			// With no callback intent the pin is requested without an IntentSender, so the app is
			// not told whether the user accepted.
			boolean rc = shortcutManager.requestPinShortcut(pinShortcutInfo, null);
			fLog.writeLine("   shortcutManager.requestPinShortcut=" + rc);

			return false;
		}
		else
		{
			fLog.writeLine("e. Tenemos pinnedShortcutCallbackIntent, seguimos");

			// Wraps the result intent as an immutable broadcast with request code 0, so the system
			// can send it back once the shortcut is pinned.
			PendingIntent  successCallbackIntent = PendingIntent.getBroadcast(c, 0,
					pinnedShortcutCallbackIntent, PendingIntent.FLAG_IMMUTABLE);
			successCallback = successCallbackIntent;

			fLog.writeLine("f");
			// Configure the intent so that your app's broadcast receiver gets
			// the callback successfully. For details, see PendingIntent.getBroadcast().
			boolean rc = shortcutManager.requestPinShortcut(pinShortcutInfo, successCallback.getIntentSender());
			fLog.writeLine("   shortcutManager.requestPinShortcut=" + rc);

			return false;
		}
	}

	/**
	 * Disables this id in the launcher, passing a string resource as the message shown when the
	 * disabled shortcut is tapped; returns false only when pinning is unsupported.
	 */
	public boolean disableShortcut(Context c)
	{
		ShortcutManager shortcutManager = c.getSystemService(ShortcutManager.class);
		if (!shortcutManager.isRequestPinShortcutSupported())
			return false;

		List<String> shortcutIds = new ArrayList<>();
		shortcutIds.add("" + shortcutId);
		shortcutManager.disableShortcuts(shortcutIds, c.getString(2131886746));

		return true;
	}

	/**
	 * Compares ids as strings, so the shortcut counts as pinned only if a launcher shortcut's id
	 * equals the decimal shortcutId.
	 */
	public boolean isPinned(Context c)
	{
		ShortcutManager shortcutManager = c.getSystemService(ShortcutManager.class);
		if (!shortcutManager.isRequestPinShortcutSupported())
			return false;

		List<ShortcutInfo> pinShortcutInfoList = shortcutManager.getPinnedShortcuts();
		for (ShortcutInfo info : pinShortcutInfoList)
		{
			if (info.getId().equals("" + shortcutId)) {
				return true;
			}
		}
		
		return false;
	}

	/**
	 * Chooses among three paths: a custom image file, a resource drawn over a solid background, or
	 * a plain resource bitmap.
	 */
	public Icon buildIcon(Context c)
	{
		if (autoIcon)
		{
			SoundProfile ps = clsServicio.getPreferences(c).getActiveProfile(c);

			if (ps == null)
				return null;

			// Changes this object's iconResId, so later calls and buildDescription see the active
			// profile's icon.
			iconResId = ps.iconRes;
		}

		// A custom image overrides iconResId and iconColor; only backgroundColor and iconScale
		// reach addBorder.
		if (!customIconPath.isEmpty())
		{
			Bitmap bmpSinEscalar = BitmapUtils.decodeFileSafely(customIconPath);
			AdaptiveIconDrawable adaptiveIcon = new AdaptiveIconDrawable(null, BitmapUtils.bitmapToDrawable(c, BitmapUtils.addBorder(bmpSinEscalar, (float)(iconScale)/100, backgroundColor)));

			// Renders the adaptive drawable at its intrinsic size into a plain bitmap, so the
			// result goes through createWithBitmap rather than the adaptive variant.
			Bitmap bitmap = Bitmap.createBitmap(adaptiveIcon.getIntrinsicWidth(), adaptiveIcon.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bitmap);
			adaptiveIcon.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
			adaptiveIcon.draw(canvas);

			return Icon.createWithBitmap(bitmap);
		}

		Icon icon;

		if (backgroundColor != -2)
		{
			// create background from solid color drawable
			ColorDrawable bg = new ColorDrawable(backgroundColor);

			// iconColor is only applied below if this drawable is tinted in the
			// isBitmapResourceMissing branch.
			Drawable iconDrawable = AppCompatResources.getDrawable(c, iconResId);

			// The tint is applied only when isBitmapResourceMissing returns true; otherwise the drawable
			// goes through adaptDrawable and iconColor is ignored.
			if (SoundProfileHelper.isBitmapResourceMissing(c, iconResId))
			{
				if (iconColor != -2)
					iconDrawable.setTint(iconColor);
			}
			else
				iconDrawable = BitmapUtils.copyToBitmapDrawable(c, iconDrawable);

			int insetPixels;

			// Inset depends on the native width of the icon resource
			if (SoundProfileHelper.isBitmapResourceMissing(c, iconResId))
				insetPixels = 60;
			else
			{
				int scaledWidth = BitmapUtils.getResourceWidth(c, iconResId);

				// A resource 128 pixels wide gets an inset of 280 and one 267 wide gets 700; any
				// other width, and any resource where isBitmapResourceMissing is true, gets 60.
				if (scaledWidth == 128)
					insetPixels = 280;
				else if (scaledWidth == 267)
					insetPixels = 700;
				else
					insetPixels = 60;
			}

			InsetDrawable ins = new InsetDrawable(iconDrawable, insetPixels);

			// The solid colour fills the background layer while the inset resource becomes the
			// foreground layer.
			AdaptiveIconDrawable adaptiveIcon = new AdaptiveIconDrawable(bg, ins);

			Bitmap bmpIconoAdaptado = BitmapUtils.drawableToBitmap(adaptiveIcon);

			// createWithAdaptiveBitmap lets the launcher apply its own mask shape to the composed
			// bitmap.
			icon = Icon.createWithAdaptiveBitmap(bmpIconoAdaptado);
		}
		else
		{
			// With backgroundColor at -2 the icon is a flat bitmap with no background layer or
			// inset.
			Drawable iconDrawable = BitmapUtils.loadDrawable(c, iconResId);

			if (SoundProfileHelper.isBitmapResourceMissing(c, iconResId))
			{
				if (iconColor != -2)
					iconDrawable.setTint(iconColor);
			}
			else
				iconDrawable = BitmapUtils.copyToBitmapDrawable(c, iconDrawable);

			icon = Icon.createWithBitmap(BitmapUtils.drawableToBitmap(iconDrawable));
		}

		return icon;
	}

	/**
	 * Takes the active profile's name when linkedText is set, or the stored text otherwise.
	 */
	public String buildLabel(Context c)
	{
		String textoEtiqueta;

		if (linkedText)
		{
			SoundProfile ps = clsServicio.getPreferences(c).getActiveProfile(c);

			if (ps != null)
				textoEtiqueta = ps.profileName;
			else
				textoEtiqueta = "";
		}
		else
		{
			textoEtiqueta = text;
		}

		// ShortcutInfo.Builder.setShortLabel rejects an empty string, so an empty label, including
		// one caused by a missing active profile, becomes a single space.
		if (textoEtiqueta.isEmpty())
			textoEtiqueta = " ";

		return textoEtiqueta;
	}

	/**
	 * Builds HTML with red spans for problems; passing true also calls isPinned, which queries
	 * ShortcutManager, and prepends a not-pinned warning.
	 */
	public String buildDescription(Context c, boolean tipMostrarShortcutNoAnclado)
	{
		String message = EUOwOYlI.QJDHGiaJODNVKw;

		if (tipMostrarShortcutNoAnclado)
			if (!isPinned(c))
				message += "<span style=\"color:#ff0000;\">" + c.getString(R.string.shortcut_not_pinned) + "</span><br>";

		if (action == 1)
		{
			message = message + "<b>" + text + "</b><br>";

			message = message + c.getString(R.string.create_event_with_sound_settings);

			// If the planner's calendar is no longer registered, only a red notice follows; the
			// calendar name is shown only when getCalendarNameIfMultiple returns text.
			if (!Scheduler.isCalendarRegistered(c, planner))
				message = message + "<br>" + "<span style=\"color:#ff0000;\">" +
						c.getString(R.string.cal_removed) +
						"</span>";
			else
			{
				String multipleCalendars = Scheduler.getCalendarNameIfMultiple(c, planner);
				if (!multipleCalendars.isEmpty())
				{
					message = message +
							"<br>" +
							c.getString(R.string.calendar) +
							": " +
							multipleCalendars;
				}
			}
		}
		else if (action == 2)
		{
			message = message + "<b>" + c.getString(R.string.menu_principal) + "</b><br>";
			if (linkedText)
				message += c.getString(R.string.muestra_nombre_del_perfil_actualmente_activo);
			else
				message += c.getString(R.string.muestra_siempre_el_mismo_texto);
		}
		else if (action == 0)
		{
			message = message + "<b>" + text + "</b><br>";

			SoundProfile ps = new SoundProfile();
			// A missing target profile ends the description with a red notice and skips every
			// timing detail.
			boolean encontrado = ps.loadProfile(c, profileToActivate);

			if (!encontrado)
			{
				message = message + "<span style=\"color:#ff0000;\">" +
						c.getString(R.string.profile_removed) +
						"</span>";
			}
			else
			{
				int siguientePerfilActivar = nextProfile;

				if (activationMethod == 0) //Inmediato
				{
					// The name is passed through a format pattern twice, so any % in it is
					// replaced first to keep the outer String.format from reading it as a
					// specifier.
					message = message + String.format(String
							.format(c.getString(R.string.activara_el_perfil_ahora), ps.profileName.replace("%", fGkKvRlbBPQg.tRNQJhcq)));

				}
				else if (activationMethod == 1) //Temporizado
				{
					// For example, 5,400,000 ms gives 90 minutes, so hours = 1 and minutes = 30;
					// 150,000 ms gives 2 minutes because the division truncates.
					int totalMinutes = (int) (timerMillis / 1000 / 60);
					int hours = totalMinutes / 60;
					int minutes = totalMinutes % 60;

					String s = SoundProfileHelper.formatDuration(c, hours, minutes);

					message = message + String.format(c.getString(R.string.activara_el_perfil_tras), ps.profileName, s);

					// The two fixed negative values select set sentences; any other value is
					// looked up as a profile id, and a failed lookup shows the red removed notice
					// instead of a name.
					switch (siguientePerfilActivar)
					{
						case -2147483647:
							// ". " is added only when the text does not already end with a period,
							// so format strings that end in one are not doubled.
							if (!message.endsWith("."))
								message = message + ". ";

							message = message + c.getString(R.string.al_volver_al_perfil_inicial);
							break;
						case -2147483646:
							if (!message.endsWith("."))
								message = message + ". ";

							message += c.getString(R.string.al_acabar_se_tiempo_se_activa_modo_silencioso);
							break;
						default:

							if (!message.endsWith("."))
								message += ". ";

							SoundProfile p2 = new SoundProfile();

							String extraMessage = "";
							if (p2.loadProfile(c, siguientePerfilActivar))
								extraMessage = p2.profileName;
							else
								extraMessage = "<span style=\"color:#ff0000;\">" + c.getString(R.string.profile_removed) + "</span>";

							message = message + String.format(c.getString(R.string.activara_el_perfil_al_acabar_el_tiempo), extraMessage);
							break;
					}
				}
				else if (activationMethod == 2) //Programado
				{
					int hour = 0;
					int minute = 0;

					if (timerHour != -1)
					{
						// For timerHour 1430, hour = 14 and minute = 1430 - 1400 = 30.
						hour = timerHour / 100;
						minute = timerHour - (hour * 100);
					}

					String s = SoundProfileHelper.formatTimeOffset(hour, minute);

					message = message + String.format(c.getString(R.string.activara_el_perfil_dentro_de), ps.profileName, s);

					switch (siguientePerfilActivar)
					{
						case -2147483647:
							if (!message.endsWith("."))
								message = message + ". ";

							message = message + c.getString(R.string.al_volver_al_perfil_inicial);
							break;
						case -2147483646:
							if (!message.endsWith("."))
								message = message + ". ";

							message += c.getString(R.string.al_acabar_se_tiempo_se_activa_modo_silencioso);
							break;
						default:

							if (!message.endsWith("."))
								message += ". ";

							SoundProfile p2 = new SoundProfile();

							String extraMessage = "";
							if (p2.loadProfile(c, siguientePerfilActivar))
								extraMessage = p2.profileName;
							else
								extraMessage = "<span style=\"color:#ff0000;\">" + c.getString(R.string.profile_removed) + "</span>";

							message = message + String.format(c.getString(R.string.activara_el_perfil_al_acabar_el_tiempo), extraMessage);
							break;
					}
				}
				else if (activationMethod == 3)
				{
					// Method 3 has no time value to format; only the profile name goes into the
					// string.
					message = message + String.format(c.getString(R.string.activara_el_perfil_en_noche), ps.profileName);

					switch (siguientePerfilActivar)
					{
						case -2147483647:
							if (!message.endsWith("."))
								message = message + ". ";

							message = message + c.getString(R.string.al_volver_al_perfil_inicial);
							break;
						case -2147483646:
							if (!message.endsWith("."))
								message = message + ". ";

							message += c.getString(R.string.al_acabar_se_tiempo_se_activa_modo_silencioso);
							break;
						default:

							if (!message.endsWith("."))
								message += ". ";

							SoundProfile p2 = new SoundProfile();

							String extraMessage = "";
							if (p2.loadProfile(c, siguientePerfilActivar))
								extraMessage = p2.profileName;
							else
								extraMessage = "<span style=\"color:#ff0000;\">" + c.getString(R.string.profile_removed) + "</span>";

							message = message + String.format(c.getString(R.string.activara_el_perfil_al_acabar_el_tiempo), extraMessage);
							break;

					}
				}
				else
				{
					// Any activationMethod outside 0 to 3 leaves a placeholder marker after the
					// profile text.
					message = message + "***not implemented***";
				}
			}
		}
		else
		{
			// An action outside 0 to 2 shows the stored text followed by the same placeholder
			// marker.
			message = message + "<b>" + text + "</b><br>";
			message = message + "***not implemented***";
		}

		return message;
	}
}
