/*
 * Draws home-screen widgets from their rows in tbWidgets and tidies up when instances are removed.
 * On each update every instance of this provider goes through updateWidget. updateWidget loads the
 * row, chooses a layout by the stored size, fills in the label and icon, resolving automatic ones
 * through getProfileName and a fixed icon file, and sets a tap that opens clsWidgetActivarPerfil
 * for that widget id. onDeleted drops the row and any icon file of each removed instance. Each
 * step that touches the database opens a WidgetDatabase and closes it before moving on.
 */
package orion.soft;

import N.ig.KHUdQeutJR;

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

import androidx.viewpager2.adapter.lhuC.MHvSpWITBlRC;

import java.io.File;

import k0.kqg.WvkcAQRGJl;

import app.strings.StringConstants;

import org.apache.http.impl.io.DA.yHzLwMhkdFf;

import s0.JrD.GPhSQpQcNAHa;

public class clsMiProveedorDeWidgetParaActivarUnPerfilHastaAlarma extends AppWidgetProvider {
    /**
     * Assigned in every callback; only onDeleted uses it, because the static methods receive their
     * context directly.
     */
    public Context context;
    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        this.context = context;
        super.onDeleted(context, appWidgetIds);
        // A single connection is shared by the loop and closed once it finishes.
        WidgetDatabase db = new WidgetDatabase(this.context);
        for (int appWidgetId : appWidgetIds) {
            // The icon path is fetched first, because once the DELETE runs the row is gone and the
            // file could no longer be found from it.
            Cursor rs = db.query("SELECT sIcono FROM tbWidgets WHERE iWidgetId=" + appWidgetId);
            if ((rs != null) && (rs.getCount() != 0)) {
                rs.moveToFirst();
                String s = rs.getString(rs.getColumnIndexOrThrow("sIcono"));
                rs.close();
                // An empty path means no icon file was stored. Delete failures are swallowed, and
                // the row is removed regardless.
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
            // The ids given by the system are discarded in favour of all instances of this
            // provider, so every placed widget is redrawn. Any exception ends the loop without a
            // trace, and the remaining widgets keep their current view.
            appWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(context, clsMiProveedorDeWidgetParaActivarUnPerfilHastaAlarma.class));
            for (int iWidgetId : appWidgetIds) {
                updateWidget(context, appWidgetManager, iWidgetId);
            }
        } catch (Exception ignored){
        }
    }
    /**
     * Builds and publishes one instance's view. Storage is checked once, without holding the
     * calling (main) thread. Failures are logged, and the widget keeps its old view.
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
        log.writeLine("ActualizarWidget 1 clsMiProveedorDeWidgetParaActivarUnPerfilHastaAlarma");
        log.writeLine("onCreate Esperando SD...");
        long tiempo = System.currentTimeMillis();
        // Only the log line depends on this result; the update goes ahead whether or not storage
        // is writable.
        if (!waitForExternalStorage(0)){
            log.writeLine("SD no disponible");
        };
        long milisegundos = System.currentTimeMillis() - tiempo;
        log.writeLine(StringConstants.waitingForSdMessage + milisegundos + yHzLwMhkdFf.SUce);

        WidgetDatabase db = new WidgetDatabase(context);
        try {
            log.writeLine(GPhSQpQcNAHa.KKiBOTczfqbF);
            rs = db.query("SELECT * FROM tbWidgets WHERE iWidgetId=" + iWidgetId);
            // A failed query (null) and a missing row (count 0) both lead to the placeholder view.
            if ((rs == null) || (rs.getCount() == 0)) {
                log.writeLine("ActualizarWidget 2a");
                updateViews = new RemoteViews(context.getPackageName(), R.layout.widget_layout60);
                // The placeholder label starts with the widget id, so widget 7 shows "7???". The
                // tap action below is still attached.
                updateViews.setTextViewText(R.id.textWidget60, iWidgetId + "???");
                updateViews.setImageViewResource(R.id.imageWidget, R.drawable.ic_smile);
                if (rs != null) {
                    rs.close();
                }
                // In both branches the database is released before building views; only values
                // copied out of the cursor are used after this.
                db.closeDatabase();
            } else {
                log.writeLine(WvkcAQRGJl.ffCNBtCsSca);
                rs.moveToFirst();
                int indiceNombre = rs.getColumnIndexOrThrow("sNombre");
                int indiceIcono = rs.getColumnIndexOrThrow("sIcono");
                int indiceTamano = rs.getColumnIndexOrThrow("iTamano");
                int indiceNombreAutomatico = rs.getColumnIndexOrThrow("bNombreAutomatico");
                String sIcono = rs.getString(indiceIcono);
                iTamano = rs.getInt(indiceTamano);
                String sNombre;
                // The flag is stored as text and parsed. A non-numeric value throws, the outer
                // catch logs it, and the widget keeps its old view.
                if (Integer.parseInt(rs.getString(indiceNombreAutomatico)) == 1) {
                    String sNombreActivo = getProfileName(context, pref.getProfileActivated());
                    // Automatic naming shows the active profile's name after a space, so "Casa"
                    // gives " Casa". When no name is found, the label is empty; the stored sNombre
                    // is not used.
                    sNombre = (sNombreActivo == null) ? "" : " " + sNombreActivo;
                } else {
                    sNombre = rs.getString(indiceNombre);
                }
                int indiceIconoAutomatico = rs.getColumnIndexOrThrow("bIconoAutomatico");
                // With the automatic icon flag set, the stored path is ignored in favour of
                // PerfilActivado.ico in the app's external files directory.
                if (rs.getInt(indiceIconoAutomatico) == 1) {
                    sIcono = new File(context.getExternalFilesDir(""), "PerfilActivado.ico").toString();
                }
                rs.close();
                db.closeDatabase();
                log.writeLine(KHUdQeutJR.cGLbXf);
                // Size 0 chooses layout 14 or layout 11 depending on the stored SDK level. Sizes
                // 30 to 90, in steps of ten, each have their own layout, and anything else, such
                // as 55, uses layout 60.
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
                log.writeLine("ActualizarWidget 2b3");
                // These two view ids are set on every layout choice, so each layout has to define
                // textWidget60 and imageWidget.
                updateViews.setTextViewText(R.id.textWidget60, sNombre);
                log.writeLine("ActualizarWidget 2b4 '" + sIcono + "'");
                // A stored or automatic path is decoded from full size up, and a null result is
                // logged and set anyway. An empty path uses the ic_adb drawable.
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
            // The widget id goes in both the bundle and this extra, so the receiving activity can
            // read it under either key.
            intent.putExtra(hWgnsQQcc.JpiQbXnmqjy, iWidgetId);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Using the intent's own URI, extras included, as its data gives each widget a
            // distinct intent. PendingIntent matching ignores extras, so otherwise all widgets
            // with request code 0 would reuse one PendingIntent and carry the same id.
            intent.setData(Uri.parse(intent.toUri(Intent.URI_INTENT_SCHEME)));
            // Taps are attached to the label only.
            updateViews.setOnClickPendingIntent(R.id.textWidget60, PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE));
            log.writeLine("ActualizarWidget 4");
            appWidgetManager.updateAppWidget(iWidgetId, updateViews);
            log.writeLine(MHvSpWITBlRC.XUlGqOGswdKrRr);
        } catch (Exception e) {
            log.writeLine(e.toString());
        }
    }
    // Retries with a growing sample size until the image decodes or the scale exceeds 20
    public static Bitmap loadBitmap(String url, int iEscala, Context context){
        Bitmap b;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // A sample size of n shrinks each side by about n. BitmapFactory rounds down to a
            // power of two, so scales 2 and 3, for example, decode alike.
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
            Toast.makeText(context, "BitmapFactory.decodeFile():\n" + e.toString(), Toast.LENGTH_LONG).show();
            return null;
        }
    }
    // Polls the external storage state once a second; true only if it is mounted writable
    public static boolean waitForExternalStorage(int iSegundos) {
        int iIntentos = 0;
        boolean bDisponible;
        boolean bEscribible;
        do {
            // Each pass reads the state before sleeping, so the decision uses a reading one second
            // old. With iSegundos 1 and no storage it reads twice, sleeps once and returns false.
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
        // -1 stands for no active profile; the method returns null without touching the database.
        if (iPerfil == -1) {
            return null;
        }
        WidgetDatabase db = new WidgetDatabase(context);
        rs = db.query("SELECT sNombre FROM tbPerfiles WHERE iPerfil=" + iPerfil);
        // A null cursor signals a query error, and the database's message is shown in a toast.
        if (rs == null) {
            Toast.makeText(context, db.getErrorMessage(), Toast.LENGTH_LONG).show();
            db.closeDatabase();
            return null;
        }
        // An unknown profile id produces a toast with the id on a new line and returns null, the
        // same value as for no active profile.
        if (rs.getCount() == 0) {
            Toast.makeText(context, context.getString(R.string.PerfilNoExiste5) + "\n" + iPerfil, Toast.LENGTH_LONG).show();
            rs.close();
            db.closeDatabase();
            return null;
        } else {
            rs.moveToFirst();
            try {
                // Index 0 is the only selected column, sNombre. A read error returns an empty
                // string instead of null.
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
