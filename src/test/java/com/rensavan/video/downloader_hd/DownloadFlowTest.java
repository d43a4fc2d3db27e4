/*
 * Drives the download path end to end under Robolectric against a local HTTP server that setUp
 * starts on a free port for each test. The server serves a formats page, a plain page, a video
 * body, player configs and a slow body that hangs until the release latch opens; the
 * vimeo.config.url property points config requests at it. Tests type an address into MainActivity,
 * choose the download menu item, wait for the quality dialog and check the notification, the saved
 * file and the service starts and stops, or they build DownloadTask directly. TestSupport.resetApp
 * runs first, and the checks on downloadItems.get(0) and on a single saved file rely on state
 * starting fresh.
 */
package com.rensavan.video.downloader_hd;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.AsyncTask;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.ListView;

import com.rensavan.downloader.hd.R;
import com.rensavan.video.downloader_hd.dwonload.DownloadTask;
import com.rensavan.video.downloader_hd.model.DownloadEntry;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import vimeo.ResultCallback;
import vimeo.VideoInfo;
import vimeo.VimeoExtractor;

@RunWith(RobolectricTestRunner.class)
public class DownloadFlowTest {
    /**
     * 100000 zero bytes with index 5 set to 42 in setUp, so the file check compares content, not
     * only length.
     */
    private static final byte[] VIDEO = new byte[100000];
    private HttpServer server;
    private String base;
    /**
     * Holds the /slow.mp4 response open; it is counted down in a test or in tearDown so that no
     * handler thread is left waiting.
     */
    private final CountDownLatch release = new CountDownLatch(1);
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        TestSupport.resetApp();
        VIDEO[5] = 42;
        // Port 0 lets the system pick a free port, and base is built from the real one, so every
        // served link points back at this server.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            if (path.equals("/formats.html")) {
                // A single table row with label 720p, a size cell and a link to /video.mp4, which
                // the formats test expects to come back as quality 720p.
                send(exchange, 200, ("<table class=\"formats-table\"><tbody><tr><td>720p</td><td id=\"format-id-size-720\">1 MB</td>"
                        + "<td><a href=\"" + base + "/video.mp4\">get</a></td></tr></tbody></table>").getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("/plain.html")) {
                send(exchange, 200, "<p>no videos</p>".getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("/video.mp4") || path.equals("/small.mp4")) {
                send(exchange, 200, VIDEO);
            } else if (path.equals("/config/123")) {
                // A config with two progressive files, 720p and 360p, both pointing at this
                // server; these are the two qualities the Vimeo test expects in the dialog.
                send(exchange, 200, ("{\"video\":{\"duration\":5,\"title\":\"t\",\"owner\":{\"name\":\"o\"},\"thumbs\":{\"640\":\"x\"}},"
                        + "\"request\":{\"files\":{\"progressive\":[{\"url\":\"" + base + "/video.mp4\",\"quality\":\"720p\"},"
                        + "{\"url\":\"" + base + "/small.mp4\",\"quality\":\"360p\"}]}}}").getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("/config/403")) {
                // 403 gives the restricted-playback error, and any other config id, such as 404,
                // falls through to the 404 branch.
                send(exchange, 403, new byte[0]);
            } else if (path.equals("/slow.mp4")) {
                // Declares 1000000 bytes but sends 200000 and flushes them, so the client holds a
                // partial file of exactly 200000 bytes and keeps waiting until the latch opens or
                // 20 seconds pass.
                exchange.sendResponseHeaders(200, 1000000);
                exchange.getResponseBody().write(new byte[200000]);
                exchange.getResponseBody().flush();
                try {
                    release.await(20, TimeUnit.SECONDS);
                } catch (InterruptedException ignored) {
                }
                exchange.close();
            } else {
                send(exchange, 404, new byte[0]);
            }
        });
        server.start();
        System.setProperty("vimeo.config.url", base + "/config/%s");
    }

    @After
    public void tearDown() {
        // Opened before the server stops, so a slow handler that is still waiting returns.
        release.countDown();
        server.stop(0);
        System.clearProperty("vimeo.config.url");
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws java.io.IOException {
        // A length of -1 tells HttpServer there is no body, which an empty array needs; 0 would
        // mean a chunked body instead.
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private void askDownload(String pageUrl) {
        // Each call builds a fresh activity and keeps it in the field, and later assertions use it
        // for string resources.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        EditText address = (EditText) activity.findViewById(R.id.et_address);
        address.setText(pageUrl);
        // The editor listener ignores the action id, so 0 still loads the typed address.
        address.onEditorAction(0);
        // Calls the menu handler directly, so no menu has to be inflated or opened.
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_download));
    }

    private ListView qualityList() throws InterruptedException {
        // Waits until the latest dialog is an AlertDialog, which here is the quality dialog built
        // by showQualities.
        TestSupport.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        return ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
    }

    private static Notification notification(int id) {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // Gives null when no notification with that id was posted or it has been cancelled.
        return shadowOf(manager).getNotification(id);
    }

    private static String title(Notification notification) {
        return notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString();
    }

    private void pickFirstAndAwaitEnd(ListView qualities) throws InterruptedException {
        qualities.performItemClick(null, 0, 0);
        // Picking an item starts the download, so its entry is the first one in the list.
        DownloadEntry entry = MainActivity.downloadItems.get(0);
        // The download counts as finished once its notification exists and the task's downloading
        // flag has dropped.
        TestSupport.idleUntil(() -> notification(entry.getId()) != null && entry.getTask().downloading == false);
    }

    @Test
    public void formatsPageOffersItsLinksAndThePickedOneDownloads() throws Exception {
        askDownload(base + "/formats.html");
        ListView qualities = qualityList();
        assertEquals("720p", qualities.getAdapter().getItem(0));
        pickFirstAndAwaitEnd(qualities);
        int id = MainActivity.downloadItems.get(0).getId();
        assertEquals(activity.getString(R.string.download_success), title(notification(id)));
        File[] files = TestSupport.videoFolder().listFiles();
        assertEquals(1, files.length);
        // Only the ending is checked: the name must end with the page part and the chosen quality,
        // 720p.
        assertTrue(files[0].getName().endsWith("formatshtml 720p.mp4"));
        assertArrayEquals(VIDEO, Files.readAllBytes(files[0].toPath()));
        Application app = RuntimeEnvironment.getApplication();
        // A download starts Myservice and its end stops it, and the started and stopped records
        // are read in order.
        assertEquals(Myservice.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertEquals(Myservice.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void pageWithoutFormatsTableGivesTheError() throws Exception {
        askDownload(base + "/plain.html");
        // No dialog appears here: the page has no formats table, so only the error toast shows and
        // nothing joins downloadItems.
        TestSupport.idleUntil(() -> "no data".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(MainActivity.downloadItems.isEmpty());
    }

    @Test
    public void vimeoConfigOffersItsQualitiesAndThePickedOneDownloads() throws Exception {
        askDownload("https://vimeo.com/123");
        ListView qualities = qualityList();
        // Compared as sets because the dialog follows the order of the files map, which need not
        // match the config's order.
        assertEquals(new HashSet<>(Arrays.asList("720p", "360p")),
                new HashSet<>(Arrays.asList(qualities.getAdapter().getItem(0), qualities.getAdapter().getItem(1))));
        pickFirstAndAwaitEnd(qualities);
        assertEquals(activity.getString(R.string.download_success), title(notification(MainActivity.downloadItems.get(0).getId())));
        assertEquals(VIDEO.length, TestSupport.videoFolder().listFiles()[0].length());
    }

    @Test
    public void vimeoErrorsReachTheCallback() throws Exception {
        // Checked on the extractor directly through a queue, since the callback arrives on another
        // thread; "abc" fails the id check before any request is made.
        assertEquals("Video has restricted playback", vimeoError("https://vimeo.com/403"));
        assertEquals("Video could not be found", vimeoError("https://vimeo.com/404"));
        assertEquals("Not a valid Vimeo video address", vimeoError("https://vimeo.com/abc"));
        askDownload("https://vimeo.com/404");
        // The same 404 error again, this time shown as a toast by MainActivity after the hop to
        // the UI thread.
        TestSupport.idleUntil(() -> "Video could not be found".equals(ShadowToast.getTextOfLatestToast()));
    }

    private String vimeoError(String url) throws InterruptedException {
        LinkedBlockingQueue<String> result = new LinkedBlockingQueue<>();
        new VimeoExtractor().fetchVideoWithURL(url, null, new ResultCallback() {
            @Override
            public void onSuccess(VideoInfo videoData) {
                result.add("success");
            }

            @Override
            public void onError(Throwable throwable) {
                result.add(throwable.getMessage());
            }
        });
        // Waits up to 10 seconds; a null here means no callback came, and the equality check
        // fails.
        return result.poll(10, TimeUnit.SECONDS);
    }

    /**
     * Builds the task the way startDownload does but with a chosen id, so the cancel receiver can
     * find it in downloadItems.
     */
    private DownloadTask download(int id, String name, String url) {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        DownloadTask task = new DownloadTask(activity, id, name, url);
        MainActivity.downloadItems.add(new DownloadEntry(task, id));
        task.execute(new Void[0]);
        return task;
    }

    @Test
    public void cancelActionOfTheNotificationCancelsTheDownload() throws Exception {
        // The service is started first so that its foreground notification and channel exist for
        // the check below.
        Myservice service = Robolectric.buildService(Myservice.class).create().startCommand(0, 1).get();
        DownloadTask task = download(7, "slow", base + "/slow.mp4");
        File file = new File(TestSupport.videoFolder(), "slow.mp4");
        // 200000 bytes on disk means the slow handler has sent its first part and is now holding
        // the connection open.
        TestSupport.idleUntil(() -> notification(7) != null && file.length() == 200000);
        // The notification's first action is cancel, and sending its PendingIntent reaches the
        // cancel receiver.
        notification(7).actions[0].actionIntent.send();
        TestSupport.idleUntil(() -> notification(7) == null);
        // Cancelling has to mark the task cancelled, delete the partial file and remove the list
        // entry.
        assertTrue(task.isCancelled());
        assertFalse(file.exists());
        assertTrue(MainActivity.downloadItems.isEmpty());
        NotificationManager manager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        assertNotNull(manager.getNotificationChannel(shadowOf(service).getLastForegroundNotification().getChannelId()));
        // Releasing the latch lets the blocked read end, so the task can finish and the service
        // can stop.
        release.countDown();
        TestSupport.idleUntil(() -> task.getStatus() == AsyncTask.Status.FINISHED);
        assertEquals(Myservice.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void serviceStopsOnlyWhenTheLastOfTwoDownloadsEnds() throws Exception {
        // These tasks are not added to downloadItems, because the test only watches the service.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        DownloadTask first = new DownloadTask(activity, 5, "first", base + "/video.mp4");
        DownloadTask second = new DownloadTask(activity, 6, "second", base + "/slow.mp4");
        first.execute(new Void[0]);
        second.execute(new Void[0]);
        TestSupport.idleUntil(() -> !first.downloading);
        Application app = RuntimeEnvironment.getApplication();
        // After the first of the two downloads ends, the service must still be running.
        assertNull(shadowOf(app).getNextStoppedService());
        release.countDown();
        TestSupport.idleUntil(() -> !second.downloading);
        assertEquals(Myservice.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void failedDownloadGivesTheFailureNotificationAndNoFile() throws Exception {
        // The server answers 404 for /missing.mp4.
        DownloadTask task = download(8, "missing", base + "/missing.mp4");
        TestSupport.idleUntil(() -> notification(8) != null && !task.downloading);
        // A failed download must show the failure title and leave no file behind.
        assertEquals(activity.getString(R.string.download_failure), title(notification(8)));
        assertFalse(new File(TestSupport.videoFolder(), "missing.mp4").exists());
    }
}
