package orion.soft;

/**
 * Forwards a permission result to fragAndroidCalendar. The result arrives as an Object and is cast
 * to Boolean, so any other type throws ClassCastException.
 */
public final class CalendarPermissionCallback implements androidx.activity.result.b_2 {
    public final fragAndroidCalendar myFragment;

    public CalendarPermissionCallback(fragAndroidCalendar myFragment) {
        this.myFragment=myFragment;
    }

    @Override
    public final void a(Object isGranted) {
        fragAndroidCalendar.handleCalendarSwitchStatic(myFragment, (Boolean) isGranted);
    }
}
