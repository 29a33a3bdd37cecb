/*
 * The start screen: its button asks the system picker for an image. A returned image's Uri is
 * passed as a string to the crop screen.
 */
package com.calsaro.echomirrormagic.echoeffect.photoeditor;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The launcher: its one button picks a photo, which goes on to the crop screen.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        findViewById(R.id.pick_photo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_PICK);
                intent.setType("image/*");
                // The request code is not checked in onActivityResult, so any result with
                // RESULT_OK is treated as a picked photo.
                startActivityForResult(intent, 1);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            Intent intent = new Intent(this, CropActivity.class);
            // The crop screen reads the Uri under the key "image_Uri", so the two keys must stay
            // the same.
            intent.putExtra("image_Uri", data.getData().toString());
            startActivity(intent);
        }
    }
}
