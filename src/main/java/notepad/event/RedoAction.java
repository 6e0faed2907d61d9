/*
 * Redoes the last undone edit of the selected page through its undo manager, then asks the frame
 * to refresh the undo and redo actions. update lets the frame push redo state for a page: when
 * redo is possible the action is enabled and named after the undo manager's presentation name,
 * otherwise it is disabled and shows the plain name. check disables the action when there is
 * nothing to redo.
 */
package notepad.event;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.Icon;

import notepad.components.NotePadMainFrame;
import notepad.components.NotePage;
import notepad.util.ImageManager;

public class RedoAction  extends NotePadGuiAction
{
    public RedoAction(NotePadMainFrame notePadGUI)
    {
        this(notePadGUI, "重做");
    }

    /**
     * 构造器
     * @param name String
     */
    public RedoAction(NotePadMainFrame notePadGUI, String name)
    {
        super(notePadGUI, name);
        // MNEMONIC_KEY set to VK_R gives the menu item its R mnemonic.
        putValue(AbstractAction.MNEMONIC_KEY, KeyEvent.VK_R);
    }

    public void actionPerformed(ActionEvent e)
    {
          NotePage page = (NotePage)getEditPane().getSelectedComponent();
          page.getUndoManager().redo();
          // Both actions are refreshed after the redo because a redo changes what can be undone
          // and redone next.
          notePad.updateUndoAndRedoAction(page);
    }

    public void update(NotePage curPage)
    {
        Component c = getEditPane().getSelectedComponent();

        // With no selected tab the action is disabled and its name reset, whatever page was
        // passed.
        if(c == null)
        {
            setEnabled(false);
            putValue(NAME, "重做");
            return;
        }
        // Updates for any page other than the selected tab are ignored, so a background page
        // cannot change the shown state.
        if(c != curPage)
        {
            return;
        }

        if (curPage.getUndoManager().canRedo())
        {
            setEnabled(true);
            // UndoManager supplies a label that includes the name of the edit to be redone.
            putValue(NAME, curPage.getUndoManager().
                     getRedoPresentationName());
        }
        else
        {
            setEnabled(false);
            putValue(NAME, "重做");
        }

        // The tooltip is rebuilt after the name changes because the base class composes it from
        // NAME. setEnabled rewrites it only when the enabled state actually flips.
        putValue(SHORT_DESCRIPTION, getShortDescription());
    }

    /**
     * {@inheritDoc}
     */
    public boolean check(NotePage page)
    {
        if(super.check(page))
        {
            // Even with a page open, an empty redo history disables the action.
            if(!page.getUndoManager().canRedo())
            {
                setEnabled(false);
                return false;
            }
        }
        return true;
    }

    protected Icon getIcon()
    {
        return  ImageManager.getIcon(ImageManager.ToolBarKey.REDO);
    }

    protected String getShortDescription()
    {
        return super.getShortDescription() ;
    }

}
