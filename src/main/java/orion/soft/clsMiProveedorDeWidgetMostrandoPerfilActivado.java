/*
 * Draws widgets that show the profile currently active in the app's preferences, not a name saved
 * for the widget. updateAllWidgets and onUpdate pass each registered widget id to
 * updateActiveProfileWidget. It reads only the size code from the database, then takes the name
 * from getProfileName and the image from the shared PerfilActivado.ico file before pushing the
 * views. Tapping the name opens clsVentanaPrevia. onDeleted clears each removed widget's tbWidgets
 * row and icon file.
 */
package orion.soft;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.widget.RemoteViews;
import android.widget.Toast;

import java.io.File;

import org.apache.http.conn.params.settings.ConnParamStrings;

import s0.JrD.GPhSQpQcNAHa;

/* ************************************************************ */
/* *                                                          * */
/* *   WIDGET PARA MOSTRAR EL PERFIL ACTUALMENTE ACTIVADO     * */
/* *                                                          * */
/* ************************************************************ */
public class clsMiProveedorDeWidgetMostrandoPerfilActivado extends AppWidgetProvider
{
	/**
	 * Set by each lifecycle callback; only onDeleted reads it, to open the database.
	 */
	public Context context;

	/**
	 * Redraws every widget of this provider class. Any exception, including one from listing the
	 * ids, is dropped and ends the loop.
	 */
	public static void updateAllWidgets(final Context context)
	{
		try
		{
			final AppWidgetManager appWidgetManager = AppWidgetManager.getInstance (context);
			final int[] appWidgetIds = appWidgetManager.getAppWidgetIds (new ComponentName (context, clsMiProveedorDeWidgetMostrandoPerfilActivado.class));

			for (int appWidgetId : appWidgetIds)
				updateActiveProfileWidget (context,appWidgetManager, appWidgetId);
		}
		catch (Exception ignorar) {}
	}

	/**
	 * Size lookup and rendering are separate steps: the database is closed before any view is
	 * built, and the name is then fetched through getProfileName's own connection.
	 */
	public static void updateActiveProfileWidget(final Context context,
									 final AppWidgetManager appWidgetManager,
									 final int appWidgetId)
	{
		final Preferences prefs = clsServicio.getPreferences (context);
		final FileLogger fl = new FileLogger (context,"Widget.txt");

		fl.writeNewLine ();

		fl.writeLine ("ActualizarWidget 1 clsMiProveedorDeWidgetMostrandoPerfilActivado");

		final WidgetDatabase db = new WidgetDatabase (context);

		RemoteViews remoteViews;
		String sProfileName;
		String sIcon;

		// The query text is a constant with the widget id appended, and only its iTamano column is
		// read.
		Cursor c = db.query (GPhSQpQcNAHa.hapMwP + appWidgetId);
		int iSize;

		// Without a row, or when the column cannot be read, the size code defaults to 60. That
		// gives the same 4x1 layout as the switch's default.
		if ((c == null) || (c.getCount() == 0))
		{
			if (c != null)
				c.close ();
			iSize = 60;
		}
		else
		{
			c.moveToFirst();
			try
			{
				iSize = c.getInt (c.getColumnIndexOrThrow ("iTamano"));
			}
			catch (Exception e)
			{
				iSize = 60;
				fl.writeLine (e.toString ());
			}
			c.close ();
		}
		db.closeDatabase ();

		try
		{
			int iActiveProfile = prefs.getProfileActivated ();
			// Null when no profile is active or the lookup fails, and that null is then set as the
			// text.
			sProfileName = getProfileName (context, iActiveProfile);
			// The icon path is not read from the row, so every instance of this provider shows the
			// same file.
			sIcon = new File (context.getExternalFilesDir (""), "PerfilActivado.ico").toString ();

			// Same mapping as the configurable widget: 0 gives 4x2, picking the ICS variant by SDK
			// version; 30 to 90 give the fixed sizes; anything else, such as 45, gives 4x1.
			switch (iSize)
			{
				case 0 :
					if (prefs.sdkVersion >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH)
						remoteViews = new RemoteViews (context.getPackageName (), R.layout.layout_widget4x2_ics);
					else
						remoteViews = new RemoteViews (context.getPackageName (), R.layout.layout_widget4x2);
					break;

				case 30 :
					remoteViews = new RemoteViews (context.getPackageName (), R.layout.layout_widget2x1);
					break;

				case 40 :
					remoteViews = new RemoteViews (context.getPackageName (), R.layout.layout_widget3x1);
					break;

				case 50 :
					remoteViews = new RemoteViews (context.getPackageName (), R.layout.layout_widget3x2);
					break;

				case 60 :
					remoteViews = new RemoteViews (context.getPackageName (), R.layout.layout_widget4x1);
					break;

				case 70 :
					remoteViews = new RemoteViews (context.getPackageName (), R.layout.layout_widget4x3);
					break;

				case 80 :
					remoteViews = new RemoteViews (context.getPackageName (), R.layout.layout_widget4x4);
					break;

				case 90 :
					remoteViews = new RemoteViews (context.getPackageName (), R.layout.layout_widget5x1);
					break;

				default :
					remoteViews = new RemoteViews (context.getPackageName (), R.layout.layout_widget4x1);
					break;
			}

			// Adds 20 pixels of bottom padding to the name view; setViewPadding takes pixel
			// values.
			remoteViews.setViewPadding (R.id.tv_MiPerfil, 0, 0, 0, 20);
			
			// on this one device the profile name is left blank
			remoteViews.setTextViewText (R.id.tv_MiPerfil, (SoundProfileHelper.getAndroidId (context).equals ("0123456789abcdef") ? "" : sProfileName));
			fl.writeLine ("ActualizarWidget 2b4 '" + sIcon + "'");
			// The path built above is never empty, so the file is decoded. A missing or
			// undecodable file leaves a null bitmap, which is still set and only logged.
			if (sIcon.length () > 0)
			{
				final Bitmap bitmapImage = decodeBitmapSample (sIcon, 1,context);
				if (bitmapImage == null)
					fl.writeLine ("bitmap == null");
				remoteViews.setImageViewBitmap (R.id.im_MiPerfil, bitmapImage);
			}
			else
				remoteViews.setImageViewResource (R.id.im_MiPerfil, R.drawable.ic_launcher);

			fl.writeLine ("ActualizarWidget 3");

			// ajustar las views del widget y el evento que ejecutará la app cuando se toque el widget
			final Intent intent = new Intent (context, clsVentanaPrevia.class);
			final Bundle b = new Bundle ();
			b.putInt ("iWidgetId", appWidgetId);
			intent.addFlags (Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtras (b);

			intent.putExtra (AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);

			intent.setFlags (Intent.FLAG_ACTIVITY_NEW_TASK);

			// Need to change data in order to get new extras
			intent.setData (Uri.parse (intent.toUri (Intent.URI_INTENT_SCHEME)));
			// All widgets share request code 0, so the data URI set just above is what keeps each
			// widget's PendingIntent and its extras separate.
			final PendingIntent pendingIntent = PendingIntent.getActivity (context, 0, intent, PendingIntent.FLAG_IMMUTABLE);

			remoteViews.setOnClickPendingIntent (R.id.tv_MiPerfil, pendingIntent);

			fl.writeLine ("ActualizarWidget 4");
			appWidgetManager.updateAppWidget (appWidgetId, remoteViews);
			fl.writeLine ("ActualizarWidget 5");
		}
		catch (Exception e)
		{
			fl.writeLine (e.toString ());
		}
	}

	// Retries with a larger sample size until the image decodes or the size passes 20
	public static Bitmap decodeBitmapSample(String sIcono, int iSampleSize, Context context)
	{
		try
		{
			final BitmapFactory.Options options = new BitmapFactory.Options ();
			options.inSampleSize = iSampleSize;

			final Bitmap bitmapImage = BitmapFactory.decodeFile (sIcono, options);
			if (bitmapImage != null)
				return bitmapImage;
			else
			{
				if (iSampleSize > 20)
					return null;
				return decodeBitmapSample (sIcono, iSampleSize + 1, context);
			}
		}
		catch (OutOfMemoryError oome)
		{
			if (iSampleSize > 20)
				return null;
			return decodeBitmapSample (sIcono, iSampleSize + 1, context);
		}
		catch (Exception e)
		{
			Toast.makeText (context, "BitmapFactory.decodeFile():\n" + e.toString (), Toast.LENGTH_LONG).show ();
			return null;
		}
	}

	/**
	 * Returns null for -1, for a failed query and for an unknown id, the last two with a Toast. A
	 * failed column read returns an empty string.
	 */
	public static String getProfileName(Context context, int iProfileToLook)
	{
		if (iProfileToLook == -1)
			return null;

		final WidgetDatabase db = new WidgetDatabase (context);

		Cursor c = db.query ("SELECT sNombre FROM tbPerfiles WHERE iPerfil=" + iProfileToLook);
		if (c == null)
		{
			Toast.makeText (context, db.getErrorMessage (), Toast.LENGTH_LONG).show ();
			db.closeDatabase ();
			return null;
		}

		if (c.getCount () == 0)
		{
			Toast.makeText (context, context.getString (R.string.gNoEncontrado) + ConnParamStrings.newline + iProfileToLook, Toast.LENGTH_LONG).show ();
			c.close ();
			db.closeDatabase ();
			return null;
		}

		c.moveToFirst ();
		String sProfileName = "";
		try
		{
			sProfileName = c.getString (0);
		}
		catch (Exception e)
		{
			Toast.makeText (context, e.toString (), Toast.LENGTH_LONG).show ();
		}
		c.close ();
		db.closeDatabase ();

		return sProfileName;
	}

	/**
	 * For each removed widget, deletes the icon file named in its row when non-empty, then deletes
	 * the row. A failed file delete is ignored so the row still goes.
	 */
	@Override public void onDeleted(final Context context, final int[] appWidgetIds)
	{
		this.context = context;

		super.onDeleted(context, appWidgetIds);

		final WidgetDatabase db = new WidgetDatabase (this.context);

		for (int nWidget:appWidgetIds)
		{
			Cursor c = db.query ("SELECT sIcono FROM tbWidgets WHERE iWidgetId=" + nWidget);
			if ((c != null) && (c.getCount () != 0))
			{
				c.moveToFirst ();
				final String sIcono = c.getString (c.getColumnIndexOrThrow ("sIcono"));
				c.close ();

				if (sIcono.length() > 0)
				{
					try
					{
						new File(sIcono).delete ();
					}
					catch (Exception ignored) {}
				}

				db.execSql ("DELETE FROM tbWidgets WHERE iWidgetId="+nWidget);
			}
			else if (c != null)
				c.close ();
		}
		db.closeDatabase ();
	}

	/**
	 * Only records the context; drawing waits for onUpdate.
	 */
	@Override public void onEnabled(final Context context)
    {
		this.context = context;
    }

	/**
	 * The ids passed in are ignored in favour of every id registered for this provider, so all
	 * instances are redrawn.
	 */
	@Override public void onUpdate(final Context context, final AppWidgetManager appWidgetManager, final int[] appWidgetIds)
	{
		this.context = context;

		try
		{
			final int[] appWidgetIds2 = appWidgetManager.getAppWidgetIds (new ComponentName (context, clsMiProveedorDeWidgetMostrandoPerfilActivado.class));

			for (int appWidgetId : appWidgetIds2)
				updateActiveProfileWidget (context, appWidgetManager, appWidgetId);
		}
		catch (Exception ignorar) {}
	}
}
