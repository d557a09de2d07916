package app.map;

import common.Checks;

import android.os.RemoteException;

import androidx.navigation.fragment.sME.cyTrWPy;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import mapinternal.CameraUpdateFactoryDelegate;
import mapmodel.RemoteCallException;

/**
 * Defines camera update messages used to modify the way a map is displayed.
 */
public abstract class CameraUpdateFactory {
    /**
     * Shared by every factory method; it stays null until initialize is called.
     */
    private static CameraUpdateFactoryDelegate factory;

    /**
     * 视图范围
     * @param bounds  经纬度边框
     * @param padding 内边距
     * @return 视图范围改变
     */
    public static CameraUpdateWrapper newLatLngBounds(LatLngBounds bounds, int padding) {
        // Bounds are null-checked before the delegate lookup, so a null bounds fails here even
        // when the factory is uninitialized.
        Checks.checkNotNullWithMessage(bounds, cyTrWPy.EWzsxZ);
        try {
            // RemoteException is checked; it is rethrown as the unchecked RemoteCallException, so
            // callers need no throws clause.
            return new CameraUpdateWrapper(getDelegate().newLatLngBounds(bounds, padding));
        } catch (RemoteException e) {
            throw new RemoteCallException(e);
        }
    }

    /**
     * 缩放比例
     * @param latLng 缩放位置
     * @param zoom   缩放比例
     * @return 缩放改变
     */
    public static CameraUpdateWrapper newLatLngZoom(LatLng latLng, float zoom) {
        Checks.checkNotNullWithMessage(latLng, "latLng must not be null");
        try {
            return new CameraUpdateWrapper(getDelegate().newLatLngZoom(latLng, zoom));
        } catch (RemoteException e) {
            throw new RemoteCallException(e);
        }
    }

    /**
     * 缩放到指定比例
     * @param zoom 缩放比例
     * @return 缩放改变
     */
    public static CameraUpdateWrapper zoomTo(float zoom) {
        try {
            return new CameraUpdateWrapper(getDelegate().zoomTo(zoom));
        } catch (RemoteException e) {
            throw new RemoteCallException(e);
        }
    }

    /**
     * Must run before any factory method, because each one fetches the delegate through
     * getDelegate. A later call replaces the delegate.
     */
    public static void initialize(CameraUpdateFactoryDelegate delegate) {
        factory = Checks.checkNotNull(delegate);
    }

    /**
     * This is the single place that reports a missing delegate, with a message naming the factory.
     */
    private static CameraUpdateFactoryDelegate getDelegate() {
        return Checks.checkNotNullWithMessage(factory, "CameraUpdateFactory is not initialized");
    }


}
