package com.tallatro.quickmock;

public final class R {
  private R() {}

  public static final class color {
    public static final int aliceblue = 2131034139;

    public static final int antiquewhite = 2131034142;

    public static final int aqua = 2131034143;

    public static final int aquamarine = 2131034144;

    public static final int azure = 2131034145;

    public static final int background_menu = 2131034150;

    public static final int beige = 2131034151;

    public static final int bisque = 2131034152;

    public static final int black = 2131034153;

    public static final int black_semi_transparent = 2131034154;

    public static final int blanchedalmond = 2131034155;

    public static final int blue = 2131034156;

    public static final int blue_semi_transparent = 2131034157;

    public static final int blue_semi_transparent_pressed = 2131034158;

    public static final int blueviolet = 2131034159;

    public static final int brown = 2131034166;

    public static final int burlywood = 2131034167;

    public static final int cadetblue = 2131034170;

    public static final int chartreuse = 2131034177;

    public static final int chocolate = 2131034178;

    public static final int colorAccent = 2131034179;

    public static final int colorPrimary = 2131034180;

    public static final int colorPrimaryDark = 2131034181;

    public static final int color_4E5BCD = 2131034182;

    public static final int color_88ffffff = 2131034183;

    public static final int coral = 2131034184;

    public static final int cornflowerblue = 2131034185;

    public static final int cornsilk = 2131034186;

    public static final int crimson = 2131034187;

    public static final int cyan = 2131034188;

    public static final int darkblue = 2131034189;

    public static final int darkcyan = 2131034190;

    public static final int darkgoldenrod = 2131034191;

    public static final int darkgray = 2131034192;

    public static final int darkgreen = 2131034193;

    public static final int darkgrey = 2131034194;

    public static final int darkkhaki = 2131034195;

    public static final int darkmagenta = 2131034196;

    public static final int darkolivegreen = 2131034197;

    public static final int darkorange = 2131034198;

    public static final int darkorchid = 2131034199;

    public static final int darkred = 2131034200;

    public static final int darksalmon = 2131034201;

    public static final int darkseagreen = 2131034202;

    public static final int darkslateblue = 2131034203;

    public static final int darkslategray = 2131034204;

    public static final int darkslategrey = 2131034205;

    public static final int darkturquoise = 2131034206;

    public static final int darkviolet = 2131034207;

    public static final int deeppink = 2131034208;

    public static final int deepskyblue = 2131034209;

    public static final int dimgray = 2131034227;

    public static final int dimgrey = 2131034228;

    public static final int divider_color = 2131034229;

    public static final int divider_color_dan = 2131034230;

    public static final int divider_line_color = 2131034231;

    public static final int dodgerblue = 2131034232;

    public static final int eggplant = 2131034234;

    public static final int firebrick = 2131034237;

    public static final int floralwhite = 2131034238;

    public static final int forestgreen = 2131034241;

    public static final int fuchsia = 2131034242;

    public static final int gainsboro = 2131034243;

    public static final int ghostwhite = 2131034244;

    public static final int gold = 2131034245;

    public static final int goldenrod = 2131034246;

    public static final int gray = 2131034247;

    public static final int green = 2131034248;

    public static final int greenyellow = 2131034249;

    public static final int grey = 2131034250;

    public static final int half_black = 2131034251;

    public static final int honeydew = 2131034254;

    public static final int hotpink = 2131034255;

    public static final int indianred = 2131034256;

    public static final int indigo = 2131034257;

    public static final int item_content_font = 2131034258;

    public static final int item_title_font = 2131034259;

    public static final int ivory = 2131034260;

    public static final int khaki = 2131034261;

    public static final int lavender = 2131034262;

    public static final int lavenderblush = 2131034263;

    public static final int lawngreen = 2131034264;

    public static final int lemonchiffon = 2131034265;

    public static final int lightblue = 2131034266;

    public static final int lightcoral = 2131034267;

    public static final int lightcyan = 2131034268;

    public static final int lightgoldenrodyellow = 2131034269;

    public static final int lightgray = 2131034270;

    public static final int lightgreen = 2131034271;

    public static final int lightgrey = 2131034272;

    public static final int lightpink = 2131034273;

    public static final int lightsalmon = 2131034274;

    public static final int lightseagreen = 2131034275;

    public static final int lightskyblue = 2131034276;

    public static final int lightslategray = 2131034277;

    public static final int lightslategrey = 2131034278;

    public static final int lightsteelblue = 2131034279;

    public static final int lightyellow = 2131034280;

    public static final int lime = 2131034281;

    public static final int limegreen = 2131034282;

    public static final int linen = 2131034283;

    public static final int magenta = 2131034284;

    public static final int maroon = 2131034285;

    public static final int md_grey_900 = 2131034298;

    public static final int mediumaquamarine = 2131034299;

    public static final int mediumblue = 2131034300;

    public static final int mediumorchid = 2131034301;

    public static final int mediumpurple = 2131034302;

    public static final int mediumseagreen = 2131034303;

    public static final int mediumslateblue = 2131034304;

    public static final int mediumspringgreen = 2131034305;

    public static final int mediumturquoise = 2131034306;

    public static final int mediumvioletred = 2131034307;

    public static final int menu_color_default = 2131034308;

    public static final int midnightblue = 2131034309;

    public static final int mintcream = 2131034310;

    public static final int mistyrose = 2131034311;

    public static final int moccasin = 2131034312;

    public static final int navajowhite = 2131034339;

    public static final int navy = 2131034340;

    public static final int oldlace = 2131034343;

    public static final int olive = 2131034344;

    public static final int olivedrab = 2131034345;

    public static final int orange = 2131034346;

    public static final int orangered = 2131034347;

    public static final int orchid = 2131034348;

    public static final int palegoldenrod = 2131034349;

    public static final int palegreen = 2131034350;

    public static final int paleturquoise = 2131034351;

    public static final int palevioletred = 2131034352;

    public static final int papayawhip = 2131034353;

    public static final int peachpuff = 2131034354;

    public static final int peru = 2131034355;

    public static final int pink = 2131034356;

    public static final int plum = 2131034357;

    public static final int powderblue = 2131034358;

    public static final int purple = 2131034367;

    public static final int red = 2131034368;

    public static final int rosybrown = 2131034371;

    public static final int royalblue = 2131034372;

    public static final int saddlebrown = 2131034373;

    public static final int saffron = 2131034374;

    public static final int salmon = 2131034375;

    public static final int sandybrown = 2131034376;

    public static final int seaShell = 2131034377;

    public static final int seagreen = 2131034378;

    public static final int sienna = 2131034383;

    public static final int silver = 2131034384;

    public static final int skyblue = 2131034385;

    public static final int slateblue = 2131034386;

    public static final int slategray = 2131034387;

    public static final int slategrey = 2131034388;

    public static final int snow = 2131034389;

    public static final int springgreen = 2131034390;

    public static final int steelblue = 2131034391;

    public static final int tan = 2131034398;

    public static final int teal = 2131034399;

    public static final int thistle = 2131034400;

    public static final int tomato = 2131034401;

    public static final int transparent = 2131034404;

    public static final int tt_draw_btn_back = 2131034405;

    public static final int turquoise = 2131034406;

    public static final int violet = 2131034407;

    public static final int wheat = 2131034408;

    public static final int white = 2131034409;

    public static final int white_pressed = 2131034410;

    public static final int whitesmoke = 2131034411;

    public static final int yellow = 2131034412;

    private color() {}
  }

  public static final class dimen {
    public static final int activity_horizontal_margin = 2131099729;

    public static final int activity_vertical_margin = 2131099730;

    public static final int fab_margin = 2131099787;

    public static final int nav_header_height = 2131099849;

    public static final int nav_header_vertical_spacing = 2131099850;

    private dimen() {}
  }

  public static final class drawable {
    public static final int area_shape = 2131165270;

    public static final int banner_circle_shape_red = 2131165273;

    public static final int banner_circle_shape_white = 2131165274;

    public static final int bg_edittext = 2131165275;

    public static final int bg_edittext_focused = 2131165276;

    public static final int bg_edittext_normal = 2131165277;

    public static final int bg_rounded_corner = 2131165278;

    public static final int bg_sign_button = 2131165279;

    public static final int bkicon = 2131165280;

    public static final int bottom_tab_bg = 2131165281;

    public static final int btn_bottom_confirm_bg = 2131165282;

    public static final int btn_open = 2131165287;

    public static final int btn_round_shape = 2131165292;

    public static final int btn_shape = 2131165293;

    public static final int button_down = 2131165294;

    public static final int button_on = 2131165295;

    public static final int button_style = 2131165296;

    public static final int circel_down_shape = 2131165297;

    public static final int custom_cursor = 2131165298;

    public static final int dingwei_close_home_shape = 2131165305;

    public static final int dingwei_home_shape = 2131165306;

    public static final int edit_cursor = 2131165307;

    public static final int edit_shape = 2131165308;

    public static final int et_jw_shape = 2131165309;

    public static final int glass = 2131165310;

    public static final int ground_overlay = 2131165311;

    public static final int home_bg_bottom = 2131165312;

    public static final int home_gray_round_bg = 2131165313;

    public static final int home_ling_bg = 2131165314;

    public static final int home_search_bg = 2131165315;

    public static final int home_white_round_bg = 2131165316;

    public static final int ic_bug_report_18pt_3x = 2131165317;

    public static final int ic_history_black_36dp = 2131165324;

    public static final int ic_launcher = 2131165325;

    public static final int ic_launcher_background = 2131165326;

    public static final int ic_launcher_foreground = 2131165327;

    public static final int ic_layers_black_36dp = 2131165328;

    public static final int ic_local_offer_black_36dp = 2131165329;

    public static final int ic_map_black_36dp = 2131165330;

    public static final int ic_menu_camera = 2131165331;

    public static final int ic_menu_gallery = 2131165332;

    public static final int ic_menu_manage = 2131165333;

    public static final int ic_menu_send = 2131165334;

    public static final int ic_menu_share = 2131165335;

    public static final int ic_menu_slideshow = 2131165336;

    public static final int ic_place_black_36dp = 2131165340;

    public static final int ic_search_white_36dp = 2131165341;

    public static final int icon_en = 2131165342;

    public static final int icon_gcoding = 2131165343;

    public static final int icon_marka = 2131165344;

    public static final int icon_openmap_focuse_mark = 2131165345;

    public static final int icon_openmap_mark = 2131165346;

    public static final int icon_st = 2131165347;

    public static final int js_shape = 2131165348;

    public static final int loading_bg = 2131165351;

    public static final int login_phone_shape = 2131165352;

    public static final int login_shape = 2131165353;

    public static final int maker_list_bg = 2131165354;

    public static final int myicon = 2131165357;

    public static final int next_ = 2131165359;

    public static final int next_down_ = 2131165360;

    public static final int pay_bg_selector = 2131165374;

    public static final int pay_nor_bg = 2131165375;

    public static final int pay_select_bg = 2131165376;

    public static final int popmore_shape = 2131165377;

    public static final int popup = 2131165378;

    public static final int popup_down = 2131165379;

    public static final int popup_left = 2131165380;

    public static final int popup_middle = 2131165381;

    public static final int popup_right = 2131165382;

    public static final int popup_side = 2131165383;

    public static final int pre_ = 2131165384;

    public static final int pre_down_ = 2131165385;

    public static final int progress_bar_states = 2131165386;

    public static final int red_circel_shape = 2131165387;

    public static final int search_list_shape = 2131165388;

    public static final int setlocation = 2131165389;

    public static final int setlocation2 = 2131165390;

    public static final int share_circle_shape = 2131165391;

    public static final int show_bk_search_bg = 2131165392;

    public static final int show_search_bg = 2131165393;

    public static final int side_nav_bar = 2131165394;

    public static final int start_btn_shape = 2131165395;

    public static final int welcome = 2131165405;

    public static final int white_conner_shape = 2131165406;

    public static final int white_conner_shape_ = 2131165407;

    public static final int xinghao_shape = 2131165408;

    private drawable() {}
  }

  public static final class id {
    public static final int BDLatLngText = 2131230721;

    public static final int CityIDText = 2131230723;

    public static final int CityNameText = 2131230724;

    public static final int CitySizeText = 2131230725;

    public static final int L8_progressbar1 = 2131230727;

    public static final int LocationID = 2131230728;

    public static final int RadioGroup = 2131230730;

    public static final int RadioGroupLocType = 2131230731;

    public static final int accout = 2131230767;

    public static final int action = 2131230768;

    public static final int action_input = 2131230780;

    public static final int action_resetMap = 2131230786;

    public static final int action_search = 2131230787;

    public static final int action_setting = 2131230788;

    public static final int address_text = 2131230793;

    public static final int back = 2131230799;

    public static final int baiduHeatMap = 2131230800;

    public static final int banner = 2131230801;

    public static final int bmapView = 2131230807;

    public static final int bottomIcon = 2131230809;

    public static final int bottomRl = 2131230810;

    public static final int cb = 2131230812;

    public static final int cb_search = 2131230813;

    public static final int chooseFileBtn = 2131230820;

    public static final int city_list_view = 2131230822;

    public static final int ck_box = 2131230823;

    public static final int code = 2131230826;

    public static final int compassloc = 2131230828;

    public static final int container = 2131230829;

    public static final int control = 2131230832;

    public static final int customicon = 2131230836;

    public static final int dbText = 2131230838;

    public static final int desc = 2131230841;

    public static final int dialog_latitude = 2131230848;

    public static final int dialog_longitude = 2131230849;

    public static final int dis = 2131230852;

    public static final int done = 2131230854;

    public static final int download_size = 2131230855;

    public static final int download_status = 2131230856;

    public static final int download_success = 2131230857;

    public static final int download_success_size = 2131230858;

    public static final int download_success_status = 2131230859;

    public static final int download_text = 2131230860;

    public static final int drawer_layout = 2131230861;

    public static final int drive = 2131230862;

    public static final int ed_city = 2131230863;

    public static final int ed_node = 2131230864;

    public static final int endRecordBtn = 2131230868;

    public static final int et_address = 2131230871;

    public static final int et_city = 2131230872;

    public static final int et_enter = 2131230873;

    public static final int et_qx = 2131230874;

    public static final int et_search = 2131230875;

    public static final int fab = 2131230879;

    public static final int fabStop = 2131230880;

    public static final int fileInfoTv = 2131230881;

    public static final int fileNameTv = 2131230882;

    public static final int fl_content = 2131230888;

    public static final int fl_play = 2131230889;

    public static final int floatButton = 2131230890;

    public static final int icon = 2131230901;

    public static final int imageView = 2131230905;

    public static final int input_search = 2131230910;

    public static final int iv_add = 2131230914;

    public static final int iv_close = 2131230915;

    public static final int iv_img = 2131230916;

    public static final int iv_llk = 2131230917;

    public static final int iv_logo = 2131230918;

    public static final int iv_qq = 2131230919;

    public static final int iv_right = 2131230920;

    public static final int iv_search = 2131230921;

    public static final int iv_search_close = 2131230922;

    public static final int iv_select = 2131230923;

    public static final int iv_select_ali = 2131230924;

    public static final int iv_select_wx = 2131230925;

    public static final int iv_setting = 2131230926;

    public static final int iv_show = 2131230927;

    public static final int iv_tab1 = 2131230928;

    public static final int iv_tab2 = 2131230929;

    public static final int iv_tab3 = 2131230930;

    public static final int iv_tab4 = 2131230931;

    public static final int iv_user = 2131230932;

    public static final int iv_wx = 2131230933;

    public static final int iv_wx_select = 2131230934;

    public static final int iv_zfb_select = 2131230935;

    public static final int lightNum = 2131230939;

    public static final int line = 2131230940;

    public static final int line1 = 2131230941;

    public static final int list_view = 2131230945;

    public static final int ll_ad = 2131230947;

    public static final int ll_battery = 2131230948;

    public static final int ll_bottom = 2131230949;

    public static final int ll_bubu = 2131230950;

    public static final int ll_close = 2131230951;

    public static final int ll_code = 2131230952;

    public static final int ll_content = 2131230953;

    public static final int ll_fenbei = 2131230954;

    public static final int ll_file = 2131230955;

    public static final int ll_head = 2131230956;

    public static final int ll_his = 2131230957;

    public static final int ll_intro = 2131230958;

    public static final int ll_location = 2131230959;

    public static final int ll_mine = 2131230960;

    public static final int ll_moni = 2131230961;

    public static final int ll_parent = 2131230962;

    public static final int ll_pay_way = 2131230963;

    public static final int ll_per = 2131230964;

    public static final int ll_qq_login = 2131230965;

    public static final int ll_reload = 2131230966;

    public static final int ll_search_more = 2131230967;

    public static final int ll_search_more_one = 2131230968;

    public static final int ll_select_ali = 2131230969;

    public static final int ll_select_wx = 2131230970;

    public static final int ll_show = 2131230971;

    public static final int ll_sunshine = 2131230972;

    public static final int ll_tab1 = 2131230973;

    public static final int ll_tab2 = 2131230974;

    public static final int ll_tab3 = 2131230975;

    public static final int ll_tab4 = 2131230976;

    public static final int ll_tip = 2131230977;

    public static final int ll_wenzi = 2131230978;

    public static final int ll_wx = 2131230979;

    public static final int ll_wx_login = 2131230980;

    public static final int ll_zfb = 2131230981;

    public static final int ll_zfb_login = 2131230982;

    public static final int localmaplist = 2131230983;

    public static final int map = 2131230984;

    public static final int mp = 2131230989;

    public static final int nav_bug_report = 2131230993;

    public static final int nav_check = 2131230994;

    public static final int nav_fwxy = 2131230995;

    public static final int nav_history = 2131230996;

    public static final int nav_localmap = 2131230997;

    public static final int nav_manage = 2131230998;

    public static final int nav_map = 2131230999;

    public static final int nav_send = 2131231000;

    public static final int nav_share = 2131231001;

    public static final int nav_view = 2131231002;

    public static final int nav_yszc = 2131231003;

    public static final int nav_zcxp = 2131231004;

    public static final int next = 2131231007;

    public static final int no_offline_map = 2131231008;

    public static final int normal = 2131231010;

    public static final int normalloc = 2131231011;

    public static final int onOk = 2131231019;

    public static final int onOk_his = 2131231020;

    public static final int onOk_save = 2131231021;

    public static final int password = 2131231028;

    public static final int pauseBtn = 2131231029;

    public static final int pauseRecordBtn = 2131231030;

    public static final int pb = 2131231031;

    public static final int playBtn = 2131231034;

    public static final int poi_addr = 2131231035;

    public static final int poi_latitude = 2131231036;

    public static final int poi_longitude = 2131231037;

    public static final int poi_name = 2131231038;

    public static final int pre = 2131231039;

    public static final int pwv = 2131231043;

    public static final int ratio = 2131231045;

    public static final int rcv = 2131231046;

    public static final int rcv_pay_info = 2131231047;

    public static final int rcv_tx = 2131231048;

    public static final int recordTimeText = 2131231049;

    public static final int releaseBtn = 2131231050;

    public static final int reload = 2131231051;

    public static final int remove = 2131231052;

    public static final int resumeBtn = 2131231054;

    public static final int resumeRecordBtn = 2131231055;

    public static final int rl_change = 2131231059;

    public static final int rl_more = 2131231060;

    public static final int rl_private = 2131231061;

    public static final int rl_service = 2131231062;

    public static final int rl_title = 2131231063;

    public static final int rl_to_sys = 2131231064;

    public static final int rl_user_cancel = 2131231065;

    public static final int root = 2131231066;

    public static final int saveFilePath = 2131231067;

    public static final int searchView = 2131231077;

    public static final int search_description = 2131231082;

    public static final int search_his_view = 2131231085;

    public static final int search_history_linear = 2131231086;

    public static final int search_history_list_view = 2131231087;

    public static final int search_isLoc = 2131231088;

    public static final int search_key = 2131231089;

    public static final int search_latitude = 2131231090;

    public static final int search_linear = 2131231091;

    public static final int search_list_view = 2131231092;

    public static final int search_longitude = 2131231093;

    public static final int search_timestamp = 2131231097;

    public static final int sliding_tabs = 2131231105;

    public static final int spinner = 2131231113;

    public static final int splash_container = 2131231114;

    public static final int splash_container_half_size = 2131231115;

    public static final int splash_half_size_image = 2131231116;

    public static final int splash_half_size_layout = 2131231117;

    public static final int srcll = 2131231124;

    public static final int srl = 2131231125;

    public static final int st_city = 2131231126;

    public static final int st_node = 2131231127;

    public static final int startBtn = 2131231130;

    public static final int startButton = 2131231131;

    public static final int startButton2 = 2131231132;

    public static final int startRecordBtn = 2131231133;

    public static final int statellite = 2131231134;

    public static final int submit = 2131231137;

    public static final int sv_preview = 2131231139;

    public static final int textMenu = 2131231158;

    public static final int time_text = 2131231168;

    public static final int timer = 2131231169;

    public static final int tipText = 2131231170;

    public static final int title = 2131231171;

    public static final int titleTmp = 2131231173;

    public static final int toRecordActivity = 2131231175;

    public static final int toTrackActivity = 2131231176;

    public static final int toolbar = 2131231177;

    public static final int top = 2131231178;

    public static final int trackloc = 2131231181;

    public static final int traffic = 2131231182;

    public static final int traffice = 2131231183;

    public static final int transitL = 2131231184;

    public static final int transitName = 2131231185;

    public static final int tv_1 = 2131231215;

    public static final int tv_10 = 2131231216;

    public static final int tv_11 = 2131231217;

    public static final int tv_12 = 2131231218;

    public static final int tv_13 = 2131231219;

    public static final int tv_2 = 2131231220;

    public static final int tv_2d = 2131231221;

    public static final int tv_3 = 2131231222;

    public static final int tv_4 = 2131231223;

    public static final int tv_5 = 2131231224;

    public static final int tv_6 = 2131231225;

    public static final int tv_7 = 2131231226;

    public static final int tv_8 = 2131231227;

    public static final int tv_9 = 2131231228;

    public static final int tv_BRAND_MODEL = 2131231229;

    public static final int tv_action_input = 2131231230;

    public static final int tv_action_resetMap = 2131231231;

    public static final int tv_action_setting = 2131231232;

    public static final int tv_add = 2131231233;

    public static final int tv_address = 2131231234;

    public static final int tv_area_info = 2131231235;

    public static final int tv_as = 2131231236;

    public static final int tv_battery_ok = 2131231237;

    public static final int tv_click_info = 2131231238;

    public static final int tv_close_ad = 2131231239;

    public static final int tv_content = 2131231240;

    public static final int tv_copy = 2131231241;

    public static final int tv_data = 2131231242;

    public static final int tv_delete = 2131231243;

    public static final int tv_des = 2131231244;

    public static final int tv_detail = 2131231245;

    public static final int tv_down = 2131231246;

    public static final int tv_dx = 2131231247;

    public static final int tv_edit = 2131231248;

    public static final int tv_forget = 2131231249;

    public static final int tv_getinfo = 2131231250;

    public static final int tv_getpre = 2131231251;

    public static final int tv_go = 2131231252;

    public static final int tv_info = 2131231253;

    public static final int tv_install = 2131231254;

    public static final int tv_intro = 2131231255;

    public static final int tv_item = 2131231256;

    public static final int tv_js = 2131231257;

    public static final int tv_jw = 2131231258;

    public static final int tv_kefu = 2131231259;

    public static final int tv_loc = 2131231260;

    public static final int tv_loc_title = 2131231261;

    public static final int tv_location_tip = 2131231262;

    public static final int tv_login = 2131231263;

    public static final int tv_login_tip = 2131231264;

    public static final int tv_map_info = 2131231265;

    public static final int tv_mine = 2131231266;

    public static final int tv_mn = 2131231267;

    public static final int tv_money = 2131231268;

    public static final int tv_moni = 2131231269;

    public static final int tv_name = 2131231270;

    public static final int tv_no = 2131231271;

    public static final int tv_ok = 2131231272;

    public static final int tv_open = 2131231273;

    public static final int tv_open_open = 2131231274;

    public static final int tv_other = 2131231275;

    public static final int tv_pay = 2131231276;

    public static final int tv_pos = 2131231277;

    public static final int tv_pos_tip = 2131231278;

    public static final int tv_register = 2131231279;

    public static final int tv_reload = 2131231280;

    public static final int tv_reset = 2131231281;

    public static final int tv_save = 2131231282;

    public static final int tv_search = 2131231283;

    public static final int tv_see_map = 2131231284;

    public static final int tv_selct = 2131231285;

    public static final int tv_sign = 2131231286;

    public static final int tv_sure = 2131231287;

    public static final int tv_team_name = 2131231288;

    public static final int tv_time = 2131231289;

    public static final int tv_time_close = 2131231290;

    public static final int tv_tip = 2131231291;

    public static final int tv_tips = 2131231292;

    public static final int tv_title = 2131231293;

    public static final int tv_title1 = 2131231294;

    public static final int tv_title2 = 2131231295;

    public static final int tv_title3 = 2131231296;

    public static final int tv_title4 = 2131231297;

    public static final int tv_to_us = 2131231298;

    public static final int tv_torch = 2131231299;

    public static final int tv_tuceng = 2131231300;

    public static final int tv_ty = 2131231301;

    public static final int tv_user_des = 2131231302;

    public static final int tv_user_id = 2131231303;

    public static final int tv_user_name = 2131231304;

    public static final int tv_version = 2131231305;

    public static final int tv_wenjian = 2131231306;

    public static final int tv_wl = 2131231307;

    public static final int tv_wxt = 2131231308;

    public static final int tv_yes = 2131231309;

    public static final int tv_zb = 2131231310;

    public static final int update = 2131231315;

    public static final int update_progress = 2131231316;

    public static final int user_pay_state = 2131231318;

    public static final int viewpager = 2131231327;

    public static final int webView = 2131231330;

    public static final int webv = 2131231331;

    public static final int wgs_text = 2131231332;

    private id() {}
  }

  public static final class layout {
    public static final int activity_apps = 2131427356;

    public static final int activity_audio_record = 2131427357;

    public static final int activity_audio_track = 2131427358;

    public static final int activity_battery_manager = 2131427359;

    public static final int activity_brower = 2131427360;

    public static final int activity_brower2 = 2131427361;

    public static final int activity_code = 2131427362;

    public static final int activity_count_down_ad = 2131427363;

    public static final int activity_csj_splash = 2131427364;

    public static final int activity_csj_splash_three = 2131427365;

    public static final int activity_driving_route_search_demo = 2131427366;

    public static final int activity_fenbei = 2131427367;

    public static final int activity_file_control = 2131427368;

    public static final int activity_flow_ad = 2131427369;

    public static final int activity_home = 2131427370;

    public static final int activity_huawei = 2131427371;

    public static final int activity_intro = 2131427372;

    public static final int activity_login_two = 2131427373;

    public static final int activity_main = 2131427374;

    public static final int activity_main_mock = 2131427375;

    public static final int activity_main_version_three = 2131427376;

    public static final int activity_mine = 2131427377;

    public static final int activity_moc_web = 2131427378;

    public static final int activity_pay = 2131427379;

    public static final int activity_pay_web = 2131427380;

    public static final int activity_pd_map_view = 2131427381;

    public static final int activity_pdmap_web = 2131427382;

    public static final int activity_permis = 2131427383;

    public static final int activity_qr = 2131427384;

    public static final int activity_search_view = 2131427385;

    public static final int activity_settings = 2131427386;

    public static final int activity_show_api_detail = 2131427387;

    public static final int activity_splash_actiity = 2131427388;

    public static final int activity_splash_ad_uni = 2131427389;

    public static final int activity_splash_only = 2131427390;

    public static final int activity_sunshine = 2131427391;

    public static final int activity_test = 2131427392;

    public static final int activity_test_main = 2131427393;

    public static final int activity_text_control = 2131427394;

    public static final int activity_transit_dialog = 2131427395;

    public static final int activity_transit_item = 2131427396;

    public static final int activity_vip_pay = 2131427397;

    public static final int activity_web = 2131427398;

    public static final int apk_install_tip = 2131427399;

    public static final int app_bar_main = 2131427400;

    public static final int apps_holder = 2131427401;

    public static final int baidu_layers_dialog = 2131427402;

    public static final int comm_title = 2131427403;

    public static final int content_main = 2131427404;

    public static final int content_main_verison_three = 2131427405;

    public static final int delete_his_dialog = 2131427407;

    public static final int dialog_downloading = 2131427422;

    public static final int download_notification_layout_demo = 2131427423;

    public static final int entry = 2131427424;

    public static final int first_fragment = 2131427425;

    public static final int float_button = 2131427426;

    public static final int fragment_page = 2131427427;

    public static final int fragment_page_2 = 2131427428;

    public static final int fre_dialog = 2131427429;

    public static final int history_item = 2131427430;

    public static final int history_list = 2131427431;

    public static final int history_search_item = 2131427432;

    public static final int home_more_popview = 2131427433;

    public static final int home_tip_dialog = 2131427434;

    public static final int item_payinfo = 2131427437;

    public static final int latlng_dialog = 2131427438;

    public static final int loading = 2131427440;

    public static final int local_map_item = 2131427441;

    public static final int moc_loc_activity = 2131427442;

    public static final int nav_header_main = 2131427445;

    public static final int offline_city_item = 2131427452;

    public static final int offline_map = 2131427453;

    public static final int open_gps_service = 2131427454;

    public static final int oper_his_dialog = 2131427455;

    public static final int pay_item = 2131427456;

    public static final int pay_result = 2131427457;

    public static final int poi_search_item = 2131427458;

    public static final int poi_searchr_item = 2131427459;

    public static final int private_show_dialog = 2131427460;

    public static final int record_item = 2131427461;

    public static final int search_history_item = 2131427462;

    public static final int search_list_dialog = 2131427463;

    public static final int seconde_fragment = 2131427464;

    public static final int show_add_dialog = 2131427468;

    public static final int show_battery_tip_dialog = 2131427469;

    public static final int show_getoaid_dialog = 2131427470;

    public static final int show_js_dialog = 2131427471;

    public static final int show_pay_tip_dialog = 2131427472;

    public static final int show_search_dialog = 2131427473;

    public static final int show_team_dialog = 2131427474;

    public static final int show_update_dialog = 2131427475;

    public static final int showapi_content = 2131427476;

    public static final int spinner_item_vict = 2131427477;

    public static final int tab_item = 2131427479;

    public static final int tip_getpre_dialog = 2131427480;

    public static final int topay_tip = 2131427481;

    public static final int user_adapter = 2131427484;

    public static final int user_center = 2131427485;

    public static final int welcome = 2131427486;

    private layout() {}
  }

  public static final class menu {
    public static final int activity_main_drawer = 2131492864;

    public static final int main = 2131492865;

    private menu() {}
  }

  public static final class mipmap {
    public static final int back_black = 2131558400;

    public static final int battery = 2131558401;

    public static final int bbz = 2131558402;

    public static final int brower = 2131558403;

    public static final int close = 2131558404;

    public static final int close_search = 2131558405;

    public static final int code = 2131558406;

    public static final int dgao = 2131558407;

    public static final int dingwei = 2131558408;

    public static final int ditu = 2131558409;

    public static final int ditu_n = 2131558410;

    public static final int ditu_y = 2131558411;

    public static final int dwan = 2131558412;

    public static final int dx_icon = 2131558413;

    public static final int file = 2131558414;

    public static final int footer_load_error = 2131558415;

    public static final int fwxy_icon = 2131558416;

    public static final int hddm = 2131558417;

    public static final int head = 2131558418;

    public static final int his_clear = 2131558419;

    public static final int his_icon = 2131558420;

    public static final int hj = 2131558421;

    public static final int home_n = 2131558422;

    public static final int home_y = 2131558423;

    public static final int houtai = 2131558424;

    public static final int ic_launcher = 2131558425;

    public static final int ic_tab_add = 2131558426;

    public static final int icon_paytreasure = 2131558427;

    public static final int icon_selected_nor = 2131558428;

    public static final int icon_selected_pre = 2131558429;

    public static final int icon_wechat = 2131558430;

    public static final int install_per = 2131558431;

    public static final int intro_icon = 2131558432;

    public static final int jc1 = 2131558433;

    public static final int jc2 = 2131558434;

    public static final int jcgx = 2131558435;

    public static final int jsb = 2131558436;

    public static final int jsb_circle = 2131558437;

    public static final int light = 2131558438;

    public static final int llk_bg = 2131558441;

    public static final int loc_icon = 2131558442;

    public static final int loc_search = 2131558443;

    public static final int location = 2131558444;

    public static final int lrs = 2131558445;

    public static final int lsjl = 2131558446;

    public static final int lt_icon = 2131558447;

    public static final int lxdt = 2131558448;

    public static final int main_nor_2 = 2131558449;

    public static final int main_nor_4 = 2131558450;

    public static final int maplogo = 2131558451;

    public static final int mine = 2131558452;

    public static final int mine_icon = 2131558453;

    public static final int mine_n = 2131558454;

    public static final int more = 2131558455;

    public static final int pay_select = 2131558456;

    public static final int pay_selected = 2131558457;

    public static final int pic_head = 2131558458;

    public static final int pos_per = 2131558459;

    public static final int qdy = 2131558460;

    public static final int quanxian_icon = 2131558461;

    public static final int qx = 2131558462;

    public static final int redio = 2131558463;

    public static final int reload = 2131558464;

    public static final int replace = 2131558465;

    public static final int right = 2131558466;

    public static final int sdfsdf = 2131558467;

    public static final int search = 2131558468;

    public static final int search_edit_icon = 2131558469;

    public static final int search_icon = 2131558470;

    public static final int search_white = 2131558471;

    public static final int select = 2131558472;

    public static final int select_no = 2131558473;

    public static final int setting_white = 2131558474;

    public static final int sgfy = 2131558475;

    public static final int shouji = 2131558476;

    public static final int shouji2 = 2131558477;

    public static final int shuidix = 2131558478;

    public static final int sqg = 2131558479;

    public static final int sz = 2131558480;

    public static final int tuijian_n = 2131558481;

    public static final int tuijian_y = 2131558482;

    public static final int use = 2131558483;

    public static final int vip = 2131558484;

    public static final int wenjian_per = 2131558485;

    public static final int white_back = 2131558486;

    public static final int wlt = 2131558487;

    public static final int wtfk = 2131558488;

    public static final int wx = 2131558489;

    public static final int wx_share = 2131558490;

    public static final int xsm = 2131558491;

    public static final int yszc_icon = 2131558492;

    public static final int ywlx = 2131558493;

    public static final int zcxp_icon = 2131558494;

    public static final int zfb = 2131558495;

    public static final int zfb1 = 2131558496;

    private mipmap() {}
  }

  public static final class string {
    public static final int action_setting = 2131689499;

    public static final int action_settings = 2131689500;

    public static final int ak = 2131689501;

    public static final int app_dir = 2131689503;

    public static final int app_name = 2131689504;

    public static final int author = 2131689506;

    public static final int connect_info = 2131689518;

    public static final int home_tab1 = 2131689522;

    public static final int home_tab2 = 2131689523;

    public static final int home_tab3 = 2131689524;

    public static final int home_tab4 = 2131689525;

    public static final int manual_input = 2131689529;

    public static final int nav_header_desc = 2131689531;

    public static final int nav_header_subtitle = 2131689532;

    public static final int nav_header_title = 2131689533;

    public static final int navigation_drawer_close = 2131689534;

    public static final int navigation_drawer_open = 2131689535;

    public static final int norecord = 2131689536;

    public static final int package_name = 2131689537;

    public static final int pay_result_callback_msg = 2131689543;

    public static final int resetmap = 2131689544;

    public static final int safecode = 2131689545;

    public static final int startImgDesp = 2131689547;

    public static final int startUse = 2131689548;

    public static final int startlocation = 2131689549;

    public static final int stoplocation = 2131689551;

    private string() {}
  }

  public static final class style {
    public static final int AppTheme = 2131755015;

    public static final int AppThemeNobar = 2131755020;

    public static final int AppTheme_AppBarOverlay = 2131755016;

    public static final int AppTheme_AppBarOverlay_Light = 2131755017;

    public static final int AppTheme_NoActionBar = 2131755018;

    public static final int AppTheme_PopupOverlay = 2131755019;

    public static final int Base_AppTheme = 2131755026;

    public static final int CAppTheme = 2131755213;

    public static final int MenuItemTextStyle = 2131755228;

    public static final int PopupMenu = 2131755244;

    public static final int dialog = 2131755539;

    private style() {}
  }

  public static final class xml {
    public static final int bd_file_path = 2131886080;

    public static final int csj_file_path = 2131886081;

    public static final int file_paths_public = 2131886082;

    public static final int net_config = 2131886083;

    private xml() {}
  }
}
