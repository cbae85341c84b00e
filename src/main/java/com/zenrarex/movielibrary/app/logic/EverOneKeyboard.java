/*
 * Builds fixed on-screen keyboard layouts as arrays of rows, each row an array of key items. Every
 * key wraps a SimpleItem whose code is either KEY_CHAR, with the character as its one data string,
 * or a special code for back, close, enter or a mode switch. Each key also carries a size and a
 * repeat flag. getKeyboardRows(mode) returns three rows (digits, punctuation, controls) for
 * _MODE_NUM and four letter rows otherwise. Every call builds new arrays and items, so callers
 * never share key objects.
 */
package com.zenrarex.movielibrary.app.logic;

import com.zenrarex.movielibrary.app.system.resources.Icon;
import com.zenrarex.movielibrary.data.SimpleItem;

public class EverOneKeyboard {

    /**
     * Codes stored in each key's SimpleItem: KEY_CHAR marks a key that types its data string, and
     * the other codes mark action keys.
     */
    public static final int KEY_CHAR = 64912;
    public static final int KEY_CHAR_SET = 16146;
    public static final int KEY_BACK = 46197;
    public static final int KEY_CLOSE = 39517;


    public static final int KEY_ENTER = 31642;

    /**
     * Common base type so one row array can hold both KeyItem and GapItem entries.
     */
    public static class KeyBoardItem {
    }

    /**
     * A size is counted in units: plain characters take 1, back takes 2, enter 3 and space 4.
     * Every row built here totals 10 units; for example the control row is 1+2+4+3.
     */
    public static class KeyItem extends KeyBoardItem {
        private SimpleItem key;
        private int size;
        private boolean repeatable;

        public KeyItem(SimpleItem key, int size, boolean repeatable) {
            this.key = key;
            this.size = size;
            this.repeatable = repeatable;
        }

        public SimpleItem getKey() {
            return key;
        }

        public int getSize() {
            return size;
        }

        public boolean isRepeatable() {
            return repeatable;
        }
    }

    public static class GapItem extends KeyBoardItem {
    }

    public static class KeyBoardRow {
        private KeyBoardItem[] keys;

        public KeyBoardRow(KeyBoardItem[] keys) {
            this.keys = keys;
        }

        public KeyBoardItem[] getKeys() {
            return keys;
        }
    }

    private static KeyBoardItem[] keyNumericSet() {
        return new KeyBoardItem[]{keyChar('1'), keyChar('2'), keyChar('3'), keyChar('4'), keyChar('5'), keyChar('6'),
                keyChar('7'), keyChar('8'), keyChar('9'), keyChar('0')};
    }

    private static KeyBoardItem[] keySpecialCharSet() {
        // Eight one-unit characters plus a repeatable two-unit back key make 10 units, the same as
        // the ten-digit row above it.
        return new KeyBoardItem[]{keyChar('-'), keyChar('_'), keyChar('\''), keyChar(','), keyChar('.'), keyChar(':'), keyChar(';'), keyChar('\\'), keySpec(KEY_BACK, Icon.getBackGray(), true,2)};
    }

    private static KeyBoardItem[] keySet1() {
        return new KeyBoardItem[]{keyChar('q'), keyChar('w'), keyChar('e'), keyChar('r'), keyChar('t'), keyChar('y'), keyChar('u'), keyChar('i'), keyChar('o'), keyChar('p')};
    }

    private static KeyBoardItem[] keySet2() {
        return new KeyBoardItem[]{keyChar('a'), keyChar('s'), keyChar('d'), keyChar('f'), keyChar('g'), keyChar('h'), keyChar('j'), keyChar('k'), keyChar('l'), keyChar(':')};
    }

    private static KeyBoardItem[] keySet3() {
        // Seven letters, '.', and a two-unit repeatable back key total 10 units, matching the two
        // letter rows above.
        return new KeyBoardItem[]{keyChar('z'), keyChar('x'), keyChar('c'), keyChar('v'), keyChar('b'), keyChar('n'), keyChar('m'), keyChar('.')
                , keySpec(KEY_BACK, Icon.getBackGray(), true,2)};
    }

    public static final String SPACE = " ";

    /**
     * Negative sentinel size values, so they cannot clash with the positive unit sizes given to
     * keys in this class.
     */
    public static final int MATCH_PARENT=-2;
    public static final int WRAP_CONTENT=-3;
    public static final int UNDEF_WIDTH=-1;

    /**
     * Close (1 unit), mode switch (2), space (4) and enter (3). The switch key's code is the mode
     * it leads to: in _MODE_CHAR it carries _MODE_NUM with the label "12#", in any other mode it
     * carries _MODE_CHAR with "abc". Space is built through keyChar, so it types " " and repeats,
     * while close and enter do not repeat.
     */
    private static KeyBoardItem[] keySetControl(int mode) {
        return new KeyBoardItem[]{keySpec(KEY_CLOSE, Icon.getKeyClose(),false,1), (mode == _MODE_CHAR ? keySpec(_MODE_NUM, "12#",2) : keySpec(_MODE_CHAR, "abc",2)), keyChar(' ', SPACE,4), keySpec(KEY_ENTER, Icon.getEnterGray(),false,3)};
    }

    /**
     * Shorthand for a one-unit key labelled with its own character.
     */
    private static KeyItem keyChar(char keyChar) {
        return keyChar(keyChar, Character.toString(keyChar),1);
    }

    /**
     * The typed character travels as a one-element String array in the SimpleItem data, and every
     * character key is marked repeatable.
     */
    private static KeyItem keyChar(char keyChar, String label,int size) {
        return new KeyItem(new SimpleItem(KEY_CHAR, new String[]{Character.toString(keyChar)}, true, label),size,true);
    }

    /**
     * Action key drawn with an icon id instead of text; the caller chooses its size and whether it
     * repeats.
     */
    private static KeyItem keySpec(int code, int labelIconId,boolean repeatable,int size) {
        return new KeyItem(new SimpleItem(code, true, labelIconId),size,repeatable);
    }

    /**
     * Text-labelled action key, always non-repeatable.
     */
    private static KeyItem keySpec(int code, String label,int size) {
        return new KeyItem(new SimpleItem(code, true, label),size,false);
    }

    /**
     * Mode values, also used as key codes by the mode-switch key in the control row.
     */
    public static final int _MODE_CHAR = 14254;
    public static final int _MODE_NUM = 26431;

    /**
     * Only _MODE_NUM selects the numeric layout; any other int, valid or not, yields the letter
     * layout with its control row.
     */
    public static KeyBoardRow[] getKeyboardRows(int mode) {
        return mode == _MODE_NUM
                ? new KeyBoardRow[]{new KeyBoardRow(keyNumericSet()), new KeyBoardRow(keySpecialCharSet()), new KeyBoardRow(keySetControl(mode))}
                : new KeyBoardRow[]{new KeyBoardRow(keySet1()), new KeyBoardRow(keySet2()), new KeyBoardRow(keySet3()),
                new KeyBoardRow(keySetControl(mode))};
    }

    /**
     * Letter layout, the same as passing _MODE_CHAR.
     */
    public static KeyBoardRow[] getKeyboardRows() {
        return getKeyboardRows(_MODE_CHAR);
    }
}
