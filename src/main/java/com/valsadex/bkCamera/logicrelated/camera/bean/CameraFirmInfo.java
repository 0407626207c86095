/*
 * Plain holder for the firmware, hardware and licence details read from a connected camera; each
 * field is filled through its own setter, and sn is the only value with a getter.
 */
package com.valsadex.bkCamera.logicrelated.camera.bean;

/**
 * Firmware and licence facts a programme reads from its camera (acceptFwInfo).
 */
public class CameraFirmInfo {
    private String version;
    private String vendor;
    private String sn;
    private String product;
    private String hwVersion;
    private String ssid;
    private int fwint;
    /**
     * setLicense keeps the caller's array itself rather than a copy, so later writes to that array
     * show up here.
     */
    private byte[] license;

    public void setVersion(String version) {
        this.version = version;
    }

    public void setVendor(String vendor) {
        this.vendor = vendor;
    }

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public void setProduct(String product) {
        this.product = product;
    }

    public void setHwVersion(String hwVersion) {
        this.hwVersion = hwVersion;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public void setFwint(int fwint) {
        this.fwint = fwint;
    }

    public void setLicense(byte[] license) {
        this.license = license;
    }
}
