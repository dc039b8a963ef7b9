package unnamed;

public final class ContactGroup implements ByteSource {
    public Contact[] items = new Contact[10];
    public char count = 0;
    public char groupId = 0;
    public String name = "";
    public boolean expanded = false;
    public boolean hasUnread = false;
    public char onlineCount = '\u0000';

    // Contacts with unread messages come first, then lower status values when requested, then names
    // in ascending order.
    private static boolean shouldSwap(Contact a, Contact b, boolean byStatus) {
        if (a.unread ^ b.unread) {
            if (a.unread) {
                return false;
            }
            return true;
        }
        if (byStatus) {
            if (a.status > b.status) {
                return true;
            }
            if (a.status < b.status) {
                return false;
            }
        }
        if (a.lowerName.compareTo(b.lowerName) > 0) {
            return true;
        }
        return false;
    }

    public final void sort() {
        synchronized (this.items) {
            for (int i = 0; i < this.count; i++) {
                for (int k = i + 1; k < this.count; k++) {
                    if (shouldSwap(this.items[i], this.items[k], Flags.sortByStatus)) {
                        Contact tmp = this.items[i];
                        this.items[i] = this.items[k];
                        this.items[k] = tmp;
                    }
                }
            }
        }
    }

    public final void addItem(Contact item) {
        if (this.count == this.items.length) {
            grow(20);
        }
        this.items[this.count] = item;
        this.count = (char) (this.count + 1);
    }

    private void grow(int extra) {
        Contact[] old = this.items;
        this.items = new Contact[old.length + extra];
        System.arraycopy(old, 0, this.items, 0, old.length);
    }

    public final void toggleExpanded() {
        this.expanded = !this.expanded;
    }

    public final byte getCode() {
        return 0;
    }

    public ContactGroup(String name, char groupId) {
        this.groupId = groupId;
        this.name = name;
    }

    public final void refreshHasUnread() {
        this.hasUnread = false;
        for (int i = 0; i < this.count; i++) {
            this.hasUnread |= this.items[i].unread;
        }
    }

    public final void countOnline() {
        this.onlineCount = '\u0000';
        for (int i = 0; i < this.count; i++) {
            if (this.items[i].status < 7) {
                this.onlineCount = (char) (this.onlineCount + 1);
            }
        }
    }
}
