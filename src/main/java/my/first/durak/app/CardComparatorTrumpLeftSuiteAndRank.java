package my.first.durak.app;

import java.util.Comparator;

/**
 * The same-suite check has to come first so that two trumps still compare by number. Trumps then
 * lead, and the other suites follow as spades, clubs, diamonds, hearts. With diamonds as trump:
 * D6, D9, S7, C6, H10.
 */
public class CardComparatorTrumpLeftSuiteAndRank implements Comparator<CardController> {
    public CardComparatorTrumpLeftSuiteAndRank(Card.Suite s) {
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
            result = -1;
        else if (lhsCard.getSuite() != trump && rhsCard.getSuite() == trump)
            result = 1;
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
