package orion.soft;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

/**
 * Preference whose summary is shown whole, on as many lines as it needs.
 */
public class clsCustomPreferenceLongSummaryPreference extends Preference
{
	private int iGravity=Gravity.START;
	private View rowView=null;
	private int iPendingBlinks=0;

	public clsCustomPreferenceLongSummaryPreference(Context context,AttributeSet attrs)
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
		{
			summary.setMaxLines(Integer.MAX_VALUE);
			summary.setGravity(iGravity);
		}
		if(iPendingBlinks>0)
		{
			SoundProfileHelper.blink(rowView,iPendingBlinks);
			iPendingBlinks=0;
		}
	}

	/**
	 * Gravity of the summary text.
	 */
	public void setGravity(int iGravity)
	{
		this.iGravity=iGravity;
		notifyChanged();
	}

	/**
	 * Blinks the row iRepeticiones times; a row not shown yet blinks when it is bound.
	 */
	public void startColorAnimation(Activity activity,int iRepeticiones)
	{
		if(rowView!=null&&rowView.isAttachedToWindow())
			SoundProfileHelper.blink(rowView,iRepeticiones);
		else
			iPendingBlinks=iRepeticiones;
	}
}
