/*
 * Turns an event id into image and video URL strings.
 */
package app.events.urls;

public interface EventUrls
{
    String getImageUrl(long eventId);
    String getVideoUrl(long eventId);
}
