/*
 * Stand-in for the IP camera SDK's video frame (the vendor library is not available).
 */
package com.sosocam.rcipcam;

public class VIDEO_FRAME {
    /** JPEG bytes. */
    public byte[] data;
}
