/*
 * Binds the home pie-chart layout: a LinearLayout root with a BYPieChartNumberpicker and a
 * ViewPager, both required. bind checks the number picker first and the pager second, then throws
 * with the full name of the first id that returns null. The inflate overloads only create the tree
 * and optionally attach it before delegating.
 */
package com.meltavex.meltavex2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager.widget.ViewPager;

import com.meltavex.meltavex2.R;
import com.meltavex.meltavex2.ui.BYPieChartNumberpicker;

public final class ContentviewHomePiechartBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final BYPieChartNumberpicker npCategories;

    @NonNull
    public final ViewPager vpPieCharts;

    private ContentviewHomePiechartBinding(@NonNull LinearLayout rootView,
            @NonNull BYPieChartNumberpicker npCategories, @NonNull ViewPager vpPieCharts) {
        this.rootView = rootView;
        this.npCategories = npCategories;
        this.vpPieCharts = vpPieCharts;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ContentviewHomePiechartBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ContentviewHomePiechartBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Attach is false so the returned view is the layout root; attachToParent true with a null
        // parent fails at addView.
        View root = inflater.inflate(R.layout.contentview_home_piechart, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ContentviewHomePiechartBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.np_categories;
            // The cast needs the layout to declare BYPieChartNumberpicker or a subclass under this
            // id; any other view type there throws ClassCastException instead of the missing-view
            // error.
            BYPieChartNumberpicker npCategories = (BYPieChartNumberpicker) rootView.findViewById(id);
            if (npCategories == null) {
                break missingId;
            }

            id = R.id.vp_pie_charts;
            ViewPager vpPieCharts = (ViewPager) rootView.findViewById(id);
            if (vpPieCharts == null) {
                break missingId;
            }

            // Reached only when both lookups returned non-null; the root is then cast to
            // LinearLayout.
            return new ContentviewHomePiechartBinding((LinearLayout) rootView, npCategories,
                    vpPieCharts);
        }
        // id holds np_categories or vp_pie_charts, whichever lookup failed first.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
