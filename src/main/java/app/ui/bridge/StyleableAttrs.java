/*
 * Attribute id arrays with index constants into them. All three index fields are 0, the only valid
 * index for these one-element arrays.
 */
package app.ui.bridge;

public abstract class StyleableAttrs {
    public static final int attrIdsBase;
    public static final int attrIdsExtra;
    public static final int attrIdsMax;
    public static final int[] attrIds = {16842755};
    public static final int[] attrIdsCompat = {16842755};
    public static final int[] attrIdsIcon = {2130968861};

    static {
        attrIdsBase = 0;
        attrIdsExtra = 0;
        attrIdsMax = 0;
    }
}
