/*
 * Drop target listener for the main frame. It accepts drags carrying a file list or text and opens
 * the dropped files in the editor. dragEnter and dragOver reject any other data. drop reads the
 * file list, keeps only existing regular files and passes them to the frame's openFiles in one
 * call. Text drops pass the drag checks but open nothing.
 */
package notepad.util;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import notepad.components.NotePadMainFrame;

public class DragAndDrop implements DropTargetListener {
	private NotePadMainFrame notepad = null;

	public DragAndDrop(NotePadMainFrame mainFrame) {
		this.notepad = mainFrame;
	}

	@Override
	public void dragEnter(DropTargetDragEvent d) {
		if (!d.isDataFlavorSupported(DataFlavor.javaFileListFlavor)
				&& !d.isDataFlavorSupported(DataFlavor.stringFlavor))
			d.rejectDrag();
	}

	@Override
	public void dragExit(DropTargetEvent d) {
	}

	@Override
	public void dragOver(DropTargetDragEvent d) {
		if (!d.isDataFlavorSupported(DataFlavor.javaFileListFlavor)
				&& !d.isDataFlavorSupported(DataFlavor.stringFlavor))
			d.rejectDrag();
	}

	@Override
	public void drop(DropTargetDropEvent d) {
		// The drop is accepted as a link before the flavor check, so it is accepted whatever data
		// it carries.
		d.acceptDrop(DnDConstants.ACTION_LINK);
		if (d.isDataFlavorSupported(DataFlavor.javaFileListFlavor)) {
			try {
				Transferable tf = d.getTransferable();
				List<File> list = (List<File>)tf.getTransferData(DataFlavor.javaFileListFlavor);
				//列表中为合法文件的列表
				ArrayList<File> al = new ArrayList<File>();
				for(int i = 0; i < list.size(); i++) {
					File f = list.get(i);
					// Directories, and paths that no longer exist, are skipped; if none remain, an
					// empty array is passed.
					if(f.exists() && f.isFile()) {
						//文件存在且为普通文件时添加到列表
						al.add(f);
					}
				}
				// new File[0] only supplies the array type, and toArray sizes the result to the
				// list.
				notepad.openFiles(null, al.toArray(new File[0]));
			} catch (UnsupportedFlavorException e) {
				// A failure to read the dropped data is only printed, and no file is opened.
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void dropActionChanged(DropTargetDragEvent d) {
	}

}
