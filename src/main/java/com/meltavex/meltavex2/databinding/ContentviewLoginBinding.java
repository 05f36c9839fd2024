/*
 * Binds contentview_login, a RelativeLayout root holding an image, a progress holder, a
 * loginLayout view and the included login_form, all required. The included form is bound by
 * ContentviewLoginFormBinding during this bind. Creating this binding therefore validates both
 * trees at once, and the form's fields are exposed through loginForm.
 */
package com.meltavex.meltavex2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.meltavex.meltavex2.R;

public final class ContentviewLoginBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView imageView1;

  /**
   * Nested binding over the included login_form view; the form's inputs are reached through its
   * fields.
   */
  @NonNull
  public final ContentviewLoginFormBinding loginForm;

  @NonNull
  public final View loginLayout;

  @NonNull
  public final FrameLayout progressBarHolder;

  private ContentviewLoginBinding(@NonNull RelativeLayout rootView, @NonNull ImageView imageView1,
      @NonNull ContentviewLoginFormBinding loginForm, @NonNull View loginLayout,
      @NonNull FrameLayout progressBarHolder) {
    this.rootView = rootView;
    this.imageView1 = imageView1;
    this.loginForm = loginForm;
    this.loginLayout = loginLayout;
    this.progressBarHolder = progressBarHolder;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContentviewLoginBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContentviewLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the returned view the layout root; attachment is done by hand below and
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.contentview_login, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContentviewLoginBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.imageView1;
      ImageView imageView1 = rootView.findViewById(id);
      if (imageView1 == null) {
        break missingId;
      }

      id = R.id.login_form;
      View loginForm = rootView.findViewById(id);
      if (loginForm == null) {
        break missingId;
      }
      // Runs before loginLayout and progressBarHolder are checked, so a view missing inside the
      // form is reported ahead of a missing outer view. The nested bind throws its own exception
      // rather than breaking out of this block.
      ContentviewLoginFormBinding binding_loginForm = ContentviewLoginFormBinding.bind(loginForm);

      id = R.id.loginLayout;
      View loginLayout = rootView.findViewById(id);
      if (loginLayout == null) {
        break missingId;
      }

      id = R.id.progressBarHolder;
      FrameLayout progressBarHolder = rootView.findViewById(id);
      if (progressBarHolder == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a RelativeLayout.
      return new ContentviewLoginBinding((RelativeLayout) rootView, imageView1, binding_loginForm,
          loginLayout, progressBarHolder);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
