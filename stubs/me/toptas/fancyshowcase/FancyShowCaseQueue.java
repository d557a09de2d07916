/*
 * Stand-in for the FancyShowCaseView tutorial-overlay library (see FancyShowCaseView.java): shows
 * its views one after another, each when the previous one is tapped away, then tells the
 * completion listener.
 */
package me.toptas.fancyshowcase;

import java.util.ArrayList;
import java.util.List;

import me.toptas.fancyshowcase.listener.OnCompleteListener;

public class FancyShowCaseQueue {
    private final List<FancyShowCaseView> views = new ArrayList<>();
    private OnCompleteListener completeListener;
    private FancyShowCaseView current;

    public FancyShowCaseQueue add(FancyShowCaseView view) {
        views.add(view);
        return this;
    }

    public void setCompleteListener(OnCompleteListener listener) {
        completeListener = listener;
    }

    public void show() {
        if (views.isEmpty()) {
            current = null;
            if (completeListener != null)
                completeListener.onComplete();
            return;
        }
        current = views.remove(0);
        current.show(new Runnable() {
            @Override
            public void run() {
                show();
            }
        });
    }

    /** Removes the view on screen and drops the rest; callListener also tells the listener. */
    public void cancel(boolean callListener) {
        if (current != null)
            current.removeFromWindow();
        current = null;
        views.clear();
        if (callListener && completeListener != null)
            completeListener.onComplete();
    }
}
