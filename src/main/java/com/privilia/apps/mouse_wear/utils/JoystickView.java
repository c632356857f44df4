package com.privilia.apps.mouse_wear.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * An on-screen joystick: dragging moves the hat within the base and reports its offset from the
 * centre as a fraction of the base's radius; a tap and a hold are reported too. The listener is
 * the Context when that is a JoystickListener.
 */
public class JoystickView extends View {

    public interface JoystickListener {
        void onJoystickMoved(float xPercent, float yPercent);

        void onJoystickTapped();

        void onJoystickHeld();
    }

    private JoystickListener listener;
    private final GestureDetector gestures;
    private final Paint base = new Paint(Paint.ANTI_ALIAS_FLAG), hat = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float centreX, centreY, radius, hatX, hatY;

    public JoystickView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (context instanceof JoystickListener) listener = (JoystickListener) context;
        base.setColor(Color.GRAY);
        hat.setColor(Color.parseColor("#1976D2"));
        gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                listener.onJoystickTapped();
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                listener.onJoystickHeld();
            }
        });
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        centreX = hatX = w / 2f;
        centreY = hatY = h / 2f;
        radius = Math.min(w, h) / 3f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawCircle(centreX, centreY, radius, base);
        canvas.drawCircle(hatX, hatY, radius / 2, hat);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (listener == null) return false;
        gestures.onTouchEvent(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                float dx = event.getX() - centreX, dy = event.getY() - centreY;
                float scale = Math.min(1, radius / (float) Math.hypot(dx, dy));
                hatX = centreX + dx * scale;
                hatY = centreY + dy * scale;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                hatX = centreX;
                hatY = centreY;
                break;
            default:
                return true;
        }
        invalidate();
        listener.onJoystickMoved((hatX - centreX) / radius, (hatY - centreY) / radius);
        return true;
    }
}
