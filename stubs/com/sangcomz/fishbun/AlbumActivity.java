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
import android.widget.ArrayAdapter;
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
    private final List<File> files = new ArrayList<>();
    private final List<File> selected = new ArrayList<>(); // in selection order
    private int thumbnailSize;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Intent intent = getIntent();
        thumbnailSize = intent.getIntExtra(FishBun.EXTRA_THUMBNAIL_SIZE, 0);
        if (intent.hasExtra(FishBun.EXTRA_ACTION_BAR_COLOR)) {
            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(intent.getIntExtra(FishBun.EXTRA_ACTION_BAR_COLOR, 0)));
        }
        // This stub lists image files by walking only the DCIM and Pictures folders on disk, keeps
        // only png, jpg and jpeg names, and shows them in one flat grid; FishBun itself reads
        // images from the MediaStore and shows a list of albums first.
        collectImages(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM));
        collectImages(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES));
        Collections.sort(files);

        final ArrayAdapter<File> adapter = new ArrayAdapter<File>(this, 0, files) {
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
                // A selected image shows in a blue frame.
                int padding = selected.contains(file) ? 8 : 0;
                view.setPadding(padding, padding, padding, padding);
                view.setBackgroundColor(selected.contains(file) ? 0xFF2196F3 : Color.TRANSPARENT);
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
                } else if (selected.size() < intent.getIntExtra(FishBun.EXTRA_PICKER_COUNT, 0)) {
                    selected.add(file);
                    adapter.notifyDataSetChanged();
                } else {
                    Toast.makeText(AlbumActivity.this, intent.getStringExtra(FishBun.EXTRA_LIMIT_TEXT), Toast.LENGTH_SHORT).show();
                    if (intent.getBooleanExtra(FishBun.EXTRA_AUTO_CLOSE, false)) {
                        done();
                    }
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
        layout.addView(doneButton);
        setContentView(layout);
    }

    private void done() {
        if (selected.isEmpty()) {
            Toast.makeText(this, getIntent().getStringExtra(FishBun.EXTRA_NOTHING_TEXT), Toast.LENGTH_SHORT).show();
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
            String name = child.getName().toLowerCase(Locale.ROOT);
            if (child.isDirectory()) {
                collectImages(child);
            } else if (name.endsWith(".png") || name.endsWith(".jpg") || name.endsWith(".jpeg")) {
                files.add(child);
            }
        }
    }

    // Decodes with the largest power-of-two sample size that keeps both sides at least thumbnailSize.
    private Bitmap decodeThumbnail(File file) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getPath(), options);
        options.inSampleSize = 1;
        while (options.outWidth / (options.inSampleSize * 2) >= thumbnailSize
                && options.outHeight / (options.inSampleSize * 2) >= thumbnailSize) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(file.getPath(), options);
    }
}
