package de.elvetor.models.tree;

/**
 * The dispatcher of a model event, handed to EventListener.eventOccured.
 */
public interface EventSender {
}
