package com.dorravex.amblyovision.fragments.b;

/**
 * label is not set by the constructor and stays null until assigned.
 */
public final class GameRecord {
    public String title;
    private String note;
    private String tag;
    public String value;
    public String label;

    public GameRecord(String title, String value, String note, String tag) {
        this.title = title;
        this.value = value;
        this.note = note;
        this.tag = tag;
    }
}
