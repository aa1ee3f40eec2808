/*
 * Builds a cache key from a file's path, suffixed with its modification time when useLastModified
 * is set, e.g. /a.png becomes /a.png:1700.
 */
package app.image.keys;

import coil.request.Options;

import java.io.File;

public final class FileKeyer implements Mapper<File> {

    private final boolean useLastModified;

    public FileKeyer(boolean useLastModified) {
        this.useLastModified = useLastModified;
    }

    @Override
    public String key(File data, Options j) {
        return useLastModified ? data.getPath() + ':' + data.lastModified() : data.getPath();
    }
}
