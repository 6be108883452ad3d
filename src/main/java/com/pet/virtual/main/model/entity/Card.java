package com.pet.virtual.main.model.entity;

import java.util.HashMap;

/**
 * One card of the user page: its type, the DSL template URL that draws it and the values bound to it.
 */
public class Card {
    private String cardType;
    private String dslUrl;
    private HashMap<String, Object> cardValue;

    public String getCardType() { return cardType; }

    public void setCardType(String cardType) { this.cardType = cardType; }

    public String getDslUrl() { return dslUrl; }

    public void setDslUrl(String dslUrl) { this.dslUrl = dslUrl; }

    public HashMap<String, Object> getCardValue() { return cardValue; }

    public void setCardValue(HashMap<String, Object> cardValue) { this.cardValue = cardValue; }
}
