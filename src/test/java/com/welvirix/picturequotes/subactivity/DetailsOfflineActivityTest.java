/*
 * Robolectric tests of DetailsOfflineActivity, each opened directly with an "id" extra and no
 * MainActivity before it. The activity must therefore reach quotes.db on its own, and the ids 101
 * to 103 match the images q1.jpg to q3.jpg. The tests cover a found and a missing post, download,
 * a share with and without a network, and the back button. They use MainActivityTest's helpers.
 */
package com.welvirix.picturequotes.subactivity;

import static com.welvirix.picturequotes.MainActivityTest.assertDownloaded;
import static com.welvirix.picturequotes.MainActivityTest.assertSharedToChooser;
import static com.welvirix.picturequotes.MainActivityTest.forgetProviderRoots;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvirix.picturequotes.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DetailsOfflineActivityTest {

    DetailsOfflineActivity open(String id) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailsOfflineActivity.class);
        intent.putExtra("id", id);
        // setup runs create, start and resume, so the post lookup and image are done before the
        // activity is returned.
        return Robolectric.buildActivity(DetailsOfflineActivity.class, intent).setup().get();
    }

    ImageView image(DetailsOfflineActivity activity) {
        return activity.findViewById(R.id.quotes_image);
    }

    @Test
    public void firstRunCopiesTheDatabaseAndShowsThePostImage() throws Exception {
        DetailsOfflineActivity activity = open("102");
        BitmapDrawable shown = (BitmapDrawable) image(activity).getDrawable();
        // Id 102 must show q2.jpg, the second post's asset.
        assertTrue(shown.getBitmap().sameAs(BitmapFactory.decodeStream(activity.getAssets().open("q2.jpg"))));

        activity.findViewById(R.id.back).performClick();
        // The back view finishes the screen rather than starting another.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void anIdWithNoRowLeavesTheImageEmpty() {
        DetailsOfflineActivity activity = open("999");
        // An unknown id leaves the image empty, and the screen stays open without crashing.
        assertNull(image(activity).getDrawable());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void downloadSavesThePostImage() {
        open("101").findViewById(R.id.downloadButton).performClick();
        assertDownloaded();
    }

    @Test
    public void shareOnlineSendsThePostToTheChooser() throws Exception {
        DetailsOfflineActivity activity = open("103");
        // Roots are cleared after opening but before the click, since getUriForFile runs only when
        // sharing.
        forgetProviderRoots();
        activity.findViewById(R.id.instaButton).performClick();
        assertSharedToChooser(shadowOf(activity).getNextStartedActivity(), "Start where you are");
    }

    @Test
    public void shareOfflineShowsTheNoInternetDialog() {
        DetailsOfflineActivity activity = open("103");
        // A null active network makes the app treat the device as offline.
        shadowOf((ConnectivityManager) activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        activity.findViewById(R.id.twitterButton).performClick();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("No Internet Connection!",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertEquals("Picture Quotes",
                ((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        // No started activity means the offline dialog replaces any share intent.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
