/*
 * Loads the sound profile named by the "iPerfil" extra and activates it indefinitely behind a
 * progress dialog. onCreate prepares settings, a logger and the profile, then startActivation
 * builds the dialog text, adding the next scheduler slot when an automatic calendar is set. The
 * activation itself runs on a background thread, which reports back through sendAction. sendAction
 * posts string commands to handler, so dismissing the dialog, unlocking orientation and finishing
 * the activity all happen on the thread that owns the handler.
 */
package orion.soft;

import N.ig.KHUdQeutJR;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.widget.Toast;

public class clsActivarPerfilDesdeNotificacion extends Activity
{
	public ProgressDialog progressDialog;
	
	public FileLogger logger=null;
	public Preferences settings;
	public SoundProfile profile=null;
	public String message=KHUdQeutJR.mvmMDiKKyXf;
	
	public boolean resumed=false;
	
	/**
	 * Built without a Looper argument, so it is bound to the thread that creates the activity. It
	 * dispatches on the "sAccion" string, ignoring case; unknown values do nothing.
	 */
	public Handler handler=new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			Bundle bundle=msg.getData();
			
			String sAccion=bundle.getString("sAccion");
			
			if(sAccion.equalsIgnoreCase("CancelarProgressDialog"))
			{
				if(progressDialog!=null)
				{
					try
					{
						// dismiss can throw once the window is gone; the exception is swallowed so
						// the reference is still cleared.
						progressDialog.dismiss();
					} catch(Exception e)
					{

					}

					progressDialog=null;
				}

				SoundProfileHelper.unlockOrientation(clsActivarPerfilDesdeNotificacion.this);
				
				return;
			}
			
			if(sAccion.equalsIgnoreCase("TextoPregressDialog"))
			{
				if(progressDialog!=null)
					try
					{
						String sSubAccion=bundle.getString("sSubAccion");
						
						progressDialog.setMessage(sSubAccion);
					} catch(Exception ex)
					{
					}

				SoundProfileHelper.unlockOrientation(clsActivarPerfilDesdeNotificacion.this);

				return;
			}
			
			if(sAccion.equalsIgnoreCase("Finalizar"))
				clsActivarPerfilDesdeNotificacion.this.finish();
		}
	};
	
	/**
	 * Each call sends a new message through the same handler, so commands sent in turn from one
	 * thread are handled in that order.
	 */
	private void sendAction(String sAccion)
	{
		Message message=new Message();
		
		Bundle bundle=new Bundle();
		
		bundle.putString("sAccion",sAccion);
		
		message.setData(bundle);
		
		handler.sendMessage(message);
	}


	
	
	/**
	 * Offers to request the phone state permission; both the OK button and cancelling finish the
	 * activity, and the profile is not activated.
	 */
	void showErrorDialog(final String sPerfil)
	{
		AlertDialog.Builder builder= new AlertDialog.Builder(this);

		builder.setMessage(String.format(getString(R.string.bloqueadoModificarVolumenNotificacionErrorLlamadas),sPerfil));
		builder.setPositiveButton(getString(android.R.string.ok),new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog,int which)
			{
				PermissionHelper.requestPhoneStatePermission(clsActivarPerfilDesdeNotificacion.this);

				sendAction("Finalizar");
			}
		});

		builder.setOnCancelListener(new DialogInterface.OnCancelListener()
		{
			@Override
			public void onCancel(DialogInterface dialog)
			{
				sendAction("Finalizar");
			}
		});

		AlertDialog alertDialog=builder.create();
		alertDialog.show();
	}

	void startActivation()
	{
		logger.writeNewLine();
		logger.writeLine("Activando '"+profile.profileName+
			"' indefinidamente...");

		// Restriction for ICS mode plus restricted permissions
		if(settings.icsMode&&(!PermissionHelper.hasReadPhoneStatePermission(clsActivarPerfilDesdeNotificacion.this)))
		{
			// The block applies only in ICS mode without the permission, and only when the two
			// volumes differ; equal volumes go on to activate.
			if(profile.callVolume!=profile.notificationVolume)
			{
				showErrorDialog(profile.profileName);
				return;
			}
		}

		int iPerfilPosterior=profile.interruption;

		String sLinea2="";

		String sTitulo= getString(R.string.appActivandoPerfil) +
				" '"+ profile.profileName +"'...";

		// sLinea2 stays empty when no calendar is set, when there is no next slot, or when that
		// slot has no profile. The title gets a second line only when sLinea2 is not empty.
		if(settings.autoCalendar!=0)
		{
			Scheduler scheduler = new Scheduler(this);

			scheduler.loadTimeSlots(settings.autoCalendar);

			Scheduler.TimeSlot desiredTimeSlot=
				scheduler.getNextSlot();

			if(desiredTimeSlot!=null)
			{
				if(desiredTimeSlot.profile!=null)
				{
					sLinea2=getString(R.string.txtScheduler)+": "+
							desiredTimeSlot.getDescription()+"-"+
							desiredTimeSlot.profile.profileName;
				}
			}

			logger.writeLine(sLinea2);
		}

		if(sLinea2.length()>0) sTitulo+="\n"+sLinea2;

		message=sTitulo;

		progressDialog=ProgressDialog.show(this,"",sTitulo);

		getWindow().setFlags(16,16);

		try
		{
			// A failure to lock orientation is only shown as a toast, and activation continues.
			SoundProfileHelper.lockOrientation(this);
		} catch(Exception e)
		{
			showToast(e.toString());
		}

		// The anonymous thread can only capture a final local, so sLinea2 is copied here.
		final String sLinea2Final=sLinea2;

		new Thread()
		{
			@Override
			public void run()
			{
				// Runs the activation off the UI thread. On failure the error toast is posted to
				// the UI thread, and the thread then waits 3000 ms before closing the activity.
				if(!profile.activateProfileSync(clsActivarPerfilDesdeNotificacion.this,settings,sLinea2Final,
					false,false,-1L,null,
					false,true,3,
					false,null,true))
				{
					showToastOnUiThread(profile.errorMessage);

					try
					{
						Thread.sleep(3000);
					} catch(InterruptedException e)
					{
					}
				}

				// Dismisses the dialog and unlocks orientation before Finalizar closes the
				// activity.
				sendAction("CancelarProgressDialog");
				sendAction("Finalizar");

				logger.writeLine("Fin de ventana");
			}
		}.start();
	}
	
	public void showToast(final String sMensaje)
	{
		int iDuracion=Toast.LENGTH_LONG;
		Context context=getApplicationContext();
		Toast toast=Toast.makeText(context,sMensaje,iDuracion);
		toast.show();
	}

	public void showToastOnUiThread(final String sTextoAviso)
	{
		runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				int iDuracionAviso=Toast.LENGTH_LONG;
				
				final Toast toast=
					Toast.makeText(clsActivarPerfilDesdeNotificacion.this,
					sTextoAviso,iDuracionAviso);
				
				toast.setGravity(Gravity.CENTER,0,0);
				
				toast.show();
			}
		});
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// The result is set to cancelled up front and is not changed anywhere in this class.
		setResult(RESULT_CANCELED);
		
		settings=clsServicio.getPreferences(this);
		
		logger=new FileLogger(this,settings,"NotifBar.txt");
		
		logger.writeLine("");
		
		logger.writeLine("onCreate");
		
		Bundle bundle=getIntent().getExtras();
		
		// Missing extras and a failed profile load both leave profile null, and the activity then
		// finishes without activating anything.
		if(bundle!=null)
		{
			int iIDPerfil=bundle.getInt("iPerfil");
			
			logger.writeLine("iPerfil="+iIDPerfil);
			
			profile=new SoundProfile();
			
			if(!profile.loadProfile(this,iIDPerfil))
			{
				profile=null;
			}
		}
		
		if(profile==null)
		{
			logger.writeLine("oPerfil == null");
			finish();
			return;
		}

		if(!settings.subHideAds)
		{
			logger.writeLine("bSubscripcionOcultarPublicidad==false CargarPublicidad");
		}

		logger.writeLine("'"+profile.profileName+"'");
		
		startActivation();
	}
	
	@Override
	public void onPause()
	{
		super.onPause();

		if(logger!=null) logger.writeLine("onPause");
		
		// resumed tracks whether the activity is in the foreground; it is only written in this
		// class.
		resumed=false;
	}
	
	@Override
	public void onResume()
	{
		super.onResume();

		if(logger!=null) logger.writeLine("onResume");
		
		resumed=true;
	}
}
