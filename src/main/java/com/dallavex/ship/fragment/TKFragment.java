/*
 * Hosts three tabbed pages in a ViewPager. The tab titles come from strings, matched by index to
 * fragmentList: recommended, then the USA list, then the JP list.
 */
package com.dallavex.ship.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.dallavex.ship.BaseFragment;
import com.dallavex.ship.R;

import java.util.ArrayList;

public class TKFragment extends BaseFragment {
    /**
     * Order must match strings, because the adapter uses the same position for a page and its
     * title.
     */
    private ArrayList<Fragment> fragmentList;
    /**
     * Index 0 titles TuiJianFragment, 1 titles USAFragment and 2 titles RIBenFragment.
     */
    private String[] strings = { "推荐", "欧美", "日本"};

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.tk_fagment, null);
        initView(view);
        return view;
    }

    private void initView(View view) {
        fragmentList = new ArrayList<>();
        TabLayout tab = view.findViewById(R.id.tl_my_order);
        ViewPager viewpager = view.findViewById(R.id.vp_my_order);

        fragmentList = new ArrayList<>();
        fragmentList.add(new TuiJianFragment());
        fragmentList.add(new USAFragment());
        fragmentList.add(new RIBenFragment());

        // The child manager nests the pages under this fragment's lifecycle.
        FragmentManager fm = getChildFragmentManager();
        viewpager.setAdapter(new MyAdapter(fm));
        tab.setupWithViewPager(viewpager);
    }

    /**
     * An inner class that reads the outer fragmentList and strings directly.
     */
    public class MyAdapter extends FragmentPagerAdapter {
        public MyAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return fragmentList.size();
        }

        @Override
        public Fragment getItem(int position) {
            return fragmentList.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // getCount is 3 and the array has 3 titles, so each valid position has a title.
            return strings[position];
        }

        /**
         * Since nothing is removed, each page keeps its view, rows and nextPage while the user
         * switches tabs.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Pages are kept alive instead of being destroyed
        }
    }
}
