package com.DalveBex.pizzabikerun;

public final class R {
    private R() {
    }

    public static final class dimen {
        public static int padding_large = 0x7f06030d;
        public static int padding_medium = 0x7f06030e;
        public static int padding_small = 0x7f06030f;

        private dimen() {
        }
    }

    public static final class drawable {
        public static int ic_action_search = 0x7f0700aa;
        public static int ic_launcher = 0x7f0700af;
        public static int promo = 0x7f0700ff;
        public static int screenshotoverlay = 0x7f070100;

        private drawable() {
        }
    }

    public static final class font {
        public static int ceviche_one = 0x7f080000;

        private font() {
        }
    }

    public static final class id {
        public static int btn_dont_like = 0x7f090061;
        public static int btn_nice = 0x7f090062;
        public static int btn_no = 0x7f090063;
        public static int btn_nxt_time = 0x7f090064;
        public static int btn_ok = 0x7f090065;
        public static int btn_rate = 0x7f090066;
        public static int dialog_text = 0x7f09009b;
        public static int menu_settings = 0x7f090109;

        private id() {
        }
    }

    public static final class layout {
        public static int rate_layout = 0x7f0c0075;
        public static int wdyt_layout = 0x7f0c007a;

        private layout() {
        }
    }

    public static final class menu {
        public static int activity_main = 0x7f0e0000;

        private menu() {
        }
    }

    public static final class string {
        public static int app_name = 0x7f10001c;
        public static int btn_dont_like = 0x7f100024;
        public static int btn_nice = 0x7f100025;
        public static int btn_ok = 0x7f100026;
        public static int btn_rate = 0x7f100027;
        public static int btn_rate_no = 0x7f100028;
        public static int btn_rate_nxt_time = 0x7f100029;
        public static int google_play_url = 0x7f100060;
        public static int hashtag = 0x7f100061;
        public static int menu_settings = 0x7f10008a;
        public static int rate_text1 = 0x7f1000d8;
        public static int rate_text2 = 0x7f1000d9;
        public static int title_activity_main = 0x7f1000e8;
        public static int wdyt_text = 0x7f1000ea;

        private string() {
        }
    }

    public static final class style {
        public static int AppTheme = 0x7f110009;

        private style() {
        }
    }
}
