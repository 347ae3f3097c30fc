package app.resourceids;

public abstract class StringIds {


  /**
   * Hard-coded literal, so it does not follow changes to generated resource IDs.
   */
  public static int STRING_ID = 2131952819;
}
