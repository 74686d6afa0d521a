package com.obroren.pm.ezsetup;

import com.obroren.wtcommon.i18n.ResKeys;
import com.obroren.wtcommon.i18n.ResManager;

// error carrying a title and a message, with a follow-up hint appended by type
public class FatalError extends RuntimeException implements ResKeys
{
    public static final int FORCE_EXIT = 0;
    
    public static final int CONFIRM_EXIT = 1;
    
    public static final int RETRY = 2;
    
    private int type;
    
    private String title;
    
    private String msg;
    
    /**
     * Appends a follow-up hint chosen by type. With any other type msg stays null.
     */
    public FatalError( int type, String title, String msg)
    {
        super();
        
        this.type = type;
        switch( type)
        {
        case FORCE_EXIT:
            this.msg = msg + "\n" + ResManager.getString( "msg.app.OKExitApp");
            break; 
        case CONFIRM_EXIT:
            this.msg = msg + "\n" + ResManager.getString( "msg.confirmContinue");
            break; 
        case RETRY:
            this.msg = msg + "\n" + ResManager.getString( "msg.retry");
            break; 
        }
        
        this.title = title;
    }
    
    
    public FatalError( int type, String msg)
    {
        // Uses the default error title from resources.
        this( type, ResManager.getString( "win.Error.title"), msg);
    }
    
    
    public int getType()
    {
        return type;
    }
    
    
    public String getTitle()
    {
        return this.title;
    }
    
    
    /**
     * Returns the message with its hint appended; super() was given no message.
     */
    public String getMessage()
    {
        return this.msg;
    }
}
