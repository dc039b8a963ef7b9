package unnamed;

/**
 * A buddy of the contact list. note is the UIN, name the alias shown, group the status (0..6
 * online, 7 and 8 not), visibility the id of its group and dirty "has unread messages".
 */
public final class Contact implements ByteSource {
    public String name = null;
    public String lowerName = null;
    public String note = null;
    public byte group = 8;
    public char visibility = 0;
    public boolean dirty = false;
    public ChatHistory history = null;

    // itemId: the server's id of the roster item, which the client does not use
    public Contact(String uin, String alias, byte status, char itemId, char groupId) {
        this.note = uin;
        this.name = alias;
        this.lowerName = alias.toLowerCase();
        this.group = status;
        this.visibility = groupId;
    }

    public final byte getCode() {
        return 1;
    }

    public final boolean isOnline() {
        return this.group < 7;
    }

    // A message from the contact, titled with its name
    public final void update(String text, long time, Session owner, boolean incoming, byte titleColor, byte textColor) {
        update(text, this.name, time, owner, incoming, titleColor, textColor);
    }

    public final void update(String text, String title, long time, Session owner, boolean incoming, byte titleColor, byte textColor) {
        if (this.history == null) {
            this.history = new ChatHistory(owner, this);
        }
        this.history.addBlock(title, text, time, incoming, titleColor, textColor);
        if (incoming) {
            this.dirty = true;
        }
    }

    // The group that holds this contact in the list shown
    private ContactGroup findGroup() {
        ContactList2 list = TreeView.instance.model;
        for (int i = 0; i < list.groupCount; i++) {
            for (int k = 0; k < list.groups[i].count; k++) {
                if (list.groups[i].items[k] == this) {
                    return list.groups[i];
                }
            }
        }
        return null;
    }

    public final void open() {
        this.dirty = false;
        ContactGroup group = findGroup();
        group.refreshHasOnline();
        group.sort();
        if (this.history == null) {
            this.history = new ChatHistory(TreeView.instance.model.owner, this);
        }
        new ChatView(this).show();
    }

    public final void removeNode() {
        ContactGroup group = findGroup();
        int k = 0;
        for (int i = 0; i < group.count; i++) {
            if (group.items[i] != this) {
                group.items[k++] = group.items[i];
            }
        }
        group.count = (char) k;
        group.countOnline();
        group.refreshHasOnline();
    }
}
