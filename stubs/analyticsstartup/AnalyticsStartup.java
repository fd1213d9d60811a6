// Stand-in for Firebase: a small working replacement.
package analyticsstartup;

public class AnalyticsStartup {
    public static void run() {}
}
