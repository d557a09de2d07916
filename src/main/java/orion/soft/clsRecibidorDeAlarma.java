package orion.soft;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

public class clsRecibidorDeAlarma extends BroadcastReceiver
{
	public Context context;
	public FileLogger log;
	public Preferences settings;
	
	/**
	 * Needs log and context set beforehand; the message is logged, then toasted.
	 */
	public void showToast(String message)
	{
		log.writeLine("Toast: "+message);
		Toast.makeText(context, message, Toast.LENGTH_LONG).show();
	}

	@Override
	public void onReceive(Context pContext, Intent intent)
	{

	}
};
