/*
 * Shows a plain list of strings, each in the tvNumber view of a list_item_vehicle_number row.
 * addAll replaces the whole list and refreshes the RecyclerView, and binding reads the string at
 * the row's position.
 */
package com.jalsavan.amdtrafficechallan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalsavan.amdtrafficechallan.R;

import java.util.ArrayList;
import java.util.List;

public class RecentSearchesAdapter extends RecyclerView.Adapter<RecentSearchesAdapter.MyViewHolder> {
    LayoutInflater inflater;
    ArrayList<String> listRecentSearches;
    Context context;

    public RecentSearchesAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(this.context);
        listRecentSearches = new ArrayList<>();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_vehicle_number, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        try {
            // Entries are set without conversion. An exception is printed, and the row keeps its
            // previous text.
            holder.tvNumber.setText(listRecentSearches.get(position));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return listRecentSearches.size();
    }

    public void addAll(List<String> listVehicleNumbers) {
        try {
            // Because the list is cleared and then refilled, the adapter shows exactly the last
            // list passed in, in its order, with duplicates included. With null it ends up empty.
            this.listRecentSearches.clear();
            this.listRecentSearches.addAll(listVehicleNumbers);

        } catch (Exception e) {
            e.printStackTrace();
        }

        // This is called even if the copy threw, so the view never shows rows that the list no
        // longer holds.
        notifyDataSetChanged();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tvNumber;

        public MyViewHolder(View itemView) {
            super(itemView);
            tvNumber = (TextView) itemView.findViewById(R.id.tvNumber);
        }
    }
}
