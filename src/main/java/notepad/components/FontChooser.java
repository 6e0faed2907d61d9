/*
 * Shows a modal dialog for picking a font family, style and size, with a live preview.
 * showChooseDialog loads the given font into the controls, wraps this component in a new modal
 * JDialog, and blocks in setVisible. It returns once the approve action, the cancel action or the
 * window's close box has set returnValue and disposed the dialog. The caller then reads the choice
 * with getSeletedFont. PreviewHandler rebuilds the preview font on every control change.
 */
package notepad.components;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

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
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * <p>
 * 文件: FontChooser.java
 * </p>
 * <p>
 * 说明: 字体选择器. 用引出一个模态选择字体对话框
 * <p/>
 */
public class FontChooser extends JComponent {

	public static final int APPROVE_OPTION = 0;
	public static final int CANCEL_OPTION = 1;

	// 序号即Font的样式值: PLAIN, BOLD, ITALIC, BOLD|ITALIC
	private static final String[] STYLES = new String[] { "常规", "粗体", "斜体",
			"粗斜体" };

	/**
	 * Reset to CANCEL_OPTION on each showChooseDialog, so only the approve action yields
	 * APPROVE_OPTION.
	 */
	private int returnValue = CANCEL_OPTION;
	private JComboBox familyList = null;
	private JComboBox styleList = null;
	private JSpinner sizeSpinner = null;
	private JLabel previewLabel = null;
	private Action approveAction = null;
	private Action cancelAction = null;

	/**
	 * Set only while a dialog is open, because disposeDialog clears it. A second close request
	 * then does nothing.
	 */
	JDialog dialog = null;

	public FontChooser() {
		familyList = new JComboBox(GraphicsEnvironment
				.getLocalGraphicsEnvironment().getAvailableFontFamilyNames());
		styleList = new JComboBox(STYLES);
		// Starts at 13 points and is limited to 1..200 in steps of 1.
		sizeSpinner = new JSpinner(new SpinnerNumberModel(13, 1, 200, 1));
		previewLabel = new JLabel("JNotePad 字体预览 AaBbCc", JLabel.CENTER);
		previewLabel.setPreferredSize(new Dimension(320, 60));
		previewLabel.setAlignmentX(CENTER_ALIGNMENT);
		approveAction = new AbstractAction("确定") {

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
		PreviewHandler ph = new PreviewHandler();
		familyList.addItemListener(ph);
		styleList.addItemListener(ph);
		sizeSpinner.addChangeListener(ph);
	}

	private void layoutComponents() {
		setLayout(new BorderLayout(10, 5));

		Box setPanel = Box.createVerticalBox();
		setPanel.setBorder(new CompoundBorder(new TitledBorder(new LineBorder(
				Color.BLUE, 1, true), "字体选择"), new EmptyBorder(10, 10, 10, 10)));

		Box tb = Box.createHorizontalBox();
		tb.add(new JLabel("字体:"));
		tb.add(Box.createHorizontalStrut(10));
		tb.add(familyList);
		tb.add(Box.createHorizontalStrut(10));
		tb.add(new JLabel("字形:"));
		tb.add(Box.createHorizontalStrut(10));
		tb.add(styleList);
		tb.add(Box.createHorizontalStrut(10));
		tb.add(new JLabel("大小:"));
		tb.add(Box.createHorizontalStrut(10));
		tb.add(sizeSpinner);
		setPanel.add(tb);
		setPanel.add(Box.createVerticalStrut(5));
		setPanel.add(previewLabel);

		JPanel contrlPanel = new JPanel(new FlowLayout(FlowLayout.CENTER, 10,
				10));
		contrlPanel.add(new JButton(approveAction));
		contrlPanel.add(new JButton(cancelAction));

		add(setPanel, BorderLayout.CENTER);
		add(contrlPanel, BorderLayout.SOUTH);
	}

	private void createDialog(Component parent) {
		Frame f = JOptionPane.getFrameForComponent(parent);
		dialog = new JDialog(f, "字体", true);
		dialog.add(this, BorderLayout.CENTER);
		dialog.pack();
		// The packed size becomes the minimum, so the dialog can be enlarged but not shrunk below
		// its controls.
		dialog.setMinimumSize(dialog.getSize());
		dialog.addWindowListener(new WindowAdapter() {

			@Override
			public void windowClosing(WindowEvent e) {
				// Closing by the close box counts as cancel.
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
			dialog = null;
		}
	}

	public Font getSeletedFont() {
		// The style index is used directly as the Font style: 0 is PLAIN, 1 BOLD, 2 ITALIC and 3
		// BOLD|ITALIC (1|2).
		return new Font(familyList.getSelectedItem().toString(),
				styleList.getSelectedIndex(),
				((Number) sizeSpinner.getValue()).intValue());
	}

	public int showChooseDialog(Component parent, Font font) {
		returnValue = CANCEL_OPTION;
		familyList.setSelectedItem(font.getFamily());
		// This works because STYLES follows the style values; a bold italic font (3) selects the
		// fourth entry.
		styleList.setSelectedIndex(font.getStyle());
		sizeSpinner.setValue(font.getSize());
		// The preview font is set here as well because the setters above fire no events when a
		// control already holds that value, and the preview would then stay out of date.
		previewLabel.setFont(getSeletedFont());
		// A new dialog is built on every call because disposeDialog throws away the previous one.
		createDialog(parent);
		// Blocks here until one of the actions or the close box hides the modal dialog.
		dialog.setVisible(true);
		return returnValue;
	}

	/**
	 * 选择改变时更新预览
	 */
	private class PreviewHandler implements ItemListener, ChangeListener {

		/**
		 * A selection change fires one item event for the deselected item and one for the selected
		 * item, so the preview is rebuilt twice with the same result.
		 */
		public void itemStateChanged(ItemEvent e) {
			previewLabel.setFont(getSeletedFont());
		}

		public void stateChanged(ChangeEvent e) {
			previewLabel.setFont(getSeletedFont());
		}
	}
}
