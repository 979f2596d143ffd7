/*
 * Typed binding for the adapter_place_item layout. It exposes the delete ImageView and the title
 * TextView and holds a PlacesAdapterViewModel. Every inflate and bind factory ends up in
 * ViewDataBinding's inflateInternal or bind, called with this layout id and a binding component.
 */
package flash.caller.announcer.alert.block.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.DataBindingUtil;

import flash.caller.announcer.alert.block.R;
import flash.caller.announcer.alert.block.places.screens.place.adapter.PlacesAdapterViewModel;

public abstract class AdapterPlaceItemBinding extends ViewDataBinding {
  @NonNull
  public final ImageView imageDelete;

  @NonNull
  public final TextView title;

  /**
   * Stays null until a subclass's setViewModel assigns it; getViewModel returns it unchanged.
   */
  protected PlacesAdapterViewModel mViewModel;

  protected AdapterPlaceItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView imageDelete, TextView title) {
    super(_bindingComponent, _root, _localFieldCount);
    this.imageDelete = imageDelete;
    this.title = title;
  }

  /**
   * The implementation stores the model and schedules a rebind that copies its title into the
   * title view.
   */
  public abstract void setViewModel(@Nullable PlacesAdapterViewModel viewModel);

  @Nullable
  public PlacesAdapterViewModel getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static AdapterPlaceItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // The non-deprecated overloads delegate to the deprecated ones and pass
    // DataBindingUtil.getDefaultComponent() as the component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static AdapterPlaceItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<AdapterPlaceItemBinding>inflateInternal(inflater, R.layout.adapter_place_item, root, attachToRoot, component);
  }

  @NonNull
  public static AdapterPlaceItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static AdapterPlaceItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflated with no parent and not attached, so the caller must add binding.getRoot() to a view
    // tree.
    return ViewDataBinding.<AdapterPlaceItemBinding>inflateInternal(inflater, R.layout.adapter_place_item, null, false, component);
  }

  public static AdapterPlaceItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static AdapterPlaceItemBinding bind(@NonNull View view, @Nullable Object component) {
    // The view passed in must be the root of an inflated adapter_place_item layout.
    return (AdapterPlaceItemBinding)bind(component, view, R.layout.adapter_place_item);
  }
}
