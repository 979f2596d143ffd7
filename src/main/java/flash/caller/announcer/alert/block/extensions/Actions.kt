/*
 * Defines two command values, START and STOP.
 */
package flash.caller.announcer.alert.block.extensions

enum class Actions {
    START,
    STOP
}
