/*
 * Holds a flat, display-ready statistics row: id, rank number, whether that rank is shared,
 * grouped parameter value, amount and max. The constructor sets every field and none has a setter,
 * so instances do not change after creation.
 */
package com.zenrarex.movielibrary.data;

public class StatisticsRecord
{
	private String id;
	private Integer rankNum;
	private Boolean isUnique;
	private Object parameter;
	private Integer amount;
	private Integer max;

	//region getters
	public Integer getRankNum()
	{
		return rankNum;
	}

	public Boolean getIsUnique()
	{
		return isUnique;
	}

	public Object getParameter()
	{
		return parameter;
	}

	public Integer getAmount()
	{
		return amount;
	}

	public Integer getMax()
	{
		return max;
	}
	//endregion

	//region constructors
	public StatisticsRecord(String id, Integer rankNum, Boolean isUnique, Object parameter, Integer amount, Integer max)
	{
		this.id = id;
		this.rankNum = rankNum;
		this.isUnique = isUnique;
		this.parameter = parameter;
		this.amount = amount;
		this.max = max;
	}
	//endregion
}
