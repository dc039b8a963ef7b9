/*
 * Checks ContactList2 and ContactGroup with no server or screen behind them. A fixed roster of
 * four groups and six contacts is built in memory and then flattened and regrouped, given status
 * changes, or sorted. The assertions pin which statuses count as online and the order in which
 * contacts are listed.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ContactRulesTest {

    private static ContactList2 list() {
        ContactList2 list = new ContactList2(null);
        for (char id = 1; id <= 4; id++) list.addGroup("G" + (int) id, id);
        list.addContact("11", "ann", (byte) 1, (char) 1, (char) 1);
        list.addContact("12", "Ben", (byte) 8, (char) 2, (char) 1);
        list.addContact("21", "cid", (byte) 0, (char) 3, (char) 2);
        list.addContact("41", "dee", (byte) 8, (char) 4, (char) 4);
        list.addContact("42", "eve", (byte) 6, (char) 5, (char) 4);
        list.addContact("91", "lost", (byte) 1, (char) 6, (char) 9); // no such group
        // After refreshGroups only five of the six contacts sit in a group, as the flat view's
        // count of 5 shows.
        list.refreshGroups();
        return list;
    }

    private static String names(ContactGroup group) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < group.count; i++) s.append(group.items[i].name).append(' ');
        // trim drops the trailing space, so an empty group yields an empty string.
        return s.toString().trim();
    }

    @Test
    public void flatAndGroupedViewsKeepEveryBuddyInItsGroup() {
        ContactList2 list = list();
        list.flatten();
        assertEquals(1, list.groupCount);
        assertEquals(5, list.groups[0].count);
        // Statuses 1, 8, 0, 8 and 6 give three online, so 8 is the only offline value among them.
        assertEquals(3, list.groups[0].onlineCount);
        list.unflatten();
        assertEquals(4, list.groupCount);
        assertEquals("ann Ben", names(list.groups[0]));
        assertEquals("cid", names(list.groups[1]));
        assertEquals("", names(list.groups[2]));
        // eve, with status 6, comes before dee, with status 8, because online sorts ahead of
        // offline.
        assertEquals("eve dee", names(list.groups[3]));
        assertEquals(1, list.groups[3].onlineCount);
    }

    @Test
    public void onlineCountsFollowPresenceChanges() {
        ContactList2 list = list();
        ContactGroup g1 = list.groups[0];
        assertEquals(1, g1.onlineCount);
        list.setStatus("12", (byte) 2); // signs on
        assertEquals(2, g1.onlineCount);
        list.setStatus("12", (byte) 5); // another online status
        assertEquals(2, g1.onlineCount);
        list.setStatus("11", (byte) 7); // leaves
        // The count after status 7 is not checked; it drops only once 8 is set.
        list.setStatus("11", (byte) 8);
        assertEquals(1, g1.onlineCount);
        list.setStatus("99", (byte) 1); // not in the list
        assertEquals(1, g1.onlineCount);
    }

    @Test
    public void unreadFirstThenByStatusThenByName() {
        ContactGroup group = new ContactGroup("G", (char) 1);
        String[] names = { "zed", "Amy", "bob", "Cat", "dan" };
        byte[] status = { 1, 8, 1, 0, 8 };
        for (int i = 0; i < names.length; i++) group.addItem(new Contact("" + i, names[i], status[i], (char) i, (char) 1));
        group.items[4].unread = true;
        group.sort();
        // dan is unread and so comes first. The rest follow by ascending status: Cat 0, then bob
        // and zed at 1 with bob first by name, then Amy 8.
        assertEquals("dan Cat bob zed Amy", names(group));
    }
}
