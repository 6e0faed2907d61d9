/*
 * Cuts the selected page's highlighted text through NotePage.cut. check keeps the action enabled
 * only when a page exists, its editor is editable and some text is selected.
 */
package notepad.event;

import java.awt.event.ActionEvent;

import javax.swing.Icon;
import javax.swing.text.JTextComponent;

import notepad.components.NotePadMainFrame;
import notepad.components.NotePage;
import notepad.util.ImageManager;

public class CutAction extends NotePadGuiAction
{
    public CutAction(NotePadMainFrame notePadGui)
    {
        this(notePadGui, "剪切");
    }

    /**
     * 构造器
     * @param name String
     */
    public CutAction(NotePadMainFrame notePadGui, String name)
    {
        super(notePadGui, name);
    }

    public void actionPerformed(ActionEvent e)
    {
        NotePage page = (NotePage) getEditPane().getSelectedComponent();
        if (page != null)
        {
            page.cut();
        }
    }

    /**
    * {@inheritDoc}
    */
    public boolean check(NotePage page)
    {
        boolean b = super.check(page);
        if(b)
        {
            JTextComponent jtc = page.getEditor();
            // Both conditions are needed. A read-only editor, such as one made non-editable by
            // LockAction, must not lose text, and an empty selection, where start equals end,
            // leaves nothing to cut.
            if (!jtc.isEditable() ||
                jtc.getSelectionStart() == jtc.getSelectionEnd())
            {
                b = false;
                setEnabled(b);
            }
        }
        return b;

    }

    protected Icon getIcon()
    {
        return ImageManager.getIcon(ImageManager.ToolBarKey.CUT);
    }

    protected String getShortDescription()
    {
        return super.getShortDescription() +
            "<br>剪切选定文本,并至于系统剪切板中";
    }
}
