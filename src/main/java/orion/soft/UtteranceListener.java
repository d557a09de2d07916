/*
 * Reacts to the progress of an utterance by changing the device's audio state and then restoring
 * it. onStart saves the music stream volume, requests exclusive transient audio focus, allows
 * media in Do Not Disturb if needed, and sets the speech volume. onDone and the two-argument
 * onError undo those changes through restoreAudioSession. The two-argument onError also retries by
 * starting a new SpeakThread with a higher attempt count, up to attempt five, and only then
 * records the error. Each final outcome clears the reader's speaking flag, which ends
 * speakAndWait's wait.
 */
package orion.soft;

import static orion.soft.TextToSpeechReader.applyStreamVolume;
import static orion.soft.TextToSpeechReader.describeErrorOf;
import static orion.soft.TextToSpeechReader.getContext;
import static orion.soft.TextToSpeechReader.getFocusRequest;
import static orion.soft.TextToSpeechReader.getLogger;
import static orion.soft.TextToSpeechReader.getSavedPolicy;
import static orion.soft.TextToSpeechReader.getSavedVolume;
import static orion.soft.TextToSpeechReader.getTts;
import static orion.soft.TextToSpeechReader.setFocusRequest;
import static orion.soft.TextToSpeechReader.setSavedPolicy;
import static orion.soft.TextToSpeechReader.setSavedVolume;
import static orion.soft.TextToSpeechReader.setSpeaking;
import static orion.soft.SoundProfileHelper.isMediaAllowedInDnd;
import static orion.soft.SoundProfileHelper.isOptionEnabled;
import static orion.soft.SoundProfileHelper.playNotificationBeep;
import static orion.soft.SoundProfileHelper.enableMediaInDnd;
import static orion.soft.SoundProfileHelper.showLongToast;
import static orion.soft.SoundProfileHelper.sleep;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.speech.tts.UtteranceProgressListener;

public class UtteranceListener extends UtteranceProgressListener {

    public final TtsInitListener initListener;

    public UtteranceListener(TtsInitListener initListener) {
        this.initListener = initListener;
    }

    /**
     * Undoes onStart through restoreAudioSession, then clears speaking.
     */
    @Override
    public void onDone(String utteranceId) {
        getLogger(initListener.speakThread.reader).writeLine("onDone utteranceId: " + utteranceId);


        restoreAudioSession();

        setSpeaking(initListener.speakThread.reader,false);
    }

    /**
     * The one-argument form only records the error and clears speaking; it neither restores the
     * audio session nor retries.
     */
    @Override
    public void onError(String utteranceId) {
        getLogger(initListener.speakThread.reader).writeLine("onError utteranceId: " + utteranceId);
        initListener.speakThread.reader.lastError = "onError utteranceId: " + utteranceId;

        setSpeaking(initListener.speakThread.reader,false);

    }

    @Override
    public void onError(String iIdUtterance, int iErrorCode) {
        getLogger(initListener.speakThread.reader).writeLine("onError utteranceId: " + iIdUtterance + ", errorCode=" + iErrorCode
                + "( " + describeErrorOf(initListener.speakThread.reader, iErrorCode) + ", iIteracion=" + initListener.speakThread.attempt);
        //si se produce un error, probamos una cuantas veces más

        // Undoes what onStart changed, so a retry saves the user's volume again.
        restoreAudioSession();

        // Attempts 1 to 4 retry and attempt 5 gives up, so there are at most five tries in total;
        // for example, an error at attempt 2 sleeps one second and starts attempt 3. speaking
        // stays set during a retry, so a waiting caller keeps waiting.
        if (initListener.speakThread.attempt < 5) {
            getLogger(initListener.speakThread.reader).writeLine("Sleeping");

            sleep(1000);
            getLogger(initListener.speakThread.reader).writeLine("Lo intentamos otra vez");

            // The beep and toast for a retry appear only when that option is enabled.
            if (isOptionEnabled(getContext(initListener.speakThread.reader))) {
                playNotificationBeep(getContext(initListener.speakThread.reader));
                showLongToast(getContext(initListener.speakThread.reader), "Lo intentamos otra vez " + (initListener.speakThread.attempt + 1));
            }

            // volume goes into startSpeaking's streamType slot and voiceName into its speechRate
            // slot, and startSpeaking passes them back to the new SpeakThread as its volume and
            // voice name.
            initListener.speakThread.reader.startSpeaking(initListener.speakThread.text, initListener.speakThread.volume, initListener.speakThread.voiceName, initListener.speakThread.attempt + 1);
        } else {
            initListener.speakThread.reader.lastError = "onError utteranceId: " + iIdUtterance + ", errorCode="+iErrorCode+ "( " + describeErrorOf(initListener.speakThread.reader,iErrorCode) + ")";
            setSpeaking(initListener.speakThread.reader,false);
        }
    }

    private void restoreAudioSession() {
        // An error before onStart has nothing to undo, and no volume has been saved yet.
        if (getFocusRequest(initListener.speakThread.reader) == null)
            return;
        AudioManager audioManager =
                (AudioManager) getContext(initListener.speakThread.reader).getSystemService(Context.AUDIO_SERVICE);

        // Puts back the music volume saved in onStart, with the same clamping and retries.
        applyStreamVolume(initListener.speakThread.reader,audioManager, AudioManager.STREAM_MUSIC, getSavedVolume(initListener.speakThread.reader));

        //abandons the audio focus
        audioManager
                .abandonAudioFocusRequest(getFocusRequest(initListener.speakThread.reader));

        // savedPolicy is non-null only if an onStart had to allow media in Do Not Disturb.
        if (getSavedPolicy(initListener.speakThread.reader) != null) {
            getLogger(initListener.speakThread.reader).writeLine("Recuperando policy original...");
            SoundProfileHelper.setNotificationPolicy(getContext(initListener.speakThread.reader), getSavedPolicy(initListener.speakThread.reader));
        }
    }

    @Override
    public void onStart(String s) {
        getLogger(initListener.speakThread.reader).writeLine("onStart, utteranceId: " + s);

        //saves current volume and requests focus
        AudioManager audioManager =
                (AudioManager)getContext(initListener.speakThread.reader) .getSystemService(Context.AUDIO_SERVICE);

        // Marks the speech as assistant speech with enforced audibility; the same attributes go on
        // the engine and on the focus request.
        AudioAttributes atributosAudio =   new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_ASSISTANT)
                .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                .setFlags(AudioAttributes.FLAG_AUDIBILITY_ENFORCED)
                .build();

        getTts(initListener.speakThread.reader).setAudioAttributes(atributosAudio);

        // Stored on the reader so restoreAudioSession can abandon exactly this request; its
        // non-null value also tells restoreAudioSession that onStart has run.
        setFocusRequest(initListener.speakThread.reader,new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_EXCLUSIVE)
                .setAudioAttributes(atributosAudio)
                .setAcceptsDelayedFocusGain(false)
                .setWillPauseWhenDucked(false)
                .build()
        );

        audioManager
                .requestAudioFocus(getFocusRequest(initListener.speakThread.reader));

        // Must be read before the speech volume is applied below, or restoreAudioSession would put
        // the speech volume back instead of the user's.
        setSavedVolume(initListener.speakThread.reader,audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));

        // The policy changes only when media is blocked in Do Not Disturb; the policy that
        // enableMediaInDnd returns is kept and reapplied by restoreAudioSession.
        if (!isMediaAllowedInDnd(getContext(initListener.speakThread.reader))) {
            getLogger(initListener.speakThread.reader).writeLine("Multimedia no está habilitada en este DND, la habilitamos");
            //tenemos que poner policy prioridad

            setSavedPolicy(initListener.speakThread.reader,enableMediaInDnd(getContext(initListener.speakThread.reader)));

        }

        //y la ponemos en el volumen tts
        applyStreamVolume(initListener.speakThread.reader,audioManager, AudioManager.STREAM_MUSIC, initListener.speakThread.volume);
    }

}
