/*
 * Combines rectangle size and edges with a rotation, adding no members.
 */
package de.elvetor.rect;

public interface RectDir extends Rect, PosDir
{
}
