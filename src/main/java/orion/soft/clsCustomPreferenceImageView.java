package orion.soft;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

/**
 * Preference that shows a picture, from a drawable or from an image file, with a caption.
 */
public class clsCustomPreferenceImageView extends Preference
{
	private int iImageResource=0;
	private String sImagePath=null;
	private int iWidth=0;
	private int iHeight=0;
	private String sCaption=null;
	private View.OnClickListener imageClickListener=null;

	public clsCustomPreferenceImageView(Context context,AttributeSet attrs)
	{
		super(context,attrs);
		setLayoutResource(R.layout.pref_image_view);
	}

	@Override
	public void onBindViewHolder(PreferenceViewHolder holder)
	{
		super.onBindViewHolder(holder);
		ImageView image=(ImageView)holder.findViewById(R.id.prefImage);
		TextView caption=(TextView)holder.findViewById(R.id.prefCaption);
		if(sImagePath!=null)
		{
			// Decoded near the requested size, so a photo does not load at full resolution
			BitmapFactory.Options options=new BitmapFactory.Options();
			options.inJustDecodeBounds=true;
			BitmapFactory.decodeFile(sImagePath,options);
			options.inSampleSize=BitmapUtils.calculateInSampleSize(options,iWidth,iHeight);
			options.inJustDecodeBounds=false;
			image.setImageBitmap(BitmapFactory.decodeFile(sImagePath,options));
		}
		else if(iImageResource!=0)
			image.setImageResource(iImageResource);
		caption.setText(sCaption);
		caption.setVisibility(sCaption==null?View.GONE:View.VISIBLE);
		image.setOnClickListener(imageClickListener);
		image.setClickable(imageClickListener!=null);
	}

	public void setImageResource(int iResource)
	{
		iImageResource=iResource;
		sImagePath=null;
		notifyChanged();
	}

	public void setImagePath(String sPath,int iWidth,int iHeight)
	{
		sImagePath=sPath;
		this.iWidth=iWidth;
		this.iHeight=iHeight;
		notifyChanged();
	}

	/**
	 * Reads the image file again: it may have been rewritten under the same path.
	 */
	public void refreshImage()
	{
		notifyChanged();
	}

	public void setCaption(String sText)
	{
		sCaption=sText;
		notifyChanged();
	}

	public void setOnImageClickListener(View.OnClickListener listener)
	{
		imageClickListener=listener;
		notifyChanged();
	}
}
