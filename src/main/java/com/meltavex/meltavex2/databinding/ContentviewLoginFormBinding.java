/*
 * Binds contentview_login_form, a LinearLayout holding the email and password EditTexts,
 * onLoginButton, passwordForgot, a SearchableSpinner and the serverConfig group with its EditText
 * and title. All twelve child views are required: bind checks them in declaration order and throws
 * on the first one absent, so a returned binding has every field non-null. ContentviewLoginBinding
 * calls bind on the included form, so this class is used both on its own and nested.
 */
package com.meltavex.meltavex2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.meltavex.meltavex2.R;
import com.toptoche.searchablespinnerlibrary.SearchableSpinner;

public final class ContentviewLoginFormBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout buttonWrapper;

  @NonNull
  public final EditText loginEditEmail;

  @NonNull
  public final EditText loginEditPassword;

  @NonNull
  public final Button onLoginButton;

  @NonNull
  public final TextView passwordForgot;

  @NonNull
  public final LinearLayout passwordView;

  /**
   * SearchableSpinner comes from the com.toptoche library. The generic findViewById result is
   * assigned to this type, so a view of another class under this id makes bind throw
   * ClassCastException.
   */
  @NonNull
  public final SearchableSpinner serveConfigSpinner;

  @NonNull
  public final LinearLayout serverConfig;

  @NonNull
  public final EditText serverConfigEditText;

  @NonNull
  public final TextView serverConfigTitel;

  @NonNull
  public final TextView textView1;

  @NonNull
  public final TextView textView2;

  /**
   * Private: only bind calls it, after all twelve lookups succeeded.
   */
  private ContentviewLoginFormBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout buttonWrapper, @NonNull EditText loginEditEmail,
      @NonNull EditText loginEditPassword, @NonNull Button onLoginButton,
      @NonNull TextView passwordForgot, @NonNull LinearLayout passwordView,
      @NonNull SearchableSpinner serveConfigSpinner, @NonNull LinearLayout serverConfig,
      @NonNull EditText serverConfigEditText, @NonNull TextView serverConfigTitel,
      @NonNull TextView textView1, @NonNull TextView textView2) {
    this.rootView = rootView;
    this.buttonWrapper = buttonWrapper;
    this.loginEditEmail = loginEditEmail;
    this.loginEditPassword = loginEditPassword;
    this.onLoginButton = onLoginButton;
    this.passwordForgot = passwordForgot;
    this.passwordView = passwordView;
    this.serveConfigSpinner = serveConfigSpinner;
    this.serverConfig = serverConfig;
    this.serverConfigEditText = serverConfigEditText;
    this.serverConfigTitel = serverConfigTitel;
    this.textView1 = textView1;
    this.textView2 = textView2;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContentviewLoginFormBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContentviewLoginFormBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false makes the inflater return the layout root; attaching to parent happens
    // below and needs parent non-null.
    View root = inflater.inflate(R.layout.contentview_login_form, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContentviewLoginFormBinding bind(@NonNull View rootView) {
    // id is reassigned before each lookup, so after a break it still holds the id that came back
    // null.
    int id;
    missingId: {
      id = R.id.buttonWrapper;
      LinearLayout buttonWrapper = rootView.findViewById(id);
      if (buttonWrapper == null) {
        break missingId;
      }

      id = R.id.login_edit_email;
      EditText loginEditEmail = rootView.findViewById(id);
      if (loginEditEmail == null) {
        break missingId;
      }

      id = R.id.login_edit_password;
      EditText loginEditPassword = rootView.findViewById(id);
      if (loginEditPassword == null) {
        break missingId;
      }

      id = R.id.onLoginButton;
      Button onLoginButton = rootView.findViewById(id);
      if (onLoginButton == null) {
        break missingId;
      }

      id = R.id.passwordForgot;
      TextView passwordForgot = rootView.findViewById(id);
      if (passwordForgot == null) {
        break missingId;
      }

      id = R.id.password_view;
      LinearLayout passwordView = rootView.findViewById(id);
      if (passwordView == null) {
        break missingId;
      }

      id = R.id.serveConfigSpinner;
      // A view under this id that is not a SearchableSpinner fails here with ClassCastException,
      // not with the missing-view message.
      SearchableSpinner serveConfigSpinner = rootView.findViewById(id);
      if (serveConfigSpinner == null) {
        break missingId;
      }

      id = R.id.serverConfig;
      LinearLayout serverConfig = rootView.findViewById(id);
      if (serverConfig == null) {
        break missingId;
      }

      id = R.id.serverConfigEditText;
      EditText serverConfigEditText = rootView.findViewById(id);
      if (serverConfigEditText == null) {
        break missingId;
      }

      id = R.id.serverConfigTitel;
      TextView serverConfigTitel = rootView.findViewById(id);
      if (serverConfigTitel == null) {
        break missingId;
      }

      id = R.id.textView1;
      TextView textView1 = rootView.findViewById(id);
      if (textView1 == null) {
        break missingId;
      }

      id = R.id.textView2;
      TextView textView2 = rootView.findViewById(id);
      if (textView2 == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a LinearLayout.
      return new ContentviewLoginFormBinding((LinearLayout) rootView, buttonWrapper, loginEditEmail,
          loginEditPassword, onLoginButton, passwordForgot, passwordView, serveConfigSpinner,
          serverConfig, serverConfigEditText, serverConfigTitel, textView1, textView2);
    }
    // For example, if only textView2 is missing, the eleven earlier checks pass and the message
    // names textView2.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
