package com.melnotor.mediarender.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;

/**
 * The video controllers' seek bar, in whole seconds. Left and Right move the shown position by a
 * step while held; releasing the key seeks there through the listener (in milliseconds).
 */
public class SeekView extends View {
    public interface OnSeekListener {
        void onSeek(long position);
    }

    /** True while a key holds the thumb away from the player position. */
    public boolean dragging;
    /** True from the first step of a key seek until it is committed or the player updates. */
    public boolean seeking;
    public int max;
    public int bufferProgress;
    public int progress;
    public int displayProgress;
    public float startX;
    public float trackWidth;
    public float bufferX;
    public OnSeekListener seekListener;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float trackHeight;
    private final float thumbRadius;

    public SeekView(Context context) {
        this(context, null);
    }

    public SeekView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        trackHeight = 4 * density;
        thumbRadius = 8 * density;
        setFocusable(true);
        setFocusableInTouchMode(true);
    }

    public void setOnSeekListener(OnSeekListener listener) {
        seekListener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        startX = getPaddingLeft() + thumbRadius;
        trackWidth = Math.max(0f, w - getPaddingRight() - thumbRadius - startX);
        bufferX = max > 0 ? startX + trackWidth * bufferProgress / max : startX;
    }

    private float xOf(int value) {
        return max > 0 ? startX + trackWidth * Math.min(value, max) / max : startX;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cy = getHeight() / 2f;
        float top = cy - trackHeight / 2;
        float bottom = cy + trackHeight / 2;
        paint.setColor(0x4DFFFFFF);
        canvas.drawRect(startX, top, startX + trackWidth, bottom, paint);
        paint.setColor(0x99FFFFFF);
        canvas.drawRect(startX, top, Math.max(startX, bufferX), bottom, paint);
        float x = xOf(displayProgress);
        paint.setColor(0xFF2F80ED);
        canvas.drawRect(startX, top, x, bottom, paint);
        paint.setColor(isFocused() ? Color.WHITE : 0xFFBDBDBD);
        canvas.drawCircle(x, cy, isFocused() ? thumbRadius : thumbRadius / 2, paint);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) && max > 0) {
            int step = Math.max(10, max / 100);
            int target = displayProgress + (keyCode == KeyEvent.KEYCODE_DPAD_LEFT ? -step : step);
            displayProgress = Math.max(0, Math.min(max, target));
            seeking = true;
            dragging = event.getRepeatCount() > 0;
            invalidate();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) && max > 0) {
            seeking = false;
            dragging = false;
            progress = displayProgress;
            invalidate();
            if (seekListener != null) {
                seekListener.onSeek(displayProgress * 1000L);
            }
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }
}
