/*
 * Holds one layout resource id, assigned in a static initializer.
 */
package app.ui.bridge;

public abstract class ViewIds {
    public static final int layoutResId;

    static {
        layoutResId = 2131296866;
    }
}
