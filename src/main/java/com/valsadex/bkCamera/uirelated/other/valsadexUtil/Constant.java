/*
 * Holds app-wide values in static fields: integer message and mode codes, key strings, file
 * suffixes, paired subtitle charset tables and camera network settings. Every member is static, so
 * the class is used without instances. The final primitive and String fields are compile-time
 * constants that are copied into each class reading them, so changing one needs those classes
 * recompiled. The non-final fields, such as screen size, display flags and the Wi-Fi SSID, are
 * global state that any code can overwrite. The camera host and ports are read from system
 * properties once, when the class is initialized.
 */
package com.valsadex.bkCamera.uirelated.other.valsadexUtil;

public class Constant {
	
	//debug switch
	public static final boolean DEBUG = false;

	// --------------------  网络服务、场景常量定义 ---------------------------------
	public final static int     VIDEO_PLAY                  = 0;
	public final static int     VIDEO_PAUSE                 = 1;
	public final static int     VIDEO_BACKWARD              = 2;
	public final static int     VIDEO_FORWARD               = 3;
	public final static int     VIDEO_PLAY_COMPLETION       = 4;
	public final static int     VIDEO_PLAY_ERROR            = 5;
	public final static int     VIDEO_NEXT                  = 6;
	public final static int     VIDEO_PREVIOUS              = 7;
	/**
	 * VIDEO_HARDWARE_IOMX, VIDEO_FRAMESKIP and VIDEO_DEINTERLACE reuse 4, 6 and 7 from the
	 * playback codes above, so one switch cannot list both sets as cases, and a received 6 matches
	 * both VIDEO_NEXT and VIDEO_FRAMESKIP.
	 */
	public final static int     VIDEO_HARDWARE_IOMX         = 4;
    public final static int     VIDEO_FRAMESKIP             = 6;
    public final static int     VIDEO_DEINTERLACE           = 7;
    public final static int     VIDEO_SHOW_LOADING_PROGRESS = 8;
    public final static int     VIDEO_SHOW_LOADING_VIEW     = 9;
    public final static int     VIDEO_SIZE                  = 101;
    public final static int     HANDLER_MSG_DISPLAY_CURRENT_PLAY_TIME = 11;
    public final static int     HANDLER_MSG_SOFT_UPDATE_UI  = 12;
    public final static int     VIDEO_RAMDOM                = 13;
    public final static int     VIDEO_DELAY_HIDE_BUFFER_CIRCLE     = 14;
    public final static int     VIDEO_UPDATA_CHANGESCREENSIZE_BTN     = 15;
    public final static int     VIDEO_SETSUBTITLE_AUDIO     = 16;
    public final static int     VIDEO_SHOW_DEVICE_SETSUBTITLE_DIALOG     = 17;
    public final static int     VIDEO_SHOW_DEVICE_ADD_SUBTITLE     = 18;
    public final static int     IGNORE                 = 0;
    public final static String PLAYER_URL = "play_url";
    public final static int SAVE_SUBTITLE_AND_REPLAY = 19;
    public final static int OVERLAY_CONTROL = 0;
    public final static int OVERLAY_TOPTOOLBAR = 1;
    public final static String NEED_BIND_DEVICE_TAG = "NEED_BIND_DEVICE_TAG";
    public final static String WIFI_IS_CLOSE = "WIFI_IS_CLOSE";
    public final static int THRESHOLD_VALUE = 90;
    public final static int SUCTION_TIPS_IS_START = 1;
    public final static int MAX_NO_MOVE_TIME = 2;
    public final static int VIDEO_REPLAYVIDEO = 100;
    public final static  String LWRATIO_VALUE = "lwratio_value";
    public final static  String LWRATIO = "lwratio";

	public final static int DISMISS_DIALOG = 16;
	public final static int SEEK_DIALOG = 32;
	/**
	 * 48 is 16 | 32, so read as bit flags it contains both DISMISS_DIALOG and SEEK_DIALOG; a test
	 * such as (code & DISMISS_DIALOG) != 0 is true for both 16 and 48.
	 */
	public final static int DISMISS_DIALOG_AUTO = 48;
	public final static int DISMISS_DELAY = 5000;

	public final static String SYSTEM_CAMERA_PERMISSION_TAG = "SYSTEM_CAMERA_PERMISSION_TAG";
	public final static String STORAGE_PERMISSION_TAG = "STORAGE_PERMISSION_TAG";

    public static int BITMAP_WIDTH            = 640;
    public static int BITMAP_HEIGHT           = 480;

	/**
	 * DECODE_SOFTWARE and DECODE_HARDWARE share 1 and 2 with the THREAD_WORK_TYPE player codes,
	 * while the 0 of DECODE_SELFADAPTATION has no thread work type counterpart.
	 */
	public final static int DECODE_SELFADAPTATION = 0;
	public final static int DECODE_SOFTWARE = 1;
	public final static int DECODE_HARDWARE = 2;
	public final static String DECODE_MODE = "decode_mode";

	/**
	 * A String holding 5000, unlike the int time values beside it, so it has to be parsed before
	 * any arithmetic.
	 */
	public final static String VIDEO_NETWORKCACHING = "5000";
	public final static int DEFAULT_RCURRENTTIME = 10000;

	public final static String US130_RESLUTION_INDEX = "US130_RESLUTION_INDEX";
    public final static String DEVICE_MODEL_EAR= "SIJI_EAR";
    public final static String UE130D = "UE130D";

    // 像素总数
    public final static long RESOLUTON_480P = 720 * 480;
    /**
     * The products are 345600, 921600 and 2073600 pixels; each is computed in int and then widened
     * to long, which fits because the largest stays far below Integer.MAX_VALUE.
     */
    public final static long RESOLUTON_720P = 1280 * 720;
    public final static long RESOLUTON_1080P = 1920 * 1080;

    public final static int BAIDU_DURETION = 1000;
    public final static long BACKWARD_DEAFAULT_TIME = 10000;
    public final static long RECORD_DEAFAULT_TIME = 5000;


	public static int SEARCH_DEVICE_LOOP_TIME = 5000;

	public static boolean isScreenOFF = false;

	public static final String SMB_HEAD= "smb://";
	public static final String SMB_CHAR= "@";
	public static final String SMB_COLON = ":";
	/**
	 * After Java unescaping the value reads \ / : * ? "< > | with a space between characters,
	 * except that the quote and < are adjacent.
	 */
	public static final String FILENAME_LIMIT = "\\ / : * ? \"< > |";

	public static String CURRENT_PATH = "CURRENT_PATH";

	/**
	 * Suffixes carry the leading dot and differ in case, .mp4 but .JPG, so a case-sensitive
	 * endsWith test of a name ending in .jpg fails against SAVE_PHOTO_SUFFIX.
	 */
	public static String SAVE_VIDEO_SUFFIX = ".mp4";
	public static String SAVE_VIDEO_SUFFIX_AVI = ".avi";
	public static String SAVE_VIDEO_SUFFIX_MOV = ".mov";
	public static String SAVE_PHOTO_SUFFIX = ".JPG";
	public static String SAVE_PDF_SUFFIX = ".pdf";

	public final static int THREAD_WORK_TYPE_SOFTWARE_PLAYER  = 1;
	public final static int THREAD_WORK_TYPE_HARDWARE_PLAYER  = 2;

	/**
	 * These entries have no leading dot, unlike the SAVE suffix values, so an extension is
	 * compared without its dot.
	 */
	public final static String[] SYSTEM_SUPPORT_VIDEO_FORMATS = new String[] {"mp4","3gp"};

	public final static String UPDATA_url = "http://updates.example/c/UStorage/android/version.xml";

	/**
	 * Starts as null, so readers must handle the case where nothing has stored an SSID yet.
	 */
	public static String mWIFISSID;

	public static boolean isHomepageShow = false;
	public static boolean isCleancache = false;

	public static String PERMISSION_IS_SETTING = "PERMISSION_IS_SETTING";

	// 定义ACTION_NEW_INCOMMING_CALL
	public static final String ACTION_NEW_INCOMMING_CALL = "android.intent.action.PHONE_STATE";
	// 当前屏幕宽度 比如1080
	public static int SCREEN_WIDTH = 0;

	// 当前屏幕高度 比如1920
	public static int SCREEN_HEIGHT = 0;

	public static boolean CAMERASHOW_IS_HIDE = false;
	public static boolean CAMERASHOW_IS_SCREEN = false;
	public static boolean CAMERASHOW_IS_DETAIL = false;

	public static String CONNECT_WIFI_KEY1 = "valsadex";
	public static String CONNECT_WIFI_KEY2 = "SUEAR";
	public static String CONNECT_WIFI_KEY3 = "inskam";
	public static String CONNECT_WIFI_KEY4 = "Yanxuan";
	public static String CONNECT_WIFI_PASSWORD = "12345678";

	// 默认设备SSID
	public static final String DEFAULT_DEVICE_SSID = "SUNUO-T1-XXXX";

	public static final String CANNOT_GET_SSID = "CANNOT_GET_SSID";
	public static final String CANNOT_UNKNOW_SSID = "CANNOT_UNKNOW_SSID";

	public static boolean IS_WIFI_CAMERA = true;

	// 定义WIFI 端口号
	public static int WIFILAN_DEVICE_PORT = 80;
	/**
	 * Kept as a String, unlike the int ports below, so it has to be parsed before use as a number.
	 */
	public static String WIFI_CAMERA_PORT = "10005";
	/** The Wi-Fi cameras' address and ports; a run points them at this machine with -Dcamera.host, -Dcamera.http.port and -Dcamera.file.port. */
	public static String CAMERA_HOST = System.getProperty("camera.host", "192.168.1.1");
	/**
	 * Integer.getInteger falls back to the default when the property is absent or not a valid
	 * integer. The default is the value WIFILAN_DEVICE_PORT holds at class initialization, 80,
	 * since that field is initialized earlier; reassigning it later does not change this port.
	 */
	public static int CAMERA_HTTP_PORT = Integer.getInteger("camera.http.port", WIFILAN_DEVICE_PORT);
	/**
	 * Read once at class initialization like the two above, so setting the property after the
	 * class has loaded has no effect.
	 */
	public static int CAMERA_FILE_PORT = Integer.getInteger("camera.file.port", 5520);


	// 字幕编码
	public static String SUBTITLE_ENCOEDED_KEY = "SUBTITLE_ENCOEDED_KEY";
	/**
	 * Parallel to videoPlaySubtitleEncodedsTitle: both hold 41 entries, and index i of the title
	 * array labels charset i, so index 0 pairs UTF-8 with Universal (UTF-8) and index 4 pairs
	 * GB18030 with Universal Chinese (GB18030). Adding or removing a name here needs the matching
	 * change there.
	 */
	public static String[] videoPlaySubtitleEncodeds = new String[]{
			"UTF-8","UTF-16","UTF-16BE","UTF-16LE","GB18030",
			"ISO-8859-15","Windows-1252","IBM850",
			"ISO-8859-2","Windows-1250",
			"ISO-8859-3","ISO-8859-10",
			"Windows-1251","KOI8-R","KOI8-U",
			"ISO-8859-6","Windows-1256",
			"ISO-8859-7","Windows-1253",
			"ISO-8859-8","Windows-1255",
			"ISO-8859-9","Windows-1254",
			"ISO-8859-11","Windows-874",
			"ISO-8859-13","Windows-1257",
			"ISO-8859-14","ISO-8859-16",
			"ISO-2022-CN-EXT","EUC-CN",
			"ISO-2022-JP-2","EUC-JP",
			"Shift_JIS",
			"CP949","ISO-2022-KR",
			"Big5","ISO-2022-TW",
			"Big5-HKSCS",
			"VISCII","Windows-1258"
	};


	public static String[] videoPlaySubtitleEncodedsTitle = new String[]{
			"Universal (UTF-8)",
			"Universal (UTF-16)",
			"Universal (big endian UTF-16)",
			"Universal (little endian UTF-16)",
			"Universal Chinese (GB18030)",

			"Western European (Latin-9)",
			"Western European (Windows-1252)",
			"Western European (IBM 00850)",

			"Eastern European (Latin-2)",
			"Eastern European (Windows-1250)",

			"Esperanto (Latin-3)",
			"Nordic (Latin-6)",

			"Cyrillic (Windows-1251)",
			"Russian (KOI8-R)",
			"Ukrainian (KOI8-U)",

			"Arabic (ISO 8859-6)",
			"Arabic (Windows-1256)",

			"Greek (ISO 8859-7)",
			"Greek (Windows-1253)",

			"Hebrew (ISO 8859-8)",
			"Hebrew (Windows-1255)",

			"Turkish (ISO 8859-9)",
			"Turkish (Windows-1254)",

			"Thai (TIS 620-2533/ISO 8859-11)",
			"Thai (Windows-874)",

			"Baltic (Latin-7)",
			"Baltic (Windows-1257)",

			"Celtic (Latin-8)",
			"South-Eastern European (Latin-10)",

			"Simplified Chinese (ISO-2022-CN-EXT)",
			"Simplified Chinese Unix (EUC-CN)",

			"Japanese (7-bits JIS/ISO-2022-JP-2)",
			"Japanese Unix (EUC-JP)",
			"Japanese (Shift JIS)",

			"Korean (EUC-KR/CP949)",
			"Korean (ISO-2022-KR)",

			"Traditional Chinese (Big5)",
			"Traditional Chinese Unix (EUC-TW)",
			"Hong-Kong Supplementary (HKSCS)",

			"Vietnamese (VISCII)",
			"Vietnamese (Windows-1258)"
	};





	/**
	 * The value equals the constant's own name, as for every key from here to the end except
	 * SAVE_IS_CIRCULAR, so distinct names give distinct keys.
	 */
	public static String DEVICE_OR_LOCAL = "DEVICE_OR_LOCAL";


	public static String LOGCAT_SWITCH = "LOGCAT_SWITCH";

	public static String LAUNCHER_FIRST = "LAUNCHER_FIRST";
	public static String SHOW_BLUE_DIALOG = "SHOW_BLUE_DIALOG";

	public static String VOICE_SWITCH = "VOICE_SWITCH";


	public static String PDF_HEADER = "PDF_HEADER";
	public static String PDF_FOOTER = "PDF_FOOTER";
	public static String PDF_LOGO = "PDF_LOGO";
	public static String PDF_TITLE = "PDF_TITLE";
	public static String PDF_MOTORCYLE = "PDF_MOTORCYLE";
	public static String PDF_PLATE_NUMBER = "PDF_PLATE_NUMBER";
	public static String PDF_MILEAGE = "PDF_MILEAGE";
	public static String PDF_REMARK = "PDF_REMARK";
	public static String PDF_MAKEABLE_TIME = "PDF_MAKEABLE_TIME";
	public static String PDF_PILOTS_STR = "PDF_PILOTS_STR";



	public static String HOMEPAGE_FIRST = "HOMEPAGE_FIRST";
	public static String DEVICE_ONLINE_FIRST = "DEVICE_ONLINE_FIRST";
	public static String DLNA_TYPE = "DLNA_TYPE";
	public static String SAVE_FILE_LAST_PATH = "SAVE_FILE_LAST_PATH";
	public static String SAVE_IS_CIRCULAR = "_Circular";
	public static String SECRET_POINT = "SECRET_POINT";

	// WEB_HTML 类型
	public static String WEB_HTML = "WEB_HTML";
	public static String WEB_TYPE = "WEB_TYPE";
	public static String TRANSFER_IS_UPLOAD = "TRANSFER_IS_UPLOAD";
	public static String PHOTO_VIEW_COMPARE = "PHOTO_VIEW_COMPARE";

}
