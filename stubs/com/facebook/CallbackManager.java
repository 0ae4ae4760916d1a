// Stand-in for the Facebook SDK's CallbackManager: created, never called.
package com.facebook;

public interface CallbackManager {
    class Factory {
        public static CallbackManager create() {
            return new CallbackManager() {
            };
        }
    }
}
