/*
 * Defends with whichever card comes first in the base class's valid-card list, returns null when
 * there is none, and never marks the choice as final.
 */
package my.first.durak.app.ai;

import java.util.List;

import my.first.durak.app.CardController;
import my.first.durak.app.DeckController;
import my.first.durak.app.Game;
import my.first.durak.app.GameBoardController;

public class DefensiveFirstValidCard extends PlayCardStrategyBase {

    public DefensiveFirstValidCard(Game game, GameBoardController board, DeckController deck, CardCounter counter) {
        super(game, board, deck, counter);
    }

    @Override
    public CardController getCard(List<CardController> myCards) {
        // No sorting is applied, so the pick depends only on the order getValidCards returns.
        List<CardController> validCards = getValidCards(myCards);
        CardController card = null;
        if (validCards.size() > 0)
            card = validCards.get(0);
        return card;
    }

    @Override
    public boolean IsOffensiveStrategy() {
        return false;
    }

    @Override
    public boolean IsSelectedCardFinal() {
        return false;
    }
}
