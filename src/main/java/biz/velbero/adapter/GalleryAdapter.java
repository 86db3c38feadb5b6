/*
 * Shows a list of image sources as thumbnails and opens the Gallery activity when one is tapped.
 * The intent carries the whole list and the tapped index, so the Gallery can start at that image.
 * Each bind attaches a new click listener that reads the row's position from its tag at click
 * time.
 */
package biz.velbero.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import biz.velbero.Gallery;
import biz.velbero.R;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class GalleryAdapter extends RecyclerView.Adapter{
	ArrayList<String> images;
	 Context context;
     int index;
	public GalleryAdapter(Context context, ArrayList<String> images) {
		this.context = context;
		this.images = images;
		this.index=index;
	}
	@Override
	public int getItemCount() {
		return images.size();
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return createGalleryViewHolder(parent, viewType);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		bindImage((GalleryViewHolder) holder, position);
	}

	public void bindImage(final GalleryViewHolder holder, int position) {

		// No placeholder is set, so the image view stays as it is until Glide delivers the new
		// image.
		Glide.with(context).load(images.get(position)).into(holder.image);
		holder.parent.setTag(""+position);
		holder.parent.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(context, Gallery.class);
				// The full list goes in the intent, not just the tapped image, so the Gallery can
				// move between all of them.
				intent.putStringArrayListExtra("images", images);
				// The tag is read when the row is clicked, and bindImage rewrites it on every
				// bind, so a recycled holder reports the image it now shows.
				intent.putExtra("position",Integer.parseInt(holder.parent.getTag().toString()));
				context.startActivity(intent);

			}
		});
	}


	public GalleryViewHolder createGalleryViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(
				R.layout.product_gallery_row, parent, false);
		return new GalleryViewHolder(view);
	}


	public class GalleryViewHolder extends RecyclerView.ViewHolder {
        LinearLayout parent;
		ImageView image;



		public GalleryViewHolder(View view) {
			super(view);
			image = view.findViewById(R.id.gym_gallery_iv);
			parent = view.findViewById(R.id.parentLayout);

		}
	}
}
