package my.first.durak.app;

import java.util.Comparator;

/**
 * The same-suite check comes first, so trumps still compare by number among themselves. Non-trump
 * suites run spades, clubs, diamonds, hearts, and trumps come last. With clubs as trump: S7, D6,
 * H10, C6, C9.
 */
public class CardComparatorTrumpRightSuiteAndRank implements Comparator<CardController> {
    public CardComparatorTrumpRightSuiteAndRank(Card.Suite s) {
        trump = s;
    }

    public int compare(CardController lhs, CardController rhs) {
        int result = 0;
        Card lhsCard = lhs.getCard();
        Card rhsCard = rhs.getCard();

        if (lhsCard.getSuite() == rhsCard.getSuite()) {
            // The card in question is of the same suite as the existing card.
            // Therefore, the only possible way to defend this card is to have a higher number.
            if (lhsCard.getNumber() < rhsCard.getNumber())
                result = -1;
            else if (lhsCard.getNumber() == rhsCard.getNumber())
                result = 0;
            else
                result = 1;
        } else if (lhsCard.getSuite() == trump && rhsCard.getSuite() != trump)
            result = 1;
        else if (lhsCard.getSuite() != trump && rhsCard.getSuite() == trump)
            result = -1;
        else if (lhsCard.getSuite() == Card.Suite.SPADES)
            // Higher suites are ordered first
            result = -1;
        else if (lhsCard.getSuite() == Card.Suite.CLUBS && (rhsCard.getSuite() == Card.Suite.DIAMONDS || rhsCard.getSuite() == Card.Suite.HEARTS))
            result = -1;
        else if (lhsCard.getSuite() == Card.Suite.DIAMONDS && rhsCard.getSuite() == Card.Suite.HEARTS)
            result = -1;
        else
            result = 1;

        return result;
    }

    private Card.Suite trump;
}
