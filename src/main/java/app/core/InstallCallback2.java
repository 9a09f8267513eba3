package app.core;

/**
 * Outcome of ApkInstaller.installAsync.
 */
public interface InstallCallback2 {
    /**
     * The silent install failed; the system installer is needed.
     */
    void onReadyToInstall();

    void onApkMissing();

    void onInstallSuccess();
}
