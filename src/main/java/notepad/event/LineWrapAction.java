/*
 * Toggles line wrapping as a checkable action: the frame's default wrap setting when no tab is
 * selected, otherwise the selected page's editor. The wrap field mirrors the value stored under
 * SELECTED_KEY, so bound check-box items and toggle buttons show the current state. check resyncs
 * it with whichever target is current.
 */
package notepad.event;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Icon;

import notepad.components.NotePadMainFrame;
import notepad.components.NotePage;

public class LineWrapAction extends NotePadGuiAction
{
    /**
     * Holds the value last published under SELECTED_KEY.
     */
    private boolean wrap = false;

    public LineWrapAction(NotePadMainFrame notePad)
    {
        this(notePad, "自动换行");
    }

    public LineWrapAction(NotePadMainFrame notePadGui, String name)
    {
        super(notePadGui, name);
        // notePad was assigned by the super constructor, so the frame's default can be read here.
        setWrap(notePad.getDefaultLineWrap());
    }

    protected Icon getIcon()
    {
        return null;
    }

    public void actionPerformed(ActionEvent e)
    {
        NotePage page = (NotePage) getEditPane().getSelectedComponent();

        if(page == null)
        {
            //设置默认换行策略
            boolean wrap = !notePad.getDefaultLineWrap();
            // The default is flipped, for example from false to true. The action's selected state
            // and the frame's setting are updated together.
            setWrap(wrap);
            notePad.setDefaultLineWrap(wrap);
            return;
        }

        //设置当前页面的换行策略
        boolean wrap = !page.getEditor().getLineWrap();
        page.getEditor().setLineWrap(wrap);
        setWrap(wrap);
        // Re-lays out the editor so the changed wrap setting takes effect.
        page.getEditor().doLayout();
    }

    private void setWrap(boolean wrap)
    {
        // An unchanged value skips putValue, so no redundant property-change event reaches bound
        // components.
        if(this.wrap == wrap)
        {
            return;
        }
        this.wrap = wrap;
        putValue(SELECTED_KEY, wrap);
    }

    /**
     * {@inheritDoc}
     */
    public boolean check(NotePage page)
    {
        // Selected state and tooltip follow the frame default when no page is open, and the page's
        // editor otherwise. Returning true leaves the action enabled.
        if(page == null)
        {
            setWrap(notePad.getDefaultLineWrap());
            putValue(AbstractAction.SHORT_DESCRIPTION,
                     getShortDescription() + "<br>设置编辑器默认的换行策略.");
        }
        else
        {
            setWrap(page.getEditor().getLineWrap());
            putValue(AbstractAction.SHORT_DESCRIPTION,
                     getShortDescription() + "<br>设置当前页面的换行策略.");
        }
        return true;
    }

}
