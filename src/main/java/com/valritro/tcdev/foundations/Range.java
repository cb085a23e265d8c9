/*
 * Immutable closed integer interval whose constructor rejects a lower bound above the upper bound,
 * with membership and overlap tests.
 */
package com.valritro.tcdev.foundations;

public class Range {

	public Range(int lowerBound, int upperBound) 
	{
        if (lowerBound > upperBound) 
        {
            throw new IllegalArgumentException(
            			"Argument #1 (" + lowerBound + ") has to be lesser or equal to argument #2 (" + upperBound + ")"
            			);
        }
        itsLowerBound = lowerBound;
        itsUpperBound = upperBound;
    }

    public int getBegin() 
    {
        return itsLowerBound;
    }

    public int getEnd() 
    {
        return itsUpperBound;
    }

    public boolean contains(int i) 
    {
        return i >= itsLowerBound && i <= itsUpperBound;
    }

    /**
     * Both ends are inclusive, so [1,2] and [2,3] overlap; the third check catches r lying wholly
     * inside this range, e.g. this [0,10] and r [3,5] match only through contains(3).
     */
    public boolean overlaps(Range r) 
    {
        return r.contains(itsLowerBound) || r.contains(itsUpperBound) || contains(r.getBegin());
    }

    private final int itsLowerBound, itsUpperBound;
}
