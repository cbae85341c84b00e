/*
 * Pairs a SearchHistory with a name. The constructor sets both, and afterwards they are only read.
 */
package com.zenrarex.movielibrary.data;

public class NamedSearchHistory
{
	private SearchHistory searchHistory;
	private String name;

	public NamedSearchHistory(SearchHistory searchHistory, String name)
	{
		super();
		this.searchHistory = searchHistory;
		this.name = name;
	}

    public SearchHistory getSearchHistory()
    {
        return searchHistory;
    }

    public String getName()
    {
        return name;
    }
}
