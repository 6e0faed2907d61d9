/*
 * Saves the current page through the main frame and disables itself while the checked page is
 * already saved.
 */
package notepad.event;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.Icon;

import notepad.components.NotePadMainFrame;
import notepad.components.NotePage;
import notepad.util.ImageManager;

public class SaveAction extends NotePadGuiAction {

	public SaveAction(NotePadMainFrame noteGUI) {
		this(noteGUI, "保存");
	}
	
	public SaveAction(NotePadMainFrame notePadGUI, String name) {
		super(notePadGUI, name);
		//设置助记符
		putValue(MNEMONIC_KEY, KeyEvent.VK_S);
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {
		NotePage page = notePad.getCurrentPage();
		// With no open page there is nothing to save.
		if(page == null) {
			return ;
		}
		notePad.saveFile(page);
	}
	
	@Override
	public boolean check(NotePage page) {
		//当前page状态为已保存时不可用
		if(super.check(page) && page.isSaved()) {
			//toolbar关联的Action如果可用与否，则相关按钮也可用否
			setEnabled(false);
			return false;
		} else {
			// This branch never re-enables the action; it only reports true when super.check fails
			// or the page has unsaved changes.
			return true;
		}
	}
	
	@Override
	protected Icon getIcon() {
		return ImageManager.getIcon(ImageManager.ToolBarKey.SAVE);
	}
	
	@Override
	protected String getShortDescription() {
		// The <br> adds a second tooltip line after the base description.
		return super.getShortDescription() + "<br>保存该页面文档";
	}
}
