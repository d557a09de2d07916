/*
 * An activity whose onCreate only calls the superclass and sets no layout.
 */
package orion.soft;

import android.app.Activity;
import android.os.Bundle;

public class ActGestionarPerimetrosHuawei extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

}
