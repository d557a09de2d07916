/*
 * Reads the priority-conversation senders value from a notification manager policy.
 */
package orion.soft;

import android.app.NotificationManager;

public abstract class PolicyUtils {
    public static int getPriorityConversationSenders(NotificationManager.Policy n) {
        return n.priorityConversationSenders;
    }
}
