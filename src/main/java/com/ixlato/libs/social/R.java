package com.ixlato.libs.social;

public final class R {

    public static final class attr {
        public static final int multi_select = 2130772247;
        public static final int confirm_logout = 2130772248;
        public static final int fetch_user_info = 2130772249;
        public static final int login_text = 2130772250;
        public static final int logout_text = 2130772251;
        public static final int show_pictures = 2130772252;
        public static final int extra_fields = 2130772253;
        public static final int show_title_bar = 2130772254;
        public static final int title_text = 2130772255;
        public static final int done_button_text = 2130772256;
        public static final int title_bar_background = 2130772257;
        public static final int done_button_background = 2130772258;
        public static final int radius_in_meters = 2130772259;
        public static final int results_limit = 2130772260;
        public static final int search_text = 2130772261;
        public static final int show_search_box = 2130772262;
        public static final int preset_size = 2130772263;
        public static final int is_cropped = 2130772264;
    }

    public static final class string {
        public static final int app_name = 2131165252;
        public static final int com_facebook_internet_permission_error_message = 2131165285;
        public static final int com_facebook_internet_permission_error_title = 2131165286;
        public static final int com_facebook_tooltip_default = 2131165762;
        public static final int com_facebook_loginview_log_in_button = 2131165289;
        public static final int com_facebook_loginview_log_out_button = 2131165291;
        public static final int com_facebook_loginview_logged_in_as = 2131165292;
        public static final int com_facebook_loginview_logged_in_using_facebook = 2131165293;
        public static final int com_facebook_loginview_log_out_action = 2131165290;
        public static final int com_facebook_loginview_cancel_action = 2131165288;
        public static final int com_facebook_nearby = 2131165295;
        public static final int com_facebook_picker_done_button_text = 2131165296;
        public static final int com_facebook_usersettingsfragment_log_in_button = 2131165305;
        public static final int com_facebook_usersettingsfragment_logged_in = 2131165306;
        public static final int com_facebook_usersettingsfragment_not_logged_in = 2131165307;
        public static final int com_facebook_choose_friends = 2131165283;
        public static final int com_facebook_dialogloginactivity_ok_button = 2131165284;
        public static final int com_facebook_logo_content_description = 2131165294;
        public static final int com_facebook_placepicker_subtitle_catetory_only_format = 2131165297;
        public static final int com_facebook_placepicker_subtitle_format = 2131165298;
        public static final int com_facebook_placepicker_subtitle_were_here_only_format = 2131165299;
        public static final int com_facebook_requesterror_web_login = 2131165304;
        public static final int com_facebook_requesterror_relogin = 2131165303;
        public static final int com_facebook_requesterror_password_changed = 2131165300;
        public static final int com_facebook_requesterror_permissions = 2131165301;
        public static final int com_facebook_loading = 2131165287;
        public static final int com_facebook_requesterror_reconnect = 2131165302;
    }

    public static final class color {
        public static final int com_facebook_picker_search_bar_background = 2131558441;
        public static final int com_facebook_picker_search_bar_text = 2131558442;
        public static final int com_facebook_loginview_text_color = 2131558440;
        public static final int com_facebook_usersettingsfragment_not_connected_text_color = 2131558445;
        public static final int com_facebook_usersettingsfragment_connected_text_color = 2131558444;
        public static final int com_facebook_usersettingsfragment_connected_shadow_color = 2131558443;
        public static final int com_facebook_blue = 2131558439;
    }

    public static final class dimen {
        public static final int com_facebook_picker_divider_width = 2131230721;
        public static final int com_facebook_profilepictureview_preset_size_large = 2131230859;
        public static final int com_facebook_picker_place_image_size = 2131230858;
        public static final int com_facebook_loginview_text_size = 2131230857;
        public static final int com_facebook_loginview_padding_top = 2131230856;
        public static final int com_facebook_loginview_padding_right = 2131230855;
        public static final int com_facebook_loginview_padding_left = 2131230854;
        public static final int com_facebook_loginview_padding_bottom = 2131230853;
        public static final int com_facebook_usersettingsfragment_profile_picture_width = 2131230864;
        public static final int com_facebook_usersettingsfragment_profile_picture_height = 2131230863;
        public static final int com_facebook_profilepictureview_preset_size_small = 2131230861;
        public static final int com_facebook_profilepictureview_preset_size_normal = 2131230860;
        public static final int com_facebook_loginview_compound_drawable_padding = 2131230852;
        public static final int com_facebook_tooltip_horizontal_padding = 2131230862;
    }

    public static final class drawable {
        public static final int com_facebook_button_grey_focused = 2130837634;
        public static final int com_facebook_button_grey_normal = 2130837635;
        public static final int com_facebook_button_grey_pressed = 2130837636;
        public static final int com_facebook_button_blue = 2130837627;
        public static final int com_facebook_picker_item_background = 2130837643;
        public static final int com_facebook_picker_list_focused = 2130837644;
        public static final int com_facebook_picker_list_longpressed = 2130837645;
        public static final int com_facebook_picker_list_pressed = 2130837646;
        public static final int com_facebook_picker_list_selector = 2130837647;
        public static final int com_facebook_picker_list_selector_background_transition = 2130837648;
        public static final int com_facebook_picker_list_selector_disabled = 2130837649;
        public static final int com_facebook_picker_top_button = 2130837651;
        public static final int com_facebook_picker_default_separator_color = 2130837796;
        public static final int com_facebook_button_check_on = 2130837633;
        public static final int com_facebook_list_divider = 2130837639;
        public static final int com_facebook_list_section_header_background = 2130837640;
        public static final int com_facebook_place_default_icon = 2130837652;
        public static final int com_facebook_picker_magnifier = 2130837650;
        public static final int com_facebook_profile_picture_blank_square = 2130837655;
        public static final int com_facebook_profile_default_icon = 2130837653;
        public static final int com_facebook_tooltip_black_background = 2130837656;
        public static final int com_facebook_tooltip_black_bottomnub = 2130837657;
        public static final int com_facebook_tooltip_black_topnub = 2130837658;
        public static final int com_facebook_tooltip_black_xout = 2130837659;
        public static final int com_facebook_tooltip_blue_background = 2130837660;
        public static final int com_facebook_tooltip_blue_bottomnub = 2130837661;
        public static final int com_facebook_tooltip_blue_topnub = 2130837662;
        public static final int com_facebook_tooltip_blue_xout = 2130837663;
        public static final int ic_launcher = 2130837724;
        public static final int com_facebook_button_blue_focused = 2130837628;
        public static final int com_facebook_button_blue_normal = 2130837629;
        public static final int com_facebook_button_blue_pressed = 2130837630;
        public static final int com_facebook_button_check_off = 2130837632;
        public static final int com_facebook_button_check = 2130837631;
        public static final int com_facebook_close = 2130837637;
        public static final int com_facebook_usersettingsfragment_background_gradient = 2130837666;
        public static final int com_facebook_inverse_icon = 2130837638;
        public static final int com_facebook_loginbutton_silver = 2130837641;
        public static final int com_facebook_logo = 2130837642;
        public static final int com_facebook_top_background = 2130837664;
        public static final int com_facebook_top_button = 2130837665;
        public static final int com_facebook_profile_picture_blank_portrait = 2130837654;
    }

    public static final class id {
        public static final int com_facebook_body_frame = 2131689622;
        public static final int com_facebook_button_xout = 2131689624;
        public static final int com_facebook_picker_activity_circle = 2131689605;
        public static final int com_facebook_picker_image = 2131689609;
        public static final int com_facebook_picker_search_text = 2131689621;
        public static final int com_facebook_picker_profile_pic_stub = 2131689610;
        public static final int com_facebook_picker_title = 2131689611;
        public static final int com_facebook_picker_checkbox_stub = 2131689612;
        public static final int com_facebook_picker_checkbox = 2131689608;
        public static final int com_facebook_picker_row_activity_circle = 2131689607;
        public static final int com_facebook_picker_divider = 2131689616;
        public static final int com_facebook_picker_title_bar_stub = 2131689617;
        public static final int com_facebook_picker_title_bar = 2131689618;
        public static final int com_facebook_picker_done_button = 2131689615;
        public static final int com_facebook_picker_top_bar = 2131689614;
        public static final int com_facebook_picker_list_section_header = 2131689613;
        public static final int com_facebook_search_bar_view = 2131689620;
        public static final int picker_subtitle = 2131689619;
        public static final int com_facebook_login_activity_progress_bar = 2131689606;
        public static final int com_facebook_usersettingsfragment_login_button = 2131689629;
        public static final int com_facebook_usersettingsfragment_profile_name = 2131689628;
        public static final int com_facebook_picker_list_view = 2131689604;
        public static final int com_facebook_usersettingsfragment_logo_image = 2131689627;
        public static final int normal = 2131689485;
        public static final int large = 2131689536;
        public static final int com_facebook_tooltip_bubble_view_text_body = 2131689625;
        public static final int com_facebook_tooltip_bubble_view_bottom_pointer = 2131689626;
        public static final int small = 2131689537;
        public static final int com_facebook_tooltip_bubble_view_top_pointer = 2131689623;
    }

    public static final class layout {
        public static final int com_facebook_usersettingsfragment = 2130903092;
        public static final int com_facebook_picker_list_row = 2130903083;
        public static final int com_facebook_friendpickerfragment = 2130903078;
        public static final int com_facebook_login_activity_layout = 2130903079;
        public static final int com_facebook_picker_activity_circle_row = 2130903080;
        public static final int com_facebook_picker_checkbox = 2130903081;
        public static final int com_facebook_picker_image = 2130903082;
        public static final int com_facebook_picker_list_section_header = 2130903084;
        public static final int com_facebook_picker_search_box = 2130903085;
        public static final int com_facebook_picker_title_bar_stub = 2130903087;
        public static final int com_facebook_picker_title_bar = 2130903086;
        public static final int com_facebook_placepickerfragment_list_row = 2130903089;
        public static final int com_facebook_placepickerfragment = 2130903088;
        public static final int com_facebook_search_bar_layout = 2130903090;
        public static final int com_facebook_tooltip_bubble = 2130903091;
    }

    public static final class styleable {
        public static final int[] com_facebook_profile_picture_view = {2130772263, 2130772264};
        public static final int com_facebook_profile_picture_view_preset_size = 0;
        public static final int com_facebook_profile_picture_view_is_cropped = 1;
        public static final int[] com_facebook_place_picker_fragment = {2130772259, 2130772260, 2130772261, 2130772262};
        public static final int com_facebook_place_picker_fragment_radius_in_meters = 0;
        public static final int com_facebook_place_picker_fragment_results_limit = 1;
        public static final int com_facebook_place_picker_fragment_search_text = 2;
        public static final int com_facebook_place_picker_fragment_show_search_box = 3;
        public static final int[] com_facebook_picker_fragment = {2130772252, 2130772253, 2130772254, 2130772255, 2130772256, 2130772257, 2130772258};
        public static final int com_facebook_picker_fragment_show_pictures = 0;
        public static final int com_facebook_picker_fragment_extra_fields = 1;
        public static final int com_facebook_picker_fragment_show_title_bar = 2;
        public static final int com_facebook_picker_fragment_title_text = 3;
        public static final int com_facebook_picker_fragment_done_button_text = 4;
        public static final int com_facebook_picker_fragment_title_bar_background = 5;
        public static final int com_facebook_picker_fragment_done_button_background = 6;
        public static final int[] com_facebook_login_view = {2130772248, 2130772249, 2130772250, 2130772251};
        public static final int com_facebook_login_view_confirm_logout = 0;
        public static final int com_facebook_login_view_fetch_user_info = 1;
        public static final int com_facebook_login_view_login_text = 2;
        public static final int com_facebook_login_view_logout_text = 3;
        public static final int[] com_facebook_friend_picker_fragment = {2130772247};
        public static final int com_facebook_friend_picker_fragment_multi_select = 0;
    }

    public static final class style {
        public static final int com_facebook_loginview_default_style = 2131296615;
        public static final int com_facebook_loginview_silver_style = 2131296616;
        public static final int tooltip_bubble_text = 2131296631;
        public static final int AppBaseTheme = 2131296259;
        public static final int AppTheme = 2131296376;
    }
}
