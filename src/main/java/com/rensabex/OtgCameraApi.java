/*
 * Opens and keeps one USB OTG camera connected. openOtgCamera records the device and starts one
 * polling thread, which ticks about every 100 ms. Each tick opens the device through
 * checkOtgDevice and openOtgCamera_unlock. Opening means a handle, the openvideo handshake and a
 * reader thread that feeds received data to the native library. The tick also tears down or
 * disconnects when the flags haveotg and isup say so. Those flags, along with haveopen, isconnect,
 * the destoytimes pair and mOTGDeviceHandle, are shared between caller threads and the polling and
 * reader threads. changeCamera works only after a successful open, because it writes through
 * mOTGDeviceHandle.
 */
package com.rensabex;

import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Environment;
import android.os.SystemClock;
import android.util.Log;

import com.rensabex.CallBack.OtgCallBack;
import com.rensabex.OTGCameraHandle.OTGDeviceHandle;
import com.rensabex.logmanageOtg.LogWD;


public class OtgCameraApi {
    Context mContext;
    private boolean isInit = false;
	/**
	 * Evaluated once when the class initializes; init passes it to openLog as the log directory.
	 */
	public static String APP_SDCARD=Environment.getExternalStorageDirectory().getPath(); 
	/**
	 * Read only in init, so it must be set before the first successful open to get log level 1
	 * instead of 0.
	 */
	public boolean log_switch = false;
    /**
     * Passed unchanged to initOTGDeviceHandle on every open attempt.
     */
    private int license = 0;
    /**
     * The value openvideo returned on the last successful open (1 or 2). It selects the signal id
     * (11 or 12) and is passed to send_connect and send_disconnect.
     */
    int cameratype = 0;
    /**
     * Set true by openOtgCamera and false by destoryUStorageDeviceModule; the polling thread
     * closes the device once it sees false.
     */
    private boolean haveotg = false;
    /**
     * Toggled by stopOtgCamera and restoreOtgCamera; false starts the disconnect grace period
     * counted by times.
     */
    private boolean isup = true;
    private boolean checkthread = false;
    private boolean haveopen = false;
    
    /**
     * Counts paused ticks. With maxtimes 5, increments run on ticks 1 to 5 and send_disconnect
     * runs on tick 6, roughly 0.6 s after a pause begins.
     */
    private int times = 0;
    private int maxtimes = 5;
    
    /**
     * Incremented by each teardown and copied into lastdestoytimes by each successful open; the
     * polling thread treats a mismatch while open as a request to close and reopen.
     */
    private int destoytimes = 1;
    private int lastdestoytimes = 0;
    
    /**
     * True while the device is in the connected state, either from a fresh open or from
     * send_connect; cleared only after send_disconnect.
     */
    private boolean isconnect = false;
    
    private OTGDeviceHandle mOTGDeviceHandle = null;
    private UsbDevice mUsbDevice = null;
    
    public OtgCamera gOtgCamera = null;
    /**
     * Reached only through InstanceHolder; creating OtgCamera here triggers its static library
     * load.
     */
    private OtgCameraApi()
    {
    	gOtgCamera = new OtgCamera();
    }
    
    /**
     * Every return path calls endcmd after begincmd. It returns the negative write error, 0 when
     * checkcmdreturn(11) reports 1, or -100000 after about 3 s with no reply.
     */
    public int changeCamera(int w,int h)
    {
    	int err = 0;
    	gOtgCamera.begincmd();
    	gOtgCamera.setdevflag(0);
    	byte[] dataUser = new byte[8];
        dataUser[0] = (byte) 0xbb;
        dataUser[1] = (byte) 0xaa;
        dataUser[2] = (byte) 0x0b;
        dataUser[3] = (byte) 0x00;
        dataUser[4] = (byte) 0x02;
        // Only the low 8 bits of w and h are sent, so a width of 640 goes out as 0x80.
        dataUser[5] = (byte) w;
        dataUser[6] = (byte) h;
        dataUser[7] = 0;
        
        err =  mOTGDeviceHandle.writeData(dataUser, 8, 1000);
        if(err < 0)
        {
        	gOtgCamera.endcmd();
        	return err;
        }
        
        // Reached only after a successful write, so a failed write leaves this setting untouched.
        gOtgCamera.setfilernum(15);
        // 300 polls spaced 10 ms apart give a timeout of about 3 s.
        int times = 300;
        for(int i=0;i<times;i++)
        {
        	SystemClock.sleep(10);
        	if(gOtgCamera.checkcmdreturn(11) == 1)
            {
        		gOtgCamera.endcmd();
            	return 0;
            }
        }
        gOtgCamera.endcmd();
    	
    	return -100000;
    }
    
    /**
     * isInit is set before the work, so later calls, including the one made on every open attempt,
     * return at once.
     */
    public void init(Context mContext)
    {
    	if(isInit)
    	{
    		return;
    	}
    	
    	LogWD.writeMsg(this, Log.VERBOSE,"begin2");
		this.isInit = true;
		
		if(true == log_switch)
		{
			LogWD.writeMsg(this, Log.VERBOSE,"dirpath"+APP_SDCARD);
			gOtgCamera.openLog(APP_SDCARD, 1);
			LogWD.writeMsg(this, Log.VERBOSE,"dirpath"+APP_SDCARD);
		}
		else
		{
			LogWD.writeMsg(this, Log.VERBOSE,"dirpath2"+APP_SDCARD);
			gOtgCamera.openLog(APP_SDCARD, 0);
			LogWD.writeMsg(this, Log.VERBOSE,"dirpath2"+APP_SDCARD);
		}
		// Runs only on the first call, after the native log is opened.
		OtgCallBack.getInstance().loop();
		LogWD.writeMsg(this, Log.VERBOSE,"end");
    }
    
    /**
     * Only flips the flag; on a later tick the polling thread calls send_connect if a pause had
     * disconnected the device.
     */
    public int restoreOtgCamera()
    {
    	isup = true;

    	LogWD.writeMsg(this, Log.VERBOSE,"restoreOtgCamera="+haveotg+" isup="+isup);
    	return 0;
    }
    
    public int stopOtgCamera()
    {
    	isup = false;

    	LogWD.writeMsg(this, Log.VERBOSE,"stopOtgCamera="+haveotg+" isup="+isup);
    	return 0;
    }
    
    /**
     * Starts the polling thread on the first call only and always returns 0; the device opens
     * asynchronously. Later calls only refresh haveotg, the context and the device.
     */
    public int openOtgCamera(Context mContext,UsbDevice argUsbDevice)
    {
   
    	int ret = 0;
    	
    	LogWD.writeMsg(this, Log.VERBOSE,"openOtgCamera begin1");
    	
    	haveotg = true;
    	this.mContext = mContext;
    	this.mUsbDevice = argUsbDevice;
    	    	
    	if(true==checkthread)
    	{
    		return 0;
    	}
    	
    	checkthread = true;
    	
    	// Each pass handles one case: open the device, disconnect it after the pause grace period,
    	// or close it when it is withdrawn. It then sleeps 100 ms.
    	new Thread() {
            public void run() {
            	LogWD.writeMsg(this, Log.VERBOSE, "checkthread="+checkthread+" isInit="+isInit);
            	LogWD.writeMsg(this, Log.VERBOSE, "1haveotg="+haveotg+" isup="+isup);
            	while(checkthread)
            	{
            		int ret = 0;
            		if(haveotg && isup)
            		{      			
            			// A failed open adds 100 ms to the regular sleep, so retries come about
            			// every 200 ms.
            			if(false == haveopen)
            			{
	                	    ret = checkOtgDevice(OtgCameraApi.this.mContext);
	                	    LogWD.writeMsg(this, Log.VERBOSE, "checkOtgDevice="+ret);
	                	    if(0 != ret)
	                		{
	                    		SystemClock.sleep(100);
	                		}
            			}
            			else if(lastdestoytimes != destoytimes)
	                	{
	                		LogWD.writeMsg(this, Log.VERBOSE, "destoryUStorageDeviceModule_unlock stop otg first");
	                		destoryUStorageDeviceModule_unlock();
	                		
	                		ret = checkOtgDevice(OtgCameraApi.this.mContext);
		                	LogWD.writeMsg(this, Log.VERBOSE, "checkOtgDevice2="+ret);
	                		if(0 != ret)
	                		{
	                    		SystemClock.sleep(100);
	                		}
	                	}
	                	else
	                	{
	                		// While open and in sync, the only action is to reconnect after a
	                		// pause has disconnected the device.
	                		if(false == isconnect)
	                		{
		                		LogWD.writeMsg(this, Log.VERBOSE, "send_connect");
		                		mOTGDeviceHandle.send_connect(cameratype);
		                		isconnect = true;
	                		}
	                	}
            			// Resetting here restarts the full grace period for every new pause.
            			times = 0;
            		}
            		else
            		{
            			if(!haveotg)
	                	{
	                		// Teardown clears haveopen, so a withdrawn device is closed only once.
	                		if(haveopen)
	                		{
	                			LogWD.writeMsg(this, Log.VERBOSE, "destoryUStorageDeviceModule_unlock not haveotg");
	                			destoryUStorageDeviceModule_unlock();
	                		}
	                	}
	                	else
	                	{
	                		if(!isup)
	                		{
	                			if(haveopen)
	                			{
	                				if(times<maxtimes)
	                				{
	                					times++;
	                				}
	                				else
	                				{
	                					// The isconnect guard sends send_disconnect only once per
	                					// pause, even though later ticks keep reaching this
	                					// branch.
	                					if(isconnect)
	                					{
				                			LogWD.writeMsg(this, Log.VERBOSE, "send_disconnect");
				                			mOTGDeviceHandle.send_disconnect(cameratype);
				                			isconnect = false;
	                					}
	                				}
	                			}
	                		}
	                	}
            		}
            		
            		SystemClock.sleep(100);
            	}
            }
        }.start();
    	
    	return ret;
    }
    
    /**
     * Closing happens asynchronously, on the polling thread's next tick.
     */
    public void destoryUStorageDeviceModule()
    {
    	LogWD.writeMsg(this, Log.VERBOSE,"destoryUStorageDeviceModule begin");
    	haveotg = false;
    }
    
    
    public void setLog_switch(boolean log_switch) {
		this.log_switch = log_switch;
	}
    
    /**
     * Returns -2 with no USB service and -3 when the device is not currently attached. Otherwise
     * it returns the open result, which is 0 or -1.
     */
    private int checkOtgDevice(Context mContext)
    {
    	int checkResult = 0;
        
        UsbManager mUsbManager = (UsbManager) mContext
                .getSystemService(Context.USB_SERVICE);
        
        if(null == mUsbManager)
        {
        	checkResult = -2;
        }
        else
        {
        	UsbDevice mainDevice  = acceptOTGDeviceInfo(mUsbManager);
        	
    		if (mainDevice == null)
    		{
    			checkResult = -3;
    		}
    		else 
    		{
    			checkResult = openOtgCamera_unlock(mContext,mainDevice);
    		}
        }
        
        return checkResult;
    }
    
    // Returns the device given to openOtgCamera while it is attached, or null.
    private UsbDevice acceptOTGDeviceInfo(UsbManager mUsbManager)
	{
		// Looks up the current device list by the remembered device's name, so a detached device
		// yields null.
		UsbDevice mainDevice = mUsbDevice == null ? null : mUsbManager.getDeviceList().get(mUsbDevice.getDeviceName());

		if (mainDevice != null) 
		{
			LogWD.writeMsg(this, Log.VERBOSE,"符合厂商型号: " + mainDevice.getProductId()
					+ " " + mainDevice.getVendorId());
			
		}

		return mainDevice;
	}
    
    /**
     * Sends the follow-up command and makes up to 5 reads into the caller's buffer, overwriting
     * it. The first reply whose third byte is 6 goes to datatransfer and returns 0; otherwise it
     * returns -1.
     */
    int openvideonew(byte[] buf)
    {
    	int err = 0;
    	byte[] cmd = {(byte) 0xBB,(byte) 0xAA,6,0,0};
		
		err =  mOTGDeviceHandle.writeData(cmd, 5, 1000);
		
		int lcdflag = 6;
		int times = 5;
		// lcdflag never changes, so this loop ends only through one of its returns.
		while(lcdflag==6)
		{
			err =  mOTGDeviceHandle.readData(buf);
			LogWD.writeMsg(this, Log.VERBOSE, "write 06 reault ="+err);
			if(err > 0 && buf[2]==lcdflag)
			{
				gOtgCamera.datatransfer(buf, err);
				return 0;
			}
			
			times--;
			if(times<=0)
			{
				return -1;
			}
		}
		
		return 0;
    }
    
    /**
     * Runs up to 10 rounds, each a write followed by up to four reads. It returns 2 when a reply
     * with third byte 5 arrives and openvideonew succeeds. It returns 1 when the rounds end with a
     * positive last read, and -1 otherwise. For example, three non-matching replies and then a
     * 20-byte read break out and yield 1.
     */
    int openvideo()
    {
    	int err = 0;
        byte[] cmd = {(byte) 0xBB,(byte) 0xAA,5,0,0};
        
        // Same size as the reader thread's buffer.
        byte[] buf = new byte[17*1024];
        
        int lcdflag = 5;
        int times = 10;
        while(lcdflag==5)
        {
        	err =  mOTGDeviceHandle.writeData(cmd, 5, 1000);
        	LogWD.writeMsg(this, Log.VERBOSE, "write 05");
        	err =  mOTGDeviceHandle.readData(buf);
    		LogWD.writeMsg(this, Log.VERBOSE, "write 05 reault ="+err);
    		if(err > 0)
    		{
    			if(buf[2]==lcdflag)
    			{
    				gOtgCamera.datatransfer(buf, err);
    				if(0 <= openvideonew(buf))
    				{
    					return 2;
    				}
    			}
    			else
    			{
    				LogWD.writeMsg(this, Log.VERBOSE, "write 05 buf[2] ="+buf[2]);
                	err =  mOTGDeviceHandle.readData(buf);
            		LogWD.writeMsg(this, Log.VERBOSE, "write 05 reault2 ="+err);
            		if(err > 0)
            		{
            			if(buf[2]==lcdflag)
            			{
            				gOtgCamera.datatransfer(buf, err);
            				if(0 <= openvideonew(buf))
            				{
            					return 2;
            				}
            			}
            			else
            			{
            				err =  mOTGDeviceHandle.readData(buf);
                    		LogWD.writeMsg(this, Log.VERBOSE, "write 05 reault3 ="+err);
                    		if(err > 0)
                    		{
                    			if(buf[2]==lcdflag)
                    			{
                    				gOtgCamera.datatransfer(buf, err);
                    				if(0 <= openvideonew(buf))
                    				{
                    					return 2;
                    				}
                    			}
                    			else
                    			{
                    				// This read's length only feeds the final err check after the
                    				// break.
                    				err =  mOTGDeviceHandle.readData(buf);
                            		LogWD.writeMsg(this, Log.VERBOSE, "write 05 reault4 ="+err);
                    				break;
                    			}
                    		}
            			}
            		}
    			}
    		}
    		
    		times--;
			if(times<=0)
			{
				break;
			}
        }
        
        LogWD.writeMsg(this, Log.VERBOSE, "write 05 reault5 ="+err);
        if(err > 0)
		{
			return 1;
		}

        return -1;
    }
    
    
    /**
     * The handshake needs the new handle, and the state flags are set only after success, so any
     * failure releases the handle, leaves haveopen false and the polling thread retries.
     */
    private int openOtgCamera_unlock(Context mContext,UsbDevice argUsbDevice)
    {
    	LogWD.writeMsg(this, Log.VERBOSE,"begin");
    	int ret = 0;      	
    	
    	init(mContext);

    	// Replacing the field also ends any earlier reader thread, whose loop compares the field
    	// with its own handle.
    	mOTGDeviceHandle = new OTGDeviceHandle();
    	
        ret = mOTGDeviceHandle.initOTGDeviceHandle(mContext, argUsbDevice, license);
        
        if(ret<0)
        {
        	mOTGDeviceHandle.destoryOTGDeviceHandle();
        	mOTGDeviceHandle = null;
        	return -1;
        }
        
        ret = openvideo();
        
        if(ret < 0)
        {
        	mOTGDeviceHandle.destoryOTGDeviceHandle();
        	mOTGDeviceHandle = null;
        	return -1;
        }
        
        // Updated only after the handshake succeeds, so a failed attempt keeps the previous type.
        cameratype = ret;
        
        // Bumping otgstarttime makes any earlier reader thread exit once its current readData
        // returns. The reader reads through its own handle and also exits once the field no
        // longer holds it.
        otgstarttime++;
        // The reader keeps reading through this copy, even while the field is replaced or nulled.
        final OTGDeviceHandle handle = mOTGDeviceHandle;
        readerThread = new Thread(new Runnable() {
        	public void run() {
        		byte[] buf = new byte[17*1024];
        		int len = 0;
        		int starttime = otgstarttime;
            	// Teardown nulls the field, so the reader stops after its current readData
            	// returns.
            	while (mOTGDeviceHandle == handle && otgstarttime == starttime) {
            		len = handle.readData(buf);
            		// Rechecked after the blocking read so data read after a newer open started is
            		// not forwarded.
            		if(otgstarttime != starttime)
            		{
            			break;
            		}
                	if(len > 0)
            		{
            			gOtgCamera.datatransfer(buf, len);
            		}
            	}

            	LogWD.writeMsg(this, Log.VERBOSE, "aoaDatatransfer begin1");
        	}

        });
        
        readerThread.setPriority(Thread.MAX_PRIORITY);
        readerThread.start();
        
        // Signal id 11 goes with type 1 and 12 with any other type; code 2 marks an open and
        // teardown uses code 4.
        if (cameratype == 1)
        {
        	OtgCallBack.getInstance().sendsig(11, 2);
        } 
        else 
        {
        	OtgCallBack.getInstance().sendsig(12, 2);
        }
        
        // Set last, so haveopen stays false and the polling thread retries whenever any earlier
        // step fails.
        haveopen = true;
        isconnect = true;
        lastdestoytimes = destoytimes;
        return 0;	
    }
    
    
    
    /**
     * Leaves isconnect and cameratype unchanged; the next open sets isconnect again, and the
     * signal sent here still uses the last type.
     */
    private void destoryUStorageDeviceModule_unlock()
    {
    	LogWD.writeMsg(this, Log.VERBOSE,"destoryUStorageDeviceModule_unlock begin");
    	
    	if(null != mOTGDeviceHandle)
    	{
    		mOTGDeviceHandle.destoryOTGDeviceHandle();
    		mOTGDeviceHandle = null;
    	}
    	
    	haveopen = false;
    	
    	destoytimes++;
    	
    	if (cameratype == 1) 
    	{
    		OtgCallBack.getInstance().sendsig(11, 4);
    	} 
    	else 
		{
			OtgCallBack.getInstance().sendsig(12, 4);
		}
    	
    	// Holds the polling thread for 150 ms before it reopens or sleeps again.
    	SystemClock.sleep(150);
    }
    
    /**
     * Each reader thread compares this generation counter with the value it captured at start.
     */
    private int otgstarttime = 0;
    Thread readerThread = null;
    Thread threadid2 = null;
        
    /** Holder of the lazily created singleton instance. */
    public static class InstanceHolder {
        public static OtgCameraApi gOtgCameraApi = new OtgCameraApi();
    }

    public static OtgCameraApi getInstance() {
        return (InstanceHolder.gOtgCameraApi);
    }
}
