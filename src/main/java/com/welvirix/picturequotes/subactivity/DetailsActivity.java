/*
 * Shows one online quote: onCreate reads the image URL, poster name and like count from the
 * launching Intent, loads the image with Glide and wires the share and download buttons. The share
 * buttons hand ShareUtils the bitmap taken from the image view plus a platform constant, while
 * download passes the stored URL to ShareUtils.download. Downloading needs storage permission
 * first. The request uses code 10, and onRequestPermissionsResult calls download() again for that
 * code once the permission comes back granted.
 */
package com.welvirix.picturequotes.subactivity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;

import com.welvirix.picturequotes.HomeActivity;
import com.welvirix.picturequotes.MainActivity;
import com.welvirix.picturequotes.R;
import com.welvirix.picturequotes.adapter.GlideApp;
import com.welvirix.picturequotes.utils.ShareUtils;

public class DetailsActivity extends AppCompatActivity {

    ImageView image,favorite;
    ImageButton fb,insta,download,twit;
    Bitmap bitmap;
    TextView count;
    /**
     * Kept in a field because both the Glide load in onCreate and download() need the same URL.
     */
    String imgUrl;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_details);

       Toolbar toolbar =findViewById(R.id.picturequoteToolbar);
       setSupportActionBar(toolbar);
        // Relies on the toolbar just installed as the support action bar; the up arrow it shows is
        // handled in onOptionsItemSelected.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_baseline_arrow_back_24);
        getSupportActionBar().setTitle("Selected Quote");
        count = findViewById(R.id.count);
        image = findViewById(R.id.quotes_image);
        TextView name = findViewById(R.id.user_name);
        favorite = findViewById(R.id.favorite);
        imgUrl = getIntent().getStringExtra("quotes_image");
        name.setText(getIntent().getStringExtra("quotes_user_name"));
        GlideApp .with(getApplicationContext()).load(imgUrl).fitCenter().into(image);
        // The like count travels as a String extra; if the sender put it as a number,
        // getStringExtra returns null and the text view shows nothing.
        count.setText(getIntent().getStringExtra("count"));
        fb = findViewById(R.id.fbButton);
        insta = findViewById(R.id.instaButton);
        download = findViewById(R.id.downloadButton);
        twit = findViewById(R.id.twitterButton);

       insta.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
               // The share buttons differ only in the platform constant; the image is read from
               // the view when tapped, not from imgUrl.
               ShareUtils.startShare(DetailsActivity.this,ShareUtils.getBitmapFromView(image),ShareUtils.INSTA);
           }
       });
        fb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareUtils.startShare(DetailsActivity.this,ShareUtils.getBitmapFromView(image),ShareUtils.FB);
            }
        });
        twit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareUtils.startShare(DetailsActivity.this,ShareUtils.getBitmapFromView(image),ShareUtils.TWIT);
            }
        });
        download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                download();
            }
        });
        initAds();
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first grant result is checked, and that is READ_EXTERNAL_STORAGE, the first
        // permission download() requests; an empty array, as after a cancelled request, counts as
        // denied.
        boolean hasPermission = (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED);
        if(hasPermission){
            Toast.makeText(this,"Permission granted",Toast.LENGTH_LONG).show();
            // 10 matches the request code download() uses, so the retry happens only for that
            // request and then finds the permission granted.
            if(10 == requestCode){
                download();
            }
        }else{

            Toast.makeText(this,"Permission not granted",Toast.LENGTH_LONG).show();

        }
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // The toolbar's up arrow arrives as android.R.id.home; it opens MainActivity and finishes
        // this screen, then still falls through to the superclass handler.
        if(item.getItemId() == android.R.id.home){
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
            finish();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // The back key finishes through super and also starts HomeActivity, so back leads to
        // HomeActivity rather than to whatever screen opened this one.
        super.onBackPressed();
        Intent intent = new Intent(this, HomeActivity.class);
        startActivity(intent);
        finish();
    }

    public void download(){
        // Only READ_EXTERNAL_STORAGE is checked, but both storage permissions are requested
        // together; the answer comes back through onRequestPermissionsResult, which calls this
        // method again.
        if(ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED){
            ActivityCompat.requestPermissions( this,new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE},10);
        }else {
            ShareUtils.download(imgUrl,this);
        }
    }

    private void initAds() {
    }
}
