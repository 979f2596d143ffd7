/*
 * Describes one place search candidate: name, formatted address, and coordinates nested under
 * geometry.
 */
package flash.caller.announcer.alert.block.places.domain.model

data class CandidateDomain(
    val formatted_address: String,
    val geometry: GeometryDomain,
    val name: String,
)
