/*
 * Looks for a pair of non-trump cards of equal number near the bottom of the valid cards and
 * attacks with one of them, returning null when no pair qualifies. Valid cards are sorted with
 * PlainCardComparator, scanned in adjacent pairs, and the chosen Card is mapped back to its
 * controller in the hand.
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

public class OffensiveLowestMultiCard extends PlayCardStrategyBase {
    /**
     * A pair's number must be below the lowest valid number plus this spread.
     */
    private static final int LOWEST_TO_PAIR_SPREAD = 3;
    /**
     * Pairs numbered above this are never played.
     */
    private static final int MAX_PAIR_NUMBER = 12;

    public OffensiveLowestMultiCard(Game game,
                                    GameBoardController board,
                                    DeckController deck,
                                    CardCounter counter) {
        super(game,board,deck,counter);
    }

    @Override
    public CardController getCard(List<CardController> myCards) {
        CardController result = null;
        List<Card> validCards = toCardList(getValidCards(myCards));
        // At least two valid cards are needed to form a pair.
        if( validCards.size() > 1 ) {
            Card[] sortedCards = getSortedCards(validCards);
            result = getLowestMultiCard(sortedCards,myCards);
        }
        return result;
    }

    private CardController getLowestMultiCard(Card[] sortedValidCards,List<CardController> myCards) {
        CardController result = null;
        int count=0;
        // The first adjacent pair passing all three tests wins and ends the loop. Example with
        // non-trump 6, 7, 7: lowest is 6, the pair at index 1 is 7, 6 + 3 = 9 > 7 and 7 <= 12, so
        // a 7 is returned; with 6, 9, 9 the spread test fails because 9 is not below 9.
        while( count < sortedValidCards.length-1 && result==null ) {
            if( areCardsSameNumber(sortedValidCards[count], sortedValidCards[count+1])
               && isCardWithinSpread(sortedValidCards[0],sortedValidCards[count])
               && sortedValidCards[count].getNumber() <= MAX_PAIR_NUMBER ) {
                result = findCardController(myCards, sortedValidCards[count]);
            }
            count++;
        }
        return result;
    }

    private Card[] getSortedCards(List<Card> validCards) {
        Card[] cards = new Card[validCards.size()];
        Card[] sorted = validCards.toArray(cards);
        Arrays.sort(sorted, new PlainCardComparator(getTrump()));
        return sorted;
    }

    private boolean areCardsSameNumber(Card first,Card second) {
        return first.getNumber()==second.getNumber() && second.getSuite()!=getTrump();
    }

    private boolean isCardWithinSpread(Card lowest,Card card) {
        return lowest.getNumber()+LOWEST_TO_PAIR_SPREAD > card.getNumber() && card.getSuite()!=getTrump();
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
