package orion.soft;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

/**
 * Opened from the warning notification (SoundProfile.showAlertNotification). With sOpcion1
 * "MostrarMensaje" it shows sMensaje in a dialog and closes together with the dialog.
 */
public class ActMostrarMensajeDeNotificacionDeAviso extends Activity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		Intent oIntent = getIntent();
		if (!"MostrarMensaje".equals(oIntent.getStringExtra("sOpcion1")))
		{
			finish();
			return;
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(oIntent.getStringExtra("sMensaje"));
		builder.setPositiveButton(getString(android.R.string.ok), null);
		builder.setOnDismissListener(new DialogInterface.OnDismissListener()
		{
			@Override
			public void onDismiss(DialogInterface dialog)
			{
				finish();
			}
		});
		builder.create().show();
	}
}
