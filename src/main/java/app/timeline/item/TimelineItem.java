package app.timeline.item;

import java.util.Date;

/**
 * An entry of the timeline's day picker.
 */
public interface TimelineItem {

    String getText();

    Date getDate();

    Date getDayStart();
}
