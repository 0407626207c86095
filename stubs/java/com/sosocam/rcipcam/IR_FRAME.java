/*
 * Stand-in for the IP camera SDK's infrared frame type; the simulated camera has no infrared.
 */
package com.sosocam.rcipcam;

public class IR_FRAME {
}
