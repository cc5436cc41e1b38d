/*
 * Binds a list of posts to rows inflated from the post_list layout, showing each post's title and
 * a JPEG loaded from the app's assets. Each row's share and download buttons take whatever bitmap
 * the row's image view currently shows and write it to a file. Sharing sends that file through a
 * FileProvider URI to a fixed target app or a chooser; downloading saves it to the public Download
 * folder and asks the media scanner to index it. The fields bitmap, bitmapDrawable and images are
 * shared by all rows and overwritten by the latest bind or click. Tapping a row passes its post to
 * the SelectListner given at construction.
 */
package com.welvirix.picturequotes.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.welvirix.picturequotes.Posts;
import com.welvirix.picturequotes.R;
import com.welvirix.picturequotes.database.MyDBHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class MyAdapter extends RecyclerView.Adapter<MyViewHolder> {
    Context context;
    List<Posts> posts;
    /**
     * Scratch values reused by every bind, share and download, never tied to one row.
     */
    Bitmap bitmap;
    BitmapDrawable bitmapDrawable;
    /**
     * Holds the asset path built by the latest bind; the local variable of the same name in
     * onBindViewHolder shadows it.
     */
    String images="";
    SelectListner listner;
    MyDBHelper db;

    public MyAdapter(Context _context, List<Posts> _postsList, SelectListner listner){
        context = _context;
        // Copies the caller's list, so later changes to that list never reach the adapter;
        // getItemCount and the row click both read this copy.
        posts = new ArrayList<>(_postsList);
        this.listner = listner;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to the parent itself.
        return new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.post_list,parent,false));
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, final int position) {
        db = new MyDBHelper(context);
        posts.get(position).getNum();
        posts.get(position).getIds();
        posts.get(position).getStatus();
        posts.get(position).getCategory();
        // Of the post's fields, only images and title are used by this row.
        String images = posts.get(position).getImages();
        String title = posts.get(position).getTitle();
        posts.get(position).getDates();
        posts.get(position).getUname();
        posts.get(position).getUid();
        posts.get(position).getLikes();

        holder.title.setText(title);

        try {
            // Swap the stored file extension for ".jpg" and load the image from assets
            int len = images.length()-4;
            // For example "quote1.png" has length 10, so len is 6 and the path becomes
            // "quote1.jpg". A name shorter than four characters makes substring throw and lands in
            // the catch.
            this.images = images.substring(0,len);
            this.images += ".jpg";

            // The path is relative to the assets folder; a missing file throws and is handled
            // below.
            InputStream is = context.getResources().getAssets().open(this.images);

            // decodeStream returns null for data it cannot decode, which clears the image view
            // without an exception.
            bitmap = BitmapFactory.decodeStream(is);
            is.close();
            holder.image.setImageBitmap(bitmap);
        }catch (Exception e){
            // A recycled row must not keep the previous post's image.
            holder.image.setImageDrawable(null);
            e.printStackTrace();
        }

        // Each share button passes a platform key that getPackageNameForPlatform maps to a target
        // app; the title captured here becomes the share text.
        holder.fb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareToSocialMedia("facebook", title, holder);
            }
        });

        holder.twitter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareToSocialMedia("twitter", title, holder);
            }
        });

        holder.instagram.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareToSocialMedia("instagram", title, holder);
            }
        });

        holder.download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try{
                // Saves exactly what the row displays, so a row whose asset failed to load has a
                // null drawable and ends in the catch.
                bitmapDrawable = (BitmapDrawable)holder.image.getDrawable();
                bitmap = bitmapDrawable.getBitmap();

                // Writes under the shared external storage root rather than app storage; mkdir's
                // result is ignored, so an existing folder is fine and a failed one surfaces when
                // the stream opens.
                File sdcard = Environment.getExternalStorageDirectory();
                File dest = new File(sdcard.getAbsoluteFile() + "/Download");
                dest.mkdir();
                // Named by the current time in milliseconds, so each tap normally gets a new file.
                File file = new File(dest, String.format("%d.jpg", System.currentTimeMillis()));
                    FileOutputStream fileOutputStream = new FileOutputStream(file);
                    // Quality 100 is the highest JPEG setting; the image is re-encoded, not
                    // copied.
                    bitmap.compress(Bitmap.CompressFormat.JPEG,100, fileOutputStream);
                    fileOutputStream.flush();
                    fileOutputStream.close();

                    // Tells the media scanner about the new file so gallery apps can list it.
                    Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    intent.setData(Uri.fromFile(file));
                    context.sendBroadcast(intent);
                    Toast.makeText(context, "Download Successfully", Toast.LENGTH_SHORT).show();
                }catch (Exception e){
                    // Any failure, including a row with no image or one from creating the folder or
                    // file, appears only as a toast with the exception text.
                    Toast.makeText(context, String.valueOf(e), Toast.LENGTH_SHORT).show();
                }
            }
        });

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is the one given at this bind, so the click reports whatever post sits
                // at that index of the adapter's copy.
                listner.onItemClicked(posts.get(position));
            }
        });

    }

    /**
     * Writes the row's current bitmap to a new file in app-specific external Pictures storage,
     * wraps it in a FileProvider URI and sends it with the title as one ACTION_SEND. The target
     * app is fixed when known and installed; otherwise the same intent goes to a chooser. Any
     * failure, including an empty image view, ends in one toast with the exception message.
     */
    private void shareToSocialMedia(String socialMedia, String title, MyViewHolder holder) {
        try {
            bitmapDrawable = (BitmapDrawable) holder.image.getDrawable();
            bitmap = bitmapDrawable.getBitmap();

            // Create a temporary file to store the bitmap
            File tempFile = createTempImageFile(context);
            FileOutputStream fileOutputStream = new FileOutputStream(tempFile);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
            fileOutputStream.flush();
            fileOutputStream.close();

            // Get URI using FileProvider
            Uri imageUri = FileProvider.getUriForFile(context,
                    context.getApplicationContext().getPackageName() + ".provider",
                    tempFile);

            // Create share intent
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.putExtra(Intent.EXTRA_TEXT, title);
            shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
            shareIntent.setType("image/jpeg");
            // Lets the receiving app read the content URI without needing its own storage access.
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

            // Set specific package for each social media platform
            String packageName = getPackageNameForPlatform(socialMedia);
            if (packageName != null) {
                shareIntent.setPackage(packageName);

                // Check if the app is installed
                if (context.getPackageManager().resolveActivity(shareIntent, 0) != null) {
                    context.startActivity(shareIntent);
                } else {
                    // App not installed, open general share dialog
                    openGeneralShareDialog(shareIntent, socialMedia);
                }
            } else {
                // Platform package not found, open general share dialog
                openGeneralShareDialog(shareIntent, socialMedia);
            }

        } catch (Exception e) {
            Toast.makeText(context, "Error sharing: " + e.getMessage(), Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    /**
     * Clears the package set earlier so the chooser lists every app that accepts the intent; the
     * platform key only appears in the chooser title, e.g. "Share to twitter".
     */
    private void openGeneralShareDialog(Intent shareIntent, String socialMedia) {
        try {
            shareIntent.setPackage(null);
            Intent chooser = Intent.createChooser(shareIntent, "Share to " + socialMedia);
            context.startActivity(chooser);
        } catch (Exception e) {
            // Shown for any failure to start the chooser.
            Toast.makeText(context, "No apps available to share", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Matching ignores case; any unknown key returns null, which sends the caller to the chooser.
     */
    private String getPackageNameForPlatform(String socialMedia) {
        switch (socialMedia.toLowerCase()) {
            case "facebook":
                return "com.facebook.katana";
            case "twitter":
                return "com.twitter.android";
            case "instagram":
                return "com.instagram.android";
            default:
                return null;
        }
    }

    @Override
    public int getItemCount() {
        // Counts the constructor's copy, not the list the caller passed.
        return posts.size();
    }

    /**
     * Each call creates a new empty file named by the current time in the app's own external
     * Pictures folder; createNewFile's result is ignored, so an existing file of that name is
     * reused and overwritten.
     */
    private File createTempImageFile(Context context) throws IOException {
        String imageFileName = String.format("image_%d.jpg", System.currentTimeMillis());
        File storageDir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File file = new File(storageDir, imageFileName);

        file.createNewFile();
        return file;
    }

}
