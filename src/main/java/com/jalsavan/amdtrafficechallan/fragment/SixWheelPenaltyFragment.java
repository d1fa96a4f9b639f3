/*
 * Builds a single-column list of the penalties from PaneltyRulesActivity whose vehicleType equals
 * 3334. The adapter is created first and attached in initViews. The activity's listPenalties is
 * then filtered into a fresh list and passed to addAll, which refreshes the attached RecyclerView.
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

public class SixWheelPenaltyFragment extends Fragment {

    View view;
    RecyclerView rvPanelty;
    PenaltyAdapter penaltyAdapter;
    List<PenaltyInfo> listPenalties;

    public SixWheelPenaltyFragment() {}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_penalty_list, container, false);
        penaltyAdapter = new PenaltyAdapter(getActivity());
        initViews();


        // The cast and field read assume the fragment sits in PaneltyRulesActivity and that its
        // list is loaded; a null list would throw on size().
        List<PenaltyInfo> sixWheeleList = ((PaneltyRulesActivity)getActivity()).listPenalties;
        listPenalties = new ArrayList<>();
        for (int i = 0; i < sixWheeleList.size(); i++) {
            // A new list is filtered each time the view is created, so the activity's list is read
            // but not changed. For example, types 3334 and 3331 yield one row.
            if (sixWheeleList.get(i).vehicleType == 3334)
            {
                listPenalties.add(sixWheeleList.get(i));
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
