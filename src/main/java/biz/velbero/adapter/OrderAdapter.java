/*
 * Shows a customer's orders in two modes, regular orders and returns, with optional search by
 * order number, and passes taps to OrdersFragment as an index into the full list. allOrders is the
 * list handed in, shared with the caller. orders is the adapter's own list of visible rows: it
 * holds every order after construction and is rebuilt by filter. Set returnsOnly before calling
 * filter, because filter is where the mode is applied. A tap maps the visible row back to
 * allOrders by orderId.
 */
package biz.velbero.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import biz.velbero.R;
import biz.velbero.model.Order;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class OrderAdapter extends RecyclerView.Adapter implements View.OnClickListener{
	 /**
	  * orders is the visible subset; allOrders holds every order.
	  */
	 ArrayList<Order> orders=new ArrayList<>();
	 ArrayList<Order> allOrders=new ArrayList<>();

	 biz.velbero.fragment.OrdersFragment fragment;
	 Context context;
	 int blackColor,redColor;
	 public Boolean returnsOnly = false;
	public OrderAdapter(Context context, ArrayList<Order> orders, biz.velbero.fragment.OrdersFragment fragment) {
	    this.fragment = fragment;
		this.context = context;
		// allOrders is the caller's list itself, while orders gets its own copy of the elements,
		// so clearing orders never empties allOrders.
		this.allOrders = orders;
		this.orders.addAll(allOrders);
		// Both colours are parsed once here, not on every bind.
		redColor = Color.parseColor("#ff0000");
		blackColor = Color.parseColor("#000000");
		Log.e("orders","constructor "+allOrders.size());
		Log.e("allOrders","constructor "+this.allOrders.size());
	}
	@Override
	public int getItemCount() {
		return orders.size();
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return createOrderViewHolder(parent, viewType);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		bindOrder((OrderViewHolder) holder, position);
	}

	public void bindOrder(OrderViewHolder holder, int position) {

		holder.title.setText(orders.get(position).title);
		holder.subtext.setText(orders.get(position).subtitle);
		holder.orderNumber.setText(orders.get(position).orderNumber);
		holder.quantity.setText(orders.get(position).quantity);
		holder.price.setText(orders.get(position).price);
		holder.date.setText(orders.get(position).date);

		Glide.with(context).load(orders.get(position).image).into(holder.image);

		holder.container.setTag(""+position);
		holder.container.setOnClickListener(this);
        // Orders of type "R" get a red subtitle. The else branch resets it to black, because a
        // recycled holder may still carry red from an earlier row.
        if(orders.get(position).orderType.equals("R")) {
			holder.subtext.setTextColor(redColor);
		}
        else {
			holder.subtext.setTextColor(blackColor);
		}
	}
        /**
         * A non-empty search keeps orders whose number contains it and that pass the mode test; an
         * empty search applies only the mode test.
         */
        public void filter(String sea){
    	if(!sea.isEmpty()){
	        orders.clear();
	        for(int i=0;i<allOrders.size();i++){
	            Log.e("condition",allOrders.get(i).orderNumber+" "+sea+" : "+allOrders.get(i).orderNumber.contains(sea));
	            // In returns mode an order passes if its status is 4 or its type is "R"; otherwise
	            // it passes only if neither is true. E.g. an order with status 4 and a type other
	            // than "R" appears only when returnsOnly is set.
	            if(allOrders.get(i).orderNumber.contains(sea))
	                if(returnsOnly ? allOrders.get(i).orderStatus == 4 || allOrders.get(i).orderType.equals("R") : allOrders.get(i).orderStatus != 4 && !allOrders.get(i).orderType.equals("R"))
	                orders.add(allOrders.get(i));
	        }
        }else {
			orders.clear();
	        for(int i=0;i<allOrders.size();i++){
	            if(returnsOnly ? allOrders.get(i).orderStatus == 4 || allOrders.get(i).orderType.equals("R") : allOrders.get(i).orderStatus != 4 && !allOrders.get(i).orderType.equals("R"))
	            orders.add(allOrders.get(i));
	        }
        }
    	// The log line records the search text, the visible count and the mode after each rebuild.
    	Log.e("search",sea+" "+orders.size()+" "+returnsOnly);
	    notifyDataSetChanged();
    }



	public OrderViewHolder createOrderViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(
				R.layout.orders_row, parent, false);
		return new OrderViewHolder(view);
	}

	@Override
	public void onClick(View view) {
		// The tag indexes the visible list, which after filtering no longer lines up with
		// allOrders, so the order id is looked up instead.
		String orderID= orders.get(Integer.parseInt(view.getTag().toString())).orderId;
        int pos;
		for(pos=0;pos<allOrders.size();pos++){
            if(orderID.equals(allOrders.get(pos).orderId))
                break;
        }
        // If no id matches, the loop ends with pos equal to the size, and that becomes -1 for the
        // fragment.
        if(pos==allOrders.size())
            pos=-1;
        fragment.showOrderDetails(pos);

	}


	public class OrderViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout container;
		private TextView date,quantity,price,title,subtext,orderNumber;

		private ImageView image;


		public OrderViewHolder(View view) {
			super(view);
		    container = view.findViewById(R.id.orderContainer);
			date = view.findViewById(R.id.date);
			price = view.findViewById(R.id.price);
			subtext = view.findViewById(R.id.subtext);
			title = view.findViewById(R.id.title);
			orderNumber = view.findViewById(R.id.orderNumber);
			quantity = view.findViewById(R.id.qty);
			image = view.findViewById(R.id.image);

		}
	}
}
