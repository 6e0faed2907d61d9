/*
 * Closes the document in the selected tab through the main frame and does nothing when no tab is
 * selected. Its enabled state comes from the inherited check, which disables it when the page is
 * null.
 */
package notepad.event;

import java.awt.event.ActionEvent;

import javax.swing.Icon;

import notepad.components.NotePadMainFrame;
import notepad.components.NotePage;
import notepad.util.ImageManager;

public class CloseAction extends NotePadGuiAction
{
    public CloseAction(NotePadMainFrame notePadGUI)
    {
        this(notePadGUI, "关闭");
    }

    /**
     * 构造器
     * @param name String
     */
    public CloseAction(NotePadMainFrame notePadGui, String name)
    {
        super(notePadGui, name);
    }

    public void actionPerformed(ActionEvent e)
    {
        NotePage page = (NotePage) getEditPane().getSelectedComponent();
        if (page == null)
        {
            return;
        }
        notePad.closePage(page, true);
    }

    protected Icon getIcon()
    {
        return ImageManager.getIcon(ImageManager.ToolBarKey.CLOSE);
    }

    protected String getShortDescription()
    {
        // The description line is appended to the coloured HTML name that the base class builds.
        return super.getShortDescription() + "<br>关闭当前正在编辑的文档.";
    }


}
