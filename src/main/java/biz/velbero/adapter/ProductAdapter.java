/*
 * Shows product rows with name, HTML description, two prices, a discount percentage and an image.
 * On a tap it tells the hosting Products activity which position was chosen. The product list is
 * held by reference, so the activity and the adapter use the same items and positions. The click
 * path relies on the context being that Products activity.
 */
package biz.velbero.adapter;

import android.content.Context;
import android.os.Build;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import biz.velbero.Products;
import biz.velbero.R;
import biz.velbero.model.Product;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class ProductAdapter extends RecyclerView.Adapter implements View.OnClickListener{
	ArrayList<Product> products;
	 Context context;

	public ProductAdapter(Context context, ArrayList<Product> products) {
		this.context = context;
		this.products = products;
	}
	@Override
	public int getItemCount() {
		return products.size();
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return createProductViewHolder(parent, viewType);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		bindProduct((ProductViewHolder) holder, position);
	}

	public void bindProduct(ProductViewHolder holder, int position) {

    	holder.name.setText(products.get(position).name);
    	Spanned spanned;
    	// From API level 24 (Android N), fromHtml takes a flags argument; compact mode separates
    	// block elements with single line breaks. Older versions use the one-argument form.
    	if(Build.VERSION.SDK_INT>= Build.VERSION_CODES.N)
			spanned = Html.fromHtml(products.get(position).description, Html.FROM_HTML_MODE_COMPACT);
    	else
			spanned = Html.fromHtml(products.get(position).description);
		holder.description.setText(spanned);

		// Values are shown as given, not computed; e.g. mrp 999 shows as "₹999", msp 799 as "₹
		// 799" with a space, and discount 20 as "20%".
		holder.mrp.setText("₹"+products.get(position).mrp);
		holder.msp.setText("₹ "+products.get(position).msp);
		holder.discount.setText(products.get(position).discount+"%");
		// The new_bg colour shows until the product image loads.
		Glide.with(context).load(products.get(position).image).placeholder(R.color.new_bg).into(holder.image);

		// The container carries the position tag that onClick parses.
		holder.container.setTag(""+position);
		holder.container.setOnClickListener(this);
	}


	public ProductViewHolder createProductViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(
				R.layout.products_row, parent, false);
		return new ProductViewHolder(view);
	}

	@Override
	public void onClick(View view) {

		Log.e("openProductDetails","onClick");
		// The parsed tag is the index into the list shared with the Products activity, and
		// openProductDetails receives it unchanged.
		int position= Integer.parseInt(view.getTag().toString());
		((Products)context).openProductDetails(position);

	}


	public class ProductViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout container;
		private ImageView image;
		private TextView description,msp,mrp,discount,name;


		public ProductViewHolder(View view) {
			super(view);
			description = view.findViewById(R.id.description);
			discount = view.findViewById(R.id.discount);
			mrp = view.findViewById(R.id.mrp);
			msp = view.findViewById(R.id.msp);
			name = view.findViewById(R.id.name);
			image = view.findViewById(R.id.image);
			container = view.findViewById(R.id.itemContainer);

		}
	}
}
