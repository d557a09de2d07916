package orion.soft;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.preference.PreferenceViewHolder;
import androidx.preference.SeekBarPreference;

/**
 * Seek bar whose summary is shown whole, on as many lines as it needs.
 */
public class clsCustomPreferenceLongSummarySeekBar extends SeekBarPreference
{
	public clsCustomPreferenceLongSummarySeekBar(Context context,AttributeSet attrs)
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
	}
}
