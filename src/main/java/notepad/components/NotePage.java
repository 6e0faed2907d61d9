/*
 * Represents one editor page: a JTextArea in a scroll pane, together with its file, charset,
 * display name and saved flag. Document inserts and removals mark the page unsaved and fire an
 * isSaved property change. Undoable edits go into an UndoManager and then notify registered
 * UndoableChangeListeners. startLoad and stopLoad bracket bulk loading so that loaded text neither
 * marks the page unsaved nor enters undo history, and close detaches those listeners permanently.
 */
package notepad.components;

import java.awt.BorderLayout;
import java.awt.Font;
import java.io.File;
import java.nio.charset.Charset;

import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JViewport;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.UndoableEditEvent;
import javax.swing.event.UndoableEditListener;
import javax.swing.text.BadLocationException;
import javax.swing.undo.UndoManager;

import notepad.event.UndoableChangeListener;

/**
 * <p>
 * 文件: NotePage.java
 * </p>
 * <p>
 * 说明: 记事本组件,相当于记事本界面
 * <p/>
 */
public class NotePage extends JPanel implements DocumentListener {
	
	/**
	 * 文档字符集属性名
	 */
	public static final String CHARSETPROPERTYKEY = "charset";
	
	/**
	 * 文档保存状态属性名
	 */
	public static final String ISSAVEDPROPERTYKEY = "isSaved";
	
	/**
	 * Every page's editor shares one menu instance, which acts on whichever editor invoked it.
	 */
	private static final JPopupMenu popupMenu = new DocumentPopupMenu(); 
	
	/**
	 * This counter is shared by all pages and advances in getName. Untitled pages are therefore
	 * numbered in the order their names are first requested, not the order they were built.
	 */
	private static int UNNAME_COUNT = 0;

	private Charset charset = Charset.defaultCharset();
	
	private String name = null;
	
	private File editedFile = null;

	private JTextArea editor = null;
	
	private UndoManager undo = new UndoManager();
	
	private UndoableEditListener undoHandler = new UndoHandler();
	
	/**
	 * Starts true, so a new empty page is not flagged as modified.
	 */
	private boolean isSaved = true;
	
	private boolean isClosed = false;

	public NotePage() {
		super(new BorderLayout(), true);

		editor = new JTextArea();
		editor.setComponentPopupMenu(popupMenu);
		editor.getDocument().addDocumentListener(this);
		editor.getDocument().addUndoableEditListener(undoHandler);

		JScrollPane scroller = new JScrollPane();
		JViewport port = scroller.getViewport();

		port.setScrollMode(JViewport.BACKINGSTORE_SCROLL_MODE);
		port.setView(editor);

		add(scroller, BorderLayout.CENTER);
		setToolTipText("新建文档..");
		
	}

	public NotePage(File file) {
		this();
		if (file != null) {
			setName(file.getName());
			setEditedFile(file);
		}
	}
	/**
	 * 关闭NotePage,释放对象
	 */
	public void close(){
		isClosed = true;
		// After close, getUndoManager returns null, so callers must stop using undo on this page.
		editor.setDropTarget(null);
		editor.getDocument().removeDocumentListener(this);
		editor.getDocument().removeUndoableEditListener(undoHandler);
		undoHandler = null;
		undo = null;
	}
	/**
	 * 判断页面是否已关闭;
	 * @return	true 已关闭;false 未关闭.
	 */
	public boolean isClosed(){
		return isClosed;
	}
	
	public Charset getCharset() {
		return charset;
	}

	public void setCharset(Charset charset) {
		// Null or an equal charset does nothing, so listeners only hear real changes.
		if (charset != null && !this.charset.equals(charset)) {
			Charset oldValue = this.charset;
			this.charset = charset;
			// 触发Charset属性改变事件
			firePropertyChange(CHARSETPROPERTYKEY, oldValue, this.charset);
		}
	}
	/**
	 * 更改Charset,但不触发属性改变事件
	 * @param charset	
	 */
	public void changeCharset(Charset charset){
		// Same guards as setCharset, but without notifying CHARSETPROPERTYKEY listeners.
		if (charset != null && !this.charset.equals(charset)) {
			this.charset = charset;
		}
	}

	public JTextArea getEditor() {
		return editor;
	}

	public File getEditedFile() {
		return editedFile;
	}

	public void setEditedFile(File editedFile) {
		// editedFile must not be null. The page name follows the file's name and the tooltip
		// follows its full path.
		this.editedFile = editedFile;
		setName(editedFile.getName());
		super.setToolTipText(editedFile.getPath());
	}

	public String getName() {
		// On the first call an unnamed page gets the next untitled number. Unsaved pages get a
		// leading asterisk, so a.txt reads *a.txt after an edit.
		if (name == null) {
			setName("未命名 " + (++UNNAME_COUNT));
		}
		return isSaved() ? name : "*" + name;
	}

	public void setName(String name) {
		this.name = name;
		super.setName(name);
	}
	
	public Font getEditorFont(){
		return editor.getFont();
	}

	public void setEditorFont(Font font){
		editor.setFont(font);
	}

	public boolean isSaved() {
		return isSaved;
	}

	public void setSaved(boolean isSaved) {
		// Equal values return early, so one event fires per transition. For example, the first
		// keystroke after a save fires it and later keystrokes do not.
		if(this.isSaved == isSaved){
			return;
		}
		boolean oldValue = this.isSaved;
		this.isSaved = isSaved;
		firePropertyChange(ISSAVEDPROPERTYKEY, oldValue, isSaved);
	}
	
	/**
	 * 通知页面准备开始一次大量文本的加载.此时页面的监听器将被暂时移除;
	 * @see #stopLoad()
	 */
	public void startLoad(){
		//加载期间不标记为未保存
		editor.getDocument().removeDocumentListener(this);
		//加载的内容不计入撤销记录
		editor.getDocument().removeUndoableEditListener(undoHandler);
		editor.setFocusable(false);
	}
	
	/**
	 * 通知页面停止一次大量文本的加载.此时页面的监听器将被恢复;
	 * @see #startLoad()
	 */
	public void stopLoad(){
		// Call this once after each startLoad. Calling it twice would register this page and the
		// undo handler twice, and each change would then be handled twice.
		editor.getDocument().addDocumentListener(this);
		editor.getDocument().addUndoableEditListener(undoHandler);
		editor.setFocusable(true);
		editor.requestFocusInWindow();
	}
	
	public void cut(){
		editor.cut();
	}
	public void copy(){
		editor.copy();
	}
	public void paste(){
		editor.paste();
	}
	public void delete(){
		// With no selection the length is zero and the document is left unchanged.
		int start = editor.getSelectionStart();
		int end = editor.getSelectionEnd();

		try {
			editor.getDocument().remove(start, end - start);
		} catch (BadLocationException e1) {
			e1.printStackTrace();
		}
	}

	public void changedUpdate(DocumentEvent e) {
	}

	public void insertUpdate(DocumentEvent e) {
		// Any insert or removal marks the page unsaved; attribute-only changes (changedUpdate) do
		// not.
		setSaved(false);
	}

	public void removeUpdate(DocumentEvent e) {
		setSaved(false);
	}

	public UndoManager getUndoManager() {
		return undo;
	}
	
	public void addUndoableChangeListener(UndoableChangeListener l){
		// These listeners are stored in JComponent's inherited listenerList under their own class
		// key, separate from other listener types there.
		listenerList.add(UndoableChangeListener.class, l);
	}
	
	public void removeUndoableChangeListener(UndoableChangeListener l){
		listenerList.remove(UndoableChangeListener.class, l);
	}
	
	protected void notifyUndoableChanged(){
		UndoableChangeListener[] all = listenerList.getListeners(UndoableChangeListener.class);
		for(UndoableChangeListener l : all){
			l.changed(this);
		}
	}
	/**
	 *  可撤消改变事件处理;
	 */
	private class UndoHandler implements UndoableEditListener {
		public void undoableEditHappened(UndoableEditEvent e) {
			// The edit is recorded before listeners run, so a listener can query the updated
			// manager, for example canUndo.
			undo.addEdit(e.getEdit());
			notifyUndoableChanged();
		}
	}
}
