package root;

import android.util.Log;

import app.singleton.PolicyConfig;
import logging.LogSink;
import logging.Logger;

/**
 * Writes the log's lines to logcat from a least level on. A writer with a tag of its own, or else
 * the Logger's master tag once set, writes every line under that tag, with the line's tag before
 * its message.
 */
public final class LogcatWriter extends LogSink {
    private static final String PROPERTY_PREFIX = "log.tag.";

    private final String tag;
    private final int minLevel;

    /**
     * @param minLevel the least android.util.Log priority written
     */
    public LogcatWriter(int minLevel) {
        this(null, minLevel);
    }

    /**
     * The least level is read, as logcat's own isLoggable does, from the system property
     * "log.tag." + tag: VERBOSE, DEBUG, INFO, WARN, ERROR, ASSERT or SUPPRESS (by the first
     * letter); INFO when it is unset.
     */
    public LogcatWriter(String tag, PolicyConfig systemProperties) {
        // For example, the tag "Sync" reads the property "log.tag.Sync".
        this(tag, levelOf(systemProperties.getProperty(PROPERTY_PREFIX + tag).getValue()));
    }

    private LogcatWriter(String tag, int minLevel) {
        this.tag = tag;
        this.minLevel = minLevel;
    }

    private static int levelOf(String property) {
        if (property == null || property.isEmpty()) {
            return Log.INFO;
        }
        switch (Character.toUpperCase(property.charAt(0))) {
            case 'V': return Log.VERBOSE;
            case 'D': return Log.DEBUG;
            case 'I': return Log.INFO;
            case 'W': return Log.WARN;
            case 'E': return Log.ERROR;
            case 'A': return Log.ASSERT;
            // SUPPRESS sits above every priority, so no line passes either write method.
            case 'S': return Integer.MAX_VALUE;
            default: return Log.INFO;
        }
    }

    @Override
    public void write(int level, String tag, String message) {
        // Android priorities rise from VERBOSE (2) to ASSERT (7). Anything below the least level
        // is dropped.
        if (level < minLevel) {
            return;
        }
        // The master tag is read for each line, so a master tag set after construction takes
        // effect at once.
        String master = this.tag != null ? this.tag : Logger.getMasterTag();
        if (master == null) {
            Log.println(level, tag, message);
        } else {
            // Under a master tag, the line's own tag moves into the message. For example, tag
            // "Net" with message "timeout" becomes "Net: timeout".
            Log.println(level, master, tag + ": " + message);
        }
    }

    /**
     * A line already made into text goes to logcat at the least level.
     */
    @Override
    public void write(String line) {
        String master = this.tag != null ? this.tag : Logger.getMasterTag();
        // With SUPPRESS, minLevel is Integer.MAX_VALUE, which is no valid priority, so nothing is
        // written.
        if (minLevel <= Log.ASSERT) {
            // With neither a tag of its own nor a master tag, the line goes out under an empty
            // tag.
            Log.println(minLevel, master != null ? master : "", line);
        }
    }
}
