package com.rensabex.AOADeviceHandle;

/**
 * Holder of the device module's plug and init callback.
 */
public class AOADevicePlugHandle {

    /**
     * type 0: connecting (rec -1 marks a counterfeit device); type 1: licence and init result
     * (rec > 0 ready, -3 licence refused, other values failed); type 3: pulled out; type 11: lens
     * key. deviceType is 1 for the accessory, 0 for OTG.
     */
    public interface IFileSystemInitSucc {
        void fileSystemInitType(int type, int rec, int deviceType);
    }
}
