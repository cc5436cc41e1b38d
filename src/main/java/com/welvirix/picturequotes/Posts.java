/*
 * Holds one posts row as ten strings, each read back through a plain getter. MainActivity fills it
 * from cursor columns 0 to 9 in turn, so the constructor's argument order must follow the table's
 * column order. No value is parsed or checked, including numeric ones such as num and likes.
 */
package com.welvirix.picturequotes;

/**
 * One row of quotes.db, its ten columns in the order they are stored.
 */
public class Posts {
    /**
     * ids holds the row's id column, which is what a tapped row passes on; num is the separate key
     * the list is ordered by.
     */
    String num, ids, status, likes, category, images, title, dates, uname, uid;

    public Posts(String num, String ids, String status, String likes, String category, String images,
                 String title, String dates, String uname, String uid) {
        this.num = num;
        this.ids = ids;
        this.status = status;
        this.likes = likes;
        this.category = category;
        this.images = images;
        this.title = title;
        this.dates = dates;
        this.uname = uname;
        this.uid = uid;
    }

    public String getNum() {
        return num;
    }

    public String getIds() {
        return ids;
    }

    public String getStatus() {
        return status;
    }

    public String getLikes() {
        return likes;
    }

    public String getCategory() {
        return category;
    }

    public String getImages() {
        return images;
    }

    public String getTitle() {
        return title;
    }

    public String getDates() {
        return dates;
    }

    public String getUname() {
        return uname;
    }

    public String getUid() {
        return uid;
    }
}
