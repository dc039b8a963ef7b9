/*
 * Drives the application in an emulator through the account menu to add, edit, set as default and
 * delete accounts. It checks the list's items after each step and again after restarts, which
 * shows that accounts persist. The list shows New account first and marks the default with (+).
 * Each account's action menu is titled with its record id, and the accounts vector holds an
 * account at its record id less 2.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

import org.junit.Test;

public class AccountsTest {

    /**
     * Waits for the form, fills the name, the UIN and a fixed password into its first three
     * fields, then confirms.
     */
    private static void fill(String name, String uin) throws Exception {
        Emulator.waitFor("new account form", () -> Emulator.current() instanceof Form);
        Form form = (Form) Emulator.current();
        ((TextField) form.get(0)).setString(name);
        ((TextField) form.get(1)).setString(uin);
        ((TextField) form.get(2)).setString("secret");
        Emulator.press(form, Command.OK);
    }

    private static void add(String name, String uin) throws Exception {
        Emulator.select("Accounts", "New account");
        Emulator.select("Account type", "ICQ");
        fill(name, uin);
    }

    /**
     * Joins every item label with a trailing |, so each assert compares the whole list in order.
     */
    private static String items(CharKeyList list) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < list.size(); i++) s.append(list.getString(i)).append('|');
        return s.toString();
    }

    @Test
    public void addEditDeleteSetDefaultAndKeepAcrossRestart() throws Exception {
        Emulator.start("MIDP-2.0");
        Emulator.select("Main menu", "Accounts");
        add("Home", "1001");
        add("Work", "1002");
        add("Spare", "1003");
        // The first account added becomes the default.
        assertEquals("New account|(+)Home|Work|Spare|", items(Emulator.waitForList("Accounts")));

        // edit: the form is titled with the record id and holds the fields
        Emulator.select("Accounts", "Work");
        // Home, Work and Spare get record ids 2, 3 and 4, so Work's action menu is titled 3.
        Emulator.select("3", "Edit");
        Emulator.waitFor("edit form", () -> Emulator.current() instanceof Form);
        Form form = (Form) Emulator.current();
        assertEquals("1002", ((TextField) form.get(1)).getString());
        ((TextField) form.get(0)).setString("Office");
        Emulator.press(form, Command.OK);

        Emulator.select("Accounts", "Office");
        Emulator.select("3", "Set default");
        Emulator.select("Accounts", "Spare");
        Emulator.select("4", "Delete");
        // Spare is gone and Office is now the default.
        assertEquals("New account|Home|(+)Office|", items(Emulator.waitForList("Accounts")));

        // deleting the default account makes the first one left the default
        Emulator.select("Accounts", "(+)Office");
        Emulator.select("3", "Delete");
        // Once the default is deleted, Home, the first account left, takes the (+) mark.
        assertEquals("New account|(+)Home|", items(Emulator.waitForList("Accounts")));
        // Other gets record id 5, since ids 3 and 4 are not reused after their deletion.
        add("Other", "1004");

        Emulator.start("MIDP-2.0");
        Emulator.select("Main menu", "Accounts");
        assertEquals("New account|(+)Home|Other|", items(Emulator.waitForList("Accounts")));
        // After a restart, Other's UIN is found at index 3, its id 5 less 2, although ids 3 and 4
        // were deleted.
        assertEquals("1004", ((AccountRecord) ContactListScreen.contacts.elementAt(3)).fields[1]);
        // Home, id 2, still fills slot 0.
        assertFalse(ContactListScreen.contacts.elementAt(0) == null);

        // the last account deleted, then a restart: a new account still sits at its record id less 2
        Emulator.select("Accounts", "Other");
        Emulator.select("5", "Delete");
        Emulator.start("MIDP-2.0");
        Emulator.select("Main menu", "Accounts");
        add("Eve", "1005");
        Emulator.select("Accounts", "Eve");
        // Eve's menu is titled 6: id 5 stays used even after its record was deleted and the
        // application restarted.
        Emulator.select("6", "Edit");
        Emulator.waitFor("edit form", () -> Emulator.current() instanceof Form);
        // The edit form shows Eve's UIN, so the account was found at index 4, its id 6 less 2.
        assertEquals("1005", ((TextField) ((Form) Emulator.current()).get(1)).getString());
    }
}
