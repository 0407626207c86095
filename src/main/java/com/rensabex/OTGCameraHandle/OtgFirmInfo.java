package com.rensabex.OTGCameraHandle;

/**
 * Firmware information of the OTG camera; the native library fills the fields
 * (OtgCamera.getfirminfo).
 */
public class OtgFirmInfo {
    /** Capability bits of caps. */
    public static final int VSCAP_GSENSOR = 0x01;
    public static final int VSCAP_MULTI_CAM = 0x02;
    /** Resolution codes as in reslist and rescur. */
    public static final int RES_1280X720 = 2;

    private int camnum;
    private int camcur;
    private int rescur;
    private byte[] reslist = new byte[0];
    private String product = "";
    private int caps;

    public int getcamnum() {
        return camnum;
    }

    public int getcamcur() {
        return camcur;
    }

    public int getrescur() {
        return rescur;
    }

    public byte[] getreslist() {
        return reslist;
    }

    public String getproduct() {
        return product;
    }

    public boolean suportCheck(int cap) {
        return (caps & cap) != 0;
    }
}
