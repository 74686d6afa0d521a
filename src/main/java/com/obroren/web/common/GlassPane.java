/*
 * A glass pane that, once installed on a container's root pane, catches key and mouse input, shows
 * a wait cursor and paints in one of three modes. ORIG_VIEW_OPTION paints nothing over the
 * content. COVER_VIEW_OPTION fills the pane and draws the message line by line. NEW_VIEW_OPTION
 * shows the panel given to setDisplayPanel. setVisible(option, visible) picks the mode, and
 * paintComponent acts on it.
 */
package com.obroren.web.common;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.event.KeyAdapter;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseMotionAdapter;
import java.util.StringTokenizer;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * Description: GlassPane is a customized panel to take user events (mouse, key)
 * and block them. This panel is used as the glass pane of the root pane of the
 * given container.
 *
 */
public class GlassPane extends JPanel {

    public static final int ORIG_VIEW_OPTION = 0;
    public static final int COVER_VIEW_OPTION = 1;
    public static final int NEW_VIEW_OPTION = 2;

    private static String userName;

    static {
    	// Read once at class load; a non-empty value switches setMessage to the Zone Editor
    	// wording.
    	userName = System.getProperty("fmuser.name");
    }
    
    /* Cover panel msg and attributes */
    private String msg = null;
    private Font msgFont = new Font("Dialog", Font.BOLD, 12);
    private Color msgColor = Color.blue;
    private Color bgColor = Color.lightGray;

    /* new main display panel */
    private JPanel displayPanel;
    private int option = ORIG_VIEW_OPTION;

    public static final String MSG_CLOSE_WEBTOOLS = "Please close current Web Tools and associated windows. When you relaunch Web Tools, it will prompt you for login.";
    private static final String ZET_INVALID_SESSION = "\n\nPlease close Zone Editor window and relaunch it from Fabric Manager Client by following the below steps: \n\n"
        + " Choose menu Tasks> Zone Management> Zone Administration\nSelect the row corresponding to desired Zone Database. \nClick on View / Edit button to launch Zone Editor.";

    /** Creates new GlassPane */
    public GlassPane (Container frame) {
        init();

        // Installs this pane at construction, so the container must already be inside a root pane.
        SwingUtilities.getRootPane(frame).setGlassPane(this);
    }

    private void init() {
        setLayout(new BorderLayout());
        super.setOpaque(false);
        super.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

        // Empty listeners make the pane receive these events itself, so they never reach the
        // components beneath.
        super.addKeyListener(new KeyAdapter() {});

        super.addMouseListener(new MouseAdapter() {});
        super.addMouseMotionListener(new MouseMotionAdapter() {});
    }

    /**
     * The mode is stored before the visibility change, and revalidate and repaint make a mode
     * switch show even when visibility stays the same.
     */
    public void setVisible(int option, boolean visible) {
        this.option = option;
        super.setVisible(visible);
        revalidate();
        repaint();
    }

    public int getOption() { return option; }

    public void setCursor(Cursor cursor) {
        super.setCursor(cursor);
    }

    public void setMessage(String s) {

    	if (userName != null && userName.length() !=0)
    	{
    		// Zone Editor launched from Fabric Manager
        	String tmp = s.replaceAll("\n", " ");
        	// Replacing each newline with a space keeps the length, so the index found in tmp is
        	// also valid in s.
        	int index = tmp.indexOf(MSG_CLOSE_WEBTOOLS);
            if (index > 0) {
            	// Keeps the text before the found message minus one separator character. For
            	// example, "Session expired.\n" followed by the message gives index 17 and keeps
            	// "Session expired.". A match at index 0 leaves s unchanged.
            	String sub = s.substring(0, index-1);
            	this.msg = sub + ZET_INVALID_SESSION;
            } else {
            	this.msg = s;
            }	
    	}
    	else
    	{
    		// Other Services 
    		this.msg = s;
    	}    	
    }

    public void setMessageFont(Font font) {
        this.msgFont = font;
    }

    public Font getMessageFont() {
        return msgFont;
    }

    public void setMessageColor(Color color) {
        this.msgColor = color;
    }

    /**
     * Stores the cover-view fill color only; the panel's own background property is not passed to
     * super.
     */
    public void setBackground(Color color) {
        this.bgColor = color;
    }

    public void setDisplayPanel(JPanel panel) {
        // Replaces any earlier display panel so only one fills the centre.
        removeAll();
        this.displayPanel = panel;
        add(panel, BorderLayout.CENTER);
    }

    public final void paintComponent (Graphics g) {
        switch (option) {
            case ORIG_VIEW_OPTION:
                // dont need to paint anything
                super.paintComponent(g);
                break;
            case COVER_VIEW_OPTION:
                Dimension size = super.getSize();

                g.setColor(bgColor);
                g.fillRect(0, 0, size.width, size.height);
                g.setFont(msgFont);
                g.setColor(msgColor);
                int x = 5;
                int y = 20;
                // COVER_VIEW_OPTION needs a non-null message set first. The tokenizer skips empty
                // lines, so "\n\n" leaves no blank gap.
                StringTokenizer lines = new StringTokenizer(msg, "\n");
                while (lines.hasMoreTokens()) {
                    g.drawString(lines.nextToken(), x, y);
                    // Baselines start at y 20 and step by font size plus 5; the default 12-point
                    // font gives 20, 37, 54.
                    y += msgFont.getSize()+5;
                }
                break;
            case NEW_VIEW_OPTION:
            default:
                super.paintComponent(g);
                break;
        }
    }
}
