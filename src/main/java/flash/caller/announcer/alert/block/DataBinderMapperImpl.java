/*
 * Maps layout resources to their data-binding classes for three layouts, and lists three library
 * mappers for the rest. getDataBinder turns a layout id into a small internal code through
 * INTERNAL_LAYOUT_ID_LOOKUP. It then checks the root view's tag against the expected
 * "layout/<name>_0" string and constructs the matching binding class. getLayoutId works the other
 * way, from such a tag to the layout id, and convertBrIdToString names a binding variable by its
 * numeric id. All lookup tables are filled in static blocks and only read afterwards.
 */
package flash.caller.announcer.alert.block;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import flash.caller.announcer.alert.block.databinding.AdapterPlaceItemBindingImpl;
import flash.caller.announcer.alert.block.databinding.FragmentPlacesBindingImpl;
import flash.caller.announcer.alert.block.databinding.PlacesAddedDialogBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  private static final int LAYOUT_ADAPTERPLACEITEM = 1;

  private static final int LAYOUT_FRAGMENTPLACES = 2;

  private static final int LAYOUT_PLACESADDEDDIALOG = 3;

  /**
   * Internal codes start at 1 because SparseIntArray.get returns 0 for an absent key, which
   * getDataBinder reads as a layout it doesn't handle.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(3);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(flash.caller.announcer.alert.block.R.layout.adapter_place_item, LAYOUT_ADAPTERPLACEITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(flash.caller.announcer.alert.block.R.layout.fragment_places, LAYOUT_FRAGMENTPLACES);
    INTERNAL_LAYOUT_ID_LOOKUP.put(flash.caller.announcer.alert.block.R.layout.places_added_dialog, LAYOUT_PLACESADDEDDIALOG);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent mapper, View view, int layoutId) {
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    // A layout id not in the table gives 0 here and falls through to return null.
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      // A known layout with an untagged root throws RuntimeException; a tag that differs from the
      // layout's expected string throws IllegalArgumentException naming the received tag.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_ADAPTERPLACEITEM: {
          if ("layout/adapter_place_item_0".equals(tag)) {
            return new AdapterPlaceItemBindingImpl(mapper, view);
          }
          throw new IllegalArgumentException("The tag for adapter_place_item is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTPLACES: {
          if ("layout/fragment_places_0".equals(tag)) {
            return new FragmentPlacesBindingImpl(mapper, view);
          }
          throw new IllegalArgumentException("The tag for fragment_places is invalid. Received: " + tag);
        }
        case  LAYOUT_PLACESADDEDDIALOG: {
          if ("layout/places_added_dialog_0".equals(tag)) {
            return new PlacesAddedDialogBindingImpl(mapper, view);
          }
          throw new IllegalArgumentException("The tag for places_added_dialog is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    // Returns 0 for a null or unregistered tag; for example "layout/fragment_places_0" gives
    // R.layout.fragment_places.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent mapper, View[] views, int layoutId) {
    // Multi-root variant: an empty or null array gives null, and a known layout still needs a tag
    // on its first view, but every path ends by returning null.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Returns null for an id outside 0 to 4.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // Each mapper returned here handles bindings for layouts that this class's tables don't list.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(3);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.calldorado.android.DataBinderMapperImpl());
    result.add(new com.calldorado.optin.DataBinderMapperImpl());
    return result;
  }

  private static class InnerBrLookup {
    /**
     * Binding-variable names keyed by their numeric ids 0 to 4.
     */
    static final SparseArray<String> sKeys = new SparseArray<String>(5);

    static {
      sKeys.put(0, "_all");
      sKeys.put(1, "includingz");
      sKeys.put(2, "includus");
      sKeys.put(3, "onClickClass");
      sKeys.put(4, "viewModel");
    }
  }

  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(3);

    static {
      sKeys.put("layout/adapter_place_item_0", flash.caller.announcer.alert.block.R.layout.adapter_place_item);
      sKeys.put("layout/fragment_places_0", flash.caller.announcer.alert.block.R.layout.fragment_places);
      sKeys.put("layout/places_added_dialog_0", flash.caller.announcer.alert.block.R.layout.places_added_dialog);
    }
  }
}
