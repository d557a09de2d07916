/*
 * Builds the Google Assistant settings screen around one switch stored under "bAsistente". When
 * the view is made, the stored setting is copied into SharedPreferences. On Up, on stop and from
 * onAssistantEnabled or onAssistantDisabled, the switch value is copied back, saved and announced
 * to actMenuInicio's handler. Turning the switch on without an assistant subscription opens a
 * purchase dialog and flips it back off. A successful purchase, returned under request code 1234,
 * rebuilds the screen and turns the switch on.
 */
package orion.soft;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.navigation.fragment.sME.cyTrWPy;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.SwitchPreferenceCompat;

import b0.sHC.QcznkhAJFwNv;

public class fragAsistente extends PreferenceFragmentCompat
{
    public Preferences settings;
    public SwitchPreferenceCompat assistantSwitch;
    public FileLogger logger;
    public View rootView;
    public fragAsistente()
    {
        // Marks this instance as actMenuInicio's current fragment and then loads the shared
        // settings.
        actMenuInicio.currentFragment = this;
        
        settings = clsServicio.getPreferences(getContext());
    }
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        setHasOptionsMenu(true);
        
        logger = new FileLogger(getContext(), "fragAsistente.txt");
        logger.writeNewLine();
    }
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        super.onCreateOptionsMenu(menu, inflater);

    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        
        SoundProfileHelper.setAlternateUpIndicator(getActivity());
        // The setting is copied into SharedPreferences before the listeners are wired, so the
        // switch key matches settings.assistant.
        saveAssistantPref();
        setupPreferences();
        return rootView;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Items other than Up are reported as handled without doing anything; Up saves first and
        // returns false so the activity can handle it too.
        if (item.getItemId() != android.R.id.home)
            return true;

        reloadAssistantSettings();
        popBackStack();
        
        return false;
    }
    @Override
    public void onStop()
    {
        super.onStop();

        // Every way of leaving the screen passes through onStop, so the switch value is saved each
        // time.
        reloadAssistantSettings();
    }
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        
        this.rootView = view;
    }
    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey)
    {
        setPreferencesFromResource(R.xml.preferences_assistant, rootKey);
    }
    void setupPreferences()
    {
        androidx.preference.PreferenceManager.getDefaultSharedPreferences(getContext());
        
        assistantSwitch = findPreference("bAsistente");
        assistantSwitch.setTitle(getString(R.string.enabled) + " " + getString(R.string.google_assistant));
        
        // The click listener runs after the click has flipped the switch, so turning it on without
        // a subscription shows the offer and flips it back off.
        assistantSwitch.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener()
        {
            @Override
            public boolean onPreferenceClick(Preference pref)
            {
                checkAssistantSubscription();
                return false;
            }
        });
        
        // Also checked at setup, so a stored "on" without a subscription is turned off at once.
        checkAssistantSubscription();
        clsCustomPreferenceParaAdvertencia paraNota1 = findPreference("AsistenteDeGoogleSoloDisponibleEnEstosLocales");
        // The supported languages are joined with ", " and appended to the note text after a
        // separator constant.
        String idiomas = SoundProfileHelper.getAssistantLanguagesText(", ");
        paraNota1.setSummary(getString(R.string.google_assistant_languages) + cyTrWPy.LrbeQkJuvzBAWzn + idiomas);
    }
    void checkAssistantSubscription()
    {
        if (assistantSwitch.isChecked() && !settings.subAssistant)
        {
            showSubscriptionDialog(getString(R.string.google_assistant), "sp_assistant_year_01");
            assistantSwitch.setChecked(false);
        }
    }
    void saveAssistantPref()
    {
        SharedPreferences sharedPref = androidx.preference.PreferenceManager.getDefaultSharedPreferences(getContext());
        
        // commit writes synchronously, before setupPreferences reads the switch.
        sharedPref.edit().putBoolean("bAsistente", settings.assistant).commit();
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // 1234 is the request code used by showSubscriptionDialog.
        if (requestCode == 1234)
        {
            if (resultCode == Activity.RESULT_OK)
            {
                settings.load();
                
                // The switch is turned on only if the reloaded settings show an active
                // subscription; otherwise the screen stays as it was.
                if (settings.subAssistant)
                {
                    setupPreferences();
                    assistantSwitch.setChecked(true);
                }
            }
        }
    }
    void showSubscriptionDialog(String title, final String subscription)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        
        builder.setTitle(title);
        
        builder.setMessage(2131886559);
        
        builder.setNegativeButton(getString(R.string.cancel), null);
        
        builder.setPositiveButton(getString(R.string.buy_subscription), new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int id)
            {
                Intent intent = new Intent(getContext(), actMostrarSubscripcionConcreta.class);
                // The subscription id is passed to the purchase screen as an extra.
                intent.putExtra(QcznkhAJFwNv.gienKJesU, subscription);
                startActivityForResult(intent, 1234);
            }
        });
        
        AlertDialog dialog = builder.create();
        
        dialog.show();
    }
    /**
     * Both callbacks save the switch value the same way and differ only in their return value.
     */
    public boolean onAssistantEnabled()
    {
        reloadAssistantSettings();
        
        return true;
    }
    public boolean onAssistantDisabled()
    {
        reloadAssistantSettings();
        
        return false;
    }
    void reloadAssistantSettings()
    {
        SharedPreferences sharedPref = androidx.preference.PreferenceManager.getDefaultSharedPreferences(getContext());
        
        // A missing key reads as false, so the assistant is then saved as disabled.
        settings.assistant = sharedPref.getBoolean("bAsistente", false);
        settings.saveAll();
        
        sendMenuAction("ActualizarMenuSegunValoresEnUso");
    }
    private void sendMenuAction(String accion)
    {
        
        Message msg = new Message();
        
        Bundle bundle = new Bundle();
        bundle.putString("sAccion", accion);
        msg.setData(bundle);
        
        actMenuInicio.mainHandler.sendMessage(msg);
    }
    private void popBackStack()
    {
        androidx.fragment.app.FragmentManager fragTransaction = getActivity().getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment).getChildFragmentManager();
        
        // Pops only when there is more than one entry, so the first entry of the nav host is never
        // popped here.
        if (fragTransaction.getBackStackEntryCount() > 1)
            fragTransaction.popBackStack();
    }
}
