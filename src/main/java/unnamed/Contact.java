package unnamed;

/**
 * A buddy of the contact list: its UIN, the alias shown, its status (0..6 online, 7 and 8 not),
 * the id of its group and whether it has unread messages.
 */
public final class Contact implements ByteSource {
    public String name = null;
    public String lowerName = null;
    public String uin = null;
    public byte status = 8;
    public char groupId = 0;
    public boolean unread = false;
    public ChatHistory history = null;

    // itemId: the server's id of the roster item, which the client does not use
    public Contact(String uin, String alias, byte status, char itemId, char groupId) {
        this.uin = uin;
        this.name = alias;
        // Lower-cased once here, so alias must not be null.
        this.lowerName = alias.toLowerCase();
        this.status = status;
        this.groupId = groupId;
    }

    public final byte getCode() {
        return 1;
    }

    public final boolean isOnline() {
        return this.status < 7;
    }

    // A message from the contact, titled with its name
    public final void addMessage(String text, long time, Session owner, boolean incoming, byte titleColor, byte textColor) {
        addMessage(text, this.name, time, owner, incoming, titleColor, textColor);
    }

    public final void addMessage(String text, String title, long time, Session owner, boolean incoming, byte titleColor, byte textColor) {
        // The history is created by the first message, bound to that message's session.
        if (this.history == null) {
            this.history = new ChatHistory(owner, this);
        }
        this.history.addBlock(title, text, time, incoming, titleColor, textColor);
        if (incoming) {
            // Only incoming messages mark the contact unread. Own messages never do.
            this.unread = true;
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
        // Cleared before the group refreshes, so the group's unread flag and sort order see the
        // contact as read.
        this.unread = false;
        ContactGroup group = findGroup();
        group.refreshHasUnread();
        group.sort();
        if (this.history == null) {
            this.history = new ChatHistory(TreeView.instance.model.owner, this);
        }
        new ChatView(this).show();
    }

    public final void removeNode() {
        ContactGroup group = findGroup();
        // Compacts the items in place and drops every reference to this contact. Slots past the
        // new count keep their old references.
        int k = 0;
        for (int i = 0; i < group.count; i++) {
            if (group.items[i] != this) {
                group.items[k++] = group.items[i];
            }
        }
        group.count = (char) k;
        group.countOnline();
        group.refreshHasUnread();
    }
}
