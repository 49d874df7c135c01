/*
 * Carries a played card and, from the second constructor, the player who played it. The event
 * source is the card in the first case and the player in the second, where getCardPlayer returns
 * null for the first.
 */
package my.first.durak.app;

import java.util.EventObject;

public class CardPlayedEvent extends EventObject
{
    public CardPlayedEvent(CardController card) {
        super(card);

        played_card = card;
    }

    public CardPlayedEvent(IPlayerController cont, CardController card) {
        super(cont);

        player_cont = cont;
        played_card = card;
    }


    public IPlayerController getCardPlayer() {
        return player_cont;
    }

    public CardController getPlayedCard() {
        return played_card;
    }

    private IPlayerController player_cont = null;
    private CardController played_card = null;
}
