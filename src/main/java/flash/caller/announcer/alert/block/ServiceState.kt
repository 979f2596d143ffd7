package flash.caller.announcer.alert.block

import android.content.Context

/**
 * Only two states exist; there is none between them.
 */
enum class ServiceState {
	STARTED,
	STOPPED,
}

private const val SERVICE_STATE_PREFS = "service_state"

/** Persists EndlessService's state, so that actionOnService can skip a STOP when the service is already stopped. */
fun setServiceState(context: Context, state: ServiceState) {
    context.getSharedPreferences(SERVICE_STATE_PREFS, Context.MODE_PRIVATE).edit().putString(SERVICE_STATE_PREFS, state.name).apply()
}

fun getServiceState(context: Context): ServiceState =
    ServiceState.valueOf(context.getSharedPreferences(SERVICE_STATE_PREFS, Context.MODE_PRIVATE)
        .getString(SERVICE_STATE_PREFS, ServiceState.STOPPED.name)!!)
