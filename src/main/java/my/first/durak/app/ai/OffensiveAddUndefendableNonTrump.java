/*
 * In the end game, looks for an attacking card that the other player's remaining cards cannot
 * beat, and plays the first such card in CardComparatorByNumberAndTrump order. The remaining cards
 * come from computeRemainingPlayerCards in the base class and are checked against each valid card.
 * Outside the end game, or when no card qualifies, it returns null, and its choice is never final.
 */
package my.first.durak.app.ai;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import my.first.durak.app.Card;
import my.first.durak.app.CardComparatorByNumberAndTrump;
import my.first.durak.app.CardController;
import my.first.durak.app.DeckController;
import my.first.durak.app.Game;
import my.first.durak.app.GameBoardController;

public class OffensiveAddUndefendableNonTrump extends PlayCardStrategyBase
{
    public OffensiveAddUndefendableNonTrump(Game game, GameBoardController board, DeckController deck, CardCounter counter)
    {
        super(game, board, deck, counter);
    }

    @Override
    public CardController getCard(List<CardController> myCards)
    {
        List<CardController> potentialOffensiveCards = new ArrayList<CardController>();

        // End game scenario only
        if (IsEndGame())
        {
            List<Card> otherPlayerCards = computeRemainingPlayerCards(myCards);
            List<CardController> validCards = getValidCards(myCards);

            for (CardController cardController : validCards)
                if (playerCanNotDefendNonTrumpCard(cardController.getCard(), otherPlayerCards))
                    potentialOffensiveCards.add(cardController);
        }

        CardController cardToPlay = null;
        if (potentialOffensiveCards.size() > 0)
        {
            CardController[] sorted = new CardController[potentialOffensiveCards.size()];
            // toArray fills and returns the presized array, so sorting its result sorts sorted
            // itself before the first element is read.
            Arrays.sort(potentialOffensiveCards.toArray(sorted), new CardComparatorByNumberAndTrump(getTrump()));
            cardToPlay = sorted[0];
        }

        return cardToPlay;
    }

    private boolean playerCanNotDefendNonTrumpCard(Card cardToDefend, List<Card> defendingPlayerCards)
    {
        boolean nonDefendable = true;
        // A trump starts with one assumed defence, so it is never reported as undefendable; only
        // plain cards can qualify.
        int possibleDefensiveCards = (cardToDefend.getSuite() == getTrump() ? 1 : 0);

        // Only a card of the same suit with a higher number counts as a defence. For example, when
        // attacking with the 8 of hearts, a held 10 of hearts makes it defendable, while a held 6
        // of hearts does not.
        for (Card card : defendingPlayerCards)
            if (card.getSuite() == cardToDefend.getSuite() && card.getNumber() > cardToDefend.getNumber())
                possibleDefensiveCards = possibleDefensiveCards + 1;

        return (possibleDefensiveCards != 0 ? false : nonDefendable);
    }

    @Override
    public boolean IsOffensiveStrategy()
    {
        return true;
    }

    @Override
    public boolean IsSelectedCardFinal()
    {
        return false;
    }

}
