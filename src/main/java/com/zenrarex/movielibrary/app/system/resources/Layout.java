/*
 * Exposes R.layout constants through static getters, one per layout: center dialog, horizontal and
 * vertical scroll, list, grid and center; each returns its field unchanged.
 */
package com.zenrarex.movielibrary.app.system.resources;

import com.zenrarex.movielibrary.lib.R;

public class Layout {

  public static int getCenterDialog() {
    return R.layout.centerdialog;
  }

  public static int getHorizontalScroll() {
    return R.layout.horizontal_scroll;
  }

  public static int getVerticalScroll() {
    return R.layout.vertical_scroll;
  }

  public static int getList() {
    return R.layout.list;
  }

  public static int getGrid() {
    return R.layout.grid;
  }

  public static int getCenter() {
    return R.layout.center;
  }

}
