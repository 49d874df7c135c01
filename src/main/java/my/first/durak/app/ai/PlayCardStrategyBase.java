/*
 * Base for AI card-choice strategies. Subclasses pick a card through getCard and report whether
 * they attack. This class supplies shared helpers over the game, board, deck and card counter.
 * Transfer and defensive-target questions go to a DefensiveTransferDecider built from the same
 * four collaborators. Other helpers filter a hand to playable cards, derive unseen cards, measure
 * how far the deck has been drawn, and test whether the pending board cards can all be beaten.
 */
package my.first.durak.app.ai;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import my.first.durak.app.Card;
import my.first.durak.app.CardComparator;
import my.first.durak.app.CardController;
import my.first.durak.app.DeckController;
import my.first.durak.app.Game;
import my.first.durak.app.GameBoardController;
import my.first.durak.app.IPlayerController;
import my.first.durak.app.Player;

public abstract class PlayCardStrategyBase {
    /**
     * The decider gets the same game, counter, board and deck, so both work from one game state.
     */
    public PlayCardStrategyBase(Game game, GameBoardController board, DeckController deck, CardCounter counter) {
        this.game = game;
        this.board = board;
        this.deck = deck;
        this.counter = counter;

        transferDecider = new DefensiveTransferDecider(game, counter, board, deck);
    }

    // Non-trump cards are always transferred; trump cards are left to the decider
    public TransferDecision getTransferDecision(IPlayerController me, CardController card) {
        return (card.getCard().getSuite() == getTrump()) ? transferDecider.getTransferDecision(me, card.getCard()) : TransferDecision.Transfer;
    }

    public abstract boolean IsSelectedCardFinal();
    public abstract boolean IsOffensiveStrategy();

    public CardController getDefensiveTarget(CardController card, final List<CardController> myCards) {
        return transferDecider.getDefensiveTarget(card.getCard(), myCards);
    }

    public abstract CardController getCard(final List<CardController> myCards);

    /**
     * Starts from the deck controller's card list and removes each card in the hand and each card
     * the counter has eliminated. What remains is treated as cards other players may hold or draw.
     * The contains check skips cards that are not in the list.
     */
    protected List<Card> computeRemainingPlayerCards(final List<CardController> myCards) {
        List<Card> plainCards = deck.getCards();
        for (CardController cardController : myCards) {
            if (plainCards.contains(cardController.getCard())) {
                plainCards.remove(cardController.getCard());
            }
        }

        List<CardController> eliminatedCards = counter.getEliminatedCards();
        for (CardController cardController : eliminatedCards) {
            if (plainCards.contains(cardController.getCard())) {
                plainCards.remove(cardController.getCard());
            }
        }
        return plainCards;
    }

    protected List<Card> toCardList(final List<CardController> myCards) {
        List<Card> cards = new ArrayList<Card>();
        for (CardController cardController : myCards) {
            cards.add(cardController.getCard());
        }
        return cards;
    }

    /**
     * Keeps the hand's order and includes only the cards the game currently reports as playable.
     */
    protected List<CardController> getValidCards(final List<CardController> myCards) {
        List<CardController> result = new ArrayList<>();
        for (CardController card : myCards) {
            if (game.isPlayedCardValid(card.getCard())) {
                result.add(card);
            }
        }
        return result;
    }

    protected Player.Status getStatus() {
        return (IsOffensiveStrategy() == true) ? Player.Status.ATTACKING : Player.Status.DEFENDING;
    }

    protected Card.Suite getTrump() {
        return deck.getTrumpSuite();
    }

    /**
     * The base is getSize() minus six cards per player. For example, getSize() 36 with 2 players
     * gives 24, and 12 cards left gives a ratio of 0.5. Both this test and the Below variant
     * compare inclusively, so 0.5 passes either one at a 0.5 threshold.
     */
    protected boolean IsCardsRemainingInDeckAboveThreshold(float threshold) {
        int deckSize = deck.getSize();
        deckSize -= game.getNumberOfPlayers() * 6;

        return (deck.getCardCount() / (double)deckSize) >= threshold;
    }
    protected boolean IsCardsRemainingInDeckBelowThreshold(float threshold) {
        int deckSize = deck.getSize();
        deckSize -= game.getNumberOfPlayers() * 6;

        return (deck.getCardCount() / (double)deckSize) <= threshold;
    }

    // True only if the list is non-empty and every card in it is a trump
    protected boolean TrumpOnlyValidCard(List<CardController> validCards) {
        Card.Suite trump = getTrump();
        boolean result = (validCards.size() > 0) ? true : false;
        for (CardController card : validCards) {
            // The && keeps result false once any non-trump is seen, so a later trump cannot set it
            // back to true.
            if (result && (card.getCard().getSuite() == trump)) {
                result = true;
            }
            else {
                result = false;
            }
        }

        return result;
    }

    /**
     * Two players left and no cards left to draw.
     */
    protected boolean IsEndGame() {
        return ((game.getNumberOfPlayersRemaining() == 2) && (deck.getCardCount() == 0));
    }

    /**
     * Matches on number and suit rather than object identity, and returns the first hit or null.
     */
    protected CardController findCardController(List<CardController> cards, Card card) {
        for (CardController controller : cards) {
            if ((controller.getCard().getNumber() == card.getNumber()) && (controller.getCard().getSuite() == card.getSuite())) {
                return controller;
            }
        }
        return null;
    }

    /**
     * Each pending card is checked against the whole hand for a higher card of its suit. An
     * unbeatable trump ends the check with false. An unbeatable non-trump is counted as needing a
     * trump. The hand passes if its trump count covers those cards plus every pending trump.
     * Example with hearts trump: pending 7♠ and 9♥ against a hand of 8♠ and J♥ gives 0 + 1 <= 1,
     * so true. Against a hand of 6♠ and J♥ it gives 1 + 1 > 1, so false.
     */
    public boolean isHandDefendable(final List<CardController> myCards) {
        boolean result = false;
        CardController[] pendingSorted = new CardController[board.getPendingSize()];
        board.getPendingCards().toArray(pendingSorted);
        Arrays.sort(pendingSorted, new CardComparator());

        CardController[] mineSorted = new CardController[myCards.size()];
        myCards.toArray(mineSorted);
        Arrays.sort(mineSorted, new CardComparator());

        List<CardController> requiresTrump = new ArrayList<>();
        int numberOfTrumpWeHaveToBeat = 0;

        for (int i = 0; i < pendingSorted.length; i++) {
            boolean ableToDefend = false;
            for (int j = 0; j < mineSorted.length; j++) {
                Card pending = pendingSorted[i].getCard();
                Card mine = mineSorted[j].getCard();

                if ((pending.getSuite() == mine.getSuite()) && (pending.getNumber() < mine.getNumber())) {
                    ableToDefend = true;
                }
            }

            if (!ableToDefend) {
                if (pendingSorted[i].getCard().getSuite() == getTrump()) {
                    return result;
                }
                else {
                    requiresTrump.add(pendingSorted[i]);
                }
            }

            if (pendingSorted[i].getCard().getSuite() == getTrump()) {
                numberOfTrumpWeHaveToBeat++;
            }
        }

        int myTrumpCount = 0;
        for (int i = 0; i < mineSorted.length; i++) {
            if (mineSorted[i].getCard().getSuite() == getTrump()) {
                myTrumpCount++;
            }
        }

        if ((requiresTrump.size() + numberOfTrumpWeHaveToBeat) <= myTrumpCount) {
            result = true;
        }

        return result;
    }

    /**
     * Sorts the cards in array form; the given list keeps its own order.
     */
    protected CardController[] sort(List<CardController> cards, Comparator<CardController> comparator) {
        CardController[] sortedCards = new CardController[cards.size()];
        cards.toArray(sortedCards);
        Arrays.sort(sortedCards, comparator);
        return sortedCards;
    }

    protected Game game;
    protected GameBoardController board;
    protected DeckController deck;
    protected CardCounter counter;
    private DefensiveTransferDecider transferDecider;

    /**
     * Result of getTransferDecision: pass the attack on, or beat it.
     */
    public enum TransferDecision {
        Transfer,
        Defend
    }
}
