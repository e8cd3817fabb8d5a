package de.elvetor.models.tree;

/**
 * A value that its type does not accept. Unchecked, since the generated setters do not handle it.
 */
public class ValidationException extends RuntimeException {

  public ValidationException(String message) {
    super(message);
  }

  public ValidationException(String message, Throwable cause) {
    super(message, cause);
  }
}
