package app.feed.filter;

/**
 * Interface used to translate from {@link CameraEvent#getType()} to a human readable label
 */
public interface EventLabelSource {
	/**
	 * Labels are compared with filter values and searched for query text.
	 */
	String getLabel(String cameraEventType);
}
