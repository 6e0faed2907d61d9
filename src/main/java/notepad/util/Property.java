/*
 * Holds the editor's persisted settings: toolbar visibility, default line wrap, font, charset and
 * last directory. They are read from the user Preferences node of MainClass's package on
 * construction. After setNotePadGUI registers a listener on the main frame, property change events
 * for these settings overwrite the fields and mark them changed. saveProperty writes all of them
 * back only when such a change occurred. Stored values that fail to parse, or that point to a
 * missing directory, leave the built-in defaults in place.
 */
package notepad.util;

import java.awt.Font;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.nio.charset.Charset;
import java.util.prefs.Preferences;

import notepad.MainClass;
import notepad.components.NotePadMainFrame;

public class Property {
	private boolean changed = false; 		//是否设置发生改变
	
	//外观设置
	private boolean needToolbar = true;		//是否需要工具栏
	
	//全局参照文档设置
	private boolean defaultLineWrap = false;
	/**
	 * This default is used when no font is stored or the stored one fails to parse.
	 */
	private Font defaultFont = new Font(Font.DIALOG, Font.PLAIN, 13);
	private Charset defaultCharset = Charset.defaultCharset();
	
	//默认目录设置，默认为当前目录
	private File currentDir = new File(System.getProperty("user.dir"));
	
	public Property() {
		loadProperty();
	}
	
	public void setNotePadGUI(NotePadMainFrame note) {
		// The listener registers itself with the frame in its constructor, so no reference to it
		// is kept here.
		new NotePadPropertyHanlder(note);
	}
	
	public boolean getNeedToolbar() {return needToolbar;}
	public boolean getDefaultLineWrap() {return defaultLineWrap;}
	public Font getDefaultFont() {return defaultFont;}
	public Charset getDefaultCharset() {return defaultCharset;}
	public File getCurrentDir() {return currentDir;}
	
	public void loadProperty() {
		Preferences p = Preferences.userNodeForPackage(MainClass.class);
		// The key is "hasToolbar" although the field is needToolbar; saveProperty writes the same
		// key.
		needToolbar = p.getBoolean("hasToolbar", needToolbar);
		defaultLineWrap = p.getBoolean("defaultLineWrap", defaultLineWrap);
		parseFont(p.get("defaultFont", null));
		parseCharset(p.get("defaultCharset", null));
		parseDir(p.get("currentDir", null));
	}
	
	public void saveProperty() {
		// Skipped until a tracked property event arrives, so stored values are rewritten only
		// after a change.
		if(!changed) {return;}
		Preferences p = Preferences.userNodeForPackage(MainClass.class);
		p.putBoolean("hasToolbar", needToolbar);
		p.putBoolean("defaultLineWrap", defaultLineWrap);
		// Stored as family,style,size; the default plain 13-point font becomes "Dialog,0,13",
		// which parseFont splits back on the commas.
		String fs = defaultFont.getFamily()+","+defaultFont.getStyle()+","+defaultFont.getSize();
		p.put("defaultFont", fs);
		p.put("defaultCharset", defaultCharset.name());
		// Saved as an absolute path, so parseDir does not depend on the working directory at the
		// next start.
		p.put("currentDir", currentDir.getAbsolutePath());
	}
	
	private void parseFont(String s) {
		if(s == null) {return ;}
		String[] ss = s.split(",");
		try {
			// A missing part or a non-numeric style or size throws, and the catch keeps the
			// previous font.
			defaultFont = new Font(ss[0], Integer.parseInt(ss[1]), Integer.parseInt(ss[2]));
		} catch (Exception e) {
			System.err.print("ParseFont failed!");
		}
	}
	private void parseCharset(String s) {
		if(s == null) {return ;}
		try {
			// An unknown or illegal charset name throws, and the previous charset stays.
			defaultCharset = Charset.forName(s);
		} catch (Exception e) {
			System.err.println("ParseCharset failed!");
		}
	}
	private void parseDir(String s) {
		if(s == null) {return ;}
		File f = new File(s);
		// A path that no longer exists, or that names a file, is ignored, so the user.dir default
		// stays.
		if(f.exists() && f.isDirectory()) {
			currentDir = f;
		}
	}
	private class NotePadPropertyHanlder implements PropertyChangeListener {
		public NotePadPropertyHanlder(NotePadMainFrame note) {
			note.addPropertyChangeListener(this);
		}
		@Override
		public void propertyChange(PropertyChangeEvent e) {
			String s = e.getPropertyName();
			if(s.equals(NotePadMainFrame.LINEWRAP_PROPERTY)) {
				defaultLineWrap = (boolean)e.getNewValue();
			} else if (s.equals(NotePadMainFrame.FONT_PROPERTY)) {
				defaultFont = (Font)e.getNewValue();
			} else if (s.equals(NotePadMainFrame.CHARSET_PROPERTY)) {
				defaultCharset = (Charset)e.getNewValue();
			} else if (s.equals(NotePadMainFrame.CURDIR_PROPERTY)) {
				currentDir = (File)e.getNewValue();
			} else if (s.equals(NotePadMainFrame.NEEDTOOLBAR_PROPERTY)) {
				needToolbar = (boolean)e.getNewValue();
			} else {
				// Unrelated properties return here so they do not set changed.
				return ;
			}
			changed = true;
		}
	}
}
