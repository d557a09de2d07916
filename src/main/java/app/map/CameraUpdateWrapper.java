package app.map;

import common.Checks;
import wrapper.WrappedObject;

/**
 * An opaque representation of an underlying camera update.
 */
public final class CameraUpdateWrapper {

    /**
     * 相机变化
     */
    private final WrappedObject update;

    /**
     * Package-private, so only code in app.map, such as CameraUpdateFactory, creates these
     * wrappers.
     */
    CameraUpdateWrapper(WrappedObject update) {
        this.update = Checks.checkNotNull(update);
    }

    public final WrappedObject getUpdate() {
        return update;
    }
}
