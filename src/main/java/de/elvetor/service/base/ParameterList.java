package de.elvetor.service.base;

/**
 * Parameters passed into a dialog or service and results passed back.
 */
public interface ParameterList {
}
