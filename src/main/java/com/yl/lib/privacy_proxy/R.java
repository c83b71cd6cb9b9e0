package com.yl.lib.privacy_proxy;

public final class R {

    private R() {
    }

    public static final class attr {
        private attr() {}
        public static final int duration = 0x1702000b;
    }

    public static final class id {
        private id() {}

        public static final int content = 0x17050008;
    }
}
