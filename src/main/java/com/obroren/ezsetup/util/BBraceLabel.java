package com.obroren.ezsetup.util;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridLayout;
import java.awt.RenderingHints;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Label that draws a horizontal brace across its full width. paintComponent does not call super,
 * so any text or icon set on the label is not drawn.
 */
public class BBraceLabel extends JLabel {

    public static enum BRACE_ORIENTATION {
        UP, DOWN
    };

    private BRACE_ORIENTATION orientation;

    private Color lineColor;
    /**
     * Creates a '}' type Label which can be used
     * to show a logical grouping explaining text.
     * The default color is black.
     * The Brace can be created either of type
     * where the brace opens out-wards or in-wards.
     * @param orientation The orientation of the brace. BRACE_ORIENTATION.UP for open upwards and BRACE_ORIENTATION.DOWN for open downwards.
     */
    public BBraceLabel(BRACE_ORIENTATION orientation) {
        this(orientation, Color.BLACK);
    }
    /**
     * Creates a '}' type Label which can be used
     * to show a logical grouping explaining text.
     * The line color of the brace can be explicitly set.
     * The Brace can be created either of type
     * where the brace opens out-wards or in-wards.
     * @param orientation The orientation of the brace. BRACE_ORIENTATION.UP for open upwards and BRACE_ORIENTATION.DOWN for open downwards.
     */
    public BBraceLabel(BRACE_ORIENTATION orientation, Color col){
        this.orientation = orientation;
        this.lineColor = col;
    }

    @Override
    public void paintComponent(Graphics g) {
        Graphics2D g2D = (Graphics2D) g;
        int width = getWidth();
        int height = getHeight();
        g2D.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        int margin = 2;
        // offset, a tenth of the width, serves both as the side inset and as the arc width. For
        // example, width 300 gives offset 30 and mid 150, so the lines run 30..120 and 180..270,
        // leaving 120..180 for the two middle arcs.
        int offset = width/10;
        int x1 = offset, x2=width-offset, mid=width/2, y1=height/2, y2=margin;
        if(orientation == BRACE_ORIENTATION.DOWN)
            y2 = height - margin;
        // The caller's colour is saved so it can be put back after drawing.
        Color c = g2D.getColor();
        g2D.setColor(lineColor);
        g2D.drawLine(x1, y1, (mid-offset), y1);
        g2D.drawLine((mid+offset), y1, x2, y1);
        if(orientation == BRACE_ORIENTATION.UP)
        {
            // UP: the end arcs curve from the line ends toward the top edge, and the middle arcs
            // bend down from the line toward x = mid.
            g2D.drawArc(0, y1-height, offset*2, height, 190, 80);
            g2D.drawArc(x2-offset, y1-height, offset*2, height, 350, -80);
            g2D.drawArc((mid-offset)-offset, y1, offset*2, height, 0, 90);
            g2D.drawArc((mid), y1, offset*2, height, 90, 180);
        }
        else if(orientation == BRACE_ORIENTATION.DOWN)
        {
            // DOWN is the vertical mirror of UP: the end arcs go toward the bottom edge and the
            // middle arcs go up.
            g2D.drawArc(0, y1, offset*2, height, 90, 70);
            g2D.drawArc(x2-offset, y1, offset*2, height, 90, -70);
            g2D.drawArc((mid-offset)-offset, y1-height, offset*2, height, 270, 90);
            g2D.drawArc((mid), y1-height, offset*2, height, 180, 90);
        }
        g2D.setColor(c);
        g2D.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
    }


    /**
     * Stand-alone demo showing both orientations.
     */
    public static void main(String[] args) {
        JFrame f = new JFrame();
        JPanel p = new JPanel(new GridLayout(3, 1));
        BBraceLabel l1 = new BBraceLabel(BRACE_ORIENTATION.UP);
        l1.setBorder(BorderFactory.createEtchedBorder());
        BBraceLabel l2 = new BBraceLabel(BRACE_ORIENTATION.DOWN);
        l2.setBorder(BorderFactory.createEtchedBorder());
        p.add(l1);
        p.add(Box.createVerticalStrut(10));
        p.add(l2);
        p.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
        f.setLayout(new BorderLayout());
        f.add(p, BorderLayout.CENTER);
        f.setSize(new Dimension(300,300));
        f.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        f.setVisible(true);
    }
}
