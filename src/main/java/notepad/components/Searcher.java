/*
 * Provides a find/replace panel shown in a non-modal dialog over a notepad frame; it works on the
 * editor of the frame's current page. showSearchDialog builds the dialog once and follows tab
 * changes to switch to the new editor. When the window closes, it clears its state. The buttons'
 * actions call search, replace and replaceAll, which read shared search-string, replace-string and
 * direction fields. These fields are kept in step with the two editable combo boxes and the radio
 * buttons. Each search fires a SearchEvent, and the panel's own listener uses it to enable or
 * disable the replace actions and set the status message.
 */
package notepad.components;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.EventListener;
import java.util.EventObject;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.border.LineBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.text.JTextComponent;

/**
 * 
 * 查找/替换
 * 
 */
public class Searcher extends JComponent implements ActionListener {

	/**
	 * Direction constants compared against searchDirection; search treats any value other than
	 * FORWARD_DIRECTION as backward.
	 */
	public static final int FORWARD_DIRECTION = 1;

	public static final int BACKWARD_DIRECTION = 2;

	/**
	 * Editable combo boxes that double as history: each newly selected or typed string is appended
	 * once.
	 */
	private JComboBox search_List = null;

	private JComboBox replace_List = null;

	private JRadioButton forward = null, backward = null;

	private JLabel info_Label = null;

	/**
	 * Actions behind the dialog's buttons; the two single-replace actions start disabled and
	 * follow the result of the last search.
	 */
	private Action find_action = null, replace_find_action = null,
			replace_action = null, replace_all_action = null,
			close_action = null;

	private int searchDirection = FORWARD_DIRECTION;

	/**
	 * Current search and replace text, updated by the combo boxes' item listeners and reset to
	 * null when the dialog window closes.
	 */
	private String searchString = null;

	private String replaceString = null;

	/**
	 * Non-null only while a dialog exists; showSearchDialog reuses it instead of building another.
	 */
	private JDialog dialog = null;

	private NotePadMainFrame notePad = null;

	/**
	 * Editor that search and replace act on; switched to the new editor whenever the frame's tab
	 * selection changes.
	 */
	private JTextComponent searchingTextComponent = null;

	private SearchListener sl = null;

	/**
	 * Carries the searched string as its source, plus whether a match was found.
	 */
	public static class SearchEvent extends EventObject {
		private boolean isFind;

		public SearchEvent(Object source, boolean isFind) {
			super(source);
			this.isFind = isFind;
		}

		public boolean isFind() {
			return isFind;
		}

		/**
		 * Returns the source's text, which search sets to the target string.
		 */
		public String getSearchString() {
			return source.toString();
		}

	}

	public interface SearchListener extends EventListener {
		public void searchHappend(SearchEvent e);
	}

	public Searcher() {
		super();
		initActions();
		initComponents();
		layoutComponents();
		initListeners();
	}

	public void addSearchListener(SearchListener l) {
		listenerList.add(SearchListener.class, l);
	}

	public void removeSearchListener(SearchListener l) {
		listenerList.remove(SearchListener.class, l);
	}

	public String getReplaceString() {
		return replaceString;
	}

	public void setReplaceString(String replaceString) {
		this.replaceString = replaceString;
	}

	public int getSearchDirection() {
		return searchDirection;
	}

	/**
	 * Setting the current value again returns early without change.
	 */
	public void setSearchDirection(int searchDirection) {
		if (this.searchDirection == searchDirection)
			return;
		this.searchDirection = searchDirection;
	}

	public String getSearchString() {
		return searchString;
	}

	public void setSearchString(String searchString) {
		this.searchString = searchString;
	}

	public JTextComponent getSearchingTextComponent() {
		return searchingTextComponent;
	}

	public void setSearchingTextComponent(JTextComponent searchingTextComponent) {
		this.searchingTextComponent = searchingTextComponent;
	}

	/**
	 * Replaces the editor's current selection; with no selection, JTextComponent.replaceSelection
	 * inserts the text at the caret.
	 */
	public void replace(String replacement) {
		JTextComponent jtc = getSearchingTextComponent();
		jtc.replaceSelection(replacement);
	}

	/**
	 * Rewrites the whole document in one setText call, counts the matches and reports the count in
	 * the info label. Example: text "a.a", search ".", replacement "$" gives "a$a" and count 1,
	 * because both the pattern and the replacement are quoted.
	 */
	public void replaceAll(String replacement) {
		JTextComponent jtc = getSearchingTextComponent();
		int count = 0;

		// match literally, the same way search() does
		Pattern p = Pattern.compile(Pattern.quote(getSearchString()));
		Matcher m = p.matcher(jtc.getText());
		StringBuffer sb = new StringBuffer();

		// The length check keeps an empty search string from matching at every position; in that
		// case appendTail copies the whole text, so the text is set back unchanged and the count
		// is 0.
		while (getSearchString().length() > 0 && m.find()) {
			m.appendReplacement(sb, Matcher.quoteReplacement(replacement));
			count++;
		}

		m.appendTail(sb);

		jtc.setText(sb.toString());

		info_Label.setText("共替换了 " + count + "处");

	}

	/**
	 * Finds target from fromIndex in the chosen direction, selects the match and returns its
	 * start, or -1. A forward selection leaves the caret at the match end and a backward one
	 * leaves it at the match start, so passing the caret position again steps to the next match.
	 * Example: in "abcabc", searching backward from 6 finds 3, then from 3 finds 0.
	 */
	public int search(String target, int fromIndex) {
		JTextComponent jtc = getSearchingTextComponent();
		int rlt = -1;
		String src = jtc.getText();

		// Clamp fromIndex into 0..length so indexOf and lastIndexOf get a valid start.
		if (fromIndex < 0)
			fromIndex = 0;

		if (fromIndex > src.length())
			fromIndex = src.length();

		if (searchDirection == FORWARD_DIRECTION) {
			rlt = src.indexOf(target, fromIndex);
		} else {
			// Looks strictly before fromIndex so a match starting at the caret is skipped; at
			// fromIndex 0 this passes -1 and finds nothing.
			rlt = src.lastIndexOf(target, fromIndex - 1);
		}

		if (target.length() == 0)
			rlt = -1; // 空串不算找到

		if (rlt != -1) {
			int start = rlt;
			int end = rlt + target.length();

			// The caret is set at one end and moved to the other, so this order decides which end
			// becomes the caret position the next search starts from.
			if (searchDirection == FORWARD_DIRECTION) {
				jtc.setCaretPosition(start);
				jtc.moveCaretPosition(end);
			} else {
				jtc.setCaretPosition(end);
				jtc.moveCaretPosition(start);
			}
		}

		// Fired on every search, hit or miss, so listeners can update the UI.
		fireSearchHappend(new SearchEvent(target, rlt != -1));
		return rlt;
	}

	/**
	 * Notifies the listeners registered through addSearchListener, in array order.
	 */
	protected void fireSearchHappend(SearchEvent e) {
		SearchListener[] sl = listenerList.getListeners(SearchListener.class);
		for (int i = 0; i < sl.length; i++) {
			sl[i].searchHappend(e);
		}
	}

	/**
	 * Adds target to the search history if absent, then selects it; if the selection changes, the
	 * item listener stores it as the search string before the dialog is shown or reused.
	 */
	public void showSearchDialog(NotePadMainFrame notepad, String target) {
		DefaultComboBoxModel model = (DefaultComboBoxModel) search_List
				.getModel();
		int index = model.getIndexOf(target);

		if (index == -1) {
			search_List.addItem(target);
			search_List.setSelectedItem(target);
		} else {
			search_List.setSelectedIndex(index);
		}

		showSearchDialog(notepad);
	}

	/**
	 * Shows an existing dialog, or builds a new one only when the frame has a current page. This
	 * sets the searching text component the actions depend on, so it must run before they can act.
	 */
	public void showSearchDialog(NotePadMainFrame notepad) {
		if (dialog != null) {
			dialog.setVisible(true);
			return;
		}

		if (notepad == null || notepad.getCurrentPage() == null)
			return;

		this.notePad = notepad;
		createDialog(notepad);
		// Keeps the target editor in step with the selected tab and closes the dialog once no page
		// remains.
		ChangeListener cl = new ChangeListener() {

			public void stateChanged(ChangeEvent e) {
				NotePage page = notePad.getCurrentPage();
				if (page == null) {
					dialog.dispose();
					return;
				}

				JTextComponent jtc = page.getEditor();
				setSearchingTextComponent(jtc);
			}

		};
		notepad.getEditPane().addChangeListener(cl);
		setSearchingTextComponent(notepad.getCurrentPage().getEditor());

		// Seeds the strings from the current combo selections, since the item listeners only fire
		// on later changes; the empty entry added in initComponents keeps these selections
		// non-null.
		setSearchString(search_List.getSelectedItem().toString());
		setReplaceString(replace_List.getSelectedItem().toString());

		// On close, unhook from the frame and drop all per-dialog state so the next call builds a
		// fresh dialog.
		dialog.addWindowListener(new WindowAdapter() {

			@Override
			public void windowClosed(WindowEvent e) {
				notePad.getEditPane().removeChangeListener(cl);
				dialog = null;
				notePad = null;
				searchString = null;
				replaceString = null;
				searchingTextComponent = null;
			}
		});

		dialog.setVisible(true);
	}

	/**
	 * Only the two direction radio buttons are registered with this listener, so the cast holds.
	 */
	public void actionPerformed(ActionEvent e) {
		JRadioButton rb = (JRadioButton) e.getSource();
		if (forward == rb) {
			setSearchDirection(FORWARD_DIRECTION);
		} else if (backward == rb) {
			setSearchDirection(BACKWARD_DIRECTION);
		}
	}

	/**
	 * Hosts this component in a non-modal, always-on-top dialog that disposes on close; the packed
	 * size becomes the minimum size.
	 */
	private void createDialog(NotePadMainFrame notePad) {
		dialog = new JDialog(notePad, false);
		dialog.setTitle("查找/替换");
		dialog.setLayout(new BorderLayout());
		dialog.add(this, BorderLayout.CENTER);
		dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		dialog.setAlwaysOnTop(true);
		dialog.pack();
		dialog.setMinimumSize(dialog.getSize());
		dialog.setLocationRelativeTo(notePad.getEditPane().getSelectedComponent());
	}

	private void initActions() {
		find_action = new AbstractAction("查找") {

			public void actionPerformed(ActionEvent e) {
				JTextComponent jtc = getSearchingTextComponent();
				if (jtc != null) {
					search(getSearchString(), jtc.getCaretPosition());
				}
			}

		};

		// Replaces the current match, then searches from the caret, which replaceSelection leaves
		// after the inserted text.
		replace_find_action = new AbstractAction("替换/查找") {

			public void actionPerformed(ActionEvent e) {
				JTextComponent jtc = getSearchingTextComponent();
				if (jtc != null) {
					replace(getReplaceString());
					search(getSearchString(), jtc.getCaretPosition());
				}
			}

		};
		// A single replacement needs a selected match, so these actions start disabled until a
		// search succeeds.
		replace_find_action.setEnabled(false);

		replace_action = new AbstractAction("替换") {

			public void actionPerformed(ActionEvent e) {
				replace(getReplaceString());
			}

		};
		replace_action.setEnabled(false);

		replace_all_action = new AbstractAction("全部替换") {

			public void actionPerformed(ActionEvent e) {
				// Reads the replace combo's current selection directly rather than relying on the
				// stored replace string.
				setReplaceString(replace_List.getSelectedItem().toString());
				replaceAll(getReplaceString());
			}

		};

		close_action = new AbstractAction("关闭") {

			// Disposing fires windowClosed, which removes the tab listener and resets the rest of
			// the state.
			public void actionPerformed(ActionEvent e) {
				if (dialog != null) {
					dialog.setVisible(false);
					dialog.dispose();
					dialog = null;
				}
			}

		};
	}

	private void initComponents() {
		search_List = new JComboBox();
		replace_List = new JComboBox();

		search_List.setEditable(true);
		replace_List.setEditable(true);

		// Each list starts with an empty entry, which becomes its selected item.
		search_List.addItem("");
		replace_List.addItem("");

		forward = new JRadioButton("向前", true);
		backward = new JRadioButton("向后", false);

		ButtonGroup bg = new ButtonGroup();
		bg.add(forward);
		bg.add(backward);

		forward.addActionListener(this);
		backward.addActionListener(this);

		info_Label = new JLabel();
	}

	private void layoutComponents() {
		// Grid-bag rows: search label and box, replace label and box, direction panel, 2x2 button
		// grid, then a status row with the close button. One GridBagConstraints object is reused,
		// so each field set carries over to later components until it is changed.
		setLayout(new GridBagLayout());
		GridBagConstraints gc = new GridBagConstraints();

		gc.anchor = GridBagConstraints.BASELINE_LEADING;
		gc.insets.set(10, 7, 5, 10);
		add(new JLabel("查找 :"), gc);
		gc.gridwidth = GridBagConstraints.REMAINDER;
		gc.anchor = GridBagConstraints.BASELINE_TRAILING;
		gc.fill = GridBagConstraints.HORIZONTAL;

		gc.weightx = 1;
		add(search_List, gc);

		gc.gridwidth = 1;
		gc.insets.top = 0;
		gc.weightx = 0;
		gc.anchor = GridBagConstraints.BASELINE_LEADING;
		gc.fill = GridBagConstraints.NONE;
		add(new JLabel("替换为 :"), gc);
		gc.anchor = GridBagConstraints.BASELINE_TRAILING;
		gc.gridwidth = GridBagConstraints.REMAINDER;

		gc.weightx = 1;
		gc.fill = GridBagConstraints.HORIZONTAL;
		add(replace_List, gc);

		gc.fill = GridBagConstraints.HORIZONTAL;
		gc.weightx = 1;
		gc.insets.top = 5;
		gc.gridwidth = GridBagConstraints.REMAINDER;
		JPanel p1 = new JPanel(new GridLayout(1, 2, 0, 6));
		p1.setBorder(new TitledBorder(
				new LineBorder(Color.GRAY, 1, true), "方向"));
		p1.add(forward);
		p1.add(backward);
		add(p1, gc);

		gc.fill = GridBagConstraints.NONE;
		gc.anchor = GridBagConstraints.BASELINE_TRAILING;
		JPanel p3 = new JPanel(new GridLayout(2, 2, 5, 5));
		p3.add(new JButton(find_action));
		p3.add(new JButton(replace_find_action));
		p3.add(new JButton(replace_action));
		p3.add(new JButton(replace_all_action));

		add(p3, gc);

		gc.fill = GridBagConstraints.HORIZONTAL;
		gc.gridwidth = GridBagConstraints.RELATIVE;
		gc.weightx = 1;
		gc.insets.right = 0;
		gc.insets.left = 0;
		JPanel p4 = new JPanel(new GridBagLayout());
		p4.add(info_Label, gc);

		gc.fill = GridBagConstraints.NONE;
		gc.insets.left = 7;
		gc.weightx = 0;
		p4.add(new JButton(close_action), gc);

		gc.gridwidth = GridBagConstraints.REMAINDER;
		gc.insets.right = 10;
		gc.weightx = 1;
		gc.fill = GridBagConstraints.HORIZONTAL;
		add(p4, gc);

	}

	private void initListeners() {
		// A hit enables the replace actions and clears the message; a miss disables them and shows
		// a not-found message.
		sl = new SearchListener() {

			public void searchHappend(SearchEvent e) {
				if (e.isFind()) {
					replace_find_action.setEnabled(true);
					replace_action.setEnabled(true);
					info_Label.setText(null);
				} else {
					replace_find_action.setEnabled(false);
					replace_action.setEnabled(false);
					info_Label.setText("没有找到字符串");
				}
			}
		};
		addSearchListener(sl);

		search_List.addItemListener(new ItemListener() {

			public void itemStateChanged(ItemEvent e) {
				// Only the SELECTED half of each selection change is handled, so each change
				// updates the string once.
				if (e.getStateChange() == ItemEvent.SELECTED) {
					setSearchString(e.getItem().toString());
					updateSearchList();
				}
			}

		});

		replace_List.addItemListener(new ItemListener() {

			public void itemStateChanged(ItemEvent e) {
				if (e.getStateChange() == ItemEvent.SELECTED) {
					setReplaceString(e.getItem().toString());
					updateReplaceList();
				}
			}

		});
	}

	/**
	 * Appends the selected item, including newly typed text, to the history if it is not there
	 * yet; otherwise it re-selects the existing entry.
	 */
	private void updateSearchList() {
		DefaultComboBoxModel model = (DefaultComboBoxModel) search_List
				.getModel();

		int index = model.getIndexOf(search_List.getSelectedItem());

		if (index == -1) {
			search_List.addItem(search_List.getSelectedItem());
		} else {
			search_List.setSelectedIndex(index);
		}
	}

	/**
	 * Same as updateSearchList, for the replacement history.
	 */
	private void updateReplaceList() {
		DefaultComboBoxModel model = (DefaultComboBoxModel) replace_List
				.getModel();

		int index = model.getIndexOf(replace_List.getSelectedItem());

		if (index == -1) {
			replace_List.addItem(replace_List.getSelectedItem());
		} else {
			replace_List.setSelectedIndex(index);
		}
	}
}
