/*
 * Displays the penalties with vehicleType 3331, taken from the listPenalties field of the hosting
 * PaneltyRulesActivity. onCreateView wires a PenaltyAdapter to the RecyclerView via initViews
 * before filtering, so the final addAll call refreshes an adapter that is already attached.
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

public class TwoWheelPenaltyFragment extends Fragment {

    PenaltyAdapter penaltyAdapter;
    View view;
    RecyclerView rvPanelty;
    List<PenaltyInfo> listPenalties;

    public TwoWheelPenaltyFragment() {}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_penalty_list, container, false);
        penaltyAdapter = new PenaltyAdapter(getActivity());
        initViews();

        // This is a reference to the activity's own list, not a copy, and the loop below only
        // reads it.
        List<PenaltyInfo> twoWheeleList = ((PaneltyRulesActivity)getActivity()).listPenalties;
        listPenalties = new ArrayList<>();
        for (int i = 0; i < twoWheeleList.size(); i++) {
            // For example, a source list of types 3331, 3332, 3331 yields the first and third
            // entries, in that order.
            if (twoWheeleList.get(i).vehicleType == 3331)
            {
                listPenalties.add(twoWheeleList.get(i));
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
        // One vertical span makes the staggered grid behave as a single-column list.
        rvPanelty.setLayoutManager(manager);
        rvPanelty.setAdapter(penaltyAdapter);
    }
}
