package my.first.durak.app.ai;

import java.util.List;

import my.first.durak.app.Card;
import my.first.durak.app.CardController;
import my.first.durak.app.DeckController;
import my.first.durak.app.Game;
import my.first.durak.app.GameBoardController;

/**
 * Returns no card. getCard always returns null and only sets the flag read by IsSelectedCardFinal.
 */
public class OffensiveDontAddHighCards extends PlayCardStrategyBase {
    private List<Card> validCards;
    private boolean forceEndTurn = false;

    public OffensiveDontAddHighCards(Game game,
                                     GameBoardController board,
                                     DeckController deck,
                                     CardCounter counter) {
        super(game,board,deck,counter);
    }

    @Override
    public CardController getCard(List<CardController> myCards) {
        // "Turn attack" is very different from "Initial attack", so use different strategies for them
        validCards = toCardList(getValidCards(myCards));
        // A pending card with cards still in the deck counts as a turn attack. With no valid card,
        // the turn always ends.
        if( board.getPendingSize() > 0 && deck.getCardCount() > 0 ) {
            forceEndTurn = (validCards.size() > 0)
                    ? !okToAddMoreCardsWhenDefenderPickingUp() : true; // If endturn not forced, will add max cards allowed
        }
        else {
            // If not turn attack, then unknown if adding will succeed, and cannot predict untried adds, so allow it
            forceEndTurn = (validCards.size() == 0) ? true : false;
        }
        return null;
    }

    /**
     * True once any valid card is neither trump nor above 11; once set, later cards cannot clear
     * it. An empty list gives false.
     */
    private boolean okToAddMoreCardsWhenDefenderPickingUp() {
        boolean result = false;
        for( Card card : validCards ) {
            /* Adding more cards during a 'Turn Attack' is only considered ok when at least one valid card
               is neither a trump nor higher than J.
             */
            if( result==false && (card.getSuite()==getTrump() || card.getNumber() > 11) ) {
                result = false;
            }
            else {
                result = true;
            }
        }
        return result;
    }

    @Override
    public boolean IsOffensiveStrategy() {
        return true;
    }

    @Override
    public boolean IsSelectedCardFinal() {
        // True tells the caller to end the turn instead of adding a card.
        return forceEndTurn;
    }
}
