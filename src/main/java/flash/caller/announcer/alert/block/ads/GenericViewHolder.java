/*
 * Base RecyclerView holder whose subclasses bind their own content from the adapter position
 * through onBindView.
 */
package flash.caller.announcer.alert.block.ads;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public abstract class GenericViewHolder extends RecyclerView.ViewHolder {

    public GenericViewHolder(View itemView) {
        super(itemView);
    }

    public abstract void onBindView(int position);
}
