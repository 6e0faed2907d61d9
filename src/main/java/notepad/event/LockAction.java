/*
 * Toggles whether the selected page's editor is editable and shows that as a locked or unlocked
 * state. isLock true means the editor is read-only. setLocked updates SELECTED_KEY, NAME, the
 * tooltip and the icon together so they stay consistent. check resyncs the state from the selected
 * page, and with no page it resets to unlocked while the base check disables the action.
 */
package notepad.event;

import java.awt.event.ActionEvent;

import javax.swing.Action;
import javax.swing.Icon;

import notepad.components.NotePadMainFrame;
import notepad.components.NotePage;
import notepad.util.ImageManager;

public class LockAction extends NotePadGuiAction
{
    private static final String LOCK_TIP = "<br>当前文档处于锁定状态,不可编辑.";
    private static final String UNLOCK_TIP = "<br>当前文档处于解锁状态,可编辑.";

    /**
     * Both icons are loaded once when the class is initialised and are shared by every instance.
     */
    private static final Icon LOCK_ICON = ImageManager.getIcon(ImageManager.ToolBarKey.LOCK);
    private static final Icon UNLOCK_ICON = ImageManager.getIcon(ImageManager.ToolBarKey.UNLOCK);

    private boolean isLock = false;

    public LockAction(NotePadMainFrame notePadGUI)
    {
        this(notePadGUI, "解锁");
    }

    public LockAction(NotePadMainFrame notePadGui, String name)
    {
        super(notePadGui, name);
        // isLock is still false here, so the action starts unselected.
        putValue(Action.SELECTED_KEY, isLock);
    }

    public void actionPerformed(ActionEvent e)
    {
        NotePage page = (NotePage) getEditPane().getSelectedComponent();
        if (page == null)
        {
            return;
        }
        // The editable state is inverted and the lock flag follows the old value. An editable
        // editor (true) becomes read-only via setEditable(false), and setLocked(true) marks it
        // locked.
        boolean isEditable = page.getEditor().isEditable();
        page.getEditor().setEditable(!isEditable);
        setLocked(isEditable);
        // updateUI makes the editor repaint with the look for its new editable state.
        page.getEditor().updateUI();
    }

    private void setLocked(boolean b)
    {
        // The early return avoids re-putting four properties when the state has not changed.
        if (isLock == b)
        {
            return;
        }
        isLock = b;
        putValue(SELECTED_KEY, isLock);
        putValue(NAME, getName());
        putValue(SHORT_DESCRIPTION, getShortDescription());
        putValue(SMALL_ICON, getIcon());
    }

    private String getName()
    {
        return isLock ? "锁定" : "解锁";
    }

    protected Icon getIcon()
    {
        return isLock ? LOCK_ICON : UNLOCK_ICON;
    }

    protected String getShortDescription()
    {
        return super.getShortDescription() +
            (isLock ? LOCK_TIP : UNLOCK_TIP);
    }

    /**
       * {@inheritDoc}
       */
      public boolean check(NotePage page)
      {
          if (super.check(page))
          {
              // A non-editable editor counts as locked, so switching tabs shows each page's own
              // state.
              setLocked(!page.getEditor().isEditable());
              return true;
          }
          // Reached when the base check saw no page and disabled the action. The display falls
          // back to the unlocked state.
          setLocked(false);
          return false;
      }




}
