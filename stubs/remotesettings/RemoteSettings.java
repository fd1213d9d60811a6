// Stand-in for the Firebase Remote Config settings, built with their defaults.
package remotesettings;

public class RemoteSettings {
    public static class Builder {
        public RemoteSettings build() { return new RemoteSettings(); }
    }
}
