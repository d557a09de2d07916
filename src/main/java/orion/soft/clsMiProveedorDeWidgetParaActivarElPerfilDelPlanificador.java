/*
 * Draws widgets that show a profile name and icon saved in each widget's tbWidgets row, with no
 * automatic name or icon and no storage check. onUpdate fetches all registered ids for this
 * provider and passes each to updateScheduledProfileWidget. That method reads the row, picks a
 * layout from the size code, sets the name and image, and attaches a tap intent that opens
 * clsWidgetActivarPerfil with the widget id. onDeleted removes the row and its icon file for each
 * deleted widget.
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

import androidx.core.graphics.drawable.JIU.NawlM;

import java.io.File;

/* ******************************************************* */
/* *                                                     * */
/* *   WIDGET PARA ACTIVAR EL PERFIL DEL PLANIFICADOR    * */
/* *                                                     * */
/* ******************************************************* */
public class clsMiProveedorDeWidgetParaActivarElPerfilDelPlanificador extends AppWidgetProvider
{
	/**
	 * Set by each lifecycle callback; only onDeleted reads it back.
	 */
	public Context context;

	/**
	 * Draws one widget from its tbWidgets row, writing progress markers to Widget.txt. Any
	 * exception is logged and the widget keeps its previous content, since updateAppWidget is the
	 * last step.
	 */
	public static void updateScheduledProfileWidget(final Context context,
													 final AppWidgetManager appWidgetManager,
													 final int appWidgetId)
	{
		final Preferences prefs = clsServicio.getPreferences (context);
		final FileLogger fl = new FileLogger (context,"Widget.txt");

		fl.writeNewLine ();

		fl.writeLine ("ActualizarWidget 1 clsMiProveedorDeWidgetParaActivarElPerfilDelPlanificador");
		final WidgetDatabase db = new WidgetDatabase (context);

		RemoteViews views;

		try
		{
			fl.writeLine ("ActualizarWidget 2");

			// A null cursor from a failed query and an empty cursor both lead to the placeholder
			// branch.
			Cursor c = db.query ("SELECT * FROM tbWidgets WHERE iWidgetId=" + appWidgetId);

			String sPerfil;
			String sIcono;

			// No row gives a 4x1 layout showing ??? and the unknown-profile drawable.
			if ((c == null) || (c.getCount () == 0))
			{
				fl.writeLine ("ActualizarWidget 2a");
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
				fl.writeLine ("ActualizarWidget 2b1");
				c.moveToFirst ();
				sPerfil = c.getString (c.getColumnIndexOrThrow ("sNombre"));
				sIcono = c.getString (c.getColumnIndexOrThrow ("sIcono"));
				int iTamano = c.getInt (c.getColumnIndexOrThrow ("iTamano"));
				// All three columns are read before the cursor and database are closed, so nothing
				// below touches the database.
				c.close ();
				db.closeDatabase ();

				fl.writeLine ("ActualizarWidget 2b2");

				// Size code 0 gives 4x2, using the _ics variant at Ice Cream Sandwich or later.
				// 30, 40, 50, 60, 70, 80 and 90 give 2x1, 3x1, 3x2, 4x1, 4x3, 4x4 and 5x1. Other
				// codes fall back to 4x1. Example: 80 gives layout_widget4x4.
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
				// A non-empty stored path is decoded from disk and an empty one shows the launcher
				// drawable. A null decode result is still set and only logged.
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
			// The widget id is carried both under iWidgetId and under EXTRA_APPWIDGET_ID.
			final Bundle b = new Bundle ();
			b.putInt ("iWidgetId", appWidgetId);
			intent.addFlags (Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtras (b);

			intent.putExtra (AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);

			intent.setFlags (Intent.FLAG_ACTIVITY_NEW_TASK);

			// Need to change data in order to get new extras
			intent.setData (Uri.parse (intent.toUri (Intent.URI_INTENT_SCHEME)));
			// Request code 0 is shared by every widget, so the data URI set above is what keeps
			// each widget's PendingIntent and extras separate.
			final PendingIntent pendingIntent = PendingIntent.getActivity (context, 0, intent, PendingIntent.FLAG_IMMUTABLE);

			views.setOnClickPendingIntent (R.id.tv_MiPerfil, pendingIntent);

			fl.writeLine ("ActualizarWidget 4");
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
			// Any other exception is shown in a Toast and the decode gives up with null.
			Toast.makeText (context, NawlM.UUfxLLNzFOt + e.toString (), Toast.LENGTH_LONG).show ();
			return null;
		}
	}

	/**
	 * For each removed widget, deletes the icon file named in its row when non-empty, then the row
	 * itself. File-delete failures are ignored so the row is still removed.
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
	 * Only records the context.
	 */
	@Override public void onEnabled(final Context context)
    {
		this.context = context;
    }

	/**
	 * The ids passed in are ignored, and every id registered for this provider is redrawn.
	 */
	@Override public void onUpdate(final Context context, final AppWidgetManager appWidgetManager, final int[] appWidgetIds)
	{
		this.context = context;

		try
		{
			final int[] appWidgetIds2 = appWidgetManager.getAppWidgetIds (new ComponentName (context, clsMiProveedorDeWidgetParaActivarElPerfilDelPlanificador.class));

			for (int appWidgetId : appWidgetIds2)
				updateScheduledProfileWidget(context, appWidgetManager, appWidgetId);
		}
		catch (Exception ignorar) {}
	}
}
