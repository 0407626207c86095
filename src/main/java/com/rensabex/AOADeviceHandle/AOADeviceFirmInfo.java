/*
 * Holds firmware values in public fields, each returned unchanged by its getter. The string fields
 * start as empty strings and license as an empty array, so an object nobody filled yields empty
 * values rather than null.
 */
package com.rensabex.AOADeviceHandle;

/**
 * Firmware information of the accessory camera, filled by the device module.
 */
public class AOADeviceFirmInfo {
    public int fwint;
    public String fwVersion = "";
    public String hwVersion = "";
    public String sn = "";
    public String modelName = "";
    public String manuFacture = "";
    public byte[] license = new byte[0];

    public int Getfwint() {
        return fwint;
    }

    public String getFwVersion() {
        return fwVersion;
    }

    public String getHwVersion() {
        return hwVersion;
    }

    public String getSn() {
        return sn;
    }

    public String getModelName() {
        return modelName;
    }

    public String getManuFacture() {
        return manuFacture;
    }

    /**
     * Returns the field's own array, so changes the caller makes to it show up in this object.
     */
    public byte[] getLicense() {
        return license;
    }
}
