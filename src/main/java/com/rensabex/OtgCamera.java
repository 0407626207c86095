/*
 * Declares the native camera library's entry points as instance methods, and the static block
 * loads that library once, when the class is first initialized, before any native call can run.
 */
package com.rensabex;

import com.rensabex.CallBack.OtgCallBack;
import com.rensabex.OTGCameraHandle.OtgFirmInfo;

public class OtgCamera {

	public native int begincmd();
	public native int endcmd();
	public native int openLog(String filedir, int nLevel);
	public native int datatransfer(byte[] data, int num);
	public native int getdevflag();
	public native int setdevflag(int flag);
	public native int checkcmdreturn(int cmdid);
	public native int CallBackStart(OtgCallBack callBack);
	public native int setfilernum(int num);
	public native int getfirminfo(OtgFirmInfo firminfo);
	/**
	 * A failed load throws here, during class initialization, so creating the first OtgCamera
	 * fails rather than a later native call.
	 */
	static 
	{
		System.loadLibrary("OtgCamera");
	}
    
}
