/*
 * Declares an empty public class with no fields, methods or behaviour.
 */
package flash.caller.announcer.alert.block;

public class DataBindingInfo {
}
