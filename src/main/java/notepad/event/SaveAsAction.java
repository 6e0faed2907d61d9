/*
 * Saves the current page to a file and charset chosen in a save dialog. The dialog opens in the
 * frame's current directory, and the chosen directory is stored back before the frame writes the
 * file.
 */
package notepad.event;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.io.File;

import javax.swing.Icon;
import javax.swing.JFileChooser;

import notepad.components.CustomerFileChooser;
import notepad.components.NotePadMainFrame;
import notepad.components.NotePage;
import notepad.util.ImageManager;

public class SaveAsAction extends NotePadGuiAction {

	public SaveAsAction(NotePadMainFrame noteGUI) {
		this(noteGUI, "另存为");
	}
	
	public SaveAsAction(NotePadMainFrame notePadGUI, String name) {
		super(notePadGUI, name);
		//设置助记符
		putValue(MNEMONIC_KEY, KeyEvent.VK_A);
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {
		NotePage page = notePad.getCurrentPage();
		// With no open page there is nothing to save.
		if(page == null) {
			return ;
		}
		CustomerFileChooser fileChooser = new CustomerFileChooser();
		fileChooser.setCurrentDirectory(notePad.getCurrentDir());
		// The dialog is given the page and its current charset, and the charset picked there is
		// what saveAsFile writes with.
		int rst = fileChooser.showSaveDialog(page, page.getCharset());
		// Cancel or error returns before anything changes, so the current directory and the file
		// stay as they were.
		if(rst != JFileChooser.APPROVE_OPTION) {
			return ;
		}
		//更新当前目录
		notePad.setCurrentDir(fileChooser.getCurrentDirectory());
		File f = fileChooser.getSelectedFile();
		notePad.saveAsFile(page, f, fileChooser.getSelectedCharset());
	}

	@Override
	protected Icon getIcon() {
		return ImageManager.getIcon(ImageManager.ToolBarKey.SAVEAS);
	}
	
	@Override
	protected String getShortDescription() {
		return super.getShortDescription() + "<br>保存该页面文档到另一个文件";
	}
}
