/*
 * Builds event media URLs from the base URL by appending an events segment, then the event id with
 * a file extension, through UrlBuilder. Image URLs also carry the user's access token, read from
 * the authorization manager on every call. Video URLs carry no query parameter.
 */
package app.events.urls;

import app.network.url.UrlBuilder;

import com.norlenex.nubo.application.M2Application;

/*
BUILDS IMAGE AND VIDEO URLS FOR CAMERA EVENTS
 */
public class EventUrlBuilder implements EventUrls
{
    private String baseUrl;

    public EventUrlBuilder(String baseUrl)
    {
        this.baseUrl = baseUrl;
    }

    private static final String IMAGE_EXTENSION = ".jpg";
    private static final String VIDEO_EXTENSION = ".mp4";
    private static final String EVENTS_PATH = "events";

    @Override
    public String getImageUrl(long eventId)
    {
        // For event 42 the segments are events and 42.jpg, followed by the access_token parameter.
        return new UrlBuilder(baseUrl)
                .appendSegment(EVENTS_PATH)
                .appendSegment(eventId + IMAGE_EXTENSION)
                .appendParam("access_token",
                             M2Application.getAuthorizationManager().getUserAccessToken())
                .build();
    }

    @Override
    public String getVideoUrl(long eventId)
    {
        return new UrlBuilder(baseUrl)
                .appendSegment(EVENTS_PATH)
                .appendSegment(eventId + VIDEO_EXTENSION)
                .build();
    }
}
