package di.core;

import bluetoothservice.ShShell;
import bluetoothservice.SuShell;
import io.streams.FileSystem;

/**
 * Platform dependencies handed to the platform, session and manager components: the file system
 * and the two shells.
 */
public interface CoreComponent {
    FileSystem getStreamFactory();

    /**
     * getStore gives the sh shell and getLogger the su shell.
     */
    ShShell getStore();

    SuShell getLogger();
}
