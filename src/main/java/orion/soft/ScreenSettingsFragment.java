/*
 * Edits a profile's screen settings. It has a screen-timeout list whose labels are built from
 * second counts, and a brightness mode list that shows or hides a brightness seek bar, a
 * low-brightness warning and a test entry. The brightness test runs on a worker thread: it reads
 * the system brightness mode and value, waits, applies the chosen value through
 * SoundProfile.setBrightness, waits again and writes the original mode and value back. It drives a
 * progress dialog by posting updates to the UI thread. The FileLogger is created in
 * onCreatePreferences, which runs before onCreateView calls setupPreferences, and testBrightness
 * writes to it.
 */
package orion.soft;

import texts.profiles.SoundProfileActions;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceManager;
import androidx.preference.SeekBarPreference;
import androidx.viewpager2.adapter.lhuC.MHvSpWITBlRC;

import com.google.android.material.bottomsheet.texts.gfUhCNOoBCxJpR;

import org.apache.http.impl.pool.PDS.xudMFNRfrx;

import formats.patterns.DateFormatPatterns;

public class ScreenSettingsFragment extends PreferenceFragmentCompat {
    public ProgressDialog oProgreso = null;
    public FileLogger sw = null;

    public Preferences oPropiedades;

    public ScreenSettingsFragment() {
        // Registers the instance as the activity's current fragment as soon as it is constructed.
        actMenuInicio.currentFragment = this;
        oPropiedades = clsServicio.getPreferences(getContext());
    }
    // Gives helper classes access to the private progress dialog setup
    public static void showProgressDialog(ScreenSettingsFragment fragment) {
        fragment.startProgress();
    }
    private void popBackStackIfNeeded() {
        // Uses the nav host's child fragment manager and pops only when more than one entry is
        // stacked.
        androidx.fragment.app.FragmentManager oTran = getActivity().getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment).getChildFragmentManager();
        if (oTran.getBackStackEntryCount() > 1) {
            oTran.popBackStack();
        }
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        setupPreferences();
        return rootView;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only Home is acted on, but every item returns true whether or not it was handled.
        if (item.getItemId() == android.R.id.home) {
            ensurePreferences();
            popBackStackIfNeeded();
        }
        return true;
    }
    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        setPreferencesFromResource(R.xml.prefs_perfil_pantalla, rootKey);
        sw = new FileLogger(getContext(), "fragEditarUnPerfil_Pantalla.txt");
        sw.writeNewLine();
    }
    void setupPreferences() {
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
        // The title falls back to "xxx" when no name is stored.
        String sNombre = prefs.getString("sNombre", "xxx");
        actMenuInicio oActPrincipal = (actMenuInicio) getActivity();
        oActPrincipal.setTitleSafely(sNombre);

        final ListPreference oValoresApagadoPantalla = findPreference("sScreenTimeout");
        // Every entry value must parse with Integer.parseInt, because the loop below turns each
        // one into a label; a value that does not parse throws NumberFormatException while the
        // screen is built.
        final String[] sValores = {
            "-1",
            "15",
            MHvSpWITBlRC.SLAsuALWvb,
            "60",
            "120",
            "180",
            "300",
            "600",
            "900",
            DateFormatPatterns.TIMEOUT_OPTION,
            SoundProfileActions.TIMEOUT_OPTION,
            "7200",
            "86400"
        };
        oValoresApagadoPantalla.setEntryValues(sValores);
        // Sized 13 to match sValores one-to-one. Adding a timeout value means enlarging this
        // array, or the loop throws ArrayIndexOutOfBoundsException.
        final String[] sDescripciones = new String[13];
        for (int iP = 0; iP < sValores.length; iP++) {
            sDescripciones[iP] = formatDuration(Integer.parseInt(sValores[iP]));
        }
        oValoresApagadoPantalla.setEntries(sDescripciones);

        final ListPreference oBrilloPantalla = findPreference("sBrilloPantalla");
        final SeekBarPreference oValorBrilloPantalla = findPreference("iBrilloPantalla");
        final clsCustomPreferenceParaAdvertencia oAdvertenciaMinimoBrillo = findPreference("BrilloPantallaMuyBajo");
        final Preference oPruebaDeBrilloPantalla = findPreference(xudMFNRfrx.mosVpuXXVND);

        // Sets the initial state from the stored mode, which defaults to "-2". "-1" and "-2" both
        // disable the seek bar and hide the warning and test entries. Any other value enables the
        // seek bar, shows the test entry and shows the warning only at 15 or below. This pass
        // leaves the seek bar's visibility alone.
        switch (prefs.getString("sBrilloPantalla", "-2")) {
            case "-1":
                oValorBrilloPantalla.setEnabled(false);
                oAdvertenciaMinimoBrillo.setVisible(false);
                oPruebaDeBrilloPantalla.setVisible(false);
                break;
            case "-2":
                oValorBrilloPantalla.setEnabled(false);
                oAdvertenciaMinimoBrillo.setVisible(false);
                oPruebaDeBrilloPantalla.setVisible(false);
                break;
            default:
                oValorBrilloPantalla.setEnabled(true);
                oPruebaDeBrilloPantalla.setVisible(true);
                if(oValorBrilloPantalla.getValue() <= 15) {
                    oAdvertenciaMinimoBrillo.setVisible(true);
                }
                else {
                    oAdvertenciaMinimoBrillo.setVisible(false);
                }
                break;
        }
        // Applies the same three-way rule whenever the mode changes, this time also hiding or
        // showing the seek bar; returning true lets the new value be stored.
        oBrilloPantalla.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                String sNuevoValor = newValue.toString();
                switch(sNuevoValor) {
                    case "-1":
                        oValorBrilloPantalla.setVisible(false);
                        oValorBrilloPantalla.setEnabled(false);
                        oAdvertenciaMinimoBrillo.setVisible(false);
                        oPruebaDeBrilloPantalla.setVisible(false);
                        break;
                    case "-2":
                        oValorBrilloPantalla.setVisible(false);
                        oValorBrilloPantalla.setEnabled(false);
                        oAdvertenciaMinimoBrillo.setVisible(false);
                        oPruebaDeBrilloPantalla.setVisible(false);
                        break;
                    default:
                        oValorBrilloPantalla.setVisible(true);
                        oValorBrilloPantalla.setEnabled(true);
                        oPruebaDeBrilloPantalla.setVisible(true);
                        if(oValorBrilloPantalla.getValue() <= 15) {
                            oAdvertenciaMinimoBrillo.setVisible(true);
                        }
                        else {
                            oAdvertenciaMinimoBrillo.setVisible(false);
                        }
                        break;
                }
                return true;
            }
        });
        // The seek bar's new value arrives boxed as an Integer. The warning uses the same
        // threshold as the mode handling: 15 shows it and 16 hides it.
        oValorBrilloPantalla.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                int iValorNuevoBrillo = (int) newValue;
                if(iValorNuevoBrillo <= 15) {
                    oAdvertenciaMinimoBrillo.setVisible(true);
                }
                else {
                    oAdvertenciaMinimoBrillo.setVisible(false);
                }
                return true;
            }
        });
        // Repeats the rule using the ListPreference's current value and also sets the seek bar's
        // visibility, so the screen first shown matches what the change listener would produce.
        switch(oBrilloPantalla.getValue().toString()) {
            case "-1":
                oValorBrilloPantalla.setVisible(false);
                oValorBrilloPantalla.setEnabled(false);
                oAdvertenciaMinimoBrillo.setVisible(false);
                oPruebaDeBrilloPantalla.setVisible(false);
                break;
            case "-2":
                oValorBrilloPantalla.setVisible(false);
                oValorBrilloPantalla.setEnabled(false);
                oAdvertenciaMinimoBrillo.setVisible(false);
                oPruebaDeBrilloPantalla.setVisible(false);
                break;
            default:
                oValorBrilloPantalla.setVisible(true);
                oValorBrilloPantalla.setEnabled(true);
                oPruebaDeBrilloPantalla.setVisible(true);
                if(oValorBrilloPantalla.getValue() <= 15) {
                    oAdvertenciaMinimoBrillo.setVisible(true);
                }
                else {
                    oAdvertenciaMinimoBrillo.setVisible(false);
                }
                break;
        }
        // Tests the seek bar's current value rather than a saved one; returning false reports the
        // click as unhandled.
        oPruebaDeBrilloPantalla.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                testBrightnessAsync(oValorBrilloPantalla.getValue());
                return false;
            }
        });

        final clsCustomPreferenceLongSummaryPreference oMasInfo = findPreference("MasInfo");
        oMasInfo.setSummary(getString(R.string.OpcionesDePantallaDescription));
        // Only the summary is set here, and the click listener reports every click as unhandled.
        oMasInfo.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                return false;
            }
        });
    }

    /**
     * Turns a second count into a label: -1 and 0 get fixed labels. Any other count is split into
     * hours, minutes and seconds, and only the nonzero parts are appended, each preceded by ", "
     * when sR already holds text. Example: 3725 gives 1 hour with 125 left, so 2 minutes and 5
     * seconds; 90 gives 1 minute and 30 seconds; 3600 gives only the hours part. Other negative
     * counts append no parts.
     */
    String formatDuration(int iSegundos) {
        if (iSegundos == -1) {
            return getString(R.string.xDeshabilitado);
        } else if (iSegundos == 0) {
            return iSegundos + " " + getString(R.string.Segundos);
        } else {
            int iHoras,
                iMinutos,
                iResto;
            String sR = DateFormatPatterns.DURATION_START;

            iHoras = iSegundos / 3600;
            iResto = iSegundos - iHoras * 3600;
            iMinutos = iResto / 60;
            // Equals iResto minus iMinutos * 60, which is the seconds left after whole hours and
            // minutes.
            iResto = iSegundos - iHoras * 3600 - iMinutos * 60;
            if (iHoras > 0) {
                sR += iHoras + gfUhCNOoBCxJpR.rupd + getString(R.string.Horas);
            }
            if (iMinutos > 0) {
                if (sR.length() > 0)
                    sR += ", ";
                sR += iMinutos + gfUhCNOoBCxJpR.rupd + getString(R.string.Minutos);
            }
            if (iResto > 0) {
                if (sR.length() > 0)
                    sR += ", ";
                sR = sR + iResto + gfUhCNOoBCxJpR.rupd + getString(R.string.Segundos);
            }
            return sR;
        }
    }

    /**
     * Callable from any thread: the update is posted to the UI thread and skipped while no
     * progress dialog is set.
     */
    void setProgressMessage(final String sMensaje) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (oProgreso != null) {
                    oProgreso.setMessage(sMensaje);
                }
            }
        });
    }

    /**
     * Runs the test on a new thread because testBrightness sleeps for about 11 seconds in total,
     * which would otherwise block the UI thread.
     */
    void testBrightnessAsync(int iValor) {
        final int ivalue = iValor;
        new Thread() {
            @Override
            public void run() {
                testBrightness(ivalue);
            }
        }.start();
    }

    void ensurePreferences() {
        PreferenceManager.getDefaultSharedPreferences(getContext());
    }

    /**
     * Reached through showProgressDialog; the orientation locked here stays locked until the end
     * of testBrightness unlocks it.
     */
    private void startProgress() {
        oProgreso = ProgressDialog.show(getActivity(), "",
            getString(R.string.EnProceso) + "\n" + getString(R.string.TomaUnos5Segundos));
        SoundProfileHelper.lockOrientation(getActivity());
    }

    /**
     * Runs on the worker thread. If either original setting cannot be read, the error is logged
     * and shown and the method returns before anything is changed.
     */
    void testBrightness(int iBrilloAUsar) {
        int iModoOriginal = 0;
        int iValorOriginal = 0;
        sw.writeLine("ProbarBrillo para " + iBrilloAUsar);
        try {
            iModoOriginal = android.provider.Settings.System.getInt(getContext().getContentResolver(),
                "screen_brightness_mode");
            sw.writeLine("iModoOriginal=" + iModoOriginal);
        } catch (Settings.SettingNotFoundException e) {
            sw.writeLine("iModoOriginal=" + e.toString());
            SoundProfileHelper.showMessageDialog(
                getActivity(),
                e.toString());
            return;
        }

        try {
            iValorOriginal = android.provider.Settings.System.getInt(getContext().getContentResolver(),
                "screen_brightness");
            sw.writeLine("iValorOriginal=" + iValorOriginal);
        } catch (Settings.SettingNotFoundException e) {
            sw.writeLine("iValorOriginal=" + e.toString());
            SoundProfileHelper.showMessageDialog(
                getActivity(),
                e.toString());
            return;
        }

        // Posted before the first wait; the progress messages below appear only if oProgreso holds
        // a dialog by the time they run.
        getActivity().runOnUiThread(new FragmentUpdateRunner(this));

        sw.writeLine("Sleeping...");
        SoundProfileHelper.sleep(5000);
        sw.writeLine(DateFormatPatterns.BRIGHTNESS_LOG_PREFIX + iBrilloAUsar);

        setProgressMessage(getString(R.string.TestearValor) + " " + iBrilloAUsar + "%");

        // A new SoundProfile is created only to apply the brightness through setBrightness.
        SoundProfile oPerfil = new SoundProfile();
        oPerfil.setBrightness(getContext(),iBrilloAUsar);

        sw.writeLine("Sleeping...");
        setProgressMessage(getString(R.string.Esperando));

        SoundProfileHelper.sleep(5000);
        sw.writeLine("Reseting value...");
        setProgressMessage(getString(R.string.DevolviendoValor_s));

        SoundProfileHelper.sleep(1000);

        // Restores the mode and value read at the start; these constants name the same settings
        // that were read above as "screen_brightness_mode" and "screen_brightness".
        android.provider.Settings.System.putInt(getContext().getContentResolver(), android.provider.Settings.System.SCREEN_BRIGHTNESS_MODE, iModoOriginal);
        android.provider.Settings.System.putInt(getContext().getContentResolver(), android.provider.Settings.System.SCREEN_BRIGHTNESS, iValorOriginal);

        // Dismisses the dialog, then clears the field so later setProgressMessage posts do
        // nothing, and unlocks the orientation locked in startProgress.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                oProgreso.dismiss();
                oProgreso = null;
                SoundProfileHelper.unlockOrientation(getActivity());
            }
        });
        sw.writeLine("Fin");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lets onOptionsItemSelected receive the Home item.
        setHasOptionsMenu(true);
    }

}
