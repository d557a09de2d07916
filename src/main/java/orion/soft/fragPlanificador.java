/*
 * Edits weekly schedulers on a preference screen. A switch turns automatic scheduling on, a list
 * picks one scheduler from tbNombresDeCalendarios, and seven day categories hold one row per time
 * slot, each row tagged with its Scheduler.TimeSlot. Slots are added, edited, copied and removed
 * only on screen. GUARDAR writes the switch, list and extra-profile choice into the shared
 * Preferences object, replaces the tbCalendario rows of the chosen scheduler, and posts actions to
 * actMenuInicio.mainHandler. HayCambios compares the screen with those stored values to drive the
 * exit warnings, while CONFIGURAR binds every preference and runs again after each create, rename,
 * duplicate or delete.
 */
package orion.soft;

import constants.volume.VolumeLogKeys;

import app.resources.AppStrings;

import constants.scheduler.SchedulerKeys;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.oOz.qNIxaORqQFPSDR;
import android.widget.EditText;
import android.widget.FrameLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceGroup;
import androidx.preference.PreferenceManager;
import androidx.preference.SwitchPreferenceCompat;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import androidx.navigation.NavController;
import androidx.navigation.Navigation;

import org.apache.http.conn.ssl.zEn.syRabAIz;

/**
 * Lifecycle order: onCreate sets up the log and the options menu, onCreatePreferences inflates the
 * XML, and onCreateView runs CONFIGURAR. The slot rows live only in the seven day categories until
 * GUARDAR writes them.
 */
public class fragPlanificador extends PreferenceFragmentCompat
{
	/**
	 * Root view, replaced in onViewCreated; GUARDAR uses it to anchor a snackbar.
	 */
	public View rootView = null;
	/**
	 * Created in onCreate; every method that logs depends on it being set first.
	 */
	public FileLogger oLog;
	
	/**
	 * Switch for automatic scheduling; its state, together with the list value, is compared with
	 * autoCalendar and lastSchedulerInUse.
	 */
	public SwitchPreferenceCompat swPlanificador;
	/**
	 * Entries are scheduler names and values are their ids as strings, both taken from the same
	 * index of the parallel arrays.
	 */
	public ListPreference lstListaDePlanificadores;
	/**
	 * Section holding the whole week; hidden when scheduling is off or no scheduler is selected.
	 */
	public PreferenceCategory catSemana;
	/**
	 * One category per day, Monday to Sunday; each child is a clsCustomPreferenceIconAndTextView
	 * whose tag is its Scheduler.TimeSlot.
	 */
	public PreferenceCategory catListadoDeIntervalos_Lunes;
	public PreferenceCategory catListadoDeIntervalos_Martes; 
	public PreferenceCategory catListadoDeIntervalos_Miercoles; 
	public PreferenceCategory catListadoDeIntervalos_Jueves; 
	public PreferenceCategory catListadoDeIntervalos_Viernes; 
	public PreferenceCategory catListadoDeIntervalos_Sabado; 
	public PreferenceCategory catListadoDeIntervalos_Domingo; 

	/**
	 * Parallel to sIDsDeTodosLosCalendarios and filled together with it by
	 * CargarNombresDeCalendarios; null until the first load.
	 */
	public String[] sNombresDeTodosLosCalendarios = null;
	public String[] sIDsDeTodosLosCalendarios = null;
	/**
	 * Switch whose state is stored as showExtraProfileForScheduler.
	 */
	public SwitchPreferenceCompat swMostrarPerfilExtraParaPlanificador;
	/**
	 * Add buttons, one per day, each opening the slot editor for its day.
	 */
	public Preference btnAnadirIntervalo_Lunes;
	public Preference btnAnadirIntervalo_Martes;
	public Preference btnAnadirIntervalo_Miercoles;
	public Preference btnAnadirIntervalo_Jueves;
	public Preference btnAnadirIntervalo_Viernes;
	public Preference btnAnadirIntervalo_Sabado;
	public Preference btnAnadirIntervalo_Domingo;
	/**
	 * Copy buttons, each copying one day onto the next; shown only while the source day has two or
	 * more slots.
	 */
	public Preference btnCopiar_Lunes_A_Martes;
	public Preference btnCopiar_Martes_A_Miercoles;
	public Preference btnCopiar_Miercoles_A_Jueves;
	public Preference btnCopiar_Jueves_A_Viernes;
	public Preference btnCopiar_Viernes_A_Sabado;
	public Preference btnCopiar_Sabado_A_Domingo;
	public Preference btnCopiar_Domingo_A_Lunes;
	/**
	 * Null until onCreateOptionsMenu runs.
	 */
	public Menu mnuOpciones;
	/**
	 * Row last tapped for editing; the 1233 result removes it before adding the edited slot.
	 */
	public clsCustomPreferenceIconAndTextView oTramoSeleccionado;
	/**
	 * Set when leaving through FINALIZAR so onStop stays silent.
	 */
	public boolean bFINALIZAR = false;
	public String sValorDummy = "dummy";
	/**
	 * Index chosen in the duplicate picker, -1 for none.
	 */
	public int iIndiceSeleccionado = -1; 
	
	/**
	 * Registers this instance in actMenuInicio.oFragPlanificador and reads the shared Preferences
	 * object that HayCambios, GUARDAR and CONFIGURAR all read and write.
	 */
	public fragPlanificador()
	{
		actMenuInicio.oFragPlanificador = this;
		oVariablesDeEntorno = clsServicio.getPreferences(getContext());
	}
	
	/**
	 * Returns true when nothing differs from the stored state, so the caller may leave at once;
	 * otherwise it opens the save/discard/stay dialog and returns false.
	 */
	public boolean SALIR_SinPreguntar()
	{
		if (HayCambios()==true)
		{
			SALIR_MostrarAviso();			
			return false;
		}
		else
		{
			return true;
		}
		
	}
	
	/**
	 * Opposite sense to SALIR_SinPreguntar: returns true only when it had to open the warning
	 * dialog because changes exist, and false when there is nothing to protect.
	 */
	public boolean SALIR_Preguntando()
	{
		if (HayCambios()==false)
		{
			return false;
		}
		else
		{
			SALIR_MostrarAviso();
			return true;
		}

	}
	
	/**
	 * Three-way exit dialog. The positive button saves through GUARDAR and stays on this screen;
	 * the negative button warns that nothing is saved automatically and leaves through FINALIZAR,
	 * dropping the edits; the neutral button just closes the dialog.
	 */
	private void SALIR_MostrarAviso()
	{
		AlertDialog.Builder oDialogoSimple = new AlertDialog.Builder(getContext());  
		oDialogoSimple.setTitle(getString(R.string.DI_HayCambios)); // TITULO
		oDialogoSimple.setMessage(2131887140);
			
		oDialogoSimple.setPositiveButton(getString(R.string.DI_SiVerdadLoQuiero), new DialogInterface.OnClickListener() 
			{public void onClick(DialogInterface dialog, int which) 
				{
					GUARDAR();
					
					return;
							
			} }); 
		oDialogoSimple.setNegativeButton( getString(R.string.DI_Volver), new DialogInterface.OnClickListener() 
		        {public void onClick(DialogInterface dialog, int which) 
		        	{	
		        		SoundProfileHelper.showLongToast(getContext(), getString(R.string.DI_NoHayGuardadoAutomatico));
		        		FINALIZAR();
		        	} });
		oDialogoSimple.setNeutralButton( getString(2131887262), new DialogInterface.OnClickListener() 
		        {public void onClick(DialogInterface dialog, int which) 
		        	{
		        		return;
		        	} });
		oDialogoSimple.create().show();
		
		return;
	}
	


	/**
	 * Sets bFINALIZAR first so onStop, which runs as the fragment goes away, skips its
	 * unsaved-changes toast. Popping the back stack up to and including dst_main_tabbed and then
	 * navigating to it shows a freshly built main screen rather than the old instance; a
	 * navigation failure is only reported in a toast.
	 */
	private void FINALIZAR()
	{
		bFINALIZAR = true;
		
		try
		{		
			NavController oTransaccion;		
			oTransaccion = Navigation.findNavController(getActivity(), R.id.nav_host_fragment);
			oTransaccion.popBackStack(R.id.dst_main_tabbed, true);
			oTransaccion.navigate(R.id.dst_main_tabbed);
		}
		catch(Exception eError)
		{
			SoundProfileHelper.showLongToast(getContext(), "FinalizarFragmentoYMostrarPerfiles:\n" + eError.toString());
		}
		
	}
	
	
	/**
	 * Fills the parallel arrays so that index i holds the name and the id of the same scheduler,
	 * ordered by name ignoring case. An empty table gives two zero-length arrays; a failed query
	 * shows the database error and leaves both arrays as they were.
	 */
	private void CargarNombresDeCalendarios()
	{
		WidgetDatabase oDB = new WidgetDatabase(getActivity());
		Cursor cCursor;
		String sQuery = "SELECT * FROM tbNombresDeCalendarios ORDER BY sNombre COLLATE NOCASE ASC";
		cCursor = oDB.query(sQuery);
		
		if (cCursor==null)
		{
			SoundProfileHelper.showLongToast(getContext(), oDB.getErrorMessage());
			oDB.closeDatabase();
			return;
		}
		
		// Sizing both arrays from the same row count keeps them the same length, which the list
		// entries, entry values and the duplicate picker rely on.
		sNombresDeTodosLosCalendarios = new String[cCursor.getCount()];
		sIDsDeTodosLosCalendarios = new String[cCursor.getCount()];
		
		if(cCursor.getCount() > 0)
		{
			cCursor.moveToFirst();
            int iIndice = 0;
            do
            {
            	sNombresDeTodosLosCalendarios[iIndice] = cCursor.getString(cCursor.getColumnIndexOrThrow("sNombre"));
            	// Ids are kept as text because ListPreference entry values are strings; callers
            	// parse them back with Integer.parseInt.
            	sIDsDeTodosLosCalendarios[iIndice] = cCursor.getInt(cCursor.getColumnIndexOrThrow("iCalendario")) + ""; 
            	
            	iIndice++;
            } while(cCursor.moveToNext());
		}
		cCursor.close();
		oDB.closeDatabase();
	}
	
	
	/**
	 * Returns one more than the highest iCalendario, e.g. existing ids 1, 2 and 5 give 6, or -1
	 * when the query fails. The caller owns oDB: it stays open here so CrearCalendario and
	 * DuplicarCalendario can insert with it, inside a transaction in the duplicate case.
	 */
	private int ObtenerNuevoId(WidgetDatabase oDB)
	{
		int iNuevoId = -1;

		Cursor cCursor;
		String sQuery = "SELECT MAX(iCalendario) as MaxId FROM tbNombresDeCalendarios";
		cCursor = oDB.query(sQuery);
		if (cCursor==null)
		{
			SoundProfileHelper.showLongToast(getContext(), oDB.getErrorMessage());
			return -1;
		}
		
		// A result with no rows takes this branch and numbering starts at 1.
		if (cCursor.getCount()==0)
		{
			iNuevoId = 1;
			cCursor.close();
		}
		else
		{
			cCursor.moveToFirst();
			
			iNuevoId = cCursor.getInt(0);
			iNuevoId++;
			
			cCursor.close();
		}
	
		return iNuevoId;
	}
	
	/**
	 * Static entry point used by the switch listener in CONFIGURAR, which passes
	 * fragPlanificador.this.
	 */
	public static void EstablecerEstadoDelPlanificador(fragPlanificador oEsteFragmento, boolean bEncendido)
	{
		oEsteFragmento.MostrarOcultarCategoriaSemana(bEncendido);
		
		return;
	}
	
	/**
	 * The scheduler list follows the switch. The week section is shown only when the switch is on
	 * and the selected id is not 0. A missing list value counts as "0", so turning the switch on
	 * with nothing chosen still hides the week.
	 */
	private void MostrarOcultarCategoriaSemana(boolean bEncendido)
	{
		lstListaDePlanificadores.setVisible(bEncendido);
		
		if (bEncendido==false)
		{
			catSemana.setVisible(false);
			return;
		}	
		else
		{
			String sIdPlanificador = lstListaDePlanificadores.getValue();
			if (sIdPlanificador==null) {sIdPlanificador = "0";}
			int iIdPlanificador = Integer.parseInt(sIdPlanificador);
			if (iIdPlanificador==0)
			{
				catSemana.setVisible(false);
				return;
			}
			
			catSemana.setVisible(true);
			
		}
		
		return;
	}
	
	/**
	 * Sends the action name to actMenuInicio.mainHandler in a Bundle under "sAccion".
	 */
	private void EnviarAccion(String sAccion)
	{
		Message m = new Message();
		Bundle b = new Bundle();
		b.putString("sAccion", sAccion);
		m.setData(b);
		actMenuInicio.mainHandler.sendMessage(m);
	}
    
	void CargarPreferencias()
    {
        PreferenceManager.getDefaultSharedPreferences(getContext());
    }

	
	/**
	 * Keeps the menu in mnuOpciones so MostrarOActivarMenusSegunSituacion_Menu, which may have
	 * started before the menu existed, can show or hide its items.
	 */
	@Override
	public void onCreateOptionsMenu(Menu oOpciones, MenuInflater oInflador)
    {
		mnuOpciones = oOpciones;
    	oInflador.inflate(R.menu.menu_pantalla_planificador, oOpciones);

		MostrarOActivarMenusSegunSituacion_Menu();
	    
	    super.onCreateOptionsMenu(oOpciones, oInflador);
    }
	
	/**
	 * The base class builds the list from the preferences inflated in onCreatePreferences, so
	 * CONFIGURAR can find them by key here.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = super.onCreateView(inflater, container, savedInstanceState);
		SoundProfileHelper.setAlternateUpIndicator(getActivity());
		
		CargarPreferencias();
		CONFIGURAR();
		
		return rootView;

	}
		
	/**
	 * The home arrow leaves at once only when HayCambios finds nothing pending; otherwise the exit
	 * dialog decides. Every item, known or not, is reported as handled.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		
		int id = item.getItemId();
		
		if (id == android.R.id.home)
		{
			if (HayCambios()==false) 
			{
				FINALIZAR();
				return true;
			}
			else 
			{
				SALIR_MostrarAviso();
				return true;
			}
		}
		else if (id == R.id.OPT_GuardarPlanificador)
		{
			GUARDAR();
			return true;
		}
		else if (id == R.id.OPT_CrearPlanificador)
		{
			CrearPlanificador_MostrarAviso();
			return true;
		}
		else if (id == R.id.OPT_RenombrarPlanificador)
		{
			RenombrarElPlanificadorEnPantalla();
			return true;
		}
		else if (id == R.id.OPT_EliminarPlanificador)
		{
			EliminarPlanificadorEnPantalla_MostrarAviso();
			return true;
		}
		
		
		return true;
	}
	
	
	/**
	 * Shared Preferences object. autoCalendar holds the active scheduler id, 0 when scheduling is
	 * off; lastSchedulerInUse is the one shown in the list; subAutoCalendar lifts the
	 * three-slots-per-day limit.
	 */
	public Preferences oVariablesDeEntorno;
	
	/**
	 * Reports whether the screen differs from what GUARDAR last stored. With the switch off, the
	 * stored state must have autoCalendar 0 and a lastSchedulerInUse equal to the list value. With
	 * it on, both stored ids must equal the selected id, so selected 3 with autoCalendar 2 is a
	 * change. Only after that are the week slots and the extra-profile switch compared.
	 */
	boolean HayCambios()
	{
		boolean bHayCambios = false;
		
		oLog.writeLine("HayCambios?");
		
		if (swPlanificador.isChecked() == false)
		{
			String sIdPlanificador = lstListaDePlanificadores.getValue();
			
			if (oVariablesDeEntorno.autoCalendar != 0) return true;
			
			if (oVariablesDeEntorno.lastSchedulerInUse != Integer.parseInt(sIdPlanificador)) return true;
		}
		else
		{
			String sIdPlanificador = lstListaDePlanificadores.getValue();
			int iIdPlanificador = Integer.parseInt(sIdPlanificador);
			
			if (oVariablesDeEntorno.autoCalendar != iIdPlanificador) return true;
			
			if (oVariablesDeEntorno.lastSchedulerInUse != iIdPlanificador) return true;
		}
		
		bHayCambios = HayCambios_Semana();
		
		if (bHayCambios == true) return true;
		
		if (oVariablesDeEntorno.showExtraProfileForScheduler != swMostrarPerfilExtraParaPlanificador.isChecked())
		{
			oLog.writeLine("HayCambios en swMostrarPerfilExtraParaPlanificador ");
			return true;
		}
		
		return false;
	}
	
	
	@Override
	public void onDestroy()
	{
        super.onDestroy();

    	SoundProfileHelper.setUpIndicator(getActivity());
    }
	
	
	/**
	 * Compares the on-screen slots of the selected scheduler with its tbCalendario rows. It checks
	 * the count first, then requires exactly one row with the same iCalendario, time code and
	 * profile for every on-screen slot. A missing, extra or re-assigned slot is therefore reported
	 * as a change.
	 */
	boolean HayCambios_Semana()
	{
		oLog.writeLine("HayCambiosEnPlanificadorEnPantalla");
		
		
		String sIdPlanificador = lstListaDePlanificadores.getValue();
		oLog.writeLine("sIdPlanificador='" + sIdPlanificador + "'");
		
		
		int iIdPlanificador = Integer.parseInt(sIdPlanificador);
		
		int iNumeroDeTramos = 0;
		
		ArrayList<Scheduler.TimeSlot> oTramos = new ArrayList<Scheduler.TimeSlot>();
		
		PreferenceCategory oCategoriaBase = null;
		
		
		//Establecemos la categoria base
		for(int iIndiceDeDia = 1;iIndiceDeDia<=7;iIndiceDeDia++)
		{			
			switch (iIndiceDeDia)
			{
			case 1:
				oCategoriaBase = catListadoDeIntervalos_Lunes;
				break;
			case 2:
				oCategoriaBase = catListadoDeIntervalos_Martes;
				break;
			case 3:
				oCategoriaBase = catListadoDeIntervalos_Miercoles;
				break;
			case 4:
				oCategoriaBase = catListadoDeIntervalos_Jueves;
				break;
			case 5:
				oCategoriaBase = catListadoDeIntervalos_Viernes;
				break;
			case 6:
				oCategoriaBase = catListadoDeIntervalos_Sabado;
				break;
			case 7:
				oCategoriaBase = catListadoDeIntervalos_Domingo;
				break;
			default:
				SoundProfileHelper.showLongToast(getContext(), "Day " + iIndiceDeDia + " not known in SalvarPlanificadorEnPantalla");
				continue;
			}
		
			//Metemos todos los tramos en el array
			for(int iDESDE=0;iDESDE<oCategoriaBase.getPreferenceCount();iDESDE++)
			{
				iNumeroDeTramos++;
				
				Preference btnTramoDeIntervalo = oCategoriaBase.getPreference(iDESDE);
				clsCustomPreferenceIconAndTextView oTAG = (clsCustomPreferenceIconAndTextView)btnTramoDeIntervalo;
				Scheduler.TimeSlot oTag = (Scheduler.TimeSlot)oTAG.getTag();
				
				oTramos.add(oTag);
			}
		}
		

		WidgetDatabase oDB = new WidgetDatabase(getContext());
		
		String sQuery;
		sQuery = "SELECT * FROM tbCalendario WHERE iCalendario=" + iIdPlanificador;
		

		int iNumeroDeTramosEnBaseDeDatos = oDB.countRows(sQuery);
		
		
		String sTEST = "iNumeroDeTramosEnPantalla=" + iNumeroDeTramos + ", iNumeroDeTramosEnBaseDeDatos=" + iNumeroDeTramosEnBaseDeDatos;
		oLog.writeLine(sTEST);
		
		// A different count already proves a change, so the per-slot queries are skipped.
		if (iNumeroDeTramos != iNumeroDeTramosEnBaseDeDatos)
		{
			oDB.closeDatabase();
			return true;
		}	
	
		for (Scheduler.TimeSlot oTramo : oTramos)
		{
			int iTimeCode;
			
			// The time code is the day followed by a two-digit hour and a two-digit minute, e.g.
			// Tuesday 07:05 becomes "20705", parsed as 20705. This is the iTramo value GUARDAR
			// writes.
			iTimeCode = Integer.parseInt(String.format(Locale.US,"%d%02d%02d", oTramo.day, oTramo.hour, oTramo.minute));
			
			int iCoincidencias = oDB.countRows("SELECT * FROM tbCalendario WHERE iCalendario=" + iIdPlanificador + " AND iTramo=" + iTimeCode + " AND iPerfil=" + oTramo.profile.profileId);
			
			if (iCoincidencias != 1)
			{
				oDB.closeDatabase();
				return true;
			}
		}
		oDB.closeDatabase();
		return false;
	}


	/**
	 * Doubles every single quote so the name can sit inside an SQL string literal, e.g. it's
	 * becomes it''s; an empty name is ignored. After the update, the renamed scheduler becomes
	 * both the active and the last used one, the preferences are saved, and CONFIGURAR reloads the
	 * list with the new name.
	 */
	void RenombrarElCalendario(int iIdDeLaLista, String sNuevoNombre)
	{
		WidgetDatabase oDB;
		oDB = new WidgetDatabase(getActivity());
		
		sNuevoNombre = sNuevoNombre.replace("'", "''");

		if (sNuevoNombre.length() == 0)
		{
			return;
		}
		
		String sQuery;
		sQuery = "UPDATE tbNombresDeCalendarios SET sNombre='" + sNuevoNombre + "' WHERE iCalendario=" + iIdDeLaLista;
		if (!oDB.execSql(sQuery))
		{
			SoundProfileHelper.showMessageDialog(getActivity(), oDB.getErrorMessage());
			oDB.closeDatabase();
			return;
		}
		
		oDB.closeDatabase();
			
		Preferences oPref;
		oPref = oVariablesDeEntorno;
		oPref.autoCalendar = iIdDeLaLista;
		oPref.lastSchedulerInUse = iIdDeLaLista;
		oPref.saveAll();
			
		CONFIGURAR();
	}
	
	/**
	 * Subscription dialog with no extra text.
	 */
	void AvisoSuscripcion(String sTitulo, String sSubscripcion)
	{
		MostrarDialogoSubscripcion(sTitulo, sSubscripcion, null);
		return;
	}
	
	/**
	 * The message is the subscription text formatted with 3. The accept button opens
	 * actMostrarSubscripcionConcreta for the given subscription with request code 1234. When that
	 * returns RESULT_OK, onActivityResult reloads the preferences, so flags such as
	 * subAutoCalendar are read again.
	 */
	void MostrarDialogoSubscripcion(String sTitulo, String sSubscripcion, String sMensajeAdicional)
	{
		String sAviso = String.format(getString(R.string.FUNTION_SubscripcionMas2Perfiles), 3);
		
		if (sMensajeAdicional != null)
		{
			sAviso = sAviso + "\n\n" + sMensajeAdicional;
		}
		

		AlertDialog.Builder oDialogo = new AlertDialog.Builder(getContext());
		
		oDialogo.setTitle(sTitulo);
		oDialogo.setMessage(sAviso);
		oDialogo.setNegativeButton( getString(R.string.DI_Cancelar), null);
		oDialogo.setPositiveButton(getString(R.string.Conseguir), new DialogInterface.OnClickListener() { public void onClick(DialogInterface dialog, int id)
			{
				Intent oIntent;
				oIntent = new Intent(getContext(), actMostrarSubscripcionConcreta.class);
				oIntent.putExtra("sSubscripcion", sSubscripcion);
				startActivityForResult(oIntent, 1234);
				
				return;
			} } );
		

		AlertDialog oDialog = oDialogo.create();
		oDialog.show();
	}
	
	/**
	 * Rebuilds the week for one scheduler. All seven day lists are emptied and their copy buttons
	 * hidden, then every loaded slot goes through AnadirTramo, which sorts it into its day and
	 * shows the copy button again once a day has two or more slots. Id 0 means no scheduler and
	 * leaves the week hidden and empty.
	 */
	void MostrarPlanificador(Integer iIdDelPlanificador)
	{
		Scheduler oPlanificador;
		
		oLog.writeLine("MostrarPlanificador " + iIdDelPlanificador);
		
		catListadoDeIntervalos_Lunes.removeAll();
		catListadoDeIntervalos_Martes.removeAll();
		catListadoDeIntervalos_Miercoles.removeAll();
		catListadoDeIntervalos_Jueves.removeAll();
		catListadoDeIntervalos_Viernes.removeAll();
		catListadoDeIntervalos_Sabado.removeAll();
		catListadoDeIntervalos_Domingo.removeAll();
		
		btnCopiar_Lunes_A_Martes.setVisible(false);
		btnCopiar_Martes_A_Miercoles.setVisible(false);
		btnCopiar_Miercoles_A_Jueves.setVisible(false);
		btnCopiar_Jueves_A_Viernes.setVisible(false);
		btnCopiar_Viernes_A_Sabado.setVisible(false);
		btnCopiar_Sabado_A_Domingo.setVisible(false);
		btnCopiar_Domingo_A_Lunes.setVisible(false);
		
		if (iIdDelPlanificador==0)
		{
			catSemana.setVisible(false);
			return;
		}
		
		// The week is filled even when the switch is off, so turning the switch on later only has
		// to show it.
		if (swPlanificador.isChecked() == false)
		{
			catSemana.setVisible(false);
		}
		else
		{
			catSemana.setVisible(true);
		}
		
		oPlanificador = new Scheduler(getContext());
	
		boolean bResultado = oPlanificador.loadTimeSlots(iIdDelPlanificador);
		
		if (bResultado == false)
		{
			oLog.writeLine("Error en oPlanificador.LeerDatos: " + oPlanificador.lastError);
			SoundProfileHelper.showMessageDialog(getActivity(), oPlanificador.lastError);
			return;
		}
		
		for(int iIndiceDeTramo=0;iIndiceDeTramo<oPlanificador.timeSlots.length;iIndiceDeTramo++)
		{
			Scheduler.TimeSlot oTramo = oPlanificador.timeSlots[iIndiceDeTramo];
			oLog.writeLine("AnadirTramo " + oTramo.code);
			AnadirTramo(oTramo); 
			
			if (oTramo.profile != null)
			{
				// A profile flagged overLimit gets a toast naming the slot and the profile, with
				// the limit taken from getMaxItems.
				if (oTramo.profile.overLimit)
				{
					String sAviso = String.format(getString(R.string.FUNTION_SubscripcionMas2PerfilesRelojPlanificador), oVariablesDeEntorno.getMaxItems());
					sAviso = sAviso + "\n\n" + oTramo.getDescription() + ": '" + oTramo.profile.profileName + "'";
					SoundProfileHelper.showLongToast(getContext(), sAviso);
				}
			}
		}
		
		
		
		// Without the subscription a day may hold at most three slots. Stored data with more, e.g.
		// four slots on Friday, opens the subscription dialog once and stops checking the
		// remaining days.
		if ((swPlanificador.isChecked() == true) && (oVariablesDeEntorno.subAutoCalendar == false))
		{
			for(int iDia = 1;iDia<=7;iDia++)
			{
				if (getNumeroDeIntervalos(iDia) > 3)
				{
					AvisoSuscripcion(getString(R.string.DI_PlanificadorSoloPermite2Tramos), "sp_scheduler_year_01");
					return;
				}
			}
		}

		return;
	}

	/**
	 * Number of slot rows shown for a day, 1 for Monday to 7 for Sunday; any other value shows a
	 * toast and counts as 0.
	 */
	private int getNumeroDeIntervalos(int iDia)
	{
		switch (iDia)
		{
		case 1:
			return catListadoDeIntervalos_Lunes.getPreferenceCount();
		case 2:
			return catListadoDeIntervalos_Martes.getPreferenceCount();
		case 3:
			return catListadoDeIntervalos_Miercoles.getPreferenceCount();
		case 4:
			return catListadoDeIntervalos_Jueves.getPreferenceCount();
		case 5:
			return catListadoDeIntervalos_Viernes.getPreferenceCount();
		case 6:
			return catListadoDeIntervalos_Sabado.getPreferenceCount();
		case 7:
			return catListadoDeIntervalos_Domingo.getPreferenceCount();
		default:
			SoundProfileHelper.showLongToast(getContext(), "Day " + iDia + " not known in ObtenerNumeroDeIntervalos");
		}
	
		return 0;
	}

	
	/**
	 * Each day's copy button, which copies to the next day, is shown only while that day holds at
	 * least two slots; a day outside 1 to 7 changes nothing.
	 */
	void MostrarOcultarSegunNumeroDeIntervalos(int iDia)
	{
		switch (iDia)
		{
		case 1:
			if (catListadoDeIntervalos_Lunes.getPreferenceCount() >= 2)
			{
				btnCopiar_Lunes_A_Martes.setVisible(true);
			} else {btnCopiar_Lunes_A_Martes.setVisible(false);}
			break;
		case 2:
			if (catListadoDeIntervalos_Martes.getPreferenceCount() >= 2)
			{
				btnCopiar_Martes_A_Miercoles.setVisible(true);
			} else {btnCopiar_Martes_A_Miercoles.setVisible(false);}
			break;
		case 3:
			if (catListadoDeIntervalos_Miercoles.getPreferenceCount() >= 2)
			{
				btnCopiar_Miercoles_A_Jueves.setVisible(true);
			} else {btnCopiar_Miercoles_A_Jueves.setVisible(false);}
			break;
		case 4:
			if (catListadoDeIntervalos_Jueves.getPreferenceCount() >= 2)
			{
				btnCopiar_Jueves_A_Viernes.setVisible(true);
			} else {btnCopiar_Jueves_A_Viernes.setVisible(false);}
			break;
		case 5:
			if (catListadoDeIntervalos_Viernes.getPreferenceCount() >= 2)
			{
				btnCopiar_Viernes_A_Sabado.setVisible(true);
			} else {btnCopiar_Viernes_A_Sabado.setVisible(false);}
			break;
		case 6:
			if (catListadoDeIntervalos_Sabado.getPreferenceCount() >= 2)
			{
				btnCopiar_Sabado_A_Domingo.setVisible(true);
			} else {btnCopiar_Sabado_A_Domingo.setVisible(false);}
			break;
		case 7:
			if (catListadoDeIntervalos_Domingo.getPreferenceCount() >= 2)
			{
				btnCopiar_Domingo_A_Lunes.setVisible(true);
			} 
			else 
			{
				btnCopiar_Domingo_A_Lunes.setVisible(false);
			}
			break;
		}
		
	}
	
	/**
	 * Counts the profiles in actMenuInicio.profiles whose runAppsFlag is false; CONFIGURAR uses
	 * the count to decide how much of the advanced section starts expanded.
	 */
	int ContarPerfilesExcluidos()
	{
		int iContador = 0;
		
		for (SoundProfile oPerfil : actMenuInicio.profiles)
		{
			if (oPerfil.runAppsFlag==false) iContador++;
		}
		
		return iContador;
	}
	
	
	/**
	 * Builds the HTML summary of those profiles. Each name is set in bold and followed by ", ";
	 * the final separator is swapped for VolumeLogKeys.LIST_EDGE, and with two or more names the
	 * last remaining separator becomes the localized "and". Zero names give the
	 * no-excluded-profiles text, and a single name gets the singular prefix.
	 */
	String ObtenerPerfilesExcluidosTexto()
	{
		int iNumeroDeExcluidos = 0;
		String sLista = VolumeLogKeys.LIST_EDGE;
			
		for (SoundProfile oPerfil : actMenuInicio.profiles)
		{
			if (oPerfil.runAppsFlag==false)
			{
				iNumeroDeExcluidos++;
				sLista = sLista + "<b>" + oPerfil.profileName + "</b>, ";
			}
		}
		
		
		sLista = SoundProfileHelper.replaceLastOccurrence(sLista, ", ", VolumeLogKeys.LIST_EDGE);
		
		if (iNumeroDeExcluidos==0)
		{
			sLista = getString(R.string.EDITAR_NoHayPerfilesExcluidos);
		}
		else if (iNumeroDeExcluidos==1)
		{
			sLista = getString(R.string.EDITAR_ExisteUnPerfilExcluido) + " " + sLista;
		}
		else
		{
			sLista = SoundProfileHelper.replaceLastOccurrence(sLista, ", ", " " + getString(R.string.and) + " ");
			sLista = getString(R.string.EDITAR_ExistenPerfilesExcluidos) + " " + sLista;
			
		}

		
		return sLista;
	}
	
	
	/**
	 * Binds every preference by key and installs all listeners. The order matters: scheduler names
	 * are loaded before they become list entries, the switch state comes from autoCalendar, and
	 * the list value is set before MostrarPlanificador fills the week. It runs again after create,
	 * rename, duplicate and delete, so each call re-reads the database and replaces the earlier
	 * listeners.
	 */
	void CONFIGURAR()
	{
		PreferenceManager.getDefaultSharedPreferences(getContext());
		
		CargarNombresDeCalendarios();
		
		swPlanificador =  findPreference("swPlanificador");
		lstListaDePlanificadores =  findPreference("lstListaDePlanificadores");
		catSemana =  findPreference("Semana");
		catListadoDeIntervalos_Lunes =  findPreference("ListadoDeIntervalos_Lunes");
		catListadoDeIntervalos_Martes = findPreference("ListadoDeIntervalos_Martes");
		catListadoDeIntervalos_Miercoles = findPreference("ListadoDeIntervalos_Miercoles");
		catListadoDeIntervalos_Jueves = findPreference("ListadoDeIntervalos_Jueves");
		catListadoDeIntervalos_Viernes = findPreference("ListadoDeIntervalos_Viernes");
		catListadoDeIntervalos_Sabado = findPreference("ListadoDeIntervalos_Sabado");
		catListadoDeIntervalos_Domingo =  findPreference("ListadoDeIntervalos_Domingo");
		btnAnadirIntervalo_Lunes =  findPreference("AnadirIntervalo_Lunes");
		btnAnadirIntervalo_Martes =  findPreference("AnadirIntervalo_Martes");
		btnAnadirIntervalo_Miercoles =  findPreference("AnadirIntervalo_Miercoles");
		btnAnadirIntervalo_Jueves =  findPreference("AnadirIntervalo_Jueves");
		btnAnadirIntervalo_Viernes =  findPreference("AnadirIntervalo_Viernes");
		btnAnadirIntervalo_Sabado =  findPreference("AnadirIntervalo_Sabado");
		btnAnadirIntervalo_Domingo =  findPreference("AnadirIntervalo_Domingo");
		btnCopiar_Lunes_A_Martes =  findPreference("CopiarIntervalos_Lunes_A_Martes");
		btnCopiar_Martes_A_Miercoles =  findPreference("CopiarIntervalos_Martes_A_Miercoles");
		btnCopiar_Miercoles_A_Jueves =  findPreference("CopiarIntervalos_Miercoles_A_Jueves");
		btnCopiar_Jueves_A_Viernes =  findPreference("CopiarIntervalos_Jueves_A_Viernes");
		btnCopiar_Viernes_A_Sabado =  findPreference("CopiarIntervalos_Viernes_A_Sabado");
		btnCopiar_Sabado_A_Domingo =  findPreference("CopiarIntervalos_Sabado_A_Domingo");
		btnCopiar_Domingo_A_Lunes =  findPreference("CopiarIntervalos_Domingo_A_Lunes");

		//
		// SWITCH PLANIFICADOR
		//
		swPlanificador.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
		{ @Override
			public boolean onPreferenceChange(Preference mPreference, Object newValue)
			{
				// Turning the switch changes only the screen; nothing is stored until GUARDAR.
				// Turning it on while the database has no scheduler offers to create one.
				Boolean bOnOff = (Boolean) newValue;
				fragPlanificador.EstablecerEstadoDelPlanificador(fragPlanificador.this, bOnOff);
				
				MostrarOActivarMenusSegunSituacion_Menu();
				
				if (bOnOff == true)
				{
					//Si no hay calendarios mostrar ventana de crear calendario
					if (sNombresDeTodosLosCalendarios.length == 0)
					{
						CrearPlanificador_MostrarAviso();
					}
				}
				
				
				return true;
			}
		});
		// An autoCalendar of 0 means scheduling is off.
		if (oVariablesDeEntorno.autoCalendar == 0)
		{
			swPlanificador.setChecked(false);
			MostrarOcultarCategoriaSemana(false);
			// bEncendido = false
		}
		else
		{
			swPlanificador.setChecked(true);
			MostrarOcultarCategoriaSemana(true);
			// bEncendido = true
			
			if (sNombresDeTodosLosCalendarios.length == 0)
			{
				CrearPlanificador_MostrarAviso();
			}
		}
		
		// Names and ids come from the same index of the parallel arrays, so entry i shows the name
		// of the scheduler whose id is value i.
		lstListaDePlanificadores.setEntries(sNombresDeTodosLosCalendarios);
		lstListaDePlanificadores.setEntryValues(sIDsDeTodosLosCalendarios);
				
		// Picking another scheduler rebuilds the week from the database, so unsaved slot edits of
		// the previous one disappear from the screen.
		lstListaDePlanificadores.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
		{ @Override 
		public boolean onPreferenceChange(Preference mPreference, Object newValue)
			{
				String sIdPlanificador = newValue.toString();
				MostrarPlanificador(Integer.parseInt(sIdPlanificador));
				MostrarOActivarMenusSegunSituacion_Menu();
				return true;
			}
		});
		
		// setValue does not call the change listener, which is why MostrarPlanificador is called
		// explicitly afterwards.
		lstListaDePlanificadores.setValue(SchedulerKeys.VALUE_PREFIX + oVariablesDeEntorno.lastSchedulerInUse);
		
		
		
		
		MostrarPlanificador(oVariablesDeEntorno.lastSchedulerInUse);

		
		MostrarOActivarMenusSegunSituacion_Menu();
		
		// The seven add buttons pass day numbers 1 (Monday) to 7 (Sunday) to AnadirIntervalo.
		btnAnadirIntervalo_Lunes.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener()
		{
			
			@Override
			public boolean onPreferenceClick(Preference preference)
			{
				AnadirIntervalo(1);
				return false;
			}
		});
		btnAnadirIntervalo_Martes.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener()
		{
			
			@Override
			public boolean onPreferenceClick(Preference preference)
			{
				AnadirIntervalo(2);
				return false;
			}
		});
		btnAnadirIntervalo_Miercoles.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener()
		{
			
			@Override
			public boolean onPreferenceClick(Preference preference)
			{
				AnadirIntervalo(3);
				return false;
			}
		});
		btnAnadirIntervalo_Jueves.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener()
		{
			
			@Override
			public boolean onPreferenceClick(Preference preference)
			{
				AnadirIntervalo(4);
				return false;
			}
		});
		btnAnadirIntervalo_Viernes.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener()
		{
			
			@Override
			public boolean onPreferenceClick(Preference preference)
			{
				AnadirIntervalo(5);
				return false;
			}
		});
		btnAnadirIntervalo_Sabado.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener()
		{
			
			@Override
			public boolean onPreferenceClick(Preference preference)
			{
				AnadirIntervalo(6);
				return false;
			}
		});
		btnAnadirIntervalo_Domingo.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener()
		{
			
			@Override
			public boolean onPreferenceClick(Preference preference)
			{
				AnadirIntervalo(7);
				return false;
			}
		});
		
	
		// Each copy button copies its day onto the next one, and Sunday wraps to Monday.
		btnCopiar_Lunes_A_Martes.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener()
		{
			
			@Override
			public boolean onPreferenceClick(Preference preference)
			{
				CopiarIntervalos(1, 2);
				return false;
			}
		});
		btnCopiar_Martes_A_Miercoles.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener()
		{
			
			@Override
			public boolean onPreferenceClick(Preference preference)
			{
				CopiarIntervalos(2, 3);
				return false;
			}
		});
		btnCopiar_Miercoles_A_Jueves.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener()
		{
			
			@Override
			public boolean onPreferenceClick(Preference preference)
			{
				CopiarIntervalos(3, 4);
				return false;
			}
		});
		btnCopiar_Jueves_A_Viernes.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener()
		{
			
			@Override
			public boolean onPreferenceClick(Preference preference)
			{
				CopiarIntervalos(4, 5);
				return false;
			}
		});
		btnCopiar_Viernes_A_Sabado.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener()
		{
			
			@Override
			public boolean onPreferenceClick(Preference preference)
			{
				CopiarIntervalos(5, 6);
				return false;
			}
		});
		btnCopiar_Sabado_A_Domingo.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener()
		{
			
			@Override
			public boolean onPreferenceClick(Preference preference)
			{
				CopiarIntervalos(6, 7);
				return false;
			}
		});
		btnCopiar_Domingo_A_Lunes.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener()
		{
			
			@Override
			public boolean onPreferenceClick(Preference preference)
			{
				CopiarIntervalos(7, 1);
				return false;
			}
		});
		
		clsCustomPreferenceLongSummaryPreference oOtroBtn1;
		// Help links open their pages through SoundProfileHelper.openHelpPage.
		oOtroBtn1 = findPreference("LinkMasPlanificadores");
		oOtroBtn1.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener()
		{
			@Override
			public boolean onPreferenceClick(Preference preference)
			{
				SoundProfileHelper.openHelpPage(getContext(), AppStrings.severalSchedulers);
				return false;
			}
		});
		
		
		clsCustomPreferenceLongSummaryCategory oCatUsuariosAvanzados;
		oCatUsuariosAvanzados = findPreference("AdvancedUsers");
		// The advanced section starts collapsed when no profile is excluded; otherwise it shows
		// its first two entries.
		if (ContarPerfilesExcluidos() == 0)
		{
			oCatUsuariosAvanzados.setInitialExpandedChildrenCount(0);
		}
		else
		{
			oCatUsuariosAvanzados.setInitialExpandedChildrenCount(2);
		}
		
		
		
		clsCustomPreferenceLongSummaryPreference oPerfilesExcluidos;
		oPerfilesExcluidos = findPreference("PerfilesExcluidos");
		oPerfilesExcluidos.setSummary(Html.fromHtml(ObtenerPerfilesExcluidosTexto()));
		// Opens the excluded-profiles screen in the navigation host and puts it on the back stack,
		// so Back returns here. The summary is built only when CONFIGURAR runs.
		oPerfilesExcluidos.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener()
		{
			
			@Override
			public boolean onPreferenceClick(Preference preference)
			{
				ExcludedProfilesFragment oFragPerfilesExcluidos;
				oFragPerfilesExcluidos = new ExcludedProfilesFragment();
				
				getParentFragmentManager().beginTransaction()
					.setCustomAnimations( R.anim.slide_in_left, R.anim.slide_out_left, R.anim.slide_in_left, R.anim.slide_out_right)
					.replace(R.id.nav_host_fragment, oFragPerfilesExcluidos)
					.addToBackStack(qNIxaORqQFPSDR.bDjbcf)
					.commit();
				
				
 				return false;
			}
		});
		
		swMostrarPerfilExtraParaPlanificador = findPreference("swMostrarPerfilExtraParaPlanificador");
		// The extra-profile switch starts from the stored value; HayCambios compares against that
		// value and GUARDAR stores it.
		swMostrarPerfilExtraParaPlanificador.setChecked(oVariablesDeEntorno.showExtraProfileForScheduler);
		
		clsCustomPreferenceTextLink oMasInfoLink = findPreference("MasInfoLink");
		oMasInfoLink.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener()
		{
			@Override
			public boolean onPreferenceClick(Preference preference)
			{
				SoundProfileHelper.openHelpPage(getContext(), "Scheduler");
				return false;
			}
		});
	}
	
	
	
	/**
	 * Updates the visibility of the list and of the Create, Rename and Delete menu items. A
	 * background thread waits 100 ms, plus another 3000 ms if onCreateOptionsMenu has not run yet,
	 * then does the work on the UI thread; a detached fragment stops it. With the switch off, the
	 * list and all three items are hidden. With it on, Create is shown, and Rename and Delete
	 * appear only when a scheduler is selected and more than one exists.
	 */
	void MostrarOActivarMenusSegunSituacion_Menu()
	{
		Thread oHilo;
		oHilo = new Thread()
			{
				public void run()
				{
					SoundProfileHelper.sleep(100);
					
					// Esperamos a que el menu este creado
					if (mnuOpciones == null)
					{
						SoundProfileHelper.sleep(3000);
					}
					
					if (getActivity() == null) return;
					
					getActivity().runOnUiThread(new Runnable()
					{ 
						public void run()
						{
							if (swPlanificador.isChecked() == false)
							{
								lstListaDePlanificadores.setVisible(false);
								
								if (mnuOpciones != null)
								{
									mnuOpciones.findItem(R.id.OPT_EliminarPlanificador).setVisible(false);
									mnuOpciones.findItem(R.id.OPT_RenombrarPlanificador).setVisible(false);
									mnuOpciones.findItem(R.id.OPT_CrearPlanificador).setVisible(false);
								}
							}
							else
							{
								mnuOpciones.findItem(R.id.OPT_CrearPlanificador).setVisible(true);
								
								if (lstListaDePlanificadores.getEntry() == null)
								{
									lstListaDePlanificadores.setVisible(true);

									if (mnuOpciones != null)
									{
										mnuOpciones.findItem(R.id.OPT_EliminarPlanificador).setVisible(false);
										mnuOpciones.findItem(R.id.OPT_RenombrarPlanificador).setVisible(false);
									}
								}
								else
								{
									boolean bHayMasDeUno = false;
									
									// With more than one scheduler the user can switch, rename or
									// delete; with only one, the list and both items stay hidden.
									if (sNombresDeTodosLosCalendarios.length>1) bHayMasDeUno = true;		
									lstListaDePlanificadores.setVisible(bHayMasDeUno);
									
									if (mnuOpciones != null)
									{
										mnuOpciones.findItem(R.id.OPT_EliminarPlanificador).setVisible(bHayMasDeUno);
										mnuOpciones.findItem(R.id.OPT_RenombrarPlanificador).setVisible(bHayMasDeUno);
									}
								}
							}
						}
					});
				}
			};
		oHilo.start();
	}
	/**
	 * Without the subscription, a day that already holds three slots gets the subscription dialog
	 * instead of the editor. Otherwise actPlanificadorAnadir opens for that day with the mode
	 * value "Anadir" and request code 1232, and onActivityResult inserts whatever it returns.
	 */
	void AnadirIntervalo(int iDia)
	{
		oLog.writeLine("AnadirIntervalo. bSubscripcionCalendarioAutomatico=" + oVariablesDeEntorno.subAutoCalendar);
		
		if (oVariablesDeEntorno.subAutoCalendar == false)
		{
			int iNumerosDeIntervalos = getNumeroDeIntervalos(iDia);
			if (iNumerosDeIntervalos >= 3)
			{
				AvisoSuscripcion(getString(R.string.DI_PlanificadorSoloPermite2Tramos), "sp_scheduler_year_01");
				return;
			}
		}
		
		Intent oIntent;
		oIntent = new Intent(getActivity() , actPlanificadorAnadir.class);
		oIntent.putExtra(syRabAIz.tVaCQx, "Anadir");
		oIntent.putExtra("iDia", iDia);
		startActivityForResult(oIntent, 1232);
		
	}
	
	/**
	 * Cancelled editors change nothing.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Request 1234 is the subscription screen; reloading re-reads flags such as
		// subAutoCalendar that the slot limits check.
		if (requestCode == 1234 && resultCode == Activity.RESULT_OK)
		{
			oVariablesDeEntorno.load();
		}
		
		// Request 1232 adds a slot built from the editor's day, hour, minute and profile id.
		if ((requestCode == 1232) && (resultCode == Activity.RESULT_OK))
		{
			int iNuevoDia;
			int iNuevoHora;
			int iNuevoMinuto;
			int iNuevoProfile;
			
			iNuevoDia = data.getIntExtra("iDia", 0);
			iNuevoHora = data.getIntExtra("iHora", 0);
			iNuevoMinuto = data.getIntExtra("iMinuto", 0);
			iNuevoProfile = data.getIntExtra("iPerfil", 0);
			
			//
			// Verificamos si existe ya perfil
			//
			SoundProfile oPerfil = new SoundProfile();
			
			// The profile is loaded so the row can show its name; an unknown id leaves the screen
			// unchanged.
			if (oPerfil.loadProfile(getContext(), iNuevoProfile)==false)
			{
				SoundProfileHelper.showLongToast(getContext(), "Profile " + iNuevoProfile + "not known");
				return;
			}
			
			//
			// CREAR TAG
			//
			String sReloj = String.format(Locale.US,"%d%02d%02d", iNuevoDia, iNuevoHora, iNuevoMinuto);

			// The slot's code uses the same day-hour-minute layout as the database, e.g. day 5 at
			// 18:30 gives 51830, and AnadirTramo orders rows by it.
			Scheduler.TimeSlot oTramo = new Scheduler(getContext()).newTimeSlot();
			
			
			oTramo.code = Integer.parseInt(sReloj);
			oTramo.profile = oPerfil;
			oTramo.day = iNuevoDia;
			oTramo.hour = iNuevoHora;
			oTramo.minute = iNuevoMinuto;
			
			AnadirTramo(oTramo);
		
		}
		
		// Request 1233 replaces the row stored in oTramoSeleccionado. The old row is removed only
		// after the new profile loads, so a failed load keeps it. The edited slot may land on
		// another day or time, because AnadirTramo files it by its own day.
		if ((requestCode == 1233) && (resultCode == Activity.RESULT_OK))
		{
			int iNuevoDia;
			int iNuevoHora;
			int iNuevoMinuto;
			int iNuevoProfile;
			
			iNuevoDia = data.getIntExtra("iDia", 0);
			iNuevoHora = data.getIntExtra("iHora", 0);
			iNuevoMinuto = data.getIntExtra("iMinuto", 0);
			iNuevoProfile = data.getIntExtra("iPerfil", 0);
			
			//
			// Verificamos si existe ya perfil
			//
			SoundProfile oPerfil = new SoundProfile();
			
			if (oPerfil.loadProfile(getContext(), iNuevoProfile)==false)
			{
				SoundProfileHelper.showLongToast(getContext(), "Profile " + iNuevoProfile + "not known");
				return;
			}
			
			((PreferenceCategory) oTramoSeleccionado.getParent()).removePreference(oTramoSeleccionado);
			
			//
			// CREAR TAG
			//
			String sReloj = String.format(Locale.US,"%d%02d%02d", iNuevoDia, iNuevoHora, iNuevoMinuto);

			Scheduler.TimeSlot oTramo = new Scheduler(getContext()).newTimeSlot();
			
			
			oTramo.code = Integer.parseInt(sReloj);
			oTramo.profile = oPerfil;
			oTramo.day = iNuevoDia;
			oTramo.hour = iNuevoHora;
			oTramo.minute = iNuevoMinuto;
			
			AnadirTramo(oTramo);
		
		}
		
		
		
	}

	
	/**
	 * Inserts a slot into its day's list and keeps the rows sorted by time code. It builds the new
	 * order, removes all rows and recreates them, e.g. existing 10700 and 10900 plus a new 10800
	 * give 10700, 10800, 10900. A slot whose code is already present replaces that row, so each
	 * time in a day holds one profile. An unknown day shows a toast and adds nothing.
	 */
	void AnadirTramo(Scheduler.TimeSlot oTramo)
	{
		PreferenceGroup oCategoria = null;
		
		switch (oTramo.day)
		{
		case 1:
			oCategoria = catListadoDeIntervalos_Lunes;
			break;
		case 2:
			oCategoria = catListadoDeIntervalos_Martes;
			break;
		case 3:
			oCategoria = catListadoDeIntervalos_Miercoles;
			break;
		case 4:
			oCategoria = catListadoDeIntervalos_Jueves;
			break;
		case 5:
			oCategoria = catListadoDeIntervalos_Viernes;
			break;
		case 6:
			oCategoria = catListadoDeIntervalos_Sabado;
			break;
		case 7:
			oCategoria = catListadoDeIntervalos_Domingo;
			break;
		default:
			SoundProfileHelper.showLongToast(getContext(), "Day " + oTramo.day + " not known in " + oTramo.code);
			return;
		}
		
		ArrayList<Scheduler.TimeSlot> oTimesNuevoOrdenado = new ArrayList<Scheduler.TimeSlot>();
		
		// An empty day just takes the new slot.
		if (oCategoria.getPreferenceCount() == 0)
			oTimesNuevoOrdenado.add(oTramo);
		else
		{
			boolean bNuevoTime = true;
			for(int iDESDE=0;iDESDE<oCategoria.getPreferenceCount();iDESDE++)
			{
				Preference btnTramoDeIntervalo = oCategoria.getPreference(iDESDE);
				Scheduler.TimeSlot oTAG = (Scheduler.TimeSlot) ((clsCustomPreferenceIconAndTextView)btnTramoDeIntervalo).getTag();
				
				// Same time: the new slot takes the old one's place, and the remaining rows follow
				// unchanged.
				if (oTAG.code == oTramo.code)
				{
					oTimesNuevoOrdenado.add(oTramo);
					for(int iHASTA=iDESDE+1;iHASTA<oCategoria.getPreferenceCount();iHASTA++)
					{
						Preference btnTramo2 = oCategoria.getPreference(iHASTA);
						Scheduler.TimeSlot oTAG2 = (Scheduler.TimeSlot)((clsCustomPreferenceIconAndTextView)btnTramo2).getTag();
						oTimesNuevoOrdenado.add(oTAG2);
					}
					bNuevoTime = false;
					break;
				}
				else if (oTAG.code > oTramo.code)
				{
					// First later row found: the new slot goes in front of it.
					oTimesNuevoOrdenado.add(oTramo);
					oTimesNuevoOrdenado.add(oTAG);
					for(int iHASTA=iDESDE+1;iHASTA<oCategoria.getPreferenceCount();iHASTA++)
					{
						Preference btnTramo2 = oCategoria.getPreference(iHASTA);
						Scheduler.TimeSlot oTAG2 = (Scheduler.TimeSlot)((clsCustomPreferenceIconAndTextView)btnTramo2).getTag();
						oTimesNuevoOrdenado.add(oTAG2);
					}
					bNuevoTime = false;
					break;
				}
				else oTimesNuevoOrdenado.add(oTAG);
			}
			// No later row exists, so the new slot goes last.
			if (bNuevoTime)	oTimesNuevoOrdenado.add(oTramo);
		}
		
		// All rows are recreated so their order matches the merged list.
		oCategoria.removeAll();
	
		int iIndiceDeTramoEnCategoria = 0;
		for (Scheduler.TimeSlot oTime : oTimesNuevoOrdenado)
		{
			iIndiceDeTramoEnCategoria++;
			clsCustomPreferenceIconAndTextView oPE1;
			oPE1 = new clsCustomPreferenceIconAndTextView(getContext());
			String sCODE = oTime.code + "";
			// The key is the time code and the tag is the slot itself; HayCambios, GUARDAR and the
			// click handlers read the slot back from the tag.
			oPE1.setKey(sCODE);
			oPE1.setTag(oTime);
			
			oPE1.setIcon(R.drawable.icons8eliminarcerrar24x24);
	        // Tapping the icon removes only the on-screen row and refreshes that day's copy
	        // button; the database changes on GUARDAR.
	        oPE1.setIconClickListener(new View.OnClickListener() 
		        { public void onClick(View oVista) 
		        	{
		        		SoundProfileHelper.dimView(oVista);
		        		Scheduler.TimeSlot oTime = (Scheduler.TimeSlot)oPE1.getTag();
		        		oLog.writeLine("Eliminando tramo " + oTime.code);
		        		((PreferenceCategory) oPE1.getParent()).removePreference(oPE1);
		        		
		        		MostrarOcultarSegunNumeroDeIntervalos(oTime.day);
		        	} });
	        
	        Calendar oCalendar = Calendar.getInstance();  
	    	int iHora = oTime.hour;
			int iMinuto = oTime.minute;
	        // Only the hour and minute matter; the date fields are filled only so the time can be
	        // formatted.
	        oCalendar.set(0, 0, 0, iHora, iMinuto, 0);
	        Date oFecha = oCalendar.getTime();
	        

	        String sTextoFecha;
	        // Follows the device's 12- or 24-hour setting.
	        if (DateFormat.is24HourFormat(getActivity().getApplicationContext())==true)
	        {
	        	sTextoFecha = DateFormat.format("kk:mm", oFecha).toString();
	        }
	        else
	        {
	        	sTextoFecha = DateFormat.format("hh:mm aa", oFecha).toString();
	        }
	        
	        // A slot without a profile is titled -Error-.
	        String sProfile = "-Error-";
	        
	        if (oTime.profile != null) sProfile = oTime.profile.profileName;
	        
	        oPE1.setTitle(sTextoFecha + VolumeLogKeys.TIME_PROFILE_SEPARATOR + sProfile);
	    	
	        // Tapping the text remembers this row in oTramoSeleccionado, so the edit result can
	        // replace it.
	        oPE1.setTextClickListener(new View.OnClickListener() 
	        { 
	        	public void onClick(View oVista) 
	        	{
	        		SoundProfileHelper.dimView(oVista);
	        		Scheduler.TimeSlot oTramo = (Scheduler.TimeSlot)oPE1.getTag();
	        		oTramoSeleccionado = (clsCustomPreferenceIconAndTextView) oPE1;
	        		EditarTramo(oTramo.day, oTramo.hour, oTramo.minute, oTramo.profile.profileId);
	        	} });
	        
	        // Without the subscription, the fourth and later rows of a day are titled in red.
	        // AnadirIntervalo blocks adding them directly, but they can still appear through
	        // loading, copying or editing.
	        if (oVariablesDeEntorno.subAutoCalendar == false)
	        {
	        	// Los tramos que exceden el limite sin subscripcion se marcan en rojo
	        	if (iIndiceDeTramoEnCategoria > 3)
	        	{
	        		oPE1.titleColor = Color.RED;
	        	}
	        }
	        
	        oCategoria.addPreference(oPE1);
		}
		
		// The copy button is refreshed for the day that received the slot.
		MostrarOcultarSegunNumeroDeIntervalos(oTramo.day);
		
		return;
	}
	
	/**
	 * Replaces the slots of the target day with copies of the source day's slots. Each copy gets
	 * the source slot's day plus one, wrapping 7 to 1, which equals iDiaHasta for every pair wired
	 * in CONFIGURAR; for example, Sunday 22:15 becomes Monday with code 12215. Copies share the
	 * source's profile object and are inserted one at a time through AnadirTramo.
	 */
	void CopiarIntervalos(int iDiaDesde, int iDiaHasta)
	{
		PreferenceCategory oCategoriaDesde = null;
		PreferenceCategory oCategoriaHasta = null;
		
		
		switch (iDiaDesde)
		{
		case 1:
			oCategoriaDesde = catListadoDeIntervalos_Lunes;
			break;
		case 2:
			oCategoriaDesde = catListadoDeIntervalos_Martes;
			break;
		case 3:
			oCategoriaDesde = catListadoDeIntervalos_Miercoles;
			break;
		case 4:
			oCategoriaDesde = catListadoDeIntervalos_Jueves;
			break;
		case 5:
			oCategoriaDesde = catListadoDeIntervalos_Viernes;
			break;
		case 6:
			oCategoriaDesde = catListadoDeIntervalos_Sabado;
			break;
		case 7:
			oCategoriaDesde = catListadoDeIntervalos_Domingo;
			break;
		default:
			SoundProfileHelper.showLongToast(getContext(), "Day " + iDiaDesde + " not known in CopiarIntervalos()");
			return;
		}		
		
		// Each case also shows the copy button of the day before the target, the button that
		// triggers this copy.
		switch (iDiaHasta)
		{
		case 1:
			oCategoriaHasta = catListadoDeIntervalos_Lunes;
			btnCopiar_Domingo_A_Lunes.setVisible(true);
			break;
		case 2:
			oCategoriaHasta = catListadoDeIntervalos_Martes;
			btnCopiar_Lunes_A_Martes.setVisible(true);
			break;
		case 3:
			oCategoriaHasta = catListadoDeIntervalos_Miercoles;
			btnCopiar_Martes_A_Miercoles.setVisible(true);
			break;
		case 4:
			oCategoriaHasta = catListadoDeIntervalos_Jueves;
			btnCopiar_Miercoles_A_Jueves.setVisible(true);
			break;
		case 5:
			oCategoriaHasta = catListadoDeIntervalos_Viernes;
			btnCopiar_Jueves_A_Viernes.setVisible(true);
			break;
		case 6:
			oCategoriaHasta = catListadoDeIntervalos_Sabado;
			btnCopiar_Viernes_A_Sabado.setVisible(true);
			break;
		case 7:
			oCategoriaHasta = catListadoDeIntervalos_Domingo;
			btnCopiar_Sabado_A_Domingo.setVisible(true);
			break;
		default:
			SoundProfileHelper.showLongToast(getContext(), "Day " + iDiaHasta + " not known in CopiarIntervalos()");
			return;
		}
		
		// The target day is emptied first, so the copy replaces rather than merges; an empty
		// source leaves the target empty.
		oCategoriaHasta.removeAll();

		for(int iIndiceDeTramo=0;iIndiceDeTramo<oCategoriaDesde.getPreferenceCount();iIndiceDeTramo++)
		{
			Preference btnTramoDeIntervalo = oCategoriaDesde.getPreference(iIndiceDeTramo);
			Scheduler.TimeSlot oTAG = (Scheduler.TimeSlot) ((clsCustomPreferenceIconAndTextView)btnTramoDeIntervalo).getTag();
			

			Scheduler.TimeSlot oNuevoTime = new Scheduler(getContext()).newTimeSlot();
			
			oNuevoTime.day = oTAG.day + 1;
			if (oNuevoTime.day > 7) oNuevoTime.day = 1;
			
			oNuevoTime.hour = oTAG.hour;
			oNuevoTime.minute = oTAG.minute;
			oNuevoTime.profile = oTAG.profile;
			oNuevoTime.code = Integer.parseInt(String.format(Locale.US,"%d%02d%02d", oNuevoTime.day, oNuevoTime.hour, oNuevoTime.minute));
			
			AnadirTramo(oNuevoTime);
		}
		
		return;
		
	}
	
	/**
	 * Stores a new scheduler name under the id from ObtenerNuevoId and makes it both active and
	 * last used. It then saves the preferences and rebuilds the screen, which shows an empty week.
	 * Quotes are doubled for the SQL literal, and an empty name does nothing.
	 */
	void CrearCalendario(String sNuevoNombre)
	{
		WidgetDatabase oDB;
		
		sNuevoNombre = sNuevoNombre.replace("'", "''");
		
		int iNuevoId = 0;
		

		if (sNuevoNombre.length() == 0)
		{
			//TEXTO VACIO
			return;
		}
		
		oDB = new WidgetDatabase(getActivity());
		
		iNuevoId = ObtenerNuevoId(oDB);
		
		String sQuery;
		sQuery = "INSERT INTO tbNombresDeCalendarios (iCalendario, sNombre) VALUES (" + iNuevoId + ", '" + sNuevoNombre + "')";
		if (!oDB.execSql(sQuery))
		{
			SoundProfileHelper.showMessageDialog(getActivity(), oDB.getErrorMessage());
			oDB.closeDatabase();
			return;
		}
		
		oDB.closeDatabase();
			
		Preferences oPref;
		oPref = oVariablesDeEntorno;
		oPref.autoCalendar = iNuevoId;
		oPref.lastSchedulerInUse = iNuevoId;
		oPref.saveAll();
		
		CONFIGURAR();
	}
	
	/**
	 * Copies a scheduler's slots under a new id. The source is loaded first, so a read failure
	 * stops before anything is written. The name gets the localized copy suffix, e.g. Work becomes
	 * Work (copy). The name and every slot are inserted inside one transaction that is committed
	 * only when all inserts succeed. The copy then becomes active and last used.
	 */
	void DuplicarCalendario(String sNuevoNombre, int iDesdeLaListaIdOriginal)
	{
		int iNuevoId = 0;

		Scheduler oScheduler = new Scheduler(getContext());
		
		if (oScheduler.loadTimeSlots(iDesdeLaListaIdOriginal) == false)
		{
			SoundProfileHelper.showMessageDialog(getActivity(), oScheduler.lastError);
			return;
		}
		
		sNuevoNombre = sNuevoNombre + " (" + getString(R.string.copy) + ")";
		
		sNuevoNombre = sNuevoNombre.replace("'", "''");
		
		WidgetDatabase oDB = new WidgetDatabase(getActivity());
		
		
		oDB.beginTransaction();
		
		// ObtenerNuevoId and every insert below run inside this transaction.
		iNuevoId = ObtenerNuevoId(oDB);
		
		String sQuery;
		sQuery = "INSERT INTO tbNombresDeCalendarios (iCalendario, sNombre) VALUES (" + iNuevoId + ", '" + sNuevoNombre + "')";
		if (oDB.execSql(sQuery) == false)
		{
			SoundProfileHelper.showMessageDialog(getActivity(), oDB.getErrorMessage());
			oDB.endTransaction();
			oDB.closeDatabase();
			return;
		}
		
		for(int iIndiceDeTramo=0;iIndiceDeTramo<oScheduler.timeSlots.length;iIndiceDeTramo++)
		{
			Scheduler.TimeSlot oTramo = oScheduler.timeSlots[iIndiceDeTramo];
			
			String sSQLInsert;
			// Each slot row stores the day-hour-minute code, e.g. 30615 for Wednesday 06:15, along
			// with the profile id.
			sSQLInsert = "INSERT INTO tbCalendario (iCalendario, iTramo, iPerfil) VALUES (" + iNuevoId + ", " + String.format(Locale.US,"%d%02d%02d", oTramo.day, oTramo.hour, oTramo.minute) + ", " + oTramo.profile.profileId + ")";
			
			if (oDB.execSql(sSQLInsert))
			{
			}
			else
			{
				SoundProfileHelper.showMessageDialog(getActivity(), oDB.getErrorMessage());
				oDB.endTransaction();
				oDB.closeDatabase();
				return;
			}
		}			
				
		oDB.commitTransaction();
		oDB.closeDatabase();		
		
		SoundProfileHelper.showMessageDialog(getActivity(), getString(R.string.copy));
		
		Preferences oPref;
		oPref = oVariablesDeEntorno;
		oPref.autoCalendar = iNuevoId;
		oPref.lastSchedulerInUse = iNuevoId;
		oPref.saveAll();
		
		CONFIGURAR();
	}
	
	
	/**
	 * Nothing selected in the list means there is nothing to delete. Otherwise the confirm dialog
	 * names the scheduler, and its delete button calls EliminarPlanificadorEnPantalla.
	 */
	void EliminarPlanificadorEnPantalla_MostrarAviso()
	{
		if (lstListaDePlanificadores.getEntry() == null)
		{
			return;
		}
		
		String sNombreDelPlanificador = lstListaDePlanificadores.getEntry().toString();
		
		String sTextoAyuda;
		sTextoAyuda = String.format(getString(R.string.DI_EliminarPlanificador), sNombreDelPlanificador);
		
		AlertDialog.Builder oDialogoSimple;
		oDialogoSimple = new AlertDialog.Builder(getContext());
		
		oDialogoSimple.setTitle(sNombreDelPlanificador);
        oDialogoSimple.setMessage(sTextoAyuda);
        oDialogoSimple.setPositiveButton(getString(R.string.DI_EliminarPlanificador_TecleoEliminar), new DialogInterface.OnClickListener() { public void onClick(DialogInterface dialog, int id)
			{
				EliminarPlanificadorEnPantalla();
				return;
			} } );
        
        oDialogoSimple.setNegativeButton(getString(android.R.string.cancel), new DialogInterface.OnClickListener() { public void onClick(DialogInterface dialog, int id)
			{
				dialog.cancel();
				return;
			} } );
		
		AlertDialog oDialog = oDialogoSimple.create();
		oDialog.show();
	}
	
	
	/**
	 * Asks whether to create a scheduler; OK continues in CrearPlanificador.
	 */
	void CrearPlanificador_MostrarAviso()
	{
		AlertDialog.Builder oDialogoSimple;
		oDialogoSimple = new AlertDialog.Builder(getContext());        
        oDialogoSimple.setMessage(getString(R.string.DI_NuevoPlanificador));
        
        oDialogoSimple.setPositiveButton(getString(android.R.string.ok), new DialogInterface.OnClickListener() { public void onClick(DialogInterface dialog, int id)
			{
        		CrearPlanificador();
			} } );
        
        oDialogoSimple.setNegativeButton(getString(android.R.string.cancel), new DialogInterface.OnClickListener() { public void onClick(DialogInterface dialog, int id)
			{
				dialog.cancel();
			} } );
		
		AlertDialog oDialog = oDialogoSimple.create();
		oDialog.show();
	}
	
	/**
	 * Deletes the selected scheduler's name and all its slots in one transaction, stopping without
	 * a commit at the first failure. Afterwards lastSchedulerInUse is 0, so nothing is selected.
	 * The stored switch state is cleared only when no scheduler remains, and CONFIGURAR rebuilds
	 * the screen from the reloaded names.
	 */
	void EliminarPlanificadorEnPantalla()
	{
		oLog.writeLine("EliminarPlanificadorEnPantalla");

		String sIdPlanificador = lstListaDePlanificadores.getValue();
		oLog.writeLine("sIdPlanificador='" + sIdPlanificador + "'");

		
		int iIdPlanificador = Integer.parseInt(sIdPlanificador);
		
		// Id 0 stands for no scheduler, so there is nothing to delete.
		if (iIdPlanificador == 0) return;
		
		WidgetDatabase oDB;
		oDB = new WidgetDatabase(getActivity());
		
		//
		// COMENZAR TRANSACCION
		//
		oDB.beginTransaction();
		
		//ELIMINAR NOMBRE DE CALENDARIO
		String sQuery;
		sQuery = "DELETE FROM tbNombresDeCalendarios WHERE iCalendario=" + iIdPlanificador;		
		if (oDB.execSql(sQuery))
		{
		}
		else
		{
			SoundProfileHelper.showMessageDialog(getActivity(), oDB.getErrorMessage());
			oDB.endTransaction();
			oDB.closeDatabase();
			return;
		}
		
		//ELIMINAR TRAMOS DEL CALENDARIO
		sQuery = "DELETE FROM tbCalendario WHERE iCalendario=" + iIdPlanificador;		
		if (oDB.execSql(sQuery))
		{
		}
		else
		{
			SoundProfileHelper.showMessageDialog(getActivity(), oDB.getErrorMessage());
			oDB.endTransaction();
			oDB.closeDatabase();
			return;
		}
		
		//
		// CONFIRMAR TRANSACCION
		//
		oDB.commitTransaction();
		oDB.closeDatabase();
		
		oVariablesDeEntorno.lastSchedulerInUse = 0;
		
		//CARGAR DE NUEVO CALENDARIOS DE LA BASE DE DATOS
		CargarNombresDeCalendarios();
		// The reload just above decides whether any scheduler is left.
		if (sNombresDeTodosLosCalendarios.length==0)
		{
			oVariablesDeEntorno.autoCalendar = 0;
		}
					
		oVariablesDeEntorno.saveAll();
		
		CONFIGURAR();
	}

	/**
	 * With no scheduler yet, only a new one can be made. Otherwise the user picks between a new
	 * empty one (positive button) and a duplicate of an existing one (negative button).
	 */
	void CrearPlanificador()
	{
		
		if (sNombresDeTodosLosCalendarios.length==0)
		{
			MostrarDialogoNuevoPlanificador();
			return;
		}
		
		AlertDialog.Builder oDialogoSimple;
		oDialogoSimple = new AlertDialog.Builder(getContext());        
        oDialogoSimple.setMessage(getString(R.string.PA_DuplicarNuevo));
        
        oDialogoSimple.setPositiveButton(getString(R.string.CrearNuevo), new DialogInterface.OnClickListener() { public void onClick(DialogInterface dialog, int id)
			{
        		MostrarDialogoNuevoPlanificador();
			} } );
        
        oDialogoSimple.setNegativeButton(getString(R.string.duplicar), new DialogInterface.OnClickListener() { public void onClick(DialogInterface dialog, int id)
			{
        		MostrarSelectorDePlanificador();
			} } );
		
		AlertDialog oDialog = oDialogoSimple.create();
		oDialog.show();
	}
	
	/**
	 * Single-choice list of all scheduler names with nothing preselected; iIndiceSeleccionado
	 * follows each tap. Pressing duplicate without a choice shows a toast and reopens the picker;
	 * with a choice, the name and id at that index go to DuplicarCalendario.
	 */
	void MostrarSelectorDePlanificador()
	{
		AlertDialog.Builder oDialogoSimple;
		oDialogoSimple = new AlertDialog.Builder(getContext());

		oDialogoSimple.setTitle(R.string.PA_SeleccionaPlanificador);

		oDialogoSimple.setSingleChoiceItems(sNombresDeTodosLosCalendarios, -1, new DialogInterface.OnClickListener() { 
			public void onClick(DialogInterface dialog, int id) 
				{
					iIndiceSeleccionado = id;
				} } );

        oDialogoSimple.setPositiveButton(R.string.duplicar, new DialogInterface.OnClickListener() { public void onClick(DialogInterface dialog, int id)
			{
        		if (iIndiceSeleccionado == -1)
        		{
        			SoundProfileHelper.showLongToast(getContext(), getString(R.string.DI_TextoVacio));
        			MostrarSelectorDePlanificador();
        			return;
        		}
        		//Crear nuevo a partir del calendario seleccionado
        		DuplicarCalendario(sNombresDeTodosLosCalendarios[iIndiceSeleccionado], Integer.parseInt(sIDsDeTodosLosCalendarios[iIndiceSeleccionado]));
			} } );
        
        oDialogoSimple.setNegativeButton(android.R.string.cancel, null);
		
		AlertDialog oDialog = oDialogoSimple.create();
		oDialog.show();		
	}
	
	/**
	 * Leaving through FINALIZAR is silent; any other stop with pending changes reminds the user
	 * that nothing is saved automatically.
	 */
	@Override
	public void onStop()
	{
		super.onStop();
		
		if (bFINALIZAR==true) return;
		
		if (HayCambios() == true)
			SoundProfileHelper.showLongToast(getContext(), getString(R.string.DI_NoHayGuardadoAutomatico));
		return;
	}
	
	
	/**
	 * Asks for a name in an EditText wrapped in a FrameLayout, which lets the side margins apply.
	 * The trimmed name must not be empty: an empty one shows a toast and reopens the dialog, and
	 * any other name goes to CrearCalendario.
	 */
	void MostrarDialogoNuevoPlanificador()
	{
		AlertDialog.Builder oDialogoSimple = new AlertDialog.Builder(getContext());       
        
		oDialogoSimple.setTitle(getString(R.string.tit_NombrePlanificador));
		
		final EditText oTexto = new EditText(getActivity());
		FrameLayout.LayoutParams oParametrosA;
		oParametrosA = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT
        		, FrameLayout.LayoutParams.WRAP_CONTENT);
		oParametrosA.leftMargin = getResources().getDimensionPixelSize(R.dimen.dialog_margin_start); 
		oParametrosA.rightMargin = getResources().getDimensionPixelSize(R.dimen.dialog_margin_start); 
		oTexto.setLayoutParams(oParametrosA);

		FrameLayout oContenedor=new FrameLayout(getContext());
		oContenedor.addView(oTexto);
		
		oDialogoSimple.setView(oContenedor);

        
		oDialogoSimple.setPositiveButton(getString(R.string.DI_Aceptar), new DialogInterface.OnClickListener() { public void onClick(DialogInterface dialog, int id)
			{
        		String sNuevoNombre = oTexto.getText().toString().trim();
				if (sNuevoNombre.length() == 0)
				{
					//Texto vacio
					SoundProfileHelper.showLongToast(getContext(), getString(R.string.DI_TextoVacio));
					MostrarDialogoNuevoPlanificador();
					return;
				}
				
				CrearCalendario(sNuevoNombre);

			} } );
		  
        oDialogoSimple.setNegativeButton( getString(R.string.DI_Cancelar), new DialogInterface.OnClickListener() { public void onClick(DialogInterface dialog, int id)
			{
        		dialog.cancel();
			} } );
		
		AlertDialog oDialog = oDialogoSimple.show();
		// Focus is requested after show, once the field is on screen.
		oTexto.requestFocus();	
		
		
	}
	
	/**
	 * rootView anchors the snackbar shown by GUARDAR.
	 */
	@Override
	  public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		rootView = view;
	  }
	
	/**
	 * Saves the screen. Without the subscription and with the switch on, any day with more than
	 * three slots blocks the save. Switch off stores autoCalendar 0 and keeps the listed scheduler
	 * as last used; switch on stores the selected id in both. Preferences are then saved and
	 * handed to clsServicio, and EliminarCalendario_EnPantalla writes the slots. The main handler
	 * gets ActualizarMenuSegunValoresEnUso, plus ActivarPerfilDelPlanificador when the switch is
	 * on.
	 */
	void GUARDAR()
	{
		int iDia;
		
		if ((swPlanificador.isChecked() == true) && (oVariablesDeEntorno.subAutoCalendar == false))
		{
			for(iDia = 1;iDia<=7;iDia++)
			{
				if (getNumeroDeIntervalos(iDia) > 3)
				{
					AvisoSuscripcion(getString(R.string.DI_NoHayGuardadoAutomatico), "sp_scheduler_year_01");
					return;
				}
			}
		}
		
		if (swPlanificador.isChecked() == false)
		{
			String sIdPlanificador = lstListaDePlanificadores.getValue();
			oVariablesDeEntorno.autoCalendar = 0;
			oVariablesDeEntorno.lastSchedulerInUse = Integer.parseInt(sIdPlanificador);
		}
		else
		{
			String sIdPlanificador = lstListaDePlanificadores.getValue();
			int iIdPlanificador = Integer.parseInt(sIdPlanificador);
			
			// Switch on with no selection. If no scheduler exists at all, creation is offered and
			// nothing is saved. Otherwise both stored ids are reset to 0 and CONFIGURAR turns the
			// switch off, so the recursive GUARDAR takes the off branch and ends.
			if (iIdPlanificador == 0)
			{
				if (sNombresDeTodosLosCalendarios.length==0)
				{
					CrearPlanificador_MostrarAviso();
					return;
				}
				else
				{
					SoundProfileHelper.showSnackbar(rootView, getString(R.string.DI_NoSabemosQuePlanificadorUsar));
					
					oVariablesDeEntorno.autoCalendar = 0;
					oVariablesDeEntorno.lastSchedulerInUse = 0;
					oVariablesDeEntorno.saveAll();
					
					CONFIGURAR();
					GUARDAR();
					return;
				}
			}
			else
			{
				oVariablesDeEntorno.autoCalendar = iIdPlanificador;
				oVariablesDeEntorno.lastSchedulerInUse = iIdPlanificador;
			}
		}
		
		oVariablesDeEntorno.showExtraProfileForScheduler = swMostrarPerfilExtraParaPlanificador.isChecked();
		
		oVariablesDeEntorno.saveAll();
		// Hands the updated preferences to clsServicio.
		clsServicio.setPreferences(oVariablesDeEntorno);

		// Rewrites tbCalendario for the selected id from the on-screen rows.
		EliminarCalendario_EnPantalla();
		
		EnviarAccion("ActualizarMenuSegunValoresEnUso");
		
		if (swPlanificador.isChecked()) EnviarAccion("ActivarPerfilDelPlanificador");
	}
	
	/**
	 * Replaces every tbCalendario row of the selected scheduler with the on-screen slots: it
	 * deletes all rows for the id, then inserts one row per slot. A failed insert shows the error
	 * and ends the transaction without a commit.
	 */
	void EliminarCalendario_EnPantalla()
	{
		oLog.writeLine("SalvarPlanificadorEnPantalla");
		
		String sIdPlanificador = lstListaDePlanificadores.getValue();
		oLog.writeLine("sIdPlanificador='" + sIdPlanificador + "'");
		
		int iCalendario = Integer.parseInt(sIdPlanificador);
		
		ArrayList<Scheduler.TimeSlot> oTramos = new ArrayList<Scheduler.TimeSlot>();
		
		PreferenceCategory oCategoria = null;
		for(int iIndiceDeDia = 1;iIndiceDeDia<=7;iIndiceDeDia++)
		{			
			switch (iIndiceDeDia)
			{
			case 1:
				oCategoria = catListadoDeIntervalos_Lunes;
				break;
			case 2:
				oCategoria = catListadoDeIntervalos_Martes;
				break;
			case 3:
				oCategoria = catListadoDeIntervalos_Miercoles;
				break;
			case 4:
				oCategoria = catListadoDeIntervalos_Jueves;
				break;
			case 5:
				oCategoria = catListadoDeIntervalos_Viernes;
				break;
			case 6:
				oCategoria = catListadoDeIntervalos_Sabado;
				break;
			case 7:
				oCategoria = catListadoDeIntervalos_Domingo;
				break;
			default:
				SoundProfileHelper.showLongToast(getContext(), "Day " + iIndiceDeDia + " not known in SalvarPlanificadorEnPantalla");
				continue;
			}
		
			for(int iDESDE=0;iDESDE<oCategoria.getPreferenceCount();iDESDE++)
			{
				Preference btnTramoDeIntervalo = oCategoria.getPreference(iDESDE);
				clsCustomPreferenceIconAndTextView oTAG = (clsCustomPreferenceIconAndTextView)btnTramoDeIntervalo;
				Scheduler.TimeSlot oTag = (Scheduler.TimeSlot)oTAG.getTag();
				
				oTramos.add(oTag);
			
			}
		}
		
		String sQuery = "DELETE FROM tbCalendario WHERE iCalendario=" + iCalendario;
		WidgetDatabase oDB = new WidgetDatabase(getActivity());
		// The delete and all inserts share one transaction, committed only after the last insert
		// succeeds.
		oDB.beginTransaction();
		oDB.execSql(sQuery);
		
		for (Scheduler.TimeSlot oTramo : oTramos)
		{
			int iTimeCode;
			
			// Same code layout as HayCambios_Semana, e.g. Saturday 23:45 gives 62345, so a later
			// comparison finds each row.
			iTimeCode = Integer.parseInt(String.format(Locale.US,"%d%02d%02d", oTramo.day, oTramo.hour, oTramo.minute));
			
			
			String sInsert;
			sInsert = "INSERT INTO tbCalendario (iCalendario, iTramo, iPerfil) VALUES (" + iCalendario + ", " + iTimeCode + ", " + oTramo.profile.profileId + ")";
			if (!oDB.execSql(sInsert))
			{
				SoundProfileHelper.showMessageDialog(getActivity(), oDB.getErrorMessage());
				oDB.endTransaction();
				oDB.closeDatabase();
				return;
			}
		}
		oDB.commitTransaction();
		
		oDB.closeDatabase();	
		
	}


	/**
	 * Inflates R.xml.planificador; every key that CONFIGURAR looks up must exist in it.
	 */
	@Override
	public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
		setPreferencesFromResource(R.xml.planificador, rootKey);
	
	}

	/**
	 * Opens actPlanificadorAnadir in edit mode with the slot's current values and request code
	 * 1233. The text-click handler sets oTramoSeleccionado before calling this, so the result can
	 * replace that row.
	 */
	void EditarTramo(int iNuevoDia, int iNuevoHora, int iNuevoMinuto, int iNuevoProfile)
	{
		Intent oIntent;
		oIntent = new Intent(getActivity() , actPlanificadorAnadir.class);
		oIntent.putExtra("sModo", "Editar");
		oIntent.putExtra("iDia", iNuevoDia);
		oIntent.putExtra("iHora", iNuevoHora);
		oIntent.putExtra("iMinuto", iNuevoMinuto);
		oIntent.putExtra("iPerfil", iNuevoProfile);
		startActivityForResult(oIntent, 1233);
	}
	

	/**
	 * setHasOptionsMenu makes onCreateOptionsMenu run. The logger writes to fragPlanificador.txt
	 * and starts a new line.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setHasOptionsMenu(true);
		
		oLog = new FileLogger(getContext(), "fragPlanificador.txt");
		oLog.writeNewLine();

		SoundProfileHelper.setAlternateUpIndicator(getActivity());
	}
	
	
	/**
	 * Renames the selected scheduler and needs a selected entry with a non-zero id. The dialog
	 * starts with the current name. An empty trimmed name shows a toast and reopens the dialog
	 * with the stored name; any other name goes to RenombrarElCalendario.
	 */
	void RenombrarElPlanificadorEnPantalla()
	{
		oLog.writeLine("RenombrarElPlanificadorEnPantalla");
		if (lstListaDePlanificadores.getValue() == null) return;
		if (lstListaDePlanificadores.getEntry() == null) return;
		
		String sIdPlanificador = lstListaDePlanificadores.getValue();
		oLog.writeLine("sIdPlanificador='" + sIdPlanificador + "'");

		
		int iIdDelCalendario = Integer.parseInt(sIdPlanificador);
		
		if (iIdDelCalendario == 0) return;	
		
		
		
		
		// Final copy so the dialog's listener can use the id.
		final int iIdDeLaLista = iIdDelCalendario;
		final String sNombreDelPlanificadorActual = lstListaDePlanificadores.getEntry().toString();
		
	   	AlertDialog.Builder oDialogoSimple = new AlertDialog.Builder(getContext());       
        
        oDialogoSimple.setTitle(getString(R.string.tit_ElegirNombrePlanificador));  
		
		final EditText oTexto = new EditText(getActivity());	    
		oTexto.setText(sNombreDelPlanificadorActual);
		
		FrameLayout.LayoutParams oParametrosA;
		oParametrosA = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT
        		, FrameLayout.LayoutParams.WRAP_CONTENT);
		oParametrosA.leftMargin = getResources().getDimensionPixelSize(R.dimen.dialog_margin_start); 
		oParametrosA.rightMargin = getResources().getDimensionPixelSize(R.dimen.dialog_margin_start); 
		oTexto.setLayoutParams(oParametrosA);


		FrameLayout oContenedor=new FrameLayout(getContext());
		oContenedor.addView(oTexto);
		
		oDialogoSimple.setView(oContenedor);

		oDialogoSimple.setPositiveButton(getString(R.string.DI_Aceptar), new DialogInterface.OnClickListener() { public void onClick(DialogInterface dialog, int id)
			{
				String sNuevo = oTexto.getText().toString().trim();
				if (sNuevo.length()==0)
				{
					SoundProfileHelper.showLongToast(getContext(), getString(R.string.DI_TextoVacio));
					RenombrarElPlanificadorEnPantalla();
				}
				else
				{
					RenombrarElCalendario(iIdDeLaLista, sNuevo);
				}
			} } );
		  
        oDialogoSimple.setNegativeButton(getString(R.string.DI_Cancelar), new DialogInterface.OnClickListener() { public void onClick(DialogInterface dialog, int id)
			{
        		dialog.cancel();
			} } );
		
		AlertDialog oDialog = oDialogoSimple.show();
		oTexto.requestFocus();	
		
	}
}
