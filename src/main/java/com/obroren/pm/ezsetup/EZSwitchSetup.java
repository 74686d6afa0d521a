package com.obroren.pm.ezsetup;

import com.obroren.common.gui.wizard.WizardDlg;
import com.obroren.common.ui.ResourceManager;
import com.obroren.common.ui.components.BProgressWindow;
import com.obroren.web.net.Debug;
import com.obroren.wtcommon.gui.FlexOptionPane;
import com.obroren.wtcommon.i18n.ResManager;
import com.smp.common.laf.CommonLookAndFeel;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.nio.channels.OverlappingFileLockException;
import java.util.Properties;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

/**
 * Entry point of EZSwitchSetup.
 */
public class EZSwitchSetup extends JFrame implements EZSetupConstants
{
    
    /**
     * Runs once at class load, before any instance field such as progressWindow is built, so
     * resource lookups made from then on are not limited to English.
     */
    static
    {
        ResourceManager.setEnglishOnly( false );
    }
    
    
    public static final String KEY_productName = "product.name";
    
    public static final String KEY_timeFormat = "product.dateformat";
    
    public static final String KEY_icon32File = "product.logoIcon32File";
    
    public static final String KEY_helpFile = "product.helpFile";

    public static final String KEY_resPushDir = "product.resPushDir";

    public static final String KEY_procLockFile = "product.singleProcLockFile";

    public static final String KEY_logging = "product.logging";

    public static final String KEY_storagePorts = "storage.ports";
    
    public static final String KEY_hbaPorts = "hba.ports"; 



    public static final String KEY_httpProtocol = "http.protocol";

    public static final String KEY_httpPort = "http.port"; 

	public static final String KEY_supportSwFM = "switch.supportSwFirmwares";

	public static final String KEY_supportSwType = "switch.supportSwType";   

    public static final String KEY_swDefaultAcct = "switch.defaultAcct";   

    public static final String KEY_swDefaultPwd = "switch.defaultPwd";   

    
    public final Properties appCfg = new Properties();

    
    private File singleProcFile = null;
    
    private FileChannel singleProcFileChannel = null;
    
    private FileLock singleProcFileLock = null;
    
    private EZStartContext ctx;

    private EZSwitchSetup selfRef;

	/**
	 * Built by the field initializer, before the constructor body runs, with a reference to a
	 * frame that is not yet fully constructed.
	 */
	private BProgressWindow progressWindow = new BProgressWindow(EZSETUP_LOADING_MSG1, "EZSwitchSetup", this);
    
    
    public EZSwitchSetup()
    {
        super();
	progressWindow.setCursor(Cursor.getPredefinedCursor( Cursor.WAIT_CURSOR));
        // Six steps to match the six increaseProgress calls: one in the constructor and five in
        // start().
        progressWindow.start(6);
	Debug.setDebug( true);
	Debug.setDebug( "ResManager", true);
        selfRef = this;
        progressWindow.increaseProgress();
    }
   
    
    /**
     * Order matters: initResources fills appCfg, and the lock file path, title and icon that
     * follow are all read from it.
     */
    public void start()
    {
        progressWindow.setActivity( EZSETUP_LOADING_MSG2);
        
        initResources();
	progressWindow.increaseProgress();
        
        progressWindow.setActivity( EZSETUP_LOADING_MSG3);

        // Runs before any wizard or context exists, so a second launch exits before building the
        // UI.
        checkSingleProcess();
        progressWindow.increaseProgress();
        progressWindow.setActivity( EZSETUP_LOADING_MSG4);
        setTitle( (String)appCfg.get( KEY_productName));
        Image img =
            Toolkit.getDefaultToolkit().getImage(
                getClass().getResource( (String) appCfg.get( KEY_icon32File)));
        setIconImage(img);
        
        ctx = new EZStartContext();
        ctx.setTopParent(this);
        
	progressWindow.increaseProgress();
        progressWindow.setActivity( EZSETUP_LOADING_MSG5);

        final EZStartWizardDlg epWizard = new EZStartWizardDlg(this, ctx);
        
        progressWindow.increaseProgress();
        progressWindow.setActivity( EZSETUP_LOADING_MSG6 + " " + "EZSwitchSetup");
        
        // invoked when the wizard closes; exits the application
        Runnable closer = new Runnable()
        {
            public void run()
            {
                // Leaves the closing code's thread at once; the removal and exit run later on the
                // event dispatch thread.
                Debug.print("EZSetup", "Applet/Wizard is closing");
                SwingUtilities.invokeLater( new Runnable()
                {
                    public void run()
                    {
                        selfRef.getContentPane().removeAll();
                        exit();
                    }
                });
            }
        };
        
        progressWindow.increaseProgress();
        
        EZStartWizardDlg.setUseRoadMap( true);
        epWizard.setRoadMapType( 0);
        
        Dimension defaultSize = ResManager.getSize("WTEZ.setup.dlg.default.size");
        Debug.print("EZSetup", "Default Size" + defaultSize);
        epWizard.setSize( defaultSize);
        epWizard.setDefaultDlgSize( defaultSize);

        epWizard.setBlockGlass( new WizardDlg.GlassPane( this));
        epWizard.setContainerCloser( closer);
        
        // setup basic resources, everything is ready, let's get going...
        
        Dimension size = epWizard.getDefaultDlgWindowSize();
        JPanel mainP = epWizard.getMain();
        mainP.setPreferredSize(size);

        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(mainP, BorderLayout.CENTER);
    
       epWizard.runWizard();
         epWizard.getRoadMap().setPreferredSize( epWizard.getRoadMapSize());
        
        Debug.print( "EZSetup", "EZSwitchSetup application start.");

	// The size must be set before setLocation(), which centres using getSize().
	setSize(defaultSize);
	setLocation( );
	progressWindow.stop();
        setVisible(true);
    }

    
    /**
     * Centres the frame on the screen, e.g. a 1920x1080 screen and an 800x600 frame give x=560,
     * y=240. A frame larger than the screen is pinned to 0 so its top-left corner stays visible.
     */
    private void setLocation()
    {
	Dimension screenDimension = Toolkit.getDefaultToolkit().getScreenSize();
	Dimension dialogDimension = getSize();

	int x = 0;
	int y = 0;

	if (screenDimension != null)
	{
	    x = (screenDimension.width - dialogDimension.width)/2;
	    y = (screenDimension.height - dialogDimension.height)/2;
	    x = x < 0 ? 0 : x;
	    y = y < 0 ? 0 : y;
	}

	setLocation(x,y);
    }


    public void exit()
    {
        Debug.print( "EZSetup", "EZSwitchSetup application exit");
        
        // Cleanup must come before System.exit so the lock is released and the lock file is
        // removed.
        cleanup();
        
        setVisible(false);
        System.exit(0);
    }
    
    
    /**
     * Allows one running copy by holding an exclusive lock on the configured file. If the file
     * cannot be opened, the method returns and the launch goes on without a lock. tryLock returns
     * null when another process holds the lock; OverlappingFileLockException means this JVM
     * already holds it. Both cases, and any other failure, end the launch.
     */
    private void checkSingleProcess()
    {
        Debug.print( "EZSetup", "Check single process...");
        
        Debug.print( "EZSetup", "Try to lock the single process file");
        
        try
        {
            singleProcFile = new File( (String) appCfg.get( KEY_procLockFile));
            singleProcFileChannel = new RandomAccessFile( singleProcFile, "rw").getChannel();
        }
        catch( Exception e)
        {
            Debug.printTrace( e);
            return;
        }
        
        try
        {
            singleProcFileLock = singleProcFileChannel.tryLock();

            // multiProcBailOut never returns, so deleteOnExit is reached only after the lock is
            // acquired.
            if( singleProcFileLock == null) multiProcBailOut();
            // only the copy that holds the lock removes its file
            singleProcFile.deleteOnExit();
        }
        catch( OverlappingFileLockException e)
        {
            Debug.printTrace( e);
                
            multiProcBailOut();
        }
        catch( Throwable e)
        {
            Debug.printTrace( e);
            
            multiProcBailOut();
        }
    }
    
    
    /**
     * Reads ezsetup.cfg from the system classpath. A missing file fails in load, and a missing key
     * fails in put, because Properties rejects null values. Either failure ends in fatalBailOut,
     * so every key listed here must be present.
     */
    private void initResources()
    {
        // prerequisites
        try
        {
            String cfgFile = "ezsetup.cfg";

            InputStream in = ClassLoader.getSystemResourceAsStream( cfgFile);
            Properties cfgs = new Properties();
            cfgs.load( in);
            in.close();
            
            appCfg.put( KEY_productName, cfgs.getProperty( KEY_productName));
            appCfg.put( KEY_timeFormat, cfgs.getProperty( KEY_timeFormat));
            appCfg.put( KEY_icon32File, cfgs.getProperty( KEY_icon32File));
            appCfg.put( KEY_helpFile, cfgs.getProperty( KEY_helpFile));
            appCfg.put( KEY_procLockFile, cfgs.getProperty( KEY_procLockFile));
            appCfg.put( KEY_logging, cfgs.getProperty( KEY_logging));
            appCfg.put( KEY_httpProtocol, cfgs.getProperty( KEY_httpProtocol));
            appCfg.put( KEY_httpPort, cfgs.getProperty( KEY_httpPort));
	    appCfg.put( KEY_supportSwFM, cfgs.getProperty( KEY_supportSwFM));
	    appCfg.put( KEY_supportSwType, cfgs.getProperty( KEY_supportSwType));
            appCfg.put( KEY_swDefaultAcct, cfgs.getProperty( KEY_swDefaultAcct));
            appCfg.put( KEY_swDefaultPwd, cfgs.getProperty( KEY_swDefaultPwd));
            appCfg.put( KEY_resPushDir, cfgs.getProperty( KEY_resPushDir));

            Debug.print( "EZSetup", "KEY_productName=" + appCfg.getProperty( KEY_productName));
            Debug.print( "EZSetup", "KEY_timeFormat=" + appCfg.getProperty( KEY_timeFormat));
            Debug.print( "EZSetup", "KEY_icon32File=" + appCfg.getProperty( KEY_icon32File));
            Debug.print( "EZSetup", "KEY_helpFile=" + appCfg.getProperty( KEY_helpFile));
            Debug.print( "EZSetup", "KEY_resPushDir=" + appCfg.getProperty( KEY_resPushDir));
            Debug.print( "EZSetup", "KEY_procLockFile=" + appCfg.getProperty( KEY_procLockFile));
            Debug.print( "EZSetup", "KEY_logging=" + appCfg.getProperty( KEY_logging));
            Debug.print( "EZSetup", "KEY_httpProtocol=" + appCfg.getProperty( KEY_httpProtocol));
            Debug.print( "EZSetup", "KEY_httpPort=" + appCfg.getProperty( KEY_httpPort));
            Debug.print( "EZSetup", "KEY_supportSwFM=" + appCfg.getProperty( KEY_supportSwFM));
            Debug.print( "EZSetup", "KEY_supportSwType=" + appCfg.getProperty( KEY_supportSwType));
            Debug.print( "EZSetup", "KEY_swDefaultAcct=" + appCfg.getProperty( KEY_swDefaultAcct));
            // the password value itself is never logged
            Debug.print( "EZSetup", "KEY_swDefaultPwd=" + (appCfg.getProperty( KEY_swDefaultPwd) != null ? "****" : null));
        }
        catch( Exception e)
        {
            e.printStackTrace();
            Debug.printTrace( e);
            
            // fatal error, let's leave
            fatalBailOut( EZSW_err_fileMiss);
        }
    }
    
    
    private void multiProcBailOut()
    {
        Debug.print( "EZSetup", "There already had an EZSwitchSetup running. Exit from current launch.");
        String productName = (String) appCfg.get( KEY_productName);
		
        // The product name fills both placeholders of the message.
        FlexOptionPane.showMessageDlg( this, 
                    ResManager.getXDString( EZSW_err_concurrInstanceMsg, new String[] {
                        productName, productName
                    }),
                    ResManager.getString( RESKEY_WIN_ERROR_TITLE),
                    JOptionPane.ERROR_MESSAGE);
        cleanup();

        System.exit(1);
    }
    
    
    /**
     * May run before appCfg is filled or ctx exists; exits with status 1.
     */
    private void fatalBailOut( String msg)
    {
        Debug.print( "EZSetup", "Fatal error: " + msg + 
            " Exit from current launch.");
		
        FlexOptionPane.showMessageDlg( this, 
                    ResManager.getString( "msg.err.hasFatalApp") + "\n\n" + msg,
                    ResManager.getString( RESKEY_WIN_ERROR_TITLE), JOptionPane.ERROR_MESSAGE);
        cleanup();
        
        System.exit( 1);
    }
    
    
    /**
     * Each release step has its own try so a failure in one does not skip the rest. ctx is null
     * when bailing out during startup.
     */
    private void cleanup()
    {
        if( ctx != null) ctx.cleanup();
            
        // release single process lock
        // cleanup single process resources
        Debug.print( "EZSetup", "Cleanup single process file lock");
        
        try
        {
            if( singleProcFileLock != null) singleProcFileLock.release();
        }
        catch( Exception e)
        {
            Debug.printTrace( e);
        }
    
        try
        {
            if( singleProcFileChannel != null) singleProcFileChannel.close();
        }
        catch( Exception e)
        {
            Debug.printTrace( e);
        }
        
        // Deletes only when this copy acquired the lock; a refused second launch must not remove
        // the running copy's file.
        if( singleProcFile != null && singleProcFileLock != null)
        {
            singleProcFile.delete();
        }
    }
    
    
    // handle window events such like EXIT
    protected void processWindowEvent( WindowEvent e) 
    {
        // Closing is always intercepted. The frame stays open unless the user confirms, and then
        // exit is left to the wizard.
        if( e.getID() == WindowEvent.WINDOW_CLOSING)
        {
            if( JOptionPane.OK_OPTION == FlexOptionPane.showConfirmDialog(
                    this, EP_confirmCloseMsg, EP_confirmTitle,
                    JOptionPane.OK_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE))
            {
                ctx.getWizard().exitWizard();
            }

            return;
        }
    }

    public static void main( String[] args)
    {
        // no command line support
        
        // install look and feel
        try 
        {
            // Set before any Swing component is created, because the constructor already builds
            // one. On failure the default look and feel stays in use.
            UIManager.setLookAndFeel( new CommonLookAndFeel());
        }
        catch( Exception e)
        {
            e.printStackTrace();
        }
            
        final EZSwitchSetup setup = new EZSwitchSetup();
        setup.start();
    }
}
