package com.dorravex.amblyovision.fragments.b;

/**
 * translation is not set by the constructor and stays null until assigned.
 */
public final class GameRecord {
    public String text;
    private String senderName;
    private String senderLink;
    public String author;
    public String translation;

    public GameRecord(String text, String author, String senderName, String senderLink) {
        this.text = text;
        this.author = author;
        this.senderName = senderName;
        this.senderLink = senderLink;
    }
}
