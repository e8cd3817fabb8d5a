// Stand-in for the z21Drive client library (served by no registry): the broadcast kinds this replacement parses.
package z21Drive.broadcasts;

public enum BroadcastTypes {
  LAN_X_LOCO_INFO
}
