// Stand-in written for this project: replaces the unavailable album picker library (com.sangcomz.fishbun); only the members the app calls.
package com.sangcomz.fishbun;

import android.app.Activity;
import android.content.Intent;

import com.sangcomz.fishbun.define.Define;

public class FishBun {
    static final String EXTRA_ACTION_BAR_COLOR = "fishbun_action_bar_color";
    static final String EXTRA_THUMBNAIL_SIZE = "fishbun_thumbnail_size";
    static final String EXTRA_PICKER_COUNT = "fishbun_picker_count";
    static final String EXTRA_CAMERA = "fishbun_camera";
    static final String EXTRA_LIMIT_TEXT = "fishbun_limit_text";
    static final String EXTRA_NOTHING_TEXT = "fishbun_nothing_text";
    static final String EXTRA_AUTO_CLOSE = "fishbun_auto_close";

    static final int DEFAULT_THUMBNAIL_SIZE = 150;
    static final int DEFAULT_PICKER_COUNT = 1;

    private final Activity activity;
    private Integer actionBarColor; // null: keep the theme's colour
    private int thumbnailSize = DEFAULT_THUMBNAIL_SIZE;
    private int pickerCount = DEFAULT_PICKER_COUNT;
    private boolean camera = false;
    private String limitText = "Selection limit reached";
    private String nothingText = "Nothing selected";
    private boolean autoClose = false;

    private FishBun(Activity activity) {
        this.activity = activity;
    }

    public static FishBun with(Activity activity) {
        return new FishBun(activity);
    }

    public FishBun setActionBarColor(int color) {
        actionBarColor = color;
        return this;
    }

    public FishBun setAlbumThumbnailSize(int size) {
        thumbnailSize = size;
        return this;
    }

    public FishBun setPickerCount(int count) {
        pickerCount = count;
        return this;
    }

    // Stored only: this picker has no camera.
    public FishBun setCamera(boolean camera) {
        this.camera = camera;
        return this;
    }

    public FishBun textOnImagesSelectionLimitReached(String text) {
        limitText = text;
        return this;
    }

    public FishBun textOnNothingSelected(String text) {
        nothingText = text;
        return this;
    }

    public FishBun setReachLimitAutomaticClose(boolean autoClose) {
        this.autoClose = autoClose;
        return this;
    }

    public void startAlbum() {
        Intent intent = new Intent(activity, AlbumActivity.class)
                .putExtra(EXTRA_THUMBNAIL_SIZE, thumbnailSize)
                .putExtra(EXTRA_PICKER_COUNT, pickerCount)
                .putExtra(EXTRA_CAMERA, camera)
                .putExtra(EXTRA_LIMIT_TEXT, limitText)
                .putExtra(EXTRA_NOTHING_TEXT, nothingText)
                .putExtra(EXTRA_AUTO_CLOSE, autoClose);
        if (actionBarColor != null) {
            intent.putExtra(EXTRA_ACTION_BAR_COLOR, actionBarColor.intValue());
        }
        activity.startActivityForResult(intent, Define.ALBUM_REQUEST_CODE);
    }
}
