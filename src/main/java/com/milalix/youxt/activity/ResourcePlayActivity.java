/*
 * Shows a single image decoded from the file path given in the intent's "filePath" extra, and
 * closes when the image is tapped.
 */
package com.milalix.youxt.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.milalix.youxt.R;

public class ResourcePlayActivity extends BaseActivity{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_resource_play);
        ImageView imageViewResouce = (ImageView) findViewById(R.id.iv_resouce_play);
        Intent intent = getIntent();
        if (intent != null) {
           String imagePath = intent.getStringExtra("filePath");
           if(imagePath != null){
                // decodeFile returns null for an unreadable or non-image file, and the view then
                // shows no image.
                Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
                imageViewResouce.setImageBitmap(bitmap);
           }
        }
        // Tapping anywhere on the image ends the activity and returns to the previous screen.
        imageViewResouce.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                finish();
                
            }
        });
    }
}
