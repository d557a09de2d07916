/*
 * Finishes the first speech request once a new engine has initialized. On failure it records the
 * error and clears speaking. On success it marks the reader ready, installs UtteranceListener for
 * progress callbacks, selects the requested voice if one is named, and speaks the text.
 */
package orion.soft;

import static orion.soft.TextToSpeechReader.getLogger;
import static orion.soft.TextToSpeechReader.getTts;
import static orion.soft.TextToSpeechReader.setReady;
import static orion.soft.TextToSpeechReader.setSpeaking;

import android.speech.tts.TextToSpeech;
import android.speech.tts.Voice;

import org.apache.http.impl.io.DA.yHzLwMhkdFf;

public class TtsInitListener implements TextToSpeech.OnInitListener {
    public final SpeakThread speakThread;

    public TtsInitListener(SpeakThread speakThread) {
        this.speakThread = speakThread;
    }

    @Override
    public void onInit(int status) {
        getLogger(speakThread.reader).writeLine("onInit, status = " + status);

        if (status == TextToSpeech.ERROR) {
            getLogger(speakThread.reader).writeLine("TextToSpeech.ERROR");
            speakThread.reader.lastError = "TextToSpeech.ERROR";
            setSpeaking(speakThread.reader, false);
        } else {
            setReady(speakThread.reader, true);

            getTts(speakThread.reader).setOnUtteranceProgressListener(new UtteranceListener(this));

            String utteranceId = "utteranceId " + System.currentTimeMillis();

            // configure voice
            getLogger(speakThread.reader).writeLine("Setting sVoice to '" + speakThread.voiceName + "'");
            // A null or empty voice name, or a name that no available voice has, leaves the
            // engine's current voice in place.
            if (speakThread.voiceName != null && !speakThread.voiceName.isEmpty()) {

                for (Voice voice : getTts(speakThread.reader).getVoices()) {
                    if (voice.getName().equals(speakThread.voiceName)) {
                        getTts(speakThread.reader).setVoice(voice);
                        getLogger(speakThread.reader).writeLine("Set");
                        break;
                    }

                }
            }

            getLogger(speakThread.reader).writeLine(yHzLwMhkdFf.bQZEMwavgqiQiw);
            // Each call gets a fresh utterance id built from the current time; QUEUE_FLUSH drops
            // anything still queued.
            getTts(speakThread.reader).speak(speakThread.text, TextToSpeech.QUEUE_FLUSH, null, utteranceId);

        }
    }

}
