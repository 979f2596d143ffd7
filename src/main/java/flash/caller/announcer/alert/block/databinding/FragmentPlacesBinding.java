/*
 * Typed binding for the fragment_places layout. It holds final references to the layout's views
 * (map, search box, suggestion list, places list, two switch sections, counters and labels) and a
 * PlacesViewModel slot. The inflate and bind factories all route through ViewDataBinding with the
 * fragment_places layout id. A subclass implements setViewModel.
 */
package flash.caller.announcer.alert.block.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.switchmaterial.SwitchMaterial;

import flash.caller.announcer.alert.block.R;
import flash.caller.announcer.alert.block.places.screens.custom_view.MapViewInScrollView;
import flash.caller.announcer.alert.block.places.screens.place.PlacesViewModel;

public abstract class FragmentPlacesBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout constraintBlock;

  @NonNull
  public final ConstraintLayout constraintStopAnnouncement;

  @NonNull
  public final FloatingActionButton fabLocation;

  @NonNull
  public final ListView listSuggestions;

  @NonNull
  public final TextView locationsCount;

  @NonNull
  public final MapViewInScrollView mapView;

  @NonNull
  public final RecyclerView rvPlaces;

  @NonNull
  public final SearchView searchLocation;

  @NonNull
  public final SwitchMaterial switchBlock;

  @NonNull
  public final SwitchMaterial switchStop;

  @NonNull
  public final TextView textBlockBody;

  @NonNull
  public final TextView textBlockTitle;

  @NonNull
  public final TextView textOptions;

  @NonNull
  public final TextView textStopBody;

  @NonNull
  public final TextView textStopTitle;

  @NonNull
  public final View viewMapIsolation;

  /**
   * Stays null until the subclass's setViewModel stores a model; getViewModel returns it
   * unchanged.
   */
  protected PlacesViewModel mViewModel;

  /**
   * Subclasses pass the views in this exact parameter order; swapping two views of the same type
   * would compile but assign the wrong widget.
   */
  protected FragmentPlacesBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout constraintBlock, ConstraintLayout constraintStopAnnouncement,
      FloatingActionButton fabLocation, ListView listSuggestions, TextView locationsCount,
      MapViewInScrollView mapView, RecyclerView rvPlaces, SearchView searchLocation,
      SwitchMaterial switchBlock, SwitchMaterial switchStop, TextView textBlockBody,
      TextView textBlockTitle, TextView textOptions, TextView textStopBody,
      TextView textStopTitle, View viewMapIsolation) {
    super(_bindingComponent, _root, _localFieldCount);
    this.constraintBlock = constraintBlock;
    this.constraintStopAnnouncement = constraintStopAnnouncement;
    this.fabLocation = fabLocation;
    this.listSuggestions = listSuggestions;
    this.locationsCount = locationsCount;
    this.mapView = mapView;
    this.rvPlaces = rvPlaces;
    this.searchLocation = searchLocation;
    this.switchBlock = switchBlock;
    this.switchStop = switchStop;
    this.textBlockBody = textBlockBody;
    this.textBlockTitle = textBlockTitle;
    this.textOptions = textOptions;
    this.textStopBody = textStopBody;
    this.textStopTitle = textStopTitle;
    this.viewMapIsolation = viewMapIsolation;
  }

  /**
   * Implemented by the subclass, which stores the model and schedules a rebind.
   */
  public abstract void setViewModel(@Nullable PlacesViewModel viewModel);

  @Nullable
  public PlacesViewModel getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static FragmentPlacesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // The non-deprecated overloads delegate to the deprecated ones with
    // DataBindingUtil.getDefaultComponent(). With attachToRoot true, LayoutInflater adds the
    // inflated root to the given parent.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentPlacesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentPlacesBinding>inflateInternal(inflater, R.layout.fragment_places, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentPlacesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentPlacesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent and not attached, so the caller must place binding.getRoot() itself, for example
    // by returning it from a fragment's onCreateView.
    return ViewDataBinding.<FragmentPlacesBinding>inflateInternal(inflater, R.layout.fragment_places, null, false, component);
  }

  public static FragmentPlacesBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentPlacesBinding bind(@NonNull View view, @Nullable Object component) {
    // The view passed in must be the root of an inflated fragment_places layout, because the
    // result is cast to this type.
    return (FragmentPlacesBinding)bind(component, view, R.layout.fragment_places);
  }
}
