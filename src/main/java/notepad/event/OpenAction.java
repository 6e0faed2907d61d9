/*
 * Opens a single text file. A CustomerFileChooser opens in the frame's remembered directory with
 * the default charset preselected. On approval, the directory is remembered and the chosen file is
 * opened with the charset picked in the dialog. The action always stays available and carries the
 * O mnemonic.
 */
package notepad.event;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.Icon;

import notepad.components.CustomerFileChooser;
import notepad.components.NotePadMainFrame;
import notepad.components.NotePage;
import notepad.util.ImageManager;

public class OpenAction extends NotePadGuiAction
{
    public OpenAction(NotePadMainFrame noteGUI)
    {
        this(noteGUI, "打开");
    }

    public OpenAction(NotePadMainFrame noteGUI, String name)
    {
        super(noteGUI, name);
        putValue(AbstractAction.MNEMONIC_KEY, KeyEvent.VK_O);
    }

    public void actionPerformed(ActionEvent e)
    {
        CustomerFileChooser fileChooser = new CustomerFileChooser();
        // Each dialog is created fresh, so the starting directory comes only from the frame's
        // remembered value.
        fileChooser.setCurrentDirectory(notePad.getCurrentDir());

        //显示文件选择器
        int rst = fileChooser.showOpenDialog(notePad, notePad.getDefaultCharset());

        if (rst != CustomerFileChooser.APPROVE_OPTION)
        {
            //未选择文件
            return;
        }
        // The directory is stored only after approval, so cancelling keeps the previous location
        // for the next dialog.
        notePad.setCurrentDir(fileChooser.getCurrentDirectory());
        //打开选择的文本文件
        notePad.openFile(fileChooser.getSelectedFile(),
                         fileChooser.getSelectedCharset());
    }

    /**
     * 始终可用
     * @param page NotePage
     * @return boolean
     */
    public boolean check(NotePage page)
    {
        // No page is needed to open a file, and the enabled state is left as it was.
        return true;
    }

    protected Icon getIcon()
    {
        return ImageManager.getIcon(ImageManager.ToolBarKey.OPEN);
    }

    protected String getShortDescription()
    {
        return super.getShortDescription() +
            "<br>打开一个新的文本文件";
    }


}
