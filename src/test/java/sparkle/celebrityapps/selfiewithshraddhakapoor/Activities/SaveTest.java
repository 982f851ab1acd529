/*
 * Robolectric tests of the save button. With a photo shown and a sticker in edit, a click must
 * show a progress dialog and, once the dialog is gone, start SaveSelfieActivity. By then a PNG
 * named pic in the cache must hold just the photo's shown area, with no pixel of the delete
 * handle's colour. SaveSelfieActivity must then write it as a JPEG into the gallery folder and ask
 * the media scanner to scan it. Without a photo, the button must do nothing.
 */
package sparkle.celebrityapps.selfiewithshraddhakapoor.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import sparkle.celebrityapps.selfiewithshraddhakapoor.R;
import sparkle.celebrityapps.selfiewithshraddhakapoor.Utils.Utility;

@RunWith(RobolectricTestRunner.class)
public class SaveTest {

    @Test
    public void theSavedPictureIsTheFramesContentWithoutHandlesAndGoesToTheGallery() throws Exception {
        MainActivity activity = App.launch();
        App.showPhoto(activity);
        // A sticker added from the picker is in edit, so its handles are drawn on screen and must
        // be left out of the saved picture.
        activity.findViewById(R.id.iv_sticker).performClick();
        StickerTest.addSticker(activity, 0);
        ImageView photo = (ImageView) activity.findViewById(R.id.iv_img);
        // The drawable's bounds, mapped by the image matrix, give the area the photo covers on
        // screen. A 1000x500 drawable scaled by 0.72 maps to 720x360, the size the saved picture
        // must have.
        RectF shown = new RectF(photo.getDrawable().getBounds());
        photo.getImageMatrix().mapRect(shown);
        // A transparent view in the frame tells whether the snapshot draws it off the UI thread.
        Thread ui = Thread.currentThread();
        // This is an array because the anonymous view can only capture effectively final locals.
        // The |= in onDraw keeps it true once any draw has run off the test thread.
        boolean[] drawnElsewhere = new boolean[1];
        ((ViewGroup) activity.findViewById(R.id.main2_frm)).addView(new View(activity) {
            @Override
            protected void onDraw(Canvas canvas) {
                drawnElsewhere[0] |= Thread.currentThread() != ui;
            }
        }, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Runs the queued main-thread work so the added view is laid out and drawn before the
        // save.
        shadowOf(Looper.getMainLooper()).idle();

        activity.findViewById(R.id.img_save_selfie).performClick();
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        // peek leaves the intent queued, so getNextStartedActivity below still returns it.
        App.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null && !progress.isShowing());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SaveSelfieActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(drawnElsewhere[0]);

        String pic = new File(activity.getCacheDir(), "pic").getPath();
        assertEquals("image/png", mimeType(pic));
        Bitmap saved = BitmapFactory.decodeFile(pic);
        assertEquals(Math.round(shown.width()), saved.getWidth());
        assertEquals(Math.round(shown.height()), saved.getHeight());
        // Samples a colour from the delete handle's drawable, in its centre column and four pixels
        // down; no saved pixel may match it.
        Bitmap handle = BitmapFactory.decodeResource(activity.getResources(), R.drawable.ic_sticker_delete);
        int handleColour = handle.getPixel(handle.getWidth() / 2, 4);
        for (int x = 0; x < saved.getWidth(); x++) {
            for (int y = 0; y < saved.getHeight(); y++) {
                assertTrue(saved.getPixel(x, y) != handleColour);
            }
        }

        // The JPEG is looked for only after this setup, at the path that MainActivity._url holds.
        Robolectric.buildActivity(SaveSelfieActivity.class, next).setup();
        File gallery = new File(Environment.getExternalStorageDirectory(), Utility.Edit_Folder_name);
        File jpeg = new File(MainActivity._url);
        assertEquals(gallery, jpeg.getParentFile());
        assertEquals("image/jpeg", mimeType(jpeg.getPath()));
        Bitmap inGallery = BitmapFactory.decodeFile(jpeg.getPath());
        assertEquals(saved.getWidth(), inGallery.getWidth());
        assertEquals(saved.getHeight(), inGallery.getHeight());
        Intent scan = shadowOf(activity.getApplication()).getBroadcastIntents().get(0);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        // endsWith accepts a uri path that has a prefix in front of the file's path.
        assertTrue(scan.getData().getPath().endsWith(jpeg.getPath()));
    }

    /**
     * inJustDecodeBounds reads only the file's header, so the format is known without building a
     * bitmap.
     */
    private static String mimeType(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        return options.outMimeType;
    }

    @Test
    public void theSaveButtonDoesNothingBeforeAPhotoExists() throws Exception {
        MainActivity activity = App.launch();
        activity.findViewById(R.id.img_save_selfie).performClick();
        assertNull(ShadowDialog.getLatestDialog());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
