/*
 * Stores a conversation as MessageLog blocks, each holding wrapped title and text lines, and walks
 * them line by line through one shared cursor of blockIndex, lineIndex and inTitle. addBlock
 * appends a block and then calls scrollToEnd, which puts the cursor on the last line and steps
 * back with prevLine to find how many lines fit on screen. seekTo places the cursor on a line
 * position, and nextLine continues forward from wherever the last seekTo or scrollToEnd left it,
 * since all of them move the same cursor.
 */
package unnamed;

import main.ShadowIM;

public final class ChatHistory {
    public MessageLog[] blocks = new MessageLog[20];
    public Session owner = null;
    public int blockCount = 0, blockIndex = 0, lineIndex = 0,
            firstLine = 0, scrollLines = 0, lineCount = 0;
    public boolean inTitle = false;
    public String title = "";
    public Contact contact = null;

    public ChatHistory(Session owner, Contact contact) {
        this.owner = owner;
        this.contact = contact;
    }

    /**
     * Block storage grows by 20 whenever it is full. lineCount counts the lines of both the titles
     * and the texts, and it drives seekTo and scrolling.
     */
    public final void addBlock(String title, String text, long time, boolean incoming, byte titleColor, byte textColor) {
        if (this.blocks.length == this.blockCount) {
            this.growBlocks(20);
        }
        this.blocks[this.blockCount] = new MessageLog(title, text, time, ShadowIM.getWidth() - 8, incoming, titleColor, textColor);
        this.lineCount += this.blocks[this.blockCount].textLines.length;
        this.lineCount += this.blocks[this.blockCount].titleLines.length;
        this.blockCount++;
        this.scrollToEnd();
        ShadowIM.repaint();
    }

    /**
     * Copies the old references into a larger array, so existing blocks keep their indexes.
     */
    private void growBlocks(int number) {
        MessageLog[] blocks = this.blocks;
        this.blocks = new MessageLog[blocks.length + number];
        System.arraycopy(blocks, 0, this.blocks, 0, blocks.length);
    }

    public final synchronized void reset() {
        this.scrollLines = 0;
        this.firstLine = 0;
    }

    /**
     * Screen geometry comes from the TreeView singleton, created here if absent. Example with
     * lineCount 10, rowHeight 16, view height 100 and 20-pixel lines: hh goes 36, 56, 76, 96,
     * lowering scrollLines to 6, then 116 stops the walk. If every line fits, prevLine runs out
     * and scrollLines becomes 0. Needs at least one block, as blockIndex starts at blockCount - 1.
     */
    public final synchronized void scrollToEnd() {
        // Do rewind
        if (TreeView.instance == null) TreeView.ensureInstance();
        int hh = TreeView.instance.rowHeight;
        this.scrollLines = this.lineCount;
        this.inTitle = false;
        this.firstLine = this.blockCount - 1;
        this.blockIndex = this.blockCount - 1;
        this.lineIndex = this.blocks[this.blockIndex].textLines.length - 1;
        this.inTitle = false;
        Token tok;

        while ((tok = this.prevLine()) != null) {
            hh += tok.height;
            if (hh >= TreeView.instance.height) {
                break;
            }
            this.scrollLines--;
        }
        if (tok == null) {
            this.scrollLines = 0;
        }
    }

    /**
     * Line positions count each block's titleLines before its textLines. A position beyond the
     * total leaves the cursor unchanged.
     */
    public final void seekTo(int line) {
        int linesBefore = 0;
        for (int i = 0; i < this.blockCount; i++) {
            if (line < linesBefore + this.blocks[i].titleLines.length) {
                this.blockIndex = i;
                this.lineIndex = line - linesBefore;
                this.inTitle = true;
                break;
            }
            linesBefore += this.blocks[i].titleLines.length;
            if (line < linesBefore + this.blocks[i].textLines.length) {
                this.blockIndex = i;
                this.lineIndex = line - linesBefore;
                this.inTitle = false;
                break;
            }
            linesBefore += this.blocks[i].textLines.length;
        }
    }

    /**
     * Walks forward through textLines, then the next block's titleLines, and returns null once
     * past the last block.
     */
    public final Token nextLine() {
        Token line = null;

        if (this.blockIndex < this.blockCount) {
            if (this.inTitle) {
                line = this.blocks[this.blockIndex].titleLines[this.lineIndex];
                this.lineIndex++;
                if (this.lineIndex >= this.blocks[this.blockIndex].titleLines.length) {
                    this.lineIndex = 0;
                    this.inTitle = false;
                }
            } else {
                line = this.blocks[this.blockIndex].textLines[this.lineIndex];
                this.lineIndex++;
                if (this.lineIndex >= this.blocks[this.blockIndex].textLines.length) {
                    this.lineIndex = 0;
                    this.inTitle = true;
                    this.blockIndex++;
                }
            }
        }

        return line;
    }

    /**
     * Steps backward in the same order nextLine uses: past the first text line it moves to the
     * same block's last title line, and past the first title line to the previous block's last
     * text line. Reading the first title line of block 0 sets blockIndex to -1 and returns null
     * instead of that line, and later calls return null as well.
     */
    private Token prevLine() {
        Token line = null;

        if (this.blockIndex < this.blockCount) {
            if (this.blockIndex >= 0) {
                if (this.inTitle) {
                    line = this.blocks[this.blockIndex].titleLines[this.lineIndex];
                    this.lineIndex--;
                    if (this.lineIndex < 0) {
                        this.blockIndex--;
                        if (this.blockIndex < 0) {
                            return null;
                        }
                        this.lineIndex = this.blocks[this.blockIndex].textLines.length - 1;
                        this.inTitle = false;
                    }
                } else {
                    line = this.blocks[this.blockIndex].textLines[this.lineIndex];
                    this.lineIndex--;
                    if (this.lineIndex < 0) {
                        if (this.blockIndex < 0) {
                            return null;
                        }
                        this.lineIndex = this.blocks[this.blockIndex].titleLines.length - 1;
                        this.inTitle = true;
                    }
                }
            }
        } else {
            return null;
        }

        return line;
    }
}
