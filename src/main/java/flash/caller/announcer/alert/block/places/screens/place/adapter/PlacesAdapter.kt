/*
 * Shows each place in a RecyclerView row, binding it through its own PlacesAdapterViewModel.
 * Tapping the row passes the place to the callback. Tapping the delete icon asks for confirmation,
 * then deletes the place through the view model. On success it removes the place's geofence and
 * calls itemDeleted. The list is fixed when the adapter is built.
 */
package flash.caller.announcer.alert.block.places.screens.place.adapter

import android.content.DialogInterface
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView
import flash.caller.announcer.alert.block.R
import flash.caller.announcer.alert.block.databinding.AdapterPlaceItemBinding
import flash.caller.announcer.alert.block.places.domain.model.PlaceDomain
import flash.caller.announcer.alert.block.places.geofence.GeofenceHelper

class PlacesAdapter(private val list: List<PlaceDomain>, val placeItemCallback: IPlaceItemCallback) :
    RecyclerView.Adapter<PlacesAdapter.ViewHolder>() {

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding: AdapterPlaceItemBinding = DataBindingUtil.inflate(
            LayoutInflater.from(parent.context),
            R.layout.adapter_place_item,
            parent,
            false
        )

        return ViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val place = list[holder.adapterPosition]
        // A new view model is made on every bind, tied to the place at that position.
        val placeModel = PlacesAdapterViewModel(place)

        holder.binding.viewModel = placeModel
        holder.binding.imageDelete.setOnClickListener { view ->
            val context = view.context
            val builder = AlertDialog.Builder(context)
            builder.setTitle(context.getString(R.string.delete))
            builder.setMessage(context.getString(R.string.delete_reminder_dialog_msg))
            builder.setNegativeButton(context.getString(R.string.cancel), null)
            builder.setPositiveButton(context.getString(R.string.delete),
                DialogInterface.OnClickListener { dialog, which ->
                    placeModel.delete {
                        if (it) {
                            if (context != null) {
                                // The geofence id is the latitude text followed directly by the
                                // longitude text, so 1.5 and 2.0 give "1.52.0".
                                GeofenceHelper.removeGeofence(context,"" +place.latitude +place.longitude)
                            }
                            // Runs only when the delete reports success. This adapter's own list
                            // is not changed here.
                            placeItemCallback.itemDeleted()
                        }
                    }
                })
            builder.show()

        }
        holder.binding.root.setOnClickListener {
            // place is captured at bind time, so the row reports the place it was last bound to.
            placeItemCallback.itemSelected(place)
        }
    }

    inner class ViewHolder(val binding: AdapterPlaceItemBinding) :
        RecyclerView.ViewHolder(binding.root)

}
