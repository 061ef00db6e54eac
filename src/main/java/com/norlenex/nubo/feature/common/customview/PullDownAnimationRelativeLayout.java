/*
 * Turns a vertical drag into a downward translation of the whole layout once the attached task
 * reports ready, and damps each step more as the translation passes a quarter, a half and the
 * whole of the target view's height. Lifting the finger past the target's height runs the task.
 * restoreLayoutPosition then clears the translation and, while the target shows, shrinks the
 * layout by the target's measured height. lastY, downX, downY and initialHeight carry state from
 * one touch event to the next. setTargetView must be called before touches arrive, because both
 * touch paths read the target.
 */
package com.norlenex.nubo.feature.common.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import app.log.AppLog;
import app.ui.callback.ActionCallback;

public class PullDownAnimationRelativeLayout extends RelativeLayout
    implements ActionCallback {

  private static final String TAG = "PullDownRelativeLayout";
  public static final int MIN_OFFSET = 0;
  public static final float MAX_DRAG_STEP = 10F;
  public static final int CLICK_THRESHOLD = 20;

  private ActionCallback.Task listener;
  /**
   * Pointer Y that the next step is measured from: view-local Y while not ready, raw screen Y
   * while ready, and zeroed on each restore.
   */
  private float lastY;
  private float downY;
  private float downX;

  /**
   * Layout height captured at the first ready ACTION_DOWN; 0 means it is not captured yet, and the
   * not-ready path skips restoring in that case.
   */
  private float initialHeight;
  private View targetView;

  public PullDownAnimationRelativeLayout(Context context) {
    super(context);
  }

  public PullDownAnimationRelativeLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public PullDownAnimationRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  private boolean isTargetVisible() {
    return targetView.getAlpha() > 0F;
  }

  /**
   * A release counts as a click only when it is within 20 pixels of the down point on both axes,
   * e.g. down at (100, 300) and up at (115, 290).
   */
  private boolean isClick(MotionEvent event) {
    AppLog.logWarning("PullDownRelativeLayout", "isClick: X: " + event.getRawX() + " " + downX);
    AppLog.logWarning("PullDownRelativeLayout", "isClick: Y: " + event.getRawY() + " " + downY);
    if (Math.abs(event.getRawX() - downX) > CLICK_THRESHOLD) {
      return false;
    }
    if (Math.abs(event.getRawY() - downY) > CLICK_THRESHOLD) {
      return false;
    }
    return true;
  }

  /**
   * Sets the height to initialHeight minus the zero position, e.g. 1000 - 200 = 800 while a
   * 200-pixel target shows; with the target hidden the height goes back to initialHeight and the
   * target's alpha is forced to 0.
   */
  private void restoreLayoutPosition() {
    float currentYZeroPosition = getCurrentYZeroPosition();
    lastY = 0F;
    setTranslationY(0F);
    AppLog.logWarning("PullDownRelativeLayout", "restoreLayoutPosition: " + currentYZeroPosition);
    getLayoutParams().height = (int) (initialHeight - currentYZeroPosition);
    requestLayout();
    if (currentYZeroPosition == 0F) {
      targetView.setAlpha(0F);
    }
  }

  private float getCurrentYZeroPosition() {
    return isTargetVisible() ? targetView.getMeasuredHeight() : 0F;
  }

  @Override
  public void attach(Task listener) {
    this.listener = listener;
  }

  public void setTargetView(View targetView) {
    this.targetView = targetView;
  }

  @Override
  public boolean dispatchTouchEvent(MotionEvent ev) {
    // While not ready, only a rising Y is tracked. A non-rising Y collapses the layout unless the
    // target is showing or no initial height has been captured yet.
    if (listener == null || !listener.isReady()) {
      if (ev.getY() > lastY) {
        lastY = ev.getY();
      } else {
        if (!isTargetVisible() && initialHeight != 0F) {
          restoreLayoutPosition();
        }
      }

      return super.dispatchTouchEvent(ev);
    }

    switch (ev.getAction()) {
      case MotionEvent.ACTION_MOVE:
        float rawY = ev.getRawY();
        float previousY = getTranslationY();

        // Caps only downward movement, at 10 pixels per event; upward steps are not capped.
        float draggingStep = Math.min(rawY - lastY, MAX_DRAG_STEP);
        float actualStep = draggingStep;

        // Damping band uses integer division of the target height: for a 200-pixel target, a step
        // of 10 at translation 120 (above 100) becomes 8, and past 200 it becomes 6 and the target
        // is shown.
        if (targetView != null) {
          if (previousY > targetView.getHeight()) {
            targetView.setAlpha(1F);
            actualStep *= 0.6F;
          } else if (previousY > targetView.getHeight() / 2) {
            actualStep *= 0.8F;
          } else if (previousY > targetView.getHeight() / 4) {
            actualStep *= 0.9F;
          }
        }

        float currentY = previousY + actualStep;
        lastY = rawY;

        // Below the floor the translation stays unchanged and the event goes to the children.
        if (currentY < getCurrentYZeroPosition()) {
          return super.dispatchTouchEvent(ev);
        } else {
          setTranslationY(currentY);
          return true;
        }

      case MotionEvent.ACTION_DOWN:
        downY = ev.getRawY();
        downX = ev.getRawX();
        lastY = downY;
        // Captured only once, so later restores measure from the unshrunk height.
        if (initialHeight == 0F) {
          initialHeight = getMeasuredHeight();
        }
        break;

      case MotionEvent.ACTION_UP:
        if (getTranslationY() > targetView.getHeight()) {
          ActionCallback.Task task = listener;
          if (task != null) {
            task.run();
          }
        }

        restoreLayoutPosition();

        // A click passes the release to the children so their click fires; a drag release is
        // consumed here.
        return this.isClick(ev) ? super.dispatchTouchEvent(ev) : true;
    }

    return super.dispatchTouchEvent(ev);
  }

  /**
   * Grows the layout back only if an earlier restore shrank it below initialHeight.
   */
  public void reset() {
    targetView.setAlpha(0F);
    setTranslationY(0F);
    lastY = 0F;

    if (getMeasuredHeight() < initialHeight) {
      getLayoutParams().height = (int) initialHeight;
      requestLayout();
    }
  }

  public void showTarget() {
    // Posted to the target's queue, so the alpha changes later on the UI thread rather than inside
    // this call.
    targetView.post(new Runnable() {
      @Override
      public void run() {
        getTargetView(PullDownAnimationRelativeLayout.this).setAlpha(1F);
      }
    });
  }

  public static View getTargetView(PullDownAnimationRelativeLayout layout) {
    return layout.targetView;
  }
}
