package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextField;
import javax.microedition.rms.RecordStore;

import main.ShadowIM;

public final class ContactListScreen implements CommandListener
{
    public static Vector contacts = new Vector();
    public static char selectedSlot = 0;

    public static void loadContacts()
    {
        RecordStore recordStore = null;
        int recordCount;
        try
        {
            recordStore = RecordStore.openRecordStore("OPTIONS", true);
            recordCount = recordStore.getNumRecords();
            byte[] defaultBytes = new byte[] { 0, 0 };
            if (recordCount < 1)
                recordStore.addRecord(defaultBytes, 0, defaultBytes.length);

            selectedSlot = (char) ((((recordStore.getRecord(1))[0] << 8) & 0xFF00) | ((recordStore.getRecord(1))[1] & 0xFF));
            // a record that cannot be read leaves a null slot and is not counted; no id past the last
            int i = 1;
            while (i < recordCount && contacts.size() + 2 < recordStore.getNextRecordID())
                try
                {
                    byte[] data = recordStore.getRecord(contacts.size() + 2);
                    AccountRecord account = null;
                    switch (data[0])
                    {
                        case 0 :
                            account = new AccountRecord(data);
                            account.setRecordId(contacts.size() + 2);
                            break;
                        default :
                            break;
                    }

                    contacts.addElement(account);
                    i++;
                }
                catch (Exception exc)
                {
                    contacts.addElement(null);
                }
            // records deleted at the end leave their null slots too
            contacts.setSize(recordStore.getNextRecordID() - 2);
        }
        catch (Exception e)
        {
            System.out.println(e);
            return;
        }
        finally
        {
            try
            {
                if (recordStore != null) recordStore.closeRecordStore();
            }
            catch (Exception exc)
            {}
        }
    }

    private static void updateContact(AccountRecord account)
    {
        contacts.setElementAt(account, account.getRecordId() - 2);
        RecordStore recordStore = null;
        try
        {
            recordStore = RecordStore.openRecordStore("OPTIONS", true);
            byte[] data = account.serialize();
            recordStore.setRecord(account.getRecordId(), data, 0, data.length);
        }
        catch (Exception e)
        {
            return;
        }
        finally
        {
            try
            {
                if (recordStore != null) recordStore.closeRecordStore();
            }
            catch (Exception exc)
            {}
        }
    }

    private void addContact(AccountRecord account)
    {
        RecordStore recordStore = null;
        try
        {
            recordStore = RecordStore.openRecordStore("OPTIONS", true);
            byte[] data = account.serialize();
            int assignedId = recordStore.getNextRecordID();
            recordStore.addRecord(data, 0, data.length);
            account.setRecordId(assignedId);
            contacts.addElement(account);

            if (contacts.elementAt(selectedSlot) == null)
                saveSelectedIndex((char) (account.getRecordId() - 2));
        }
        catch (Exception e)
        {
            return;
        }
        finally
        {
            try
            {
                if (recordStore != null) recordStore.closeRecordStore();
            }
            catch (Exception exc)
            {}
        }
    }

    private void deleteContact(AccountRecord account)
    {
        RecordStore recordStore = null;
        try
        {
            recordStore = RecordStore.openRecordStore("OPTIONS", false);
            byte[] data = account.serialize();
            recordStore.deleteRecord(account.getRecordId());
            contacts.setElementAt(null, account.getRecordId() - 2);
        }
        catch (Exception e)
        {}
        finally
        {
            try
            {
                if (recordStore != null) recordStore.closeRecordStore();
            }
            catch (Exception exc)
            {}
        }
        if (account.getRecordId() - 2 == selectedSlot) selectFirstContact();
    }

    private static void saveSelectedIndex(char index)
    {
        RecordStore recordStore = null;
        try
        {
            recordStore = RecordStore.openRecordStore("OPTIONS", true);
            byte[] data = new byte[2];
            data[0] = (byte) ((index >> 8) & 0xFF);
            data[1] = (byte) (index & 0xFF);
            recordStore.setRecord(1, data, 0, data.length);
        }
        catch (Exception exc)
        {}
        finally
        {
            try
            {
                if (recordStore != null) recordStore.closeRecordStore();
            }
            catch (Exception exc)
            {}
        }
        selectedSlot = index;
    }

    private void selectFirstContact()
    {
        for (char i = 0; i < contacts.size(); i++)
            if (contacts.elementAt(i) != null)
            {
                saveSelectedIndex(i);
                return;
            }
        saveSelectedIndex((char) 0);
    }

    public final void showContactList()
    {
        CharKeyList contactList = new CharKeyList(MessageStrings.getMessage(3), 0);
        contactList.addItem(MessageStrings.getMessage(4), '\0');
        String contactText;
        for (char index = 0; index < contacts.size(); index++)
        {
            Object entry = contacts.elementAt(index);
            if (entry != null)
            {
                if (index == selectedSlot) contactText = "(+)" + ((AccountRecord) entry).getFields()[0];                
                else contactText = ((AccountRecord) entry).getFields()[0];
                contactList.addItem(contactText, (char)( index + 1));
            }
        }
        contactList.addCommand(new Command(MessageStrings.getMessage(5), Command.BACK, 1));
        contactList.setCommandListener(this);
        ShadowIM.setCurrent(contactList);
        System.gc();
    }

    private void showAddContactForm()
    {
        CharKeyList form = new CharKeyList(MessageStrings.getMessage(6), 1);
        form.addItem(MessageStrings.getMessage(7), '\0');
        form.addCommand(new Command(MessageStrings.getMessage(5), Command.BACK, 1));
        form.setCommandListener(this);
        ShadowIM.setCurrent(form);
    }

    private void showContactMenu(AccountRecord account)
    {
        CharKeyList contactMenu = new CharKeyList(String.valueOf(account.getRecordId()), 2);
        contactMenu.addItem(MessageStrings.getMessage(19), '\0');
        contactMenu.addItem(MessageStrings.getMessage(16), '\u0001');
        contactMenu.addItem(MessageStrings.getMessage(17), '\u0002');
        contactMenu.addItem(MessageStrings.getMessage(18), '\u0003');
        contactMenu.addCommand(new Command(MessageStrings.getMessage(5), Command.BACK, 1));
        contactMenu.setCommandListener(this);
        ShadowIM.setCurrent(contactMenu);
    }

    private void showNewContactForm()
    {
        Form contactForm = new Form(MessageStrings.getMessage(8));
        contactForm.append(new TextField(MessageStrings.getMessage(9), MessageStrings.getMessage(8) + " #" + contacts.size(), 30, TextField.ANY));
        contactForm.append(new TextField(MessageStrings.getMessage(10), "", 9, TextField.NUMERIC));
        contactForm.append(new TextField(MessageStrings.getMessage(11), "", 30, TextField.ANY));
        contactForm.append(new TextField(MessageStrings.getMessage(12), "login.icq.com", 30, TextField.URL));
        contactForm.append(new TextField(MessageStrings.getMessage(13), "5190", 30, TextField.NUMERIC));
        contactForm.addCommand(new Command(MessageStrings.getMessage(14), Command.OK, 0));
        contactForm.addCommand(new Command(MessageStrings.getMessage(5), Command.BACK, 1));
        contactForm.setCommandListener(this);
        ShadowIM.setCurrent(contactForm);
    }

    private void showEditContactForm(AccountRecord account)
    {
        Form contactForm = new Form(String.valueOf(account.getRecordId()));
        contactForm.append(new TextField(MessageStrings.getMessage(9), account.getFields()[0], 30, TextField.ANY));
        contactForm.append(new TextField(MessageStrings.getMessage(10), account.getFields()[1], 9, TextField.NUMERIC));
        contactForm.append(new TextField(MessageStrings.getMessage(11), account.getFields()[2], 30, TextField.PASSWORD));
        contactForm.append(new TextField(MessageStrings.getMessage(12), account.getFields()[3], 30, TextField.URL));
        contactForm.append(new TextField(MessageStrings.getMessage(13), account.getFields()[4], 30, TextField.NUMERIC));
        contactForm.addCommand(new Command(MessageStrings.getMessage(14), Command.OK, 0));
        contactForm.addCommand(new Command(MessageStrings.getMessage(5), Command.BACK, 1));
        contactForm.setCommandListener(this);
        ShadowIM.setCurrent(contactForm);
    }

    public final void commandAction(Command command, Displayable source)
    {
        if (source instanceof CharKeyList)
        {
            CharKeyList selectionList = (CharKeyList) source;
            int menuType = selectionList.mode;
            int selectedIndex = selectionList.getSelectedKey();
            
            switch (menuType)
            {
                case 0:
                    if (command == List.SELECT_COMMAND)
                        switch (selectedIndex)
                        {
                            case 0 :
                                showAddContactForm();
                                break;
                            default :
                                AccountRecord contactRecord = (AccountRecord) contacts.elementAt(selectedIndex - 1);
                                showContactMenu(contactRecord);
                                break;
                        }
                    else
                    {
                        MainMenu mainMenuInstance = new MainMenu();
                        mainMenuInstance.show();
                    }
                    break;
                case 1:
                    if (command == List.SELECT_COMMAND)
                    {
                        switch (selectedIndex)
                        {
                            case 0 :
                                showNewContactForm();
                                break;
                            default :
                                break;
                        }
                    }
                    else showContactList();
                    break;
                case 2:
                    if (command == List.SELECT_COMMAND)
                    {
                        int menuId = Integer.parseInt(selectionList.getTitle());
                        AccountRecord selectedContact = (AccountRecord) contacts.elementAt(menuId - 2);
                        
                        switch (selectedIndex)
                        {
                            case 0 :
                                switch (selectedContact.getKind())
                                {
                                    case 0 :
                                        new Session(selectedContact);
                                        break;
                                    default :
                                        break;
                                }
                                break;
                            case 1 :
                                showEditContactForm(selectedContact);
                                break;
                            case 2 :
                                deleteContact(selectedContact);
                                showContactList();
                                break;
                            case 3 :
                                saveSelectedIndex((char) (Integer.parseInt(selectionList.getTitle()) - 2));
                                showContactList();
                                break;
                            default :
                                break;
                        }
                    }
                    else showContactList();
                    break;
                default:
                    break;
            }
        }
        else if (source instanceof Form)
        {
            Form form = (Form) source;
            if (form.getTitle().equals(MessageStrings.getMessage(8)))
            {
                if (command.getCommandType() == Command.OK)
                {
                    String name = ((TextField) form.get(0)).getString();
                    String uin = ((TextField) form.get(1)).getString();
                    String password = ((TextField) form.get(2)).getString();
                    String server = ((TextField) form.get(3)).getString();
                    String port = ((TextField) form.get(4)).getString();
                    
                    AccountRecord newAccount = new AccountRecord(name, uin, password, server, port, "0", "7");
                    addContact(newAccount);
                    showContactList();
                }
                else showAddContactForm();
            }
            else if (command.getCommandType() == Command.OK)
            {
                int accountId = Integer.parseInt(form.getTitle());
                AccountRecord account = (AccountRecord) contacts.elementAt(accountId - 2);
                
                account.getFields()[0] = ((TextField) form.get(0)).getString();
                account.getFields()[1] = ((TextField) form.get(1)).getString();
                account.getFields()[2] = ((TextField) form.get(2)).getString();
                account.getFields()[3] = ((TextField) form.get(3)).getString();
                account.getFields()[4] = ((TextField) form.get(4)).getString();
                account.getFields()[5] = "0";
                
                updateContact(account);
                showContactList();
            }
            else showContactList();
        }
    }
}
