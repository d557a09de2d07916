/*
 * Runs one speech request off the caller's thread. On the first request for a reader it creates
 * the engine and hands itself to TtsInitListener, which speaks once initialization finishes. On
 * later requests it reuses the existing engine directly.
 */
package orion.soft;

import static orion.soft.TextToSpeechReader.getContext;
import static orion.soft.TextToSpeechReader.getTts;
import static orion.soft.TextToSpeechReader.isReady;
import static orion.soft.TextToSpeechReader.setSpeaking;
import static orion.soft.TextToSpeechReader.setTts;

import android.speech.tts.TextToSpeech;

public class SpeakThread extends Thread {
    public final TextToSpeechReader reader;
    public final String text;
    public final int volume;
    public final int attempt;
    public final String voiceName;

    public SpeakThread(TextToSpeechReader reader, String text, int volume, int attempt, String voiceName) {
        this.reader = reader;
        this.text = text;
        this.volume = volume;
        this.attempt = attempt;
        this.voiceName = voiceName;
    }

    @Override
    public void run() {

        if (getTts(reader)== null)
        {
            setTts(reader,         new TextToSpeech(
                    getContext(reader).getApplicationContext(),
                    new TtsInitListener(this)
            ));

        }
        else {
            int i;
            // Polls the ready flag once a second, up to ten times, then speaks whether or not the
            // flag was set.
            for (i = 0; i < 10; i++)
                if (isReady(reader)) break;
                else SoundProfileHelper.sleep(1000);

            getTts(reader).speak(text, TextToSpeech.QUEUE_FLUSH, null, "utteranceId de pruebas");
            // Cleared right after the text is queued, without waiting for the utterance callbacks.
            setSpeaking(reader,false);
        }
    }

}
