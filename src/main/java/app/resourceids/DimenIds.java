package app.resourceids;

public abstract class DimenIds {


  /**
   * Hard-coded literal, so it does not follow changes to generated resource IDs.
   */
  public static int DIMEN_ID = 2130968929;
}
