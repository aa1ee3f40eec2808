package app.storage2;

import java.io.File;

/**
 * The storage volume a file lies on, by the volume's root directory.
 */
public final class AppConfig {
    /**
     * Set once in the constructor. It is not checked, so it may be null.
     */
    private final File volumeDirectory;

    public AppConfig(File volumeDirectory) {
        this.volumeDirectory = volumeDirectory;
    }

    public File getVolumeDirectory() {
        return volumeDirectory;
    }
}
