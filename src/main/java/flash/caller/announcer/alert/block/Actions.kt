/*
 * Commands whose names EndlessService compares with an intent's action to start or stop.
 */
package flash.caller.announcer.alert.block

enum class Actions {
    START,
    STOP
}
