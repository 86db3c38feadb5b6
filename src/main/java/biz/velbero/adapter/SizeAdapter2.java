/*
 * Shows a list of sizes in a RecyclerView and keeps exactly one of them highlighted. During
 * binding, selectedPosition decides which cell gets the selected background. A tap stores the
 * tapped index there, reports it to the hosting ProductDetails activity through selectSize, and
 * redraws every row so both the old and the new selection change.
 */
package biz.velbero.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import biz.velbero.ProductDetails;
import biz.velbero.R;
import biz.velbero.model.SizeItem;

import java.util.ArrayList;

public class SizeAdapter2 extends RecyclerView.Adapter implements View.OnClickListener {
    Context context;
    ArrayList<SizeItem> sizes;
    int selectedBackground;
    int defaultBackground;
    /**
     * Index of the highlighted size. It starts at 0, so the first item is highlighted before any
     * tap, and being public it can be read or set from outside.
     */
    public int selectedPosition = 0;

    public SizeAdapter2(Context context, ArrayList<SizeItem> sizes) {
        this.context = context;
        this.sizes = sizes;
        selectedBackground = R.drawable.circular_size_bg_selected;
        defaultBackground = R.drawable.circular_size_bg;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createSizeViewHolder(parent, viewType);
    }

    public SizeViewHolder createSizeViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_size, parent, false);
        SizeViewHolder rcv = new SizeViewHolder(v);
        return rcv;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindSize((SizeViewHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        return sizes.size();
    }

    public void bindSize(final SizeViewHolder holder, final int position) {
        holder.sizeText.setText(sizes.get(position).name);
        holder.itemView.setTag("" + position);
        holder.itemView.setOnClickListener(this);
        // The background is set on every bind, in both branches, because a recycled view may still
        // carry the other drawable.
        holder.sizeText.setBackgroundResource(position == selectedPosition ? selectedBackground : defaultBackground);
    }

    @Override
    public void onClick(View v) {
        // A tag of "2" selects the third size.
        selectedPosition = Integer.parseInt(v.getTag().toString());
        ((ProductDetails) context).selectSize(selectedPosition);
        // All rows are redrawn rather than one, so the previously selected size loses its
        // highlight.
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
