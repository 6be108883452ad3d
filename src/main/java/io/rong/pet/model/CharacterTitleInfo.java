package io.rong.pet.model;

/** A letter heading of the member list ("A", "#", or a role such as the owner). */
public class CharacterTitleInfo {
    private final String character;

    public CharacterTitleInfo(String character) { this.character = character; }

    public String getCharacter() { return character; }
}
