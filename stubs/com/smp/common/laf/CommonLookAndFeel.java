/*
 * Stand-in for com.smp.common.laf.CommonLookAndFeel, another maker's look and
 * feel that is not served: Swing's Metal look and feel under that name.
 */
package com.smp.common.laf;

import javax.swing.plaf.metal.MetalLookAndFeel;

public class CommonLookAndFeel extends MetalLookAndFeel {
}
