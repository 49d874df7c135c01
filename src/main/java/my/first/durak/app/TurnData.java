/*
 * Holds one turn's game state in public fields and converts it to and from UTF-16 bytes of JSON
 * text. persist builds a single JSON object: each card becomes an object holding its number and
 * suite name, hands and stats become arrays of [id, ...] entries, and statuses become "id:status"
 * strings. unpersist reverses this and reads each key only if it is present, so absent keys leave
 * the constructor defaults or null. JSON errors are printed or logged rather than thrown, and
 * whatever was built so far is returned. Each private encoder is paired with a decoder that must
 * agree on the same layout.
 */
package my.first.durak.app;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import my.first.durak.app.utilities.Utilities;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TurnData {

	/**
	 * Both persist and unpersist use this charset, so the bytes only decode correctly when the two
	 * sides agree on it.
	 */
	private static String ENCODING = "UTF-16";
	private static String CARD_NUMBER_KEY = "CARD_NUMBER_KEY";
	private static String CARD_SUITE_KEY = "CARD_SUITE_KEY";

	/**
	 * The stored key is the string value, not the constant's name. If a key value changes on only
	 * one side, unpersist will not find it and will skip that field.
	 */
	private static String LAST_PLAYED_CARD_KEY = "CLAST_PLAYED_CARD_KEY";
	private static String DECK_KEY = "DECK_KEY";
	private static String PLAYER_CARDS_KEY = "PLAYER_CARDS_KEY";
	private static String LAST_PLAYER_KEY = "LAST_PLAYER_KEY";
	private static String END_TURN_KEY = "END_TURN_KEY";
	private static String MATCH_ID_KEY = "MATCH_ID_KEY";
	private static String NEXT_PARTICIPANT_ID = "NEXT_PARTICIPANT_ID";
	private static String GAME_CREATOR_HUMAN_PLAYER_INDEX = "GAME_HOST_HUMAN_PLAYER_INDEX";
	private static String IS_REMATCH = "IS_REMATCH";
	private static String PREVIOUS_GAME_WINNER_PARTICIPANT_ID = "PREVIOUS_GAME_WINNER_PARTICIPANT_ID";
	private static String OFFENSIVE_BOARD_ID = "OFFENSIVE_BOARD_ID";
	private static String DEFENSIVE_BOARD_ID = "DEFENSIVE_BOARD_ID";
	private static String PLAYER_STATUSES = "PLAYER_STATUSES";
	private static String TURN_DATA_UUID = "TURN_DATA_UUID";
	private static String TRUMP_CARD_KEY = "TRUMP_CARD_KEY";
	private static String PLAYER_STATS_KEY = "PLAYER_STATS_KEY";
	
	/**
	 * These are the values unpersist keeps when the matching key is absent from the payload.
	 */
	public TurnData() {
		endTurn = false;
		gameCreatorHumanPlayerIndex = 0;
		isRematch = false;
		previousGameWinnerParticipantId = null;
	}
	
	public Card lastPlayedCard;
	public List<Card> deck;
	public Map<String, List<Card>> playerCards;
	public String lastParticipantId;
	public boolean endTurn;
	public String matchId;
	public String nextParticipantId;
	public int gameCreatorHumanPlayerIndex;
	public boolean isRematch;
	public String previousGameWinnerParticipantId;
	public List<Card> offensiveBoard;
	public List<Card> defensiveBoard;
	public Map<String, String> playerStatuses;
	/**
	 * Stays 0 after unpersist when the payload has no TURN_DATA_UUID key.
	 */
	public long turnDataUUID;
	public Card trump;
	public Map<String, PlayerStats> playerStats;

	/**
	 * deck, both boards, playerCards and playerStatuses are iterated without null checks, so they
	 * must be set. playerStats may be null. A null lastPlayedCard or trump is written as an empty
	 * object, because fromCard swallows the failure.
	 */
	public static byte[] persist(TurnData td) {
		// create a json object to store everything in
		JSONObject retVal = new JSONObject();

		try {
			// serialize the last played card
			JSONObject lastPlayedModel = fromCard(td.lastPlayedCard);
			retVal.put(LAST_PLAYED_CARD_KEY, lastPlayedModel);

			// serialize the deck
			JSONArray deckModel = new JSONArray();
			for (Card card : td.deck) {
				JSONObject cardModel = fromCard(card);
				deckModel.put(cardModel);
			}

			retVal.put(DECK_KEY, deckModel);

			// serialize the card hands of all the players
			retVal.put(PLAYER_CARDS_KEY, playerCardsToJSONArray(td.playerCards));

			// serialize the boards
			// offensive board

			JSONArray offesniveBoard = new JSONArray();
			for (Card card : td.offensiveBoard) {
				JSONObject cardModel = fromCard(card);
				offesniveBoard.put(cardModel);
			}

			retVal.put(OFFENSIVE_BOARD_ID, offesniveBoard);

			JSONArray defensiveBoard = new JSONArray();
			for (Card card : td.defensiveBoard) {
				JSONObject cardModel = fromCard(card);
				defensiveBoard.put(cardModel);
			}

			retVal.put(DEFENSIVE_BOARD_ID, defensiveBoard);

			// the rest of the stuff turn data contains
			retVal.put(LAST_PLAYER_KEY, td.lastParticipantId);
			retVal.put(END_TURN_KEY, td.endTurn);
			retVal.put(MATCH_ID_KEY, td.matchId);
			retVal.put(NEXT_PARTICIPANT_ID, td.nextParticipantId);
			retVal.put(GAME_CREATOR_HUMAN_PLAYER_INDEX,
					td.gameCreatorHumanPlayerIndex);
			retVal.put(IS_REMATCH, td.isRematch);
			retVal.put(PREVIOUS_GAME_WINNER_PARTICIPANT_ID,
					td.previousGameWinnerParticipantId);

			retVal.put(PLAYER_STATUSES,
					playerDictionaryToJSONArray(td.playerStatuses));
			retVal.put(TURN_DATA_UUID, td.turnDataUUID);

			JSONObject trumpCardModel = fromCard(td.trump);
			retVal.put(TRUMP_CARD_KEY, trumpCardModel);
			
			// When playerStats is null the key is left out, and unpersist then leaves playerStats
			// null as well.
			if (td.playerStats != null)
			{
				retVal.put(PLAYER_STATS_KEY, playerStatsToJSONArray(td.playerStats));
			}
			

		} catch (JSONException e) {
			// A JSON error stops the remaining puts, but the partly filled object is still
			// serialized and returned.
			e.printStackTrace();
		}

		// convert the json object to UTF-16 encoding and return
		String st = retVal.toString();
		// Java's UTF-16 encoder writes a byte-order mark followed by big-endian units, and
		// decoding with the same charset name consumes that mark.
		return st.getBytes(Charset.forName(ENCODING));
	}

	/**
	 * A null array gives a fresh TurnData with default values. An unsupported charset gives null.
	 * A JSON error gives an object holding only the fields read before the failure.
	 */
	public static TurnData unpersist(byte[] byteArray) {

		TurnData retVal = null;
		
		if(byteArray == null)
		{
			retVal = new TurnData();
		}
		else
		{
			
			// convert the array of bytes to json
			String st;
			try {
				st = new String(byteArray,ENCODING);
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
				return null;
			}

			// read information and read into turn data 
			retVal = new TurnData();
			
			// These stay null unless their keys are found below, so callers must check them before
			// iterating.
			retVal.lastPlayedCard = null;
			retVal.deck = null;
			retVal.playerCards = null;

			try {
				// Malformed text throws here, before any field is read, so every field keeps its
				// default.
				JSONObject obj = new JSONObject(st);

				// read the deck
				if (obj.has(DECK_KEY))
				{
					List<Card> cards = new ArrayList<Card>();
					JSONArray array = obj.getJSONArray(DECK_KEY);
					for (int i = 0; i < array.length(); i++) {
						cards.add(fromJSONObject(array.getJSONObject(i)));
					}
					retVal.deck = cards;
				}

				// read the boards
				// offensive board
				if (obj.has(OFFENSIVE_BOARD_ID))
				{
					List<Card> cards = new ArrayList<Card>();
					JSONArray array = obj.getJSONArray(OFFENSIVE_BOARD_ID);
					for (int i = 0; i < array.length(); i++) {
						cards.add(fromJSONObject(array.getJSONObject(i)));
					}
					retVal.offensiveBoard = cards;
				}

				// deffensive board
				if (obj.has(DEFENSIVE_BOARD_ID))
				{
					// read the defensive board
					List<Card> cards = new ArrayList<Card>();
					JSONArray array = obj.getJSONArray(DEFENSIVE_BOARD_ID);
					for (int i = 0; i < array.length(); i++) {
						cards.add(fromJSONObject(array.getJSONObject(i)));
					}
					retVal.defensiveBoard = cards;
				}
				// read the last played card by reading as json object and the constructing
				// card class from json object
				if ( obj.has(LAST_PLAYED_CARD_KEY))
				{
					// An empty object, as persist writes for a null card, decodes back to null
					// through fromJSONObject.
					retVal.lastPlayedCard = fromJSONObject(obj.getJSONObject(LAST_PLAYED_CARD_KEY));
				}

				// read the player id to card construction
				if (obj.has(PLAYER_CARDS_KEY)){
					retVal.playerCards = playerCardsFromJSONArray(obj
							.getJSONArray(PLAYER_CARDS_KEY));
				}
				if (obj.has(LAST_PLAYER_KEY))
				{
					retVal.lastParticipantId = obj.getString(LAST_PLAYER_KEY);
				}
				if (obj.has(END_TURN_KEY))
				{
					retVal.endTurn = obj.getBoolean(END_TURN_KEY);
				}
				if (obj.has(MATCH_ID_KEY))
				{
					retVal.matchId = obj.getString(MATCH_ID_KEY);
				}
				if (obj.has(NEXT_PARTICIPANT_ID))
				{
					retVal.nextParticipantId = obj
							.getString(NEXT_PARTICIPANT_ID);
				}
				if (obj.has(GAME_CREATOR_HUMAN_PLAYER_INDEX))
				{
					retVal.gameCreatorHumanPlayerIndex = obj
							.getInt(GAME_CREATOR_HUMAN_PLAYER_INDEX);
				}
				if (obj.has(IS_REMATCH))
				{
					retVal.isRematch = obj.getBoolean(IS_REMATCH);
				}
				if (obj.has(PREVIOUS_GAME_WINNER_PARTICIPANT_ID))
				{
					retVal.previousGameWinnerParticipantId = obj
							.getString(PREVIOUS_GAME_WINNER_PARTICIPANT_ID);
				}
				
				if (obj.has(PLAYER_STATUSES))
				{
					retVal.playerStatuses = playerStatusesFromJsonArray(obj
							.getJSONArray(PLAYER_STATUSES));
				}

				if (obj.has(TURN_DATA_UUID))
				{
					retVal.turnDataUUID = obj.getLong(TURN_DATA_UUID);
				}

				if (obj.has(TRUMP_CARD_KEY))
				{
					retVal.trump = fromJSONObject(obj.getJSONObject(TRUMP_CARD_KEY));
				}
				
				if (obj.has(PLAYER_STATS_KEY))
				{
					retVal.playerStats = playerStatsFromJsonArray(obj.getJSONArray(PLAYER_STATS_KEY));
				}

			} catch (JSONException e) {

				e.printStackTrace();
			}


		}

		return retVal;
	}

	/**
	 * Any exception is swallowed. A null card fails on getNumber and returns {}, and a card with a
	 * null suite fails after the number is put, giving an object with only the number.
	 */
	private static JSONObject fromCard(Card card) 
	{

		JSONObject model = new JSONObject();

		try {
			model.put(CARD_NUMBER_KEY, card.getNumber());
			model.put(CARD_SUITE_KEY, card.getSuite().toString());
		} catch (Exception e) {
		}

		return model;

	}

	/**
	 * Any failure gives null, including a missing key or a suite name that Card.Suite.valueOf
	 * rejects. For example {} decodes to null, which is how a null card round-trips.
	 */
	private static Card fromJSONObject(JSONObject obj) {

		Card result = null;

		try {
			int number = obj.getInt(CARD_NUMBER_KEY);
			Card.Suite suite;

			suite = Card.Suite.valueOf(obj.getString(CARD_SUITE_KEY));
			result = new Card(suite, number);

		} catch (Exception e) {
		}

		return result;
	}
	
	
	private static JSONArray playerDictionaryToJSONArray(Map<String, String> playerStatuses) {

		JSONArray jsonStatuses = new JSONArray();
		
		for (String playerId: playerStatuses.keySet())
		{
			String status = playerStatuses.get(playerId);
			// Each entry is one string joining id and status with a colon, e.g. id "p1" with
			// status "DONE" becomes "p1:DONE".
			String value = playerId + ":" + status;
			
			// add the values to the statuses
			jsonStatuses.put(value);
			
		}

		return jsonStatuses;
	}

	private static Map<String, String> playerStatusesFromJsonArray(
			JSONArray jsonStatuses) {

		
		Map<String, String> playerStatuses = new HashMap<String, String>();
		
		for (int i = 0; i < jsonStatuses.length(); ++i)
		{
			try{
				
				// "p1:DONE" splits into {"p1","DONE"}, and "p1:" into {"p1",""}.
				String[] vals = jsonStatuses.getString(i).split(":", -1);
				playerStatuses.put(vals[0], vals[1]);
			}
			catch(JSONException e)
			{
				// log and move on
				Utilities.writeToConsole(e.toString());
			}
		}
		
		return playerStatuses;
	}

	private static JSONArray playerCardsToJSONArray(
			Map<String, List<Card>> playerCards) {
		
		// convert to json array
		JSONArray jsonMap = new  JSONArray();
		// Each hand becomes a two-element array [participantId, [card, card, ...]], giving a
		// layout such as [["p1",[{...},{...}]],["p2",[...]]].
		for (String participantId : playerCards.keySet())
		{
			// create the map element
			JSONArray playerCardsMap = new JSONArray();
			
			// create players cards json array
			JSONArray payerCardsJSON = new  JSONArray();
			
			List<Card> cards = playerCards.get(participantId);
			for (Card card : cards)
			{
				payerCardsJSON.put(fromCard(card));
			}
			
			try {
				// The reader takes the id from index 0 and the cards from index 1, so these
				// positions must not change.
				playerCardsMap.put(0,participantId);
				playerCardsMap.put(1, payerCardsJSON);
				jsonMap.put(playerCardsMap);
			} catch (JSONException e) {

				e.printStackTrace();
			}
		}
		
		return jsonMap;
	}

	private static Map<String, List<Card>> playerCardsFromJSONArray(
			JSONArray playerCardsJSON) {

		Map<String, List<Card>> cards = new HashMap<String, List<Card>>();
		
		for (int i = 0; i < playerCardsJSON.length(); ++i)
		{
			try {
				// read the map
				JSONArray playerCardsMap = playerCardsJSON.getJSONArray(i);
				
				String participantId = playerCardsMap.getString(0);
				
				JSONArray payerCardsJSON = playerCardsMap.getJSONArray(1);				
				List<Card> playerCards = new ArrayList<Card>();
				
				for (int j = 0; j < payerCardsJSON.length(); ++j)
				{
					// A card that fails to decode is added as null, so the hand keeps its original
					// length.
					Card card = fromJSONObject(payerCardsJSON.getJSONObject(j));
					playerCards.add(card);
				}
				
				// If an id appears twice in the array, the later entry replaces the earlier one.
				cards.put(participantId,playerCards);
			} catch (JSONException e) {

				// Only the malformed entry is skipped; the entries after it are still read.
				e.printStackTrace();
			}
			
		}
		return cards;
	}
	
	/**
	 * Each entry is written as [key, wins, loses, ties], e.g. ["p1",3,1,0], and
	 * playerStatsFromJsonArray reads these same four indices.
	 */
	private static JSONArray playerStatsToJSONArray(Map<String, PlayerStats> playerStats)
	{
		
		JSONArray jsonStats = new JSONArray();
		
		for (String key: playerStats.keySet())
		{
			PlayerStats stats = playerStats.get(key);
			
			JSONArray jsonMapEntry = new JSONArray();
			
			try {
				jsonMapEntry.put(0, key);
				jsonMapEntry.put(1, stats.wins);
				jsonMapEntry.put(2, stats.loses);
				jsonMapEntry.put(3, stats.ties);
				jsonStats.put(jsonMapEntry);
			} catch (JSONException e) {
	
				e.printStackTrace();
			}
		}
		
		return jsonStats;
		
	}
	
	private static Map<String, PlayerStats> playerStatsFromJsonArray(JSONArray jsonStats )
	{
		Map<String, PlayerStats> playerStats = new HashMap<String, PlayerStats>();
		
		for (int i = 0; i < jsonStats.length(); ++i)
		{
			try{
				
				// A malformed entry is logged and skipped, and the rest of the map is still
				// returned.
				JSONArray jsonMapEntry = jsonStats.getJSONArray(i);
				PlayerStats stats = new PlayerStats();
				stats.wins = jsonMapEntry.getInt(1);
				stats.loses = jsonMapEntry.getInt(2);
				stats.ties = jsonMapEntry.getInt(3);
				
				playerStats.put(jsonMapEntry.getString(0), stats);
			}
			catch(JSONException e)
			{
				// log and move on
				Utilities.writeToConsole(e.toString());
			}
		}
		
		return playerStats;
	}
}
