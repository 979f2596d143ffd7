/*
 * Declares an empty class with no members at all.
 */
package flash.caller.announcer.alert.block;

public class PermissionUtil {
}
