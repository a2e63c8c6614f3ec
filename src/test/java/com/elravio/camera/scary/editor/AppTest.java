/*
 * Drives the app through Robolectric as a user would: activities are built from the intents the
 * previous screen started, results are handed back with receiveResult, and the main looper is
 * idled so posted work runs. Pictures are checked by pixel: each test photo is generated half red,
 * half blue, so colours show which part is shown, and views are drawn into bitmaps to find what
 * they paint. The private helpers at the end create photos, open the editor, add stickers,
 * synthesize touches and walk the album and crop screens.
 */
package com.elravio.camera.scary.editor;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.support.media.ExifInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.elravio.camera.scary.editor.TakePic.Album;
import com.elravio.camera.scary.editor.animation_splash.TitanicTextView;
import com.elravio.camera.scary.editor.animation_splash.Typefaces;
import com.elravio.camera.scary.editor.stickerview.StickerView;
import com.sangcomz.fishbun.AlbumActivity;
import com.sangcomz.fishbun.define.Define;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The app driven as a user drives it, from the launcher on. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppTest {
    /**
     * The test photo's size; its left half, x below 100, is red and the rest blue.
     */
    private static final int PHOTO_W = 200, PHOTO_H = 100;

    @Test
    public void launcherShowsRisingWaveTextThenOpensHome() throws Exception {
        // Frames only as the clock is moved on, so the wave is seen on its way.
        ShadowChoreographer.setPaused(true);
        Application app = RuntimeEnvironment.getApplication();
        // The launch intent comes from the manifest, so this checks which activity is the
        // launcher.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(Splash_grandpa.class.getName(), launch.getComponent().getClassName());
        Splash_grandpa splash = Robolectric.buildActivity(Splash_grandpa.class, launch).setup().get();

        TitanicTextView text = (TitanicTextView) splash.findViewById(R.id.loading_text);
        // Typefaces keeps one instance per asset path, so assertSame holds only if the splash took
        // its font from that cache under that path.
        assertSame(Typefaces.get(app, "Loading_font.ttf"), text.getTypeface());
        // The text shows up to the wave line, which rises.
        frames(500);
        // drawn gives the box of painted pixels; the text shows only below the wave line, so the
        // box's top follows the wave line while it is inside the text.
        int early = drawn(text).top;
        frames(2500);
        // Between about half a second and three seconds into the five second rise, the top must
        // move up by more than 10 pixels.
        assertTrue(drawn(text).top < early - 10);

        Thread.sleep(4500);
        shadowOf(getMainLooper()).idle();
        // After the wait and idle the splash must have started the home screen and be finishing.
        Intent home = shadowOf(app).getNextStartedActivity();
        assertEquals(Grandpa_Activity.class.getName(), home.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        // The started intent is then built into the home screen itself.
        Grandpa_Activity grandpa = Robolectric.buildActivity(Grandpa_Activity.class, home).setup().get();
        assertTrue(grandpa.findViewById(R.id.pick_photo).isShown());
    }

    @Test
    public void homePicksAndCropsAPhotoAndOpensItInTheEditor() throws Exception {
        photo("home.png", 0);
        Grandpa_Activity home = Robolectric.buildActivity(Grandpa_Activity.class).setup().get();
        home.findViewById(R.id.pick_photo).performClick();
        // A crop from 0 keeps the whole photo.
        pickAndCrop(home, 0);

        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(Editor_Activity.class.getName(), next.getComponent().getClassName());
        Bitmap shown = shownPhoto(Robolectric.buildActivity(Editor_Activity.class, next).setup().get());
        // Full width: nothing was cropped away or scaled down.
        assertEquals(PHOTO_W, shown.getWidth());
        // Red at x 20 and blue at x 180 show the halves kept their sides.
        assertTrue(isRed(shown.getPixel(20, 50)) && isBlue(shown.getPixel(180, 50)));
    }

    /**
     * The qualifiers give a screen lower than the photo is wide, so the size limit shows.
     */
    @Test
    @Config(qualifiers = "w320dp-h160dp")
    public void opensThePhotoUprightAndNoLargerThanTheScreen() throws Exception {
        // EXIF orientation 6 is a 90 degree turn, so the 200 by 100 photo becomes 100 wide and 200
        // tall before scaling.
        Editor_Activity editor = editor(Uri.fromFile(photo("turned.jpg", 6)).toString());
        Bitmap shown = shownPhoto(editor);
        int screenHeight = editor.getResources().getDisplayMetrics().heightPixels; // below PHOTO_W
        // Example: a screen 160 pixels high shows it as 80 by 160.
        assertEquals(screenHeight, shown.getHeight());
        assertEquals(screenHeight / 2, shown.getWidth());
        // A clockwise quarter turn puts the red left half on top and the blue half at the bottom.
        assertTrue(isRed(shown.getPixel(shown.getWidth() / 2, 5)) && isBlue(shown.getPixel(shown.getWidth() / 2, shown.getHeight() - 5)));

        // An unreadable photo leaves the editor open and empty.
        assertNull(shownPhoto(editor("file:///nowhere/missing.jpg")));
    }

    @Test
    public void galleryReplacesThePhotoWithTheCroppedRegion() throws Exception {
        File photo = photo("edit.jpg", 0);
        Editor_Activity editor = editor(Uri.fromFile(photo).toString());
        editor.findViewById(R.id.gallery_btn).performClick();
        // Dragging the crop's top left corner to x 100 keeps only the right, blue half, 100 pixels
        // wide.
        pickAndCrop(editor, PHOTO_W / 2);
        Bitmap shown = shownPhoto(editor);
        assertEquals(PHOTO_W / 2, shown.getWidth());
        assertTrue(isBlue(shown.getPixel(3, 50)) && isBlue(shown.getPixel(96, 50)));

        // Back in the crop screen changes nothing; a file that is no image has its error toasted.
        leaveCropScreen(editor, Uri.fromFile(photo));
        // The shown bitmap is still the very same object.
        assertSame(shown, shownPhoto(editor));
        // A text file with an image name, which cannot be decoded.
        File notes = new File(photo.getParent(), "notes.png");
        try (FileWriter writer = new FileWriter(notes)) {
            writer.write("not an image");
        }
        leaveCropScreen(editor, Uri.fromFile(notes));
        // The toast carries the same text AdjustBitmap puts in its IOException for an image it
        // cannot decode.
        assertEquals("Cannot read image " + Uri.fromFile(notes), ShadowToast.getTextOfLatestToast());
        assertSame(shown, shownPhoto(editor));
        // A cropped file that then fails to decode keeps the photo shown.
        CropImage.activity(Uri.fromFile(photo)).start(editor);
        // Hands the editor an OK result whose data points at the text file, without going through
        // the crop screen.
        shadowOf(editor).receiveResult(shadowOf(editor).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(notes)));
        // The photo still shown must not have been recycled.
        assertFalse(shownPhoto(editor).isRecycled());
    }

    @Test
    public void stickerPanelShowsEachCategoryAndBackRestoresTheToolbar() {
        Editor_Activity editor = editor(null);
        editor.findViewById(R.id.sticker_btn).performClick();
        // Runs the posted work of the click before visibility is checked.
        shadowOf(getMainLooper()).idle();
        assertEquals(View.GONE, editor.findViewById(R.id.bar_item).getVisibility());
        assertEquals(View.VISIBLE, editor.findViewById(R.id.view_all_stickers).getVisibility());

        RecyclerView grid = (RecyclerView) editor.findViewById(R.id.sticker_itmes_view);
        assertEquals(3, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        int[] tabs = {R.id.sticker1, R.id.sticker2, R.id.sticker3, R.id.sticker4};
        int[] marks = {R.id.sticker1_pressed, R.id.sticker2_pressed, R.id.sticker3_pressed, R.id.sticker4_pressed};
        // The number of stickers in each of the four categories, in tab order.
        int[] counts = {20, 72, 19, 29};
        // The first tab is checked without a click, as the one selected when the panel opens; the
        // others are visited out of order so each change leaves a different tab behind.
        for (int chosen : new int[]{0, 3, 2, 1}) {
            if (chosen > 0) {
                editor.findViewById(tabs[chosen]).performClick();
            }
            assertEquals(counts[chosen], grid.getAdapter().getItemCount());
            for (int tab = 0; tab < 4; tab++) {
                // Only the chosen tab's pressed mark may be visible.
                assertEquals(tab == chosen, editor.findViewById(marks[tab]).getVisibility() == View.VISIBLE);
            }
        }
        editor.findViewById(R.id.backto_edit).performClick();
        assertEquals(View.VISIBLE, editor.findViewById(R.id.bar_item).getVisibility());
        assertEquals(View.GONE, editor.findViewById(R.id.view_all_stickers).getVisibility());
    }

    @Test
    public void opacityDialogPreviewsCancelsAndAddsTheStickerAtItsOpacityInEditMode() throws Exception {
        Editor_Activity editor = editor(null);
        FrameLayout frame = (FrameLayout) editor.findViewById(R.id.flood_edit);
        Dialog dialog = openOpacityDialog(editor, R.id.sticker1);
        ImageView preview = (ImageView) dialog.findViewById(R.id.Image_stickers_apply);
        assertNotNull(preview.getDrawable());
        SeekBar opacity = (SeekBar) dialog.findViewById(R.id.seekbarbrightness);
        // The bar runs 0 to 255, the range of an alpha value, so progress 60 must give the preview
        // an alpha of 60.
        assertEquals(255, opacity.getMax());
        opacity.setProgress(60);
        assertEquals(60, preview.getImageAlpha());
        dialog.findViewById(R.id.cancell_btn).performClick();
        assertFalse(dialog.isShowing());
        // Cancel adds no view: the frame still holds only its first child.
        assertEquals(1, frame.getChildCount());

        // addSticker returns the sticker's side; half of it is the distance from the frame's
        // centre, where a new sticker is centred, to its corners.
        int corner = addSticker(editor, R.id.sticker2, 128) / 2;
        StickerView first = (StickerView) frame.getChildAt(1);
        int cx = frame.getWidth() / 2, cy = frame.getHeight() / 2;
        // Opacity 128 shows as alpha 128 at the sticker's centre, within 3.
        assertEquals(128, Color.alpha(snapshot(first).getPixel(cx, cy)), 3);
        // In edit mode the delete control lies on the sticker's top left corner.
        assertEquals(255, Color.alpha(snapshot(first).getPixel(cx - corner, cy - corner)));
        // A new sticker takes edit mode from the first: the first no longer draws its delete
        // control, and the new one, centred at the same place, draws its own there.
        addSticker(editor, R.id.sticker3, 255);
        assertEquals(0, Color.alpha(snapshot(first).getPixel(cx - corner, cy - corner)));
        assertEquals(255, Color.alpha(snapshot(frame.getChildAt(2)).getPixel(cx - corner, cy - corner)));
    }

    @Test
    public void stickersMoveResizeTakeEditModeByTouchAndDelete() throws Exception {
        Editor_Activity editor = editor(null);
        FrameLayout frame = (FrameLayout) editor.findViewById(R.id.flood_edit);
        // Half the side of the first sticker, which is in edit mode after being added.
        float half = addSticker(editor, R.id.sticker1, 255) / 2f;
        StickerView first = (StickerView) frame.getChildAt(1);
        float cx = frame.getWidth() / 2f, cy = frame.getHeight() / 2f;

        Rect before = drawn(first);
        // A drag from the centre, on the bitmap, moves the sticker by -20, 10; drawn includes the
        // frame and controls, which move with it.
        drag(frame, cx, cy, cx - 20, cy + 10);
        Rect moved = drawn(first);
        assertEquals(before.left - 20, moved.left, 1);
        assertEquals(before.top + 10, moved.top, 1);
        // The resize control dragged out along the diagonal scales about the centre.
        cx -= 20;
        cy += 10;
        // From the centre the resize control lies half times root 2 away and ends (half + 20)
        // times root 2 away, so the scale is (half + 20) / half and the side grows by 40; for half
        // 50 that is 1.4, from 100 to 140 pixels.
        drag(frame, cx + half, cy + half, cx + half + 20, cy + half + 20);
        assertEquals(moved.width() + 40, drawn(first).width(), 2);
        half += 20;

        // A tap on the frame away from the sticker ends its edit mode, so its top left corner,
        // with no control there, is transparent.
        tap(frame, 5, 5);
        assertEquals(0, Color.alpha(snapshot(first).getPixel((int) (cx - half), (int) (cy - half))));
        addSticker(editor, R.id.sticker2, 255);
        View second = frame.getChildAt(2);
        // Inside the first sticker, outside the second one and its controls.
        tap(frame, cx - half + 15, cy + half - 15);
        assertEquals(255, Color.alpha(snapshot(first).getPixel((int) (cx - half), (int) (cy - half))));
        // Confirms the second sticker is smaller than the enlarged first.
        assertTrue(drawn(second).width() < 2 * half);
        // The first sticker's top left corner is its delete control, which takes it out of the
        // frame.
        tap(frame, cx - half, cy - half);
        assertEquals(2, frame.getChildCount());
        assertNull(first.getParent());
    }

    @Test
    public void saveWritesPhotoAndStickerToAPngAndTheResultScreenShowsIt() throws Exception {
        Editor_Activity editor = editor(Uri.fromFile(photo("save.png", 0)).toString());
        addSticker(editor, R.id.sticker1, 255);
        View frame = editor.findViewById(R.id.flood_edit);
        editor.findViewById(R.id.save_image).performClick();

        Intent result = shadowOf(editor).getNextStartedActivity();
        assertEquals(Result_Activity.class.getName(), result.getComponent().getClassName());
        String path = Uri.parse(result.getStringExtra("imageUri")).getPath();
        // The save goes into "Scary Photo Editor" in external storage and is passed to the media
        // scanner.
        assertEquals(new File(Environment.getExternalStorageDirectory(), "Scary Photo Editor"), new File(path).getParentFile());
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(path));
        Bitmap image = BitmapFactory.decodeFile(path);
        assertEquals(frame.getHeight(), image.getHeight());
        // The photo fills the frame's width; the sticker (neither red nor blue) lies on its centre.
        assertTrue(isRed(image.getPixel(5, image.getHeight() / 2)) && isBlue(image.getPixel(image.getWidth() - 5, image.getHeight() / 2)));
        // Pure red and pure blue have no green, so green here must come from the sticker.
        assertTrue(Color.green(image.getPixel(image.getWidth() / 2, image.getHeight() / 2)) > 80);

        Result_Activity screen = Robolectric.buildActivity(Result_Activity.class, result).setup().get();
        shadowOf(getMainLooper()).idle();
        // The result screen shows the saved file at its full width.
        assertEquals(image.getWidth(), ((ImageView) screen.findViewById(R.id.result_image)).getDrawable().getIntrinsicWidth());
        TextView snackbar = (TextView) screen.findViewById(android.support.design.R.id.snackbar_text);
        assertEquals("Saved to " + path, snackbar.getText().toString());

        // A folder that cannot be written: the error is shown and no result screen opens.
        File dir = new File(path).getParentFile();
        // Renames the folder away and leaves a plain file under its name, so the next save cannot
        // write there.
        assertTrue(dir.renameTo(new File(dir + ".old")) && dir.createNewFile());
        editor.findViewById(R.id.save_image).performClick();
        assertNull(shadowOf(editor).getNextStartedActivity());
        assertTrue(ShadowToast.getTextOfLatestToast().contains(path));
    }

    @Test
    public void myWorkShowsTheImagesSavedFromTwoEditors() throws Exception {
        String photo = Uri.fromFile(photo("work.png", 0)).toString();
        Editor_Activity first = editor(photo);
        first.findViewById(R.id.go_mywork).performClick();
        Intent work = shadowOf(first).getNextStartedActivity();
        // Nothing saved yet, so the folder holds no files.
        assertEquals(0, workGrid(work).getAdapter().getItemCount());

        first.findViewById(R.id.save_image).performClick();
        // The two saves run a clock second apart; the count of 2 below shows each made its own
        // file.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        editor(photo).findViewById(R.id.save_image).performClick();
        // Work_Activity reads the folder only in onCreate, so a fresh screen is built to see the
        // new files.
        final RecyclerView grid = workGrid(work);
        assertEquals(2, grid.getAdapter().getItemCount());
        // Picasso decodes off the main thread, so the test waits for the second cell's image.
        waitUntil(() -> ((ImageView) grid.getChildAt(1)).getDrawable() != null);
        assertNotNull(((ImageView) grid.getChildAt(1)).getDrawable());

        // A new photo in the same editor is saved beside the earlier work.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        first.findViewById(R.id.gallery_btn).performClick();
        pickAndCrop(first, 0);
        first.findViewById(R.id.save_image).performClick();
        assertEquals(3, workGrid(work).getAdapter().getItemCount());
    }

    @Test
    public void homeAndBackAskBeforeLeaving() {
        Editor_Activity editor = editor(null);
        editor.findViewById(R.id.go_home).performClick();
        answer(false);
        assertNull(shadowOf(editor).getNextStartedActivity());
        editor.findViewById(R.id.go_home).performClick();
        answer(true);
        assertEquals(Grandpa_Activity.class.getName(), shadowOf(editor).getNextStartedActivity().getComponent().getClassName());

        editor.onBackPressed();
        answer(false);
        assertFalse(editor.isFinishing());
        editor.onBackPressed();
        answer(true);
        assertTrue(editor.isFinishing());
    }

    @Test
    public void editorOpensWithTheShippedAdIdAndGalleryTapsTakeTurnsAtAnAd() {
        // AdsCounter is static, so it is set to a known start.
        Editor_Activity.AdsCounter = 0;
        Editor_Activity editor = editor(null);
        editor.findViewById(R.id.gallery_btn).performClick();
        // Two taps take the counter from 0 to 1 and back to 0, so taps alternate.
        assertEquals(1, Editor_Activity.AdsCounter);
        // The tap also starts the album picker with FishBun's request code.
        assertEquals(Define.ALBUM_REQUEST_CODE, shadowOf(editor).getNextStartedActivityForResult().requestCode);
        editor.findViewById(R.id.gallery_btn).performClick();
        assertEquals(0, Editor_Activity.AdsCounter);
    }

    @Test
    public void albumFolderIsInsideTheSharedPicturesFolder() {
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // The album folder is a child named after the album in the shared Pictures folder.
        assertEquals(new File(pictures, "Scary"), new Album().getAlbumStorageDir("Scary"));
    }

    /** A photo in the shared Pictures folder: its left half red, its right half blue. */
    private static File photo(String name, int exifOrientation) throws Exception {
        // Filled blue, then clipped to the left half and filled red.
        Bitmap bitmap = Bitmap.createBitmap(PHOTO_W, PHOTO_H, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        Canvas left = new Canvas(bitmap);
        left.clipRect(0, 0, PHOTO_W / 2, PHOTO_H);
        left.drawColor(Color.RED);
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // JPEG is lossy, hence the loose limits in isRed and isBlue.
            bitmap.compress(name.endsWith(".png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 100, out);
        }
        // Zero writes no tag, which AdjustBitmap reads as ORIENTATION_NORMAL.
        if (exifOrientation != 0) {
            ExifInterface exif = new ExifInterface(file.getPath());
            exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(exifOrientation));
            exif.saveAttributes();
        }
        return file;
    }

    private static Editor_Activity editor(String imageUri) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Editor_Activity.class).putExtra("imageUri", imageUri);
        return Robolectric.buildActivity(Editor_Activity.class, intent).setup().get();
    }

    private static Bitmap shownPhoto(Editor_Activity editor) {
        return ((BitmapDrawable) ((ImageView) editor.findViewById(R.id.image_on_edit)).getDrawable()).getBitmap();
    }

    private static boolean isRed(int color) {
        // Loose limits leave room for JPEG error and smoothing.
        return Color.red(color) > 200 && Color.blue(color) < 60;
    }

    private static boolean isBlue(int color) {
        return Color.blue(color) > 200 && Color.red(color) < 60;
    }

    private static RecyclerView workGrid(Intent work) {
        Work_Activity screen = Robolectric.buildActivity(Work_Activity.class, work).setup().get();
        return (RecyclerView) screen.findViewById(R.id.work_items_view);
    }

    private static void answer(boolean yes) {
        // Idles first so the dialog posted by the click is shown, and again after the button so it
        // has closed.
        shadowOf(getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Are you sure you want to exit?", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(yes ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertFalse(dialog.isShowing());
    }

    private static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        // Up to 200 rounds, each moving the looper clock 250 ms and sleeping 10 ms of real time so
        // background work can post its result. It does not fail on time out; the caller's
        // assertion does.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(250));
            Thread.sleep(10);
        }
        shadowOf(getMainLooper()).idle();
    }

    /** Sticker button, the category tab, its first sticker: the opacity dialog, not yet done. */
    private static Dialog openOpacityDialog(Editor_Activity editor, int tab) throws InterruptedException {
        // Clears earlier dialogs so getLatestDialog below can only return the new one.
        ShadowDialog.reset();
        editor.findViewById(R.id.sticker_btn).performClick();
        shadowOf(getMainLooper()).idle();
        editor.findViewById(tab).performClick();
        shadowOf(getMainLooper()).idle();
        ((RecyclerView) editor.findViewById(R.id.sticker_itmes_view)).getChildAt(0).performClick();
        // The first sticker of the category opens the opacity dialog; the wait lets it come up.
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    /** Adds the category's first sticker at that opacity; returns the sticker's side in pixels. */
    private static int addSticker(Editor_Activity editor, int tab, int opacity) throws InterruptedException {
        Dialog dialog = openOpacityDialog(editor, tab);
        ((SeekBar) dialog.findViewById(R.id.seekbarbrightness)).setProgress(opacity);
        // The width of the dialog's cadre view is taken as the sticker's side.
        int side = dialog.findViewById(R.id.cadre).getWidth();
        dialog.findViewById(R.id.done_btn).performClick();
        shadowOf(getMainLooper()).idle();
        return side;
    }

    private static void touch(View view, int action, float x, float y) {
        // Down time, event time and meta state are all 0.
        MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
        // Dispatched to the view given, usually the frame, which offers it to its children from
        // the top one down.
        view.dispatchTouchEvent(event);
        event.recycle();
        shadowOf(getMainLooper()).idle();
    }

    private static void tap(View view, float x, float y) {
        touch(view, MotionEvent.ACTION_DOWN, x, y);
        touch(view, MotionEvent.ACTION_UP, x, y);
    }

    private static void drag(View view, float x1, float y1, float x2, float y2) {
        touch(view, MotionEvent.ACTION_DOWN, x1, y1);
        // Two moves, the midpoint and the end, whose offsets add up to the whole drag.
        touch(view, MotionEvent.ACTION_MOVE, (x1 + x2) / 2, (y1 + y2) / 2);
        touch(view, MotionEvent.ACTION_MOVE, x2, y2);
        touch(view, MotionEvent.ACTION_UP, x2, y2);
    }

    private static Bitmap snapshot(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        // The view and its children draw into the bitmap in the view's own coordinates.
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    private static Rect drawn(View view) {
        Bitmap bitmap = snapshot(view);
        // Starts inverted, so the first painted pixels set the edges; with nothing painted it
        // stays inverted.
        Rect bounds = new Rect(bitmap.getWidth(), bitmap.getHeight(), -1, -1);
        for (int x = 0; x < bitmap.getWidth(); x++) {
            for (int y = 0; y < bitmap.getHeight(); y++) {
                if (Color.alpha(bitmap.getPixel(x, y)) > 0) {
                    bounds.union(x, y);
                }
            }
        }
        return bounds;
    }

    /** Album: first image, Done; crop screen: top left corner dragged to (cropLeft, 0), Crop. */
    private static void pickAndCrop(Activity host, float cropLeft) {
        ShadowActivity shadow = shadowOf(host);
        Intent albumIntent = shadow.getNextStartedActivityForResult().intent;
        AlbumActivity album = Robolectric.buildActivity(AlbumActivity.class, albumIntent).setup().get();
        // The library's layout is read by position: the root's first child is the grid, its second
        // the done button.
        ViewGroup albumRoot = (ViewGroup) ((ViewGroup) album.findViewById(android.R.id.content)).getChildAt(0);
        ((GridView) albumRoot.getChildAt(0)).performItemClick(null, 0, 0);
        albumRoot.getChildAt(1).performClick();
        // The album's result goes to the host's onActivityResult, which in turn starts the crop
        // screen.
        shadow.receiveResult(albumIntent, shadowOf(album).getResultCode(), shadowOf(album).getResultIntent());

        Intent cropIntent = shadow.getNextStartedActivityForResult().intent;
        CropImageActivity crop = Robolectric.buildActivity(CropImageActivity.class, cropIntent).setup().get();
        ViewGroup cropRoot = (ViewGroup) ((ViewGroup) crop.findViewById(android.R.id.content)).getChildAt(0);
        View cropView = cropRoot.getChildAt(0);
        // The photo is fitted into the crop view and centred; a 400 by 400 view gives scale 2 and
        // shows the photo 400 by 200 from y 100.
        float scale = Math.min(cropView.getWidth() / (float) PHOTO_W, cropView.getHeight() / (float) PHOTO_H);
        float left = (cropView.getWidth() - PHOTO_W * scale) / 2, top = (cropView.getHeight() - PHOTO_H * scale) / 2;
        // Drags the crop's top left corner handle along the top edge to the photo's x cropLeft.
        drag(cropView, left, top, left + cropLeft * scale, top);
        cropRoot.getChildAt(1).performClick();
        // Hands the crop result to the host's onActivityResult.
        shadow.receiveResult(cropIntent, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        shadowOf(getMainLooper()).idle();
    }

    /** The crop screen as the editor opens it, left with Back unless it ends itself. */
    private static void leaveCropScreen(Editor_Activity editor, Uri uri) {
        CropImage.activity(uri).start(editor);
        Intent cropIntent = shadowOf(editor).getNextStartedActivityForResult().intent;
        CropImageActivity crop = Robolectric.buildActivity(CropImageActivity.class, cropIntent).setup().get();
        // A file the cropper cannot load may end the screen by itself; otherwise Back cancels it.
        if (!crop.isFinishing()) {
            crop.onBackPressed();
        }
        shadowOf(editor).receiveResult(cropIntent, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
    }

    private static void frames(int millis) {
        // Steps of 16 ms, about one frame each; 500 runs 32 steps, 512 ms of clock.
        for (int t = 0; t < millis; t += 16) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(16));
        }
    }
}
