/*
 * Tag-and-message logging contract with five levels. Only error also takes a Throwable.
 */
package logging;

public interface Logger2 {
  void verbose(String tag, String message);

  void debug(String tag, String message);

  void error(String tag, String message, Throwable throwable);

  void info(String tag, String message);

  void warning(String tag, String message);
}
