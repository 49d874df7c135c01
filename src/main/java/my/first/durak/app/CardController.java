/*
 * Pairs a card model with the view that draws it, which the deck links back to this controller,
 * and holds listeners for card-played events.
 */
package my.first.durak.app;

import java.util.ArrayList;
import java.util.List;

import my.first.durak.app.view.CardView;

public class CardController
{
    public CardController(Card c, CardView v) {
        card = c;
        view = v;

        // Created here so that add and remove never meet a null list.
        played_listeners = new ArrayList<ICardPlayedEventListener>();
    }


    public synchronized void addCardPlayedListener(ICardPlayedEventListener listener)   {
        played_listeners.add(listener);
    }

    public synchronized void removeCardPlayedListener(ICardPlayedEventListener listener)   {
        played_listeners.remove(listener);
    }


    public Card getCard() {
        return card;
    }

    public CardView getCardView() {
        return view;
    }


    private CardView view;
    private Card card;

    private List<ICardPlayedEventListener> played_listeners;


}
