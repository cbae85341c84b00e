/*
 * Groups, ranks and sorts statistics records for display. Statistics holds the four grouping
 * params (year, rating, genre, country) and one mutable StatisticsSettings, which setGrouping and
 * setSorting update. processStatistics wraps a record list in a StatisticsData built from those
 * settings. StatisticsData computes the sum, max and rounded average of the record amounts. It
 * then sorts the list by amount descending to assign competition-style ranks, and re-sorts the
 * same list in place by the chosen item and direction. Settings must be set before
 * processStatistics is called, since later changes only affect the next call.
 */
package com.zenrarex.movielibrary.data;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class Statistics
{
	/**
	 * Fixed list of grouping params filled by the constructor; getParamByName searches it by name.
	 */
	private List<StatisticsSettings.StatisticsParam> params = new ArrayList<>(4);
	private StatisticsSettings settings;
	private StatisticsData statisticsData;

	/**
	 * Sort item and direction given to the constructor, restored by setGrouping whenever the
	 * grouping changes.
	 */
	private int defaultSortItem;
	private int defaultSortType;

	//region constructors
	public Statistics(String defaultParam, int defaultSortItem, int defaultSortType)
	{
		params.add(new StatisticsSettings.StatisticsParam("year", "Year"));
		params.add(new StatisticsSettings.StatisticsParam("rating", "Rating"));
		params.add(new StatisticsSettings.StatisticsParam("genre", "Genre"));
		params.add(new StatisticsSettings.StatisticsParam("country", "Country"));

		// getParamByName throws a RuntimeException if defaultParam is not one of the four names
		// added above, so construction fails for an unknown default.
		settings = new StatisticsSettings(getParamByName(defaultParam), defaultSortItem, defaultSortType);

		this.defaultSortItem = defaultSortItem;
		this.defaultSortType = defaultSortType;
	}
	//endregion

	//region getters
	public List<StatisticsSettings.StatisticsParam> getParams()
	{
		return params;
	}

	public StatisticsSettings getStatisticsSettings()
	{
		return settings;
	}
	//endregion

	//region setters
	public void setStatisticsData(StatisticsData statisticsData)
	{
		this.statisticsData = statisticsData;
	}

	/**
	 * Switching grouping discards any sort chosen since and returns to the constructor's defaults;
	 * an unknown name throws before any setting is changed.
	 */
	public void setGrouping(String param)
	{
		settings.setParam(getParamByName(param));
		settings.setSortItem(defaultSortItem);
		settings.setSortType(defaultSortType);
	}

	/**
	 * With AUTO, choosing the current sort item again flips the direction (ASC becomes DESC,
	 * anything else becomes ASC), while a new item starts AMOUNT descending and any other item
	 * ascending; e.g. from PARAM/ASC, setSorting(PARAM, AUTO) gives PARAM/DESC and
	 * setSorting(AMOUNT, AUTO) gives AMOUNT/DESC. Any other type is stored as given.
	 */
	public void setSorting(Integer item, Integer type)
	{
		if (type == StatisticsSettings.SortDirection.AUTO)
		{
			if (settings.getSortItem() == item)
			{
				if (settings.getSortType() == StatisticsSettings.SortDirection.ASC)
				{
					settings.setSortType(StatisticsSettings.SortDirection.DESC);
				}
				else
				{
					settings.setSortType(StatisticsSettings.SortDirection.ASC);
				}
			}
			else
			{
				if (item == StatisticsSettings.SortItem.AMOUNT)
				{
					settings.setSortItem(item);
					settings.setSortType(StatisticsSettings.SortDirection.DESC);
				}
				else
				{
					settings.setSortItem(item);
					settings.setSortType(StatisticsSettings.SortDirection.ASC);
				}
			}
		}
		else
		{
			settings.setSortItem(item);
			settings.setSortType(type);
		}
	}
	//endregion

	private StatisticsSettings.StatisticsParam getParamByName(String param)
	{
		for (StatisticsSettings.StatisticsParam prm : params)
		{
			if (prm.getName().equals(param))
			{
				return prm;
			}
		}

		throw new RuntimeException("Cannot found statisticsParam for name: " + param);
	}

	public StatisticsData getStatisticsData()
	{
		return statisticsData;
	}

	/**
	 * Sorting happens on the list passed in, so the returned list is the same object as
	 * statsRecords, now ranked and reordered; the StatisticsData is also kept for
	 * getStatisticsData, which returns null until this or setStatisticsData runs.
	 */
	public List<Statistics.Record> processStatistics(List<Statistics.Record> statsRecords)
	{
		StatisticsData data = new StatisticsData(getStatisticsSettings(), statsRecords);
		setStatisticsData(data);

		StatisticsData stData = getStatisticsData();

		return stData.getRecords();
	}

    /**
     * Settings for statistics
     */
	public static class StatisticsSettings
	{
		private StatisticsParam param;
		/**
		 * sortItem holds a SortItem code and sortType a SortDirection code.
		 */
		private int sortItem;
		private int sortType;

		//region getters
		public StatisticsParam getParam()
		{
			return param;
		}

		public int getSortItem()
		{
			return sortItem;
		}

		public int getSortType()
		{
			return sortType;
		}
		//endregion

		//region setters
		public void setParam(StatisticsParam param)
		{
			this.param = param;
		}

		public void setSortItem(int sortItem)
		{
			this.sortItem = sortItem;
		}

		public void setSortType(int sortType)
		{
			this.sortType = sortType;
		}
		//endregion

		//region constructors
		public StatisticsSettings(StatisticsParam param, int sortItem, int sortType)
		{
			this.param = param;
			this.sortItem = sortItem;
			this.sortType = sortType;
		}
		//endregion

		/**
		 * Statistics param for grouping
		 */
		public static class StatisticsParam
		{
			private String name;
			private String display;

			public StatisticsParam(String name, String display)
			{
				this.name = name;
				this.display = display;
			}

			public String getName()
			{
				return name;
			}

			public String getDisplay()
			{
				return display;
			}
		}

		/**
		 * Codes for StatisticsSettings.sortItem: PARAM orders records by their grouped value,
		 * AMOUNT by their amount.
		 */
		public static class SortItem
		{
			public static int PARAM = 0;
			public static int AMOUNT = 1;
		}

		/**
		 * setSorting never stores AUTO. The comparators also return ASC and DESC (+1 and -1)
		 * directly as compare results, so changing those values changes how null values are
		 * ordered.
		 */
		public static class SortDirection
		{
			public static final Integer AUTO = 0;
			public static int ASC = 1;
			public static int DESC = -1;
		}
	}

	/**
	 * Item in statistics
	 */
	public static class Record
	{
		private String id;
		private Object value;
		private Integer amount;
		/**
		 * Set by StatisticsData.addRank; null until the record has been processed.
		 */
		private RecordRank rank;

		public Record(String id, Object value, Integer amount)
		{
			this.id = id;
			this.value = value;
			this.amount = amount;
		}

		//region getters
		public String getId() {
			return id;
		}

		public Object getValue() {
			return value;
		}

		public Integer getAmount() {
			return amount;
		}

		public RecordRank getRank() {
			return rank;
		}
        //endregion

        //region setters
		public void setId(String id) {
			this.id = id;
		}

		public void setRank(RecordRank rank) {
			this.rank = rank;
		}
        //endregion

		/**
		 * Rank for item in statistics
		 */
		public static class RecordRank
		{
			/**
			 * rankNum is a 1-based position in amount-descending order; isUnique is false when
			 * another record shares the same amount.
			 */
			private Integer rankNum;
			private Boolean isUnique;

			//region getters
			public Integer getRankNum()
			{
				return rankNum;
			}

			public Boolean getIsUnique()
			{
				return isUnique;
			}
            //endregion

            //region constructors
			public RecordRank(Integer rankNum, Boolean isUnique)
			{
				this.rankNum = rankNum;
				this.isUnique = isUnique;
			}
            //endregion

            //region setters
			public void setIsUnique(Boolean isUnique)
			{
				this.isUnique = isUnique;
			}
            //endregion
		}
	}

	/**
	 * Calculated data for statistics
	 */
	public static class StatisticsData
	{
		private StatisticsSettings settings;
		private List<Record> records;
		/**
		 * Defaults kept only until calculateMaxAvg runs in the constructor.
		 */
		private Integer sum = 0;
		private Integer max = 0;
		private Float avg = 0f;

		//region constructors
		public StatisticsData(StatisticsSettings settings, List<Record> records)
		{
			this.settings = settings;
			this.records = records;

			calculateMaxAvg();
			// Reorders the caller's list in place and attaches a rank to each record.
			sortAndAddRank();
		}
		//endregion

		public List<Record> getRecords()
		{
			return records;
		}

		public Integer getSum()
		{
			return sum;
		}

		public Integer getMax()
		{
			return max;
		}

		public Float getAvg()
		{
			return avg;
		}

        /**
         * Sorts items and add rank
         * @return current statistics
         */
		private StatisticsData sortAndAddRank() {
			int sortItem = settings.getSortItem();
			int sortType = settings.getSortType();

			// Ranks are always assigned on amount-descending order before the display sort, so a
			// record keeps its rank however the list is finally ordered.
			Collections.sort(records, new ValueDescComparator());
			addRank();

			// Non-rating params sort by the values' natural Comparable order, while rating values
			// are parsed as doubles so they compare numerically; any sortType other than ASC sorts
			// descending.
			if (sortItem == StatisticsSettings.SortItem.PARAM && !settings.getParam().getName().equals("rating")) {
				if (sortType == StatisticsSettings.SortDirection.ASC) {
					Collections.sort(records, new KeyAscComparator());
				}
				else {
					Collections.sort(records, new KeyDescComparator());
				}
			}
			else if (sortItem == StatisticsSettings.SortItem.PARAM && settings.getParam().getName().equals("rating")) {
				if (sortType == StatisticsSettings.SortDirection.ASC) {
					Collections.sort(records, new KeyNumberAscComparator());
				} else {
					Collections.sort(records, new KeyNumberDescComparator());
				}
			}
			else {
				// Reached for AMOUNT or any other sort item, which order by amount.
				if (sortType == StatisticsSettings.SortDirection.ASC) {
					Collections.sort(records, new ValueAscComparator());
				}
				else {
					Collections.sort(records, new ValueDescComparator());
				}
			}

			return this;
		}

        /**
         * Calculates values of sum, maximum and average for statsRecords
         */
		private void calculateMaxAvg() {
			// max starts at 0, so it stays 0 for an empty list or when no amount is positive; a
			// null amount throws a NullPointerException on unboxing.
			int sum = 0;
			int max = 0;

			for (int i=0; i<records.size(); i++)
			{
				Record rc = records.get(i);
				Integer am = rc.getAmount();
				sum += am;
				max = (am > max ? am : max);
			}

			this.sum = sum;
			this.max = max;

			if (records.size() != 0)
			{
				// E.g. a sum of 7 over 3 records gives 2.3333; times 100 that rounds to 233, and
				// dividing by 100 gives 2.33.
				float f = (sum / (float) records.size());
				avg = (float) Math.round(f * 100) / 100;
			}
			else
			{
				// -1 marks an empty list, where no average exists.
				avg = -1f;
			}
		}

        /**
         * Adds rank parameter for items in statistics
         */
		private void addRank()
		{
			// Relies on the records being sorted by amount descending. Equal amounts share the
			// first record's rank, so amounts 5, 5, 3 get ranks 1, 1, 3, with both 5s non-unique
			// and the 3 unique.
			int lval = 0;

			for (int i=0; i < records.size(); i++)
			{
				Record rc = records.get(i);
				Record.RecordRank res;

				// The i > 0 guard keeps the first record from matching the initial lval of 0.
				if (i > 0 && rc.getAmount() == lval)
				{
					Record.RecordRank rP = records.get(i-1).getRank();
					// The earlier record's rank was created as unique before this tie was seen, so
					// it is marked non-unique here.
					rP.setIsUnique(false);

					res = new Record.RecordRank(rP.getRankNum(),false);
				}
				else
				{
					res = new Record.RecordRank(i + 1, true);
				}

				rc.setRank(res);
				lval = rc.getAmount();
			}
		}

		//region comparators
        /**
         * Compares amounts first. If amounts are equals - compare for values
         */
		private static class ValueDescComparator implements Comparator<Record>
		{
			@Override
			public int compare(Record lhs, Record rhs)
			{
				// Ties on amount fall back to value ascending, with a null lhs value ordered
				// first; values must be mutually Comparable or a ClassCastException is thrown.
				int retVal = lhs.getAmount().compareTo(rhs.getAmount()) * -1;

				if (retVal == 0)
				{
					if (lhs.getValue() == null)
					{
						retVal = StatisticsSettings.SortDirection.DESC;
					}
					else if (rhs.getValue() == null)
					{
						retVal = StatisticsSettings.SortDirection.ASC;
					}
					else
					{
						retVal = ((Comparable) lhs.getValue()).compareTo(rhs.getValue());
					}
				}

				return retVal;
			}
		}

        /**
         * Compares amounts first. If amounts are equals - compare for values
         */
		private static class ValueAscComparator implements Comparator<Record>
		{
			@Override
			public int compare(Record lhs, Record rhs)
			{
				// Same tie-break as ValueDescComparator, except a null lhs value is ordered after
				// rhs.
				int retVal = lhs.getAmount().compareTo(rhs.getAmount());

				if (retVal == 0)
				{
					if (lhs.getValue() == null)
					{
						retVal = StatisticsSettings.SortDirection.ASC;
					}
					else if (rhs.getValue() == null)
					{
						retVal = StatisticsSettings.SortDirection.DESC;
					}
					else
					{
						retVal = ((Comparable) lhs.getValue()).compareTo(rhs.getValue());
					}
				}

				return retVal;
			}
		}

		private static class KeyNumberDescComparator implements Comparator<Record>
		{
			@Override
			public int compare(Record lhs, Record rhs)
			{
				int i;

				if (lhs.getValue() == null)
				{
					i = StatisticsSettings.SortDirection.DESC;
				}
				else if (rhs.getValue() == null)
				{
					i = StatisticsSettings.SortDirection.ASC;
				}
				else {
					// Each value's string form must parse as a number, otherwise a
					// NumberFormatException aborts the sort.
					Double a = Double.parseDouble(lhs.getValue().toString());
					Double b = Double.parseDouble(rhs.getValue().toString());

					i = a.compareTo(b) * -1;
				}
				return i;
			}
		}

		private static class KeyNumberAscComparator implements Comparator<Record>
		{
			@Override
			public int compare(Record lhs, Record rhs)
			{
				int i;

				if (lhs.getValue() == null)
				{
					i = StatisticsSettings.SortDirection.ASC;
				}
				else if (rhs.getValue() == null)
				{
					i = StatisticsSettings.SortDirection.DESC;
				}
				else {
					Double a = Double.parseDouble(lhs.getValue().toString());
					Double b = Double.parseDouble(rhs.getValue().toString());

					i = a.compareTo(b);
				}

				return i;
			}
		}

		private static class KeyDescComparator implements Comparator<Record>
		{
			@Override
			public int compare(Record lhs, Record rhs)
			{
				// Reverses the natural value order; a null lhs value is placed first.
				return (lhs.getValue() == null ? StatisticsSettings.SortDirection.DESC :
						(rhs.getValue() == null ? StatisticsSettings.SortDirection.ASC :
						 ((Comparable) lhs.getValue()).compareTo(rhs.getValue()) * -1));
			}
		}

		private static class KeyAscComparator implements Comparator<Record>
		{
			@Override
			public int compare(Record lhs, Record rhs)
			{
				// Natural value order; a null lhs value is placed after rhs.
				return (lhs.getValue() == null ? StatisticsSettings.SortDirection.ASC :
						(rhs.getValue() == null ? StatisticsSettings.SortDirection.DESC :
						 ((Comparable) lhs.getValue()).compareTo(rhs.getValue())));
			}
		}
        //endregion
	}
}
