/*
 * Shows the part of the hosting activity's penalty list whose vehicleType is 3333, in a
 * single-column RecyclerView. onCreateView inflates the layout, builds the PenaltyAdapter and
 * wires it to the RecyclerView in initViews. It then filters the activity's shared listPenalties
 * and hands the result to the adapter.
 */
package com.jalsavan.amdtrafficechallan.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.jalsavan.amdtrafficechallan.R;
import com.jalsavan.amdtrafficechallan.activity.PaneltyRulesActivity;
import com.jalsavan.amdtrafficechallan.adapter.PenaltyAdapter;
import com.jalsavan.amdtrafficechallan.object.PenaltyInfo;

import java.util.ArrayList;
import java.util.List;

public class FourWheelPenaltyFragment extends Fragment {
    View view;
    RecyclerView rvPanelty;
    PenaltyAdapter penaltyAdapter;
    List<PenaltyInfo> listPenalties;

    public FourWheelPenaltyFragment() {}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_penalty_list, container, false);
        // The adapter is created before initViews, which attaches it; swapping the two lines would
        // attach null.
        penaltyAdapter = new PenaltyAdapter(getActivity());
        initViews();

        // This requires PaneltyRulesActivity as the host, with its listPenalties already set; any
        // other host throws ClassCastException.
        List<PenaltyInfo> fourWheeleList = ((PaneltyRulesActivity)getActivity()).listPenalties;
        listPenalties = new ArrayList<>();
        for (int i = 0; i < fourWheeleList.size(); i++) {
            // Only exact matches are kept, in source order: types 3331, 3333, 3333 give two rows.
            if (fourWheeleList.get(i).vehicleType == 3333)
            {
                listPenalties.add(fourWheeleList.get(i));
            }
        }
        penaltyAdapter.addAll(listPenalties);
        return view;
    }

    public void  initViews()
    {
        rvPanelty = (RecyclerView) view.findViewById(R.id.rvPanelty);
        StaggeredGridLayoutManager manager = new StaggeredGridLayoutManager(
                1, StaggeredGridLayoutManager.VERTICAL);
        rvPanelty.setLayoutManager(manager);
        rvPanelty.setAdapter(penaltyAdapter);
    }
}
