/*
 * EditTextPreference whose icon can take its own click listener and be changed through
 * SoundProfileHelper.blink. setIconClickListener stores the listener, and onBindViewHolder
 * attaches it to the icon view of the bound row and keeps that view. setIconResource has an effect
 * only after a bind has captured the view.
 */
package orion.soft;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import androidx.preference.EditTextPreference;
import androidx.preference.PreferenceViewHolder;

public class clsCustomPreferenceIconAndEditText extends EditTextPreference
{
	public View.OnClickListener clickListener=null;
	public ImageView iconView=null;

	public clsCustomPreferenceIconAndEditText(Context context)
	{
		super(context);
	}
	
	public clsCustomPreferenceIconAndEditText(
		Context context,AttributeSet attrs)
	{
		super(context, attrs);
	}
	
	public clsCustomPreferenceIconAndEditText(
		Context context,AttributeSet attrs,int defStyle)
	{
		super(context,attrs,defStyle);
	}
	
	@Override
	public void onBindViewHolder(PreferenceViewHolder holder)
	{
		super.onBindViewHolder(holder);
		
		iconView=(ImageView)holder.findViewById(
			android.R.id.icon);
		
		// A listener set after the row is bound is attached only at the next bind.
		if(iconView!=null&&(clickListener!=null))
			iconView.setOnClickListener(clickListener);
	}
	
	public void setIconResource(int iIdIcono)
	{
		// Before the first bind iconView is null and the call is ignored.
		if(iconView!=null)
			SoundProfileHelper.blink(iconView,iIdIcono);
	}

	public void setIconClickListener(View.OnClickListener listener)
	{
		clickListener=listener;
	}
}
