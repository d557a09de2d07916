/*
 * Renders the app's home-screen widgets from rows in the tbWidgets table, each keyed by its widget
 * id. updateAllWidgets and onUpdate look up the widget ids registered for a provider class and
 * pass each one to updateWidget. updateWidget reads the row, picks a layout from the stored size
 * code, fills in the name and icon, attaches a tap intent and pushes the views to
 * AppWidgetManager. getProfileName and decodeBitmapSample are helpers it calls, and onDeleted
 * removes a widget's row and icon file. A WidgetDatabase is opened per call and closed before the
 * method returns on its normal paths.
 */
package orion.soft;

import B.hrLa.kXRCSZtt;

import app.resources.AppStrings;

import Y2.rGx.hWgnsQQcc;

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
import android.os.Environment;
import android.widget.RemoteViews;
import android.widget.Toast;

import java.io.File;

import org.apache.http.client.utils.strings.ClientUtilStrings;

public class clsMiProveedorDeWidget extends AppWidgetProvider
{
	/**
	 * Set by each lifecycle callback; only onDeleted reads it back, to open the database.
	 */
	public Context context;

	/**
	 * Refreshes widgets of this provider and of the two timed-profile provider classes, all drawn
	 * by this class's updateWidget. Each class has its own try block, so a failure while listing
	 * or drawing one class still lets the others refresh. Errors are dropped without logging.
	 */
	public static void updateAllWidgets(final Context context)
	{
		try
		{
			final AppWidgetManager appWidgetManager = AppWidgetManager.getInstance (context);
			final int[] appWidgetIds = appWidgetManager.getAppWidgetIds (new ComponentName (context, clsMiProveedorDeWidget.class));

			for (int appWidgetId : appWidgetIds)
				updateWidget (context,appWidgetManager, appWidgetId);
		}
		catch (Exception ignorar) {}

		try
		{
			final AppWidgetManager appWidgetManager = AppWidgetManager.getInstance (context);
			final int[] appWidgetIds = appWidgetManager.getAppWidgetIds (new ComponentName (context, clsMiProveedorDeWidgetParaActivarUnPerfilTemporizado.class));

			for (int appWidgetId : appWidgetIds)
				updateWidget (context,appWidgetManager, appWidgetId);
		}
		catch (Exception ignorar) {}

		try
		{
			final AppWidgetManager appWidgetManager = AppWidgetManager.getInstance (context);
			final int[] appWidgetIds = appWidgetManager.getAppWidgetIds (new ComponentName (context, clsMiProveedorDeWidgetParaActivarUnPerfilHastaAlarma.class));

			for (int appWidgetId : appWidgetIds)
				updateWidget (context,appWidgetManager, appWidgetId);
		}
		catch (Exception ignorar) {}
	}

	/**
	 * Draws one widget from its tbWidgets row. Progress markers go to Widget.txt, so a run that
	 * stops partway can be traced by the last marker written. Any exception inside the main try is
	 * logged, and the widget is left as it was, because updateAppWidget is only reached at the
	 * end.
	 */
	public static void updateWidget(final Context context,
									 final AppWidgetManager appWidgetManager,
									 final int appWidgetId)
	{
		final Preferences prefs = clsServicio.getPreferences (context);
		final FileLogger fl = new FileLogger (context,"Widget.txt");

		fl.writeNewLine ();

		fl.writeLine (ClientUtilStrings.actualizarWidget1Message);

		fl.writeLine (kXRCSZtt.UHlMCrF);

		RemoteViews views;

		long ms = java.lang.System.currentTimeMillis ();
		// Makes one check, with no sleep on the main thread, because the automatic icon lives
		// under getExternalFilesDir. The update goes on even if storage is not there; that is only
		// logged.
		if (!esperarAlmacenamiento (0))
			fl.writeLine ("SD no disponible");
		// With zero retries the check never sleeps, so the duration logged here is normally close
		// to 0 ms.
		final java.lang.String sDuracion = java.lang.String.valueOf (java.lang.System.currentTimeMillis () - ms);
		fl.writeLine ("Esperando SD por " + sDuracion + " ms");

		final WidgetDatabase db = new WidgetDatabase (context);
		
		try
		{
			fl.writeLine ("ActualizarWidget 2");

			// Selects every column of this widget's row. A null cursor from a failed query and an
			// empty cursor both lead to the placeholder branch below.
			Cursor c = db.query ("SELECT * FROM tbWidgets WHERE iWidgetId=" + appWidgetId);

			String sPerfil;
			String sIcono;

			// No row gives a 4x1 layout with the text ??? and the unknown-profile drawable. The
			// database is closed here too, because the other branch also closes it before
			// rendering.
			if ((c == null) || (c.getCount () == 0))
			{
				fl.writeLine (hWgnsQQcc.jWj);
				views = new RemoteViews (context.getPackageName (), R.layout.layout_widget4x1);
				sPerfil = "???";
				sIcono = "";
				views.setTextViewText (R.id.tv_MiPerfil, sPerfil);
				views.setImageViewResource (R.id.im_MiPerfil, R.drawable.ic_desconocido);
				if (c != null)
					c.close ();
				db.closeDatabase ();
			}
			else
			{
				fl.writeLine (AppStrings.updateWidgetTag);
				c.moveToFirst ();
				sPerfil = c.getString (c.getColumnIndexOrThrow ("sNombre"));
				sIcono = c.getString (c.getColumnIndexOrThrow ("sIcono"));
				int iTamano = c.getInt (c.getColumnIndexOrThrow ("iTamano"));
				// The flag column is read as text and parsed, so a non-numeric value throws
				// NumberFormatException; the outer catch logs it and the widget is not updated.
				// With the flag at 1, the active profile's name replaces the stored one, prefixed
				// with a space. If getProfileName returns null (no active profile, profile not
				// found or query failure), the stored name stays.
				if (Integer.parseInt (c.getString (c.getColumnIndexOrThrow ("bNombreAutomatico")))==1)
				{
					final String sNombreActivo = getProfileName (context, prefs.getProfileActivated ());
					if (sNombreActivo != null)
						sPerfil = " " + sNombreActivo;
				}
				// With the automatic-icon flag set, the stored path is replaced by
				// PerfilActivado.ico in the app's external files directory, which is why storage
				// is checked above.
				boolean iconoAutomatico = (c.getInt (c.getColumnIndexOrThrow ("bIconoAutomatico")) == 1);
				if (iconoAutomatico)
					sIcono = new File(context.getExternalFilesDir(""), "PerfilActivado.ico").toString ();

				// Cursor and database are released before any view work, so rendering does not
				// hold the database open.
				c.close ();
				db.closeDatabase ();

				fl.writeLine ("ActualizarWidget 2b2");

				// Maps the stored size code to a layout. 0 gives 4x2, using the _ics variant when
				// the recorded SDK version is at least Ice Cream Sandwich. 30 through 90 in steps
				// of 10 give 2x1, 3x1, 3x2, 4x1, 4x3, 4x4 and 5x1. Any other code, such as 45,
				// falls back to 4x1. Example: iTamano 50 gives layout_widget3x2.
				switch (iTamano)
				{
					case 0 :
						if (prefs.sdkVersion >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH)
							views = new RemoteViews (context.getPackageName (), R.layout.layout_widget4x2_ics);
						else
							views = new RemoteViews (context.getPackageName (), R.layout.layout_widget4x2);
						break;

					case 30 :
						views = new RemoteViews (context.getPackageName (), R.layout.layout_widget2x1);
						break;

					case 40 :
						views = new RemoteViews (context.getPackageName (), R.layout.layout_widget3x1);
						break;

					case 50 :
						views = new RemoteViews (context.getPackageName (), R.layout.layout_widget3x2);
						break;

					case 60 :
						views = new RemoteViews (context.getPackageName (), R.layout.layout_widget4x1);
						break;

					case 70 :
						views = new RemoteViews (context.getPackageName (), R.layout.layout_widget4x3);
						break;

					case 80 :
						views = new RemoteViews (context.getPackageName (), R.layout.layout_widget4x4);
						break;

					case 90 :
						views = new RemoteViews (context.getPackageName (), R.layout.layout_widget5x1);
						break;

					default :
						views = new RemoteViews (context.getPackageName (), R.layout.layout_widget4x1);
						break;
				}
				fl.writeLine ("ActualizarWidget 2b3");
				views.setTextViewText (R.id.tv_MiPerfil, sPerfil);
				fl.writeLine ("ActualizarWidget 2b4 '" + sIcono + "'");
				// A non-empty path is decoded from disk and an empty one uses the launcher
				// drawable. If decoding gives null, null is still passed to setImageViewBitmap and
				// only the log records it.
				if (sIcono.length () > 0)
				{
					final Bitmap bitmapImage = decodeBitmapSample (sIcono, 1,context);
					if (bitmapImage == null)
						fl.writeLine ("bitmap == null");
					views.setImageViewBitmap (R.id.im_MiPerfil, bitmapImage);
				}
				else
					views.setImageViewResource (R.id.im_MiPerfil, R.drawable.ic_launcher);
			}

			fl.writeLine ("ActualizarWidget 3");

			// ajustar las views del widget y el evento que ejecutará la app cuando se toque el widget
			final Intent intent = new Intent (context, clsWidgetActivarPerfil.class);
			// The widget id is carried twice, under iWidgetId and under
			// AppWidgetManager.EXTRA_APPWIDGET_ID, so the opened activity finds it under either
			// key.
			final Bundle b = new Bundle ();
			b.putInt ("iWidgetId", appWidgetId);
			intent.addFlags (Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtras (b);

			intent.putExtra (AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);

			intent.setFlags (Intent.FLAG_ACTIVITY_NEW_TASK);

			// Need to change data in order to get new extras
			intent.setData (Uri.parse (intent.toUri (Intent.URI_INTENT_SCHEME)));
			// Every widget uses request code 0, so the data URI set above, which embeds the
			// extras, is what keeps each widget's PendingIntent distinct. Without it, Android
			// would match an existing PendingIntent from another widget and hand back that one's
			// extras.
			final PendingIntent pendingIntent = PendingIntent.getActivity (context, 0, intent, PendingIntent.FLAG_IMMUTABLE);

			// Only the text view gets a click intent; the image view does not.
			views.setOnClickPendingIntent (R.id.tv_MiPerfil, pendingIntent);

			fl.writeLine ("ActualizarWidget 4");
			// This replaces the widget's whole content, so each view the layout shows must be set
			// before this call.
			appWidgetManager.updateAppWidget (appWidgetId, views);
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

	// Waits (one second per try) while external storage is unavailable; returns whether it is writable
	public static boolean esperarAlmacenamiento (int iIntentos)
	{
		int iContador = 0;
		boolean bPuedeEscribir;
		boolean bPuedeLeer;

		do
		{
			final String state = Environment.getExternalStorageState ();
			if (iContador > 0)
				try { Thread.sleep (1000); } catch (InterruptedException ignored) {}

			if (Environment.MEDIA_MOUNTED.equals (state))
				bPuedeEscribir = bPuedeLeer = true;
			else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals (state))
			{
				bPuedeEscribir = false;
				bPuedeLeer = true;
			}
			else
				bPuedeEscribir = bPuedeLeer = false;

			++iContador;
		}
		while (!bPuedeEscribir && !bPuedeLeer && (iContador <= iIntentos));

		return bPuedeEscribir;
	}

	public static String getProfileName(Context context, int iProfileToLook)
	{
		// -1 marks no active profile, so null is returned without opening the database.
		if (iProfileToLook == -1)
			return null;

		final WidgetDatabase db = new WidgetDatabase (context);

		Cursor c = db.query ("SELECT sNombre FROM tbPerfiles WHERE iPerfil=" + iProfileToLook);
		// A null cursor means the query failed, and the database's error text is shown in a Toast.
		if (c == null)
		{
			Toast.makeText (context, db.getErrorMessage (), Toast.LENGTH_LONG).show ();
			db.closeDatabase ();
			return null;
		}

		if (c.getCount () == 0)
		{
			Toast.makeText (context, context.getString (R.string.gNoEncontrado) + "\n" + iProfileToLook, Toast.LENGTH_LONG).show ();
			c.close ();
			db.closeDatabase ();
			return null;
		}

		c.moveToFirst ();
		// Starts empty so that a failed column read returns an empty string. Callers get null only
		// for -1, a failed query or no matching row.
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
	 * For each removed widget, deletes the icon file named in its row when the path is non-empty,
	 * then deletes the row itself. A failed file delete is ignored, so the row is still removed.
	 * Ids with no row only have their cursor closed.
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
	 * Only records the context; nothing is drawn until onUpdate.
	 */
	@Override public void onEnabled(final Context context)
    {
		this.context = context;
    }

	/**
	 * The ids passed in are ignored and all ids registered for this provider are fetched again, so
	 * every instance is redrawn on each update broadcast.
	 */
	@Override public void onUpdate(final Context context, final AppWidgetManager appWidgetManager, final int[] appWidgetIds)
	{
		this.context = context;

		try
		{
			final int[] appWidgetIds2 = appWidgetManager.getAppWidgetIds (new ComponentName (context, clsMiProveedorDeWidget.class));

			for (int appWidgetId : appWidgetIds2)
				updateWidget (context, appWidgetManager, appWidgetId);
		}
		catch (Exception ignorar) {}
	}
}
