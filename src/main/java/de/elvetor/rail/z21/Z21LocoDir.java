/*
 * Loco travel direction as one of three constants, including unknown.
 */
package de.elvetor.rail.z21;

public enum Z21LocoDir
{
  forward,
  backward,
  unknown;
}
