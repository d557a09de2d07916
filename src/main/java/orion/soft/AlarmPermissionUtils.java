package orion.soft;

import android.app.AlarmManager;

public abstract class AlarmPermissionUtils
{
	// @return true if the app can schedule exact alarms, per
	// {@link AlarmManager#canScheduleExactAlarms()}.
	public static boolean canScheduleExact(AlarmManager alarmManager)
	{
		// This platform method is absent on older platform levels, so callers must check the SDK
		// level first.
		return alarmManager.canScheduleExactAlarms();
	}
}
