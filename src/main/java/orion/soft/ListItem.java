package orion.soft;

import android.graphics.drawable.Drawable;

/**
 * One app in the lists of actTareaAdministrarAppsOrdenar*: its label, its package and its icon,
 * shown by CardAdapter.
 */
public class ListItem {
    public String name;
    public String packageName;
    public Drawable icon;
}
