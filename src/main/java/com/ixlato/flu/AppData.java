package com.ixlato.flu;

public class AppData {

    public static class Intents {
        /**
         * Broadcast locally by the API services when a request finds no network.
         */
        public static final String NO_NETWORK_INTENT = "com.ixlato.flu.NO_NETWORK";
    }
}
