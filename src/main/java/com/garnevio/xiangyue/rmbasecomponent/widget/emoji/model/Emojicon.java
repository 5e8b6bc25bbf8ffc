package com.garnevio.xiangyue.rmbasecomponent.widget.emoji.model;

/**
 * One emoji of the emoji panel, or (isDelete) the panel's backspace cell.
 */
public class Emojicon {
    public String emoji;
    public boolean isDelete;

    public static Emojicon fromCodePoint(int codePoint) {
        Emojicon emojicon = new Emojicon();
        emojicon.emoji = new String(Character.toChars(codePoint));
        return emojicon;
    }

    public static Emojicon fromChar(char ch) {
        Emojicon emojicon = new Emojicon();
        emojicon.emoji = Character.toString(ch);
        return emojicon;
    }

    public String getEmoji() {
        return emoji;
    }
}
