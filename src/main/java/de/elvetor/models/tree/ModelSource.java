package de.elvetor.models.tree;

/**
 * Interface for Model source.
 * Model(Source) provides model.
 *
 */
public interface ModelSource {

    /**
     * Returns a Model instance
     * @return a Model instance
     */
    Model getModel();

    /**
     * Adds an listener to this ModelSource to get informed by events
     * @param listener the listener member
     */
    void addListener(EventListener listener);

    /**
     * Remove a listener from this ModelSource
     * @param listener the listener member
     */
    void removeListener(EventListener listener);

}
