/*
 * Stand-in for the FancyShowCaseView tutorial-overlay library, which no registry here serves.
 * Own code, written from the app's calls (fragMostrarPerfiles, fragEditarPerfiles) with only the
 * members they use: an overlay over the whole window that dims everything but the focused view
 * (or circle), shows the title, and goes away on a tap.
 */
package me.toptas.fancyshowcase;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Dims the whole window with one even-odd path that leaves a hole over the focused view's window
 * rectangle or the given circle. It puts the title in the half of the screen away from the focus
 * and removes itself on a tap before running the dismiss callback. In this stub, show is
 * package-private and takes that callback, so only FancyShowCaseQueue can start an overlay. The
 * library instead has a public no-argument show that displays a single view on its own.
 */
public class FancyShowCaseView extends FrameLayout {
    private final View focusView;
    private final int focusX, focusY, focusRadius;
    private final FocusShape shape;
    private final int color;
    private final int delay;
    private final TextView titleView;
    private final Path path = new Path();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Runnable onDismiss;

    FancyShowCaseView(Builder b) {
        super(b.activity);
        focusView = b.focusView;
        focusX = b.focusX;
        focusY = b.focusY;
        focusRadius = b.focusRadius;
        shape = b.shape;
        color = b.color;
        delay = b.delay;
        setWillNotDraw(false);
        titleView = new TextView(b.activity);
        titleView.setText(b.title);
        titleView.setTextColor(Color.WHITE);
        titleView.setTextSize(20);
        titleView.setGravity(Gravity.CENTER);
        titleView.setPadding(48, 48, 48, 48);
        addView(titleView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Runnable next = onDismiss;
                removeFromWindow();
                if (next != null)
                    next.run();
            }
        });
    }

    /** Adds the overlay to the window after the delay; onDismiss runs when it is tapped away. */
    void show(Runnable onDismiss) {
        this.onDismiss = onDismiss;
        final ViewGroup root = (ViewGroup) ((Activity) getContext()).getWindow().getDecorView();
        root.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The title goes in the half of the screen that the focus leaves free.
                RectF focus = focusRect();
                boolean focusBelow = focus != null && focus.centerY() > root.getHeight() / 2f;
                ((LayoutParams) titleView.getLayoutParams()).gravity = focusBelow ? Gravity.TOP : Gravity.BOTTOM;
                root.addView(FancyShowCaseView.this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
        }, delay);
    }

    void removeFromWindow() {
        onDismiss = null;
        if (getParent() != null)
            ((ViewGroup) getParent()).removeView(this);
    }

    private RectF focusRect() {
        if (focusView != null) {
            int[] loc = new int[2];
            focusView.getLocationInWindow(loc);
            return new RectF(loc[0], loc[1], loc[0] + focusView.getWidth(), loc[1] + focusView.getHeight());
        }
        if (focusRadius > 0)
            return new RectF(focusX - focusRadius, focusY - focusRadius, focusX + focusRadius, focusY + focusRadius);
        return null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        path.reset();
        path.setFillType(Path.FillType.EVEN_ODD);
        path.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        RectF focus = focusRect();
        if (focus != null) {
            if (shape == FocusShape.CIRCLE)
                path.addCircle(focus.centerX(), focus.centerY(), Math.max(focus.width(), focus.height()) / 2f, Path.Direction.CW);
            else
                path.addRoundRect(focus, 24, 24, Path.Direction.CW);
        }
        paint.setColor(color);
        canvas.drawPath(path, paint);
    }

    public static class Builder {
        final Activity activity;
        View focusView;
        int focusX, focusY, focusRadius;
        FocusShape shape = FocusShape.CIRCLE;
        String title = "";
        int color = 0xCC000000;
        int delay;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder focusOn(View view) {
            focusView = view;
            return this;
        }

        public Builder focusCircleAtPosition(int x, int y, int radius) {
            focusX = x;
            focusY = y;
            focusRadius = radius;
            return this;
        }

        public Builder focusShape(FocusShape shape) {
            this.shape = shape;
            return this;
        }

        public Builder title(String title) {
            this.title = title;
            return this;
        }

        public Builder backgroundColor(int color) {
            this.color = color;
            return this;
        }

        public Builder delay(int millis) {
            delay = millis;
            return this;
        }

        /** The overlay has no focus animation to disable. */
        public Builder disableFocusAnimation() {
            return this;
        }

        /** The overlay always covers the whole window, system bars included. */
        public Builder fitSystemWindows(boolean fit) {
            return this;
        }

        public FancyShowCaseView build() {
            return new FancyShowCaseView(this);
        }
    }
}
