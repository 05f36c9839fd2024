/*
 * Binds the ad-free shop fragment's views to its fields and sends taps on the option button to
 * purchase, passing along the tapped view. The constructor looks up every required view by id.
 * unbind clears those fields and the button's listener, and can run only once per binding.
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

public class BYSubShopAdFreeFragment_ViewBinding implements Unbinder {
  private BYSubShopAdFreeFragment target;

  /**
   * Kept so that unbind can remove the listener from the option button.
   */
  private View view7f0a0091;

  public BYSubShopAdFreeFragment_ViewBinding(final BYSubShopAdFreeFragment target, View source) {
    this.target = target;

    View view;
    target.backgroundImageView = Utils.findRequiredViewAsType(source, R.id.iv_background_benefits, "field 'backgroundImageView'", ImageView.class);
    target.tvImageViewerHeader = Utils.findRequiredViewAsType(source, R.id.tv_image_view_header, "field 'tvImageViewerHeader'", TextView.class);
    // Looked up once, then used both for the btnOption1 field and as the target of the click
    // listener.
    view = Utils.findRequiredView(source, R.id.btn_option1, "field 'btnOption1' and method 'purchase'");
    target.btnOption1 = Utils.castView(view, R.id.btn_option1, "field 'btnOption1'", Button.class);
    view7f0a0091 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Passes the tapped view, matching purchase's View parameter.
        target.purchase(p0);
      }
    });
    target.tvOption1 = Utils.findRequiredViewAsType(source, R.id.tv_option1, "field 'tvOption1'", TextView.class);
  }

  @Override
  public void unbind() {
    BYSubShopAdFreeFragment target = this.target;
    // target is cleared on the first unbind, so any later call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.backgroundImageView = null;
    target.tvImageViewerHeader = null;
    target.btnOption1 = null;
    target.tvOption1 = null;

    // After this, taps on the button no longer reach the released fragment.
    view7f0a0091.setOnClickListener(null);
    view7f0a0091 = null;
  }
}
