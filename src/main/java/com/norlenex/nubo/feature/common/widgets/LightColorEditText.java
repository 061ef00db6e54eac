/*
 * Text input that tints its background and all of its compound drawables light while focused and
 * cool gray otherwise.
 */
package com.norlenex.nubo.feature.common.widgets;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.norlenex.nubo.R;

import app.util2.ColorUtils;
import com.google.android.material.textfield.TextInputEditText;

public class LightColorEditText extends TextInputEditText {

  public LightColorEditText(Context context) {
    super(context);
  }

  public LightColorEditText(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public LightColorEditText(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  @Override
  public void onFocusChanged(boolean focused, int direction,
      Rect previouslyFocusedRect) {
    // The superclass handles focus first; only the tint is changed here.
    super.onFocusChanged(focused, direction, previouslyFocusedRect);

    int color = ColorUtils.getColor(focused ? R.color.light : R.color.cool_gray);
    // SRC_ATOP recolors only the drawable's opaque pixels, so shapes and transparency stay the
    // same.
    getBackground().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);

    // The array has one slot per side, and sides without a drawable are null, hence the check.
    Drawable[] drawables = getCompoundDrawables();

    for (Drawable drawable : drawables) {
      if (drawable != null) {
        drawable.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
      }
    }
  }
}
