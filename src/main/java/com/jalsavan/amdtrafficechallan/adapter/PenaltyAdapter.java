/*
 * Lists penalty rules in a RecyclerView, with one list_item_penalty row per PenaltyInfo showing
 * its offence, firstTime, onwards and actName values. Data enters only through addAll, which swaps
 * the list contents and calls notifyDataSetChanged. Rows are then bound by position from that
 * list.
 */
package com.jalsavan.amdtrafficechallan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalsavan.amdtrafficechallan.R;
import com.jalsavan.amdtrafficechallan.object.PenaltyInfo;

import java.util.ArrayList;
import java.util.List;

public class PenaltyAdapter extends RecyclerView.Adapter<PenaltyAdapter.MyViewHolder> {
    private Context context;
    /**
     * The list is initialised here, so getItemCount returns 0 until addAll runs.
     */
    private ArrayList<PenaltyInfo> listPanelties = new ArrayList<>();

    public PenaltyAdapter(Context context) {
        this.context = context;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_penalty, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        try {
            PenaltyInfo info = listPanelties.get(position);
            // Each value is concatenated with "" before setText, so numbers print as digits and
            // null references print as "null". Any exception is printed, and the row keeps its
            // partly bound state.
            holder.tvOffenceName.setText("" + info.offence);
            holder.tvFirstTime.setText("" + info.firstTime);
            holder.tvOnwards.setText("" + info.onwards);
            holder.tvAct.setText("" + info.actName);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return listPanelties.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tvOffenceName;
        TextView tvFirstTime;
        TextView tvOnwards;
        TextView tvAct;

        public MyViewHolder(View itemView) {
            super(itemView);
            tvOffenceName = (TextView) itemView.findViewById(R.id.tvOffenceName);
            tvFirstTime = (TextView) itemView.findViewById(R.id.tvFirstTime);
            tvOnwards = (TextView) itemView.findViewById(R.id.tvOnwards);
            tvAct = (TextView) itemView.findViewById(R.id.tvAct);

        }
    }

    public void addAll(List<PenaltyInfo> listPenalties) {
        try {
            // The caller's elements are copied into this list, so later edits to the caller's list
            // show only after another addAll. A null argument leaves the list empty.
            this.listPanelties.clear();
            this.listPanelties.addAll(listPenalties);

        }catch (Exception e)
        {
            e.printStackTrace();
        }

        notifyDataSetChanged();
    }
}
