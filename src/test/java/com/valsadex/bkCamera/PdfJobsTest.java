/*
 * Drives the PDF report screens from the PDF launcher entry: the hub rows, header and footer
 * setting, report maker and report list, then the picture and selection rules. Test pictures are
 * solid-colour JPEGs, so a written report can be checked by colour. page pulls the first JPEG
 * stream out of the PDF, and has samples an area of it for a colour. Guide overlays are found on
 * the window's decor view and their views clicked. Gallery picks are answered through
 * Robolectric's pending result queue. Each test calls hub first, which resets the FileProvider
 * roots and launches the hub.
 */
package com.valsadex.bkCamera;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.valsadex.bkCamera.uirelated.other.AppPathInfo;
import com.valsadex.bkCamera.uirelated.other.valsadexUtil.Constant;
import com.valsadex.bkCamera.uirelated.other.valsadexUtil.SpUtils;
import com.valsadex.bkCamera.uirelated.pdfmake.PDFFileManagerActivity;
import com.valsadex.bkCamera.uirelated.pdfmake.PDFHeaderFooterSettingActivity;
import com.valsadex.bkCamera.uirelated.pdfmake.PDFMakeActivity;
import com.valsadex.bkCamera.uirelated.pdfmake.PdfModelActivity;
import com.valsadex.bkCamera.uirelated.pdfmake.view.GuideView;
import com.valsadex.usee_endscop_sh.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

/**
 * The PDF report jobs, each started from the PDF launcher entry and driven through the guide
 * overlays and the gallery results as a user would, then the rules they rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class PdfJobsTest {
    /**
     * Every pair of these colours differs by at least 30 in some channel, so has, with its
     * tolerance below 30, cannot confuse them. For example, blue and green differ by 31 in red.
     */
    private static final int RED = 0xFFD32F2F, BLUE = 0xFF1976D2, GREEN = 0xFF388E3C;
    private static final int ORANGE = 0xFFFFA000, PURPLE = 0xFF7B1FA2;

    /**
     * JUnit creates a new instance per test, so this is resolved against each test's storage
     * folders.
     */
    private final File album = new File(AppPathInfo.getSaveCameraDataPath2AndroidO());

    @Test
    public void hubRowsOpenHeaderFooterMakerAndList() throws Exception {
        Activity hub = hub();
        List<String> texts = StartApp.screenTexts(hub);
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Header and footer", "Make a report", "PDF history")));
        // Parallel arrays: tapping rows[i] must start screens[i].
        int[] rows = {R.id.app_pdf_header_footer, R.id.app_pdf_manufacture, R.id.app_pdf_show_history};
        Class<?>[] screens = {PDFHeaderFooterSettingActivity.class, PDFMakeActivity.class, PDFFileManagerActivity.class};
        for (int i = 0; i < rows.length; i++) {
            hub.findViewById(rows[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(hub).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void headerFooterLogoStepsStoreTheirPicturesAndShowThemAgain() throws Exception {
        File header = StartApp.albumJpeg("header.jpg", RED, 800, 100);
        File footer = StartApp.albumJpeg("footer.jpg", BLUE, 800, 100);
        File logo = StartApp.albumJpeg("logo.jpg", GREEN, 200, 200);
        Activity hub = hub();
        Activity setting = open(hub, R.id.app_pdf_header_footer);
        // Each step is the same: the left button starts the gallery pick, pick answers it, and the
        // right button moves to the next step, in the order header, footer, logo.
        for (File picture : new File[]{header, footer, logo}) {
            StartApp.click(guide(setting), R.id.button_left, 100);
            pick(setting, picture);
            StartApp.click(guide(setting), R.id.button_right, 100);
        }
        // After the third Next, no guide is left on the window.
        assertNull("the logo step is the last", findGuide(setting));
        SpUtils sp = new SpUtils(setting);
        assertEquals(header.getPath(), sp.getString(Constant.PDF_HEADER, ""));
        assertEquals(footer.getPath(), sp.getString(Constant.PDF_FOOTER, ""));
        assertEquals(logo.getPath(), sp.getString(Constant.PDF_LOGO, ""));

        Activity again = open(hub, R.id.app_pdf_header_footer);
        // Gives the stored pictures time to load. Once loaded, the size hint is hidden and each
        // image view has a drawable.
        StartApp.runFor(800);
        for (int row : new int[]{R.id.pdf_header, R.id.pdf_footer}) {
            View page = again.findViewById(row);
            assertEquals(View.GONE, page.findViewById(R.id.pdf_header_or_footer_size).getVisibility());
            assertNotNull(((ImageView) page.findViewById(R.id.pdf_header_or_footer)).getDrawable());
        }
        assertNotNull(((ImageView) again.findViewById(R.id.pdf_logo)).getDrawable());
    }

    @Test
    public void makesReportFromGuidedStepsAndSharesIt() throws Exception {
        File before = StartApp.albumJpeg("Photo_1.jpg", ORANGE, 640, 480);
        File after = StartApp.albumJpeg("Photo_2.jpg", PURPLE, 640, 480);
        Activity make = open(hub(), R.id.app_pdf_manufacture);
        // type looks the field up inside the current guide, so the text goes into the overlay's
        // field rather than the page beneath it.
        type(make, R.id.pdf_title_input, "Engine check");
        type(make, R.id.pdf_title_motorcyle_type_input, "X5");
        type(make, R.id.pdf_title_plate_number_input, "2026/08/01");
        StartApp.click(guide(make), R.id.button_right, 100);
        // The first slot takes the before photo; tapping the second slot's text takes the after
        // photo.
        StartApp.click(guide(make), R.id.pdf_pic_rl1, 100);
        pick(make, before);
        StartApp.click(guide(make), R.id.pdf_text_2, 100);
        pick(make, after);
        StartApp.click(guide(make), R.id.button_right, 100);
        type(make, R.id.pdf_remark_text, "Valve worn");
        StartApp.click(guide(make), R.id.button_right, 100);
        type(make, R.id.pdf_jishi_ed, "Ann Lee");
        // The ending toast shows the run succeeded.
        assertEquals("Saved successfully", makeAndWait(make));

        File[] reports = new File(AppPathInfo.getSavePdfPath()).listFiles();
        assertEquals(1, reports.length);
        // The report name starts with the plate-number text, with its slashes turned into dashes.
        assertTrue(reports[0].getName(), reports[0].getName().startsWith("2026-08-01_"));
        Bitmap page = page(reports[0]);
        int w = page.getWidth(), h = page.getHeight();
        // Both checks sample only the middle half of the page height, left and right of the centre
        // line.
        assertTrue("before photo on the left", has(page, ORANGE, 0, w / 2, h / 4, h * 3 / 4));
        assertTrue("after photo on the right", has(page, PURPLE, w / 2, w, h / 4, h * 3 / 4));
        assertEquals("Ann Lee", new SpUtils(make).getString(Constant.PDF_PILOTS_STR, ""));
        assertEquals("Valve worn", ((TextView) make.findViewById(R.id.pdf_remark_text)).getText().toString());

        make.findViewById(R.id.pdf_make_share).performClick();
        // Share starts a chooser whose EXTRA_INTENT carries the send intent. The stream is a
        // content URI under the app's file provider, not a file path.
        Intent send = shadowOf(make).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("application/pdf", send.getType());
        assertEquals("content://com.valsadex.usee_endscop_sh.fileprovider/external_files/PDF/" + reports[0].getName(),
                send.getParcelableExtra(Intent.EXTRA_STREAM).toString());
    }

    @Test
    public void listShowsReportsNewestFirstOpensDeletesAndSharesOne() throws Exception {
        File dir = new File(AppPathInfo.getSavePdfPath());
        String[] names = {"A_old.pdf", "B_new.pdf", "C_mid.pdf"};
        // Times are milliseconds: B is newest and A oldest, so the list must read B, C, A. Sizes
        // are 1000, 2000 and 3000 bytes, shown as 1000B, 1.95KB (2000/1024) and 2.93KB
        // (3000/1024).
        long[] times = {1_700_000_000_000L, 1_760_000_000_000L, 1_730_000_000_000L};
        for (int i = 0; i < names.length; i++) {
            File file = new File(dir, names[i]);
            Files.write(file.toPath(), new byte[1000 * (i + 1)]);
            file.setLastModified(times[i]);
        }
        // A non-PDF file in the same folder must not get a row.
        Files.write(new File(dir, "notes.txt").toPath(), new byte[1]);
        Activity list = open(hub(), R.id.app_pdf_show_history);
        StartApp.runFor(500);
        ListView rows = list.findViewById(R.id.file_list_lv);
        assertArrayEquals(new String[]{"B_new.pdf", "C_mid.pdf", "A_old.pdf"}, rowNames(rows));
        List<String> texts = StartApp.screenTexts(list);
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("1.95KB", "2.93KB", "1000B")));

        // Tapping a row outside selection mode opens that report with ACTION_VIEW.
        shadowOf(rows).performItemClick(0);
        Intent view = shadowOf(list).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("content://com.valsadex.usee_endscop_sh.fileprovider/external_files/PDF/B_new.pdf", view.getData().toString());

        // The long press starts selection mode, and the tap on the same row marks it, giving one
        // selected.
        rows.getOnItemLongClickListener().onItemLongClick(rows, rows.getChildAt(1), 1, 1);
        shadowOf(rows).performItemClick(1);
        StartApp.runFor(300);
        assertTrue(StartApp.screenTexts(list).contains("1 selected"));
        list.findViewById(R.id.file_bottom_share).performClick();
        Intent send = shadowOf(list).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getParcelableExtra(Intent.EXTRA_STREAM).toString().endsWith("/C_mid.pdf"));
        // Delete removes the file and its row and toasts the result.
        list.findViewById(R.id.file_bottom_delete).performClick();
        StartApp.runFor(300);
        assertFalse(new File(dir, "C_mid.pdf").exists());
        assertArrayEquals(new String[]{"B_new.pdf", "A_old.pdf"}, rowNames(rows));
        assertEquals("Deleted", ShadowToast.getTextOfLatestToast());
    }

    // ---------------------------------------------------------------- rules the jobs rest on

    /** The stored header, footer and logo show on the maker's page and frame the report; with none stored, the hints show and the report has no header band. */
    @Test
    public void storedHeaderFooterLogoReachTheReport() throws Exception {
        Activity hub = hub();
        // With nothing stored, the hint shows and the written report has no red anywhere on the
        // page.
        Activity bare = open(hub, R.id.app_pdf_manufacture);
        assertEquals(View.VISIBLE, bare.findViewById(R.id.pdf_header).findViewById(R.id.pdf_header_or_footer_size).getVisibility());
        walkToMake(bare);
        assertEquals("Saved successfully", makeAndWait(bare));
        Bitmap plain = page(new File(AppPathInfo.getSavePdfPath()).listFiles()[0]);
        assertFalse(has(plain, RED, 0, plain.getWidth(), 0, plain.getHeight()));

        SpUtils sp = new SpUtils(hub);
        sp.putString(Constant.PDF_HEADER, StartApp.albumJpeg("header.jpg", RED, 800, 100).getPath());
        sp.putString(Constant.PDF_FOOTER, StartApp.albumJpeg("footer.jpg", BLUE, 800, 100).getPath());
        sp.putString(Constant.PDF_LOGO, StartApp.albumJpeg("logo.jpg", GREEN, 200, 200).getPath());
        // The first report is removed so that listFiles()[0] below is the new one.
        for (File file : new File(AppPathInfo.getSavePdfPath()).listFiles()) file.delete();
        Activity make = open(hub, R.id.app_pdf_manufacture);
        StartApp.runFor(500);
        assertEquals(View.GONE, make.findViewById(R.id.pdf_footer).findViewById(R.id.pdf_header_or_footer_size).getVisibility());
        assertNotNull(((ImageView) make.findViewById(R.id.pdf_logo)).getDrawable());
        walkToMake(make);
        assertEquals("Saved successfully", makeAndWait(make));
        Bitmap page = page(new File(AppPathInfo.getSavePdfPath()).listFiles()[0]);
        int w = page.getWidth(), h = page.getHeight();
        // Header in the top eighth, logo in the top-left quarter, footer in the bottom eighth.
        assertTrue("header at the top", has(page, RED, 0, w, 0, h / 8));
        assertTrue("logo under it", has(page, GREEN, 0, w / 4, 0, h / 4));
        assertTrue("footer at the bottom", has(page, BLUE, 0, w, h * 7 / 8, h));
    }

    /** A picture that is not a JPEG is refused at the pick; a broken or missing JPEG fails the report with the -2 picture error, writes nothing and leaves share off. */
    @Test
    public void pictureErrors() throws Exception {
        // Three bad inputs: PNG-named bytes, a .jpg holding text, and a real JPEG that the second
        // run deletes after picking it.
        File png = new File(album, "shot.png");
        Files.write(png.toPath(), new byte[]{1, 2, 3});
        File broken = new File(album, "broken.jpg");
        Files.write(broken.toPath(), "not a picture".getBytes(StandardCharsets.US_ASCII));
        File gone = StartApp.albumJpeg("gone.jpg", ORANGE, 64, 48);
        String error = "The picture could not be loaded";

        Activity make = open(hub(), R.id.app_pdf_manufacture);
        StartApp.click(guide(make), R.id.button_right, 100);
        StartApp.click(guide(make), R.id.pdf_pic_rl1, 100);
        pick(make, png);
        // The PNG is refused at once with the error toast, and the slot's hint text stays, so no
        // picture was taken in.
        assertEquals(error, ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, guide(make).findViewById(R.id.pdf_text_1).getVisibility());
        StartApp.click(guide(make), R.id.pdf_pic_rl1, 100);
        pick(make, broken);
        // The broken JPEG sits in the first slot, so the first make fails even though the other
        // picked file still exists.
        StartApp.click(guide(make), R.id.pdf_pic_rl8, 100);
        pick(make, gone);
        StartApp.click(guide(make), R.id.button_right, 100);
        StartApp.click(guide(make), R.id.button_right, 100);
        assertEquals(error, makeAndWait(make));

        Activity second = open(hub(), R.id.app_pdf_manufacture);
        StartApp.click(guide(second), R.id.button_right, 100);
        StartApp.click(guide(second), R.id.pdf_pic_rl8, 100);
        pick(second, gone);
        // Deleting after the pick makes the failure come from the missing file at make time.
        assertTrue(gone.delete());
        StartApp.click(guide(second), R.id.button_right, 100);
        StartApp.click(guide(second), R.id.button_right, 100);
        assertEquals(error, makeAndWait(second));
        // A failed run writes no PDF and leaves share disabled.
        assertEquals(0, new File(AppPathInfo.getSavePdfPath()).listFiles().length);
        assertFalse(second.findViewById(R.id.pdf_make_share).isEnabled());
    }

    /** Share acts on exactly one report; with two selected it is off and does nothing, while delete removes both; an empty folder shows the no-report text. A selection left by Back is gone on re-entry. */
    @Test
    public void editModeSharesOnlyOneAndDeletesAllSelected() throws Exception {
        File dir = new File(AppPathInfo.getSavePdfPath());
        for (String name : new String[]{"a.pdf", "b.pdf"}) Files.write(new File(dir, name).toPath(), new byte[10]);
        Activity list = open(hub(), R.id.app_pdf_show_history);
        StartApp.runFor(500);
        ListView rows = list.findViewById(R.id.file_list_lv);
        // One row is selected, then Back leaves selection mode. The long press below re-enters
        // with nothing selected, so delete is disabled and tapping it removes no file.
        rows.getOnItemLongClickListener().onItemLongClick(rows, rows.getChildAt(0), 0, 0);
        shadowOf(rows).performItemClick(0);
        StartApp.runFor(300);
        list.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        StartApp.runFor(300);
        rows.getOnItemLongClickListener().onItemLongClick(rows, rows.getChildAt(0), 0, 0);
        StartApp.runFor(300);
        assertFalse(list.findViewById(R.id.file_bottom_delete).isEnabled());
        list.findViewById(R.id.file_bottom_delete).performClick();
        StartApp.runFor(300);
        assertEquals(2, dir.listFiles().length);
        // The top-bar right image selects every row, giving two selected.
        list.findViewById(R.id.app_topbar_right_image).performClick();
        StartApp.runFor(300);
        assertTrue(StartApp.screenTexts(list).contains("2 selected"));
        View share = list.findViewById(R.id.file_bottom_share);
        // With two selected, share is neither enabled nor shown as selected.
        assertFalse(share.isEnabled() || share.isSelected());
        list.findViewById(R.id.file_bottom_delete).performClick();
        StartApp.runFor(300);
        // Delete acts on every selected report, leaving the folder and the adapter empty and the
        // no-report text shown.
        assertEquals(0, dir.listFiles().length);
        assertEquals(0, rows.getAdapter().getCount());
        assertTrue(StartApp.screenTexts(list).contains("No PDF reports yet"));
    }

    // ---------------------------------------------------------------- helpers

    private static Activity hub() throws Exception {
        // Each test gets new storage folders, but FileProvider keeps the first test's roots.
        StartApp.clearFileProviderCache();
        // Launching with no camera keeps the app on the PDF hub.
        StartApp.attachCamera("none");
        return StartApp.launch(PdfModelActivity.class.getName());
    }

    /** Taps a hub row and starts the screen it asks for. */
    private static Activity open(Activity hub, int row) throws Exception {
        hub.findViewById(row).performClick();
        // Takes the activity the row just started, then lets it finish start-up.
        Activity screen = StartApp.current(hub);
        StartApp.runFor(200);
        return screen;
    }

    private static GuideView findGuide(Activity activity) {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        // Children are searched from last to first, so the most recently added guide is returned.
        for (int i = decor.getChildCount() - 1; i >= 0; i--) {
            if (decor.getChildAt(i) instanceof GuideView) return (GuideView) decor.getChildAt(i);
        }
        return null;
    }

    /** The guide overlay now on the activity's window. */
    private static GuideView guide(Activity activity) {
        GuideView guide = findGuide(activity);
        // Fails the test at once if a step expected an overlay and none is shown.
        assertNotNull("no guide shown", guide);
        return guide;
    }

    /**
     * Sets the text directly on the guide's field, without key events.
     */
    private static void type(Activity activity, int id, String text) {
        ((TextView) guide(activity).findViewById(id)).setText(text);
    }

    /** Answers the activity's ACTION_PICK with the given file, as the gallery would. */
    private static void pick(Activity activity, File file) throws Exception {
        // Takes the next pending startActivityForResult, checks it is ACTION_PICK, and answers
        // RESULT_OK with a file URI as the gallery would.
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, request.intent.getAction());
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        StartApp.runFor(100);
    }

    /** From the title step, Next through photos and remark to the user step. */
    private static void walkToMake(Activity make) throws Exception {
        // Three Next taps: title, photos and remark, ending on the user step.
        for (int i = 0; i < 3; i++) StartApp.click(guide(make), R.id.button_right, 100);
    }

    /** Taps Make PDF on the user step and returns the toast that ends the run. */
    private static String makeAndWait(Activity make) throws Exception {
        // Toasts are reset so one from an earlier step is not taken as the end. The wait then
        // allows up to 10000 for any toast.
        ShadowToast.reset();
        StartApp.click(guide(make), R.id.button_right, 100);
        StartApp.waitFor(() -> ShadowToast.getTextOfLatestToast() != null, 10000);
        return ShadowToast.getTextOfLatestToast();
    }

    private static String[] rowNames(ListView rows) {
        String[] names = new String[rows.getAdapter().getCount()];
        for (int i = 0; i < names.length; i++) {
            // Building each row through the adapter with no recycled view covers every item, not
            // just the rows laid out on screen.
            View row = rows.getAdapter().getView(i, null, rows);
            names[i] = ((TextView) row.findViewById(R.id.pdf_item_name)).getText().toString();
        }
        return names;
    }

    /** The report's page: the first JPEG image stream in the PDF. */
    private static Bitmap page(File pdf) throws Exception {
        byte[] bytes = Files.readAllBytes(pdf.toPath());
        // ISO-8859-1 maps each byte to one char, so string indexes equal byte offsets in the
        // array.
        String text = new String(bytes, StandardCharsets.ISO_8859_1);
        assertTrue(text.startsWith("%PDF-"));
        // Finds the first JPEG filter name, then the stream keyword after it; the image bytes run
        // from there up to the newline before endstream.
        int start = text.indexOf("stream\n", text.indexOf("/DCTDecode")) + "stream\n".length();
        return BitmapFactory.decodeByteArray(bytes, start, text.indexOf("\nendstream", start) - start);
    }

    /** Whether the area holds pixels of about the given colour. */
    private static boolean has(Bitmap page, int color, int left, int right, int top, int bottom) {
        // Samples every fourth pixel in each direction over the half-open area, matching when all
        // three channels are within 29. For example, pixel 200,50,50 matches RED (211,47,47),
        // differing by 11, 3 and 3.
        for (int y = top; y < bottom; y += 4) {
            for (int x = left; x < right; x += 4) {
                int p = page.getPixel(x, y);
                if (Math.abs(Color.red(p) - Color.red(color)) < 30 && Math.abs(Color.green(p) - Color.green(color)) < 30
                        && Math.abs(Color.blue(p) - Color.blue(color)) < 30) return true;
            }
        }
        return false;
    }
}
