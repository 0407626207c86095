/*
 * Finds a USB storage device attached either as an Android Open Accessory (AOA) or as a USB host
 * (OTG) device, gets USB permission for it and hands it to UStorageDeviceModule for file-system
 * start-up. Progress and errors go to one IFileSystemInitSucc callback as
 * fileSystemInitType(event, result, flag) calls built from the static codes below. Permission
 * answers arrive as broadcasts to the matching receiver, which must be registered before a grant
 * can be delivered; unRegisterReceiver undoes this. One lazily created instance is shared through
 * getInstance. The UsbManager, the permission intent and the callback are held in fields that the
 * entry points overwrite.
 */
package com.valsadex.bkCamera.logicrelated.camera.valsadex_aoa;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbAccessory;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Build;
import android.text.TextUtils;

import com.valsadex.bkCamera.uirelated.other.FunctionSwitch;
import com.valsadex.bkCamera.uirelated.other.logmanage.LogWD;
import com.rensabex.AOADeviceHandle.AOADevicePlugHandle;
import com.rensabex.UStorageDeviceModule;

import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * UStorage设备初始化管理
 */
public class UstorageDeviceInstance {
    /**
     * Actions carried by the permission PendingIntents; each one is in only its own receiver's
     * filter, which keeps OTG answers apart from AOA answers.
     */
    public static final String ACTION_USB_PERMISSION = "wfd.action.USB_PERMISSION";
    public static final String ACTION_AOA_PERMISSION = "com.smartdisk2.application.action.USB_PERMISSION";
    /**
     * Codes passed to fileSystemInitType; OTG paths pass 0 as the third argument and AOA
     * permission failures pass 1, and DEVICE_REQUEST_ERROR is sent as both event and result.
     */
    public static int SHOWING_PAGE = 0;
    //文件系统初始化完成
    public static int FILESYSTEM_INITEND = 1;
    //SD卡文件系统初始化完成
    public static int FILESYSTEM_INIT_SD_END = 5;
    //设备已拔出
    public static int DEVICE_PULLOUT = 3;
    //SD卡文件系统拔出通知
    public static int DEVICE_SD_PULLOUT = 6;
    //文件系统初始化成功
    public static int INIT_FILESYSTEN_SUCC = 0;
    //请求失败--授权失败
    public static int DEVICE_REQUEST_ERROR = -2;
    //文件系统初始化错误
    public static int FILESYSTEM_INITEND_ERR = 10;
    public static final String MANUFACTURER = "valsadex";
    public static final String MODEL = "U-Storage";
    public static final String VERSION = "1.0";
    /**
     * Set by tryAttcheDeviceHandle or isHasAoaDevice; the receivers and permission checks read it,
     * so one of those methods must run first.
     */
    private UsbManager mUsbManager;
    /**
     * Every progress and error report is sent here without a null check, so it must be set before
     * any device broadcast arrives.
     */
    private AOADevicePlugHandle.IFileSystemInitSucc mIFileSystemInitSucc;
    /**
     * Routes the system's permission answer back to this app; it is rebuilt for the OTG action on
     * each attach broadcast and for the AOA action by initAOADeviceModule, and cleared by
     * dectoryDeviceModule.
     */
    private PendingIntent mPermissionIntent;
    private boolean isPullOut = true;
    private static UstorageDeviceInstance instance;
    private static Lock mLock = new ReentrantLock();

    /**
     * The unlocked null test skips the lock once the instance exists; the second test inside the
     * lock stops two threads that both saw null from each building an instance.
     */
    public static UstorageDeviceInstance getInstance() {
        if (instance == null) {
            mLock.lock();
            if (instance == null) {
                instance = new UstorageDeviceInstance();
            }
           mLock.unlock();
        }
        return instance;
    }

    private UstorageDeviceInstance() {

    }

    /**
     * Keeps the callback stored by the previous call.
     */
    public void tryAttcheDeviceHandle(Context context){
        tryAttcheDeviceHandle(context,mIFileSystemInitSucc);
    }
    public void tryAttcheDeviceHandle(Context context,AOADevicePlugHandle.IFileSystemInitSucc iFileSystemInitSucc) {
        mIFileSystemInitSucc = iFileSystemInitSucc;
        mUsbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        UsbAccessory usbAccessory = acceptAOADeviceInfo(mUsbManager);
        // An accessory wins when AOA is enabled; with no accessory, or AOA disabled, the OTG
        // device list is checked instead. For an OTG device only SHOWING_PAGE with a success
        // result is reported here, and the OTG permission request and module start come through
        // the attach broadcast.
        if (usbAccessory != null && FunctionSwitch.DEVICE_AOA) {
            initAOADeviceModule(context);
        } else {
            UsbDevice m_usbDevice =  acceptOTGDeviceInfo(mUsbManager);
            if (m_usbDevice != null && FunctionSwitch.DEVICE_OTG) {
                mIFileSystemInitSucc.fileSystemInitType(SHOWING_PAGE, INIT_FILESYSTEN_SUCC, 0);
            }
        }
    }

    /**
     * Shuts down the storage module and drops the permission intent, so a later
     * initAOADeviceModule or attach broadcast builds a new one.
     */
    public void dectoryDeviceModule(){
        synchronized (this) {
            UStorageDeviceModule.getInstance().destoryUStorageDeviceModule();
            mPermissionIntent = null;
        }
    }

    /**
     * The AOA receiver is always registered and the OTG one only when DEVICE_OTG is on;
     * unRegisterReceiver applies the same test, so the two stay paired while the switch keeps its
     * value.
     */
    public void registerReceiver(Context context){
        if (FunctionSwitch.DEVICE_OTG) {
            registerOTGReceiver(context);
        }
        registerAOAReceiver(context);
    }

    public void unRegisterReceiver(Context context){
        if (FunctionSwitch.DEVICE_OTG) {
            unRegisterOTGReceiver(context);
        }
        unRegisterAOAReceiver(context);
    }

    /************************************** OTG设备处理 ***********************************************/

    /**
     * 监听广播
     */
    private final BroadcastReceiver mUsbReceiver = new BroadcastReceiver() {
     @Override
         public void onReceive(Context context, Intent intent) {
         String action = intent.getAction();
         LogWD.writeMsg(this, 2, "BroadcastReceiver：监听到的广播action： " + action);
         // Answer to a USB host permission request made with the ACTION_USB_PERMISSION intent.
         if (ACTION_USB_PERMISSION.equals(action)) { //接收OTG设备授权的广播
             synchronized (this) {
                 requestPremissionHandler(context, intent);
         }
         } else if (UsbManager.ACTION_USB_DEVICE_ATTACHED.equals(action)) {//接收OTG插入的广播
             LogWD.writeMsg(this, 2, "BroadcastReceiver" + "：action :" + action + ",接收到OTG插入的广播");
             synchronized (this) {
                 UsbDevice device = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
                 LogWD.writeMsg(this, 2, "BroadcastReceiver：" + "device = " + device +
                         ",是否有权限 :" + mUsbManager.hasPermission(device));
                 // A broadcast without a device is ignored. Otherwise the permission intent is
                 // built first, because tryAttcheOTGDeviceHandle may pass it to requestPermission,
                 // and SHOWING_PAGE is reported before permission is checked.
                 if(device != null){
                     // FLAG_MUTABLE lets the system add the device and grant-result extras to the
                     // broadcast it sends back; setPackage limits delivery of that intent to this
                     // app.
                     mPermissionIntent = PendingIntent.getBroadcast(context, 0, new Intent(ACTION_USB_PERMISSION).setPackage(context.getPackageName()), PendingIntent.FLAG_MUTABLE);
                     mIFileSystemInitSucc.fileSystemInitType(SHOWING_PAGE, INIT_FILESYSTEN_SUCC, 0);
                     tryAttcheOTGDeviceHandle(context,device);
                 }
             }
         } else if (UsbManager.ACTION_USB_DEVICE_DETACHED.equals(action)) {//接收OTG拔出的广播
             synchronized (this) {
                 UsbDevice device = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
                 if(device != null) {
                     LogWD.writeMsg(this, 2, "BroadcastReceiver：监听到OTG拔出的广播");
                     // A pull-out is reported in two steps, the SD card event first and then the
                     // device event, both with a success result.
                     mIFileSystemInitSucc.fileSystemInitType(DEVICE_SD_PULLOUT, INIT_FILESYSTEN_SUCC, 0);
                     mIFileSystemInitSucc.fileSystemInitType(DEVICE_PULLOUT, INIT_FILESYSTEN_SUCC, 0);
                 }
             }
         }
     }
     /**
      * OTG设备授权结果处理
      *
      * @param context
      * @param intent
      */
     private void requestPremissionHandler(Context context, Intent intent) {
         // A denial, or a grant that comes without a device or before mUsbManager is set, is
         // reported as DEVICE_REQUEST_ERROR; only a grant with a device goes on to
         // initOTGDeviceHandle.
         UsbDevice device = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
         boolean granted = intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false);
         if (granted) {//授权成功!
             if (mUsbManager != null && device != null) {//打开通道
                 LogWD.writeMsg(this, 2, "requestPremissionHandler：OTG授权成功！打开通道，" + "device" + device +
                         ",是否有权限 :" + mUsbManager.hasPermission(device));
                 initOTGDeviceHandle(context, device);
             } else {
                 mIFileSystemInitSucc.fileSystemInitType(DEVICE_REQUEST_ERROR, DEVICE_REQUEST_ERROR, 0);
             }
         } else {
             LogWD.writeMsg(this, 2, "requestPremissionHandler：OTG授权失败！，" + "device" + device);
             mIFileSystemInitSucc.fileSystemInitType(DEVICE_REQUEST_ERROR, DEVICE_REQUEST_ERROR, 0);
         }
     }
 };


    /**
     * 逻辑处理：查找符合条件的OTG设备
     *
     * @return 符合条件的设备，没有则为null
     */
    private UsbDevice acceptOTGDeviceInfo(UsbManager usbManager) {
        // 必须满足后部分的所有条件
        HashMap<String, UsbDevice> deviceList = usbManager.getDeviceList();
        LogWD.writeMsg(this, 2, "tryAttcheOTGDeviceHandle:checkInfo() deviceList的数量为: " + deviceList.size());
        Iterator<UsbDevice> iterator = deviceList.values().iterator();
        String productName = null;
        UsbDevice device = null;
        // Returns the first device that passes every test; device is reset to null after each
        // miss, so an empty list or a list with no match gives null. Example: a device with an
        // empty product name is skipped, then a device named "Disk" with product id 1234 is
        // returned.
        while (iterator.hasNext()) {
            device = iterator.next();
            try {
                LogWD.writeMsg(this, 2, "getDeviceName: " + device.getDeviceName()
                        + "---getManufacturerName: " + device.getManufacturerName() +
                        "---getProductName: " + device.getProductName() +
                        "----getVendorId: " + device.getVendorId());
                productName = device.getProductName();
            } catch (NoSuchMethodError e) {
                e.printStackTrace();
                // getProductName is missing on older platform levels; the placeholder is
                // non-empty, so such a device is judged only by the substring and product-id
                // tests.
                productName = "error";
            }

            int productId = device.getProductId();
            // A device qualifies when its product name is non-empty, does not contain the excluded
            // substring, and its product id is not 36940.
            if (!TextUtils.isEmpty(productName)
                    && !productName.contains("Qualcomm")
                    && productId != 36940) {
                break;
            }
            device = null;
        }
        LogWD.writeMsg(this, 2, "device: " + device);
        return device;
    }

    /**
     * 初始化OTG设备
     */
    private void initOTGDeviceModule(Context context, UsbDevice usbDevice) {
        mPermissionIntent = PendingIntent.getBroadcast(context, 0, new Intent(ACTION_USB_PERMISSION).setPackage(context.getPackageName()),  PendingIntent.FLAG_MUTABLE);
        tryAttcheOTGDeviceHandle(context, usbDevice);
    }


    private void tryAttcheOTGDeviceHandle(Context context, UsbDevice usbDevice) {
        // With permission already held, the device is started at once. Otherwise the answer
        // returns as ACTION_USB_PERMISSION to mUsbReceiver, which continues in
        // requestPremissionHandler, so mPermissionIntent must be set before this call.
        if (mUsbManager.hasPermission(usbDevice)) {
            //有权限
            LogWD.writeMsg(this, 2, "tryAttcheOTGDeviceHandle：OTGDeviceHandle发现OTG设备授权成功！");
            initOTGDeviceHandle(context, usbDevice);
        } else {
            //没有权限进行申请
            LogWD.writeMsg(this, 2, "tryAttcheOTGDeviceHandle：OTG没有权限，请求授权！");
            mUsbManager.requestPermission(usbDevice, mPermissionIntent);
        }
    }

    /**
     * 获取OTGdevice进行初始化
     */
    private void initOTGDeviceHandle(Context context, UsbDevice usbDevice) {
        LogWD.writeMsg(this, 2, "OTG设备插入,系统初始化---");
        int createFlag = UStorageDeviceModule.getInstance().initUStorageDeviceModuleWithOTG(context, usbDevice,mIFileSystemInitSucc);
        // FILESYSTEM_INIT_SD_END is reported whatever the module returns. FILESYSTEM_INITEND then
        // carries FILESYSTEM_INITEND_ERR (10) when createFlag is 0, and -10 for any other value.
        mIFileSystemInitSucc.fileSystemInitType(FILESYSTEM_INIT_SD_END, INIT_FILESYSTEN_SUCC, 0);
        if(createFlag == 0){
            mIFileSystemInitSucc.fileSystemInitType(FILESYSTEM_INITEND, FILESYSTEM_INITEND_ERR, 0);
        }else{
            mIFileSystemInitSucc.fileSystemInitType(FILESYSTEM_INITEND, -10, 0);
        }

    }

    private void registerOTGReceiver(Context context) {
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_USB_PERMISSION);
        filter.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED);
        filter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
        registerLocalReceiver(context, mUsbReceiver, filter);
    }

    private void registerLocalReceiver(Context context, BroadcastReceiver receiver, IntentFilter filter) {
        // From API 33 an export flag is passed; RECEIVER_NOT_EXPORTED stops other apps from
        // sending these actions to the receiver.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(receiver, filter);
        }
    }

    private void unRegisterOTGReceiver(Context context) {
        if (mUsbReceiver != null) {
            context.unregisterReceiver(mUsbReceiver);
        }
    }

    /************************************** AOA设备处理 ***********************************************/
    private final BroadcastReceiver mAOAReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            LogWD.writeMsg(this, 2, "BroadcastReceiver：监听到的广播action： " + action);
            if (ACTION_AOA_PERMISSION.equals(action)) {//接收到AOA授权的广播
                // A denial is reported as DEVICE_REQUEST_ERROR and not asked again. On a grant,
                // attachAOADeviceHandle re-checks hasPermission.
                synchronized(this) {
                    UsbAccessory usbAccessory = intent.getParcelableExtra(UsbManager.EXTRA_ACCESSORY);
                    boolean permission = intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false);
                    LogWD.writeMsg(this, 2, "授权结果 ： " + permission);
                    LogWD.writeMsg(this, 2, "accessory： " + usbAccessory);
                    if (!permission) {
                        mIFileSystemInitSucc.fileSystemInitType(DEVICE_REQUEST_ERROR, DEVICE_REQUEST_ERROR, 1);
                    } else if (usbAccessory != null) {
                        // Runs the attach on a new thread so the module start does not block
                        // onReceive, which runs on the main thread.
                        new Thread(){
                            @Override
                            public void run() {
                                attachAOADeviceHandle(usbAccessory, context);
                            }
                        }.start();

                    }
                }

            }
        }
           private void requestPremissionHandler(Context context, Intent intent) {
                UsbAccessory usbAccessory = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
            if(usbAccessory == null){
                usbAccessory = acceptAOADeviceInfo(mUsbManager);
            }

            boolean granted = intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false);
            if (granted) {//授权成功!
                if (mUsbManager != null && usbAccessory != null) {//打开通道
                    LogWD.writeMsg(this, 2, "requestPremissionHandler：AOA授权成功！打开通道，" + "accessory" + usbAccessory +
                            ",是否有权限 :" + mUsbManager.hasPermission(usbAccessory));
                    initAOADeviceHandle(context, usbAccessory);
                } else {
                    mIFileSystemInitSucc.fileSystemInitType(DEVICE_REQUEST_ERROR, DEVICE_REQUEST_ERROR, 1);
                }
            } else {
                LogWD.writeMsg(this, 2, "requestPremissionHandler：AOA授权失败！，" + "accessory" + usbAccessory);
                mIFileSystemInitSucc.fileSystemInitType(DEVICE_REQUEST_ERROR, DEVICE_REQUEST_ERROR, 1);
            }
        }

    };

    /**
     * 逻辑处理：查找已连接的AOA设备
     *
     * @return 第一个AOA设备，没有则为null
     */
    private UsbAccessory acceptAOADeviceInfo(UsbManager usbManager) {
        UsbAccessory[] accessories = usbManager.getAccessoryList();
        UsbAccessory usbAccessory = null;
        // Takes the first entry without filtering; a null or empty accessory list gives null.
        if (accessories != null && accessories.length > 0) {
            usbAccessory = accessories[0];
            String manufacturer = usbAccessory.getManufacturer();//获取生产厂商名称
            String model = usbAccessory.getModel();//获取型号
            String version = usbAccessory.getVersion();//获取版本号
            LogWD.writeMsg(this, 2,"存在符合设备");
        }
        return usbAccessory;
    }
    public void initAOADeviceModule(Context context) {
        //授权结果通过该广播返回
        mPermissionIntent = PendingIntent.getBroadcast(context, 0, new Intent(ACTION_AOA_PERMISSION).setPackage(context.getPackageName()), PendingIntent.FLAG_MUTABLE);
        // The intent is created before detection because attachAOADeviceHandle passes it to
        // requestPermission when the accessory is not yet permitted.
        if (mPermissionIntent == null) {
            return;
        }
        detectUsbDeviceState(context);
    }

    private void detectUsbDeviceState(Context context) {
        UsbAccessory usbAccessory = acceptAOADeviceInfo(mUsbManager);
        // With no accessory attached, nothing happens and no callback is made.
        if (usbAccessory != null) {
            LogWD.writeMsg(this, 2,"初始化文件系统");
            attachAOADeviceHandle(usbAccessory, context);
        }
    }

    private void attachAOADeviceHandle(UsbAccessory accessory, Context context) {
        if (mUsbManager.hasPermission(accessory)) {
            //已获得授权
            LogWD.writeMsg(this, 2,"AOA 有权限");
            initAOADeviceHandle(context, accessory);
        } else {
            // Both receivers are registered before asking, so the AOA permission broadcast that
            // answers this request can be received.
            registerReceiver(context);
            LogWD.writeMsg(this, 2,"AOA 无权限");
            mUsbManager.requestPermission(accessory, mPermissionIntent);
        }
    }


    /**
     * 获取AOAdevice进行初始化
     */
    private void initAOADeviceHandle(Context context, UsbAccessory accessory) {
        LogWD.writeMsg(this, 2, "AOA设备插入,系统初始化---");
        // Unlike the OTG path, no completion code is reported here; the callback is handed to the
        // module instead.
        UStorageDeviceModule.getInstance().initUStorageDeviceModuleWithAOA(context, accessory, mIFileSystemInitSucc);
    }

    private void registerAOAReceiver(Context context) {
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_AOA_PERMISSION);
        registerLocalReceiver(context, mAOAReceiver, filter);
    }

    private void unRegisterAOAReceiver(Context context) {
        if (mAOAReceiver != null) {
            context.unregisterReceiver(mAOAReceiver);
        }
    }

    public boolean isHasAoaDevice(Context context){
        // Also replaces mUsbManager, so later AOA calls use the manager from this context.
        mUsbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
         return  acceptAOADeviceInfo(mUsbManager) != null;
    }
}
