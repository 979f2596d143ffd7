/*
 * Radius in meters of the circular geofences built by GeofenceHelper.
 */
package flash.caller.announcer.alert.block.places.geofence

val GEOFENCE_RADIUS_IN_METERS = 100f
