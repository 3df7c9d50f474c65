/* Stand-in for the step bracelet SDK's GlobalVariable (com.yc.peddemo, not served by any registry). */
package com.yc.peddemo.utils;

public class GlobalVariable {

    public static final String SettingSP = "SettingSP";
}
