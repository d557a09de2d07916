/*
 * Receives the result of a calendar permission request and passes it, cast to Boolean, to the
 * static switch handler of the fragment it holds.
 */
package orion.soft;

public final class CalendarPermissionCallback implements androidx.activity.result.ActivityResultCallback {
    public final fragAndroidCalendar myFragment;

    public CalendarPermissionCallback(fragAndroidCalendar myFragment) {
        this.myFragment=myFragment;
    }

    @Override
    public final void onActivityResult(Object isGranted) {
        fragAndroidCalendar.handleCalendarSwitchStatic(myFragment, (Boolean) isGranted);
    }
}
