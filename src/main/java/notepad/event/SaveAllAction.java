/*
 * Action that asks the main frame to save every open document in one call; it supplies no toolbar
 * icon.
 */
package notepad.event;

import java.awt.event.ActionEvent;

import javax.swing.Icon;

import notepad.components.NotePadMainFrame;

public class SaveAllAction extends NotePadGuiAction {

	public SaveAllAction(NotePadMainFrame notePadGUI) {
		this(notePadGUI, "全部保存");
	}

	public SaveAllAction(NotePadMainFrame notePadGui, String name) {
		super(notePadGui, name);
	}
	
	@Override
	protected Icon getIcon() {
		return null;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		notePad.saveAllFile();
	}

}
