/*
 * Drives the album screen through Robolectric the way a user would. Each test writes photos and
 * videos with chosen modification times into the album folder, opens the album from the home or
 * init screen, then clicks tabs, taps or long-presses grid cells and reads back what the grid
 * shows. The helpers shown, cell, tap and longPress all read the grid's laid-out children, pairing
 * each child with its adapter item by offset from the first visible position. setUp runs before
 * every test; the cloud-tab test then attaches a wifi camera whose downloads land in the same
 * folder the other tests write to.
 */
package com.valsadex.bkCamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.rensabex.WifiCameraApi;
import com.valsadex.bkCamera.logicrelated.fileacceptandoperation.bean.FileNode;
import com.valsadex.bkCamera.uirelated.functionpage.album.AlbumListActivity;
import com.valsadex.bkCamera.uirelated.functionpage.homepage.HomePageActivity;
import com.valsadex.bkCamera.uirelated.functionpage.initpage.InitDeviceActivity;
import com.valsadex.bkCamera.uirelated.other.AppPathInfo;
import com.valsadex.bkCamera.uirelated.other.dialog.DownloadFileDialog;
import com.valsadex.bkCamera.uirelated.other.dialog.FileInfoDialog;
import com.valsadex.bkCamera.uirelated.other.dialog.GeneralDialog;
import com.valsadex.usee_endscop_sh.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The album's jobs as a user does them: from the home or init screen into the album, through its
 * grid, tabs, edit mode, dialogs and the camera's files on the cloud tab.
 */
@RunWith(RobolectricTestRunner.class)
public class AlbumJobsTest {
    /**
     * Milliseconds in one day, 24 * 3600 * 1000 = 86,400,000; tests place files whole days apart
     * with it.
     */
    private static final long DAY = 24 * 3600 * 1000L;
    /**
     * Read once per test instance, so every file time and every day(now) header in one test come
     * from the same clock reading.
     */
    private final long now = System.currentTimeMillis();
    /**
     * The folder the album lists; photo() and video() write into it, and the download test checks
     * its listing.
     */
    private File album;

    @Before
    public void setUp() throws Exception {
        // Each test starts with no camera attached; the cloud-tab test replaces this with "wifi".
        StartApp.attachCamera("none");
        // Grants both the per-media read permissions and the older external-storage one before any
        // screen is opened.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_EXTERNAL_STORAGE);
        // Files written here before openAlbum are what the grid is expected to show.
        album = new File(AppPathInfo.getSaveCameraDataPath2AndroidO());
        StartApp.clearFileProviderCache();
    }

    @Test
    public void browseGroupsByDayNewestFirstAndTabsFilter() throws Exception {
        // Photo_1 is two days back, Photo_2 one minute back and Video_3 now, giving two day
        // groups: today with Video_3 then Photo_2, and two days ago with Photo_1.
        photo("Photo_1.JPG", now - 2 * DAY);
        photo("Photo_2.JPG", now - 60000);
        video("Video_3.mp4", now);
        Activity activity = openAlbum(HomePageActivity.class, R.id.homapage_fileshow);
        String today = day(now), before = day(now - 2 * DAY);
        // The default tab shows photos and videos together, newest day first and newest file first
        // within a day.
        assertEquals(List.of(today, "Video_3.mp4", "Photo_2.JPG", before, "Photo_1.JPG"), shown(activity));
        // The photo tab's underline is hidden while the default tab is active.
        assertFalse(activity.findViewById(R.id.ic_album_photo_line).isShown());

        // The photo tab drops Video_3 but keeps both day headers, since each day still holds a
        // photo.
        StartApp.click(activity, R.id.ic_album_photo_rl, 400);
        assertEquals(List.of(today, "Photo_2.JPG", before, "Photo_1.JPG"), shown(activity));
        assertTrue(activity.findViewById(R.id.ic_album_photo_line).isShown());
        StartApp.click(activity, R.id.ic_album_video_rl, 400);
        // The video tab drops both photos, and the day of Photo_1 holds no video, so its header
        // goes as well.
        assertEquals(List.of(today, "Video_3.mp4"), shown(activity));
    }

    @Test
    public void emptyAlbumFromInitScreenShowsNoDataText() throws Exception {
        // No file is written, so the init screen's album button opens an empty AlbumListActivity.
        Activity activity = openAlbum(InitDeviceActivity.class, R.id.go_album);
        assertTrue(activity instanceof AlbumListActivity);
        assertTrue(StartApp.screenTexts(activity).contains(activity.getString(R.string.File_Label_FileList_Empty)));
        // shown() gives an empty list here whether the grid is hidden or merely has no children.
        assertEquals(List.of(), shown(activity));
    }

    @Test
    public void tapOpensPhotoAndVideo() throws Exception {
        photo("Photo_1.JPG", now - 1000);
        video("Video_2.mp4", now);
        Activity activity = openAlbum(HomePageActivity.class, R.id.homapage_fileshow);
        // tap counts files only, skipping headers: index 0 is Video_2, the newer file, and index 1
        // is Photo_1.
        tap(activity, 1);
        assertOpened(activity, Intent.ACTION_VIEW, "image/*", "Photo_1.JPG");
        tap(activity, 0);
        assertOpened(activity, Intent.ACTION_VIEW, "video/*", "Video_2.mp4");
    }

    @Test
    public void longPressSelectsAndTitleCounts() throws Exception {
        photo("Photo_1.JPG", now - 1000);
        photo("Photo_2.JPG", now - 2000);
        video("Video_3.mp4", now);
        Activity activity = openAlbum(HomePageActivity.class, R.id.homapage_fileshow);
        // The long press enters edit mode without selecting the pressed cell, so the title reads
        // "0 selected".
        longPress(activity, 1);
        assertEquals(List.of("Cancel", "0 selected", "Select all"), StartApp.screenTexts(activity));
        // Order in the grid is Video_3, Photo_1, Photo_2; taps at 1, 2, 1 select Photo_1, select
        // Photo_2, then unselect Photo_1, leaving one file.
        tap(activity, 1);
        tap(activity, 2);
        tap(activity, 1);
        assertEquals(List.of("Cancel", "1 selected", "Select all"), StartApp.screenTexts(activity));
        assertEquals(List.of(day(now), "Video_3.mp4", "Photo_1.JPG", "Photo_2.JPG [x]"), shown(activity));
        // The right top-bar text toggles: with all three selected it reads "Unselect all", and a
        // second click clears every selection.
        StartApp.click(activity, R.id.app_topbar_right_text, 400);
        assertEquals(List.of("Cancel", "3 selected", "Unselect all"), StartApp.screenTexts(activity));
        assertEquals(List.of(day(now), "Video_3.mp4 [x]", "Photo_1.JPG [x]", "Photo_2.JPG [x]"), shown(activity));
        StartApp.click(activity, R.id.app_topbar_right_text, 400);
        assertEquals(List.of("Cancel", "0 selected", "Select all"), StartApp.screenTexts(activity));
        // Cancel leaves edit mode and the top bar returns to its normal title and Select action.
        StartApp.click(activity, R.id.app_topbar_left_text, 400);
        assertEquals(List.of("Album", "Select"), StartApp.screenTexts(activity));
    }

    @Test
    public void deleteAsksThenRemovesFromDiskAndGrid() throws Exception {
        File kept = photo("Photo_1.JPG", now - 1000);
        File gone = photo("Photo_2.JPG", now - 2000);
        Activity activity = openAlbum(HomePageActivity.class, R.id.homapage_fileshow);
        longPress(activity, 0);
        // Index 1 is Photo_2, the older photo, so it alone is selected.
        tap(activity, 1);
        StartApp.click(activity, R.id.album_delete, 400);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof GeneralDialog && StartApp.screenTexts(activity).contains("Delete the selected files?"));
        // Cancelling the question must keep the file on disk and keep its selection.
        dialog.findViewById(R.id.general_dialog_cancel).performClick();
        StartApp.runFor(300);
        assertTrue(gone.exists());
        assertEquals(List.of(day(now), "Photo_1.JPG", "Photo_2.JPG [x]"), shown(activity));

        StartApp.click(activity, R.id.album_delete, 400);
        // Confirming deletes only the selected file: the other stays on disk, and the grid and
        // counter update while edit mode remains.
        ShadowDialog.getLatestDialog().findViewById(R.id.general_dialog_ok).performClick();
        StartApp.runFor(400);
        assertFalse(gone.exists());
        assertTrue(kept.exists());
        assertEquals(List.of(day(now), "Photo_1.JPG"), shown(activity));
        assertEquals("0 selected", ((TextView) activity.findViewById(R.id.app_topbar_center_text)).getText().toString());
    }

    @Test
    public void shareAndFileInfoFollowTheSelection() throws Exception {
        photo("Photo_1.JPG", now - 1000);
        photo("Photo_2.JPG", now - 2000);
        video("Video_3.mp4", now);
        Activity activity = openAlbum(HomePageActivity.class, R.id.homapage_fileshow);
        longPress(activity, 0);
        tap(activity, 0);
        StartApp.click(activity, R.id.album_share, 400);
        assertShared(activity, Intent.ACTION_SEND, "video/*");
        // Unselects Video_3 (index 0) and selects Photo_2 (index 2), leaving one photo.
        tap(activity, 0);
        tap(activity, 2);
        StartApp.click(activity, R.id.album_share, 400);
        assertShared(activity, Intent.ACTION_SEND, "image/*");
        StartApp.click(activity, R.id.album_about, 400);
        Dialog info = ShadowDialog.getLatestDialog();
        assertTrue(info instanceof FileInfoDialog);
        List<String> texts = StartApp.screenTexts(activity);
        File file = new File(album, "Photo_2.JPG");
        // The expected date and size are built the way the dialog is expected to format them; for
        // example a 10,240-byte file gives "10.00KB".
        String date = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.US).format(file.lastModified());
        String size = String.format(java.util.Locale.US, "%.2fKB", file.length() / 1024.0);
        // "320*240" matches the width and height photo() passes to albumJpeg.
        assertTrue(texts.toString(), texts.containsAll(List.of("Photo_2.JPG", date, size, file.getPath(), "320*240")));
        info.dismiss();
        // Adding Photo_1 makes two photos, which are shared with ACTION_SEND_MULTIPLE.
        tap(activity, 1);
        StartApp.click(activity, R.id.album_share, 400);
        assertShared(activity, Intent.ACTION_SEND_MULTIPLE, "image/*");
        // With two files selected, the info button opens no new dialog: the latest is still the
        // one dismissed above.
        StartApp.click(activity, R.id.album_about, 400);
        assertTrue(ShadowDialog.getLatestDialog() == info && !info.isShowing());
        // Selecting Video_3 as well mixes a video with photos; sharing is then refused with a
        // toast and no activity starts.
        tap(activity, 0);
        StartApp.click(activity, R.id.album_share, 400);
        assertEquals(activity.getString(R.string.App_Action_Share_Type_Message), ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void cameraFilesDownloadIntoAlbumAndAreMarked() throws Exception {
        StartApp.attachCamera("wifi");
        Activity activity = openAlbum(HomePageActivity.class, R.id.homapage_fileshow);
        // The cloud tab lists the three files the wifi camera reports.
        StartApp.click(activity, R.id.ic_album_cloud_rl, 400);
        // files() strips day headers so only file names are compared.
        assertEquals(List.of("IMG_0001.JPG", "IMG_0002.JPG", "IMG_0003.JPG"), files(shown(activity)));
        longPress(activity, 0);
        // Selects IMG_0001 and IMG_0003, leaving IMG_0002 out.
        tap(activity, 0);
        tap(activity, 2);
        // The camera's files have only their links, which are shared as text.
        StartApp.click(activity, R.id.album_share, 400);
        assertShared(activity, Intent.ACTION_SEND, "text/plain");
        View download = activity.findViewById(R.id.file_bottom_download);
        assertTrue(download.isShown());
        download.performClick();
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof DownloadFileDialog && progress.isShowing());
        // The progress dialog names the file it is working on, the first selected one.
        assertTrue(StartApp.screenTexts(activity).contains("IMG_0001.JPG"));
        // Waits until both files exist, then gives 500 ms more before checking the grid and
        // dialog.
        StartApp.waitFor(() -> album.list().length >= 2, 4000);
        StartApp.runFor(500);
        // Sorted because File.list gives no guaranteed order.
        assertEquals(List.of("IMG_0001.JPG", "IMG_0003.JPG"), sorted(album.list()));
        // Decoding as a bitmap proves the saved bytes are a real image, not an empty file.
        assertTrue(android.graphics.BitmapFactory.decodeFile(new File(album, "IMG_0003.JPG").getPath()) != null);
        assertFalse(progress.isShowing());
        // Both downloaded files now show the downloaded mark; IMG_0002 is untouched.
        assertEquals(List.of("IMG_0001.JPG [dl]", "IMG_0002.JPG", "IMG_0003.JPG [dl]"), files(shown(activity)));
        // A downloaded file can no longer be selected.
        longPress(activity, 0);
        tap(activity, 0);
        assertEquals("0 selected", ((TextView) activity.findViewById(R.id.app_topbar_center_text)).getText().toString());
        // A file the camera no longer has (its server answers 404) is neither saved nor marked.
        ((Map<?, ?>) ReflectionHelpers.getField(WifiCameraApi.getInstance().gWifiCamera, "mFiles")).remove("/DCIM/IMG_0002.JPG");
        tap(activity, 1);
        activity.findViewById(R.id.file_bottom_download).performClick();
        // Waits on the dialog closing rather than the file count, because no new file is expected.
        StartApp.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing(), 4000);
        StartApp.runFor(500);
        assertEquals(List.of("IMG_0001.JPG", "IMG_0003.JPG"), sorted(album.list()));
        assertEquals(List.of("IMG_0001.JPG [dl]", "IMG_0002.JPG", "IMG_0003.JPG [dl]"), files(shown(activity)));
    }

    private static AdapterView<?> grid(Activity activity) {
        // Both day headers and file cells are children of this one timeline grid.
        return activity.findViewById(R.id.file_manager_pic_timeline);
    }

    /**
     * What the grid shows, in order: each day header's text, and each cell's file name, with
     * " [x]" when its edit check shows selected and " [dl]" when its downloaded mark shows.
     */
    private static List<String> shown(Activity activity) {
        AdapterView<?> grid = grid(activity);
        List<String> shown = new ArrayList<>();
        // The loop is skipped when the grid is not VISIBLE, so a hidden grid reads as an empty
        // list.
        for (int i = 0; grid.getVisibility() == View.VISIBLE && i < grid.getChildCount(); i++) {
            View child = grid.getChildAt(i);
            // Child i shows adapter item firstVisiblePosition + i; only laid-out children are
            // read, so off-screen items never appear.
            Object item = grid.getItemAtPosition(grid.getFirstVisiblePosition() + i);
            // A child tagged with a View is taken as a day header, its text read from that tagged
            // view; this check comes before the FileNode one.
            if (child.getTag() instanceof View) {
                shown.add(((TextView) ((View) child.getTag()).findViewById(R.id.album_header_text)).getText().toString());
            } else if (item instanceof FileNode) {
                View check = child.findViewById(R.id.album_item_check);
                shown.add(((FileNode) item).getmFileName()
                        + (check.getVisibility() == View.VISIBLE && check.isSelected() ? " [x]" : "")
                        + (child.findViewById(R.id.album_item_download).getVisibility() == View.VISIBLE ? " [dl]" : ""));
            }
        }
        return shown;
    }

    /** The grid child showing the n-th file of the grid. */
    private static int cell(Activity activity, int n) {
        AdapterView<?> grid = grid(activity);
        for (int i = 0; i < grid.getChildCount(); i++) {
            // Headers are skipped without touching n; each file decrements n until the n-th
            // matches. For header, A, B with n = 1: A turns n to 0, B matches, returning 2.
            if (grid.getItemAtPosition(grid.getFirstVisiblePosition() + i) instanceof FileNode && n-- == 0) {
                return i;
            }
        }
        throw new AssertionError("no cell " + n);
    }

    private static void tap(Activity activity, int n) throws Exception {
        AdapterView<?> grid = grid(activity);
        int i = cell(activity, n);
        int position = grid.getFirstVisiblePosition() + i;
        // performItemClick runs the grid's item-click listener with the child, position and id a
        // real tap would give.
        grid.performItemClick(grid.getChildAt(i), position, grid.getItemIdAtPosition(position));
        StartApp.runFor(200);
    }

    private static void longPress(Activity activity, int n) throws Exception {
        AdapterView<?> grid = grid(activity);
        int i = cell(activity, n);
        int position = grid.getFirstVisiblePosition() + i;
        // Calls the grid's long-click listener directly with the same arguments a long press would
        // give.
        grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(i), position, grid.getItemIdAtPosition(position));
        StartApp.runFor(200);
    }

    private static void assertOpened(Activity activity, String action, String type, String name) {
        // getNextStartedActivity consumes the intent, so each call checks the next activity
        // started after the previous check.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(action, intent.getAction());
        assertEquals(type, intent.getType());
        assertEquals("content", intent.getData().getScheme());
        assertTrue(intent.getData().getPath().endsWith("/" + name));
    }

    private static void assertShared(Activity activity, String action, String type) {
        // Sharing goes through a chooser; the real share intent is read from its EXTRA_INTENT
        // extra.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(action, share.getAction());
        assertEquals(type, share.getType());
    }

    /** The file entries of shown(), without the day headers. */
    private static List<String> files(List<String> shown) {
        List<String> files = new ArrayList<>();
        for (String entry : shown) {
            // File names contain a dot, while "yyyy-MM-dd" day headers do not.
            if (entry.contains(".")) {
                files.add(entry);
            }
        }
        return files;
    }

    private static List<String> sorted(String[] names) {
        List<String> list = new ArrayList<>(List.of(names));
        java.util.Collections.sort(list);
        return list;
    }

    private static String day(long time) {
        // Formats in the default time zone with the pattern the day headers are expected to use.
        return new java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.US).format(time);
    }

    private Activity openAlbum(Class<? extends Activity> from, int button) throws Exception {
        Activity start = StartApp.launch(from.getName());
        start.findViewById(button).performClick();
        // The activity the button started, not the one launched, is returned.
        Activity activity = StartApp.current(start);
        StartApp.runFor(400);
        return activity;
    }

    private static File photo(String name, long time) throws Exception {
        // The green channel varies with the time, so photos differ in content; every photo is 320
        // by 240.
        File file = StartApp.albumJpeg(name, Color.rgb(200, (int) (time % 200), 60), 320, 240);
        file.setLastModified(time);
        return file;
    }

    private File video(String name, long time) throws Exception {
        File file = new File(album, name);
        // 4096 zero bytes: the content is not a real video, only the name and time are used by
        // these tests.
        Files.write(file.toPath(), new byte[4096]);
        file.setLastModified(time);
        return file;
    }
}
