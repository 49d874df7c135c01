/*
 * When trumps are in play, the board is not empty and the deck still holds cards, attacks with the
 * first valid card under PlainCardComparator if the attacker has at least as many valid cards as
 * the deck holds. Otherwise, or when that card is a trump not below the deck's trump card, null is
 * returned; the choice is never final.
 */
package my.first.durak.app.ai;

import java.util.Arrays;
import java.util.List;

import my.first.durak.app.Card;
import my.first.durak.app.CardController;
import my.first.durak.app.DeckController;
import my.first.durak.app.Game;
import my.first.durak.app.GameBoardController;
import my.first.durak.app.PlainCardComparator;
import my.first.durak.app.utilities.Utilities;

public class OffensivePushForTrump extends PlayCardStrategyBase {
    public OffensivePushForTrump(Game game,
                                 GameBoardController board,
                                 DeckController deck,
                                 CardCounter counter) {
        super(game,board,deck,counter);
    }

    @Override
    public CardController getCard(List<CardController> myCards) {
        CardController result = null;
        if(game.isNoTrump()==false && board.getPendingSize()+board.getDefendedSize() > 0
           && deck.getCardCount() > 0 ) {
            List<Card> validCards = toCardList(getValidCards(myCards));
            // Example: two valid cards with two cards left in the deck pass; two valid cards with
            // three in the deck do not.
            if( validCards.size()>=deck.getCardCount() && validCards.size()>0 ) {
                Utilities.writeToConsole("Push for trump: " +validCards.toString());
                result = getLowerThanTrumpCard(validCards,myCards);
            }
        }
        return result;
    }

    private CardController getLowerThanTrumpCard(List<Card> validCards,List<CardController> myCards) {
        CardController result = null;
        Card[] cards = new Card[validCards.size()];
        Card[] sorted = validCards.toArray(cards);
        Arrays.sort(sorted, new PlainCardComparator(getTrump()));
        // A non-trump first card is always chosen; a trump first card only when its number is
        // below the deck's trump card, e.g. a trump 8 against a deck trump card of 10.
        if(sorted[0].getSuite()!=getTrump() || sorted[0].getNumber()<deck.getTrump().getCard().getNumber()) {
            result = findCardController(myCards,sorted[0]);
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
