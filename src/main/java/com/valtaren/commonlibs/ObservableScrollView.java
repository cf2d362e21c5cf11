package com.valtaren.commonlibs;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ScrollView;

/**
 * A ScrollView that reports its scroll position and pinch gestures to a ScrollViewListener.
 */
public class ObservableScrollView extends ScrollView {

    private ScrollViewListener scrollViewListener = null;
    private ScaleGestureDetector scaleDetector;
    private long lastFedTime = -1;
    private int lastFedAction = -1;

    public ObservableScrollView(Context context) {
        super(context);
        init(context);
    }

    public ObservableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ObservableScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                if (scrollViewListener != null) {
                    scrollViewListener.onScale(ObservableScrollView.this, detector);
                }
                return true;
            }
        });
    }

    public void setScrollViewListener(ScrollViewListener scrollViewListener) {
        this.scrollViewListener = scrollViewListener;
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldx, int oldy) {
        super.onScrollChanged(x, y, oldx, oldy);
        if (scrollViewListener != null) {
            scrollViewListener.onScrollChanged(this, x, y, oldx, oldy);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // A second finger starts a pinch: take the gesture from the children.
        feed(ev);
        if (ev.getPointerCount() > 1) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        feed(ev);
        if (scaleDetector.isInProgress() || ev.getPointerCount() > 1) {
            return true;
        }
        return super.onTouchEvent(ev);
    }

    // An event can reach both onInterceptTouchEvent and onTouchEvent: the detector sees it once.
    private void feed(MotionEvent ev) {
        if (ev.getEventTime() == lastFedTime && ev.getActionMasked() == lastFedAction) {
            return;
        }
        lastFedTime = ev.getEventTime();
        lastFedAction = ev.getActionMasked();
        scaleDetector.onTouchEvent(ev);
    }
}
