/*
 * Holds integer resource identifiers as constants, sorted into nested holder classes by resource
 * kind (array, attr, color, dimen, drawable, id, layout, mipmap, string, styleable), so callers
 * write DynamicCardResources.kind.name. Nothing here runs logic or changes state: the only data is
 * the constant fields, fixed once the classes load and shared by every reader. The styleable group
 * is the one place where members depend on each other. Its int arrays repeat values from attr, and
 * its int fields give each attribute's position inside those arrays.
 */
package com.vivo.card.engine.sdk.dynamiccard;

/**
 *
1. 描述  将需要使用的资源文件单独以常量类的方式归类集合管理

2. @Description 资源类

 */
public final class DynamicCardResources {

    /**
     * The private constructor and the final class modifier together mean the outer class can be
     * neither instantiated nor subclassed. It acts only as a namespace for the nested groups
     * below.
     */
    private DynamicCardResources() {
    }

    /**
     * Identifiers for array resources. There is just one entry.
     */
    public static final class array {
        /**
         * Every nested group repeats this private constructor, so none of them can be instantiated
         * either. Their fields are reached only through static access on the class name.
         */
        private array() {
        }
        /**
         * Like every scalar field in this class, a static final int set from a literal is a
         * compile-time constant. The Java compiler copies the number into each class that reads
         * it, so a changed value reaches those callers only after they are recompiled as well.
         */
        public static final int stack_horizontal_bar_condition = 2130903040;
    }

    /**
     * Attribute identifiers. Five of these seven values are written out again as literals inside
     * styleable.Custom_Round_Image_View, and the other two inside styleable.RatioLayout. Editing a
     * value here without editing the matching array entry leaves the two out of step, because the
     * arrays copy the numbers rather than referencing these fields.
     */
    public static final class attr {
        private attr() {
        }
        /**
         * The fields sit in name order, and their values rise in the same order, from 2130969070
         * up to 2130969227. The styleable arrays keep that rising order too.
         */
        public static final int left_bottom_radius = 2130969070;
        public static final int left_top_radius = 2130969071;
        public static final int radius = 2130969203;
        /**
         * ratio_offset and ratio_w2h are the two attributes listed in styleable.RatioLayout, at
         * positions 0 and 1 respectively.
         */
        public static final int ratio_offset = 2130969207;
        public static final int ratio_w2h = 2130969208;
        public static final int right_bottom_radius = 2130969226;
        public static final int right_top_radius = 2130969227;
    }

    /**
     * Color identifiers, listed in name order with rising values. The values have gaps, for
     * example 2131099677 then 2131099688, so a field's value cannot be worked out from its
     * neighbour and must be read by name.
     */
    public static final class color {
        private color() {
        }
        public static final int applet_card_defalut_image_color = 2131099677;
        public static final int black = 2131099688;
        /**
         * The hex-like part of a name has nothing to do with the field's value: color_00000000
         * holds 2131099699, not zero, and color_B3000000 holds 2131099738. Read these as names
         * only.
         */
        public static final int color_00000000 = 2131099699;
        public static final int color_05000000 = 2131099701;
        public static final int color_33000000 = 2131099714;
        public static final int color_4C000000 = 2131099719;
        public static final int color_4D000000 = 2131099720;
        public static final int color_66000000 = 2131099725;
        public static final int color_99FFFFFF = 2131099734;
        public static final int color_B3000000 = 2131099738;
        public static final int color_B3FFFFFF = 2131099739;
        /**
         * color_F34D7E and color_FFF34D7E are separate fields with different values (2131099746
         * and 2131099753). Code that picks one rather than the other gets a different resource,
         * even though the names look alike.
         */
        public static final int color_F34D7E = 2131099746;
        public static final int color_FFF34D7E = 2131099753;
        /**
         * Each of the calorie, intensity, stand and step groups has a base, an _end and a _start
         * field with consecutive values. Within each group, _end comes before _start only because
         * fields are kept in name order; for example calorie_daily is 2131099756, its _end
         * 2131099757 and its _start 2131099758.
         */
        public static final int color_calorie_daily = 2131099756;
        public static final int color_calorie_daily_end = 2131099757;
        public static final int color_calorie_daily_start = 2131099758;
        public static final int color_capsule_btn_bg = 2131099759;
        public static final int color_intensity_daily = 2131099767;
        public static final int color_intensity_daily_end = 2131099768;
        public static final int color_intensity_daily_start = 2131099769;
        public static final int color_stand_daily = 2131099770;
        public static final int color_stand_daily_end = 2131099771;
        public static final int color_stand_daily_start = 2131099772;
        public static final int color_step_daily = 2131099773;
        public static final int color_step_daily_end = 2131099774;

        /**
         * color_step_daily_start (2131099775) completes the step trio begun above, directly after
         * color_step_daily_end (2131099774).
         */
        public static final int color_step_daily_start = 2131099775;
        public static final int commuter_self_driving_traffic_condition_default = 2131099776;
        public static final int horizontalbar_widget_progress_bg_color = 2131099791;
        /**
         * The min_vigour thumb pair here is separate from the vigour_switch_thumb pair further
         * down, with its own values 2131099808 and 2131099809.
         */
        public static final int min_vigour_switch_thumb_begin_color = 2131099808;
        public static final int min_vigour_switch_thumb_end_color = 2131099809;

        public static final int purple_200 = 2131099946;
        public static final int purple_500 = 2131099947;
        public static final int purple_700 = 2131099948;
        public static final int teal_200 = 2131099986;
        public static final int teal_700 = 2131099987;
        /**
         * The vigour switch colors come in begin/end pairs for background, ring and thumb. The
         * ring also has an extra _vibrancy variant of its begin color, so that part has three
         * fields where the others have two.
         */
        public static final int vigour_switch_bg_begin_color = 2131099990;
        public static final int vigour_switch_bg_end_color = 2131099991;
        public static final int vigour_switch_ring_begin_color = 2131099992;
        public static final int vigour_switch_ring_begin_color_vibrancy = 2131099993;
        public static final int vigour_switch_ring_end_color = 2131099994;
        public static final int vigour_switch_thumb_begin_color = 2131099995;
        public static final int vigour_switch_thumb_end_color = 2131099996;
        public static final int white = 2131099997;
    }

    /**
     * Dimension identifiers, grouped by the widget prefix circlebar, horizontalbar or pipupbar.
     * The values jump from 2131165327 to 2131165728 between the horizontalbar and pipupbar groups,
     * which again shows the numbering is not dense.
     */
    public static final class dimen {
        private dimen() {
        }
        public static final int circlebar_widget_center_icon_width = 2131165285;
        public static final int circlebar_widget_margin_bottom = 2131165286;
        public static final int circlebar_widget_margin_end = 2131165287;
        public static final int circlebar_widget_width = 2131165288;
        public static final int circlebar_widget_width_min = 2131165289;
        public static final int horizontalbar_widget_icon_container_enhance_top_margin = 2131165312;
        public static final int horizontalbar_widget_icon_container_top_margin = 2131165313;
        public static final int horizontalbar_widget_margin_start_end = 2131165314;
        public static final int horizontalbar_widget_progress_bar_thick = 2131165315;
        /**
         * The horizontalbar progress indicator has three variants, plain, above and enhance. Each
         * has a _height_max, a _width_max and a _top_margin field, so a caller that switches
         * variant should switch all three together.
         */
        public static final int horizontalbar_widget_progress_indicator_above_height_max = 2131165316;
        public static final int horizontalbar_widget_progress_indicator_above_top_margin = 2131165317;
        public static final int horizontalbar_widget_progress_indicator_above_width_max = 2131165318;
        public static final int horizontalbar_widget_progress_indicator_enhance_height_max = 2131165319;
        public static final int horizontalbar_widget_progress_indicator_enhance_top_margin = 2131165320;
        public static final int horizontalbar_widget_progress_indicator_enhance_width_max = 2131165321;
        public static final int horizontalbar_widget_progress_indicator_height_max = 2131165322;
        public static final int horizontalbar_widget_progress_indicator_top_margin = 2131165323;
        public static final int horizontalbar_widget_progress_indicator_width_max = 2131165324;
        /**
         * Progress node sizes come as enhance, normal and mini. These are three separate
         * identifiers, not one scaled value.
         */
        public static final int horizontalbar_widget_progress_node_enhance_size = 2131165325;
        public static final int horizontalbar_widget_progress_node_size = 2131165326;
        public static final int horizontalbar_widget_progress_node_size_mini = 2131165327;
        public static final int pipupbar_widget_margin_start_end = 2131165728;
        public static final int pipupbar_widget_radius = 2131165729;
        public static final int pipupbar_widget_rect_gap = 2131165730;
        public static final int pipupbar_widget_rect_height = 2131165731;
    }

    /**
     * Drawable identifiers for card backgrounds, icons and button shapes.
     */
    public static final class drawable {
        private drawable() {
        }
        public static final int dynamic_card_defalut_image = 2131230938;
        /**
         * The capsule button background has a base entry plus _m and _s entries, each with its own
         * consecutive value from 2131230941 to 2131230943.
         */
        public static final int ic_capsule_btn_bg = 2131230941;
        public static final int ic_capsule_btn_bg_m = 2131230942;
        public static final int ic_capsule_btn_bg_s = 2131230943;
        public static final int ic_circle_shape = 2131230944;
        public static final int ic_grid_btn_bg = 2131230947;
        public static final int ic_launcher = 2131230948;
        public static final int ic_launcher_background = 2131230949;
        public static final int ic_launcher_foreground = 2131230950;
        public static final int ic_logo_air_china = 2131230952;
        public static final int ic_svg_flight_card_progress_icon = 2131230955;
        /**
         * The check icons cover default, high, low, mid, min and night_default. The
         * select/unselect icons that follow cover high, low, mid, min and night, plus a plain
         * icon_select/icon_unselect pair.
         */
        public static final int icon_check_default = 2131230957;
        public static final int icon_check_high = 2131230958;
        public static final int icon_check_low = 2131230959;
        public static final int icon_check_mid = 2131230960;
        public static final int icon_check_min = 2131230961;
        public static final int icon_check_night_default = 2131230962;
        public static final int icon_high_select = 2131230963;
        public static final int icon_high_unselect = 2131230964;
        public static final int icon_low_select = 2131230965;
        public static final int icon_low_unselect = 2131230966;
        public static final int icon_mid_select = 2131230967;
        public static final int icon_mid_unselect = 2131230968;
        public static final int icon_min_select = 2131230969;
        public static final int icon_min_unselect = 2131230970;
        public static final int icon_night_select = 2131230971;
        public static final int icon_night_unselect = 2131230972;
        public static final int icon_select = 2131230973;
        public static final int icon_unselect = 2131230974;
        /**
         * The clicked and normal schedule item backgrounds are a consecutive pair, 2131230978 and
         * 2131230979.
         */
        public static final int news_schedule_item_bg_rect_clicked = 2131230978;
        public static final int news_schedule_item_bg_rect_normal = 2131230979;
        public static final int title_flight_yellow_bg = 2131231070;
        public static final int title_mask_bg = 2131231071;
    }

    /**
     * View identifiers. A _21, _22 or _42 suffix is part of the name and gives each variant its
     * own value. For example, first_text_list_widget_21 is 2131296554 while
     * first_text_list_widget_22 is 2131296555.
     */
    public static final class id {
        private id() {
        }
        public static final int baselayout = 2131296345;
        public static final int bottom_capsulebtn_widget = 2131296353;
        public static final int bottom_layout = 2131296354;
        public static final int bottom_text_widget = 2131296355;
        public static final int capsule_btn_text = 2131296365;
        public static final int capsule_button = 2131296366;
        public static final int card_callback = 2131296382;
        public static final int card_id = 2131296383;
        /**
         * The chart_layout text list ids come in _22 and _42 forms for each of first to fourth.
         * The main, sub and auxiliary text widgets and chart_layout_circle_bar have no suffix,
         * while chart_layout_circle_bar_22 is a separate id.
         */
        public static final int chart_layout_auxiliary_text_widget = 2131296396;
        public static final int chart_layout_circle_bar = 2131296397;
        public static final int chart_layout_circle_bar_22 = 2131296398;
        public static final int chart_layout_first_text_list_widget_22 = 2131296399;
        public static final int chart_layout_first_text_list_widget_42 = 2131296400;
        public static final int chart_layout_fourth_text_list_widget_22 = 2131296401;
        public static final int chart_layout_fourth_text_list_widget_42 = 2131296402;
        public static final int chart_layout_main_text_widget = 2131296403;
        public static final int chart_layout_second_text_list_widget_22 = 2131296404;
        public static final int chart_layout_second_text_list_widget_42 = 2131296405;
        public static final int chart_layout_sub_text_widget = 2131296406;
        public static final int chart_layout_third_text_list_widget_22 = 2131296407;
        public static final int chart_layout_third_text_list_widget_42 = 2131296408;
        public static final int chart_sub_layout_auxiliary_text_above = 2131296409;
        public static final int chart_sub_layout_auxiliary_text_below = 2131296410;
        public static final int chart_sub_layout_horizontal_bar = 2131296411;
        public static final int chart_sub_layout_pipup_bar = 2131296412;
        /**
         * The three divider ids take consecutive values from 2131296486 to 2131296488.
         */
        public static final int divider1 = 2131296486;
        public static final int divider2 = 2131296487;
        public static final int divider3 = 2131296488;
        /**
         * The empty-layout ids cover a content view and three icon positions: icon, lefticon and
         * topicon.
         */
        public static final int emptylayout_content = 2131296532;
        public static final int emptylayout_icon = 2131296533;
        public static final int emptylayout_lefticon = 2131296534;
        public static final int emptylayout_topicon = 2131296535;
        public static final int eventwidget = 2131296537;
        public static final int eventwidget_first_content = 2131296538;
        public static final int eventwidget_first_desc = 2131296539;
        public static final int eventwidget_info = 2131296540;
        public static final int eventwidget_second_content = 2131296541;
        public static final int eventwidget_second_desc = 2131296542;
        public static final int first_text = 2131296551;
        /**
         * For each of first to fourth there are separate ids for the double-list widget and the
         * list widget. A view found under one id is not found under the other.
         */
        public static final int first_text_double_list_widget = 2131296552;
        public static final int first_text_list_widget = 2131296553;
        public static final int first_text_list_widget_21 = 2131296554;
        public static final int first_text_list_widget_22 = 2131296555;
        public static final int footarea = 2131296557;
        public static final int fourth_text_double_list_widget = 2131296559;
        public static final int fourth_text_list_widget = 2131296560;
        public static final int fourth_text_list_widget_22 = 2131296561;
        public static final int funcarea = 2131296564;
        /**
         * The grid button ids have positional names (first to fourth, left, right) and _22
         * variants for the first, second, image and text ids.
         */
        public static final int grid_btn_22 = 2131296569;
        public static final int grid_btn_first = 2131296570;
        public static final int grid_btn_first_22 = 2131296571;
        public static final int grid_btn_fourth = 2131296572;
        public static final int grid_btn_image = 2131296573;
        public static final int grid_btn_image_22 = 2131296574;
        public static final int grid_btn_layout = 2131296575;
        public static final int grid_btn_left = 2131296576;
        public static final int grid_btn_right = 2131296577;
        public static final int grid_btn_second = 2131296578;
        public static final int grid_btn_second_22 = 2131296579;
        public static final int grid_btn_text = 2131296580;
        public static final int grid_btn_text_22 = 2131296581;
        public static final int grid_btn_third = 2131296582;
        public static final int grid_text_22 = 2131296583;
        public static final int grid_text_42 = 2131296584;
        public static final int headarea = 2131296592;
        public static final int helparea = 2131296593;
        public static final int icon_btn = 2131296601;
        public static final int icon_btn_image = 2131296602;
        public static final int image_layout_main_first_text_widget = 2131296641;
        public static final int image_layout_main_fourth_text_widget = 2131296642;
        public static final int image_layout_main_second_text_widget = 2131296643;
        public static final int image_layout_main_third_text_widget = 2131296644;
        public static final int image_widget = 2131296645;
        public static final int imagelayout = 2131296646;
        public static final int infoarea = 2131296651;
        public static final int labelwidget = 2131296671;
        public static final int list_layout = 2131296681;
        public static final int list_layout_21 = 2131296682;
        public static final int list_layout_22 = 2131296683;
        public static final int lv_service_card_bg = 2131296696;
        public static final int lv_service_card_mask_bg = 2131296697;
        public static final int lv_service_image_card_bg = 2131296698;
        /**
         * multicol_sublayout has four column ids: first, second, third and forth (used as spelled
         * here). Each column has its own _desc and _main child ids, three values apart, for
         * example 2131296711 to 2131296713 for the first.
         */
        public static final int multicol_sublayout = 2131296710;
        public static final int multicol_sublayout_first = 2131296711;
        public static final int multicol_sublayout_first_desc = 2131296712;
        public static final int multicol_sublayout_first_main = 2131296713;
        public static final int multicol_sublayout_forth = 2131296714;
        public static final int multicol_sublayout_forth_desc = 2131296715;
        public static final int multicol_sublayout_forth_main = 2131296716;
        public static final int multicol_sublayout_second = 2131296717;
        public static final int multicol_sublayout_second_desc = 2131296718;
        public static final int multicol_sublayout_second_main = 2131296719;
        public static final int multicol_sublayout_third = 2131296720;
        public static final int multicol_sublayout_third_desc = 2131296721;
        public static final int multicol_sublayout_third_main = 2131296722;
        /**
         * pageIndex is the only camelCase name in this group. It is looked up exactly as written.
         */
        public static final int pageIndex = 2131296762;
        public static final int second_text = 2131296808;
        public static final int second_text_double_list_widget = 2131296809;
        public static final int second_text_list_widget = 2131296810;
        public static final int second_text_list_widget_22 = 2131296811;
        public static final int statearea = 2131296854;
        public static final int switch_btn_text = 2131296865;
        public static final int text = 2131296890;
        /**
         * The text-image sublayout id is followed by its firsttext and secondtext child ids, with
         * consecutive values.
         */
        public static final int textimg_sublayout = 2131296894;
        public static final int textimg_sublayout_firsttext = 2131296895;
        public static final int textimg_sublayout_secondtext = 2131296896;
        public static final int textlist_checkBox = 2131296897;
        public static final int textlist_img = 2131296898;
        public static final int textlist_layout = 2131296899;
        public static final int textlistwidget = 2131296900;
        public static final int third_text_double_list_widget = 2131296901;
        public static final int third_text_list_widget = 2131296902;
        public static final int third_text_list_widget_22 = 2131296903;
        public static final int titlearea = 2131296916;
        public static final int titlewidget = 2131296917;
        /**
         * The traffic widget ids divide into top, mid and bottom areas. The left and right sides
         * each have top, mid and bottom slots, the middle has img, main and sub, and the right top
         * slot has an extra icon id.
         */
        public static final int traffic_bottom_area = 2131296922;
        public static final int traffic_left_bottom = 2131296923;
        public static final int traffic_left_mid = 2131296924;
        public static final int traffic_left_top = 2131296925;
        public static final int traffic_mid_area = 2131296926;
        public static final int traffic_mid_img = 2131296927;
        public static final int traffic_mid_main = 2131296928;
        public static final int traffic_mid_sub = 2131296929;
        public static final int traffic_right_bottom = 2131296930;
        public static final int traffic_right_mid = 2131296931;
        public static final int traffic_right_top = 2131296932;
        public static final int traffic_right_top_icon = 2131296933;
        public static final int traffic_top_area = 2131296934;
        public static final int trafficwidget = 2131296935;
    }

    /**
     * Layout identifiers. Card families come in _21, _22 and _42 variants, and a family need not
     * have all three: emptylayout has only _21 and _22, while trafficwidget has _22, _42 and
     * _42_v2.
     */
    public static final class layout {
        private layout() {
        }
        public static final int lv_service_card_21 = 2131492929;
        public static final int lv_service_card_22 = 2131492930;
        public static final int lv_service_card_42 = 2131492931;
        public static final int lv_service_card_baselayout_21 = 2131492932;
        public static final int lv_service_card_baselayout_22 = 2131492933;
        public static final int lv_service_card_baselayout_42 = 2131492934;
        public static final int lv_service_card_capsulebtn = 2131492935;
        /**
         * The chart sublayouts combine text with a circlebar, horizontalbar or pipupbar. The
         * circlebar ones are split into listtext and text forms with their own size suffixes.
         */
        public static final int lv_service_card_chart_layout_listtext_circlebar_22 = 2131492936;
        public static final int lv_service_card_chart_layout_listtext_circlebar_42 = 2131492937;
        public static final int lv_service_card_chart_layout_text_circlebar_21 = 2131492938;
        public static final int lv_service_card_chart_layout_text_circlebar_42 = 2131492939;
        public static final int lv_service_card_chart_sub_layout_text_horizontalbar = 2131492940;
        public static final int lv_service_card_chart_sub_layout_text_pipupbar = 2131492941;
        public static final int lv_service_card_chartlayout_21 = 2131492942;
        public static final int lv_service_card_chartlayout_22 = 2131492943;
        public static final int lv_service_card_chartlayout_42 = 2131492944;
        public static final int lv_service_card_chartlayout_sub = 2131492945;
        public static final int lv_service_card_doublelistlayout_21 = 2131492946;
        public static final int lv_service_card_doublelistlayout_22 = 2131492947;
        public static final int lv_service_card_doublelistlayout_42 = 2131492948;
        public static final int lv_service_card_emptylayout_21 = 2131492949;
        public static final int lv_service_card_emptylayout_22 = 2131492950;
        public static final int lv_service_card_eventwidget = 2131492951;
        public static final int lv_service_card_gridbtn_horizontal = 2131492952;
        public static final int lv_service_card_gridbtn_vertical = 2131492953;
        public static final int lv_service_card_gridlayout_21 = 2131492954;
        public static final int lv_service_card_gridlayout_22 = 2131492955;
        public static final int lv_service_card_gridlayout_42 = 2131492956;
        public static final int lv_service_card_iconbtn = 2131492957;
        /**
         * The image layouts come as auto_ratio, fixed_ratio, full_widget and guide variants, plus
         * _22 and _42 image layouts, each with its own identifier.
         */
        public static final int lv_service_card_image_auto_ratio = 2131492958;
        public static final int lv_service_card_image_fixed_ratio = 2131492959;
        public static final int lv_service_card_image_full_widget = 2131492960;
        public static final int lv_service_card_image_guide = 2131492961;
        public static final int lv_service_card_image_layout_22 = 2131492962;
        public static final int lv_service_card_image_layout_42 = 2131492963;
        public static final int lv_service_card_imagewidget = 2131492964;
        public static final int lv_service_card_labelwidget = 2131492965;
        public static final int lv_service_card_listlayout_21 = 2131492966;
        public static final int lv_service_card_listlayout_22 = 2131492967;
        public static final int lv_service_card_listlayout_42 = 2131492968;
        public static final int lv_service_card_statewidget = 2131492969;
        public static final int lv_service_card_sublayout_multicol_42 = 2131492970;
        public static final int lv_service_card_sublayout_textimg_22 = 2131492971;
        public static final int lv_service_card_sublayout_textimg_42 = 2131492972;
        public static final int lv_service_card_switchbtn = 2131492973;
        public static final int lv_service_card_textdoublelistwidget = 2131492974;
        public static final int lv_service_card_textlistwidget = 2131492975;
        public static final int lv_service_card_textwidget = 2131492976;
        public static final int lv_service_card_trafficwidget_22 = 2131492977;
        public static final int lv_service_card_trafficwidget_42 = 2131492978;
        /**
         * lv_service_card_trafficwidget_42_v2 is a layout of its own (2131492979), next to the
         * plain _42 entry (2131492978). Choosing between them selects a different layout.
         */
        public static final int lv_service_card_trafficwidget_42_v2 = 2131492979;
    }

    /**
     * ic_launcher here (2131623936) is a different field from drawable.ic_launcher (2131230948).
     * The same simple name appears in two groups, so the group qualifier decides which identifier
     * a caller gets.
     */
    public static final class mipmap {
        private mipmap() {
        }
        public static final int ic_launcher = 2131623936;
        public static final int ic_launcher_round = 2131623937;
    }

    /**
     * Only one string identifier is defined.
     */
    public static final class string {
        private string() {
        }
        public static final int app_name = 2131755043;
    }

    /**
     * Attribute sets for custom views. Each int[] lists attr identifiers, and each int field named
     * Set_attribute gives that attribute's position within its array. Reading the array at that
     * position therefore returns the matching attr value.
     */
    public static final class styleable {
        private styleable() {
        }
        /**
         * A worked lookup: Custom_Round_Image_View[2] is 2130969203, the same number as
         * attr.radius, which matches Custom_Round_Image_View_radius = 2. The array is not a
         * compile-time constant, so readers share this one array instance instead of inlining it.
         * Entries rise in value, and inserting one would shift the positions of all later entries,
         * so the index fields below would need updating too.
         */
        public static final int[] Custom_Round_Image_View = new int[]{2130969070, 2130969071, 2130969203, 2130969226, 2130969227};
        /**
         * Indices 0 to 4 follow the array order: left_bottom, left_top, radius, right_bottom,
         * right_top. Any other order would make an index lookup return the wrong attribute.
         */
        public static final int Custom_Round_Image_View_left_bottom_radius = 0;
        public static final int Custom_Round_Image_View_left_top_radius = 1;
        public static final int Custom_Round_Image_View_radius = 2;
        public static final int Custom_Round_Image_View_right_bottom_radius = 3;
        public static final int Custom_Round_Image_View_right_top_radius = 4;
        /**
         * RatioLayout has two entries. RatioLayout[0] is 2130969207, equal to attr.ratio_offset,
         * and RatioLayout[1] is 2130969208, equal to attr.ratio_w2h.
         */
        public static final int[] RatioLayout = new int[]{2130969207, 2130969208};
        /**
         * These two indices must stay aligned with the RatioLayout array above. Swapping its
         * entries without swapping these values would read offset as the width-to-height ratio and
         * the reverse.
         */
        public static final int RatioLayout_ratio_offset = 0;
        public static final int RatioLayout_ratio_w2h = 1;
    }
}
