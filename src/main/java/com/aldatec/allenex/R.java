package com.aldatec.allenex;

public final class R {
	public static final class bool {
		public static final int allenex_enable_send_exceptions = 0x7f0a0001;
		public static final int allenex_enable_start_update_check_on_boot = 0x7f0a0002;
		public static final int allenex_enable_update_check = 0x7f0a0000;
		public static final int allenex_use_google_analytics = 0x7f0a0003;
	}

	public static final class color {
		public static final int bottone_principale_background_not_pressed = 0x7f07000f;
		public static final int bottone_principale_background_pressed = 0x7f070010;
		public static final int dialog_help_command_list_app_title = 0x7f07000e;
		public static final int scritta = 0x7f07000b;
		public static final int scritta_bottone_allenex = 0x7f070011;
		public static final int sfondo_bottone_selezionato = 0x7f07000c;
		public static final int sfondo_dialog = 0x7f07000d;
	}

	public static final class drawable {
		public static final int button_bordo_grigio = 0x7f020001;
		public static final int button_bordo_principale = 0x7f020002;
		public static final int button_bordo_secondario = 0x7f020003;
		public static final int ic_launcher = 0x7f020086;
	}

	public static final class id {
		public static final int button_already_rated = 0x7f05005b;
		public static final int button_cancel = 0x7f05001d;
		public static final int button_later = 0x7f05005c;
		public static final int button_ok = 0x7f05001e;
		public static final int button_update_apk = 0x7f050031;
		public static final int button_vote_app = 0x7f05005d;
		public static final int edit_text = 0x7f050050;
		public static final int footer = 0x7f050014;
		public static final int text_view_description = 0x7f050030;
	}

	public static final class layout {
		public static final int activity_speed_beta_update_apk = 0x7f03000d;
		public static final int dialog_do_you_like_app = 0x7f030024;
		public static final int dialog_insert_feed = 0x7f030029;
		public static final int dialog_vote_app = 0x7f030034;
	}

	public static final class string {
		public static final int ERRORE_CREDENZIALI_ERRATE = 0x7f08001f;
		public static final int ERRORE_ERRORE_GENERICO = 0x7f08001d;
		public static final int ERRORE_MANCANZA_SEGNALE = 0x7f080020;
		public static final int ERRORE_SESSIONE_SCADUTA = 0x7f08001e;
		public static final int app_name = 0x7f080022;
		public static final int button_already_rated = 0x7f08002d;
		public static final int button_dialog_vote_app = 0x7f080033;
		public static final int button_later = 0x7f08002e;
		public static final int button_no = 0x7f08002b;
		public static final int button_send = 0x7f08002c;
		public static final int button_yes = 0x7f08002a;
		public static final int dialog_attesaOperazioneInCorso = 0x7f080036;
		public static final int dialog_do_you_like_app_description = 0x7f080030;
		public static final int dialog_do_you_like_app_title = 0x7f08002f;
		public static final int dialog_insert_feed = 0x7f080034;
		public static final int dialog_unable_to_download_file = 0x7f080023;
		public static final int dialog_vote_app_description = 0x7f080032;
		public static final int dialog_vote_app_title = 0x7f080031;
		public static final int feedback_sent_ok = 0x7f080035;
		public static final int speed_beta_ERRORE_CREDENZIALI_ERRATE = 0x7f080028;
		public static final int speed_beta_ERRORE_ERRORE_GENERICO = 0x7f080026;
		public static final int speed_beta_ERRORE_MANCANZA_SEGNALE = 0x7f080029;
		public static final int speed_beta_ERRORE_SESSIONE_SCADUTA = 0x7f080027;
		public static final int speed_beta_button_download_apk = 0x7f080025;
		public static final int speed_beta_update_apk_activity_title = 0x7f080024;
		public static final int allenex_app_id = 0x7f080021;
	}

	public static final class style {
		public static final int AppBaseTheme = 0x7f090003;
		public static final int AppTheme = 0x7f090004;
	}
}
