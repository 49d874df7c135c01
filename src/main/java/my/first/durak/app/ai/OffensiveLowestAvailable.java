/*
 * Attacks with the valid card that sorts first under CardComparatorByNumberAndTrump for the deck's
 * trump suit, or returns null when no card is valid; the choice is never marked final.
 */
package my.first.durak.app.ai;

import java.util.Arrays;
import java.util.List;

import my.first.durak.app.CardComparatorByNumberAndTrump;
import my.first.durak.app.CardController;
import my.first.durak.app.DeckController;
import my.first.durak.app.Game;
import my.first.durak.app.GameBoardController;

public class OffensiveLowestAvailable extends PlayCardStrategyBase {
    public OffensiveLowestAvailable(Game game,
                                    GameBoardController board,
                                    DeckController deck,
                                    CardCounter counter) {
        super(game,board,deck,counter);
    }

    @Override
    public CardController getCard(List<CardController> myCards) {
        CardController result = null;
        List<CardController> validCards = getValidCards(myCards);
        if( validCards.size() > 0 ) {
            result = getLowestCard(validCards);
        }
        return result;
    }

    @Override
    public boolean IsOffensiveStrategy() {
        return true;
    }

    /**
     * Requires a non-empty list, which getCard ensures; a single card is returned without sorting,
     * otherwise an array copy is sorted and its first element taken, leaving validCards in its
     * original order.
     */
    protected CardController getLowestCard(List<CardController> validCards) {
        CardController controller;
        if (validCards.size() > 1) {
            CardController[] cards = new CardController[validCards.size()];
            CardController[] sorted = validCards.toArray(cards);
            Arrays.sort(sorted, new CardComparatorByNumberAndTrump(deck.getTrumpSuite()));
            controller = sorted[0];
        }
        else {
            controller = validCards.get(0);
        }
        return controller;
    }

    @Override
    public boolean IsSelectedCardFinal() {
        return false;
    }
}
