package platform;

import bluetoothservice.ShShell;
import bluetoothservice.SuShell;
import io.streams.FileSystem;

/**
 * What the platform components take from outside: the file system and the plain and root shells.
 */
public interface PlatformDependencies {

    FileSystem getStreamFactory();

    ShShell getStore();

    SuShell getLogger();
}
