package com.norlenex.nubo.feature.common.button.settings;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.norlenex.nubo.R;

/**
 * One row of a settings screen: a title with an optional summary line under it, and on the right a
 * value, a switch or a chevron. The title can come from android:text in the layout.
 */
public class SettingsButton extends LinearLayout {

    private static final int PADDING_DP = 16;
    private static final int MIN_HEIGHT_DP = 56;
    private static final int ICON_PADDING_DP = 6;
    private static final float INACTIVE_ALPHA = 0.4f;

    private final TextView titleView;
    private final TextView summaryView;
    private final TextView valueView;
    private final SwitchCompat switchView;
    private final ImageView chevronView;

    public SettingsButton(Context context) {
        this(context, null);
    }

    public SettingsButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int padding = dp(PADDING_DP);
        setPadding(padding, 0, padding, 0);
        setMinimumHeight(dp(MIN_HEIGHT_DP));

        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(VERTICAL);
        titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        summaryView = new TextView(context);
        summaryView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        summaryView.setCompoundDrawablePadding(dp(ICON_PADDING_DP));
        summaryView.setVisibility(GONE);
        texts.addView(titleView);
        texts.addView(summaryView);
        addView(texts, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));

        valueView = new TextView(context);
        valueView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        valueView.setCompoundDrawablePadding(dp(ICON_PADDING_DP));
        valueView.setVisibility(GONE);
        addView(valueView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        switchView = new SwitchCompat(context);
        switchView.setVisibility(GONE);
        addView(switchView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        chevronView = new ImageView(context);
        chevronView.setImageResource(R.drawable.chevron_right);
        addView(chevronView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.text});
            titleView.setText(a.getText(0));
            a.recycle();
        }
    }

    public void setTitle(String title, int color) {
        titleView.setText(title);
        titleView.setTextColor(color);
    }

    /**
     * An empty summary hides the line.
     */
    public void setSummary(String summary, int color) {
        setSummaryWithIcon(summary, color, 0);
    }

    /**
     * The summary with an icon before it; 0 is no icon.
     */
    public void setSummaryWithIcon(String summary, int color, int iconRes) {
        summaryView.setText(summary);
        summaryView.setTextColor(color);
        summaryView.setCompoundDrawablesRelativeWithIntrinsicBounds(iconRes, 0, 0, 0);
        summaryView.setVisibility((summary == null || summary.isEmpty()) && iconRes == 0 ? GONE : VISIBLE);
    }

    public void setValue(String value, int color) {
        setValue(value, color, 0);
    }

    /**
     * The value with an icon after it; 0 is no icon.
     */
    public void setValue(String value, int color, int iconRes) {
        valueView.setText(value);
        valueView.setTextColor(color);
        valueView.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, iconRes, 0);
        valueView.setVisibility((value == null || value.isEmpty()) && iconRes == 0 ? GONE : VISIBLE);
    }

    /**
     * An inactive row is drawn faded and takes no clicks.
     */
    public void setActive(boolean active) {
        setEnabled(active);
        setClickable(active);
        switchView.setEnabled(active);
        setAlpha(active ? 1f : INACTIVE_ALPHA);
    }

    /**
     * A row that cannot be edited only shows its value: no chevron and no clicks.
     */
    public void setEditable(boolean editable) {
        setClickable(editable);
        chevronView.setVisibility(editable ? VISIBLE : GONE);
    }

    public void setChevronVisible(boolean visible) {
        chevronView.setVisibility(visible ? VISIBLE : GONE);
    }

    /**
     * Puts a switch where the chevron was.
     */
    public void showSwitch() {
        chevronView.setVisibility(GONE);
        switchView.setVisibility(VISIBLE);
    }

    /**
     * Also shows the switch, as does setting its listener.
     */
    public void setSwitchChecked(boolean checked) {
        showSwitch();
        switchView.setChecked(checked);
    }

    public void setSwitchListener(CompoundButton.OnCheckedChangeListener listener) {
        showSwitch();
        switchView.setOnCheckedChangeListener(listener);
    }

    private int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }
}
