package by.evdedor.android.evans;

public final class R {
    public static final class attr {
    }
    public static final class drawable {
        public static final int ic_launcher=0x7f020000;
        public static final int ic_menu_info_details=0x7f020001;
        public static final int refresh=0x7f020002;
    }
    public static final class id {
        public static final int adView=0x7f050000;
        public static final int afrButtonrefresh=0x7f050002;
        public static final int afrEdittextSearch=0x7f050001;
        public static final int afrListViewApps=0x7f050003;
        public static final int imageView1=0x7f050004;
        public static final int mfrAbout=0x7f050006;
        public static final int textView1=0x7f050005;
    }
    public static final class layout {
        public static final int activity_about=0x7f030000;
        public static final int activity_evdedor=0x7f030001;
        public static final int list_item=0x7f030002;
        public static final int menu_evdedor=0x7f030003;
    }
    public static final class string {
        public static final int about=0x7f040002;
        public static final int about_app=0x7f040001;
        public static final int app_name=0x7f040000;
        public static final int label=0x7f040003;
    }
}
