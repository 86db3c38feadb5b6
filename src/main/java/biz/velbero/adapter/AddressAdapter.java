/*
 * Shows a filtered subset of a full address list in a RecyclerView and hands the tapped address to
 * the hosting Address activity. The full list is kept as given. A separate shown list starts empty
 * and is rebuilt by filter or filterByType, and counting, binding and clicks read only that shown
 * list. Each row's container carries its position as a string tag, so the one shared click
 * listener can find the address.
 */
package biz.velbero.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import biz.velbero.Address;
import biz.velbero.R;
import biz.velbero.model.Address2;

import java.util.ArrayList;

public class AddressAdapter extends RecyclerView.Adapter implements View.OnClickListener{
	/**
	 * shownAddresses starts empty, so getItemCount returns 0 until filter or filterByType has run
	 * once.
	 */
	ArrayList<Address2> addresses,shownAddresses=new ArrayList<>();
	 Context context;

	public AddressAdapter(Context context, ArrayList<Address2> addresses) {
		this.context = context;
		this.addresses = addresses;
	}
	@Override
	public int getItemCount() {
		return shownAddresses.size();
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return createAddressViewHolder(parent, viewType);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		bindAddress((AddressViewHolder) holder, position);
	}

	public void bindAddress(AddressViewHolder holder, int position) {

		Log.e("onBindViewHolder",""+position);
    	 holder.titleView.setText(shownAddresses.get(position).title);
		holder.subtext.setText(shownAddresses.get(position).subtext);



        // onClick reads this tag back as an index into shownAddresses, not into addresses.
        holder.container.setTag(""+position);
		holder.container.setOnClickListener(this);
	}


    /**
     * Case-sensitive substring match on the title, and an empty string matches every address; e.g.
     * "Home" keeps "Home 2" but drops "home".
     */
    public void filter(String sea){
    	shownAddresses.clear();
	    for(int i=0;i<addresses.size();i++){
		    Log.e("serachFilter",i+" "+sea+" "+ addresses.get(i).title+" "+ addresses.get(i).title.contains(sea));
		    if(addresses.get(i).title.contains(sea))
		    shownAddresses.add(addresses.get(i));
	    }

	    notifyDataSetChanged();
    }
	public void filterByType(String type){
		shownAddresses.clear();
		// An empty type shows every address; any other type keeps only addresses whose type equals
		// it exactly.
		if(type.equals("")) {
			for (int i = 0; i < addresses.size(); i++) {
				shownAddresses.add(addresses.get(i));
			}
		}
		else{
			for (int i = 0; i < addresses.size(); i++) {
				if(type.equals(addresses.get(i).type))
					shownAddresses.add(addresses.get(i));
			}
		}

		notifyDataSetChanged();
	}


	public AddressViewHolder createAddressViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(
				R.layout.address_row, parent, false);
		return new AddressViewHolder(view);
	}

	@Override
	public void onClick(View view) {
		// The context is cast to Address, so the adapter must be created with that activity as its
		// context.
		int position= Integer.parseInt(view.getTag().toString());

		((Address)context).selectAddress( shownAddresses.get(position));
	}


	public class AddressViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout container;
		private TextView subtext,titleView;



		public AddressViewHolder(View view) {
			super(view);
			subtext = view.findViewById(R.id.subtext);
			titleView = view.findViewById(R.id.title);
			container = view.findViewById(R.id.addressContainer);

		}
	}
}
