/*
 * Edits two text reminders, one on entry and one on exit, each with an enabled switch, a text and
 * a read-aloud volume level, all stored as strings in default shared preferences. onViewCreated
 * calls bindReminderPreferences, which parses each stored string from one of three formats into
 * the preference widgets. It also wires up previews that speak the text with the voice from the
 * service preferences read in onCreate. saveReminders reads the widgets back and always writes the
 * "#003#" format; it runs on home navigation, in saveAndReturn and in onDestroy.
 */
package orion.soft;

import N.ig.KHUdQeutJR;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.fragment.app.FragmentManager;
import androidx.preference.EditTextPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceManager;
import androidx.preference.SwitchPreferenceCompat;

import com.google.android.material.bottomsheet.texts.WLRnaD;

import org.apache.http.conn.ssl.zEn.syRabAIz;
import org.apache.http.impl.bootstrap.rD.DpuanNLjJUFG;

public class ReminderSettingsFragment extends androidx.preference.PreferenceFragmentCompat {

    public Preferences servicio = null;
    /**
     * Set in onViewCreated.
     */
    public View rootView = null;

    /**
     * Registers itself in actMenuInicio as soon as it is constructed. The service preferences
     * whose voice the read-aloud previews use are read in onCreate.
     */
    public ReminderSettingsFragment() {
        actMenuInicio.currentFragment = ReminderSettingsFragment.this;
    }

    @Override
    public void onDestroy() {
        // Saving here as well keeps edits even when the fragment is closed without the home
        // button.
        super.onDestroy();
        //guarda
        this.saveReminders();
    }

    /**
     * Saves and always returns true.
     */
    public boolean saveAndReturn() {
        this.saveReminders();

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Saves before popping, so leaving the screen does not drop edits.
            case android.R.id.home: {
                saveReminders();

                popBackStackIfNeeded();
                break;
            }
            default: {
                break;
            }
        }
        return true;
    }

    @Override
    public void onCreatePreferences(Bundle bundle, String rootKey) {
        // Loads the preference tree whose keys bindReminderPreferences and saveReminders look up.
        setPreferencesFromResource(R.xml.preferences_reminders, rootKey);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.servicio = clsServicio.getPreferences(getContext());

        // Required for onOptionsItemSelected to receive the home item.
        setHasOptionsMenu(true);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        rootView = view;

        // Bound only after the view exists, because binding needs getActivity() for the title and
        // the preferences created by onCreatePreferences.
        this.bindReminderPreferences();
    }


    void bindReminderPreferences() {

        SharedPreferences volatileSPreferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        // The stored name, "xxx" when absent, becomes the activity title.
        String sName = volatileSPreferences.getString("sNombre", "xxx");

        ((actMenuInicio) getActivity()).setTitleSafely(sName);
        //
        // ENTER REMINDER
        //
        String sEnterReminder = volatileSPreferences.getString("sRecordatorioDeEntrada", "");
        String sEnterText = "";
        int nReadAloudLevel = 0;
        boolean bEnterEnabled = false;
        final SwitchPreferenceCompat sPSettingsEnterReminderEnabled =
                (SwitchPreferenceCompat) this.findPreference("bRecordatorioDeEntrada");

        final EditTextPreference ePSettingsEnterReminder =
                (EditTextPreference) this.findPreference("sRecordatorioDeEntrada");

        // Starts unchecked, so an unrecognized format leaves the switch off.
        sPSettingsEnterReminderEnabled.setChecked(false);

        // Oldest format: a prefix held in KHUdQeutJR.nEkLmya, after which the code takes
        // everything past the first five characters as the text. It counts as enabled only when
        // text follows, and it has no volume, so the level stays 0.
        if (sEnterReminder.startsWith(KHUdQeutJR.nEkLmya)) {
            if (sEnterReminder.length() > 5) {
                sEnterText = sEnterReminder.substring(5);
                bEnterEnabled = true;
                nReadAloudLevel = 0;
            }
        } else if (sEnterReminder.startsWith("#002#")) {
            //#002#Enabled=#Texto=#
            bEnterEnabled = clsAjustesParser.getBoolean(sEnterReminder, "Enabled", false);
            sEnterText = clsAjustesParser.getString(sEnterReminder, "Texto", "");
            nReadAloudLevel = 0;
        } else if (sEnterReminder.startsWith("#003#")) {
            //#003#Enabled=#ReadAloud=#Texto=#
            bEnterEnabled = clsAjustesParser.getBoolean(sEnterReminder, "Enabled", false);
            // Version 3 adds the level; a missing field gives 0.
            nReadAloudLevel = clsAjustesParser.getInt(sEnterReminder, "ReadAloud", 0);
            sEnterText = clsAjustesParser.getString(sEnterReminder, "Texto", "");
        } else {
            // Any other value is shown to the user as-is, and the widgets keep their defaults:
            // switch off, empty text, level 0.
            SoundProfileHelper.showMessageDialog(getActivity(), "Reminder version not known\n" + sEnterReminder);
        }

        sPSettingsEnterReminderEnabled.setChecked(bEnterEnabled);
        ePSettingsEnterReminder.setSummary(sEnterText);
        ePSettingsEnterReminder.setText(sEnterText);
        // An empty text shows a placeholder summary instead of a blank line.
        if (sEnterText.isEmpty()) {
            ePSettingsEnterReminder.setSummary(getString(R.string.NewEventsListAnotherName));
        }
        ePSettingsEnterReminder.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference paramAnonymousPreference, Object paramAnonymousObject) {
                // Trimming affects only the summary. Returning true lets the preference store the
                // value as typed, so "  Hi " is saved untrimmed but summarized as "Hi".
                String sName123__ = paramAnonymousObject.toString().trim();
                ePSettingsEnterReminder.setSummary(sName123__);
                if (sName123__.isEmpty()) {
                    ePSettingsEnterReminder.setSummary(getString(R.string.NewEventsListAnotherName));
                }
                return true;
            }
        });

        final clsCustomPreferenceSeekbarConIcono itemEnterReadAloud =
                (clsCustomPreferenceSeekbarConIcono) this.findPreference("ReadAloudEntrada");

        itemEnterReadAloud.setIconResource(R.drawable.ic_volume_up_black_24dp);
        itemEnterReadAloud.setTitleText(getString(R.string.CallPreferenceReadAloudTitle));

        // The upper bound comes from SoundProfileHelper.getMaxVolume for this device.
        itemEnterReadAloud.setRange(0, SoundProfileHelper.getMusicMaxVolume(getContext()));

        // Applies the parsed level, which is 0 for formats that carry none.
        itemEnterReadAloud.setProgress(nReadAloudLevel);

        // Previews the current, possibly unsaved, text at the current level. An empty text or a
        // level of 0 shows a warning toast and speaks nothing.
        itemEnterReadAloud.setIconClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View paramAnonymousView) {
                SoundProfileHelper.setSelectableBackground(getContext(), paramAnonymousView);
                String sText = ePSettingsEnterReminder.getText();
                int nLevel = itemEnterReadAloud.getProgress();
                if (sText.length() == 0) {
                    SoundProfileHelper.showLongToast(getContext(), getString(R.string.Warning_EmptyReadAloudText));
                } else if (nLevel == 0) {
                    SoundProfileHelper.showLongToast(getContext(), getString(R.string.Warning_ZeroValueOfReadAloudText));
                } else {
                    // Creates a new reader on each click, using the voice from the service
                    // preferences.
                    new TextToSpeechReader(getContext()).speak(sText, nLevel, servicio.voice);
                }
            }
        });

        //
        // EXIT REMINDER
        //
        String sExitReminder = volatileSPreferences.getString("sRecordatorioDeSalida", "");
        String sExitText = "";
        boolean bExitEnabled = false;
        // Reset so the entry reminder's level cannot carry over to the exit reminder when the exit
        // format has no level.
        nReadAloudLevel = 0;
        SwitchPreferenceCompat sPSettingsExitReminderEnabled =
                (SwitchPreferenceCompat) this.findPreference("bRecordatorioDeSalida");
        final EditTextPreference ePSettingsExitReminder =
                (EditTextPreference) this.findPreference("sRecordatorioDeSalida");
        sPSettingsExitReminderEnabled.setChecked(false);

        // Same three formats as the entry reminder; the oldest one leaves the level at 0 from the
        // reset above.
        if (sExitReminder.startsWith(KHUdQeutJR.nEkLmya)) {
            if (sExitReminder.length() > 5) {
                sExitText = sExitReminder.substring(5);
                bExitEnabled = true;
            }
        } else if (sExitReminder.startsWith("#002#")) {
            //#002#Enabled=#Texto=#
            bExitEnabled = clsAjustesParser.getBoolean(sExitReminder, "Enabled", false);
            sExitText = clsAjustesParser.getString(sExitReminder, "Texto", "");
        } else if (sExitReminder.startsWith("#003#")) {
            //#003#Enabled=#ReadAloud=#Texto=#
            bExitEnabled = clsAjustesParser.getBoolean(sExitReminder, "Enabled", false);
            nReadAloudLevel = clsAjustesParser.getInt(sExitReminder, "ReadAloud", 0);
            sExitText = clsAjustesParser.getString(sExitReminder, "Texto", "");
        } else {
            SoundProfileHelper.showMessageDialog(getActivity(), "Reminder version not known\n" + sExitReminder);
        }

        sPSettingsExitReminderEnabled.setChecked(bExitEnabled);
        ePSettingsExitReminder.setSummary(sExitText);
        ePSettingsExitReminder.setText(sExitText);
        if (sExitText.isEmpty()) {
            ePSettingsExitReminder.setSummary(getString(R.string.NewEventsListAnotherName));
        }
        ePSettingsExitReminder.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference paramAnonymousPreference, Object paramAnonymousObject) {
                String sName123__ = paramAnonymousObject.toString().trim();
                ePSettingsExitReminder.setSummary(sName123__);
                if (sName123__.isEmpty()) {
                    ePSettingsExitReminder.setSummary(getString(R.string.NewEventsListAnotherName));
                }
                return true;
            }
        });

        // The exit seekbar's key is held in WLRnaD.ZwyeSkNpKqRcsia.
        final clsCustomPreferenceSeekbarConIcono itemExitReadAloud =
                (clsCustomPreferenceSeekbarConIcono) this.findPreference(WLRnaD.ZwyeSkNpKqRcsia);

        itemExitReadAloud.setIconResource(R.drawable.ic_volume_up_black_24dp);
        itemExitReadAloud.setTitleText(getString(R.string.CallPreferenceReadAloudTitle));

        itemExitReadAloud.setRange(0, SoundProfileHelper.getMusicMaxVolume(getContext()));

        itemExitReadAloud.setProgress(nReadAloudLevel);

        itemExitReadAloud.setIconClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View paramAnonymousView) {
                SoundProfileHelper.setSelectableBackground(getContext(), paramAnonymousView);
                String sText = ePSettingsExitReminder.getText();
                int nLevel = itemExitReadAloud.getProgress();
                if (sText.length() == 0) {
                    SoundProfileHelper.showLongToast(getContext(), getString(R.string.Warning_EmptyReadAloudText));
                } else if (nLevel == 0) {
                    SoundProfileHelper.showLongToast(getContext(), getString(R.string.Warning_ZeroValueOfReadAloudText));
                } else {
                    new TextToSpeechReader(getContext()).speak(sText, nLevel, servicio.voice);
                }
            }
        });
        // FIN DE LA PARTE DE SALIDA

        // Link 'Más Info'
        final clsCustomPreferenceTextLink itemMore =
                (clsCustomPreferenceTextLink) this.findPreference("MasInfoLink");
        // Opens the "Reminders" help page; returning false leaves the click to default handling.
        itemMore.setOnPreferenceClickListener(new androidx.preference.Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference paramAnonymousPreference) {
                SoundProfileHelper.openHelpPage(getContext(), "Reminders");
                return false;
            }
        });
    }

    /**
     * Rebuilds both strings from the widgets in the "#003#" format, whatever format was loaded, so
     * older formats are upgraded on the first save. Enabled on, level 4 and text "Hola" give
     * "#003#Enabled=true#ReadAloud=4#Texto=Hola#".
     */
    void saveReminders() {

        SharedPreferences volatileSPreferences = PreferenceManager.getDefaultSharedPreferences(getContext());

        final SwitchPreferenceCompat sPSettingsReminderEnabled =
                (SwitchPreferenceCompat) this.findPreference("bRecordatorioDeEntrada");

        final EditTextPreference ePSettingsReminder =
                (EditTextPreference) this.findPreference("sRecordatorioDeEntrada");

        clsCustomPreferenceSeekbarConIcono itemReadAloud =
                (clsCustomPreferenceSeekbarConIcono) this.findPreference(syRabAIz.oxALflBT);

        String sEnterReminder = "#003#Enabled="
                + sPSettingsReminderEnabled.isChecked()
                + "#ReadAloud="
                + itemReadAloud.getProgress()
                + "#Texto="
                + ePSettingsReminder.getText() + "#";

        // commit writes synchronously, so the value is stored before this method returns,
        // including when it is called from onDestroy.
        volatileSPreferences.edit().putString("sRecordatorioDeEntrada", sEnterReminder).commit();

        final SwitchPreferenceCompat sPSettingsExitReminderEnabled =
                (SwitchPreferenceCompat) this.findPreference("bRecordatorioDeSalida");

        final EditTextPreference ePSettingsExitReminder =
                (EditTextPreference) this.findPreference("sRecordatorioDeSalida");

        clsCustomPreferenceSeekbarConIcono itemExitReadAloud =
                (clsCustomPreferenceSeekbarConIcono) this.findPreference(DpuanNLjJUFG.vxZrsYr);

        String sExitReminder = "#003#Enabled="
                + sPSettingsExitReminderEnabled.isChecked()
                + "#ReadAloud="
                + itemExitReadAloud.getProgress()
                + "#Texto="
                + ePSettingsExitReminder.getText() + "#";

        volatileSPreferences.edit().putString("sRecordatorioDeSalida", sExitReminder).commit();
    }

    /**
     * Pops the nav host's child back stack only when it holds more than one entry, so the last
     * entry stays.
     */
    private void popBackStackIfNeeded() {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment).getChildFragmentManager();

        if (fragmentManager.getBackStackEntryCount() > 1)
            fragmentManager.popBackStack();
    }
}
