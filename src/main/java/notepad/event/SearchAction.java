/*
 * Opens the main frame's find and replace dialog; the action carries the find toolbar icon and a
 * two-line tooltip.
 */
package notepad.event;

import java.awt.event.ActionEvent;

import javax.swing.Icon;

import notepad.components.NotePadMainFrame;
import notepad.util.ImageManager;

public class SearchAction extends NotePadGuiAction {

	public SearchAction(NotePadMainFrame notePadGUI) {
		this(notePadGUI, "查找/替换");
	}
	
	public SearchAction(NotePadMainFrame notePadGui, String name) {
		super(notePadGui, name);
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {
		notePad.showSearchDialog();
	}
	
	@Override
	protected Icon getIcon() {
		return ImageManager.getIcon(ImageManager.ToolBarKey.FIND);
	}

	@Override
	protected String getShortDescription() {
		// The <br> starts a second tooltip line after the base description.
		return super.getShortDescription() + "<br>在当前文档中查找/替换指定内容.";
	}
}
