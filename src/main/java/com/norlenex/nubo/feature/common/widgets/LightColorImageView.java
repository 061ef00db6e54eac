/*
 * Image view that tints its image with the light color from construction onward.
 */
package com.norlenex.nubo.feature.common.widgets;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.norlenex.nubo.R;

import app.util2.ColorUtils;

public class LightColorImageView extends AppCompatImageView {

  public LightColorImageView(Context context) {
    super(context);
    applyLightColor();
  }

  public LightColorImageView(Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
    applyLightColor();
  }

  public LightColorImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    applyLightColor();
  }

  private void applyLightColor() {
    // The single-argument overload applies the color with SRC_ATOP, so the image's transparent
    // areas stay clear.
    this.setColorFilter(ColorUtils.getColor(R.color.light));
  }
}
