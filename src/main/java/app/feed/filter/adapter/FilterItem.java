/*
 * Holds one filter chip's data: an id string, a display name, an optional thumbnail bitmap and an
 * initial selected flag. FilterAdapter reads the flag only the first time an id is bound, so a
 * later setSelected does not change the chip.
 */
package app.feed.filter.adapter;

import android.graphics.Bitmap;

public final class FilterItem {
    private final String id;

    private final String name;

    private final Bitmap thumbnail;

    private boolean selected;

    public FilterItem(String id, String name, Bitmap icon, boolean selected) {
        this.id = id;
        this.name = name;
        this.thumbnail = icon;
        this.selected = selected;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public Bitmap getThumbnail() {
        return thumbnail;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
