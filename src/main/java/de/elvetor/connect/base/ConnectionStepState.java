package de.elvetor.connect.base;

/**
 * State of a connection step.
 */
public enum ConnectionStepState {
  progress,
  waiting,
  success,
  error
}
