/*
 * Decides whether the defender should pick up rather than spend a trump, when TrumpOnlyValidCard
 * holds for the valid cards. getCard stores those cards in a field for OkToSpareDefensiveTrump,
 * sets pickUp and always returns null. IsSelectedCardFinal then reports pickUp, so it reflects the
 * latest getCard call.
 */
package my.first.durak.app.ai;

import java.util.Arrays;
import java.util.List;

import my.first.durak.app.CardComparator;
import my.first.durak.app.CardController;
import my.first.durak.app.DeckController;
import my.first.durak.app.Game;
import my.first.durak.app.GameBoardController;

public class DefensiveSaveHighTrumps extends PlayCardStrategyBase
{
    private static float STAGE_1_THRESHOLD = 0.4f;
    private static float STAGE_2_THRESHOLD = 0.1f;

    private List<CardController> validCards;
    private boolean pickUp = false;

    public DefensiveSaveHighTrumps(Game game, GameBoardController board, DeckController deck, CardCounter counter) {
        super(game, board, deck, counter);
    }

    @Override
    public CardController getCard(List<CardController> myCards) {

        validCards = getValidCards(myCards);

        // Every other case clears pickUp, so a true value from an earlier turn is not reported
        // again.
        if (TrumpOnlyValidCard(validCards)) {
            if (IsItWorthDefendingWithTrump() == false)
                pickUp = true;
            else
                pickUp = false;
        }
        else {
            pickUp = false;
        }

        return null;
    }

    /**
     * Above 40% remaining only a lowest trump up to 10 is spent, above 10% one up to 12.
     */
    private boolean IsItWorthDefendingWithTrump() {
        // If none of the three deck checks holds, result stays false and the defender is told to
        // pick up.
        boolean result = false;

        // check stage 1: too early to be burning high trump cards
        if (IsCardsRemainingInDeckAboveThreshold(STAGE_1_THRESHOLD))
            result = OkToSpareDefensiveTrump(10);

        else if (IsCardsRemainingInDeckAboveThreshold(STAGE_2_THRESHOLD))
            result = OkToSpareDefensiveTrump(12);

        //stage 3
        else if (IsCardsRemainingInDeckBelowThreshold(STAGE_2_THRESHOLD))
            result = true;

        return result;
    }

    private boolean OkToSpareDefensiveTrump(int maximumValueTrumpToSpare) {
        CardController[] cards = new CardController[validCards.size()];
        validCards.toArray(cards);
        // Only the card that comes first in CardComparator order is judged. With a limit of 10, a
        // first card numbered 9 may be spent, but a 12 means pick up.
        Arrays.sort(cards, new CardComparator());

        return (cards[0].getCard().getNumber() <= maximumValueTrumpToSpare);
    }

    @Override
    public boolean IsOffensiveStrategy() {
        return false;
    }

    @Override
    public boolean IsSelectedCardFinal() {
        return pickUp;
    }
}
