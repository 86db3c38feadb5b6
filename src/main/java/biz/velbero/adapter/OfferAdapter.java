/*
 * Lists offers as titled sections, each with its own horizontally scrolling row of products. Each
 * bind builds a new ProductGridAdapter over that offer's products and installs it, with a
 * horizontal LinearLayoutManager, on the nested RecyclerView. The OffersFragment is passed down to
 * that adapter along with the products. The outer rows have no click action.
 */
package biz.velbero.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import biz.velbero.R;
import biz.velbero.fragment.OffersFragment;
import biz.velbero.model.Offer;
import biz.velbero.model.Product;

import java.util.ArrayList;

public class OfferAdapter extends RecyclerView.Adapter implements View.OnClickListener{
	ArrayList<Offer> offers;
	Context context;
	OffersFragment fragment;

	public OfferAdapter(Context context, ArrayList<Offer> offers, OffersFragment fragment) {
	    this.context = context;
		this.offers = offers;
        this.fragment = fragment;
	}

	@Override
	public int getItemCount() {
		return offers.size();
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return createOfferViewHolder(parent, viewType);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		bindOffer((OfferViewHolder) holder, position);
	}

	public class OfferViewHolder extends RecyclerView.ViewHolder{

		protected TextView title;
		protected RecyclerView recyclerView;
		public OfferViewHolder(View view) {
			super(view);
			title = view.findViewById(R.id.subCategoryTitle);
			recyclerView = view.findViewById(R.id.recycler_view_list);
		}

	}

	public void bindOffer(OfferViewHolder holder, int position) {

		// The offer's title is shown as the section heading.
		String categoryId = offers.get(position).title;
		ArrayList<Product> products = offers.get(position).products;

		holder.title.setText(categoryId);

		// A new nested adapter and layout manager are made on each bind, so a recycled row always
		// shows the products of the offer now at this position.
		ProductGridAdapter productAdapter = new ProductGridAdapter(context, products, fragment);

		// Tells the nested list that its size does not depend on its content, so it can skip
		// relayout when items change.
		holder.recyclerView.setHasFixedSize(true);

		holder.recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));

        holder.recyclerView.setAdapter(productAdapter);
	}

	public OfferViewHolder createOfferViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(
				R.layout.item_offer, parent, false);
		return new OfferViewHolder(view);
	}

	@Override
	public void onClick(View view) {
		// Offer rows have no click action
	}

}
