/*
 * Opens several files at once. A multi-selection CustomerFileChooser opens in the frame's
 * remembered directory with the default charset preselected. On approval, the chosen directory is
 * remembered and every selected file is handed to the frame's openFiles with the chosen charset.
 */
package notepad.event;

import java.awt.event.ActionEvent;

import javax.swing.Icon;

import notepad.components.CustomerFileChooser;
import notepad.components.NotePadMainFrame;
import notepad.components.NotePage;

public class MultiOpenAction  extends NotePadGuiAction
{
    public MultiOpenAction(NotePadMainFrame notePad)
    {
        this(notePad, "打开多个文件");
    }

    /**
     * 构造器
     * @param name String
     */
    public MultiOpenAction(NotePadMainFrame notePadGui, String name)
    {
        super(notePadGui, name);
    }

    protected Icon getIcon()
    {
        return null;
    }

    public void actionPerformed(ActionEvent e)
    {
        CustomerFileChooser  fileChooser = new CustomerFileChooser();

        // Starts browsing where the previous confirmed open left off.
        fileChooser.setCurrentDirectory(notePad.getCurrentDir());
        fileChooser.setMultiSelectionEnabled(true);

        //显示文件选择器
        int rst = fileChooser.showOpenDialog(notePad, notePad.getDefaultCharset());

        if(rst != CustomerFileChooser.APPROVE_OPTION)
        {
            return;
        }
        // The directory is stored only after approval, so cancelling leaves the remembered
        // location unchanged.
        notePad.setCurrentDir(fileChooser.getCurrentDirectory());

        //打开多个文件
        notePad.openFiles(
                      fileChooser.getSelectedCharset(),
                      fileChooser.getSelectedFiles()
        );
    }

    /**
     * Opening files needs no existing page, so this returns true without changing the enabled
     * state.
     */
    public boolean check(NotePage page)
    {
        return true;
    }
}
