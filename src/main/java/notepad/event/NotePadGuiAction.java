/*
 * Base class for the editor's Swing actions. Each instance registers itself in a static list when
 * constructed, and checkActios runs every registered action's check against one page so menus and
 * toolbars refresh together. Subclasses supply an icon and extend the tooltip. Tooltips are HTML,
 * with the action name red when enabled and grey when disabled.
 */
package notepad.event;

import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.JTabbedPane;

import notepad.components.NotePadMainFrame;
import notepad.components.NotePage;

public abstract class NotePadGuiAction extends AbstractAction
{
    /**
     * Static registry shared by every frame. Each constructed action is added, and nothing in this
     * class removes one.
     */
    private static List<NotePadGuiAction> ACTIONS = new ArrayList<NotePadGuiAction>();

    private static final String ENABLE_HTML = "<html><font color='red'>";
    private static final String DISABLE_HTML = "<html><font color='#777777'>";
    private static final String HTML_END = "</font>";

    protected NotePadMainFrame notePad = null;

    public NotePadGuiAction(NotePadMainFrame notePadGui, String name)
    {
        super(name);
        notePad = notePadGui;
        ACTIONS.add(this);

        // getIcon and getShortDescription are overridable and run here, inside the constructor. A
        // subclass override therefore executes before that subclass's own instance fields are
        // initialised.
        putValue(AbstractAction.SMALL_ICON, getIcon());
        putValue(AbstractAction.SHORT_DESCRIPTION, getShortDescription());
    }

    protected JTabbedPane getEditPane()
    {
        return notePad.getEditPane();
    }

    protected abstract Icon getIcon();

    protected String getShortDescription()
    {
        String name = getValue(AbstractAction.NAME).toString();
        // For example, an enabled action named 打开 gets <html><font color='red'>打开</font>, and a
        // disabled one gets the grey colour instead.
        return isEnabled() ? getEnableHTMLString(name) : getDisableHTMLString(name);
    }

    public boolean check(NotePage page)
    {
        // Default rule: an action is enabled only when a page is selected. Subclasses either call
        // this first and add conditions, or override it entirely.
        if (page == null)
        {
            setEnabled(false);
            return false;
        }
        setEnabled(true);
        return true;
    }

    public static void checkActios(NotePage page)
    {
        // Each check may call setEnabled and putValue, which fire property changes to the bound
        // menu items and buttons.
        for (NotePadGuiAction na : ACTIONS)
        {
            na.check(page);
        }
    }

    protected String getEnableHTMLString(String str)
    {
        return ENABLE_HTML + str + HTML_END;
    }

    protected String getDisableHTMLString(String str)
    {
        return DISABLE_HTML + str + HTML_END;
    }

    /**
     * {@inheritDoc}
     */
    public void setEnabled(boolean enbaled)
    {
        // An unchanged state returns early, so the tooltip is not rebuilt and no event fires.
        if (isEnabled() == enbaled)
        {
            return;
        }
        super.setEnabled(enbaled);
        if (isEnabled())
        {
            putValue(AbstractAction.SHORT_DESCRIPTION, getShortDescription());
        }
        else
        {
            // A disabled action's tooltip is replaced by the grey name and a not-available line,
            // dropping the subclass description until the action is enabled again.
            putValue(AbstractAction.SHORT_DESCRIPTION,
                     getDisableHTMLString(getValue(AbstractAction.NAME).toString()) +
                "<br>此操作当前不可用.");
        }
    }
}
