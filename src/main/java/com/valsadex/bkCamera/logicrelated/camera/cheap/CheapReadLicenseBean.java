/*
 * Carries an error code and a license string as plain public fields.
 */
package com.valsadex.bkCamera.logicrelated.camera.cheap;

public class CheapReadLicenseBean {
    public int error;
    public String license;//获取到的 license
}
