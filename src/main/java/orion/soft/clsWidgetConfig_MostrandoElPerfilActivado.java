/*
 * Configuration screen for the home-screen widget that shows the active profile, where the only
 * choice is the icon size. onCreate themes the screen and sets the size to inherit (tag 0). It
 * then reads the widget id from the launch extras, first the standard app-widget id and then an
 * iWidgetEditar id, and loads any existing row for it. The size lives as an Integer tag on
 * llTamano, set by the size dialog or loadWidget and read by GuardarDatos. Saving replaces the
 * tbWidgets row for the id, asks the provider to update that widget and returns RESULT_OK with the
 * id; every other exit keeps the RESULT_CANCELED set at startup.
 */
package orion.soft;

import Y2.rGx.hWgnsQQcc;

import android.app.Activity;
import android.app.AlertDialog;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import org.apache.http.impl.bootstrap.rD.DpuanNLjJUFG;

public class clsWidgetConfig_MostrandoElPerfilActivado extends Activity { 

	
	
	public Button btnGuardar;  
	/**
	 * Starts invalid and is overwritten in onCreate from the extras; it keys the DELETE, the
	 * INSERT, the load query and the widget update.
	 */
	public int appWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;
	public LinearLayout llTamano;
	public Button btnTamano;
	public Button btnCancelar;	  
	
	
	//Logger
	public FileLogger log=null;  	
	
	//Animacion de los clicks
	public AlphaAnimation buttonClick = new AlphaAnimation(1F, 0.1F); 
	
	/**
	 * Supplies the theme colours and the timesRun counter; it is fetched in onCreate before
	 * anything reads it.
	 */
	public Preferences prefs = null;	
	
	/**
	 * Rounds to the nearest pixel: 50 dp at density 2.75 gives 137.5 + 0.5 = 138.0, cast to 138
	 * px.
	 */
	private int dpToPx(int dp) {
        float density = getResources().getDisplayMetrics().density;
        return (int)(dp * density + 0.5f);
    }
	
	
	/**
	 * Opens a single-choice list with nothing preselected. Choosing an item relabels the first
	 * child of llTamano and stores the matching size in the tag.
	 */
	public View.OnClickListener clickTamano = new View.OnClickListener() {
		public void onClick(final View v) {
			//Sacar animacion
			v.startAnimation(buttonClick);	
			
			final AlertDialog.Builder builder = new AlertDialog.Builder(clsWidgetConfig_MostrandoElPerfilActivado.this);
	        builder.setTitle(getString(R.string.iconTamano));
	        final String[] items = { hWgnsQQcc.GWzlJuHJMNq, "40 dpi", "50 dpi", "60 dpi", "70 dpi", "80 dpi", "90 dpi", getString(R.string.iconTamanoHeredar) };
	        
	        // Parallel to items by index, so picking index 2 stores 50. The last entry, 0, means
	        // inherit, which is also how loadWidget labels a stored 0.
	        final int[] iTamanos = { 30, 40, 50, 60, 70, 80, 90, 0 };
	                
	    	
	    	
	        builder.setSingleChoiceItems(items, -1, new DialogInterface.OnClickListener() {
	            public void onClick(DialogInterface dialog, int item) {
	            		//Seleccion en el dropdown				                
	            		//Asignar el tamano al boton de tamano
	            		((Button)llTamano.getChildAt(0)).setText(getString(R.string.iconTamano) +": " + items[item]);
	            		llTamano.setTag(Integer.valueOf(iTamanos[item]));
	            		
	                // The dialog closes right after a choice, so it needs no confirm button.
	                dialog.cancel();
	            }
	        });
	        AlertDialog alert = builder.create();
	        alert.show();
		}
	};	
	
	
	
	
	/**
	 * Deletes any existing row for appWidgetId, then inserts a new one with the tagged size. A
	 * failed DELETE only shows a toast and the insert still runs. A failed INSERT logs the error,
	 * shows an error dialog, closes the database and returns false.
	 */
	private boolean GuardarDatos() {
		//Agregar a la BD
		 
		log.writeLine("GuardarDatos 4");
		// The cast needs the tag to be an Integer; onCreate ensures this by setting 0 before any
		// load or dialog can change it.
		int tamano = (Integer)llTamano.getTag();
		dpToPx(tamano);
		  
		  	log.writeLine("GuardarDatos 6");
			log.writeLine("GuardarDatos 7");			
			
		    //Ejecutar el INSERT
		    WidgetDatabase db = new WidgetDatabase(clsWidgetConfig_MostrandoElPerfilActivado.this);
		    //Borrar el registro
		    if (!db.execSql("DELETE FROM tbWidgets WHERE iWidgetId=" + appWidgetId))
		    	showToast(db.errorMessage);
		    
		    String sNombre = "";
		    // Doubling single quotes escapes them for the SQL string literal that sNombre is
		    // placed into.
		    sNombre = sNombre.replace("'", "''");
		    int iTamano = tamano;
		    
		    // Only appWidgetId, sNombre and the size vary here; the remaining columns are filled
		    // from fixed text.
		    String sql = "INSERT INTO tbWidgets        (iWidgetId,          sNombre,           bNombreAutomatico,         bIconoAutomatico,         sIcono,           iPerfilParaActivar,         iPerfilPosterior,         lMilisegundos, bActivarHastaAlarma, iTamano) VALUES (" +
		    		appWidgetId + ",  '" + sNombre + DpuanNLjJUFG.Lrhh + "', -2147483648, -1, 0,             0,                   " + iTamano + ")";
			    
			try { 
					// A false result from execSql is turned into an exception, so the catch block
					// handles it.
					if (!db.execSql(sql)) throw new Exception(db.errorMessage);
			} catch (Exception e) { 
				log.writeLine(db.errorMessage);
				showErrorDialog(db.errorMessage);
				// The database is closed on this early return as well as on the normal path below.
				db.closeDatabase();
				return false;
			}		
			log.writeLine("GuardarDatos 8");
			
		db.closeDatabase();
		
		
		log.writeLine("GuardarDatos fin");		
		return true;
	}
	

	/**
	 * The order matters. The row is stored before the provider is asked to update the widget, and
	 * the result is set only after both steps. If saving fails, the method returns early and the
	 * screen stays open for another try.
	 */
	private void Salvar() {										
	
		log.writeLine("Salvar 1");
		
		if (!GuardarDatos()) {
			log.writeLine("Salvar 1 false");
			return;
		}
		
		//Refrescar el widget
		log.writeLine("Salvar 2");                  
    	AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);
    	// Asks the widget provider to update only this widget id.
    	clsMiProveedorDeWidgetMostrandoPerfilActivado.updateActiveProfileWidget(this, appWidgetManager, appWidgetId);                
    	log.writeLine("Salvar 3");    	
    	
		//Terminamos la actividad configuracion
		Intent resultValue = new Intent();
        // The app-widget host reads RESULT_OK together with this same id to keep a newly added
        // widget.
        resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId); 
        setResult(RESULT_OK, resultValue);	
        

        log.writeLine("Salvar fin");
        finish();
	}
	 	

    public View.OnClickListener clickGuardar = new View.OnClickListener() {
        public void onClick(final View v) {
	    	//Sacar animacion
        	v.startAnimation(buttonClick);	   
			    	
        	//Aceptar la informacion
        	Salvar();
        }	        	
    };
	
    /**
     * Finishing without calling setResult leaves the RESULT_CANCELED set in onCreate.
     */
    public View.OnClickListener clickCancelar = new View.OnClickListener() {
	     	    
        public void onClick(final View v) {
	    	//Sacar animacion
        	v.startAnimation(buttonClick);
	    	    	

        	//Terminamos la actividad configuracion
        	finish();            			
        }	        	
    };     
	
    /**
     * Shows the error text with an OK button that only dismisses the dialog.
     */
    public void showErrorDialog(String error) {
    	 AlertDialog.Builder builder = new AlertDialog.Builder(clsWidgetConfig_MostrandoElPerfilActivado.this);
    	 builder.setMessage(error);
    	 builder.setPositiveButton(this.getString(android.R.string.ok), new DialogInterface.OnClickListener() {
    	     public void onClick(DialogInterface dialog, int id) {
    	     }
    	 });

    	 // Create the AlertDialog
    	 AlertDialog dialog = builder.create();
    	 dialog.show();

    }
	
	
	/**
	 * Reads the tbWidgets row for appWidgetId. A null cursor or an empty result returns early and
	 * keeps the defaults from onCreate. Only iTamano is applied to the screen. parseInt throws if
	 * iPerfilParaActivar does not hold digits.
	 */
	void loadWidget() {
		//Tomar la informacion de la DB
		String sql;
		WidgetDatabase db = new WidgetDatabase(clsWidgetConfig_MostrandoElPerfilActivado.this);
		sql = "SELECT * FROM tbWidgets WHERE iWidgetId="+ appWidgetId;
		Cursor widgetCursor = db.query(sql);
		if (widgetCursor == null) {
			db.closeDatabase(); 
			return;
		}
		if (widgetCursor.getCount() == 0) {
			widgetCursor.close();
			db.closeDatabase(); 
			return;
		}

		widgetCursor.moveToFirst();
		widgetCursor.getString(widgetCursor.getColumnIndexOrThrow("sNombre"));
		Integer.parseInt(widgetCursor.getString(widgetCursor.getColumnIndexOrThrow("iPerfilParaActivar")));
		widgetCursor.getString(widgetCursor.getColumnIndexOrThrow("sIcono"));
		int iTamano = widgetCursor.getInt(widgetCursor.getColumnIndexOrThrow("iTamano"));
		widgetCursor.close();
		db.closeDatabase();
		llTamano.setTag(Integer.valueOf(iTamano)); 
		
        Button b=(Button)llTamano.getChildAt(0);      		
		// Example: a stored 60 labels the button "size: 60 dpi", while a stored 0 shows the
		// inherit text instead.
		if (iTamano==0)
			b.setText(getString(R.string.iconTamano) +": " + getString(R.string.iconTamanoHeredar));							                                		
		else
			b.setText(getString(R.string.iconTamano) +": " + iTamano + " dpi");							                                					
	}
	
	
	
	/**
	 * Needs prefs and both buttons to be set already, so onCreate calls it only after those
	 * lookups.
	 */
	void applyTheme()
	{
		LinearLayout llMain = (LinearLayout) findViewById(R.id.llMain);
		
		llMain.setBackgroundColor(prefs.backgroundColor);
		
		applyTextColor(llMain, prefs.secondaryTextColor);

		
		//Cambiar color de algunos objetos
		btnGuardar.setBackgroundColor(prefs.secondaryColor);
		btnGuardar.setTextColor(prefs.secondaryTextColor);
		btnCancelar.setBackgroundColor(prefs.secondaryColor);
		btnCancelar.setTextColor(prefs.secondaryTextColor);
	}

    /**
     * Walks the view tree depth-first. Views whose class is exactly one of the listed plain or
     * AppCompat widgets get the colour, and any other ViewGroup is recursed into. Subclasses of
     * the listed widgets fail the exact-class test and are skipped unless they are groups.
     */
    void applyTextColor(View parentView, int newColor) {
   		if (parentView.getClass() == TextView.class || parentView.getClass() == androidx.appcompat.widget.AppCompatTextView.class)
   		{
   			TextView txtView = (TextView) parentView;
   			txtView.setTextColor(newColor);
   		}
   		else if (parentView.getClass() == EditText.class || parentView.getClass() == androidx.appcompat.widget.AppCompatEditText.class)
   		{
   			EditText txtView = (EditText) parentView;
   			txtView.setTextColor(newColor);
   		}
   		else if (parentView.getClass() == CheckBox.class || parentView.getClass() == androidx.appcompat.widget.AppCompatCheckBox.class)
   		{
   			CheckBox txtView = (CheckBox) parentView;
   			txtView.setTextColor(newColor);
   			   			
   			//Cambiar el color del CheckBox marca en Android 5 y posterior
   			txtView.setButtonTintList(new ColorStateList(new int[][] {new int[]{}}, new int[] {newColor}));			

   		}
   		else if (parentView.getClass() == Button.class || parentView.getClass() == androidx.appcompat.widget.AppCompatButton.class)
   		{
   			Button txtView = (Button) parentView;
   			txtView.setTextColor(newColor);
   		}
   		else if (parentView.getClass() == RadioButton.class || parentView.getClass() == androidx.appcompat.widget.AppCompatRadioButton.class)
   		{
   			RadioButton txtView = (RadioButton) parentView;
   			txtView.setTextColor(newColor);
   		}
   		else
   		{
   			ViewGroup parentGroup = null;
   			// A failed cast marks a leaf view of an unlisted type; the exception is swallowed and
   			// nothing is coloured.
   			try
			{
   				parentGroup = (ViewGroup)parentView;
			}
			catch (Exception ex)
			{
				parentGroup = null;
			}
				
			
			//Si es un grupo, avanzar recursivamente
			if (parentGroup != null)
			{			

		   		for (int i = 0; i < parentGroup.getChildCount(); i++) {
		   		    View childView = parentGroup.getChildAt(i);
		   		    applyTextColor(childView, newColor);
		   		}			
			}
			
			return;
   		}
   	}	
	
    public void showToast(String text) {
    	Context context = getApplicationContext();
    	CharSequence toastText = text;
    	int duration = Toast.LENGTH_LONG;

    	Toast toast = Toast.makeText(context, toastText, duration);
    	toast.show();
    }	    	
	
  /**
   * Sets up the screen in a fixed order: result cancelled, preferences, logger, views and
   * listeners, theme, default size, then the widget id and its stored row.
   */
  @Override
  protected void onCreate(Bundle icicle) {
	
	//Ignorar el sensor de orientacion
	setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);	
	
    super.onCreate(icicle);

    setContentView(R.layout.activity_widgetconfig_mostrandoperfilactivado);            
    
    
    //Ponemos el resultado inicial a cancelado. Si al final todo termina bien, entonces se cambiara a OK.
    setResult(RESULT_CANCELED);        
    setTitle(getString(R.string.iconName) + " (" + getString(R.string.widget_MostrandoElPerfilActivado) + ")");
    
    //Obtener las preferencias
    prefs = clsServicio.getPreferences(this);

    //Ejecutar el inicializador? (se activa cuando por ejemplo cambias el idioma)	    
    if (prefs.timesRun==0) {
    	// With timesRun at 0 the screen closes before the logger exists, and the result stays
    	// cancelled.
    	showToast(getString(R.string.widget_mensajeActivarEnPrimerProfile));
    	finish();
    	return;
    }


    
    //Inicializar el logger
    log=new FileLogger(this, "WidgetPerfilActivado.txt");
    log.writeLine("clsWidgetConfig_MostrandoElPerfilActivado.onCreate 1");    
    
    //Objetos
    btnGuardar = (Button) findViewById(R.id.btnGuardar);
    btnCancelar = (Button) findViewById(R.id.btnCancelar);
    llTamano = (LinearLayout) findViewById(R.id.llTamano);
    btnTamano = findViewById(R.id.btnTamano);
    
    //Bindear eventos
    btnGuardar.setOnClickListener(clickGuardar); 
    btnCancelar.setOnClickListener(clickCancelar);
    llTamano.setOnClickListener(clickTamano);

    //Read the extras
    Bundle extras = this.getIntent().getExtras();
    // Without extras there is no widget id, so the screen closes cancelled and the theme and
    // defaults below are never applied.
    if (extras == null) { 
    	showToast("INVALID_APPWIDGET_ID");
        finish();
        return;    	
    }
    
    //Aplicar el tema
    applyTheme();
 
    //Marcar la opcion por default. Esto puede ser cambiado por una pantalla de edicion
    btnTamano.setText(getString(R.string.iconTamano) +": " + getString(R.string.iconTamanoHeredar));
	// The default tag of 0 (inherit) means GuardarDatos finds an Integer even when no row loads.
	llTamano.setTag(Integer.valueOf(0));       		
    
    
    
    
    
    //Get the widget id (crear) or the iEditar flag of the ShortcutId (editar)
	appWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
	// A newly added widget arrives with the standard id, which is looked up first.
	if (appWidgetId != AppWidgetManager.INVALID_APPWIDGET_ID)
	{
		//Cargar los datos
		loadWidget();		
	}
	else
	{
		
		// Edit mode stores the iWidgetEditar value in appWidgetId. If that is -1, nothing loads
		// and the defaults stay, with appWidgetId left at -1.
		appWidgetId = extras.getInt("iWidgetEditar", -1);
		if (appWidgetId != -1)
			loadWidget();
		else
			log.writeLine("clsWidgetConfig.onCreate fin");
		
	}	    
        
	
	
	
  }  
  
 
 
  
}
