/*
 * One search candidate, with property names matching the requested response fields.
 */
package flash.caller.announcer.alert.block.places.data.remote.model

data class CandidateRes(
    val formatted_address: String,
    val geometry: GeometryRes,
    val name: String
)
