/*
 * In the end game, picks a defending card whose number matches none of the attacker's remaining
 * cards. It gathers those cards from the base class, filters the valid defences down to such
 * cards, and weighs the first of them against what DefensiveLowestAvailable would play. Outside
 * the end game, or when no card qualifies, it returns null, and it never claims its choice as
 * final.
 */
package my.first.durak.app.ai;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import my.first.durak.app.Card;
import my.first.durak.app.CardController;
import my.first.durak.app.DeckController;
import my.first.durak.app.Game;
import my.first.durak.app.GameBoardController;
import my.first.durak.app.PlainCardComparator;

public class DefensiveAvoidAttackerAdditions extends PlayCardStrategyBase {

    public DefensiveAvoidAttackerAdditions(Game game, GameBoardController board, DeckController deck, CardCounter counter) {
        super(game, board, deck, counter);
    }

    /* Try to select a card that cant be added as an attack */

    @Override
    public CardController getCard(List<CardController> myCards) {
        CardController result = null;
        if (IsEndGame()) {
            List<Card> attackerCards = computeRemainingPlayerCards(myCards);
            List<Card> validCards = toCardList(getValidCards(myCards));
            List<Card> nonAddableCards = getNonAddableCards(attackerCards, validCards);
            
            // A fresh DefensiveLowestAvailable over the same shared state supplies the fallback
            // choice used as the yardstick below.
            DefensiveLowestAvailable defensive = new DefensiveLowestAvailable(game, board, deck, counter);
            Card cardToPlay = selectDefensiveCard(attackerCards.size(), defensive.getCard(myCards), nonAddableCards);
            
            if (cardToPlay != null)
            	result = findCardController(myCards, cardToPlay);
        }
        return result;
    }

    private List<Card> getNonAddableCards(List<Card> attackerCards, List<Card> validCards)
    {
        // Keeps a valid card only when no attacker card shares its number. For example, an
        // attacker holding 7 and 9, with valid cards 7, 10 and J, leaves 10 and J.
        List<Card> nonAddable = new ArrayList<Card>();
        for (Card myCard : validCards)
        {
            boolean nonAdd = true;
            for (Card attackerCard : attackerCards)
                if (attackerCard.getNumber() == myCard.getNumber())
                    nonAdd = false;

            if (nonAdd)
                nonAddable.add(myCard);
        }

        return nonAddable;
    }

    private Card selectDefensiveCard(int attackerCardSize, CardController otherDefenseChoice, List<Card> nonAddableCards) {
        Card card = null;

        // Needs at least one non-addable card and a fallback choice; otherwise null is returned.
        if (nonAddableCards.size() != 0 && otherDefenseChoice != null) {
            Card[] sortedCards = new Card[nonAddableCards.size()];
            nonAddableCards.toArray(sortedCards);
            Arrays.sort(sortedCards, new PlainCardComparator(getTrump()));

            // With one attacker card, the first card in PlainCardComparator order is taken
            // directly. Otherwise it must be a non-trump at most 5 above the fallback's number: a
            // fallback of 8 accepts 12 (8 + 5 = 13 ≥ 12) but rejects 14.
            if (attackerCardSize == 1)
                card = sortedCards[0];
            /* Check to see if by playing this card, attacker may still add with another card.  If so,
               avoid unless the current card is only worth 5 pips more than the next best card      */
            else if (sortedCards[0].getSuite() != getTrump())
                if (otherDefenseChoice.getCard().getNumber() + 5 >= sortedCards[0].getNumber())
                    card = sortedCards[0];
        }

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
