/*
 * Abstract holder for the file-card item bottom sheet. It exposes the card's question text and its
 * edit and delete rows as final fields set once in the constructor. Both inflate overloads and
 * bind reach ViewDataBinding with this layout id and the default component.
 */
package com.meltavex.meltavex2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.meltavex.meltavex2.R;

/**
 * Data-binding base for bottom_sheet_filecard_item_menu (the card item menu). Instances come from inflate or bind, which pick
 * BottomSheetFilecardItemMenuBindingImpl through the mapper.
 */
public abstract class BottomSheetFilecardItemMenuBinding extends ViewDataBinding {
  @NonNull
  public final android.widget.LinearLayout deleteFilecardItem;

  @NonNull
  public final android.widget.LinearLayout editFilecardItem;

  /**
   * Text view for the card's question. Nothing here sets it.
   */
  @NonNull
  public final android.widget.TextView filecardQuestion;

  /**
   * Only a subclass calls this, once it has resolved the three views from the layout.
   */
  protected BottomSheetFilecardItemMenuBinding(Object _bindingComponent, View _root, int _localFieldCount, android.widget.LinearLayout deleteFilecardItem, android.widget.LinearLayout editFilecardItem, android.widget.TextView filecardQuestion) {
    super(_bindingComponent, _root, _localFieldCount);
    this.deleteFilecardItem = deleteFilecardItem;
    this.editFilecardItem = editFilecardItem;
    this.filecardQuestion = filecardQuestion;
  }

  @NonNull
  public static BottomSheetFilecardItemMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    return ViewDataBinding.<BottomSheetFilecardItemMenuBinding>inflateInternal(inflater, R.layout.bottom_sheet_filecard_item_menu, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static BottomSheetFilecardItemMenuBinding inflate(@NonNull LayoutInflater inflater) {
    // Gives back a detached root. The caller is responsible for attaching it.
    return inflate(inflater, null, false);
  }

  /**
   * The view passed in must come from bottom_sheet_filecard_item_menu, or the cast of the result
   * does not hold.
   */
  public static BottomSheetFilecardItemMenuBinding bind(@NonNull View view) {
    return (BottomSheetFilecardItemMenuBinding) bind(DataBindingUtil.getDefaultComponent(), view, R.layout.bottom_sheet_filecard_item_menu);
  }
}
