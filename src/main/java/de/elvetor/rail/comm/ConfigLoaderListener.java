/*
 * Callback reporting, on the loader thread, whether a ConfigLoader finished successfully.
 */
package de.elvetor.rail.comm;

public interface ConfigLoaderListener {
    void finishedLoading(ConfigLoader loader, boolean success);
}
