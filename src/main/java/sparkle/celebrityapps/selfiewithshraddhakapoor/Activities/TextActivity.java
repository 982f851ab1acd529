/*
 * Lets the user type a line of text, pick a font from the asset folder "fonts" and a colour from
 * the text_colors array, and returns that text drawn as a picture. The two grid click listeners
 * keep typeface and textColor in fields and mirror them on the edit field. When Done is pressed,
 * saveText reads those fields and the field's text size, so the picture matches what the user saw.
 * The path goes back as the activity result and the activity finishes.
 */
package sparkle.celebrityapps.selfiewithshraddhakapoor.Activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

import sparkle.celebrityapps.selfiewithshraddhakapoor.Adapters.ColorAdapter;
import sparkle.celebrityapps.selfiewithshraddhakapoor.Adapters.FontAdapter;
import sparkle.celebrityapps.selfiewithshraddhakapoor.R;

/**
 * Types a text in a chosen font and colour. Done returns, as "text_path", a PNG of the text on a
 * transparent bitmap just large enough for it, or an empty path when nothing was typed.
 */
public class TextActivity extends AppCompatActivity {

    private EditText textField;
    /**
     * The current choices start at the default typeface and black until a grid tap changes them,
     * and saveText paints with these values.
     */
    private Typeface typeface = Typeface.DEFAULT;
    private int textColor = Color.BLACK;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text);
        textField = findViewById(R.id.et_text);
        // The field starts in the colour that saveText will paint with.
        textField.setTextColor(textColor);

        final FontAdapter fontAdapter = new FontAdapter(this);
        ArrayList<String> fonts = new ArrayList<>();
        try {
            // list gives names without the folder, so each one gets the "fonts/" prefix to become
            // a path that createFromAsset can open.
            for (String font : getAssets().list("fonts")) {
                fonts.add("fonts/" + font);
            }
        } catch (IOException e) {
            // If the folder can not be listed, the font grid stays empty and the default typeface
            // is kept.
            e.printStackTrace();
        }
        fontAdapter.addAll(fonts);
        GridView fontGrid = findViewById(R.id.gv_fonts);
        fontGrid.setAdapter(fontAdapter);
        fontGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter holds full asset paths, so the item goes straight to
                // createFromAsset.
                typeface = Typeface.createFromAsset(getAssets(), fontAdapter.getItem(position));
                textField.setTypeface(typeface);
            }
        });

        final ColorAdapter colorAdapter = new ColorAdapter(this);
        // The colour strings go to the adapter unchanged, and Color.parseColor later needs each
        // one in a form it accepts or the tap throws IllegalArgumentException.
        colorAdapter.addAll(new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.text_colors))));
        GridView colorGrid = findViewById(R.id.gv_colors);
        colorGrid.setAdapter(colorAdapter);
        colorGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                textColor = Color.parseColor(colorAdapter.getItem(position));
                textField.setTextColor(textColor);
            }
        });

        findViewById(R.id.btn_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is trimmed, so text of only spaces counts as empty and no file is
                // written; the caller still gets RESULT_OK, with an empty path.
                String text = textField.getText().toString().trim();
                setResult(RESULT_OK, new Intent().putExtra("text_path", text.isEmpty() ? "" : saveText(text)));
                finish();
            }
        });
    }

    /** Returns the PNG's path, or an empty one when it can not be written. */
    private String saveText(String text) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTypeface(typeface);
        paint.setColor(textColor);
        // Uses the edit field's text size in pixels, so the picture has the size the user saw on
        // screen.
        paint.setTextSize(textField.getTextSize());
        Rect bounds = new Rect();
        // getTextBounds gives the ink box relative to the baseline origin, where top is negative
        // above the baseline; for example, top -30 and bottom 8 give a bitmap 38 pixels high.
        paint.getTextBounds(text, 0, text.length(), bounds);
        // Math.max(1, ...) keeps the bitmap at least 1 x 1, since createBitmap rejects a zero
        // side, as happens for glyphs that draw no ink.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, bounds.width()), Math.max(1, bounds.height()), Bitmap.Config.ARGB_8888);
        // Drawing at (-left, -top) moves the ink box's corner to the bitmap origin; with top -30
        // the baseline lands at y 30, and the glyphs fill the bitmap with no margin.
        new Canvas(bitmap).drawText(text, -bounds.left, -bounds.top, paint);
        // The current time in the name gives each save its own file, so a second save does not
        // overwrite the first.
        File file = new File(getCacheDir(), "text_" + System.currentTimeMillis() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG keeps the transparent background, and the quality argument has no effect for
            // PNG.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            return file.getPath();
        } catch (IOException e) {
            Log.e("TextActivity", "Can not write the text picture", e);
            return "";
        }
    }
}
