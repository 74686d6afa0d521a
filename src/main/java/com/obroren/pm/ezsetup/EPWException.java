/*
 * Checked exception whose message the setup steps show to the user.
 */
package com.obroren.pm.ezsetup;

public class EPWException extends Exception
{
    public EPWException(String msg)
    {
        super(msg);
    }
}
