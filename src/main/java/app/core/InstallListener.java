package app.core;

/**
 * Outcome of ApkInstaller.installAsync.
 */
public interface InstallListener {
    /**
     * The silent install failed; the system installer is needed.
     */
    void onReadyToInstall();

    void onApkMissing();

    void onInstallSuccess();
}
