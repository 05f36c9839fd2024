/*
 * Holds the one required Button of a RelativeLayout-rooted layout: inflate builds the view tree
 * and passes it to bind, which looks the button up and either wraps both views or throws naming
 * the missing id.
 */
package com.meltavex.meltavex2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.meltavex.meltavex2.R;

public final class ButtonrowContinueLearningBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button learningContinuelearningButton;

  private ButtonrowContinueLearningBinding(@NonNull RelativeLayout rootView,
      @NonNull Button learningContinuelearningButton) {
    this.rootView = rootView;
    this.learningContinuelearningButton = learningContinuelearningButton;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ButtonrowContinueLearningBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ButtonrowContinueLearningBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent while forcing false lets the inflater size the root for that parent, and
    // attaching is done separately below; with attachToParent true, parent must not be null.
    View root = inflater.inflate(R.layout.buttonrow_continue_learning, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ButtonrowContinueLearningBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.learning_continuelearning_button;
      // The cast to Button happens on assignment, so a view of another class under this id throws
      // ClassCastException rather than taking the missing path.
      Button learningContinuelearningButton = rootView.findViewById(id);
      if (learningContinuelearningButton == null) {
        break missingId;
      }

      return new ButtonrowContinueLearningBinding((RelativeLayout) rootView,
          learningContinuelearningButton);
    }
    // id still holds the last id tried, so the message names the view whose lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
