/*
 * Static flag that the Close action in Notification_Service sets to request that the app exit.
 */
package helpers;

public class ExitFlags {
    public static boolean exitRequested;
}
