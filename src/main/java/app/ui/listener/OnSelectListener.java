package app.ui.listener;

/**
 * Callback for selecting an item by its position.
 */
public interface OnSelectListener
{
    /**
     * Called when an item is selected.
     *
     * @param position Adapter position of the selected item.
     */
    void onSelect(int position);
}
