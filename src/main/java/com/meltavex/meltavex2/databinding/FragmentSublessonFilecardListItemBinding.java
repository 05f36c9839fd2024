/*
 * Gives typed access to the seven views of a card row and declares two bindable inputs, the card
 * and a text string, whose setters a subclass implements. The static methods inflate
 * fragment_sublesson_filecard_list_item or bind an existing view with the default binding
 * component. In the concrete binding the card drives the checkbox and the star and the text drives
 * the top text view, so either input can be set alone.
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
 * Data-binding base for fragment_sublesson_filecard_list_item (a card row). Instances come from inflate or bind, which pick
 * FragmentSublessonFilecardListItemBindingImpl through the mapper.
 */
public abstract class FragmentSublessonFilecardListItemBinding extends ViewDataBinding {
  @NonNull
  public final android.widget.CheckBox checkboxFilecard;

  @NonNull
  public final android.widget.ImageView favouriteIcon;

  @NonNull
  public final android.widget.TextView filecardListitemBottomTextview;

  @NonNull
  public final android.widget.TextView filecardListitemTopTextview;

  @NonNull
  public final android.widget.FrameLayout interactionContainer;

  @NonNull
  public final android.widget.ImageView itemMenu;

  @NonNull
  public final androidx.constraintlayout.widget.ConstraintLayout sublessonFilecardListItemContentView;

  /**
   * Null until setFilecard runs; getFilecard returns exactly what was last set.
   */
  @Bindable
  protected com.meltavex.meltavex2.features.catalog.core.data.filecard.BYFilecardDataModel mFilecard;

  /**
   * Kept apart from the card: the top line is filled from this string and not from any card field,
   * so a caller that sets only the card leaves that line as it was.
   */
  @Bindable
  protected java.lang.String mText;

  /**
   * The subclass passes the views it found and its count of observed fields; the final view fields
   * never change afterwards.
   */
  protected FragmentSublessonFilecardListItemBinding(Object _bindingComponent, View _root, int _localFieldCount, android.widget.CheckBox checkboxFilecard, android.widget.ImageView favouriteIcon, android.widget.TextView filecardListitemBottomTextview, android.widget.TextView filecardListitemTopTextview, android.widget.FrameLayout interactionContainer, android.widget.ImageView itemMenu, androidx.constraintlayout.widget.ConstraintLayout sublessonFilecardListItemContentView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.checkboxFilecard = checkboxFilecard;
    this.favouriteIcon = favouriteIcon;
    this.filecardListitemBottomTextview = filecardListitemBottomTextview;
    this.filecardListitemTopTextview = filecardListitemTopTextview;
    this.interactionContainer = interactionContainer;
    this.itemMenu = itemMenu;
    this.sublessonFilecardListItemContentView = sublessonFilecardListItemContentView;
  }

  /**
   * Abstract so the concrete binding can record which input changed and schedule a rebind.
   */
  public abstract void setFilecard(@Nullable com.meltavex.meltavex2.features.catalog.core.data.filecard.BYFilecardDataModel filecard);

  @Nullable
  public com.meltavex.meltavex2.features.catalog.core.data.filecard.BYFilecardDataModel getFilecard() {
    return mFilecard;
  }

  /**
   * Setting this touches only the top text view in the concrete binding, not the checkbox or star.
   */
  public abstract void setText(@Nullable java.lang.String text);

  @Nullable
  public java.lang.String getText() {
    return mText;
  }

  @NonNull
  public static FragmentSublessonFilecardListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params; the row is added to it only when attachToParent is true.
    return ViewDataBinding.<FragmentSublessonFilecardListItemBinding>inflateInternal(inflater, R.layout.fragment_sublesson_filecard_list_item, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static FragmentSublessonFilecardListItemBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent and false the root stays detached and its layout params are not resolved
    // against a container.
    return inflate(inflater, null, false);
  }

  /**
   * The cast requires a view inflated from fragment_sublesson_filecard_list_item.
   */
  public static FragmentSublessonFilecardListItemBinding bind(@NonNull View view) {
    return (FragmentSublessonFilecardListItemBinding) bind(DataBindingUtil.getDefaultComponent(), view, R.layout.fragment_sublesson_filecard_list_item);
  }
}
