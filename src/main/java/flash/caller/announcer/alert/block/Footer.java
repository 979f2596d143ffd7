/*
 * Declares an empty class with no fields or methods.
 */
package flash.caller.announcer.alert.block;

public class Footer {
}
