package io.rong.business.db.model;

/** A chat user kept on this device: name (and its pinyin for search), portrait, alias. */
public class UserInfo {
    private String id;
    private String name;
    private String nameSpelling;
    private String portraitUri;
    private String alias;

    public String getId() { return id; }

    public void setId(String id) { this.id = id; }

    public String getName() { return name; }

    public void setName(String name) { this.name = name; }

    public String getNameSpelling() { return nameSpelling; }

    public void setNameSpelling(String nameSpelling) { this.nameSpelling = nameSpelling; }

    public String getPortraitUri() { return portraitUri; }

    public void setPortraitUri(String portraitUri) { this.portraitUri = portraitUri; }

    public String getAlias() { return alias; }

    public void setAlias(String alias) { this.alias = alias; }
}
