/*
 * Shows a grid of colours and returns the one tapped. Each colour view's tag holds a colour
 * string, which onImageViewColor parses and returns as "sColor" and "iColor" extras with
 * RESULT_OK, and also keeps in static fields.
 */
package orion.soft;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.animation.AlphaAnimation;

public class actColorPicker extends Activity {

	/**
	 * Static, so the last pick can be read from anywhere in the process after this activity
	 * closes.
	 */
	public static String scolorSeleccionado = "";
	public static int iColorSeleccionado = 0;
    private AlphaAnimation alphaAnimation = new AlphaAnimation(1f, 0.5f);

	@Override
	protected void onCreate(Bundle savedInstanceState) {

        requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_color_picker);

        // Leaving without a tap gives RESULT_CANCELED.
        setResult(RESULT_CANCELED);

    }

    public void onImageViewColor(View view){
        SoundProfileHelper.setSelectableBackground(this, view);
		this.scolorSeleccionado = (String)view.getTag();
		// Color.parseColor throws IllegalArgumentException for a tag it cannot parse.
		this.iColorSeleccionado = Color.parseColor(scolorSeleccionado);
		Intent resultIntent = new Intent();
        resultIntent.putExtra("sColor", scolorSeleccionado);
        resultIntent.putExtra("iColor", iColorSeleccionado);

        setResult(Activity.RESULT_OK, resultIntent);
        finish();
        }
}
