/*
 * Shows categories as image-and-name tiles and passes a tapped tile's position to the
 * CategoryGridFragment that owns the list. Images load through Glide, with a colour placeholder
 * shown until each one arrives. The whole row is the click target, and its position travels
 * through a string tag.
 */
package biz.velbero.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import biz.velbero.R;
import biz.velbero.fragment.CategoryGridFragment;
import biz.velbero.model.Category;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class CategoryAdapter extends RecyclerView.Adapter implements View.OnClickListener{
	ArrayList<Category> categories;
	 Context context;
	 String heading,subheading;
	 CategoryGridFragment listener;

	public CategoryAdapter(Context context, CategoryGridFragment listener, ArrayList<Category> categories, String heading,String subheading) {
		this.context = context;
		this.categories = categories;
		this.heading =heading;
		this.subheading = subheading;
		this.listener = listener;
	}
	@Override
	public int getItemCount() {
		return categories.size();
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return createCategoryViewHolder(parent, viewType);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		bindCategory((CategoryViewHolder) holder, position);
	}

	public void bindCategory(CategoryViewHolder holder, int position) {

		Log.e("image",""+categories.get(position).image);

		// While loading, the row shows the new_bg colour rather than an empty image.
		Glide.with(context).load(categories.get(position).image).placeholder(R.color.new_bg).into(holder.image);
		holder.name.setText(categories.get(position).name);
		// The tag holds the position as text; onClick parses it back to an int.
		holder.itemView.setTag(""+position);
		holder.itemView.setOnClickListener(this);
	}


	public CategoryViewHolder createCategoryViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(
				R.layout.category_row, parent, false);
		return new CategoryViewHolder(view);
	}

	@Override
	public void onClick(View view) {
		// Passes the list position, not a category id, so the fragment must index the same
		// categories list.
		listener.loadLevel2Categories(Integer.parseInt(view.getTag().toString()));

	}


	public class CategoryViewHolder extends RecyclerView.ViewHolder {
		ImageView image;
		TextView name;



		public CategoryViewHolder(View view) {
			super(view);
			image = view.findViewById(R.id.pic);
			name = view.findViewById(R.id.name);

		}
	}
}
