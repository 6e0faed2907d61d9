/*
 * Lets the user pick the editor font for the selected page, or the frame's default font when no
 * tab is selected. A FontChooser dialog opens seeded with the current font of that target, and the
 * chosen font is stored only when the dialog returns APPROVE_OPTION. check adjusts the tooltip to
 * match the target.
 */
package notepad.event;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Icon;

import notepad.components.FontChooser;
import notepad.components.NotePadMainFrame;
import notepad.components.NotePage;

public class ChooseFontAction extends NotePadGuiAction
{
    public ChooseFontAction(NotePadMainFrame notePadGUI)
    {
        this(notePadGUI, "字体");
    }

    /**
     * 构造器
     * @param name String
     */
    public ChooseFontAction(NotePadMainFrame notePadGui, String name)
    {
        super(notePadGui, name);
    }

    protected Icon getIcon()
    {
        return null;
    }

    public void actionPerformed(ActionEvent e)
    {
        FontChooser fc = new FontChooser();

        // A null selection means there is no page to change, so the default font becomes the
        // target for both the dialog and the later update.
        NotePage page = (NotePage) getEditPane().getSelectedComponent();
        boolean isPageNull = page == null;

        int i = 0;
        if(isPageNull)
        {
            //设置默认字体
            i = fc.showChooseDialog(notePad, notePad.getDefaultFont());
        }
        else
        {
            //设置当前页面字体
            i = fc.showChooseDialog(page, page.getEditorFont());
        }

        //是否点击确认按钮
        if(i != FontChooser.APPROVE_OPTION)
        {
            // A non-approval result skips both setters, so neither font changes.
            return;
        }
        //设置字体
        if (isPageNull)
        {
            notePad.setDefaultFont(fc.getSeletedFont());
        }
        else
        {
            page.setEditorFont(fc.getSeletedFont());
        }
    }

    /**
     * {@inheritDoc}
     */
    public boolean check(NotePage page)
    {
        // This override never calls setEnabled, so the tooltip text is refreshed without changing
        // the enabled state.
        String sd = getShortDescription() +
            (page == null ? "<br>设置编辑器默认字体": "<br>设置当前页面编辑器使用的字体");
        putValue(AbstractAction.SHORT_DESCRIPTION, sd);
        return true;
    }


}
