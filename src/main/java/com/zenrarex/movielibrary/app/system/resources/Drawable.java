/*
 * Exposes R.drawable constants for backgrounds, borders, selectors and input panels through static
 * getters that return each field unchanged.
 */
package com.zenrarex.movielibrary.app.system.resources;

import com.zenrarex.movielibrary.lib.R;

public class Drawable {

  public static int getBackgroundPortrait() {
    return R.drawable.banner_portrait_bg;
  }

  /**
   * Portrait and landscape backgrounds are separate fields, so callers choose between them.
   */
  public static int getBackgroundLandscape() {
    return R.drawable.banner_landscape_bg;
  }

  /**
   * Shares its name with Color.getTrans but reads R.drawable.trans_draw, a different constant
   * group.
   */
  public static int getTrans() {
    return R.drawable.trans_draw;
  }

  public static int getBorderGray() {
    return R.drawable.border_gray;
  }

  public static int getBorderTrans() {
    return R.drawable.border_trans;
  }

  public static int getBorderOrange() {
    return R.drawable.border_orange;
  }

  /**
   * The border getters differ by fill too: gray solid black, gray solid trans and dark solid black
   * are each their own field.
   */
  public static int getBorderGraySolidBlack() {
    return R.drawable.border_gray_solid_black;
  }

  public static int getBorderGraySolidTrans() {
    return R.drawable.border_gray_solid_trans;
  }

  public static int getBorderDarkSolidBlack() {
    return R.drawable.border_dark_solid_black;
  }

  public static int getBorderWhite() {
    return R.drawable.border_white;
  }

  public static int getSelector() {
    return R.drawable.selectorlist;
  }

  public static int getSelectorActive() {
    return R.drawable.selectorlistactive;
  }

  public static int getSelectorOrange() {
    return R.drawable.selectorlistorange;
  }

  public static int getSelectorDark() {
    return R.drawable.selectorlistdark;
  }

  /**
   * Despite the Gray in its name it returns selectorlistlight.
   */
  public static int getSelectorGray() {
    return R.drawable.selectorlistlight;
  }

  /**
   * Selected and not-selected item drawables are distinct fields, selitemselected and
   * selitemnotselected.
   */
  public static int getSelectorItemSelected() {
    return R.drawable.selitemselected;
  }

  public static int getSelectorItemNotSelected() {
    return R.drawable.selitemnotselected;
  }

  public static int getInput() {
    return R.drawable.inputpanel;
  }

  public static int getInputGray() {
    return R.drawable.inputpanelgray;
  }

  public static int getSelectorDetail() {
    return R.drawable.selectordetail;
  }

  public static int getSelectorDetailLink() {
    return R.drawable.selectordetaillink;
  }

}
