/*
 * Waits briefly off the UI thread, then posts a CoincidentEventsTask to the activity's UI thread,
 * because that task changes preferences and views.
 */
package orion.soft;

class CoincidentEventsThread extends Thread
{
    final fragAndroidCalendar calendar;
    final clsCustomPreferenceLongSummaryCategoryNoDivider divider;
    final boolean showMessage;

    CoincidentEventsThread(fragAndroidCalendar calendar,
                           clsCustomPreferenceLongSummaryCategoryNoDivider divider,
                           boolean mostrarMensaje)
    {
        this.calendar = calendar;
        this.divider = divider;
        this.showMessage = mostrarMensaje;
    }

    @Override
    public void run()
    {
        SoundProfileHelper.sleep(100);

        // getActivity() is read after the pause, so the fragment must still be attached by then.
        calendar.getActivity().runOnUiThread(new CoincidentEventsTask(this));
    }
}
