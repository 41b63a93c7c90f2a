package com.vk.api.sdk;

public final class R {
    private R() {}

    public static final class layout {
        private layout() {}
        public static int vk_webview_auth_dialog = 0x7f0c00e0;
    }

    public static final class id {
        private id() {}
        public static int progress = 0x7f090207;
        public static int webView = 0x7f090306;
    }

    public static final class string {
        private string() {}
        public static int vk_captcha_hint = 0x7f1201bf;
        public static int vk_confirm = 0x7f1201c0;
        public static int vk_retry = 0x7f1201c1;
    }

    public static final class style {
        private style() {}
        public static int VK_Transparent = 0x7f130313;
    }
}
