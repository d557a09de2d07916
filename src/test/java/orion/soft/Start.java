/*
 * Runs the app the way a device would and reports the resulting screen. It builds the intent to
 * start from system properties and launches that activity, then lets worker threads finish, taps
 * the requested views and follows each activity the previous one starts, for at most five
 * activities. The last activity's window is then walked to print its visible texts, and drawn into
 * a PNG. It reuses StartUpTest for idling and for granting system access, which happens before the
 * first activity is built.
 */
package orion.soft;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (see README): launches the launcher activity, or -Dactivity=class with
 * -Dextras=key=value,..., the way Android does, follows the activities it starts, prints the
 * texts on the screen and writes target/screen.png. -Dclicks=id,... taps the views with those ids
 * where they show; -Dgranted=true stands for the user turning on the system accesses the
 * permission wizard opens (Do Not Disturb access, exact alarms).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    @Test
    public void start() throws Exception {
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        String name = System.getProperty("activity", "");
        // With no activity property the package manager's launch intent is used; otherwise the
        // given name must be a full class name in the app's package.
        Intent intent = name.isEmpty()
                ? RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(pkg)
                : new Intent().setClassName(pkg, name);
        for (String kv : System.getProperty("extras", "").split(",")) {
            if (!kv.contains("=")) continue;
            String k = kv.substring(0, kv.indexOf('=')), v = kv.substring(kv.indexOf('=') + 1);
            // Each extra is typed by its value: "n=5" becomes an int, "on=true" a boolean, and
            // "a=b=c" the string "b=c" because only the first equals sign splits; items with no
            // equals sign are skipped.
            if (v.matches("-?\\d+")) intent.putExtra(k, Integer.parseInt(v));
            else if (v.matches("true|false")) intent.putExtra(k, Boolean.parseBoolean(v));
            else intent.putExtra(k, v);
        }
        if (Boolean.getBoolean("granted")) StartUpTest.grantSystemAccess(RuntimeEnvironment.getApplication());
        // Wrapping the list in commas turns an empty property into empty ids, which the click loop
        // skips.
        String clicks = "," + System.getProperty("clicks", "") + ",";
        Activity activity = null;
        for (int i = 0; intent != null && i < 5; i++) {
            activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
            StartUpTest.idle(3000);
            System.out.println("== " + activity.getClass().getName());
            for (String id : clicks.split(",")) {
                View view = id.isEmpty() ? null : activity.findViewById(activity.getResources().getIdentifier(id, "id", pkg));
                // A view is tapped only while the activity has started nothing yet, so after a
                // navigating tap the remaining ids are tried again on the next activity.
                if (view != null && shadowOf(activity).peekNextStartedActivity() == null) { view.performClick(); StartUpTest.idle(1000); }
            }
            intent = shadowOf(activity).getNextStartedActivity();
            // An intent without a component, such as an implicit one, ends the chain, because
            // building the next activity needs its class name.
            if (intent != null && intent.getComponent() == null) intent = null;
        }
        View root = activity.getWindow().getDecorView();
        print(root);
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== screen: " + png.getAbsolutePath());
    }

    private static void print(View view) {
        // A hidden or gone view prunes its whole subtree, so texts inside it are not printed.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) System.out.println(((TextView) view).getText());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
    }
}
