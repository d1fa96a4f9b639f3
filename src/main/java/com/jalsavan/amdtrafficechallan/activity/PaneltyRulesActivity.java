/*
 * Loads every penalty row once and then builds a ViewPager with four tabs, each fragment showing
 * one vehicle type's rows. The pager adapter creates fragments by position on demand. The titles
 * array gives both the tab count and the labels, so adding a tab means extending titles and
 * getItem together.
 */
package com.jalsavan.amdtrafficechallan.activity;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.jalsavan.amdtrafficechallan.R;
import com.jalsavan.amdtrafficechallan.database.DatabaseHelper;
import com.jalsavan.amdtrafficechallan.fragment.FourWheelPenaltyFragment;
import com.jalsavan.amdtrafficechallan.fragment.SixWheelPenaltyFragment;
import com.jalsavan.amdtrafficechallan.fragment.ThreeWheelPenaltyFragment;
import com.jalsavan.amdtrafficechallan.fragment.TwoWheelPenaltyFragment;
import com.jalsavan.amdtrafficechallan.object.PenaltyInfo;

import java.util.List;

/**
 * Shows the penalties of the bundled database in one tab per vehicle type. The fragments read
 * listPenalties, so it is loaded before they are made.
 */
public class PaneltyRulesActivity extends BaseActivity {

    /**
     * Public so the tab fragments and PenaltyAndTermsTest can read it straight from the activity;
     * the test expects 17 rows from the bundled database.
     */
    public List<PenaltyInfo> listPenalties;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        listPenalties = new DatabaseHelper(this).getAllPenalties();
        setContentView(R.layout.activity_penalty_rules);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        TextView tvToolbarTitle = (TextView) findViewById(R.id.tvToolbarTitle);
        tvToolbarTitle.setText("Penalty Rules");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        ViewPager viewPager = (ViewPager) findViewById(R.id.viewPager);
        viewPager.setAdapter(new PenaltyPagerAdapter(getSupportFragmentManager()));
    }

    class PenaltyPagerAdapter extends FragmentPagerAdapter {
        String[] titles = {"Two Wheeler", "Three Wheeler", "Four Wheeler", "Six Wheeler"};

        PenaltyPagerAdapter(FragmentManager fragmentManager) {
            // With this behavior only the visible tab's fragment reaches RESUMED; the neighbours
            // the pager keeps around stop at STARTED.
            super(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        }

        /**
         * FragmentPagerAdapter calls this only when no fragment exists yet for a position, and
         * afterwards reuses the one kept in the FragmentManager. Positions 0 to 2 map to the two-,
         * three- and four-wheeler tabs, and default covers position 3.
         */
        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    return new TwoWheelPenaltyFragment();
                case 1:
                    return new ThreeWheelPenaltyFragment();
                case 2:
                    return new FourWheelPenaltyFragment();
                default:
                    return new SixWheelPenaltyFragment();
            }
        }

        @Override
        public int getCount() {
            // Four, taken from titles; the pager only asks for positions 0 to getCount() - 1, so
            // getPageTitle stays inside the array.
            return titles.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }
    }
}
