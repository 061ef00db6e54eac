/*
 * Compound button that inflates its own layout and reads four styled attributes by index. From
 * them it picks a transparent or selector background, and shows either a text icon or an image
 * icon, tinted with a matching color state list. It also sets a label. Enabling or disabling the
 * button passes the state to its direct children.
 */
package com.norlenex.nubo.feature.common.widgets;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.core.content.ContextCompat;
import androidx.core.widget.ImageViewCompat;

import com.norlenex.nubo.R;

public class TimelineButton extends ConstraintLayout {

  private ImageView iconView;

  private TextView textView;

  private TextView iconTextView;

  /**
   * Builds no content: init runs only from the attribute constructors, so all three child fields
   * stay null here.
   */
  public TimelineButton(Context context) {
    super(context);
  }

  public TimelineButton(Context context, AttributeSet attrs) {
    super(context, attrs);

    init(attrs);
  }

  public TimelineButton(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);

    init(attrs);
  }

  /**
   * Must run after the superclass constructor; the inflated children must exist before the
   * findViewById calls below.
   */
  private void init(AttributeSet attrs) {
    // inflate view
    ViewGroup.inflate(getContext(), R.layout.view_timeline_button, this);

    TypedArray typedArray = getContext()
        .obtainStyledAttributes(attrs, R.styleable.TimelineButton);

    // Index 2 chooses the background and also the inverse color list used for all content.
    boolean transparent = typedArray.getBoolean(2, false);

    setBackgroundResource(transparent ? R.color.transparent : R.drawable.background_timeline_button_selector);

    ColorStateList colorStateList = ContextCompat.getColorStateList(getContext(), transparent ? R.color.selector_timeline_button_content_inverse : R.color.selector_timeline_button_content);

    CharSequence iconText = typedArray.getText(1);

    // Only one icon view is made visible: icon text at index 1 wins, else the image resource at
    // index 0 with ic_snapshot as the default.
    if (iconText != null) {

      iconTextView = findViewById(R.id.icon_text);
      iconTextView.setText(iconText);
      iconTextView.setVisibility(View.VISIBLE);
      iconTextView.setTextColor(colorStateList);

    } else {
      iconView = findViewById(R.id.icon);
      iconView.setImageResource(typedArray.getResourceId(0, R.drawable.ic_snapshot));
      iconView.setVisibility(View.VISIBLE);
      ImageViewCompat.setImageTintList(this.iconView, colorStateList);
    }

    this.textView = findViewById(R.id.text);

    this.textView.setText(typedArray.getText(3));
    this.textView.setTextColor(colorStateList);

    // Recycled last, after every attribute has been read.
    typedArray.recycle();
  }

  @Override
  public void setEnabled(boolean enabled) {
    super.setEnabled(enabled);

    // Passes the state to children so their selector colors show the disabled look.
    for (int i = 0; i < getChildCount(); i++) {
      getChildAt(i).setEnabled(enabled);
    }
  }

  public void setIconText(String text) {
    // No effect when the button was built with an image icon, since iconTextView stays null.
    if (iconTextView != null) {
      iconTextView.setText(text);
    }
  }

  public void setText(String text) {
    this.textView.setText(text);
  }

}
