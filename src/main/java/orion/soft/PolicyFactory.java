/*
 * Builds a NotificationManager.Policy from priority categories, allowed call, message and
 * conversation senders, and suppressed visual effects, passing each value through unchanged.
 */
package orion.soft;

import android.app.NotificationManager;

public abstract class PolicyFactory
{
	public static NotificationManager.Policy newPolicy(int cats,
			int callSenders,
			int messageSenders,
			int suppressedEffects,
			int conversationSenders)
	{
		return new NotificationManager.Policy(cats,
				callSenders, messageSenders, suppressedEffects, conversationSenders);
	}
}
