package orion.soft;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Ventana previa: the launcher's entry window, also opened to restart the app (restartApp), by
 * the permission wizard when it is done and by the active-profile widget. It opens actMenuInicio,
 * which runs the EULA, permission and subscription checks, and closes itself.
 */
public class clsVentanaPrevia extends Activity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		startActivity(new Intent(this, actMenuInicio.class));
		finish();
	}
}
