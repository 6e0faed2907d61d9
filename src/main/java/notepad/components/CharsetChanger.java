/*
 * Provides modal dialog content for choosing a character set from a fixed list of names.
 * showCharsetChangDialog resets the result to cancel, shows the current charset in the label and
 * the combo box, and wraps this component in a new modal JDialog. setVisible then blocks until the
 * change button, the cancel button or the window close disposes the dialog, and the call returns
 * APPROVE_OPTION or CANCEL_OPTION. The combo box listener keeps seletedCharset in step with the
 * list, so callers read getSeletedCharset after the call returns.
 */
package notepad.components;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.nio.charset.Charset;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;
import javax.swing.border.TitledBorder;

/**
 * <p>
 * 文件: CharsetChanger.java
 * </p>
 * <p>
 * 说明: 字符编码改变器. 用引出一个模态选择编码对话框
 * <p/>
 */
public class CharsetChanger extends JComponent {

	public static final int APPROVE_OPTION = 0;
	public static final int CANCEL_OPTION = 1;

	/**
	 * The combo box here and the one in CustomerFileChooser both offer these names. Each listener
	 * passes the chosen entry to Charset.forName, which throws for a name the platform does not
	 * support.
	 */
	public static final String[] DEFAULTCHARSETS = new String[] { "GBK",
			"US-ASCII", "ISO-8859-1", "UTF-8", "UTF-16BE", "UTF-16LE", "UTF-16" };

	/**
	 * The actions and the window-close handler write this before disposing the dialog.
	 * showCharsetChangDialog reads it once setVisible returns.
	 */
	private int returnValue = CANCEL_OPTION;
	private JComboBox setList = null;
	private JLabel curCharsetLabel = null;
	private Action approveAction = null;
	private Action cancelAction = null;
	private Charset seletedCharset = null;
	private String dialogTitle = null;
	
	JDialog dialog = null;

	public CharsetChanger() {
		curCharsetLabel = new JLabel();
		setList = new JComboBox(DEFAULTCHARSETS);
		approveAction = new AbstractAction("更改") {

			public void actionPerformed(ActionEvent e) {
				returnValue = APPROVE_OPTION;
				disposeDialog();
			}
		};
		cancelAction = new AbstractAction("取消") {

			public void actionPerformed(ActionEvent e) {
				returnValue = CANCEL_OPTION;
				disposeDialog();
			}
		};
		layoutComponents();
		setList.addItemListener(new ItemListener() {

			public void itemStateChanged(ItemEvent e) {
				if (e.getStateChange() == ItemEvent.SELECTED) {
					// Only SELECTED events update the field; the matching DESELECTED event for the
					// old entry is ignored.
					seletedCharset = Charset.forName(e.getItem().toString());
				}
			}
		});
		// Seeds the field from the first list entry, because the item listener is added after
		// construction and never saw that initial selection.
		seletedCharset = Charset.forName(setList.getSelectedItem().toString());
	}

	public static String[] getCharsets() {
		return DEFAULTCHARSETS;
	}

	private void layoutComponents() {
		setLayout(new BorderLayout(10, 5));

		Box setPanel = Box.createVerticalBox();
		Border border = new TitledBorder(new LineBorder(Color.BLUE, 1, true),
				"字符编码选择");
		setPanel.setBorder(new CompoundBorder(border, new EmptyBorder(10, 10,
				10, 10)));

		Box tb = Box.createHorizontalBox();
		tb.add(new JLabel("当前编码:"));
		tb.add(Box.createHorizontalStrut(10));
		tb.add(curCharsetLabel);
		tb.add(Box.createGlue());
		setPanel.add(tb);

		tb = Box.createHorizontalBox();
		tb.add(new JLabel("编码列表:"));
		tb.add(Box.createHorizontalStrut(10));
		tb.add(setList);
		setPanel.add(Box.createVerticalStrut(5));
		setPanel.add(tb);

		JPanel contrlPanel = new JPanel(new FlowLayout(FlowLayout.CENTER, 10,
				10));
		contrlPanel.add(new JButton(approveAction));
		contrlPanel.add(new JButton(cancelAction));
		
		
		add(setPanel, BorderLayout.CENTER);
		add(contrlPanel, BorderLayout.SOUTH);
	}

	private void createDialog(Component parent) {
		Frame f = JOptionPane.getFrameForComponent(parent);
		dialog = new JDialog(f, true);
		dialog.setTitle(getDialogTitle());
		dialog.setLayout(new BorderLayout());
		dialog.add(this, BorderLayout.CENTER);
		dialog.pack();
		// Fixing the packed size as the minimum stops the window from shrinking below its laid-out
		// controls.
		dialog.setMinimumSize(dialog.getSize());
		dialog.addWindowListener(new WindowAdapter() {
			
			@Override
			public void windowClosing(WindowEvent e) {
				// Closing from the title bar counts as cancel, the same as the cancel button.
				returnValue = CANCEL_OPTION;
				disposeDialog();
			}
		});
		dialog.setLocationRelativeTo(parent);
	}

	private void disposeDialog() {
		if (dialog != null) {
			dialog.setVisible(false);
			dialog.dispose();
			// Clearing the reference makes a second call do nothing. Each show builds a fresh
			// dialog anyway.
			dialog = null;
		}
	}

	public Charset getSeletedCharset() {
		return seletedCharset;
	}

	public void setSeletedCharset(Charset curCharset) {
		// A null charset falls back to the platform default. A name that is not in the list leaves
		// the combo box on its previous entry while the label still shows the new name. For
		// example, windows-1252 would appear in the label but not in the list.
		if (curCharset == null) {
			curCharset = Charset.defaultCharset();
		}
		setList.setSelectedItem(curCharset.name());
		curCharsetLabel.setText(curCharset.name());
	}

	public int showCharsetChangDialog(Component parent, Charset curCharset) {
		// The result is reset first, so it reports cancel unless the change action runs during
		// this call. The call blocks until the modal dialog is disposed. A null parent makes
		// getFrameForComponent return Swing's shared root frame.
		returnValue = CANCEL_OPTION;
		setSeletedCharset(curCharset);
		createDialog(parent);
		dialog.setVisible(true);
		return returnValue;
	}

	public String getDialogTitle() {
		return dialogTitle;
	}

	public void setDialogTitle(String dialogTitle) {
		this.dialogTitle = dialogTitle;
	}
}
