/*
 * Reads /proc/version through the injected FileSystem and turns the first string that fully
 * matches PATTERN into a KernelInfo. Only a successful parse is cached. A miss or an exception
 * keeps cachedInfo null, so later load() calls read the file again.
 */
package app.kernel;

import android.annotation.TargetApi;

import app.io.ResourceSources;

import io.streams.FileSystem;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import logging.Logger;

import app.text.OptionalValue;
import app.text.Strings;

@TargetApi(23)
public class ProcVersionInfo implements KernelInfoProvider {
    private static final String TAG = Logger.tag("Api23Os");
    /**
     * Group 1 is the token after 'Linux version', 2 is the first parenthesized text, 3 is the '#n'
     * build number, and 4 is the rest from a weekday on; 'Linux version 4.4 (b@h) (gcc) #1 SMP Mon
     * x' gives 4.4, 'b@h #1' after joining groups 2 and 3, and 'Mon x'.
     */
    private static final Pattern PATTERN = Pattern.compile(
            "Linux version (\\S+) \\((\\S+?)\\) (?:\\(.*\\)) (#\\d+) (?:.*?)?((Sun|Mon|Tue|Wed|Thu|Fri|Sat).+)");

    private final FileSystem fileSystem;
    private KernelInfo cachedInfo;

    ProcVersionInfo(FileSystem fileSystem) {
        this.fileSystem = fileSystem;
    }

    private static KernelInfo fromMatcher(Matcher m) {
        return new KernelInfo(
                Strings.nullToEmpty(m.group(1)),
                m.group(2) + " " + m.group(3),
                Strings.nullToEmpty(m.group(4)));
    }

    private String logKernelVersion(String s) {
        Logger.debug(TAG, "Kernel version: ", s);
        return s;
    }

    @Override
    public OptionalValue<KernelInfo> load() {
        if (cachedInfo != null) {
            return OptionalValue.of(cachedInfo);
        }

        try {
            cachedInfo = ResourceSources.asCharSource("/proc/version", fileSystem)
                    .peek(this::logKernelVersion)
                    .map(PATTERN::matcher)
                    .filter(Matcher::matches)
                    .map(ProcVersionInfo::fromMatcher)
                    .findFirst()
                    .orElse(null);
        } catch (Exception e) {
            Logger.error(TAG, "Processing '/proc/version' failed", e);
        }

        return OptionalValue.ofNullable(cachedInfo);
    }
}
