/*
 * Callback that receives the serial number read during an NFC scan.
 */
package de.elvetor.connect.nfc;

public interface NfcScanListener {

  void scannedSerialNumber(String serialNumber);
}
