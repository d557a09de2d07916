/*
 * Draws home-screen widgets that show a profile name and icon and open clsWidgetActivarPerfil when
 * tapped. onUpdate refreshes every widget of this provider through ActualizarWidget.
 * ActualizarWidget reads the widget's row in tbWidgets, may swap in the active profile's name or
 * the shared activated-profile icon, picks a layout from the stored size code, and pushes the
 * views to AppWidgetManager. decodeBitmapSampled, waitForSdCard and getProfileName are helpers for
 * that update. onDeleted removes each deleted widget's row and icon file. Each step opens and
 * closes its own WidgetDatabase.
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
import android.os.Environment;
import android.widget.RemoteViews;
import android.widget.Toast;

import java.io.File;

import org.apache.http.conn.params.settings.ConnParamStrings;

public class clsMiProveedorDeWidgetParaActivarUnPerfilTemporizado extends AppWidgetProvider
{
	public Context context;
	
	/**
	 * Builds and applies the views for one widget id, logging each stage to Widget.txt. Any
	 * exception inside the try is caught and logged. In that case updateAppWidget is not reached
	 * and the widget keeps its previous views.
	 */
	public static void ActualizarWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId)
	{
		Preferences settings = clsServicio.getPreferences(context);
		
		FileLogger log = new FileLogger(context, "Widget.txt");
		log.writeNewLine();
		log.writeLine("ActualizarWidget 1 clsMiProveedorDeWidgetParaActivarUnPerfilTemporizado");
		
		log.writeLine("onCreate Esperando SD...");
		
		long t0 = System.currentTimeMillis();
		
		// The icon file may be on external storage, so check once whether it is mounted; this runs
		// on the main thread, which must not wait. The update goes on even if it is not.
		boolean sdCardReady = waitForSdCard(0);
		if (!sdCardReady)
		{
			log.writeLine("SD no disponible");
		}

		long t1 = System.currentTimeMillis();
		log.writeLine("Esperando SD por "+(t1 - t0)+" ms");

		WidgetDatabase db = new WidgetDatabase(context);
		
		try
		{
			RemoteViews updateViews;
			String PerfilNombre;
			String Icono;
			int Tamano;
			
			log.writeLine("ActualizarWidget 2");
			
			Cursor ccc = db.query("SELECT * FROM tbWidgets WHERE iWidgetId="+appWidgetId);
			
			// A missing row gives a placeholder widget: label ???, a generic icon and the 1x2
			// layout, still wired to the tap intent built below.
			if (ccc == null || ccc.getCount() == 0)
			{
				log.writeLine("ActualizarWidget 2a");
				updateViews = new RemoteViews(context.getPackageName(), R.layout.widget_perfil_1x2);
				updateViews.setTextViewText(R.id.button1, "???");
				updateViews.setImageViewResource(R.id.imageViewPerfil, R.drawable.ic_action_accept_black_24dp);
				if (ccc != null) ccc.close();
				db.closeDatabase();
			}
			else
			{
				log.writeLine("ActualizarWidget 2b1");
				ccc.moveToFirst();
				PerfilNombre = ccc.getString(ccc.getColumnIndexOrThrow("sNombre"));
				Icono = ccc.getString(ccc.getColumnIndexOrThrow("sIcono"));
				Tamano = ccc.getInt(ccc.getColumnIndexOrThrow("iTamano"));
		
				// The flag column is read as text and parsed, so a non-numeric value throws
				// NumberFormatException, which the outer catch logs, leaving this widget as it
				// was. When the flag is set, the active profile's name replaces the stored one
				// with a leading space. A null from getProfileName (no active profile, or no row)
				// keeps the stored name, while an empty string from a read failure gives a label
				// of a single space.
				if (Integer.parseInt(ccc.getString(ccc.getColumnIndexOrThrow("bNombreAutomatico"))) == 1)
				{
					String sNombreActivo = getProfileName(context, settings.getProfileActivated());
					if (sNombreActivo != null)
						PerfilNombre = " "+sNombreActivo;
				}
				
				if (ccc.getInt(ccc.getColumnIndexOrThrow("bIconoAutomatico")) == 1)
				{
					// Every widget with the automatic icon flag uses the same file,
					// PerfilActivado.ico in the app's external files directory, instead of its own
					// stored path.
					Icono = new File(context.getExternalFilesDir(""), "PerfilActivado.ico").toString();
				}
				
				// Cursor and database are closed here, before the views are built, so nothing
				// below touches the database.
				ccc.close();
				db.closeDatabase();
				
				log.writeLine("ActualizarWidget 2b2");
				
				// Size code to layout: 0 gives 1x1 (the _ics variant when sdkVersion is 14 or
				// more), 30 gives 1x3, 40 gives 2x2, 50 gives 2x3, 70 gives 3x2, 80 gives 3x3 and
				// 90 gives 4x3. 60 and any unlisted value, e.g. 45, give 1x2.
				switch (Tamano)
				{
					case 0:
					{
						if (settings.sdkVersion >= 14)
						{
							updateViews = new RemoteViews(context.getPackageName(), R.layout.widget_perfil_1x1_ics);
						}
						else
						{
							updateViews = new RemoteViews(context.getPackageName(), R.layout.widget_perfil_1x1);
						}
						break;
					}
					case 30:
					{
						updateViews = new RemoteViews(context.getPackageName(), R.layout.widget_perfil_1x3);
						break;
					}
					case 40:
					{
						updateViews = new RemoteViews(context.getPackageName(), R.layout.widget_perfil_2x2);
						break;
					}
					case 50:
					{
						updateViews = new RemoteViews(context.getPackageName(), R.layout.widget_perfil_2x3);
						break;
					}
					case 60:
					{
						updateViews = new RemoteViews(context.getPackageName(), R.layout.widget_perfil_1x2);
						break;
					}
					case 70:
					{
						updateViews = new RemoteViews(context.getPackageName(), R.layout.widget_perfil_3x2);
						break;
					}
					case 80:
					{
						updateViews = new RemoteViews(context.getPackageName(), R.layout.widget_perfil_3x3);
						break;
					}
					case 90:
					{
						updateViews = new RemoteViews(context.getPackageName(), R.layout.widget_perfil_4x3);
						break;
					}
					default:
					{
						updateViews = new RemoteViews(context.getPackageName(), R.layout.widget_perfil_1x2);
					}
				}
			
				log.writeLine("ActualizarWidget 2b3");
				
				updateViews.setTextViewText(R.id.button1, PerfilNombre);
				
				log.writeLine("ActualizarWidget 2b4 '"+Icono+"'");
				
				// An empty path uses the built-in profile icon; otherwise the file is decoded
				// starting at full size. If decoding fails, the null bitmap is logged and still
				// set on the view.
				if (Icono.length() > 0)
				{
					Bitmap bm = decodeBitmapSampled(Icono, 1, context);
					if (bm == null)
						log.writeLine("bitmap == null");
					updateViews.setImageViewBitmap(R.id.imageViewPerfil, bm);
				}
				else
				{
					updateViews.setImageViewResource(R.id.imageViewPerfil, R.drawable.ic_perfil_notificacion);
				}
			}
			
			log.writeLine("ActualizarWidget 3");
			
			// Tapping the label opens clsWidgetActivarPerfil with the widget id twice, as
			// iWidgetId in a bundle and as EXTRA_APPWIDGET_ID. setFlags after addFlags replaces
			// the flags, leaving only NEW_TASK, which a non-activity context needs to start an
			// activity.
			Intent configIntent = new Intent(context, clsWidgetActivarPerfil.class);
			Bundle b = new Bundle();
			b.putInt("iWidgetId", appWidgetId);
			configIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			configIntent.putExtras(b);
			configIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
			configIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// PendingIntents with the same request code (0 here) are matched on action, data,
			// type, component and categories but not extras. Putting the intent's own URI in its
			// data keeps each widget's PendingIntent distinct; without it, all widgets could share
			// one carrying the first widget's id.
			configIntent.setData(Uri.parse(configIntent.toUri(Intent.URI_INTENT_SCHEME)));

			PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, configIntent, PendingIntent.FLAG_IMMUTABLE);
			updateViews.setOnClickPendingIntent(R.id.button1, pendingIntent);
			
			log.writeLine("ActualizarWidget 4");
			
			appWidgetManager.updateAppWidget(appWidgetId, updateViews);
			
			log.writeLine("ActualizarWidget 5");
		}	
		catch (Exception e)
		{
			log.writeLine(e.toString());
		}
	}
	
	/**
	 * Decodes an image file, raising inSampleSize by one after each null result or
	 * OutOfMemoryError: starting from 1 it tries 1, 2, … 21, then returns null. Any other
	 * exception shows a toast with the error and returns null at once, without retrying.
	 */
	public static Bitmap decodeBitmapSampled(String fname, int iSample, Context context)
	{
		try
		{
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inSampleSize = iSample;
        
			Bitmap bm = BitmapFactory.decodeFile(fname, opts);
			// decodeFile may return null, so retry with a larger
			// sample size until it works or the size passes 20
			if (bm != null) 
			{
				return bm;
			}
			else
			{
				if (iSample > 20) return null;
				return decodeBitmapSampled(fname, iSample + 1, context);
			}
		} 
		catch (OutOfMemoryError e) 
		{
			if (iSample > 20) return null;
			return decodeBitmapSampled(fname, iSample + 1, context);
		} 
		catch (Exception e)
		{
			Toast.makeText(context, "BitmapFactory.decodeFile():\n"+e.toString(), Toast.LENGTH_LONG).show();
			return null;
		}
	}

	
	/**
	 * Polls the external storage state at most maxWaitSeconds + 1 times, sleeping one second in
	 * each pass after the first. The loop ends early once the media is mounted or mounted
	 * read-only, but only a writable mount returns true, so read-only yields false at once. With
	 * 0, as ActualizarWidget passes, there is one check and no sleep; with 2, up to three checks
	 * and two seconds of waiting. An interrupted sleep is ignored.
	 */
	public static boolean waitForSdCard(int maxWaitSeconds)
	{
		boolean mExternalStorageAvailable = false;
		boolean mExternalStorageWriteable = false;
		int n = 0;
	
		do {
			String state = Environment.getExternalStorageState();
	
			if (n > 0)
			{
				try { Thread.sleep(1000); } catch (InterruptedException e) { }
			}
	
			if (Environment.MEDIA_MOUNTED.equals(state))
			{
				// We can read and write the media
				mExternalStorageAvailable = mExternalStorageWriteable = true;
			}
			else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state))
			{
				// We can only read the media
				mExternalStorageAvailable = true;
				mExternalStorageWriteable = false;
			}
			else
			{
				// Something else is wrong. It may be one of many other states, but all we need to know is we can neither read nor write
				mExternalStorageAvailable = mExternalStorageWriteable = false;
			}
	
			n++;
		} while ((!mExternalStorageAvailable && !mExternalStorageWriteable) && n <= maxWaitSeconds);
		
		return mExternalStorageWriteable;
	}

	/**
	 * Looks up a profile's name in tbPerfiles by id. For -1 it returns null without opening the
	 * database. It also returns null, after a toast, when the query fails (showing the database
	 * error) or finds no row (showing a message plus the id). If reading the column throws, a
	 * toast shows the error and the initial empty string is returned.
	 */
	public static String getProfileName(Context context, int iProfile)
	{
		String ProfileName = "";
		
		if (iProfile == -1) return null;
		
		WidgetDatabase db = new WidgetDatabase(context);
		Cursor ccc = db.query("SELECT sNombre FROM tbPerfiles WHERE iPerfil="+iProfile);
		
		if (ccc == null)
		{
			Toast.makeText(context, db.getErrorMessage(), Toast.LENGTH_LONG).show();
			db.closeDatabase();
			return null;
		}
		
		if (ccc.getCount() == 0)
		{
			Toast.makeText(context, context.getString(R.string.clsProfileActivator_msg2)+"\n"+iProfile, Toast.LENGTH_LONG).show();
			ccc.close();
			db.closeDatabase();
			return null;
		}
		
		ccc.moveToFirst();
		try
		{
			ProfileName = ccc.getString(0);
		}
		catch (Exception e)
		{
			Toast.makeText(context, e.toString(), Toast.LENGTH_LONG).show();
		}
		
		ccc.close();
		db.closeDatabase();
		
		return ProfileName;
	}

	@Override
	public void onDeleted (Context context, int[] appWidgetIds)
	{
	    // When the user deletes the widget, delete its stored row and icon file.
		int N = appWidgetIds.length;
	       this.context = context;
		
	    super.onDeleted(context, appWidgetIds);
	    
	    // One database connection serves the whole loop and is closed after it. Ids without a row
	    // only have their cursor closed.
	    WidgetDatabase db = new WidgetDatabase(this.context);
	    String Icono;

	    for (int i = 0; i < N; i++)
	    {
	    	Cursor ccc = db.query("SELECT sIcono FROM tbWidgets WHERE iWidgetId="+appWidgetIds[i]);
	    	if (ccc != null && ccc.getCount() != 0)
	    	{
	    		ccc.moveToFirst();
	    		Icono = ccc.getString(ccc.getColumnIndexOrThrow(ConnParamStrings.iconoColumn));
	    		ccc.close();
	    		// An empty stored path means there is no file to delete. A failed delete is
	    		// ignored, and the row is removed either way.
	    		if (Icono.length() > 0)
	    		{
	    			try
	    			{
		    			File fIcono = new File(Icono);
		                fIcono.delete();
	    			}
	    			catch (Exception e)
	    			{
	    			}
	    		}
	    		db.execSql("DELETE FROM tbWidgets WHERE iWidgetId="+appWidgetIds[i]);
	    	}
	    	else if (ccc != null)
	    		ccc.close();
	    }

	    db.closeDatabase();
	}

	@Override
	public void onEnabled(Context context)
	{
		this.context = context;
	}


	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds)
	{
		this.context = context;
		
		int[] allWidgetIds2;
		
		try
		{
			// The ids passed in are not used: every widget of this provider is looked up and
			// refreshed. An exception escaping the lookup or an update silently skips the
			// remaining widgets.
			allWidgetIds2 = appWidgetManager.getAppWidgetIds(new ComponentName(context, clsMiProveedorDeWidgetParaActivarUnPerfilTemporizado.class));
	
	        for (int widgetId : allWidgetIds2)
	        {
				ActualizarWidget(context, appWidgetManager, widgetId);
	        }
		}	
		catch (Exception e)
		{
		}
	}
}
