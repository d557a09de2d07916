package orion.soft;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

/**
 * Row of a list built in code (time slots, shortcuts, tasks): an icon and a text. The icon and
 * the text take their own click listeners; the object the row stands for travels in its tag.
 */
public class clsCustomPreferenceIconAndTextView extends Preference
{
	public int titleColor=0;
	private Object tag=null;
	private View.OnClickListener iconClickListener=null;
	private View.OnClickListener textClickListener=null;
	private View rowView=null;
	private int iPendingBlinks=0;

	public clsCustomPreferenceIconAndTextView(Context context)
	{
		super(context);
		setLayoutResource(R.layout.pref_icon_and_text_view);
	}

	@Override
	public void onBindViewHolder(PreferenceViewHolder holder)
	{
		super.onBindViewHolder(holder);
		rowView=holder.itemView;
		// 0 leaves the theme's colour
		TextView title=(TextView)holder.findViewById(android.R.id.title);
		if(title!=null&&titleColor!=0)
			title.setTextColor(titleColor);
		View icon=holder.findViewById(android.R.id.icon);
		if(icon!=null)
			icon.setOnClickListener(iconClickListener);
		View text=holder.findViewById(R.id.prefTextArea);
		if(text!=null)
			text.setOnClickListener(textClickListener);
		if(iPendingBlinks>0)
		{
			SoundProfileHelper.blink(rowView,iPendingBlinks);
			iPendingBlinks=0;
		}
	}

	public void setTag(Object tag)
	{
		this.tag=tag;
	}

	public Object getTag()
	{
		return tag;
	}

	public void setIconClickListener(View.OnClickListener listener)
	{
		iconClickListener=listener;
		notifyChanged();
	}

	public void setTextClickListener(View.OnClickListener listener)
	{
		textClickListener=listener;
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
