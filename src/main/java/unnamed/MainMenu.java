package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

import main.ShadowIM;

public final class MainMenu implements CommandListener
{
    public CharKeyList list = null;

    public MainMenu()
    {
        list = new CharKeyList(MessageStrings.getMessage(0), 0);
        list.addItem(MessageStrings.getMessage(3), '\0');
        if (getSession() == null)
            list.addItem(MessageStrings.getMessage(19), '\u0001');
        else
        {
            list.addItem(MessageStrings.getMessage(1), '\u0002');
            list.addItem(MessageStrings.getMessage(2), '\u0003');
        }
        list.addItem(MessageStrings.getMessage(15), '\u0004');
        list.setCommandListener(this);
    }

    // The session whose contact list is shown, null while not connected
    private static Session getSession()
    {
        if (TreeView.instance == null || TreeView.instance.model == null) return null;
        return TreeView.instance.model.owner;
    }

    public final void show()
    {
        ShadowIM.setCurrent(list);
    }

    private void showStatusList()
    {
        CharKeyList statusList = new CharKeyList(MessageStrings.getMessage(2), 1);
        for (char status = 0; status < 7; status++)
            statusList.addItem(MessageStrings.getMessage(24 + status), status);
        statusList.addCommand(new Command(MessageStrings.getMessage(5), Command.BACK, 1));
        statusList.setCommandListener(this);
        ShadowIM.setCurrent(statusList);
    }

    private static void showContacts()
    {
        ShadowIM.setCurrentDrawer(TreeView.instance);
        ShadowIM.showDrawer();
    }

    public final void commandAction(Command command, Displayable source)
    {
        CharKeyList menu = (CharKeyList) source;
        if (command != List.SELECT_COMMAND)
        {
            show();
            return;
        }
        if (menu.mode == 1)
        {
            getSession().send(new StatusPacketBuilder().build(menu.getSelectedKey()));
            showContacts();
            return;
        }
        switch (menu.getSelectedKey())
        {
            case 0 :
                new ContactListScreen().showContactList();
                break;
            case 1 :
                if (ContactListScreen.selectedSlot < ContactListScreen.contacts.size()
                        && ContactListScreen.contacts.elementAt(ContactListScreen.selectedSlot) != null)
                    new Session((AccountRecord) ContactListScreen.contacts.elementAt(ContactListScreen.selectedSlot));
                break;
            case 2 :
                showContacts();
                break;
            case 3 :
                showStatusList();
                break;
            default :
                ShadowIM.exit();
                break;
        }
    }
}
