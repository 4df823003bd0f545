/*
 * Mirrors the baseapp string class with the same names and int values, so a name resolves to the
 * same resource whichever package a caller imports. Each member is a static final int constant
 * that javac inlines into the classes reading it, and the private constructor rules out instances.
 */
package com.vivo.suggestion.common;

public final class R$string {
    /**
     * Though written in capitals, this is an ordinary resource identifier, looked up at run time
     * like the rest.
     */
    public static final int SUGGESTION_VERSION_NAME = 2131755008;
    public static final int action_open = 2131755036;
    public static final int after_one_hour = 2131755037;
    public static final int after_two_hours = 2131755038;
    public static final int aigent_service = 2131755039;
    public static final int air_quality = 2131755040;
    public static final int app_bubble_menu_refuse = 2131755042;
    public static final int app_recommend_no_data = 2131755044;
    public static final int app_recommend_no_more_data = 2131755045;
    public static final int cancel = 2131755046;
    public static final int click_error_msg = 2131755047;
    public static final int close_badge = 2131755048;
    /**
     * Each identifier is only a key; reading the text takes a Context, for example getString with
     * this value.
     */
    public static final int convenient_card_switch = 2131755049;
    public static final int copilot_not_recommend_long_description = 2131755050;
    public static final int direct_use = 2131755051;
    public static final int expand_to_view_all = 2131755052;
    public static final int experience_more_realtime_suggestions = 2131755053;
    public static final int experience_now = 2131755054;
    public static final int goto_authrize = 2131755055;
    public static final int goto_know = 2131755056;
    public static final int goto_open = 2131755057;
    public static final int guide_card_switch_desc = 2131755058;
    public static final int guide_service_authorization_desc = 2131755059;
    /**
     * half_a_hour and half_hour are separate entries with different values, so they may resolve to
     * different texts.
     */
    public static final int half_a_hour = 2131755060;
    public static final int half_hour = 2131755061;
    public static final int install_app_diglog_message = 2131755063;
    public static final int jump_over = 2131755064;
    public static final int newcomer_guide_ai_service_desc = 2131755065;
    public static final int newcomer_guide_switch_service_desc = 2131755066;
    public static final int next_step = 2131755067;
    public static final int no_more_service_tips = 2131755068;
    public static final int not_recommend_again = 2131755069;
    public static final int not_recommend_msg_description = 2131755070;
    public static final int not_recommend_this_app = 2131755071;
    public static final int not_recommend_this_app_title = 2131755072;
    public static final int obtain_service_authorization = 2131755073;
    public static final int open_badge = 2131755074;
    public static final int remove_desc = 2131755091;
    public static final int suggestion_aie_auth_tips = 2131755094;
    public static final int suggestion_assistant_auth_tips = 2131755095;
    public static final int suggestion_bubble_menu_expand = 2131755096;
    public static final int suggestion_bubble_menu_main_setting = 2131755097;
    /**
     * The refusal entries with and without the _v2 suffix hold different identifiers.
     */
    public static final int suggestion_bubble_menu_refuse = 2131755098;
    public static final int suggestion_bubble_menu_refuse_v2 = 2131755099;
    public static final int suggestion_bubble_menu_setting = 2131755100;
    public static final int suggestion_comp_subtitle_desc = 2131755101;
    public static final int suggestion_comp_title = 2131755102;
    public static final int suggestion_guide_btn = 2131755103;
    public static final int suggestion_know_you_need = 2131755104;
    public static final int suggestion_no_app = 2131755105;
    public static final int suggestion_no_service = 2131755106;
    /**
     * The plain suggestion_title and its three suffixed variants each map to their own identifier.
     */
    public static final int suggestion_title = 2131755107;
    public static final int suggestion_title_film = 2131755108;
    public static final int suggestion_title_flight = 2131755109;
    public static final int suggestion_title_train = 2131755110;
    public static final int time_now = 2131755111;
    public static final int tomorrow = 2131755112;
    public static final int uninstall_desc = 2131755113;
    public static final int weather = 2131755114;
    public static final int wel_msg = 2131755115;

    /**
     * If a value here is changed, the matching baseapp constant and any callers compiled with the
     * old inlined number must be updated and rebuilt too.
     */
    private R$string() {
    }
}
