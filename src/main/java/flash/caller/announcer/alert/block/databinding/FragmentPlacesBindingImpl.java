/*
 * Binds the places fragment layout to a PlacesViewModel. The constructor finds the 17 views
 * through mapBindings, passes them to FragmentPlacesBinding, and marks everything dirty. Setting
 * the view model, or a change to its mapAvailability field, raises bits in mDirtyFlags and
 * requests a rebind. executeBindings then takes those bits, re-subscribes to the current
 * mapAvailability field, and sets the visibility of viewMapIsolation. Every read or write of the
 * flag word happens under the instance lock, because callers on other threads share it with the
 * binding pass.
 */
package flash.caller.announcer.alert.block.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import flash.caller.announcer.alert.block.BR;
import flash.caller.announcer.alert.block.R;

public class FragmentPlacesBindingImpl extends FragmentPlacesBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps each view id to its slot in the array that mapBindings fills. Slots 0 and 1 are
        // missing because the root and viewMapIsolation are found through their tags, which is why
        // the constructor clears both tags.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.constraint_stop_announcement, 2);
        sViewsWithIds.put(R.id.text_stop_title, 3);
        sViewsWithIds.put(R.id.text_stop_body, 4);
        sViewsWithIds.put(R.id.switch_stop, 5);
        sViewsWithIds.put(R.id.mapView, 6);
        sViewsWithIds.put(R.id.search_location, 7);
        sViewsWithIds.put(R.id.text_options, 8);
        sViewsWithIds.put(R.id.locationsCount, 9);
        sViewsWithIds.put(R.id.list_suggestions, 10);
        sViewsWithIds.put(R.id.fab_location, 11);
        sViewsWithIds.put(R.id.rv_places, 12);
        sViewsWithIds.put(R.id.constraint_block, 13);
        sViewsWithIds.put(R.id.text_block_title, 14);
        sViewsWithIds.put(R.id.text_block_body, 15);
        sViewsWithIds.put(R.id.switch_block, 16);
    }
    @NonNull
    private final androidx.core.widget.NestedScrollView mboundView0;

    public FragmentPlacesBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 17 is the slot count: the root, viewMapIsolation, and the 15 id-mapped views in slots 2
        // to 16.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 17, sIncludes, sViewsWithIds));
    }
    private FragmentPlacesBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 1 is the number of observed local fields: mapAvailability, with local id 0. The casts
        // must follow the parent constructor's parameter order, and each index comes from the slot
        // map; for example, bindings[13] is constraint_block.
        super(bindingComponent, root, 1
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[13]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[2]
            , (com.google.android.material.floatingactionbutton.FloatingActionButton) bindings[11]
            , (android.widget.ListView) bindings[10]
            , (android.widget.TextView) bindings[9]
            , (flash.caller.announcer.alert.block.places.screens.custom_view.MapViewInScrollView) bindings[6]
            , (androidx.recyclerview.widget.RecyclerView) bindings[12]
            , (androidx.appcompat.widget.SearchView) bindings[7]
            , (com.google.android.material.switchmaterial.SwitchMaterial) bindings[16]
            , (com.google.android.material.switchmaterial.SwitchMaterial) bindings[5]
            , (android.widget.TextView) bindings[15]
            , (android.widget.TextView) bindings[14]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[3]
            , (android.view.View) bindings[1]
            );
        this.mboundView0 = (androidx.core.widget.NestedScrollView) bindings[0];
        this.mboundView0.setTag(null);
        this.viewMapIsolation.setTag(null);
        setRootTag(root);
        // Replaces the all-ones initial flags with 0x4, so the first pass evaluates the
        // expression.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only the viewModel variable is recognised, and any other id returns false. A value of
        // the wrong type throws ClassCastException at the cast.
        if (BR.viewModel == variableId) {
            setViewModel((flash.caller.announcer.alert.block.places.screens.place.PlacesViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable flash.caller.announcer.alert.block.places.screens.place.PlacesViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            // Uses OR instead of assignment, so a pending field-change bit is kept.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                // Local field 0 is the mapAvailability ObservableField registered in
                // executeBindings, and the unchecked cast depends on that registration.
                return onChangeViewModelMapAvailability((androidx.databinding.ObservableField<java.lang.Boolean>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelMapAvailability(androidx.databinding.ObservableField<java.lang.Boolean> ViewModelMapAvailability, int fieldId) {
        // fieldId 0 is the whole-object change reported when the field is set. Any other id is
        // ignored and returns false, so no rebind is queued.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copies and clears the flags under the lock. A change that arrives during this pass
            // then sets fresh bits and schedules another pass, instead of being wiped.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        flash.caller.announcer.alert.block.places.screens.place.PlacesViewModel viewModel = mViewModel;
        boolean viewModelMapAvailabilityGetBoolean = false;

        if ((dirtyFlags & 0x7L) != 0) {

                androidx.databinding.ObservableField<java.lang.Boolean> viewModelMapAvailability = null;
                java.lang.Boolean viewModelMapAvailabilityGet = null;

                if (viewModel != null) {
                    // read viewModel.mapAvailability
                    viewModelMapAvailability = viewModel.getMapAvailability();
                }
                // Runs even when the view model or the field is null. It moves the listener to the
                // current field object, or drops it, so the field of a replaced view model stops
                // triggering rebinds.
                updateRegistration(0, viewModelMapAvailability);
                if (viewModelMapAvailability != null) {
                    // read viewModel.mapAvailability.get()
                    viewModelMapAvailabilityGet = viewModelMapAvailability.get();
                }


                // safeUnbox turns a null Boolean into false. Example: a null viewModel gives null
                // here, false after unboxing, then true after the negation below, so
                // viewMapIsolation is VISIBLE. If mapAvailability is true, the result is false and
                // the view is GONE.
                viewModelMapAvailabilityGetBoolean = androidx.databinding.ViewDataBinding.safeUnbox(viewModelMapAvailabilityGet);
            if((dirtyFlags & 0x7L) != 0) {
                if(viewModelMapAvailabilityGetBoolean) {
                        // These two bits only mark the branch taken in the local copy; nothing
                        // later in this method reads them.
                        dirtyFlags |= 0x10L;
                }
                else {
                        dirtyFlags |= 0x8L;
                }
            }


                // read !viewModel.mapAvailability
                viewModelMapAvailabilityGetBoolean = !viewModelMapAvailabilityGetBoolean;
        }
        if ((dirtyFlags & 0x7L) != 0) {

            this.viewMapIsolation.setVisibility((viewModelMapAvailabilityGetBoolean) ? android.view.View.VISIBLE : android.view.View.GONE);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel.mapAvailability
        flag 1 (0x2L): viewModel
        flag 2 (0x4L): null
        flag 3 (0x8L): viewModel.mapAvailability is false
        flag 4 (0x10L): viewModel.mapAvailability is true
    flag mapping end*/
}
