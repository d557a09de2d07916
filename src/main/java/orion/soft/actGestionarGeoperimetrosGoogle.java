/*
 * Shows the saved geofence perimeters from the tbPerimetros table as markers with circles on a
 * Google Map, and lets the user add one with a long press, edit, delete or drag an existing one,
 * and search an address. onCreate wires the views and asks for the map. onMapReady installs the
 * map listeners, loads and draws the perimeters, and stores a text snapshot of them in
 * preferences. Every later change (editor result, drag end, delete) reloads the list from the
 * database and redraws the map. The selected perimeter lives as the tag of llPerimetro, and on
 * leaving, finishWithResult compares the list with the snapshot to report whether anything
 * changed.
 */
package orion.soft;

import texts.log.LogTexts;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.material.bottomsheet.texts.gfUhCNOoBCxJpR;
import com.google.api.client.auth.openidconnect.Qkuv.fGkKvRlbBPQg;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import labels.marker.MarkerTexts;

import org.apache.http.conn.params.settings.ConnParamStrings;
import org.apache.http.conn.socket.resources.SocketStrings;
import org.apache.http.conn.ssl.zEn.EzuFgrS;
import org.apache.http.conn.ssl.zEn.syRabAIz;

/**
 * Acts as its own map-ready callback and marker-drag listener, so both are registered by passing
 * this in onCreate and onMapReady.
 */
public class actGestionarGeoperimetrosGoogle extends Activity implements OnMapReadyCallback, GoogleMap.OnMarkerDragListener {

	//________________________________________________________________________
	// Atributos
	//________________________________________________________________________

	public ImageView btBack;                                 
	/**
	 * The five icons are tinted white in onCreate. ivEdit and ivDelete are shown only while
	 * bindPerimeter has a perimeter selected.
	 */
	public ImageView ivSearch;
	public ImageView ivEdit;
	public ImageView ivDelete;
	public ImageView ivInfo;                                               
	
	public LinearLayout llMain;                                    
	/**
	 * Bottom bar whose tag holds the selected Perimeter. The edit, delete and chooser listeners
	 * read the selection from it; it is hidden when there are no perimeters.
	 */
	public LinearLayout llPerimetro;                               
	public TextView tvPerimetro;

	/**
	 * Raw list of Perimeter objects, rebuilt by loadPerimeters in name order on every reload. Code
	 * cast to ArrayList<Perimeter> relies on only Perimeter instances being added.
	 */
	public ArrayList oPerimetros = new ArrayList();
	/**
	 * Markers created by the last redraw. The reframing step reads it to fit the camera and then
	 * empties it.
	 */
	public ArrayList oMarcadores = new ArrayList();

	public FileLogger oLog;

	public GoogleMap mapa;  

	/**
	 * Marker placed by a long press whose perimeter is still in the editor and not yet in
	 * oPerimetros. onActivityResult removes it if the editor is cancelled.
	 */
	public Marker marcador_pendiente = null;

	/**
	 * Static, so the last searched address survives new instances of this activity and prefills
	 * the search box.
	 */
	public static String cUltimaDireccion = "";


	// inner class implementation
	public class Perimeter implements Serializable
	{
		/**
		 * Database key of the perimeter; -1 marks a new, unsaved one made by the long-press
		 * handler.
		 */
		public int id;
		public String name;
		public double latitude;
		public double longitude;
		public int radius;

		/**
		 * Map objects set only by showPerimetersOnMap; they stay null on objects that were loaded
		 * but not yet drawn.
		 */
		public Marker marker;
		public Circle circle;

		@Override
		public String toString()
		{
			return name;
		}
	}


	//________________________________________________________________________


	// inner class implementation
	class MarkerInfoAdapter implements GoogleMap.InfoWindowAdapter
	{
		/**
		 * Inflated once per adapter and reused for every marker, so each call overwrites the texts
		 * left by the previous marker.
		 */
		public final View v = getLayoutInflater().inflate(R.layout.info_marker, null);

		public MarkerInfoAdapter() {
		}

		/**
		 * Returning null makes the map keep its default window frame and ask getInfoContents for
		 * the inner content.
		 */
		@Override
		public View getInfoWindow(Marker marker) {
			return null;
		}

		/**
		 * Looks the perimeter up by the id in the marker snippet. Opening a perimeter's info
		 * window also selects it in the bottom bar through bindPerimeter.
		 */
		@Override
		public View getInfoContents(Marker marker) {

			TextView tvNombre;
			TextView tvRadio;

			if (marker == null) 
			{
				SoundProfileHelper.showLongToast(actGestionarGeoperimetrosGoogle.this, "getInfoContents, marker==null");
			}

			else 
			{

				tvNombre = (TextView) v.findViewById(R.id.tvNombre);
				tvRadio = (TextView) v.findViewById(R.id.tvRadio);

				Perimeter oPerimetro;

				// el snippet del marcador lleva el identificador del perímetro
				int iPerimetro = Integer.parseInt(marker.getSnippet());
				oPerimetro = findPerimeter(iPerimetro);
				if (oPerimetro == null) {
					tvNombre.setText("");
					tvRadio.setText("");
				}
				else {
					tvNombre.setText(oPerimetro.name);
					tvRadio.setText(oPerimetro.radius + " " + getString(R.string.meters));
					bindPerimeter(oPerimetro);
				}

			}

			return v;
		}

	}

	//________________________________________________________________________
	@Override
	public void onBackPressed() 
	{
		// Sets the result before super.onBackPressed finishes the activity, so the caller receives
		// the changes flag.
		finishWithResult();
		super.onBackPressed();
	}

	//________________________________________________________________________
	private void finishWithResult() {
		// The result is always RESULT_OK; whether anything changed travels only in the boolean
		// extra.
		boolean cambios = hasChanges();
		Intent returnIntent = new Intent();
		returnIntent.putExtra(fGkKvRlbBPQg.yauSqlxcpFZK, cambios);
		setResult(RESULT_OK, returnIntent);
	}

	//________________________________________________________________________
	private boolean hasChanges() {
		// Rebuilds the same text format that onMapReady stored and compares the two strings.
		String cNew;
		String cOld;

		// comparar los perímetros actuales con los guardados al mostrar el mapa

		cNew = "";
		// The default of "" only equals a rebuilt text when the current list is also empty.
		cOld = PreferenceHelper.readString(this, "cPerimetros", "");
		// Each perimeter adds "{id,lat,lon,radius}"; for example id 3 at 40.1, -3.5 with radius
		// 300 gives "{3,40.1,-3.5,300}". The name is not part of the text, so a rename alone does
		// not count as a change. The order follows loadPerimeters' name sort.
		for (Perimeter oPer : (ArrayList<Perimeter>) oPerimetros) {
			cNew += "{" + oPer.id + "," + oPer.latitude + "," + oPer.longitude + "," + oPer.radius + "}";
		}

		if (cOld.equals(cNew))	{
			oLog.writeLine("No hay cambios");
			return false;
		} else {
			oLog.writeLine("Hay cambios");
			return true;
		}
	}

	//________________________________________________________________________
	public View.OnClickListener BackClick = new View.OnClickListener() {
		// The back icon ends the activity like the back key, setting the changes result first.
		public void onClick(View v) {
			SoundProfileHelper.dimView(v);

			finishWithResult();
			finish();
		}
	};

	//________________________________________________________________________
	public View.OnClickListener SearchClick = new View.OnClickListener() {
		public void onClick(View v) {

			SoundProfileHelper.dimView(v);
			// Opens the address box tagged "sDireccion", prefilled with the last search; the OK
			// button routes that tag to searchAddress.
			showInputDialog(getString(R.string.address), InputType.TYPE_CLASS_TEXT, "sDireccion", cUltimaDireccion);

		}
	};

	//________________________________________________________________________
	public View.OnClickListener EditClick = new View.OnClickListener() {
		// Opens the perimeter editor on the selected perimeter with request code 2, which
		// onActivityResult treats as an edit.
		public void onClick(View v) {
			
			SoundProfileHelper.setSelectableBackground(actGestionarGeoperimetrosGoogle.this, v);
			
			// leer el perimetro seleccionado

			Perimeter oPerimetro = (Perimeter) llPerimetro.getTag();
			// No selection yet, as after bindPerimeter(null); only a toast is shown.
			if (oPerimetro == null) {
				SoundProfileHelper.showLongToast(actGestionarGeoperimetrosGoogle.this,"" + "null");
				return;
			}

			// editarlo

			try {
				Intent oEditarPerimetro = new Intent(actGestionarGeoperimetrosGoogle.this, actNuevoPerimetro_Nuevo.class);
				oEditarPerimetro.putExtra("iPerimetro", oPerimetro.id);
				oEditarPerimetro.putExtra("sNombre", oPerimetro.name);
				oEditarPerimetro.putExtra("dLatitud", oPerimetro.latitude);
				oEditarPerimetro.putExtra("dLongitud", oPerimetro.longitude);
				oEditarPerimetro.putExtra("iRadio", oPerimetro.radius);
				startActivityForResult(oEditarPerimetro, 2);
			} catch (Exception e) {
				SoundProfileHelper.showLongToast(actGestionarGeoperimetrosGoogle.this,"" + e.toString());
			}

		}
	};

	//________________________________________________________________________
	public View.OnClickListener DeleteClick = new View.OnClickListener() {
		// Deletes the selected perimeter after the user confirms with yes.
		public void onClick(View v) {

			SoundProfileHelper.dimView(v);

			// leer el perimetro seleccionado

			final Perimeter oPerimetro = (Perimeter) llPerimetro.getTag();
			if (oPerimetro == null) {
				SoundProfileHelper.showLongToast(actGestionarGeoperimetrosGoogle.this,"" + "null");
				return;
			}

			// borrarlo, con confirmación del usuario

			AlertDialog.Builder oDialogBuilder = new AlertDialog.Builder(actGestionarGeoperimetrosGoogle.this);
			// The name is inserted into the localized confirmation text through String.format.
			oDialogBuilder.setMessage(String.format(getString(R.string.GeofenceConfirmDelete), oPerimetro.name));

			oDialogBuilder.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {

					dialog.cancel();

					// After the row is deleted, the list is reloaded and redrawn without reframing
					// the camera. The selection is cleared because the tagged object no longer
					// exists in the list.
					deletePerimeter(oPerimetro.id);
					loadPerimeters();
					showPerimetersOnMap(false);
					bindPerimeter(null);

				}
			});

			oDialogBuilder.setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					dialog.cancel();
				}
			});

			AlertDialog alert11 = oDialogBuilder.create();
			alert11.show();

		}
	};


	//________________________________________________________________________
	public View.OnClickListener PerimeterClick = new View.OnClickListener() {
		public void onClick(View v) {
			SoundProfileHelper.dimView(v);

			// leer el perimetro seleccionado
      
			Perimeter oPerimetro;
			// The tag may be null; the chooser then opens with no item preselected.
			oPerimetro = (Perimeter) llPerimetro.getTag();
			showPerimeterChooser(oPerimetro);

		}
	};


	//________________________________________________________________________
	void showAddressChoices(List aDirecciones) 
	{
		// Builds parallel arrays of labels and Address objects, so the index the dialog reports
		// picks the matching address.
		String[] aElementos;      
		final Address[] aDirecciones_b;
		String cElemento;

		int iElemento;

		// generar el array de elementos

		aElementos = new String[aDirecciones.size()];
		aDirecciones_b = new Address[aDirecciones.size()];

		iElemento=0;
		for (Address oElemento : (List<Address>) aDirecciones) {

			Address oElemento_b;
			oElemento_b = (Address) oElemento;
			// Each label starts from SocketStrings.emptyString, then adds every address line followed
			// by ", ", then the country name.
			cElemento = SocketStrings.emptyString;
			// getMaxAddressLineIndex is the last valid index, hence <=; with three address lines,
			// j runs 0, 1 and 2.
			for (int j = 0; j <= oElemento_b.getMaxAddressLineIndex(); j++) {
				cElemento += oElemento_b.getAddressLine(j) + ", ";
			}
			cElemento += oElemento_b.getCountryName();

			aDirecciones_b[iElemento] = oElemento_b;
			aElementos[iElemento] = cElemento;
			iElemento++;
		}


		// mostrar el msgbox seleccionable

		try {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(getString(R.string.choose_result));
			// Passing -1 opens the list with nothing checked; choosing an item closes the dialog
			// at once.
			builder.setSingleChoiceItems(aElementos,-1, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int wich) {

					dialog.cancel();

					Address oAddressSeleccionada;
					CameraUpdate oCamUpd;

					oAddressSeleccionada = aDirecciones_b[wich];

					// Zoom 18.0 is a close street-level view centred on the chosen address;
					// nothing is added to the map.
					oCamUpd = CameraUpdateFactory.newLatLngZoom(new LatLng(oAddressSeleccionada.getLatitude(), oAddressSeleccionada.getLongitude()), 18.0F);
					mapa.animateCamera(oCamUpd);

				}
			});

			AlertDialog oDialog = builder.create();
			oDialog.show();
		} catch (Exception e) {
			oLog.writeLine(e.toString());
			SoundProfileHelper.showLongToast(this, "" + e.toString());
		}

	}


	//________________________________________________________________________
	void showPerimeterChooser(Perimeter oPerimetro) {

		// Lists the perimeters by name and preselects the one passed in, if any.
		String[] laPerimetros;
		final Perimeter[] laPerimetros_b;

		int iPerimetro;

		// generar el array de elementos

		laPerimetros = new String[oPerimetros.size()];
		laPerimetros_b = new Perimeter[oPerimetros.size()];

		// Stays -1, meaning no preselection, when the argument is null or does not match any list
		// entry.
		int iPerimetroActual = -1;
		iPerimetro = 0;
		for (Perimeter oElemento : (ArrayList<Perimeter>) oPerimetros) {
			laPerimetros_b[iPerimetro] = oElemento;
			laPerimetros[iPerimetro] = oElemento.name;
			// Matching is by object identity, so only the object currently in oPerimetros counts.
			// An instance left on the tag from before a reload matches none.
			if (oElemento == oPerimetro) {
				iPerimetroActual = iPerimetro;
			}
			iPerimetro++;
		}

		// mostrar el msgbox seleccionable

		try {

			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(getString(R.string.choose_geofence));
			builder.setSingleChoiceItems(laPerimetros,iPerimetroActual, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int wich) {

					dialog.cancel();

					Perimeter oPerimetroSeleccionado;
					LatLng oPosicion;
					CameraUpdate oCamUpd;

					oPerimetroSeleccionado = laPerimetros_b[wich];

					// Choosing a perimeter selects it, flies the camera to its centre at zoom 15
					// over 2500 ms, and opens its marker's info window.
					bindPerimeter(oPerimetroSeleccionado);

					oPosicion = new LatLng(oPerimetroSeleccionado.latitude, oPerimetroSeleccionado.longitude);
					oCamUpd = CameraUpdateFactory.newLatLngZoom(oPosicion, 15.0F);
					mapa.animateCamera(oCamUpd, 2500, null);

					// The marker is null for perimeters that were loaded but never drawn on the
					// map.
					if (oPerimetroSeleccionado.marker != null) {
						oPerimetroSeleccionado.marker.showInfoWindow();
					}
				}
			});

			AlertDialog oDialog = builder.create();
			oDialog.show();
		} catch (Exception e) {
			oLog.writeLine(e.toString());
			SoundProfileHelper.showLongToast(this, "" + e.toString());
		}

	}



	//________________________________________________________________________
	void deletePerimeter(int iPerimetro) {

		// Removes one row of tbPerimetros by id. It does not touch the in-memory list or the map,
		// so callers reload and redraw afterwards.
		WidgetDatabase dbHelper;
		String cSql;

		dbHelper = new WidgetDatabase(this);    	

		// The id is an int, so the statement holds only digits after the "=".
		cSql = "DELETE FROM tbPerimetros WHERE iPerimetro=" + iPerimetro;
		oLog.writeLine("EliminarPerimetro '" + cSql + "'");
		if (!dbHelper.execSql(cSql)) {
			oLog.writeLine(dbHelper.errorMessage);
			SoundProfileHelper.showLongToast(actGestionarGeoperimetrosGoogle.this, dbHelper.errorMessage);
		}
		// The database is closed whether or not the delete succeeded, and "ok" is logged in both
		// cases.
		dbHelper.closeDatabase();

		oLog.writeLine("ok");
	}


	//________________________________________________________________________
	// Recoger el resultado de abrir los editores de perímetro en nuevo o en edicion
	// Cuando se sale sin grabar el perimetro, se recibe un RESULT_CANCELED
	// En ese caso hay que quitar el marcador que habíamos puesto en el mapa
	// Cuando se sale grabando el perímetro, se recibe un RESULT_OK
	// En ese caso hay que actualizar la lista de perímetros en edicion, el marcador y la zona de control

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Request code 1 comes from the long-press handler (new perimeter), and code 2 comes from
		// the edit icon or a click on an info window.
		super.onActivityResult(requestCode, resultCode, data);

		// venimos de crear un nuevo marcador, grabado o no
		if (requestCode == 1) {

			// no se llegó a grabar el perímetro
			if (resultCode == Activity.RESULT_CANCELED) {
				// Only request code 1 sets marcador_pendiente, in the long-press handler. It is
				// null when the screen was recreated while the editor was open.
				if (marcador_pendiente != null) marcador_pendiente.remove();
				marcador_pendiente = null;
			}

			// se grabó un perímetro
			else if (resultCode == Activity.RESULT_OK) {
				// Only the reference is dropped here: the pending marker goes away because
				// showPerimetersOnMap clears the whole map before redrawing.
				marcador_pendiente = null;
				loadPerimeters();
				showPerimetersOnMap(false);
				// Selects the saved perimeter in the bottom bar. If the extra is missing, the
				// default -1 matches no saved id, and the bar falls back to the unselected state.
				refreshPerimeter(data.getIntExtra("iPerimetro", -1));
			}

		} 

		// venimos de la edición de un marcador existente, grabado o no

		else if (requestCode == 2) {

			// no se llegó a grabar el perímetro
			if (resultCode == Activity.RESULT_CANCELED) {
				// No hacer nada
			}

			// se grabó un perímetro
			else if (resultCode == Activity.RESULT_OK) {
				// An edit result is handled like a new save, except that no pending marker exists
				// to forget.
				loadPerimeters();
				showPerimetersOnMap(false);
				refreshPerimeter(data.getIntExtra("iPerimetro", -1));
			}
		}

	}

	//________________________________________________________________________
	@Override
	public void onDestroy ()
	{
		// Removes the map fragment from the fragment manager as the activity goes away.
		super.onDestroy();

		MapFragment mapFragment;

		// A commit after the activity state was saved throws IllegalStateException; it is ignored
		// here because the activity is ending anyway.
		try {
			mapFragment = (MapFragment) getFragmentManager().findFragmentById(R.id.gmap_fgPerimetros);
			if (mapFragment!=null)
				getFragmentManager().beginTransaction().remove(mapFragment).commit(); 
		}
		catch (IllegalStateException e) {

		}

	}

	//________________________________________________________________________
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
        
		// The perimeters are not read here; they are loaded in onMapReady, once the map can draw
		// them.
		super.onCreate(savedInstanceState);

		setContentView(R.layout.fragmento_gestionar_perimetros);

		// The log file name comes from a constant defined outside this class.
		oLog = new FileLogger(this, gfUhCNOoBCxJpR.xDoc);
        oLog.writeLine("fragPerimetros.onCreateView 1 " + savedInstanceState);

        // inicializar el valor de vuelta predeterminado y forzarlo de entrada

    	setResult(Activity.RESULT_OK);

        // localizar los controles muy principales 
    	llMain = (LinearLayout) findViewById(R.id.llMain);

    	// localizar los controles
    	btBack = (ImageView) findViewById(R.id.btBack);                                                 
    	// ivSearch, ivEdit, ivDelete and ivInfo are looked up for tinting and visibility; only
    	// search, edit and delete get click handlers.
    	ivSearch = (ImageView) findViewById(R.id.ivSearch);

    	llPerimetro = (LinearLayout) findViewById(R.id.llPerimetro);
    	tvPerimetro = (TextView) findViewById(R.id.tvPerimetro);
    	ivInfo = (ImageView) findViewById(R.id.ivInfo);
    	ivEdit = (ImageView) findViewById(R.id.ivEdit);
    	ivDelete = (ImageView) findViewById(R.id.ivDelete);

    	// establecer las llamadas a los listeners

    	btBack.setOnClickListener(BackClick);
    	ivSearch.setOnClickListener(SearchClick);

    	ivEdit.setOnClickListener(EditClick);
    	ivDelete.setOnClickListener(DeleteClick);

    	llPerimetro.setOnClickListener(PerimeterClick);

    	oLog.writeLine(LogTexts.createViewStep);

    	// getMapAsync calls back into onMapReady, which installs the map listeners and loads the
    	// data.
    	MapFragment mapFragment;

    	try
    	{

    		mapFragment = ((MapFragment) getFragmentManager().findFragmentById(R.id.gmap_fgPerimetros));
    		mapFragment.getMapAsync(this);

    	} catch (Exception e) {
    		oLog.writeLine(e.toString());
    		SoundProfileHelper.showLongToast(this, "" + e.toString());
    		// If the map fragment cannot be reached, onCreate stops here, skipping the icon tint
    		// and the long-press hint snackbar.
    		return;
    	}

    	// presentar el activity

    	btBack.setColorFilter(Color.WHITE);
    	ivSearch.setColorFilter(Color.WHITE);
    	ivEdit.setColorFilter(Color.WHITE);
    	ivDelete.setColorFilter(Color.WHITE);
    	ivInfo.setColorFilter(Color.WHITE);

    	// Hint that tells the user to long-press the map to add a geofence.
    	SoundProfileHelper.showSnackbar(llMain, getString(R.string.geofence_longpress));

    	/* los perímetros se leen de la base de datos en onMapReady, cuando el mapa está listo */

    	oLog.writeLine("fin de onCreateView");

    }

	//________________________________________________________________________
	public Handler uiThreadCallback = new Handler() {
		// Handles messages whose "Accion" is "ReajustarZoomMaximo" by zooming out to the int in
		// "iAux" when the camera is closer than that. For example, at zoom 19 with iAux 16, it
		// animates to 16; at zoom 14 it does nothing.
		@Override
		public void handleMessage (Message oMsg) {

			Bundle oDatos = oMsg.getData();
			String cAccion = oDatos.getString("Accion");
			if (cAccion.equalsIgnoreCase("ReajustarZoomMaximo")) {
				Integer iZoomMax = oDatos.getInt("iAux");
				if (mapa.getCameraPosition().zoom > iZoomMax) {
					mapa.animateCamera(CameraUpdateFactory.zoomTo(iZoomMax));
				}
			}

		}
	};

	//________________________________________________________________________
	@Override
	public void onMarkerDrag(Marker marker) {

		// Called repeatedly while a marker is being dragged

		for (Perimeter each : (ArrayList<Perimeter>)oPerimetros) {

			// Keeps the circle centred under the marker on every drag step; the stored coordinates
			// change only in onMarkerDragEnd.
			if (each.marker.getId().equals(marker.getId())) {
				each.circle.setCenter(marker.getPosition());
				break;
			}
		}


	}

	//________________________________________________________________________
	@Override
	public void onMarkerDragEnd(Marker marker) {

		// Called after a marker has been dragged to a new position

		for (Perimeter each : (ArrayList<Perimeter>)oPerimetros) {

			// Finds the perimeter by marker id, saves the new position to the database, then
			// reloads and redraws everything so that markers and circles match the stored rows.
			if (each.marker.getId().equals(marker.getId())) {

				each.latitude = marker.getPosition().latitude;
				each.longitude = marker.getPosition().longitude;

				savePerimeter(each);
				loadPerimeters();
				showPerimetersOnMap(false);
				return;
			}
		}

		// Reached when the dragged marker belongs to no perimeter in the list.
		SoundProfileHelper.showLongToast(this, "Marker not found");

	}

	//__________________________________________________________________________________________________
	@Override
	public void onMarkerDragStart(Marker marker) {

		// Called when the user starts to drag a marker

	}


	//________________________________________________________________________
	private void savePerimeter(Perimeter oPerimetro)
	{
		// Writes name, coordinates and radius of one perimeter back to its tbPerimetros row by id;
		// the list and the map are not changed here.
		String cAux;

		WidgetDatabase oDatabase = new WidgetDatabase(this);

		// Single quotes in the name are replaced with a constant before the name is placed inside
		// quotes in the SQL text.
		cAux = "UPDATE tbPerimetros SET sNombre='" + oPerimetro.name.replace("'", syRabAIz.kNhTITjIzguX) + "'";
		cAux += ", dLatitud=" + oPerimetro.latitude;
		cAux += ", dLongitud=" + oPerimetro.longitude;
		// The radius is appended after a column fragment held in a constant defined outside this
		// class.
		cAux += EzuFgrS.sTntUlFEHsInLky + oPerimetro.radius;
		cAux += " WHERE iPerimetro=" + oPerimetro.id;

		// A failure shows a dialog with the database error, and success shows the updated toast;
		// the database is closed in both cases.
		if (oDatabase.execSql(cAux) == false) {
			SoundProfileHelper.showMessageDialog(actGestionarGeoperimetrosGoogle.this, oDatabase.errorMessage);
		} 
		else {
			SoundProfileHelper.showLongToast(actGestionarGeoperimetrosGoogle.this, getString(R.string.miscfg_geofence_updated));
		}

		oDatabase.closeDatabase();
		oLog.writeLine("ok");

	}

	//________________________________________________________________________
	@Override
	public void onMapReady(GoogleMap oGoogleMap) {

		// Actualizar la referencia de mapa y mostrar marcadores
		// La primera vez que esto se ejecuta, el mapa debe estar listo

		mapa = oGoogleMap;
		// The my-location layer is enabled only when fine location permission is held; a
		// SecurityException is still caught and shown as a toast.
		if (PermissionHelper.hasFineLocationPermission(this)) {
			try {
				mapa.setMyLocationEnabled(true);

			} catch (SecurityException e) {
				SoundProfileHelper.showLongToast(this, "" + e.toString());
			}
		}
		// Registers this activity to receive drag events for the draggable perimeter markers.
		mapa.setOnMarkerDragListener(this);


		// mostrar zoom en pantalla
		mapa.getUiSettings().setZoomControlsEnabled(true);

		// All info windows on this map use MarkerInfoAdapter, which reads the perimeter id from
		// the marker snippet.
		mapa.setInfoWindowAdapter(new MarkerInfoAdapter());


		// A long press drops a temporary orange marker and opens the editor with request code 1;
		// the new perimeter is not added to oPerimetros.
		mapa.setOnMapLongClickListener(new GoogleMap.OnMapLongClickListener() {

			public void onMapLongClick(LatLng point) {
				// Empezar la operación de añadir una geofence en este punto
				Perimeter oNuevoPerimetro = new Perimeter();
				oNuevoPerimetro.id = -1;
				oNuevoPerimetro.latitude = point.latitude;
				oNuevoPerimetro.longitude = point.longitude;
				// New perimeters start with a 300 m radius, which the editor receives as "iRadio".
				oNuevoPerimetro.radius = 300;
				oNuevoPerimetro.name = "";

				oNuevoPerimetro.marker = mapa.addMarker(new MarkerOptions().position(point));
				// The hue 30.0 is given in degrees on the colour wheel used by defaultMarker.
				oNuevoPerimetro.marker.setIcon(BitmapDescriptorFactory.defaultMarker(30.0F));
				oNuevoPerimetro.marker.setAnchor(0.5F, 1); // Anchors the marker on the bottom center
				oNuevoPerimetro.marker.setTitle("---");

				// Remembered so that onActivityResult can remove the marker if the editor is
				// cancelled.
				marcador_pendiente = oNuevoPerimetro.marker;

				try {
					Intent oIntentNuevo = new Intent(actGestionarGeoperimetrosGoogle.this, actNuevoPerimetro_Nuevo.class);
					oIntentNuevo.putExtra("iPerimetro", oNuevoPerimetro.id);
					oIntentNuevo.putExtra("sNombre", oNuevoPerimetro.name);
					oIntentNuevo.putExtra("dLatitud", oNuevoPerimetro.latitude);
					oIntentNuevo.putExtra("dLongitud", oNuevoPerimetro.longitude);
					oIntentNuevo.putExtra("iRadio", oNuevoPerimetro.radius);
					startActivityForResult(oIntentNuevo, 1);
				} catch (Exception e) {
					SoundProfileHelper.showLongToast(actGestionarGeoperimetrosGoogle.this,"" + e.toString());
				}

			}
		});


		// A tap toggles the info window of every perimeter whose circle contains the point; with
		// overlapping circles, each one toggles.
		mapa.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
			@Override
			public void onMapClick(LatLng point) {
				// Si se pulsa en el interior de algún círculo, mostrar u ocultar la info de su marcador

				for (Perimeter oPerimetro : (ArrayList<Perimeter>) oPerimetros) {
					LatLng PC;
					double segs_sın;

					Circle oCirculo = oPerimetro.circle;

					PC = oCirculo.getCenter();
					segs_sın = oCirculo.getRadius(); 

					// determinar si está dentro
					float[] distance = new float[1];
					// distanceBetween writes the distance in metres to distance[0], the same unit
					// as the circle radius. For example, a tap 250 m from the centre of a 300 m
					// circle counts as inside.
					Location.distanceBetween( point.latitude, point.longitude,PC.latitude, PC.longitude, distance );
					if( distance[0] < segs_sın ) {
						// ese punto está dentro de este círculo (perímetro)

						if (!oPerimetro.marker.isInfoWindowShown()) {
							oPerimetro.marker.showInfoWindow();
						} else {
							oPerimetro.marker.hideInfoWindow();
						}

					}

				}

			}

		});


		// Clicking an info window opens the editor for that perimeter with request code 2, like
		// the edit icon.
		mapa.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {

			@Override
			public void onInfoWindowClick(Marker marker) {

				int iPerimetro;

				// The snippet holds the perimeter id, as set by showPerimetersOnMap; the lookup
				// can return null after a reload.
				iPerimetro = Integer.parseInt(marker.getSnippet());
				final Perimeter oPerimetro = findPerimeter(iPerimetro);
				if (oPerimetro == null) {
					SoundProfileHelper.showLongToast(actGestionarGeoperimetrosGoogle.this,"" + "null");
					return;
				}

				// The editor is started from a new thread after a 100 ms pause rather than
				// directly in the click callback.
				Thread thread_b = new Thread() {
					public void run() {

						SoundProfileHelper.sleep(100);

						// editarlo

						try {
							Intent oEditarPerimetro = new Intent(actGestionarGeoperimetrosGoogle.this, actNuevoPerimetro_Nuevo.class);
							oEditarPerimetro.putExtra("iPerimetro", oPerimetro.id);
							oEditarPerimetro.putExtra("sNombre", oPerimetro.name);
							oEditarPerimetro.putExtra("dLatitud", oPerimetro.latitude);
							oEditarPerimetro.putExtra("dLongitud", oPerimetro.longitude);
							oEditarPerimetro.putExtra(ConnParamStrings.radioColumn, oPerimetro.radius);
							startActivityForResult(oEditarPerimetro, 2);
						} catch (Exception e) {
							SoundProfileHelper.showLongToast(actGestionarGeoperimetrosGoogle.this,"" + e.toString());
						}

					}
				}; thread_b.start();
			}
		});


		// cargar los perímetros en el mapa
		oLog.writeLine("Mostrando perímetros mapa");
		// Passing true reframes the camera on all perimeters; later redraws pass false to keep the
		// user's view.
		loadPerimeters();
		showPerimetersOnMap(true);

		// Starts with nothing selected, so the edit and delete icons stay hidden until a perimeter
		// is chosen.
		bindPerimeter(null);

		oPerimetros.size();
        // Snapshot in the same format that hasChanges rebuilds; it is stored after loading, so the
        // comparison is against the state when the map became ready.
        String cLog = "";
        for (Perimeter oPer: (ArrayList<Perimeter>) oPerimetros) {
      	  cLog += "{" + oPer.id + "," + oPer.latitude + "," + oPer.longitude + "," + oPer.radius + "}";	
        }

        PreferenceHelper.storeString(this,"cPerimetros",cLog);
        
	}

	//________________________________________________________________________
	Perimeter findPerimeter(int iPerimetro) {
		// Linear search that returns the first perimeter with the id, or null when none matches,
		// for example for the editor's -1 default.
		for (Perimeter oPerimetro : (ArrayList<Perimeter>) oPerimetros) {
			if (oPerimetro.id == iPerimetro) {
				return oPerimetro;
			}
		}
		return null;
	}


	//________________________________________________________________________
	void showInputDialog(String cTitulo, int iInputType, String cTag, String cValorInicial)
	{

		// Setup the text input box dialog

		// Set an EditText view to get user input 
		final EditText EditBox;
		// A fresh EditText is built for each dialog; its tag names the field that the OK button
		// acts on.
		EditBox = new EditText(this);
		EditBox.setTag(cTag);
		EditBox.setInputType(iInputType);
		EditBox.setText(cValorInicial);


		AlertDialog.Builder alert;
		alert = new AlertDialog.Builder(this);
		alert.setTitle(cTitulo);

		alert.setView(EditBox);

		alert.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				// Canceled.
				dialog.cancel();
			}
		});

		alert.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {

				// Only the "sDireccion" tag has an action; any other tag just shows a toast.
				if (EditBox.getTag().equals("sDireccion")) {

					String cAux = EditBox.getText().toString().trim();
					// Blank or whitespace-only input shows a toast and reopens the dialog with the
					// previous address.
					if (cAux.length() == 0) {
						SoundProfileHelper.showLongToast(actGestionarGeoperimetrosGoogle.this, getString(R.string.address));
						showInputDialog(getString(R.string.address), InputType.TYPE_CLASS_TEXT, "sDireccion", cUltimaDireccion);
						return;
					}
					// Stored before searching, so a search with no results reopens the dialog
					// prefilled with what was just typed.
					cUltimaDireccion = cAux;

                    // searchAddress returns false only when the geocoder finds nothing; errors are
                    // reported inside it and return true, so the dialog is not reopened for them.
                    if (!searchAddress(cAux)) {
                        SoundProfileHelper.showLongToast(actGestionarGeoperimetrosGoogle.this, getString(R.string.geocoder_noresults));
                        showInputDialog(getString(R.string.address), InputType.TYPE_CLASS_TEXT, "sDireccion", cUltimaDireccion);
                    }

				} 

				else {
					SoundProfileHelper.showLongToast(actGestionarGeoperimetrosGoogle.this, "Tag not found in InputBox");
				}

			}
		});

		alert.show();

	}

    //________________________________________________________________________
    void loadPerimeters()
	{
		WidgetDatabase oDatabase;
		Cursor oCursor;

		oLog.writeLine("LeerPerimetrosDeBD 1 ");
		// The list is emptied first, so a failed query leaves no perimeters rather than stale
		// ones.
		oPerimetros.clear();

		oDatabase = new WidgetDatabase(this);
		// Names are sorted case-insensitively, and this order is what the chooser and the snapshot
		// text follow.
		oCursor = oDatabase.query("SELECT * FROM tbPerimetros ORDER BY sNombre COLLATE NOCASE ASC");
		if (oCursor==null) {
			oLog.writeLine(oDatabase.getErrorMessage());
			SoundProfileHelper.showLongToast(actGestionarGeoperimetrosGoogle.this, oDatabase.getErrorMessage());
			oDatabase.closeDatabase();
			return;
		}

		// Ahora sabemos que podemos consultar la BD
		// si no hay ninguna, vaciar el mapa y salir
		if (oCursor.getCount()==0) {
			// With no rows, the map is cleared here, because showPerimetersOnMap returns early on
			// an empty list without clearing it. That is how the last deleted perimeter disappears
			// from the map.
			oLog.writeLine("No hay datos");
			oCursor.close();
			oDatabase.closeDatabase();
			if (mapa != null) {
				mapa.clear();
			}
			return;
		}

        oLog.writeLine("LeerPerimetrosDeBD 2");
        // The row count is known to be at least one, so moveToFirst lands on a row before the
        // do-while reads it.
        oCursor.moveToFirst();
        do {
	        try {

	            Perimeter oPerimetro = new Perimeter();

                oPerimetro.id = oCursor.getInt(oCursor.getColumnIndexOrThrow("iPerimetro"));
                oLog.writeLine("Leyendo perimetro " + oPerimetro.id);

	            oPerimetro.name = oCursor.getString(oCursor.getColumnIndexOrThrow("sNombre"));
	            // getDouble keeps the full stored precision of the coordinates.
	            oPerimetro.latitude = oCursor.getDouble(oCursor.getColumnIndexOrThrow("dLatitud"));
	            oPerimetro.longitude = oCursor.getDouble(oCursor.getColumnIndexOrThrow("dLongitud"));
	            oPerimetro.radius = oCursor.getInt(oCursor.getColumnIndexOrThrow("iRadio"));

	            oPerimetros.add(oPerimetro);

	        } catch (Exception e) {
	        	// A row that fails to read is skipped with a toast, and the remaining rows are
	        	// still loaded.
	        	oLog.writeLine(e.toString());
	            SoundProfileHelper.showLongToast(actGestionarGeoperimetrosGoogle.this, "Geofence format error");
	        }
        } while(oCursor.moveToNext());
	    
        oCursor.close();
        oDatabase.closeDatabase();
        oLog.writeLine("LeerPerimetrosDeBD 3");
    }

	//________________________________________________________________________
	void showPerimetersOnMap(boolean bSeguir)
	{

		// Rebuilds every marker and circle from oPerimetros, replacing any drawn earlier.
		oLog.writeLine("MostrarPerimetrosEnMapa 1 ");

		// With no perimeters, the bottom bar is hidden and the map is left as it is.
		if (oPerimetros.isEmpty())
		{
			llPerimetro.setVisibility(View.GONE);
			return;
		}

		llPerimetro.setVisibility(View.VISIBLE);
		oLog.writeLine("MostrarPerimetrosEnMapa 2");

		if (mapa==null)
		{
			oLog.writeLine("Map not available");
			SoundProfileHelper.showLongToast(actGestionarGeoperimetrosGoogle.this,"Map not available");
			return;
		}

		// clear removes every marker and circle, including a pending long-press marker, so the
		// objects held by older Perimeter instances are no longer on the map.
		mapa.clear();
		oMarcadores.clear();

		oLog.writeLine("MostrarPerimetrosEnMapa 3");    
		for (Perimeter oPerimetro : (ArrayList<Perimeter>) oPerimetros) {

			oLog.writeLine("oPerimetro '" + oPerimetro.name + "'");
       	  
			// Crear el marcador en el mapa
    	            			  
			oPerimetro.marker = mapa.addMarker(
					new MarkerOptions()
					.position(new LatLng(oPerimetro.latitude,oPerimetro.longitude))
					);

			oMarcadores.add(oPerimetro.marker);

			// Markers are draggable and half transparent; dragging one triggers onMarkerDrag and
			// onMarkerDragEnd.
			oPerimetro.marker.setDraggable(true);
			oPerimetro.marker.setIcon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_VIOLET));
			oPerimetro.marker.setAlpha(.5f);

			oPerimetro.marker.setTitle(oPerimetro.name);
			// The info window adapter and the info window click handler read the perimeter id back
			// from this snippet.
			oPerimetro.marker.setSnippet(MarkerTexts.snippetPrefix + oPerimetro.id);

			CircleOptions circulo;

			// Crear el círculo en el mapa
			circulo = new CircleOptions();
			circulo.center(new LatLng(oPerimetro.latitude,oPerimetro.longitude));

			// The radius is taken as metres, so a perimeter of 300 draws a circle 300 m across
			// from its centre to its edge.
			circulo.radius(oPerimetro.radius);        			  

			circulo.fillColor(ContextCompat.getColor(this, R.color.transparent2));
			circulo.strokeColor(ContextCompat.getColor(this, R.color.transparent5));
			circulo.strokeWidth(3.0F);

			// Stored so that onMarkerDrag can move the circle and onMapClick can test taps against
			// it.
			oPerimetro.circle = mapa.addCircle(circulo);

		}


		// reencuadrar
		if (bSeguir==true && oMarcadores.size()>=1) {

			// The camera fit runs on the UI thread after a one-second wait on a background thread.
			Thread thread_b;
			thread_b = new Thread(){
				public void run(){
					SoundProfileHelper.sleep(1000);
					runOnUiThread(new Runnable(){

						@Override
						public void run() {			

							// LatLngBounds.Builder.build throws if no point was included, so an
							// empty list stops here.
							if (oMarcadores.isEmpty()) return;

							LatLngBounds.Builder oBuilder = new LatLngBounds.Builder();

							for (Object oMarcador : (ArrayList<Marker>)oMarcadores) {
								Marker oMark;
								oMark = (Marker) oMarcador;
								oBuilder.include(oMark.getPosition());
							}

							LatLngBounds oBounds = oBuilder.build();
							// Emptied after use, so the markers from this redraw are used for only
							// one fit.
							oMarcadores.clear();

							// Fits every marker on screen with 100 pixels of padding; a single
							// marker gives a bounds of one point.
							CameraUpdate oCamUpd = CameraUpdateFactory.newLatLngBounds(oBounds,100);
							mapa.animateCamera(oCamUpd);

						}
					});
				}
			};
			thread_b.start();
		}


		oLog.writeLine("MostrarPerimetrosEnMapa fin");

	}

    //________________________________________________________________________
    boolean searchAddress(String cDireccion)
    {


    	// Result meaning: true once the search has been handled (results shown or an error
    	// reported), false only for an empty result list.
    	Geocoder oGeocoder;
    	List aDirecciones=null;

    	try {

    		oGeocoder = new Geocoder(this);
    		// Without a geocoder service, a not-found dialog is shown and true is returned, so the
    		// caller does not reopen the input box.
    		if (Geocoder.isPresent()==false)
    		{
    			SoundProfileHelper.showMessageDialog(actGestionarGeoperimetrosGoogle.this, getString(R.string.direccion_no_encontrada));
    			return true;
    		}

    		try {
    			// At most 10 matches are requested.
    			aDirecciones = oGeocoder.getFromLocationName(cDireccion, 10);

    		}
    		catch (IOException e)
    		{
    			oLog.writeLine(e.toString());
    			SoundProfileHelper.showLongToast(actGestionarGeoperimetrosGoogle.this, "" + e.toString());
    			// A network or service error is shown as a toast and counts as handled.
    			return true;
    		}

    		// Only this case returns false, which makes the caller reopen the address box.
    		if (aDirecciones.isEmpty())
    		{
    			return false;
    		}

    		// mostrar la lista de direcciones

    		if (aDirecciones.size() >= 10)
    		{
    			// Exactly 10 results means the limit was hit and further matches may have been cut
    			// off, so a warning is shown before the list.
    			SoundProfileHelper.showLongToast(actGestionarGeoperimetrosGoogle.this, getString(R.string.toomanyresults));
    		}

    		showAddressChoices(aDirecciones);
    		// The camera moves only after the user picks an entry from the list.
    		return true;

    	} catch (Exception e) {
    		// Any other exception shows the not-found dialog and counts as handled.
    		SoundProfileHelper.showMessageDialog(actGestionarGeoperimetrosGoogle.this, getString(R.string.direccion_no_encontrada));
    		return true;
    	}

    }

	//________________________________________________________________________
	private void bindPerimeter(Perimeter oPerimetro)
	{
		// Null resets the bar to the select prompt and hides edit and delete, so those actions
		// cannot run without a selection.
		if (oPerimetro == null) {
			tvPerimetro.setText(getString(R.string.select));
			// The tag is the shared selection that the EditClick, DeleteClick and PerimeterClick
			// listeners read.
			llPerimetro.setTag(null);
			ivEdit.setVisibility(View.INVISIBLE);
			ivDelete.setVisibility(View.INVISIBLE);
		} else {
			tvPerimetro.setText(oPerimetro.name);
			llPerimetro.setTag(oPerimetro);
			ivEdit.setVisibility(View.VISIBLE);
			ivDelete.setVisibility(View.VISIBLE);
		}
	}

	//________________________________________________________________________
	private void refreshPerimeter(int id)
	{
		// buscar el perímetro en la lista y refrescar el UI que lo represente

		Perimeter oPerim = findPerimeter(id);
		// Looks the id up in the freshly loaded list, so the bar binds to the new object; an
		// unknown id clears the selection.
		bindPerimeter(oPerim);

	}


	//________________________________________________________________________
}
