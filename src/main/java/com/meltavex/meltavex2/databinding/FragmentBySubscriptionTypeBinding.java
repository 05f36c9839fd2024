/*
 * Looks up the views of the subscription-type screen layout once and holds them in final fields,
 * so callers reach them without searching again. Either inflate overload builds the view tree and
 * passes its root to bind, which can also be used on a tree inflated elsewhere. bind checks eleven
 * views in a fixed order and stops at the first one that is absent, throwing with that view's
 * resource name. Every other view is looked up without a check and may be null. The resulting
 * object never changes after construction.
 */
package com.meltavex.meltavex2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.meltavex.meltavex2.R;
import com.meltavex.meltavex2.ui.BYNonSwipeableAndAutoViewPager;

public final class FragmentBySubscriptionTypeBinding implements ViewBinding {
  /**
   * Root of the inflated tree; it is kept private and exposed only through getRoot, which the
   * ViewBinding interface requires.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnOption1;

  @NonNull
  public final Button btnOption2;

  @NonNull
  public final Button btnOption3;

  /**
   * Fields marked Nullable hold null when the bound layout has no view with the matching id, so
   * check each one before use; bind has already verified the NonNull fields.
   */
  @Nullable
  public final ConstraintLayout clBenefits;

  @Nullable
  public final ConstraintLayout clBottom;

  /**
   * Bound to the id cl_bottom, while clBottom above is bound to cl_Bottom; resource ids are
   * case-sensitive, so these are two distinct views.
   */
  @Nullable
  public final ConstraintLayout clBottom1;

  @Nullable
  public final ConstraintLayout clButtons;

  @Nullable
  public final ConstraintLayout clLeft;

  @Nullable
  public final ConstraintLayout clRight;

  /**
   * Not looked up by id: bind stores the root view itself here, so this is the same object that
   * getRoot returns.
   */
  @NonNull
  public final ConstraintLayout clSubTypeFragment;

  @Nullable
  public final ConstraintLayout clTop;

  @Nullable
  public final View helpView1;

  @Nullable
  public final View helpView2;

  @Nullable
  public final View helpView3;

  @NonNull
  public final ImageView ivAlphaLayer;

  @NonNull
  public final ImageView ivBackgroundBenefits;

  @Nullable
  public final ImageView ivIcon1;

  @Nullable
  public final ImageView ivIcon2;

  @Nullable
  public final ImageView ivIcon3;

  @Nullable
  public final ImageView ivIcon4;

  @Nullable
  public final ImageView ivIcon5;

  @Nullable
  public final ImageView ivIcon6;

  @Nullable
  public final ScrollView scrollView;

  @Nullable
  public final ScrollView svRight;

  @NonNull
  public final TextView tvBenefitsHeader;

  @Nullable
  public final TextView tvIcon1Title;

  @Nullable
  public final TextView tvIcon2Title;

  @Nullable
  public final TextView tvIcon3Title;

  @Nullable
  public final TextView tvIcon4Title;

  @Nullable
  public final TextView tvIcon5Title;

  @Nullable
  public final TextView tvIcon6Title;

  @Nullable
  public final TextView tvImageViewHeader;

  @NonNull
  public final TextView tvOption1;

  @NonNull
  public final TextView tvOption2;

  @NonNull
  public final TextView tvOption3;

  @NonNull
  public final TextView tvPremiumHeader;

  @NonNull
  public final TextView tvPremiumSubheading;

  /**
   * Pager type from the app's ui package; like the other Nullable fields, it is null when the
   * layout lacks vp_premium_benefits.
   */
  @Nullable
  public final BYNonSwipeableAndAutoViewPager vpPremiumBenefits;

  /**
   * Private, so instances come only from bind, which has already checked every NonNull argument;
   * the constructor only stores references and does no checks of its own.
   */
  private FragmentBySubscriptionTypeBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button btnOption1, @NonNull Button btnOption2, @NonNull Button btnOption3,
      @Nullable ConstraintLayout clBenefits, @Nullable ConstraintLayout clBottom,
      @Nullable ConstraintLayout clBottom1, @Nullable ConstraintLayout clButtons,
      @Nullable ConstraintLayout clLeft, @Nullable ConstraintLayout clRight,
      @NonNull ConstraintLayout clSubTypeFragment, @Nullable ConstraintLayout clTop,
      @Nullable View helpView1, @Nullable View helpView2, @Nullable View helpView3,
      @NonNull ImageView ivAlphaLayer, @NonNull ImageView ivBackgroundBenefits,
      @Nullable ImageView ivIcon1, @Nullable ImageView ivIcon2, @Nullable ImageView ivIcon3,
      @Nullable ImageView ivIcon4, @Nullable ImageView ivIcon5, @Nullable ImageView ivIcon6,
      @Nullable ScrollView scrollView, @Nullable ScrollView svRight,
      @NonNull TextView tvBenefitsHeader, @Nullable TextView tvIcon1Title,
      @Nullable TextView tvIcon2Title, @Nullable TextView tvIcon3Title, @Nullable TextView tvIcon4Title,
      @Nullable TextView tvIcon5Title, @Nullable TextView tvIcon6Title,
      @Nullable TextView tvImageViewHeader, @NonNull TextView tvOption1, @NonNull TextView tvOption2,
      @NonNull TextView tvOption3, @NonNull TextView tvPremiumHeader,
      @NonNull TextView tvPremiumSubheading,
      @Nullable BYNonSwipeableAndAutoViewPager vpPremiumBenefits) {
    this.rootView = rootView;
    this.btnOption1 = btnOption1;
    this.btnOption2 = btnOption2;
    this.btnOption3 = btnOption3;
    this.clBenefits = clBenefits;
    this.clBottom = clBottom;
    this.clBottom1 = clBottom1;
    this.clButtons = clButtons;
    this.clLeft = clLeft;
    this.clRight = clRight;
    this.clSubTypeFragment = clSubTypeFragment;
    this.clTop = clTop;
    this.helpView1 = helpView1;
    this.helpView2 = helpView2;
    this.helpView3 = helpView3;
    this.ivAlphaLayer = ivAlphaLayer;
    this.ivBackgroundBenefits = ivBackgroundBenefits;
    this.ivIcon1 = ivIcon1;
    this.ivIcon2 = ivIcon2;
    this.ivIcon3 = ivIcon3;
    this.ivIcon4 = ivIcon4;
    this.ivIcon5 = ivIcon5;
    this.ivIcon6 = ivIcon6;
    this.scrollView = scrollView;
    this.svRight = svRight;
    this.tvBenefitsHeader = tvBenefitsHeader;
    this.tvIcon1Title = tvIcon1Title;
    this.tvIcon2Title = tvIcon2Title;
    this.tvIcon3Title = tvIcon3Title;
    this.tvIcon4Title = tvIcon4Title;
    this.tvIcon5Title = tvIcon5Title;
    this.tvIcon6Title = tvIcon6Title;
    this.tvImageViewHeader = tvImageViewHeader;
    this.tvOption1 = tvOption1;
    this.tvOption2 = tvOption2;
    this.tvOption3 = tvOption3;
    this.tvPremiumHeader = tvPremiumHeader;
    this.tvPremiumSubheading = tvPremiumSubheading;
    this.vpPremiumBenefits = vpPremiumBenefits;
  }

  /**
   * Returns the same root for the whole life of the binding; clSubTypeFragment refers to this
   * object too.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Shorthand for inflate(inflater, null, false): no parent supplies layout params and nothing is
   * attached.
   */
  @NonNull
  public static FragmentBySubscriptionTypeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates with attachToRoot false even when attaching, so that inflate returns the layout's own
   * root rather than the parent, and bind receives the right view. The parent is still passed so
   * the root gets layout params suited to it. When attachToParent is true, parent must be
   * non-null, because addView is called on it.
   */
  @NonNull
  public static FragmentBySubscriptionTypeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_by_subscription_type, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Every lookup searches the whole subtree under rootView, so an id anywhere below the root
   * counts. The local id always holds the last required id tried, and that is what the failure
   * path reports. rootView must be a ConstraintLayout, or the casts below throw
   * ClassCastException.
   */
  @NonNull
  public static FragmentBySubscriptionTypeBinding bind(@NonNull View rootView) {
    // Only some views are required; the others may be absent in a layout variant.
    int id;
    // Each failed required check breaks out of this labelled block, skips the constructor and
    // lands at the error path below; only a full pass reaches the return.
    missingId: {
      id = R.id.btn_option1;
      Button btnOption1 = rootView.findViewById(id);
      if (btnOption1 == null) {
        break missingId;
      }

      id = R.id.btn_option2;
      Button btnOption2 = rootView.findViewById(id);
      if (btnOption2 == null) {
        break missingId;
      }

      id = R.id.btn_option3;
      Button btnOption3 = rootView.findViewById(id);
      if (btnOption3 == null) {
        break missingId;
      }

      // A lookup written without an id assignment and a null check, like this one, is optional: a
      // missing view just leaves null.
      ConstraintLayout clBenefits = rootView.findViewById(R.id.cl_benefits);

      ConstraintLayout clBottom = rootView.findViewById(R.id.cl_Bottom);

      ConstraintLayout clBottom1 = rootView.findViewById(R.id.cl_bottom);

      ConstraintLayout clButtons = rootView.findViewById(R.id.cl_buttons);

      ConstraintLayout clLeft = rootView.findViewById(R.id.cl_left);

      ConstraintLayout clRight = rootView.findViewById(R.id.cl_right);

      // The root itself, cast directly rather than found by id.
      ConstraintLayout clSubTypeFragment = (ConstraintLayout) rootView;

      ConstraintLayout clTop = rootView.findViewById(R.id.cl_top);

      View helpView1 = rootView.findViewById(R.id.help_view_1);

      View helpView2 = rootView.findViewById(R.id.help_view_2);

      View helpView3 = rootView.findViewById(R.id.help_view_3);

      // Required checks resume here, interleaved with the optional ones, and their order decides
      // which id is named when several are missing. For example, with both btn_option2 and
      // tv_option3 absent, the exception names btn_option2 because its check runs first.
      id = R.id.iv_alpha_layer;
      ImageView ivAlphaLayer = rootView.findViewById(id);
      if (ivAlphaLayer == null) {
        break missingId;
      }

      id = R.id.iv_background_benefits;
      ImageView ivBackgroundBenefits = rootView.findViewById(id);
      if (ivBackgroundBenefits == null) {
        break missingId;
      }

      ImageView ivIcon1 = rootView.findViewById(R.id.iv_icon_1);

      ImageView ivIcon2 = rootView.findViewById(R.id.iv_icon_2);

      ImageView ivIcon3 = rootView.findViewById(R.id.iv_icon_3);

      ImageView ivIcon4 = rootView.findViewById(R.id.iv_icon_4);

      ImageView ivIcon5 = rootView.findViewById(R.id.iv_icon_5);

      ImageView ivIcon6 = rootView.findViewById(R.id.iv_icon_6);

      ScrollView scrollView = rootView.findViewById(R.id.scrollView);

      ScrollView svRight = rootView.findViewById(R.id.sv_right);

      id = R.id.tv_benefits_header;
      TextView tvBenefitsHeader = rootView.findViewById(id);
      if (tvBenefitsHeader == null) {
        break missingId;
      }

      TextView tvIcon1Title = rootView.findViewById(R.id.tv_icon_1_title);

      TextView tvIcon2Title = rootView.findViewById(R.id.tv_icon_2_title);

      TextView tvIcon3Title = rootView.findViewById(R.id.tv_icon_3_title);

      TextView tvIcon4Title = rootView.findViewById(R.id.tv_icon_4_title);

      TextView tvIcon5Title = rootView.findViewById(R.id.tv_icon_5_title);

      TextView tvIcon6Title = rootView.findViewById(R.id.tv_icon_6_title);

      TextView tvImageViewHeader = rootView.findViewById(R.id.tv_image_view_header);

      id = R.id.tv_option1;
      TextView tvOption1 = rootView.findViewById(id);
      if (tvOption1 == null) {
        break missingId;
      }

      id = R.id.tv_option2;
      TextView tvOption2 = rootView.findViewById(id);
      if (tvOption2 == null) {
        break missingId;
      }

      id = R.id.tv_option3;
      TextView tvOption3 = rootView.findViewById(id);
      if (tvOption3 == null) {
        break missingId;
      }

      id = R.id.tv_premium_header;
      TextView tvPremiumHeader = rootView.findViewById(id);
      if (tvPremiumHeader == null) {
        break missingId;
      }

      id = R.id.tv_premium_subheading;
      TextView tvPremiumSubheading = rootView.findViewById(id);
      if (tvPremiumSubheading == null) {
        break missingId;
      }

      // Last optional lookup; reaching this point means all eleven required views were found.
      BYNonSwipeableAndAutoViewPager vpPremiumBenefits = rootView.findViewById(R.id.vp_premium_benefits);

      return new FragmentBySubscriptionTypeBinding((ConstraintLayout) rootView, btnOption1,
          btnOption2, btnOption3, clBenefits, clBottom, clBottom1, clButtons, clLeft, clRight,
          clSubTypeFragment, clTop, helpView1, helpView2, helpView3, ivAlphaLayer,
          ivBackgroundBenefits, ivIcon1, ivIcon2, ivIcon3, ivIcon4, ivIcon5, ivIcon6, scrollView,
          svRight, tvBenefitsHeader, tvIcon1Title, tvIcon2Title, tvIcon3Title, tvIcon4Title,
          tvIcon5Title, tvIcon6Title, tvImageViewHeader, tvOption1, tvOption2, tvOption3,
          tvPremiumHeader, tvPremiumSubheading, vpPremiumBenefits);
    }
    // Reached only through a break; getResourceName turns the numeric id into its
    // package:type/entry name for the message, which is thrown as a NullPointerException.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
