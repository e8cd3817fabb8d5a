package de.elvetor.rights;

/**
 * Listener for a rights (permission) request of a dialog.
 */
public interface RightsRequireListener {
}
