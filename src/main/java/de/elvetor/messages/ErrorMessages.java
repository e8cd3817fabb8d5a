/*
 * Constant message strings for aborted, failed, error and internal-error outcomes.
 */
package de.elvetor.messages;

public class ErrorMessages {

  public static final String ABORTED                   = "Aborted";
  public static final String FAILED                    = "Failed";
  public static final String ERROR                     = "Error";
  public static final String INTERNAL_ERROR            = "Internal Error";

}
