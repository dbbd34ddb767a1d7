package o;

/**
 * Hears a JunkScanManager scan. Called on the scan thread.
 */
public interface JunkScanListener {
    /** The path being looked at now. */
    void onScanning(String path);

    /** The found items or the finished categories changed. */
    void onScanUpdate();

    void onScanFinished();
}
