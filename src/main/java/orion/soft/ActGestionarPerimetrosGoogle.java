/*
 * Shows the perimeters stored in table tbPerimetros on a Google map as draggable markers with
 * circles, and lets the user add, edit, move, delete, pick and search for them. onCreate wires the
 * panel buttons and requests the map; onMapReady installs the map listeners, then loadPerimeters
 * fills the perimeters list from the database and showPerimetersOnMap redraws every marker and
 * circle from that list. Creating and editing go through ActNuevoPerimetro with request code 1
 * (new, from a long press) or 2 (existing), and onActivityResult reloads and redraws on success.
 * The perimeter panel's tag holds the perimeter currently shown and is shared by the edit, delete
 * and select listeners, while each marker's snippet carries its perimeter id for the info window
 * handlers to parse back.
 */
package orion.soft;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.material.bottomsheet.texts.gfUhCNOoBCxJpR;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.concurrent.messages.ConcurrentMessages;
import org.apache.http.impl.pool.PDS.xudMFNRfrx;

/**
 * Serves as the map's ready callback and as its marker-drag listener, so onMapReady and the three
 * drag callbacks all arrive on this activity.
 */
public class ActGestionarPerimetrosGoogle extends Activity
        implements OnMapReadyCallback,
        GoogleMap.OnMarkerDragListener {

    /**
     * Raw list of Perimeter objects, cleared and refilled by loadPerimeters in case-insensitive
     * name order; lookups by id or by marker scan it linearly.
     */
    public ArrayList perimeters = new ArrayList();
    /**
     * Markers added by the last showPerimetersOnMap; only the delayed zoom reads it, to compute
     * bounds, and it clears the list afterwards.
     */
    public ArrayList mapMarkers = new ArrayList();

    public FileLogger logger;

    public LinearLayout headerLayout;
    public ImageView searchButton;
    public LinearLayout perimeterPanel;

    public TextView perimeterNameView;
    public ImageView editButton;
    public ImageView deleteButton;

    public GoogleMap map;

    /**
     * Static, so it outlives a single instance of this screen within the process; it prefills the
     * address dialog and is replaced only when non-empty text is submitted.
     */
    public static String lastAddress = "";

    /**
     * Set on a map tap just before the editor starts with request code 1. onActivityResult
     * removes it on cancel if it is still set.
     */
    public Marker pendingMarker = null;         //Marcador pendiente de asignar perímetro

    /**
     * Fades a tapped button from full opacity down to 10%; one instance is shared by all four
     * click listeners.
     */
    public AlphaAnimation clickAnimation = new AlphaAnimation(1.0F, 0.1F);

    /**
     * Buscar dirección
     */
    public View.OnClickListener searchListener = new View.OnClickListener() {
        public void onClick(View view) {
            view.startAnimation(clickAnimation);
            // The dialog's tag "sDireccion" is what the OK handler in showInputDialog checks to
            // run an address search.
            showInputDialog(getString(R.string.sPerimetroDireccion), InputType.TYPE_CLASS_TEXT, "sDireccion", lastAddress);
        }
    };

    public View.OnClickListener editListener = new View.OnClickListener() {
        public void onClick(View view) {
            view.startAnimation(clickAnimation);
            // The tag is set by showPerimeter and is null when no perimeter is selected; the
            // buttons are hidden then, but the check still guards the cast result.
            Perimeter oPerimetro = (Perimeter) perimeterPanel.getTag();

            if (oPerimetro == null) {
                showToast("null");
                return;
            }

            try {
                //Editar perímetro
                Intent oIntent = new Intent(ActGestionarPerimetrosGoogle.this, ActNuevoPerimetro.class);
                // These extras match those sent for a new perimeter and from the info window;
                // request code 2 makes onActivityResult treat the result as an edit of an existing
                // row.
                oIntent.putExtra("iPerimetro", oPerimetro.perimeterId);
                oIntent.putExtra("sNombre", oPerimetro.name);
                oIntent.putExtra("dLatitud", (double) oPerimetro.latitude);
                oIntent.putExtra("dLongitud", (double) oPerimetro.longitude);
                oIntent.putExtra("iRadio", oPerimetro.radius);
                startActivityForResult(oIntent, 2);
            } catch (Exception e) {
                showToastAsync(e.toString());
            }
        }
    };

    public View.OnClickListener deleteListener = new View.OnClickListener() {
        public void onClick(View view) {
            view.startAnimation(clickAnimation);
            final Perimeter oPerimetro = (Perimeter) perimeterPanel.getTag();

            if (oPerimetro == null) {
                showToast("null");
                return;
            }

            AlertDialog.Builder builder;
            builder = new AlertDialog.Builder(ActGestionarPerimetrosGoogle.this);
            String fmt = getString(R.string.PerimetroConfirmarEliminar);
            // The format string is expected to take the perimeter name as its single argument.
            builder.setMessage(String.format(fmt, oPerimetro.name))
                    .setPositiveButton(getString(R.string.Si),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                    // The order matters: showPerimetersOnMap draws from the
                                    // perimeters list, so it must run after loadPerimeters; if the
                                    // last row was deleted, loadPerimeters clears the map and
                                    // showPerimetersOnMap just hides the panel.
                                    deletePerimeter(oPerimetro.perimeterId);
                                    loadPerimeters();
                                    showPerimetersOnMap(false);
                                    showPerimeter(null);
                                }
                            })
                    .setNegativeButton(getString(R.string.No),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                }
                            });
            AlertDialog alert = builder.create();
            alert.show();
        }
    };

    public View.OnClickListener selectListener = new View.OnClickListener() {
        public void onClick(View view) {
            view.startAnimation(clickAnimation);
            Perimeter oPerimetro = (Perimeter) perimeterPanel.getTag();
            // A null tag leaves iActiveIndex at -1 in the picker, so no entry is preselected.
            showPerimeterPicker(oPerimetro);
        }
    };

    /**
     * Reacts only to messages whose bundle "Accion" equals "ReajustarZoomMaximo"
     * (case-insensitive), treating "iAux" as a zoom ceiling. Example: camera at 18 with iAux 16
     * animates out to 16; camera at 14 is left alone.
     */
    public Handler mapHandler = new Handler() {
        public void handleMessage(Message msg) {
            Bundle b = msg.getData();
            String sAccion = b.getString("Accion");

            if (sAccion.equalsIgnoreCase("ReajustarZoomMaximo")) {
                int iMaxZoom = b.getInt("iAux");

                float fZoom = map.getCameraPosition().zoom;

                if (fZoom > (float) iMaxZoom)
                    map.animateCamera(CameraUpdateFactory.zoomTo((float) iMaxZoom));
            }
        }
    };

    /**
     * A null perimeter resets the panel to the "none" text, clears the tag and hides edit and
     * delete; otherwise the name, tag and both buttons reflect the given perimeter. The info
     * window adapter also calls this, so opening a bubble selects that perimeter.
     */
    private void showPerimeter(Perimeter oPerimetro) {
        if (oPerimetro == null) {
            perimeterNameView.setText(getString(R.string.PerimetroInfoNinguno));
            perimeterPanel.setTag(null);
            editButton.setVisibility(View.INVISIBLE);
            deleteButton.setVisibility(View.INVISIBLE);
        } else {
            perimeterNameView.setText(oPerimetro.name);
            perimeterPanel.setTag(oPerimetro);
            editButton.setVisibility(View.VISIBLE);
            deleteButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * When the id is -1 (the default read from a result intent) or no loaded row matches,
     * findPerimeterById returns null and the panel resets.
     */
    private void showPerimeterById(int iPerimetro) {
        Perimeter oPerimetro = findPerimeterById(iPerimetro);
        showPerimeter(oPerimetro);
    }

    /**
     * Avisa que se ha movido un marcador de perímetro
     */
    @Override
    public void onMarkerDrag(Marker marker) {
        //Cambiar la posición del círculo del perímetro
        for (int i = 0; i < perimeters.size(); i++) {
            // Each perimeter's marker is set by showPerimetersOnMap, so this loop relies on the
            // list having been drawn first.
            Perimeter oPerimetro = (Perimeter) perimeters.get(i);
            // The moved marker is matched to its perimeter by comparing getId() on both markers. Only
            // the circle follows during the drag, and nothing is saved until the release callback.
            if (oPerimetro.marker.getId().equals(marker.getId())) {
                Circle c = oPerimetro.circle;

                LatLng pos = marker.getPosition();
                c.setCenter(pos);
                break;
            }
        }
    }

    /**
     * Avisa que se ha soltado un marcador de perímetro
     */
    @Override
    public void onMarkerDragEnd(Marker marker) {
        //Buscar perímetro
        for (int i = 0; i < perimeters.size(); i++) {
            Perimeter oPerimetro = (Perimeter) perimeters.get(i);
            // Saving writes the new coordinates to the row, then the reload and redraw replace
            // every marker and circle, including the one just dropped.
            if (oPerimetro.marker.getId().equals(marker.getId())) {
                //Actualizar perímetro y refrescar mapa
                oPerimetro.latitude = marker.getPosition().latitude;
                oPerimetro.longitude = marker.getPosition().longitude;
                updatePerimeter(oPerimetro);
                loadPerimeters();
                showPerimetersOnMap(false);
                return;
            }
        }
        // Reached only when no loaded perimeter's marker has the dropped marker's id.
        showToast("Marker not found");
    }

    /**
     * Avisa que se empieza a mover un marcador de perímetro
     */
    @Override
    public void onMarkerDragStart(Marker marker) {
    }

    /**
     * One tbPerimetros row plus its map objects; marker and circle stay null until
     * showPerimetersOnMap draws it, and toString gives the name, which is what list-based widgets
     * display.
     */
    public class Perimeter {
        public int perimeterId;
        public String name;
        public double latitude;
        public double longitude;
        public int radius;
        public Marker marker;
        public Circle circle;

        @Override
        public String toString() {
            return name;
        }
    }

    /**
     * Builds the UPDATE by string concatenation and runs it on a fresh WidgetDatabase, which is
     * closed afterwards whether or not the statement succeeds.
     */
    private void updatePerimeter(Perimeter oPerimetro) {
        WidgetDatabase db = new WidgetDatabase(this);

        StringBuilder sb = new StringBuilder();

        sb.append("UPDATE tbPerimetros SET ");

        sb.append("sNombre='");
        // Doubling single quotes keeps the name a valid SQL literal, e.g. Joe's becomes 'Joe''s'.
        sb.append(oPerimetro.name.replace("'", "''"));
        sb.append("', ");

        sb.append("dLatitud=");
        // StringBuilder appends doubles in Double.toString form, e.g. 40.4168, or 1.0E-4 for tiny
        // values, which SQLite still reads as a number.
        sb.append(oPerimetro.latitude);
        sb.append(", ");

        sb.append("dLongitud=");
        sb.append(oPerimetro.longitude);
        sb.append(xudMFNRfrx.xUYSQbyNUjK);

        sb.append(oPerimetro.radius);

        sb.append(" WHERE iPerimetro=");
        sb.append(oPerimetro.perimeterId);

        String SQL = sb.toString();

        // execSql returning false leaves the error text in db.errorMessage, shown in a dialog;
        // success shows a saved toast instead.
        if (!db.execSql(SQL))
            showMessageDialog(db.errorMessage);
        else
            showToast(getString(R.string.sDatosGuardados));

        db.closeDatabase();
        logger.writeLine("ok");
    }

    /**
     * Cuando el mapa está listo
     */
    @Override
    public void onMapReady(GoogleMap map) {
        // Until this assignment the map field is null, and showPerimetersOnMap refuses to draw
        // while it is.
        this.map = map;

        // The blue my-location layer is enabled only with fine location permission; a
        // SecurityException from the call is shown as a toast instead of crashing.
        if (PermissionHelper.hasFineLocationPermission(this)) {
            try {
                this.map.setMyLocationEnabled(true);
            } catch (SecurityException ex) {
                showToast(ex.toString());
            }
        }

        //Atender eventos de arrastrar marcadores
        this.map.setOnMarkerDragListener(this);

        //Activar control de la interfaz del mapa
        this.map.getUiSettings().setZoomControlsEnabled(true);

        //Cuando se muestra un globo de información del perímetro
        this.map.setInfoWindowAdapter(new PerimeterInfoWindow());

        //Cuando se pulsa en el mapa
        this.map.setOnMapLongClickListener(new GoogleMap.OnMapLongClickListener() {
            // Builds an unsaved perimeter (id -1, radius 300 m) that is never added to perimeters;
            // only its orange (hue 30) marker, anchored at its bottom centre, exists on the map
            // until the editor returns.
            @Override
            public void onMapLongClick(LatLng location) {
                //Crear perímetro y anotarlo 'pending'
                Perimeter perimeter = new Perimeter();
                perimeter.perimeterId = -1;
                perimeter.latitude = location.latitude;
                perimeter.longitude = location.longitude;
                perimeter.radius = 300;
                perimeter.name = ConcurrentMessages.emptyText;

                //Añadir el marcador
                perimeter.marker = map.addMarker(new MarkerOptions().position(location));
                perimeter.marker.setIcon(BitmapDescriptorFactory.defaultMarker(30.0F));
                perimeter.marker.setAnchor(0.5F, 1.0F);
                perimeter.marker.setTitle("---");
                // Remembered so onActivityResult can remove this temporary marker if the editor is
                // cancelled.
                pendingMarker = perimeter.marker;

                //Crear perímetro
                try {
                    //Editar perímetro
                    Intent oIntent = new Intent(ActGestionarPerimetrosGoogle.this, ActNuevoPerimetro.class);
                    oIntent.putExtra("iPerimetro", perimeter.perimeterId);
                    oIntent.putExtra("sNombre", perimeter.name);
                    oIntent.putExtra("dLatitud", (double) perimeter.latitude);
                    oIntent.putExtra("dLongitud", (double) perimeter.longitude);
                    oIntent.putExtra("iRadio", perimeter.radius);
                    // Request code 1 tells onActivityResult this was a new perimeter, which
                    // controls the pending-marker cleanup.
                    startActivityForResult(oIntent, 1);
                } catch (Exception e) {
                    showToastAsync(e.toString());
                }
            }
        });

        // A plain tap toggles the info bubble of each perimeter whose circle contains the tapped
        // point. Example: a 300 m circle tapped 250 m from its centre is inside, so its bubble
        // opens, and a second tap inside it closes it.
        this.map.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng location) {
                Perimeter oPerimetro = null;

                double lat;
                float[] distance = new float[1];

                //Buscar área de perímetro donde está el punto marcado
                for (int i = 0; i < perimeters.size(); i++) {
                    oPerimetro = (Perimeter) perimeters.get(i);

                    //Comprobar si está dentro del área de perímetro
                    Circle oCirculo = oPerimetro.circle;
                    // Using the circle's centre rather than the stored coordinates keeps the test
                    // in line with the circle as drawn, which onMarkerDrag moves during a drag.
                    LatLng position = oCirculo.getCenter();
                    // Despite its name, lat holds oCirculo.getRadius(), which is compared against a
                    // distance in metres from Location.distanceBetween.
                    lat = oCirculo.getRadius();
                    // distanceBetween writes the distance in metres into distance[0], the same
                    // unit as the circle radius.
                    Location.distanceBetween(location.latitude, location.longitude, position.latitude, position.longitude, distance);
                    if (distance[0] < lat) {
                        //Mostrar u ocultar la burbuja de información
                        if (!oPerimetro.marker.isInfoWindowShown()) {
                            oPerimetro.marker.showInfoWindow();
                        } else {
                            oPerimetro.marker.hideInfoWindow();
                            continue;
                        }
                    }
                }
            }
        });

        this.map.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
            @Override
            public void onInfoWindowClick(Marker marker) {
                // The snippet was set to the perimeter id as text in showPerimetersOnMap, so
                // parseInt recovers the id.
                int iPerimetro = Integer.parseInt(marker.getSnippet());
                Perimeter oPerimetro = findPerimeterById(iPerimetro);

                if (oPerimetro == null) {
                    showToast("null");
                    return;
                }

                //Mostrar diálogo de edición
                new Thread() {
                    // The editor is started about 100 ms later from a separate thread via
                    // SoundProfileHelper.sleep; errors go through showToastAsync, which posts to
                    // the main looper.
                    public void run() {
                        SoundProfileHelper.sleep(100L);
                        try {
                            //Editar perímetro
                            Intent oIntent = new Intent(ActGestionarPerimetrosGoogle.this, ActNuevoPerimetro.class);
                            oIntent.putExtra("iPerimetro", oPerimetro.perimeterId);
                            oIntent.putExtra("sNombre", oPerimetro.name);
                            oIntent.putExtra("dLatitud", (double) oPerimetro.latitude);
                            oIntent.putExtra("dLongitud", (double) oPerimetro.longitude);
                            oIntent.putExtra("iRadio", oPerimetro.radius);
                            startActivityForResult(oIntent, 2);
                        } catch (Exception e) {
                            showToastAsync(e.toString());
                        }
                    }
                }.start();
            }
        });

        logger.writeLine("Mostrando perímetros mapa");
        // Loading before drawing is required, and true asks showPerimetersOnMap to fit the camera
        // around every marker once they are placed.
        loadPerimeters();
        showPerimetersOnMap(true);

        //Inicializar panel
        showPerimeter(null);
        perimeters.size();
    }

    /**
     * Deja preparado el manejador de acciones del globo de información
     */
    class PerimeterInfoWindow implements GoogleMap.InfoWindowAdapter {

        /**
         * Inner view reused for every bubble; getInfoWindow returns null, so the map keeps its
         * default frame and asks getInfoContents for this content.
         */
        public final View infoView;

        public PerimeterInfoWindow() {
            // Inflated once and reused for every marker, so getInfoContents() must overwrite both texts on each
            // call.
            infoView = getLayoutInflater().inflate(
                    R.layout.geofence_info, null);
        }

        @Override
        public View getInfoContents(Marker marker) {
            // Both lines are overwritten on each call because the same view is shared between
            // markers.
            TextView info1 = ((TextView) infoView.findViewById(R.id.info1));
            TextView info2 = ((TextView) infoView.findViewById(R.id.info2));

            //El snippet del marcador guarda el id del perímetro
            int iPerimetro = Integer.parseInt(marker.getSnippet());
            Perimeter oPerimetro = findPerimeterById(iPerimetro);

            if (oPerimetro == null) {
                info1.setText("");
                info2.setText("");
            } else {
                info1.setText(oPerimetro.name);
                info2.setText(oPerimetro.radius + " " + getString(R.string.sGeofenceRadio));

                //Mostrar en detalle
                showPerimeter(oPerimetro);
            }
            return infoView;
        }

        @Override
        public View getInfoWindow(Marker marker) {
            // Returning null here makes the map use its default bubble frame around
            // getInfoContents.
            return null;
        }
    }


    /**
     * Returns the first perimeter with this id, or null when none matches, for example -1.
     */
    Perimeter findPerimeterById(int iPerimetro) {
        for (int i = 0; i < perimeters.size(); i++) {
            Perimeter oPerimetro = (Perimeter) perimeters.get(i);
            if (oPerimetro.perimeterId == iPerimetro) {
                return oPerimetro;
            }
        }
        return null;
    }

    /**
     * Presenta un máscara para elegir un perímetro
     */
    void showPerimeterPicker(Perimeter activePerimeter) {
        //Obtener lista de los nombres de los perímetros
        int iPerimetro = 0;
        // Parallel arrays let the dialog's item index map straight back to a Perimeter. Example:
        // three perimeters with the active one second gives iActiveIndex 1, so that entry starts
        // checked; the match is by reference, not id.
        Perimeter[] perimeterArray = new Perimeter[perimeters.size()];
        String[] perimeterNames = new String[perimeters.size()];
        int iActiveIndex = -1;
        for (Perimeter oPerimetro : (ArrayList<Perimeter>) perimeters) {
            perimeterArray[iPerimetro] = oPerimetro;
            perimeterNames[iPerimetro] = oPerimetro.name;
            if (oPerimetro == activePerimeter) {
                iActiveIndex = iPerimetro;
            }
            iPerimetro++;
        }

        try {
            //Mostrar lista para elegir uno
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(getString(R.string.PerimetroElegir));

            int iCheck = iActiveIndex;
            builder.setSingleChoiceItems(perimeterNames, iCheck,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int i) {
                            dialog.cancel();

                            //Cambiar panel de información
                            Perimeter oPerimetro = perimeterArray[i];
                            showPerimeter(oPerimetro);

                            //Centrar mapa en perímetro
                            LatLng center = new LatLng(oPerimetro.latitude, oPerimetro.longitude);
                            // Centres on the chosen perimeter at zoom 15, animating over 2500 ms.
                            int iDuration = 2500;                   //Tiempo en ms
                            float fZoom = 15;
                            CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(center, fZoom);
                            map.animateCamera(cameraUpdate, iDuration, null);

                            //Mostrar información
                            Marker oMarker = oPerimetro.marker;
                            // The marker is null only for a perimeter not drawn yet, so the bubble
                            // is skipped then.
                            if (oMarker != null)
                                oMarker.showInfoWindow();
                        }
                    });
            AlertDialog alert = builder.create();
            alert.show();
        } catch (Exception ex) {
            logger.writeLine(ex.toString());
            showToast(ex.toString());
        }
    }

    /**
     * Muestra una ventana para elegir una de las direcciones encontradas
     */
    void showAddressPicker(List addresses) {
        //Obtener lista de direcciones
        StringBuilder sb;
        String line;
        Address address;
        int n = 0;
        // Each label joins the address lines with ", " and ends with the country. Example: lines
        // "Main St 1" and "Springfield" plus country "X" give "Main St 1, Springfield, X"; with no
        // lines getMaxAddressLineIndex returns -1, so the label is the country alone, appended as
        // "null" when the country is missing.
        Address[] addressArray = new Address[addresses.size()];
        String[] addressNames = new String[addresses.size()];
        for (Object oItem : addresses) {
            address = (Address) oItem;
            //Get the max number of address lines
            sb = new StringBuilder();
            int iMax = address.getMaxAddressLineIndex();
            for (int i = 0; i <= iMax; i++) {
                line = address.getAddressLine(i);
                sb.append(line);
                sb.append(", ");
            }

            //Añadir el país
            line = address.getCountryName();
            sb.append(line);

            addressArray[n] = address;
            addressNames[n] = sb.toString();
            n++;
        }

        try {
            //Mostrar lista para elegir una
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(getString(R.string.PerimetroBuscarMatches));
            // -1 means no address is preselected.
            builder.setSingleChoiceItems(addressNames, -1,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int i) {
                            dialog.cancel();

                            //Centrar el mapa a la nueva dirección
                            Address address = addressArray[i];
                            double d = address.getLatitude();
                            double lat = d;
                            d = address.getLongitude();
                            LatLng center = new LatLng(lat, d);

                            CameraUpdate obj;
                            // Zoom 18 is close to street level, so the chosen address fills the
                            // view.
                            int iZoom = 18;
                            obj = CameraUpdateFactory.newLatLngZoom(center, iZoom);
                            map.animateCamera(obj);

                        }
                    });
            AlertDialog alert = builder.create();
            alert.show();
        } catch (Exception ex) {
            logger.writeLine(ex.toString());
            showToast(ex.toString());
        }
    }

    /**
     * The id is concatenated into the DELETE; a failure is logged and toasted, and the database is
     * closed in both cases.
     */
    void deletePerimeter(int iPerimetro) {
        WidgetDatabase db = new WidgetDatabase(this);

        String SQL = "DELETE FROM tbPerimetros WHERE iPerimetro=" + iPerimetro;
        logger.writeLine("EliminarPerimetro '" + SQL + "'");
        if (!db.execSql(SQL)) {
            logger.writeLine(db.errorMessage);
            showToast(db.errorMessage);
        }

        db.closeDatabase();
        logger.writeLine("ok");
    }

    /**
     * A general text prompt whose EditText tag selects what OK does; only "sDireccion" is handled,
     * anything else shows a toast.
     */
    void showInputDialog(String title, final int inputType, final String tag, final String defaultValue) {
        final EditText input = new EditText(this);
        input.setTag(tag);
        input.setInputType(inputType);

        //Valores por defecto
        input.setText(defaultValue);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title);

        // Set up the input
        builder.setView(input);

        builder.setNegativeButton(R.string.sSalir, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        builder.setPositiveButton(R.string.Ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int iWhich) {
                Object oTag;
                oTag = input.getTag();
                if (oTag.equals("sDireccion")) {
                    final String sValue = input.getText().toString().trim();
                    // Empty or blank input reopens the same dialog instead of searching.
                    if (sValue.length() == 0) {
                        showToast(getString(R.string.sPerimetroDireccion));
                        showInputDialog(getString(R.string.sPerimetroDireccion), InputType.TYPE_CLASS_TEXT, "sDireccion", lastAddress);
                        return;
                    }

                    //Anotar última búsqueda
                    lastAddress = sValue;

                    //Buscar dirección
                    if (!searchAddress(sValue)) {
                        showToast(getString(R.string.PerimetroAddressNoEncontradaBuscarDeNuevo));
                        showInputDialog(getString(R.string.sPerimetroDireccion), InputType.TYPE_CLASS_TEXT, "sDireccion", lastAddress);
                    }
                } else {
                    showToast("Tag not found in InputBox");
                }
            }
        });
        builder.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        FragmentManager fm;

        // Everything below runs once per creation; a null savedInstanceState in the log means a
        // fresh start rather than a recreation.
        super.onCreate(savedInstanceState);

        setContentView(R.layout.fragment_geofence);

        logger = new FileLogger(this, "MapGoogle.txt");
        logger.writeLine("fragPerimetros.onCreateView 1 " + savedInstanceState);

        //Indicar que se ha completado la acción
        setResult(RESULT_OK);

        headerLayout = (LinearLayout) this.findViewById(R.id.headerLayout);
        searchButton = (ImageView) findViewById(R.id.searchButton);
        perimeterPanel = (LinearLayout) findViewById(R.id.perimeterPanel);
        perimeterNameView = (TextView) findViewById(R.id.perimeterName);
        editButton = (ImageView) findViewById(R.id.editButton);
        deleteButton = (ImageView) findViewById(R.id.deleteButton);

        // Tapping the panel itself, not just its buttons, opens the perimeter picker.
        searchButton.setOnClickListener(this.searchListener);
        editButton.setOnClickListener(this.editListener);
        deleteButton.setOnClickListener(this.deleteListener);
        perimeterPanel.setOnClickListener(this.selectListener);

        //Construir objeto de mapa
        logger.writeLine("getting map");
        try {
            fm = getFragmentManager();
            MapFragment fragment = (MapFragment) fm.findFragmentById(R.id.map);
            // Map setup continues in onMapReady(GoogleMap). If this lookup fails, map stays null and the
            // screen remains open without a map.
            fragment.getMapAsync(this);
        } catch (Exception e) {
            logger.writeLine(e.toString());
            showToast(e.toString());
            // Returning here skips only the final log line; the listeners above stay bound.
            return;
        }

        logger.writeLine("fin de onCreateView");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Removes the map fragment; commit throws IllegalStateException when state was already
        // saved, and that case is ignored.
        try {
            //Get a reference to the fragment by its ID
            final FragmentManager fm = getFragmentManager();
            MapFragment fragment = (MapFragment) fm.findFragmentById(R.id.map);

            if (fragment != null) {
                //Remove the fragment from the FragmentManager, first creating a FragmentTransaction.
                final FragmentTransaction ft = fm.beginTransaction();
                ft.remove(fragment).commit();
            }
        } catch (IllegalStateException ignored) {
        }
    }

    /**
     * Clears the map and redraws each perimeter from the list, so it must follow loadPerimeters.
     * An empty list only hides the panel and returns before map.clear, which is why loadPerimeters
     * clears the map itself on zero rows.
     */
    void showPerimetersOnMap(final boolean bZoom) {
        Perimeter oPerimetro;
        logger.writeLine("MostrarPerimetrosEnMapa 1 ");

        if (perimeters.isEmpty()) {
            perimeterPanel.setVisibility(View.GONE);
            return;
        } else
            perimeterPanel.setVisibility(View.VISIBLE);

        logger.writeLine("MostrarPerimetrosEnMapa 2");
        //Comprobar si hay mapa dibujado
        if (map == null) {
            logger.writeLine("Map not available");
            showToast("Map not available");
            return;
        }

        // map.clear also removes any temporary marker left by a long press.
        map.clear();

        //Eliminar todos los marcadores añadidos
        mapMarkers.clear();

        logger.writeLine("MostrarPerimetrosEnMapa 3");
        //Añadir los diferentes perímetros
        for (int i = 0; i < perimeters.size(); i++) {
            oPerimetro = (Perimeter) perimeters.get(i);
            logger.writeLine("oPerimetro '" + oPerimetro.name + "'");

            //Añadir el marcador
            oPerimetro.marker = map.addMarker(new MarkerOptions().position(new LatLng(oPerimetro.latitude, oPerimetro.longitude)));
            mapMarkers.add(oPerimetro.marker);
            oPerimetro.marker.setDraggable(true);
            // Violet (hue 270), half transparent and draggable, which enables the drag callbacks
            // above.
            oPerimetro.marker.setIcon(BitmapDescriptorFactory.defaultMarker(270.0F));
            oPerimetro.marker.setAlpha(0.5f);
            oPerimetro.marker.setTitle(oPerimetro.name);
            // The snippet stores the id as text; the info window handlers parse it back with
            // Integer.parseInt.
            oPerimetro.marker.setSnippet("" + oPerimetro.perimeterId);

            //Instancia un objeto círculo
            CircleOptions oCircleOptions1 = new CircleOptions();
            oCircleOptions1.center(new LatLng(oPerimetro.latitude, oPerimetro.longitude));
            oCircleOptions1.radius(oPerimetro.radius);       //metros
            // ARGB colours: fill alpha 0x22 is about 13% opacity over the same orange as the
            // opaque outline.
            oCircleOptions1.fillColor(0x22FF9966);
            oCircleOptions1.strokeColor(0xFFFF9966);
            oCircleOptions1.strokeWidth(3f);

            oPerimetro.circle = map.addCircle(oCircleOptions1);
        }

        // The fit waits about 1 s on a background thread, then runs on the UI thread, giving the
        // map time to lay out before bounds are applied.
        if (bZoom && mapMarkers.size() >= 1) {
            new Thread() {
                public void run() {
                    SoundProfileHelper.sleep(1000L);

                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            // LatLngBounds.Builder.build throws when no point was included, so an
                            // emptied list must stop here.
                            if (mapMarkers.isEmpty())
                                return;

                            //Zoom para que se visualicen todos los marcadores
                            LatLngBounds.Builder builder = new LatLngBounds.Builder();

                            //Añadir cada marcador a los que hay que hacer zoom
                            for (Object aMapMarker : mapMarkers) {
                                Marker marker = (Marker) aMapMarker;
                                builder.include(marker.getPosition());
                            }
                            LatLngBounds bounds = builder.build();
                            mapMarkers.clear();

                            int iPadding = 100;
                            // 100 px of padding keeps markers off the view edges.
                            CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngBounds(bounds, iPadding);
                            map.animateCamera(cameraUpdate);
                        }
                    });
                }
            }.start();
        }

        logger.writeLine("MostrarPerimetrosEnMapa fin");
    }

    /**
     * Cuando vuelve del intent de mostrar un perímetro
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // The key under which the editor's result intent carries the saved perimeter id; a missing
        // extra reads as -1.
        final String sLabel = gfUhCNOoBCxJpR.uBSsOuoUgZppJ;

        // Request code 1 is a new perimeter from a long press, 2 an edit of an existing one; other
        // codes are ignored.
        if (requestCode == 1) {
            //Crear uno nuevo y empezar por editarlo
            if (resultCode == Activity.RESULT_CANCELED) {
                //Quitar el marcador temporal
                if (pendingMarker != null)
                    pendingMarker.remove();
                pendingMarker = null;
                return;
            }

            if (resultCode == Activity.RESULT_OK) {
                // The reload and redraw that follow clear the map, which also removes the
                // temporary marker, so only the reference is dropped here.
                pendingMarker = null;
                loadPerimeters();
                showPerimetersOnMap(false);
                int iPerimetro = intent.getIntExtra(sLabel, -1);
                showPerimeterById(iPerimetro);
            }
        } else if (requestCode == 2) {
            //Editar un perímetro existente, y volver a mostrar su información
            if (resultCode == Activity.RESULT_CANCELED) {
                return;
            }

            if (resultCode == Activity.RESULT_OK) {
                //Mostrar los datos del perímetro recién editado
                loadPerimeters();
                showPerimetersOnMap(false);
                // The reloaded list holds fresh objects, so the panel is refreshed by id rather
                // than with the old Perimeter.
                int iPerimetro = intent.getIntExtra(sLabel, -1);
                showPerimeterById(iPerimetro);
            }
        }
    }

    void loadPerimeters() {
        String SQL;
        Perimeter oPerimetro;
        logger.writeLine("LeerPerimetrosDeBD 1 ");

        // Clearing first means a failed query leaves the list empty, and the caller's redraw then
        // hides the panel.
        perimeters.clear();

        //Obtener perímetros de base de datos
        WidgetDatabase db = new WidgetDatabase(this);
        SQL = "SELECT * FROM tbPerimetros ORDER BY sNombre COLLATE NOCASE ASC";
        Cursor c = db.query(SQL);
        int value;

        if (c == null) {
            logger.writeLine(db.getErrorMessage());
            showToast(db.getErrorMessage());
            db.closeDatabase();
            return;
        }

        if (c.getCount() == 0) {
            logger.writeLine("No hay datos");
            c.close();
            db.closeDatabase();

            if (map != null) {
                //Eliminar todos los marcadores añadidos
                map.clear();
            }
            return;
        }

        logger.writeLine("LeerPerimetrosDeBD 2");

        // Safe because the count was checked above to be non-zero.
        c.moveToFirst();
        do {
            try {
                //Leer datos del perímetro
                oPerimetro = new Perimeter();

                value = c.getInt(c.getColumnIndexOrThrow("iPerimetro"));
                oPerimetro.perimeterId = value;

                logger.writeLine("Leyendo perimetro " + oPerimetro.perimeterId);

                oPerimetro.name = c.getString(c.getColumnIndexOrThrow("sNombre"));
                // getDouble keeps the full precision of the stored coordinates.
                oPerimetro.latitude = c.getDouble(c.getColumnIndexOrThrow("dLatitud"));
                oPerimetro.longitude = c.getDouble(c.getColumnIndexOrThrow("dLongitud"));
                value = c.getInt(c.getColumnIndexOrThrow("iRadio"));
                oPerimetro.radius = value;

                perimeters.add(oPerimetro);
            } catch (Exception ex) {
                logger.writeLine(ex.toString());
                showToast("Geofence format error");
            }
        } while (c.moveToNext());

        c.close();
        db.closeDatabase();

        logger.writeLine("LeerPerimetrosDeBD 3");
    }

    public void showMessageDialog(final String message) {
        // Posted to the UI thread so callers on any thread can show the dialog; OK only dismisses
        // it.
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                AlertDialog.Builder builder = new AlertDialog.Builder(ActGestionarPerimetrosGoogle.this);
                builder.setMessage(message);
                builder.setPositiveButton(getString(android.R.string.ok), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                    }
                });
                AlertDialog alertD = builder.create();
                alertD.show();
            }
        });
    }

    /**
     * Geocodes the text into at most 10 candidates and opens the address picker. Returns false
     * only for an empty result; a missing geocoder, an IOException or any other error is reported
     * and returns true so the caller does not reopen the prompt.
     */
    boolean searchAddress(String sNombre) {
        try {
            Geocoder oGeocoder;
            oGeocoder = new Geocoder(this);
            List addresses;

            if (Geocoder.isPresent() == false) {
                showMessageDialog(getString(R.string.PerimetroServicioGeocoderNoActivo));
                return true;
            }

            try {
                addresses = oGeocoder.getFromLocationName(sNombre, 10);
            } catch (IOException e) {
                logger.writeLine(e.toString());
                showToast(e.toString());
                return true;
            }

            if (addresses.isEmpty()) {
                return false;
            } else {
                // Reaching the requested maximum of 10 means more matches may exist, so the user
                // is told only 10 are listed.
                if (addresses.size() >= 10) {
                    showToast(getString(R.string.MuchasDirSoloLas10Mas));
                }

                showAddressPicker(addresses);

                return true;
            }
        } catch (Exception ex) {
            showMessageDialog(getString(R.string.PerimetroServicioGeocoderNoActivo));
            return true;
        }
    }

    /**
     * Toast.makeText needs a thread with a looper, so this is for UI-thread callers; the toast is
     * long and centred.
     */
    public void showToast(String message) {
        Toast toast = Toast.makeText(this, message, Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /**
     * Posts to the main looper so background threads, such as the info window's editor thread, can
     * show a toast.
     */
    public void showToastAsync(final String message) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast oToast;
                oToast = Toast.makeText(ActGestionarPerimetrosGoogle.this, message, Toast.LENGTH_LONG);
                oToast.show();
            }
        });
    }
}
