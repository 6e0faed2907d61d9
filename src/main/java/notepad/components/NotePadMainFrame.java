/*
 * The main window of a tabbed text editor. It reads its startup settings from a Property object,
 * then builds the tab pane, status bar, toolbar and menu bar from one shared set of Action
 * objects, with one NotePage per tab. Open pages are kept both in an ordered list and in a map
 * keyed by file, so opening a file that is already open reuses its tab. File reading and writing
 * run on background FileLoader and FileSaver threads that show progress in the status bar. Each
 * new loader or saver first joins the previous one, so closing a page or exiting can wait for the
 * last save with a single join. Listeners on tabs, carets, undo history and page properties keep
 * the window title, tab labels and action states in step with the pages.
 */
package notepad.components;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.datatransfer.FlavorEvent;
import java.awt.datatransfer.FlavorListener;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JProgressBar;
import javax.swing.JTabbedPane;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.plaf.InsetsUIResource;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.Segment;

import notepad.event.ChooseCharsetAction;
import notepad.event.ChooseFontAction;
import notepad.event.CloseAction;
import notepad.event.CopyAction;
import notepad.event.CutAction;
import notepad.event.DeleteAction;
import notepad.event.ExitAction;
import notepad.event.LineWrapAction;
import notepad.event.LockAction;
import notepad.event.MultiOpenAction;
import notepad.event.NewAction;
import notepad.event.NotePadGuiAction;
import notepad.event.OpenAction;
import notepad.event.PasteAction;
import notepad.event.RedoAction;
import notepad.event.SaveAction;
import notepad.event.SaveAllAction;
import notepad.event.SaveAsAction;
import notepad.event.SearchAction;
import notepad.event.UndoAction;
import notepad.event.UndoableChangeListener;
import notepad.util.DragAndDrop;
import notepad.util.ImageManager;
import notepad.util.Property;

/**
 * 主窗体
 *
 */
@SuppressWarnings({"unchecked", "serial"})
public class NotePadMainFrame extends JFrame{
    
    /**
     * 行折叠属性
     */
    public static final String LINEWRAP_PROPERTY = "defaultLineWrap";
    
    /**
     * 是否需要工具栏的属性
     */
    public static final String NEEDTOOLBAR_PROPERTY = "hasToolbar";
    
    /**
     * 字体属性
     */
    public static final String FONT_PROPERTY = "defaultFont";
    
    /**
     * 字符集属性
     */
    public static final String CHARSET_PROPERTY = "defaultCharset";
    
    /**
     * 当前目录的属性
     */
    public static final String CURDIR_PROPERTY = "currentDir";
    
    /**
     * 程序名
     */
    public static final String APP_NAME = "JNotePad";
    
    /**
     * 各操作的名称
     */
    public static final String NEW_STRING             = "新建";
    public static final String OPEN_STRING            = "打开";
    // SAVE_STRING, UNDO_STRING, REDO_STRING and SEARCH_STRING are also the ActionMap keys under
    // which addPage binds each editor's Ctrl shortcuts.
    public static final String SAVE_STRING            = "保存";
    public static final String SAVE_AS_STRING         = "另存为";
    public static final String EXIT_STRING            = "退出";
    
    public static final String UNDO_STRING            = "撤销";
    public static final String REDO_STRING            = "重做";
    public static final String CUT_STRING             = "剪切";
    public static final String COPY_STRING            = "复制";
    public static final String PASTE_STRING           = "粘贴";
    public static final String DELETE_STRING          = "删除";
    public static final String SEARCH_STRING          = "查找/替换";
    
    public static final String LOCK_STRING            = "锁定";
    public static final String UNLOCK_STRING          = "解锁";
    public static final String CLOSE_STRING           = "关闭";
    public static final String CHOOSEFONT_STRING      = "字体";
    public static final String CHOOSECOLOR_STRING     = "颜色";
    
    public static final String CHARSET_STRING         = "设置编码";
    public static final String MULTI_OPEN_STRING      = "打开多个文件";
    public static final String SAVE_ALL_STRING        = "全部保存";
    
    public static final String LINEWRAP_STRING        = "自动换行";
    
    /**
     * 创建窗体
     */
    public NotePadMainFrame() {
        // Delegates with a new Property, whose getters then supply every default that
        // setupProperty reads.
        this(new Property());
    }
    
    /**
     * 创建窗体
     * @param property 属性对象
     */
    public NotePadMainFrame(Property property){
        // Goes through the overridden setTitle below, where an empty string shows just APP_NAME.
        setTitle("");
        
        //设置皮肤
        UIManager.put("swing.boldMetal",Boolean.FALSE);
        // These UI defaults are set before any component exists, so every editor created later
        // gets the 5-pixel margin; the line above turns off bold labels in the Metal look.
        UIManager.put("TextArea.margin",new InsetsUIResource(5,5,5,5));
        
        //初始化数据
        setupProperty(property);
        setIconImage(ImageManager.getImage(APP_NAME));
        editPane = new JTabbedPane();
        // A non-focusable tab pane keeps clicks on tab headers from taking keyboard focus away
        // from the editor.
        editPane.setFocusable(false);
        editPane.setTabPlacement(JTabbedPane.TOP);
        // On every change of the selected tab, including the last tab closing, this listener
        // refreshes the action states and the window title.
        editPane.addChangeListener(new TabStateChangedListener());
        status = new StatusBar();
        
        //创建工具栏和菜单栏
        initActions();
        // initActions must run before the toolbar and menu bar are built, because both read the
        // action fields; built earlier, they would receive null actions.
        Container c = getContentPane();
        // With the toolbar turned off, toolBar stays null until setNeedToolbar(true) creates it.
        if(needToolbar){
            c.add(createToolBar(),BorderLayout.NORTH);
        }
        c.add(editPane,BorderLayout.CENTER);
        c.add(status,BorderLayout.SOUTH);
        setJMenuBar(createMenuBar());
        
        //窗体初始化设置
        setSize(800,600);
        setLocationRelativeTo(null);
        // The close button does nothing by itself and goes through exitApp, so the unsaved-files
        // prompt can still cancel the close.
        setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
        this.addWindowListener(new WindowAdapter(){
            public void windowClosing(WindowEvent e){
                exitApp();
            }
        });
        // No tab exists yet, so the selected component passed on to the action check is null.
        updateActions();
        //剪切板内容改变时检查粘贴操作是否可用
        Toolkit.getDefaultToolkit().getSystemClipboard().addFlavorListener(new FlavorListener(){
            public void flavorsChanged(FlavorEvent e){
                ((NotePadGuiAction)pasteAction).check(getCurrentPage());
            }
        });
        searcher = new Searcher();
        
        //设置拖放功能
        dndHandler = new DragAndDrop(this);
        // One DropTarget serves the frame, the tab pane and, through addPage, every editor, so a
        // drop anywhere in the window reaches the same DragAndDrop handler.
        setDropTarget(new DropTarget(this,DnDConstants.ACTION_LINK,dndHandler,true));
        editPane.setDropTarget(getDropTarget());
    }
    
    // Each listener is created once and shared by all pages; removePage detaches the same
    // instances.
    private ActionListener tabCloseListener         = new TabCloseListener();
    private CaretListener caretListener             = new EditorCaretListener();
    private UndoableChangeListener undoHandler      = new UndoableChangeHandler();
    private PropertyChangeListener pagePropertyChangeListener = 
                            new PagePropertyChangeListener();
    
    private JTabbedPane editPane = null;
    private JMenuBar menuBar = null;
    private JToolBar toolBar = null;
    private StatusBar status = null;
    private Searcher searcher = null;
    
    // Typed as the concrete classes because updateAndRedo code calls update(page) on them; as
    // field initializers they exist before the constructor body runs, unlike the actions made in
    // initActions.
    private UndoAction undoAction = new UndoAction(this);
    private RedoAction redoAction = new RedoAction(this);
    
    private Action newActon = null;
    private Action openAction = null;
    private Action saveAction = null;
    private Action multiOpenAction = null;
    private Action saveAllAction = null;
    private Action saveAsAction = null;
    private Action exitAction = null;
    private Action cutAction = null;
    private Action copyAction = null;
    private Action pasteAction = null;
    private Action deleteAction = null;
    private Action searchAction = null;
    private Action lockAction = null;
    private Action closeAction = null;
    private Action chooseFontAction = null;
    private Action chooseCharsetAction = null;
    private Action lineWrapAction = null;
    
    // pages keeps tab order for saving and exit checks; pageMap maps a page's edited file to the
    // page, and untitled pages are in the list only.
    private List<NotePage> pages = new ArrayList<NotePage>();
    private HashMap<File,NotePage> pageMap = new HashMap<File,NotePage>();
    
    // These starting values are replaced by setupProperty in the constructor.
    private boolean needToolbar = true;
    private boolean defaultLineWrap = false;
    private Font defaultFont = null;
    private Charset defaultCharset = null;
    private File currentDir = null;
    private Property property = null;
    
    // Each holds the most recently started background thread, which join waits on; the loader
    // clears its own field when done, the saver leaves it set.
    private Thread fileLoaderThread = null;
    private Thread fileSaverThread = null;
    
    //拖放控制类
    private DragAndDrop dndHandler = null;
    
    /**
     * 获取是否需要工具栏
     * @return 是否需要工具栏
     */
    public boolean isNeedToolbar() {
        return needToolbar;
    }
    
    /**
     * 更改工具栏
     * @param need 是否需要工具栏
     */
    public void setNeedToolbar(boolean need){
        
        // Returning on an unchanged value means no duplicate event and no second toolbar added to
        // the content pane.
        if(needToolbar == need){
            return;
        }
        
        needToolbar = need;
        
        if(need){
            
            // createToolBar assigns the toolBar field itself, so its return value is not needed
            // here.
            if(toolBar == null){ //未创建
                createToolBar();
            }
            
            getContentPane().add(toolBar,BorderLayout.NORTH);
            
        }else if(toolBar != null){
            getContentPane().remove(toolBar);
        }
        
        // Re-lays out the content pane so the editor area grows or shrinks to fill the space of
        // the added or removed toolbar.
        getContentPane().validate();
        
        // Only a real change reaches this point, so the old value is simply the opposite of need.
        firePropertyChange(NEEDTOOLBAR_PROPERTY,!need,need);
    }

    public File getCurrentDir() {
        return currentDir;
    }
    
    public void setCurrentDir(File dir){
        // Null paths, missing paths, plain files and the directory already current are all
        // ignored, so the event fires only on a real move to an existing directory.
        if(dir == null || !dir.exists() || dir.isFile()
                || currentDir.equals(dir)){
            return;
        }
        
        File old = currentDir;
        currentDir = dir;
        
        firePropertyChange(CURDIR_PROPERTY,old,dir);
    }

    public Charset getDefaultCharset() {
        return defaultCharset;
    }

    public boolean getDefaultLineWrap() {
        return defaultLineWrap;
    }

    public void setDefaultLineWrap(boolean defaultLineWrap) {
        if(this.defaultLineWrap == defaultLineWrap){
            return;
        }
        
        this.defaultLineWrap = defaultLineWrap;
        // Within this class the default is read only by addPage, which applies it to newly added
        // pages.
        firePropertyChange(LINEWRAP_PROPERTY,!defaultLineWrap,defaultLineWrap);
    }
    
    public void setDefaultCharset(Charset defaultCharset) {
        // An equal charset is ignored, so listeners see an event only on a real change.
        if(this.defaultCharset.equals(defaultCharset)){
            return;
        }
        
        Charset oldCharset = this.defaultCharset;
        this.defaultCharset = defaultCharset;
        
        firePropertyChange(CHARSET_PROPERTY,oldCharset,defaultCharset);
    }

    public Font getDefaultFont() {
        return defaultFont;
    }
 
    public void setDefaultFont(Font defaultFont) {
        // Like line wrap, the new font is applied by addPage only to pages added afterwards.
        if(this.defaultFont.equals(defaultFont)){
            return;
        }
        
        Font oldFont = this.defaultFont;
        this.defaultFont = defaultFont;
        
        firePropertyChange(FONT_PROPERTY,oldFont,defaultFont);
        
    }
    
    /**
     * 显示查找/替换对话框
     */
    public void showSearchDialog() {
        searcher.showSearchDialog(this);
    }

    
    /**
     * 添加页面
     * @param page 添加的页面
     */
    public void addPage(NotePage page){
        
        //为新页面设置字体和折叠行
        if(defaultFont != null){
            // With no default font, the editor keeps whatever font the page gave it.
            page.setEditorFont(getDefaultFont());
        }
        page.getEditor().setLineWrap(getDefaultLineWrap());
        
        
        // The new tab goes at the end, so its index equals the tab count before insertion; with
        // two tabs open it becomes index 2.
        int index = editPane.getTabCount();
        // The custom tab component carries the close button; its action events go to
        // tabCloseListener, which finds the tab again from that component.
        ButtonTabComponent btc = new ButtonTabComponent(editPane);
        editPane.insertTab(page.getName(), null, page,
                page.getToolTipText(), index); //添加页面组件
        editPane.setTabComponentAt(index,btc); //添加标签组件
        // Selecting the new tab fires TabStateChangedListener, which updates actions and the
        // window title.
        editPane.setSelectedIndex(index); //设置为当前选中项
        
        btc.addActionListener(tabCloseListener);
        pages.add(page);
        
        // Untitled pages are not mapped here; they enter pageMap when a file is first chosen for
        // them in saveFile or closePage.
        if(page.getEditedFile() != null){
            pageMap.put(page.getEditedFile(), page);
        }
        //添加可撤销变化的监听器
        page.addUndoableChangeListener(undoHandler);
        
        //添加属性改变监听器
        page.addPropertyChangeListener(NotePage.ISSAVEDPROPERTYKEY,
                pagePropertyChangeListener);
        // The page properties and the editor's editable property all go to the same listener,
        // which tells them apart by event source and property name.
        page.addPropertyChangeListener(NotePage.CHARSETPROPERTYKEY,
                pagePropertyChangeListener);
        
        // This event comes from the text component itself rather than the NotePage, which is why
        // the listener checks the source type.
        page.getEditor().addPropertyChangeListener("editable",
                pagePropertyChangeListener);
        
        // The caret listener turns cut, copy and delete on or off as the selection changes.
        page.getEditor().addCaretListener(caretListener);
        
        //设置拖放功能
        page.getEditor().setDropTarget(getDropTarget());
        
        // Binding through the editor's own InputMap and ActionMap makes Ctrl+S, Ctrl+Z, Ctrl+Y and
        // Ctrl+F work while focus is in the text; the string constants link the key stroke to the
        // action. searchAction is already set because initActions runs in the constructor before
        // any page is added.
        InputMap in = page.getEditor().getInputMap();
        ActionMap am = page.getEditor().getActionMap();
        
        in.put(KeyStroke.getKeyStroke(KeyEvent.VK_S,InputEvent.CTRL_MASK),
                SAVE_STRING);
        am.put(SAVE_STRING,saveAction);
        in.put(KeyStroke.getKeyStroke(KeyEvent.VK_Z, InputEvent.CTRL_MASK),
                UNDO_STRING);
        am.put(UNDO_STRING,undoAction);
        in.put(KeyStroke.getKeyStroke(KeyEvent.VK_Y, InputEvent.CTRL_MASK),
                REDO_STRING);
        am.put(REDO_STRING,redoAction);
        in.put(KeyStroke.getKeyStroke(KeyEvent.VK_F, InputEvent.CTRL_MASK),
                SEARCH_STRING);
        am.put(SEARCH_STRING, searchAction);
       
    }
    
    /**
     * 关闭页面
     * @param page 关闭的页面.
     * @param checkSaved 关闭前是否需要判断文件是否已保存.选入用户退出程序时应当选择为false,因为在执行
     * 此方法的判断时已经使用一次这种检查.假如再次使用用户已经选择过项将产生冲突
     * 
     */
    public void closePage(NotePage page,boolean checkSaved){
        //如果文件未保存,警告用户保存.
        if(checkSaved && !page.isSaved()){
            // The dialog returns 0 for save, 1 for don't save and 2 for cancel; closing the dialog
            // yields CLOSED_OPTION. Choosing 1 falls through to removing the page without saving.
            String[] options = new String[]{"保存","不保存","取消"};
            int i = JOptionPane.showOptionDialog(page,
                    "该文件尚未保存,是否保存该文件?",
                    "确认操作",
                    JOptionPane.YES_NO_CANCEL_OPTION,
                    JOptionPane.QUESTION_MESSAGE,
                    null,
                    options,               
                    options[0]
                    );
            
            if(i == 2 || i == JOptionPane.CLOSED_OPTION){
                //取消或关闭了对话框
                return;
            }else if(i == 0){
                //保存
                if(page.getEditedFile() == null){      
                    //文件未曾保存过
                    JFileChooser fileChooser = new JFileChooser();
                    fileChooser.setDialogTitle("保存文件: "+page.getName());
                    int rst = fileChooser.showSaveDialog(this);
                    
                    if(rst != JFileChooser.APPROVE_OPTION){
                        return;
                    }
                    
                    // Giving the page its file and map entry first makes the saveFile call below
                    // skip its own file chooser, since the file is no longer null.
                    File file = fileChooser.getSelectedFile();
                    page.setEditedFile(file);
                    pageMap.put(file, page);
                }
                
                // saveFile only starts a saver thread; joining it lets the saved flag reflect the
                // real outcome, because FileSaver sets it only after a complete write.
                saveFile(page);
                join(fileSaverThread); //等待保存完成,保存失败则不关闭页面
                if(!page.isSaved()){
                    return;
                }
            }
        }
        
        // Listeners and the map entry are removed before the page itself is closed.
        removePage(page);
        
        //关闭
        page.close();
    }  
    
    /**
     * 删除页面
     * @param page 删除的页面
     */
    public void removePage(NotePage page) {
        
        // Undoes the listener registrations made in addPage.
        page.removePropertyChangeListener(pagePropertyChangeListener);
        page.removeUndoableChangeListener(undoHandler);
        page.getEditor().removePropertyChangeListener(pagePropertyChangeListener);
        page.getEditor().removeCaretListener(caretListener);
        
       //取消拖放功能
        page.getEditor().setDropTarget(null);
        
        // Removing the selected tab changes the selection, which fires the tab listener and
        // refreshes actions and title.
        editPane.remove(page);

        pages.remove(page);
        // For an untitled page the key is null and the HashMap simply finds no entry to remove.
        pageMap.remove(page.getEditedFile());
    }  

    /**
     * 打开文件
     * @param file 打开的文件
     * @param charset 编码
     */
    public void openFile(File file,Charset charset) {
        // Delegates to the varargs form with a single file.
        openFiles(charset,file);
    }  
    
    /**
     * 打开多个文件
     * @param charset 编码
     * @param files 需要打开的文件
     */
    public void openFiles(Charset charset,File... files) {
        // Waits for any running loader first, so loads happen one batch at a time and the field is
        // not replaced while a loader still runs.
        join(fileLoaderThread);
        
        if(charset == null){  //字符集为null时使用默认字符集
            charset = getDefaultCharset();
        }
        
        Vector<NotePage> tPages = new Vector<NotePage>();
        for(int i=0;i<files.length;i++){
            
            // A file already open is skipped: no new tab and no reload. Opening a.txt and b.txt
            // while a.txt is open creates a tab and a load only for b.txt.
            NotePage page = pageMap.get(files[i]);
            
            if(page == null){
                page = new NotePage(files[i]);
                page.setCharset(charset);
                addPage(page);
                tPages.add(page);
            }
        }    
        
        // The loader starts even if every file was already open; it then just shows and clears the
        // status bar.
        fileLoaderThread = new FileLoader(tPages.toArray(new NotePage[0])); //启动后台线程打开文件
        fileLoaderThread.start();
    } 
    
    /**
     * 重新加载页面文件
     * @param page 重新加载的页面.
     */
    public void reLoad(NotePage page){
        // An untitled page has no file to read back.
        if(page.getEditedFile() == null){
            return;
        }
        
        // The text is cleared first because the loader appends at the end of the document.
        page.getEditor().setText(null); //清空文本框
        
        (new FileLoader(page)).start(); //重新加载文档
        
        // Discarding the undo history stops undo from restoring the text read with the previous
        // charset; the page is then marked saved since its content now comes from disk.
        page.getUndoManager().discardAllEdits(); //清空撤销管理器
        updateUndoAndRedoAction(page);
        
        page.setSaved(true);
    }
    
    /**
     * 另存为
     * @param page 在另存为操作前页面
     * @param file 选择另存为的文件
     * @param charset 新的字符集
     */
    public void saveAsFile(NotePage page,File file,Charset charset){
        // Another tab already editing the target file is closed without a prompt, so the map keeps
        // one page per file.
        NotePage page2 = pageMap.get(file);
        if(page2 != null && page2 != page){
            closePage(page2,false);
        }
        
        // Re-keys the page under its new file before the save.
        pageMap.remove(page.getEditedFile()); //更改为另存为后的文件
        pageMap.put(file, page);
        page.setEditedFile(file);
        
        // Clearing the saved flag forces saveFile to write, because saveFile skips pages already
        // saved.
        page.setSaved(false);
        
        // The new charset is set on the page before saving, and the saver writes with the page's
        // charset.
        page.changeCharset(charset);
        saveFile(page); //保存该文件
    }
    
   /**
    * 保存文件
    * @param page 保存的文件
    */
    public void saveFile(NotePage page) {
        // Null pages and pages with nothing unsaved are left alone.
        if(page == null || page.isSaved()){
            return;
        }
        
        // Brings the page to the front so the user can see which tab a save dialog refers to.
        editPane.setSelectedComponent(page);
        
        File file = page.getEditedFile();
        if(file == null){ //如果文件未曾保存过
            
            // The chooser opens in the remembered directory, and the chosen folder becomes the new
            // current directory for later dialogs.
            JFileChooser fileChooser = new JFileChooser(getCurrentDir());
            fileChooser.setDialogTitle("保存文件: "+page.getName());
            int rst = fileChooser.showSaveDialog(this);

            if(rst != JFileChooser.APPROVE_OPTION){
                return;
            }
            
            file = fileChooser.getSelectedFile();
            setCurrentDir(fileChooser.getCurrentDirectory());
            
            page.setEditedFile(file);
            pageMap.put(file, page);
        }
        
        // Saves run one after another, so fileSaverThread always refers to the latest and a single
        // join in closePage or exitApp waits for all of them.
        join(fileSaverThread); //逐个保存,以便退出前等待最后一个
        fileSaverThread = new FileSaver(page); //创建线程来保存该文件
        fileSaverThread.start();
    }  
    
    /**
     * 等待后台线程结束
     * @param t 等待的线程,可为null
     */
    private static void join(Thread t){
        // An interruption is swallowed, and then the method returns without the thread having
        // finished.
        if(t != null){
            try {
                t.join();
            } catch (InterruptedException e) {}
        }
    }
    
    // Saves each page in tab order; untitled pages open a chooser, and cancelling it leaves that
    // page unsaved while the loop continues.
    public void saveAllFile(){
        for(int i=0;i<pages.size();i++){
            NotePage page = pages.get(i);
            saveFile(page);
        }
    }
    
    /**
     * 根据当前页面更新各操作的可用状态
     */
    public void updateActions(){
        // The selected component is null when no tab is open; checkActios receives it as is.
        NotePage page = (NotePage)editPane.getSelectedComponent();
        NotePadGuiAction.checkActios(page);
    }

    /**
     * 程序退出前的保存
     */
    public void exitApp() {
        //检查是否所有文档都已保存
        boolean canExit = true;
        // Any single unsaved page is enough to need the prompt, so the scan stops at the first
        // one.
        for(NotePage page:pages){
            if(!page.isSaved()){
               
                canExit = false; break;
            }
        }
        
        if(!canExit){  //如果当前文档尚未保存,警告用户保存
            String[] options = new  String[]{"保存","不保存","取消"};
            // The same three choices as closePage: 0 saves everything, 1 exits without saving, 2
            // or closing the dialog cancels.
            int i = JOptionPane.showOptionDialog(this,
                    "有文件尚未保存!要保存这些文件后退出吗?",
                    "提示",
                    JOptionPane.YES_NO_CANCEL_OPTION, 
                    JOptionPane.QUESTION_MESSAGE, 
                    null, 
                    options, 
                    options[0]);
            if(i == 0){
                //保存所有文件
                saveAllFile();
                // Because each saver joined its predecessor, waiting on the last one covers all
                // saves; the second scan then catches cancelled choosers and failed writes.
                join(fileSaverThread); //等待文件保存完毕
                for(NotePage page:pages){
                    if(!page.isSaved()){
                        return; //有文件未保存(取消了选择文件或保存失败).取消退出
                    }
                }
            }else if(i == 2 || i == JOptionPane.CLOSED_OPTION){
                //点击了取消按钮或关闭了对话框.取消退出
                return;
            }
        }
        
       // The window is hidden first, then any pending save is awaited and the settings are written
       // before the process exits.
       this.setVisible(false);
       join(fileSaverThread); //等待文件保存完毕
       property.saveProperty();
       System.exit(0);
    }
    
    /**
     * 获取当前页面
     * @return 当前选中的页面
     */
    public NotePage getCurrentPage(){
        // Returns null when no tab is open.
        return (NotePage)editPane.getSelectedComponent();
    }

    /**
     * 主窗体初始化：设置属性
     * @param property 属性对象
     */
    private void setupProperty(Property property) {
        // Runs before any component is built, so needToolbar and the defaults are known when the
        // toolbar, tabs and pages are set up; the frame is then registered with the property
        // object.
        this.property = property;
        
        //property值的获取
        needToolbar = property.getNeedToolbar();
        defaultCharset = property.getDefaultCharset();
        defaultFont = property.getDefaultFont();
        defaultLineWrap = property.getDefaultLineWrap();
        currentDir = property.getCurrentDir();
        
        property.setNotePadGUI(this);
    }
    
    /**
     * 动作的创建
     */
    private void initActions(){
        // Every action gets a reference to this frame.
        newActon = new NewAction(this);
        openAction = new OpenAction(this);
        saveAction = new SaveAction(this);
        multiOpenAction = new MultiOpenAction(this);
        saveAllAction = new SaveAllAction(this);
        saveAsAction = new SaveAsAction(this);
        exitAction = new ExitAction(this);
        cutAction = new CutAction(this);
        copyAction = new CopyAction(this);
        pasteAction = new PasteAction(this);
        deleteAction = new DeleteAction(this);
        searchAction = new SearchAction(this);
        lockAction = new LockAction(this);
        closeAction = new CloseAction(this);
        chooseFontAction = new ChooseFontAction(this);
        chooseCharsetAction = new ChooseCharsetAction(this);
        lineWrapAction = new LineWrapAction(this);
    }
    
    /**
     * 工具栏的创建
     */
    private Component createToolBar(){
        
        // The anonymous subclass overrides createActionComponent, so every button made through
        // add(Action) gets zero margins from the shared insets object.
        toolBar = new JToolBar("可用操作"){

            Insets insets = new Insets(0,0,0,0);  //JToolBar的按钮所使用的页边距
            
            @Override
            protected JButton createActionComponent(Action a) {
                JButton b = super.createActionComponent(a);
                b.setMargin(insets);
                return b;
            }
            
        };

        // This client property turns on rollover borders for the toolbar buttons.
        toolBar.putClientProperty("JToolBar.isRollover", Boolean.TRUE); //创建活跃的按钮
        
        toolBar.setBorder(BorderFactory.createEmptyBorder(0,0,3,0)); //设置空边框
        
        addToolBarButton(newActon); //新建
        addToolBarButton(openAction); //打开
        toolBar.addSeparator();
        addToolBarButton(saveAction); //保存
        addToolBarButton(saveAsAction); //另存为
        toolBar.addSeparator();
        addToolBarButton(undoAction); //撤销
        addToolBarButton(redoAction); //重做
        toolBar.addSeparator();
        addToolBarButton(cutAction); //剪切
        addToolBarButton(copyAction); //复制
        addToolBarButton(pasteAction); //粘贴
        addToolBarButton(deleteAction); //删除
        toolBar.addSeparator();
        addToolBarButton(searchAction); //查找/替换
        
        toolBar.addSeparator();
        // The lock action is added as a toggle button, not through add(Action), so it keeps a
        // pressed state; its margin is set by hand because it bypasses the overridden factory.
        JToggleButton jtb = new JToggleButton(lockAction); //锁定,可变为开/关按钮
        jtb.setHideActionText(true);
        jtb.setFocusable(false);
        jtb.setMargin(new Insets(0,0,0,0));
        toolBar.add(jtb);
        addToolBarButton(closeAction); //关闭页面
        
        toolBar.addSeparator();
        
        return toolBar;
    }
    
    /**
     * 添加按钮到工具栏中
     * @param a 按钮对应的动作
     */
    private void addToolBarButton(Action a){
        // A 6×6 gap precedes every button; add(Action) returns the created button, made
        // non-focusable so a click leaves focus in the editor.
        toolBar.add(Box.createRigidArea(new Dimension(6,6)));
        toolBar.add(a).setFocusable(false);
    }
    
    /**
     * 菜单栏的创建
     */
    private JMenuBar createMenuBar(){
        /*菜单建立
          |文件
            |新建
            |打开
            |打开多个文件
            |------------
            |保存
            |另存为
            |全部保存
            |------------
            |退出
          |编辑
            |撤销
            |重做
            |------------
            |复制
            |剪切
            |粘贴
            |删除
            |------------
            |查找/替换
            |------------
            |设置编码
          |选项
            |自动换行
            |字体
            |工具栏
        */
        
        menuBar = new JMenuBar();
        // One variable is reused for each top-level menu in turn.
        JMenu menu;
        
        //文件
        menu = new JMenu("文件 [ F ]");
        // Alt+F opens this menu; the other menus use E and O the same way.
        menu.setMnemonic(KeyEvent.VK_F);
        
        menu.add(newActon);
        menu.add(openAction);
        menu.add(multiOpenAction);
        menu.addSeparator();
        menu.add(saveAction);
        menu.add(saveAsAction);
        menu.add(saveAllAction);
        menu.addSeparator();
        menu.add(exitAction);
        menuBar.add(menu);
        
        //编辑action
        menu = new JMenu("编辑 [ E ]");
        menu.setMnemonic(KeyEvent.VK_E);
        
        menu.add(undoAction);
        menu.add(redoAction);
        menu.addSeparator();
        menu.add(copyAction);
        menu.add(cutAction);
        menu.add(pasteAction);
        menu.add(deleteAction);
        menu.addSeparator();
        menu.add(searchAction);
        menu.addSeparator();
        menu.add(chooseCharsetAction); //设置编码
        menuBar.add(menu);
        
        //选项
        menu = new JMenu("选项 [ O ]");
        menu.setMnemonic(KeyEvent.VK_O);
        
        // The check box is built from lineWrapAction, so its text and enabled state come from that
        // action.
        JCheckBoxMenuItem jc = new JCheckBoxMenuItem(lineWrapAction);
        menu.add(jc);
        
        JMenuItem menuItem; //修改字体选项Item的名称
        // menu.add(Action) returns the created item, whose text is then replaced by a label with
        // its own shortcut hint.
        menuItem = menu.add(chooseFontAction);
        menuItem.setText("字体 [ F ]...");
        
        // Starts checked according to the current toolbar setting; each change is passed to
        // setNeedToolbar, which ignores a repeated state.
        jc = new JCheckBoxMenuItem("工具栏",isNeedToolbar());
        jc.addItemListener(new ItemListener(){
            public void itemStateChanged(ItemEvent e) {
                boolean b = (e.getStateChange() == ItemEvent.SELECTED);
                setNeedToolbar(b);
            }
        });
        menu.add(jc);
        menuBar.add(menu);
        
        return menuBar;
    }

    @Override
    public void setTitle(String titile) {        
        // An empty title shows just the app name; otherwise the name is suffixed, so "a.txt"
        // becomes "a.txt - JNotePad".
        if(titile.length()==0){
            super.setTitle(APP_NAME);
        }else{          
            super.setTitle(titile + " - " + APP_NAME);
        }
    }   
    
    public JTabbedPane getEditPane() {
        return editPane;
    }

    // Also used by reLoad after the undo history is cleared.
    public void updateUndoAndRedoAction(NotePage page) {
        undoAction.update(page);
        redoAction.update(page);
    }
    
    /**
     * 页面属性改变事件监听器
     */
    private class PagePropertyChangeListener implements PropertyChangeListener{

        /**
         * Handles three events: the saved flag and the charset from a NotePage, and the editable
         * property from an editor, on which the paste action is re-checked for the current page.
         */
        public void propertyChange(PropertyChangeEvent e) {
            Object o = e.getSource();

            if(o instanceof NotePage){
                NotePage page = (NotePage)e.getSource();
                
               if(e.getPropertyName().equals(NotePage.ISSAVEDPROPERTYKEY)){
                    String name = page.getName();
                    
                    // -1 means the page is no longer in the tab pane, so there is no tab to
                    // update.
                    int index = editPane.indexOfComponent(page);
                    if(index == -1){
                        return;
                    }
                    
                    editPane.setTitleAt(index,page.getName()); 
                    if(editPane.getSelectedIndex() == index){  //如果是选项卡当前所选中的
                        //修改主窗体标题
                        setTitle(name);
                    }
                    
                    // The custom tab component is laid out again after its title text changed;
                    // saveAction then follows the changed page's saved flag.
                    editPane.getTabComponentAt(index).doLayout();
                    
                    //更新保存操作的状态
                    saveAction.setEnabled(!page.isSaved());
                    
                }else if(e.getPropertyName().equals(NotePage.CHARSETPROPERTYKEY)){
                    // A charset change re-reads the file so the text is decoded with the new
                    // charset.
                    reLoad(page);
                }

            }else if(e.getPropertyName().equals("editable")){
                //为解决当输入框处于不可用状态时粘贴操作仍能使用的问题
                NotePage page = getCurrentPage();
                ((NotePadGuiAction)pasteAction).check(page);
            }
        }
        
    }
    /**
     * 标签页切换事件监听器
     */
    private class TabStateChangedListener implements ChangeListener{
        
        public void stateChanged(ChangeEvent e) {
            updateActions();
            
            int index = editPane.getSelectedIndex();
            // -1 means no tab remains; the empty title makes the window show just the app name.
            if(index == -1){
                setTitle("");
            }else{
                setTitle(editPane.getTitleAt(index));
            }
        }
    }
    
    /**
     * 标签关闭事件监听器
     */
    private class TabCloseListener implements ActionListener{

        public void actionPerformed(ActionEvent e) {     
            
            //获取关闭标签的序号
            int i = editPane.indexOfTabComponent((Component)e.getSource());
            // The event source is the tab's close-button component; indexOfTabComponent maps it
            // back to the tab, and the page is closed with the unsaved-changes prompt.
            closePage((NotePage)editPane.getComponentAt(i),true);
        }
        
    }
    
    /**
     * 页面撤销变化事件监听器
     */
    private class UndoableChangeHandler implements UndoableChangeListener{

        /**
         * Called whenever a page's undo history changes, so both buttons match what can be undone
         * or redone.
         */
        public void changed(NotePage page) {
            undoAction.update(page);
            redoAction.update(page);
        }       
    }
    
    /**
     * 编辑区光标事件监听器
     */
    private class EditorCaretListener implements CaretListener{

        /**
         * Dot and mark differ only when text is selected; copy needs just a selection, while cut
         * and delete also need an editable editor.
         */
        public void caretUpdate(CaretEvent e) {
            
            //使cutAction和copyAction自动检测
            if(e.getDot() != e.getMark()){ //有选中
                copyAction.setEnabled(true);
                
                NotePage page = getCurrentPage(); //检查该页面是否是可编辑文件
                boolean b = page.getEditor().isEditable();
                
                cutAction.setEnabled(b);
                deleteAction.setEnabled(b);
                
            }else{ //无选中
                copyAction.setEnabled(false);
                cutAction.setEnabled(false);
                deleteAction.setEnabled(false);
            }
        }
    }
    
    /**
     * 文本文件载入器
     */
    class FileLoader extends Thread{
        
        /**
         * doc and f hold the document and file of the page currently being read in the loop.
         */
        NotePage[] pages;
        Document doc;
        File f;
        
        FileLoader(NotePage... pages){
            this.pages = pages;
        }
        
        @Override
        public void run(){
            // Asks the JVM to collect garbage before large documents are read in.
            System.gc();

            // The status bar is emptied and filled with a label and a progress bar for this run,
            // and cleared again at the end.
            status.removeAll();
            JProgressBar progress = new JProgressBar();
            JLabel label = new JLabel();
            progress.setStringPainted(true);
            
            status.add(Box.createHorizontalStrut(10));  
            status.add(label);
            status.add(Box.createHorizontalStrut(10));
            status.add(progress);    
            status.revalidate();
            
            // 8 × 1024 × 1024 = 8,388,608 bytes; a 10,000,000-byte file triggers the warning, a 5
            // MB one does not.
            final int warningLength = 1024 * 1024 * 8; //要打开文件的文件大小提示(8M)
            
            for(int i=0;i<pages.length;i++){
                //获取要打开的文本框的文档对象
                doc = pages[i].getEditor().getDocument();
                f = pages[i].getEditedFile();
                
                //如果不小于8M,警告用户是否继续
                long filelen = f.length();
                if(filelen >= warningLength){                   
                     String[] options = new String[]{"继续","取消"};
                
                     int rlt = JOptionPane.showOptionDialog(
                                    pages[i],
                                    "<html>该文件过大,打开可能导致程序<br>可用内存耗尽,是否继续?",
                                    "警告",
                                    JOptionPane.OK_CANCEL_OPTION,
                                    JOptionPane.WARNING_MESSAGE,
                                    null,
                                    options,
                                    options[1]
                                    );
                     // Anything but "continue" (0), including closing the dialog, closes the page
                     // without a save prompt and moves on to the next file.
                     if(rlt != 0){
                         closePage(pages[i],false);
                         continue;
                     }
                }

                progress.setMinimum(0);
                // The maximum is the file size in bytes; the value grows by each chunk's byte
                // length when encoded in the platform default charset, so it tracks file position
                // only approximately when the page's charset differs.
                progress.setMaximum((int)filelen);
                label.setText("正在读取文件:"+f.getPath());

                // startLoad and stopLoad bracket the read; stopLoad sits in the finally block so
                // it runs after a failure too.
                pages[i].startLoad();

                Charset charset = pages[i].getCharset();
                BufferedReader in = null;

                try {

                    //先按字节读取文件,得到一个以字节为单位的流
                    FileInputStream fis = new FileInputStream(f);

                    //再将得到的字节流封装到以充当正确编码的流中使用
                    in = new BufferedReader(new InputStreamReader(fis,charset));

                    //得到流后创建字符数组存储读取的数据
                    char[] buff = new char[4096];
                    // Reads up to 4096 characters at a time and stops at end of file or once the
                    // page is closed mid-load, leaving the rest of the file unread.
                    int nch;

                    //如果将内容读取完毕或载入被打断跳出循环
                    while((nch = in.read(buff,0,buff.length)) != -1 
                            && !pages[i].isClosed()){

                        //将读到的部分数据转为字符串
                        String s = new String(buff,0,nch);
                        // Appending at the document end keeps the chunks in file order.
                        doc.insertString(doc.getLength(), s, null); //插入刚读取的内容
                        
                        progress.setValue(progress.getValue() + s.getBytes().length);
                    }

                } catch (IOException e) {
                    //异常处理

                    String msg = e.getMessage();
                    // The error dialog is posted to the event thread, and the page is closed
                    // without a save prompt.
                    SwingUtilities.invokeLater(
                         new InvokeLaterMessage(NotePadMainFrame.this,
                         "Could not open file: "+msg,
                         "Error opening file",JOptionPane.ERROR_MESSAGE)
                    );
                    closePage(pages[i],false);
                }catch(BadLocationException e){
                    // A bad-location error is only logged; the page stays open with the text read
                    // so far.
                    System.err.println(e.getMessage());
                }catch(OutOfMemoryError e){
                    // Running out of memory is handled like a read error: message, then the page
                    // is closed.
                    String msg = e.getMessage();
                    SwingUtilities.invokeLater(
                         new InvokeLaterMessage(NotePadMainFrame.this,
                         "Could not open file: "+msg,
                         "Error opening file",JOptionPane.ERROR_MESSAGE)
                    );
                    closePage(pages[i],false);       
                }finally{

                    if(in != null){
                        try{
                            //关闭文件
                            in.close();
                        }catch(IOException e){}
                    }
                    
                    pages[i].stopLoad();
                }
            }
            
            status.removeAll();
            status.revalidate();
            
            // Marks that no loader is running.
            fileLoaderThread = null;
           
        }        
    }
    
    /**
     * 文本文件保存工具
     */
    class FileSaver extends Thread {
        
        NotePage[] pages;
        File f;
        Document doc;
        
        FileSaver(NotePage... pages){
            this.pages = pages;
        }
        
        @Override
        public void run(){
            
            status.removeAll();
            JProgressBar progress = new JProgressBar();
            JLabel label = new JLabel();
            progress.setStringPainted(true);
            
            status.add(Box.createHorizontalStrut(10));  
            status.add(label);
            status.add(Box.createHorizontalStrut(10));
            status.add(progress);    
            status.revalidate();
            
            for(int i=0;i<pages.length;i++){
                f = pages[i].getEditedFile();
                doc = pages[i].getEditor().getDocument();
                label.setText("正在保存文件:  "+f.getPath());
                progress.setMinimum(0);
                // The progress maximum is in characters, matching the offset used below.
                progress.setMaximum(doc.getLength());

                Writer out=null;

                try {
                    out = new OutputStreamWriter(
                            new FileOutputStream(f),
                            pages[i].getCharset()
                    );

                    Segment text;
                    text = new Segment();
                    // Partial return lets getText hand back fewer characters than requested
                    // without copying, so the loop advances by text.count. A 10,000-character
                    // document taken in full chunks goes 4096, 4096, 1808.
                    text.setPartialReturn(true);
                    int charsLeft = doc.getLength();
                    // 分段读取文档内容并写入

                    int offset = 0;
                    while (charsLeft > 0) {
                        doc.getText(offset, Math.min(4096, charsLeft), text);
                        out.write(text.array, text.offset, text.count);
                        charsLeft -= text.count;
                        offset += text.count;

                        progress.setValue(offset);
                    }
                    // The page is marked saved only after the whole document is written and
                    // flushed; on an exception the flag stays false, which closePage and exitApp
                    // rely on.
                    out.flush(); 
                    pages[i].setSaved(true);

                } catch(IOException e) {
                    //文档保存过程发生异常:异常处理
                    String msg = e.getMessage();

                    // The error is shown later on the event thread.
                    SwingUtilities.invokeLater(
                            new InvokeLaterMessage(NotePadMainFrame.this,
                                "Could not save file: "+msg,"Error saving file",
                                 JOptionPane.ERROR_MESSAGE)
                    );
                } catch (BadLocationException e) {
                    // A bad-location error is only logged, and the page stays marked unsaved.
                    System.err.println(e.getMessage());
                } finally {
                    if(out != null){
                        try {
                            // Closing in the finally block releases the file even after a failed
                            // write.
                            out.close();
                        }catch(IOException e){}
                    }
                }
            }
            // The saver leaves fileSaverThread set; joining a finished thread returns at once.
            status.removeAll();
            status.revalidate();

        }         
    }
    
    /**
     * 用来后台任务结束后显示一条消息,避免在后台线程中使用JOptionPane
     */
    private static class InvokeLaterMessage implements Runnable{
        /**
         * Holds the arguments of one message dialog until run executes on the event thread.
         */
        private Component parent = null;
        private String msg = null;
        private String title = null;
        private int messageType = 0;
        
        public  InvokeLaterMessage(Component parent,String msg,
                String title,int messageType){
            
            this.parent = parent;
            this.msg = msg;
            this.title = title;
            this.messageType = messageType;
        }
        
        public void run() {
            JOptionPane.showMessageDialog(parent, msg, title, messageType);
        }  
    }
    
}
