/*
 * Image view that is tinted light at rest and red while selected.
 */
package com.norlenex.nubo.feature.common.widgets;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.norlenex.nubo.R;

import app.util2.ColorUtils;

public class LightToRedSelectableImageView extends AppCompatImageView {

  public LightToRedSelectableImageView(Context context) {
    super(context);
    applyLightColor();
  }

  public LightToRedSelectableImageView(Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
    applyLightColor();
  }

  public LightToRedSelectableImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    applyLightColor();
  }

  /**
   * Gives an unselected look before setSelected is first called.
   */
  private void applyLightColor() {
    setColorFilter(ColorUtils.getColor(R.color.light));
  }

  @Override
  public void setSelected(boolean selected) {
    super.setSelected(selected);

    if (selected) {
      // Each call replaces the whole filter, so the view switches between red and light without
      // building up filters.
      this.setColorFilter(ColorUtils.getColor(R.color.red));

    } else {
      this.setColorFilter(ColorUtils.getColor(R.color.light));
    }
  }
}
