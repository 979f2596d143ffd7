package flash.caller.announcer.alert.block

/**
 * Only two states exist; there is none between them.
 */
enum class ServiceState {
	STARTED,
	STOPPED,
}
