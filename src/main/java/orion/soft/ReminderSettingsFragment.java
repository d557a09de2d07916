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

/**
 * Preference screen for the enter and exit reminders. Each reminder is kept as one tagged string
 * in the default shared preferences, and every save rewrites it in the "#003#" form.
 */
public class ReminderSettingsFragment extends androidx.preference.PreferenceFragmentCompat {

    public Preferences servicio = null;
    public View rootView = null;

    /**
     * Registers itself in actMenuInicio as soon as it is constructed. It also reads the service
     * preferences whose voice the read-aloud previews use.
     */
    public ReminderSettingsFragment() {
        actMenuInicio.currentFragment = ReminderSettingsFragment.this;
        this.servicio = clsServicio.getPreferences(z());
    }

    /**
     * Saves after the superclass call, so whatever the screen holds is written every time this
     * callback runs.
     */
    @Override
    public void D0() {
        super.D0();
        //guarda
        this.saveReminders();
    }

    /**
     * Always reports true once both reminders are written.
     */
    public boolean saveAndReturn() {
        this.saveReminders();

        return true;
    }

    /**
     * The home item saves first and then pops. Other items are ignored, and true is returned in
     * every case.
     */
    @Override
    public boolean M0(MenuItem item) {
        switch (item.getItemId()) {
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

    /**
     * bindReminderPreferences and saveReminders look up their keys in this resource, and the casts
     * there expect these exact preference types.
     */
    @Override
    public void d2(Bundle bundle, String rootKey) {
        n2(R.xml.preferences_reminders, rootKey);
    }

    @Override
    public void y0(Bundle savedInstanceState) {
        super.y0(savedInstanceState);

        K1(true);
    }

    /**
     * Binding happens after the superclass call, when the preferences built in d2 can be found.
     */
    @Override
    public void X0(View view, Bundle savedInstanceState) {
        super.X0(view, savedInstanceState);

        rootView = view;

        this.bindReminderPreferences();
    }


    /**
     * Fills both reminders from their stored strings, which come in three forms. The first is a
     * known five-character prefix followed by raw text, which counts as enabled whenever text
     * follows. The second is "#002#" with Enabled and Texto tags. The third is "#003#", which adds
     * a ReadAloud level. Any other value shows a message.
     */
    void bindReminderPreferences() {

        SharedPreferences volatileSPreferences = PreferenceManager.b(z());
        String sName = volatileSPreferences.getString("sNombre", "xxx");

        ((actMenuInicio) r()).setProfileName(sName);
        //
        // ENTER REMINDER
        //
        String sEnterReminder = volatileSPreferences.getString("sRecordatorioDeEntrada", "");
        String sEnterText = "";
        int nReadAloudLevel = 0;
        boolean bEnterEnabled = false;
        final SwitchPreferenceCompat sPSettingsEnterReminderEnabled =
                (SwitchPreferenceCompat) this.d("bRecordatorioDeEntrada");

        final EditTextPreference ePSettingsEnterReminder =
                (EditTextPreference) this.d("sRecordatorioDeEntrada");

        // Starts switched off, so an unrecognised value leaves the reminder disabled.
        sPSettingsEnterReminderEnabled.Q0(false);

        if (sEnterReminder.startsWith(KHUdQeutJR.nEkLmya)) {
            // Only a value longer than five characters carries text. A value of five characters or
            // fewer keeps the reminder off with empty text.
            if (sEnterReminder.length() > 5) {
                sEnterText = sEnterReminder.substring(5);
                bEnterEnabled = true;
                // The older forms carry no level, so read-aloud starts at zero.
                nReadAloudLevel = 0;
            }
        } else if (sEnterReminder.startsWith("#002#")) {
            //#002#Enabled=#Texto=#
            bEnterEnabled = TaggedString.getBoolean(sEnterReminder, "Enabled", false);
            sEnterText = TaggedString.getString(sEnterReminder, "Texto", "");
            nReadAloudLevel = 0;
        } else if (sEnterReminder.startsWith("#003#")) {
            //#003#Enabled=#ReadAloud=#Texto=#
            bEnterEnabled = TaggedString.getBoolean(sEnterReminder, "Enabled", false);
            nReadAloudLevel = TaggedString.getInt(sEnterReminder, "ReadAloud", 0);
            sEnterText = TaggedString.getString(sEnterReminder, "Texto", "");
        } else {
            // The defaults set above stay in place after this message.
            AppUtils.showMessage(r(), "Reminder version not known\n" + sEnterReminder);
        }

        sPSettingsEnterReminderEnabled.Q0(bEnterEnabled);
        ePSettingsEnterReminder.E0(sEnterText);
        ePSettingsEnterReminder.X0(sEnterText);
        // With empty text, E0 is called again with NewEventsListAnotherName, while X0 has already
        // received the empty text.
        if (sEnterText.isEmpty()) {
            ePSettingsEnterReminder.E0(a0(R.string.NewEventsListAnotherName));
        }
        // The new value is trimmed before it reaches E0, with the same substitution for empty
        // text. Returning true accepts the change.
        ePSettingsEnterReminder.z0(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean a(Preference paramAnonymousPreference, Object paramAnonymousObject) {
                String sName123__ = paramAnonymousObject.toString().trim();
                ePSettingsEnterReminder.E0(sName123__);
                if (sName123__.isEmpty()) {
                    ePSettingsEnterReminder.E0(a0(R.string.NewEventsListAnotherName));
                }
                return true;
            }
        });

        final clsCustomPreferenceSeekbarConIcono itemEnterReadAloud =
                (clsCustomPreferenceSeekbarConIcono) this.d("ReadAloudEntrada");

        itemEnterReadAloud.setIconResource(R.drawable.ic_volume_up_black_24dp);
        itemEnterReadAloud.setTitleText(a0(R.string.CallPreferenceReadAloudTitle));

        // The upper bound comes from AppUtils.getMaxVolume for this device.
        itemEnterReadAloud.setRange(0, AppUtils.getMaxVolume(z()));

        itemEnterReadAloud.setValue(nReadAloudLevel);

        // Preview speaks the current text at the slider level using the service voice. Empty text
        // is checked before a zero level, so with both only the empty-text warning appears.
        itemEnterReadAloud.setOnIconClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View paramAnonymousView) {
                AppUtils.clickFeedback(z(), paramAnonymousView);
                String sText = ePSettingsEnterReminder.W0();
                int nLevel = itemEnterReadAloud.getValue();
                if (sText.length() == 0) {
                    AppUtils.showToast(z(), a0(R.string.Warning_EmptyReadAloudText));
                } else if (nLevel == 0) {
                    AppUtils.showToast(z(), a0(R.string.Warning_ZeroValueOfReadAloudText));
                } else {
                    new TextToSpeechReader(z()).speak(sText, nLevel, servicio.voice);
                }
            }
        });

        //
        // EXIT REMINDER
        //
        String sExitReminder = volatileSPreferences.getString("sRecordatorioDeSalida", "");
        String sExitText = "";
        boolean bExitEnabled = false;
        SwitchPreferenceCompat sPSettingsExitReminderEnabled =
                (SwitchPreferenceCompat) this.d("bRecordatorioDeSalida");
        final EditTextPreference ePSettingsExitReminder =
                (EditTextPreference) this.d("sRecordatorioDeSalida");
        sPSettingsExitReminderEnabled.Q0(false);

        if (sExitReminder.startsWith(KHUdQeutJR.nEkLmya)) {
            if (sExitReminder.length() > 5) {
                sExitText = sExitReminder.substring(5);
                bExitEnabled = true;
            }
        } else if (sExitReminder.startsWith("#002#")) {
            //#002#Enabled=#Texto=#
            bExitEnabled = TaggedString.getBoolean(sExitReminder, "Enabled", false);
            sExitText = TaggedString.getString(sExitReminder, "Texto", "");
        } else if (sExitReminder.startsWith("#003#")) {
            //#003#Enabled=#ReadAloud=#Texto=#
            bExitEnabled = TaggedString.getBoolean(sExitReminder, "Enabled", false);
            nReadAloudLevel = TaggedString.getInt(sExitReminder, "ReadAloud", 0);
            sExitText = TaggedString.getString(sExitReminder, "Texto", "");
        } else {
            AppUtils.showMessage(r(), "Reminder version not known\n" + sExitReminder);
        }

        sPSettingsExitReminderEnabled.Q0(bExitEnabled);
        ePSettingsExitReminder.E0(sExitText);
        ePSettingsExitReminder.X0(sExitText);
        if (sExitText.isEmpty()) {
            ePSettingsExitReminder.E0(a0(R.string.NewEventsListAnotherName));
        }
        ePSettingsExitReminder.z0(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean a(Preference paramAnonymousPreference, Object paramAnonymousObject) {
                String sName123__ = paramAnonymousObject.toString().trim();
                ePSettingsExitReminder.E0(sName123__);
                if (sName123__.isEmpty()) {
                    ePSettingsExitReminder.E0(a0(R.string.NewEventsListAnotherName));
                }
                return true;
            }
        });

        final clsCustomPreferenceSeekbarConIcono itemExitReadAloud =
                (clsCustomPreferenceSeekbarConIcono) this.d(WLRnaD.ZwyeSkNpKqRcsia);

        itemExitReadAloud.setIconResource(R.drawable.ic_volume_up_black_24dp);
        itemExitReadAloud.setTitleText(a0(R.string.CallPreferenceReadAloudTitle));

        itemExitReadAloud.setRange(0, AppUtils.getMaxVolume(z()));

        itemExitReadAloud.setValue(nReadAloudLevel);

        itemExitReadAloud.setOnIconClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View paramAnonymousView) {
                AppUtils.clickFeedback(z(), paramAnonymousView);
                String sText = ePSettingsExitReminder.W0();
                int nLevel = itemExitReadAloud.getValue();
                if (sText.length() == 0) {
                    AppUtils.showToast(z(), a0(R.string.Warning_EmptyReadAloudText));
                } else if (nLevel == 0) {
                    AppUtils.showToast(z(), a0(R.string.Warning_ZeroValueOfReadAloudText));
                } else {
                    new TextToSpeechReader(z()).speak(sText, nLevel, servicio.voice);
                }
            }
        });
        // FIN DE LA PARTE DE SALIDA

        // Link 'Más Info'
        final clsCustomPreferenceTextLink itemMore =
                (clsCustomPreferenceTextLink) this.d("MasInfoLink");
        // Opens the "Reminders" help topic. Returning false reports the click as not handled.
        itemMore.A0(new androidx.preference.Preference.OnPreferenceClickListener() {
            @Override
            public boolean a(Preference paramAnonymousPreference) {
                AppUtils.openHelp(z(), "Reminders");
                return false;
            }
        });
    }

    /**
     * Writes both reminders as "#003#Enabled=<switch>#ReadAloud=<level>#Texto=<text>#". For
     * example, the switch on, level 4 and text "Buy milk" give
     * "#003#Enabled=true#ReadAloud=4#Texto=Buy milk#". Values in older forms are converted on
     * their first save.
     */
    void saveReminders() {

        SharedPreferences volatileSPreferences = PreferenceManager.b(z());

        final SwitchPreferenceCompat sPSettingsReminderEnabled =
                (SwitchPreferenceCompat) this.d("bRecordatorioDeEntrada");

        final EditTextPreference ePSettingsReminder =
                (EditTextPreference) this.d("sRecordatorioDeEntrada");

        clsCustomPreferenceSeekbarConIcono itemReadAloud =
                (clsCustomPreferenceSeekbarConIcono) this.d(syRabAIz.oxALflBT);

        String sEnterReminder = "#003#Enabled="
                + sPSettingsReminderEnabled.P0()
                + "#ReadAloud="
                + itemReadAloud.getValue()
                + "#Texto="
                + ePSettingsReminder.W0() + "#";

        // commit() writes synchronously, so the value is on disk before the exit reminder is
        // handled.
        volatileSPreferences.edit().putString("sRecordatorioDeEntrada", sEnterReminder).commit();

        final SwitchPreferenceCompat sPSettingsExitReminderEnabled =
                (SwitchPreferenceCompat) this.d("bRecordatorioDeSalida");

        final EditTextPreference ePSettingsExitReminder =
                (EditTextPreference) this.d("sRecordatorioDeSalida");

        clsCustomPreferenceSeekbarConIcono itemExitReadAloud =
                (clsCustomPreferenceSeekbarConIcono) this.d(DpuanNLjJUFG.vxZrsYr);

        String sExitReminder = "#003#Enabled="
                + sPSettingsExitReminderEnabled.P0()
                + "#ReadAloud="
                + itemExitReadAloud.getValue()
                + "#Texto="
                + ePSettingsExitReminder.W0() + "#";

        volatileSPreferences.edit().putString("sRecordatorioDeSalida", sExitReminder).commit();
    }

    private void popBackStackIfNeeded() {
        FragmentManager fragmentManager = r().T().g0(R.id.nav_host_fragment).y();

        // b1 runs only when o0 exceeds one, so a count of one or zero leaves the manager
        // untouched.
        if (fragmentManager.o0() > 1)
            fragmentManager.b1();
    }
}
