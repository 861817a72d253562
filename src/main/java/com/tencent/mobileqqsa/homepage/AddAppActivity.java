/*
 * Shows a one-page ViewPager holding the local game list, titled with the local_game string. The
 * back icon and the title both finish the activity. The current orientation is tracked from
 * configuration changes, and a page change listener is attached whose callbacks do nothing. The
 * nested adapter serves pages and titles from two parallel lists passed in at construction.
 */
package com.tencent.mobileqqsa.homepage;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import android.content.res.Configuration;
import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import app.keymap.game.LocalGameFragment;

import com.tencent.mobileqqsa.BaseActivity;
import com.tencent.mobileqqsa.R;

import java.util.ArrayList;
import java.util.List;

/**
 *  添加应用界面
 */
public class AddAppActivity extends BaseActivity {
    // 返回键
    public ImageView backImage;
    // 标题
    public TextView titleText;
    // viewpager
    public ViewPager viewPager;
    // 广告布局
    public FrameLayout adLayout;
    // 配置方向
    public int orientation = Configuration.ORIENTATION_UNDEFINED;

    // viewpager 适配器
    public FragmentsAdapter pagerAdapter;

    /**
     *  设置页面监听
     */
    private void setupPageListener() {
        // All three callbacks are empty, so page moves trigger nothing here.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

            @Override
            public void onPageSelected(int position) {}

            @Override
            public void onPageScrollStateChanged(int state) {}
        });
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        int newOrientation = newConfig.orientation;
        // orientation starts as ORIENTATION_UNDEFINED and changes only here, after the first
        // configuration change delivered to this activity.
        if (newOrientation != orientation) {
            orientation = newOrientation;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
    }

    /**
     *  初始化界面
     */
    private void initViews() {
        setContentView(R.layout.activity_add_app);
        backImage = findViewById(R.id.image_back);
        backImage.setOnClickListener(v -> finish());
        titleText = findViewById(R.id.text_title);
        titleText.setOnClickListener(v -> finish());
        viewPager = findViewById(R.id.view_pager);
        adLayout = findViewById(R.id.layout_ad);
        setupPageListener();
        LocalGameFragment page = new LocalGameFragment();
        // fragments and titles are parallel lists: index i of one belongs with index i of the
        // other, so one title is added for the one page.
        List<Fragment> fragments = new ArrayList<>();
        fragments.add(page);
        List<String> titles = new ArrayList<>();
        titles.add(getString(R.string.local_game));
        // The adapter uses this activity's support fragment manager to add and keep its pages.
        pagerAdapter = new FragmentsAdapter(getSupportFragmentManager(), fragments, titles);
        viewPager.setAdapter(pagerAdapter);
    }

    /**
     * 添加应用viewpager fragment 视图适配器
     */
    public class FragmentsAdapter extends FragmentPagerAdapter {

        /**
         * The lists are kept by reference, so later changes by the caller show up in the adapter.
         */
        public List<Fragment> fragments;
        public List<String> titles;

        public FragmentsAdapter(FragmentManager fm, List<Fragment> fragments, List<String> titles) {
            super(fm);
            this.fragments = fragments;
            this.titles = titles;
        }

        @Override
        public Fragment getItem(int position) {
            // position ranges from 0 to getCount() minus 1; here it is only ever 0.
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            // The page count comes from the fragments list alone, so titles must have at least as
            // many entries.
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Throws IndexOutOfBoundsException if titles is shorter than fragments.
            return titles.get(position);
        }

    }
}
