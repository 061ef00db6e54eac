/*
 * Text view that tints its compound drawables light once, at construction.
 */
package com.norlenex.nubo.feature.common.widgets;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.norlenex.nubo.R;

import app.util2.ColorUtils;

public class LightColorTextView extends AppCompatTextView {

  public LightColorTextView(Context context) {
    super(context);
    applyLightFilter();
  }

  public LightColorTextView(Context context, AttributeSet attrs) {
    super(context, attrs);
    applyLightFilter();
  }

  public LightColorTextView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    applyLightFilter();
  }

  /**
   * Only the constructors call this, so drawables set later keep their own colors.
   */
  private void applyLightFilter() {
    Drawable[] drawables = getCompoundDrawables();

    for (Drawable drawable : drawables) {
      if (drawable != null) {
        // Null slots are sides with no drawable; SRC_ATOP keeps each icon's shape and only changes
        // its color.
        drawable.setColorFilter(ColorUtils.getColor(R.color.light), PorterDuff.Mode.SRC_ATOP);
      }
    }
  }
}
