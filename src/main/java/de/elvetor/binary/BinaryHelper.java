package de.elvetor.binary;

/**
 * Has no members, so only the implicit public no-argument constructor exists.
 */
public class BinaryHelper {
}
