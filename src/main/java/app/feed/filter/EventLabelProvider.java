/*
 * Maps a raw camera event type to the display string that the camera filter compares with its
 * chosen event types. Area, tripwire and plain detections of objects share one label, and persons
 * likewise; unknown types use the shared display-name helper.
 */
package app.feed.filter;

import android.content.Context;

import com.norlenex.nubo.R;

import nubo.camera.events.EventTypeUtils;

/**
 * Abstraction to get a user friendly label for an {@link CameraEvent} type.
 */
public class EventLabelProvider implements EventLabelSource {

	private Context context;

	public EventLabelProvider(Context context) {
		this.context = context;
	}

	@Override
	public String getLabel(String cameraEventType) {
		// A null type throws NullPointerException, as any switch on a String does.
		switch (cameraEventType){
			case "vmdDetected":
				return context.getString(R.string.VideoMotion);
			case "audioDetected":
				return context.getString(R.string.Sound);
			case "pirDetected":
				return context.getString(R.string.Infrared);
			case "objectInAreaDetected":
			case "objectTripwireDetected":
			case "objectDetected":
				return context.getString(R.string.Object);
			case "personInAreaDetected":
			case "personTripwireDetected":
			case "personDetected":
				return context.getString(R.string.Person);
			case "doorbellDetected":
				return context.getString(R.string.VideoDoorbell);
			default:
				return EventTypeUtils.getEventDisplayName(cameraEventType);
		}
	}

}
