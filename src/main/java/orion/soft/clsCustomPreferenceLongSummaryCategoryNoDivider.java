package orion.soft;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.preference.PreferenceCategory;
import androidx.preference.PreferenceViewHolder;

/**
 * Category whose summary is shown whole, with no divider drawn above or below it.
 */
public class clsCustomPreferenceLongSummaryCategoryNoDivider extends PreferenceCategory
{
	public clsCustomPreferenceLongSummaryCategoryNoDivider(Context context,AttributeSet attrs)
	{
		super(context,attrs);
	}

	@Override
	public void onBindViewHolder(PreferenceViewHolder holder)
	{
		super.onBindViewHolder(holder);
		TextView summary=(TextView)holder.findViewById(android.R.id.summary);
		if(summary!=null)
			summary.setMaxLines(Integer.MAX_VALUE);
		holder.setDividerAllowedAbove(false);
		holder.setDividerAllowedBelow(false);
	}
}
