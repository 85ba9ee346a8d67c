package com.lanvalia;

public final class R {
    public static final class drawable {
        public static final int icon=0x7f0200a7;
    }
    public static final class layout {
        public static final int activity_main=0x7f030019;
        public static final int gplayer=0x7f030035;
        public static final int main=0x7f03005b;
    }
    public static final class id {
        public static final int gplayer_surfaceview=0x7f0d00b9;
    }
    public static final class string {
        public static final int app_name=0x7f060022;
        public static final int create_demo_failed=0x7f06011f;
        public static final int disabling_debug_logging=0x7f060120;
        public static final int enabling_debug_logging=0x7f060121;
        public static final int registering_demo_device=0x7f060122;
        public static final int search_lan=0x7f060123;
        public static final int searching_lan=0x7f060124;
        public static final int toggle_debug_logging=0x7f060125;
    }
}
