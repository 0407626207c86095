/*
 * Stand-in for the IP camera SDK's discovery result type; the app only keeps a list of them.
 */
package com.sosocam.rcipcam;

public class DISCOVERED_CAMERA_INFO {
}
