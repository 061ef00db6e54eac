/*
 * Contract for a button-like control that switches into and out of a loading state and exposes
 * enable, text, width, elevation, click and delayed-post control; LoadingButton implements it.
 */
package app.ui.button;

import android.view.View;

/**
 * Defines an easily controlled UI model for a purple button.
 */
public interface LoadingView
{
    void enable();
    
    void click();
    
    void expand(long durationMillis, long delayMillis);
    
    View getContainer();

    void startLoading();

    void stopLoading(boolean animate);

    void resetElevation();

    float getElevation();

    void postDelayed(Runnable runnable, int delayMillis);

    void disable();
    
    void setText(String text);

    boolean isLoading();

    void setWidth(int width);

    void setOnClickListener(View.OnClickListener onClickListener);
}
