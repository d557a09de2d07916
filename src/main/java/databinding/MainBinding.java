package databinding;

import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;

import orion.soft.R;

/**
 * View binding of res/layout/activity_main.xml (the drawer of actMenuInicio), written by hand in
 * the shape the build tools would generate: one field per view with an id that the code uses.
 */
public final class MainBinding {
    private final DrawerLayout rootView;
    public final AppBarMainBinding appBarMain;
    public final DrawerLayout drawerLayout;
    public final NavigationView navView;

    /**
     * Binding of res/layout/app_bar_main.xml, included in activity_main.xml.
     */
    public static final class AppBarMainBinding {
        public final Toolbar toolbar;

        AppBarMainBinding(View root) {
            toolbar = root.findViewById(R.id.toolbar);
        }
    }

    private MainBinding(DrawerLayout rootView) {
        this.rootView = rootView;
        this.drawerLayout = rootView;
        this.appBarMain = new AppBarMainBinding(rootView.findViewById(R.id.app_bar_main));
        this.navView = rootView.findViewById(R.id.nav_view);
    }

    public DrawerLayout getRoot() {
        return rootView;
    }

    public static MainBinding inflate(LayoutInflater inflater) {
        return new MainBinding((DrawerLayout) inflater.inflate(R.layout.activity_main, null, false));
    }
}
