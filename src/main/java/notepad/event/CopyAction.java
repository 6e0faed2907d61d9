/*
 * Copies the selected page's highlighted text through NotePage.copy. check adds a rule to the base
 * check: the action is also disabled when the editor's selection is empty.
 */
package notepad.event;

import java.awt.event.ActionEvent;

import javax.swing.Icon;

import notepad.components.NotePadMainFrame;
import notepad.components.NotePage;
import notepad.util.ImageManager;

public class CopyAction extends NotePadGuiAction
{
    public CopyAction(NotePadMainFrame notePadGui)
    {
        this(notePadGui, "复制");
    }

    /**
     * 构造器
     * @param name String
     */
    public CopyAction(NotePadMainFrame notePadGui, String name)
    {
        super(notePadGui, name);
    }

    public void actionPerformed(ActionEvent e)
    {
        NotePage page = (NotePage) getEditPane().getSelectedComponent();
        if (page != null)
        {
            page.copy();
        }
    }

   /**
    * {@inheritDoc}
    */
    public boolean check(NotePage page)
    {
       boolean b = super.check(page);
       // This runs only after the base check passed, so page is non-null here. Equal start and end
       // means a zero-length selection. For example, with the caret at 5 and nothing highlighted,
       // start = end = 5 and copying is disabled.
       if(b && (page.getEditor().getSelectionStart() ==
                page.getEditor().getSelectionEnd()))
       {
            setEnabled(false);
           b = false;
       }
       return b;
    }

    protected Icon getIcon()
    {
        return ImageManager.getIcon(ImageManager.ToolBarKey.COPY);
    }

    protected String getShortDescription()
    {
        return super.getShortDescription() + "<br>复制选定文本,并置于系统剪切板中";
    }
}
