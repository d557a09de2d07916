/*
 * Keeps an int value between iMin and iMax, saves it under the preference key, and shows it on a
 * SeekBar that runs from 0 to iMax-iMin. onSetInitialValue loads the saved value. Each bind
 * rebuilds the bar from iProgress. User moves go to setProgress and then, shifted back into the
 * real range, to the listener given with setOnSeekBarChangeListener. Code can call setProgress
 * too; it moves the bar when one is bound.
 */
package orion.soft;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

/**
 * Seek bar with an icon that can be clicked (to try the level out), a title and a label. The
 * value is kept between the range given with setRange and saved under the preference's key.
 */
public class clsCustomPreferenceSeekbarConIcono extends Preference
{
	private int iMin=0;
	private int iMax=100;
	private int iProgress=0;
	private int iIconResource=0;
	private String sLabelText=null;
	private View.OnClickListener iconClickListener=null;
	private SeekBar.OnSeekBarChangeListener seekBarListener=null;
	private SeekBar seekBar=null;
	private boolean bUpdated=false;

	public clsCustomPreferenceSeekbarConIcono(Context context,AttributeSet attrs)
	{
		super(context,attrs);
		setLayoutResource(R.layout.pref_seekbar_con_icono);
	}

	@Override
	protected Object onGetDefaultValue(TypedArray a,int index)
	{
		return a.getInt(index,0);
	}

	@Override
	protected void onSetInitialValue(Object defaultValue)
	{
		// The XML default is used only when nothing is saved yet; with no default the value starts
		// at 0.
		iProgress=getPersistedInt(defaultValue==null?0:(Integer)defaultValue);
	}

	@Override
	public void onBindViewHolder(PreferenceViewHolder holder)
	{
		super.onBindViewHolder(holder);
		ImageView icon=(ImageView)holder.findViewById(R.id.prefSeekbarIcon);
		if(iIconResource!=0)
			icon.setImageResource(iIconResource);
		icon.setOnClickListener(iconClickListener);
		TextView label=(TextView)holder.findViewById(R.id.prefSeekbarLabel);
		label.setText(sLabelText);
		label.setVisibility(sLabelText==null?View.GONE:View.VISIBLE);
		seekBar=(SeekBar)holder.findViewById(R.id.prefSeekbar);
		// Detached first, so the setMax and setProgress calls below reach no listener while the
		// bar is rebuilt.
		seekBar.setOnSeekBarChangeListener(null);
		// The bar counts from 0, the value from iMin
		seekBar.setMax(iMax-iMin);
		// Example: with range 20..80 and value 50, the bar has max 60 and sits at 30. A user drag
		// to 45 becomes value 65.
		seekBar.setProgress(iProgress-iMin);
		seekBar.setEnabled(isEnabled());
		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
		{
			public void onProgressChanged(SeekBar bar,int progress,boolean fromUser)
			{
				if(!fromUser)
					return;
				setProgress(progress+iMin);
				if(seekBarListener!=null)
					seekBarListener.onProgressChanged(bar,progress+iMin,fromUser);
			}
			public void onStartTrackingTouch(SeekBar bar)
			{
				if(seekBarListener!=null)
					seekBarListener.onStartTrackingTouch(bar);
			}
			public void onStopTrackingTouch(SeekBar bar)
			{
				if(seekBarListener!=null)
					seekBarListener.onStopTrackingTouch(bar);
			}
		});
		bUpdated=true;
	}

	public void setRange(int iMin,int iMax)
	{
		this.iMin=iMin;
		this.iMax=iMax;
		// notifyChanged rebinds the row so the bar takes the new max and position.
		notifyChanged();
	}

	public int getProgress()
	{
		return iProgress;
	}

	/**
	 * Sets and saves the value, kept inside the range.
	 */
	public void setProgress(int iValue)
	{
		// Clamped, so with range 0..100 a value of 120 is stored as 100. The bar is moved only
		// when it shows a different position, as it already matches when this runs from its own
		// drag.
		iProgress=Math.max(iMin,Math.min(iMax,iValue));
		persistInt(iProgress);
		if(seekBar!=null&&seekBar.getProgress()!=iProgress-iMin)
			seekBar.setProgress(iProgress-iMin);
	}

	/**
	 * True once the row has been shown with its range and value.
	 */
	public boolean isUpdated()
	{
		return bUpdated;
	}

	public void setIconResource(int iResource)
	{
		iIconResource=iResource;
		notifyChanged();
	}

	public void setTitleText(String sText)
	{
		setTitle(sText);
	}

	public void setLabelText(String sText)
	{
		sLabelText=sText;
		notifyChanged();
	}

	public void setIconClickListener(View.OnClickListener listener)
	{
		iconClickListener=listener;
		notifyChanged();
	}

	/**
	 * No notifyChanged is needed: the wrapper installed at bind reads this field on each event, so
	 * a bound row picks the listener up at once.
	 */
	public void setOnSeekBarChangeListener(SeekBar.OnSeekBarChangeListener listener)
	{
		seekBarListener=listener;
	}
}
