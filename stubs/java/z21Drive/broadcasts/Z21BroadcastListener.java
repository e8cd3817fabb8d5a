// Stand-in for the z21Drive client library (served by no registry): receives the broadcasts of the types it names.
package z21Drive.broadcasts;

public interface Z21BroadcastListener {

  void onBroadCast(BroadcastTypes type, Z21Broadcast broadcast);

  BroadcastTypes[] getListenerTypes();
}
