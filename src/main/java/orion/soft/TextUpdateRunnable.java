package orion.soft;

/**
 * Posted to the UI thread by UiTextUpdater.run; it goes through the static UiTextUpdater.updateText.
 */
public final class TextUpdateRunnable implements Runnable {
    public final clsCustomPreferenceIconAndEditText text;

    public TextUpdateRunnable(clsCustomPreferenceIconAndEditText text) {
        this.text = text;
    }

    @Override
    public final void run() {
        UiTextUpdater.updateText(text);
    }
}
