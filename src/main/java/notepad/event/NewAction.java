/*
 * Creates an empty NotePage that uses the frame's default charset and adds it through addPage. It
 * stays available whether or not any page is open, and it carries the N mnemonic and the new-file
 * icon.
 */
package notepad.event;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.Icon;

import notepad.components.NotePadMainFrame;
import notepad.components.NotePage;
import notepad.util.ImageManager;

public class NewAction extends NotePadGuiAction
{
    public NewAction(NotePadMainFrame noteGUI)
    {
        this(noteGUI, "新建");
    }

    public NewAction(NotePadMainFrame notePad, String name)
    {
        super(notePad, name);
        putValue(AbstractAction.MNEMONIC_KEY, KeyEvent.VK_N);
    }

    public void actionPerformed(ActionEvent e)
    {
        NotePage page = new NotePage();
        // The charset is set before the page is added, so the new page uses the current default
        // from the start.
        page.setCharset(notePad.getDefaultCharset());
        notePad.addPage(page);
    }

    public boolean check(NotePage page)
    {
        return true;
    }

    protected Icon getIcon()
    {
        return ImageManager.getIcon(ImageManager.ToolBarKey.NEW);
    }

    protected String getShortDescription()
    {
        return super.getShortDescription() +"<br>新建一个编辑页面." ;
    }


}
