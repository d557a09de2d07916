/*
 * Activity whose onCreate does nothing beyond the base call, so it shows no content.
 */
package orion.soft;

import android.app.Activity;
import android.os.Bundle;

public class clsComprarSubscripcionesHuawei extends Activity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}
}
