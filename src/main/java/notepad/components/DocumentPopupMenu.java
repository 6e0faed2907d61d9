/*
 * Provides a right-click menu whose cut, copy, paste, delete and select-all actions act on
 * whichever text component invoked it. Just before each display, popupMenuWillBecomeVisible
 * enables or disables the actions from that component's selection and editability and from whether
 * the system clipboard holds text. The actions live in static fields that each constructor
 * rebuilds, and both the menu items and the enabling logic read them.
 */
package notepad.components;

import java.awt.Component;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.io.IOException;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JPopupMenu;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.JTextComponent;

/**
 * 文件: DocumentPopupMenu.java
 * 
 * @ 说明: 文本框右键菜单
 */
public class DocumentPopupMenu extends JPopupMenu implements PopupMenuListener {

	private static Action CUT = null;
	private static Action COPY = null;
	private static Action PASTE = null;
	private static Action DELET = null;
	private static Action SELECTALL = null;

	/**
	 * The system clipboard is read only to decide whether Paste is enabled. The actual cut, copy
	 * and paste go through the text component.
	 */
	private static Clipboard CLB = Toolkit.getDefaultToolkit()
			.getSystemClipboard();

	public DocumentPopupMenu() {
		iniActions();
		initComponents();
		addPopupMenuListener(this);
		pack();
	}

	private void initComponents() {
		add(CUT);
		add(COPY);
		addSeparator();
		add(PASTE);
		add(DELET);
		addSeparator();
		add(SELECTALL);
	}

	private void iniActions() {
		// Each action checks the invoker's type and does nothing when the menu was shown on a
		// component that is not a JTextComponent.
		CUT = new AbstractAction("剪切 [ T ]") {

			public void actionPerformed(ActionEvent e) {
				Component jc = getInvoker();
				if (jc instanceof JTextComponent) {
					JTextComponent jtc = (JTextComponent) jc;
					jtc.cut();
					return;
				}
			}
		};

		COPY = new AbstractAction("复制 [ C ]") {

			public void actionPerformed(ActionEvent e) {
				Component jc = getInvoker();
				if (jc instanceof JTextComponent) {
					JTextComponent jtc = (JTextComponent) jc;
					jtc.copy();
					return;
				}
			}
		};
		PASTE = new AbstractAction("粘贴 [ P ]") {

			public void actionPerformed(ActionEvent e) {
				Component jc = getInvoker();
				if (jc instanceof JTextComponent) {
					JTextComponent jtc = (JTextComponent) jc;
					jtc.paste();
					return;
				}
			}
		};
		DELET = new AbstractAction("删除 [ D ]") {

			public void actionPerformed(ActionEvent e) {
				Component jc = getInvoker();
				if (jc instanceof JTextComponent) {
					JTextComponent jtc = (JTextComponent) jc;
					// When start equals end, remove gets a length of zero and the document stays
					// unchanged. The action is disabled in that case anyway.
					int start = jtc.getSelectionStart();
					int end = jtc.getSelectionEnd();

					try {
						jtc.getDocument().remove(start, end - start);
					} catch (BadLocationException e1) {
						e1.printStackTrace();
					}
					return;
				}
			}
		};
		SELECTALL = new AbstractAction("全选 [ A ]") {

			public void actionPerformed(ActionEvent e) {
				Component c = getInvoker();
				if (c instanceof JTextComponent) {
					JTextComponent jtc = (JTextComponent) c;
					jtc.selectAll();
				}
			}
		};

		// Each mnemonic matches the bracketed letter in its action's name, for example T for 剪切 [
		// T ].
		CUT.putValue(Action.MNEMONIC_KEY, KeyEvent.VK_T);
		COPY.putValue(Action.MNEMONIC_KEY, KeyEvent.VK_C);
		PASTE.putValue(Action.MNEMONIC_KEY, KeyEvent.VK_P);
		DELET.putValue(Action.MNEMONIC_KEY, KeyEvent.VK_D);
		SELECTALL.putValue(Action.MNEMONIC_KEY, KeyEvent.VK_A);
	}

	public void popupMenuCanceled(PopupMenuEvent e) {
	}

	public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
	}

	public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
		Component c = getInvoker();
		if (c instanceof JTextComponent) {
			JTextComponent jtc = (JTextComponent) c;
			boolean isEditable = jtc.isEditable();
			int start = jtc.getSelectionStart();
			int end = jtc.getSelectionEnd();
			// With no selection, cut, copy and delete are disabled. With a selection, copy stays
			// enabled even in a read-only component, while cut and delete follow isEditable.
			if (start == end) {
				CUT.setEnabled(false);
				COPY.setEnabled(false);
				DELET.setEnabled(false);
			} else {
				CUT.setEnabled(isEditable);
				COPY.setEnabled(true);
				DELET.setEnabled(isEditable);
			}

			try {
				// Paste needs string content on the clipboard and an editable component. Non-text
				// content makes getData throw UnsupportedFlavorException, which disables Paste;
				// after an IOException, Paste keeps the state it had before.
				if (CLB.getData(DataFlavor.stringFlavor) != null) {
					PASTE.setEnabled(isEditable);
				} else {
					PASTE.setEnabled(false);
				}
			} catch (UnsupportedFlavorException e1) {
				PASTE.setEnabled(false);
			} catch (IOException e1) {
				e1.printStackTrace();
			}

		} else {
			// When the invoker is not a text component, every action except select-all is
			// disabled. Select-all stays as it was and does nothing when run.
			CUT.setEnabled(false);
			COPY.setEnabled(false);
			PASTE.setEnabled(false);
			DELET.setEnabled(false);
		}
	}

}
