/*
 * Stand-in for the Maps SDK's GoogleMap, which draws nothing without Google Play services, absent
 * on this host. Own code, written from the app's calls (actGestionarGeoperimetrosGoogle,
 * ActGestionarPerimetrosGoogle) with only the members they use, and redraw, remove and the info
 * window's marker for Marker and Circle. It keeps the markers, circles and camera that the app sets
 * and draws them as plain solid shapes on a plain background, no tiles, through a plain linear
 * projection around the camera's centre and zoom. On its view a long press gives the long-click
 * listener the point under the finger, or starts dragging a draggable marker (the drag listener
 * follows the finger); a tap on a marker shows its info window, a tap on that window calls the
 * info-window listener, any other tap the click listener; a swipe moves the camera.
 */
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;

public class GoogleMap {
    public interface OnMapClickListener { void onMapClick(LatLng point); }

    public interface OnMapLongClickListener { void onMapLongClick(LatLng point); }

    public interface OnInfoWindowClickListener { void onInfoWindowClick(Marker marker); }

    public interface OnMarkerDragListener {
        void onMarkerDragStart(Marker marker);
        void onMarkerDrag(Marker marker);
        void onMarkerDragEnd(Marker marker);
    }

    /** getInfoWindow gives the whole window; when it gives null, getInfoContents goes in a plain frame. */
    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);
        View getInfoContents(Marker marker);
    }

    public interface CancelableCallback {
        void onFinish();
        void onCancel();
    }

    /** Metres in a degree of latitude. */
    private static final double METRES = 111320;

    final View view;
    private final float density;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final UiSettings uiSettings = new UiSettings();
    private final ArrayList<Marker> markers = new ArrayList<>();
    private final ArrayList<Circle> circles = new ArrayList<>();
    private CameraPosition camera = new CameraPosition(new LatLng(0, 0), 2);
    private OnMapClickListener clickListener;
    private OnMapLongClickListener longClickListener;
    private OnInfoWindowClickListener infoWindowClickListener;
    private OnMarkerDragListener dragListener;
    private InfoWindowAdapter infoWindowAdapter;
    private Marker infoMarker, dragged;
    private View infoView;
    private boolean infoFramed;
    private final RectF infoBox = new RectF();

    GoogleMap(Context context) {
        density = context.getResources().getDisplayMetrics().density;
        GestureDetector gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            // Each tap, even each half of a double tap, goes to tap; unlike the SDK there is no
            // double-tap or pinch zoom, only the zoom buttons.
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                tap(e.getX(), e.getY());
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                Marker marker = markerAt(e.getX(), e.getY());
                if (marker != null && marker.isDraggable()) {
                    dragged = marker;
                    if (dragListener != null) dragListener.onMarkerDragStart(marker);
                } else if (longClickListener != null) {
                    longClickListener.onMapLongClick(fromScreen(e.getX(), e.getY()));
                }
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                camera = new CameraPosition(fromScreen(view.getWidth() / 2f + dx, view.getHeight() / 2f + dy), camera.zoom);
                view.invalidate();
                return true;
            }
        });
        view = new View(context) {
            @Override
            protected void onDraw(Canvas canvas) {
                drawMap(canvas);
            }

            @Override
            public boolean onTouchEvent(MotionEvent e) {
                if (dragged == null || e.getActionMasked() == MotionEvent.ACTION_DOWN) return gestures.onTouchEvent(e);
                Marker marker = dragged;
                marker.setPosition(fromScreen(e.getX(), e.getY()));
                if (e.getActionMasked() != MotionEvent.ACTION_MOVE) dragged = null;
                if (dragListener == null) return true;
                if (dragged != null) dragListener.onMarkerDrag(marker);
                else dragListener.onMarkerDragEnd(marker);
                return true;
            }
        };
    }

    /** No location layer: this stand-in has no device position to show. */
    public void setMyLocationEnabled(boolean enabled) {
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        clickListener = listener;
    }

    public void setOnMapLongClickListener(OnMapLongClickListener listener) {
        longClickListener = listener;
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        infoWindowClickListener = listener;
    }

    public void setOnMarkerDragListener(OnMarkerDragListener listener) {
        dragListener = listener;
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(this, options);
        markers.add(marker);
        view.invalidate();
        return marker;
    }

    public Circle addCircle(CircleOptions options) {
        Circle circle = new Circle(this, options);
        circles.add(circle);
        view.invalidate();
        return circle;
    }

    public void clear() {
        markers.clear();
        circles.clear();
        dragged = null;
        showInfoWindow(null);
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    /** Moves the camera at once. */
    public void animateCamera(CameraUpdate update) {
        if (update.bounds == null) {
            camera = new CameraPosition(update.target != null ? update.target : camera.target, Float.isNaN(update.zoom) ? camera.zoom : update.zoom);
        } else {
            LatLng sw = update.bounds.southwest, ne = update.bounds.northeast;
            LatLng centre = new LatLng((sw.latitude + ne.latitude) / 2, (sw.longitude + ne.longitude) / 2);
            double cos = Math.cos(Math.toRadians(centre.latitude));
            // A map not yet laid out has zero size, but the max with 1 still gives a zoom here;
            // the SDK throws IllegalStateException for newLatLngBounds with padding before layout.
            double scale = Math.min(Math.max(1, view.getWidth() - 2 * update.padding) / (ne.longitude - sw.longitude),
                    Math.max(1, view.getHeight() - 2 * update.padding) * cos / (ne.latitude - sw.latitude));
            camera = new CameraPosition(centre, (float) (Math.log(scale * 360 / 256 / density) / Math.log(2)));
        }
        camera = new CameraPosition(camera.target, Math.max(2, Math.min(21, camera.zoom)));
        view.invalidate();
    }

    /**
     * Unlike the SDK, which animates over durationMs and calls back later, this ignores the
     * duration, calls onFinish before returning and never calls onCancel.
     */
    public void animateCamera(CameraUpdate update, int durationMs, CancelableCallback callback) {
        animateCamera(update);
        if (callback != null) callback.onFinish();
    }

    public void redraw() {
        view.invalidate();
    }

    public void remove(Object markerOrCircle) {
        markers.remove(markerOrCircle);
        circles.remove(markerOrCircle);
        if (markerOrCircle == infoMarker) showInfoWindow(null);
        view.invalidate();
    }

    /** Shows the info window of this marker, the only one shown; null hides it. */
    public void showInfoWindow(Marker marker) {
        infoMarker = marker;
        infoView = null;
        // With no adapter no window is shown, where the SDK shows a default one with the marker's
        // title and snippet.
        if (marker != null && infoWindowAdapter != null) {
            infoView = infoWindowAdapter.getInfoWindow(marker);
            infoFramed = infoView == null;
            if (infoFramed) infoView = infoWindowAdapter.getInfoContents(marker);
        }
        view.invalidate();
    }

    public Marker getInfoWindowMarker() {
        return infoMarker;
    }

    /** Pixels in a degree of longitude; a degree of latitude has 1 / cos(latitude) times as many. */
    private double scale() {
        return 256 * density * Math.pow(2, camera.zoom) / 360;
    }

    private double cos() {
        return Math.cos(Math.toRadians(camera.target.latitude));
    }

    private PointF toScreen(LatLng point) {
        return new PointF((float) (view.getWidth() / 2f + (point.longitude - camera.target.longitude) * scale()),
                (float) (view.getHeight() / 2f - (point.latitude - camera.target.latitude) * scale() / cos()));
    }

    private LatLng fromScreen(float x, float y) {
        return new LatLng(camera.target.latitude - (y - view.getHeight() / 2f) * cos() / scale(),
                camera.target.longitude + (x - view.getWidth() / 2f) / scale());
    }

    private RectF shape(Marker marker) {
        return marker.getShape(toScreen(marker.getPosition()), 24 * density);
    }

    private Marker markerAt(float x, float y) {
        for (int i = markers.size() - 1; i >= 0; i--)
            if (shape(markers.get(i)).contains(x, y)) return markers.get(i);
        return null;
    }

    private void tap(float x, float y) {
        float button = 48 * density;
        Marker marker;
        if (uiSettings.zoomControls && x > view.getWidth() - button && y > view.getHeight() - 2 * button) {
            animateCamera(CameraUpdateFactory.zoomTo(camera.zoom + (y < view.getHeight() - button ? 1 : -1)));
        } else if (infoView != null && infoBox.contains(x, y)) {
            if (infoWindowClickListener != null) infoWindowClickListener.onInfoWindowClick(infoMarker);
        } else if ((marker = markerAt(x, y)) != null) {
            // Only the window is shown; by default the SDK also moves the camera to centre the
            // marker.
            showInfoWindow(marker);
        } else if (clickListener != null) {
            clickListener.onMapClick(fromScreen(x, y));
        }
    }

    private void drawMap(Canvas canvas) {
        canvas.drawColor(0xFFE8E4D8);
        float perMetre = (float) (scale() / cos() / METRES);
        for (Circle circle : circles) {
            PointF centre = toScreen(circle.getCenter());
            float radius = (float) circle.getRadius() * perMetre;
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(circle.getFillColor());
            canvas.drawCircle(centre.x, centre.y, radius, paint);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(circle.getStrokeWidth());
            paint.setColor(circle.getStrokeColor());
            canvas.drawCircle(centre.x, centre.y, radius, paint);
        }
        paint.setStyle(Paint.Style.FILL);
        for (Marker marker : markers) {
            paint.setColor(marker.getColor());
            canvas.drawOval(shape(marker), paint);
        }
        if (uiSettings.zoomControls) {
            float button = 48 * density, right = view.getWidth(), bottom = view.getHeight();
            paint.setColor(Color.WHITE);
            canvas.drawRect(right - button, bottom - 2 * button, right, bottom, paint);
            paint.setColor(Color.DKGRAY);
            paint.setTextSize(button / 2);
            paint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText("+", right - button / 2, bottom - button * 1.35f, paint);
            canvas.drawText("-", right - button / 2, bottom - button * 0.35f, paint);
        }
        if (infoView != null) {
            infoView.measure(View.MeasureSpec.makeMeasureSpec(view.getWidth(), View.MeasureSpec.AT_MOST), View.MeasureSpec.UNSPECIFIED);
            infoView.layout(0, 0, infoView.getMeasuredWidth(), infoView.getMeasuredHeight());
            RectF marker = shape(infoMarker);
            float frame = infoFramed ? 4 * density : 0;
            float width = infoView.getWidth() + 2 * frame, height = infoView.getHeight() + 2 * frame;
            infoBox.set(marker.centerX() - width / 2, marker.top - height, marker.centerX() + width / 2, marker.top);
            if (infoFramed) {
                paint.setColor(Color.WHITE);
                canvas.drawRect(infoBox, paint);
            }
            canvas.save();
            canvas.translate(infoBox.left + frame, infoBox.top + frame);
            infoView.draw(canvas);
            canvas.restore();
        }
    }
}
