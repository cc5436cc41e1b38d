/*
 * Shows one quote from the bundled offline database. onCreate takes the post id from the Intent
 * and copies quotes.db out of the app's assets when it is missing; displayData then loads that
 * post's row into the fields, and the matching image is decoded from assets. The download button
 * writes the shown bitmap as a JPEG into the shared Download folder. Each share button, when
 * isOnline reports a network, writes the bitmap to a temporary file and sends it through a
 * FileProvider URI to the named app or a chooser. Every action takes its bitmap from the image
 * view's drawable, so all of them depend on the asset decode having succeeded.
 */
package com.welvirix.picturequotes.subactivity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.welvirix.picturequotes.Posts;
import com.welvirix.picturequotes.R;
import com.welvirix.picturequotes.database.MyDBHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

public class DetailsOfflineActivity extends AppCompatActivity {

    public static final int SHARE_REQUEST_CODE = 1001;
    ImageView imageView;
    TextView back;
    /**
     * Ids holds the requested post id from the Intent; the rest hold the columns of the last row
     * displayData read, and stay null when no row matched.
     */
    String Ids,num,img,id,status,like,category,title,date,uname,uid;
    ImageButton fb,insta,download,twit;
    Bitmap bitmap;
    MyDBHelper myDB;
    BitmapDrawable bitmapDrawable;
    /**
     * displayData appends one Posts per cursor row here.
     */
    List<Posts> items  = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_details_offline);
        Ids = getIntent().getStringExtra("id");
        back = findViewById(R.id.back);

        imageView = findViewById(R.id.quotes_image);
        Bitmap bitmap1;

        fb = findViewById(R.id.fbButton);
        insta = findViewById(R.id.instaButton);
        download = findViewById(R.id.downloadButton);
        twit = findViewById(R.id.twitterButton);
        myDB = new MyDBHelper(DetailsOfflineActivity.this);

        // database is not exists , Automatically create it
        if(!getApplicationContext().getDatabasePath("quotes.db").exists()){
            // The copy that follows replaces any file at this path, since Files.newOutputStream
            // truncates an existing file.
            myDB.getReadableDatabase();
            if(!copyDBFromResource(this)){
                Toast.makeText(this, "Copy data error", Toast.LENGTH_SHORT).show();
                // On copy failure onCreate stops here, so no data is loaded and none of the
                // buttons get listeners.
                return;
            }else{
                System.out.println("Copy database succes");
            }
        }

        // Fills img, title and the other fields; if the query fails or finds nothing, img stays
        // null and the substring below throws, which the catch logs, leaving the image empty.
        displayData(Ids);
        System.out.println(img);
        try {
            // Swaps the last four characters for .jpg, e.g. a stored name quote12.png becomes
            // quote12.jpg, which is then opened by that name from assets.
            img = img.substring(0, img.length() - 4);
            img = img + ".jpg";
            InputStream inputstream = getResources().getAssets().open(img);
            bitmap1 = BitmapFactory.decodeStream(inputstream);
            inputstream.close();
            imageView.setImageBitmap(bitmap1);
        }catch (Exception e){
            Log.d("error",String.valueOf(e));
        }
        back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();

            }
        });
        download.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Without a loaded asset image the drawable is null, and the error is toasted.
                try {
                // The cast assumes the view holds a BitmapDrawable, which setImageBitmap above
                // produces.
                bitmapDrawable = (BitmapDrawable) imageView.getDrawable();
                bitmap = bitmapDrawable.getBitmap();
                File downloadDir = Environment.getExternalStorageDirectory();
                // Saves into the Download folder of external storage; mkdir simply returns false
                // when the folder already exists.
                File dir = new File(downloadDir.getAbsoluteFile() + "/Download");
                dir.mkdir();
                // Named by the current time in milliseconds, so repeated downloads get distinct
                // names unless two happen in the same millisecond.
                String filename = String.format("%d.jpg", System.currentTimeMillis());
                File outFile = new File(dir, filename);

                    FileOutputStream outputStream = new FileOutputStream(outFile);
                    // Quality 100 is the highest JPEG quality setting; the stream is flushed and
                    // closed before the scanner is told about the file.
                    bitmap.compress(Bitmap.CompressFormat.JPEG,100,outputStream);
                    outputStream.flush();
                    outputStream.close();
                    // The media-scanner broadcast asks the system to index the new file so gallery
                    // apps can list it.
                    Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    intent.setData(Uri.fromFile(outFile));
                    sendBroadcast(intent);
                    Toast.makeText(DetailsOfflineActivity.this, "Download Successfully", Toast.LENGTH_SHORT).show();

                }
                catch (Exception e){
                    // Any failure, from a missing drawable to a refused write, is shown as the
                    // exception's text.
                    Toast.makeText(DetailsOfflineActivity.this, String.valueOf(e), Toast.LENGTH_SHORT).show();

                }

            }
        });

        insta.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Sharing is offered only with a network, and offline taps show the dialog
                // instead; the first argument names the target platform and title becomes the
                // shared text.
                if (isOnline()) {
                    shareToSocialMedia("instagram",title);
                } else {
                    showNoInternetDialog();
                }
            }
        });

        twit.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (isOnline()) {
                    shareToSocialMedia("twitter",title);
                } else {
                    showNoInternetDialog();
                }
            }
        });


        fb.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (isOnline()) {
                    shareToSocialMedia("facebook",title);
                } else {
                    showNoInternetDialog();
                }
            }
        });

    }

    private void shareToSocialMedia(String text, String title) {
        try {
            bitmapDrawable = (BitmapDrawable) imageView.getDrawable();
            bitmap = bitmapDrawable.getBitmap();

            // Ensure the file is saved in an accessible directory
            File tempFile = createTempImageFile();
            // Each share writes a new file named by the current time, compressed at full quality
            // like the download.
            FileOutputStream outputStream = new FileOutputStream(tempFile);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
            outputStream.flush();
            outputStream.close();

            // Get the FileProvider URI
            Uri imageUri = FileProvider.getUriForFile(
                    this,
                    getApplicationContext().getPackageName() + ".provider",
                    tempFile
            );

            // Create the share intent
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.putExtra(Intent.EXTRA_TEXT, title);
            shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
            shareIntent.setType("image/jpeg");
            // Without this flag the receiving app could not open the content URI, because the file
            // sits in this app's own storage.
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

            // Get the specific package name for the platform
            String packageName = getPackageNameForPlatform(text);

            // A null package means the platform name is not one of the three known ones.
            if (packageName != null) {
                // Pinning the package lets resolveActivity below tell whether that app is
                // installed and can take this image share.
                shareIntent.setPackage(packageName);

                // Check if the app is installed
                if (getPackageManager().resolveActivity(shareIntent, 0) != null) {
                    startActivity(shareIntent);
                } else {
                    // If the specific app is not installed, open general share dialog
                    openGeneralShareDialog(shareIntent, text);
                }
            } else {
                // If no specific package found, open general share dialog
                openGeneralShareDialog(shareIntent, text);
            }

        } catch (Exception e) {
            // Errors while writing the file or building the URI end up here; e.getMessage() may be
            // null, and then the toast shows the text null.
            Toast.makeText(this, "Error sharing: " + e.getMessage(), Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    private void openGeneralShareDialog(Intent intent, String platform) {
        try {
            // Clears the package set in shareToSocialMedia so the chooser lists every app that
            // accepts the share; platform only titles the chooser, e.g. Share to instagram.
            intent.setPackage(null);
            Intent chooser = Intent.createChooser(intent, "Share to " + platform);
            startActivity(chooser);
        } catch (Exception e) {
            Toast.makeText(this, "No apps available to share", Toast.LENGTH_SHORT).show();
        }
    }
    private String getPackageNameForPlatform(String text) {
        // Lowercased first, so Instagram or TWITTER match too; any other name leads to the general
        // chooser.
        switch (text.toLowerCase()) {
            case "instagram":
                return "com.instagram.android";
            case "facebook":
                return "com.facebook.katana";
            case "twitter":
                return "com.twitter.android";
            default:
                return null; // Return null for general share
        }
    }
    // Helper method to create a temporary image file
    private File createTempImageFile() throws IOException {
        // The millisecond count gives each share a new file name: image_, then the number, then
        // .jpg.
        String timestamp = String.valueOf(System.currentTimeMillis());
        String imageFileName = String.format("image_%s.jpg", timestamp);
        File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);

        File imageFile = new File(storageDir, imageFileName);
        // createNewFile returns false when a file of that name already exists; the result is
        // ignored and the stream opened next writes over it.
        imageFile.createNewFile();
        return imageFile;
    }

    // Alert dialog for no internet connection
    private void showNoInternetDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.app_name);
        builder.setIcon(R.mipmap.ic_launcher);
        builder.setMessage("No Internet Connection!")
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });

        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    public static boolean copyDBFromResource(Context context) {
        // Open the database in the application's /assets/ folder as an InputStream
        InputStream inputStream;
        try {
            // Reads the prebuilt quotes.db packed in assets.
            inputStream = context.getAssets().open("quotes.db");
            // Open the empty database as the output stream
            OutputStream outputStream = Files.newOutputStream
                    (Paths.get(context.getDatabasePath("quotes.db").getPath()));
            // Transfer bytes from the inputFile to the outputFile
            byte[] buffer = new byte[1024];
            // Copies in 1024-byte chunks; read returns -1 at end of stream, which ends the loop.
            int length;
            while ((length = inputStream.read(buffer)) > 0) {
                outputStream.write(buffer, 0, length);
            }
            // Close the streams
            outputStream.flush();
            outputStream.close();
            inputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
            // An IOException at any step reports false, which onCreate turns into the Copy data
            // error toast.
            return false;
        }
        return true;
    }



    void displayData(String id) {
        try {
            Cursor cursor = myDB.readPostById(id);
            // The query is expected to return one row for the id; if it returned several, each is
            // added to items but the fields end up holding the last.
            if (cursor.getCount() != 0) {
                while (cursor.moveToNext()) {
                    // Columns are read by position, 0 to 9, into the matching fields, so the
                    // query's column order must not change.
                    num = cursor.getString(0);
                    this.id = cursor.getString(1);
                    status = cursor.getString(2);
                    like = cursor.getString(3);
                    category = cursor.getString(4);
                    img = cursor.getString(5);
                    title = cursor.getString(6);
                    date = cursor.getString(7);
                    uname = cursor.getString(8);
                    uid = cursor.getString(9);
                    items.add(new Posts(num, this.id, status, like, category, img, title, date, uname, uid));

                }
            }
            cursor.close();
            // The helper's database is closed right after reading, since this screen queries it
            // only once.
            myDB.closeDatabase();
        }
        catch (Exception e){
            // Failures are only logged, leaving the fields null, which the image loading in
            // onCreate then meets.
            Log.d("error",String.valueOf(e));
        }
    }
    // Method to check if the device has an active internet connection
    protected boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();

        // A connecting network counts as online, so a share may still fail if the connection never
        // completes; getActiveNetworkInfo returns null when no network is active.
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }
}
