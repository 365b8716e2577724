/*
 * Turns touch gestures into callback events: a confirmed single tap gives tap; a fling gives left
 * or right when its vertical travel is at most 250 px, its horizontal travel exceeds 120 px and
 * its horizontal speed exceeds 200. onFling always returns false and swallows exceptions.
 */
package com.talvotro.service;

import android.view.GestureDetector;
import android.view.MotionEvent;

public class SwipeGestureDetector extends GestureDetector.SimpleOnGestureListener {

  private static final int SWIPE_MIN_DISTANCE = 120;

  private static final int SWIPE_THRESHOLD_VELOCITY = 200;

  private static final int SWIPE_MAX_OFF_PATH = 250;

  private ISwipeGestureDetectorCallback callback;

  public SwipeGestureDetector(ISwipeGestureDetectorCallback callback) {
    this.callback = callback;
  }

  @Override
  public boolean onSingleTapConfirmed(MotionEvent e) {
    this.callback.execute(ISwipeGestureDetectorCallback.SWIPE_TIPE.tap);

    return true;
  }

  @Override
  public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
    try {
      if (Math.abs(e1.getY() - e2.getY()) > SWIPE_MAX_OFF_PATH)
        return false;
      // Example: moving from x=400 to x=250 (150 > 120) at velocity -300 gives left; from 250 to
      // 400 gives right.
      if (e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
        this.callback.execute(ISwipeGestureDetectorCallback.SWIPE_TIPE.left);

      } else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
        this.callback.execute(ISwipeGestureDetectorCallback.SWIPE_TIPE.right);
      }
    } catch (Exception e) {
      // nothing
    }
    return false;
  }
}
