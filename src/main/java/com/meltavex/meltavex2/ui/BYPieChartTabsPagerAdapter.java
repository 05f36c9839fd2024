package com.meltavex.meltavex2.ui;

import android.content.Context;
import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.meltavex.meltavex2.logical.learnmethod.BYLearnMethodFactory;
import com.meltavex.meltavex2.model.BYContainerObject;

/**
 * The home screen's pages: one pie chart (BYPieChartFragment) per enabled learn method, in the
 * order of BYLearnMethodFactory's enabled methods, all for the same category or lesson (or, with
 * none, for all cards).
 */
public class BYPieChartTabsPagerAdapter extends FragmentPagerAdapter {

    private final Context context;
    private final SparseArray<BYPieChartFragment> pages = new SparseArray<>();
    private BYContainerObject categoryOrLesson;

    public BYPieChartTabsPagerAdapter(FragmentManager fragmentManager, Context context) {
        super(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.context = context;
    }

    /** Shows the category or lesson (null: all cards) on every page. */
    public void updateItems(BYContainerObject categoryOrLesson) {
        this.categoryOrLesson = categoryOrLesson;
        for (int i = 0; i < pages.size(); i++) {
            pages.valueAt(i).updatePieChart(categoryOrLesson);
        }
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return BYPieChartFragment.newInstance(BYLearnMethodFactory.getEnabledLearnMethodAtPosition(position), categoryOrLesson);
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        BYPieChartFragment page = (BYPieChartFragment) super.instantiateItem(container, position);
        pages.put(position, page);
        // A page the fragment manager kept from before shows what was picked since.
        page.updatePieChart(categoryOrLesson);
        return page;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        pages.remove(position);
        super.destroyItem(container, position, object);
    }

    @Override
    public int getCount() {
        return BYLearnMethodFactory.Companion.getEnabledLearnMethodMethods().size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return context.getString(BYLearnMethodFactory.getEnabledLearnMethodAtPosition(position).getShortNameId());
    }
}
