/*
 * Holds typed references to the views of the register form layout so callers need no lookups of
 * their own. Both inflate overloads build the tree from R.layout.contentview_register_form and
 * pass the root to bind. bind looks up seven children by id in a fixed order and constructs the
 * instance only when every one is found. The first missing id ends the search with a
 * NullPointerException naming it.
 */
package com.meltavex.meltavex2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.meltavex.meltavex2.R;

public final class ContentviewRegisterFormBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final View border;

  @NonNull
  public final ImageView buttonImage;

  @NonNull
  public final EditText emailForRegistrationEdit;

  /**
   * A binding for the included legal section rather than a plain View, so that section's children
   * are reached through this object.
   */
  @NonNull
  public final ContentviewLegalBinding legal;

  @NonNull
  public final EditText passwordForRegistrationEdit;

  @NonNull
  public final Button register;

  @NonNull
  public final ImageButton showPassword;

  private ContentviewRegisterFormBinding(@NonNull ConstraintLayout rootView, @NonNull View border,
      @NonNull ImageView buttonImage, @NonNull EditText emailForRegistrationEdit,
      @NonNull ContentviewLegalBinding legal, @NonNull EditText passwordForRegistrationEdit,
      @NonNull Button register, @NonNull ImageButton showPassword) {
    this.rootView = rootView;
    this.border = border;
    this.buttonImage = buttonImage;
    this.emailForRegistrationEdit = emailForRegistrationEdit;
    this.legal = legal;
    this.passwordForRegistrationEdit = passwordForRegistrationEdit;
    this.register = register;
    this.showPassword = showPassword;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContentviewRegisterFormBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root is neither attached nor given layout parameters from
    // a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContentviewRegisterFormBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is always refused here so the inflated root itself comes back; a non-null parent
    // still supplies layout parameters for it.
    View root = inflater.inflate(R.layout.contentview_register_form, parent, false);
    // With attachToParent true, parent must be non-null, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContentviewRegisterFormBinding bind(@NonNull View rootView) {
    // Holds the id being looked up, so after a break it names the view that was missing; e.g. if
    // border is found but buttonImage is not, the message carries buttonImage's resource name.
    int id;
    missingId: {
      id = R.id.border;
      View border = rootView.findViewById(id);
      if (border == null) {
        break missingId;
      }

      id = R.id.buttonImage;
      ImageView buttonImage = rootView.findViewById(id);
      if (buttonImage == null) {
        break missingId;
      }

      id = R.id.emailForRegistrationEdit;
      EditText emailForRegistrationEdit = rootView.findViewById(id);
      if (emailForRegistrationEdit == null) {
        break missingId;
      }

      id = R.id.legal;
      View legal = rootView.findViewById(id);
      if (legal == null) {
        break missingId;
      }
      // The found view is handed to the nested binding's own bind before the remaining lookups
      // continue.
      ContentviewLegalBinding binding_legal = ContentviewLegalBinding.bind(legal);

      id = R.id.passwordForRegistrationEdit;
      EditText passwordForRegistrationEdit = rootView.findViewById(id);
      if (passwordForRegistrationEdit == null) {
        break missingId;
      }

      id = R.id.register;
      Button register = rootView.findViewById(id);
      if (register == null) {
        break missingId;
      }

      id = R.id.show_password;
      ImageButton showPassword = rootView.findViewById(id);
      if (showPassword == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout; any other type throws ClassCastException here, after
      // all lookups succeeded.
      return new ContentviewRegisterFormBinding((ConstraintLayout) rootView, border, buttonImage,
          emailForRegistrationEdit, binding_legal, passwordForRegistrationEdit, register,
          showPassword);
    }
    // Reached only through a break; getResourceName turns the numeric id into package:type/entry
    // text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
