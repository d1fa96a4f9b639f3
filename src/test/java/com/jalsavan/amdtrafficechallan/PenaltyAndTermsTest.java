/*
 * Opens PaneltyRulesActivity on the bundled database and walks its pager tab by tab. For each tab
 * it compares the fragment's list with the rows of listPenalties for that vehicle type. The terms
 * test checks only the text placed in the terms layout.
 */
package com.jalsavan.amdtrafficechallan;

import static org.junit.Assert.assertEquals;

import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.jalsavan.amdtrafficechallan.activity.PaneltyRulesActivity;
import com.jalsavan.amdtrafficechallan.activity.TermsActivity;
import com.jalsavan.amdtrafficechallan.fragment.FourWheelPenaltyFragment;
import com.jalsavan.amdtrafficechallan.fragment.SixWheelPenaltyFragment;
import com.jalsavan.amdtrafficechallan.fragment.ThreeWheelPenaltyFragment;
import com.jalsavan.amdtrafficechallan.fragment.TwoWheelPenaltyFragment;
import com.jalsavan.amdtrafficechallan.object.PenaltyInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.stream.Collectors;

/**
 * The menu's screens: the penalty rules from the bundled database, one tab per vehicle type, and
 * the terms.
 */
@RunWith(RobolectricTestRunner.class)
public class PenaltyAndTermsTest {

    @Test
    public void penaltyRulesShowEachVehicleTypesRowsInItsOwnTab() {
        PaneltyRulesActivity rules = Robolectric.buildActivity(PaneltyRulesActivity.class).setup().visible().get();
        // The bundled database holds 17 penalty rows across all vehicle types.
        assertEquals(17, rules.listPenalties.size());

        ViewPager viewPager = rules.findViewById(R.id.viewPager);
        Class<?>[] tabs = {TwoWheelPenaltyFragment.class, ThreeWheelPenaltyFragment.class,
                FourWheelPenaltyFragment.class, SixWheelPenaltyFragment.class};
        String[] titles = {"Two Wheeler", "Three Wheeler", "Four Wheeler", "Six Wheeler"};
        assertEquals(tabs.length, viewPager.getAdapter().getCount());
        for (int tab = 0; tab < tabs.length; tab++) {
            // Selecting the tab and idling the looper makes the pager create, attach and lay out
            // that tab's fragment, so its list has child views.
            viewPager.setCurrentItem(tab);
            ShadowLooper.idleMainLooper();
            assertEquals(titles[tab], viewPager.getAdapter().getPageTitle(tab));

            // The test expects the tabs to show vehicleType 3331 to 3334 in tab order, comparing
            // the stored numbers as they are.
            int vehicleType = 3331 + tab;
            List<PenaltyInfo> expected = rules.listPenalties.stream()
                    .filter(penalty -> penalty.vehicleType == vehicleType).collect(Collectors.toList());
            Class<?> tabClass = tabs[tab];
            // FragmentPagerAdapter adds its fragments to the activity's FragmentManager, so each
            // tab's fragment can be found there by class.
            Fragment fragment = rules.getSupportFragmentManager().getFragments().stream()
                    .filter(f -> f.getClass() == tabClass).findFirst().get();
            RecyclerView list = fragment.getView().findViewById(R.id.rvPanelty);
            assertEquals(expected.size(), list.getAdapter().getItemCount());
            // expected.get(0) needs every type to have at least one row. The first row shown must
            // match the first row of that type in the order getAllPenalties returns, both the
            // offence and the onwards amount.
            assertEquals(expected.get(0).offence,
                    ((TextView) list.getChildAt(0).findViewById(R.id.tvOffenceName)).getText().toString());
            assertEquals(String.valueOf(expected.get(0).onwards),
                    ((TextView) list.getChildAt(0).findViewById(R.id.tvOnwards)).getText().toString());
        }
    }

    @Test
    public void termsShowTheirText() {
        TermsActivity terms = Robolectric.buildActivity(TermsActivity.class).setup().get();
        ViewGroup content = terms.findViewById(android.R.id.content);
        // The content frame's first child is the root of the terms layout, and the test expects
        // the terms TextView to be that root's first child.
        TextView text = (TextView) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
        assertEquals(terms.getString(R.string.terms), text.getText().toString());
    }
}
