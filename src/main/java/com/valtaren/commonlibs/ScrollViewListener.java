package com.valtaren.commonlibs;

import android.view.ScaleGestureDetector;

/**
 * Told by an ObservableScrollView when it scrolls and on each step of a pinch.
 */
public interface ScrollViewListener {

    void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy);

    void onScale(ObservableScrollView scrollView, ScaleGestureDetector detector);
}
