/*
 * Holds one shortcut's id, label, type and color codes, icon name and path, and a list of
 * TaskEvent actions, each starting as -1, empty string or empty list; hasEndAction returns true as
 * soon as any action has eventId 5.
 */
package orion.soft;

import java.util.ArrayList;

public class ShortcutInfo2
{
    // Fields.
    public int id;
    public String label;
    public int actionType;
    public int iconType;
    public int colorIndex;
    public String iconName;
    public String iconPath;
    public java.util.ArrayList actions; // TaskEvent.

    // Constructor.
    public ShortcutInfo2()
    {
        super();

        // Initialize fields.
        id=-1;
        label="";
        actionType=-1;
        iconType=-1;
        colorIndex=-1;
        iconName="";
        iconPath="";
        actions=new ArrayList();
    }

    // Returns true if one of the actions has type 5.
    public boolean hasEndAction()
    {
        for(Object o:actions)
        {
            TaskEvent a=(TaskEvent)o;
            if(a.eventId==5)
            {
                return true;
            }
        }

        return false;
    }

}
