// Stand-in for Emojione (not served): hands the conversion on to the served emoji-java.
package com.emojione;

import com.vdurmont.emoji.EmojiParser;

public class Emojione {
    /** Turns :shortname: codes into emoji; emoji-java has no ascii smileys to convert. */
    public static String shortnameToUnicode(String text, boolean asciiToUnicode) {
        return EmojiParser.parseToUnicode(text);
    }
}
