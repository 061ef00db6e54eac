package app.client.mobile.core.event;

/**
 * What changed on a camera: Complete is a full reload, the others a single part of it.
 */
public enum CameraUpdateType {
    Complete,
    Snapshot,
    Firmware,
    Recording
}
