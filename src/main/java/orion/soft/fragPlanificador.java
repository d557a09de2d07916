package orion.soft;

import constants.volume.VolumeLogKeys;

import app.resources.AppStrings;

import constants.scheduler.SchedulerKeys;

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

import navigation.NavigationControl;
import navigation.NavigationFinder;

import org.apache.http.conn.ssl.zEn.syRabAIz;

public class fragPlanificador extends PreferenceFragmentCompat
{
	public View rootView = null;
	public FileLogger oLog;
	
	public SwitchPreferenceCompat swPlanificador;
	public ListPreference lstListaDePlanificadores;
	public PreferenceCategory catSemana;
	public PreferenceCategory catListadoDeIntervalos_Lunes;
	public PreferenceCategory catListadoDeIntervalos_Martes; 
	public PreferenceCategory catListadoDeIntervalos_Miercoles; 
	public PreferenceCategory catListadoDeIntervalos_Jueves; 
	public PreferenceCategory catListadoDeIntervalos_Viernes; 
	public PreferenceCategory catListadoDeIntervalos_Sabado; 
	public PreferenceCategory catListadoDeIntervalos_Domingo; 

	public String[] sNombresDeTodosLosCalendarios = null;
	public String[] sIDsDeTodosLosCalendarios = null;
	public SwitchPreferenceCompat swMostrarPerfilExtraParaPlanificador;
	public Preference btnAnadirIntervalo_Lunes;
	public Preference btnAnadirIntervalo_Martes;
	public Preference btnAnadirIntervalo_Miercoles;
	public Preference btnAnadirIntervalo_Jueves;
	public Preference btnAnadirIntervalo_Viernes;
	public Preference btnAnadirIntervalo_Sabado;
	public Preference btnAnadirIntervalo_Domingo;
	public Preference btnCopiar_Lunes_A_Martes;
	public Preference btnCopiar_Martes_A_Miercoles;
	public Preference btnCopiar_Miercoles_A_Jueves;
	public Preference btnCopiar_Jueves_A_Viernes;
	public Preference btnCopiar_Viernes_A_Sabado;
	public Preference btnCopiar_Sabado_A_Domingo;
	public Preference btnCopiar_Domingo_A_Lunes;
	public Menu mnuOpciones;
	public clsCustomPreferenceIconAndTextView oTramoSeleccionado;
	public boolean bFINALIZAR = false;
	public String sValorDummy = "dummy";
	public int iIndiceSeleccionado = -1; 
	
	/**
	 * Registers this instance in actMenuInicio.oFragPlanificador and loads the preferences that
	 * every comparison and save use.
	 */
	public fragPlanificador()
	{
		actMenuInicio.oFragPlanificador = this;
		oVariablesDeEntorno = clsServicio.getPreferences(z());
	}
	
	/**
	 * Returns true when there is nothing unsaved and the caller may leave. Otherwise it shows the
	 * warning and returns false.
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
	 * The opposite sense of SALIR_SinPreguntar: true when the warning was shown, false when there
	 * was nothing to ask about.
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
	 * Three choices. Save runs GUARDAR and stays on screen; the second leaves without saving after
	 * a toast; the third only closes the dialog.
	 */
	private void SALIR_MostrarAviso()
	{
		AlertDialog.Builder oDialogoSimple = new AlertDialog.Builder(z());  
		oDialogoSimple.w(a0(R.string.DI_HayCambios)); // TITULO
		oDialogoSimple.h(2131887140);
			
		oDialogoSimple.s(a0(R.string.DI_SiVerdadLoQuiero), new DialogInterface.OnClickListener() 
			{public void onClick(DialogInterface dialog, int which) 
				{
					GUARDAR();
					
					return;
							
			} }); 
		oDialogoSimple.l( a0(R.string.DI_Volver), new DialogInterface.OnClickListener() 
		        {public void onClick(DialogInterface dialog, int which) 
		        	{	
		        		AppUtils.showLongToast(z(), a0(R.string.DI_NoHayGuardadoAutomatico));
		        		FINALIZAR();
		        	} });
		oDialogoSimple.n( a0(2131887262), new DialogInterface.OnClickListener() 
		        {public void onClick(DialogInterface dialog, int which) 
		        	{
		        		return;
		        	} });
		oDialogoSimple.a().show();
		
		return;
	}
	


	/**
	 * bFINALIZAR is set first so W0 skips the unsaved-changes toast. The back stack is popped up
	 * to and including dst_main_tabbed, and that destination is opened fresh.
	 */
	private void FINALIZAR()
	{
		bFINALIZAR = true;
		
		try
		{		
			NavigationControl oTransaccion;		
			oTransaccion = NavigationFinder.find(r(), R.id.nav_host_fragment);
			oTransaccion.popBackTo(R.id.dst_main_tabbed, true);
			oTransaccion.navigateTo(R.id.dst_main_tabbed);
		}
		catch(Exception eError)
		{
			AppUtils.showLongToast(z(), "FinalizarFragmentoYMostrarPerfiles:\n" + eError.toString());
		}
		
	}
	
	
	/**
	 * Fills two parallel arrays ordered by name, ignoring case, so index i of one matches index i
	 * of the other. An empty table gives zero-length arrays, which callers test with length. If
	 * the query fails, the arrays keep their previous contents.
	 */
	private void CargarNombresDeCalendarios()
	{
		Database oDB = new Database(r());
		Cursor cCursor;
		String sQuery = "SELECT * FROM tbNombresDeCalendarios ORDER BY sNombre COLLATE NOCASE ASC";
		cCursor = oDB.query(sQuery);
		
		if (cCursor==null)
		{
			AppUtils.showLongToast(z(), oDB.getLastError());
			oDB.close();
			return;
		}
		
		sNombresDeTodosLosCalendarios = new String[cCursor.getCount()];
		sIDsDeTodosLosCalendarios = new String[cCursor.getCount()];
		
		if(cCursor.getCount() > 0)
		{
			cCursor.moveToFirst();
            int iIndice = 0;
            do
            {
            	sNombresDeTodosLosCalendarios[iIndice] = cCursor.getString(cCursor.getColumnIndexOrThrow("sNombre"));
            	// Ids are kept as strings to match the list's string values. Callers turn them
            	// back into numbers with Integer.parseInt.
            	sIDsDeTodosLosCalendarios[iIndice] = cCursor.getInt(cCursor.getColumnIndexOrThrow("iCalendario")) + ""; 
            	
            	iIndice++;
            } while(cCursor.moveToNext());
		}
		cCursor.close();
		oDB.close();
	}
	
	
	/**
	 * The next id is one past the highest existing iCalendario. For example, ids 1, 2 and 5 give
	 * 6, and gaps left by deleted schedulers are never reused. The caller owns oDB and closes it;
	 * this method only closes the cursor.
	 */
	private int ObtenerNuevoId(Database oDB)
	{
		int iNuevoId = -1;

		Cursor cCursor;
		String sQuery = "SELECT MAX(iCalendario) as MaxId FROM tbNombresDeCalendarios";
		cCursor = oDB.query(sQuery);
		if (cCursor==null)
		{
			AppUtils.showLongToast(z(), oDB.getLastError());
			return -1;
		}
		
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
	
	public static void EstablecerEstadoDelPlanificador(fragPlanificador oEsteFragmento, boolean bEncendido)
	{
		oEsteFragmento.MostrarOcultarCategoriaSemana(bEncendido);
		
		return;
	}
	
	/**
	 * A null list value is treated as "0", the id for no scheduler. With id 0, catSemana gets
	 * I0(false) even when bEncendido is true.
	 */
	private void MostrarOcultarCategoriaSemana(boolean bEncendido)
	{
		lstListaDePlanificadores.I0(bEncendido);
		
		if (bEncendido==false)
		{
			catSemana.I0(false);
			return;
		}	
		else
		{
			String sIdPlanificador = lstListaDePlanificadores.Z0();
			if (sIdPlanificador==null) {sIdPlanificador = "0";}
			int iIdPlanificador = Integer.parseInt(sIdPlanificador);
			if (iIdPlanificador==0)
			{
				catSemana.I0(false);
				return;
			}
			
			catSemana.I0(true);
			
		}
		
		return;
	}
	
	/**
	 * Sends the action name to actMenuInicio.MANEJADOR in a Bundle under "sAccion".
	 */
	private void EnviarAccion(String sAccion)
	{
		Message m = new Message();
		Bundle b = new Bundle();
		b.putString("sAccion", sAccion);
		m.setData(b);
		actMenuInicio.MANEJADOR.sendMessage(m);
	}
    
	void CargarPreferencias()
    {
        PreferenceManager.getDefaultSharedPreferences(z());
    }

	
	@Override
	public void onCreateOptionsMenu(Menu oOpciones, MenuInflater oInflador)
    {
		mnuOpciones = oOpciones;
    	oInflador.inflate(R.menu.menu_pantalla_planificador, oOpciones);

		MostrarOActivarMenusSegunSituacion_Menu();
	    
	    super.onCreateOptionsMenu(oOpciones, oInflador);
    }
	
	/**
	 * CONFIGURAR runs once the preference tree from R.xml.planificador is in place, since it looks
	 * up every preference by key.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = super.onCreateView(inflater, container, savedInstanceState);
		AppUtils.enterSubScreen(r());
		
		CargarPreferencias();
		CONFIGURAR();
		
		return rootView;

	}
		
	/**
	 * Handles menu items by id. The home item leaves directly only when nothing is unsaved and
	 * shows the warning otherwise. Every path returns true.
	 */
	@Override
	public boolean M0(MenuItem item)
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
	
	
	public Preferences oVariablesDeEntorno;
	
	/**
	 * Reports unsaved changes by comparing the screen with the stored preferences. autoCalendar
	 * holds the active scheduler id, with 0 meaning the scheduler is off. lastSchedulerInUse keeps
	 * the chosen list entry even when the scheduler is off.
	 */
	boolean HayCambios()
	{
		boolean bHayCambios = false;
		
		oLog.writeLine("HayCambios?");
		
		if (swPlanificador.P0() == false)
		{
			String sIdPlanificador = lstListaDePlanificadores.Z0();
			
			if (oVariablesDeEntorno.autoCalendar != 0) return true;
			
			if (oVariablesDeEntorno.lastSchedulerInUse != Integer.parseInt(sIdPlanificador)) return true;
		}
		else
		{
			String sIdPlanificador = lstListaDePlanificadores.Z0();
			int iIdPlanificador = Integer.parseInt(sIdPlanificador);
			
			if (oVariablesDeEntorno.autoCalendar != iIdPlanificador) return true;
			
			if (oVariablesDeEntorno.lastSchedulerInUse != iIdPlanificador) return true;
		}
		
		bHayCambios = HayCambios_Semana();
		
		if (bHayCambios == true) return true;
		
		if (oVariablesDeEntorno.showExtraProfileForScheduler != swMostrarPerfilExtraParaPlanificador.P0())
		{
			oLog.writeLine("HayCambios en swMostrarPerfilExtraParaPlanificador ");
			return true;
		}
		
		return false;
	}
	
	
	@Override
	public void D0()
	{
        super.D0();

    	AppUtils.exitSubScreen(r());
    }
	
	
	/**
	 * Compares the slots on screen with the rows stored for the selected scheduler. A different
	 * count means a change. Otherwise each screen slot must match exactly one row with the same
	 * time code and profile. Time codes are unique per day on screen, so equal counts plus one
	 * match each mean the same set.
	 */
	boolean HayCambios_Semana()
	{
		oLog.writeLine("HayCambiosEnPlanificadorEnPantalla");
		
		
		String sIdPlanificador = lstListaDePlanificadores.Z0();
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
				AppUtils.showLongToast(z(), "Day " + iIndiceDeDia + " not known in SalvarPlanificadorEnPantalla");
				continue;
			}
		
			//Metemos todos los tramos en el array
			for(int iDESDE=0;iDESDE<oCategoriaBase.V0();iDESDE++)
			{
				iNumeroDeTramos++;
				
				Preference btnTramoDeIntervalo = oCategoriaBase.U0(iDESDE);
				clsCustomPreferenceIconAndTextView oTAG = (clsCustomPreferenceIconAndTextView)btnTramoDeIntervalo;
				Scheduler.TimeSlot oTag = (Scheduler.TimeSlot)oTAG.getTag();
				
				oTramos.add(oTag);
			}
		}
		

		Database oDB = new Database(z());
		
		String sQuery;
		sQuery = "SELECT * FROM tbCalendario WHERE iCalendario=" + iIdPlanificador;
		

		int iNumeroDeTramosEnBaseDeDatos = oDB.count(sQuery);
		
		
		String sTEST = "iNumeroDeTramosEnPantalla=" + iNumeroDeTramos + ", iNumeroDeTramosEnBaseDeDatos=" + iNumeroDeTramosEnBaseDeDatos;
		oLog.writeLine(sTEST);
		
		if (iNumeroDeTramos != iNumeroDeTramosEnBaseDeDatos)
		{
			oDB.close();
			return true;
		}	
	
		for (Scheduler.TimeSlot oTramo : oTramos)
		{
			int iTimeCode;
			
			// Time code is day, two-digit hour and two-digit minute run together, e.g. day 3 at
			// 08:05 gives "30805", i.e. 30805. Day is a single digit from 1 to 7, so numeric order
			// is day order and then time order, which AnadirTramo relies on.
			iTimeCode = Integer.parseInt(String.format(Locale.US,"%d%02d%02d", oTramo.day, oTramo.hour, oTramo.minute));
			
			int iCoincidencias = oDB.count("SELECT * FROM tbCalendario WHERE iCalendario=" + iIdPlanificador + " AND iTramo=" + iTimeCode + " AND iPerfil=" + oTramo.profile.profileId);
			
			if (iCoincidencias != 1)
			{
				oDB.close();
				return true;
			}
		}
		oDB.close();
		return false;
	}


	void RenombrarElCalendario(int iIdDeLaLista, String sNuevoNombre)
	{
		Database oDB;
		oDB = new Database(r());
		
		// Single quotes are doubled for the SQL string literal, e.g. O'Neil becomes O''Neil.
		sNuevoNombre = sNuevoNombre.replace("'", "''");

		if (sNuevoNombre.length() == 0)
		{
			return;
		}
		
		String sQuery;
		sQuery = "UPDATE tbNombresDeCalendarios SET sNombre='" + sNuevoNombre + "' WHERE iCalendario=" + iIdDeLaLista;
		if (!oDB.execute(sQuery))
		{
			AppUtils.showMessage(r(), oDB.getLastError());
			oDB.close();
			return;
		}
		
		oDB.close();
			
		Preferences oPref;
		oPref = oVariablesDeEntorno;
		// Renaming also makes this scheduler the active and last-used one, then rebuilds the
		// screen.
		oPref.autoCalendar = iIdDeLaLista;
		oPref.lastSchedulerInUse = iIdDeLaLista;
		oPref.save();
			
		CONFIGURAR();
	}
	
	void AvisoSuscripcion(String sTitulo, String sSubscripcion)
	{
		MostrarDialogoSubscripcion(sTitulo, sSubscripcion, null);
		return;
	}
	
	void MostrarDialogoSubscripcion(String sTitulo, String sSubscripcion, String sMensajeAdicional)
	{
		String sAviso = String.format(a0(R.string.FUNTION_SubscripcionMas2Perfiles), 3);
		
		if (sMensajeAdicional != null)
		{
			sAviso = sAviso + "\n\n" + sMensajeAdicional;
		}
		

		AlertDialog.Builder oDialogo = new AlertDialog.Builder(z());
		
		oDialogo.w(sTitulo);
		oDialogo.i(sAviso);
		oDialogo.l( a0(R.string.DI_Cancelar), null);
		oDialogo.s(a0(R.string.Conseguir), new DialogInterface.OnClickListener() { public void onClick(DialogInterface dialog, int id)
			{
				Intent oIntent;
				oIntent = new Intent(z(), actMostrarSubscripcionConcreta.class);
				oIntent.putExtra("sSubscripcion", sSubscripcion);
				startActivityForResult(oIntent, 1234);
				
				return;
			} } );
		

		AlertDialog oDialog = oDialogo.a();
		oDialog.show();
	}
	
	/**
	 * Clears all seven day lists and calls I0(false) on every copy button before loading. With id
	 * 0 it stops there, leaving the week empty.
	 */
	void MostrarPlanificador(Integer iIdDelPlanificador)
	{
		Scheduler oPlanificador;
		
		oLog.writeLine("MostrarPlanificador " + iIdDelPlanificador);
		
		catListadoDeIntervalos_Lunes.Y0();
		catListadoDeIntervalos_Martes.Y0();
		catListadoDeIntervalos_Miercoles.Y0();
		catListadoDeIntervalos_Jueves.Y0();
		catListadoDeIntervalos_Viernes.Y0();
		catListadoDeIntervalos_Sabado.Y0();
		catListadoDeIntervalos_Domingo.Y0();
		
		btnCopiar_Lunes_A_Martes.I0(false);
		btnCopiar_Martes_A_Miercoles.I0(false);
		btnCopiar_Miercoles_A_Jueves.I0(false);
		btnCopiar_Jueves_A_Viernes.I0(false);
		btnCopiar_Viernes_A_Sabado.I0(false);
		btnCopiar_Sabado_A_Domingo.I0(false);
		btnCopiar_Domingo_A_Lunes.I0(false);
		
		if (iIdDelPlanificador==0)
		{
			catSemana.I0(false);
			return;
		}
		
		if (swPlanificador.P0() == false)
		{
			catSemana.I0(false);
		}
		else
		{
			catSemana.I0(true);
		}
		
		oPlanificador = new Scheduler(z());
	
		boolean bResultado = oPlanificador.readData(iIdDelPlanificador);
		
		// On a read failure the day lists stay empty and the error is shown.
		if (bResultado == false)
		{
			oLog.writeLine("Error en oPlanificador.LeerDatos: " + oPlanificador.lastError);
			AppUtils.showMessage(r(), oPlanificador.lastError);
			return;
		}
		
		for(int iIndiceDeTramo=0;iIndiceDeTramo<oPlanificador.timeSlots.length;iIndiceDeTramo++)
		{
			Scheduler.TimeSlot oTramo = oPlanificador.timeSlots[iIndiceDeTramo];
			oLog.writeLine("AnadirTramo " + oTramo.code);
			AnadirTramo(oTramo); 
			
			if (oTramo.profile != null)
			{
				// The profile reports overLimit. A toast then names the slot and profile, with
				// getMaxItems() filling the message.
				if (oTramo.profile.overLimit)
				{
					String sAviso = String.format(a0(R.string.FUNTION_SubscripcionMas2PerfilesRelojPlanificador), oVariablesDeEntorno.getMaxItems());
					sAviso = sAviso + "\n\n" + oTramo.getDescription() + ": '" + oTramo.profile.profileName + "'";
					AppUtils.showLongToast(z(), sAviso);
				}
			}
		}
		
		
		
		// On load the limit is checked with "> 3", so a stored day with four or more slots shows
		// the subscription dialog once. The slots are still all added above.
		if ((swPlanificador.P0() == true) && (oVariablesDeEntorno.subAutoCalendar == false))
		{
			for(int iDia = 1;iDia<=7;iDia++)
			{
				if (getNumeroDeIntervalos(iDia) > 3)
				{
					AvisoSuscripcion(a0(R.string.DI_PlanificadorSoloPermite2Tramos), "sp_scheduler_year_01");
					return;
				}
			}
		}

		return;
	}

	private int getNumeroDeIntervalos(int iDia)
	{
		switch (iDia)
		{
		case 1:
			return catListadoDeIntervalos_Lunes.V0();
		case 2:
			return catListadoDeIntervalos_Martes.V0();
		case 3:
			return catListadoDeIntervalos_Miercoles.V0();
		case 4:
			return catListadoDeIntervalos_Jueves.V0();
		case 5:
			return catListadoDeIntervalos_Viernes.V0();
		case 6:
			return catListadoDeIntervalos_Sabado.V0();
		case 7:
			return catListadoDeIntervalos_Domingo.V0();
		default:
			AppUtils.showLongToast(z(), "Day " + iDia + " not known in ObtenerNumeroDeIntervalos");
		}
	
		return 0;
	}

	
	/**
	 * The copy button that starts from this day gets I0(true) only when the day holds two or more
	 * slots.
	 */
	void MostrarOcultarSegunNumeroDeIntervalos(int iDia)
	{
		switch (iDia)
		{
		case 1:
			if (catListadoDeIntervalos_Lunes.V0() >= 2)
			{
				btnCopiar_Lunes_A_Martes.I0(true);
			} else {btnCopiar_Lunes_A_Martes.I0(false);}
			break;
		case 2:
			if (catListadoDeIntervalos_Martes.V0() >= 2)
			{
				btnCopiar_Martes_A_Miercoles.I0(true);
			} else {btnCopiar_Martes_A_Miercoles.I0(false);}
			break;
		case 3:
			if (catListadoDeIntervalos_Miercoles.V0() >= 2)
			{
				btnCopiar_Miercoles_A_Jueves.I0(true);
			} else {btnCopiar_Miercoles_A_Jueves.I0(false);}
			break;
		case 4:
			if (catListadoDeIntervalos_Jueves.V0() >= 2)
			{
				btnCopiar_Jueves_A_Viernes.I0(true);
			} else {btnCopiar_Jueves_A_Viernes.I0(false);}
			break;
		case 5:
			if (catListadoDeIntervalos_Viernes.V0() >= 2)
			{
				btnCopiar_Viernes_A_Sabado.I0(true);
			} else {btnCopiar_Viernes_A_Sabado.I0(false);}
			break;
		case 6:
			if (catListadoDeIntervalos_Sabado.V0() >= 2)
			{
				btnCopiar_Sabado_A_Domingo.I0(true);
			} else {btnCopiar_Sabado_A_Domingo.I0(false);}
			break;
		case 7:
			if (catListadoDeIntervalos_Domingo.V0() >= 2)
			{
				btnCopiar_Domingo_A_Lunes.I0(true);
			} 
			else 
			{
				btnCopiar_Domingo_A_Lunes.I0(false);
			}
			break;
		}
		
	}
	
	/**
	 * Counts the same profiles that ObtenerPerfilesExcluidosTexto lists: those with runAppsFlag
	 * false.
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
	 * Builds HTML with every profile whose runAppsFlag is false shown in bold, for Html.fromHtml.
	 * Example: A and B first give "<b>A</b>, <b>B</b>, ". The trailing ", " becomes the closing
	 * LIST_EDGE, and with two or more names the last remaining ", " becomes " and ".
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
		
		
		sLista = AppUtils.replaceLastOccurrence(sLista, ", ", VolumeLogKeys.LIST_EDGE);
		
		// With no excluded profiles, the built list is replaced entirely by a fixed text.
		if (iNumeroDeExcluidos==0)
		{
			sLista = a0(R.string.EDITAR_NoHayPerfilesExcluidos);
		}
		else if (iNumeroDeExcluidos==1)
		{
			sLista = a0(R.string.EDITAR_ExisteUnPerfilExcluido) + " " + sLista;
		}
		else
		{
			sLista = AppUtils.replaceLastOccurrence(sLista, ", ", " " + a0(R.string.and) + " ");
			sLista = a0(R.string.EDITAR_ExistenPerfilesExcluidos) + " " + sLista;
			
		}

		
		return sLista;
	}
	
	
	/**
	 * Rebuilds the whole screen from the database and the stored preferences. It runs again after
	 * create, rename, delete and duplicate, so listeners are set anew each time. The names must be
	 * loaded first because the switch handler and list setup read the arrays.
	 */
	void CONFIGURAR()
	{
		PreferenceManager.getDefaultSharedPreferences(z());
		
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
				// Returning true accepts the change. Turning on with no scheduler stored opens the
				// create prompt.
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
		// An autoCalendar of 0 means the scheduler is off. Turning it on with no scheduler stored
		// goes straight to the create prompt.
		if (oVariablesDeEntorno.autoCalendar == 0)
		{
			swPlanificador.Q0(false);
			MostrarOcultarCategoriaSemana(false);
			// bEncendido = false
		}
		else
		{
			swPlanificador.Q0(true);
			MostrarOcultarCategoriaSemana(true);
			// bEncendido = true
			
			if (sNombresDeTodosLosCalendarios.length == 0)
			{
				CrearPlanificador_MostrarAviso();
			}
		}
		
		lstListaDePlanificadores.b1(sNombresDeTodosLosCalendarios);
		lstListaDePlanificadores.c1(sIDsDeTodosLosCalendarios);
				
		lstListaDePlanificadores.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
		{ @Override 
		public boolean onPreferenceChange(Preference mPreference, Object newValue)
			{
				// The new value is a scheduler id string from sIDsDeTodosLosCalendarios.
				String sIdPlanificador = newValue.toString();
				MostrarPlanificador(Integer.parseInt(sIdPlanificador));
				MostrarOActivarMenusSegunSituacion_Menu();
				return true;
			}
		});
		
		// The list value is SchedulerKeys.VALUE_PREFIX followed by the last-used id.
		lstListaDePlanificadores.d1(SchedulerKeys.VALUE_PREFIX + oVariablesDeEntorno.lastSchedulerInUse);
		
		
		
		
		MostrarPlanificador(oVariablesDeEntorno.lastSchedulerInUse);

		
		MostrarOActivarMenusSegunSituacion_Menu();
		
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
		oOtroBtn1 = findPreference("LinkMasPlanificadores");
		oOtroBtn1.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener()
		{
			@Override
			public boolean onPreferenceClick(Preference preference)
			{
				AppUtils.openHelp(z(), AppStrings.severalSchedulers);
				return false;
			}
		});
		
		
		clsCustomPreferenceLongSummaryCategory oCatUsuariosAvanzados;
		oCatUsuariosAvanzados = findPreference("AdvancedUsers");
		// b1 gets 0 when no profile is excluded and 2 otherwise.
		if (ContarPerfilesExcluidos() == 0)
		{
			oCatUsuariosAvanzados.b1(0);
		}
		else
		{
			oCatUsuariosAvanzados.b1(2);
		}
		
		
		
		clsCustomPreferenceLongSummaryPreference oPerfilesExcluidos;
		oPerfilesExcluidos = findPreference("PerfilesExcluidos");
		oPerfilesExcluidos.E0(Html.fromHtml(ObtenerPerfilesExcluidosTexto()));
		oPerfilesExcluidos.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener()
		{
			
			@Override
			public boolean onPreferenceClick(Preference preference)
			{
				fragPerfilesExcluidos oFragPerfilesExcluidos;
				oFragPerfilesExcluidos = new fragPerfilesExcluidos();
				
				O().o()
					.q( R.anim.slide_in_left, R.anim.slide_out_left, R.anim.slide_in_left, R.anim.slide_out_right)
					.o(R.id.nav_host_fragment, oFragPerfilesExcluidos)
					.f(qNIxaORqQFPSDR.bDjbcf)
					.g();
				
				
 				return false;
			}
		});
		
		swMostrarPerfilExtraParaPlanificador = findPreference("swMostrarPerfilExtraParaPlanificador");
		swMostrarPerfilExtraParaPlanificador.Q0(oVariablesDeEntorno.showExtraProfileForScheduler);
		
		clsCustomPreferenceTextLink oMasInfoLink = findPreference("MasInfoLink");
		oMasInfoLink.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener()
		{
			@Override
			public boolean onPreferenceClick(Preference preference)
			{
				AppUtils.openHelp(z(), "Scheduler");
				return false;
			}
		});
	}
	
	
	
	/**
	 * Runs on a background thread because onCreateOptionsMenu can come after CONFIGURAR. It waits
	 * 100 ms, and 3 s more if the menu is still missing, then posts the menu and list updates to
	 * the UI thread.
	 */
	void MostrarOActivarMenusSegunSituacion_Menu()
	{
		Thread oHilo;
		oHilo = new Thread()
			{
				public void run()
				{
					AppUtils.sleep(100);
					
					// Esperamos a que el menu este creado
					if (mnuOpciones == null)
					{
						AppUtils.sleep(3000);
					}
					
					if (r() == null) return;
					
					r().runOnUiThread(new Runnable()
					{ 
						public void run()
						{
							if (swPlanificador.P0() == false)
							{
								lstListaDePlanificadores.I0(false);
								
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
								
								if (lstListaDePlanificadores.X0() == null)
								{
									lstListaDePlanificadores.I0(true);

									if (mnuOpciones != null)
									{
										mnuOpciones.findItem(R.id.OPT_EliminarPlanificador).setVisible(false);
										mnuOpciones.findItem(R.id.OPT_RenombrarPlanificador).setVisible(false);
									}
								}
								else
								{
									// Delete and rename are offered only while more than one
									// scheduler exists.
									boolean bHayMasDeUno = false;
									
									if (sNombresDeTodosLosCalendarios.length>1) bHayMasDeUno = true;		
									lstListaDePlanificadores.I0(bHayMasDeUno);
									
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
	 * Without subscription a day may not get a fourth slot: three or more existing slots show the
	 * subscription dialog instead. The editor is opened with request code 1232.
	 */
	void AnadirIntervalo(int iDia)
	{
		oLog.writeLine("AnadirIntervalo. bSubscripcionCalendarioAutomatico=" + oVariablesDeEntorno.subAutoCalendar);
		
		if (oVariablesDeEntorno.subAutoCalendar == false)
		{
			int iNumerosDeIntervalos = getNumeroDeIntervalos(iDia);
			if (iNumerosDeIntervalos >= 3)
			{
				AvisoSuscripcion(a0(R.string.DI_PlanificadorSoloPermite2Tramos), "sp_scheduler_year_01");
				return;
			}
		}
		
		Intent oIntent;
		oIntent = new Intent(r() , actPlanificadorAnadir.class);
		oIntent.putExtra(syRabAIz.tVaCQx, "Anadir");
		oIntent.putExtra("iDia", iDia);
		startActivityForResult(oIntent, 1232);
		
	}
	
	/**
	 * resultCode -1 is Activity.RESULT_OK, so cancelled editors change nothing.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// 1234 comes back from the subscription screen. Reloading the preferences picks up a
		// changed subAutoCalendar before the next limit check.
		if (requestCode == 1234 && resultCode == -1)
		{
			oVariablesDeEntorno.load();
		}
		
		// 1232 comes back from adding a slot. The returned day, hour, minute and profile id become
		// a new slot.
		if ((requestCode == 1232) && (resultCode == -1))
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
			
			// The profile id must load before a slot is built. On failure only a toast is shown
			// and the screen is left as it was.
			if (oPerfil.loadProfile(z(), iNuevoProfile)==false)
			{
				AppUtils.showLongToast(z(), "Profile " + iNuevoProfile + "not known");
				return;
			}
			
			//
			// CREAR TAG
			//
			String sReloj = String.format(Locale.US,"%d%02d%02d", iNuevoDia, iNuevoHora, iNuevoMinuto);

			Scheduler.TimeSlot oTramo = new Scheduler(z()).newTimeSlot();
			
			
			oTramo.code = Integer.parseInt(sReloj);
			oTramo.profile = oPerfil;
			oTramo.day = iNuevoDia;
			oTramo.hour = iNuevoHora;
			oTramo.minute = iNuevoMinuto;
			
			AnadirTramo(oTramo);
		
		}
		
		// 1233 comes back from editing. The row remembered in oTramoSeleccionado is removed before
		// the edited slot is added, so a changed time moves the slot instead of duplicating it.
		if ((requestCode == 1233) && (resultCode == -1))
		{
			int iNuevoDia;
			int iNuevoHora;
			int iNuevoMinuto;
			int iNuevoProfile;
			
			((PreferenceCategory) oTramoSeleccionado.v()).Z0(oTramoSeleccionado);
			
			iNuevoDia = data.getIntExtra("iDia", 0);
			iNuevoHora = data.getIntExtra("iHora", 0);
			iNuevoMinuto = data.getIntExtra("iMinuto", 0);
			iNuevoProfile = data.getIntExtra("iPerfil", 0);
			
			//
			// Verificamos si existe ya perfil
			//
			SoundProfile oPerfil = new SoundProfile();
			
			if (oPerfil.loadProfile(z(), iNuevoProfile)==false)
			{
				AppUtils.showLongToast(z(), "Profile " + iNuevoProfile + "not known");
				return;
			}
			
			//
			// CREAR TAG
			//
			String sReloj = String.format(Locale.US,"%d%02d%02d", iNuevoDia, iNuevoHora, iNuevoMinuto);

			Scheduler.TimeSlot oTramo = new Scheduler(z()).newTimeSlot();
			
			
			oTramo.code = Integer.parseInt(sReloj);
			oTramo.profile = oPerfil;
			oTramo.day = iNuevoDia;
			oTramo.hour = iNuevoHora;
			oTramo.minute = iNuevoMinuto;
			
			AnadirTramo(oTramo);
		
		}
		
		
		
	}

	
	/**
	 * Rebuilds the day's list in ascending order of time code and adds the rows again. A slot
	 * whose code equals an existing one replaces it, so a day never holds two slots at the same
	 * minute. Example: existing codes 30700 and 31800 plus a new 31200 give 30700, 31200, 31800.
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
			AppUtils.showLongToast(z(), "Day " + oTramo.day + " not known in " + oTramo.code);
			return;
		}
		
		ArrayList<Scheduler.TimeSlot> oTimesNuevoOrdenado = new ArrayList<Scheduler.TimeSlot>();
		
		if (oCategoria.V0() == 0)
			oTimesNuevoOrdenado.add(oTramo);
		else
		{
			boolean bNuevoTime = true;
			for(int iDESDE=0;iDESDE<oCategoria.V0();iDESDE++)
			{
				Preference btnTramoDeIntervalo = oCategoria.U0(iDESDE);
				Scheduler.TimeSlot oTAG = (Scheduler.TimeSlot) ((clsCustomPreferenceIconAndTextView)btnTramoDeIntervalo).getTag();
				
				// An equal code means the same day and minute. The new slot takes the old one's
				// place, and the remaining rows are copied over unchanged.
				if (oTAG.code == oTramo.code)
				{
					oTimesNuevoOrdenado.add(oTramo);
					for(int iHASTA=iDESDE+1;iHASTA<oCategoria.V0();iHASTA++)
					{
						Preference btnTramo2 = oCategoria.U0(iHASTA);
						Scheduler.TimeSlot oTAG2 = (Scheduler.TimeSlot)((clsCustomPreferenceIconAndTextView)btnTramo2).getTag();
						oTimesNuevoOrdenado.add(oTAG2);
					}
					bNuevoTime = false;
					break;
				}
				else if (oTAG.code > oTramo.code)
				{
					oTimesNuevoOrdenado.add(oTramo);
					oTimesNuevoOrdenado.add(oTAG);
					for(int iHASTA=iDESDE+1;iHASTA<oCategoria.V0();iHASTA++)
					{
						Preference btnTramo2 = oCategoria.U0(iHASTA);
						Scheduler.TimeSlot oTAG2 = (Scheduler.TimeSlot)((clsCustomPreferenceIconAndTextView)btnTramo2).getTag();
						oTimesNuevoOrdenado.add(oTAG2);
					}
					bNuevoTime = false;
					break;
				}
				else oTimesNuevoOrdenado.add(oTAG);
			}
			// Reached only when every existing code is smaller, so the new slot goes last.
			if (bNuevoTime)	oTimesNuevoOrdenado.add(oTramo);
		}
		
		oCategoria.Y0();
	
		int iIndiceDeTramoEnCategoria = 0;
		for (Scheduler.TimeSlot oTime : oTimesNuevoOrdenado)
		{
			iIndiceDeTramoEnCategoria++;
			clsCustomPreferenceIconAndTextView oPE1;
			oPE1 = new clsCustomPreferenceIconAndTextView(z());
			String sCODE = oTime.code + "";
			oPE1.w0(sCODE);
			oPE1.setTag(oTime);
			
			oPE1.s0(R.drawable.icons8eliminarcerrar24x24);
	        // Removes the row from its category on screen only; the database changes on GUARDAR.
	        // The day's copy button is then updated for the new count.
	        oPE1.setIconClickListener(new View.OnClickListener() 
		        { public void onClick(View oVista) 
		        	{
		        		AppUtils.dimView(oVista);
		        		Scheduler.TimeSlot oTime = (Scheduler.TimeSlot)oPE1.getTag();
		        		oLog.writeLine("Eliminando tramo " + oTime.code);
		        		((PreferenceCategory) oPE1.v()).Z0(oPE1);
		        		
		        		MostrarOcultarSegunNumeroDeIntervalos(oTime.day);
		        	} });
	        
	        Calendar oCalendar = Calendar.getInstance();  
	    	int iHora = oTime.hour;
			int iMinuto = oTime.minute;
	        // Only hour and minute are used; the date parts are set to 0 and only the time is
	        // formatted. The format follows the device's 12/24-hour setting.
	        oCalendar.set(0, 0, 0, iHora, iMinuto, 0);
	        Date oFecha = oCalendar.getTime();
	        

	        String sTextoFecha;
	        if (DateFormat.is24HourFormat(r().getApplicationContext())==true)
	        {
	        	sTextoFecha = DateFormat.format("kk:mm", oFecha).toString();
	        }
	        else
	        {
	        	sTextoFecha = DateFormat.format("hh:mm aa", oFecha).toString();
	        }
	        
	        String sProfile = "-Error-";
	        
	        if (oTime.profile != null) sProfile = oTime.profile.profileName;
	        
	        oPE1.H0(sTextoFecha + VolumeLogKeys.TIME_PROFILE_SEPARATOR + sProfile);
	    	
	        // Remembers the row so the 1233 result can replace it, then opens the editor with the
	        // slot's current values.
	        oPE1.setTextClickListener(new View.OnClickListener() 
	        { 
	        	public void onClick(View oVista) 
	        	{
	        		AppUtils.dimView(oVista);
	        		Scheduler.TimeSlot oTramo = (Scheduler.TimeSlot)oPE1.getTag();
	        		oTramoSeleccionado = (clsCustomPreferenceIconAndTextView) oPE1;
	        		EditarTramo(oTramo.day, oTramo.hour, oTramo.minute, oTramo.profile.profileId);
	        	} });
	        
	        if (oVariablesDeEntorno.subAutoCalendar == false)
	        {
	        	// Los tramos que exceden el limite sin subscripcion se marcan en rojo
	        	if (iIndiceDeTramoEnCategoria > 3)
	        	{
	        		oPE1.titleColor = Color.RED;
	        	}
	        }
	        
	        oCategoria.Q0(oPE1);
		}
		
		MostrarOcultarSegunNumeroDeIntervalos(oTramo.day);
		
		return;
	}
	
	/**
	 * The target category is emptied first, so copying replaces the target day's slots rather than
	 * merging with them.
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
			AppUtils.showLongToast(z(), "Day " + iDiaDesde + " not known in CopiarIntervalos()");
			return;
		}		
		
		switch (iDiaHasta)
		{
		// Each case also calls I0(true) on the copy button whose target is this day, i.e. the
		// button that started this call.
		case 1:
			oCategoriaHasta = catListadoDeIntervalos_Lunes;
			btnCopiar_Domingo_A_Lunes.I0(true);
			break;
		case 2:
			oCategoriaHasta = catListadoDeIntervalos_Martes;
			btnCopiar_Lunes_A_Martes.I0(true);
			break;
		case 3:
			oCategoriaHasta = catListadoDeIntervalos_Miercoles;
			btnCopiar_Martes_A_Miercoles.I0(true);
			break;
		case 4:
			oCategoriaHasta = catListadoDeIntervalos_Jueves;
			btnCopiar_Miercoles_A_Jueves.I0(true);
			break;
		case 5:
			oCategoriaHasta = catListadoDeIntervalos_Viernes;
			btnCopiar_Jueves_A_Viernes.I0(true);
			break;
		case 6:
			oCategoriaHasta = catListadoDeIntervalos_Sabado;
			btnCopiar_Viernes_A_Sabado.I0(true);
			break;
		case 7:
			oCategoriaHasta = catListadoDeIntervalos_Domingo;
			btnCopiar_Sabado_A_Domingo.I0(true);
			break;
		default:
			AppUtils.showLongToast(z(), "Day " + iDiaHasta + " not known in CopiarIntervalos()");
			return;
		}
		
		oCategoriaHasta.Y0();

		for(int iIndiceDeTramo=0;iIndiceDeTramo<oCategoriaDesde.V0();iIndiceDeTramo++)
		{
			Preference btnTramoDeIntervalo = oCategoriaDesde.U0(iIndiceDeTramo);
			Scheduler.TimeSlot oTAG = (Scheduler.TimeSlot) ((clsCustomPreferenceIconAndTextView)btnTramoDeIntervalo).getTag();
			

			Scheduler.TimeSlot oNuevoTime = new Scheduler(z()).newTimeSlot();
			
			// The target day is computed as the source slot's day plus one, wrapping 7 to 1. It
			// does not come from iDiaHasta, so this only matches because every caller passes
			// consecutive days.
			oNuevoTime.day = oTAG.day + 1;
			if (oNuevoTime.day > 7) oNuevoTime.day = 1;
			
			oNuevoTime.hour = oTAG.hour;
			oNuevoTime.minute = oTAG.minute;
			// The copy shares the same profile object as the source slot. Only the day and time
			// fields are new.
			oNuevoTime.profile = oTAG.profile;
			oNuevoTime.code = Integer.parseInt(String.format(Locale.US,"%d%02d%02d", oNuevoTime.day, oNuevoTime.hour, oNuevoTime.minute));
			
			AnadirTramo(oNuevoTime);
		}
		
		return;
		
	}
	
	/**
	 * Creates an empty scheduler and makes it active and last used. Empty names are ignored; the
	 * dialog already rejects names that are blank after trimming.
	 */
	void CrearCalendario(String sNuevoNombre)
	{
		Database oDB;
		
		sNuevoNombre = sNuevoNombre.replace("'", "''");
		
		int iNuevoId = 0;
		

		if (sNuevoNombre.length() == 0)
		{
			//TEXTO VACIO
			return;
		}
		
		oDB = new Database(r());
		
		iNuevoId = ObtenerNuevoId(oDB);
		
		String sQuery;
		sQuery = "INSERT INTO tbNombresDeCalendarios (iCalendario, sNombre) VALUES (" + iNuevoId + ", '" + sNuevoNombre + "')";
		if (!oDB.execute(sQuery))
		{
			AppUtils.showMessage(r(), oDB.getLastError());
			oDB.close();
			return;
		}
		
		oDB.close();
			
		Preferences oPref;
		oPref = oVariablesDeEntorno;
		oPref.autoCalendar = iNuevoId;
		oPref.lastSchedulerInUse = iNuevoId;
		oPref.save();
		
		CONFIGURAR();
	}
	
	/**
	 * Reads the source scheduler first, so a read failure leaves the database untouched. The new
	 * name gets the localized copy suffix, and the name and slots are inserted inside one
	 * transaction.
	 */
	void DuplicarCalendario(String sNuevoNombre, int iDesdeLaListaIdOriginal)
	{
		int iNuevoId = 0;

		Scheduler oScheduler = new Scheduler(z());
		
		if (oScheduler.readData(iDesdeLaListaIdOriginal) == false)
		{
			AppUtils.showMessage(r(), oScheduler.lastError);
			return;
		}
		
		sNuevoNombre = sNuevoNombre + " (" + a0(R.string.copy) + ")";
		
		sNuevoNombre = sNuevoNombre.replace("'", "''");
		
		Database oDB = new Database(r());
		
		
		oDB.beginTransaction();
		
		// The new id is taken inside the transaction, right before the insert that uses it.
		iNuevoId = ObtenerNuevoId(oDB);
		
		String sQuery;
		sQuery = "INSERT INTO tbNombresDeCalendarios (iCalendario, sNombre) VALUES (" + iNuevoId + ", '" + sNuevoNombre + "')";
		if (oDB.execute(sQuery) == false)
		{
			AppUtils.showMessage(r(), oDB.getLastError());
			oDB.close();
			return;
		}
		
		for(int iIndiceDeTramo=0;iIndiceDeTramo<oScheduler.timeSlots.length;iIndiceDeTramo++)
		{
			Scheduler.TimeSlot oTramo = oScheduler.timeSlots[iIndiceDeTramo];
			
			String sSQLInsert;
			// iTramo uses the same day/hour/minute code as the screen, e.g. day 7 at 23:30 gives
			// 72330.
			sSQLInsert = "INSERT INTO tbCalendario (iCalendario, iTramo, iPerfil) VALUES (" + iNuevoId + ", " + String.format(Locale.US,"%d%02d%02d", oTramo.day, oTramo.hour, oTramo.minute) + ", " + oTramo.profile.profileId + ")";
			
			if (oDB.execute(sSQLInsert))
			{
			}
			else
			{
				AppUtils.showMessage(r(), oDB.getLastError());
				oDB.rollbackTransaction();
				oDB.close();
				return;
			}
		}			
				
		oDB.commitTransaction();
		oDB.close();		
		
		AppUtils.showMessage(r(), a0(R.string.copy));
		
		Preferences oPref;
		oPref = oVariablesDeEntorno;
		oPref.autoCalendar = iNuevoId;
		oPref.lastSchedulerInUse = iNuevoId;
		oPref.save();
		
		CONFIGURAR();
	}
	
	
	void EliminarPlanificadorEnPantalla_MostrarAviso()
	{
		// A null entry means no scheduler is selected, so there is nothing to delete.
		if (lstListaDePlanificadores.X0() == null)
		{
			return;
		}
		
		String sNombreDelPlanificador = lstListaDePlanificadores.X0().toString();
		
		String sTextoAyuda;
		sTextoAyuda = String.format(a0(R.string.DI_EliminarPlanificador), sNombreDelPlanificador);
		
		AlertDialog.Builder oDialogoSimple;
		oDialogoSimple = new AlertDialog.Builder(z());
		
		oDialogoSimple.w(sNombreDelPlanificador);
        oDialogoSimple.i(sTextoAyuda);
        oDialogoSimple.s(a0(R.string.DI_EliminarPlanificador_TecleoEliminar), new DialogInterface.OnClickListener() { public void onClick(DialogInterface dialog, int id)
			{
				EliminarPlanificadorEnPantalla();
				return;
			} } );
        
        oDialogoSimple.l(a0(android.R.string.cancel), new DialogInterface.OnClickListener() { public void onClick(DialogInterface dialog, int id)
			{
				dialog.cancel();
				return;
			} } );
		
		AlertDialog oDialog = oDialogoSimple.a();
		oDialog.show();
	}
	
	
	void CrearPlanificador_MostrarAviso()
	{
		AlertDialog.Builder oDialogoSimple;
		oDialogoSimple = new AlertDialog.Builder(z());        
        oDialogoSimple.i(a0(R.string.DI_NuevoPlanificador));
        
        oDialogoSimple.s(a0(android.R.string.ok), new DialogInterface.OnClickListener() { public void onClick(DialogInterface dialog, int id)
			{
        		CrearPlanificador();
			} } );
        
        oDialogoSimple.l(a0(android.R.string.cancel), new DialogInterface.OnClickListener() { public void onClick(DialogInterface dialog, int id)
			{
				dialog.cancel();
			} } );
		
		AlertDialog oDialog = oDialogoSimple.a();
		oDialog.show();
	}
	
	/**
	 * Deletes the selected scheduler's name and all its slots in one transaction; either both
	 * deletes happen or neither. Id 0 means nothing is selected and does nothing.
	 */
	void EliminarPlanificadorEnPantalla()
	{
		oLog.writeLine("EliminarPlanificadorEnPantalla");

		String sIdPlanificador = lstListaDePlanificadores.Z0();
		oLog.writeLine("sIdPlanificador='" + sIdPlanificador + "'");

		
		int iIdPlanificador = Integer.parseInt(sIdPlanificador);
		
		if (iIdPlanificador == 0) return;
		
		Database oDB;
		oDB = new Database(r());
		
		//
		// COMENZAR TRANSACCION
		//
		oDB.beginTransaction();
		
		//ELIMINAR NOMBRE DE CALENDARIO
		String sQuery;
		sQuery = "DELETE FROM tbNombresDeCalendarios WHERE iCalendario=" + iIdPlanificador;		
		if (oDB.execute(sQuery))
		{
		}
		else
		{
			AppUtils.showMessage(r(), oDB.getLastError());
			oDB.rollbackTransaction();
			oDB.close();
			return;
		}
		
		//ELIMINAR TRAMOS DEL CALENDARIO
		sQuery = "DELETE FROM tbCalendario WHERE iCalendario=" + iIdPlanificador;		
		if (oDB.execute(sQuery))
		{
		}
		else
		{
			AppUtils.showMessage(r(), oDB.getLastError());
			oDB.rollbackTransaction();
			oDB.close();
			return;
		}
		
		//
		// CONFIRMAR TRANSACCION
		//
		oDB.commitTransaction();
		oDB.close();
		
		// After deletion no scheduler is selected. autoCalendar is set to 0 only when no scheduler
		// remains.
		oVariablesDeEntorno.lastSchedulerInUse = 0;
		
		//CARGAR DE NUEVO CALENDARIOS DE LA BASE DE DATOS
		CargarNombresDeCalendarios();
		if (sNombresDeTodosLosCalendarios.length==0)
		{
			oVariablesDeEntorno.autoCalendar = 0;
		}
					
		oVariablesDeEntorno.save();
		
		CONFIGURAR();
	}

	void CrearPlanificador()
	{
		
		// With no schedulers there is nothing to duplicate, so the name dialog opens directly.
		if (sNombresDeTodosLosCalendarios.length==0)
		{
			MostrarDialogoNuevoPlanificador();
			return;
		}
		
		AlertDialog.Builder oDialogoSimple;
		oDialogoSimple = new AlertDialog.Builder(z());        
        oDialogoSimple.i(a0(R.string.PA_DuplicarNuevo));
        
        oDialogoSimple.s(a0(R.string.CrearNuevo), new DialogInterface.OnClickListener() { public void onClick(DialogInterface dialog, int id)
			{
        		MostrarDialogoNuevoPlanificador();
			} } );
        
        oDialogoSimple.l(a0(R.string.duplicar), new DialogInterface.OnClickListener() { public void onClick(DialogInterface dialog, int id)
			{
        		MostrarSelectorDePlanificador();
			} } );
		
		AlertDialog oDialog = oDialogoSimple.a();
		oDialog.show();
	}
	
	/**
	 * The picked index is stored in iIndiceSeleccionado, which starts at -1. Confirming without a
	 * pick shows a toast and reopens the picker.
	 */
	void MostrarSelectorDePlanificador()
	{
		AlertDialog.Builder oDialogoSimple;
		oDialogoSimple = new AlertDialog.Builder(z());

		oDialogoSimple.v(R.string.PA_SeleccionaPlanificador);

		oDialogoSimple.u(sNombresDeTodosLosCalendarios, -1, new DialogInterface.OnClickListener() { 
			public void onClick(DialogInterface dialog, int id) 
				{
					iIndiceSeleccionado = id;
				} } );

        oDialogoSimple.r(R.string.duplicar, new DialogInterface.OnClickListener() { public void onClick(DialogInterface dialog, int id)
			{
        		if (iIndiceSeleccionado == -1)
        		{
        			AppUtils.showLongToast(z(), a0(R.string.DI_TextoVacio));
        			MostrarSelectorDePlanificador();
        			return;
        		}
        		//Crear nuevo a partir del calendario seleccionado
        		DuplicarCalendario(sNombresDeTodosLosCalendarios[iIndiceSeleccionado], Integer.parseInt(sIDsDeTodosLosCalendarios[iIndiceSeleccionado]));
			} } );
        
        oDialogoSimple.k(android.R.string.cancel, null);
		
		AlertDialog oDialog = oDialogoSimple.a();
		oDialog.show();		
	}
	
	/**
	 * No toast once FINALIZAR has run; otherwise a toast warns about unsaved changes, since
	 * nothing is saved automatically.
	 */
	@Override
	public void W0()
	{
		super.W0();
		
		if (bFINALIZAR==true) return;
		
		if (HayCambios() == true)
			AppUtils.showLongToast(z(), a0(R.string.DI_NoHayGuardadoAutomatico));
		return;
	}
	
	
	/**
	 * A name that is empty after trimming shows a toast and reopens this dialog.
	 */
	void MostrarDialogoNuevoPlanificador()
	{
		AlertDialog.Builder oDialogoSimple = new AlertDialog.Builder(z());       
        
		oDialogoSimple.w(a0(R.string.tit_NombrePlanificador));
		
		final EditText oTexto = new EditText(r());
		FrameLayout.LayoutParams oParametrosA;
		oParametrosA = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT
        		, FrameLayout.LayoutParams.WRAP_CONTENT);
		oParametrosA.leftMargin = U().getDimensionPixelSize(R.dimen.dialog_margin_start); 
		oParametrosA.rightMargin = U().getDimensionPixelSize(R.dimen.dialog_margin_start); 
		oTexto.setLayoutParams(oParametrosA);

		FrameLayout oContenedor=new FrameLayout(z());
		oContenedor.addView(oTexto);
		
		oDialogoSimple.x(oContenedor);

        
		oDialogoSimple.s(a0(R.string.DI_Aceptar), new DialogInterface.OnClickListener() { public void onClick(DialogInterface dialog, int id)
			{
        		String sNuevoNombre = oTexto.getText().toString().trim();
				if (sNuevoNombre.length() == 0)
				{
					//Texto vacio
					AppUtils.showLongToast(z(), a0(R.string.DI_TextoVacio));
					MostrarDialogoNuevoPlanificador();
					return;
				}
				
				CrearCalendario(sNuevoNombre);

			} } );
		  
        oDialogoSimple.l( a0(R.string.DI_Cancelar), new DialogInterface.OnClickListener() { public void onClick(DialogInterface dialog, int id)
			{
        		dialog.cancel();
			} } );
		
		AlertDialog oDialog = oDialogoSimple.y();
		oTexto.requestFocus();	
		
		
	}
	
	@Override
	  public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		rootView = view;
	  }
	
	/**
	 * Saves the screen. The slot limit is checked first, so nothing is written when a day holds
	 * more than three slots without subscription.
	 */
	void GUARDAR()
	{
		int iDia;
		
		if ((swPlanificador.P0() == true) && (oVariablesDeEntorno.subAutoCalendar == false))
		{
			for(iDia = 1;iDia<=7;iDia++)
			{
				if (getNumeroDeIntervalos(iDia) > 3)
				{
					AvisoSuscripcion(a0(R.string.DI_NoHayGuardadoAutomatico), "sp_scheduler_year_01");
					return;
				}
			}
		}
		
		if (swPlanificador.P0() == false)
		{
			String sIdPlanificador = lstListaDePlanificadores.Z0();
			oVariablesDeEntorno.autoCalendar = 0;
			oVariablesDeEntorno.lastSchedulerInUse = Integer.parseInt(sIdPlanificador);
		}
		else
		{
			String sIdPlanificador = lstListaDePlanificadores.Z0();
			int iIdPlanificador = Integer.parseInt(sIdPlanificador);
			
			// Id 0 means no scheduler is chosen in the list.
			if (iIdPlanificador == 0)
			{
				if (sNombresDeTodosLosCalendarios.length==0)
				{
					CrearPlanificador_MostrarAviso();
					return;
				}
				else
				{
					AppUtils.showSnackbar(rootView, a0(R.string.DI_NoSabemosQuePlanificadorUsar));
					
					// Both ids are stored as 0, the screen is rebuilt from those values, and the
					// save runs again.
					oVariablesDeEntorno.autoCalendar = 0;
					oVariablesDeEntorno.lastSchedulerInUse = 0;
					oVariablesDeEntorno.save();
					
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
		
		// Preferences are saved and handed to clsServicio before the slots are written. The
		// activity is told to refresh only after both steps.
		oVariablesDeEntorno.showExtraProfileForScheduler = swMostrarPerfilExtraParaPlanificador.P0();
		
		oVariablesDeEntorno.save();
		clsServicio.applyPreferences(oVariablesDeEntorno);

		EliminarCalendario_EnPantalla();
		
		EnviarAccion("ActualizarMenuSegunValoresEnUso");
		
		// ActivarPerfilDelPlanificador is sent only when the scheduler switch reads as on.
		if (swPlanificador.P0()) EnviarAccion("ActivarPerfilDelPlanificador");
	}
	
	/**
	 * Writes the screen's slots to the database for the selected scheduler. All of its rows in
	 * tbCalendario are deleted first, then one row is inserted per slot on screen.
	 */
	void EliminarCalendario_EnPantalla()
	{
		oLog.writeLine("SalvarPlanificadorEnPantalla");
		
		String sIdPlanificador = lstListaDePlanificadores.Z0();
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
				AppUtils.showLongToast(z(), "Day " + iIndiceDeDia + " not known in SalvarPlanificadorEnPantalla");
				continue;
			}
		
			for(int iDESDE=0;iDESDE<oCategoria.V0();iDESDE++)
			{
				Preference btnTramoDeIntervalo = oCategoria.U0(iDESDE);
				clsCustomPreferenceIconAndTextView oTAG = (clsCustomPreferenceIconAndTextView)btnTramoDeIntervalo;
				Scheduler.TimeSlot oTag = (Scheduler.TimeSlot)oTAG.getTag();
				
				oTramos.add(oTag);
			
			}
		}
		
		String sQuery = "DELETE FROM tbCalendario WHERE iCalendario=" + iCalendario;
		Database oDB = new Database(r());
		oDB.execute(sQuery);
		
		for (Scheduler.TimeSlot oTramo : oTramos)
		{
			int iTimeCode;
			
			iTimeCode = Integer.parseInt(String.format(Locale.US,"%d%02d%02d", oTramo.day, oTramo.hour, oTramo.minute));
			
			
			String sInsert;
			sInsert = "INSERT INTO tbCalendario (iCalendario, iTramo, iPerfil) VALUES (" + iCalendario + ", " + iTimeCode + ", " + oTramo.profile.profileId + ")";
			if (!oDB.execute(sInsert))
			{
				AppUtils.showMessage(r(), oDB.getLastError());
				return;
			}
		}
		
		oDB.close();	
		
	}


	@Override
	public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
		setPreferencesFromResource(R.xml.planificador, rootKey);
	
	}

	/**
	 * Opens the slot editor in edit mode with request code 1233, prefilled with the slot's values.
	 */
	void EditarTramo(int iNuevoDia, int iNuevoHora, int iNuevoMinuto, int iNuevoProfile)
	{
		Intent oIntent;
		oIntent = new Intent(r() , actPlanificadorAnadir.class);
		oIntent.putExtra("sModo", "Editar");
		oIntent.putExtra("iDia", iNuevoDia);
		oIntent.putExtra("iHora", iNuevoHora);
		oIntent.putExtra("iMinuto", iNuevoMinuto);
		oIntent.putExtra("iPerfil", iNuevoProfile);
		startActivityForResult(oIntent, 1233);
	}
	

	/**
	 * Creates the log file used by HayCambios and the other logging methods, so it has to run
	 * before them.
	 */
	@Override
	public void y0(Bundle savedInstanceState) {
		super.y0(savedInstanceState);
		
		K1(true);
		
		oLog = new FileLogger(z(), "fragPlanificador.txt");
		oLog.start();

		AppUtils.prepareSubScreen(r());
	}
	
	
	void RenombrarElPlanificadorEnPantalla()
	{
		oLog.writeLine("RenombrarElPlanificadorEnPantalla");
		// Both the list value and its entry must be present; id 0 means no scheduler is selected.
		if (lstListaDePlanificadores.Z0() == null) return;
		if (lstListaDePlanificadores.X0() == null) return;
		
		String sIdPlanificador = lstListaDePlanificadores.Z0();
		oLog.writeLine("sIdPlanificador='" + sIdPlanificador + "'");

		
		int iIdDelCalendario = Integer.parseInt(sIdPlanificador);
		
		if (iIdDelCalendario == 0) return;	
		
		
		
		
		// Final copies let the dialog listener use the id and name. An empty new name reopens the
		// dialog.
		final int iIdDeLaLista = iIdDelCalendario;
		final String sNombreDelPlanificadorActual = lstListaDePlanificadores.X0().toString();
		
	   	AlertDialog.Builder oDialogoSimple = new AlertDialog.Builder(z());       
        
        oDialogoSimple.w(a0(R.string.tit_ElegirNombrePlanificador));  
		
		final EditText oTexto = new EditText(r());	    
		oTexto.setText(sNombreDelPlanificadorActual);
		
		FrameLayout.LayoutParams oParametrosA;
		oParametrosA = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT
        		, FrameLayout.LayoutParams.WRAP_CONTENT);
		oParametrosA.leftMargin = U().getDimensionPixelSize(R.dimen.dialog_margin_start); 
		oParametrosA.rightMargin = U().getDimensionPixelSize(R.dimen.dialog_margin_start); 
		oTexto.setLayoutParams(oParametrosA);


		FrameLayout oContenedor=new FrameLayout(z());
		oContenedor.addView(oTexto);
		
		oDialogoSimple.x(oContenedor);

		oDialogoSimple.s(a0(R.string.DI_Aceptar), new DialogInterface.OnClickListener() { public void onClick(DialogInterface dialog, int id)
			{
				String sNuevo = oTexto.getText().toString().trim();
				if (sNuevo.length()==0)
				{
					AppUtils.showLongToast(z(), a0(R.string.DI_TextoVacio));
					RenombrarElPlanificadorEnPantalla();
				}
				else
				{
					RenombrarElCalendario(iIdDeLaLista, sNuevo);
				}
			} } );
		  
        oDialogoSimple.l(a0(R.string.DI_Cancelar), new DialogInterface.OnClickListener() { public void onClick(DialogInterface dialog, int id)
			{
        		dialog.cancel();
			} } );
		
		AlertDialog oDialog = oDialogoSimple.y();
		oTexto.requestFocus();	
		
	}
}
