/*
 * Binds contentview_register_anonymously, a LinearLayout root with a required button wrapper,
 * register button and info text, plus two images that can be absent. The optional images are
 * looked up without touching id. Their absence therefore leaves null fields instead of an
 * exception.
 */
package com.meltavex.meltavex2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.meltavex.meltavex2.R;

public final class ContentviewRegisterAnonymouslyBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout buttonWrapper;

  /**
   * Null when the layout in use has no imageView1; check before use.
   */
  @Nullable
  public final ImageView imageView1;

  /**
   * Null when the layout has no logo_imageview; check before use.
   */
  @Nullable
  public final ImageView logoImageview;

  @NonNull
  public final Button register;

  @NonNull
  public final TextView tvAnonymousInfo;

  /**
   * Private: bind calls it only after the three required lookups succeeded.
   */
  private ContentviewRegisterAnonymouslyBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout buttonWrapper, @Nullable ImageView imageView1,
      @Nullable ImageView logoImageview, @NonNull Button register,
      @NonNull TextView tvAnonymousInfo) {
    this.rootView = rootView;
    this.buttonWrapper = buttonWrapper;
    this.imageView1 = imageView1;
    this.logoImageview = logoImageview;
    this.register = register;
    this.tvAnonymousInfo = tvAnonymousInfo;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContentviewRegisterAnonymouslyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContentviewRegisterAnonymouslyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false makes the inflater return the layout root; attaching happens below and
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.contentview_register_anonymously, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContentviewRegisterAnonymouslyBinding bind(@NonNull View rootView) {
    int id;
    // Checks run buttonWrapper, then the optional images, then register and tv_anonymous_info; the
    // first required view absent is the one reported.
    missingId: {
      id = R.id.buttonWrapper;
      LinearLayout buttonWrapper = rootView.findViewById(id);
      if (buttonWrapper == null) {
        break missingId;
      }

      // Optional views, present only in some layout variants
      ImageView imageView1 = rootView.findViewById(R.id.imageView1);

      // id still holds buttonWrapper's id here, but no break follows the optional lookups, so it
      // is never reported for them.
      ImageView logoImageview = rootView.findViewById(R.id.logo_imageview);

      id = R.id.register;
      Button register = rootView.findViewById(id);
      if (register == null) {
        break missingId;
      }

      id = R.id.tv_anonymous_info;
      TextView tvAnonymousInfo = rootView.findViewById(id);
      if (tvAnonymousInfo == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a LinearLayout.
      return new ContentviewRegisterAnonymouslyBinding((LinearLayout) rootView, buttonWrapper,
          imageView1, logoImageview, register, tvAnonymousInfo);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
