/*
 * Creates a throwaway TextView under the given context to read its default text colour.
 */
package orion.soft;

import android.content.Context;
import android.widget.TextView;

public abstract class ThemeUtils
{
	public static int getDefaultTextColor(Context c)
	{
		return new TextView(c).getTextColors().getDefaultColor();
	}
}
