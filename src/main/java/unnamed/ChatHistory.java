package unnamed;

import main.ShadowIM;

public final class ChatHistory {
    public MessageLog[] blocks = new MessageLog[20];
    public Session owner = null;
    public int blockCount = 0, blockIndex = 0, lineIndex = 0,
            firstLine = 0, scrollLines = 0, totalChars = 0;
    public boolean inDetail = false;
    public String title = "";
    public Contact group = null;

    public ChatHistory(Session owner, Contact g) {
        this.owner = owner;
        this.group = g;
    }

    /**
     * Block storage grows by 20 whenever it is full. totalChars counts lines from both entry
     * arrays, and it drives seekTo and scrolling.
     */
    public final void addBlock(String text, String url, long time, boolean is_out, byte author_size, byte text_color_index) {
        if (this.blocks.length == this.blockCount) {
            this.growBlocks(20);
        }
        this.blocks[this.blockCount] = new MessageLog(text, url, time, ShadowIM.getWidth() - 8, is_out, author_size, text_color_index);
        this.totalChars += this.blocks[this.blockCount].entries.length;
        this.totalChars += this.blocks[this.blockCount].extraEntries.length;
        this.blockCount++;
        this.scrollToEnd();
        ShadowIM.repaint();
    }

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
     * Walks back from the last line, adding each line height until the screen fills. scrollLines
     * ends as the index of the first line shown, or 0 when the whole history fits. It requires
     * blockCount > 0.
     */
    public final synchronized void scrollToEnd() {
        // Do rewind
        if (TreeView.instance == null) TreeView.ensureInstance();
        int hh = TreeView.instance.rowHeight;
        this.scrollLines = this.totalChars;
        this.inDetail = false;
        this.firstLine = this.blockCount - 1;
        this.blockIndex = this.blockCount - 1;
        this.lineIndex = this.blocks[this.blockIndex].entries.length - 1;
        this.inDetail = false;
        Token tok;

        while ((tok = this.prevLine()) != null) {
            hh += tok.kind;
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
     * Line positions count each block's extraEntries before its entries. A position beyond the
     * total leaves the cursor unchanged.
     */
    public final void seekTo(int numchars) {
        int nnch = 0;
        for (int i = 0; i < this.blockCount; i++) {
            if (numchars < nnch + this.blocks[i].extraEntries.length) {
                this.blockIndex = i;
                this.lineIndex = numchars - nnch;
                this.inDetail = true;
                break;
            }
            nnch += this.blocks[i].extraEntries.length;
            if (numchars < nnch + this.blocks[i].entries.length) {
                this.blockIndex = i;
                this.lineIndex = numchars - nnch;
                this.inDetail = false;
                break;
            }
            nnch += this.blocks[i].entries.length;
        }
    }

    /**
     * Walks forward through entries, then the next block's extraEntries, and returns null once
     * past the last block.
     */
    public final Token nextLine() {
        Token line = null;

        if (this.blockIndex < this.blockCount) {
            if (this.inDetail) {
                line = this.blocks[this.blockIndex].extraEntries[this.lineIndex];
                this.lineIndex++;
                if (this.lineIndex >= this.blocks[this.blockIndex].extraEntries.length) {
                    this.lineIndex = 0;
                    this.inDetail = false;
                }
            } else {
                line = this.blocks[this.blockIndex].entries[this.lineIndex];
                this.lineIndex++;
                if (this.lineIndex >= this.blocks[this.blockIndex].entries.length) {
                    this.lineIndex = 0;
                    this.inDetail = true;
                    this.blockIndex++;
                }
            }
        }

        return line;
    }

    private Token prevLine() {
        Token line = null;

        if (this.blockIndex < this.blockCount) {
            if (this.blockIndex >= 0) {
                if (this.inDetail) {
                    line = this.blocks[this.blockIndex].extraEntries[this.lineIndex];
                    this.lineIndex--;
                    if (this.lineIndex < 0) {
                        this.blockIndex--;
                        if (this.blockIndex < 0) {
                            return null;
                        }
                        this.lineIndex = this.blocks[this.blockIndex].entries.length - 1;
                        this.inDetail = false;
                    }
                } else {
                    line = this.blocks[this.blockIndex].entries[this.lineIndex];
                    this.lineIndex--;
                    if (this.lineIndex < 0) {
                        // This check cannot be true at this point, because blockIndex was already
                        // checked to be >= 0.
                        if (this.blockIndex < 0) {
                            return null;
                        }
                        this.lineIndex = this.blocks[this.blockIndex].extraEntries.length - 1;
                        this.inDetail = true;
                    }
                }
            }
        } else {
            return null;
        }

        return line;
    }
}
