package com.welvirix.picturequotes.utils;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;

/**
 * Shares and downloads a quote's image from the server screen.
 */
public class ShareUtils {
    /** The platforms, as their apps' package names. */
    public static final String INSTA = "com.instagram.android";
    public static final String FB = "com.facebook.katana";
    public static final String TWIT = "com.twitter.android";

    /** The view as it is drawn. */
    public static Bitmap getBitmapFromView(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * Writes the bitmap as a JPEG in app-specific Pictures and sends its FileProvider URI to the
     * platform's app, or to the chooser when that app is not installed.
     */
    public static void startShare(Activity activity, Bitmap bitmap, String platform) {
        try {
            File dir = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
            File file = new File(dir, String.format("image_%d.jpg", System.currentTimeMillis()));
            save(bitmap, file);
            Uri imageUri = FileProvider.getUriForFile(activity,
                    activity.getApplicationContext().getPackageName() + ".provider", file);

            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
            shareIntent.setType("image/jpeg");
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            shareIntent.setPackage(platform);
            if (activity.getPackageManager().resolveActivity(shareIntent, 0) != null) {
                activity.startActivity(shareIntent);
            } else {
                shareIntent.setPackage(null);
                activity.startActivity(Intent.createChooser(shareIntent, "Share"));
            }
        } catch (Exception e) {
            Toast.makeText(activity, "Error sharing: " + e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Fetches the image off the main thread and saves it as "<millis>.jpg" under Download, then
     * asks the media scanner to index it.
     */
    public static void download(String imgUrl, Activity activity) {
        new Thread(() -> {
            try (InputStream is = new URL(imgUrl).openStream()) {
                Bitmap bitmap = BitmapFactory.decodeStream(is);
                File dir = new File(Environment.getExternalStorageDirectory().getAbsoluteFile() + "/Download");
                dir.mkdir();
                File file = new File(dir, String.format("%d.jpg", System.currentTimeMillis()));
                save(bitmap, file);
                activity.runOnUiThread(() -> {
                    Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    intent.setData(Uri.fromFile(file));
                    activity.sendBroadcast(intent);
                    Toast.makeText(activity, "Download Successfully", Toast.LENGTH_SHORT).show();
                });
            } catch (Exception e) {
                activity.runOnUiThread(() -> Toast.makeText(activity, String.valueOf(e), Toast.LENGTH_SHORT).show());
            }
        }).start();
    }

    private static void save(Bitmap bitmap, File file) throws Exception {
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
    }
}
