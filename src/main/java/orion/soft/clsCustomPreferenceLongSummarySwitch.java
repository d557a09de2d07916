package orion.soft;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.preference.PreferenceViewHolder;
import androidx.preference.SwitchPreferenceCompat;

/**
 * Switch whose summary is shown whole, on as many lines as it needs.
 */
public class clsCustomPreferenceLongSummarySwitch extends SwitchPreferenceCompat
{
	private View rowView=null;
	private int iPendingBlinks=0;

	public clsCustomPreferenceLongSummarySwitch(Context context,AttributeSet attrs)
	{
		super(context,attrs);
	}

	@Override
	public void onBindViewHolder(PreferenceViewHolder holder)
	{
		super.onBindViewHolder(holder);
		rowView=holder.itemView;
		TextView summary=(TextView)holder.findViewById(android.R.id.summary);
		if(summary!=null)
			summary.setMaxLines(Integer.MAX_VALUE);
		if(iPendingBlinks>0)
		{
			SoundProfileHelper.blink(rowView,iPendingBlinks);
			iPendingBlinks=0;
		}
	}

	/**
	 * Blinks the row iRepeticiones times; a row not shown yet blinks when it is bound.
	 */
	public void highlight(Activity activity,int iRepeticiones)
	{
		if(rowView!=null&&rowView.isAttachedToWindow())
			SoundProfileHelper.blink(rowView,iRepeticiones);
		else
			iPendingBlinks=iRepeticiones;
	}
}
