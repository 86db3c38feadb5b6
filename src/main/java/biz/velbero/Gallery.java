/*
 * Full-screen, swipeable image viewer. It takes the image URLs from the "images" extra, wraps each
 * in an ImageSlide and shows them in a Banner pager, starting at the "position" extra. Each page
 * is a gallery_row view whose SubsamplingScaleImageView receives its bitmap from Glide once
 * loaded, which lets the image be zoomed.
 */
package biz.velbero;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import biz.velbero.model.ImageSlide;

import cn.ymex.widget.banner.Banner;
import cn.ymex.widget.banner.callback.BindViewCaller;
import cn.ymex.widget.banner.callback.CreateViewCaller;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;

import java.util.ArrayList;

public class Gallery extends AppCompatActivity {

    private Banner banner;
    ArrayList<ImageSlide> slides = new ArrayList<>();
    ArrayList<String> imageUrls;
    int startPosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestFeature must run before setContentView adds content, or the window throws.
        this.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_gallery);
        banner = findViewById(R.id.banner);
        banner.setPageMargin(0);
        // The images extra is required, since the loop below reads its size; the start position
        // defaults to 0.
        imageUrls = getIntent().getStringArrayListExtra("images");
        startPosition = getIntent().getIntExtra("position", 0);
        for (int i = 0; i < imageUrls.size(); i++) {
            // The second ImageSlide argument is left empty for every slide.
            slides.add(new ImageSlide(imageUrls.get(i), ""));

        }
        banner.createView(new CreateViewCaller() {
            @Override
            public View createView(Context context, ViewGroup parent, int type) {
                return LayoutInflater.from(context)
                        .inflate(R.layout.gallery_row, null);
            }
        }).bindView(new BindViewCaller<View, ImageSlide>() {
            @Override
            public void bindView(View view, ImageSlide o, int position) {
                // The bitmap is set asynchronously when Glide delivers it, so the page stays blank
                // until loading finishes.
                final SubsamplingScaleImageView imageView = view.findViewById(R.id.imageView);
                // The image is looked up by position in slides rather than taken from the passed
                // item.
                Glide.with(Gallery.this)
                        .asBitmap()
                        .load(slides.get(position).image)
                        .into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                imageView.setImage(ImageSource.bitmap(resource));

                            }
                        });

            }
        });
        // setCurrentItem follows execute so the pages exist when the start position is applied.
        banner.execute(slides);
        banner.setCurrentItem(startPosition);
    }
}
