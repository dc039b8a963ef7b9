package unnamed;

import java.util.Vector;

import main.ShadowIM;

public final class ContactList2 {
    public Vector pending = new Vector();
    public ContactGroup[] groups = new ContactGroup[3];
    public char groupCount = '\u0000';
    public char groupSlot = '\u0000';
    public int selectedRow = 0;
    public int scrollOffset = 0;
    public int cursorItem = 0;
    public int cursorGroup = 0;
    public String title = null;
    public Session owner = null;
    public boolean grouped = true;

    public ContactList2(Session owner) {
        this.owner = owner;
        this.grouped = Flags.showGroups;
    }

    public final void setStatus(String name, byte status) {
        System.out.println(new StringBuffer().append(name).append(": ").append(status & 0xFF).toString());
        for (int groupIndex = 0; groupIndex < this.groupCount; groupIndex++) {
            for (int contactIndex = 0; contactIndex < this.groups[groupIndex].count; contactIndex++) {
                if (this.groups[groupIndex].items[contactIndex].uin.equals(name)) {
                    if (this.groups[groupIndex].items[contactIndex].status > 6 && status < 7) {
                        this.groups[groupIndex].onlineCount = (char) (this.groups[groupIndex].onlineCount + 1);
                    }
                    if (this.groups[groupIndex].items[contactIndex].status < 7 && status > 6) {
                        this.groups[groupIndex].onlineCount = (char) (this.groups[groupIndex].onlineCount - 1);
                    }
                    boolean changed = this.groups[groupIndex].items[contactIndex].status != status;
                    this.groups[groupIndex].items[contactIndex].status = status;
                    if (changed) {
                        this.groups[groupIndex].sort();
                    }
                    ShadowIM.repaint();
                    return;
                }
            }
        }
    }

    public final void addContact(String name, String alias, byte status, char itemId, char groupId) {
        Contact contact = new Contact(name, alias, status, itemId, groupId);
        insertContact(contact);
    }

    private void insertContact(Contact contact) {
        if (this.grouped) {
            for (int groupIndex = 0; groupIndex < this.groupCount; groupIndex++) {
                if (this.groups[groupIndex].groupId == contact.groupId) {
                    this.groups[groupIndex].addItem(contact);
                    return;
                }
            }
            return;
        }
        this.groups[0].addItem(contact);
    }

    private void growGroups(int extra) {
        ContactGroup[] old = this.groups;
        this.groups = new ContactGroup[old.length + extra];
        System.arraycopy(old, 0, this.groups, 0, old.length);
    }

    public final void addGroup(String name, char groupId) {
        if (this.groupSlot == this.groups.length) {
            growGroups(3);
        }
        this.groups[this.groupSlot] = new ContactGroup(name, groupId);
        this.groupCount = (char) (this.groupCount + 1);
        this.groupSlot = (char) (this.groupSlot + 1);
    }

    public final void flatten() {
        if (!this.grouped) {
            return;
        }
        ContactGroup merged = new ContactGroup(this.groups[0].name, this.groups[0].groupId);
        char total = '\u0000';
        for (int groupIndex = 0; groupIndex < this.groupCount; groupIndex++) {
            total = (char) (total + this.groups[groupIndex].count);
        }
        merged.items = new Contact[total];
        char offset = '\u0000';
        for (int groupIndex = 0; groupIndex < this.groupCount; groupIndex++) {
            System.arraycopy(this.groups[groupIndex].items, 0, merged.items, offset, this.groups[groupIndex].count);
            offset = (char) (offset + this.groups[groupIndex].count);
            merged.onlineCount = (char) (merged.onlineCount + this.groups[groupIndex].onlineCount);
            merged.hasUnread |= this.groups[groupIndex].hasUnread;
        }
        merged.expanded = true;
        merged.count = offset;
        merged.sort();
        this.grouped = false;
        this.groups[0] = merged;
        this.groupSlot = this.groupCount;
        this.groupCount = 1;
        this.scrollOffset = 0;
        this.selectedRow = 0;
    }

    public final void unflatten() {
        if (this.grouped) {
            return;
        }
        ContactGroup merged = this.groups[0];
        this.groupCount = this.groupSlot;
        for (int groupIndex = 0; groupIndex < this.groupCount; groupIndex++) {
            this.groups[groupIndex] = new ContactGroup(this.groups[groupIndex].name, this.groups[groupIndex].groupId);
        }
        this.grouped = true;
        for (int groupIndex = 0; groupIndex < merged.count; groupIndex++) {
            insertContact(merged.items[groupIndex]);
        }
        refreshGroups();
        this.scrollOffset = 0;
        this.selectedRow = 0;
    }

    public final void refreshGroups() {
        for (int groupIndex = 0; groupIndex < this.groupCount; groupIndex++) {
            this.groups[groupIndex].sort();
            this.groups[groupIndex].refreshHasUnread();
            this.groups[groupIndex].countOnline();
        }
    }

    public final void addTitledMessage(String name, String text, String title, long time, boolean incoming, byte titleColor, byte textColor) {
        for (int groupIndex = 0; groupIndex < this.groupCount; groupIndex++) {
            for (int contactIndex = 0; contactIndex < this.groups[groupIndex].count; contactIndex++) {
                if (this.groups[groupIndex].items[contactIndex].uin.equals(name)) {
                    this.groups[groupIndex].items[contactIndex].addMessage(text, title, time, this.owner, incoming, titleColor, textColor);
                    this.groups[groupIndex].hasUnread = true;
                    this.groups[groupIndex].sort();
                    ShadowIM.repaint();
                    return;
                }
            }
        }
        Contact contact = new Contact(name, name, (byte) 8, '\u0000', '\u0000');
        contact.unread = true;
        this.groups[this.groupCount - 1].addItem(contact);
        contact.addMessage(text, title, time, this.owner, incoming, titleColor, textColor);
        this.groups[this.groupCount - 1].sort();
        this.owner.send(StringPacketFactory.build(name));
        ShadowIM.repaint();
    }

    public final void addMessageWithoutRepaint(String name, String text, long time, boolean incoming, byte titleColor, byte textColor) {
        for (int groupIndex = 0; groupIndex < this.groupCount; groupIndex++) {
            for (int contactIndex = 0; contactIndex < this.groups[groupIndex].count; contactIndex++) {
                if (this.groups[groupIndex].items[contactIndex].uin.equals(name)) {
                    this.groups[groupIndex].items[contactIndex].addMessage(text, time, this.owner, incoming, titleColor, textColor);
                    this.groups[groupIndex].hasUnread = true;
                    this.groups[groupIndex].sort();
                    return;
                }
            }
        }
        Contact contact = new Contact(name, name, (byte) 8, '\u0000', '\u0000');
        contact.unread = true;
        this.groups[this.groupCount - 1].addItem(contact);
        contact.addMessage(text, time, this.owner, incoming, titleColor, textColor);
        this.owner.send(StringPacketFactory.build(name));
        this.groups[this.groupCount - 1].sort();
    }

    public final void addMessage(String name, String text, long time, boolean incoming, byte titleColor, byte textColor) {
        for (int groupIndex = 0; groupIndex < this.groupCount; groupIndex++) {
            for (int contactIndex = 0; contactIndex < this.groups[groupIndex].count; contactIndex++) {
                if (this.groups[groupIndex].items[contactIndex].uin.equals(name)) {
                    this.groups[groupIndex].items[contactIndex].addMessage(text, time, this.owner, incoming, titleColor, textColor);
                    this.groups[groupIndex].hasUnread = true;
                    this.groups[groupIndex].sort();
                    ShadowIM.repaint();
                    return;
                }
            }
        }
        Contact contact = new Contact(name, name, (byte) 8, '\u0000', '\u0000');
        contact.unread = true;
        this.groups[this.groupCount - 1].addItem(contact);
        contact.addMessage(text, time, this.owner, incoming, titleColor, textColor);
        this.owner.send(StringPacketFactory.build(name));
        this.groups[this.groupCount - 1].sort();
        ShadowIM.repaint();
    }
}
