package app.resourceids;

public abstract class StyleableIds {

  /**
   * The ATTR_IDS_INDEX_* constants point into this array; reordering entries breaks those
   * positions.
   */
  public static int[] ATTR_IDS = {2130969226,2130969709};
  public static int ATTR_IDS_INDEX_0 = 0;
  public static int ATTR_IDS_INDEX_1 = 1;
  public static int STYLEABLE_IDS_INDEX_0 = 0;
  public static int STYLEABLE_IDS_INDEX_1 = 1;
  public static int STYLEABLE_IDS_INDEX_2 = 2;
  public static int STYLEABLE_IDS_INDEX_3 = 3;
  public static int STYLEABLE_IDS_INDEX_4 = 4;
  public static int STYLEABLE_IDS_INDEX_5 = 5;
  public static int STYLEABLE_IDS_INDEX_6 = 6;
  /**
   * Seven entries, matching STYLEABLE_IDS_INDEX_0 through STYLEABLE_IDS_INDEX_6 in order.
   */
  public static int[] STYLEABLE_IDS = {16842931,2130969238,2130969239,2130969240,2130969289,2130969299,2130969300};
}
