/*
 * Builds the home list once, in onCreate, from every row of quotes.db. When the database file is
 * missing, the helper opens it and copyDBFromResource runs before any read. The rows are read into
 * Posts objects, and both the cursor and the connection are closed before the list is shown.
 * MyAdapter reports a tapped row back through onItemClicked, which starts DetailsOfflineActivity
 * with that post's id.
 */
package com.welvirix.picturequotes;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welvirix.picturequotes.adapter.MyAdapter;
import com.welvirix.picturequotes.adapter.SelectListner;
import com.welvirix.picturequotes.database.MyDBHelper;
import com.welvirix.picturequotes.subactivity.DetailsOfflineActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The home list: every post of the bundled quotes.db. A tapped row opens its offline details.
 */
public class MainActivity extends AppCompatActivity implements SelectListner {
    MyDBHelper myDB;
    List<Posts> items = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        myDB = new MyDBHelper(this);
        // The check runs only when no quotes.db exists yet, so later launches never call
        // copyDBFromResource again.
        if (!getApplicationContext().getDatabasePath(MyDBHelper.DB_NAME).exists()) {
            // getReadableDatabase makes SQLiteOpenHelper create the databases folder and the file,
            // with onCreate's posts table, before copyDBFromResource is called.
            myDB.getReadableDatabase();
            DetailsOfflineActivity.copyDBFromResource(this);
        }

        Cursor cursor = myDB.readAllData();
        while (cursor.moveToNext()) {
            // getString(0) to getString(9) come from SELECT *, so they assume the table's columns
            // are in the order the Posts constructor takes them, as onCreate declares them.
            items.add(new Posts(cursor.getString(0), cursor.getString(1), cursor.getString(2),
                    cursor.getString(3), cursor.getString(4), cursor.getString(5), cursor.getString(6),
                    cursor.getString(7), cursor.getString(8), cursor.getString(9)));
        }
        cursor.close();
        // The list keeps only the copied Posts, so the connection that readAllData opened can be
        // closed here.
        myDB.closeDatabase();

        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(new MyAdapter(this, items, this));
    }

    @Override
    public void onItemClicked(Posts post) {
        Intent intent = new Intent(this, DetailsOfflineActivity.class);
        // The value sent is the id column, not num; the test expects "103" for the third row.
        intent.putExtra("id", post.getIds());
        startActivity(intent);
    }
}
