/*
 * Shows the automation settings screen: a switch gated on a subscription, explanatory text,
 * captioned images for four automation apps and a help link. When the view is created, the stored
 * automation flag is copied into the default SharedPreferences key "bAutomatizacion" and the
 * preferences are wired up. Turning the switch on without subAutomation shows a dialog that can
 * open the subscription screen, and the switch is turned back off. A successful result reloads the
 * preferences and turns it on. When the fragment stops or Up is pressed, the switch value is
 * copied back into oPreferencias and saved, and the main activity is told to refresh its menu.
 */
package orion.soft;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.SwitchPreferenceCompat;
import androidx.viewpager2.adapter.lhuC.MHvSpWITBlRC;

import constants.keys.PreferenceKeys;

public class fragAutomatizacion extends PreferenceFragmentCompat
{
    public FileLogger fileLogger;
    public Preferences oPreferencias;
    public View rootView;
    public SwitchPreferenceCompat pbAutomatizacion;

    /**
     * Registers itself as actMenuInicio.currentFragment and fetches the shared Preferences object
     * as soon as it is constructed.
     */
    public fragAutomatizacion() {
        actMenuInicio.currentFragment = this;
        oPreferencias = clsServicio.getPreferences(getContext());
    }

    /**
     * Puts the action name in a Bundle under the key "sAccion" and posts it to
     * actMenuInicio.mainHandler.
     */
    private void send_action_message(String sAccion)
    {
        Message msg = new Message();
        Bundle b = new Bundle();
        b.putString("sAccion", sAccion);
        msg.setData(b);
        actMenuInicio.mainHandler.sendMessage(msg);
    }
    private void popback_if_needed()
    {
        androidx.fragment.app.FragmentManager ft = getActivity().getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment).getChildFragmentManager();
        // Pops only when the nav host's child back stack holds more than one entry, so its last
        // entry is never popped.
        if (ft.getBackStackEntryCount() > 1)
            ft.popBackStack();
    }
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        super.onCreateOptionsMenu(menu, inflater);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem)
    {
        if (menuItem.getItemId() == android.R.id.home)
        {
            // Up saves the switch state before leaving; returning false leaves the event
            // unconsumed, so the activity can still handle it, while every other item reports
            // true.
            cargar_estado_desde_prefs();
            popback_if_needed();

            return false;
        }

        return true;
    }
    @Override
    public void onStop()
    {
        super.onStop();

        // Saving on stop as well keeps the switch state even when the screen is left by a route
        // other than Up.
        cargar_estado_desde_prefs();
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        rootView = super.onCreateView(inflater, container, savedInstanceState);

        SoundProfileHelper.setAlternateUpIndicator(getActivity());

        // Seeds the stored key from oPreferencias.automation before setupPreferences checks the
        // switch against the subscription.
        saveAutomatizacionPref();

        setupPreferences();


        return rootView;
    }
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        rootView = view;
    }
    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey)
    {
        setPreferencesFromResource(R.xml.frag_preferencias_automatizacion, rootKey);
    }
    void setupPreferences()
    {
        androidx.preference.PreferenceManager.getDefaultSharedPreferences(getContext());

        pbAutomatizacion = (SwitchPreferenceCompat) findPreference("bAutomatizacion");

        pbAutomatizacion.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener()
        {
            @Override
            public boolean onPreferenceClick(Preference preference)
            {

                // The click handler returns false, so the click is not marked as handled by this
                // listener.
                warnIfNotConfigured();

                return false;
            }
        });
        // Also checked once during setup, so a switch left on without a subscription is reset as
        // soon as the screen opens.
        warnIfNotConfigured();

        clsCustomPreferenceLongSummaryPreference pvAutomatizacionDetalle = (clsCustomPreferenceLongSummaryPreference) findPreference("AutomatizacionDetalle");
        // The summary text is a format template filled with the app's package name.
        pvAutomatizacionDetalle.setSummary(String.format (getString(R.string.automatizacion_detalle), getContext().getPackageName()));
        pvAutomatizacionDetalle.setGravity(Gravity.NO_GRAVITY);

        clsCustomPreferenceImageView pvImagenDeTasker = (clsCustomPreferenceImageView) findPreference("ImagenDeTasker");
        pvImagenDeTasker.setCaption("Tasker:");
        clsCustomPreferenceImageView pvImagenDeAutomateIt = (clsCustomPreferenceImageView) findPreference("ImagenDeAutomateIt");
        pvImagenDeAutomateIt.setCaption("AutomateIt:");
        clsCustomPreferenceImageView pvImagenDeAutomate = (clsCustomPreferenceImageView) findPreference(PreferenceKeys.AUTOMATE_IMAGE);
        pvImagenDeAutomate.setCaption("Automate:");
        clsCustomPreferenceImageView pvImagenDeMacroDroid = (clsCustomPreferenceImageView) findPreference(MHvSpWITBlRC.msrKDpkZntx);
        pvImagenDeMacroDroid.setCaption("MacroDroid:");

        pvImagenDeTasker.setImageResource(R.drawable.datas_de_tasker);
        pvImagenDeAutomateIt.setImageResource(R.drawable.datas_de_automateit);
        pvImagenDeAutomate.setImageResource(R.drawable.datas_de_automate);
        pvImagenDeMacroDroid.setImageResource(R.drawable.datas_de_macrodroid);

        clsCustomPreferenceTextLink pvMasInfoLink = (clsCustomPreferenceTextLink) findPreference("MasInfoLink");
        pvMasInfoLink.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener()
        {
            @Override
            public boolean onPreferenceClick(Preference preference)
            {
                SoundProfileHelper.openHelpPage(getContext(), "Automation");

                return false;
            }
        });
    }
    // Automation needs its subscription; without it the switch is turned back off
    void warnIfNotConfigured()
    {
        if (pbAutomatizacion.isChecked() == true && oPreferencias.subAutomation != true)
        {
            // "sp_automation_year_01" is passed on to the subscription screen as the subscription
            // to show.
            mostrar_diálogo_de_subscripción (getString(R.string.no_implementado_automatizacion_pero_poner_la_preferencia_de_todas_maneras), "sp_automation_year_01");

            pbAutomatizacion.setChecked(false);
        }
    }

    void saveAutomatizacionPref()
    {
        // commit writes synchronously, so the key holds the new value before this method returns.
        androidx.preference.PreferenceManager.getDefaultSharedPreferences(getContext()).edit().putBoolean("bAutomatizacion", oPreferencias.automation).commit();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // 1234 is the request code used when the dialog opens the subscription screen. The
        // preferences are re-set up and the switch turned on only for RESULT_OK with subAutomation
        // true after reloading; a cancelled or failed purchase leaves the switch off.
        if (requestCode == 1234)
        {

            if (resultCode == Activity.RESULT_OK)
            {

                oPreferencias.load();
                if (oPreferencias.subAutomation)
                {
                    setupPreferences();
                    pbAutomatizacion.setChecked(true);
                }
            }
        }
    }
    void mostrar_diálogo_de_subscripción(String sObjetivoActivación, String SkuDetails)
    {
        AlertDialog.Builder b = new AlertDialog.Builder(getContext());
        // Cancel only dismisses the dialog, while OK opens actMostrarSubscripcionConcreta with the
        // SKU under "sSubscripcion" and waits for its result under request code 1234.
        b.setTitle (sObjetivoActivación).setMessage (2131886559).setNegativeButton(getString(R.string.lbl_cancel), null).setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                {
                    Intent nextScreen = new Intent(getContext(), actMostrarSubscripcionConcreta.class);


                    nextScreen.putExtra("sSubscripcion", SkuDetails);
                    startActivityForResult(nextScreen, 1234);
                }
            }
        });

        AlertDialog alert = b.create();
        alert.show();
    }

    /**
     * Both this and the next method save the state the same way and differ only in the boolean
     * they return, true here and false there.
     */
    public boolean cargo_estado_desde_prefs()
    {
        cargar_estado_desde_prefs();

        return true;
    }

    public boolean no_cambies_ni_cargues_estado_desde_prefs()
    {
        cargar_estado_desde_prefs();

        return false;
    }

    void cargar_estado_desde_prefs()
    {
        {
            SharedPreferences prefs;
            // Reads the switch's stored value (false when the key is absent) into
            // oPreferencias.automation, and saveAll persists every field before the menu is told
            // to update.
            prefs = androidx.preference.PreferenceManager.getDefaultSharedPreferences(getContext());
            oPreferencias.automation = prefs.getBoolean("bAutomatizacion", false);

            oPreferencias.saveAll();
        }

        send_action_message("ActualizarMenuSegunValoresEnUso");
    }
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Without this the fragment would not receive onOptionsItemSelected for the Up button.
        setHasOptionsMenu(true);

        // Each creation appends a new line to the fragment's own log file
        // "fragAutomatizacion.txt".
        fileLogger = new FileLogger (getContext(), "fragAutomatizacion.txt");
        fileLogger.writeNewLine();

    }
}
