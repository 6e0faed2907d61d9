/*
 * Lets the user pick a character encoding for the selected page, or for the editor-wide default
 * when no tab is selected. actionPerformed opens a CharsetChanger dialog seeded with the current
 * charset of that target and applies the chosen charset only on approval. check rewrites the
 * tooltip to say which target the next click will change.
 */
package notepad.event;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Icon;

import notepad.components.CharsetChanger;
import notepad.components.NotePadMainFrame;
import notepad.components.NotePage;

public class ChooseCharsetAction extends NotePadGuiAction
{
    public ChooseCharsetAction(NotePadMainFrame notePad)
    {
        this(notePad, "设置编码");
    }

    public ChooseCharsetAction(NotePadMainFrame notePadGui, String name)
    {
        super(notePadGui, name);
    }

    protected Icon getIcon()
    {
        return null;
    }

    public void actionPerformed(ActionEvent e)
    {
        CharsetChanger cc = new CharsetChanger();
        // The selected tab decides the target. A null page means no document is open, so the
        // frame's default charset is edited instead.
        NotePage page = (NotePage) getEditPane().getSelectedComponent();
        boolean isPageNull = page == null;

        int i = 0;
        if(isPageNull)
        {
            cc.setDialogTitle("设置默认编码");
            i = cc.showCharsetChangDialog(notePad, notePad.getDefaultCharset());
        }
        else
        {
            cc.setDialogTitle("设置页面编码");
            i = cc.showCharsetChangDialog(page, page.getCharset());
        }

        //是否点击确认按钮
        if(i != CharsetChanger.APPROVE_OPTION)
        {
            // Any result other than APPROVE_OPTION leaves both the default and the page charset
            // untouched.
            return;
        }

        if (isPageNull)
        {
            notePad.setDefaultCharset(cc.getSeletedCharset());
        }
        else
        {
            page.setCharset(cc.getSeletedCharset());
        }
    }

    /**
     * {@inheritDoc}
     */
    public boolean check(NotePage page)
    {
        // The base tooltip gains a line naming the current target. This override never calls
        // setEnabled, so the action keeps whatever enabled state it already had.
        String sd = getShortDescription() +
            (page == null ? "<br>设置编辑器默认字符编码": "<br>设置当前页面编辑器使用的字符编码");
        putValue(AbstractAction.SHORT_DESCRIPTION, sd);
        return true;
    }
}
