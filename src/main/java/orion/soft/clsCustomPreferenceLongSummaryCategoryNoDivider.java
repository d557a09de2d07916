package orion.soft;

import android.content.Context;
import android.util.AttributeSet;

import androidx.preference.PreferenceViewHolder;

/**
 * Category whose summary is shown whole, with no divider drawn above or below it.
 */
public class clsCustomPreferenceLongSummaryCategoryNoDivider extends clsCustomPreferenceLongSummaryCategory
{
	public clsCustomPreferenceLongSummaryCategoryNoDivider(Context context,AttributeSet attrs)
	{
		super(context,attrs);
	}

	@Override
	public void onBindViewHolder(PreferenceViewHolder holder)
	{
		super.onBindViewHolder(holder);
		holder.setDividerAllowedAbove(false);
		holder.setDividerAllowedBelow(false);
	}
}
