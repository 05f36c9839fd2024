/*
 * Connects the fragment's annotated fields to the views of an inflated layout and routes clicks on
 * the three plan buttons to purchase. The constructor looks up each view by id and casts it.
 * Required views fail if absent, while the pager and the image header may be missing and then stay
 * null. unbind reverses all this, clearing every field and button listener, and may be called only
 * once.
 */
package com.meltavex.meltavex2.ui;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.meltavex.meltavex2.R;

public class BYSubShopPremiumFragment_ViewBinding implements Unbinder {
  private BYSubShopPremiumFragment target;

  private View option1ClickView;

  private View option2ClickView;

  private View option3ClickView;

  /**
   * target receives the views; source is the inflated root that is searched by id.
   */
  public BYSubShopPremiumFragment_ViewBinding(final BYSubShopPremiumFragment target, View source) {
    this.target = target;

    target.benefitsHeaderTextView = Utils.findRequiredViewAsType(source, R.id.tv_benefits_header, "field 'benefitsHeaderTextView'", TextView.class);
    target.tvPremiumSubheading = Utils.findRequiredViewAsType(source, R.id.tv_premium_subheading, "field 'tvPremiumSubheading'", TextView.class);
    target.backgroundImageView = Utils.findRequiredViewAsType(source, R.id.iv_background_benefits, "field 'backgroundImageView'", ImageView.class);
    View view;
    // Each plan button is both a field and a click source, so it is looked up once and its view is
    // kept for removing the listener later.
    view = Utils.findRequiredView(source, R.id.btn_option1, "field 'btnOption1' and method 'purchase'");
    target.btnOption1 = Utils.castView(view, R.id.btn_option1, "field 'btnOption1'", Button.class);
    option1ClickView = view;
    // DebouncingOnClickListener drops extra clicks that come in quick succession, keeping a double
    // tap from calling purchase twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.purchase(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_option2, "field 'btnOption2' and method 'purchase'");
    target.btnOption2 = Utils.castView(view, R.id.btn_option2, "field 'btnOption2'", Button.class);
    option2ClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.purchase(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_option3, "field 'btnOption3' and method 'purchase'");
    target.btnOption3 = Utils.castView(view, R.id.btn_option3, "field 'btnOption3'", Button.class);
    option3ClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.purchase(clicked);
      }
    });
    target.tvOption1 = Utils.findRequiredViewAsType(source, R.id.tv_option1, "field 'tvOption1'", TextView.class);
    target.tvOption2 = Utils.findRequiredViewAsType(source, R.id.tv_option2, "field 'tvOption2'", TextView.class);
    target.tvOption3 = Utils.findRequiredViewAsType(source, R.id.tv_option3, "field 'tvOption3'", TextView.class);
    // Optional lookups give null when the layout lacks the id.
    target.viewPager = Utils.findOptionalViewAsType(source, R.id.vp_premium_benefits, "field 'viewPager'", BYNonSwipeableAndAutoViewPager.class);
    target.tvImageViewerHeader = Utils.findOptionalViewAsType(source, R.id.tv_image_view_header, "field 'tvImageViewerHeader'", TextView.class);
  }

  @Override
  public void unbind() {
    BYSubShopPremiumFragment target = this.target;
    // A second unbind throws, because target was already cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.benefitsHeaderTextView = null;
    target.tvPremiumSubheading = null;
    target.backgroundImageView = null;
    target.btnOption1 = null;
    target.btnOption2 = null;
    target.btnOption3 = null;
    target.tvOption1 = null;
    target.tvOption2 = null;
    target.tvOption3 = null;
    target.viewPager = null;
    target.tvImageViewerHeader = null;

    // Listeners are removed so the buttons no longer reference the fragment.
    option1ClickView.setOnClickListener(null);
    option1ClickView = null;
    option2ClickView.setOnClickListener(null);
    option2ClickView = null;
    option3ClickView.setOnClickListener(null);
    option3ClickView = null;
  }
}
