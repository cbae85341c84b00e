/*
 * Maps icon names to R.drawable constants through static getters: launcher and logos, splash
 * images, toolbar and menu glyphs in gray and dark pairs, arrows, stars, and not-found
 * placeholders. Every getter returns a field unchanged; several names share one constant, so
 * changing a shared field alters every getter that returns it.
 */
package com.zenrarex.movielibrary.app.system.resources;

import com.zenrarex.movielibrary.lib.R;

/**
 * Holds no state and all members are static, so the getters can be called at any time without
 * setup.
 */
public class Icon {

  /**
   * Returns the same field as getIcon, R.drawable.icon.
   */
  public static int getLauncher() {
    return R.drawable.icon;
  }

  public static int getLogoBiggest() {
    return R.drawable.icon_biggest;
  }
  
  /**
   * Landscape and portrait splash logos are separate fields, so a caller must pick the one
   * matching its orientation itself.
   */
  public static int getSplashLogoLandscape() {
    return R.drawable.splash_logo_4_landscape;
  }

  public static int getSplashLogoPortrait() {
    return R.drawable.splash_logo_4_portrait;
  }

  /**
   * getLogo reads logo14, whereas getLogoTwoRow reads logo16; the two are distinct constants.
   */
  public static int getLogo() {
    return R.drawable.logo14;
  }

  public static int getLogoCenter() {
    return R.drawable.logo_center;
  }

  public static int getLogoTwoRow() {
    return R.drawable.logo16;
  }

  /**
   * The launcher logo variants (one row, thin one row, two rows, one row without icon) each map to
   * their own field.
   */
  public static int getLogoLauncherOneRow() {
    return R.drawable.logo_launcher_one_row;
  }

  public static int getLogoLauncherOneRowThin() {
    return R.drawable.logo_launcher_one_row_thin;
  }

  public static int getLogoLauncherTwoRow () {
    return R.drawable.logo_launcher_two_row;
  }

  public static int getLogoLauncherOneRowWithoutIcon() {
    return R.drawable.logo_launcher_without_icon_one_row;
  }

  /**
   * Duplicate of getLauncher: both return R.drawable.icon, so either call yields the same value.
   */
  public static int getIcon() {
    return R.drawable.icon;
  }

  public static int getIconSmall() {
    return R.drawable.icon_small;
  }

  public static int getTmdbLogo() {
    return R.drawable.tmdb_logo;
  }

  /**
   * getEmpty and getEmptySmall return separate fields, empty and empty_small.
   */
  public static int getEmpty() {
    return R.drawable.empty;
  }

  public static int getEmptySmall() {
    return R.drawable.empty_small;
  }

  /**
   * The three database icons (backup, restore, clear) each return their own field.
   */
  public static int getDBBackup() {
    return R.drawable.dbbackup;
  }

  public static int getDBRestore() {
    return R.drawable.dbrestore;
  }

  public static int getDBClear() {
    return R.drawable.dbclear;
  }

  /**
   * Gray and Dark variants of the same glyph return different fields, e.g. check_2_gray versus
   * check_2_dark; many glyphs below follow this pair pattern.
   */
  public static int getCheckGray() {
    return R.drawable.check_2_gray;
  }

  public static int getCheckDark() {
    return R.drawable.check_2_dark;
  }

  /**
   * getListsGray has no Dark counterpart in this class.
   */
  public static int getListsGray() {
    return R.drawable.lists_gray;
  }

  public static int getCollectionGray() {
    return R.drawable.collection_gray;
  }

  public static int getCollectionDark() {
    return R.drawable.collection_dark;
  }

  public static int getMenuGray() {
    return R.drawable.menu_gray;
  }

  public static int getMenuDark() {
    return R.drawable.menu_dark;
  }

  public static int getShareGray() {
    return R.drawable.share_gray;
  }

  public static int getEnterGray() {
    return R.drawable.enter_gray;
  }

  public static int getBackGray() {
    return R.drawable.back_gray;
  }

  public static int getHomeGray() {
    return R.drawable.home_gray;
  }

  /**
   * The social getters read fields whose names start with an underscore, such as _social_fb.
   */
  public static int getSocialFacebookGray() {
    return R.drawable._social_fb;
  }

  public static int getSocialGooglePlusGray() {
    return R.drawable._social_gp;
  }

  /**
   * The BigFull variants read separate fields ending in _big_full.
   */
  public static int getSocialFacebookBigFullGray() {
    return R.drawable._social_fb_big_full;
  }

  public static int getSocialGooglePlusBigFullGray() {
    return R.drawable._social_gp_big_full;
  }

  /**
   * Reads star_2_rate_gray, distinct from star_2_gray returned by getFavoritesGray.
   */
  public static int getRateGray() {
    return R.drawable.star_2_rate_gray;
  }

  public static int getHelpGray() {
    return R.drawable.help_gray;
  }

  public static int getPlayGray() {
    return R.drawable.play_gray;
  }

  public static int getContextGray() {
    return R.drawable.context_gray;
  }

  public static int getContextDark() {
    return R.drawable.context_dark;
  }

  public static int getMoreGray() {
    return R.drawable.more_gray;
  }

  public static int getMoreDark() {
    return R.drawable.more_dark;
  }

  public static int getPointGray() {
    return R.drawable.point_gray;

  }

  /**
   * The small settings icons read set_5_small fields, while getSettingsGray and getSettingsDark
   * read set_5_gray and set_5_dark.
   */
  public static int getSettingsSmallGray() {
    return R.drawable.set_5_small_gray;

  }

  public static int getSettingsSmallDark() {
    return R.drawable.set_5_small_dark;

  }

  // setting wheel, gear icon
  public static int getSettingsGray() {
    return R.drawable.set_5_gray;

  }

  public static int getSettingsDark() {
    return R.drawable.set_5_dark;

  }

  // settings wheel 2
  public static int getSettingsWheelGray() {
    // Reads settings_wheel_3_gray, a different field from set_5_gray above.
    return R.drawable.settings_wheel_3_gray;

  }

  public static int getWarningGray() {
    return R.drawable.warning_gray;
  }

  public static int getExclamationGray() {
    return R.drawable.exclamation_gray;
  }

  public static int getGenreGray() {
    return R.drawable.genre_gray;
  }

  public static int getGenreDark() {
    return R.drawable.genre_dark;
  }

  /**
   * Country icons read earth_4_gray and earth_4_dark.
   */
  public static int getCountryGray() {
    return R.drawable.earth_4_gray;
  }

  public static int getCountryDark() {
    return R.drawable.earth_4_dark;
  }

  public static int getYearGray() {
    return R.drawable.year_3_gray;
  }

  public static int getYearDark() {
    return R.drawable.year_3_dark;
  }

  // label, tag
  public static int getLabelGray() {
    return R.drawable.label_gray;
  }

  public static int getLabelDark() {
    return R.drawable.label_dark;
  }

  public static int getClearGray() {
    return R.drawable.close_gray;
  }

  public static int getClearDark() {
    return R.drawable.close_dark;
  }

  public static int getDeleteGray() {
    return R.drawable.delete4_gray;
  }

  public static int getDeleteDark() {
    return R.drawable.delete4_dark;
  }

  /**
   * Gray arrows read aup_gray, adown_gray, aleft_gray and aright_gray; the plain getUp through
   * getRight read fields without the _gray suffix.
   */
  public static int getUpGray() {
    return R.drawable.aup_gray;
  }

  public static int getDownGray() {
    return R.drawable.adown_gray;
  }

  public static int getLeftGray() {
    return R.drawable.aleft_gray;
  }

  public static int getRightGray() {
    return R.drawable.aright_gray;
  }

  /**
   * Reads aright_in_gray, separate from aright_gray.
   */
  public static int getRightInGray() {
    return R.drawable.aright_in_gray;
  }

  public static int getUp() {
    return R.drawable.aup;
  }

  public static int getDown() {
    return R.drawable.adown;
  }

  public static int getLeft() {
    return R.drawable.aleft;
  }

  public static int getRight() {
    return R.drawable.aright;
  }

  public static int getArrowCGray() {
    return R.drawable.arrow_c_gray;
  }

  public static int getArrowCDark() {
    return R.drawable.arrow_c_dark;
  }

  /**
   * Reads movie_add_s_gray, not add or add_gray.
   */
  public static int getMovieAdd() {
    return R.drawable.movie_add_s_gray;
  }

  /**
   * getAdd, getAddSmall, getAddGray, getAddDark and getAddDarkSmall each return a different field.
   */
  public static int getAdd() {
    return R.drawable.add;
  }

  public static int getAddSmall() {
    return R.drawable.add_gray_small;
  }

  /**
   * getRemove, getRemove2Gray, getRemoveGray and getRemoveDark each return a different field.
   */
  public static int getRemove() {
    return R.drawable.remove;
  }

  /**
   * Star getters come in full, half and empty forms; the n_star set below is a separate trio of
   * fields.
   */
  public static int getStarFull() {
    return R.drawable.star_full;
  }

  public static int getStarHalf() {
    return R.drawable.star_half;
  }

  public static int getStarEmpty() {
    return R.drawable.star_empty;
  }

  // n stars
  public static int getNStarFull() {
    return R.drawable.n_star_full;
  }

  public static int getNStarHalf() {
    return R.drawable.n_star_half;
  }

  public static int getNStarEmpty() {
    return R.drawable.n_star_empty;
  }

  // ratings
  public static int getChartRatingGray() {
    return R.drawable.chart_rating_gray;
  }

  public static int getChartRatingDark() {
    return R.drawable.chart_rating_dark;
  }

  // last
  public static int getLastGray() {
    // Returns blitz_3_gray, the same field as getFlashGray; likewise getLastDark and getFlashDark
    // both return blitz_3_dark.
    return R.drawable.blitz_3_gray;
  }

  public static int getLastDark() {
    return R.drawable.blitz_3_dark;
  }

  // flash
  public static int getFlashGray() {
    // Same field as getLastGray, so the two getters are interchangeable.
    return R.drawable.blitz_3_gray;
  }

  public static int getFlashDark() {
    return R.drawable.blitz_3_dark;
  }

  public static int getFireGray() {
    return R.drawable.flame_gray;
  }

  public static int getFireDark() {
    return R.drawable.flame_dark;
  }

  public static int getCheck() {
    return R.drawable.check_gray;
  }

  public static int getSearchGray() {
    return R.drawable.search_2_gray;
  }

  public static int getSearchDark() {
    return R.drawable.search_2_dark;
  }

  public static int getHistoryGray() {
    return R.drawable.history_4_gray;
  }

  public static int getHistoryDark() {
    return R.drawable.history_4_dark;
  }

  /**
   * Favorites reuse the star_2 fields, gray and dark.
   */
  public static int getFavoritesGray() {
    return R.drawable.star_2_gray;
  }

  public static int getFavoritesDark() {
    return R.drawable.star_2_dark;
  }

  public static int getStatisticsGray() {
    return R.drawable.chart_bar_2_gray;
  }

  public static int getStatisticsDark() {
    return R.drawable.chart_bar_2_dark;
  }

  public static int getPersonsGray() {
    return R.drawable.person_gray;
  }

  public static int getPersonsDark() {
    return R.drawable.person_dark;
  }

  public static int getCompanyGray() {
    return R.drawable.building_5_gray;
  }

  public static int getCompanyDark() {
    return R.drawable.building_5_dark;
  }

  public static int getMovieGray() {
    return R.drawable.moviefilm_gray;
  }

  public static int getMovieDark() {
    return R.drawable.moviefilm_dark;
  }

  /**
   * Declared to return Integer, so the int field is autoboxed; assigning to an int unboxes it, but
   * comparing two Integer results with == compares references.
   */
  public static Integer getCameraGray() {
    return R.drawable.camera_2_gray;
  }

  /**
   * Also returns a boxed Integer, like getCameraGray.
   */
  public static Integer getSorterGray() {
    return R.drawable.sort_arrows_gray;
  }

  /**
   * Eye icons come in four forms, gray, gray small, dark and dark small, each its own field.
   */
  public static int getEyeGray() {
    return R.drawable.eye_gray;
  }

  public static int getEyeSmall() {
    return R.drawable.eye_gray_small;
  }

  public static int getEyeDark() {
    return R.drawable.eye_dark;
  }

  public static int getEyeDarkSmall() {
    return R.drawable.eye_dark_small;
  }

  public static int getRefreshGray() {
    return R.drawable.refresh_gray;
  }

  public static int getRefreshDark() {
    return R.drawable.refresh_dark;
  }

  public static int getAddGray() {
    return R.drawable.add_gray;
  }

  public static int getAddDark() {
    return R.drawable.add_dark;
  }

  public static int getAddDarkSmall() {
    return R.drawable.add_dark_small;
  }

  public static int getRemove2Gray() {
    return R.drawable.remove2_gray;
  }

  public static int getRemoveGray() {
    return R.drawable.remove_gray;
  }

  public static int getRemoveDark() {
    return R.drawable.remove_dark;
  }

  /**
   * Returns adown_gray, the same field as getDownGray, so the close-key icon and the gray down
   * arrow are one drawable.
   */
  public static int getKeyClose() {
    return R.drawable.adown_gray;
  }

  /**
   * Movie and person not-found placeholders are m_notfound and p_notfound.
   */
  public static int getMovieNotFound() {
    return R.drawable.m_notfound;
  }

  public static int getPersonNotFound() {
    return R.drawable.p_notfound;
  }

  /**
   * Returns m_notfound, the same field as getMovieNotFound, so collections share the movie
   * placeholder.
   */
  public static int getCollectionNotFound() {
    return R.drawable.m_notfound;
  }
}
