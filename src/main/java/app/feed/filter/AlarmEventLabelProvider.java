/*
 * Maps a raw camera event type to a display string through the held context: motion, audio,
 * infrared, analytics and doorbell types get string resources, and any other type falls back to a
 * shared display-name helper. The search filter matches its query against these strings.
 */
package app.feed.filter;

import android.content.Context;

import com.norlenex.nubo.R;

import nubo.camera.events.EventTypeUtils;

/**
 * Abstraction to get a user friendly label for an {@link CameraEvent} type.
 */
public class AlarmEventLabelProvider implements EventLabelSource {

	private Context context;

	public AlarmEventLabelProvider(Context context) {
		this.context = context;
	}

	@Override
	public String getLabel(String cameraEventType) {
		switch (cameraEventType) {
			case "vmdDetected":
				return context.getString(R.string.ANDROID_ALARM_MOTION);
			case "audioDetected":
			// Both audio types share one label, and so do the four area and tripwire types below,
			// so a search cannot tell them apart.
			case "audioCategorized":
				return context.getString(R.string.ANDROID_ALARM_AUDIO);
			case "pirDetected":
				return context.getString(R.string.ANDROID_ALARM_PIR);
			case "objectInAreaDetected":
			case "objectTripwireDetected":
			case "personInAreaDetected":
			case "personTripwireDetected":
				return context.getString(R.string.ANDROID_ANALYTICS_EVENT);
			case "doorbellDetected":
				return context.getString(R.string.VideoDoorbell);
			default:
				return EventTypeUtils.getEventDisplayName(cameraEventType);
		}
	}

}
