/*
 * Draws a contact's chat history on the canvas and turns keys into scrolling, clearing the history
 * or opening a reply box. show installs a single Back command and makes this the current drawer.
 * paint walks the history from its scroll position, one wrapped line at a time. onKey moves that
 * scroll position and asks for a repaint. The width and height used by paint come from setSize.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import main.ShadowIM;

/**
 * The chat with a contact: its history, line by line, with smileys drawn as images.
 */
public final class ChatView implements Screen {

    private Contact contact = null;
    public int width = 0, height = 0;

    public ChatView(Contact contact) {
        this.contact = contact;
    }

    public final void show() {
        ShadowIM.removeAllCommands();
        ShadowIM.addCommand(new Command(MessageStrings.getMessage(5), Command.BACK, 1));
        ShadowIM.setCurrentDrawer(this);
        // Scrolls to the end only when there is at least one block, so an empty history keeps its
        // position.
        if (this.contact.history.blockCount > 0) {
            this.contact.history.scrollToEnd();
        }
        ShadowIM.showDrawer();
    }

    public final void paint(Graphics g) {
        ChatHistory history = this.contact.history;
        // Colours by index: incoming title, text, own title
        int[] colors = { Theme.colorOnlineGreen, Theme.colorWhite, Theme.colorLime };

        g.setColor(Theme.colorDark);
        g.fillRect(0, 0, this.width, this.height);
        g.setColor(Theme.colorWhite);
        g.setFont(Theme.fontBold);
        g.drawString(this.contact.name, 2, 0, Graphics.TOP | Graphics.LEFT);

        Font font = Theme.fontDefault;
        g.setFont(font);
        // History lines start below the name header, which is one list row tall.
        int y = TreeView.instance.rowHeight;
        // Positions the history reader at the scroll line, so nextLine returns lines from there
        // down; drawing stops at the bottom edge or when the lines run out.
        history.seekTo(history.scrollLines);
        Token line;
        while (y < this.height && (line = history.nextLine()) != null) {
            // line.color indexes the three-element colors array, so it must be 0, 1 or 2.
            g.setColor(colors[line.color]);
            int x = 2;
            for (int i = 0; i < line.text.length(); i++) {
                char c = line.text.charAt(i);
                // An escape character marks a smiley: the character after it selects the image and
                // is consumed by ++i, and x advances by the image width rather than a character
                // width.
                if (c == SmileyTable.escapeChar) {
                    Image smiley = SmileyTable.getSmiley(line.text.charAt(++i));
                    g.drawImage(smiley, x, y, Graphics.TOP | Graphics.LEFT);
                    x += smiley.getWidth();
                } else {
                    g.drawChar(c, x, y, Graphics.TOP | Graphics.LEFT);
                    x += font.charWidth(c);
                }
            }
            y += line.height;
        }
    }

    public final void onKey(int keyCode, int type) {
        // Type 2 is a key release; only presses and repeats act.
        if (type == 2) return;
        ChatHistory history = this.contact.history;
        switch (KeyMapper.toGameCode(keyCode)) {
            case 32768:
            case 32773:
                // The scroll position is kept between 0 and lineCount - 1.
                if (history.scrollLines > 0) {
                    history.scrollLines--;
                }
                break;
            case 32769:
            case 32785:
                if (history.scrollLines < history.lineCount - 1) {
                    history.scrollLines++;
                }
                break;
            case 32772:
                history.reset();
                break;
            case 32776:
            case 32790:
                // Returns without a repaint because the text box replaces the canvas.
                new TextInputDialog().showEmpty(this.contact, history.owner);
                return;
            default:
                break;
        }
        ShadowIM.repaint();
    }

    public final void onCommand() {
        // Back to the contact list
        ShadowIM.removeAllCommands();
        ShadowIM.setCurrentDrawer(TreeView.instance);
        ShadowIM.showDrawer();
    }

    public final void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
