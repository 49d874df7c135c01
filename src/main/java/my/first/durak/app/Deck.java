/*
 * Builds, shuffles and deals a deck of card controllers, each paired with a new view. The call
 * order is create_cards (after setCards to seed a fixed list), then shuffle, then setTrump; reset
 * reruns that chain without the seed. The end of the list is the top that getNextCard deals from,
 * while the trump goes to index 0 so it is dealt last. Joker numbers depend on the trump suite and
 * are reassigned whenever a trump is set.
 */
package my.first.durak.app;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import my.first.durak.app.view.CardView;

public class Deck {
    public enum Size {
        Regular,
        Large
    }

    /**
     * players sets how many six-card hands isShuffleOK inspects; the list stays empty until
     * create_cards fills it.
     */
    public Deck(Size s, boolean isJoker, boolean isNoTrump, int players, Context c) {
        size = s;
        numberOfPlayers = players;
        context = c;
        cards = new ArrayList<CardController>();
        useJokers = isJoker;
        this.isNoTrump = isNoTrump;
    }

    /**
     * The seed is used by the next create_cards; reset discards it again.
     */
    public void setCards(List<Card> cards) {
        cardSeedList = cards;
        this.cards.clear();
    }

    public void create_cards() {
        List<Card> src_cards;

        if (cardSeedList != null)
            src_cards = cardSeedList;
        else
            src_cards = getCards();

        for (Card t:src_cards)
        {
            CardView view = new CardView(context);
            CardController cont = new CardController(t, view);
            view.setController(cont);
            cards.add(cont);
        }

        // The no-trump placeholder is never added to the list, so it can't be dealt.
        Card noTrumpCard = new Card(Card.Suite.NO_TRUMP, Card.NO_TRUMP_NUMBER);
        CardView view = new CardView(context);
        noTrumpController = new CardController(noTrumpCard, view);
        view.setController(noTrumpController);
    }

    /**
     * Cards freshly built by getCards give both jokers LOW_JOKER_NUMBER, so this loop rejects
     * either joker until a plain card lands at index 0; rejected picks are only shifted up.
     */
    public void setTrump() {
        Random rand = new Random();

        do {
            trump = cards.remove(rand.nextInt(cards.size()));
            cards.add(0, trump);
        } while (trump.getCard().getNumber() == Card.LOW_JOKER_NUMBER);

        // Setup the cards properly in case the user turned on jokers but also chose No Trump
        setJokerCardNumbers();
    }

    /**
     * After the plain selection, secret mode takes the trump out so it can't be picked again,
     * draws a non-joker for index 0 and puts the regular trump back at index 1. The secret trump
     * is dealt last and the regular trump second to last.
     */
    public void setTrump(boolean isSecretTrump) {
        setTrump();

        this.isSecretTrump = isSecretTrump;

        if (isSecretTrump)
        {
            Random rand = new Random();
            cards.remove(trump);
            // Remove the trump from the deck
            do {
                secretTrump = cards.remove(rand.nextInt(cards.size()));
                cards.add(0, secretTrump);
            } while (secretTrump.getCard().getNumber() == Card.LOW_JOKER_NUMBER || secretTrump.getCard().getNumber() == Card.HIGH_JOKER_NUMBER);

            // Add the 'regular' trump back into the deck at position #1
            cards.add(1, trump);
        }
    }

    /**
     * Imposes a given trump without reordering the list; only the joker numbers change.
     */
    public void setTrump(CardController trump) {
        this.trump = trump;
        setJokerCardNumbers();
    }

    /**
     * Both jokers take the trump suite, or NO_TRUMP, and the joker matching the trump's color is
     * high: with clubs the black joker gets 16 and the red 15, with hearts, diamonds or no trump
     * the red one gets 16.
     */
    private void setJokerCardNumbers() {
        if (useJokers)
        {
            Card.Suite trumpSuite;

            if (isNoTrump)
                trumpSuite = Card.Suite.NO_TRUMP;
            else
                trumpSuite = trump.getCard().getSuite();

            blackJoker.setSuite(trumpSuite);
            redJoker.setSuite(trumpSuite);

            if (trumpSuite == Card.Suite.CLUBS || trumpSuite == Card.Suite.SPADES)
            {
                blackJoker.setNumber(Card.HIGH_JOKER_NUMBER);
                redJoker.setNumber(Card.LOW_JOKER_NUMBER);
            }
            else
            {
                redJoker.setNumber(Card.HIGH_JOKER_NUMBER);
                blackJoker.setNumber(Card.LOW_JOKER_NUMBER);
            }
        }
    }

    public CardController getTrump() {
        return trump;
    }
    public CardController getSecretTrump() { return secretTrump; }

    /**
     * Returns null once the list is empty.
     */
    public CardController getNextCard() {
        CardController result;

        int numCards = cards.size();

        if (numCards > 0)
            result = cards.remove(numCards - 1);
        else
            result = null;

        return result;
    }

    public boolean isEmpty() {
        return cards.isEmpty();
    }

    public int getCardCount() { return (cards.size()); }

    /**
     * The nominal size of the variant, not the current count, and jokers are not included.
     */
    public int getSize() { return (size == Size.Large ? 52 : 36); }

    /**
     * At most six shuffles: after the sixth, count is 6 and count <= 5 ends the loop, keeping that
     * order even if it failed the check.
     */
    public void shuffle() {
        int count = 0;
        final int MAX_RESHUFFLE_COUNT = 5;
        do {
            shuffleAlgo2();
            count++;
        } while (!isShuffleOK() && count <= MAX_RESHUFFLE_COUNT);
    }

    /**
     * Each card leaves the list at a random index and goes into a random empty slot of a
     * same-sized array, which is copied back in slot order; the list is empty meanwhile.
     */
    private void shuffleAlgo2() {
        // Card array to keep track of shuffled cards. NULL elements represent available spots in the array
        CardController[] shuffled_cards = new CardController[cards.size()];
        Random rand = new Random();

        // Randomly pick a card and insert it into a random (open) slot in the shuffled_cards array
        while (cards.size() > 0) {
            int indx = rand.nextInt(cards.size());
            CardController cont = cards.remove(indx);
            indx = getUnusedIndexInArray(shuffled_cards, rand);
            shuffled_cards[indx] = cont;
        }

        for (CardController card_t : shuffled_cards) {
            cards.add(card_t);
        }
    }

    /**
     * The caller only asks while a card is unplaced, so at least one null slot exists for the
     * uniform pick.
     */
    private int getUnusedIndexInArray(CardController[] cards, Random rand) {
        // This method returns a random index that is available (i.e. is NULL)
        int result = 0;

        List<Integer> indexes = new ArrayList<Integer>();

        for (int i = 0; i < cards.length; i++) {
            if (cards[i] == null) {
                indexes.add(i);
            }
        }

        result = indexes.get(rand.nextInt(indexes.size()));

        return result;
    }

    /**
     * Cards are dealt from the end of the list, so i counts the last 6 * players cards from the
     * first of them. A hand fails if the six cards ending at i = 5, 11, 17 or 23 are all red or
     * all black. Suites other than diamonds and hearts count as black.
     */
    private boolean isShuffleOK()
    {
        boolean result;

        int redCount = 0;
        int blackCount = 0;

        // With 36 cards and 4 players the scan covers indices 12 to 35.
        int first = cards.size() - (numberOfPlayers * 6);
        for (int i = 0; i < (numberOfPlayers * 6); i++)
        {
            if (cards.get(first + i).getCard().getSuite() == Card.Suite.DIAMONDS || cards.get(first + i).getCard().getSuite() == Card.Suite.HEARTS)
                redCount++;
            else
                blackCount++;

            // Check first hand
            if (i == 5)
            {
                if (redCount == 6 || blackCount == 6) {
                    result = false;
                    return result;
                }

                redCount = blackCount = 0;
            }

            // Check second hand
            else if (i == 11)
            {
                if (redCount == 6 || blackCount == 6) {
                    return false;
                }

                redCount = blackCount = 0;
            }

            // Check 3rd hand
            else if (i == 17)
            {
                if (redCount == 6 || blackCount == 6) {
                    return false;
                }

                redCount = blackCount = 0;
            }

            // Check 4th hand
            else if (i == 23)
            {
                if (redCount == 6 || blackCount == 6) {
                    return false;
                }

                redCount = blackCount = 0;
            }
        }

        return true;
    }

    /**
     * Rebuilds from getCards, shuffles and picks a trump again, keeping the secret-trump mode
     * chosen last time.
     */
    public void reset() {
        cards.clear();

        if (cardSeedList != null)
            cardSeedList = null;

        create_cards();
        shuffle();
        setTrump(isSecretTrump);
    }

    /**
     * Builds a fresh list each call: numbers 6 to 14 give 9 × 4 = 36 cards and 2 to 14 give 13 × 4
     * = 52, plus two jokers when enabled. It also reassigns the joker fields that
     * setJokerCardNumbers updates.
     */
    public List<Card> getCards() {
        List<Card> cards = new ArrayList<Card>();

        int start_card = 6;

        if (size == Size.Large)
            start_card = 2;

        for (int i = start_card; i < 15; i++)
            cards.add(new Card(Card.Suite.HEARTS, i));

        for (int i = start_card; i < 15; i++)
            cards.add(new Card(Card.Suite.DIAMONDS, i));

        for (int i = start_card; i < 15; i++)
            cards.add(new Card(Card.Suite.CLUBS, i));

        for (int i = start_card; i < 15; i++)
            cards.add(new Card(Card.Suite.SPADES, i));

        if (useJokers) {
            redJoker = new Card(Card.Suite.HEARTS, Card.LOW_JOKER_NUMBER);
            blackJoker = new Card(Card.Suite.SPADES, Card.LOW_JOKER_NUMBER);
            cards.add(redJoker);
            cards.add(blackJoker);
        }

        return cards;
    }

    public List<Card> getRemainingCards() {
        List<Card> cards = new ArrayList<Card>();

        for (CardController t:this.cards)
            cards.add(t.getCard());

        return cards;
    }

    /**
     * Removes and returns the first card with this number and suite, or null; the loop stops once
     * result is set, so the removal skips no element it still needs.
     */
    public CardController getCard(int num, Card.Suite suite) {
        CardController result = null;
        for (int i = 0; i < cards.size() && result == null; i++) {
            Card card = cards.get(i).getCard();
            if (card.getNumber() == num && card.getSuite() == suite)
                result = cards.remove(i);
        }
        return result;
    }

    /**
     * Reads without removing; index 0 is the bottom, the last card dealt.
     */
    public CardController getCard(int pos) {
        return (cards.get(pos));
    }

    /**
     * Returned cards go to index 0, below the trump, so they are dealt after it; null and cards
     * already present are ignored.
     */
    public void addCard(CardController card) {
        if (card != null)
            if (cards != null)
                if (!cards.contains(card))
                    cards.add(0, card);
    }

    public boolean isSecretTrump() {
        return isSecretTrump;
    }

    public CardController getNoTrumpController() { return noTrumpController; }

    // Deck needs the current context so that the card views can have context
    private Context context;

    private ArrayList<CardController> cards;
    private CardController trump =null;

    private Size size;
    private boolean useJokers = false;
    private Card redJoker;
    private Card blackJoker;
    private int numberOfPlayers = 0;
    private List<Card> cardSeedList = null;

    private boolean isSecretTrump;
    private CardController secretTrump = null;
    private CardController noTrumpController = null;

    private boolean isNoTrump;
}
