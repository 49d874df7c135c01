/*
 * Puts trump cards before all others, then sorts each group by ascending number regardless of
 * suite; with clubs as trump, clubs 14 precedes hearts 6, which precedes spades 10.
 */
package my.first.durak.app;

import java.util.Comparator;

public class CardComparatorTrumpLeftRank implements Comparator<CardController> {
    public CardComparatorTrumpLeftRank(Card.Suite s) {
        trump = s;
    }

    public int compare(CardController lhs, CardController rhs) {
        int result = 0;
        Card lhsCard = lhs.getCard();
        Card rhsCard = rhs.getCard();

        if (lhsCard.getSuite() == trump && rhsCard.getSuite() != trump)
            result = -1;
        else if (lhsCard.getSuite() != trump && rhsCard.getSuite() == trump)
            result = 1;
        else if (lhsCard.getNumber() < rhsCard.getNumber())
            result = -1;
        else if (lhsCard.getNumber() == rhsCard.getNumber())
            result = 0;
        else
            result = 1;

        return result;
    }

    /**
     * Fixed at construction with no setter, so a new trump needs a new comparator.
     */
    private Card.Suite trump;
}
