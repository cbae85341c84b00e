/*
 * Wraps one arbitrary object for display in a list and tags it with an integer type code. The
 * constructor checks the object's runtime class against a chain of instanceof tests, stores the
 * matching constant from the table below and rejects anything it does not recognise. Consumers
 * read getItemType first and then call the one typed getter that matches it. Every getter is only
 * a cast of the same stored reference, so calling the wrong one throws ClassCastException. The
 * object and its code are fixed at construction, because the class has no setters.
 */
package com.zenrarex.movielibrary.data;

import com.zenrarex.movielibrary.service.movie.data._Movie;
import com.zenrarex.movielibrary.service.movie.data._Person;
import com.zenrarex.movielibrary.service.movie.data._PersonCredits;
import com.zenrarex.movielibrary.service.movie.data._SimilarMovie;

/**
 * Obalova trida pro data, ktera chceme zobrazit do seznamu.
 */
public class ListItem
{
	/**
	 * Type codes returned by getItemType. They are declared out of numeric order and with gaps: no
	 * constant takes 9, 12 or 13, and TMDB_LOGO and SEARCH_ONLINE_LINK sit far above the rest at
	 * 198 and 202. Every value in the table is distinct, so a code leads back to exactly one
	 * constant.
	 */
	public static final int MESSAGE				= 2;
	public static final int MOVIE_GROUP			= 1;
	public static final int ITEM				= 3;
	public static final int MOVIE				= 0;
	public static final int SEARCH_HISTORY		= 5;
	public static final int MOVIE_DETAIL_ATTR	= 6;
	public static final int RESTORE_ITEM		= 7;
	public static final int BACKUP_ITEM			= 8;
	public static final int MOVIE_DETAIL		= 10;
	public static final int PERSON_DETAIL_ATTR	= 11;
	public static final int PERSON				= 14;
	public static final int COUNTED_ITEM		= 15;
	public static final int RANGED_ITEM			= 4;
	public static final int PAGINATOR_PREV		= 17;
	public static final int PAGINATOR_NEXT		= 18;
	/**
	 * The constants from MOVIE_S to PERSON_CREDITS_S are the codes for the underscore-prefixed
	 * classes imported from the service movie data package. They are separate from the local Movie
	 * and Person, which keep MOVIE (0) and PERSON (14).
	 */
	public static final int MOVIE_S				= 19;
	public static final int PERSON_S			= 20;
	public static final int MESSAGE_ATTR		= 21;
	public static final int FAVORITE			= 22;
	public static final int ADD_FAVORITE		= 23;
	public static final int SIMILAR_MOVIE_S		= 24;
	public static final int PERSON_CREDITS_S	= 25;
	public static final int LINK				= 26;
	public static final int DESELECT_ALL		= 27;
	public static final int RESTORE_FILE		= 28;
	public static final int MESSAGE_GROUP		= 31;
	public static final int IMAGE				= 33;
	public static final int ONLINE_MOVIE		= 34;
	public static final int EXPL_FILE			= 35;
	public static final int SEARCH_ITEM			= 37;
	public static final int SEARCH_GROUP_ITEM	= 38;
	public static final int SETTING				= 40;
	public static final int PAGINATOR			= 41;
	public static final int SEARCH_RESULT_STATUS		= 42;
	public static final int MENU_ITEM				= 43;
	public static final int MENU					= 44;
	public static final int STATISTICS_RECORD	= 45;
	public static final int MOVIE_COLLECTION	= 47;
	public static final int SIMPLE_ITEM			= 49;
	public static final int NAMED_SEARCH_HISTORY = 51;
    public static final int FEEDBACK            = 52;
    public static final int SELECTED_RATING     = 53;
    public static final int TMDB_LOGO           = 198;
    public static final int SEARCH_ONLINE_LINK  = 202;
    public static final int PROGRESS_ITEM       = 54;
    public static final int LABEL_ITEM          = 55;
    public static final int MONTH_MOVIES        = 56;
    public static final int DAY_MOVIES          = 57;
    public static final int QUICK_SEARCH_OPTION = 58;
    public static final int SORTER              = 59;
    public static final int SWITCHER            = 60;
    public static final int MENU_SEPARATOR      = 61;
    public static final int USER_ACTIVITY       = 62;
    public static final int DASHBOARD_SETTING   = 63;
	
	/**
	 * Chosen by the constructor from the runtime class of item and never reassigned, so it always
	 * matches the class of the stored object.
	 */
	private int	itemType;
	/**
	 * Held as Object, so every typed getter has to cast it back. The constructor never replaces
	 * it.
	 */
	private Object item;

	/**
	 * Accepts only instances of the classes tested below and throws RuntimeException, naming the
	 * class, for anything else. A null argument fails every instanceof test and reaches the else
	 * branch, where item.getClass() throws NullPointerException instead of the descriptive
	 * exception.
	 */
	public ListItem(Object item)
	{
		// The tests run from top to bottom and the first match wins. Movie and MovieGroup both
		// implement Item, so they have to be tested before the Item branch further down. For a
		// Movie the first test matches and gives 0. If the Item test came first, the same Movie
		// would be tagged ITEM (3), and code that switches on MOVIE would never see it.
		if (item instanceof Movie)
			itemType = MOVIE;
		else if (item instanceof MovieGroup)
			itemType = MOVIE_GROUP;
		else if (item instanceof Message)
			itemType = MESSAGE;
		else if (item instanceof SearchHistory)
		    itemType = SEARCH_HISTORY;
		else if (item instanceof MovieDetailAttr)
		    itemType = MOVIE_DETAIL_ATTR;
		else if (item instanceof RestoreItem)
		    itemType = RESTORE_ITEM;
		else if (item instanceof BackupItem)
		    itemType = BACKUP_ITEM;
		else if (item instanceof PersonDetailAttr)
		    itemType = PERSON_DETAIL_ATTR;
		else if (item instanceof Person)
		    itemType = PERSON;
		else if (item instanceof MovieCollection)
		    itemType = MOVIE_COLLECTION;
        else if (item instanceof LabelItem)
            itemType = LABEL_ITEM;
		else if (item instanceof Item)
		    itemType = ITEM;
		else if (item instanceof RangedItem)
		    itemType = RANGED_ITEM;
        else if (item instanceof CountedItem)
            itemType = COUNTED_ITEM;
        else if (item instanceof PaginatorPrev)
            itemType = PAGINATOR_PREV;
        else if (item instanceof PaginatorNext)
            itemType = PAGINATOR_NEXT;
        else if (item instanceof _Movie)
            itemType = MOVIE_S;
        else if (item instanceof _Person)
            itemType = PERSON_S;
        else if (item instanceof MessageAttr)
            itemType = MESSAGE_ATTR;
        else if (item instanceof Favorite)
            itemType = FAVORITE;
        else if (item instanceof _SimilarMovie)
            itemType = SIMILAR_MOVIE_S;
        else if (item instanceof _PersonCredits)
            itemType = PERSON_CREDITS_S;
        else if (item instanceof Link)
            itemType = LINK;
        else if (item instanceof SelectDeselectAll)
            itemType = DESELECT_ALL;
        else if (item instanceof RestoreFile)
            itemType = RESTORE_FILE;
        else if (item instanceof MessageGroup)
            itemType = MESSAGE_GROUP;
        else if (item instanceof Image)
            itemType = IMAGE;
        else if (item instanceof OnlineMovie)
            itemType = ONLINE_MOVIE;
        else if (item instanceof ExplFile)
            itemType = EXPL_FILE;
        else if (item instanceof SearchItem)
            itemType = SEARCH_ITEM;
        else if (item instanceof SearchGroupItem)
            itemType = SEARCH_GROUP_ITEM;
        else if (item instanceof Setting)
            itemType = SETTING;
        else if (item instanceof Paginator)
            itemType = PAGINATOR;
        else if (item instanceof SearchResultStatus)
            itemType = SEARCH_RESULT_STATUS;
        else if (item instanceof MenuItem)
            itemType = MENU_ITEM;
        else if (item instanceof Menu)
            itemType = MENU;
        else if (item instanceof StatisticsRecord)
            itemType = STATISTICS_RECORD;
        else if (item instanceof SimpleItem)
            itemType = SIMPLE_ITEM;
        else if (item instanceof NamedSearchHistory)
            itemType = NAMED_SEARCH_HISTORY;
        else if (item instanceof Feedback)
            itemType = FEEDBACK;
        else if (item instanceof SelectedRating)
            itemType = SELECTED_RATING;
        else if (item instanceof TmdbLogo)
            itemType = TMDB_LOGO;
        else if (item instanceof SearchOnlineLink)
            itemType = SEARCH_ONLINE_LINK;
        else if (item instanceof ProgressItem)
            itemType = PROGRESS_ITEM;
        else if (item instanceof DayMovies)
            itemType = DAY_MOVIES;
        else if (item instanceof MonthMovies)
            itemType = MONTH_MOVIES;
        else if (item instanceof QuickSearchOption)
            itemType = QUICK_SEARCH_OPTION;
        else if (item instanceof Sorter)
            itemType = SORTER;
        else if (item instanceof Switcher)
            itemType = SWITCHER;
        else if (item instanceof MenuSeparator)
            itemType = MENU_SEPARATOR;
        else if (item instanceof UserActivity)
            itemType = USER_ACTIVITY;
        else if (item instanceof DashboardSetting)
            itemType = DASHBOARD_SETTING;
        else
            throw new RuntimeException("Invalid type of ListItem: " + item.getClass().getName());

		// The object is stored only after a code has been found. When the chain throws, the
		// constructor aborts, so no caller ever sees an instance whose itemType still holds the
		// int default 0, which would read as MOVIE.
		this.item = item;
	}

	/**
	 * Callers should switch on this value before they choose a getter. For example, a wrapped
	 * Favorite gives 22, and getFavorite is then the only getter whose cast is certain to succeed.
	 */
	public int getItemType()
	{
		return itemType;
	}

	/**
	 * Delegates to the wrapped object, so the text depends on its class. A Movie gives its title,
	 * a MovieGroup its name, a Message its main text, and a MovieDetailAttr a bracketed dump of
	 * its fields.
	 */
	@Override
	public String toString()
	{
		return item.toString();
	}

	/**
	 * Plain cast with no check of itemType. It is valid when getItemType() returns MOVIE (0) and
	 * throws ClassCastException for any object that is not a Movie.
	 */
	public Movie getMovie()
	{
		return (Movie) item;
	}

	public MovieGroup getMovieGroup()
	{
		return (MovieGroup) item;
	}

	public Message getMessage()
	{
		return (Message) item;
	}

    /**
     * The cast depends on the class, not on itemType. It therefore also succeeds for items tagged
     * MOVIE or MOVIE_GROUP, because Movie and MovieGroup implement Item.
     */
    public Item getItem()
    {
        return (Item) item;
    }

    public RangedItem getRangedItem()
    {
        return (RangedItem) item;
    }

    public SearchHistory getSearchHistory()
    {
        return (SearchHistory) item;
    }

    public MovieDetailAttr getMovieDetailAttr()
    {
        return (MovieDetailAttr) item;
    }

    public RestoreItem getRestoreItem()
    {
        return (RestoreItem) item;
    }

    public BackupItem getBackupItem()
    {
        return (BackupItem) item;
    }

    public PersonDetailAttr getPersonDetailAttr()
    {
        return (PersonDetailAttr) item;
    }

    public Person getPerson()
    {
        return (Person) item;
    }

    public CountedItem getCountedItem()
    {
        return (CountedItem) item;
    }

    public PaginatorPrev getPaginatorPrev()
    {
        return (PaginatorPrev) item;
    }

    public PaginatorNext getPaginatorNext()
    {
        return (PaginatorNext) item;
    }

    /**
     * Returns the service-package _Movie, which pairs with code MOVIE_S (19). A local Movie
     * wrapped here would fail this cast.
     */
    public _Movie getMovieS()
    {
        return (_Movie) item;
    }

    public _Person getPersonS()
    {
        return (_Person) item;
    }

    public MessageAttr getMessageAttr()
    {
        return (MessageAttr) item;
    }

    public Favorite getFavorite()
    {
        return (Favorite) item;
    }

    /**
     * Pairs with SIMILAR_MOVIE_S (24). The constructor tests _SimilarMovie after _Movie, so the
     * result follows the order of those tests whenever one class also satisfies the other test.
     */
    public _SimilarMovie getSimilarMovieS()
    {
        return (_SimilarMovie) item;
    }

    public _PersonCredits getPersonCreditsS()
    {
        return (_PersonCredits) item;
    }

    public Link getLink()
    {
        return (Link) item;
    }

    public SelectDeselectAll getSelectDeselectAll()
    {
        return (SelectDeselectAll) item;
    }

    public RestoreFile getRestoreFile()
    {
        return (RestoreFile) item;
    }

    public MessageGroup getMessageGroup()
    {
        return (MessageGroup) item;
    }

    public Image getImage()
    {
        return (Image) item;
    }

    public OnlineMovie getOnlineMovie()
    {
        return (OnlineMovie) item;
    }

    public ExplFile getExplFile()
    {
        return (ExplFile) item;
    }

    public SearchItem getSearchItem()
    {
        return (SearchItem) item;
    }

    public SearchGroupItem getSearchGroupItem()
    {
        return (SearchGroupItem) item;
    }

    public Setting getSetting()
    {
        return (Setting) item;
    }

    public Paginator getPaginator()
    {
        return (Paginator) item;
    }

    public SearchResultStatus getSearchResultStatus()
    {
        return (SearchResultStatus) item;
    }

    public MenuItem getMenuItem()
    {
        return (MenuItem) item;
    }

    public Menu getMenu()
    {
        return (Menu) item;
    }

    public StatisticsRecord getStatisticsRecord()
    {
        return (StatisticsRecord) item;
    }

    /**
     * Pairs with MOVIE_COLLECTION (47). The constructor tests MovieCollection before LabelItem and
     * Item, so this code holds even if the object also satisfies those later tests.
     */
    public MovieCollection getMovieCollection()
    {
        return (MovieCollection) item;
    }

    public SimpleItem getSimpleItem()
    {
        return (SimpleItem) item;
    }

    public NamedSearchHistory getNamedSearchHistory()
    {
        return (NamedSearchHistory) item;
    }

    public Feedback getFeedback()
    {
        return (Feedback) item;
    }

    public SelectedRating getSelectedRating()
    {
        return (SelectedRating) item;
    }

    public TmdbLogo getTmdbLogo()
    {
        return (TmdbLogo) item;
    }

    public SearchOnlineLink getSearchOnlineLink()
    {
        return (SearchOnlineLink) item;
    }

    public ProgressItem getProgressItem()
    {
        return (ProgressItem) item;
    }

    /**
     * LabelItem is tested immediately before Item in the constructor, so a LabelItem keeps code
     * LABEL_ITEM (55) rather than falling through to ITEM.
     */
    public LabelItem getLabelItem()
    {
        return (LabelItem) item;
    }

    /**
     * Pairs with MONTH_MOVIES (56). In the constructor DayMovies is tested before MonthMovies, the
     * reverse of the numeric order of their codes.
     */
    public MonthMovies getMonthMovies()
    {
        return (MonthMovies) item;
    }

    public DayMovies getDayMovies()
    {
        return (DayMovies) item;
    }

    public QuickSearchOption getQuickSearchOption()
    {
        return (QuickSearchOption) item;
    }

    public Sorter getSorter()
    {
        return (Sorter) item;
    }

    public Switcher getSwitcher()
    {
        return (Switcher) item;
    }

    public MenuSeparator getMenuSeparator()
    {
        return (MenuSeparator) item;
    }

    public UserActivity getUserActivity()
    {
        return (UserActivity) item;
    }

    /**
     * Pairs with DASHBOARD_SETTING (63), the last class the constructor tests before it throws for
     * an unknown type.
     */
    public DashboardSetting getDashboardSetting()
    {
        return (DashboardSetting) item;
    }
}
