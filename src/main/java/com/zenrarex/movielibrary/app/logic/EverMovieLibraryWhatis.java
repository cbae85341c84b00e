/*
 * Supplies the fixed content of an informational screen. getWhatisData returns an array of
 * WhatisItem entries, each pairing an Icon id with one or more paragraphs of feature text.
 * getPublisher returns a constant publisher line. Nothing is read from the app or the database, so
 * the content changes only with the code.
 */
package com.zenrarex.movielibrary.app.logic;

import com.zenrarex.movielibrary.app.EverMovieLibraryApp;
import com.zenrarex.movielibrary.app.system.resources.Icon;

public class EverMovieLibraryWhatis {

  public static final int PUBLISHER_ID = 33502014;
  
  private static final String PUBLISHER = "Sample Studio. 2014";

  private EverMovieLibraryApp app;

  public EverMovieLibraryWhatis(EverMovieLibraryApp app) {
    this.app = app;
  }

  /**
   * Builds a new array and new items on each call, so a caller that reorders or replaces entries
   * does not affect later calls. Entries stay in the order written here, and each entry's strings
   * keep their given order.
   */
  public WhatisItem[] getWhatisData() {

    final WhatisItem[] wi = {
        new WhatisItem(Icon.getHelpGray(), new String[]{
                    "Ever Movie Library is a powerful tool to manage your movie library",
                    "It's great for searching movies, keeping track of: favorite movies, "
                    + "already watched movies and providing you with detailed movie information "
                    + "and library statistics. And all of this while offline."
                }),
        new WhatisItem(Icon.getEmpty(), new String[]{
                    "Online features: Browse for currently popular movies, "
                    + "movies in cinemas, upcoming movies and search movies online, "
                    + "move a movie into your library"
                }),
        new WhatisItem(Icon.getFavoritesGray(), new String[]{
                    "Favorite movies",
                    "Have a lot of favorite movies? Library allows you to mark your movies as favorites to don't forget "
                    + "watch them again. Just simply open the favorite list and search your best movies."
                }),
        new WhatisItem(Icon.getEyeGray(), new String[]{
                    "Unwatched movies",
                    "Mark your movies watched or unwatched to avoid watching a movie twice. "
                    + "See your unwatched movie list with one click."}),

        new WhatisItem(Icon.getFlashGray(), new String[]{
                    "Recently purchased movies",
                    "Don't remember what movies you bought since last two weeks? Use the recently purchased movies list "
                    + "and see your brand new movies."}),
        new WhatisItem(Icon.getCollectionGray(), new String[]{
                    "Library details",
                    "Detailed movie information like release date, movie overview, all genres, production countries and companies, movie casts and similar movies.",
                    "Actor filmography and movie collection parts (only movies stored in library)",
                    "Other lists:",
                    "Do you want to find a romantic comedy for your girlfriend? Or a thriller with your favorite action hero?",
                    "Movie library holds for you a list of all genres, movie collections, actors, countries and companies."}),
        new WhatisItem(Icon.getStatisticsGray(), new String[]{
                    "Statistics of your collected movies:",
                    "Do you know how many movies you own with release year 2001? How many thrillers you own?",
                    "Your answer is in the statistics, movie library groups your movies by year, genre, rating or country."
                }),
        new WhatisItem(Icon.getSearchGray(), new String[]{
                    "Search your movie library by:",
                    "Movie title, release date, genre, country, actor name, movie collection name, in search history or in favorite movies."
                }),
        new WhatisItem(Icon.getHistoryGray(), new String[]{
                    "Keep track your recent searches, movies, actors and movie collections."}),
        new WhatisItem(Icon.getClearGray(), new String[]{
                    "Important notice! Ever Movie Library is a tool to manage your movie library! It is not a tool to watch or download movies!"})
    };

    return wi;

  }

  /**
   * Returns the same constant string on every call.
   */
  public String getPublisher() {
    return PUBLISHER;
  }

  /**
   * Pairs an int icon id from Icon with lines of text. There are no setters, but getText returns
   * the stored array itself, so callers can change its lines in place.
   */
  public static class WhatisItem {

    private int icon;
    private String[] text;

    public WhatisItem(int icon, String[] text) {
      this.icon = icon;
      this.text = text;
    }

    public final int getIcon() {
      return icon;
    }

    public final String[] getText() {
      return text;
    }

  }

}
