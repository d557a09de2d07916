package orion.soft;

/**
 * One condition of a task: a row of tbEstadoTarea. -1 and empty strings mean unset.
 * eventId is iEvento (1 wifi, 2 bluetooth, 3 power, 4 headset, 5 geofence, 6 nearby wifi,
 * 7 schedule, 8 profile), state is iEstadoOnOff, aux1/aux2 are iAux1/iAux2 and text is sAux1.
 */
public class TaskEvent
{
    // Fields.
    public int eventId;
    public int state;
    public int aux1;
    public int aux2;
    public String text;

    // Constructor.
    public TaskEvent()
    {
        super();

        // Initialize fields.
        eventId=-1;
        state=-1;
        aux1=-1;
        aux2=-1;
        text="";
    }
}
