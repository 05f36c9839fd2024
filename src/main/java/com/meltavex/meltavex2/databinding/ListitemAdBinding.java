/*
 * Declares the data-binding form of the listitem_ad layout: four typed view fields set once in the
 * constructor, plus static factories that inflate or bind the layout through ViewDataBinding. The
 * overloads without a component argument fetch DataBindingUtil's default component and forward to
 * the deprecated overloads. Those overloads call inflateInternal or ViewDataBinding.bind with
 * R.layout.listitem_ad and cast the result to this type. ListitemAdBindingImpl is the concrete
 * subclass that fills these fields.
 */
package com.meltavex.meltavex2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.meltavex.meltavex2.R;

@SuppressWarnings("unchecked")
public abstract class ListitemAdBinding extends ViewDataBinding {
  @NonNull
  public final Button adClose;

  @NonNull
  public final ImageView adImg;

  @NonNull
  public final TextView adTitle;

  @NonNull
  public final RelativeLayout relativeAdView;

  /**
   * _localFieldCount is the number of observable fields the base class tracks for change
   * callbacks, and the subclass passes 0.
   */
  protected ListitemAdBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button adClose, ImageView adImg, TextView adTitle, RelativeLayout relativeAdView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.adClose = adClose;
    this.adImg = adImg;
    this.adTitle = adTitle;
    this.relativeAdView = relativeAdView;
  }

  @NonNull
  public static ListitemAdBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ListitemAdBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent, @Nullable Object component) {
    return ViewDataBinding.<ListitemAdBinding>inflateInternal(inflater, R.layout.listitem_ad, parent, attachToParent, component);
  }

  @NonNull
  public static ListitemAdBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ListitemAdBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passing a null parent and false returns the root unattached, with no layout params from a
    // container.
    return ViewDataBinding.<ListitemAdBinding>inflateInternal(inflater, R.layout.listitem_ad, null, false, component);
  }

  public static ListitemAdBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ListitemAdBinding bind(@NonNull View view, @Nullable Object component) {
    // The lookup is keyed on R.layout.listitem_ad, so the view must come from that layout for the
    // cast to this type to hold.
    return (ListitemAdBinding)bind(component, view, R.layout.listitem_ad);
  }
}
