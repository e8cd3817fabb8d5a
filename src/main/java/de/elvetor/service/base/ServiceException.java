package de.elvetor.service.base;

/**
 * A failed service call with an error code such as "SERVICE_NOT_FOUND".
 */
public class ServiceException extends Exception {

  private final String code;

  public ServiceException(String code, String msg) {
    super(msg);
    this.code = code;
  }

  public ServiceException(String code, String msg, Throwable cause) {
    super(msg, cause);
    this.code = code;
  }

  public String getCode() {
    return code;
  }

  @Override
  public String toString() {
    return getClass().getName() + "[" + code + "]: " + getMessage();
  }
}
