/* Stand-in for the Baidu map SDK's MapView (not served by any registry): a plain area that draws the overlays the
   code adds around the map's centre, and hands taps to the marker and map click listeners. */
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.baidu.mapapi.model.LatLng;

/**
 * Unlike the SDK's MapView, this shows no map tiles: it paints a flat background and draws
 * circles, texts and markers with degrees mapped linearly to pixels, not with the SDK's
 * projection.
 */
public class MapView extends View {

    private final BaiduMap map = new BaiduMap(this);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaiduMap getMap() {
        return map;
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
        map.overlays.clear();
    }

    /** Pixels per degree at the current zoom (256 px for the whole world at zoom 0). */
    private float scale() {
        return (float) (256 * Math.pow(2, map.zoom) / 360) * getResources().getDisplayMetrics().density;
    }

    private float x(LatLng p) {
        return getWidth() / 2f + (float) (p.longitude - map.center.longitude) * scale();
    }

    private float y(LatLng p) {
        return getHeight() / 2f - (float) (p.latitude - map.center.latitude) * scale();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(Color.rgb(0xf2, 0xef, 0xe9));
        for (Overlay o : map.overlays) {
            if (o.position == null) {
                continue;
            }
            float cx = x(o.position), cy = y(o.position);
            if (o instanceof CircleOptions.Circle) {
                CircleOptions.Circle c = (CircleOptions.Circle) o;
                paint.setColor(c.fillColor);
                // Metres become degrees at 111000 m per degree, so 555 m at zoom 12 and density 1
                // draws about 0.005 × 2912.7 ≈ 14.6 px.
                float r = (float) (c.radius / 111000.0) * scale();
                canvas.drawCircle(cx, cy, r, paint);
            } else if (o instanceof TextOptions.Text) {
                TextOptions.Text t = (TextOptions.Text) o;
                paint.setColor(t.fontColor);
                paint.setTextSize(t.fontSize);
                if (t.text != null) {
                    canvas.drawText(t.text, cx, cy, paint);
                }
            } else if (o instanceof Marker && ((Marker) o).icon != null) {
                Marker m = (Marker) o;
                canvas.drawBitmap(m.icon, cx - m.icon.getWidth() / 2f, cy - m.icon.getHeight(), null);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            return true;
        }
        if (event.getAction() != MotionEvent.ACTION_UP) {
            return super.onTouchEvent(event);
        }
        float ex = event.getX(), ey = event.getY();
        for (Marker m : map.getMarkers()) {
            if (m.position == null || m.icon == null) {
                continue;
            }
            float cx = x(m.position), cy = y(m.position);
            if (ex >= cx - m.icon.getWidth() / 2f && ex <= cx + m.icon.getWidth() / 2f
                    && ey >= cy - m.icon.getHeight() && ey <= cy) {
                if (map.markerClickListener != null) {
                    map.markerClickListener.onMarkerClick(m);
                }
                return true;
            }
        }
        if (map.mapClickListener != null) {
            double lon = map.center.longitude + (ex - getWidth() / 2f) / scale();
            double lat = map.center.latitude - (ey - getHeight() / 2f) / scale();
            map.mapClickListener.onMapClick(new LatLng(lat, lon));
        }
        return true;
    }
}
