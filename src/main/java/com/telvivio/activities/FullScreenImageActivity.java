/*
 * Shows one image full screen, loaded with Glide either from a URL string under the "imageUrl"
 * extra or, when that key is absent, from a Uri under the "imageUri" extra. Both branches build
 * the same request: the empty-icon drawable is used as both placeholder and error image, and disk
 * and memory caching are turned off. A tap anywhere on the image closes the activity.
 */
package com.telvivio.activities;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.telvivio.R;

public class FullScreenImageActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_full_screen_image);

        Bundle bundle = getIntent().getExtras();
        ImageView imgDisplay = (ImageView) findViewById(R.id.imgDisplay);

        // One drawable serves as both the placeholder while loading and the image shown when the
        // load fails.
        Drawable drawable = getResources().getDrawable(R.drawable.icon_empty);

        // The branch is chosen by whether the key is present, not by its value, so an "imageUrl"
        // key holding null still takes this branch rather than the Uri one.
        if (bundle.containsKey("imageUrl")) {

            String imageUrl = bundle.getString("imageUrl");

            Glide.with(this)
                    .load(imageUrl)
                    .placeholder(drawable)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .skipMemoryCache(true)
                    .error(drawable)
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            // Returning false lets Glide carry on with its default handling, which
                            // here puts the error drawable into the view.
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            // Returning false lets Glide set the loaded drawable into imgDisplay
                            // itself.
                            return false;
                        }
                    })
                    .into(imgDisplay);
        } else {
            // Reached only when "imageUrl" is absent; the Uri is read as a Parcelable and loaded
            // with the same options as the URL branch.
            Uri fileUri = bundle.getParcelable("imageUri");

            Glide.with(this)
                    .load(fileUri)
                    .placeholder(drawable)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .skipMemoryCache(true)
                    .error(drawable)
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            return false;
                        }
                    })
                    .into(imgDisplay);
        }


        // The whole image is the close target, so any tap on it returns to the previous screen.
        imgDisplay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
