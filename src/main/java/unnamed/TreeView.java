/*
 * Draws a contact list model as a scrollable tree of group headers and contacts, and turns key
 * presses into cursor moves and actions. The model's cursorGroup and cursorItem form one shared
 * iterator: selectRow places it on an absolute row and each nextRow returns that row and advances,
 * which is how paint walks the page and how peekRow finds the selected row. Scrolling is
 * scrollOffset, the first visible row, plus selectedRow, the offset inside the page. paint records
 * in rowNumber how many rows it drew, and onKey clamps the selection against that count. setSize
 * must run before paint.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import main.ShadowIM;

public final class TreeView implements Screen {
    /**
     * rowCount is the total row count from countRows, rowNumber the number of rows the last paint
     * drew, and contentWidth the row width left beside the scrollbar.
     */
    public int rowHeight = 0, pageSize = 0,
            rowCount = 0, rowNumber = 0, contentWidth = 0;
    public static int indentWidth = 4;
    public ContactList2 model = null;
    public int width = 0, height = 0;
    public int headerHeight = 10;
    /**
     * Created on demand by ensureInstance; ChatHistory reads its rowHeight and height to size chat
     * scrolling.
     */
    public static TreeView instance = null;
    public TreeView() {
        rowHeight = 16;
        // Theme.icons must be loaded before construction, because the header height is taken from
        // icon 4, the image tiled across the header.
        this.headerHeight = Theme.icons[4].getHeight();
    }

    public static void ensureInstance() {
        if (instance == null) {
            instance = new TreeView();
        }
    }
    public final void onCommand() {
    }

    public final void setSize(int width, int height) {
        this.width = width;
        this.height = height;
        // Whole rows below the header: height 160 with a 16-pixel header and 16-pixel rows gives
        // 9.
        this.pageSize = (this.height - this.headerHeight) / this.rowHeight;
    }

    public final void setTitle(String title) {
        this.model.title = title;
    }

    /**
     * Places the model cursor on the given visible row. cursorGroup holds the group index;
     * cursorItem is -1 when the row is the group header, otherwise the index of the item inside
     * that group. Header rows are counted only when grouped, and item rows only for groups whose
     * expanded flag is set. Out of range rows leave the cursor unchanged.
     */
    private void selectRow(int row) {
        // Example in grouped view with group A expanded holding 2 items, then group B: row 0 is
        // A's header, row 2 is A's item 1 (countr 1, 1 + 2 > 2), and row 3 is B's header.
        int countr = 0;

        for (int i = 0; i < this.model.groupCount; i++) {
            if (countr == row && this.model.grouped) {
                this.model.cursorItem = -1;
                this.model.cursorGroup = i;
                return;
            }
            if (this.model.grouped) {
                countr++;
            }
            if (this.model.groups[i].expanded) {
                if (countr + this.model.groups[i].count > row) {
                    this.model.cursorItem= row - countr;
                    this.model.cursorGroup = i;
                    return;
                }
                countr += this.model.groups[i].count;
            }
        }
    }

    /**
     * Draws a raised frame around the selected row, lighter on the top and left and darker on the
     * bottom and right. Adding or subtracting 0x222222 and 0x111111 shifts each RGB channel only
     * while no channel of colorGray overflows or underflows; otherwise the carry spills into the
     * neighbouring channel. Uses contentWidth, so it must run after drawScrollbar.
     */
    private void drawBevel(Graphics g) {
        // selectedRow is the selected row's offset within the visible page.
        int y = this.headerHeight + this.rowHeight * this.model.selectedRow - 1;
        // Keep clip
        int clip_x = g.getClipX();
        int clip_y = g.getClipY();
        int clip_w = g.getClipWidth();
        int clip_h = g.getClipHeight();
        int color = g.getColor();

        g.setClip(0, y - 1, this.contentWidth + 2, this.rowHeight + 2);
        g.setColor(Theme.colorGray + 0x222222);
        g.drawLine(0, y, this.contentWidth - 1, y);
        g.drawLine(0, y, 0, y + this.rowHeight);
        g.setColor(Theme.colorGray + 0x111111);
        g.drawLine(1, y + 1, this.contentWidth - 2, y + 1);
        g.drawLine(1, y + 1, 1, y + this.rowHeight - 1);

        g.setColor(Theme.colorGray - 0x222222);
        g.drawLine(2, y + this.rowHeight - 1, this.contentWidth - 2, y + this.rowHeight - 1);
        g.drawLine(this.contentWidth - 2, y + 2, this.contentWidth - 2, y + this.rowHeight);
        g.setColor(Theme.colorGray - 0x111111);
        g.drawLine(1, y + this.rowHeight, this.contentWidth - 1, y + this.rowHeight);
        g.drawLine(this.contentWidth - 1, y + 1, this.contentWidth - 1, y + this.rowHeight);

        // Fill background
        g.setColor(Theme.colorGray);
        g.fillRect(2, y + 2, this.contentWidth - 4, this.rowHeight - 3);

        // Restore clip
        g.setClip(clip_x, clip_y, clip_w, clip_h);
        g.setColor(color);
    }

    /**
     * The thumb scales the absolute selected row to h - 10 so a 10-pixel thumb fits: h 144,
     * rowCount 11 and absolute row 5 put it 5 * 134 / 10 = 67 pixels below the header. It also
     * sets contentWidth, narrower only when the bar is drawn for more than one row.
     */
    private void drawScrollbar(Graphics g) {
        int x = this.width - indentWidth, y = this.headerHeight, w = indentWidth - 1, h = this.height - y;

        if (this.rowCount > 1) {
            int yy = (this.model.selectedRow + this.model.scrollOffset) * (h - 10) / (this.rowCount - 1) + y;

            g.setColor(Theme.colorOnlineGreen);
            g.drawLine(x, y, x, y + h);
            g.fillRect(x + 2, yy + 1, w, 9);
            g.setColor(Theme.colorLime);
            g.drawLine(x + 1, yy, x + 1 + w, yy);
            g.drawLine(x + 1, yy, x + 1, yy + 10);

            this.contentWidth = width - indentWidth;
        } // Else just skip drawing
        else {
            this.contentWidth = width;
        }
    }

    /**
     * Returns the row at the cursor and advances it, or null past the last group. The group moves
     * on once its items are used up, or right after a header whose group does not show items. In
     * the flat view cursorItem is not reset to -1, so headers are skipped.
     */
    private ByteSource nextRow() {
        if (this.model.cursorGroup >= this.model.groupCount) {
            return null;
        }
        ByteSource ret = null;

        if (this.model.cursorItem == -1) {
            ret = this.model.groups[this.model.cursorGroup];
        } else {
            ret = this.model.groups[this.model.cursorGroup].items[this.model.cursorItem];
        }
        this.model.cursorItem++;

        // A collapsed group's header leaves cursorItem at 0 after the increment, and a group with
        // count 0 makes cursorItem equal count right after its header; both cases move on to the
        // next group.
        if (this.model.groups[this.model.cursorGroup].count == this.model.cursorItem ||
                (ret.getCode() == 0 && !this.model.groups[this.model.cursorGroup].expanded))  {
            this.model.cursorGroup++;
            if (this.model.grouped) {
                this.model.cursorItem = -1;
            }
        }

        return ret;
    }

    /**
     * Counts rows the way selectRow walks them: two expanded groups of 3 and 0 items give 5 rows
     * grouped and 3 flat.
     */
    private int countRows() {
        int count = 0;

        for (int i = 0; i < this.model.groupCount; i++) {
            if (this.model.grouped) {
                count++;
            }
            if (this.model.groups[i].expanded) {
                count += this.model.groups[i].count;
            }
        }

        return count;
    }

    /**
     * The cursor is saved and restored so a lookup does not disturb an iteration in progress.
     */
    private ByteSource peekRow(int row) {
        int cursorGroup = this.model.cursorGroup;
        int cursorItem = this.model.cursorItem;

        this.selectRow(row);
        ByteSource ret = this.nextRow();

        this.model.cursorGroup = cursorGroup;
        this.model.cursorItem = cursorItem;

        return ret;
    }

    public final void paint(Graphics g) {
        g.setFont(Theme.fontPlain);

        this.rowNumber = 0;
        this.contentWidth = this.width - indentWidth;
        this.rowCount = this.countRows();
        // Keeps the last page full: rowCount 20, pageSize 9 and scrollOffset 15 give 11; when
        // rowCount is below pageSize the result is negative and the next check sets 0.
        if (this.model.scrollOffset + this.pageSize >= this.rowCount) {
            this.model.scrollOffset = this.rowCount - this.pageSize;
        }
        if (this.model.scrollOffset < 0) {
            this.model.scrollOffset = 0;
        }
        // Draw background
        g.setColor(Theme.colorDark);
        g.fillRect(0, 0, this.width, this.height);
        int bgw = Theme.icons[4].getWidth();
        // Draw header
        for (int i = 0; i < this.width; i += bgw) {
            g.drawImage(Theme.icons[4], i, 0, 20);
        }
        int y = this.headerHeight, type = 0;
        if (this.model.title != null) {
            String dt = " " + this.model.title + "-" + ByteUtils.formatNow();
            int wdt = g.getFont().stringWidth(dt);
            int x = (this.width - wdt - 15) / 2;
            g.setClip(x, 2, 15, 15);
            // The 15 by 15 clip shows one frame of the icons[0] strip: shifting the image left by
            // 15 * (status + 1) brings frame status + 1 under the window. Anchor 68 on the text is
            // BASELINE | LEFT.
            g.drawImage(Theme.icons[0], x - 15 * (this.model.owner.status + 1), 2, 20);
            g.setClip(0, 0, this.width, this.height);
            g.drawString(dt, x + 15, this.headerHeight - 4, 68);
        } else {
            g.setClip(0, 0, this.width, this.height);
        }

        // Places the shared cursor on the first visible row so each nextRow below yields the next
        // row down.
        this.selectRow(this.model.scrollOffset);
        int xx = 0, coord = 1, prev_coord = 0;

        // coord is the x of a contact's first icon: 10 leaves room for tree connector lines in
        // grouped view, 1 is used flat.
        if (this.model.grouped) {
            coord = 10;
        }

        // drawScrollbar runs first because it sets the contentWidth drawBevel uses.
        if (this.rowCount > 0) {
            this.drawScrollbar(g);
            this.drawBevel(g);
        }
        // Ends when the page is full or rows run out; either way rowNumber ends as the count of
        // drawn rows.
        while (y < this.height) {
            g.setColor(0xffffff);
            ByteSource be = this.nextRow();
            if (be == null) {
                return;
            }
            if (be.getCode() == 0) {
                prev_coord = 1;
                ContactGroup sg = (ContactGroup) be;
                g.setClip(2, y, 9, this.rowHeight);
                // Frame index within the group icon strip
                int sx = 0;
                if (sg.expanded) {
                    sx++;
                }
                if (!sg.hasUnread) {
                    sx += 2;
                }
                // The selected header takes its icon from icons[3] instead of icons[1].
                int ay = 2, ax = 1;
                if (this.rowNumber == this.model.selectedRow) {
                    ax = 3;
                }

                // Picks frame sx, 9 pixels wide, from the group icon strip: +1 when expanded, +2
                // when no contact has unread messages.
                g.drawImage(Theme.icons[ax], -9 * sx + 2, y + ay, 20);
                g.setClip(11, y, this.contentWidth - 2 - 9, this.rowHeight);
                if (this.rowNumber == this.model.selectedRow) {
                    g.setColor(Theme.colorBlue);
                } else {
                    g.setColor(Theme.colorWhite);
                }
                String ctt = sg.name + " (" + Integer.toString(sg.onlineCount) +
                        "/" + Integer.toString(sg.count) + ")";
                g.drawString(ctt, 11, y + 0, 20);
            } else {
                Contact cont = (Contact) be;

                // The icon clip reaches up into the row above so the connector at x 6 can be drawn
                // there; below a header it starts 11 pixels into the header row instead of half a
                // row up.
                if (prev_coord == 1)
                    g.setClip(2, y - this.rowHeight + 9 + 2, 15, this.rowHeight * 3 / 2);
                else {
                    g.setClip(2, y - this.rowHeight / 2, 15, this.rowHeight * 3 / 2);
                }

                prev_coord = 0;
                type = 0;

                if (this.rowNumber == this.model.selectedRow) {
                    type = 2;
                }

                // The connector's upper half is highlighted when the row above is selected, its
                // lower half and branch when this row is; the page's first row gets no upper half.
                if (this.model.grouped) {
                    if (this.rowNumber - 1 == this.model.selectedRow) {
                        g.setColor(Theme.colorBlue);
                    } else {
                        g.setColor(Theme.colorWhite);
                    }

                    if (this.rowNumber != 0) {
                        g.drawLine(6, y - this.rowHeight / 2, 6, y);
                    }
                    if (this.rowNumber == this.model.selectedRow) {
                        g.setColor(Theme.colorBlue);
                    } else {
                        g.setColor(Theme.colorWhite);
                    }

                    g.drawLine(6, y, 6, y + this.rowHeight / 2);
                    g.drawLine(6, y + this.rowHeight / 2, coord, y + this.rowHeight / 2);
                } else {
                    if (this.rowNumber == this.model.selectedRow) {
                        g.setColor(Theme.colorBlue);
                    } else {
                        g.setColor(Theme.colorWhite);
                    }
                }
                xx = 0;
                // An unread contact gets an extra 16-pixel icon, frame 0 of the same strip, which
                // shifts the status icon and name right by xx.
                if (cont.unread) {
                    if (this.model.grouped) {
                        g.setClip(coord, y, 30, this.rowHeight);
                        g.drawLine(coord + 0, y + this.rowHeight / 2,
                                coord + 0 + 15 + 2,
                                y + this.rowHeight / 2);
                    }
                    g.setClip(coord + 0, y, 15, this.rowHeight);
                    g.drawImage(Theme.icons[type],
                            0 + coord, y + 0,
                            20);
                    xx = 16;
                }

                g.setClip(coord + xx, y, 15, this.rowHeight);
                g.drawImage(Theme.icons[type], coord + 0 - 15 * (cont.status + 1) + xx, y + 0, 20);

                g.setClip(coord + 15 + 1 + xx, y, this.contentWidth -  15 -  coord - xx, this.rowHeight);
                if (cont.isOnline()) {
                    g.setFont(Theme.fontBold);
                    g.drawString(cont.name, coord + 15 + 1 + xx, y + 0, 20);
                    g.setFont(Theme.fontPlain);
                } else {
                    g.drawString(cont.name, coord + 15 + 1 + xx, y + 0, 20);
                }
            }
            y += this.rowHeight;
            this.rowNumber++;
        }
    }

    public final void onKey(int keyCode, int type) {
        // Events of type 2 are ignored, and each pair of case labels maps two key codes to the
        // same action.
        if (type == 2) return;
        int key =   KeyMapper.toGameCode(keyCode);
        switch (key) {
            case 32768:
            case 32773:
                this.model.selectedRow--;
                break;
            case 32769:
            case 32785:
                this.model.selectedRow++;
                break;
            case 32770:
            case 32775:
                this.runAction(1);
                break;
            case 32771:
            case 32777:
                this.runAction(2);
                break;
            case 32776:
            case 32790:
                this.runAction(0);
                break;
            case 32774:
                // Up
                this.model.scrollOffset -= this.pageSize;
                this.rowCount = this.countRows();
                // Only an offset that goes below 0 resets selectedRow; otherwise the selection
                // keeps its place in the page.
                if (this.model.scrollOffset < 0) {
                    this.model.scrollOffset = 0;
                    this.model.selectedRow = 0;
                }
                this.refreshRows();
                break;
            case 32786:
                // Down
                this.model.scrollOffset += this.pageSize;
                // Clamped with the rowCount from the last paint or refresh; refreshRows then pulls
                // the offset back so the last page is full.
                if (this.model.scrollOffset >= this.rowCount) {
                    this.model.scrollOffset = this.rowCount - 1;
                }
                this.refreshRows();
                break;
            case 32787:
                MainMenu mm = new MainMenu();
                mm.show();
                return;
            case 32788:
                this.runAction(3);
                break;
            case 32789:
                if (this.model.grouped) {
                    this.model.flatten();
                } else {
                    this.model.unflatten();
                }
                break;
            default:
                break;
        }
        // Moving above the first visible row scrolls up one row instead; paint later clamps a
        // negative scrollOffset to 0.
        if (this.model.selectedRow < 0) {
            this.model.scrollOffset--;
            this.model.selectedRow = 0;
        }
        if (this.rowNumber > this.pageSize) {
            this.rowNumber = this.pageSize;
        }
        // If rowNumber is 0, selectedRow becomes -1; this is only repaired by the next call.
        if (this.model.selectedRow >= this.rowNumber) {
            // With 9 rows drawn, selectedRow 9 becomes 8 and scrollOffset grows by 1.
            this.model.scrollOffset++;
            this.model.selectedRow = this.rowNumber - 1;
        }
        ShadowIM.repaint();
    }

    /**
     * Returns the row of the group header with the given groupId, counting every header and the
     * items of groups with the expanded flag set. If no group matches, it falls back to the
     * current cursorItem.
     */
    private int rowOfItem(int index) {
        // Example: groups with ids 1 (expanded, 2 items) and 2 put groupId 2 at row 3.
        int k = 0;

        for (int i = 0; i < this.model.groupCount; i++) {
            if (this.model.groups[i].groupId == index) {
                return k;
            }
            k++;
            if (this.model.groups[i].expanded) {
                k += this.model.groups[i].count;
            }
        }

        return this.model.cursorItem;
    }

    /**
     * Returns the header row of the group after the one with groupId, or rowCount for the last
     * group or no match.
     */
    private int nextSiblingRow(int groupId) {
        for (int i = 0; i < this.model.groupCount; i++) {
            if (this.model.groups[i].groupId == groupId) {
                if (this.model.groupCount > i + 1) {
                    return this.rowOfItem(this.model.groups[i + 1].groupId);
                }
                return this.rowCount;
            }
        }

        return this.rowCount;
    }

    /**
     * Returns the header row of the group before the one with groupId, or 0 for the first group or
     * no match.
     */
    private int prevSiblingRow(int groupId) {
        for (int i = 0; i < this.model.groupCount; i++) {
            if (this.model.groups[i].groupId == groupId) {
                if (i > 0) {
                    return this.rowOfItem(this.model.groups[i - 1].groupId);
                }
                return 0;
            }
        }

        return 0;
    }

    /**
     * Acts on absolute row scrollOffset + selectedRow. On a header, action 0 toggles it, action 1
     * collapses an expanded group or else jumps to the previous header, and action 2 expands a
     * collapsed group or else jumps to the next header. On a contact, action 0 opens an online
     * contact or shows an empty TextInputDialog, actions 1 and 2 jump to its own or the next
     * group's header in grouped view only, and action 3 removes it.
     */
    private void runAction(int action) {
        ByteSource curs = this.peekRow(this.model.scrollOffset + this.model.selectedRow);
        // No row there: the list is empty, or the last row was just removed
        if (curs == null) return;

        if (curs.getCode() == 0) {
            ContactGroup g = (ContactGroup) curs;

            switch (action) {
                case 0:
                    g.toggleExpanded();
                    this.refreshRows();
                    break;
                case 1:
                    if (!g.expanded) {
                        // Each jump puts the target header at the top of the page with selectedRow
                        // 0; refreshRows then pulls the offset back if the page would run past the
                        // end.
                        this.model.scrollOffset = this.prevSiblingRow(g.groupId);
                        this.model.selectedRow = 0;
                        this.refreshRows();
                        break;
                    }
                    g.toggleExpanded();
                    this.refreshRows();
                    break;
                case 2:
                    if (g.expanded) {
                        this.model.scrollOffset = this.nextSiblingRow(g.groupId);
                        this.model.selectedRow = 0;
                        this.refreshRows();
                        break;
                    }
                    g.toggleExpanded();
                    this.refreshRows();
                    break;
                default:
                    break;
            }
            return;
        } else {
            Contact c = (Contact) curs;

            switch (action) {
                case 0:
                    if (c.isOnline()) {
                        c.open();
                        return;
                    }

                    TextInputDialog di = new TextInputDialog();
                    di.showEmpty(c, this.model.owner);
                    return;
                case 1:
                    if (this.model.grouped) {
                        this.model.scrollOffset = this.rowOfItem(c.groupId);
                        this.model.selectedRow = 0;
                        this.refreshRows();
                        return;
                    }
                    break;
                case 2:
                    if (this.model.grouped) {
                        this.model.scrollOffset = this.nextSiblingRow(c.groupId);
                        this.model.selectedRow = 0;
                        this.refreshRows();
                        return;
                    }
                    break;
                case 3:
                    c.removeNode();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Must follow any change to expansion or scrollOffset so rowCount and the page bounds agree.
     */
    private void refreshRows() {
        this.rowCount = this.countRows();
        this.clampScroll();
    }

    /**
     * When the page would run past the end, the scroll is pulled back and selectedRow is adjusted
     * so the same absolute row stays selected.
     */
    private void clampScroll() {
        // Example: rowCount 12, pageSize 9, scrollOffset 10 and selectedRow 1 give absolute row
        // 11, then scrollOffset 3 and selectedRow 8.
        if (this.pageSize + this.model.scrollOffset > this.rowCount) {
            int yo = this.model.selectedRow + this.model.scrollOffset;
            this.model.scrollOffset = this.rowCount - this.pageSize;
            if (this.model.scrollOffset < 0) {
                this.model.scrollOffset = 0;
            }
            this.model.selectedRow = yo - this.model.scrollOffset;
        }
    }
}
