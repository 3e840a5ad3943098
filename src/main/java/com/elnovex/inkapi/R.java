package com.elnovex.inkapi;

/** Automatically generated file. DO NOT MODIFY */
public final class R {
    public static final class color {
        public static final int select_color=0x7f060136;
    }
    public static final class drawable {        
        public static final int btn_only_selector=0x7f08007d;
        public static final int eben_enter=0x7f0800ef;
        public static final int ebenap_penset_brush_off=0x7f0800f7;
        public static final int ebenap_penset_mark=0x7f080100;
        public static final int ebenap_penset_color_normal=0x7f0800fd;
        public static final int btn_right_press=0x7f080080;
        public static final int eben_candidate_button_left_press=0x7f0800ea;
        public static final int ebenap_penset_custom_color_bg=0x7f0800ff;
        public static final int ebenap_penset_rectext_left_bg=0x7f080109;
        public static final int btn_left_normal=0x7f080077;
        public static final int ebenap_penset_pencil=0x7f080107;
        public static final int btn_center_press=0x7f080072;
        public static final int selection_item_southeast_down=0x7f0803e7;
        public static final int select_text_end=0x7f0803da;
        public static final int ebenap_penset_seekbar_bg_panel=0x7f08010e;
        public static final int eben_text_box_bg=0x7f0800f4;
        public static final int ebenap_penset_oilpen=0x7f080103;
        public static final int ebenap_penset_btn_src_b=0x7f0800fb;
        public static final int eben_candidate_button_middle_press=0x7f0800ec;
        public static final int ebenap_penset_thume_normal=0x7f080112;
        public static final int ebenap_penset_no_custom_color=0x7f080102;
        public static final int eben_candidate_button_left_normal=0x7f0800e9;
        public static final int ebenap_penset_pencil_off=0x7f080108;
        public static final int btn_only_normal=0x7f08007b;
        public static final int btn_only_press=0x7f08007c;
        public static final int eben_paste_press=0x7f0800f2;
        public static final int select_text_start=0x7f0803db;
        public static final int btn_center_normal=0x7f080071;
        public static final int btn_right_selector=0x7f080081;
        public static final int ebenap_penset_brush=0x7f0800f6;
        public static final int btn_left_selector=0x7f080079;
        public static final int ebenap_penset_rectext_line_bg=0x7f08010a;
        public static final int ebenap_penset_verseekbar_thums=0x7f080114;
        public static final int ebenap_penset_btn_normal=0x7f0800f8;
        public static final int eben_candidate_button_right_normal=0x7f0800ed;
        public static final int eben_candidate_button_right_press=0x7f0800ee;
        public static final int ebenap_penset_mark_off=0x7f080101;
        public static final int ebenap_penset_oilpen_off=0x7f080104;
        public static final int selection_item_northeast_down=0x7f0803e3;
        public static final int selection_item_southwest_down=0x7f0803e9;
        public static final int eben_paste_normal=0x7f0800f1;
        public static final int selection_item_northeast_up=0x7f0803e4;
        public static final int ebenap_penset_bg=0x7f0800f5;
        public static final int ebenap_penset_rectext_right_bg=0x7f08010c;
        public static final int ebenap_penset_color_press=0x7f0800fe;
        public static final int ebenap_penset_btn_style=0x7f0800fc;
        public static final int ebenap_penset_btn_src_a=0x7f0800fa;
        public static final int ebenap_penset_pen=0x7f080105;
        public static final int ebenap_penset_pen_off=0x7f080106;
        public static final int ebenap_penset_seekbar_style=0x7f08010f;
        public static final int ebenap_penset_thume_press=0x7f080113;
        public static final int ebenap_penset_rectext_short_bg=0x7f08010d;
        public static final int ebenap_penset_show_bg=0x7f080110;
        public static final int btn_left_press=0x7f080078;
        public static final int eben_paste=0x7f0800f0;
        public static final int selection_item_southeast_up=0x7f0803e8;
        public static final int btn_right_normal=0x7f08007f;
        public static final int ebenap_penset_thumb=0x7f080111;
        public static final int selection_item_southwest_up=0x7f0803ea;
        public static final int btn_center_selector=0x7f080073;
        public static final int ebenap_penset_btn_press=0x7f0800f9;
        public static final int ebenap_penset_rectext_mid_bg=0x7f08010b;
        public static final int eben_candidate_button_middle_normal=0x7f0800eb;
        public static final int selection_item_northwest_up=0x7f0803e6;
        public static final int selection_item_northwest_down=0x7f0803e5;
        public static final int ic_sysbar_pen=0x7f08018a;
    }
    public static final class layout {        
        public static final int elnovex_penset=0x7f0b0072;
        public static final int elnovex_penset_gridview_item=0x7f0b0073;
        
    }
    public static final class id {        
        public static final int edit_text=0x7f090131;        
        public static final int ebenap_penset_color_choose_item=0x7f09011f;
        public static final int ebenap_penset_color_choose_panel=0x7f090120;        
        public static final int ebenap_penset_font_show_image=0x7f090121;
        public static final int ebenap_penset_penname_brush=0x7f090122;
        public static final int ebenap_penset_penname_mark=0x7f090123;
        public static final int ebenap_penset_penname_oilpen=0x7f090124;
        public static final int ebenap_penset_penname_pen=0x7f090125;
        public static final int ebenap_penset_penname_pencil=0x7f090126;
        public static final int ebenap_penset_regulate_color_panel=0x7f090127;
        public static final int ebenap_penset_seekbar_width=0x7f090128;
        public static final int ebenap_penset_text_width=0x7f090129;
    }
    public static final class dimen {        
    	public static final int linespace=0x7f0700ab;
        public static final int copy_paste_font_size=0x7f070075;    
        public static final int select_width=0x7f070101;
    } 
    public static final class string {
        public static final int ebenap_penset_string_penshow=0x7f0f0194;
        public static final int ebenap_penset_string_pensize=0x7f0f0195;
        
        
    }
}
