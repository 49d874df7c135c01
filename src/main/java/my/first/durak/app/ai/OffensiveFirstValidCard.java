/*
 * Plays the first card, in list order, that getValidCards accepts, and returns null when none is
 * valid so no card is played; IsSelectedCardFinal is always false, so the choice is never marked
 * final.
 */
package my.first.durak.app.ai;

import java.util.List;

import my.first.durak.app.CardController;
import my.first.durak.app.DeckController;
import my.first.durak.app.Game;
import my.first.durak.app.GameBoardController;

public class OffensiveFirstValidCard extends PlayCardStrategyBase {
    public OffensiveFirstValidCard(Game game,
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
            result = validCards.get(0);
        }
        return result;
    }

    @Override
    public boolean IsOffensiveStrategy() {
        return true;
    }

    @Override
    public boolean IsSelectedCardFinal() {
        return false;
    }
}
