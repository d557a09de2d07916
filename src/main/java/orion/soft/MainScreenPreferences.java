/*
 * Keeps the main-screen display options in memory and mirrors them to the single row with iKey=1
 * of tbPreferenciasPantallaPrincipal: four show flags, the icon and name click actions, the column
 * count and the layout size. The constructor calls load at once. So the fields hold the stored
 * row, or the Java defaults (false and 0) when the query returns null or finds no row. save writes
 * every field back in one UPDATE and reports a failure through lastError instead of throwing.
 */
package orion.soft;

import android.content.Context;
import android.database.Cursor;

public class MainScreenPreferences {

	public Context context;
	public boolean showActivar;
	public boolean showTemporizar;
	public boolean showHastaAlarma;
	public boolean showMasOpciones;
	public int iconClickAction;
	public int nameClickAction;
	public int columnCount;
	public int layoutSize;
	
	/**
	 * Message from the last failed save; save never clears it, so after a later success it still
	 * holds the old text.
	 */
	public String lastError = "";
	
	public MainScreenPreferences(Context context)
	{
		this.context = context;
		load();
	}
	
	public boolean save()
	{		
		// Booleans are stored as 1/0 integers; load treats only 1 as true, so any other stored
		// value reads back as false.
		int iMostrarActivar = showActivar ? 1:0;
		int iMostrarTemporizar = showTemporizar ? 1:0;
		int iMostrarHastaAlarma = showHastaAlarma ? 1:0;
		int iMostrarMasOpciones = showMasOpciones ? 1:0;
		
		WidgetDatabase db = new WidgetDatabase(context);
		String sql = "UPDATE tbPreferenciasPantallaPrincipal " +
				"SET " +
				"bMostrarActivar=" + iMostrarActivar + 
				", bMostrarTemporizar=" + iMostrarTemporizar + 
				", bMostrarHastaAlarma=" + iMostrarHastaAlarma + 
				", bMostrarMasOpciones=" + iMostrarMasOpciones + 
				", iOnClickIcono=" + iconClickAction +
				", iOnClickNombre=" + nameClickAction + 			
				", iNumColumnas=" + columnCount + 
				", iLayoutSize=" + layoutSize + 
				" WHERE iKey=1";
		
		if (!db.execSql(sql)) {
			lastError = db.errorMessage;
			return false;
		}
		return true;
	}
	
	public void load() {
		WidgetDatabase db = new WidgetDatabase(context);
		String sql;		
		//Cargar usuario activo
		sql = "SELECT * FROM tbPreferenciasPantallaPrincipal WHERE iKey=1";
		
		Cursor rsPreferencia = db.query(sql);
		if (rsPreferencia == null) {
			db.closeDatabase();
			return;
		}
	
		// No row with iKey=1 leaves every field untouched, so a new object keeps its false/0
		// defaults.
		if (!rsPreferencia.moveToFirst()) {
			rsPreferencia.close();
			db.closeDatabase();
			return;
		}
		
		//Almacenar las preferencias
		showActivar = (rsPreferencia.getInt(rsPreferencia.getColumnIndexOrThrow("bMostrarActivar")) == 1);
		showTemporizar = (rsPreferencia.getInt(rsPreferencia.getColumnIndexOrThrow("bMostrarTemporizar")) == 1);
		showHastaAlarma = (rsPreferencia.getInt(rsPreferencia.getColumnIndexOrThrow("bMostrarHastaAlarma")) == 1);
		showMasOpciones = (rsPreferencia.getInt(rsPreferencia.getColumnIndexOrThrow("bMostrarMasOpciones")) == 1);
		// The click actions, column count and layout size are copied as raw integers with no range
		// check.
		iconClickAction = (rsPreferencia.getInt(rsPreferencia.getColumnIndexOrThrow("iOnClickIcono")));
		nameClickAction = (rsPreferencia.getInt(rsPreferencia.getColumnIndexOrThrow("iOnClickNombre")));
		columnCount = (rsPreferencia.getInt(rsPreferencia.getColumnIndexOrThrow("iNumColumnas")));
		layoutSize = (rsPreferencia.getInt(rsPreferencia.getColumnIndexOrThrow("iLayoutSize")));
		
		 
		rsPreferencia.close();
		db.closeDatabase();
      
	}		
}
