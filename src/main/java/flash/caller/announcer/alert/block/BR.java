/*
 * Gives each data-binding variable name a fixed integer id, counting from zero.
 */
package flash.caller.announcer.alert.block;

public class BR {
  public static final int _all = 0;

  public static final int includingz = 1;

  public static final int includus = 2;

  public static final int onClickClass = 3;

  public static final int viewModel = 4;
}
