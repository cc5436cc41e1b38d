/*
 * Callback MyAdapter invokes with the tapped row's post.
 */
package com.welvirix.picturequotes.adapter;

import com.welvirix.picturequotes.Posts;

public interface SelectListner {
    public void onItemClicked(Posts post);
}
