/*
 * Quits the program by calling the main frame's exitApp. check returns true without touching the
 * enabled state, so exiting stays available whether or not any page is open. The action reuses the
 * close icon.
 */
package notepad.event;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.Icon;

import notepad.components.NotePadMainFrame;
import notepad.components.NotePage;
import notepad.util.ImageManager;

public class ExitAction extends NotePadGuiAction
{
    public ExitAction(NotePadMainFrame notePadGUI)
    {
        this(notePadGUI, "退出");
    }

    public ExitAction(NotePadMainFrame notePadGUI, String name)
    {
        super(notePadGUI, name);
        // MNEMONIC_KEY set to VK_X gives the menu item its X keyboard mnemonic.
        putValue(AbstractAction.MNEMONIC_KEY, KeyEvent.VK_X);
    }

    public void actionPerformed(ActionEvent e)
    {
        notePad.exitApp();
    }

    /**
     * 始终可选
     * @param page NotePage
     * @return boolean
     */
    public boolean check(NotePage page)
    {
        return true;
    }

    protected Icon getIcon()
    {
        return  ImageManager.getIcon(ImageManager.ToolBarKey.CLOSE);
    }

    protected String getShortDescription()
    {
        return super.getShortDescription() +"<br>退出程序" ;
    }
}
