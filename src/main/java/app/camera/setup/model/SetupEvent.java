package app.camera.setup.model;

/**
 * Marker interface for events which might be sent to the setup controller.
 */
public interface SetupEvent {}
