/*
 * Holds a playing card as a mutable suite and number, with display names taken from Android string
 * resources. Jokers use numbers 15 and 16, and the no-trump placeholder card uses 99 with the
 * NO_TRUMP suite. The setters let the deck re-suite and renumber jokers after the cards are built.
 */
package my.first.durak.app;

import android.content.res.Resources;

public class Card
{
    private Suite suite;
    private int number;

    /**
     * Jokers sit above the ace at 14, so any comparator that orders by number puts the high joker
     * over the low joker and both over every plain card.
     */
    public static final int LOW_JOKER_NUMBER = 15;
    public static final int HIGH_JOKER_NUMBER = 16;
    public static final int NO_TRUMP_NUMBER = 99;

    public Card(Suite s, int n) {
        suite = s;
        number = n;
    }

    public Suite getSuite() {
        return suite;
    }
    public void setSuite(Suite s) {
        suite = s;
    }

    public int getNumber() {
        return number;
    }
    public void setNumber(int number) {
        this.number = number;
    }

    /**
     * Numbers 11 to 14 use the localized face names. 15 and 16 return only the joker name with no
     * suite.
     * Any other number prints its digits, so 7 of hearts gives "7 " plus the hearts name.
     */
    public String getCardName(Resources context) {
        int num = getNumber();
        String name = "" + num;
        if (num == 11)
            name = context.getString(R.string.cardNameAndSuite_Jack);
        else if (num == 12)
            name = context.getString(R.string.cardNameAndSuite_Queen);
        else if (num == 13)
            name = context.getString(R.string.cardNameAndSuite_King);
        else if (num == 14)
            name = context.getString(R.string.cardNameAndSuite_Ace);
        else if (num == LOW_JOKER_NUMBER || num == HIGH_JOKER_NUMBER)
            return context.getString(R.string.cardNameAndSuite_Joker);

        return name + " " + getSuiteName(context);
    }

    /**
     * Any suite other than hearts, diamonds or clubs falls through to the spades name, NO_TRUMP
     * included.
     */
    private String getSuiteName(Resources context) {
        return
            suite == Card.Suite.HEARTS ? context.getString(R.string.cardNameAndSuite_Hearts) :
            suite == Card.Suite.DIAMONDS ? context.getString(R.string.cardNameAndSuite_Diamonds) :
            suite == Card.Suite.CLUBS ? context.getString(R.string.cardNameAndSuite_Clubs) :
            context.getString(R.string.cardNameAndSuite_Spades);
    }

    /**
     * Cards match by suite and number rather than by identity, which lets a drawn card be matched
     * against the trump card.
     */
    public boolean equals(Object other)
    {
        boolean result;
        if (other instanceof Card) {
            Card c = (Card)other;
            if (c.getSuite() == getSuite() && c.getNumber() == getNumber())
                result = true;
            else
                result = false;
        }
        else
            result = false;

        return result;
    }

    // Hearts, Diamonds, Clubs, Spades (lowest to highest)
    public enum Suite {
        HEARTS,
        DIAMONDS,
        CLUBS,
        SPADES,
        /**
         * Used for the placeholder card, and as the suite both jokers take in a no-trump game.
         */
        NO_TRUMP
    }
}
