/*
 * Declares one callback that receives a Boolean result when a state changes.
 */
package flash.caller.announcer.alert.block.billing;

public interface BuyAdInterface {
    void buyAdStateChanged(Boolean result);
}
