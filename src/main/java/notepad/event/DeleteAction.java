/*
 * Deletes the selected text in the current page through NotePage.delete. check disables the action
 * when no page is open, the editor is read-only, or the selection is empty.
 */
package notepad.event;

import java.awt.event.ActionEvent;

import javax.swing.Icon;
import javax.swing.text.JTextComponent;

import notepad.components.NotePadMainFrame;
import notepad.components.NotePage;
import notepad.util.ImageManager;

public class DeleteAction extends NotePadGuiAction
{
    public DeleteAction(NotePadMainFrame notePadGUI)
    {
        this(notePadGUI, "删除");
    }

    /**
     * 构造器
     * @param name String
     */
    public DeleteAction(NotePadMainFrame notePadGui, String name)
    {
        super(notePadGui, name);
    }

    /**
     * Removal of the selection is delegated to NotePage.delete, with no clipboard involved.
     */
    public void actionPerformed(ActionEvent e)
    {
        NotePage page = (NotePage) getEditPane().getSelectedComponent();
        if (page != null)
        {
            page.delete();
        }
    }

    /**
     * The base check disables the action when page is null. Otherwise an editable editor with a
     * non-empty selection is required.
     */
    public boolean check(NotePage page)
    {
        if (super.check(page))
        {
            JTextComponent jtc = page.getEditor();
            // Start equal to end means nothing is highlighted. For example, a caret at 12 gives
            // start = end = 12.
            if(!jtc.isEditable() || jtc.getSelectionStart() == jtc.getSelectionEnd())
            {
                setEnabled(false);
                return false;
            }
        }
        return true;
    }

    protected Icon getIcon()
    {
        return ImageManager.getIcon(ImageManager.ToolBarKey.DELETE);
    }

    protected String getShortDescription()
    {
        return super.getShortDescription() +"<br>删除文档中选中内容";
    }
}
