// Stand-in written for this project: replaces the unavailable album picker library (com.sangcomz.fishbun); only the members the app calls.
package com.sangcomz.fishbun;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.sangcomz.fishbun.define.Define;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

// Album screen: a grid of the images under DCIM and Pictures, and a Done button.
public class AlbumActivity extends AppCompatActivity {
    private static final int SELECTED_COLOR = 0xFF2196F3;
    private static final int SELECTED_PADDING = 8;

    private final List<File> files = new ArrayList<>();
    private final List<File> selected = new ArrayList<>(); // in selection order
    private int thumbnailSize;
    private int pickerCount;
    private String limitText;
    private String nothingText;
    private boolean autoClose;
    private BaseAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        thumbnailSize = intent.getIntExtra(FishBun.EXTRA_THUMBNAIL_SIZE, FishBun.DEFAULT_THUMBNAIL_SIZE);
        pickerCount = intent.getIntExtra(FishBun.EXTRA_PICKER_COUNT, FishBun.DEFAULT_PICKER_COUNT);
        limitText = intent.getStringExtra(FishBun.EXTRA_LIMIT_TEXT);
        nothingText = intent.getStringExtra(FishBun.EXTRA_NOTHING_TEXT);
        autoClose = intent.getBooleanExtra(FishBun.EXTRA_AUTO_CLOSE, false);
        if (intent.hasExtra(FishBun.EXTRA_ACTION_BAR_COLOR)) {
            getSupportActionBar().setBackgroundDrawable(
                    new ColorDrawable(intent.getIntExtra(FishBun.EXTRA_ACTION_BAR_COLOR, 0)));
        }

        collectImages(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM));
        collectImages(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES));
        Collections.sort(files);

        adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return files.size();
            }

            @Override
            public Object getItem(int position) {
                return files.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                ImageView view = (ImageView) convertView;
                if (view == null) {
                    view = new ImageView(AlbumActivity.this);
                    view.setLayoutParams(new AbsListView.LayoutParams(thumbnailSize, thumbnailSize));
                    view.setScaleType(ImageView.ScaleType.CENTER_CROP);
                }
                File file = files.get(position);
                view.setImageBitmap(decodeThumbnail(file));
                if (selected.contains(file)) {
                    view.setPadding(SELECTED_PADDING, SELECTED_PADDING, SELECTED_PADDING, SELECTED_PADDING);
                    view.setBackgroundColor(SELECTED_COLOR);
                } else {
                    view.setPadding(0, 0, 0, 0);
                    view.setBackgroundColor(Color.TRANSPARENT);
                }
                return view;
            }
        };

        GridView grid = new GridView(this);
        grid.setColumnWidth(thumbnailSize);
        grid.setNumColumns(GridView.AUTO_FIT);
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                File file = files.get(position);
                if (selected.remove(file)) {
                    adapter.notifyDataSetChanged();
                } else if (selected.size() >= pickerCount) {
                    Toast.makeText(AlbumActivity.this, limitText, Toast.LENGTH_SHORT).show();
                    if (autoClose) {
                        done();
                    }
                } else {
                    selected.add(file);
                    adapter.notifyDataSetChanged();
                }
            }
        });

        Button doneButton = new Button(this);
        doneButton.setText("Done");
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                done();
            }
        });

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(grid, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        layout.addView(doneButton, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        setContentView(layout);
    }

    private void done() {
        if (selected.isEmpty()) {
            Toast.makeText(this, nothingText, Toast.LENGTH_SHORT).show();
            return;
        }
        ArrayList<Uri> uris = new ArrayList<>();
        for (File file : selected) {
            uris.add(Uri.fromFile(file));
        }
        setResult(RESULT_OK, new Intent().putParcelableArrayListExtra(Define.INTENT_PATH, uris));
        finish();
    }

    // Adds the png/jpg/jpeg files under dir, recursively; a missing folder lists as null and is skipped.
    private void collectImages(File dir) {
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                collectImages(child);
            } else {
                String name = child.getName().toLowerCase(Locale.ROOT);
                if (name.endsWith(".png") || name.endsWith(".jpg") || name.endsWith(".jpeg")) {
                    files.add(child);
                }
            }
        }
    }

    // Decodes with the largest power-of-two sample size that keeps both sides at least thumbnailSize.
    private Bitmap decodeThumbnail(File file) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getPath(), options);
        int sample = 1;
        while (options.outWidth / (sample * 2) >= thumbnailSize
                && options.outHeight / (sample * 2) >= thumbnailSize) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(file.getPath(), options);
    }
}
