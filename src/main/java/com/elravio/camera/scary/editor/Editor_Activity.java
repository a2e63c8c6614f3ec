/*
 * Hosts the photo editor: it shows a cropped photo, lets the user lay opacity-adjusted stickers
 * over it in a frame, and saves that frame as a PNG before opening the result screen. The photo
 * arrives as an "imageUri" extra, or comes from the album picker and then the cropper through
 * onActivityResult. Stickers pass from the sticker pager to openDialogueStickers, then through
 * Opacity_dialogue to addSticker. mViews and mCurrentView hold the stacking order and the one
 * sticker in edit mode. Interstitials are shown on save, on leaving, and on every second gallery
 * or Done click through a shared counter.
 */
package com.elravio.camera.scary.editor;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.elravio.camera.scary.editor.Data.FilePath;
import com.elravio.camera.scary.editor.sticker_item.load_stickers_View;
import com.elravio.camera.scary.editor.stickerview.AdjustBitmap;
import com.elravio.camera.scary.editor.stickerview.StickerView;
import com.sangcomz.fishbun.FishBun;
import com.sangcomz.fishbun.define.Define;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;

public class Editor_Activity extends AppCompatActivity {

    // Ads variable.
    private InterstitialAd mInterstitialAd;
    /**
     * Static, so it is shared by every instance and by both the gallery button and the opacity
     * dialog's Done button. It goes 0 → 1 with no ad, then 1 → 0 with an ad, so only every second
     * click asks for one.
     */
    static int AdsCounter = 0;

    /**
     * Stickers in stacking order; the last entry is drawn on top, matching the child order kept in
     * flood_edit.
     */
    private ArrayList<View> mViews;

    /**
     * The one sticker in edit mode, or null until the first sticker is added; a deleted sticker
     * may still be held here.
     */
    private StickerView mCurrentView;
    private String selectedCategory = "";
    private ViewPager view_pager;
    private FrameLayout flood_edit;

    private String imageName;
    ImageView home, work;
    String ADMOB_PUB_ID = "ca-app-pub-0000000000000000";

    // All layout
    ImageView Image_Edit;
    LinearLayout bar_item;
    ImageView Gallery, save_myImage_Edit, sticker_btn;
    RelativeLayout view_all_stickers;
    Bitmap croppedImage;
    /**
     * Measured once, on the first pre-draw pass of Image_Edit.
     */
    int finalHeight, finalWidth;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edit_activity);

        // Add the ads For Edit Activity.
        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.intertestial_ad_unit_id));
        mInterstitialAd.loadAd(adRequest);
        // Requests a fresh ad each time one is closed, so the next ShowInterstitial can find a
        // loaded ad.
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                mInterstitialAd.loadAd(new AdRequest.Builder().build());
            }
        });

        // Initialize all layout.
        flood_edit = (FrameLayout) findViewById(R.id.flood_edit);
        Image_Edit = (ImageView) findViewById(R.id.image_on_edit);
        bar_item = (LinearLayout) findViewById(R.id.bar_item);
        view_pager = (ViewPager) findViewById(R.id.wiew_pager);
        view_all_stickers = (RelativeLayout) findViewById(R.id.view_all_stickers);

        // Layout Intialization
        Gallery = (ImageView) findViewById(R.id.gallery_btn);
        save_myImage_Edit = (ImageView) findViewById(R.id.save_image);
        sticker_btn = (ImageView) findViewById(R.id.sticker_btn);
        work = (ImageView) findViewById(R.id.go_mywork);
        home = (ImageView) findViewById(R.id.go_home);

        // OnClickListeners
        home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                go_Home_dialogue();
            }
        });

        // OnClickListeners
        sticker_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startSticker();
            }
        });
        // OnClickListeners
        Gallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadgallery();
                // Counter 0: this click only raises it to 1. Counter 1: it is reset to 0 and an ad
                // is shown if one is loaded.
                if (AdsCounter < 1) {
                    AdsCounter++;
                } else {
                    AdsCounter = 0;
                    ShowInterstitial();
                }

            }
        });

        work.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                go_work();
            }
        });
        // OnClickListeners
        save_myImage_Edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                save_Image();
                annotation();
            }
        });
        flood_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clicking the editing frame itself takes the current sticker out of edit mode.
                if (mCurrentView != null) {
                    mCurrentView.setInEdit(false);
                }
            }
        });
        // final height weight.
        Image_Edit.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // Removed before reading, so the sizes are taken once, at the first layout.
                Image_Edit.getViewTreeObserver().removeOnPreDrawListener(this);
                finalHeight = Image_Edit.getMeasuredHeight();
                finalWidth = Image_Edit.getMeasuredWidth();
                return true;
            }
        });
        annotation();
        // Now load image after When Cropped.
        Load_ImgCrop(getIntent().getStringExtra("imageUri"), Image_Edit);
        //create image name.
        Calendar c = Calendar.getInstance();
        // The name is renewed with each cropped photo, so every save of one photo writes to the
        // same file and replaces the previous one.
        imageName = "image" + c.getTimeInMillis() + ".png";
        // Starts empty because a fresh editor has no stickers.
        mViews = new ArrayList<>();


    }

    // Add the ads in our Project.
    public void ShowInterstitial() {
        // Shows nothing when no ad has loaded yet; there is no retry or wait.
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }
    }

    public void loadgallery() {
        // Picks exactly one photo with no camera option; the result comes back in onActivityResult
        // under Define.ALBUM_REQUEST_CODE.
        FishBun.with(Editor_Activity.this)
                .setActionBarColor(getResources().getColor(R.color.album_actionbar_color))
                .setAlbumThumbnailSize(150)
                .setPickerCount(1)
                .setCamera(false)
                .textOnImagesSelectionLimitReached("Opps..you must selecte one Pic!")
                .textOnNothingSelected("Opps..Nothing Selected")
                .setReachLimitAutomaticClose(false)
                .startAlbum();
    }

    //function is used for save image in edit activity.

    public void save_Image() {
        // The current sticker leaves edit mode before the frame is drawn into the saved bitmap.
        if (mCurrentView != null) {
            mCurrentView.setInEdit(false);
        }
        // The ad is requested after the result screen has been started, whether or not the save
        // worked.
        generateBitmap();
        ShowInterstitial();
    }

    // Crashes the app when the banner ad unit id differs from the expected one.
    public void annotation() {
        String strAdUnit = getString(R.string.banner_ad_unit_id);
        String strAdUnitCompare = ADMOB_PUB_ID + "/" + "000000000" + "0";
        if (strAdUnit.compareTo(strAdUnitCompare) != 0) {
            String msg = null;
            msg.getBytes();
        }
    }

    // When user press the go to work btn.
    public void go_work() {
        Intent intent = new Intent(getApplicationContext(), Work_Activity.class);
        startActivity(intent);
    }

    public void onBackPressed() {
        // Applied the condition for Exit.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // The dialog cannot be dismissed by tapping outside it. "Yes" closes this activity and
        // "No" keeps the user in the editor.
        builder.setMessage("Are you sure you want to exit?").setCancelable(false).setPositiveButton("Yes", new DialogInterface.OnClickListener(

        ) {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
                finish();
                ShowInterstitial();
            }
        }).setNegativeButton("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        builder.show();
    }

    public void go_Home_dialogue() {
        // Applied the condition for Edit to Home.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Are you sure you want to exit?").setCancelable(false).
                setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        // Opens the home screen without finishing this activity, so it stays on
                        // the back stack.
                        startActivity(new Intent(getApplicationContext(), Grandpa_Activity.class));
                        ShowInterstitial();
                    }
                }).setNegativeButton("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        builder.show();

    }

    private void generateBitmap() {
        // A null result means the write failed and a toast has already been shown, so the result
        // screen is skipped.
        File image = captureImage();
        if (image == null) {
            return;
        }
        String path = image.getAbsolutePath();
        Intent mIntent = new Intent(this, Result_Activity.class);
        mIntent.putExtra("imageUri", "file://" + path);
        startActivity(mIntent);
    }

    private File captureImage() {
        // Renders the editing frame at its current on-screen size, with the photo and every
        // sticker child, into one ARGB bitmap.
        Bitmap bitmap = Bitmap.createBitmap(flood_edit.getWidth(), flood_edit.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        flood_edit.draw(canvas);

        // The name stays the same until a new crop, so saving twice writes the same file.
        File f = new File(getFilePath(), getImageName());
        try {
            FileOutputStream out = new FileOutputStream(f);
            try {
                // PNG is lossless, so the quality value of 100 has no effect on the output.
                if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)) {
                    throw new IOException("Cannot write " + f);
                }
                out.flush();
            } finally {
                out.close();
            }
            // Registers the new file with the media store so gallery apps can list it; the
            // completion callback does nothing.
            MediaScannerConnection.scanFile(getApplicationContext(), new String[]{f.getAbsolutePath()}, null, new MediaScannerConnection.OnScanCompletedListener() {
                public void onScanCompleted(String path, Uri uri) {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            // No result screen for a missing or partial file; the error is shown instead.
            f.delete();
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
            return null;
        }
        // Reached only after the stream was closed without an exception.
        return f;
    }


    public String getFilePath() {
        return FilePath.getFilePath(this);
    }

    public String getImageName() {
        return imageName;
    }

    public void openDialogueStickers(Bitmap bitmap) {
        // This function when our create Sticker in layout flow then
        // we apply the seekbar because sticker opacity increase.
        hide_stickersView();
        // The sticker picker is hidden and the bottom bar restored before the opacity dialog
        // opens, which leaves the editor ready for the new sticker.
        showbar_Item();
        new Opacity_dialogue(this, bitmap).show();

    }

    private void addSticker(final Bitmap mBitmap) {
        final StickerView stickerView = new StickerView(this);
        stickerView.setBitmap(mBitmap);
        stickerView.setOperationListener(new StickerView.OperationListener() {
            @Override
            public void onDeleteClick() {
                // Removes the sticker from both the list and the frame, so the stacking order and
                // the drawn children stay in step.
                mViews.remove(stickerView);
                flood_edit.removeView(stickerView);
            }

            @Override
            public void onEdit(StickerView stickerView) {
                // mCurrentView is set here, because every sticker passes through stickerEdit when
                // it is added, so exactly one sticker is in edit mode after a switch.
                mCurrentView.setInEdit(false);
                mCurrentView = stickerView;
                mCurrentView.setInEdit(true);
            }

            @Override
            public void onTop(StickerView stickerView) {
                // Moves the sticker last in mViews and in flood_edit, so it is drawn above the
                // others. A sticker already in the last slot counts as on top and is left alone.
                // add(size, x) appends.
                int position = mViews.indexOf(stickerView);
                if (position == mViews.size() - 1) {
                    return;
                }
                // For example, with mViews [a, b, c] and onTop(a): position 0 is not 2, so
                // removing it gives [b, c] and appending gives [b, c, a].
                StickerView stickerTemp = (StickerView) mViews.remove(position);
                mViews.add(mViews.size(), stickerTemp);
                flood_edit.bringChildToFront(stickerTemp);

            }
        });
        // Each sticker view covers the whole editing frame.
        RelativeLayout.LayoutParams params_rel = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // The sticker becomes the frame's last child, so it is drawn above the photo and earlier
        // stickers, and it joins the end of mViews to match.
        flood_edit.addView(stickerView, params_rel);
        mViews.add(stickerView);
        stickerEdit(stickerView);

    }

    private void stickerEdit(StickerView stickerView) {
        // Clears the old sticker's edit mode before switching, so no two stickers are in edit mode
        // at once.
        if (mCurrentView != null) {
            mCurrentView.setInEdit(false);
        }
        mCurrentView = stickerView;
        stickerView.setInEdit(true);
    }

    /**
     * A single-page adapter; the page is a load_stickers_View fragment with an empty argument
     * bundle, and the category passed in is not stored.
     */
    public class sticker_page extends FragmentStatePagerAdapter {
        public sticker_page(FragmentManager fragmentManager, String selectedCategory) {
            super(fragmentManager);
        }

        @Override
        public Fragment getItem(int i) {
            Fragment fragment = new load_stickers_View();
            Bundle bundle = new Bundle();
            fragment.setArguments(bundle);
            return fragment;
        }

        @Override
        public int getCount() {
            return 1;
        }
    }

    public void startSticker() {
        // A new adapter is set on each call, so the pager starts over on its single page every
        // time the sticker panel opens.
        sticker_page pager = new sticker_page(getSupportFragmentManager(), selectedCategory);
        view_pager.setAdapter(pager);
        show_stickerView();
        hidebar_Item();
    }

    public void hidebar_Item() {
        bar_item.setVisibility(View.GONE);

    }

    public void showbar_Item() {
        bar_item.setVisibility(View.VISIBLE);
    }

    private void show_stickerView() {
        view_all_stickers.setVisibility(View.VISIBLE);
    }

    private void hide_stickersView() {
        view_all_stickers.setVisibility(View.GONE);
    }

    /**
     * Undoes startSticker: the bottom bar is shown again and the sticker panel is hidden.
     */
    public void backto_Edit() {
        showbar_Item();
        hide_stickersView();
    }

    // Image Load from Crop.
    private void Load_ImgCrop(String image_Uri, ImageView my_image_layout) {
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(
                metrics);
        // The screen height is handed to the decoder together with the URI.
        int screenHeight = metrics.heightPixels;
        if (image_Uri != null) {
            try {
                // Frees the previous bitmap's pixels once a replacement is decoded, so a failed
                // decode leaves the shown image intact.
                Bitmap decoded = AdjustBitmap.getCorrectlyOrientedImage(
                        getApplicationContext(),
                        Uri.parse(image_Uri),
                        screenHeight);
                if (croppedImage != null) {
                    croppedImage.recycle();
                }
                croppedImage = decoded;
                // apply the bitmap on my image view of colling
                int BitWidth = croppedImage.getWidth();
                int BitHeight = croppedImage.getHeight();

                // Scaling to the bitmap's own width and height keeps its size. The copy that
                // follows yields a mutable ARGB_8888 bitmap.
                croppedImage = Bitmap.createScaledBitmap(croppedImage, BitWidth, BitHeight, false);
                // copy image so can be
                // editable
                croppedImage = croppedImage.copy(Bitmap.Config.ARGB_8888, true);

            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // With a null URI or a failed decode, croppedImage is unchanged and the previous bitmap
        // (or null at first) is set again.
        my_image_layout.setImageBitmap(croppedImage);
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The album result goes on to the cropper, and the crop result is loaded into the editor.
        // Cancelled results fall through with no action.
        switch (requestCode) {
            case Define.ALBUM_REQUEST_CODE:
                if (resultCode == RESULT_OK) {
                    // The picker allows one photo, so only the first URI is sent to the cropper,
                    // with guidelines on.
                    ArrayList<Uri> path = data.getParcelableArrayListExtra(Define.INTENT_PATH);
                    CropImage.activity(path.get(0)).setGuidelines(CropImageView.Guidelines.ON).setActivityTitle("Crop Image").start(this);
                }
                break;

            case CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE:
                // Read before resultCode is checked, but its URI or error is used only in the OK
                // and error branches.
                CropImage.ActivityResult cropResult = CropImage.getActivityResult(data);
                if (resultCode == RESULT_OK) {
                    Uri imgUri = cropResult.getUri();
                    String uri = imgUri.toString();
                    Load_ImgCrop(uri, Image_Edit);
                    imageName = "image" + Calendar.getInstance().getTimeInMillis() + ".png";

                } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                    // Only the cropper's own error code shows a toast; a plain cancel keeps the
                    // current photo and image name.
                    Exception error = cropResult.getError();
                    Toast.makeText(this, error.getMessage(), Toast.LENGTH_SHORT).show();
                }
                break;

        }
    }

    // Opacity dialogue.
    public class Opacity_dialogue extends Dialog implements View.OnClickListener {
        /**
         * The frame holding the preview image; it is what Done draws into the new sticker bitmap.
         */
        private RelativeLayout cadre;
        public TextView done, cancel;
        private ImageView mini_Image;
        Bitmap stickerBitmap;
        DiscreteSeekBar opacity;
        Editor_Activity editorActivity;

        /**
         * Takes the sticker bitmap chosen in the pager and shows it as a preview whose opacity the
         * seek bar changes.
         */
        public Opacity_dialogue(Editor_Activity editorActivity, Bitmap stickerBitmap) {
            super(editorActivity);
            this.editorActivity = editorActivity;
            this.stickerBitmap = stickerBitmap;
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.opacity_dialogue);
            mini_Image = (ImageView) findViewById(R.id.Image_stickers_apply);
            cadre = (RelativeLayout) findViewById(R.id.cadre);
            done = (TextView) findViewById(R.id.done_btn);
            cancel = (TextView) findViewById(R.id.cancell_btn);
            opacity = (DiscreteSeekBar) findViewById(R.id.seekbarbrightness);

            // On Click Listeners
            done.setOnClickListener(this);
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();
                }
            });

            // Only the preview's alpha changes; the bitmap passed in is not modified.
            mini_Image.setImageBitmap(stickerBitmap);
            opacity.setOnProgressChangeListener(new DiscreteSeekBar.OnProgressChangeListener() {
                @Override
                public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {
                    // ImageView.setImageAlpha exists from API 16 (Jelly Bean). Older devices use
                    // the earlier setAlpha(int) for the same image alpha.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                        mini_Image.setAlpha(value);
                    } else {
                        mini_Image.setImageAlpha(value);
                    }

                }

                @Override
                public void onStartTrackingTouch(DiscreteSeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(DiscreteSeekBar seekBar) {

                }
            });


        }

        @Override
        public void onClick(View view) {
            switch (view.getId()) {

                case R.id.done_btn:
                    // Same shared counter as the gallery button, so the two kinds of click
                    // together decide every second ad.
                    if (AdsCounter < 1) {
                        AdsCounter++;
                    } else {
                        AdsCounter = 0;
                        ShowInterstitial();
                    }

                    // Drawing the frame captures the preview with its current alpha, so the chosen
                    // opacity is built into the sticker's pixels.
                    Bitmap stickerMap = Bitmap.createBitmap(cadre.getWidth(),
                            cadre.getHeight(), Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(stickerMap);
                    cadre.draw(canvas);
                    // The new sticker joins the editor on top of the others and enters edit mode
                    // there; Cancel just dismisses without adding anything.
                    addSticker(stickerMap);
                    dismiss();
                    break;

            }
        }
    }
}
