/*
 * Robolectric tests of DetailsActivity, opened from intent extras: an image URL, a user name and a
 * count. The image is q3.jpg served by a JDK HttpServer on a free loopback port, so Glide's load
 * is real and has to be awaited. The tests cover the toolbar and texts, the image load, an
 * Instagram share, a download gated on storage permission and up or back navigation. They use
 * MainActivityTest's helpers, and each test stops the server and tears down Glide afterwards.
 */
package com.welvirix.picturequotes.subactivity;

import static com.welvirix.picturequotes.MainActivityTest.assertDownloaded;
import static com.welvirix.picturequotes.MainActivityTest.assertSharedToChooser;
import static com.welvirix.picturequotes.MainActivityTest.forgetProviderRoots;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.bumptech.glide.Glide;
import com.sun.net.httpserver.HttpServer;
import com.welvirix.picturequotes.HomeActivity;
import com.welvirix.picturequotes.MainActivity;
import com.welvirix.picturequotes.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class DetailsActivityTest {
    /**
     * assertArrayEquals is order-sensitive, so the activity must request these two permissions in
     * this order.
     */
    static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    HttpServer server;
    DetailsActivity activity;

    @Before
    public void open() throws Exception {
        // The asset is read once and the same bytes answer every request.
        byte[] image = RuntimeEnvironment.getApplication().getAssets().open("q3.jpg").readAllBytes();
        // Port 0 lets the system pick a free port, which the URL then reads back from getAddress.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/quote.jpg", exchange -> {
            // The length given is exact, so the client reads the whole image and then the stream
            // ends.
            exchange.sendResponseHeaders(200, image.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(image);
            }
        });
        server.start();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailsActivity.class)
                .putExtra("quotes_image", "http://127.0.0.1:" + server.getAddress().getPort() + "/quote.jpg")
                .putExtra("quotes_user_name", "Ana")
                .putExtra("count", "12");
        activity = Robolectric.buildActivity(DetailsActivity.class, intent).setup().get();
    }

    @After
    public void close() {
        server.stop(0);
        // Glide keeps a process-wide instance, so tearing it down gives the next test's activity a
        // fresh one.
        Glide.tearDown();
    }

    /**
     * Polls for up to ten seconds, idling the main looper each time so callbacks posted from
     * background threads run, then fails with "timed out". The condition is checked before the
     * first idle, so a condition that already holds returns at once.
     */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 10_000; !done.getAsBoolean(); Thread.sleep(20)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void showsTheQuoteWithItsImageFromTheUrl() throws Exception {
        Toolbar toolbar = activity.findViewById(R.id.picturequoteToolbar);
        assertEquals("Selected Quote", toolbar.getTitle().toString());
        assertNotNull(toolbar.getNavigationIcon());
        assertEquals("Ana", ((TextView) activity.findViewById(R.id.user_name)).getText().toString());
        assertEquals("12", ((TextView) activity.findViewById(R.id.count)).getText().toString());
        ImageView image = activity.findViewById(R.id.quotes_image);
        // Glide sets the drawable later from its own threads, so the test waits for it rather than
        // asserting at once.
        waitFor(() -> image.getDrawable() != null);
    }

    @Test
    public void instagramSharesTheShownImageToTheChooser() throws Exception {
        forgetProviderRoots();
        activity.findViewById(R.id.instaButton).performClick();
        // A null title requires this screen's share to carry no text.
        assertSharedToChooser(shadowOf(activity).getNextStartedActivity(), null);
    }

    @Test
    public void downloadAsksForStorageThenSavesTheServedImage() throws Exception {
        activity.findViewById(R.id.downloadButton).performClick();
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        // Robolectric only records the request, so the test delivers the result itself with the
        // same code, 10.
        assertEquals(10, asked.requestCode);
        assertArrayEquals(STORAGE, asked.requestedPermissions);

        // The permissions are granted in the shadow application as well, so any permission check
        // the activity makes agrees with the result passed in.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        activity.onRequestPermissionsResult(10, STORAGE,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        // The download runs on a thread and toasts through runOnUiThread, so the test polls for
        // the toast before checking the file.
        waitFor(() -> "Download Successfully".equals(ShadowToast.getTextOfLatestToast()));
        assertDownloaded();
    }

    @Test
    public void refusedStorageIsToasted() {
        // A denial is delivered with no click first, and must only toast.
        activity.onRequestPermissionsResult(10, STORAGE,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertEquals("Permission not granted", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void upOpensMainAndBackOpensHome() {
        // android.R.id.home is the toolbar's up arrow, which must start MainActivity and finish
        // this screen.
        activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());

        // Built with no extras, which shows back works without them; back goes to HomeActivity
        // instead.
        DetailsActivity other = Robolectric.buildActivity(DetailsActivity.class).setup().get();
        other.onBackPressed();
        assertEquals(HomeActivity.class.getName(), shadowOf(other).getNextStartedActivity().getComponent().getClassName());
        assertTrue(other.isFinishing());
    }
}
