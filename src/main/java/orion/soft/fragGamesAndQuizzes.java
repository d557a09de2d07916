package orion.soft;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;

/**
 * Screen of browser games and quizzes. Every tile opens a fixed web address through
 * SoundProfileHelper.openUrl, and three image views are filled by Glide from bundled drawables.
 */
public class fragGamesAndQuizzes extends Fragment {
    /**
     * Null until onCreateView has run. It is then the inflated layout, not attached to the
     * container.
     */
    public View rootView = null;

    ////////////////////
    // Preferencias con configuraciones compartidas entre toda la aplicación
    public Preferences oPreferencias;

    ////////////////////
    // Objeto para generar logs en archivos de texto
    public FileLogger oLogger;

    /**
     * Cuando el framework crea la vista
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Conservar referencia a este fragmento para vigilar su nivel de visibilidad/actividad desde el MainActivity
        actMenuInicio.currentFragment = this;

        // Obtener la vista raiz
        rootView = inflater.inflate(R.layout.juegos_y_quizzes_main,container, false);

        // Cargar preferencias compartidas con todo el servicio
        oPreferencias=clsServicio.getPreferences(getActivity());

        // Crear logger
        oLogger = new FileLogger(getActivity());

        // Establecer manejadores de eventos para los botones principales
        // Gamezop
        LinearLayout oBotonGamezop=(LinearLayout) rootView.findViewById(R.id.CandyFiesta);
        // The same local variable is reused for the second button. The listener set here stays on
        // the first view, because only the reference is replaced.
        oBotonGamezop.setOnClickListener(new View.OnClickListener() {
                                              @Override
                                              public void onClick(View v) {
                                                  // Efecto visual al pulsar
                                                  SoundProfileHelper.dimView(v);

                                                  // Abrir juegos de gamezop en navegador
                                                  SoundProfileHelper.openUrl(getContext(),"https://6750.play.gamezop.com/");
                                              }
                                          });
        // Quizzop
        oBotonGamezop=(LinearLayout) rootView.findViewById(R.id.ElBurdo);
        // Opens the quiz site's home page, while the listener above opens the games site's home
        // page.
        oBotonGamezop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Efecto visual al pulsar
                SoundProfileHelper.dimView(v);

                // Abrir quizzes de quizzop en navegador
                SoundProfileHelper.openUrl(getContext(),"https://6751.play.quizzop.com/");
            }
        });

        // Manejadores de eventos para los juegos concretos
        LinearLayout oLinearLAyout;
        // Every id looked up here must exist in the layout. Otherwise findViewById returns null
        // and setOnClickListener throws while the view is being created.
        oLinearLAyout=(LinearLayout) rootView.findViewById(R.id.gamezop_candyfiesta);
        oLinearLAyout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Efecto visual al pulsar
                SoundProfileHelper.dimView(v);

                // Abrir juegos de gamezop en navegador
                SoundProfileHelper.openUrl(getContext(),"https://6750.play.gamezop.com/g/r1zG1h6m90H/Candy-Fiesta");
            }
        });

        oLinearLAyout=(LinearLayout) rootView.findViewById(R.id.gamezop_bubblewipeout);
        oLinearLAyout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Efecto visual al pulsar
                SoundProfileHelper.dimView(v);

                // Abrir juegos de gamezop en navegador
                SoundProfileHelper.openUrl(getContext(),"https://6750.play.gamezop.com/g/H1AN6fkwqJ7/Bubble-Wipeout");
            }
        });

        oLinearLAyout=(LinearLayout) rootView.findViewById(R.id.gamezop_bottleshoot);
        oLinearLAyout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Efecto visual al pulsar
                SoundProfileHelper.dimView(v);

                // Abrir juegos de gamezop en navegador
                SoundProfileHelper.openUrl(getContext(),"https://6750.play.gamezop.com/g/B1fSpMkP51m/Bottle-Shoot");
            }
        });

        // Load advertiser images
        ImageView oImageView=(ImageView) rootView.findViewById(R.id.advertiser1);
        // Glide.with(this) ties each load to this fragment's lifecycle, so pending requests are
        // dropped when the fragment is destroyed.
        Glide.with(this)
                .load(R.drawable.superhero_28128)
                .into(oImageView);

        // Load advertiser images
        oImageView=(ImageView) rootView.findViewById(R.id.advertiser2);
        Glide.with(this)
                .load(R.drawable.baby_18135)
                .into(oImageView);

        // Load advertiser images
        oImageView=(ImageView) rootView.findViewById(R.id.advertiser3);
        Glide.with(this)
                .load(R.drawable.dog_18128)
                .into(oImageView);


        // Devolver la vista raíz
        return rootView;
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setHasOptionsMenu(true);
    }

    /** Called to handle menu clicks  */
    @Override public boolean onOptionsItemSelected(MenuItem item) {
        return false;           //Return false to allow normal menu processing to proceed, true to consume it here
    }
}
