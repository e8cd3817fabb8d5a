package de.elvetor.models.config;

/**
 * The configuration source of a service, handed to Service.init.
 */
public interface Configurator {
}
