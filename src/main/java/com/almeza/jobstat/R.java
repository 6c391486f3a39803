package com.almeza.jobstat;

public final class R {
    public static final class array {
        public static final int entries_lang=0x7f0a0000;
        public static final int entryvalues_lang=0x7f0a0001;
        public static final int russia=0x7f0a0003;
        public static final int world=0x7f0a0002;
    }
    public static final class attr {
        public static final int extra_fields=0x7f010001;
        /**  Whether to show pictures 
         */
        public static final int show_pictures=0x7f010000;
        /**  Whether to show the title bar with Done button 
         */
        public static final int show_title_bar=0x7f010002;
        /**  Text to use for the title of the picker 
         */
        public static final int title_text=0x7f010003;
        /**  Text to use for the text of the Done button 
         */
        public static final int done_button_text=0x7f010004;
        /**  Resource for background image of the title bar 
         */
        public static final int title_bar_background=0x7f010005;
        /**  Resource for the background of the Done button on the title bar 
         */
        public static final int done_button_background=0x7f010006;
        /**  Whether to allow multiple friends to be picked 
         */
        public static final int multi_select=0x7f010007;
        /**  The radius from the center to search in geographical coordinate 
         */
        public static final int radius_in_meters=0x7f010008;
        /**  The desired number of results to display per page. The server may return fewer than this 
         */
        public static final int results_limit=0x7f010009;
        /**  The search text to use 
         */
        public static final int search_text=0x7f01000a;
        /**  Whether to show the search box for the places. It only works when location is not specified 
         */
        public static final int show_search_box=0x7f01000b;
        public static final int confirm_logout=0x7f01000c;
        /**  Whether or not to fetch the logged-in user's information. 
         */
        public static final int fetch_user_info=0x7f01000d;
        public static final int login_text=0x7f01000e;
        public static final int logout_text=0x7f01000f;
        /**  The size preset, as an enumerated value, of the user's profile picture that the view will show. 
         */
        public static final int preset_size=0x7f010010;
        /**  Indicates whether or not the user's profile picture will be cropped, or restricted on the x-axis if it is too large to display. If it cropped, the aspect ratio will be preserved. 
         */
        public static final int is_cropped=0x7f010011;
        /**  Minimum value for Slider 
         */
        public static final int min_value=0x7f010012;
        /**  Maximum value for Slider 
         */
        public static final int max_value=0x7f010013;
        /**  Count of intervals on slider bar 
         */
        public static final int divide_in=0x7f010014;
        /**  Current value which selested on slider 
         */
        public static final int current_value=0x7f010015;
        /**  Horizontal spacing between children. 
         */
        public static final int horizontal_spacing=0x7f010016;
        /**  Vertical spacing between children. 
         */
        public static final int vertical_spacing=0x7f010017;
    }
    public static final class color {
        public static final int COLOR_BACKGROUND_ROUNDED_CORNERS=0x7f08003e;
        /** Border color for row in compare table
         */
        public static final int COMPARE_TABLE_BORDER=0x7f08000d;
        /** color for first row in compare table
         */
        public static final int COMPARE_TABLE_ROW1=0x7f08000b;
        /** color for second row in compare table
         */
        public static final int COMPARE_TABLE_ROW2=0x7f08000c;
        /** Border color for row on country list
         */
        public static final int COUNTRY_TABLE_BORDER=0x7f080008;
        /** Color for region title in table on country list
         */
        public static final int COUNTRY_TABLE_REGCELL=0x7f080007;
        /** color for first row in table on country list
         */
        public static final int COUNTRY_TABLE_ROW1=0x7f080005;
        /** color for second row in table on country list
         */
        public static final int COUNTRY_TABLE_ROW2=0x7f080006;
        public static final int FLASH_CELL=0x7f080009;
        public static final int GraphAxis=0x7f080047;
        public static final int GraphBackground=0x7f080044;
        public static final int GraphGrid=0x7f080046;
        public static final int GraphText=0x7f080045;
        public static final int LRED_HEADER_ROW_BG=0x7f08000e;
        public static final int LRED_HEADER_ROW_COLOR=0x7f08000f;
        public static final int MapBackground=0x7f080042;
        public static final int MapText=0x7f080043;
        public static final int OPTIONS_SPLITTER=0x7f080016;
        public static final int PRIMARY_RED=0x7f080011;
        public static final int RED_BORDER=0x7f08000a;
        public static final int TABLE_BACKGROUND=0x7f080010;
        public static final int WORLD_BANK_NAME=0x7f080012;
        public static final int WORLD_BANK_NAME_WORD=0x7f080013;
        public static final int WORLD_BANK_WORD=0x7f080014;
        public static final int WORLD_BANK_BACKGOUND=0x7f080015;
        public static final int com_facebook_blue=0x7f080000;
        public static final int com_facebook_usersettingsfragment_connected_shadow_color=0x7f080002;
        public static final int com_facebook_usersettingsfragment_connected_text_color=0x7f080001;
        public static final int com_facebook_loginview_text_color=0x7f080004;
        public static final int com_facebook_usersettingsfragment_not_connected_text_color=0x7f080003;
        public static final int backraund_list_queries=0x7f080034;
        public static final int black=0x7f08001c;
        public static final int blue=0x7f08001e;
        public static final int border_blue=0x7f080020;
        public static final int brown=0x7f080019;
        public static final int cyan=0x7f080021;
        public static final int dark_blue=0x7f08001f;
        public static final int dark_orange=0x7f080024;
        /** Color for selecte date in date list picker
         */
        public static final int date_picker_selected=0x7f08002d;
        public static final int gray=0x7f080025;
        public static final int green=0x7f080018;
        public static final int interval_legend_1=0x7f08002e;
        public static final int interval_legend_2=0x7f08002f;
        public static final int interval_legend_3=0x7f080030;
        public static final int interval_legend_4=0x7f080031;
        public static final int interval_legend_5=0x7f080032;
        public static final int interval_legend_no_data=0x7f080033;
        public static final int light_gray=0x7f080026;
        public static final int light_orange=0x7f080023;
        public static final int lilac=0x7f08001a;
        public static final int list_comonent_backraund=0x7f080037;
        public static final int list_comonent_text_color=0x7f080038;
        public static final int list_country_title_color=0x7f08003c;
        public static final int list_item_color=0x7f08003d;
        public static final int list_press_item=0x7f08003f;
        public static final int medium_gray=0x7f080027;
        public static final int orange=0x7f080022;
        public static final int parent_query_backraund=0x7f08003b;
        public static final int purple=0x7f08001b;
        public static final int title_predivane_text=0x7f080035;
        public static final int top_panel_color_list_queries=0x7f080036;
        public static final int top_panel_color_edit_query=0x7f080039;
        public static final int select_item_list=0x7f08003a;
        public static final int query_color_label_top=0x7f080040;
        public static final int query_color_text_top=0x7f080041;
        public static final int red=0x7f08001d;
        public static final int transparent=0x7f080029;
        public static final int white=0x7f080028;
        public static final int yellow=0x7f080017;
        public static final int yellow_border=0x7f08002a;
        public static final int yellow_border_pressed=0x7f08002b;
        public static final int yellow_pressed=0x7f08002c;
    }
    public static final class dimen {
        public static final int com_facebook_profilepictureview_preset_size_large=0x7f06000c;
        public static final int com_facebook_profilepictureview_preset_size_normal=0x7f06000b;
        public static final int com_facebook_profilepictureview_preset_size_small=0x7f06000a;
        public static final int com_facebook_loginview_height=0x7f060008;
        public static final int com_facebook_loginview_padding_bottom=0x7f060006;
        public static final int com_facebook_loginview_padding_left=0x7f060003;
        public static final int com_facebook_loginview_padding_right=0x7f060004;
        public static final int com_facebook_loginview_padding_top=0x7f060005;
        public static final int com_facebook_loginview_text_size=0x7f060009;
        public static final int com_facebook_loginview_width=0x7f060007;
        public static final int com_facebook_usersettingsfragment_profile_picture_height=0x7f060002;
        public static final int com_facebook_usersettingsfragment_profile_picture_width=0x7f060001;
        public static final int dp10=0x7f06000f;
        public static final int dp15=0x7f060010;
        public static final int dp16=0x7f060011;
        public static final int dp20=0x7f060012;
        public static final int dp5=0x7f06000e;
        public static final int hw_content_height=0x7f060057;
        public static final int hw_shift_x=0x7f060027;
        public static final int layout_arrow_padding=0x7f060031;
        public static final int layout_arrow_wigth=0x7f060030;
        public static final int loading_title_size=0x7f060032;
        public static final int main_activity_button_height=0x7f060018;
        public static final int main_activity_buttonrow_width=0x7f060019;
        public static final int main_activity_margin=0x7f060017;
        public static final int margin_tableview_extra=0x7f06001e;
        public static final int margin_tableview_intra=0x7f06001f;
        public static final int options_margin=0x7f060020;
        public static final int options_spaceword=0x7f060021;
        public static final int padding_top_for_search_edittext=0x7f060053;
        public static final int query_label_height=0x7f060042;
        public static final int query_layout_margin_bottom=0x7f06003b;
        public static final int query_layout_margin_top=0x7f06003a;
        public static final int size_row_listview=0x7f060059;
        public static final int tableview_margin_left=0x7f060054;
        public static final int tableview_margin_right=0x7f060055;
        public static final int text_size=0x7f060000;
        public static final int title_padding_tb=0x7f06001b;
        public static final int aq_padiing_for_checkbox=0x7f060043;
        public static final int bottom_button_height=0x7f06004f;
        public static final int bottom_button_marginLeft=0x7f06004e;
        public static final int bottom_button_width=0x7f060050;
        public static final int bottom_panel_height=0x7f06004c;
        public static final int bottom_panel_padding=0x7f06004d;
        public static final int buttons_panel_height=0x7f060049;
        public static final int buttons_panel_padding=0x7f06004a;
        public static final int buttons_panel_togglebutton_marign=0x7f06004b;
        public static final int chart_label_font_size=0x7f060045;
        public static final int graphics_padding_legend=0x7f06002f;
        public static final int help_button_close_margin=0x7f060037;
        public static final int help_button_close_padding=0x7f060038;
        public static final int help_content_margin=0x7f060036;
        public static final int help_layout_margin=0x7f060033;
        public static final int help_layout_padding=0x7f060034;
        public static final int help_title_padding=0x7f060035;
        public static final int hw_close_size=0x7f06002e;
        public static final int hw_content_margin=0x7f060025;
        public static final int hw_content_marginx=0x7f060026;
        public static final int hw_content_paddingLR=0x7f06002b;
        public static final int hw_content_paddingTB=0x7f06002a;
        public static final int hw_content_width=0x7f060058;
        public static final int hw_margin_hide=0x7f060029;
        public static final int hw_size_shadow=0x7f060028;
        public static final int hw_touch_padding=0x7f06002c;
        public static final int list_component_image_padding=0x7f06003f;
        public static final int list_component_image_width=0x7f06003e;
        public static final int list_component_text_padding=0x7f060041;
        public static final int list_component_text_size=0x7f060040;
        public static final int margin_search_edittext=0x7f06001d;
        public static final int query_component_list_padding=0x7f06003c;
        public static final int query_top_panel_font_size=0x7f060039;
        public static final int size_of_map_color_legend=0x7f060046;
        public static final int tab_map_top_padding=0x7f060044;
        public static final int tabhost_layout_marginLeft=0x7f060051;
        public static final int tabhost_layout_marginRight=0x7f060052;
        public static final int tbl_compare_first_column_width=0x7f06002d;
        public static final int text_size_query=0x7f06003d;
        public static final int title=0x7f06001a;
        public static final int titleWDI=0x7f060047;
        public static final int title_margin_r=0x7f06001c;
        public static final int top_panel_button_height=0x7f060023;
        public static final int top_panel_button_margin=0x7f060024;
        public static final int top_panel_height=0x7f060022;
        public static final int under_title=0x7f060056;
        public static final int welcome_panel_imageview_height=0x7f06005a;
        public static final int welcome_panel_imageview_marginLeft=0x7f060048;
        public static final int welcome_panel_imageview_width=0x7f060014;
        public static final int welcome_panel_padding=0x7f060013;
        public static final int welcome_panel_textview_size=0x7f060015;
        public static final int welcome_textview_marigin_top=0x7f060016;
        public static final int zero=0x7f06000d;
    }
    public static final class drawable {
        public static final int about_icon=0x7f020000;
        public static final int add_favorites_ico=0x7f020001;
        public static final int arrow_right=0x7f020002;
        public static final int arrow_window=0x7f020003;
        public static final int back_btn=0x7f020004;
        public static final int back_btn_pressed=0x7f020005;
        public static final int bg_el=0x7f020006;
        public static final int black_button=0x7f020007;
        public static final int black_panel=0x7f020008;
        public static final int border_bottom_item_list=0x7f020009;
        public static final int border_bottom_item_list_press=0x7f02000a;
        public static final int border_color_first_item_country_many=0x7f02000b;
        public static final int border_item_list=0x7f02000c;
        public static final int border_item_list_press=0x7f02000d;
        public static final int border_list_first_item_country=0x7f02000e;
        public static final int border_list_first_item_country_many=0x7f02000f;
        public static final int border_list_last_item_country=0x7f020010;
        public static final int border_list_one_item=0x7f020011;
        public static final int border_list_one_item_country=0x7f020012;
        public static final int border_list_one_item_press=0x7f020013;
        public static final int border_list_query=0x7f020014;
        public static final int border_tab_activity=0x7f020015;
        public static final int border_tab_map_activity=0x7f020016;
        public static final int border_top_item_list=0x7f020017;
        public static final int border_top_item_list_press=0x7f020018;
        public static final int border_top_list_query=0x7f020019;
        public static final int border_top_panel_query_edit=0x7f02001a;
        public static final int bottom_toolbar=0x7f02001b;
        public static final int btn_el=0x7f02001c;
        public static final int btn_l=0x7f02001d;
        public static final int btn_r=0x7f02001e;
        public static final int button_about=0x7f02001f;
        public static final int button_active=0x7f020020;
        public static final int button_back=0x7f020021;
        public static final int button_back_notbg=0x7f020022;
        public static final int button_back_query=0x7f020023;
        public static final int button_circle_normal=0x7f020024;
        public static final int button_circle_pressed=0x7f020025;
        public static final int button_circle_selected=0x7f020026;
        public static final int button_delete_list=0x7f020027;
        public static final int button_edit=0x7f020028;
        public static final int button_edit_enable_list=0x7f020029;
        public static final int button_edit_inactive=0x7f02002a;
        public static final int button_edit_list=0x7f02002b;
        public static final int button_edit_pressed=0x7f02002c;
        public static final int button_feedback=0x7f02002d;
        public static final int button_home=0x7f02002e;
        public static final int button_home_list=0x7f02002f;
        public static final int button_home_query=0x7f020030;
        public static final int button_i=0x7f020031;
        public static final int button_map=0x7f020032;
        public static final int button_normal=0x7f020033;
        public static final int button_pause_normal=0x7f020034;
        public static final int button_pause_pressed=0x7f020035;
        public static final int button_play_normal=0x7f020036;
        public static final int button_play_pressed=0x7f020037;
        public static final int button_plus_icon=0x7f020038;
        public static final int button_pressed=0x7f020039;
        public static final int button_select_indicator=0x7f02003a;
        public static final int button_share=0x7f02003b;
        public static final int button_view=0x7f02003c;
        public static final int change_country_left_button=0x7f02003d;
        public static final int change_country_right_button=0x7f02003e;
        public static final int chart_legend_item_background=0x7f02003f;
        public static final int chart_point_marker=0x7f020040;
        public static final int chartmode_icon=0x7f020041;
        public static final int checkbox=0x7f020042;
        public static final int checkbox_mark=0x7f020043;
        public static final int checkbox_table=0x7f020044;
        public static final int circle_btn=0x7f020045;
        public static final int clear_all=0x7f020046;
        public static final int close=0x7f020047;
        public static final int close_btn=0x7f020048;
        public static final int cntl_gbl_slider_scrubber=0x7f020049;
        public static final int cntl_gbl_slider_scrubber_disable=0x7f02004a;
        public static final int cntl_gbl_slider_scrubber_focus=0x7f02004b;
        public static final int cntl_gbl_slider_scrubber_normal2=0x7f02004c;
        public static final int cntl_gbl_slider_scrubber_normal3=0x7f02004d;
        public static final int cntl_gbl_slider_scrubber_point=0x7f02004e;
        public static final int cntl_gbl_slider_scrubber_pressed2=0x7f02004f;
        public static final int cntl_gbl_slider_scrubber_pressed3=0x7f020050;
        public static final int color_text_for_button=0x7f020051;
        public static final int com_facebook_button_check=0x7f020052;
        public static final int com_facebook_button_check_off=0x7f020053;
        public static final int com_facebook_button_check_on=0x7f020054;
        public static final int com_facebook_button_grey_focused=0x7f020055;
        public static final int com_facebook_button_grey_normal=0x7f020056;
        public static final int com_facebook_button_grey_pressed=0x7f020057;
        public static final int com_facebook_close=0x7f020058;
        public static final int com_facebook_icon=0x7f020059;
        public static final int com_facebook_list_divider=0x7f02005a;
        public static final int com_facebook_list_section_header_background=0x7f02005b;
        public static final int com_facebook_loginbutton_blue=0x7f02005c;
        public static final int com_facebook_loginbutton_blue_focused=0x7f02005d;
        public static final int com_facebook_loginbutton_blue_normal=0x7f02005e;
        public static final int com_facebook_loginbutton_blue_pressed=0x7f02005f;
        public static final int com_facebook_loginbutton_silver=0x7f020060;
        public static final int com_facebook_logo=0x7f020061;
        public static final int com_facebook_picker_item_background=0x7f020062;
        public static final int com_facebook_picker_list_focused=0x7f020063;
        public static final int com_facebook_picker_list_longpressed=0x7f020064;
        public static final int com_facebook_picker_list_pressed=0x7f020065;
        public static final int com_facebook_picker_list_selector=0x7f020066;
        public static final int com_facebook_picker_list_selector_background_transition=0x7f020067;
        public static final int com_facebook_picker_list_selector_disabled=0x7f020068;
        public static final int com_facebook_picker_top_button=0x7f020069;
        public static final int com_facebook_place_default_icon=0x7f02006a;
        public static final int com_facebook_profile_default_icon=0x7f02006b;
        public static final int com_facebook_profile_picture_blank_portrait=0x7f02006c;
        public static final int com_facebook_profile_picture_blank_square=0x7f02006d;
        public static final int com_facebook_top_background=0x7f02006e;
        public static final int com_facebook_top_button=0x7f02006f;
        public static final int com_facebook_usersettingsfragment_background_gradient=0x7f020070;
        public static final int compare_icon=0x7f020071;
        public static final int country_icon=0x7f020072;
        public static final int custom_radio_button=0x7f020073;
        public static final int custom_year_radio_button=0x7f020074;
        public static final int custom_year_radio_button_first=0x7f020075;
        public static final int custom_year_radio_button_first_focused=0x7f020076;
        public static final int custom_year_radio_button_first_res=0x7f020077;
        public static final int custom_year_radio_button_first_selected=0x7f020078;
        public static final int custom_year_radio_button_focused=0x7f020079;
        public static final int custom_year_radio_button_last=0x7f02007a;
        public static final int custom_year_radio_button_last_focused=0x7f02007b;
        public static final int custom_year_radio_button_last_res=0x7f02007c;
        public static final int custom_year_radio_button_last_selected=0x7f02007d;
        public static final int custom_year_radio_button_middle_res=0x7f02007e;
        public static final int custom_year_radio_button_selected=0x7f02007f;
        public static final int delete_btn=0x7f020080;
        public static final int delete_btn_pressed=0x7f020081;
        public static final int done_black_button=0x7f020082;
        public static final int done_normal=0x7f020083;
        public static final int done_pressed=0x7f020084;
        public static final int edit_text_search=0x7f020085;
        public static final int feedback_icon=0x7f020086;
        public static final int flag_afg=0x7f020087;
        public static final int flag_ala=0x7f020088;
        public static final int flag_alb=0x7f020089;
        public static final int flag_rus=0x7f02008a;
        public static final int flag_usa=0x7f02008b;
        public static final int graph=0x7f02008c;
        public static final int graph_icon=0x7f02008d;
        public static final int graph_large_icon=0x7f02008e;
        public static final int head_toolbar_el=0x7f02008f;
        public static final int header=0x7f020090;
        public static final int header_indicator=0x7f020091;
        public static final int help=0x7f020092;
        public static final int home_btn=0x7f020093;
        public static final int home_btn_pressed=0x7f020094;
        public static final int home_btn_query=0x7f020095;
        public static final int home_btn_query_pressed=0x7f020096;
        public static final int hw_bg_title=0x7f020097;
        public static final int hw_border=0x7f020098;
        public static final int ic_launcher=0x7f020099;
        public static final int ic_media_pause=0x7f02009a;
        public static final int ic_media_pause2=0x7f02009b;
        public static final int ic_media_play=0x7f02009c;
        public static final int ic_media_play2=0x7f02009d;
        public static final int ico_about=0x7f02009e;
        public static final int ico_compare=0x7f02009f;
        public static final int ico_countries=0x7f0200a0;
        public static final int ico_country=0x7f0200a1;
        public static final int ico_diagram=0x7f0200a2;
        public static final int ico_feedback=0x7f0200a3;
        public static final int ico_i=0x7f0200a4;
        public static final int ico_indicator=0x7f0200a5;
        public static final int ico_locations=0x7f0200a6;
        public static final int ico_metadata=0x7f0200a7;
        public static final int ico_offline=0x7f0200a8;
        public static final int ico_options=0x7f0200a9;
        public static final int ico_search=0x7f0200aa;
        public static final int ico_search_p=0x7f0200ab;
        public static final int ico_share=0x7f0200ac;
        public static final int ico_star=0x7f0200ad;
        public static final int icon=0x7f0200ae;
        public static final int indicator_icon=0x7f0200af;
        public static final int indicators_ico=0x7f0200b0;
        public static final int launcher=0x7f0200b1;
        public static final int launcher_logo=0x7f0200b2;
        public static final int left=0x7f0200b3;
        public static final int left_pressed=0x7f0200b4;
        public static final int list_item_select=0x7f0200b5;
        public static final int location_icon=0x7f0200b6;
        public static final int logo=0x7f0200b7;
        public static final int logo_=0x7f0200b8;
        public static final int logo_t=0x7f0200b9;
        public static final int logo_title=0x7f0200ba;
        public static final int logo_world_bank=0x7f0200bb;
        public static final int main_button=0x7f0200bc;
        public static final int main_button_text=0x7f0200bd;
        public static final int map=0x7f0200be;
        public static final int map_btn=0x7f0200bf;
        public static final int map_component=0x7f0200c0;
        public static final int map_components_small_scr=0x7f0200c1;
        public static final int map_query=0x7f0200c2;
        public static final int minus_button_icon=0x7f0200c3;
        public static final int minus_icon=0x7f0200c4;
        public static final int minus_icon_press=0x7f0200c5;
        public static final int minus_rotated=0x7f0200c6;
        public static final int minus_rotated_button_icon=0x7f0200c7;
        public static final int minus_rotated_pressed=0x7f0200c8;
        public static final int offline_icon=0x7f0200c9;
        public static final int options_icon=0x7f0200ca;
        public static final int pause_btn_active=0x7f0200cb;
        public static final int pause_btn_normal=0x7f0200cc;
        public static final int pause_btn_pressed=0x7f0200cd;
        public static final int pencil=0x7f0200ce;
        public static final int pipka1=0x7f0200cf;
        public static final int pipka2=0x7f0200d0;
        public static final int pivot_ico=0x7f0200d1;
        public static final int play_btn_active=0x7f0200d2;
        public static final int play_btn_normal=0x7f0200d3;
        public static final int play_btn_pressed=0x7f0200d4;
        public static final int plus=0x7f0200d5;
        public static final int plus_icon=0x7f0200d6;
        public static final int plus_pressed=0x7f0200d7;
        public static final int progress_indeterminate_horizontal=0x7f0200d8;
        public static final int progress_medium=0x7f0200d9;
        public static final int progressbar_dot=0x7f0200da;
        public static final int progressbar_left_active=0x7f0200db;
        public static final int progressbar_left_normal=0x7f0200dc;
        public static final int progressbar_middle_active=0x7f0200dd;
        public static final int progressbar_middle_normal=0x7f0200de;
        public static final int progressbar_right_active=0x7f0200df;
        public static final int progressbar_right_normal=0x7f0200e0;
        public static final int query_back_button=0x7f0200e1;
        public static final int query_home_button=0x7f0200e2;
        public static final int query_view_button=0x7f0200e3;
        public static final int radio_btn=0x7f0200e4;
        public static final int radio_btn_mark=0x7f0200e5;
        public static final int radio_normal=0x7f0200e6;
        public static final int radio_normal_pressed=0x7f0200e7;
        public static final int radio_selected=0x7f0200e8;
        public static final int radio_selected_pressed=0x7f0200e9;
        public static final int radiobutton_table=0x7f0200ea;
        public static final int red_button=0x7f0200eb;
        public static final int red_panel=0x7f0200ec;
        public static final int remove_favorites_ico=0x7f0200ed;
        public static final int reset_cache_btn=0x7f0200ee;
        public static final int reset_cache_btn_normal=0x7f0200ef;
        public static final int reset_cache_btn_pressed=0x7f0200f0;
        public static final int right=0x7f0200f1;
        public static final int right_pressed=0x7f0200f2;
        public static final int save_as_ico=0x7f0200f3;
        public static final int save_ico=0x7f0200f4;
        public static final int search_2lvl_el=0x7f0200f5;
        public static final int search_2lvl_l=0x7f0200f6;
        public static final int search_2lvl_r=0x7f0200f7;
        public static final int search_el=0x7f0200f8;
        public static final int search_l=0x7f0200f9;
        public static final int search_left=0x7f0200fa;
        public static final int search_middle=0x7f0200fb;
        public static final int search_r=0x7f0200fc;
        public static final int search_right=0x7f0200fd;
        public static final int search_textfield_left=0x7f0200fe;
        public static final int search_textfield_middle=0x7f0200ff;
        public static final int search_textfield_right=0x7f020100;
        public static final int select_left=0x7f020101;
        public static final int select_middle=0x7f020102;
        public static final int select_right=0x7f020103;
        public static final int select_years_background=0x7f020104;
        public static final int select_years_delimiter=0x7f020105;
        public static final int shadow_left=0x7f020106;
        public static final int shadow_right=0x7f020107;
        public static final int share_icon=0x7f020108;
        public static final int slider_bar=0x7f020109;
        public static final int slider_bar_fill_style=0x7f02010a;
        public static final int slider_bar_style=0x7f02010b;
        public static final int slider_button_style=0x7f02010c;
        public static final int slider_progress_point=0x7f02010d;
        public static final int spinner_back=0x7f02010e;
        public static final int spinner_background=0x7f02010f;
        public static final int spinner_focused_background=0x7f020110;
        public static final int status_green=0x7f020111;
        public static final int status_red=0x7f020112;
        public static final int status_yellow=0x7f020113;
        public static final int tab_active=0x7f020114;
        public static final int tab_bg_selected=0x7f020115;
        public static final int tab_bg_selector=0x7f020116;
        public static final int tab_bg_unselected=0x7f020117;
        public static final int tab_divider=0x7f020118;
        public static final int tab_normal=0x7f020119;
        public static final int table_footer_text_el=0x7f02011a;
        public static final int table_query=0x7f02011b;
        public static final int top_toolbar=0x7f02011c;
        public static final int view_btn=0x7f02011d;
        public static final int view_btn_pressed=0x7f02011e;
        public static final int years_icon=0x7f02011f;
    }
    public static final class id {
        public static final int LinearLayout1=0x7f050039;
        public static final int about_dialog=0x7f050004;
        public static final int bottomBar=0x7f0500aa;
        public static final int bottomBar1=0x7f0500d0;
        public static final int bottom_panel=0x01010001;
        public static final int btn_clear_credentials=0x7f0500cf;
        public static final int btn_tweet=0x7f0500ce;
        public static final int buttonPlay=0x7f0500ab;
        public static final int button_cancel=0x7f0500bb;
        public static final int button_ok=0x7f0500ba;
        public static final int bycountry_button=0x7f05008c;
        public static final int cancel=0x7f050047;
        public static final int chartView=0x7f050079;
        public static final int chartViewLegend=0x7f05007a;
        public static final int childname=0x7f05003f;
        public static final int clear_button=0x7f0500b6;
        public static final int color_1=0x7f050099;
        public static final int color_2=0x7f05009c;
        public static final int color_3=0x7f05009f;
        public static final int color_4=0x7f0500a2;
        public static final int color_5=0x7f0500a5;
        public static final int color_6=0x7f0500a8;
        public static final int color_picker_view=0x7f05003c;
        public static final int com_facebook_login_activity_progress_bar=0x7f050021;
        public static final int com_facebook_picker_activity_circle=0x7f050020;
        public static final int com_facebook_picker_checkbox=0x7f050023;
        public static final int com_facebook_picker_checkbox_stub=0x7f050027;
        public static final int com_facebook_picker_divider=0x7f05002b;
        public static final int com_facebook_picker_done_button=0x7f05002a;
        public static final int com_facebook_picker_image=0x7f050024;
        public static final int com_facebook_picker_list_section_header=0x7f050028;
        public static final int com_facebook_picker_list_view=0x7f05001f;
        public static final int com_facebook_picker_profile_pic_stub=0x7f050025;
        public static final int com_facebook_picker_row_activity_circle=0x7f050022;
        public static final int com_facebook_picker_title=0x7f050026;
        public static final int com_facebook_picker_title_bar=0x7f05002d;
        public static final int com_facebook_picker_title_bar_stub=0x7f05002c;
        public static final int com_facebook_picker_top_bar=0x7f050029;
        public static final int com_facebook_placepickerfragment_search_box_stub=0x7f05002e;
        public static final int com_facebook_usersettingsfragment_login_button=0x7f050033;
        public static final int com_facebook_usersettingsfragment_logo_image=0x7f050031;
        public static final int com_facebook_usersettingsfragment_profile_name=0x7f050032;
        public static final int content_layout=0x7f050056;
        public static final int country=0x7f05004e;
        public static final int country_label=0x7f05004f;
        public static final int country_layout=0x7f050051;
        public static final int country_layout_title=0x7f050050;
        public static final int currentYear=0x7f0500bd;
        public static final int deleteButton=0x7f05004d;
        public static final int details=0x7f05004a;
        public static final int df=0x7f050087;
        public static final int editButton=0x7f0500c8;
        public static final int editText=0x7f050045;
        public static final int editTextSearch=0x7f0500b5;
        public static final int expandable_indicator_list=0x7f05001d;
        public static final int expandable_list_item_check=0x7f050040;
        public static final int fifthInterval=0x7f0500a4;
        public static final int firstInterval=0x7f050098;
        public static final int fourthInterval=0x7f0500a1;
        public static final int fr_top_panel=0x7f0500ca;
        public static final int frameBorder=0x7f050019;
        public static final int frameLayout1=0x7f050034;
        public static final int gggggggggggggg=0x7f050042;
        public static final int help_arrow=0x7f05007f;
        public static final int help_button1=0x7f050076;
        public static final int help_button2=0x7f0500c2;
        public static final int help_button_close=0x7f05007b;
        public static final int help_content=0x7f05007c;
        public static final int help_content_layout=0x7f050082;
        public static final int help_content_layout_scroll=0x7f050083;
        public static final int help_title=0x7f050044;
        public static final int help_view_window=0x7f05007d;
        public static final int help_wrap_arrow=0x7f05007e;
        public static final int homeButton=0x7f0500c5;
        public static final int horizontalScrollView1=0x7f050008;
        public static final int hw_close_btn=0x7f050081;
        public static final int hw_title=0x7f050080;
        public static final int image=0x7f050041;
        public static final int imageView1=0x7f0500b4;
        public static final int imageView2=0x7f0500b7;
        public static final int image_minus_icon=0x7f05004b;
        public static final int image_type_query=0x7f050014;
        public static final int indicator=0x7f050052;
        public static final int indicator_label=0x7f050053;
        public static final int indicator_label2=0x7f050057;
        public static final int indicator_layout=0x7f050055;
        public static final int indicator_layout_title=0x7f050054;
        public static final int indicatorname=0x7f050017;
        public static final int interval1=0x7f0500d1;
        public static final int interval2=0x7f0500d2;
        public static final int interval3=0x7f0500d3;
        public static final int interval4=0x7f0500d4;
        public static final int interval5=0x7f0500d5;
        public static final int interval_1=0x7f05009a;
        public static final int interval_2=0x7f05009d;
        public static final int interval_3=0x7f0500a0;
        public static final int interval_4=0x7f0500a3;
        public static final int interval_5=0x7f0500a6;
        public static final int interval_no_data=0x7f0500a9;
        public static final int large=0x7f050002;
        public static final int launcher=0x7f050085;
        public static final int launcher_logo=0x7f050086;
        public static final int layoutByCountry=0x01010000;
        public static final int layoutForChart=0x7f050078;
        public static final int layoutForTableview=0x7f050006;
        public static final int layoutHelpActivity=0x7f050043;
        public static final int layoutNewQuery=0x7f05006b;
        public static final int layoutNewQueryTitle=0x7f050069;
        public static final int layoutPredefinedQuery=0x7f05006e;
        public static final int layoutPredefinedQueryTitle=0x7f05006c;
        public static final int layoutRecentQuery=0x7f050073;
        public static final int layoutRecentQueryFull=0x7f050071;
        public static final int layoutRecentQueryTitle=0x7f05006f;
        public static final int layout_cap_table=0x7f050037;
        public static final int layout_cover=0x7f05003b;
        public static final int layout_export=0x7f050074;
        public static final int layout_for_export=0x7f050007;
        public static final int leftNav_button=0x7f050075;
        public static final int linearLayout1=0x7f050009;
        public static final int linearLayout2=0x7f050010;
        public static final int linearLayout3=0x7f050011;
        public static final int linearLayout4=0x7f050012;
        public static final int linearLayout5=0x7f05001c;
        public static final int listFavorite=0x7f050048;
        public static final int loading=0x7f050088;
        public static final int login_status=0x7f0500cd;
        public static final int mainButtons=0x7f05008b;
        public static final int main_layout=0x7f050096;
        public static final int main_relative_layout=0x7f050090;
        public static final int map=0x7f050091;
        public static final int mapButton=0x7f0500c7;
        public static final int mapComponentLayout=0x7f050092;
        public static final int mapLayer=0x7f050095;
        public static final int mapView=0x7f050094;
        public static final int menu_about=0x7f0500d7;
        public static final int menu_about_about=0x7f0500d8;
        public static final int menu_about_help=0x7f0500d9;
        public static final int menu_adv_query_save=0x7f0500e7;
        public static final int menu_adv_query_save_as=0x7f0500e8;
        public static final int menu_compare=0x7f0500e5;
        public static final int menu_countries=0x7f0500e3;
        public static final int menu_country=0x7f0500e2;
        public static final int menu_datarange=0x7f0500e9;
        public static final int menu_displaymode=0x7f0500ee;
        public static final int menu_displaymode_chartbars=0x7f0500ef;
        public static final int menu_displaymode_chartlines=0x7f0500f0;
        public static final int menu_displaymode_map=0x7f0500f1;
        public static final int menu_displaymode_table=0x7f0500f2;
        public static final int menu_favorite_add=0x7f0500eb;
        public static final int menu_favorite_rmv=0x7f0500ec;
        public static final int menu_feedback_app=0x7f0500e0;
        public static final int menu_feedback_email=0x7f0500e1;
        public static final int menu_indicator=0x7f0500e4;
        public static final int menu_location=0x7f0500ea;
        public static final int menu_options=0x7f0500d6;
        public static final int menu_pivot=0x7f0500ed;
        public static final int menu_settings_region_0=0x7f0500f4;
        public static final int menu_settings_region_1=0x7f0500f5;
        public static final int menu_settings_region_2=0x7f0500f6;
        public static final int menu_settings_region_3=0x7f0500f7;
        public static final int menu_settings_region_4=0x7f0500f8;
        public static final int menu_settings_region_5=0x7f0500f9;
        public static final int menu_settings_region_6=0x7f0500fa;
        public static final int menu_settings_region_all=0x7f0500f3;
        public static final int menu_share=0x7f0500da;
        public static final int menu_share_emailascsv=0x7f0500de;
        public static final int menu_share_emailscreenshot=0x7f0500df;
        public static final int menu_share_facebook=0x7f0500db;
        public static final int menu_share_tellafriend=0x7f0500dd;
        public static final int menu_share_twitter=0x7f0500dc;
        public static final int menu_years=0x7f0500e6;
        public static final int minus_icon=0x7f050072;
        public static final int new_color_panel=0x7f05003e;
        public static final int noDataInterval=0x7f0500a7;
        public static final int no_connection_title=0x7f050035;
        public static final int no_result=0x7f05001e;
        public static final int nodata=0x7f05003a;
        public static final int normal=0x7f050001;
        public static final int ok=0x7f050046;
        public static final int old_color_panel=0x7f05003d;
        public static final int options_TextViewCountryName=0x7f0500ae;
        public static final int options_TextViewLangName=0x7f0500ad;
        public static final int options_TextViewMemoryUsage=0x7f0500b0;
        public static final int panel_map=0x7f05000a;
        public static final int period_from_year_spinner=0x7f050067;
        public static final int period_radio_range=0x7f050059;
        public static final int period_radio_years_back=0x7f050058;
        public static final int period_to_year_spinner=0x7f050068;
        public static final int picker_subtitle=0x7f050030;
        public static final int popup_linear_layout=0x7f0500b1;
        public static final int predicate_layout=0x7f050097;
        public static final int program_frame=0x7f050013;
        public static final int progressBar1=0x7f050089;
        public static final int radiobutton=0x7f050016;
        public static final int relativeLayout1=0x7f050093;
        public static final int relative_inside=0x7f0500bc;
        public static final int rightNav_button=0x7f050077;
        public static final int scrollView1=0x7f050003;
        public static final int search_box=0x7f05002f;
        public static final int search_panel=0x7f0500b3;
        public static final int secondInterval=0x7f05009b;
        public static final int seek_bar=0x7f0500be;
        public static final int slider_control=0x7f0500ac;
        public static final int small=0x7f050000;
        public static final int spinner_first_year=0x7f0500b8;
        public static final int spinner_last_year=0x7f0500b9;
        public static final int tab1=0x7f05000b;
        public static final int tab2=0x7f05000d;
        public static final int tab3=0x7f05000e;
        public static final int tab4=0x7f05000f;
        public static final int tableRow1=0x7f05008f;
        public static final int tableRow2=0x7f05008d;
        public static final int tableRow3=0x7f05008e;
        public static final int tableview=0x7f05000c;
        public static final int tableviewOnByIndicator=0x7f05001b;
        public static final int tableviewOnByIndicatorTopic=0x7f05001a;
        public static final int tabsLayout=0x7f0500bf;
        public static final int tabsText=0x7f0500c0;
        public static final int textSaveQueryTitle=0x7f050070;
        public static final int textView1=0x7f05006a;
        public static final int textView2=0x7f05006d;
        public static final int textView4=0x7f0500af;
        public static final int text_in_scroll=0x7f050084;
        public static final int thirdInterval=0x7f05009e;
        public static final int titleByIndicator=0x7f050018;
        public static final int titleName=0x7f0500c6;
        public static final int titleNameEditQuery=0x7f0500cb;
        public static final int title_name_favorit=0x7f05004c;
        public static final int title_name_query=0x7f050015;
        public static final int title_panel=0x7f050038;
        public static final int title_textview=0x7f050005;
        public static final int title_textview1=0x7f0500c1;
        public static final int title_textview2=0x7f0500c3;
        public static final int titles=0x7f050049;
        public static final int topPanel_offlineIcon=0x7f0500c9;
        public static final int top_panel_progressBar=0x7f0500b2;
        public static final int under_title=0x7f050036;
        public static final int viewButton=0x7f0500cc;
        public static final int welcom_webview=0x7f05008a;
        public static final int wrapper=0x7f0500c4;
        public static final int year_back_selector=0x7f05005b;
        public static final int year_toggle_edit_0=0x7f05005c;
        public static final int year_toggle_edit_1=0x7f05005d;
        public static final int year_toggle_edit_2=0x7f05005e;
        public static final int year_toggle_edit_3=0x7f05005f;
        public static final int year_toggle_edit_4=0x7f050060;
        public static final int year_toggle_edit_5=0x7f050061;
        public static final int year_toggle_edit_6=0x7f050062;
        public static final int year_toggle_edit_7=0x7f050063;
        public static final int year_toggle_edit_8=0x7f050064;
        public static final int year_toggle_edit_9=0x7f050065;
        public static final int yearsBackControl=0x7f05005a;
        public static final int yearsRangeControl=0x7f050066;
    }
    public static final class layout {
        public static final int about=0x7f030000;
        public static final int bycountry=0x7f030001;
        public static final int bycountryitem=0x7f030002;
        public static final int bycountryrow=0x7f030003;
        public static final int byindicator=0x7f030004;
        public static final int byindicator_ex=0x7f030005;
        public static final int bytopic=0x7f030006;
        public static final int chart_legend_group=0x7f030007;
        public static final int chart_legend_item=0x7f030008;
        public static final int com_facebook_friendpickerfragment=0x7f030009;
        public static final int com_facebook_login_activity_layout=0x7f03000a;
        public static final int com_facebook_picker_activity_circle_row=0x7f03000b;
        public static final int com_facebook_picker_checkbox=0x7f03000c;
        public static final int com_facebook_picker_image=0x7f03000d;
        public static final int com_facebook_picker_list_row=0x7f03000e;
        public static final int com_facebook_picker_list_section_header=0x7f03000f;
        public static final int com_facebook_picker_search_box=0x7f030010;
        public static final int com_facebook_picker_title_bar=0x7f030011;
        public static final int com_facebook_picker_title_bar_stub=0x7f030012;
        public static final int com_facebook_placepickerfragment=0x7f030013;
        public static final int com_facebook_placepickerfragment_list_row=0x7f030014;
        public static final int com_facebook_usersettingsfragment=0x7f030015;
        public static final int compare=0x7f030016;
        public static final int dialog_color_picker=0x7f030017;
        public static final int expandable_indicator_item=0x7f030018;
        public static final int expandable_indicator_list_row=0x7f030019;
        public static final int fast_scroll_panel=0x7f03001a;
        public static final int favorite_saver=0x7f03001b;
        public static final int favorites=0x7f03001c;
        public static final int fragment_advanced_query=0x7f03001d;
        public static final int fragment_favorit_item_delete=0x7f03001e;
        public static final int fragment_list_item=0x7f03001f;
        public static final int fragment_list_item_delete=0x7f030020;
        public static final int fragment_list_item_first_edit=0x7f030021;
        public static final int fragment_query_edit=0x7f030022;
        public static final int fragment_query_list_item=0x7f030023;
        public static final int fragment_retain_instance=0x7f030024;
        public static final int fragment_separator_list=0x7f030025;
        public static final int fragment_title_one_country_item=0x7f030026;
        public static final int graphics=0x7f030027;
        public static final int help=0x7f030028;
        public static final int help_window=0x7f030029;
        public static final int launcher=0x7f03002a;
        public static final int main_activity=0x7f03002b;
        public static final int main_buttons=0x7f03002c;
        public static final int map=0x7f03002d;
        public static final int map_component=0x7f03002e;
        public static final int map_component_tab=0x7f03002f;
        public static final int minus_icon=0x7f030030;
        public static final int options=0x7f030031;
        public static final int popup_loading=0x7f030032;
        public static final int search_panel=0x7f030033;
        public static final int selectcompare=0x7f030034;
        public static final int selectyears=0x7f030035;
        public static final int simple_list_item_1=0x7f030036;
        public static final int slider_bar=0x7f030037;
        public static final int tabs_bg=0x7f030038;
        public static final int title_panel=0x7f030039;
        public static final int top_panel=0x7f03003a;
        public static final int top_panel_queries_list=0x7f03003b;
        public static final int top_panel_query_edit=0x7f03003c;
        public static final int twitter=0x7f03003d;
    }
    public static final class menu {
        public static final int main_menu=0x7f0b0000;
        public static final int settings_menu=0x7f0b0001;
    }
    public static final class raw {
        public static final int australia=0x7f040000;
        public static final int config=0x7f040001;
        public static final int newdataxml=0x7f040002;
        public static final int world=0x7f040003;
        public static final int world_corrected_bg11_11_18=0x7f040004;
        public static final int world_corrected_bw11_11_14=0x7f040005;
        public static final int world_corrected_bw11_11_17=0x7f040006;
        public static final int world_corrected_bw11_11_18=0x7f040007;
        public static final int world_data=0x7f040008;
    }
    public static final class string {
        public static final int WorldDevelopmentIndicators=0x7f07002f;
        public static final int app_name = 0x7f070044;
        public static final int CompanyName = 0x7f070041;
        public static final int CompanyNameWord = 0x7f070042;
        public static final int main_title = 0x7f070043;
        public static final int byCountryButton = 0x7f070045;
        public static final int byIndicatorButton = 0x7f070046;
        public static final int byTopicButton = 0x7f070047;
        public static final int byAdvancedQuery = 0x7f070048;
        public static final int menu_options = 0x7f070049;
        public static final int menu_about = 0x7f07004a;
        public static final int menu_help = 0x7f07004b;
        public static final int menu_share = 0x7f07004c;
        public static final int menu_share_facebook = 0x7f070050;
        public static final int menu_share_twitter = 0x7f070051;
        public static final int menu_share_tellafriend = 0x7f070052;
        public static final int menu_share_emailascsv = 0x7f070053;
        public static final int menu_share_emailscreenshot = 0x7f070054;
        public static final int menu_feedback = 0x7f07004d;
        public static final int menu_feedback_app = 0x7f07004f;
        public static final int menu_feedback_email = 0x7f07004e;
        public static final int menu_country = 0x7f070055;
        public static final int menu_countries = 0x7f070056;
        public static final int menu_regions = 0x7f070058;
        public static final int menu_region = 0x7f070057;
        public static final int menu_indicator = 0x7f07005a;
        public static final int menu_compare = 0x7f070059;
        public static final int hint_search = 0x7f07005b;
        public static final int option_language = 0x7f07005c;
        public static final int option_country = 0x7f07005d;
        public static final int option_memory = 0x7f07005e;
        public static final int option_memoryMeasure = 0x7f07005f;
        public static final int option_reset = 0x7f070060;
        public static final int LanguageTitle = 0x7f070062;
        public static final int CountryTitle = 0x7f070063;
        public static final int hw_country = 0x7f070064;
        public static final int hw_capital = 0x7f070065;
        public static final int hw_region = 0x7f070066;
        public static final int hw_income = 0x7f070067;
        public static final int hw_lending = 0x7f070068;
        public static final int hw_definition = 0x7f070069;
        public static final int hw_source = 0x7f07006a;
        public static final int no_metadata = 0x7f07006b;
        public static final int range = 0x7f07006c;
        public static final int period = 0x7f07006d;
        public static final int years_back = 0x7f07006e;
        public static final int search_years_from = 0x7f07006f;
        public static final int search_years_to = 0x7f070070;
        public static final int hd_most_recent_value = 0x7f070071;
        public static final int hd_indicators = 0x7f070072;
        public static final int table_header_countries = 0x7f070073;
        public static final int title_select_country = 0x7f070074;
        public static final int title_select_countries = 0x7f070075;
        public static final int title_select_countries_compare = 0x7f070076;
        public static final int title_select_region = 0x7f070077;
        public static final int title_select_regions = 0x7f070078;
        public static final int title_select_regions_compare = 0x7f070079;
        public static final int title_select_indicator = 0x7f07007a;
        public static final int title_select_indicators = 0x7f07007b;
        public static final int page_title_about = 0x7f07007c;
        public static final int page_title_help = 0x7f07007d;
        public static final int favoriteButton = 0x7f070080;
        public static final int favorite_saver_title = 0x7f070081;
        public static final int favorite_saver_confirmation_question = 0x7f070082;
        public static final int favorite_saver_confirmation_yes = 0x7f070084;
        public static final int favorite_saver_confirmation_no = 0x7f070085;
        public static final int initializedb = 0x7f070086;
        public static final int initializedb_title = 0x7f070087;
        public static final int about_Title = 0x7f07008d;
        public static final int about_Content = 0x7f07008e;
        public static final int about_Email = 0x7f07008f;
        public static final int about_Web = 0x7f070090;
        public static final int about_Tel = 0x7f070091;
        public static final int share_facebook = 0x7f0700ab;
        public static final int share_twitter = 0x7f0700ac;
        public static final int Tweet_sent = 0x7f0700ae;
        public static final int ByTopicButton = 0x7f0700a8;
        public static final int button_ok_only = 0x7f0700af;
        public static final int button_ok = 0x7f0700b0;
        public static final int button_cancel = 0x7f0700b1;
        public static final int menu_displaymode_chartbars=0x7f0700b2;
        public static final int menu_displaymode_chartlines=0x7f0700b3;
        public static final int menu_displaymode_map=0x7f0700b4;
        public static final int menu_displaymode_table=0x7f0700b5;
        public static final int menu_displaymode=0x7f0700b6;
        public static final int add_countries=0x7f0700bc;
        public static final int add_indicators=0x7f0700bd;
        public static final int label_country=0x7f0700be;
        public static final int label_indicator=0x7f0700bf;
        public static final int new_table_query=0x7f0700c0;
        public static final int new_map_query=0x7f0700c1;
        public static final int titleNewQuery = 0x7f0700b7;
        public static final int titlePredefinedQuery = 0x7f0700b8;
        public static final int titlePredefinedQueryAdd = 0x7f0700b9;
        public static final int titleRecentQuery = 0x7f0700ba;
        public static final int titlePanelQueries = 0x7f0700bb;
        public static final int tab_alph_list=0x7f0700c8;
        public static final int tab_region=0x7f0700c9;
        public static final int tab_income_group=0x7f0700ca;
        public static final int tab_map=0x7f0700cb;
        public static final int nodata=0x7f0700c7;
        public static final int titleTopPanelQueryEdit=0x7f0700c2;
        public static final int label_delete_query=0x7f0700c4;
        public static final int legend_interval_unit_trln=0x7f070096;
        public static final int legend_interval_unit_bln=0x7f070097;
        public static final int legend_interval_unit_mln=0x7f070098;
        public static final int legend_interval_unit_th=0x7f070099;
        public static final int menu_location_str=0x7f07009e;
        public static final int menu_settings_region_all_str=0x7f07009f;
        public static final int menu_settings_region_0=0x7f0700a0;
        public static final int menu_settings_region_1=0x7f0700a1;
        public static final int menu_settings_region_2=0x7f0700a2;
        public static final int menu_settings_region_3=0x7f0700a3;
        public static final int menu_settings_region_4=0x7f0700a4;
        public static final int menu_settings_region_5=0x7f0700a5;
        public static final int menu_settings_region_6=0x7f0700a6;
        public static final int could_not_load_data=0x7f0700a7;
        public static final int CANNOT_START_VIEW_SELECT_FROM_NE_TO_MSG=0x7f0700c6;
        public static final int twitter_login_denied=0x7f070029;
        public static final int msg_invalid_countries=0x7f070093;
        public static final int email_subject=0x7f0700a9;
        public static final int feedback_subject=0x7f07002c;
        public static final int feedback_email=0x7f07002d;
        public static final int export_filename_prefix=0x7f070021;
        public static final int getscreenshot_title=0x7f07001f;
        public static final int getscreenshot=0x7f070020;
        public static final int page_app=0x7f0700aa;
        public static final int facebook_export_ok=0x7f070023;
        public static final int facebook_export_error=0x7f070024;
        public static final int facebook_export_login_error=0x7f070025;
        public static final int facebook_export_error_on_feed_post=0x7f070026;
        public static final int facebook_export_error_on_upload_picture=0x7f070027;
        public static final int facebook_export_error_posts_limit_error=0x7f070028;
        public static final int twitter_export_error=0x7f07002a;
        public static final int twitter_export_ok=0x7f07002b;
        public static final int share_freind_email_text=0x7f07002e;

        public static final int com_facebook_loading=0x7f070017;
        public static final int com_facebook_internet_permission_error_title=0x7f070018;
        public static final int com_facebook_internet_permission_error_message=0x7f070019;
        public static final int com_facebook_requesterror_web_login=0x7f07001a;
        public static final int com_facebook_requesterror_relogin=0x7f07001b;
        public static final int com_facebook_requesterror_password_changed=0x7f07001c;
        public static final int com_facebook_requesterror_reconnect=0x7f07001d;
        public static final int com_facebook_choose_friends=0x7f070015;
        public static final int com_facebook_nearby=0x7f070016;
        public static final int com_facebook_placepicker_subtitle_catetory_only_format=0x7f070012;
        public static final int com_facebook_placepicker_subtitle_were_here_only_format=0x7f070013;
        public static final int com_facebook_picker_done_button_text=0x7f070014;
        public static final int com_facebook_dialogloginactivity_ok_button=0x7f070006;
        public static final int com_facebook_ok=0x7f070001;
        public static final int com_facebook_cancelled=0x7f070002;
        public static final int com_facebook_error=0x7f070003;
        public static final int com_facebook_success=0x7f070000;
        public static final int com_facebook_permission_not_granted=0x7f070005;
        public static final int com_facebook_successfully_posted_post=0x7f070004;
        public static final int com_facebook_logo_content_description=0x7f07000d;
        public static final int com_facebook_loginview_logged_in_using_facebook=0x7f07000a;
        public static final int com_facebook_loginview_logged_in_as=0x7f070009;
        public static final int com_facebook_loginview_log_in_button=0x7f070008;
        public static final int com_facebook_loginview_log_out_button=0x7f070007;
        public static final int com_facebook_loginview_cancel_action=0x7f07000c;
        public static final int com_facebook_loginview_log_out_action=0x7f07000b;
        public static final int com_facebook_usersettingsfragment_log_in_button=0x7f07000e;
        public static final int com_facebook_usersettingsfragment_logged_in=0x7f07000f;
        public static final int com_facebook_usersettingsfragment_not_logged_in=0x7f070010;

        public static final int legend_no_data=0x7f07009a;
        public static final int region_message_box_no_data=0x7f07009b;
        public static final int region_message_box_description=0x7f07009c;
        public static final int color_dialog_title=0x7f07009d;
        public static final int menu_pivot=0x7f070094;
        public static final int msg_invalid_years=0x7f070092;
        public static final int def_messagebox_background_color=0x7f070030;
        public static final int def_messagebox_text_size=0x7f070031;
        public static final int def_messagebox_title_color=0x7f070032;
        public static final int def_messagebox_value_color=0x7f070033;
        public static final int def_messagebox_description_color=0x7f070034;
        public static final int def_legend_visible=0x7f070035;
        public static final int def_legend_align=0x7f070036;
        public static final int def_legend_padding=0x7f070037;
        public static final int def_legend_fontsize=0x7f070038;
        public static final int def_maptitle_visible=0x7f070039;
        public static final int def_maptitle_text_size=0x7f07003a;
        public static final int def_maptitle_text_color=0x7f07003b;
        public static final int def_timeline_interval=0x7f07003c;
        public static final int def_xml_data_url=0x7f07003d;
        public static final int def_map_svg_file=0x7f07003e;
        public static final int def_data_file=0x7f07003f;
        public static final int def_map_title_name=0x7f070040;
        public static final int CANNOT_START_VIEW_SELECT_COUNTRY_OR_INDICATOR_MSG=0x7f0700c3;
        public static final int advanced_saver_confirmation_question=0x7f070083;
        public static final int please_set_name=0x7f07008b;
        public static final int menu_years=0x7f070088;
        public static final int menu_adv_query_save=0x7f070089;
        public static final int menu_adv_query_save_as=0x7f07008a;
        public static final int menu_favorite_rmv=0x7f07007f;
        public static final int menu_favorite_add=0x7f07007e;
        public static final int label_name_query=0x7f0700c5;
        public static final int share_post_facebook=0x7f070022;
        public static final int no_connection_text=0x7f0700cf;
        public static final int no_connection_dialog_message=0x7f0700d0;
        public static final int no_connection_dialog_continue=0x7f0700d1;
        public static final int no_connection_dialog_cancel=0x7f0700d2;
        public static final int no_connection_main_menu_text=0x7f0700d3;
        public static final int no_connection_no_data_text=0x7f0700d4;
        public static final int is_full_dialog_text=0x7f0700d5;
        public static final int is_full_wrong_copy_dialog_text=0x7f0700d6;
        public static final int new_version_dialog=0x7f0700d7;
        public static final int no_result=0x7f0700d8;
        public static final int please_add_countries=0x7f0700d9;
        public static final int please_add_indicators=0x7f0700da;
        public static final int facebook_posts_limit_error=0x7f0700db;
        public static final int facebook_screenshot_was_posted=0x7f0700dc;
        public static final int world_description=0x7f0700dd;
        public static final int error_in_init=0x7f0700de;
        public static final int loading=0x7f0700e0;
        public static final int launcher_app_name=0x7f0700e1;
        public static final int to_many_selected_items=0x7f0700df;
        public static final int BackButton=0x7f070061;
        public static final int com_facebook_placepicker_subtitle_format=0x7f070011;
        public static final int com_facebook_requesterror_permissions=0x7f07001e;
        public static final int legend_interval_unit=0x7f070095;
        public static final int option_title=0x7f07008c;
        public static final int share_post_twitter=0x7f0700ad;
        public static final int wifi_dialog_cancel=0x7f0700ce;
        public static final int wifi_dialog_message=0x7f0700cc;
        public static final int wifi_dialog_ok=0x7f0700cd;
    }
    public static final class style {
        public static final int AppBaseTheme = 0x7f090002;
        public static final int AppTheme = 0x7f090003;
        public static final int Theme_Map_NoBackground = 0x7f090004;
        public static final int WorldBankStyle = 0x7f090005;
        public static final int WorldBankStyleMAP = 0x7f090006;
        public static final int WorldBankStyleTransparent = 0x7f090007;
        public static final int WorldBankStyleTranslucent = 0x7f090008;
        public static final int com_facebook_loginview_default_style=0x7f090000;
        public static final int com_facebook_loginview_silver_style=0x7f090001;
        public static final int AboutDialogStyle = 0x7f090009;
        public static final int QueryTextViewStyle = 0x7f09000a;
        public static final int CustomDialogTheme = 0x7f09000b;
    }
    public static final class styleable {
        /** Attributes that can be used with a FragmentArguments.
           <p>Includes the following attributes:</p>
           <table>
           <colgroup align="left" />
           <colgroup align="left" />
           <tr><th>Attribute</th><th>Description</th></tr>
           <tr><td><code>{@link #FragmentArguments_android_label android:label}</code></td><td>&nbsp;</td></tr>
           </table>
           @see #FragmentArguments_android_label
         */
        public static final int[] FragmentArguments={
            0x1010001
        };
        /**
          <p>This symbol is the offset where the {@link android.R.attr#label}
          attribute's value can be found in the {@link #FragmentArguments} array.
          @attr name android:label
        */
        public static final int FragmentArguments_android_label=0;
        /** Attributes that can be used with a LegendLayout.
           <p>Includes the following attributes:</p>
           <table>
           <colgroup align="left" />
           <colgroup align="left" />
           <tr><th>Attribute</th><th>Description</th></tr>
           <tr><td><code>{@link #LegendLayout_android_gravity android:gravity}</code></td><td>Standard gravity constant that a child can supply to its parent.</td></tr>
           <tr><td><code>{@link #LegendLayout_android_orientation android:orientation}</code></td><td>Should the layout be a column or a row?</td></tr>
           <tr><td><code>{@link #LegendLayout_horizontal_spacing com.almeza.jobstat:horizontal_spacing}</code></td><td> Horizontal spacing between children.</td></tr>
           <tr><td><code>{@link #LegendLayout_vertical_spacing com.almeza.jobstat:vertical_spacing}</code></td><td> Vertical spacing between children.</td></tr>
           </table>
           @see #LegendLayout_android_gravity
           @see #LegendLayout_android_orientation
           @see #LegendLayout_horizontal_spacing
           @see #LegendLayout_vertical_spacing
         */
        public static final int[] LegendLayout={
            0x10100af, 0x10100c4,
            0x7f010016, 0x7f010017
        };
        /**
          <p>This symbol is the offset where the {@link android.R.attr#gravity}
          attribute's value can be found in the {@link #LegendLayout} array.
          @attr name android:gravity
        */
        public static final int LegendLayout_android_gravity=0;
        /**
          <p>This symbol is the offset where the {@link android.R.attr#orientation}
          attribute's value can be found in the {@link #LegendLayout} array.

          <p>May be one of the following constant values.</p>
          <table>
          <colgroup align="left" />
          <colgroup align="left" />
          <colgroup align="left" />
          <tr><th>Constant</th><th>Value</th><th>Description</th></tr>
          <tr><td><code>horizontal</code></td><td>0</td><td></td></tr>
          <tr><td><code>vertical</code></td><td>1</td><td></td></tr>
          </table>

          @attr name android:orientation
        */
        public static final int LegendLayout_android_orientation=1;
        /**
          <p>This symbol is the offset where the {@link com.almeza.jobstat.R.attr#horizontal_spacing}
          attribute's value can be found in the {@link #LegendLayout} array.


          <p>Must be a dimension value, which is a floating point number appended with a
          unit such as "<code>14.5sp</code>".
          Available units are: px (pixels), dp (density-independent pixels),
          sp (scaled pixels based on preferred font size), in (inches), and mm (millimeters).
          <p>This may also be a reference to a
          {@link android.R.styleable#Dimension dimension} resource.
          @attr name com.almeza.jobstat:horizontal_spacing
        */
        public static final int LegendLayout_horizontal_spacing=2;
        /**
          <p>This symbol is the offset where the {@link com.almeza.jobstat.R.attr#vertical_spacing}
          attribute's value can be found in the {@link #LegendLayout} array.


          <p>Must be a dimension value, which is a floating point number appended with a
          unit such as "<code>14.5sp</code>".
          Available units are: px (pixels), dp (density-independent pixels),
          sp (scaled pixels based on preferred font size), in (inches), and mm (millimeters).
          <p>This may also be a reference to a
          {@link android.R.styleable#Dimension dimension} resource.
          @attr name com.almeza.jobstat:vertical_spacing
        */
        public static final int LegendLayout_vertical_spacing=3;
        /** Attributes that can be used with a Sliderbar.
           <p>Includes the following attributes:</p>
           <table>
           <colgroup align="left" />
           <colgroup align="left" />
           <tr><th>Attribute</th><th>Description</th></tr>
           <tr><td><code>{@link #Sliderbar_min_value com.almeza.jobstat:min_value}</code></td><td> Minimum value for Slider <p>May be a reference to another resource, in the form
                    "<code>@[+][package:]type:name</code>"
                    or to a theme attribute in the form
                    "<code>?[package:][type:]name</code>".
                    </p></td></tr>
           <tr><td><code>{@link #Sliderbar_max_value com.almeza.jobstat:max_value}</code></td><td> Maximum value for Slider <p>May be a reference to another resource, in the form
                    "<code>@[+][package:]type:name</code>"
                    or to a theme attribute in the form
                    "<code>?[package:][type:]name</code>".
                    </p></td></tr>
           <tr><td><code>{@link #Sliderbar_divide_in com.almeza.jobstat:divide_in}</code></td><td> Count of intervals on slider bar <p>May be a reference to another resource, in the form
                    "<code>@[+][package:]type:name</code>"
                    or to a theme attribute in the form
                    "<code>?[package:][type:]name</code>".
                    </p></td></tr>
           <tr><td><code>{@link #Sliderbar_current_value com.almeza.jobstat:current_value}</code></td><td> Current value which selested on slider <p>May be a reference to another resource, in the form
                    "<code>@[+][package:]type:name</code>"
                    or to a theme attribute in the form
                    "<code>?[package:][type:]name</code>".
                    </p></td></tr>
           </table>
           @see #Sliderbar_min_value
           @see #Sliderbar_max_value
           @see #Sliderbar_divide_in
           @see #Sliderbar_current_value
         */
        public static final int[] Sliderbar={
            0x7f010012, 0x7f010013, 0x7f010014, 0x7f010015
        };
        /**
          <p>This symbol is the offset where the {@link com.almeza.jobstat.R.attr#min_value}
          attribute's value can be found in the {@link #Sliderbar} array.


          <p>May be a reference to another resource, in the form
                    "<code>@[+][<i>package</i>:]<i>type</i>:<i>name</i></code>"
                    or to a theme attribute in the form
                    "<code>?[<i>package</i>:][<i>type</i>:]<i>name</i></code>".
          
          @attr name com.almeza.jobstat:min_value
        */
        public static final int Sliderbar_min_value=0;
        /**
          <p>This symbol is the offset where the {@link com.almeza.jobstat.R.attr#max_value}
          attribute's value can be found in the {@link #Sliderbar} array.


          <p>May be a reference to another resource, in the form
                    "<code>@[+][<i>package</i>:]<i>type</i>:<i>name</i></code>"
                    or to a theme attribute in the form
                    "<code>?[<i>package</i>:][<i>type</i>:]<i>name</i></code>".
          
          @attr name com.almeza.jobstat:max_value
        */
        public static final int Sliderbar_max_value=1;
        /**
          <p>This symbol is the offset where the {@link com.almeza.jobstat.R.attr#divide_in}
          attribute's value can be found in the {@link #Sliderbar} array.


          <p>May be a reference to another resource, in the form
                    "<code>@[+][<i>package</i>:]<i>type</i>:<i>name</i></code>"
                    or to a theme attribute in the form
                    "<code>?[<i>package</i>:][<i>type</i>:]<i>name</i></code>".
          
          @attr name com.almeza.jobstat:divide_in
        */
        public static final int Sliderbar_divide_in=2;
        /**
          <p>This symbol is the offset where the {@link com.almeza.jobstat.R.attr#current_value}
          attribute's value can be found in the {@link #Sliderbar} array.


          <p>May be a reference to another resource, in the form
                    "<code>@[+][<i>package</i>:]<i>type</i>:<i>name</i></code>"
                    or to a theme attribute in the form
                    "<code>?[<i>package</i>:][<i>type</i>:]<i>name</i></code>".
          
          @attr name com.almeza.jobstat:current_value
        */
        public static final int Sliderbar_current_value=3;
        /** Attr definitions for custom component com.facebook.widget.FriendPickerFragment.
           <p>Includes the following attributes:</p>
           <table>
           <colgroup align="left" />
           <colgroup align="left" />
           <tr><th>Attribute</th><th>Description</th></tr>
           <tr><td><code>{@link #com_facebook_friend_picker_fragment_multi_select com.almeza.jobstat:multi_select}</code></td><td> Whether to allow multiple friends to be picked <p>May be a reference to another resource, in the form
                    "<code>@[+][<i>package</i>:]<i>type</i>:<i>name</i></code>"
                    or to a theme attribute in the form
                    "<code>?[<i>package</i>:][<i>type</i>:]<i>name</i></code>".
                    </p></td></tr>
           </table>
           @see #com_facebook_friend_picker_fragment_multi_select
         */
        public static final int[] com_facebook_friend_picker_fragment={
            0x7f010007
        };
        /**
          <p>This symbol is the offset where the {@link com.almeza.jobstat.R.attr#multi_select}
          attribute's value can be found in the {@link #com_facebook_friend_picker_fragment} array.


          <p>May be a reference to another resource, in the form
                    "<code>@[+][<i>package</i>:]<i>type</i>:<i>name</i></code>"
                    or to a theme attribute in the form
                    "<code>?[<i>package</i>:][<i>type</i>:]<i>name</i></code>".
          
          @attr name com.almeza.jobstat:multi_select
        */
        public static final int com_facebook_friend_picker_fragment_multi_select=0;
        /** Attr definitions for custom component com.facebook.widget.LoginButton.
           <p>Includes the following attributes:</p>
           <table>
           <colgroup align="left" />
           <colgroup align="left" />
           <tr><th>Attribute</th><th>Description</th></tr>
           <tr><td><code>{@link #com_facebook_login_view_confirm_logout com.almeza.jobstat:confirm_logout}</code></td><td> <p>May be a reference to another resource, in the form
                    "<code>@[+][<i>package</i>:]<i>type</i>:<i>name</i></code>"
                    or to a theme attribute in the form
                    "<code>?[<i>package</i>:][<i>type</i>:]<i>name</i></code>".
                    </p></td></tr>
           <tr><td><code>{@link #com_facebook_login_view_fetch_user_info com.almeza.jobstat:fetch_user_info}</code></td><td> Whether or not to fetch the logged-in user's information. <p>May be a reference to another resource, in the form
                    "<code>@[+][<i>package</i>:]<i>type</i>:<i>name</i></code>"
                    or to a theme attribute in the form
                    "<code>?[<i>package</i>:][<i>type</i>:]<i>name</i></code>".
                    </p></td></tr>
           <tr><td><code>{@link #com_facebook_login_view_login_text com.almeza.jobstat:login_text}</code></td><td> <p>May be a reference to another resource, in the form
                    "<code>@[+][<i>package</i>:]<i>type</i>:<i>name</i></code>"
                    or to a theme attribute in the form
                    "<code>?[<i>package</i>:][<i>type</i>:]<i>name</i></code>".
                    </p></td></tr>
           <tr><td><code>{@link #com_facebook_login_view_logout_text com.almeza.jobstat:logout_text}</code></td><td> <p>May be a reference to another resource, in the form
                    "<code>@[+][<i>package</i>:]<i>type</i>:<i>name</i></code>"
                    or to a theme attribute in the form
                    "<code>?[<i>package</i>:][<i>type</i>:]<i>name</i></code>".
                    </p></td></tr>
           </table>
           @see #com_facebook_login_view_confirm_logout
           @see #com_facebook_login_view_fetch_user_info
           @see #com_facebook_login_view_login_text
           @see #com_facebook_login_view_logout_text
         */
        public static final int[] com_facebook_login_view={
            0x7f01000c, 0x7f01000d, 0x7f01000e, 0x7f01000f
        };
        /**
          <p>This symbol is the offset where the {@link com.almeza.jobstat.R.attr#confirm_logout}
          attribute's value can be found in the {@link #com_facebook_login_view} array.


          <p>May be a reference to another resource, in the form
                    "<code>@[+][<i>package</i>:]<i>type</i>:<i>name</i></code>"
                    or to a theme attribute in the form
                    "<code>?[<i>package</i>:][<i>type</i>:]<i>name</i></code>".
          
          @attr name com.almeza.jobstat:confirm_logout
        */
        public static final int com_facebook_login_view_confirm_logout=0;
        /**
          <p>This symbol is the offset where the {@link com.almeza.jobstat.R.attr#fetch_user_info}
          attribute's value can be found in the {@link #com_facebook_login_view} array.


          <p>May be a reference to another resource, in the form
                    "<code>@[+][<i>package</i>:]<i>type</i>:<i>name</i></code>"
                    or to a theme attribute in the form
                    "<code>?[<i>package</i>:][<i>type</i>:]<i>name</i></code>".
          
          @attr name com.almeza.jobstat:fetch_user_info
        */
        public static final int com_facebook_login_view_fetch_user_info=1;
        /**
          <p>This symbol is the offset where the {@link com.almeza.jobstat.R.attr#login_text}
          attribute's value can be found in the {@link #com_facebook_login_view} array.


          <p>May be a reference to another resource, in the form
                    "<code>@[+][<i>package</i>:]<i>type</i>:<i>name</i></code>"
                    or to a theme attribute in the form
                    "<code>?[<i>package</i>:][<i>type</i>:]<i>name</i></code>".
          
          @attr name com.almeza.jobstat:login_text
        */
        public static final int com_facebook_login_view_login_text=2;
        /**
          <p>This symbol is the offset where the {@link com.almeza.jobstat.R.attr#logout_text}
          attribute's value can be found in the {@link #com_facebook_login_view} array.


          <p>May be a reference to another resource, in the form
                    "<code>@[+][<i>package</i>:]<i>type</i>:<i>name</i></code>"
                    or to a theme attribute in the form
                    "<code>?[<i>package</i>:][<i>type</i>:]<i>name</i></code>".
          
          @attr name com.almeza.jobstat:logout_text
        */
        public static final int com_facebook_login_view_logout_text=3;
        /** Attr definitions for custom component com.facebook.widget.PickerFragment.
           <p>Includes the following attributes:</p>
           <table>
           <colgroup align="left" />
           <colgroup align="left" />
           <tr><th>Attribute</th><th>Description</th></tr>
           <tr><td><code>{@link #com_facebook_picker_fragment_show_pictures com.almeza.jobstat:show_pictures}</code></td><td> Whether to show pictures <p>May be a reference to another resource, in the form
                    "<code>@[+][<i>package</i>:]<i>type</i>:<i>name</i></code>"
                    or to a theme attribute in the form
                    "<code>?[<i>package</i>:][<i>type</i>:]<i>name</i></code>".
                    </p></td></tr>
           <tr><td><code>{@link #com_facebook_picker_fragment_extra_fields com.almeza.jobstat:extra_fields}</code></td><td> <p>May be a reference to another resource, in the form
                    "<code>@[+][<i>package</i>:]<i>type</i>:<i>name</i></code>"
                    or to a theme attribute in the form
                    "<code>?[<i>package</i>:][<i>type</i>:]<i>name</i></code>".
                    </p></td></tr>
           <tr><td><code>{@link #com_facebook_picker_fragment_show_title_bar com.almeza.jobstat:show_title_bar}</code></td><td> Whether to show the title bar with Done button <p>May be a reference to another resource, in the form
                    "<code>@[+][<i>package</i>:]<i>type</i>:<i>name</i></code>"
                    or to a theme attribute in the form
                    "<code>?[<i>package</i>:][<i>type</i>:]<i>name</i></code>".
                    </p></td></tr>
           <tr><td><code>{@link #com_facebook_picker_fragment_title_text com.almeza.jobstat:title_text}</code></td><td>  Text to use for the title of the picker <p>May be a reference to another resource, in the form
                    "<code>@[+][<i>package</i>:]<i>type</i>:<i>name</i></code>"
                    or to a theme attribute in the form
                    "<code>?[<i>package</i>:][<i>type</i>:]<i>name</i></code>".
                    </p></td></tr>
           <tr><td><code>{@link #com_facebook_picker_fragment_done_button_text com.almeza.jobstat:done_button_text}</code></td><td>  Text to use for the text of the Done button <p>May be a reference to another resource, in the form
                    "<code>@[+][<i>package</i>:]<i>type</i>:<i>name</i></code>"
                    or to a theme attribute in the form
                    "<code>?[<i>package</i>:][<i>type</i>:]<i>name</i></code>".
                    </p></td></tr>
           <tr><td><code>{@link #com_facebook_picker_fragment_title_bar_background com.almeza.jobstat:title_bar_background}</code></td><td>  Resource for background image of the title bar <p>May be a reference to another resource, in the form
                    "<code>@[+][<i>package</i>:]<i>type</i>:<i>name</i></code>"
                    or to a theme attribute in the form
                    "<code>?[<i>package</i>:][<i>type</i>:]<i>name</i></code>".
                    </p></td></tr>
           <tr><td><code>{@link #com_facebook_picker_fragment_done_button_background com.almeza.jobstat:done_button_background}</code></td><td>  Resource for the background of the Done button on the title bar <p>May be a reference to another resource, in the form
                    "<code>@[+][<i>package</i>:]<i>type</i>:<i>name</i></code>"
                    or to a theme attribute in the form
                    "<code>?[<i>package</i>:][<i>type</i>:]<i>name</i></code>".
                    </p></td></tr>
           </table>
           @see #com_facebook_picker_fragment_show_pictures
           @see #com_facebook_picker_fragment_extra_fields
           @see #com_facebook_picker_fragment_show_title_bar
           @see #com_facebook_picker_fragment_title_text
           @see #com_facebook_picker_fragment_done_button_text
           @see #com_facebook_picker_fragment_title_bar_background
           @see #com_facebook_picker_fragment_done_button_background
         */
        public static final int[] com_facebook_picker_fragment={
            0x7f010000, 0x7f010001, 0x7f010002, 0x7f010003,
            0x7f010004, 0x7f010005, 0x7f010006
        };
        /**
          <p>This symbol is the offset where the {@link com.almeza.jobstat.R.attr#done_button_background}
          attribute's value can be found in the {@link #com_facebook_picker_fragment} array.


          <p>May be a reference to another resource, in the form
                    "<code>@[+][<i>package</i>:]<i>type</i>:<i>name</i></code>"
                    or to a theme attribute in the form
                    "<code>?[<i>package</i>:][<i>type</i>:]<i>name</i></code>".
          
          @attr name com.almeza.jobstat:done_button_background
        */
        public static final int com_facebook_picker_fragment_done_button_background=6;
        /**
          <p>This symbol is the offset where the {@link com.almeza.jobstat.R.attr#done_button_text}
          attribute's value can be found in the {@link #com_facebook_picker_fragment} array.


          <p>May be a reference to another resource, in the form
                    "<code>@[+][<i>package</i>:]<i>type</i>:<i>name</i></code>"
                    or to a theme attribute in the form
                    "<code>?[<i>package</i>:][<i>type</i>:]<i>name</i></code>".
          
          @attr name com.almeza.jobstat:done_button_text
        */
        public static final int com_facebook_picker_fragment_done_button_text=4;
        /**
          <p>This symbol is the offset where the {@link com.almeza.jobstat.R.attr#extra_fields}
          attribute's value can be found in the {@link #com_facebook_picker_fragment} array.


          <p>May be a reference to another resource, in the form
                    "<code>@[+][<i>package</i>:]<i>type</i>:<i>name</i></code>"
                    or to a theme attribute in the form
                    "<code>?[<i>package</i>:][<i>type</i>:]<i>name</i></code>".
          
          @attr name com.almeza.jobstat:extra_fields
        */
        public static final int com_facebook_picker_fragment_extra_fields=1;
        /**
          <p>This symbol is the offset where the {@link com.almeza.jobstat.R.attr#show_pictures}
          attribute's value can be found in the {@link #com_facebook_picker_fragment} array.


          <p>May be a reference to another resource, in the form
                    "<code>@[+][<i>package</i>:]<i>type</i>:<i>name</i></code>"
                    or to a theme attribute in the form
                    "<code>?[<i>package</i>:][<i>type</i>:]<i>name</i></code>".
          
          @attr name com.almeza.jobstat:show_pictures
        */
        public static final int com_facebook_picker_fragment_show_pictures=0;
        /**
          <p>This symbol is the offset where the {@link com.almeza.jobstat.R.attr#show_title_bar}
          attribute's value can be found in the {@link #com_facebook_picker_fragment} array.


          <p>May be a reference to another resource, in the form
                    "<code>@[+][<i>package</i>:]<i>type</i>:<i>name</i></code>"
                    or to a theme attribute in the form
                    "<code>?[<i>package</i>:][<i>type</i>:]<i>name</i></code>".
          
          @attr name com.almeza.jobstat:show_title_bar
        */
        public static final int com_facebook_picker_fragment_show_title_bar=2;
        /**
          <p>This symbol is the offset where the {@link com.almeza.jobstat.R.attr#title_bar_background}
          attribute's value can be found in the {@link #com_facebook_picker_fragment} array.


          <p>May be a reference to another resource, in the form
                    "<code>@[+][<i>package</i>:]<i>type</i>:<i>name</i></code>"
                    or to a theme attribute in the form
                    "<code>?[<i>package</i>:][<i>type</i>:]<i>name</i></code>".
          
          @attr name com.almeza.jobstat:title_bar_background
        */
        public static final int com_facebook_picker_fragment_title_bar_background=5;
        /**
          <p>This symbol is the offset where the {@link com.almeza.jobstat.R.attr#title_text}
          attribute's value can be found in the {@link #com_facebook_picker_fragment} array.


          <p>May be a reference to another resource, in the form
                    "<code>@[+][<i>package</i>:]<i>type</i>:<i>name</i></code>"
                    or to a theme attribute in the form
                    "<code>?[<i>package</i>:][<i>type</i>:]<i>name</i></code>".
          
          @attr name com.almeza.jobstat:title_text
        */
        public static final int com_facebook_picker_fragment_title_text=3;
        /** Attr definitions for custom component com.facebook.widget.PlacePickerFragment.
           <p>Includes the following attributes:</p>
           <table>
           <colgroup align="left" />
           <colgroup align="left" />
           <tr><th>Attribute</th><th>Description</th></tr>
           <tr><td><code>{@link #com_facebook_place_picker_fragment_radius_in_meters com.almeza.jobstat:radius_in_meters}</code></td><td> The radius from the center to search in geographical coordinate <p>May be a reference to another resource, in the form
                    "<code>@[+][<i>package</i>:]<i>type</i>:<i>name</i></code>"
                    or to a theme attribute in the form
                    "<code>?[<i>package</i>:][<i>type</i>:]<i>name</i></code>".
                    </p></td></tr>
           <tr><td><code>{@link #com_facebook_place_picker_fragment_results_limit com.almeza.jobstat:results_limit}</code></td><td> The desired number of results to display per page. The server may return fewer than this <p>May be a reference to another resource, in the form
                    "<code>@[+][<i>package</i>:]<i>type</i>:<i>name</i></code>"
                    or to a theme attribute in the form
                    "<code>?[<i>package</i>:][<i>type</i>:]<i>name</i></code>".
                    </p></td></tr>
           <tr><td><code>{@link #com_facebook_place_picker_fragment_search_text com.almeza.jobstat:search_text}</code></td><td> The search text to use <p>May be a reference to another resource, in the form
                    "<code>@[+][<i>package</i>:]<i>type</i>:<i>name</i></code>"
                    or to a theme attribute in the form
                    "<code>?[<i>package</i>:][<i>type</i>:]<i>name</i></code>".
                    </p></td></tr>
           <tr><td><code>{@link #com_facebook_place_picker_fragment_show_search_box com.almeza.jobstat:show_search_box}</code></td><td> Whether to show the search box for the places. It only works when location is not specified <p>May be a reference to another resource, in the form
                    "<code>@[+][<i>package</i>:]<i>type</i>:<i>name</i></code>"
                    or to a theme attribute in the form
                    "<code>?[<i>package</i>:][<i>type</i>:]<i>name</i></code>".
                    </p></td></tr>
           </table>
           @see #com_facebook_place_picker_fragment_radius_in_meters
           @see #com_facebook_place_picker_fragment_results_limit
           @see #com_facebook_place_picker_fragment_search_text
           @see #com_facebook_place_picker_fragment_show_search_box
         */
        public static final int[] com_facebook_place_picker_fragment={
            0x7f010008, 0x7f010009, 0x7f01000a, 0x7f01000b
        };
        /**
          <p>This symbol is the offset where the {@link com.almeza.jobstat.R.attr#radius_in_meters}
          attribute's value can be found in the {@link #com_facebook_place_picker_fragment} array.


          <p>May be a reference to another resource, in the form
                    "<code>@[+][<i>package</i>:]<i>type</i>:<i>name</i></code>"
                    or to a theme attribute in the form
                    "<code>?[<i>package</i>:][<i>type</i>:]<i>name</i></code>".
          
          @attr name com.almeza.jobstat:radius_in_meters
        */
        public static final int com_facebook_place_picker_fragment_radius_in_meters=0;
        /**
          <p>This symbol is the offset where the {@link com.almeza.jobstat.R.attr#results_limit}
          attribute's value can be found in the {@link #com_facebook_place_picker_fragment} array.


          <p>May be a reference to another resource, in the form
                    "<code>@[+][<i>package</i>:]<i>type</i>:<i>name</i></code>"
                    or to a theme attribute in the form
                    "<code>?[<i>package</i>:][<i>type</i>:]<i>name</i></code>".
          
          @attr name com.almeza.jobstat:results_limit
        */
        public static final int com_facebook_place_picker_fragment_results_limit=1;
        /**
          <p>This symbol is the offset where the {@link com.almeza.jobstat.R.attr#search_text}
          attribute's value can be found in the {@link #com_facebook_place_picker_fragment} array.


          <p>May be a reference to another resource, in the form
                    "<code>@[+][<i>package</i>:]<i>type</i>:<i>name</i></code>"
                    or to a theme attribute in the form
                    "<code>?[<i>package</i>:][<i>type</i>:]<i>name</i></code>".
          
          @attr name com.almeza.jobstat:search_text
        */
        public static final int com_facebook_place_picker_fragment_search_text=2;
        /**
          <p>This symbol is the offset where the {@link com.almeza.jobstat.R.attr#show_search_box}
          attribute's value can be found in the {@link #com_facebook_place_picker_fragment} array.


          <p>May be a reference to another resource, in the form
                    "<code>@[+][<i>package</i>:]<i>type</i>:<i>name</i></code>"
                    or to a theme attribute in the form
                    "<code>?[<i>package</i>:][<i>type</i>:]<i>name</i></code>".
          
          @attr name com.almeza.jobstat:show_search_box
        */
        public static final int com_facebook_place_picker_fragment_show_search_box=3;
        /** Attr definitions for custom view com.facebook.widget.ProfilePictureView.
           <p>Includes the following attributes:</p>
           <table>
           <colgroup align="left" />
           <colgroup align="left" />
           <tr><th>Attribute</th><th>Description</th></tr>
           <tr><td><code>{@link #com_facebook_profile_picture_view_preset_size com.almeza.jobstat:preset_size}</code></td><td> The size preset, as an enumerated value, of the user's profile picture that the view will show. <p>May be a reference to another resource, in the form
                    "<code>@[+][<i>package</i>:]<i>type</i>:<i>name</i></code>"
                    or to a theme attribute in the form
                    "<code>?[<i>package</i>:][<i>type</i>:]<i>name</i></code>".
                    </p></td></tr>
           <tr><td><code>{@link #com_facebook_profile_picture_view_is_cropped com.almeza.jobstat:is_cropped}</code></td><td> Indicates whether or not the user's profile picture will be cropped, or restricted on the x-axis if it is too large to display. If it cropped, the aspect ratio will be preserved. <p>May be a reference to another resource, in the form
                    "<code>@[+][<i>package</i>:]<i>type</i>:<i>name</i></code>"
                    or to a theme attribute in the form
                    "<code>?[<i>package</i>:][<i>type</i>:]<i>name</i></code>".
                    </p></td></tr>
           </table>
           @see #com_facebook_profile_picture_view_preset_size
           @see #com_facebook_profile_picture_view_is_cropped
         */
        public static final int[] com_facebook_profile_picture_view={
            0x7f010010, 0x7f010011
        };
        /**
          <p>This symbol is the offset where the {@link com.almeza.jobstat.R.attr#is_cropped}
          attribute's value can be found in the {@link #com_facebook_profile_picture_view} array.


          <p>May be a reference to another resource, in the form
                    "<code>@[+][<i>package</i>:]<i>type</i>:<i>name</i></code>"
                    or to a theme attribute in the form
                    "<code>?[<i>package</i>:][<i>type</i>:]<i>name</i></code>".
          
          @attr name com.almeza.jobstat:is_cropped
        */
        public static final int com_facebook_profile_picture_view_is_cropped=1;
        /**
          <p>This symbol is the offset where the {@link com.almeza.jobstat.R.attr#preset_size}
          attribute's value can be found in the {@link #com_facebook_profile_picture_view} array.


          <p>May be a reference to another resource, in the form
                    "<code>@[+][<i>package</i>:]<i>type</i>:<i>name</i></code>"
                    or to a theme attribute in the form
                    "<code>?[<i>package</i>:][<i>type</i>:]<i>name</i></code>".
          
          @attr name com.almeza.jobstat:preset_size
        */
        public static final int com_facebook_profile_picture_view_preset_size=0;
    }
}
