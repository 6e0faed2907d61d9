/*
 * Wraps a JFileChooser whose own buttons are hidden, adding a charset combo box plus its own
 * approve and cancel buttons, and runs the whole thing in a modal dialog. showOpenDialog and
 * showSaveDialog set dialogType; showDialog then rebuilds the dialog for that type, preselects the
 * charset and blocks. It returns once okAction or cancelAction has set returnValue and disposed
 * the dialog. The custom approve button forwards to the chooser's approveSelection action, so the
 * chooser commits the typed name or list selection and fires its action event into okAction.
 * Callers read the selected file, files and charset after the call returns.
 */
package notepad.components;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.File;
import java.nio.charset.Charset;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

/**
 * <p>
 * 文件: CustomerFileChooser.java
 * </p>
 * <p>
 * 说明: 自定义文件选择对话框控件 可以选择指定编码以及多文件选择
 * </p>
 */
public class CustomerFileChooser extends JComponent {

	public static final int APPROVE_OPTION = JFileChooser.APPROVE_OPTION;

	/**
	 * Shared state read by initDialog and okAction. It stays at the type set by the most recent
	 * showOpenDialog or showSaveDialog.
	 */
	private int dialogType = JFileChooser.OPEN_DIALOG;
	private JFileChooser fc = null;
	private Action okAction = null;
	private Action approveAction = null;
	private Action cancelAction = null;
	private Charset seletedCharset = null;
	private JComboBox charsetList = null;
	private JDialog dialog = null;
	/**
	 * Set by okAction or cancelAction and read by showDialog after the modal setVisible returns.
	 */
	private int returnValue = JFileChooser.CANCEL_OPTION;

	public CustomerFileChooser() {
		initActions();
		initComponents();
	}

	public int showOpenDialog(Component parent, Charset curCharset) {
		dialogType = JFileChooser.OPEN_DIALOG;
		return showDialog(parent, curCharset);
	}

	public int showSaveDialog(Component parent, Charset curCharset) {
		dialogType = JFileChooser.SAVE_DIALOG;
		return showDialog(parent, curCharset);
	}

	public int showDialog(Component parent, Charset curCharset) {
		// Resetting first matters because the title-bar close only disposes the dialog
		// (DISPOSE_ON_CLOSE) without running either action, so that path must report
		// CANCEL_OPTION.
		returnValue = JFileChooser.CANCEL_OPTION;
		initDialog(parent);
		setSelectedCharset(curCharset);
		dialog.setVisible(true);
		return returnValue;
	}

	public void setCurrentDirectory(File dir) {
		fc.setCurrentDirectory(dir);
	}

	public File getCurrentDirectory() {
		return fc.getCurrentDirectory();
	}

	/**
	 * A null charset leaves both the list and the field untouched. A name missing from the list
	 * leaves the combo box unchanged but still stores the charset, so getSelectedCharset can then
	 * differ from what the list shows.
	 */
	public void setSelectedCharset(Charset charset) {
		if (charset == null) {
			return;
		}
		charsetList.setSelectedItem(charset.name());
		seletedCharset = charset;
	}

	public Charset getSelectedCharset() {
		return seletedCharset;
	}

	public File getSelectedFile() {
		return fc.getSelectedFile();
	}

	public void setSelectedFile(File file) {
		fc.setSelectedFile(file);
	}

	public void setMultiSelectionEnabled(boolean isEnabled) {
		fc.setMultiSelectionEnabled(isEnabled);
	}

	private void initActions() {
		approveAction = new AbstractAction("打开") {

			public void actionPerformed(ActionEvent e) {
				// 会触发okAction对话框确认
				// 同选择器自己的确认按钮,取输入的文件名或列表中的选择
				fc.getActionMap().get("approveSelection").actionPerformed(e);
			}
		};
		okAction = new AbstractAction() {

			public void actionPerformed(ActionEvent e) {
				// 选择器自己的取消(如按下Esc)
				if (JFileChooser.CANCEL_SELECTION.equals(e.getActionCommand())) {
					cancelAction.actionPerformed(e);
					return;
				}

				// A null selection leaves the dialog open with returnValue unchanged.
				File f = fc.getSelectedFile();
				if (f == null) {
					return;
				}

				// Only save dialogs confirm overwriting an existing file. Any answer other than OK
				// returns early, so the dialog stays open for another choice.
				if (dialogType == JFileChooser.SAVE_DIALOG && f.exists()) {
					int i = JOptionPane.showConfirmDialog(
							CustomerFileChooser.this, "此文件已存在,要覆盖该文件吗?",
							"提示", JOptionPane.OK_CANCEL_OPTION,
							JOptionPane.QUESTION_MESSAGE);
					if (i != JOptionPane.OK_OPTION) {
						return;
					}
				}
				returnValue = JFileChooser.APPROVE_OPTION;
				if (dialog != null) {
					dialog.dispose();
				}
			}
		};
		cancelAction = new AbstractAction("取消") {

			public void actionPerformed(ActionEvent e) {
				returnValue = JFileChooser.CANCEL_OPTION;
				if (dialog != null) {
					dialog.dispose();
				}
			}
		};
	}

	private void initComponents() {
		fc = new JFileChooser();
		// remove default buttons
		fc.setControlButtonsAreShown(false);
		// Both approve and cancel events from the chooser arrive here; okAction uses the action
		// command to tell them apart.
		fc.addActionListener(okAction);
		JButton okButton = new JButton(approveAction);
		JButton cancelButton = new JButton(cancelAction);

		charsetList = new JComboBox(CharsetChanger.getCharsets());
		charsetList.addItemListener(new ItemListener() {

			public void itemStateChanged(ItemEvent e) {
				if (e.getStateChange() == ItemEvent.SELECTED) {
					seletedCharset = Charset.forName(e.getItem().toString());
				}
			}
		});
		// Runs after the listener is registered, so it starts on the platform default. If that
		// name is absent from the list, the combo box keeps showing its first entry.
		setSelectedCharset(Charset.defaultCharset());

		Box contrlPanel = Box.createHorizontalBox();
		contrlPanel.add(Box.createHorizontalStrut(10));
		contrlPanel.add(new JLabel("文件编码:"));
		contrlPanel.add(Box.createHorizontalStrut(10));
		contrlPanel.add(charsetList);
		contrlPanel.add(Box.createHorizontalGlue());
		contrlPanel.add(okButton);
		contrlPanel.add(Box.createHorizontalStrut(10));
		contrlPanel.add(cancelButton);
		contrlPanel.add(Box.createHorizontalStrut(10));

		setLayout(new BorderLayout());

		add(fc, BorderLayout.CENTER);
		add(contrlPanel, BorderLayout.SOUTH);
	}

	private void initDialog(Component parent) {
		// getAncestorOfClass returns null when parent has no Frame ancestor. The dialog is then
		// created with a null owner, which Swing replaces with its shared hidden frame.
		dialog = new JDialog(
				(Frame) SwingUtilities.getAncestorOfClass(Frame.class, parent),
				true);
		// approveAction is reused across calls, so its label is rewritten here every time to match
		// the current type: 打开 for open, 保存 for save.
		switch (dialogType) {
		case JFileChooser.OPEN_DIALOG:
			fc.setDialogType(JFileChooser.OPEN_DIALOG);
			dialog.setTitle("打开文件");
			approveAction.putValue(Action.NAME, "打开");
			break;
		case JFileChooser.SAVE_DIALOG:
			fc.setDialogType(JFileChooser.SAVE_DIALOG);
			dialog.setTitle("保存文件");
			approveAction.putValue(Action.NAME, "保存");
			break;
		}

		dialog.setLayout(new BorderLayout());
		dialog.add(this, BorderLayout.CENTER);
		dialog.add(Box.createVerticalStrut(10), BorderLayout.SOUTH);
		dialog.pack();
		dialog.setLocationRelativeTo(parent);
		dialog.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		// Fixing the packed size as the minimum keeps the chooser and button row from being
		// squeezed.
		dialog.setMinimumSize(dialog.getSize());
	}
	
	public File[] getSelectedFiles(){
		return fc.getSelectedFiles();
	}
}
