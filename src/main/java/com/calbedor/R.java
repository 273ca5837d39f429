package com.calbedor;

public final class R {
    public static final class attr {
        public static final int layoutManager = 0x7f0100f5;
        public static final int reverseLayout = 0x7f0100f7;
        public static final int spanCount = 0x7f0100f6;
        public static final int stackFromEnd = 0x7f0100f8;
    }
    public static final class dimen {
        public static final int item_touch_helper_max_drag_scroll_per_frame = 0x7f07007c;
    }
    public static final class id {
        public static final int item_touch_helper_previous_elevation = 0x7f0c0005;
    }
    public static final class styleable {
        public static final int RecyclerView_android_orientation = 0;
        public static final int RecyclerView_layoutManager = 2;
        public static final int RecyclerView_reverseLayout = 4;
        public static final int RecyclerView_spanCount = 3;
        public static final int RecyclerView_stackFromEnd = 5;
        public static final int[] RecyclerView = {
            0x10100c4,
            0x10100f1,
            0x7f0100f5,
            0x7f0100f6,
            0x7f0100f7,
            0x7f0100f8
        };
    }
}
