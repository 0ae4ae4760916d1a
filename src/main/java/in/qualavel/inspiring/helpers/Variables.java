/*
 * Holds three mutable global string flags, each initially "No".
 */
package in.qualavel.inspiring.helpers;

public class Variables {

    public static String invi = "No";
    public static String revi = "No";
    public static String re_ads = "No";
}
