/*
 * Abstract holder for the places_added_dialog layout that keeps its title, body and ok TextViews
 * as final fields. Every inflate and bind overload ends in ViewDataBinding.inflateInternal or
 * bind, called with R.layout.places_added_dialog.
 */
package flash.caller.announcer.alert.block.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import flash.caller.announcer.alert.block.R;

public abstract class PlacesAddedDialogBinding extends ViewDataBinding {
  @NonNull
  public final TextView textBody;

  @NonNull
  public final TextView textOk;

  @NonNull
  public final TextView textTitle;

  /**
   * _localFieldCount is the number of observable fields the subclass watches. The three views
   * arrive already located by the subclass.
   */
  protected PlacesAddedDialogBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView textBody, TextView textOk, TextView textTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.textBody = textBody;
    this.textOk = textOk;
    this.textTitle = textTitle;
  }

  @NonNull
  public static PlacesAddedDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // The short overloads supply DataBindingUtil's default component and delegate to the
    // deprecated overloads that take an Object.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static PlacesAddedDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static PlacesAddedDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<PlacesAddedDialogBinding>inflateInternal(inflater, R.layout.places_added_dialog, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static PlacesAddedDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with a null parent and attachToRoot false, so the caller must add the returned root
    // to a view hierarchy.
    return ViewDataBinding.<PlacesAddedDialogBinding>inflateInternal(inflater, R.layout.places_added_dialog, null, false, component);
  }

  public static PlacesAddedDialogBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance as type Object.
   */
  @Deprecated
  public static PlacesAddedDialogBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast expects view to come from places_added_dialog.
    return (PlacesAddedDialogBinding)bind(component, view, R.layout.places_added_dialog);
  }
}
