/*
 * Opens the calendar event behind a clicked entry in the coincident-events list.
 */
package orion.soft;

import androidx.preference.Preference;

class AlarmPreferenceClickListener implements Preference.OnPreferenceClickListener
{
    private final CoincidentEventsTask task;
    
    AlarmPreferenceClickListener(CoincidentEventsTask task)
    {
        this.task = task;
    }
    
    @Override
    public boolean onPreferenceClick(Preference preference)
    {
        // The key holds the event id as decimal text, set by CoincidentEventsTask; a non-numeric
        // key throws NumberFormatException.
        long eventId = Long.parseLong(preference.getKey());
        task.thread.calendar.openEvent(eventId);
        return false;
    }
}
