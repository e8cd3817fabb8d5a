package de.elvetor.models.config;

/**
 * The binding of a service to its endpoint, handed to Service.init.
 */
public interface Binding {
}
