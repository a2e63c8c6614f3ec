// Stand-in written for this project: replaces the unavailable album picker library (com.sangcomz.fishbun); only the members the app calls.
package com.sangcomz.fishbun;

import android.app.Activity;
import android.content.Intent;

import com.sangcomz.fishbun.define.Define;

public class FishBun {
    static final String EXTRA_ACTION_BAR_COLOR = "fishbun_action_bar_color";
    static final String EXTRA_THUMBNAIL_SIZE = "fishbun_thumbnail_size";
    static final String EXTRA_PICKER_COUNT = "fishbun_picker_count";
    static final String EXTRA_LIMIT_TEXT = "fishbun_limit_text";
    static final String EXTRA_NOTHING_TEXT = "fishbun_nothing_text";
    static final String EXTRA_AUTO_CLOSE = "fishbun_auto_close";

    private final Activity activity;
    private final Intent intent;

    private FishBun(Activity activity) {
        this.activity = activity;
        intent = new Intent(activity, AlbumActivity.class)
                .putExtra(EXTRA_THUMBNAIL_SIZE, 150)
                .putExtra(EXTRA_PICKER_COUNT, 1)
                .putExtra(EXTRA_LIMIT_TEXT, "Selection limit reached")
                .putExtra(EXTRA_NOTHING_TEXT, "Nothing selected");
    }

    public static FishBun with(Activity activity) {
        return new FishBun(activity);
    }

    public FishBun setActionBarColor(int color) {
        intent.putExtra(EXTRA_ACTION_BAR_COLOR, color);
        return this;
    }

    public FishBun setAlbumThumbnailSize(int size) {
        intent.putExtra(EXTRA_THUMBNAIL_SIZE, size);
        return this;
    }

    public FishBun setPickerCount(int count) {
        intent.putExtra(EXTRA_PICKER_COUNT, count);
        return this;
    }

    // This picker has no camera.
    public FishBun setCamera(boolean camera) {
        // The argument is ignored here, whereas FishBun's setCamera(true) adds a camera entry to
        // the picker.
        return this;
    }

    public FishBun textOnImagesSelectionLimitReached(String text) {
        intent.putExtra(EXTRA_LIMIT_TEXT, text);
        return this;
    }

    public FishBun textOnNothingSelected(String text) {
        intent.putExtra(EXTRA_NOTHING_TEXT, text);
        return this;
    }

    public FishBun setReachLimitAutomaticClose(boolean autoClose) {
        intent.putExtra(EXTRA_AUTO_CLOSE, autoClose);
        return this;
    }

    public void startAlbum() {
        activity.startActivityForResult(intent, Define.ALBUM_REQUEST_CODE);
    }
}
