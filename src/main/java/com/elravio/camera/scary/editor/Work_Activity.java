/*
 * Lists the files in the folder FilePath.getFilePath gives and shows them, sorted, in a
 * three-column grid, each cell an ImageView that Picasso fills from its file. The list is read
 * once in onCreate, so files saved later show only on a new instance of this screen.
 */
package com.elravio.camera.scary.editor;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.elravio.camera.scary.editor.Data.FilePath;
import com.elravio.camera.scary.editor.sticker_item.Item_Decoration;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.Arrays;

/**
 * My work: a grid of the images saved in the app's folder.
 */
public class Work_Activity extends AppCompatActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.work_activity);
        // listFiles gives null when the folder is missing or cannot be read, which becomes an
        // empty grid.
        File[] saved = new File(FilePath.getFilePath(this)).listFiles();
        final File[] images = saved == null ? new File[0] : saved;
        // File's natural order compares whole path names, so the files of one folder come out by
        // name.
        Arrays.sort(images);

        RecyclerView work_items_view = (RecyclerView) findViewById(R.id.work_items_view);
        work_items_view.setLayoutManager(new GridLayoutManager(this, 3));
        work_items_view.addItemDecoration(new Item_Decoration(getResources().getDimensionPixelSize(R.dimen._2sdp)));
        work_items_view.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                // Inflated against the parent for its layout params but not attached, as
                // RecyclerView attaches it itself.
                View view = LayoutInflater.from(Work_Activity.this).inflate(R.layout.stickers_cadre_view, parent, false);
                // ViewHolder is abstract, hence the empty subclass; no fields are needed because
                // the cell's root view is the ImageView itself.
                return new RecyclerView.ViewHolder(view) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                // The cast relies on stickers_cadre_view having an ImageView at its root. Picasso
                // loads in the background and, for a reused cell, replaces the earlier request on
                // the same ImageView.
                Picasso.with(Work_Activity.this).load(images[position]).into((ImageView) holder.itemView);
            }

            @Override
            public int getItemCount() {
                return images.length;
            }
        });
    }
}
