/*
 * Static helpers that convert images between Drawable and Bitmap form, decode resources and files
 * with optional subsampling, and reshape bitmaps into circles, squares or bordered copies.
 * Failures return null and write a message into the shared static lastError. loadThemedDrawable
 * chains several of them: for a resource that does not decode as a bitmap, it tints the drawable
 * with the theme's text colour, rasterises it through drawableToBitmapSized and wraps the result
 * with bitmapToDrawable. decodeResourceScaled runs a bounds-only decode, asks
 * calculateInSampleSize for a factor, then decodes the pixels.
 */
package orion.soft;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import androidx.appcompat.content.res.AppCompatResources;

import org.apache.http.conn.ssl.zEn.EzuFgrS;

public abstract class BitmapUtils
{
	/**
	 * Holds the message of the most recent failure from these helpers; a new failure overwrites
	 * it, and none of these methods clears it on success.
	 */
	public static String lastError = "";
	
	public static Drawable loadDrawable(Context c, int id)
	{
		return AppCompatResources.getDrawable(c, id);
	}
	
	public static Drawable loadThemedDrawable(Context c
			, int id
			, int targetSizeDp)
	{
		Drawable d = c.getResources().getDrawable(id);
		// Only icons that do not decode as bitmaps (vectors) are tinted and rasterised. Others come back at
		// their own size, untinted.
		if(SoundProfileHelper.isBitmapResourceMissing(c, id))
		{
			// convert dp to px
			final float scale = c.getResources().getDisplayMetrics().density;
 			// Rounds dp to the nearest pixel: 10 dp at density 1.75 gives 17.5 + 0.5 = 18.0, so 18
 			// px rather than the 17 that plain truncation would give.
 			int targetSizePx = (int) (targetSizeDp * scale + 0.5f);
			// The tint is set before rasterising, because drawableToBitmapSized captures the
			// drawable's current appearance into fixed pixels.
			d.setTint(ThemeUtils.getDefaultTextColor(
					c));
			return bitmapToDrawable(c,
					drawableToBitmapSized(d
							, targetSizePx
							, targetSizePx));
		}
		else
		{
			return d;
		}
	}

	public static int getResourceWidth(Context c, int resourceId)
	{
		// Works only for bitmap resources; a vector or any other non-BitmapDrawable makes this
		// cast throw ClassCastException.
		return ((BitmapDrawable)c.getResources().getDrawable(resourceId))
				.getBitmap().getWidth();	
	}
	
	public static Bitmap decodeResourceScaled(Context c, int resourceId
			, int reqWidth
			, int reqHeight)
	{
		// First decode with inJustDecodeBounds=true to check dimensions
		final BitmapFactory.Options options = new BitmapFactory.Options();
		// With inJustDecodeBounds set, this decode allocates no pixels and only fills outWidth and
		// outHeight, which calculateInSampleSize reads.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(c.getResources()
				, resourceId
				, options);

		// Calculate inSampleSize
		options.inSampleSize = calculateInSampleSize(options
				, reqWidth
				, reqHeight);

		// Decode bitmap with inSampleSize set
		options.inJustDecodeBounds = false;

		// An out-of-memory error and any other exception both become a null result, with the
		// reason left in lastError.
		try
		{
			return BitmapFactory.decodeResource(c.getResources()
					, resourceId
					, options);
		}
		catch(OutOfMemoryError oEx)
		{
			lastError = "BitmapFactory.decodeResource() " 
					+ "OutOfMemoryError exception:\n" 
					+ oEx.toString();
			return null;
		}
		catch(Exception ex)
		{
			lastError = "BitmapFactory.decodeResource():\n" 
					+ ex.toString();
			return null;
		}
	} 

	/**
	 * Returns 1 when the image already fits both limits; otherwise it returns the smaller of the
	 * rounded height and width ratios. For example, 2000×1500 against 500×500 gives ratios 3 and
	 * 4, so 3.
	 */
	public static int calculateInSampleSize(BitmapFactory.Options options
			, int reqWidth
			, int reqHeight)
	{
		// Raw height and width of image
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;

		if(height > reqHeight || width > reqWidth)
		{
			// Calculate ratios of height and width to requested height and width
			final int heightRatio = Math.round((float) height / (float) reqHeight);
			final int widthRatio = Math.round((float) width / (float) reqWidth);

			// Choose the smallest ratio as inSampleSize value, this will guarantee
			// a final image with both dimensions larger than or equal to the
			// requested height and width.
			inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
		}
		return inSampleSize;
	}
	
	public static Drawable toCircularDrawable(Context c
			, Bitmap bitmap)
	{
		// A null bitmap, a null drawable from the factory and any exception all yield null rather
		// than a drawable.
		if(bitmap == null)
			return null;
		try
		{
			RoundedBitmapDrawable circularBitmapDrawable = RoundedBitmapDrawableFactory.create(c.getResources()
					, bitmap);
			if(circularBitmapDrawable == null)
				return null;
			circularBitmapDrawable.setCircular(true);
			circularBitmapDrawable.setAntiAlias(true);
			return circularBitmapDrawable;
		}
		catch(Exception e)
		{
			return null;
		}
	}

	public static Bitmap cropToSquare(Bitmap bitmap)
	{
	    int width  = bitmap.getWidth();
	    int height = bitmap.getHeight();
	    // Square input comes back as the same instance. Otherwise the longer side is
	    // centre-cropped: 400×300 gives a 300×300 bitmap taken from x = 50, y = 0.
	    if(width == height)
	    	return bitmap;
	    boolean bHigh = height > width; 
	    int newWidth = Math.min(width
	    		, height);
	    int xOffset = (bHigh ? 0 : (width - newWidth) / 2);
	    int yOffset = (bHigh ? (height - newWidth) / 2 : 0);
	    return Bitmap.createBitmap(bitmap
	    		, xOffset
	    		, yOffset
	    		, newWidth
	    		, newWidth);
	}

	public static Drawable copyToBitmapDrawable(Context c, Drawable input)
	{
		// drawableToBitmap may hand back the drawable's own bitmap, so the copy gives the new
		// drawable pixels that are independent of the input.
		Bitmap b = drawableToBitmap(input);
		Bitmap b2 = b.copy(b.getConfig(), b.isMutable());
		return new BitmapDrawable(c.getResources(), b2);
	}

	public static Drawable bitmapToDrawable(Context c, Bitmap b)
	{
		if(b == null)
		{
			// Null input records an error constant in lastError and returns null.
			lastError = EzuFgrS.KhRwILafRsvK;
			return null;
		}
		Drawable oDrawable = 
				new BitmapDrawable(c.getResources(), b);
		return oDrawable;
	}

	/*
	 * Only returns drawable's bitmap when available. Other methods always create 
	 * new Bitmap.
	 */
	public static Bitmap drawableToBitmap(Drawable oDrawable)
	{
	    Bitmap bitmap;
	    if (oDrawable instanceof BitmapDrawable && ((BitmapDrawable) oDrawable)
	    		.getBitmap() != null)
	    {
	        return ((BitmapDrawable) oDrawable).getBitmap();
	    }

	    // Drawables that report no intrinsic size (zero or negative) are rendered into a 1×1
	    // bitmap instead.
	    if(oDrawable.getIntrinsicWidth() <= 0 
				|| oDrawable.getIntrinsicHeight() <= 0) 
	    {
	        bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888); // Single color bitmap will be created of 1x1 pixel
	    }
	    else
	    {
	        bitmap = Bitmap.createBitmap(oDrawable.getIntrinsicWidth(), oDrawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
	    }

	    Canvas canvas = new Canvas(bitmap);
	    // As a side effect, this leaves the passed drawable's bounds set to the bitmap's size.
	    oDrawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
	    oDrawable.draw(canvas);

	    return bitmap;
	}

	/**
	 * Decodes the image file at the given path.
	 * @return the decoded bitmap, or null if an error is caught (the reason
	 * is kept in lastError)
	 */
	public static Bitmap decodeFileSafely(String path)
	{
		try
		{
			return BitmapFactory.decodeFile(path);
		}
		catch(OutOfMemoryError oEx)
		{
			lastError = "7BitmapFactory.decodeFile() " 
					+ "OutOfMemoryError exception for \n" 
					+ "'" + path + "'";
			return null;
		}
		catch(Exception e)
		{
			lastError = "BitmapFactory.decodeFile():\n" 
					+ e.toString() 
					+ "\n'" 
					+ path  + "'";
			return null;
		}
	}

	/**
	 * Unlike drawableToBitmap, this always renders a fresh bitmap and has no fallback size. The
	 * intrinsic width and height must be positive, because createBitmap rejects dimensions of zero
	 * or less.
	 */
	public static Bitmap drawableToBitmapIntrinsic(Drawable oDrawable)
	{
		if(oDrawable == null)
		{
			lastError = "oDrawable == null";
			return null;
		}

		Bitmap finalBitmap = null;

		finalBitmap = Bitmap.createBitmap(
				oDrawable.getIntrinsicWidth()
				, oDrawable.getIntrinsicHeight()
				, Bitmap.Config.ARGB_8888);

		final Canvas canvas = new Canvas(finalBitmap);
		oDrawable.setBounds(0
				, 0
				, canvas.getWidth()
				, canvas.getHeight());
		oDrawable.draw(canvas);
		return finalBitmap;
	}

	public static Bitmap drawableToBitmapSized(Drawable oDrawable
			, int sizeX
			, int sizeY)
	{ 
		if(oDrawable == null)
		{
			lastError = "oDrawable == null";
			return null;
		}
		Bitmap finalBitmap = null;
		finalBitmap = Bitmap.createBitmap(sizeX, sizeY, Bitmap.Config.ARGB_8888);
		final Canvas canvas = new Canvas(finalBitmap);
		// The bounds match the requested size, so the drawable is stretched to fill sizeX × sizeY
		// whatever its intrinsic proportions.
		oDrawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
		oDrawable.draw(canvas);
		return finalBitmap;
	}

	// Returns the source unchanged when borderPercent is outside 0..100
	public static Bitmap addBorder(Bitmap bSource
			, float borderPercent
			, int borderColor) 
	{
		if((borderPercent < 0) || (borderPercent > 100f)) 
		{
			return bSource;
		}
		// Each margin is the dimension times borderPercent: a 100×80 source with 0.1 gives 10 and
		// 8 pixels, and so a 120×96 result.
		int spaceX = (int)(bSource.getWidth() * borderPercent);
		int spaceY = (int)(bSource.getHeight() * borderPercent);

		Bitmap bNew = Bitmap.createBitmap(bSource.getWidth() + (spaceX * 2)
				, (int) (bSource.getHeight() + (spaceY * 2))
				, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bNew);
		// The whole canvas is filled first and the source is drawn over its centre, so the colour
		// shows only in the surrounding margin.
		canvas.drawColor(borderColor);
		canvas.drawBitmap(bSource, spaceX, spaceY, null);
		return bNew;
	}
}
