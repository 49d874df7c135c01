/*
 * Orders by number alone and ignores suite, so a 9 of spades and a 9 of hearts compare equal and a
 * 6 sorts before a jack.
 */
package my.first.durak.app;

import java.util.Comparator;

public class CardComparatorRank implements Comparator<CardController> {
    public int compare(CardController lhs, CardController rhs) {
        int result = 0;
        Card lhsCard = lhs.getCard();
        Card rhsCard = rhs.getCard();

        if (lhsCard.getNumber() < rhsCard.getNumber())
            result = -1;
        else if (lhsCard.getNumber() == rhsCard.getNumber())
            result = 0;
        else
            result = 1;

        return result;
    }
}
