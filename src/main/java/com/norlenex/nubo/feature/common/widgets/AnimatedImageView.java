/*
 * Image view that plays or halts its current drawable as a frame animation, and silently ignores
 * the call when that drawable is of another type.
 */
package com.norlenex.nubo.feature.common.widgets;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

public class AnimatedImageView extends AppCompatImageView {

  public AnimatedImageView(Context context) {
    super(context);
  }

  public AnimatedImageView(Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
  }

  public AnimatedImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  public void startFrames() {
    try {
      // A drawable that is not an AnimationDrawable throws here and the catch leaves the view
      // unchanged.
      AnimationDrawable frameAnimation = (AnimationDrawable) getDrawable();
      // Restart is false, so showing the drawable does not reset it to its first frame before
      // start.
      frameAnimation.setVisible(true, false);
      frameAnimation.start();
    } catch (ClassCastException ex) {
      // do nothing
    }
  }

  public void stopFrames() {
    try {
      AnimationDrawable frameAnimation = (AnimationDrawable) getDrawable();
      frameAnimation.setVisible(false, false);
      frameAnimation.stop();
    } catch (ClassCastException ex) {
      // do nothing
    }
  }
}
