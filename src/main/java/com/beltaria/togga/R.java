package com.beltaria.togga;

public final class R {
    public static final class attr {
    }
    public static final class drawable {
        public static final int disable_48=0x7f020000;
        public static final int icon=0x7f020001;
    }
    public static final class id {
        public static final int LinearLayout01=0x7f050004;
        public static final int OutputDetails=0x7f050000;
        public static final int ProgressBar01=0x7f050006;
        public static final int btnRefresh=0x7f050003;
        public static final int btnToggle=0x7f050008;
        public static final int ivStatus=0x7f050007;
        public static final int svOutput=0x7f050001;
        public static final int txtOutput=0x7f050002;
        public static final int txtStatus=0x7f050005;
    }
    public static final class layout {
        public static final int main=0x7f030000;
    }
    public static final class string {
        public static final int app_name=0x7f040001;
        public static final int hello=0x7f040000;
    }
}
