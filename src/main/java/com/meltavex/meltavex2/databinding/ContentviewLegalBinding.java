/*
 * Wraps the view tree of the contentview_legal layout so callers reach its three Button/CheckBox
 * pairs and the newsletter container through typed final fields instead of repeated findViewById
 * calls. Either inflate overload builds the tree and hands its root to bind. Bind looks up each
 * child by id, stops at the first one absent, and builds the holder; callers may also call bind
 * directly on a tree they inflated themselves. All references are fixed at construction, so a
 * binding stays tied to the one tree it was made from.
 */
package com.meltavex.meltavex2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.meltavex.meltavex2.R;

public final class ContentviewLegalBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button acceptAGB;

  @NonNull
  public final CheckBox acceptAGBCheckBox;

  @NonNull
  public final Button acceptDataSecurity;

  @NonNull
  public final CheckBox acceptDataSecurityCheckBox;

  @NonNull
  public final Button acceptWithDrawal;

  @NonNull
  public final LinearLayout newsletterLayout;

  @NonNull
  public final Button receiveNewsletter;

  @NonNull
  public final CheckBox receiveNewsletterCheckBox;

  /**
   * Private, so bind is the only way in, and bind calls it only after every lookup returned a
   * non-null view.
   */
  private ContentviewLegalBinding(@NonNull ConstraintLayout rootView, @NonNull Button acceptAGB,
      @NonNull CheckBox acceptAGBCheckBox, @NonNull Button acceptDataSecurity,
      @NonNull CheckBox acceptDataSecurityCheckBox, @NonNull Button acceptWithDrawal,
      @NonNull LinearLayout newsletterLayout, @NonNull Button receiveNewsletter,
      @NonNull CheckBox receiveNewsletterCheckBox) {
    this.rootView = rootView;
    this.acceptAGB = acceptAGB;
    this.acceptAGBCheckBox = acceptAGBCheckBox;
    this.acceptDataSecurity = acceptDataSecurity;
    this.acceptDataSecurityCheckBox = acceptDataSecurityCheckBox;
    this.acceptWithDrawal = acceptWithDrawal;
    this.newsletterLayout = newsletterLayout;
    this.receiveNewsletter = receiveNewsletter;
    this.receiveNewsletterCheckBox = receiveNewsletterCheckBox;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContentviewLegalBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the root gets no layout params from a parent and is not attached
    // anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContentviewLegalBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the inflater returns the layout root itself rather than parent.
    // Parent is still passed so the root receives layout params generated by it. Attaching, if
    // requested, is done by hand below.
    View root = inflater.inflate(R.layout.contentview_legal, parent, false);
    // Precondition: attachToParent true needs a non-null parent, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContentviewLegalBinding bind(@NonNull View rootView) {
    // id always holds the id of the last required lookup, so when a check breaks out of the block
    // it names exactly the view that was absent.
    int id;
    // Lookups run in field order and the first missing view ends the block; a layout lacking both
    // acceptAGB and receiveNewsletter reports only acceptAGB.
    missingId: {
      id = R.id.acceptAGB;
      Button acceptAGB = rootView.findViewById(id);
      if (acceptAGB == null) {
        break missingId;
      }

      id = R.id.acceptAGBCheckBox;
      CheckBox acceptAGBCheckBox = rootView.findViewById(id);
      if (acceptAGBCheckBox == null) {
        break missingId;
      }

      id = R.id.acceptDataSecurity;
      Button acceptDataSecurity = rootView.findViewById(id);
      if (acceptDataSecurity == null) {
        break missingId;
      }

      id = R.id.acceptDataSecurityCheckBox;
      CheckBox acceptDataSecurityCheckBox = rootView.findViewById(id);
      if (acceptDataSecurityCheckBox == null) {
        break missingId;
      }

      id = R.id.acceptWithDrawal;
      Button acceptWithDrawal = rootView.findViewById(id);
      if (acceptWithDrawal == null) {
        break missingId;
      }

      id = R.id.newsletterLayout;
      LinearLayout newsletterLayout = rootView.findViewById(id);
      if (newsletterLayout == null) {
        break missingId;
      }

      id = R.id.receiveNewsletter;
      Button receiveNewsletter = rootView.findViewById(id);
      if (receiveNewsletter == null) {
        break missingId;
      }

      id = R.id.receiveNewsletterCheckBox;
      CheckBox receiveNewsletterCheckBox = rootView.findViewById(id);
      if (receiveNewsletterCheckBox == null) {
        break missingId;
      }

      // The root cast throws ClassCastException if the layout's root is not a ConstraintLayout.
      return new ContentviewLegalBinding((ConstraintLayout) rootView, acceptAGB, acceptAGBCheckBox,
          acceptDataSecurity, acceptDataSecurityCheckBox, acceptWithDrawal, newsletterLayout,
          receiveNewsletter, receiveNewsletterCheckBox);
    }
    // Reached only through a break; getResourceName returns the name in package:type/entry form,
    // which becomes the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
