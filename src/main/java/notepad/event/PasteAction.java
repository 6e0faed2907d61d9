/*
 * Pastes clipboard text into the selected page through NotePage.paste. check enables the action
 * only when a page is open, its editor is editable and the system clipboard currently holds string
 * data.
 */
package notepad.event;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.ActionEvent;
import java.io.IOException;

import javax.swing.Icon;
import javax.swing.text.JTextComponent;

import notepad.components.NotePadMainFrame;
import notepad.components.NotePage;
import notepad.util.ImageManager;

public class PasteAction extends NotePadGuiAction
{
    public PasteAction(NotePadMainFrame notePadGUI)
    {
        this(notePadGUI, "粘贴");
    }

    /**
     * 构造器
     * @param name String
     */
    public PasteAction(NotePadMainFrame notePadGui, String name)
    {
        super(notePadGui, name);
    }

    public void actionPerformed(ActionEvent e)
    {
        NotePage page = (NotePage) getEditPane().getSelectedComponent();
        if (page != null)
        {
            page.paste();
        }
    }

    public boolean check(NotePage page)
    {
        if (super.check(page))
        {
            // The clipboard is read on every check, so the state follows whatever other programs
            // have copied.
            Clipboard cbd = Toolkit.getDefaultToolkit().getSystemClipboard();
            JTextComponent jtc = page.getEditor();
            try
            {
                // getData for stringFlavor throws UnsupportedFlavorException when the clipboard
                // has no text. Non-text content therefore falls through to the disabling branch
                // below.
                if (jtc.isEditable() &&
                    cbd.getData(DataFlavor.stringFlavor) != null)
                {
                    return true;
                }
            }
            catch (UnsupportedFlavorException e)
            {
            }
            catch (IOException e)
            {
            }
            // Reached for a read-only editor, a clipboard without text, or a failed clipboard
            // read.
            setEnabled(false);
            return false;
        }
        return true;
    }

    protected Icon getIcon()
    {
        return  ImageManager.getIcon(ImageManager.ToolBarKey.PASTE);
    }

    protected String getShortDescription()
    {
        return super.getShortDescription() +  "<br>从系统剪切板中粘贴文本到光标所在处";
    }
}
