package app.map;

import android.os.RemoteException;

import mapinternal.UiSettingsDelegate;
import mapmodel.RemoteCallException;

/**
 * Settings for the user interface of a map.
 */
public final class UiSettingsWrapper {

    private final UiSettingsDelegate delegate;

    /**
     * The delegate is stored without a check, so a null delegate first fails when setEnabled is
     * called.
     */
    UiSettingsWrapper(UiSettingsDelegate delegate) {
        this.delegate = delegate;
    }

    /**
     * Passes the enabled flag on to the delegate.
     */
    public void setEnabled(boolean enabled) {
        // RemoteException is rethrown as the unchecked RemoteCallException.
        try {
            delegate.setEnabled(enabled);
        } catch (RemoteException e) {
            throw new RemoteCallException(e);
        }
    }

}
