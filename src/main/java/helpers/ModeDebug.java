/*
 * Holds a private debug flag, set to true, read through isDebug.
 */
package helpers;

public class ModeDebug {
    private static boolean debug = true;

    public static boolean isDebug(){
       return debug;
    }
}
