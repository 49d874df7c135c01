/*
 * When defending, prefers a non-trump card whose number completes all four cards of that number.
 * The count combines the cards already out of play, the cards on the table and the player's own
 * hand. Eliminated cards come from the shared CardCounter and table cards from the board, and the
 * chosen Card is mapped back to its controller in the hand.
 */
package my.first.durak.app.ai;

import android.util.SparseIntArray;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import my.first.durak.app.Card;
import my.first.durak.app.CardController;
import my.first.durak.app.DeckController;
import my.first.durak.app.Game;
import my.first.durak.app.GameBoardController;
import my.first.durak.app.PlainCardComparator;

public class DefensiveLastCardFromEliminatedSet extends PlayCardStrategyBase {

    public DefensiveLastCardFromEliminatedSet(Game game, GameBoardController board, DeckController deck, CardCounter counter) {
        super(game, board, deck, counter);
    }

    /*
        Play a non-trump defensive card that completes a set of the same number
        together with the cards already eliminated or on the table
    */

    @Override
    public CardController getCard(List<CardController> myCards) {

        List<Card> defensiveCards = toCardList(getValidCards(myCards));
        List<Card> eliminatedCards = toCardList(counter.getEliminatedCards());
        // Table cards are merged in without repeating a Card already listed, so a card that is
        // both eliminated and on the table is counted once.
        for(CardController card : board.getDefendedCards())
        {
            if (!eliminatedCards.contains(card.getCard()))
                eliminatedCards.add(card.getCard());
        }

        for(CardController card : board.getPendingCards())
        {
            if (!eliminatedCards.contains(card.getCard()))
                eliminatedCards.add(card.getCard());
        }



        // Maps each number to how many gathered cards carry it. SparseIntArray.get returns 0 for a
        // missing key, so each number is counted at its first occurrence and skipped after that.
        SparseIntArray eliminatedCardMap = new SparseIntArray();
        for(Card card : eliminatedCards)
        {
            if (eliminatedCardMap.get(card.getNumber()) == 0)
                eliminatedCardMap.put(card.getNumber(),countOfSameNumberCard(card, eliminatedCards));
        }

        // Now count up all my cards and determine if any would fill the set,

        List<Card> refinedValidCards = new ArrayList<Card>();
        for(Card card : defensiveCards)
        {
            // Counts across the whole hand, not only the valid cards, since any held card of that
            // number helps complete the set.
            int mySetCount = countOfSameNumberCard(card, toCardList(myCards));
            int eliminatedSetCount = eliminatedCardMap.get(card.getNumber());

            // Example: two 9s eliminated and one on the table, plus one 9 in hand, gives 3 + 1 =
            // 4, so the 9 qualifies unless it is trump.
            if (eliminatedSetCount + mySetCount == 4)
                if (card.getSuite() != getTrump())
                    refinedValidCards.add(card);
        }

        CardController result = null;

        // Among the candidates, the first in PlainCardComparator order is played; with none, null
        // is returned.
        if (refinedValidCards.size() > 0) {
            Card[] cards = new Card[refinedValidCards.size()];
            refinedValidCards.toArray(cards);
            Arrays.sort(cards, new PlainCardComparator(getTrump()));
            result = findCardController(myCards, cards[0]);
        }

        return result;
    }

    /**
     * Linear count of the cards in the list that share the given card's number, ignoring suit.
     */
    private int countOfSameNumberCard(Card card, List<Card> cards)
    {
        int matchCount = 0;
        for(int i = 0; i < cards.size(); i++)
        {
            if (cards.get(i).getNumber() == card.getNumber())
                matchCount ++;
        }

        return matchCount;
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
