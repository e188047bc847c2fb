package model.playernative.gotcha;

/**
 * Error raised by the Gotcha engine; what() names the failure (a GResult name such as NOPLAYER).
 */
public class GException extends Exception {
  private static final long serialVersionUID = 1L;

  /**
   * what is the failure name, such as NOPLAYER, and becomes the exception's message.
   */
  public GException(String what) {
    super(what);
  }

  public String what() {
    return getMessage();
  }
}
