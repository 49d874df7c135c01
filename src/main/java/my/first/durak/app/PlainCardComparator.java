package my.first.durak.app;

import java.util.Comparator;

/**
 * Compares trumps to non-trump and higher card numbers to lower number cards
 */
public class PlainCardComparator implements Comparator<Card>
{
	private Card.Suite trump = null;
	
	public PlainCardComparator(Card.Suite trump)
	{
		this.trump = trump;
	}
	
	@Override
	public int compare(Card lhs, Card rhs)
	{
		int result = 0;
		// Any trump beats any non-trump. Otherwise only numbers are compared, so equal numbers of
		// different suits compare as 0.
		if (lhs.getSuite() == trump && rhs.getSuite() != trump)
		{
			result = 1; //lhs > rhs
		}
		else if (lhs.getSuite() != trump && rhs.getSuite() == trump)
		{
			result = -1; //lhs < rhs
		}
		else if (lhs.getNumber()  > rhs.getNumber())
		{
			result = 1;
		}
		else if (lhs.getNumber()  < rhs.getNumber())
		{
			result = -1;
		}
		return result;
	}
}
