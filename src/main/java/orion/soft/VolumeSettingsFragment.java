/*
 * Volume settings screen: initPreferences, run from onCreateView once the XML preferences exist,
 * sizes each slider from AudioManager stream ranges, loads stored values from the default
 * SharedPreferences and wires listeners that persist changes and start a VolumeCheckThread to
 * refresh the warning rows. Tapping a slider icon plays the default ringtone or notification sound
 * on the media stream for up to ten seconds on a worker thread. A wait dialog covers the playback,
 * and its Cancel button sets the shared cancelled flag. setStreamVolumeChecked sets and then
 * restores the media volume around each sample, logging through the file logger created in
 * onCreate.
 */
package orion.soft;

import constants.settings.SettingsKeys;

import androidx.activity.result.contract.ActivityResultContracts;

import events.actions.SoundProfileActions;

import logging.messages.VolumeLogKeys;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import androidx.navigation.fragment.sME.cyTrWPy;
import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;
import androidx.preference.SeekBarPreference;

import keys.preferences.PreferenceKeys;

import strings.formats.DateFormatPatterns;

public class VolumeSettingsFragment extends androidx.preference.PreferenceFragmentCompat {
    /**
     * VolumeCheckThread reads this field and the other slider and warning fields directly; all of
     * them stay null until initPreferences assigns them.
     */
    public clsCustomPreferenceSeekbarConIcono callVolumePref;
    public clsCustomPreferenceLongSummarySwitch ringIncrementalPref;
    public clsCustomPreferenceSeekbarConIcono mediaVolumePref;
    public clsCustomPreferenceSeekbarConIcono notificationVolumePref;
    /**
     * Profile settings that decide the warnings and whether the system-volume category is hidden
     * (icsMode, ignoreSystemVolume, silenceOnShutdown).
     */
    public Preferences profile;
    public SeekBarPreference alarmVolumePref;
    public clsCustomPreferenceLongSummarySwitch mediaSwitchPref;
    public clsCustomPreferenceParaAdvertencia zeroVolumeWarningPref;
    public clsCustomPreferenceParaAdvertencia alarmLowWarningPref;
    public clsCustomPreferenceParaAdvertencia silentWarningPref;
    public clsCustomPreferenceParaAdvertencia genericWarningPref;
    public View rootView;
    /**
     * Cleared at the start of each sample and set by the dialog cancel listeners; the playback
     * loop checks it every 100 ms to stop early.
     */
    public boolean cancelled;
    /**
     * Holds the most recently shown wait dialog; each dismiss method cancels whatever is stored
     * here.
     */
    public ProgressDialog progressDialog;
    /**
     * Created in onCreate; playRingSample and setStreamVolumeChecked write to it.
     */
    public FileLogger logger;
    /**
     * Registered in the constructor for a single permission request; its boolean result goes to
     * applyRingIncremental.
     */
    public androidx.activity.result.ActivityResultLauncher accessLauncher;

    /**
     * AndroidX requires registerForActivityResult to be called before the fragment is created, so
     * the registration sits in the constructor. The constructor also publishes this instance as
     * actMenuInicio.currentFragment and loads the profile settings.
     */
    public VolumeSettingsFragment() {
        accessLauncher = registerForActivityResult(new ActivityResultContracts.RequestPermission(), result -> applyRingIncremental((Boolean) result));
        actMenuInicio.currentFragment = this;
        profile = clsServicio.getPreferences(getContext());
    }

    /**
     * Unchecks the switch after a permission request that was denied or could not be started.
     */
    private void disableRingIncremental() {
        ringIncrementalPref.setChecked(false);
    }

    /**
     * Builds the ring sample's wait dialog; it must run on the UI thread, so playRingSample posts
     * it with runOnUiThread. Because the dialog is non-cancelable, back and outside taps do not
     * close it, and only the Cancel button reacts, by setting cancelled. Orientation stays locked
     * until dismissWaitDialogOne runs.
     */
    private void showWaitDialogOne() {
        progressDialog = new ProgressDialog(getContext());
        progressDialog.setMessage(getString(R.string.Esperando));
        progressDialog.setCancelable(false);
        progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.Cancelar), new ProgressCancelListener(this));
        progressDialog.show();
        SoundProfileHelper.lockOrientation(getActivity());
    }

    /**
     * Pairs with showWaitDialogOne: cancels the stored dialog and unlocks orientation; it is
     * posted from the worker thread after the media volume is restored.
     */
    private void dismissWaitDialogOne() {
        progressDialog.cancel();
        SoundProfileHelper.unlockOrientation(getActivity());
    }

    /**
     * Same dialog as showWaitDialogOne, used by playNotificationSample (media slider icon) with
     * ProgressCancelListenerC as the Cancel handler.
     */
    private void showWaitDialogTwo() {
        progressDialog = new ProgressDialog(getContext());
        progressDialog.setMessage(getString(R.string.Esperando));
        progressDialog.setCancelable(false);
        progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.Cancelar), new ProgressCancelListenerC(this));
        progressDialog.show();
        SoundProfileHelper.lockOrientation(getActivity());
    }

    /**
     * Closes the dialog from showWaitDialogTwo and releases the orientation lock.
     */
    private void dismissWaitDialogTwo() {
        progressDialog.cancel();
        SoundProfileHelper.unlockOrientation(getActivity());
    }

    /**
     * Same dialog for playScaledNotificationSample (notification slider icon), with
     * ProgressCancelListenerB handling Cancel.
     */
    private void showWaitDialogThree() {
        progressDialog = new ProgressDialog(getContext());
        progressDialog.setMessage(getString(R.string.Esperando));
        progressDialog.setCancelable(false);
        progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.Cancelar), new ProgressCancelListenerB(this));
        progressDialog.show();
        SoundProfileHelper.lockOrientation(getActivity());
    }

    /**
     * Closes the dialog from showWaitDialogThree and releases the orientation lock.
     */
    private void dismissWaitDialogThree() {
        progressDialog.cancel();
        SoundProfileHelper.unlockOrientation(getActivity());
    }

    /**
     * Receives the permission result from accessLauncher: granted checks the ring-incremental
     * switch, denied leaves it unchecked.
     */
    private void applyRingIncremental(Boolean shouldEnable) {
        if (shouldEnable) {
            ringIncrementalPref.setChecked(true);
        } else {
            disableRingIncremental();
        }
    }

    /**
     * Explains that authorization is needed; on OK it asks PermissionHelper to launch the
     * phone-state permission request through accessLauncher. If the helper reports false, the
     * switch is cleared here; otherwise the outcome comes back through accessLauncher to
     * applyRingIncremental.
     */
    void showDndAccessDialog() {
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(getContext());
        builder.setMessage(getString(R.string.RIAutorizacionNecesaria));
        builder.setPositiveButton(getString(android.R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (!PermissionHelper.requestPhoneStatePermissionWithLauncher(getActivity(), accessLauncher)) {
                    disableRingIncremental();
                }
            }
        });
        builder.create().show();
    }

    /**
     * Starts a fresh VolumeCheckThread on every call, so rapid slider moves can run several checks
     * at once; each one that finishes waiting posts its own warning update.
     */
    void startVolumeCheck() {
        new VolumeCheckThread(this).start();
    }

    /**
     * Preferences were already inflated in onCreatePreferences, so initPreferences can find them
     * by key here.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        initPreferences();
        return rootView;
    }

    /**
     * Runs on a worker thread and blocks up to ten seconds. It scales the ring slider value to the
     * media range and plays the default ringtone on STREAM_MUSIC at that volume, then restores the
     * earlier media volume. Broadcasts to clsRecibidorDeEventos mark the start and end of the
     * test.
     */
    void playRingSample(int initialVolume) {
        Uri uri;
        Ringtone ring;
        int previousVolume;
        int volume = scaleRingVolume(initialVolume);
        // scaleRingVolume returns 0 only for input 0, and then there is nothing to play.
        if (volume <= 0) {
            return;
        }
        Uri oUriSonido = RingtoneManager.getActualDefaultRingtoneUri(getContext(), RingtoneManager.TYPE_RINGTONE);
        logger.writeLine("oUriSonido=" + oUriSonido);
        // With no default ringtone set, it returns quietly, before showing the dialog or changing
        // any volume.
        if (oUriSonido == null) {
            return;
        }
        // Reset before the dialog appears so a Cancel from an earlier sample does not end this one
        // at once.
        cancelled = false;
        getActivity().runOnUiThread(() -> showWaitDialogOne());
        Intent i = new Intent(getContext(), clsRecibidorDeEventos.class);
        i.setAction("SoundProfile.ProbandoVolumen");
        getContext().sendBroadcast(i);
        AudioManager audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        // Saved so the media volume can be put back after the sample.
        int tipoSonidoActualVal = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        setStreamVolumeChecked(audioManager, AudioManager.STREAM_MUSIC, volume);
        try {
            uri = oUriSonido;
            ring = RingtoneManager.getRingtone(getContext(), uri);
            // The sample plays on the media stream, so only STREAM_MUSIC is changed and restored;
            // the ring stream is left alone.
            ring.setStreamType(AudioManager.STREAM_MUSIC);
            ring.play();
            // Deadline is 10,000 ms from now; the loop checks every 100 ms and exits earlier when
            // the tone finishes or Cancel sets cancelled.
            long limiteSegundos = System.currentTimeMillis() + (1000 * 10);
            while (limiteSegundos > System.currentTimeMillis()) {
                SoundProfileHelper.sleep(100);
                if (ring.isPlaying() == false || cancelled)//Si termina antes de que pasen los 10 segundos o fue cancelado
                    break;
            }
            ring.stop();
        } catch (Exception ex) {
            // Any failure, including a null Ringtone from getRingtone, ends here with a toast;
            // execution still goes on to restore the volume and close the dialog.
            SoundProfileHelper.showLongToast(getContext(), "Playing tone:\n" + ex.toString());
        }
        previousVolume = tipoSonidoActualVal;
        // Restored after the try block, so the media volume returns to its saved value whether
        // playback succeeded, was cancelled or threw.
        setStreamVolumeChecked(audioManager, AudioManager.STREAM_MUSIC, previousVolume);
        Intent i2 = new Intent(getContext(), clsRecibidorDeEventos.class);
        i2.setAction(SoundProfileActions.ringTestEndAction);
        getContext().sendBroadcast(i2);
        // The dialog is closed last, after the end broadcast.
        getActivity().runOnUiThread(() -> dismissWaitDialogOne());
    }

    /**
     * Media slider sample: the value is already on the media scale, so it is used unscaled. It
     * plays the default notification sound on STREAM_MUSIC with the same flow as playRingSample.
     * The differences are that a missing sound is reported with a toast and the start action comes
     * from cyTrWPy.sSTzClNxhIXtcwb.
     */
    void playNotificationSample(int volume) {
        Uri uri;
        Ringtone ring;
        int previousVolume;
        if (volume <= 0) {
            return;
        }
        Uri oUriSonido = RingtoneManager.getActualDefaultRingtoneUri(getContext(), RingtoneManager.TYPE_NOTIFICATION);
        if (oUriSonido == null) {
            SoundProfileHelper.showLongToast(getContext(), getString(R.string.ErrorNotificationSound));
            return;
        }
        cancelled = false;
        getActivity().runOnUiThread(() -> showWaitDialogTwo());
        Intent i = new Intent(getContext(), clsRecibidorDeEventos.class);
        i.setAction(cyTrWPy.sSTzClNxhIXtcwb);
        getContext().sendBroadcast(i);
        AudioManager audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        int tipoSonidoActualVal = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        setStreamVolumeChecked(audioManager, AudioManager.STREAM_MUSIC, volume);
        try {
            uri = oUriSonido;
            ring = RingtoneManager.getRingtone(getContext(), uri);
            ring.setStreamType(AudioManager.STREAM_MUSIC);
            ring.play();
            long limiteSegundos = System.currentTimeMillis() + (1000 * 10);
            while (limiteSegundos > System.currentTimeMillis()) {
                SoundProfileHelper.sleep(100);
                if (ring.isPlaying() == false || cancelled)//Si termina antes de que pasen los 10 segundos o fue cancelado
                    break;
            }
            ring.stop();
        } catch (Exception ex) {
            SoundProfileHelper.showLongToast(getContext(), "Playing tone:\n" + ex.toString());
        }
        previousVolume = tipoSonidoActualVal;
        setStreamVolumeChecked(audioManager, AudioManager.STREAM_MUSIC, previousVolume);
        Intent i2 = new Intent(getContext(), clsRecibidorDeEventos.class);
        i2.setAction("SoundProfile.ProbandoVolumen.Fin");
        getContext().sendBroadcast(i2);
        getActivity().runOnUiThread(() -> dismissWaitDialogTwo());
    }

    /**
     * Notification slider sample: converts the slider value with scaleNotificationVolume, then
     * plays the default notification sound on STREAM_MUSIC; otherwise it follows
     * playNotificationSample, using the third dialog.
     */
    void playScaledNotificationSample(int volume) {
        Uri uri;
        Ringtone ring;
        int previousVolume;
        int volumeValue = scaleNotificationVolume(volume);
        if (volumeValue <= 0) {
            return;
        }
        Uri oUriSonido = RingtoneManager.getActualDefaultRingtoneUri(getContext(), RingtoneManager.TYPE_NOTIFICATION);
        if (oUriSonido == null) {
            SoundProfileHelper.showLongToast(getContext(), getString(R.string.ErrorNotificationSound));
            return;
        }
        cancelled = false;
        getActivity().runOnUiThread(() -> showWaitDialogThree());
        Intent i = new Intent(getContext(), clsRecibidorDeEventos.class);
        i.setAction("SoundProfile.ProbandoVolumen");
        getContext().sendBroadcast(i);
        AudioManager audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        int tipoSonidoActualVal = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        // setStreamVolumeChecked clamps the value to the media range and retries up to ten times.
        setStreamVolumeChecked(audioManager, AudioManager.STREAM_MUSIC, volumeValue);
        try {
            uri = oUriSonido;
            ring = RingtoneManager.getRingtone(getContext(), uri);
            ring.setStreamType(AudioManager.STREAM_MUSIC);
            ring.play();
            long limiteSegundos = System.currentTimeMillis() + (1000 * 10);
            while (limiteSegundos > System.currentTimeMillis()) {
                SoundProfileHelper.sleep(100);
                if (ring.isPlaying() == false || cancelled)//Si termina antes de que pasen los 10 segundos o fue cancelado
                    break;
            }
            ring.stop();
        } catch (Exception ex) {
            SoundProfileHelper.showLongToast(getContext(), "Playing tone:\n" + ex.toString());
        }
        previousVolume = tipoSonidoActualVal;
        setStreamVolumeChecked(audioManager, AudioManager.STREAM_MUSIC, previousVolume);
        Intent i2 = new Intent(getContext(), clsRecibidorDeEventos.class);
        i2.setAction("SoundProfile.ProbandoVolumen.Fin");
        getContext().sendBroadcast(i2);
        getActivity().runOnUiThread(() -> dismissWaitDialogThree());
    }

    // Maps a ring volume onto the media stream's range
    int scaleRingVolume(int volume) {
        // Zero maps to zero; otherwise the +1 below would turn it into 1.
        if (volume == 0) {
            return 0;
        }
        AudioManager audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        int ringMaxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_RING);
        int mediaMaxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // Integer math, truncated before adding 1. Example: ring max 7, media max 15 and volume 3
        // give 45/7 = 6, plus 1 = 7; volume 7 gives 15 + 1 = 16, which is clamped to 15 below.
        int volumen = volume * mediaMaxVolume / ringMaxVolume + 1;
        if (volumen > mediaMaxVolume)
            volumen = mediaMaxVolume;
        return volumen;
    }

    // Maps a notification volume onto the media stream's range
    int scaleNotificationVolume(int volume) {
        // Zero stays zero, so playScaledNotificationSample skips playback.
        if (volume == 0) {
            return 0;
        }
        AudioManager audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        int notificationMaxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_NOTIFICATION);
        int mediaMaxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // Example: notification max 7, media max 25 and volume 1 give 25/7 = 3, plus 1 = 4; any
        // positive input yields at least 1.
        int volumen = volume * mediaMaxVolume / notificationMaxVolume + 1;
        if (volumen > mediaMaxVolume)
            volumen = mediaMaxVolume;
        return volumen;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        // Inflates the preference tree; initPreferences looks up its keys later, from
        // onCreateView.
        setPreferencesFromResource(R.xml.volume_preferences, rootKey);
    }

    /**
     * Looks up each preference by key, sets slider ranges from the device's stream limits, loads
     * saved values (defaulting to each stream's maximum) and installs listeners. The casts assume
     * the XML declares those custom preference classes. It ends with one volume check so the
     * warnings match the loaded values.
     */
    void initPreferences() {
        final SharedPreferences prefs = androidx.preference.PreferenceManager.getDefaultSharedPreferences(getContext());
        AudioManager audioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
        // Stream ranges come from AudioManager, so each slider matches this device's limits.
        final int ringMinVol = audioManager.getStreamMinVolume(AudioManager.STREAM_RING);
        final int ringMaxVol = audioManager.getStreamMaxVolume(AudioManager.STREAM_RING);
        final int notificationMinVolume = audioManager.getStreamMinVolume(AudioManager.STREAM_NOTIFICATION);
        final int notificationMaxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_NOTIFICATION);
        final int mediaMaxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        final int mediaMinVolume = audioManager.getStreamMinVolume(AudioManager.STREAM_MUSIC);
        final int systemMaxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_SYSTEM);
        final int systemMinVolume = audioManager.getStreamMinVolume(AudioManager.STREAM_SYSTEM);
        int alarmMaxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_ALARM);
        int alarmMinVolume = audioManager.getStreamMinVolume(AudioManager.STREAM_ALARM);
        int voiceCallMaxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL);
        int voiceCallMinVolume = audioManager.getStreamMinVolume(AudioManager.STREAM_VOICE_CALL);
        callVolumePref = (clsCustomPreferenceSeekbarConIcono) findPreference(DateFormatPatterns.callVolumeKey);
        callVolumePref.setRange(ringMinVol, ringMaxVol);
        // Stored value under DateFormatPatterns.callVolumeKey, or the ring maximum when none is
        // saved.
        int progreso = prefs.getInt(DateFormatPatterns.callVolumeKey, ringMaxVol);
        callVolumePref.setProgress(progreso);
        callVolumePref.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progreso, boolean fromUser) {
                callVolumePref.setProgress(progreso);
                // commit writes the iSonidoLlamada key synchronously on the UI thread.
                prefs.edit().putInt("iSonidoLlamada", progreso).commit();
                // Each change starts a warning check so the rows follow the new value.
                startVolumeCheck();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        callVolumePref.setIconClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SoundProfileHelper.setSelectableBackground(getContext(), view);
                final int volume = callVolumePref.getProgress();
                // A zero slider plays nothing; the user gets a toast instead.
                if (volume == 0) {
                    SoundProfileHelper.showLongToast(getContext(), getString(R.string.RINoActivoVolumenEnCero));
                    return;
                }
                // Playback sleeps and can block for ten seconds, so it runs off the UI thread; its
                // dialog calls are posted back with runOnUiThread.
                new Thread() {
                    @Override
                    public void run() {
                        playRingSample(volume);
                    }
                }.start();//Un thread por cada uno
            }
        });
        ringIncrementalPref = (clsCustomPreferenceLongSummarySwitch) findPreference("bRingIncremental");
        ringIncrementalPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                // Turning the switch off is always accepted.
                if (!(Boolean) newValue)
                    return true;
                // Turning it on without phone-state permission is refused (returning false keeps
                // it off) and the permission dialog opens; a later grant checks it through
                // applyRingIncremental.
                if (!PermissionHelper.hasReadPhoneStatePermission(getContext())) {
                    showDndAccessDialog();
                    return false;
                }
                return true;
            }
        });
        notificationVolumePref = (clsCustomPreferenceSeekbarConIcono) findPreference("iSonidoNotificacion");
        notificationVolumePref.setRange(notificationMinVolume, notificationMaxVolume);
        // Defaults to the notification maximum when nothing is stored; the value is read and
        // written under iSonidoNotificacion.
        progreso = prefs.getInt("iSonidoNotificacion", notificationMaxVolume);
        notificationVolumePref.setProgress(progreso);
        notificationVolumePref.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progreso, boolean fromUser) {
                notificationVolumePref.setProgress(progreso);
                prefs.edit().putInt("iSonidoNotificacion", progreso).commit();
                startVolumeCheck();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        notificationVolumePref.setIconClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SoundProfileHelper.setSelectableBackground(getContext(), view);
                final int volume = notificationVolumePref.getProgress();
                if (volume == 0) {
                    SoundProfileHelper.showLongToast(getContext(), getString(R.string.RINoActivoVolumenEnCero));
                    return;
                }
                // The notification icon plays the scaled sample, since this slider uses the
                // notification stream's range.
                new Thread() {
                    @Override
                    public void run() {
                        playScaledNotificationSample(volume);
                    }
                }.start();//Un thread por cada uno
            }
        });
        zeroVolumeWarningPref = (clsCustomPreferenceParaAdvertencia) findPreference("AvisoPermitirVolumenCeroParaNotificaciones");
        zeroVolumeWarningPref.setVisible(false);
        // Clicking the zero-volume warning opens its help dialog; returning false leaves the
        // default click handling in place.
        zeroVolumeWarningPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                showNotificationZeroHelp();
                return false;
            }
        });
        mediaSwitchPref = (clsCustomPreferenceLongSummarySwitch) findPreference("bSonidoMultimedia");
        // mediaVolumePref is assigned a few steps later, but this listener fires only on user
        // changes, after initPreferences has finished.
        mediaSwitchPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                // When the media switch is turned off, a media slider at 0 is raised to 1.
                if (!(Boolean) newValue) {
                    int iSonidoMultimedia = mediaVolumePref.getProgress();
                    if (iSonidoMultimedia == 0)
                        mediaVolumePref.setProgress(1);
                }
                return true;
            }
        });
        mediaVolumePref = (clsCustomPreferenceSeekbarConIcono) findPreference(PreferenceKeys.mediaVolumeKey);
        mediaVolumePref.setRange(mediaMinVolume, mediaMaxVolume);
        // Read under PreferenceKeys.mediaVolumeKey with the media maximum as default; the listener
        // below writes iSonidoMultimedia.
        progreso = prefs.getInt(PreferenceKeys.mediaVolumeKey, mediaMaxVolume);
        mediaVolumePref.setProgress(progreso);
        mediaVolumePref.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progreso, boolean fromUser) {
                mediaVolumePref.setProgress(progreso);
                prefs.edit().putInt("iSonidoMultimedia", progreso).commit();
                startVolumeCheck();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        mediaVolumePref.setIconClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SoundProfileHelper.setSelectableBackground(getContext(), view);
                final int volume = mediaVolumePref.getProgress();
                if (volume == 0) {
                    SoundProfileHelper.showLongToast(getContext(), getString(R.string.RINoActivoVolumenEnCero));
                    return;
                }
                // The media icon uses playNotificationSample, which takes the value unscaled
                // because this slider already uses the media range.
                new Thread() {
                    @Override
                    public void run() {
                        playNotificationSample(volume);
                    }
                }.start();//Un thread por cada uno
            }
        });
        SeekBarPreference systemVolumePref = (clsCustomPreferenceLongSummarySeekBar) findPreference("iSonidoSistema");
        systemVolumePref.setMin(systemMinVolume);
        systemVolumePref.setMax(systemMaxVolume);
        // When the profile ignores system volume, the whole system category is hidden;
        // VolumeCheckThread also skips the shutdown-silence warning in that case.
        if (profile.ignoreSystemVolume) {
            PreferenceCategory systemCategory = (PreferenceCategory) findPreference(SettingsKeys.systemVolumeCategoryKey);
            systemCategory.setVisible(false);
        }
        silentWarningPref = (clsCustomPreferenceParaAdvertencia) findPreference("AvisoApagadoSilencioso");
        silentWarningPref.setVisible(false);
        // Opens the help dialog explaining that system volume is ignored.
        silentWarningPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                showSystemVolumeIgnoredHelp();
                return false;
            }
        });
        alarmVolumePref = (SeekBarPreference) findPreference("iSonidoAlarma");
        // The range starts at 0 rather than the stream minimum; VolumeCheckThread shows the
        // low-alarm warning at exactly 1.
        alarmVolumePref.setMin(0);
        alarmVolumePref.setMax(alarmMaxVolume);
        // onPreferenceChange runs before the new value is stored; the check thread reads
        // getValue() only after its first 100 ms sleep.
        alarmVolumePref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                startVolumeCheck();
                return true;
            }
        });
        alarmLowWarningPref = (clsCustomPreferenceParaAdvertencia) findPreference("AvisoVolumenAlarmaMuyBajo");
        alarmLowWarningPref.setVisible(false);
        // Clicking the low-alarm warning does nothing beyond the default handling.
        alarmLowWarningPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                return false;
            }
        });
        genericWarningPref = (clsCustomPreferenceParaAdvertencia) findPreference("AdvertenciaGenerica");
        // Hidden until VolumeCheckThread finds at least one specific warning to show.
        genericWarningPref.setVisible(false);
        SeekBarPreference voiceVolumePref = (SeekBarPreference) findPreference("iSonidoVoz");
        // The voice-call slider only gets its range here; no listener is attached.
        voiceVolumePref.setMin(voiceCallMinVolume);
        voiceVolumePref.setMax(voiceCallMaxVolume);
        // Initial pass so the warning rows match the values just loaded.
        startVolumeCheck();
    }

    /**
     * Sets a stream volume and confirms it by reading it back. It clamps the request to the
     * stream's min-max range, then tries up to 10 times, 100 ms apart, returning true on the first
     * match and false after the tenth miss. The label from the switch is used only in log lines,
     * and callers in this class ignore the result.
     */
    boolean setStreamVolumeChecked(AudioManager audioManager, int streamType, int volume) {
        String tipoSonido;
        if (audioManager == null) {
            // A null manager is replaced with one fetched from the context.
            audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        }
        switch (streamType) {
            case AudioManager.STREAM_VOICE_CALL:
                tipoSonido = "VoiceCall";
                break;
            case AudioManager.STREAM_SYSTEM:
                tipoSonido = "System";
                break;
            case AudioManager.STREAM_RING:
                tipoSonido = "Ring";
                break;
            case AudioManager.STREAM_MUSIC:
                tipoSonido = "Music";
                break;
            case AudioManager.STREAM_ALARM:
                tipoSonido = "Alarm";
                break;
            case AudioManager.STREAM_NOTIFICATION:
                tipoSonido = "Notification";
                break;
            case AudioManager.STREAM_DTMF:
                tipoSonido = "DTMF";
                break;
            case AudioManager.STREAM_ACCESSIBILITY:
                tipoSonido = "Accessibility";
                break;
            default:
                // Unknown stream types are logged as their number followed by ???.
                tipoSonido = streamType + "???";
                break;
        }
        final int maxVolume = audioManager.getStreamMaxVolume(streamType);
        final int minVolume = audioManager.getStreamMinVolume(streamType);
        // Example: with a range of 0-15, a request of 16 logs the out-of-range message and sets
        // 15.
        if (volume < minVolume) {
            logger.writeLine("El valor " + volume + VolumeLogKeys.valueSeparator + tipoSonido + " est\u00c3\u00a1 fuera del rango " + minVolume + "-" + maxVolume + ". Se establece a " + minVolume);
            volume = minVolume;
        } else if (volume > maxVolume) {
            logger.writeLine("El valor " + volume + VolumeLogKeys.valueSeparator + tipoSonido + " est\u00c3\u00a1 fuera del rango " + minVolume + "-" + maxVolume + ". Se establece a " + maxVolume);
            volume = maxVolume;
        }

        for (int i = 1; i <= 10; i++) {
            logger.writeLine("Setting " + tipoSonido + " to " + volume);
            // Flags 0 means no volume UI is shown and no feedback sound is played.
            audioManager.setStreamVolume(streamType, volume, 0);
            int volumenActual = audioManager.getStreamVolume(streamType);
            // Success is judged by the read-back value, not by the set call itself.
            if (volumenActual == volume) {
                logger.writeLine("Setting " + tipoSonido + " Ok");
                return true;//Volumen ajustado
            } else {
                String msg = "No set correctly. Real value=" + volumenActual + " (Range " + minVolume + "-" + maxVolume + ")";
                logger.writeLine(msg);
            }
            SoundProfileHelper.sleep(100);
        }
        logger.writeLine("No ajusta el volumen correctamente");
        // For the media stream the log also records what SoundProfileHelper.isMediaAllowedInDnd
        // reports.
        if (streamType == AudioManager.STREAM_MUSIC) {
            logger.writeLine("EstaMultimediaHabilitadoEnDND()=" + SoundProfileHelper.isMediaAllowedInDnd(getContext()));
        }
        return false;//Ajustado con error
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here, before onCreateView, so sample playback and setStreamVolumeChecked find it
        // set.
        logger = new FileLogger(getContext(), "fragEditarUnPerfil_Volumenes.txt");
        logger.writeNewLine();
    }

    /**
     * Offers help about a notification volume of zero; the help URL comes from SoundProfileHelper
     * for the NotificationVolumeZero topic.
     */
    void showNotificationZeroHelp() {
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(getContext());
        builder.setMessage(getString(R.string.NotificationVolumenCero));
        builder.setPositiveButton(getString(R.string.VerAyuda), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Activity activity = getActivity();
                String url = SoundProfileHelper.getHelpPageUrl(activity, "NotificationVolumeZero");
                // An empty URL falls back to the general help address after a toast.
                if (url.length() == 0) {
                    SoundProfileHelper.showLongToast(getContext(), getString(R.string.ConfiguracionUrlKO));
                    url = "https://help.example/";
                }
                // Opens the URL in whatever app handles ACTION_VIEW.
                Intent googleIntent = new Intent(Intent.ACTION_VIEW);
                googleIntent.setData(Uri.parse(url));
                startActivity(googleIntent);
            }
        });
        // A null listener just closes the dialog.
        builder.setNegativeButton(getString(R.string.Cancelar), null);
        builder.create().show();
    }

    /**
     * Same help flow for the system-volume-ignored topic, opened from the silent-shutdown warning.
     */
    void showSystemVolumeIgnoredHelp() {
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(getContext());
        builder.setMessage(getString(R.string.VolumenSistemaIgnorado));
        builder.setPositiveButton(getString(R.string.VerAyuda), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Activity activity = getActivity();
                String url = SoundProfileHelper.getHelpPageUrl(activity, "system-volume-ignored");
                if (url.length() == 0) {
                    SoundProfileHelper.showLongToast(getContext(), getString(R.string.ConfiguracionUrlKO));
                    url = "https://help.example/";
                }
                Intent googleIntent = new Intent(Intent.ACTION_VIEW);
                googleIntent.setData(Uri.parse(url));
                startActivity(googleIntent);
            }
        });
        builder.setNegativeButton(getString(R.string.Cancelar), null);
        builder.create().show();
    }

}
