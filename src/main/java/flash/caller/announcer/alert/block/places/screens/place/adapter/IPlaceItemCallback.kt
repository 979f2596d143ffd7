/*
 * Lets a place row report a tapped place or a finished delete.
 */
package flash.caller.announcer.alert.block.places.screens.place.adapter

import flash.caller.announcer.alert.block.places.domain.model.PlaceDomain

interface IPlaceItemCallback {

   fun itemSelected(place: PlaceDomain)
   fun itemDeleted()

}
