package nubo.camera.status;

/**
 * Cellular signal levels on a camera.
 */
public enum CellularSignalLevel {
    /**
     * Each strength level is split by 3G and 4G; Unknown covers the rest.
     */
    Low3G,
    Low4G,
    Medium3G,
    Medium4G,
    High3G,
    High4G,
    Unknown
}
