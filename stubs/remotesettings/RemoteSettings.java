// Stand-in for Firebase: a small working replacement.
package remotesettings;

public class RemoteSettings {
    public static class Builder {
        public RemoteSettings build() { return new RemoteSettings(); }
    }
}
