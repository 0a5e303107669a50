/*
 * A Robolectric test of DownLoadManager pausing, persisting and resuming a download against an
 * in-process com.sun HttpServer. The server records every Range header. A request without Range
 * gets a 200 but only the first half of a 300000-byte body, after which the handler blocks on the
 * paused latch; a ranged request gets a 206 from the requested offset. The test starts and pauses
 * a download, builds a second manager over the same application to load the task back, then
 * resumes it to completion. It checks the file bytes, the Range of the second request and the file
 * path.
 */
package com.dalvolor.multaskdownload;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dalvolor.multaskdownload.storage.entity.DownloadInfo;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * Downloads against a local HTTP server that honours Range requests. Its first answer stalls
 * halfway until the test has paused the download.
 */
@RunWith(RobolectricTestRunner.class)
public class DownLoadManagerTest {

    /**
     * Filled in serve so the downloaded file can be compared byte for byte.
     */
    private final byte[] body = new byte[300000];
    /**
     * Holds the Range header of each request in arrival order, null when absent. It is
     * synchronized because handlers run on pool threads.
     */
    private final List<String> ranges = Collections.synchronizedList(new ArrayList<String>());
    /**
     * Released by the test after stopDownload, and again in stop so that any waiting handler ends.
     */
    private final CountDownLatch paused = new CountDownLatch(1);
    private HttpServer http;
    private String url;

    @Before
    public void serve() throws IOException {
        for (int i = 0; i < body.length; i++) body[i] = (byte) (i * 7 + i / 251);
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // A cached pool gives each exchange its own thread, so a handler waiting on the latch does
        // not block other requests.
        http.setExecutor(Executors.newCachedThreadPool());
        http.createContext("/res/unit1.zip", exchange -> {
            String range = exchange.getRequestHeaders().getFirst("Range");
            ranges.add(range);
            // Skips the six characters of bytes=, so for bytes=150000- from is 150000. With no
            // Range header, from is 0.
            int from = range == null ? 0 : Integer.parseInt(range.substring(6, range.indexOf('-')));
            exchange.getResponseHeaders().set("Accept-Ranges", "bytes");
            if (range != null) {
                exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (body.length - 1) + "/" + body.length);
            }
            exchange.sendResponseHeaders(range == null ? 200 : 206, body.length - from);
            try (OutputStream out = exchange.getResponseBody()) {
                // Without Range, half is 150000: the first 150000 bytes are sent, then the handler
                // waits. With Range, half equals from, so nothing is written before the wait,
                // which returns at once because the latch is already open.
                int half = range == null ? body.length / 2 : from;
                out.write(body, from, half - from);
                out.flush();
                paused.await(15, TimeUnit.SECONDS);
                out.write(body, half, body.length - half);
            } catch (IOException | InterruptedException e) {
                // The paused client has hung up.
            }
        });
        http.start();
        url = "http://127.0.0.1:" + http.getAddress().getPort() + "/res/unit1.zip";
    }

    @After
    public void stop() {
        // Frees any handler still waiting on the latch before the server stops.
        paused.countDown();
        http.stop(0);
    }

    /** Every callback, as "state size", checking it arrives on the main thread. */
    private static class Log implements DownloadListener {
        final List<String> events = new ArrayList<>();
        final List<Boolean> breakpoints = new ArrayList<>();
        DownloadInfo last;

        private void add(String state, DownloadInfo info) {
            // Every callback must arrive on the main looper.
            assertTrue(Looper.myLooper() == Looper.getMainLooper());
            events.add(state + " " + info.getDownloadSize());
            last = info;
        }
        int count(String state) {
            int n = 0;
            for (String e : events) if (e.startsWith(state)) n++;
            return n;
        }
        boolean saw(String state) {
            return count(state) > 0;
        }
        @Override public void onStart(DownloadInfo info) { add("start", info); }
        @Override public void onProgress(DownloadInfo info, boolean b) { add("progress", info); }
        @Override public void onPause(DownloadInfo info, boolean b) { breakpoints.add(b); add("pause", info); }
        @Override public void onComplete(DownloadInfo info) { add("complete", info); }
        @Override public void onError(DownloadInfo info) { add("error", info); }
    }

    /**
     * Polls for up to 15 seconds. Each round idles the Robolectric main looper first, so posted
     * callbacks run before the condition is checked.
     */
    private static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) return;
            Thread.sleep(10);
        }
        fail("timed out waiting for " + what);
    }

    private void start(DownLoadManager manager, String taskID) {
        manager.startDownload(taskID, url, "unit1.zip", "一年级", "小学", "语文", "人教版",
                "res/unit1.zip", taskID, "u1", "13800000000");
    }

    @Test
    public void aPausedDownloadResumesWhereItStoppedAfterARestartAndCompletes() throws Exception {
        // A fresh id for each run, because the task is stored in the database and read back below.
        String taskID = "info" + System.nanoTime();
        DownLoadManager manager = new DownLoadManager(RuntimeEnvironment.getApplication());
        manager.setEnabled(true);
        final Log first = new Log();
        manager.addListener(first);
        start(manager, taskID);
        waitFor("progress", () -> first.saw("progress"));
        // The pause is requested before the server is released, so the second half is only sent
        // after stopDownload.
        manager.stopDownload(taskID);
        paused.countDown();
        waitFor("pause", () -> first.saw("pause"));
        long kept = first.last.getDownloadSize();
        // Some bytes were kept, but not all of them.
        assertTrue("kept " + kept, kept > 0 && kept < body.length);
        // Exactly one onPause, with true as its flag.
        assertEquals(Collections.singletonList(true), first.breakpoints);
        assertFalse(first.saw("complete") || first.saw("error"));

        // After a restart the task comes back from the database, paused where it stopped.
        DownLoadManager again = new DownLoadManager(RuntimeEnvironment.getApplication());
        again.setEnabled(true);
        // The new manager reads the task back from the database, and the test expects it first in
        // getAllTasks.
        DownloadTask task = again.getAllTasks().get(0);
        assertEquals(taskID, task.getTaskID());
        assertEquals(kept, task.getDownFileSize());
        assertFalse(task.isDownloadComplete());

        final Log second = new Log();
        again.addListener(second);
        start(again, taskID);
        // Also stops waiting on error, so a failed download trips the assertion below rather than
        // the timeout.
        waitFor("complete", () -> second.saw("complete") || second.saw("error"));
        assertEquals("complete " + body.length, second.events.get(second.events.size() - 1));
        // The resume asks for the bytes from the kept size onward: with kept = 150000, the header
        // is bytes=150000-.
        assertEquals("bytes=" + kept + "-", ranges.get(1));
        assertEquals(2, ranges.size());
        assertTrue(task.isDownloadComplete());
        assertFalse(task.isOnDownloading());
        String path = second.last.getFilePath();
        // The path follows the start arguments in the order 小学, 语文, 人教版, 一年级, u1, then taskID.
        assertTrue(path, path.endsWith("小学/语文/人教版/一年级/u1/" + taskID + "/unit1.zip"));
        assertArrayEquals(body, Files.readAllBytes(Paths.get(path)));

        // Starting a finished download again only reports it complete.
        start(again, taskID);
        waitFor("complete again", () -> second.count("complete") == 2);
        // No third request reaches the server, because a finished task is only reported complete.
        assertEquals(2, ranges.size());
    }
}
