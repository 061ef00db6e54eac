/*
 * Gives the layout a damped downward translation while the attached task reports ready. The
 * damping depends on how far the layout has already moved compared with its own height. A release
 * past one tenth of the height runs the task. Every release snaps the layout back to its rest
 * position. lastY links the ACTION_DOWN, ACTION_MOVE and ACTION_UP events of one gesture.
 */
package com.norlenex.nubo.feature.common.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import app.ui.callback.ActionCallback;

public class PullDownRelativeLayout extends RelativeLayout
        implements ActionCallback {

  private static final String TAG = "PullDownRelativeLayout";
  public static final int MIN_OFFSET = 0;
  public static final float MAX_DRAG_STEP = 10F;
  public static final int CLICK_THRESHOLD = 20;

  private ActionCallback.Task listener;
  private float lastY;
  private float downY;
  private float downX;

  private void resetPosition() {
    lastY = 0F;
    setTranslationY(0F);
  }

  public PullDownRelativeLayout(Context context) {
    super(context);
  }

  public PullDownRelativeLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public PullDownRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  private boolean isClick(MotionEvent event) {
    if (Math.abs(event.getRawX() - downX) > CLICK_THRESHOLD) {
      return false;
    }
    if (Math.abs(event.getRawY() - downY) > CLICK_THRESHOLD) {
      return false;
    }
    return true;
  }

  @Override
  public void attach(Task listener) {
    this.listener = listener;
  }

  @Override
  public boolean dispatchTouchEvent(MotionEvent ev) {

    // While not ready, any non-rising Y clears the translation at once, whether or not a drag was
    // in progress.
    if (listener == null || !listener.isReady()) {
      if (ev.getY() > lastY) {
        lastY = ev.getY();
      } else {
        resetPosition();
      }
      return super.dispatchTouchEvent(ev);
    }

    switch (ev.getAction()) {

      case MotionEvent.ACTION_MOVE:
        float rawY = ev.getRawY();
        float previousY = getTranslationY();

        float height = getHeight();

        // At most 10 pixels down per event; upward steps are not capped.
        float draggingStep = Math.min(rawY - lastY, MAX_DRAG_STEP);
        float actualStep = draggingStep;

        // Bands use float fractions of the layout height: at height 1800, a translation of 120
        // lies above 1800/16 = 112.5 but not above 1800/14 ≈ 128.6, so a step of 10 becomes 8.5.
        if (previousY > height / 4) {
          actualStep *= 0.2f;
        } else if (previousY > height / 6) {
          actualStep *= 0.35f;
        } else if (previousY > height / 8) {
          actualStep *= 0.50f;
        } else if (previousY > height / 10) {
          actualStep *= 0.6f;
        } else if (previousY > height / 12) {
          actualStep *= 0.7f;
        }else if (previousY > height / 14) {
          actualStep *= 0.8f;
        } else if (previousY > height / 16) {
          actualStep *= 0.85f;
        } else if (previousY > height / 18) {
          actualStep *= 0.9f;
        }

        float currentY = previousY + actualStep;
        lastY = rawY;

        // A step that would go above the rest position goes to the children instead.
        if (currentY < 0) {
          return super.dispatchTouchEvent(ev);
        } else {
          setTranslationY(currentY);
          return true;
        }

      case MotionEvent.ACTION_DOWN:
        downY = ev.getRawY();
        downX = ev.getRawX();
        lastY = downY;
        break;

      case MotionEvent.ACTION_UP:
        // getHeight() is an int, so this threshold is integer division: 1800 gives 180.
        if (getTranslationY() > getHeight() / 10) {

          ActionCallback.Task task = listener;
          if (task != null) {
            task.run();
          }
        }
        resetPosition();

        // Small movement counts as a click and reaches the children; a drag release is consumed.
        return this.isClick(ev) ? super.dispatchTouchEvent(ev) : true;
    }

    return super.dispatchTouchEvent(ev);
  }
}
