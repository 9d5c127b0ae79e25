package com.zendaren.themecam.android;

/**
 * Wrapper class for generated resources (auto-generated, do not edit it)
 */
public final class R {

    public static final class drawable {
        public static final int a = 2130837504;
        public static final int action_icon_selector = 2130837505;
        public static final int arrow_left = 2130837506;
        public static final int arrow_left_pressed = 2130837507;
        public static final int arrow_right = 2130837508;
        public static final int arrow_right_pressed = 2130837509;
        public static final int bubble = 2130837510;
        public static final int bubble_chooser_bubble_selector = 2130837511;
        public static final int bubble_chooser_sinking_selector = 2130837512;
        public static final int bubble_chooser_text_selector = 2130837513;
        public static final int bubble_icon = 2130837514;
        public static final int bubble_select = 2130837515;
        public static final int bubble_text = 2130837516;
        public static final int bubble_text_pressed = 2130837517;
        public static final int button = 2130837518;
        public static final int button_pressed = 2130837519;
        public static final int button_selector = 2130837520;
        public static final int color_icon = 2130837521;
        public static final int color_picker_arrow_down = 2130837522;
        public static final int color_picker_cursor = 2130837523;
        public static final int color_picker_hue = 2130837524;
        public static final int color_picker_target = 2130837525;
        public static final int delete_icon = 2130837526;
        public static final int dialog_panel = 2130837527;
        public static final int edit_icon = 2130837528;
        public static final int folder_icon = 2130837529;
        public static final int folder_up_icon = 2130837530;
        public static final int hints_background = 2130837531;
        public static final int hints_x = 2130837532;
        public static final int icon = 2130837533;
        public static final int left_arrow_selector = 2130837534;
        public static final int menu_button_selector = 2130837535;
        public static final int menu_entry_background = 2130837536;
        public static final int menu_icon = 2130837537;
        public static final int menu_top_entry_background = 2130837538;
        public static final int panel = 2130837539;
        public static final int photo = 2130837540;
        public static final int photo_button_selector = 2130837541;
        public static final int photo_icon = 2130837542;
        public static final int photo_pressed = 2130837543;
        public static final int predefined_texts_selector = 2130837544;
        public static final int progress = 2130837545;
        public static final int reset = 2130837546;
        public static final int reset_icon = 2130837547;
        public static final int reset_pressed = 2130837548;
        public static final int ribbon = 2130837549;
        public static final int right_arrow_selector = 2130837550;
        public static final int right_switcher_collapsed_background = 2130837551;
        public static final int right_switcher_expanded_background = 2130837552;
        public static final int rotate = 2130837553;
        public static final int rotate_pressed = 2130837554;
        public static final int save_icon = 2130837555;
        public static final int send = 2130837556;
        public static final int send_pressed = 2130837557;
        public static final int settings_icon = 2130837558;
        public static final int share_icon = 2130837559;
        public static final int sinking_bubble = 2130837560;
        public static final int sinking_bubble_select = 2130837561;
        public static final int slidingdrawer = 2130837562;
        public static final int slidingdrawer_opened = 2130837563;
        public static final int slidingdrawer_opened_pressed = 2130837564;
        public static final int slidingdrawer_pressed = 2130837565;
        public static final int spike_position_icon = 2130837566;
        public static final int splash = 2130837567;
        public static final int text = 2130837568;
        public static final int text_button = 2130837569;
        public static final int text_button_select = 2130837570;
        public static final int text_pressed = 2130837571;
        public static final int text_selector = 2130837572;
        public static final int text_size_icon = 2130837573;
        public static final int to_menu = 2130837574;
        public static final int to_menu_pressed = 2130837575;
        public static final int zoom_button = 2130837576;
    }

    public static final class string {
        public static final int about = 2131230743;
        /**
           Text on about page
        */
        public static final int about_text_1 = 2131230807;
        public static final int about_text_2 = 2131230808;
        public static final int add_bubble = 2131230789;
        public static final int app_name = 2131230796;
        public static final int back_camera = 2131230727;
        public static final int bubble_empty_wessage = 2131230771;
        /**
           Name of default texts
        */
        public static final int bubble_texts1 = 2131230797;
        public static final int bubble_texts10 = 2131230806;
        public static final int bubble_texts2 = 2131230798;
        public static final int bubble_texts3 = 2131230799;
        public static final int bubble_texts4 = 2131230800;
        public static final int bubble_texts5 = 2131230801;
        public static final int bubble_texts6 = 2131230802;
        public static final int bubble_texts7 = 2131230803;
        public static final int bubble_texts8 = 2131230804;
        public static final int bubble_texts9 = 2131230805;
        public static final int camera = 2131230723;
        public static final int cancel = 2131230745;
        public static final int choose_font_size = 2131230778;
        public static final int choose_spike = 2131230780;
        public static final int default_texts_title = 2131230774;
        /**
           Text of email for sharing
        */
        public static final int email_body = 2131230810;
        /**
           Text on camera error dialog
        */
        public static final int error_camera_message = 2131230760;
        /**
           Error message during picture load
        */
        public static final int error_load_image_message = 2131230762;
        /**
           Message if picture not found
        */
        public static final int error_null_image_message = 2131230761;
        public static final int error_oom_message = 2131230763;
        public static final int error_save_io_message = 2131230759;
        public static final int error_sd_message = 2131230757;
        public static final int error_sd_title = 2131230756;
        /**
           Message if save snapshot has failed
        */
        public static final int error_snapshot_message = 2131230758;
        public static final int files = 2131230753;
        public static final int flash = 2131230721;
        public static final int flash_auto = 2131230728;
        public static final int flash_off = 2131230729;
        public static final int flash_on = 2131230730;
        public static final int flash_red_eye = 2131230731;
        public static final int flash_torch = 2131230732;
        public static final int focus = 2131230722;
        /**
           Options for focus
        */
        public static final int focus_auto = 2131230733;
        public static final int focus_continuous_picture = 2131230734;
        public static final int focus_edof = 2131230735;
        public static final int focus_fixed = 2131230736;
        public static final int focus_infinity = 2131230737;
        public static final int focus_macro = 2131230738;
        public static final int focus_off = 2131230739;
        /**
         * Title for folder
         */
        public static final int folders = 2131230752;
        public static final int font_size_large = 2131230787;
        /**
           String for font size
        */
        public static final int font_size_medium = 2131230786;
        public static final int font_size_small = 2131230785;
        public static final int font_size_xlarge = 2131230788;
        public static final int front_camera = 2131230726;
        /**
           Label for help
        */
        public static final int help = 2131230742;
        /**
           Text for help dialog
        */
        public static final int help_text = 2131230809;
        public static final int hint_bubble = 2131230795;
        public static final int hint_frame = 2131230794;
        public static final int hint_general = 2131230793;
        public static final int hints = 2131230791;
        public static final int last_texts = 2131230770;
        public static final int later_button = 2131230769;
        public static final int legal_notice = 2131230775;
        public static final int legal_notice_text = 2131230776;
        public static final int load_gallery = 2131230741;
        public static final int load_image = 2131230724;
        public static final int no = 2131230773;
        public static final int no_bubble_font = 2131230811;
        public static final int ok = 2131230744;
        public static final int pick_color = 2131230777;
        public static final int predefined_texts = 2131230755;
        public static final int rate_button = 2131230768;
        /**
           Rate dialog messages
        */
        public static final int rate_message = 2131230767;
        public static final int rate_title = 2131230766;
        public static final int resolution = 2131230720;
        public static final int save = 2131230750;
        public static final int save_dialog_title = 2131230746;
        public static final int save_dialog_view_picture = 2131230747;
        public static final int save_snapshot = 2131230740;
        public static final int saving = 2131230751;
        public static final int scale_button = 2131230792;
        public static final int select_file = 2131230748;
        public static final int select_image = 2131230725;
        public static final int selection_prefix = 2131230754;
        public static final int settings = 2131230749;
        public static final int share_image = 2131230790;
        public static final int spike_bottom_left = 2131230783;
        public static final int spike_bottom_right = 2131230784;
        public static final int spike_title = 2131230779;
        public static final int spike_top_left = 2131230781;
        public static final int spike_top_right = 2131230782;
        public static final int try_again = 2131230764;
        public static final int warning_title = 2131230765;
        public static final int yes = 2131230772;
    }

    public static final class layout {
        public static final int about = 2130903040;
        public static final int bubble_chooser_dialog = 2130903041;
        public static final int camera_error_dialog = 2130903042;
        public static final int color_picker_dialog = 2130903043;
        /**
         *   Текст для списка predefined texts
         */
        public static final int default_texts_list_row = 2130903044;
        public static final int edit_bubble_dialog = 2130903045;
        public static final int edit_picture = 2130903046;
        public static final int error_dialog = 2130903047;
        public static final int file_dialog = 2130903048;
        public static final int folder_dialog = 2130903049;
        public static final int folder_line = 2130903050;
        public static final int font_size_dialog = 2130903051;
        public static final int no_sd_dialog = 2130903052;
        public static final int rate_dialog = 2130903053;
        public static final int save_io_error_dialog = 2130903054;
        public static final int select_text_dialog = 2130903055;
        public static final int settings_dialog = 2130903056;
        /**
         * Строка в диалоге settings
         */
        public static final int settings_line = 2130903057;
        public static final int snapshot = 2130903058;
        public static final int snapshot_error_dialog = 2130903059;
        public static final int spike_chooser = 2130903060;
        public static final int splash = 2130903061;
        /**
           Layout for text input dialog
        */
        public static final int text_dialog = 2130903062;
        public static final int view_picture_dialog = 2130903063;
        public static final int wait = 2130903064;
        /**
           warning dialog
        */
        public static final int warning_dialog = 2130903065;
    }

    public static final class integer {
        public static final int bottom = 2131296258;
        public static final int center = 2131296257;
        public static final int left = 2131296259;
        public static final int right = 2131296260;
        public static final int top = 2131296256;
    }

    public static final class id {
        public static final int bottom = 2131099649;
        public static final int bottom_left = 2131099738;
        public static final int bottom_right = 2131099707;
        public static final int button_add_bubble = 2131099679;
        public static final int button_browse = 2131099700;
        public static final int button_cancel = 2131099702;
        public static final int button_capture = 2131099724;
        public static final int button_context_color = 2131099676;
        public static final int button_context_delete = 2131099678;
        public static final int button_context_edit = 2131099674;
        public static final int button_context_position = 2131099677;
        public static final int button_context_restore = 2131099673;
        public static final int button_context_size = 2131099675;
        public static final int button_later = 2131099713;
        public static final int button_menu = 2131099721;
        public static final int button_next_frame = 2131099725;
        public static final int button_overflow = 2131099683;
        public static final int button_previos_frame = 2131099723;
        public static final int button_rate = 2131099712;
        public static final int button_save = 2131099680;
        public static final int button_settings = 2131099682;
        public static final int button_share = 2131099681;
        public static final int camera_preview = 2131099719;
        public static final int cancel = 2131099669;
        public static final int close = 2131099655;
        public static final int close_hint = 2131099696;
        public static final int color_picker_cursor = 2131099667;
        public static final int color_picker_layout = 2131099661;
        public static final int color_picker_state = 2131099662;
        public static final int color_picker_target = 2131099668;
        public static final int color_picker_viewContainer = 2131099660;
        public static final int color_picker_viewHue = 2131099666;
        public static final int color_picker_viewSatBri = 2131099665;
        public static final int current_color = 2131099664;
        public static final int edit_text_file = 2131099701;
        public static final int font_size_20 = 2131099708;
        public static final int font_size_25 = 2131099709;
        public static final int font_size_32 = 2131099710;
        public static final int font_size_45 = 2131099711;
        public static final int free_zone = 2131099684;
        public static final int hint = 2131099694;
        public static final int hints = 2131099715;
        public static final int image_frame = 2131099720;
        public static final int image_view_picture = 2131099685;
        public static final int image_view_progress = 2131099740;
        public static final int input = 2131099670;
        public static final int label_message = 2131099697;
        public static final int layout_root = 2131099698;
        public static final int left = 2131099650;
        public static final int legal_notice = 2131099654;
        public static final int list_camera = 2131099735;
        public static final int list_camera_options = 2131099729;
        public static final int list_flash = 2131099733;
        public static final int list_focus = 2131099734;
        public static final int list_resolutions = 2131099732;
        public static final int list_texts = 2131099714;
        public static final int list_view_files = 2131099704;
        public static final int list_view_folder = 2131099703;
        public static final int menu = 2131099687;
        public static final int menu_about = 2131099693;
        public static final int menu_add_bubble = 2131099688;
        public static final int menu_help = 2131099692;
        public static final int menu_load = 2131099722;
        public static final int menu_save = 2131099689;
        public static final int menu_settings = 2131099691;
        public static final int menu_share = 2131099690;
        public static final int multitouch = 2131099686;
        public static final int no_bubble = 2131099658;
        public static final int ok = 2131099659;
        public static final int overlay = 2131099716;
        public static final int panelContent = 2131099727;
        public static final int panelHandle = 2131099728;
        public static final int panel_option_select = 2131099730;
        public static final int panel_options = 2131099726;
        public static final int predefied_texts = 2131099671;
        public static final int previous_color = 2131099663;
        public static final int radio_group = 2131099706;
        public static final int right = 2131099651;
        public static final int scroll = 2131099652;
        public static final int speech_bubble = 2131099656;
        public static final int text = 2131099653;
        public static final int text_folder = 2131099705;
        public static final int text_hint = 2131099695;
        public static final int text_view_message = 2131099741;
        public static final int text_view_name = 2131099717;
        public static final int text_view_path = 2131099699;
        public static final int text_view_value = 2131099718;
        public static final int thinking_bubble = 2131099657;
        public static final int toolbar = 2131099672;
        public static final int top = 2131099648;
        public static final int top_left = 2131099736;
        public static final int top_right = 2131099737;
        public static final int view_flipper_options = 2131099731;
        public static final int view_image_cb = 2131099739;
    }

    public static final class dimen {
        /**
           Размер отступа между текстом и границей облачка
        */
        public static final int bubble_text_padding = 2131361792;
        public static final int bubble_text_ratio = 2131361793;
        /**
           Для ColorPicker View
        */
        public static final int color_picker_hsvHeight = 2131361805;
        public static final int color_picker_hueWidth = 2131361806;
        public static final int color_picker_spacer = 2131361807;
        public static final int edit_text_dialog_width = 2131361795;
        /**
         * Размер отступов
         */
        public static final int padding = 2131361797;
        public static final int padding_extra_large = 2131361800;
        public static final int padding_large = 2131361799;
        public static final int padding_medium = 2131361798;
        /**
           Для hints дилога
        */
        public static final int hint_close_margin = 2131361811;
        public static final int hint_padding = 2131361809;
        public static final int hint_text_margin = 2131361812;
        public static final int hint_width = 2131361810;
        public static final int large_font = 2131361804;
        public static final int medium_font = 2131361803;
        public static final int medium_small_font = 2131361802;
        /**
         * Минимальная ширина диалоговых окон
         */
        public static final int min_dialog_width = 2131361813;
        public static final int padding_small = 2131361796;
        /**
           Размер шрифта
        */
        public static final int small_font = 2131361801;
        public static final int settings_panel_width = 2131361794;
        public static final int toolbar_width = 2131361808;
    }

    public static final class color {
        public static final int black = 2131165185;
        public static final int browse_list_background = 2131165192;
        /**
         * Цвета для диалога выбора файла и директории
         */
        public static final int browse_list_text = 2131165193;
        public static final int font = 2131165187;
        public static final int header = 2131165189;
        public static final int toolbar_bg = 2131165190;
        public static final int toolbar_orange = 2131165191;
        public static final int transparent = 2131165184;
        public static final int under_line = 2131165188;
        public static final int white = 2131165186;
    }

    public static final class style {
        public static final int CustomDialogTheme = 2131427333;
        public static final int DefaultTextView = 2131427328;
        public static final int DefaultTextView_Button = 2131427332;
        public static final int DefaultTextView_FontMedium = 2131427330;
        public static final int DefaultTextView_FontMediumSmall = 2131427331;
        public static final int DefaultTextView_FontSmall = 2131427329;
        public static final int HintText = 2131427336;
        public static final int MenuEntry = 2131427335;
        public static final int Theme_Transparent = 2131427334;
    }

    public static final class anim {
        public static final int rotate = 2130968576;
        public static final int slide_in_from_right = 2130968577;
        public static final int slide_in_from_top = 2130968578;
        public static final int slide_out_to_right = 2130968579;
    }

    public static final class array {
        /**
           стрелки рисования
        */
        public static final int arrows = 2131034112;
        public static final int frames = 2131034113;
        public static final int frames_positions_x = 2131034115;
        public static final int frames_positions_y = 2131034116;
        public static final int frames_proportions = 2131034114;
    }

    public static final class attr {
        public static final int animationDuration = 2130771970;
        public static final int closedHandle = 2130771977;
        public static final int content = 2130771973;
        public static final int handle = 2130771972;
        public static final int linearFlying = 2130771974;
        public static final int openedHandle = 2130771976;
        public static final int position = 2130771971;
        public static final int slide_in = 2130771968;
        public static final int slide_out = 2130771969;
        public static final int weight = 2130771975;
    }

    public static final class styleable {
        public static final int[] Panel = { 0x7f010002, 0x7f010003, 0x7f010004, 0x7f010005, 0x7f010006, 0x7f010007, 0x7f010008, 0x7f010009 };
        public static final int Panel_animationDuration = 0;
        public static final int Panel_closedHandle = 7;
        public static final int Panel_content = 3;
        public static final int Panel_handle = 2;
        public static final int Panel_linearFlying = 4;
        public static final int Panel_openedHandle = 6;
        public static final int Panel_position = 1;
        public static final int Panel_weight = 5;
        public static final int[] SlidingPanel = { 0x7f010000, 0x7f010001 };
        public static final int SlidingPanel_slide_in = 0;
        public static final int SlidingPanel_slide_out = 1;
    }
}
