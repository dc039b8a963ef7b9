/*
 * An implicit-mode List that records a char key per appended entry in a Vector, so getSelectedKey
 * returns the selected entry's key; keys stay aligned with list indices only while entries are
 * added through addItem.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;

public final class CharKeyList extends List {
    private Vector keys = new Vector();
    public int mode = 0;
    public CharKeyList(String title, int mode) {
        super(title, List.IMPLICIT);
        this.mode = mode;
    }

    public final void addItem(String s, char key) {
        this.addItemWithImage(s, null, key);
    }

    private void addItemWithImage(String s, Image img, char key) {
        this.append(s, img);
        keys.addElement(new Character(key));
    }

    public final char getSelectedKey() {
        int index = this.getSelectedIndex();
        return ((Character) keys.elementAt(index)).charValue();
    }
}
