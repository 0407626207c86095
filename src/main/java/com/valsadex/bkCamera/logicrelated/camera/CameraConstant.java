/*
 * Shared codes for the camera layer: programme identifiers, device model strings, USB vendor and
 * product IDs, error and device-state codes, event codes and key types. It also holds a few
 * non-final static booleans that act as process-wide flags. Any code that writes them changes the
 * value that every other reader sees.
 */
package com.valsadex.bkCamera.logicrelated.camera;

public class CameraConstant {
    /**
     * Programme identifiers run from 0 to 6 with no repeats, and 0 stands for no programme.
     */
    public static final int CHEAP_PROGRAMME = 3;
    public static final int VALSADEX_USB = 4;
    public static final int VALSADEX_PROGRAMME = 1;
    public static final int LEXIN_PROGRAMME = 2;
    public static final int NONE_PROGRAMME = 0;                  //没有方案
    public static final int VALSADEX_PROGRAMME_NEW = 5;          //新程序
    public static final int VALSADEX_PROGRAMME_MFI = 6;
    /**
     * Each model with a D suffix differs from its base model only by that suffix, so matching on a
     * prefix would lump the two together; only exact equality keeps them apart.
     */
    public static final String W100D="BK7231U-XRH-W100D";
    public static final String W100="BK7231U-XRH-W100";
    public static final String W200D = "TX806-XRH-W200D";
    public static final String W200 = "TX806-XRH-W200";
    public static final String W500D = "TX806-XRH-W500D";
    public static final String W500 = "TX806-XRH-W500";
    public static final String G52="YPC-Android-G52";
    public static final String M10="TX806-XRH-M10";
    public static final String B_401="TX806-XRH-401";

    //USB转接方案VID
    public static final int USB_VID1=0x0329;
    /**
     * The six vendor IDs are 16-bit values; the UE130 vendor ID 0x3301 is not among them.
     */
    public static final int USB_VID2=0x2CE3;
    public static final int USB_VID3=0x1BCF;
    public static final int USB_VID4=0x1E4E;
    public static final int USB_VID5=0x0507;
    public static final int USB_VID6=0x0581;
    public static final int UE130PID=0x2001;
    public static final int UE130VID=0x3301;

    //USB转接方案相关标识
    public static boolean DATA_OFFSET=false; //判断当前方案是否能向上层传输数据

    public static final int LICENSE_CHECK_ERROR = 0x00;                    //授权异常
    /**
     * It is not final and starts as true, so any class can switch it off for the whole process.
     */
    public static boolean LICENSE_CHECK = true;

    public static boolean GYROSCOPE_SWITCH = true;

    public static boolean BITMAP_ORIGINAL=true;

    /**
     * 错误
     */
    public static final int DEVICE_ILLEGAL = 0x01; //设备不合法
    /**
     * The error codes 0x01 to 0x03 reuse the values of the first event codes, so a code can only
     * be read correctly together with the context it came from.
     */
    public static final int DEVICE_MATCH_ERROR = 0x02; //设备匹配异常
    public static final int DEVICE_ONLINE_ERROR = 0x03; //设备上线异常
    /**
     * 设备状态
     */
    public static final int DEVICE_NOT_CONNECT = 0x04; //设备未连接
    /**
     * The state codes are 0x04 and 0x1f to 0x21, so they never collide with the error codes.
     */
    public static final int DEVICE_OFFLINE = 0x1f;    //设备离线
    public static final int DEVICE_CONNECT = 0x20;     //设备已连接
    public static final int DEVICE_ONLINE = 0x21;     //设备上线

    /**
     * decodelib消息
     */

    public final static int EVENT_FW_INFO = 0x01;
    public final static int EVENT_BITMAP = 0x02;
    public final static int EVENT_TAKE_PHOTO_RECORDERO = 0x03;
    public final static int EVENT_GYROCOPE = 0x04;    //陀螺仪
    public final static int EVENT_KEY_PHOTO_RECORDER = 0x05;  //拍照/录像
    public final static int EVENT_KEY_ZOOM = 0x06;              //ZOOM
    public final static int EVENT_RESOLUTION = 0x07;
    public final static int EVENT_THRESHOLD = 0x08;
    /**
     * Written in decimal, 9 equals 0x09; no event here uses 0x0a.
     */
    public final static int EVENT_BATTERY_CHARGING = 9;     //电池状态
    public  static final int EVENT_LONG_TIMEPROMPT = 0x0b;  //开始录像，录像到达上限
    public static final int EVENT_ONLINE_OFFLINE_CHANGE = 0x0c;      //用于设备上下线
    public static final int EVENT_DEVICE_INFO_CHANGE = 0x0d;        //用于设备rev和设备ID变更(W500和Ue512 0x0E);
    public static final int EVENT_DEVICE_LIGHT = 0x0e;
    public static final int EVENT_DEVICE_CLOUDFILE_TRANS = 0X0f;
    public static final int EVENT_CHANGE_CAMERA_LENS = 0x10;

    /**
     * Key types start at 0x14, above the highest event code of 0x10.
     */
    public static final int KEY_TYPE_TAKEPHOTO = 0x14;
    public static final int KEY_TYPE_RECODE_BEGIN = 0x15;
    public static final int KEY_TYPE_RECODER_END = 0x16;
    public static final int KEY_TYPE_ZOOM_MAGNIFY = 0x17;
    public static final int KEY_TYPE_ZOOM_SMALL = 0x18;
    public static final int KEY_TYPE_LIGHT_CHANGE= 0x19;        //小区域的灯光区分

}
