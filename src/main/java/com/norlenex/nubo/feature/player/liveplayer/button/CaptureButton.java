/*
 * Compound view for the capture control: a round camera ImageView layered over a background view
 * that can scale and pulse. Every constructor inflates both views from a shared layout in
 * initViews. Most ExpandableButtonControls methods apply the same alpha, scale or background
 * change to both views, so the two fade, dim and reset together. Click and touch listeners are
 * attached to the inner round button, not to this layout, and are ignored while that button's
 * alpha is exactly 0, the state dismiss leaves it in. expandAnimated plays a cross-fade pulse when
 * the button background is a TransitionDrawable and a YoYo pulse otherwise.
 */
package com.norlenex.nubo.feature.player.liveplayer.button;

import android.content.Context;
import android.graphics.drawable.TransitionDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.daimajia.androidanimations.library.YoYo;
import com.norlenex.nubo.R;

import app.log.AppLog;
import app.ui.animation.pulse.SoftPulseAnimator;
import app.ui.expandable.ExpandableButtonControls;
import app.util2.Toaster;

public class CaptureButton extends RelativeLayout implements ExpandableButtonControls {

  private static final int FADE_DURATION_MS = 100;

  private static final int COLLAPSE_DURATION_MS = 300;

  private static final String TAG = "CaptureButton";

  /**
   * Expansion lasts 1.5 times the fade step: (3 * 100) / 2 = 150 ms. The multiplication comes
   * first, so integer division keeps the half.
   */
  private static final int EXPAND_DURATION_MS = (3 * FADE_DURATION_MS) / 2;

  private ImageView button;

  private View expandableView;

  public CaptureButton(Context context) {
    super(context);
    initViews(context);
  }

  public CaptureButton(Context context, AttributeSet attrs) {
    super(context, attrs);
    initViews(context);
  }

  public CaptureButton(Context context, AttributeSet attrs, int defStyle, ImageView incomingButton, View incomingExpandableView) {
    super(context, attrs, defStyle);
    initViews(context);
  }

  @Override
  public void expand() {

  }

  @Override
  public void collapse() {
    Toaster.hide(expandableView);
  }

  @Override
  public void show() {
    // alphaBy adds 1 to each view's current alpha over 100 ms instead of animating to a fixed
    // target.
    button.animate().alphaBy(1f).setDuration(FADE_DURATION_MS);
    expandableView.animate().alphaBy(1f).setDuration(FADE_DURATION_MS);
  }

  @Override
  public void reset() {
    button.setScaleX(1f);
    button.setScaleY(1f);
    button.setAlpha(1f);
    expandableView.setScaleX(1f);
    expandableView.setScaleY(1f);
    expandableView.setAlpha(1f);
  }

  @Override
  public void expandAnimated() {
    // Only the round button's background is checked, but playPulseAnimation casts both
    // backgrounds; a ClassCastException from either cast is caught there and logged.
    if(hasTransitionBackground()) {
      playPulseAnimation();
    } else {
      YoYo.with(new SoftPulseAnimator())
          .duration(COLLAPSE_DURATION_MS)
          .playOn(expandableView);
    }
  }

  @Override
  public void dismiss() {
    // Alpha is set to 0 after hiding, and that is the value the wrapped click and touch listeners
    // test before ignoring input.
    Toaster.hide(button, expandableView);
    expandableView.setAlpha(0f);
    button.setAlpha(0f);
  }

  @Override
  public void resetAlpha() {
    button.setAlpha(1f);
    expandableView.setAlpha(1f);
  }

  @Override
  public void fade() {
    button.animate().alpha(0.5f).setDuration(FADE_DURATION_MS);
    expandableView.animate().alpha(0.5f).setDuration(FADE_DURATION_MS);
  }

  @Override
  public void setBackgrounds(int buttonDrawable, int backgroundLayer) {
    button.setBackgroundResource(buttonDrawable);
    expandableView.setBackgroundResource(backgroundLayer);
  }

  @Override
  public void dim() {
    button.setAlpha(0.5f);
    expandableView.setAlpha(0.5f);
  }

  @Override
  public void restoreScale() {
    // Unlike reset, this animates back to full scale and opacity, using the animator's default
    // duration.
    button.animate().scaleX(1f).scaleY(1f).alpha(1f).start();
    expandableView.animate().scaleX(1f).scaleY(1f).alpha(1f).start();
  }

  @Override
  public void setOnClickListener(OnClickListener listener) {
    // Only taps on the round image reach the listener, because it is attached to the inner button
    // rather than to this layout.
    button.setOnClickListener(new OnClickListener() {

      @Override
      public void onClick(View v) {
        // The comparison with 0f is exact and matches the value dismiss sets, so a half-faded
        // button (after fade or dim) still accepts clicks.
        if (getRoundButton(CaptureButton.this).getAlpha() == 0f) {
          return;
        }
        listener.onClick(v);
      }
    });
  }

  @Override
  public void setOnTouchListener(OnTouchListener listener) {
    button.setOnTouchListener(new OnTouchListener() {

      @Override
      public boolean onTouch(View view, MotionEvent motionEvent) {
        if (getRoundButton(CaptureButton.this).getAlpha() == 0f) {
          // While the button is hidden, returning false reports the touch as not handled.
          return false;
        }
        return listener.onTouch(view, motionEvent);
      }
    });
  }

  private boolean hasTransitionBackground() {
    return button.getBackground() instanceof TransitionDrawable;
  }

  private void initViews(Context incomingContext) {
    inflate(incomingContext, R.layout.layout_round_expandable_button, this);

    button = findViewById(R.id.layout_round_button);
    expandableView = findViewById(R.id.layout_round_button_expandable_view);
    button.setImageResource(R.drawable.camera);
  }

  private void playPulseAnimation() {
    try {
      final TransitionDrawable drawable = (TransitionDrawable)button.getBackground();
      final TransitionDrawable pulseDrawable = (TransitionDrawable)expandableView.getBackground();
      // Alpha is restored first so the pulse is visible even after dim or dismiss.
      resetAlpha();
      drawable.setCrossFadeEnabled(true);
      pulseDrawable.setCrossFadeEnabled(true);
      drawable.startTransition(FADE_DURATION_MS);
      pulseDrawable.startTransition(FADE_DURATION_MS);

      // With FADE_DURATION_MS = 100, the cross-fades start at 0 ms. The expandable view grows to
      // 1.1x over 150 ms starting at 100 ms. At 100 + 350 = 450 ms both views dim to 0.5, the view
      // scales back, and both transitions reverse over 100 ms.
      expandableView.postDelayed(new Runnable() {
        @Override
        public void run() {
          getExpandableView(CaptureButton.this).animate().scaleX(1.1f).scaleY(1.1f).setDuration(EXPAND_DURATION_MS).start();
        }
      }, FADE_DURATION_MS);

      expandableView.postDelayed(new Runnable() {
        @Override
        public void run() {
          dim();
          getExpandableView(CaptureButton.this).animate().scaleX(1f).scaleY(1f).start();
          drawable.reverseTransition(FADE_DURATION_MS);
          pulseDrawable.reverseTransition(FADE_DURATION_MS);
        }
      }, FADE_DURATION_MS + (long)(3.5 * FADE_DURATION_MS));

    } catch (ClassCastException exception) {
      AppLog.logDebug(TAG, exception.toString());
    }
  }

  /**
   * These static accessors let the anonymous runnables and listeners reach the fields through the
   * outer instance.
   */
  public static ImageView getRoundButton(final CaptureButton callingObj) {
    return callingObj.button;
  }

  public static View getExpandableView(final CaptureButton callingObj) {
    return callingObj.expandableView;
  }
}
