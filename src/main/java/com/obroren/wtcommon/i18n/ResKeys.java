package com.obroren.wtcommon.i18n;

/**
 * Marks the classes whose texts are keys of the program's resource bundle,
 * looked up through ResManager.
 */
public interface ResKeys {
}
