/*
 * Adapts EventManagerImpl.fillCameraInfoSafe into an RxJava map step: the delegate fills each
 * CameraEvent in place, and the same instance is passed on.
 */
package app.manager;

import com.norlenex.nubo.data.model.events.CameraEvent;

import io.reactivex.functions.Function;

public final class CameraEventFunction implements Function<CameraEvent, CameraEvent> {
	public final EventManagerImpl delegate;

	public CameraEventFunction(EventManagerImpl delegate) {
		this.delegate = delegate;
	}

	@Override
	public CameraEvent apply(CameraEvent cameraEvent) {
		delegate.fillCameraInfoSafe(cameraEvent);
		return cameraEvent;
	}
}
