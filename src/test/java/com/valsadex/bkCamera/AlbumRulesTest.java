/*
 * Checks the rules beneath the album on plain objects rather than screens: FileNodeArrayManager's
 * day grouping per model code, selection and deletion through FileDataAcceptAndOperation's command
 * handle, ComparatorFile against FileNode's natural order, LocalConversionUtil's conversions, and
 * which files each data source returns for a folder. Results arrive through the
 * IExplorerManagerDelegate from delegate(), which appends file names and "ok"/"error" strings to a
 * list and counts down a latch when a listing ends, so list() can wait for an asynchronous answer.
 * tearDown resets the static model and cloud switch, which outlive a test.
 */
package com.valsadex.bkCamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.rensabex.cameraFileInfoBean;
import com.valsadex.bkCamera.logicrelated.conversionutil.LocalConversionUtil;
import com.valsadex.bkCamera.logicrelated.fileacceptandoperation.FileDataAcceptAndOperation;
import com.valsadex.bkCamera.logicrelated.fileacceptandoperation.FileNodeArrayManager;
import com.valsadex.bkCamera.logicrelated.fileacceptandoperation.IExplorerManagerDelegate;
import com.valsadex.bkCamera.logicrelated.fileacceptandoperation.bean.FileNode;
import com.valsadex.bkCamera.logicrelated.fileacceptandoperation.datasource.ComparatorFile;
import com.valsadex.bkCamera.uirelated.other.FunctionSwitch;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The rules the album's jobs rest on: grouping by day and selection, the orders, the conversions
 * into FileNodes with the downloaded mark, and which files each model lists.
 */
@RunWith(RobolectricTestRunner.class)
public class AlbumRulesTest {

    @Before
    public void setUp() {
        // Each test starts with no camera attached.
        StartApp.attachCamera("none");
    }

    @After
    public void tearDown() {
        // The current model and the cloud-download switch are static, so they are reset or they
        // would carry into the next test.
        FileNodeArrayManager.setmCurrentModel(0);
        FunctionSwitch.isSupportCloudDownload = true;
    }

    @Test
    public void groupsByDayInListOrderKeepingTheModelsType() {
        // node takes name, type, day tag and create time; type 1 marks photos and type 2 videos,
        // as the model filtering below shows.
        FileNode a1 = node("a1", 1, "2024-05-02", 30), a2 = node("a2", 2, "2024-05-02", 20), b1 = node("b1", 1, "2024-05-01", 10);
        FileNodeArrayManager manager = new FileNodeArrayManager();
        manager.addFileNodeList(new ArrayList<>(List.of(a1, a2, b1)), true);

        // Model 0 keeps every file, and days appear in list order: a1 and a2 share 2024-05-02,
        // which comes first.
        manager.selectHeadIdDayForModel(0);
        assertEquals("{2024-05-02=[a1, a2], 2024-05-01=[b1]}", names(manager.getTimeTagArrays()));
        // The album passes its own cloud tab code 3, which keeps every file as 0 does.
        manager.selectHeadIdDayForModel(3);
        assertEquals("{2024-05-02=[a1, a2], 2024-05-01=[b1]}", names(manager.getTimeTagArrays()));
        // Model 1 keeps only type 1, dropping the video a2.
        manager.selectHeadIdDayForModel(1);
        assertEquals("{2024-05-02=[a1], 2024-05-01=[b1]}", names(manager.getTimeTagArrays()));
        // Model 2 keeps only a2; 2024-05-01 holds no video, so it is not a key at all.
        manager.selectHeadIdDayForModel(2);
        assertEquals("{2024-05-02=[a2]}", names(manager.getTimeTagArrays()));
    }

    @Test
    public void selectionSkipsDownloadedFilesAndDeleteReportsWhatFails() throws Exception {
        List<String> events = new ArrayList<>();
        // Only operation results are expected here, so no latch is passed.
        FileDataAcceptAndOperation operation = new FileDataAcceptAndOperation(delegate(events, null), 3, 5);
        FileNodeArrayManager manager = operation.getmFileNodeArrayManager();
        assertTrue(manager.getAllSelectedFileNode().isEmpty());
        File dir = Files.createTempDirectory("album").toFile();
        // stuck is made a folder: file() creates it via mkdirs and writes a file inside it.
        File photo = file(dir, "Photo_1.JPG"), stuck = new File(dir, "Photo_2.JPG");
        file(stuck, "inside");
        FileNode n1 = node("n1", 1, "d", 3), n2 = node("n2", 1, "d", 2), n3 = node("n3", 2, "d", 1);
        n1.setmFileDevPath(photo.getPath());
        n2.setmFileDevPath(stuck.getPath());
        // n3 is marked as downloaded, so select-all must skip it.
        n3.setDownload(true);
        manager.addFileNodeList(new ArrayList<>(List.of(n1, n2, n3)), true);

        // Select-all picks n1 and n2 only, in list order.
        operation.getmFileListWebDavCommandHandle().trySelectOrUnselectAll(true);
        assertEquals(List.of(n1, n2), manager.getAllSelectedFileNode());
        operation.getmFileListWebDavCommandHandle().trySelectOrUnselectAll(false);
        assertTrue(manager.getAllSelectedFileNode().isEmpty());
        // Each select-all call, on or off, reports operationSuccful with -1.
        assertEquals(List.of("ok -1", "ok -1"), events);

        // A folder with content can't be deleted: it stays listed and selected, the photo goes.
        n1.setmFileIsSelected(true);
        n2.setmFileIsSelected(true);
        // The photo file is deleted and its node removed; the folder with content fails, so n2
        // stays listed and selected.
        operation.getmFileListWebDavCommandHandle().tryDeleteFile();
        assertFalse(photo.exists());
        assertEquals(List.of(n2, n3), manager.getmFileList());
        assertEquals(List.of(n2), manager.getAllSelectedFileNode());
        // The failure is the third event, after the two select-all results.
        assertEquals("error 2 1", events.get(2));

        // removeFileNode drops nodes from the list directly, without touching disk.
        manager.removeFileNode(List.of(n2));
        assertEquals(List.of(n3), manager.getmFileList());
    }

    @Test
    public void comparatorPutsNewestFirstAndNaturalOrderOldestFirst() {
        FileNode old = node("old", 1, "d", 100), mid = node("mid", 1, "d", 200), young = node("young", 1, "d", 300);
        List<FileNode> list = new ArrayList<>(List.of(mid, old, young));
        // ComparatorFile orders by create time descending: 300, 200, 100.
        Collections.sort(list, new ComparatorFile());
        assertEquals(List.of(young, mid, old), list);
        // FileNode's natural order is ascending create time: 100, 200, 300.
        Collections.sort(list);
        assertEquals(List.of(old, mid, young), list);
    }

    @Test
    public void conversionsFillNodesAndMarkCameraFilesTheAlbumHolds() throws Exception {
        File dir = Files.createTempDirectory("album").toFile();
        File photo = file(dir, "Photo_1.JPG");
        photo.setLastModified(1714564800000L);
        FileNode node = new FileNode();
        LocalConversionUtil.file2FileNode(photo, node);
        // Formatted in the default time zone, so it matches the node however the zone is set.
        String time = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.US).format(1714564800000L);
        // Expected: name; path and device path both the absolute path; type 1 for JPG; create time
        // from lastModified; full time; day tag as its first ten characters; 1200 / 1024 = 1.17
        // shown as "1.17KB"; raw size "1200"; local true.
        assertEquals(Arrays.asList("Photo_1.JPG", photo.getPath(), photo.getPath(), 1, 1714564800000L, time, time.substring(0, 10), "1.17KB", "1200", true),
                Arrays.asList(node.getmFileName(), node.getmFilePath(), node.getmFileDevPath(), node.getmFileTypeMarked(),
                        node.getmFileCreateTime(), node.getmFileTime(), node.getTimtTag(), node.getmFileSize(), node.getmFileSizeLong(), node.isLocal()));
        // The same node is refilled: an mp4 becomes type 2 and a pdf type 3.
        LocalConversionUtil.file2FileNode(file(dir, "Video_2.mp4"), node);
        assertEquals(2, node.getmFileTypeMarked());
        LocalConversionUtil.file2FileNode(file(dir, "report.pdf"), node);
        assertEquals(3, node.getmFileTypeMarked());

        // held has the name of Photo_1.JPG, which is already in dir.
        cameraFileInfoBean held = new cameraFileInfoBean("Photo_1.JPG", "/DCIM/Photo_1.JPG", 1, 2048, 1714564800000L);
        cameraFileInfoBean fresh = new cameraFileInfoBean("VID_9.mp4", "/DCIM/VID_9.mp4", 2, 5 << 20, 1714564800000L);
        LocalConversionUtil.cloudFileConversionFileNode(held, node, dir.listFiles());
        // The device path is the local HTTP address plus the camera path; 2048 bytes is "2.00KB";
        // it is not local, and is marked downloaded because dir holds a file of that name.
        assertEquals(Arrays.asList("http://127.0.0.1:15520/DCIM/Photo_1.JPG", 1, "2.00KB", false, true),
                Arrays.asList(node.getmFileDevPath(), node.getmFileTypeMarked(), node.getmFileSize(), node.isLocal(), node.isDownload()));
        LocalConversionUtil.cloudFileConversionFileNode(fresh, node, dir.listFiles());
        // 5 << 20 = 5,242,880 bytes, shown as "5.00MB"; no file of that name exists, so it is not
        // marked downloaded.
        assertEquals(Arrays.asList("VID_9.mp4", 2, "5.00MB", false), Arrays.asList(node.getmFileName(), node.getmFileTypeMarked(), node.getmFileSize(), node.isDownload()));
        // A null listing leaves the node unmarked.
        LocalConversionUtil.cloudFileConversionFileNode(held, node, null);
        assertFalse(node.isDownload());
    }

    @Test
    public void eachModelListsOnlyItsMediaAndCloudFallsBackToCloudFiles() throws Exception {
        File dir = Files.createTempDirectory("album").toFile();
        // Five 1200-byte files: two media, one pdf, one name starting with a dot, one Cloud_
        // photo.
        for (String name : new String[]{"Photo_1.JPG", "Video_2.mp4", "report.pdf", ".hidden.JPG", "Cloud_3.JPG"}) {
            file(dir, name);
        }
        FileNodeArrayManager.setmCurrentModel(0);
        // Data source 3 under model 0 lists the photos and the video but leaves out the pdf and
        // the dot file.
        assertEquals(List.of("Cloud_3.JPG", "Photo_1.JPG", "Video_2.mp4"), list(dir, 3));
        FileNodeArrayManager.setmCurrentModel(1);
        assertEquals(List.of("Cloud_3.JPG", "Photo_1.JPG"), list(dir, 3));
        FileNodeArrayManager.setmCurrentModel(2);
        assertEquals(List.of("Video_2.mp4"), list(dir, 3));
        // Without the camera's own list the cloud tab shows the files the camera pushed.
        FunctionSwitch.isSupportCloudDownload = false;
        // Data source 4 with the switch off returns only Cloud_3.JPG; Photo_1 and Video_2 are left
        // out.
        assertEquals(List.of("Cloud_3.JPG"), list(dir, 4));
    }

    /** The names a data source hands its delegate for the folder, sorted. */
    private static List<String> list(File dir, int dataSource) throws Exception {
        // Counted down on success or error, so a failed listing also ends the wait, leaving names
        // empty.
        CountDownLatch done = new CountDownLatch(1);
        List<String> names = new ArrayList<>();
        new FileDataAcceptAndOperation(delegate(names, done), dataSource, 5).getmFileListDataSourceHandler()
                .queryAcceptFileListForFolderPath(dir.getPath(), 0, false);
        // Fails the test if no answer arrives within five seconds.
        assertTrue(done.await(5, TimeUnit.SECONDS));
        // Sorted because only membership, not listing order, is checked.
        Collections.sort(names);
        return names;
    }

    /** Records list names and operation results as the album's delegate gets them. */
    private static IExplorerManagerDelegate delegate(List<String> out, CountDownLatch done) {
        return new IExplorerManagerDelegate() {
            @Override
            public void acceptFileListDataSuccful(List<FileNode> fileNodes) {
                for (FileNode fileNode : fileNodes) {
                    out.add(fileNode.getmFileName());
                }
                done.countDown();
            }

            @Override
            public void acceptFileListDataError(int errcode) {
                done.countDown();
            }

            @Override
            public void operationSuccful(int operationCode) {
                // Becomes e.g. "ok -1" for a select-all.
                out.add("ok " + operationCode);
            }

            @Override
            public void operationError(int operationCode, int errcode) {
                // Becomes e.g. "error 2 1" for the failed deletion.
                out.add("error " + operationCode + " " + errcode);
            }
        };
    }

    private static FileNode node(String name, int type, String day, long time) {
        FileNode node = new FileNode();
        node.setmFileName(name);
        node.setmFileTypeMarked(type);
        // The day tag is the grouping key for getTimeTagArrays.
        node.setTimtTag(day);
        node.setmFileCreateTime(time);
        return node;
    }

    /**
     * Keeps the LinkedHashMap's key order, so the string shows day order, e.g. "{2024-05-02=[a1,
     * a2], 2024-05-01=[b1]}".
     */
    private static String names(LinkedHashMap<String, LinkedList<FileNode>> days) {
        LinkedHashMap<String, List<String>> names = new LinkedHashMap<>();
        days.forEach((day, nodes) -> {
            List<String> list = new ArrayList<>();
            nodes.forEach(n -> list.add(n.getmFileName()));
            names.put(day, list);
        });
        return names.toString();
    }

    /** A 1200-byte file in dir, which is made when missing. */
    private static File file(File dir, String name) throws Exception {
        // mkdirs lets file(stuck, "inside") turn stuck into a folder with content.
        dir.mkdirs();
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // 1200 zero bytes, the size the conversion test expects as "1.17KB".
            out.write(new byte[1200]);
        }
        return file;
    }
}
