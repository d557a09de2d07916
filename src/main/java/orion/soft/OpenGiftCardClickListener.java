/*
 * Click listener that holds a BuyMeABeerFragment and forwards each click, together with the
 * clicked view, to that fragment's static gift-card page opener.
 */
package orion.soft;

import android.view.View;

public final class OpenGiftCardClickListener implements View.OnClickListener {
    public final BuyMeABeerFragment myFragment;

    public OpenGiftCardClickListener(BuyMeABeerFragment myFragment) {
        this.myFragment=myFragment;
    }

    @Override
    public final void onClick(View view) {
        BuyMeABeerFragment.callOpenGiftCardPage(myFragment, view);
    }
}
