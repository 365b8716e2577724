package com.aldatec.genericlibrary;

public final class R {
    public static final class drawable {
        public static final int ic_launcher=0x7f020086;
    }
    public static final class string {
        public static final int ERRORE_CREDENZIALI_ERRATE=0x7f08001f;
        public static final int ERRORE_ERRORE_GENERICO=0x7f08001d;
        public static final int ERRORE_MANCANZA_SEGNALE=0x7f080020;
        public static final int ERRORE_SESSIONE_SCADUTA=0x7f08001e;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f090003;
        public static final int AppTheme=0x7f090004;
    }
}
