/*
 * Displays CroppedImageHolder.finalBitmap and, on the share button, sends the file at
 * CroppedImageHolder.savedImagePath through the system chooser. Both fields must be set by the
 * saving screen before this one opens.
 */
package com.calsaro.echomirrormagic.echoeffect.photoeditor;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import java.io.File;

import unnamed.CroppedImageHolder;

/**
 * Shows the saved echo picture and shares its file.
 */
public class ShareActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        ImageView picture = findViewById(R.id.share_image);
        picture.setImageBitmap(CroppedImageHolder.finalBitmap);
        findViewById(R.id.share_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareImage();
            }
        });
    }

    /**
     * The file goes out as a content Uri, since file:// Uris are refused from API 24.
     */
    public void shareImage() {
        // FileProvider only accepts an authority declared for a provider in the manifest, and a
        // file under one of that provider's configured paths.
        Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", new File(CroppedImageHolder.savedImagePath));
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/jpeg");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        // Without this flag, the receiving app could not read the content Uri.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(Intent.createChooser(intent, getString(R.string.share)));
    }
}
