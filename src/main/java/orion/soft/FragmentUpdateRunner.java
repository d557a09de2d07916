/*
 * Wraps a ScreenSettingsFragment so that running it calls the static
 * ScreenSettingsFragment.showProgressDialog with that fragment.
 */
package orion.soft;

public final class FragmentUpdateRunner implements Runnable {
    public final ScreenSettingsFragment fragment;

    public FragmentUpdateRunner(ScreenSettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        ScreenSettingsFragment.showProgressDialog(fragment);
    }
}
