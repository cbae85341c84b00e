/*
 * Parses a filter string of the form x, x-y or empty into integer bounds and tests numbers against
 * them, and an empty range matches every number. toString gives a spaced display form. getData
 * gives the unspaced x-y form that the constructor reads, so its output can be passed back into a
 * new NumberRange.
 */
package com.zenrarex.movielibrary.data;

public class NumberRange {
	private Number from;
	private Number to;
	
	private boolean isEmpty = false;
	private boolean infFrom = false;
	private boolean infTo = false;
	
	/**
	 * Format: x or x-y or "" (empty)
	 */
	public NumberRange(String in) {
		// Only the exact empty string counts as empty. A null input fails on this call, and
		// whitespace-only input is trimmed to an empty string that parseInt rejects.
		if (in.equals("")) {
			isEmpty = true;
		} else {
			try {
				// Example: "3-7" splits into {"3","7"}, giving from 3 and to 7. "5" gives from and
				// to both 5. "1-2-3" has three parts and is rejected below.
				String[] bounds = in.trim().split("-");
				if (bounds.length == 1) {
					Integer elm = Integer.parseInt(bounds[0]);
					this.from = elm;
					this.to = elm;
				} else if (bounds.length == 2) {
					Integer elmMin = Integer.parseInt(bounds[0]);
					Integer elmMax = Integer.parseInt(bounds[1]);
					this.from = elmMin;
					this.to = elmMax;
				} else {
					throw new RuntimeException("invalid filter: " + in);
				}
			} catch(Exception e) {
				// Number format errors and the invalid-filter exception above are both rethrown
				// wrapped in a RuntimeException.
				throw new RuntimeException(e);
			}
		}
	}
	
	public boolean isInRange(Number in) {
		// Bounds are inclusive and compared as ints: for 3-7, both 3 and 7 match but 8 does not.
		return isEmpty || (in.intValue() >= from.intValue() && in.intValue() <= to.intValue());
	}
	public boolean isEmpty() {
		return isEmpty;
	}
	public Number getFrom() {
		return from;
	}
	public Number getTo() {
		return to;
	}
	public boolean isInfFrom() {
		return infFrom;
	}
	public boolean isInfTo() {
		return infTo;
	}
	@Override
	public String toString() {
		return isEmpty ? "" : (from == to ? Integer.toString(from.intValue()) : from.intValue() + " - " + to.intValue());
	}
	@Override
	public int hashCode() {
		// Uses from, isEmpty and to, the same fields equals compares. 1231 and 1237 are the values
		// Boolean.hashCode gives for true and false.
		final int prime = 31;
		int result = 1;
		result = prime * result
				+ ((from == null) ? 0 : from.hashCode());
		result = prime * result + (isEmpty ? 1231 : 1237);
		result = prime * result + ((to == null) ? 0 : to.hashCode());
		return result;
	}
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		NumberRange other = (NumberRange) obj;
		if (from == null) {
			if (other.from != null)
				return false;
		} else if (!from.equals(other.from))
			return false;
		if (isEmpty != other.isEmpty)
			return false;
		if (to == null) {
			if (other.to != null)
				return false;
		} else if (!to.equals(other.to))
			return false;
		return true;
	}

	public Object getData() {
		return isEmpty ? "" : (from == to ? Integer.toString(from.intValue()) : from.intValue() + "-" + to.intValue());
	}
}
