/*
 * Undo action for the selected page. It undoes one edit through the page's undo manager, then asks
 * the frame to refresh the undo and redo actions. update keeps the enabled state and label in line
 * with the selected page, and check disables the action when there is nothing to undo.
 */
package notepad.event;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.Icon;

import notepad.components.NotePadMainFrame;
import notepad.components.NotePage;
import notepad.util.ImageManager;

public class UndoAction extends NotePadGuiAction {

	public UndoAction(NotePadMainFrame notePadGUI) {
		super(notePadGUI, "撤销");
		//设置助记符
		putValue(MNEMONIC_KEY, KeyEvent.VK_U);
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {
		// Acts on the selected tab, not on a page passed in.
		NotePage page = (NotePage)getEditPane().getSelectedComponent();
		page.getUndoManager().undo();
		notePad.updateUndoAndRedoAction(page);
	}
	
	public void update(NotePage curPage) {
		Component c = getEditPane().getSelectedComponent();
		// No page is open, so the action is disabled.
		if(c == null) {
			setEnabled(false);
			putValue(NAME, getShortDescription());
			return ;
		} else if (c != curPage) {
			//当前页面与触发事件的页面不同
			return ;
		} else if(curPage.getUndoManager().canUndo()) {
			setEnabled(true);
			// The label shows what will be undone, as named by the undo manager.
			putValue(NAME, curPage.getUndoManager().getUndoPresentationName());
		} else{
			setEnabled(false);
			// When the history is empty, the label goes back to the plain text.
			putValue(NAME, "撤销");
		}
		// The tooltip is refreshed on both of these paths, but not when no page or a different
		// page is selected.
		putValue(SHORT_DESCRIPTION, getShortDescription());
	}
	
	@Override
	public boolean check(NotePage page) {
		if(super.check(page) && !page.getUndoManager().canUndo()) {
			setEnabled(false);
			return false;
		} else {
			return true;
		}
	}
	
	@Override
	protected Icon getIcon() {
		return ImageManager.getIcon(ImageManager.ToolBarKey.UNDO);
	}
	
	@Override
	protected String getShortDescription() {
		return super.getShortDescription();
	}
}
