/*
 * Binds contentview_register, whose only required child is the included register_form, wrapped in
 * its own ContentviewRegisterFormBinding; the two images are optional. Unlike the other bindings
 * here, it keeps the root as a plain View. Any root type is accepted and no root cast can fail.
 */
package com.meltavex.meltavex2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.meltavex.meltavex2.R;

public final class ContentviewRegisterBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  /**
   * Null when the layout has no imageView1; check before use.
   */
  @Nullable
  public final ImageView imageView1;

  @Nullable
  public final ImageView logo;

  @NonNull
  public final ContentviewRegisterFormBinding registerForm;

  private ContentviewRegisterBinding(@NonNull View rootView, @Nullable ImageView imageView1,
      @Nullable ImageView logo, @NonNull ContentviewRegisterFormBinding registerForm) {
    this.rootView = rootView;
    this.imageView1 = imageView1;
    this.logo = logo;
    this.registerForm = registerForm;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ContentviewRegisterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContentviewRegisterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.contentview_register, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContentviewRegisterBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Optional views, present only in some layout variants
      ImageView imageView1 = rootView.findViewById(R.id.imageView1);

      // Like imageView1, a missing logo leaves the field null and never reaches the exception.
      ImageView logo = rootView.findViewById(R.id.logo);

      id = R.id.register_form;
      View registerForm = rootView.findViewById(id);
      if (registerForm == null) {
        break missingId;
      }
      // Any exception raised by the nested bind propagates out of this bind before the outer
      // binding is created.
      ContentviewRegisterFormBinding binding_registerForm = ContentviewRegisterFormBinding.bind(registerForm);

      // No cast: rootView is stored as a plain View.
      return new ContentviewRegisterBinding(rootView, imageView1, logo, binding_registerForm);
    }
    // Only register_form can be named from this block.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
