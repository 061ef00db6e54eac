package app.main.data.remote.device;

/**
 * The steps of a camera firmware upgrade job, as the server reports them. Gson maps them by
 * constant name. Success, Error and ClientError are final.
 */
public enum FirmwareStatus {
    Initializing,
    Uploading,
    Upgrading,
    Restarting,
    Ping,
    Success,
    Error,
    ClientError
}
