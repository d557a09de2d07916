package orion.soft;

/**
 * Posted to the profile dropdown by fragEditarPerfiles; it goes through the static
 * accessShowProfileName because showProfileName is private.
 */
public final class ShowProfileTask implements Runnable {
    public final fragEditarPerfiles fragment;
    public final SoundProfile profile;

    public ShowProfileTask(fragEditarPerfiles fragment, SoundProfile profile) {
        this.fragment = fragment;
        this.profile = profile;
    }

    @Override
    public final void run() {
        fragEditarPerfiles.accessShowProfileName(fragment, profile);
    }
}
