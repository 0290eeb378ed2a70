package me.ulrich.lands.message;

/**
 * Pixel widths of the characters of Minecraft's default chat font, without the one-pixel gap that
 * follows each character. Bold text is one pixel wider, except for spaces.
 */
public enum CharWidth {
    SPACE(" ", 3),
    WIDTH_1("!',.:;i|", 1),
    WIDTH_2("`l", 2),
    WIDTH_3("It[]", 3),
    WIDTH_4("\"()*<>fk{}", 4),
    WIDTH_6("@~", 6),
    DEFAULT("", 5);

    private final String chars;
    private final int width;

    CharWidth(String chars, int width) {
        this.chars = chars;
        this.width = width;
    }

    public int getWidth() {
        return width;
    }

    public int getBoldWidth() {
        return this == SPACE ? width : width + 1;
    }

    public static CharWidth forChar(char c) {
        for (CharWidth charWidth : values()) {
            if (charWidth.chars.indexOf(c) >= 0) {
                return charWidth;
            }
        }
        return DEFAULT;
    }
}
