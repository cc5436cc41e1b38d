/*
 * Robolectric tests of the home list. Each test launches MainActivity fully and reads rows from
 * its RecyclerView. The tests check row titles and images against the assets q1.jpg to q3.jpg, a
 * row's Facebook share, a row's download, and a tap that opens the offline details. The three
 * static helpers here are also used by both details-screen test classes, so changing them changes
 * what those tests require.
 */
package com.welvirix.picturequotes;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.welvirix.picturequotes.subactivity.DetailsOfflineActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

/**
 * NATIVE graphics makes bitmaps decode and compare by real pixels, which the sameAs checks rely
 * on. The fixed 360x800dp screen is where all three rows get laid out for row() to find.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h800dp-xhdpi")
public class MainActivityTest {
    MainActivity activity;
    RecyclerView list;

    @Before
    public void launch() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        list = activity.findViewById(R.id.recyclerView);
    }

    /**
     * findViewHolderForAdapterPosition returns null for a row that has not been laid out, so
     * asking for a position off screen throws a NullPointerException here.
     */
    View row(int position) {
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** FileProvider keeps an authority's roots for the process, while each test has its own storage. */
    public static void forgetProviderRoots() throws Exception {
        // Reads FileProvider's private static field by name, so a library that renames it makes
        // getDeclaredField throw. Callers clear it just before the share click, so getUriForFile
        // builds its roots against this test's directories.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    /** The image went as a JPEG through the provider, with the title, to the chooser. */
    public static void assertSharedToChooser(Intent started, String title) throws Exception {
        assertEquals(Intent.ACTION_CHOOSER, started.getAction());
        // A chooser wraps the real SEND intent in EXTRA_INTENT, so the remaining checks look at
        // that inner intent.
        Intent send = started.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // A null package shows the share was not aimed at one app, which is the chooser fallback.
        assertNull(send.getPackage());
        assertEquals("image/jpeg", send.getType());
        // A null title expects no EXTRA_TEXT, since getStringExtra gives null for an absent extra.
        assertEquals(title, send.getStringExtra(Intent.EXTRA_TEXT));
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.welvirix.picturequotes.provider", uri.getAuthority());
        // Opening the URI through the content resolver proves the provider maps it back to a real
        // file; read() returns -1 for an empty one.
        assertTrue(RuntimeEnvironment.getApplication().getContentResolver().openInputStream(uri).read() >= 0);
    }

    /** A download lands under Download, is sent to the media scanner and is toasted. */
    public static void assertDownloaded() {
        // The check asks for exactly one file, so the test's download must be the only file in
        // Download.
        File[] saved = new File(Environment.getExternalStorageDirectory(), "Download").listFiles();
        assertEquals(1, saved.length);
        // The name pattern matches the "<millis>.jpg" names that ShareUtils.download writes.
        assertTrue(saved[0].getName().matches("\\d+\\.jpg") && saved[0].length() > 0);
        List<Intent> broadcasts = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // Only the latest broadcast is checked, and it must point the media scanner at the saved
        // file.
        assertEquals(Uri.fromFile(saved[0]), broadcasts.get(broadcasts.size() - 1).getData());
        assertEquals("Download Successfully", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void homeListShowsEachPostTitleWithItsAssetImage() throws Exception {
        // Every adapter item is visited; the expected titles below fix the count at three.
        String[] titles = new String[list.getAdapter().getItemCount()];
        for (int i = 0; i < titles.length; i++) {
            titles[i] = ((TextView) row(i).findViewById(R.id.title)).getText().toString();
            BitmapDrawable shown = (BitmapDrawable) ((ImageView) row(i).findViewById(R.id.quotes_image)).getDrawable();
            // Row i must show asset q(i+1).jpg, e.g. row 0 shows q1.jpg.
            assertTrue(shown.getBitmap().sameAs(
                    BitmapFactory.decodeStream(activity.getAssets().open("q" + (i + 1) + ".jpg"))));
        }
        assertArrayEquals(new String[]{"Keep going", "Love what you do", "Start where you are"}, titles);
    }

    @Test
    public void facebookSharesTheRowToTheChooserWhenTheAppIsMissing() throws Exception {
        forgetProviderRoots();
        // No Facebook app is installed under Robolectric, so sharing the second row must fall back
        // to the chooser.
        row(1).findViewById(R.id.fbButton).performClick();
        assertSharedToChooser(shadowOf(activity).getNextStartedActivity(), "Love what you do");
    }

    @Test
    public void downloadSavesTheRowImage() {
        row(0).findViewById(R.id.downloadButton).performClick();
        assertDownloaded();
    }

    @Test
    public void tappingARowOpensItsOfflineDetails() {
        // The third row carries id "103", the same id DetailsOfflineActivityTest opens for "Start
        // where you are".
        row(2).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(DetailsOfflineActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("103", started.getStringExtra("id"));
        // The details screen is built from the very intent the tap started, so it proves the id it
        // carries finds a post.
        DetailsOfflineActivity details = Robolectric.buildActivity(DetailsOfflineActivity.class, started).setup().get();
        assertNotNull(((ImageView) details.findViewById(R.id.quotes_image)).getDrawable());
    }
}
