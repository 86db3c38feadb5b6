/*
 * Lists the cart held in AppController's shared cartItems list and lets the user change quantities
 * from each row. Nothing is copied: counting, binding and clicks all read that singleton list by
 * position. Minus lowers the quantity or removes the item. Plus does not raise the quantity here;
 * it builds an availability query and hands it to the hosting Cart activity. After every click the
 * cart is saved, the rows are redrawn and the Cart's total is refreshed, in that order.
 */
package biz.velbero.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import biz.velbero.AppController;
import biz.velbero.Cart;
import biz.velbero.R;

import com.bumptech.glide.Glide;

public class CartAdapter extends RecyclerView.Adapter implements View.OnClickListener{

	 Context context;

	public CartAdapter(Context context) {
		this.context = context;

	}
	@Override
	public int getItemCount() {
		return AppController.getInstance().cartItems.size();
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return createCartViewHolder(parent, viewType);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		bindCartItem((CartViewHolder) holder, position);
	}

	public void bindCartItem(CartViewHolder holder, int position) {

		// Glide shows the new_bg colour while the item image loads.
		Glide.with(context).load(AppController.getInstance().cartItems.get(position).image).placeholder(R.color.new_bg).into(holder.image);
		holder.title.setText(AppController.getInstance().cartItems.get(position).title);
		holder.subtext.setText(AppController.getInstance().cartItems.get(position).subtext);
		holder.price.setText("₹ "+AppController.getInstance().cartItems.get(position).price);
		holder.quantity.setText(""+AppController.getInstance().cartItems.get(position).quantity);

		// Both buttons carry the row position as a string tag, and onClick tells them apart by
		// view id.
		holder.plusButton.setTag(""+position);
		holder.minusButton.setTag(""+position);
		holder.minusButton.setOnClickListener(this);
		holder.plusButton.setOnClickListener(this);
	}


	public CartViewHolder createCartViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(
				R.layout.cart_row, parent, false);
		return new CartViewHolder(view);
	}

	@Override
	public void onClick(View view) {

		int position= Integer.parseInt(view.getTag().toString());
		if(view.getId()==R.id.minus) {
			// At quantity 1 a minus removes the item, and later items move up one position; it
			// never leaves a zero quantity.
			if(AppController.getInstance().cartItems.get(position).quantity==1)
			AppController.getInstance().cartItems.remove(position);
			else
			AppController.getInstance().cartItems.get(position).quantity-=1;

		}else if(view.getId()==R.id.plus){

			// Keeps the text between the first and last "|" of the title, then drops pipes and
			// spaces; e.g. "Shirt | Red | L" gives "| Red " and then "Red". It is paired with the
			// item id as "(id,'Red')" in the Cart's cartValues before checkItemAvailability is
			// called for this position.
			String extraDetails=AppController.getInstance().cartItems.get(position).title;
			extraDetails=extraDetails.substring(extraDetails.indexOf("|"),extraDetails.lastIndexOf("|"));
			extraDetails=extraDetails.replace("|","").replace(" ","");
			((Cart)context).cartValues = "(" + AppController.getInstance().cartItems.get(position).id + ",'" + extraDetails + "')";
			((Cart)context).checkItemAvailability(position);

		}
			// Runs after either button: the cart is persisted first, then notifyDataSetChanged
			// redraws the rows and the Cart activity recomputes its total.
			AppController.getInstance().saveCart();
		notifyDataSetChanged();
		((Cart)context).updateTotal();


	}


	public class CartViewHolder extends RecyclerView.ViewHolder {
        private ImageView plusButton,minusButton,image;
		private TextView title,subtext,price,quantity;


		public CartViewHolder(View view) {
			super(view);
			plusButton = view.findViewById(R.id.plus);
			quantity = view.findViewById(R.id.quantity);
			minusButton = view.findViewById(R.id.minus);
			price = view.findViewById(R.id.price);
			subtext = view.findViewById(R.id.subtext);
			title = view.findViewById(R.id.title);
			image = view.findViewById(R.id.image);

		}
	}
}
