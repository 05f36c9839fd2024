/*
 * Binds the learn selection fragment's views by id and routes clicks on the start button to its
 * startLearning method. The constructor fails fast when any required view is missing or has the
 * wrong type. unbind nulls the fragment's view fields and detaches the click listener, and it may
 * be called only once per binding.
 */
package com.meltavex.meltavex2.ui;

import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.meltavex.meltavex2.R;

public final class BYLearnSelectionFragment_ViewBinding implements Unbinder {
  private BYLearnSelectionFragment target;

  /**
   * Kept so unbind can detach the click listener from the same view.
   */
  private View startLearningView;

  @UiThread
  public BYLearnSelectionFragment_ViewBinding(final BYLearnSelectionFragment target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.spinner = Utils.findRequiredViewAsType(source, R.id.category_spinner, "field 'spinner'", AppCompatSpinner.class);
    View view;
    // One lookup serves both the field and the click binding.
    view = Utils.findRequiredView(source, R.id.btn_start_learning, "field 'startLearning' and method 'startLearning'");
    target.startLearning = Utils.castView(view, R.id.btn_start_learning, "field 'startLearning'", Button.class);
    startLearningView = view;
    // Debouncing drops rapid repeat taps, so one burst of taps starts learning once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.startLearning();
      }
    });
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.learn_selection_progress_bar, "field 'progressBar'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BYLearnSelectionFragment target = this.target;
    // A second unbind throws, because the target has already been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.spinner = null;
    target.startLearning = null;
    target.progressBar = null;

    startLearningView.setOnClickListener(null);
    startLearningView = null;
  }
}
