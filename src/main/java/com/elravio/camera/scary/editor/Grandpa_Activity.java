/*
 * Runs the first steps of an edit: the pick_photo button opens the album picker limited to one
 * image, its result starts the cropper on that image, and the cropper's result opens
 * Editor_Activity with the cropped image's uri. Both steps come back through onActivityResult,
 * told apart by request code. A failed crop is toasted.
 */
package com.elravio.camera.scary.editor;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Toast;

import com.sangcomz.fishbun.FishBun;
import com.sangcomz.fishbun.define.Define;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.util.ArrayList;

/**
 * Home screen: picks one photo, sends it through the cropper and opens Editor_Activity with it.
 */
public class Grandpa_Activity extends AppCompatActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.grandpa_activity);
        findViewById(R.id.pick_photo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The picker's result comes back to onActivityResult under
                // Define.ALBUM_REQUEST_CODE, which the first branch there waits for.
                FishBun.with(Grandpa_Activity.this)
                        .setActionBarColor(getResources().getColor(R.color.album_actionbar_color))
                        .setPickerCount(1)
                        .startAlbum();
            }
        });
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == Define.ALBUM_REQUEST_CODE && resultCode == RESULT_OK) {
            ArrayList<Uri> path = data.getParcelableArrayListExtra(Define.INTENT_PATH);
            // With the picker count at one, the first uri is the picked image. start(this) sends
            // the cropper's result back here under CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE.
            CropImage.activity(path.get(0)).setGuidelines(CropImageView.Guidelines.ON).setActivityTitle("Crop Image").start(this);
        } else if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            // Read before the result code is checked because both the OK and the error branch use
            // it.
            CropImage.ActivityResult cropResult = CropImage.getActivityResult(data);
            // Other result codes, such as a cancelled crop, match neither branch and leave this
            // screen as it is.
            if (resultCode == RESULT_OK) {
                Intent intent = new Intent(this, Editor_Activity.class);
                // The uri goes as a string under "imageUri", the same key and form Result_Activity
                // reads.
                intent.putExtra("imageUri", cropResult.getUri().toString());
                startActivity(intent);
            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                Toast.makeText(this, cropResult.getError().getMessage(), Toast.LENGTH_SHORT).show();
            }
        }
    }
}
