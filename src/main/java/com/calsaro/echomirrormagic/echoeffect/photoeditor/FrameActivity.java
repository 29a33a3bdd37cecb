/*
 * Shows the frame drawables as a vertical list of equal-height rows. A tap stores the tapped
 * drawable's id in a static field, sets RESULT_OK and closes the screen, so the caller reads that
 * field when it handles the result.
 */
package com.calsaro.echomirrormagic.echoeffect.photoeditor;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Lists the frame drawables; the one tapped becomes the editor's next frame sticker.
 */
public class FrameActivity extends AppCompatActivity {
    /** The frame picked on this visit, or null when none was. */
    public static Integer selectedFrameResId;
    public static final int[] FRAMES = {R.drawable.frame_border1, R.drawable.frame_border2, R.drawable.frame_border3, R.drawable.frame_border4};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_frame);
        // The field is cleared on each opening, so a pick left from an earlier visit is not read
        // again after Back.
        selectedFrameResId = null;
        LinearLayout framesList = findViewById(R.id.frames_list);
        for (final int resId : FRAMES) {
            ImageView frame = new ImageView(this);
            frame.setImageResource(resId);
            frame.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectedFrameResId = resId;
                    setResult(RESULT_OK);
                    finish();
                }
            });
            // Height 0 with weight 1 gives each frame an equal share of the list's height.
            framesList.addView(frame, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        }
    }
}
