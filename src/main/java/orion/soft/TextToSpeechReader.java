/*
 * Drives text-to-speech playback and voice lookup. speak and startSpeaking set the shared speaking
 * flag and start a SpeakThread. That thread, TtsInitListener and UtteranceListener then read and
 * update this object's fields through the static accessors at the bottom, and they clear speaking
 * when playback ends or fails. speakAndWait blocks by polling that flag, and getLocalVoices reuses
 * the same flag while its own engine initializes, so the two should not run at the same time.
 * setVolumeWithRetry and describeError serve the utterance callbacks through applyStreamVolume and
 * describeErrorOf.
 */
package orion.soft;

import static orion.soft.SoundProfileHelper.sleep;

import android.app.NotificationManager;
import android.content.Context;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.speech.tts.TextToSpeech;
import android.speech.tts.Voice;
import android.view.oOz.qNIxaORqQFPSDR;

import androidx.core.graphics.drawable.JIU.NawlM;

import com.google.api.client.auth.openidconnect.Qkuv.fGkKvRlbBPQg;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Set;

import k0.kqg.WvkcAQRGJl;

import app.strings.StringConstants;

public class TextToSpeechReader {
    public Context context;
    public FileLogger logger;
    /**
     * Created by the first SpeakThread and reused by later ones.
     */
    public TextToSpeech tts = null;
    /**
     * Set by TtsInitListener after a successful initialization; SpeakThread waits on it before
     * reusing the engine.
     */
    public boolean ready = false;
    /**
     * Stays null until the first onStart; UtteranceListener treats null as meaning there is no
     * audio session to restore.
     */
    public AudioFocusRequest focusRequest;
    /**
     * Music stream volume captured in onStart before the speech volume is applied, and put back
     * afterwards.
     */
    public int savedVolume;
    public NotificationManager.Policy savedPolicy = null;
    /**
     * True from startSpeaking until a callback clears it; speakAndWait and getLocalVoices both
     * poll it.
     */
    public boolean speaking = false;
    /**
     * Empty means success; speakAndWait reports failure whenever it is non-empty.
     */
    public String lastError = "";

    public TextToSpeechReader(Context context) {
        this.context = context;

        logger = new FileLogger(context, "ReadAloud.txt");
        logger.writeNewLine();
    }

    void speak(String text, int streamType, String speechRate) {
        //ponemos iIteracion 1 porque acabamos de iniciar el proceso
        startSpeaking(text, streamType, speechRate,1);
    }

    /**
     * The streamType argument becomes the thread's volume and speechRate becomes its voice name;
     * iIterion counts attempts and starts at 1 when called from speak.
     */
    void startSpeaking(String text, int streamType, String speechRate, int iIterion) {
        lastError = "";
        speaking = true;
        new SpeakThread(this,text, streamType,iIterion,speechRate).start();
    }
    /**
     * Polls every 100 ms after starting, so it always sleeps at least once. With 3000 ms it gives
     * up after about 30 polls, sets lastError and returns false; otherwise it returns true only if
     * no callback recorded an error.
     */
    boolean speakAndWait(String text, int streamType, long maxMilisecondsToWait, String speechRate) {
        speak(text, streamType,speechRate);

        //esperamos a que se acabe de leer
        long millisA = System.currentTimeMillis() + maxMilisecondsToWait;
        do {

            sleep(100);
        } while (speaking && System.currentTimeMillis() < millisA);
        if (speaking) {
            //no se ha acabado de leer a tiempo
            lastError = WvkcAQRGJl.fpyFIytTi;
            return false;
        }

        return lastError.isEmpty();

    }
    /**
     * Starts a separate engine and blocks until its onInit clears speaking or maxWaitMillis
     * passes. Returns null on timeout or when the engine reports no voices, and shuts the engine
     * down on every path.
     */
    public ArrayList getLocalVoices(final Context context, long maxWaitMillis) {
        speaking = true;
        lastError = "";

        //buscamos las voces locales. Empezamos buscando el motor
        TextToSpeech tts = new TextToSpeech(context.getApplicationContext(), new TextToSpeech.OnInitListener() {

            @Override
            public void onInit(int status) {
                if (status == TextToSpeech.ERROR) {

                    SoundProfileHelper.showLongToast(context, "TextToSpeech.onInit() TextToSpeech.ERROR");
                    lastError="TextToSpeech.onInit() TextToSpeech.ERROR";
                }

                speaking = false;
            }
        });

        //esperamos a que acabe
        long millisA = System.currentTimeMillis() + maxWaitMillis;
        do {

            sleep(100);
        } while (speaking && System.currentTimeMillis() < millisA);
        if (speaking) {
            //no se ha acabado de leer a tiempo
            lastError = "timeout ObtenerVoces_Sincrono";
            tts.shutdown();
            return null;
        }


        //y ahora obtenemos las voces
        Set<Voice> voices = tts.getVoices();
        tts.shutdown();
        if (voices == null) {
            lastError = "No voices available";
            return null;
        }

        ArrayList list = new ArrayList();
        for (Voice voice : voices) {

            // Locale strings must match exactly, so with a default of en_US a voice whose locale
            // is only en is skipped, as is any voice that needs a network connection.
            if (voice.getLocale().toString().equals(Locale.getDefault().toString())) {
                if (!voice.isNetworkConnectionRequired()) {
                    list.add(voice);
                }
            }
        }

        return list;

    }

    /**
     * Clamps the requested volume into the stream's range, so 20 on a 0-15 stream becomes 15. It
     * then sets the volume and reads it back, up to ten times 100 ms apart, and returns true on
     * the first match.
     */
    private boolean setVolumeWithRetry(AudioManager audioManager, int streamType, int volume) {

        String sStreamType;

        // The stream name is used only in log lines.
        switch (streamType) {

            case AudioManager.STREAM_ACCESSIBILITY:
                sStreamType="Accessibility";
                break;
            case AudioManager.STREAM_ALARM:
                sStreamType="Alarm";
                break;
            case AudioManager.STREAM_DTMF:
                sStreamType="DTMF";
                break;
            case AudioManager.STREAM_MUSIC:
                sStreamType ="Music";
                break;
            case AudioManager.STREAM_NOTIFICATION:
                sStreamType="Notification";
                break;
            case AudioManager.STREAM_RING:
                sStreamType=fGkKvRlbBPQg.VbjqLJIhc;
                break;
            case AudioManager.STREAM_SYSTEM:
                sStreamType="System";
                break;
            case AudioManager.STREAM_VOICE_CALL:
                sStreamType="VoiceCall";
                break;
            default:sStreamType=streamType+StringConstants.unknownMarker;

        }

        //If required, readjusts the volume
        int maximumStreamVolume = audioManager.getStreamMaxVolume(streamType);
        int minimumStreamVolume = audioManager.getStreamMinVolume(streamType);

        //si no está en el rango, lo corregimos
        if (volume < minimumStreamVolume) {
            logger.writeLine("El valor " + volume + " de " + sStreamType + " está fuera del rango " + minimumStreamVolume + "-" + maximumStreamVolume + NawlM.ARBuUH + minimumStreamVolume);
            volume = minimumStreamVolume;
        } else if (volume > maximumStreamVolume) {
            logger.writeLine("El valor " + volume + " de " + sStreamType + " está fuera del rango " + minimumStreamVolume + "-" + maximumStreamVolume + NawlM.ARBuUH + maximumStreamVolume);
            volume = maximumStreamVolume;
        }

        int iRealVolume = -1;
        //reintentamos 10 veces
        for (int i = 1; i <= 10; i++) {
            logger.writeLine("Setting "+sStreamType+" to " + volume);
            audioManager.setStreamVolume(streamType, volume, 0);

            iRealVolume = audioManager.getStreamVolume(streamType);
            if (iRealVolume == volume) {
                //lo pudo ajustar correctamente
                logger.writeLine("Ok");
                return true;
            }


            logger.writeLine("No set correctly. Real value=" + iRealVolume + " (Range " + minimumStreamVolume + "-" + maximumStreamVolume + ")" );
            sleep(100);
        }

        logger.writeLine("No ajusta el volumen correctamente");
        if (streamType==AudioManager.STREAM_MUSIC) {
            logger.writeLine("EstaMultimediaHabilitadoEnDND()=" + SoundProfileHelper.isMediaAllowedInDnd(context));
        }

        return false;   //no lo pudo ajustar correctamente

    }

    /**
     * Turns a TextToSpeech error code into a label for the log. -1 is the value of
     * TextToSpeech.ERROR, and unknown codes get the number followed by question marks.
     */
    private String describeError(int errorCode) {
        switch (errorCode) {

            case TextToSpeech.ERROR_SYNTHESIS:
                return "ERROR_SYNTHESIS-failure of a TTS engine to synthesize the given input";
            case TextToSpeech.ERROR_SERVICE:
                return "ERROR_SERVICE-failure of a TTS service";
            case TextToSpeech.ERROR_OUTPUT:
                return "ERROR_OUTPUT-failure related to the output (audio device or a file).";
            case TextToSpeech.ERROR_NETWORK:
                return "ERROR_NETWORK-network connectivity problems";
            case TextToSpeech.ERROR_NETWORK_TIMEOUT:
                return "ERROR_NETWORK_TIMEOUT";
            case TextToSpeech.ERROR_INVALID_REQUEST:
                return "ERROR_INVALID_REQUEST";
            case TextToSpeech.ERROR_NOT_INSTALLED_YET:
                return "ERROR_NOT_INSTALLED_YET";
            case -1:
                return "ERROR: generic operation failure";
            default:
                return qNIxaORqQFPSDR.wqIcUswvx + errorCode + "???";
        }

    }

    /**
     * These static accessors let SpeakThread, TtsInitListener and UtteranceListener read and write
     * this reader's fields; each setter returns the value it stored.
     */
    public static TextToSpeech getTts(TextToSpeechReader reader) {
        return reader.tts;
    }

    public static TextToSpeech setTts(TextToSpeechReader reader, TextToSpeech tts) {
        reader.tts = tts;
        return tts;
    }

    public static boolean isReady(TextToSpeechReader reader) {
        return reader.ready;
    }

    public static boolean setReady(TextToSpeechReader reader, boolean ready) {
        reader.ready = ready;
        return ready;
    }

    public static boolean setSpeaking(TextToSpeechReader reader, boolean speaking) {
        reader.speaking = speaking;
        return speaking;
    }

    public static Context getContext(TextToSpeechReader reader) {
        return reader.context;
    }

    public static FileLogger getLogger(TextToSpeechReader reader) {
        return reader.logger;
    }

    public static AudioFocusRequest getFocusRequest(TextToSpeechReader reader) {
        return reader.focusRequest;
    }

    public static AudioFocusRequest setFocusRequest(TextToSpeechReader reader, AudioFocusRequest focusRequest) {
        reader.focusRequest = focusRequest;
        return focusRequest;
    }

    public static int getSavedVolume(TextToSpeechReader reader) {
        return reader.savedVolume;
    }

    public static int setSavedVolume(TextToSpeechReader reader, int savedVolume) {
        reader.savedVolume = savedVolume;
        return savedVolume;
    }

    public static NotificationManager.Policy getSavedPolicy(TextToSpeechReader reader) {
        return reader.savedPolicy;
    }

    public static NotificationManager.Policy setSavedPolicy(TextToSpeechReader reader, NotificationManager.Policy savedPolicy) {
        reader.savedPolicy = savedPolicy;
        return savedPolicy;
    }

    /**
     * Exposes the private volume routine so UtteranceListener can set the music stream with
     * clamping and retries.
     */
    public static boolean applyStreamVolume(TextToSpeechReader reader, AudioManager audioManager, int streamType, int volume) {
        return reader.setVolumeWithRetry(audioManager, streamType, volume);
    }

    public static String describeErrorOf(TextToSpeechReader reader, int errorCode) {
        return reader.describeError(errorCode);
    }

}
