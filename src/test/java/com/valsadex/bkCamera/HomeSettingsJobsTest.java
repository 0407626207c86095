/*
 * Drives the home, Wi-Fi help, settings, language, FAQ, contact and resolution screens, opening
 * each from the intent the previous screen started. It checks their texts, colours, icons and the
 * screens they start. The online cases use an OTG camera that must pass CameraManager's isUe130
 * check. Each test begins and ends with the camera offline and freshProcess resetting static
 * fields in Strings, Constant and CameraManager, so values set by one test do not carry into the
 * next. The static helpers at the end are package-visible so other tests in the package can reuse
 * open, tap, otgOnline, offline and freshProcess.
 */
package com.valsadex.bkCamera;

import static com.valsadex.bkCamera.logicrelated.camera.CameraConstant.DEVICE_ONLINE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.valsadex.bkCamera.logicrelated.camera.CameraManager;
import com.valsadex.bkCamera.uirelated.functionpage.camerashow.CameraShowActivity;
import com.valsadex.bkCamera.uirelated.functionpage.homepage.ConnectWiFiActivity;
import com.valsadex.bkCamera.uirelated.functionpage.homepage.HomePageActivity;
import com.valsadex.bkCamera.uirelated.functionpage.setting.ContactUsActivity;
import com.valsadex.bkCamera.uirelated.functionpage.setting.ProblemPageActivity;
import com.valsadex.bkCamera.uirelated.functionpage.setting.SetReslutionActivity;
import com.valsadex.bkCamera.uirelated.functionpage.setting.SettingActivity;
import com.valsadex.bkCamera.uirelated.functionpage.setting.WsAboutActivity;
import com.valsadex.bkCamera.uirelated.functionpage.setting.WsLanguageActivity;
import com.valsadex.bkCamera.uirelated.functionpage.setting.WsLoadWebActivity;
import com.valsadex.bkCamera.uirelated.other.Language.Strings;
import com.valsadex.bkCamera.uirelated.other.valsadexUtil.Constant;
import com.valsadex.bkCamera.uirelated.other.valsadexUtil.SpUtils;
import com.valsadex.usee_endscop_sh.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.List;

/**
 * Jobs 1-6 of the home, Wi-Fi help and settings screens, run from the home launcher entry with
 * the OTG stand-in (a UE130-family camera) as the camera that comes online.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeSettingsJobsTest {

    @Before
    public void setUp() throws Exception {
        // Every test begins with no camera online and the static defaults restored.
        offline();
        freshProcess();
    }

    @After
    public void tearDown() throws Exception {
        // Screens are closed first, then the camera goes offline and the statics are reset,
        // leaving the same starting state that setUp builds.
        StartApp.closeScreens();
        offline();
        freshProcess();
    }

    @Test
    public void homeShowsStatusAndOpensScreens() throws Exception {
        HomePageActivity home = (HomePageActivity) open(HomePageActivity.class);
        TextView status = home.findViewById(R.id.homepage_connect_status);
        // Offline look: white status text with the offline icons. resId reads the resource each
        // drawable was created from.
        assertEquals("Not connected", status.getText().toString());
        assertEquals(0xFFFFFFFF, status.getCurrentTextColor());
        assertEquals(R.drawable.ic_homepage_offline, resId(((ImageView) home.findViewById(R.id.homapage_camerashow)).getDrawable()));
        assertEquals(R.drawable.ic_not_connect_icon, resId(status.getCompoundDrawables()[0]));
        // The version line must match the versionName the package manager reports for this app.
        assertTrue(StartApp.screenTexts(home).contains("Version: " + home.getPackageManager()
                .getPackageInfo(home.getPackageName(), 0).versionName));
        // While offline the camera tile opens the Wi-Fi help screen; after the camera is online
        // the same tile opens the camera screen.
        assertEquals(ConnectWiFiActivity.class.getName(), tap(home, R.id.homapage_camerashow).getComponent().getClassName());
        assertEquals(SettingActivity.class.getName(), tap(home, R.id.homepage_setting).getComponent().getClassName());
        // Both media read permissions are granted before the album tap, which is then expected to
        // start the album list.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                "android.permission.READ_MEDIA_IMAGES", "android.permission.READ_MEDIA_VIDEO");
        assertEquals("com.valsadex.bkCamera.uirelated.functionpage.album.AlbumListActivity",
                tap(home, R.id.homapage_fileshow).getComponent().getClassName());

        // No camera plugged in: the USB search reports code 4 and the home screen shows it.
        CameraManager.getInstance().initUsbCamera(home);
        // Gives the USB search time to report before the dialog is read.
        StartApp.runFor(100);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog != null && dialog.isShowing());
        assertTrue(StartApp.screenTexts(home).toString(), StartApp.screenTexts(home).contains("errorCode: 4"));
        // Dismissed so later taps reach the home screen.
        dialog.dismiss();

        otgOnline(home);
        assertEquals("Connected", status.getText().toString());
        // Online look: the status text turns 0xFF4FC3F7 and both icons switch to their connected
        // versions.
        assertEquals(0xFF4FC3F7, status.getCurrentTextColor());
        assertEquals(R.drawable.ic_homepage_online, resId(((ImageView) home.findViewById(R.id.homapage_camerashow)).getDrawable()));
        assertEquals(R.drawable.ic_connected_icon, resId(status.getCompoundDrawables()[0]));
        assertEquals(CameraShowActivity.class.getName(), tap(home, R.id.homapage_camerashow).getComponent().getClassName());
    }

    @Test
    public void wifiHelpOpensWifiPickerOrSettingsAndClosesWhenOnline() throws Exception {
        HomePageActivity home = (HomePageActivity) open(HomePageActivity.class);
        Activity help = open(tap(home, R.id.homapage_camerashow));
        List<String> texts = StartApp.screenTexts(help);
        assertTrue(texts.toString(), texts.contains("Help") && texts.contains("Connect to the camera's Wi-Fi")
                && texts.contains("Wi-Fi name (SSID) of the camera") && texts.contains("OK"));
        // The button asks for the system Wi-Fi picker, and the help screen finishes itself after
        // the tap.
        assertEquals("android.net.wifi.PICK_WIFI_NETWORK", tap(help, R.id.connent_wifi_btn).getAction());
        assertTrue(help.isFinishing());

        // A phone without a Wi-Fi picker gets the settings screen.
        android.app.Application app = RuntimeEnvironment.getApplication();
        // With checkActivities on, Robolectric throws for intents no activity resolves. The picker
        // therefore fails, while the settings intent resolves through the ResolveInfo added below,
        // so the help screen must fall back to ACTION_SETTINGS.
        shadowOf(app).checkActivities(true);
        ResolveInfo settings = new ResolveInfo();
        settings.activityInfo = new ActivityInfo();
        settings.activityInfo.packageName = "com.android.settings";
        settings.activityInfo.name = "Settings";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Settings.ACTION_SETTINGS), settings);
        help = open(tap(home, R.id.homapage_camerashow));
        assertEquals(Settings.ACTION_SETTINGS, tap(help, R.id.connent_wifi_btn).getAction());
        assertTrue(help.isFinishing());

        // A help screen opened while offline finishes on its own once the camera comes online.
        help = open(tap(home, R.id.homapage_camerashow));
        otgOnline(home);
        assertTrue(help.isFinishing());
    }

    @Test
    public void settingsRowsOpenTheirScreensAndCloseOffline() throws Exception {
        HomePageActivity home = (HomePageActivity) open(HomePageActivity.class);
        Activity setting = open(tap(home, R.id.homepage_setting));
        // With no camera online, the resolution row is hidden.
        assertEquals(View.GONE, setting.findViewById(R.id.reslution_rl).getVisibility());

        otgOnline(home);
        // A new settings screen is opened after the camera is online; its resolution row is shown
        // and starts the resolution screen.
        setting = open(tap(home, R.id.homepage_setting));
        assertEquals(View.VISIBLE, setting.findViewById(R.id.reslution_rl).getVisibility());
        assertEquals(SetReslutionActivity.class.getName(), tap(setting, R.id.reslution_rl).getComponent().getClassName());
        assertEquals(WsLanguageActivity.class.getName(), tap(setting, R.id.language_rl).getComponent().getClassName());
        assertEquals(WsAboutActivity.class.getName(), tap(setting, R.id.about_rl).getComponent().getClassName());
        assertEquals(ProblemPageActivity.class.getName(), tap(setting, R.id.problem_rl).getComponent().getClassName());
        assertEquals(ContactUsActivity.class.getName(), tap(setting, R.id.contact_us_rl).getComponent().getClassName());
        Intent privacy = tap(setting, R.id.privacy_rl);
        assertEquals(WsLoadWebActivity.class.getName(), privacy.getComponent().getClassName());
        // The privacy row passes its page address in the Constant.WEB_HTML extra, and the opened
        // web screen shows the privacy title.
        assertEquals("https://vendor.example/pages/privacy-policy", privacy.getStringExtra(Constant.WEB_HTML));
        assertTrue(StartApp.screenTexts(open(privacy)).contains("Privacy policy"));

        // Going offline finishes the settings screen.
        offline();
        assertTrue(setting.isFinishing());
    }

    @Test
    public void chosenLanguageIsMarkedKeptAndRedrawsOpenScreens() throws Exception {
        HomePageActivity home = (HomePageActivity) open(HomePageActivity.class);
        Activity setting = open(tap(home, R.id.homepage_setting));
        Activity language = open(tap(setting, R.id.language_rl));
        TextView status = home.findViewById(R.id.homepage_connect_status);
        TextView title = setting.findViewById(R.id.app_topbar_center_text);
        // Both texts are cleared so the checks below can only pass if choosing a language redrew
        // the already open screens.
        status.setText("");
        title.setText("");

        ListView list = language.findViewById(R.id.language_list);
        // Row 4 is the Japanese entry, as the next assert shows.
        shadowOf(list).performItemClick(4);
        StartApp.runFor(100);
        assertEquals("japanese", Strings.getLanguage());
        assertMarked(list, 4);
        assertEquals("Not connected", status.getText().toString());
        assertEquals("Settings", title.getText().toString());

        // freshProcess clears the cached language, so reading Japanese again proves the choice was
        // saved, not just held in memory.
        freshProcess();
        assertEquals("japanese", Strings.getLanguage());
        assertMarked(((ListView) open(WsLanguageActivity.class).findViewById(R.id.language_list)), 4);
        Activity help = open(tap(home, R.id.homapage_camerashow));
        // The help screen picks the Japanese picture once that language is chosen.
        assertEquals(R.drawable.ic_connect_point_ja, resId(((ImageView) help.findViewById(R.id.center_img)).getDrawable()));
        assertTrue(StartApp.screenTexts(open(tap(setting, R.id.about_rl))).contains("Version: "
                + home.getPackageManager().getPackageInfo(home.getPackageName(), 0).versionName));
    }

    @Test
    public void faqFollowsCameraTypeAndContactTitleSwitchesLog() throws Exception {
        HomePageActivity home = (HomePageActivity) open(HomePageActivity.class);
        otgOnline(home);
        Activity setting = open(tap(home, R.id.homepage_setting));
        Activity faq = open(tap(setting, R.id.problem_rl));
        List<String> texts = StartApp.screenTexts(faq);
        assertTrue(texts.toString(), texts.contains("Q1：" + Strings.getString(R.string.App_Setting_Mfi_Problem_Q1)));
        // With the UE130 camera online, question 4 is hidden and answer 3 has four lines.
        assertEquals(View.GONE, faq.findViewById(R.id.problem_q4).getVisibility());
        assertEquals(4, ((TextView) faq.findViewById(R.id.problem_a3)).getText().toString().split("\n").length);

        Activity contact = open(tap(setting, R.id.contact_us_rl));
        assertTrue(StartApp.screenTexts(contact).containsAll(List.of("Customer service",
                "For help with your camera, contact the seller you bought it from.")));
        SpUtils sp = new SpUtils(contact);
        // Nine taps on the title leave logging off; the tenth turns it on with its toast; ten more
        // turn it off again. So the switch flips on every tenth tap.
        for (int i = 0; i < 9; i++) {
            tap(contact, R.id.app_topbar_center_text);
        }
        assertFalse(sp.getBoolean(Constant.LOGCAT_SWITCH, false));
        tap(contact, R.id.app_topbar_center_text);
        assertTrue(sp.getBoolean(Constant.LOGCAT_SWITCH, false));
        assertEquals("开启日志", ShadowToast.getTextOfLatestToast());
        for (int i = 0; i < 10; i++) {
            tap(contact, R.id.app_topbar_center_text);
        }
        assertFalse(sp.getBoolean(Constant.LOGCAT_SWITCH, false));
        assertEquals("关闭日志", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void ue130ResolutionIsMarkedShownAndKeptAfterRestart() throws Exception {
        HomePageActivity home = (HomePageActivity) open(HomePageActivity.class);
        otgOnline(home);
        Activity setting = open(tap(home, R.id.homepage_setting));
        TextView shown = setting.findViewById(R.id.reslution_select);
        // Default label and mark: 1920*1080 is shown and res2 is marked.
        assertEquals("1920*1080", shown.getText().toString());
        Activity resolution = open(tap(setting, R.id.reslution_rl));
        assertEquals(View.VISIBLE, resolution.findViewById(R.id.res2_select).getVisibility());
        // Choosing res1 moves the mark and sets the shared bitmap size to 2560 by 1440 at once.
        tap(resolution, R.id.res1);
        assertEquals(View.VISIBLE, resolution.findViewById(R.id.res1_select).getVisibility());
        assertEquals(View.INVISIBLE, resolution.findViewById(R.id.res2_select).getVisibility());
        assertEquals(2560, Constant.BITMAP_WIDTH);
        assertEquals(1440, Constant.BITMAP_HEIGHT);
        tap(resolution, R.id.app_topbar_left_image);
        // The label changes only after the settings screen goes through pause and resume.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(setting);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(setting);
        assertEquals("2560*1440", shown.getText().toString());

        // Restart: the camera goes, the process starts afresh and the camera comes back.
        offline();
        freshProcess();
        otgOnline(home);
        assertEquals(2560, Constant.BITMAP_WIDTH);
        assertEquals(1440, Constant.BITMAP_HEIGHT);
        setting = open(tap(home, R.id.homepage_setting));
        assertEquals("2560*1440", ((TextView) setting.findViewById(R.id.reslution_select)).getText().toString());
        assertEquals(View.VISIBLE, open(tap(setting, R.id.reslution_rl)).findViewById(R.id.res1_select).getVisibility());
    }

    /**
     * Checks each laid-out row: only the given position shows its select mark, and the others are
     * INVISIBLE rather than GONE. The message names the failing row index.
     */
    private static void assertMarked(ListView list, int position) {
        for (int i = 0; i < list.getChildCount(); i++) {
            assertEquals("row " + i, i == position ? View.VISIBLE : View.INVISIBLE,
                    list.getChildAt(i).findViewById(R.id.language_select).getVisibility());
        }
    }

    // ---- helpers, shared with SettingsRulesTest ----

    /** Starts an activity as the system would and keeps it until the test ends. */
    static Activity open(Intent intent) throws Exception {
        // The short run lets work posted during start-up finish before the caller reads the
        // screen.
        Activity activity = StartApp.launchIntent(intent);
        StartApp.runFor(50);
        return activity;
    }

    /**
     * Wraps the class in an explicit intent on the application context, as a launcher would.
     */
    static Activity open(Class<? extends Activity> cls) throws Exception {
        return open(new Intent(RuntimeEnvironment.getApplication(), cls));
    }

    /** Taps the view and returns the screen the tap started, if any. */
    static Intent tap(Activity activity, int id) throws Exception {
        // Robolectric's getNextStartedActivity removes the intent it returns, so each call sees
        // only screens started since the last read, or null if the tap started none.
        StartApp.click(activity, id, 50);
        return shadowOf(activity).getNextStartedActivity();
    }

    static int resId(android.graphics.drawable.Drawable drawable) {
        return shadowOf(drawable).getCreatedFromResId();
    }

    /** Plugs in the OTG stand-in and waits until it is online and known as a UE130. */
    static void otgOnline(Context context) throws Exception {
        // Attaching alone is not enough; initUsbCamera starts the search that brings the camera
        // online.
        StartApp.attachCamera("otg");
        CameraManager.getInstance().initUsbCamera(context);
        // Waits up to 5000 for the camera to be both online and recognised as a UE130.
        StartApp.waitFor(() -> CameraManager.getInstance().getDeviceOnlineStatus() == DEVICE_ONLINE
                && CameraManager.getInstance().isUe130(), 5000);
        // Fails here with a clear point in case the wait ends without the UE130 check passing.
        assertTrue(CameraManager.getInstance().isUe130());
        StartApp.runFor(100);
    }

    /** The camera is unplugged and the screens hear it. */
    static void offline() throws Exception {
        // The extra run gives open screens time to react to the offline event, for example
        // finishing settings.
        StartApp.cameraOffline(5000);
        StartApp.runFor(400);
    }

    /** The app's static state as a new process has it; settings stay. */
    static void freshProcess() throws Exception {
        // Both fields are private and static, so they are opened by reflection and set with a null
        // target. Nulling them makes Strings read the language again, as a new process would.
        for (String name : new String[]{"sLanguage", "sLocalized"}) {
            Field field = Strings.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        }
        // Restores the starting bitmap size and programme type; saved settings are left alone, so
        // values kept on disk come back.
        Constant.BITMAP_WIDTH = 640;
        Constant.BITMAP_HEIGHT = 480;
        CameraManager.mProgrammeType = 0;
    }
}
