/*
 * newInstance builds the page from a bundle of four resource ids. onCreateView reads them back and
 * puts each icon above its text in the two benefit views of fragment_sub_shop_benefits.
 */
package com.meltavex.meltavex2.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.meltavex.meltavex2.R;

/**
 * A page of the premium plan's benefits: two benefits, each an icon with its text, given in the
 * arguments as drawable and string resource ids.
 */
public class BYSubShopBenefitsFragment extends Fragment {

    public static Fragment newInstance(Bundle benefits) {
        BYSubShopBenefitsFragment fragment = new BYSubShopBenefitsFragment();
        // Keeping the ids in the arguments lets the system recreate the page with the same
        // benefits.
        fragment.setArguments(benefits);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sub_shop_benefits, container, false);
        Bundle args = getArguments();
        showBenefit(view.findViewById(R.id.tv_benefit_left), args.getInt("left_icon_drawable_r_id"),
                args.getInt("left_icon_text_r_id"));
        showBenefit(view.findViewById(R.id.tv_benefit_right), args.getInt("right_icon_drawable_r_id"),
                args.getInt("right_icon_text_id"));
        return view;
    }

    private void showBenefit(TextView benefit, int icon, int text) {
        // The icon goes into the top slot at its intrinsic size; 0 in the other three slots leaves
        // them without a drawable.
        benefit.setCompoundDrawablesWithIntrinsicBounds(0, icon, 0, 0);
        benefit.setText(text);
    }
}
