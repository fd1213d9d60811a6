// Stand-in for the Firebase Remote Config settings: developer mode, off unless the builder turns it on.
package remotesettings;

public class RemoteSettings {
    public final boolean developerModeEnabled;

    RemoteSettings(boolean developerModeEnabled) {
        this.developerModeEnabled = developerModeEnabled;
    }

    public static class Builder {
        private boolean developerModeEnabled;

        public Builder setDeveloperModeEnabled(boolean enabled) {
            developerModeEnabled = enabled;
            return this;
        }

        public RemoteSettings build() { return new RemoteSettings(developerModeEnabled); }
    }
}
