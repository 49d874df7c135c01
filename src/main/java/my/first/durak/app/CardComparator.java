package my.first.durak.app;

import java.util.Comparator;

/**
 * Cards of the same suite sort by ascending number. Cards of different suites sort spades first,
 * then clubs, diamonds and hearts, and no-trump jokers last, so S6 < C14 < D2 < H6.
 */
public class CardComparator implements Comparator<CardController> {
    public int compare(CardController lhs, CardController rhs) {
        int result = 0;
        Card lhsCard = lhs.getCard();
        Card rhsCard = rhs.getCard();

        // The trump suite plays no part in this order.
        if (lhsCard.getSuite() == rhsCard.getSuite()) {
            // The card in question is of the same suite as the existing card.
            // Therefore, the only possible way to defend this card is to have a higher number.
            if (lhsCard.getNumber() < rhsCard.getNumber())
                result = -1;
            else if (lhsCard.getNumber() == rhsCard.getNumber())
                result = 0;
            else
                result = 1;
        } else if (lhsCard.getSuite() == Card.Suite.SPADES)
            // Higher suites are ordered first
            result = -1;
        else if (lhsCard.getSuite() == Card.Suite.CLUBS && (rhsCard.getSuite() == Card.Suite.DIAMONDS || rhsCard.getSuite() == Card.Suite.HEARTS))
            result = -1;
        else if (lhsCard.getSuite() == Card.Suite.DIAMONDS && rhsCard.getSuite() == Card.Suite.HEARTS)
            result = -1;
        else if (rhsCard.getSuite() == Card.Suite.NO_TRUMP)
            result = -1;
        else
            result = 1;

        return result;
    }
}
