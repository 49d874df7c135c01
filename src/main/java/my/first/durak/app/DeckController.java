package my.first.durak.app;

import java.util.List;

import my.first.durak.app.view.DeckView;

public class DeckController {
    public DeckController(Deck d, DeckView v, boolean isNoTrump) {
        deck = d;
        view = v;
        this.isNoTrump = isNoTrump;
    }

    /**
     * This returns null when the deck is empty. The drawn card is matched against the trump by
     * suite and number.
     */
    public CardController drawCard() {
        CardController card_cont;

        if (!deck.isEmpty()) {
            // The deck is not empty. Get the next card
            card_cont = deck.getNextCard();

            // Games with no trump have no trump card on show, so there is nothing to hide.
            if (!isNoTrump) {
                Card card = card_cont.getCard();
                Card trump = getTrump().getCard();
                Card secretTrump = null;

                if (deck.isSecretTrump())
                    secretTrump = deck.getSecretTrump().getCard();

                if (!isSecretTrump() && card.equals(trump)) {
                    // The card we drew is the 'regular' trump.
                    // Remove the trump view from the GameBoard so that it does not appear
                    removeTrump();
                } else if (isSecretTrump() && card.equals(secretTrump)) {
                    // The card we drew is the SECRET trump.
                    // Remove the trump view from the GameBoard so that it does not appear
                    removeTrump();
                    // From here on getTrump returns the secret trump instead of the visible one.
                    isSecretTrumpRemoved = true;
                }
            }
        } else {
            card_cont = null;
        }

        return card_cont;
    }

    public int getCardCount() {
        return (deck.getCardCount());
    }

    public CardController getTrump() {
        // No-trump takes precedence, then a secret trump that has been drawn, then the deck's
        // normal trump.
        return isNoTrump ? deck.getNoTrumpController() : isSecretTrumpRemoved ? deck.getSecretTrump() : deck.getTrump();
    }

    public Card.Suite getTrumpSuite() {
        return (getTrump().getCard().getSuite());
    }

    public boolean isEmpty() {
        return deck.isEmpty();
    }

    public int getSize() {
        return (deck.getSize());
    }

    public void cardsDealt() {
        // The view for the deck needs to adjust this because the number of remaining cards
        // the cards has been decreased.
        view.refresh();
    }

    public void reset() {
        // The flag is cleared before the deck resets, so the refresh below reads the new trump.
        isSecretTrumpRemoved = false;

        deck.reset();
        view.clearTrumpRemoved();
        view.setController(this);
        view.refresh();
    }


    /**
     * This builds a fresh full set, and as a side effect Deck replaces its joker references.
     */
    public List<Card> getCards() {
        return deck.getCards();
    }

    public List<Card> getRemainingCards() {
        return deck.getRemainingCards();
    }


    public CardController getCard(int num, Card.Suite suite) {
        return deck.getCard(num, suite);
    }

    public void setTrump(CardController trump) {
        deck.setTrump(trump);
        view.setController(this);
    }

    public void addCard(CardController card) {
        deck.addCard(card);
    }

    public Deck getDeck() {
        return deck;
    }

    public void removeTrump() {
       // In secret mode the view is given the secret trump's suite.
       if (!isSecretTrump())
            view.removeTrump(getTrump().getCard().getSuite());
       else {
           view.removeTrump(deck.getSecretTrump().getCard().getSuite());
       }
    }

    public boolean isSecretTrump() {   return deck.isSecretTrump();   }

    public boolean isSecretTrumpRemoved() {  return isSecretTrumpRemoved;   }

    public void hideTrump() {
        view.hideTrump();
    }

    private Deck deck;
    private DeckView view;

    private boolean isSecretTrumpRemoved = false;

    private boolean isNoTrump = false;

}
