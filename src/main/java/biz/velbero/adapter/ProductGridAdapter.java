/*
 * Shows a list of products as grid cells in a RecyclerView and passes taps on to the offers
 * screen. Each bound cell gets a title, a discount line and an image loaded by Glide. Its
 * container also stores the adapter position as a string tag. The one onClick handler shared by
 * all cells parses that tag back into an index into the same list, then hands the product's
 * category and subcategory fields to the fragment's loadLevel2Categories.
 */
package biz.velbero.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import biz.velbero.R;
import biz.velbero.fragment.OffersFragment;
import biz.velbero.model.Product;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class ProductGridAdapter extends RecyclerView.Adapter implements View.OnClickListener {
    private Context context;
    /**
     * Receives every cell tap, so it must not be null when a cell is clicked.
     */
    public OffersFragment clickListener;
    private ArrayList<Product> products;

    public ProductGridAdapter(Context context, ArrayList<Product> products, OffersFragment itemClickListener) {
        this.products = products;
        this.context = context;
        clickListener = itemClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createProductViewHolder(parent, viewType);
    }

    public ProductViewHolder createProductViewHolder(ViewGroup parent, int viewType) {
        // Inflating with a null parent means the inflater does not apply the layout parameters
        // declared on the item layout's root.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_product_grid, null);
        ProductViewHolder rcv = new ProductViewHolder(v);
        return rcv;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindProduct((ProductViewHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        return products.size();
    }

    public void bindProduct(final ProductViewHolder holder, final int position) {
        Product product = products.get(position);
        holder.titleText.setText(product.title);
        // A discount value of 20 is shown as "20% discount".
        holder.discountText.setText(product.discount + "% discount");
        // The placeholder colour fills the image view until Glide has loaded the product image.
        Glide.with(context).load(product.imageUrl)
                .placeholder(R.color.new_bg)
                .into(holder.imageView);
        // The position is kept as the tag so the click handler can find the product
        holder.container.setTag("" + position);
        // Every cell shares this adapter as its listener, and only the tag set above tells the
        // cells apart.
        holder.container.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // A tag of "3" becomes index 3. The tag is rewritten on every bind, so a recycled view
        // always points at the product most recently bound to it.
        int position = Integer.parseInt(v.getTag().toString());
        clickListener.loadLevel2Categories(products.get(position).categoryName, products.get(position).categoryId, products.get(position).subCategoryId, products.get(position).subCategoryName);
    }

    /**
     * Looks up the four views once per inflated cell, so binding does not repeat findViewById.
     */
    public class ProductViewHolder extends RecyclerView.ViewHolder {
        protected TextView discountText;
        protected TextView titleText;
        protected LinearLayout container;
        protected ImageView imageView;

        public ProductViewHolder(View view) {
            super(view);
            discountText = view.findViewById(R.id.msp);
            titleText = view.findViewById(R.id.tvTitle);
            container = view.findViewById(R.id.productContainer);
            imageView = view.findViewById(R.id.itemImage);
        }
    }
}
