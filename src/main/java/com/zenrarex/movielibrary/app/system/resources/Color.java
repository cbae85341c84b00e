/*
 * Exposes R.color constants through static getters; each returns its field unchanged, with nothing
 * computed, cached or stored.
 */
package com.zenrarex.movielibrary.app.system.resources;

import com.zenrarex.movielibrary.lib.R;

/**
 * All members are static and there are no fields, so no instance or setup is needed before a call.
 */
public class Color {

  public static int getDark() {
    return R.color.dark;

  }

  public static int getLight() {
    return R.color.light;
  }

  /**
   * Each Trans getter reads its own field, such as dark_trans, distinct from the solid dark
   * returned by getDark.
   */
  public static int getDarkTrans() {
    return R.color.dark_trans;
  }

  public static int getVeryDarkTrans() {
    return R.color.very_dark_trans;
  }

  public static int getDarkerTrans() {
    return R.color.darker_trans;
  }

  public static int getDarker() {
    return R.color.darker;
  }

  public static int getLightTrans() {
    return R.color.light_trans;
  }

  public static int getBlack() {
    return R.color.black;

  }

  public static int getWhite() {
    return R.color.white;
  }

  public static int getRed() {
    return R.color.red;
  }

  public static int getGreen() {
    return R.color.green;
  }

  public static int getYellow() {
    return R.color.yellow;

  }

  public static int getFocused() {
    return R.color.focused;
  }

  public static int getSelected() {
    return R.color.selected;
  }

  public static int getBlue() {
    return R.color.blue;
  }

  public static int getOrange() {
    return R.color.orange;
  }

  public static int getOrangeDark() {
    return R.color.orange_dark;
  }

  public static int getOrangeTrans() {
    return R.color.orange_trans;
  }

  /**
   * Shares its name with Drawable.getTrans but reads R.color.trans, so the class qualifier decides
   * which constant a call gets.
   */
  public static int getTrans() {
    return R.color.trans;
  }

  public static int getFontColor() {
    return R.color.fontColor;
  }
}
