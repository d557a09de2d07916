/*
 * Keeps home-screen widgets that show a profile's name and icon in step with rows of the tbWidgets
 * table, keyed by widget id. onUpdate redraws every placed instance through updateWidget.
 * updateWidget reads the row, picks a layout from the stored size, takes an automatic name from
 * the active profile via getProfileName and an automatic icon from a fixed file, decodes the icon
 * with loadBitmap, and sets a tap that opens clsWidgetActivarPerfil with the widget id. onDeleted
 * removes the row and icon file of each deleted instance. Each database use opens its own
 * WidgetDatabase and closes it before returning.
 */
package orion.soft;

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

import com.google.android.material.bottomsheet.texts.WLRnaD;

import java.io.File;

import k0.kqg.WvkcAQRGJl;

import org.apache.http.concurrent.messages.ConcurrentMessages;
import org.apache.http.conn.ssl.zEn.EzuFgrS;
import org.apache.http.impl.bootstrap.rD.DpuanNLjJUFG;

public class clsMiProveedorDeWidgetParaActivarUnPerfil extends AppWidgetProvider {
    /**
     * Overwritten with the context of every callback; only onDeleted reads it, while the static
     * helpers take their context as a parameter.
     */
    public Context context;
    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        this.context = context;
        super.onDeleted(context, appWidgetIds);
        // One database connection serves the whole loop and is closed once, after it.
        WidgetDatabase db = new WidgetDatabase(this.context);
        for (int appWidgetId : appWidgetIds) {
            // The icon path has to be read before the DELETE below, because afterwards this row no
            // longer exists to read it from.
            Cursor rs = db.query("SELECT sIcono FROM tbWidgets WHERE iWidgetId=" + appWidgetId);
            if ((rs != null) && (rs.getCount() != 0)) {
                rs.moveToFirst();
                String s = rs.getString(rs.getColumnIndexOrThrow("sIcono"));
                rs.close();
                // An empty path means the widget uses a built-in icon, so there is no file to
                // remove. Any exception from the delete is ignored, and the row is still removed.
                if (s.length() > 0) {
                    try {
                        new File(s).delete();
                    } catch (Exception e) {
                    }
                }
                db.execSql("DELETE FROM tbWidgets WHERE iWidgetId=" + appWidgetId);
            } else if (rs != null) {
                rs.close();
            }
        }
        db.closeDatabase();
    }
    @Override
    public void onEnabled(Context context) {
        this.context = context;
    }
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        this.context = context;
        try {
            // The ids passed in are replaced by every instance of this provider, so each update
            // redraws all placed widgets, not only the requested ones. An exception ends the loop
            // silently, and later widgets keep their old view.
            appWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(context, clsMiProveedorDeWidgetParaActivarUnPerfil.class));
            for (int iWidgetId : appWidgetIds) {
                updateWidget(context, appWidgetManager, iWidgetId);
            }
        } catch (Exception ignored){
        }
    }
    /**
     * Builds and pushes the view for one instance. Storage is checked once, without waiting, as
     * this runs on the main thread. Any exception is only logged, and the widget then keeps its
     * previous view.
     */
    public static void updateWidget(Context context, AppWidgetManager appWidgetManager,
                                     int iWidgetId) {
        int iTamano;
        RemoteViews updateViews;
        Cursor rs;
        Preferences pref = clsServicio.getPreferences(context);
        FileLogger log;
        log = new FileLogger(context, "Widget.txt");
        log.writeNewLine();
        log.writeLine("ActualizarWidget 1 clsMiProveedorDeWidgetParaActivarUnPerfil");
        log.writeLine("onCreate Esperando SD...");
        long tiempo = System.currentTimeMillis();
        // The result only chooses the log line below; the rest of the update runs either way.
        if (!waitForExternalStorage(0)){
            log.writeLine(EzuFgrS.evoVjxiQJpKInRU);
        };
        long milisegundos = System.currentTimeMillis() - tiempo;
        log.writeLine("Esperando SD por " +milisegundos + " ms");

        WidgetDatabase db = new WidgetDatabase(context);
        try {
            log.writeLine("ActualizarWidget 2");
            rs = db.query(DpuanNLjJUFG.fAOpxZjfnkd + iWidgetId);
            // A null cursor (query error) and an empty one (no row for this id) are handled the
            // same way.
            if ((rs == null) || (rs.getCount() == 0)) {
                log.writeLine("ActualizarWidget 2a");
                // Fallback view: the 60 layout with a "???" label and the smile icon. The instance
                // still gets the tap action set below.
                updateViews = new RemoteViews(context.getPackageName(), R.layout.widget_layout60);
                updateViews.setTextViewText(R.id.textWidget60, "???");
                updateViews.setImageViewResource(R.id.imageWidget, R.drawable.ic_smile);
                if (rs != null) {
                    rs.close();
                }
                db.closeDatabase();
            } else {
                log.writeLine("ActualizarWidget 2b1");
                rs.moveToFirst();
                int indiceNombre = rs.getColumnIndexOrThrow(WvkcAQRGJl.tvqDe);
                int indiceIcono = rs.getColumnIndexOrThrow("sIcono");
                int indiceTamano = rs.getColumnIndexOrThrow("iTamano");
                int indiceNombreAutomatico = rs.getColumnIndexOrThrow("bNombreAutomatico");
                String sIcono = rs.getString(indiceIcono);
                iTamano = rs.getInt(indiceTamano);
                String sNombre;
                // bNombreAutomatico is read as text and parsed. A non-numeric value throws, the
                // outer catch only logs it, and the widget is not redrawn.
                if (Integer.parseInt(rs.getString(indiceNombreAutomatico)) == 1) {
                    String sPerfil = getProfileName(context, pref.getProfileActivated());
                    // With automatic naming the label is the active profile's name with a leading
                    // space, so "Casa" becomes " Casa". A null from getProfileName (no active
                    // profile or a failed lookup) falls back to the stored name, while an empty
                    // name from a failed read gives " ".
                    sNombre = (sPerfil != null) ? " " + sPerfil : rs.getString(indiceNombre);
                } else {
                    sNombre = rs.getString(indiceNombre);
                }
                int indiceIconoAutomatico = rs.getColumnIndexOrThrow("bIconoAutomatico");
                // An automatic icon replaces the stored path with PerfilActivado.ico in the app's
                // external files directory, whatever sIcono held.
                if (rs.getInt(indiceIconoAutomatico) == 1) {
                    sIcono = new File(context.getExternalFilesDir(""), "PerfilActivado.ico").toString();
                }
                rs.close();
                // The database is closed before any view work, so the rest of the method uses only
                // values already copied out of the cursor.
                db.closeDatabase();
                log.writeLine("ActualizarWidget 2b2");
                // iTamano picks the layout. 0 picks layout 14 or layout 11 from the stored SDK
                // level, each of 30 to 90 in steps of ten has its own layout, and any other value,
                // such as 45 or 100, falls back to layout 60.
                switch (iTamano) {
                    case 0:
                        if (pref.sdkVersion >= 14) {
                            updateViews = new RemoteViews(context.getPackageName(), R.layout.widget_layout14);
                        } else {
                            updateViews = new RemoteViews(context.getPackageName(), R.layout.widget_layout11);
                        }
                        break;
                    case 30:
                        updateViews = new RemoteViews(context.getPackageName(), R.layout.widget_layout30);
                        break;
                    case 40:
                        updateViews = new RemoteViews(context.getPackageName(), R.layout.widget_layout40);
                        break;
                    case 50:
                        updateViews = new RemoteViews(context.getPackageName(), R.layout.widget_layout50);
                        break;
                    case 60:
                        updateViews = new RemoteViews(context.getPackageName(), R.layout.widget_layout60);
                        break;
                    case 70:
                        updateViews = new RemoteViews(context.getPackageName(), R.layout.widget_layout70);
                        break;
                    case 80:
                        updateViews = new RemoteViews(context.getPackageName(), R.layout.widget_layout80);
                        break;
                    case 90:
                        updateViews = new RemoteViews(context.getPackageName(), R.layout.widget_layout90);
                        break;
                    default:
                        updateViews = new RemoteViews(context.getPackageName(), R.layout.widget_layout60);
                }
                log.writeLine(ConcurrentMessages.actualizarWidget2Message);
                // The same textWidget60 and imageWidget ids are set whichever layout was chosen,
                // so every layout must contain both.
                updateViews.setTextViewText(R.id.textWidget60, sNombre);
                log.writeLine("ActualizarWidget 2b4 '" + sIcono + "'");
                // A non-empty path is decoded starting at full size, and a null result is logged
                // but still set. An empty path shows the ic_adb resource.
                if (sIcono.length() > 0) {
                    Bitmap bitmap = loadBitmap(sIcono, 1, context);
                    if (bitmap == null) {
                        log.writeLine("bitmap == null");
                    }
                    updateViews.setImageViewBitmap(R.id.imageWidget, bitmap);
                } else {
                    updateViews.setImageViewResource(R.id.imageWidget, R.drawable.ic_adb);
                }
            }
            log.writeLine("ActualizarWidget 3");
            Intent intent = new Intent(context, clsWidgetActivarPerfil.class);
            Bundle b = new Bundle();
            b.putInt("iWidgetId", iWidgetId);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtras(b);
            // The id is carried twice: in the bundle under "iWidgetId" and as the standard
            // app-widget extra.
            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, iWidgetId);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Setting the data to the intent's own URI, which by now includes its extras, makes
            // each widget's intent distinct. PendingIntent matching ignores extras, so without
            // this line every widget using request code 0 would share one PendingIntent and open
            // with a single widget's id.
            intent.setData(Uri.parse(intent.toUri(Intent.URI_INTENT_SCHEME)));
            // Only the label responds to taps.
            updateViews.setOnClickPendingIntent(R.id.textWidget60, PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE));
            log.writeLine("ActualizarWidget 4");
            appWidgetManager.updateAppWidget(iWidgetId, updateViews);
            log.writeLine("ActualizarWidget 5");
        } catch (Exception e) {
            log.writeLine(e.toString());
        }
    }
    // Retries with a growing sample size until the image decodes or the scale exceeds 20
    public static Bitmap loadBitmap(String url, int iEscala, Context context){
        Bitmap b;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // A sample size of n decodes roughly one pixel in n along each side. BitmapFactory
            // rounds it down to a power of two, so several consecutive scales can decode at the
            // same size.
            options.inSampleSize = iEscala;
            b = BitmapFactory.decodeFile(url, options);
            if (b != null) {
                return b;
            } else if (iEscala > 20) {
                return null;
            } else {
                return loadBitmap(url, iEscala + 1, context);
            }
        } catch (OutOfMemoryError e) {
            if (iEscala > 20) {
                return null;
            } else {
                return loadBitmap(url, iEscala + 1, context);
            }
        } catch (Exception e) {
            Toast.makeText(context, WLRnaD.TWeL + e.toString(), Toast.LENGTH_LONG).show();
            return null;
        }
    }
    // Polls the external storage state once a second; true only if it is mounted writable
    public static boolean waitForExternalStorage(int iSegundos) {
        int iIntentos = 0;
        boolean bDisponible;
        boolean bEscribible;
        do {
            // The state is read before the pause, so each pass judges the state from a second
            // earlier. For example, iSegundos 2 with no storage reads three times, sleeps twice
            // (about 2 s) and returns false.
            String estado = Environment.getExternalStorageState();
            if (iIntentos > 0) {
                try {
                    Thread.sleep(1000L);
                } catch (InterruptedException e) {
                }
            }
            if (Environment.MEDIA_MOUNTED.equals(estado)) {
                bDisponible = true;
                bEscribible = true;
            } else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(estado)) {
                bEscribible = false;
                bDisponible = true;
            } else {
                bDisponible = false;
                bEscribible = false;
            }
            iIntentos++;
        } while (!bDisponible && !bEscribible && iIntentos <= iSegundos);
        return bEscribible;
    }
    public static String getProfileName(Context context, int iPerfil) {
        Cursor rs;
        String sNombre;
        // -1 means no active profile; null is returned without opening the database.
        if (iPerfil == -1) {
            return null;
        }
        WidgetDatabase db = new WidgetDatabase(context);
        rs = db.query("SELECT sNombre FROM tbPerfiles WHERE iPerfil=" + iPerfil);
        // A null cursor means the query failed; the database's error text is shown in a toast.
        if (rs == null) {
            Toast.makeText(context, db.getErrorMessage(), Toast.LENGTH_LONG).show();
            db.closeDatabase();
            return null;
        }
        // An unknown id shows a not-found toast ending in the id and returns null, so callers
        // cannot tell it apart from having no active profile.
        if (rs.getCount() == 0) {
            Toast.makeText(context, context.getString(R.string.PerfilNoExiste5) + hWgnsQQcc.tDWr + iPerfil, Toast.LENGTH_LONG).show();
            rs.close();
            db.closeDatabase();
            return null;
        } else {
            rs.moveToFirst();
            try {
                // Column 0 is sNombre, the only selected column. A failed read returns an empty
                // string rather than null.
                sNombre = rs.getString(0);
            } catch (Exception e) {
                Toast.makeText(context, e.toString(), Toast.LENGTH_LONG).show();
                sNombre = "";
            }
            rs.close();
            db.closeDatabase();
            return sNombre;
        }
    }
}
