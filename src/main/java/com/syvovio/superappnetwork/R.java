package com.syvovio.superappnetwork;

public final class R {
    private R() {}

    public static final class drawable {
        public static final int loading_f = 2131165559;
        public static final int loading_s = 2131165562;
        public static final int ic_launcher = 2131165480;
        
		private drawable() {  }
    }
    
    public static final class style {
		public static final int AppBaseTheme = 2131689478;
		public static final int AppTheme = 2131689479;

		private style() { }
	}
    
    public static final class string {
        private string() { }
        public static final int app_name = 2131624018;
    }
}
