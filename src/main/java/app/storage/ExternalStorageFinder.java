/*
 * Finds external SD card paths by scanning /proc/mounts for writable vold mounts, and uses a
 * FallbackLocator when none are found. readExternalMounts filters lines with isVoldWritable,
 * splits each on spaces and drops the device token. It then maps the mount point through
 * toStoragePath into a set. getStoragePaths consults the locator only on an empty result.
 */
package app.storage;

import app.collect.Iterators;
import app.io.ResourceSources;
import app.text.Splitter;

import io.streams.FileSystem;

import logging.Logger;

import volumes.FallbackLocator;

import java.io.File;
import java.io.IOException;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;
import java.util.Set;

public class ExternalStorageFinder {
    private static final Splitter spaceSplitter;
    private static final String logTag;
    private final FallbackLocator fallbackLocator;
    private final FileSystem mountsReader;

    ExternalStorageFinder(FallbackLocator fallbackLocator, FileSystem mountsReader) {
        this.fallbackLocator = fallbackLocator;
        this.mountsReader = mountsReader;
    }

    // Accepts read-write vold mounts of common removable file systems, skipping ASEC containers.
    private static boolean isVoldWritable(String line) {
        String lowerLine = line.toLowerCase(Locale.getDefault());
        // Example: a line containing "vold", "vfat" and later "rw" passes, while any line
        // mentioning "asec" in any case is rejected; the file system name must appear before "rw".
        return lowerLine.contains("vold") && !lowerLine.contains("asec") && line.matches("(?i).*(vfat|ntfs|exfat|fat32|ext3|ext4).*rw.*");
    }

    private static Iterator splitLine(String line) {
        return spaceSplitter.split(line).iterator();
    }

    private static Iterator skipFirst(Iterator tokens) {
        return Iterators.skip(tokens, 1);
    }

    private static String toStoragePath(Iterator tokens) {
        String mountPoint = (String) tokens.next();
        // Only the last path segment is kept, so "/mnt/media_rw/ABCD-1234" becomes
        // "/storage/ABCD-1234"; a HashSet merges mounts that share that segment.
        String storagePath = "/storage/" + (new File(mountPoint)).getName();
        Logger.debug(logTag, "External SD card mount point=", storagePath, " -> ", mountPoint);
        return storagePath;
    }

    private Set<String> readExternalMounts() {
        HashSet<String> storagePaths = new HashSet<>();

        try {
            ResourceSources.asCharSource("/proc/mounts", this.mountsReader).filter((line) -> {
                return isVoldWritable(line);
            }).transform((line) -> splitLine(line)).map((tokens) -> skipFirst(tokens)).retain((tokens) -> {
                return tokens.hasNext();
            }).map((tokens) -> toStoragePath(tokens)).copyInto(storagePaths);
        } catch (IOException ex) {
            // Read errors are only logged, so the caller gets the set rather than an exception.
            Logger.error(logTag, "Failed reading '/proc/mounts' file", ex);
        }

        return storagePaths;
    }

    public Set<String> getStoragePaths() {
        Set<String> storagePaths = this.readExternalMounts();
        if (storagePaths.isEmpty()) {
            String fallbackPath = this.fallbackLocator.locate(false);
            if (fallbackPath != null) {
                storagePaths.add(fallbackPath);
            }
        }

        return storagePaths;
    }

    static {
        logTag = Logger.tag("PartitionManager");
        spaceSplitter = Splitter.on(" ").omitEmptyStrings();
    }
}
