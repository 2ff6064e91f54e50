package com.google.android.exoplayer.demo;

public final class R {
    public static final class dimen {
        public static final int subtitle_minimum_font_size = 2131099971;

        private dimen() {
        }
    }

    public static final class drawable {
        public static final int ic_launcher = 2131165310;
        public static final int launcher = 2131165323;

        private drawable() {
        }
    }

    public static final class id {
        public static final int audio_controls = 2131230790;
        public static final int back2 = 2131230793;
        public static final int controls_root = 2131230841;
        public static final int debug_text_view = 2131230848;
        public static final int player_state_view = 2131230971;
        public static final int retry_button = 2131230976;
        public static final int root = 2131230980;
        public static final int sample_list = 2131230982;
        public static final int shutter = 2131231010;
        public static final int subtitles = 2131231031;
        public static final int surface_view = 2131231032;
        public static final int video_frame = 2131231094;

        private id() {
        }
    }

    public static final class layout {
        public static final int player_activity = 2131427444;
        public static final int sample_chooser_activity = 2131427445;
        public static final int sample_chooser_inline_header = 2131427446;

        private layout() {
        }
    }

    public static final class mipmap {
        public static final int ic_launcher = 2131558400;

        private mipmap() {
        }
    }

    public static final class string {
        public static final int application_name = 2131689506;
        public static final int audio = 2131689507;
        public static final int back = 2131689508;
        public static final int drm_error_not_supported = 2131689519;
        public static final int drm_error_unknown = 2131689520;
        public static final int drm_error_unsupported_scheme = 2131689521;
        public static final int enable_background_audio = 2131689522;
        public static final int logging = 2131689537;
        public static final int logging_normal = 2131689538;
        public static final int logging_verbose = 2131689539;
        public static final int off = 2131689580;
        public static final int retry = 2131689594;
        public static final int text = 2131689605;
        public static final int video = 2131689611;

        private string() {
        }
    }

    public static final class style {
        public static final int DemoButton = 2131755236;
        public static final int PlayerTheme = 2131755262;
        public static final int RootTheme = 2131755263;

        private style() {
        }
    }

    private R() {
    }
}
