/*
 * Shows the image whose address comes in the "StrImageview" extra on one full-screen ImageView,
 * loaded with the bitmapUtils inherited from BaseActivity; tapping the image closes the screen.
 */
package eventor.hk.com.eventor.widget;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import eventor.hk.com.eventor.R;
import eventor.hk.com.eventor.activity.BaseActivity;

/**
 * 大图: the "StrImageview" image full screen; a tap closes it.
 */
public class ImageShower extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.image_shower);
        ImageView img = (ImageView) findViewById(R.id.shower_img);
        bitmapUtils.display(img, getIntent().getStringExtra("StrImageview"));
        img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
