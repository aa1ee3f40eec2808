package app.logging;

/**
 * Implementations record an event with the given arguments and return what they hold as content.
 */
public interface Logger {
    String getContent();
    void log(String message, Object... args);
}
