/*
 * Handles the alarm that ends a timed profile. It reloads preferences and reads the next profile;
 * -1 means nothing follows, and the receiver only logs. Otherwise it records that value as active
 * and starts either the job that applies it or, for the scheduler value, the scheduler job. Each
 * broadcast sets the context, settings and log fields first, since showToast reads them.
 */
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
	
	public void showToast(String message)
	{
		log.writeLine("Toast: "+message);
		Toast.makeText(context, message, Toast.LENGTH_LONG).show();
	}

	/**
	 * The timed profile has ended: the stored next profile, or the scheduler, takes over through
	 * the activation jobs.
	 */
	@Override
	public void onReceive(Context pContext, Intent intent)
	{
		context = pContext;
		settings = clsServicio.getPreferences(context);
		log = new FileLogger(context, "Alarm.txt");
		log.writeLine("clsRecibidorDeAlarma " + intent.getStringExtra("sDebug"));

		// Reloaded so getNextProfile reads the stored value rather than an older copy.
		settings.load();
		int iPerfilPosterior = settings.getNextProfile();
		log.writeLine("iPerfilPosterior=" + iPerfilPosterior);
		if (iPerfilPosterior == -1) {
			log.writeLine("No hay nada que hacer. ");
			return;
		}

		// The next profile is stored as active before any job starts, so even the scheduler value
		// is recorded here.
		settings.setActiveProfile(iPerfilPosterior, -1, 0L, "");

		// -2147483647 hands over to the scheduler.
		if (iPerfilPosterior == -2147483647) {
			Intent oIntentActivar = new Intent(context, clsJobIntentServiceActivarPerfilPlanificador.class);
			oIntentActivar.putExtra("iMostrarPublicidad", 1);
			clsJobIntentServiceActivarPerfilPlanificador.startScheduler(context, oIntentActivar);
			return;
		}

		Intent oIntentActivar = new Intent(context, clsJobIntentServiceActivarPerfil.class);
		oIntentActivar.putExtra("iPerfil", iPerfilPosterior);
		oIntentActivar.putExtra("sLinea2", context.getString(R.string.sActivandoPerfilPerfilPosterior));
		oIntentActivar.putExtra("bPermitirEjecutarApps", true);
		oIntentActivar.putExtra("iMostrarPublicidad", 1);
		clsJobIntentServiceActivarPerfil.startProfileWork(context, oIntentActivar);
	}
};
