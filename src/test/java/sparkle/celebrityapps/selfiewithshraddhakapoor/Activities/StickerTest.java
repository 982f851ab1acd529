/*
 * Robolectric tests of the sticker pickers and of editing stickers by touch, with helpers that
 * other tests share. addSticker taps a picker item and returns the StickerView appended to
 * img_sticker_edit. inEdit and onScreen read StickerView's private inEdit and matrix fields by
 * reflection, so renaming those fields breaks these tests. All touches go to the frame main2_frm
 * rather than to a sticker.
 */
package sparkle.celebrityapps.selfiewithshraddhakapoor.Activities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import sparkle.celebrityapps.selfiewithshraddhakapoor.R;
import sparkle.celebrityapps.selfiewithshraddhakapoor.StickerViews.StickerView;

@RunWith(RobolectricTestRunner.class)
public class StickerTest {

    /** Taps the picker's item and waits for its sticker; returns the sticker. */
    static StickerView addSticker(MainActivity activity, int item) throws Exception {
        final ViewGroup stickers = (ViewGroup) activity.findViewById(R.id.img_sticker_edit);
        final int before = stickers.getChildCount();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.recyclerselfie);
        // A RecyclerView item has no holder until it is laid out, so the tap waits for the holder
        // to exist.
        App.waitFor(() -> list.findViewHolderForAdapterPosition(item) != null);
        list.findViewHolderForAdapterPosition(item).itemView.performClick();
        // Waiting for a width above 0 means the sticker is laid out before callers map points on
        // it or touch it.
        App.waitFor(() -> stickers.getChildCount() == before + 1 && stickers.getChildAt(before).getWidth() > 0);
        return (StickerView) stickers.getChildAt(before);
    }

    static boolean inEdit(StickerView sticker) {
        return ReflectionHelpers.getField(sticker, "inEdit");
    }

    /** Where the sticker's picture point (x, y) lies on the screen, rounded. */
    private static float[] onScreen(StickerView sticker, float x, float y) {
        float[] point = {x, y};
        ((Matrix) ReflectionHelpers.getField(sticker, "matrix")).mapPoints(point);
        return new float[]{Math.round(point[0]), Math.round(point[1])};
    }

    @Test
    public void eachPickerListsItsAssetsAndATapAddsAStickerInEdit() throws Exception {
        MainActivity activity = App.launch();
        App.showPhoto(activity);
        int[] tools = {R.id.iv_girl, R.id.iv_effect, R.id.iv_sticker};
        String[] folders = {"celebrity", "sticker_effects", "Image_effects"};
        for (int i = 0; i < tools.length; i++) {
            activity.findViewById(tools[i]).performClick();
            RecyclerView list = (RecyclerView) activity.findViewById(R.id.recyclerselfie);
            assertEquals(activity.getAssets().list(folders[i]).length, list.getAdapter().getItemCount());

            StickerView first = addSticker(activity, 0);
            // Item 0 must show the first name that the asset list returns. sameAs compares size,
            // config and every pixel.
            Bitmap asset = BitmapFactory.decodeStream(activity.getAssets().open(folders[i] + "/" + activity.getAssets().list(folders[i])[0]));
            assertTrue(asset.sameAs((Bitmap) ReflectionHelpers.getField(first, "bitmap")));
            assertTrue(inEdit(first));
            StickerView second = addSticker(activity, 1);
            assertTrue(inEdit(second));
            assertFalse(inEdit(first));
        }
        // Three pickers times two taps gives six: stickers from one picker stay when another
        // picker opens.
        assertEquals(6, ((ViewGroup) activity.findViewById(R.id.img_sticker_edit)).getChildCount());
    }

    @Test
    public void stickersAreMovedScaledTurnedFocusedAndDeletedByTouch() throws Exception {
        MainActivity activity = App.launch();
        App.showPhoto(activity);
        activity.findViewById(R.id.iv_sticker).performClick();
        StickerView first = addSticker(activity, 0);
        // Both stickers come from item 0, so the second lies over the first. The drag below must
        // move only the second, the one on top.
        StickerView second = addSticker(activity, 0);
        View frame = activity.findViewById(R.id.main2_frm);
        int size = ((Bitmap) ReflectionHelpers.getField(first, "bitmap")).getWidth();
        float[] centre = onScreen(first, size / 2f, size / 2f);

        drag(frame, centre[0], centre[1], centre[0] + 130, centre[1] + 120);
        assertArrayEquals(new float[]{centre[0] + 130, centre[1] + 120}, onScreen(second, size / 2f, size / 2f), 0);
        assertArrayEquals(centre, onScreen(first, size / 2f, size / 2f), 0);

        // This point lies a quarter of the size up and left of the first sticker's centre, where
        // the moved second sticker no longer covers it.
        App.tap(frame, centre[0] - size / 4f, centre[1] - size / 4f);
        assertTrue(inEdit(first));
        assertFalse(inEdit(second));

        // The handle at the bottom right corner, dragged to twice its distance, turned by 90 degrees.
        float[] corner = onScreen(first, size, size);
        // The vector (dx, dy) from centre to corner, turned by 90 degrees, is (-dy, dx), and here
        // it is doubled. For example, centre (300, 400) and corner (350, 450) give (200, 500).
        float[] turned = {centre[0] - 2 * (corner[1] - centre[1]), centre[1] + 2 * (corner[0] - centre[0])};
        drag(frame, corner[0], corner[1], turned[0], turned[1]);
        assertArrayEquals(turned, onScreen(first, size, size), 1);
        // Scaling and turning happen about the centre, so the centre stays put within a pixel.
        assertArrayEquals(centre, onScreen(first, size / 2f, size / 2f), 1);

        // The point (2, 2), near the frame's top left, misses both stickers and takes both out of
        // edit.
        App.tap(frame, 2, 2);
        assertFalse(inEdit(first));
        assertFalse(inEdit(second));

        App.tap(frame, centre[0], centre[1]);
        assertTrue(inEdit(first));
        // The delete handle sits at picture point (0, 0), the top left corner. The tap above puts
        // the sticker back in edit before the handle is tapped.
        float[] deleteHandle = onScreen(first, 0, 0);
        App.tap(frame, deleteHandle[0], deleteHandle[1]);
        ViewGroup stickers = (ViewGroup) activity.findViewById(R.id.img_sticker_edit);
        assertEquals(1, stickers.getChildCount());
        assertEquals(second, stickers.getChildAt(0));
        // The activity's private mViews list must drop the deleted sticker as well.
        assertEquals(1, ((List<?>) ReflectionHelpers.getField(activity, "mViews")).size());
    }

    private static void drag(View view, float fromX, float fromY, float toX, float toY) {
        // All four events share one down time and are 20 ms apart, with a halfway move before the
        // final one.
        long now = SystemClock.uptimeMillis();
        App.touch(view, MotionEvent.ACTION_DOWN, fromX, fromY, now, now);
        App.touch(view, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, (fromY + toY) / 2, now, now + 20);
        App.touch(view, MotionEvent.ACTION_MOVE, toX, toY, now, now + 40);
        App.touch(view, MotionEvent.ACTION_UP, toX, toY, now, now + 60);
    }
}
