/*
 * Displays challan records as RecyclerView rows inflated from list_item_challan. The owner hands
 * over data through addAll, which replaces the backing list and forces a full refresh.
 * getItemCount and onBindViewHolder then read that list by position, and MyViewHolder looks up the
 * five TextViews once so that binding only sets text.
 */
package com.jalsavan.amdtrafficechallan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalsavan.amdtrafficechallan.R;
import com.jalsavan.amdtrafficechallan.object.ChallanInfo;

import java.util.ArrayList;
import java.util.List;

public class ChallanListAdapter extends RecyclerView.Adapter<ChallanListAdapter.MyViewHolder> {
    LayoutInflater inflater;
    ArrayList<ChallanInfo> listChallanData;
    Context context;

    public ChallanListAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(this.context);
        listChallanData = new ArrayList<>();
    }

    @Override
    public ChallanListAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_challan, parent, false);
        return new ChallanListAdapter.MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        try {
            ChallanInfo info = listChallanData.get(position);
            holder.tvDate.setText(info.date);
            // Prefixing "" turns each value into a string, so a null reference shows as "null" and
            // a number is never taken as a resource id.
            holder.tvRupees.setText("" + info.fineAmount);
            holder.tvOffenceType.setText("" + info.offenceType);
            holder.tvOffencePlace.setText("" + info.offencePlace);
            holder.tvChallanNumber.setText("" + info.challanNumber);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return listChallanData.size();
    }

    public void addAll(List<ChallanInfo> listChallanData) {
        try {
            // Clearing before copying makes this a replace rather than an append. With a null
            // argument the clear has already run, the copy throws, and the adapter ends up empty.
            this.listChallanData.clear();
            this.listChallanData.addAll(listChallanData);

        }catch (Exception e)
        {
            e.printStackTrace();
        }

        // This sits outside the try, so the view refreshes even when copying failed.
        notifyDataSetChanged();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tvDate,tvRupees,tvOffenceType,tvOffencePlace,tvChallanNumber;

        public MyViewHolder(View itemView) {
            super(itemView);
            tvDate = (TextView) itemView.findViewById(R.id.tvDate);
            tvRupees = (TextView) itemView.findViewById(R.id.tvRupees);
            tvOffenceType = (TextView) itemView.findViewById(R.id.tvOffenceType);
            tvOffencePlace = (TextView) itemView.findViewById(R.id.tvOffencePlace);
            tvChallanNumber = (TextView) itemView.findViewById(R.id.tvChallanNumber);
        }
    }
}
