/*
 * Marks a preference row as a warning: the warning drawable is its icon, and the line limit on its
 * summary is lifted at each bind.
 */
package orion.soft;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

/**
 * Warning row: the warning icon and the whole text of its summary.
 */
public class clsCustomPreferenceParaAdvertencia extends Preference
{
	public clsCustomPreferenceParaAdvertencia(Context context,AttributeSet attrs)
	{
		super(context,attrs);
		// Set after super has read the XML attributes, so an icon given in XML is replaced. A
		// later setIcon call can still change it.
		setIcon(R.drawable.warning);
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
