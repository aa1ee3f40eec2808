package logging;

/**
 * Implementations supply a tag and a message formatted with the given arguments.
 */
public interface Logger {
    String getTag();
    void log(String message, Object... args);
}
