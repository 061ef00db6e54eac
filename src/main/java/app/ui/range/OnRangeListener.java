package app.ui.range;

/**
 * Interface definition for a callback to be invoked when range item is changed.
 */
public interface OnRangeListener
{
    /**
     * Receives the new lower and upper bounds of the range.
     */
    void onRangeChanged(int min,int max);
}
