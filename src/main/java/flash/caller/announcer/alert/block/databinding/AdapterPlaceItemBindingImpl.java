/*
 * Implements the place-item binding with a dirty-flag scheme. Bit 0x1 marks a new view model and
 * bit 0x2 marks a full invalidation. Setters raise a bit under the object lock and request a
 * rebind. executeBindings then clears the flags atomically and, if either bit was set, writes the
 * model's title into the title view, or null when there is no model.
 */
package flash.caller.announcer.alert.block.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.DataBindingComponent;

import flash.caller.announcer.alert.block.BR;
import flash.caller.announcer.alert.block.R;
import flash.caller.announcer.alert.block.places.screens.place.adapter.PlacesAdapterViewModel;

public class AdapterPlaceItemBindingImpl extends AdapterPlaceItemBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // image_delete has an id and goes to slot 2; the title reaches slot 1 through its binding
        // tag, and the root LinearLayout is slot 0.
        sViewsWithIds.put(R.id.image_delete, 2);
    }
    // views
    @NonNull
    private final LinearLayout mboundView0;

    public AdapterPlaceItemBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 3 is the number of view slots: root, title and imageDelete.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private AdapterPlaceItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (ImageView) bindings[2]
            , (TextView) bindings[1]
            );
        this.mboundView0 = (LinearLayout) bindings[0];
        // Binding tags are cleared once the views are mapped, so they are not matched again.
        this.mboundView0.setTag(null);
        this.title.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs, so only the invalidate bit remains, and that bit alone
                // still makes executeBindings rebind.
                mDirtyFlags = 0x2L;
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
        // Only the viewModel variable is recognised; any other id returns false and changes
        // nothing.
        if (BR.viewModel == variableId) {
            setViewModel((PlacesAdapterViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setViewModel(@Nullable PlacesAdapterViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            // ORed so that an already pending invalidate bit is kept.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The layout observes no fields, so a field change never triggers a rebind.
        switch (localFieldId) {
            default:
                return false;
        }
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // Copying and clearing under the lock means a change that arrives during binding
            // raises a fresh bit and gets its own pass.
            mDirtyFlags = 0;
        }
        java.lang.String viewModelTitle = null;
        PlacesAdapterViewModel viewModel = mViewModel;

        // The mask 0x3 covers both bits. For example, after setViewModel the flags are 0x1, and
        // 0x1 & 0x3 = 1, so the title is re-read.
        if ((dirtyFlags & 0x3L) != 0) {



                if (viewModel != null) {
                    // read viewModel.title
                    viewModelTitle = viewModel.getTitle();
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.title, viewModelTitle);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel
        flag 1 (0x2L): null
    flag mapping end*/
}
