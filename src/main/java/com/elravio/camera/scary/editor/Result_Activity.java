/*
 * Shows the image named by the "imageUri" string extra and a snackbar with its file path.
 */
package com.elravio.camera.scary.editor;

import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;

import com.elravio.camera.scary.editor.Data.FilePath;

/**
 * Shows the image that the editor saved and says where it was saved.
 */
public class Result_Activity extends AppCompatActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.result_activity);
        Uri imageUri = Uri.parse(getIntent().getStringExtra("imageUri"));
        ((ImageView) findViewById(R.id.result_image)).setImageURI(imageUri);
        FilePath.ShowSnackBar("Saved to " + imageUri.getPath(), this);
    }
}
