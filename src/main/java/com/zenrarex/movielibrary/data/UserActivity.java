/*
 * Pairs an Activity with a growable list of ActivityParam entries. getParams returns that live
 * collection, so callers add params through it. getValue scans it and returns the first value
 * whose name matches, or null.
 */
package com.zenrarex.movielibrary.data;

import java.util.ArrayList;
import java.util.Collection;

public class UserActivity
{
	private Activity activity;
	private Collection<ActivityParam> params;

	public UserActivity(Activity activity)
	{
		this.activity = activity;
		this.params = new ArrayList<>();
	}

	public final Activity getActivity()
	{
		return this.activity;
	}

	public final Collection<ActivityParam> getParams()
	{
		return this.params;
	}

    public String getValue(String name)
    {
        for (ActivityParam p : this.params)
        {
            if (p.getName().equals(name))
            {
                return p.getValue();
            }
        }

        return null;
    }
}
