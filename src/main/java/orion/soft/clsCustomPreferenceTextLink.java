/*
 * Draws a preference title like a link, giving it the TextView's link colours and an underline
 * each time the row is bound.
 */
package orion.soft;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

/**
 * Preference shown as a link: its title is underlined in the link colour.
 */
public class clsCustomPreferenceTextLink extends Preference
{
	public clsCustomPreferenceTextLink(Context context,AttributeSet attrs)
	{
		super(context,attrs);
	}

	@Override
	public void onBindViewHolder(PreferenceViewHolder holder)
	{
		super.onBindViewHolder(holder);
		TextView title=(TextView)holder.findViewById(android.R.id.title);
		if(title!=null)
		{
			// The colour is skipped when the view has no link colours. The underline flag is OR-ed
			// in, so the paint flags already set stay on.
			if(title.getLinkTextColors()!=null)
				title.setTextColor(title.getLinkTextColors());
			title.setPaintFlags(title.getPaintFlags()|Paint.UNDERLINE_TEXT_FLAG);
		}
	}
}
