/*
 * Installs a process-wide uncaught exception handler from the constructor, chaining it to the
 * handler that was the default before. On a crash it appends app, Android and device details and
 * the stack trace to "Exceptions.txt", then shows a toast. If the trace mentions StatusBarIcon, it
 * empties tbUltimaNotificacion before passing the exception on. onCreate builds Preferences and
 * then uses reflection to exempt classes from the hidden API restrictions.
 */
package orion.soft;

import android.app.Application;
import android.os.Build;
import android.util.Log;

import java.lang.reflect.Method;

import org.apache.http.conn.ssl.zEn.syRabAIz;

public class clsAplicacion extends Application
{
	public Thread.UncaughtExceptionHandler exceptionHandler=
		new Thread.UncaughtExceptionHandler()
	{
		@Override
		public void uncaughtException(Thread thread,Throwable ex)
		{
			// The report is wrapped in a try, so a failure while logging or toasting still reaches
			// the cleanup and the chained handler.
			try
			{
				FileLogger logger=new FileLogger
					(clsAplicacion.this,"Exceptions.txt",true);
				
				logger.writeLine("\n\n\n");
				
				logger.writeLine("***************************");
				
				logger.writeLine("clsAplicacion uncaughtException");
				
				String sAppName=SoundProfileHelper.getAppVersionName(clsAplicacion.this);
				
				logger.writeLine("SoundProfile: "+sAppName);
				
				String sAndroid="Android: "+android.os.Build.VERSION.RELEASE+
						syRabAIz.pYwwB+android.os.Build.VERSION.SDK_INT+")";
				
				logger.writeLine(sAndroid);
				
				String sDevice="Device: "+android.os.Build.BRAND+">"+" - "+
						android.os.Build.BOARD+
						" - "+android.os.Build.MODEL+" - "+
						android.os.Build.PRODUCT+
						" - "+Build.MANUFACTURER;
				
				logger.writeLine(sDevice);
				
				String sStackTrace=android.util.Log.getStackTraceString(ex);
				
				logger.writeLine(sStackTrace);
				
				String sCaptura=getString(R.string.appCaptura)+" "+
					"uncaughtException\n"+ex.toString();
				
				SoundProfileHelper.showLongToast(clsAplicacion.this,sCaptura);
			} catch(Exception e2)
			{

			}
			
			// Handles the "Couldn't create icon: StatusBarIcon" failure named in the log by
			// clearing the stored last-notification rows.
			if(android.util.Log.getStackTraceString(ex).contains("StatusBarIcon"))
			{
				FileLogger logger=new FileLogger
					(clsAplicacion.this,"Exceptions.txt",true);
				
				logger.writeLine("\n\n\n");
				
				logger.writeLine("***************************");
				
				logger.writeLine("Resolviendo Couldn't create icon: StatusBarIcon");
				
				WidgetDatabase database=
					new WidgetDatabase(clsAplicacion.this);
				
				String sSql="DELETE FROM tbUltimaNotificacion ";
				
				database.execSql(sSql);
				
				database.closeDatabase();
				
				logger.writeLine("Tabla tbUltimaNotificacion vaciada");
				
				logger.writeLine("***************************");
			}
			
			// Passing the exception to the previous handler keeps the platform's normal crash
			// handling after this report.
			defaultExceptionHandler.uncaughtException(thread,ex);
		}
	};
	
	public Thread.UncaughtExceptionHandler defaultExceptionHandler;
	
	/**
	 * The constructor runs before onCreate, so the handler is in place from the start. The old
	 * default is saved before being replaced so that it can be chained.
	 */
	public clsAplicacion()
	{
		defaultExceptionHandler=
			Thread.getDefaultUncaughtExceptionHandler();
		
		Thread.setDefaultUncaughtExceptionHandler(exceptionHandler);
	}
	
	@Override
	public void onCreate()
	{
		super.onCreate();

		// The Preferences instance is built only for its constructor's effects and is not kept.
		new Preferences(this);

		// Exempts all classes from the hidden API restrictions
		try
		{
			// forName and getDeclaredMethod are looked up reflectively and invoked, instead of
			// being called directly, to reach dalvik.system.VMRuntime.
			Method forName = Class.class.getDeclaredMethod("forName", String.class);
			Method getDeclaredMethod = Class.class.getDeclaredMethod("getDeclaredMethod", String.class, Class[].class);

			Class<?> vmRuntimeClass = (Class<?>) forName.invoke(null, "dalvik.system.VMRuntime");
			Method getRuntime = (Method) getDeclaredMethod.invoke(vmRuntimeClass, "getRuntime", null);
			Method setHiddenApiExemptions = (Method) getDeclaredMethod.invoke(vmRuntimeClass,
					"setHiddenApiExemptions", new Class[]{String[].class});
			if(getRuntime != null)
			{
				Object vmRuntime = getRuntime.invoke(null);
				if(setHiddenApiExemptions != null)
				{
					// Every class type descriptor starts with "L", so this one prefix covers all
					// classes.
					setHiddenApiExemptions.invoke(vmRuntime, new Object[]{new String[]{"L"}});
				}
			}
		} catch(Exception e)
		{
			// Any failure is only logged, and the app carries on with the restrictions in place.
			Log.e("Application.onCreate", Log.getStackTraceString(e));
		}
	}
}
