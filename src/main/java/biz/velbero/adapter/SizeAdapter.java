/*
 * Shows colour options as round swatches, marks one as selected with a check, and reports taps to
 * the hosting ProductDetails activity. The selection is held in selectedPosition, which starts at
 * the first option. A tap updates it, tells the activity, and redraws every row so the old check
 * disappears. Each swatch gets a new oval drawable filled with the option's colour code.
 */
package biz.velbero.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import biz.velbero.ProductDetails;
import biz.velbero.R;
import biz.velbero.model.ColorOption;

import java.util.ArrayList;

public class SizeAdapter extends RecyclerView.Adapter implements View.OnClickListener{
	ArrayList<ColorOption> sizes;
	 Context context;
	 /**
	  * Public field; 0 selects the first option until a tap changes it.
	  */
	 public int selectedPosition=0;
	int blackColor=0,whiteColor=0;

	public SizeAdapter(Context context, ArrayList<ColorOption> sizes) {

		this.context = context;
		this.sizes = sizes;
		blackColor= Color.parseColor("#000000");
		whiteColor= Color.parseColor("#FFFFFF");

	}
	@Override
	public int getItemCount() {
		return sizes.size();
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return createSizeViewHolder(parent, viewType);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		bindSize((SizeViewHolder) holder, position);
	}

	public void bindSize(SizeViewHolder holder, int position) {

		Log.e("onBindViewHolder",""+position);
           holder.itemView.setTag(""+position);

		holder.itemView.setOnClickListener(this);

		// Only the selected row shows the check; every other row is cleared, so a recycled holder
		// does not keep an old check.
		if(position== selectedPosition)
			holder.sizeText.setText("✔");
		else
			holder.sizeText.setText("");

		// Only the exact string "#ffffff" gets a black check, so it shows on white; any other
		// code, including "#FFFFFF", gets white.
		if(sizes.get(position).colorCode.equals("#ffffff"))
			holder.sizeText.setTextColor(blackColor);
		else
			holder.sizeText.setTextColor(whiteColor);

		GradientDrawable d = new GradientDrawable();
			Log.e("colorCode",sizes.get(position).colorCode);
			// A code that Color.parseColor rejects, such as "red2" or an empty string, gives a
			// black swatch instead of throwing during bind.
			try {
				d.setColor(Color.parseColor(sizes.get(position).colorCode));
			}catch (Exception e){
				d.setColor(Color.parseColor("#000000"));
			}

            d.setShape(GradientDrawable.OVAL);
           // Each swatch gets an 8-pixel light grey ring around it.
           d.setStroke(8,Color.parseColor("#efefef"));

        holder.sizeText.setBackground(d);




	}


	public SizeViewHolder createSizeViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(
				R.layout.item_size, parent, false);
		return new SizeViewHolder(view);
	}

	@Override
	public void onClick(View view) {
		int position= Integer.parseInt(view.getTag().toString());
		selectedPosition = position;
		((ProductDetails)context).selectColor(position);
		// A full redraw is needed because both the previously selected row and the new one change.
		notifyDataSetChanged();
	}


	public class SizeViewHolder extends RecyclerView.ViewHolder {
		TextView sizeText;



		public SizeViewHolder(View view) {
			super(view);
			sizeText = view.findViewById(R.id.size);

		}
	}
}
