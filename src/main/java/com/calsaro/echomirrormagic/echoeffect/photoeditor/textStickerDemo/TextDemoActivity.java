/*
 * Takes text from an input field and renders it in white into a bitmap that is just large enough.
 * The bitmap goes into the static textBitmap, and the screen closes with RESULT_OK so the caller
 * can read it.
 */
package com.calsaro.echomirrormagic.echoeffect.photoeditor.textStickerDemo;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.calsaro.echomirrormagic.echoeffect.photoeditor.R;

/**
 * Takes a text and draws it into textBitmap, which the editor adds as a sticker.
 */
public class TextDemoActivity extends AppCompatActivity {
    public static Bitmap textBitmap;
    public EditText textInput;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text_demo);
        textInput = findViewById(R.id.text_input);
        findViewById(R.id.text_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                done();
            }
        });
    }

    /**
     * Draws the text into a bitmap sized to it and returns; an empty text is refused.
     */
    public void done() {
        String text = textInput.getText().toString();
        // An empty text shows a message and keeps the screen open, with no result set.
        if (text.isEmpty()) {
            Toast.makeText(this, R.string.empty_text, Toast.LENGTH_SHORT).show();
            return;
        }
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(getResources().getColor(R.color.white));
        // The text size is 40 scaled by screen density; at density 2 it is 80 pixels.
        paint.setTextSize(40 * getResources().getDisplayMetrics().density);
        Paint.FontMetrics metrics = paint.getFontMetrics();
        // The width is the measured advance, and the height is descent minus ascent. Ascent is
        // negative, so the height spans the glyphs' full vertical extent. Each size is rounded up
        // so no edge is cut off.
        textBitmap = Bitmap.createBitmap((int) Math.ceil(paint.measureText(text)), (int) Math.ceil(metrics.descent - metrics.ascent), Bitmap.Config.ARGB_8888);
        // The baseline sits at −ascent, so the top of the tallest glyph lands at y = 0.
        new Canvas(textBitmap).drawText(text, 0, -metrics.ascent, paint);
        setResult(RESULT_OK);
        finish();
    }
}
