/*
 * Holds one row's views, looked up once when the row is inflated from post_list so that MyAdapter
 * can rebind them without searching the layout again.
 */
package com.welvirix.picturequotes.adapter;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.welvirix.picturequotes.R;

public class MyViewHolder extends RecyclerView.ViewHolder {
    /**
     * Package-private so MyAdapter in the same package reads them directly; each is null if
     * post_list lacks its id.
     */
    ImageButton fb,twitter,instagram,download;
    TextView title;
    ImageView image;

    public MyViewHolder(@NonNull View itemView) {
        super(itemView);

        title = itemView.findViewById(R.id.title);
        image = itemView.findViewById(R.id.quotes_image);
        fb = itemView.findViewById(R.id.fbButton);
        twitter = itemView.findViewById(R.id.twitterButton);
        instagram = itemView.findViewById(R.id.instaButton);
        download = itemView.findViewById(R.id.downloadButton);
    }
}
