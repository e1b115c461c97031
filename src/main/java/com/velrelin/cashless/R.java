package com.velrelin.cashless;

public final class R {
    private R() {}

    public static final class color {
        public static final int black = 2131034145;
        public static final int border_color = 2131034146;
        public static final int colorPrimary = 2131034159;
        public static final int green = 2131034208;
        public static final int grey = 2131034209;
        public static final int grey_dark = 2131034210;
        public static final int grey_fill = 2131034211;
        public static final int grey_light = 2131034212;
        public static final int grey_stroke = 2131034213;
        public static final int grey_text = 2131034214;
        public static final int ic_launcher_background = 2131034217;
        public static final int pink = 2131034843;
        public static final int purple_200 = 2131034852;
        public static final int purple_500 = 2131034853;
        public static final int purple_700 = 2131034854;
        public static final int red = 2131034855;
        public static final int teal_200 = 2131034868;
        public static final int teal_700 = 2131034869;
        public static final int text_color = 2131034870;
        public static final int white = 2131034898;

        private color() {}
    }

    public static final class dimen {
        public static final int grid_spacing = 2131099795;

        private dimen() {}
    }

    public static final class drawable {
        public static final int arrow = 2131165304;
        public static final int background = 2131165307;
        public static final int baseline_currency_rupee_24 = 2131165308;
        public static final int bg_bottom_coloured = 2131165309;
        public static final int bg_btn_bordered = 2131165310;
        public static final int bg_btn_bordered_disabled = 2131165311;
        public static final int bg_btn_primary = 2131165312;
        public static final int bg_buttonlogin = 2131165313;
        public static final int bg_circle = 2131165314;
        public static final int bg_dropdown = 2131165315;
        public static final int bg_edittext_cornered_grey = 2131165316;
        public static final int bg_home_card = 2131165317;
        public static final int bg_instock = 2131165318;
        public static final int bg_itemnumber = 2131165319;
        public static final int bg_logineditext = 2131165320;
        public static final int bg_orders = 2131165321;
        public static final int bg_outstock = 2131165322;
        public static final int bg_payment = 2131165323;
        public static final int bg_payment_dialog = 2131165324;
        public static final int bg_paynowbtn = 2131165325;
        public static final int bg_search_edittext = 2131165326;
        public static final int burger = 2131165335;
        public static final int category_background = 2131165336;
        public static final int category_selected = 2131165337;
        public static final int corner_rounded = 2131165338;
        public static final int dashboardicon = 2131165339;
        public static final int ic_back = 2131165346;
        public static final int ic_baseline_clear_24 = 2131165347;
        public static final int ic_card = 2131165348;
        public static final int ic_cash = 2131165349;
        public static final int ic_cashier = 2131165350;
        public static final int ic_csv = 2131165353;
        public static final int ic_date = 2131165354;
        public static final int ic_launcher_background = 2131165356;
        public static final int ic_launcher_foreground = 2131165357;
        public static final int ic_logout = 2131165358;
        public static final int ic_order = 2131165366;
        public static final int ic_orders = 2131165367;
        public static final int ic_products = 2131165370;
        public static final int ic_school = 2131165371;
        public static final int ic_search = 2131165372;
        public static final int ic_select_image = 2131165374;
        public static final int ic_students = 2131165375;
        public static final int ic_tag_black = 2131165376;
        public static final int ic_tag_colored = 2131165377;
        public static final int ic_tag_white = 2131165378;
        public static final int img_card = 2131165379;
        public static final int img_cash = 2131165380;
        public static final int img_login = 2131165381;
        public static final int login_screen = 2131165382;
        public static final int loginbg = 2131165383;
        public static final int logo = 2131165384;
        public static final int logout = 2131165385;
        public static final int noodles = 2131165445;
        public static final int orders = 2131165458;
        public static final int payment = 2131165459;
        public static final int paynow_bg = 2131165460;
        public static final int product_border = 2131165461;
        public static final int puff = 2131165462;
        public static final int sandwich = 2131165463;

        private drawable() {}
    }

    public static final class id {
        public static final int autoCompleteSelectCashier = 2131230805;
        public static final int autoCompleteSelectStudent = 2131230806;
        public static final int btnAddCashier = 2131230820;
        public static final int btnAddProduct = 2131230821;
        public static final int btnAddSchool = 2131230822;
        public static final int btnAddTopup = 2131230823;
        public static final int btnCheck = 2131230824;
        public static final int btnClearCart = 2131230825;
        public static final int btnDelete = 2131230826;
        public static final int btnEditDetails = 2131230827;
        public static final int btnMarkLost = 2131230828;
        public static final int btnMenu = 2131230829;
        public static final int btnPayNow = 2131230830;
        public static final int btnPrintOrder = 2131230831;
        public static final int btnProceed = 2131230832;
        public static final int btnReplaceCard = 2131230833;
        public static final int btnSave = 2131230834;
        public static final int btnSearch = 2131230835;
        public static final int btnSubmit = 2131230836;
        public static final int cancelbtn = 2131230841;
        public static final int cardProduct = 2131230842;
        public static final int categoryName = 2131230844;
        public static final int categoryRecyclerView = 2131230845;
        public static final int checkCard = 2131230854;
        public static final int checkCash = 2131230855;
        public static final int checkNfc = 2131230856;
        public static final int checkStatus = 2131230857;
        public static final int editCardId = 2131230920;
        public static final int editTextCardId = 2131230921;
        public static final int editTextClass = 2131230922;
        public static final int editTextCurrentMobile = 2131230923;
        public static final int editTextMobile = 2131230924;
        public static final int editTextNewCardId = 2131230925;
        public static final int editTextNewMobile = 2131230926;
        public static final int editTextOldCardId = 2131230927;
        public static final int editTextParentName = 2131230928;
        public static final int editTextStudentName = 2131230929;
        public static final int imgBack = 2131230983;
        public static final int imgBtnBack = 2131230984;
        public static final int imgBtnCancelProduct = 2131230985;
        public static final int imgBtnClearCashier = 2131230986;
        public static final int imgBtnClearEndDate = 2131230987;
        public static final int imgBtnClearStartDate = 2131230988;
        public static final int imgBtnClearStudent = 2131230989;
        public static final int imgBtnCsv = 2131230990;
        public static final int imgProduct = 2131230991;
        public static final int imgProductImage = 2131230992;
        public static final int layoutOrders = 2131231005;
        public static final int layoutOrdersContainer = 2131231006;
        public static final int layoutPaymentButtons = 2131231007;
        public static final int lin1 = 2131231014;
        public static final int lin2 = 2131231015;
        public static final int lin3 = 2131231016;
        public static final int linAmount = 2131231017;
        public static final int linCashier = 2131231018;
        public static final int linCashierStudent = 2131231019;
        public static final int linCurrentStock = 2131231020;
        public static final int linDates = 2131231021;
        public static final int linHeader = 2131231022;
        public static final int linMasterProduct = 2131231023;
        public static final int linOrders = 2131231024;
        public static final int linProducts = 2131231025;
        public static final int linRemoveTag = 2131231026;
        public static final int linSchool = 2131231027;
        public static final int linStudents = 2131231028;
        public static final int linToolbar = 2131231029;
        public static final int linType = 2131231030;
        public static final int loginButton = 2131231036;
        public static final int loyaltyLayout = 2131231037;
        public static final int menu_batch = 2131231066;
        public static final int menu_change_mobile = 2131231067;
        public static final int menu_check = 2131231068;
        public static final int menu_logout = 2131231071;
        public static final int menu_orders = 2131231072;
        public static final int menu_register_student = 2131231073;
        public static final int menu_replace_card = 2131231074;
        public static final int radioCashier = 2131231151;
        public static final int radioGroupType = 2131231152;
        public static final int radioManager = 2131231153;
        public static final int radioType = 2131231154;
        public static final int radioUnknown = 2131231155;
        public static final int radioWaste = 2131231156;
        public static final int recyclerCashiers = 2131231159;
        public static final int recyclerOrders = 2131231160;
        public static final int recyclerProductWaste = 2131231161;
        public static final int recyclerProducts = 2131231162;
        public static final int recyclerProductsInPage = 2131231163;
        public static final int recyclerSchools = 2131231164;
        public static final int recyclerStudents = 2131231165;
        public static final int relAddImage = 2131231166;
        public static final int relEndDate = 2131231167;
        public static final int relFooter = 2131231168;
        public static final int relHeader = 2131231169;
        public static final int relPaymentCard = 2131231170;
        public static final int relProduct = 2131231171;
        public static final int relProductDetail = 2131231172;
        public static final int relProductName = 2131231173;
        public static final int relSelectCashier = 2131231174;
        public static final int relSelectSchool = 2131231175;
        public static final int relSelectStudent = 2131231176;
        public static final int relStartDate = 2131231177;
        public static final int relTag = 2131231178;
        public static final int relToolbar = 2131231179;
        public static final int spinnerSelectSchool = 2131231243;
        public static final int tTitle = 2131231268;
        public static final int tableLayout = 2131231270;
        public static final int textAmount = 2131231286;
        public static final int textCashierId = 2131231287;
        public static final int textCashierName = 2131231288;
        public static final int textCashierPassword = 2131231289;
        public static final int textLoginId = 2131231291;
        public static final int textMasterProduct = 2131231292;
        public static final int textOrdersHeader = 2131231293;
        public static final int textPassword = 2131231294;
        public static final int textProductName = 2131231295;
        public static final int textProductPrice = 2131231296;
        public static final int textProductQuantity = 2131231297;
        public static final int textQuantity = 2131231298;
        public static final int textSchoolAddress = 2131231299;
        public static final int textSchoolName = 2131231300;
        public static final int textSearchCashier = 2131231301;
        public static final int textSearchProduct = 2131231302;
        public static final int textSearchSchool = 2131231303;
        public static final int textSearchStudent = 2131231304;
        public static final int textStock = 2131231308;
        public static final int textStudentDetail = 2131231309;
        public static final int textStudentName = 2131231310;
        public static final int topBar = 2131231332;
        public static final int txtAddCashier = 2131231343;
        public static final int txtAddImage = 2131231344;
        public static final int txtAddMasterProduct = 2131231345;
        public static final int txtAddProduct = 2131231346;
        public static final int txtAddSchool = 2131231347;
        public static final int txtAddWasteStock = 2131231348;
        public static final int txtAmount = 2131231349;
        public static final int txtAmountPayable = 2131231350;
        public static final int txtAmountReceived = 2131231351;
        public static final int txtAttachTag = 2131231352;
        public static final int txtCancel = 2131231353;
        public static final int txtCardDetail = 2131231354;
        public static final int txtCardPaid = 2131231355;
        public static final int txtCashCollected = 2131231356;
        public static final int txtCashierID = 2131231357;
        public static final int txtCashierName = 2131231358;
        public static final int txtCategory = 2131231359;
        public static final int txtChangeAmount = 2131231360;
        public static final int txtCollectCard = 2131231361;
        public static final int txtCollectCash = 2131231362;
        public static final int txtCurrentStock = 2131231363;
        public static final int txtDateRange = 2131231364;
        public static final int txtDateTime = 2131231365;
        public static final int txtDefaultPrice = 2131231366;
        public static final int txtEditProduct = 2131231367;
        public static final int txtEndDate = 2131231368;
        public static final int txtExtras = 2131231369;
        public static final int txtItemCount = 2131231370;
        public static final int txtItemNames = 2131231371;
        public static final int txtLogout = 2131231372;
        public static final int txtLoyaltyMobile = 2131231373;
        public static final int txtManualNfc = 2131231374;
        public static final int txtMode = 2131231375;
        public static final int txtOrderAmount = 2131231376;
        public static final int txtOrderCount = 2131231377;
        public static final int txtOrderID = 2131231378;
        public static final int txtOrderId = 2131231379;
        public static final int txtProductName = 2131231380;
        public static final int txtProductPrice = 2131231381;
        public static final int txtProductQuantity = 2131231382;
        public static final int txtProductStock = 2131231383;
        public static final int txtRemoveTag = 2131231384;
        public static final int txtRemoveWaste = 2131231385;
        public static final int txtSchoolAddress = 2131231386;
        public static final int txtSchoolName = 2131231387;
        public static final int txtSelectedQuantity = 2131231388;
        public static final int txtSoldStock = 2131231389;
        public static final int txtStartDate = 2131231390;
        public static final int txtStockQuantity = 2131231391;
        public static final int txtStudentDetail = 2131231392;
        public static final int txtStudentID = 2131231393;
        public static final int txtStudentId = 2131231394;
        public static final int txtStudentName = 2131231395;
        public static final int txtTagId = 2131231396;
        public static final int txtTime = 2131231397;
        public static final int txtTitle = 2131231398;
        public static final int txtTotalAmount = 2131231399;
        public static final int txtTotalSale = 2131231400;
        public static final int txtType = 2131231401;
        public static final int viewPagerProducts = 2131231411;

        private id() {}
    }

    public static final class layout {
        public static final int activity_add_cashier = 2131427356;
        public static final int activity_add_master_product = 2131427357;
        public static final int activity_add_product = 2131427358;
        public static final int activity_add_school = 2131427359;
        public static final int activity_add_student = 2131427360;
        public static final int activity_batch_orders = 2131427361;
        public static final int activity_cashier = 2131427362;
        public static final int activity_cashier_dashboard = 2131427363;
        public static final int activity_cashier_orders = 2131427364;
        public static final int activity_change_mobile_number = 2131427365;
        public static final int activity_check_card = 2131427366;
        public static final int activity_login = 2131427367;
        public static final int activity_main = 2131427368;
        public static final int activity_manual_nfc = 2131427369;
        public static final int activity_master_product = 2131427370;
        public static final int activity_orders = 2131427371;
        public static final int activity_product_waste = 2131427372;
        public static final int activity_products = 2131427373;
        public static final int activity_register_student = 2131427374;
        public static final int activity_replace_card = 2131427375;
        public static final int activity_schools = 2131427376;
        public static final int activity_splash_screen = 2131427377;
        public static final int activity_students = 2131427378;
        public static final int bottom_sheet_stocks = 2131427379;
        public static final int bottom_sheet_student = 2131427380;
        public static final int dialog_add_topup = 2131427397;
        public static final int dialog_card_payment = 2131427398;
        public static final int dialog_cash_payment = 2131427399;
        public static final int dialog_remove_stock = 2131427401;
        public static final int fragment_product_page = 2131427402;
        public static final int item_cashier_orders = 2131427403;
        public static final int item_cashier_product = 2131427404;
        public static final int item_cashiers = 2131427405;
        public static final int item_category = 2131427406;
        public static final int item_category_button = 2131427407;
        public static final int item_master_product = 2131427408;
        public static final int item_order = 2131427409;
        public static final int item_product = 2131427410;
        public static final int item_remove_stock = 2131427411;
        public static final int item_schools = 2131427412;
        public static final int item_student = 2131427413;
        public static final int layout_cashier_payment_dialog = 2131427414;
        public static final int layout_order_item = 2131427415;
        public static final int layout_payment_dialog = 2131427416;

        private layout() {}
    }

    public static final class menu {
        public static final int menu_cashier = 2131558400;

        private menu() {}
    }

    public static final class mipmap {
        public static final int ic_launcher = 2131623936;
        public static final int ic_launcher_foreground = 2131623937;
        public static final int ic_launcher_round = 2131623938;

        private mipmap() {}
    }

    public static final class raw {
        public static final int error_alert = 2131755008;

        private raw() {}
    }

    public static final class string {
        public static final int app_name = 2131820573;
        public static final int com_google_firebase_crashlytics_mapping_file_id = 2131820585;
        public static final int gcm_defaultSenderId = 2131820598;
        public static final int google_api_key = 2131820599;
        public static final int google_app_id = 2131820600;
        public static final int google_crash_reporting_api_key = 2131820601;
        public static final int google_storage_bucket = 2131820602;
        public static final int project_id = 2131820712;

        private string() {}
    }

    public static final class style {
        public static final int Theme_Cashless = 2131886616;

        private style() {}
    }

    public static final class xml {
        public static final int backup_rules = 2132017152;
        public static final int data_extraction_rules = 2132017153;
        public static final int nfc_tech_filter = 2132017155;
        public static final int provider_paths = 2132017156;

        private xml() {}
    }
}
