package orion.soft;
import android.app.WallpaperManager;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import com.google.android.material.bottomsheet.texts.gfUhCNOoBCxJpR;
import com.google.android.material.imageview.XDw.wzmUz;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

//-----------------------------------------------------------------------
public class ProfileDatabaseHelper extends SQLiteOpenHelper
{
  // ---------------------------------------- Declaraciones
  public SQLiteDatabase db = null;
  public FileLogger logger = null;
  public Context context;
  public String errorMessage;

  //---------------------------------------------------------------------
  public Cursor query(String sql)
  //---------------------------------------------------------------------
  {
    if (db == null)
    {
      errorMessage = "La base de datos no est\u00c3\u00a1 abierta. " +
        "Data base is not open";
      return null;
    };
    Cursor crs = null;
    try
    {
      // Returns null when the database is closed or the SQL fails, with the reason left in
      // errorMessage. A non-null cursor belongs to the caller, who must close it.
      crs = db.rawQuery(sql, null);
    }
    catch (Exception e)
    {
      errorMessage = e.toString();
    };
    return crs;
  } //-- consulta

  //---------------------------------------------------------------------
  public boolean hasRows(String sql)
  //---------------------------------------------------------------------
  {
    Cursor crs;
    if (db == null)
    {
      errorMessage = "La base de datos no est\u00c3\u00a1 abierta. " +
        "Data base is not open";
      return false;
    }
    try
    {
      crs = db.rawQuery(sql, null);
    }
    catch (Exception e)
    {
      errorMessage = e.toString();
      return false;
    };
    // Only the row count is reported, and the cursor is closed on both branches, so nothing stays
    // open.
    if (crs.getCount() == 0)
    {
      crs.close();
      return false;
    }
    else
    {
      crs.close();
      return true;
    }
  } //-- tieneFilas

  //---------------------------------------------------------------------
  boolean saveWallpaperToFile(File appDirectory)
  // Salva el wallpaper actual a un fichero PNG
  //---------------------------------------------------------------------
  {
    logger.writeLine(gfUhCNOoBCxJpR.sxcTXhFu);
    logger.writeLine(wzmUz.wMwvb);
    WallpaperManager wpm;
    wpm=WallpaperManager.getInstance(context);
    Drawable dr;
    logger.writeLine("SalvarFondoDePantallaEnFichero c");
    try
    {
      // Reading the current wallpaper can throw SecurityException without the needed permission.
      // This is reported as false rather than thrown.
      dr = wpm.getDrawable();
    }
    catch (SecurityException e)
    {
      logger.writeLine(e.toString());
      errorMessage = e.toString();
      return false;
    }
    logger.writeLine("SalvarFondoDePantallaEnFichero d");
    Bitmap bm = drawableToBitmap(dr);
    if (bm == null)
    {
      errorMessage = "PasarDeDrawableABitmap == null";
      return false;
    }
    logger.writeLine("SalvarFondoDePantallaEnFichero e");
    boolean saved = false;
    try
    {
      // The given File is opened as the PNG output itself and overwritten if it exists.
      FileOutputStream out = new FileOutputStream(appDirectory);
      logger.writeLine("SalvarFondoDePantallaEnFichero f");
      // PNG is lossless, so the quality value 90 has no effect on the output.
      bm.compress(Bitmap.CompressFormat.PNG, 90, out);
      logger.writeLine("SalvarFondoDePantallaEnFichero g");
      saved = true;
    }
    catch (Exception e)
    {
      logger.writeLine("SalvarFondoDePantallaEnFichero g");
      errorMessage = e.toString();
    };
    logger.writeLine("SalvarFondoDePantallaEnFichero i");
    return saved;
  } //-- SalvarFondoDePantallaEnFichero

  //---------------------------------------------------------------------
  public void endTransaction()
  //---------------------------------------------------------------------
  {
    if (db == null)
    {
      errorMessage = "La base de datos no est\u00c3\u00a1 abierta. " +
        "Data base is not open";
      return;
    };
    // Ending without setTransactionSuccessful discards the transaction's changes, so on its own
    // this acts as a rollback.
    db.endTransaction();
  } //-- endTransaction

  //---------------------------------------------------------------------
  public boolean closeDatabase()
  //---------------------------------------------------------------------
  {
    // Safe to call repeatedly. Afterwards db is null, so the other methods report the database as
    // not open.
    if (db == null) return true;
    db.close(); db = null;
    return true;
  } //-- closeDatabase

  //---------------------------------------------------------------------
  public void copyRecursive(File src, File dst) throws IOException
  // Copia recursivamente un fichero o directorio
  //---------------------------------------------------------------------
  {
    if (src.isDirectory())
    {
      // mkdir creates only the last level, so dst's parent must already exist.
      if (!dst.exists()) dst.mkdir();
      String list[] = src.list();
      for (int i = 0; i < list.length; i++)
      {
        copyRecursive(new File(src, list[i]), new File(dst, list[i]));
      };
    }
    else
    {
      InputStream in = new FileInputStream(src);
      OutputStream out = new FileOutputStream(dst);
      // Copy the bits from instream to outstream
      byte[] buf = new byte[1024];
      int len;
      // read returns -1 at end of file, which ends the loop. Data moves in chunks of at most 1024
      // bytes.
      while ((len = in.read(buf)) > 0)
      {
        out.write(buf, 0, len);
      };
      in.close();
      out.close();
    };
  } //-- moverRecursivo

  //---------------------------------------------------------------------
  public boolean execSql(String sql)
  //---------------------------------------------------------------------
  {
    if (db == null)
    {
      errorMessage = "db == null";
      return false;
    };
    try
    {
      db.execSQL(sql);
      return true;
    }
    catch (Exception e)
    {
      errorMessage = e.toString();
      return false;
    }
  } //-- ejecutarSql

  //---------------------------------------------------------------------
  public void commitTransaction()
  //---------------------------------------------------------------------
  {
    if (db == null)
    {
      errorMessage = "La base de datos no est\u00c3\u00a1 abierta. " +
        "Data base is not open";
      return;
    };
    // Marking the transaction successful before ending it makes SQLite commit. Ending without this
    // mark rolls back everything since beginTransaction.
    db.setTransactionSuccessful();
    db.endTransaction();
  } //-- commitTransaction

}
