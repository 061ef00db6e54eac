/*
 * Image view that tints its image light while selected and shows its own colors otherwise.
 */
package com.norlenex.nubo.feature.common.widgets;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.norlenex.nubo.R;

import app.util2.ColorUtils;

public class LightColorSelectableImageView extends AppCompatImageView {

  public LightColorSelectableImageView(Context context) {
    super(context);
  }

  public LightColorSelectableImageView(Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
  }

  public LightColorSelectableImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  @Override
  public void setSelected(boolean selected) {
    super.setSelected(selected);

    if (selected) {
      this.setColorFilter(ColorUtils.getColor(R.color.light));

    } else {
      // Clearing rather than replacing the filter restores the drawable's original colors.
      this.clearColorFilter();
    }
  }
}
