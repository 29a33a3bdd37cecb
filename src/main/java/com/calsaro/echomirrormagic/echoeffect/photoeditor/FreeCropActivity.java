/*
 * Shows the crop result held in CroppedImageHolder as a preview. Next starts the echo editor, and
 * this screen stays on the back stack.
 */
package com.calsaro.echomirrormagic.echoeffect.photoeditor;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import unnamed.CroppedImageHolder;

/**
 * Previews the cropped image; Next opens the echo editor.
 */
public class FreeCropActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_free_crop);
        ImageView preview = findViewById(R.id.preview_image);
        // croppedBitmap must already be set when this screen opens; the crop screen stores it
        // before starting this one.
        preview.setImageBitmap(CroppedImageHolder.croppedBitmap);
        findViewById(R.id.next_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(FreeCropActivity.this, ImageEditActivity.class));
            }
        });
    }
}
