/*
 * Decides, without choosing a card, whether an attacker left with only trumps to play should stop
 * adding. getCard always returns null and stores the answer in dontAdd for IsSelectedCardFinal, so
 * getCard must run first.
 */
package my.first.durak.app.ai;

import java.util.Arrays;
import java.util.List;

import my.first.durak.app.CardComparator;
import my.first.durak.app.CardController;
import my.first.durak.app.DeckController;
import my.first.durak.app.Game;
import my.first.durak.app.GameBoardController;

public class OffensiveDontAddTrump extends PlayCardStrategyBase {
    private static float STAGE_1_THRESHOLD = 0.3f;
    private static float STAGE_2_THRESHOLD = 0.05f;

    private List<CardController> validCards;
    private boolean dontAdd = false;

    public OffensiveDontAddTrump(Game game,
                                 GameBoardController board,
                                 DeckController deck,
                                 CardCounter counter) {
        super(game,board,deck,counter);
    }

    @Override
    public CardController getCard(List<CardController> myCards) {
        // Trump pickup can be devastating so use this if card adding is still allowed
        validCards = getValidCards(myCards);
        // Stop when only trumps are valid and adding one is not judged worthwhile while other
        // cards remain in hand, or when only trumps are valid and attack cards are already
        // pending.
        if( (TrumpOnlyValidCard(validCards) && !IsItWorthAddingTrump() && validCards.size() < myCards.size())
          ||(TrumpOnlyValidCard(validCards) && board.getPendingSize() > 0) ) {
            dontAdd = true;
        }
        else {
            dontAdd = false;
        }
        return null;
    }

    private boolean IsItWorthAddingTrump() {
        // Worth adding only once the deck is no longer above the first threshold, and then only if
        // it is also not above the second one or a small trump qualifies.
        return !IsCardsRemainingInDeckAboveThreshold(STAGE_1_THRESHOLD)
                && (!IsCardsRemainingInDeckAboveThreshold(STAGE_2_THRESHOLD) || IsAddSmallTrumpOk());
    }

    private boolean IsAddSmallTrumpOk() {
        boolean result = false;
        if( validCards.size() > 0 ) {
            CardController[] cards = new CardController[validCards.size()];
            validCards.toArray(cards);
            Arrays.sort( cards, new CardComparator() );
            // cards[0] is the first valid card under CardComparator; a small trump is accepted
            // only when more than five cards have been defended and that card's number is at most
            // 10.
            result = ( board.getDefendedSize() > 5 && cards[0].getCard().getNumber() <= 10 ) ? true : false;
        }
        return result;
    }

    @Override
    public boolean IsOffensiveStrategy() {
        return true;
    }

    @Override
    public boolean IsSelectedCardFinal() {
        return dontAdd;
    }
}
