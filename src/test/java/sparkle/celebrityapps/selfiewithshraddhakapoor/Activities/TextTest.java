/*
 * Robolectric tests of the text tool. writeText takes the request that the iv_text click makes and
 * builds TextActivity from its intent. It then types the text, picks the second font and red, taps
 * done and hands the result back to MainActivity. A typed word must yield a picture at text_path
 * with red pixels, plus one new sticker. Empty text must give an empty path and no sticker.
 */
package sparkle.celebrityapps.selfiewithshraddhakapoor.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;

import sparkle.celebrityapps.selfiewithshraddhakapoor.R;

@RunWith(RobolectricTestRunner.class)
public class TextTest {

    /** Opens TextActivity from iv_text, types the text, picks the second font and red, and taps done. */
    private static Intent writeText(MainActivity activity, String text) {
        activity.findViewById(R.id.iv_text).performClick();
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        // receiveResult below finds the request by this intent, so the result reaches MainActivity
        // with code 444.
        assertEquals(444, request.requestCode);
        TextActivity textActivity = Robolectric.buildActivity(TextActivity.class, request.intent).setup().get();
        EditText field = (EditText) textActivity.findViewById(R.id.et_text);
        field.setText(text);
        GridView fonts = (GridView) textActivity.findViewById(R.id.gv_fonts);
        fonts.performItemClick(null, 1, 1);
        assertNotEquals(Typeface.DEFAULT, field.getTypeface());
        GridView colors = (GridView) textActivity.findViewById(R.id.gv_colors);
        // Red's position is looked up in the colour array rather than fixed.
        int red = Arrays.asList(textActivity.getResources().getStringArray(R.array.text_colors)).indexOf("#FF0000");
        colors.performItemClick(null, red, red);
        assertEquals(Color.RED, field.getCurrentTextColor());
        textActivity.findViewById(R.id.btn_done).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(textActivity).getResultCode());
        Intent result = shadowOf(textActivity).getResultIntent();
        // Robolectric does not pass a built activity's result back on its own, so the result is
        // handed over here.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, result);
        return result;
    }

    @Test
    public void aTypedTextBecomesARedPictureAndASticker() throws Exception {
        MainActivity activity = App.launch();
        App.showPhoto(activity);
        ViewGroup stickers = (ViewGroup) activity.findViewById(R.id.img_sticker_edit);

        Bitmap text = BitmapFactory.decodeFile(writeText(activity, "Hello").getStringExtra("text_path"));
        boolean red = false;
        for (int x = 0; x < text.getWidth(); x++) {
            for (int y = 0; y < text.getHeight(); y++) {
                // One exact red pixel is enough, since the glyphs' edge pixels may be blended.
                red |= text.getPixel(x, y) == Color.RED;
            }
        }
        assertTrue(red);
        assertEquals(1, stickers.getChildCount());

        // Done still returns RESULT_OK for empty text, as writeText asserts, but with an empty
        // path.
        assertEquals("", writeText(activity, "").getStringExtra("text_path"));
        assertEquals(1, stickers.getChildCount());
    }
}
