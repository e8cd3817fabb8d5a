package de.elvetor.models.tree;

/**
 * The top data node of a Context.
 */
public interface Root extends Model {
}
