/*
 * Lists exactly two entries for the create screen: position 0 shows the import option and any
 * other position shows the mandala option. Each holder binds its views through ButterKnife and
 * registers itself as the row's click listener. A click passes the row view, its adapter position
 * and an empty CreateItem to the listener given at construction.
 */
package com.brivirel.coloring_book.ui.create;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.brivirel.coloring_book.view.OnItemClickListener;
import com.brivirel.mandala.coloring.book.R;

public class CreateAdapter extends RecyclerView.Adapter<CreateAdapter.CreateViewHolder> {

    /**
     * Receives every row click; the adapter never replaces it.
     */
    private OnItemClickListener<CreateItem> itemClickListener;

    public CreateAdapter(OnItemClickListener<CreateItem> itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public CreateViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.item_create, parent, false);

        return new CreateViewHolder(view);
    }

    @Override
    public int getItemCount() {
        // Fixed at two, matching the two branches in onBindViewHolder.
        return 2;
    }

    @Override
    public void onBindViewHolder(CreateViewHolder holder, int position) {
        int iconId;
        int titleId;
        int descriptionId;
        // Every position other than 0 takes the mandala branch, so position 1 is the mandala row.
        if (position == 0) {
            iconId = R.drawable.ic_import_item;
            titleId = R.string.create_import_title;
            descriptionId = R.string.create_import_desc;
        } else {
            iconId = R.drawable.ic_mandala_item;
            titleId = R.string.create_mandala_title;
            descriptionId = R.string.create_mandala_desc;
        }

        holder.icon.setImageResource(iconId);
        holder.title.setText(titleId);
        holder.description.setText(descriptionId);
    }

    /**
     * Carries no data, so the listener has to tell rows apart by the position argument.
     */
    public static class CreateItem {
    }

    /**
     * Declared non-static so onClick can reach the adapter's itemClickListener.
     */
    public class CreateViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        ImageView icon;
        TextView title;
        TextView description;

        public CreateViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition returns RecyclerView.NO_POSITION (-1) when the row is not bound
            // to a position. That value is passed to the listener as it is.
            int position = getAdapterPosition();
            itemClickListener.onItemClick(v, position, new CreateItem());
        }
    }
}
