/*
 * Orders cards by number with every trump after every non-trump, so with hearts as trump a spade
 * 14 sorts before a heart 6; on the same side of that split only numbers count.
 */
package my.first.durak.app;

import java.util.Comparator;

public class CardComparatorByNumberAndTrump implements Comparator<CardController> {
    public CardComparatorByNumberAndTrump(Card.Suite s) {
        trump = s;
    }

    public int compare(CardController lhs, CardController rhs) {
        int result = 0;

        if (lhs.getCard().getSuite() != trump && rhs.getCard().getSuite() == trump)
            result = -1;
        else if (lhs.getCard().getSuite() == trump && rhs.getCard().getSuite() != trump)
            result = 1;
        else if (lhs.getCard().getNumber() > rhs.getCard().getNumber())
            result = 1;
        else if (lhs.getCard().getNumber() < rhs.getCard().getNumber())
            result = -1;
        else
            result = 0;

        return result;
    }

    private Card.Suite trump;
}
