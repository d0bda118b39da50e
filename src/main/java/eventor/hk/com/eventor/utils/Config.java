/*
 * Defines the server hosts and every endpoint URL the app calls as string constants. Each endpoint
 * is one host with an action name appended, so callers name a constant instead of building a URL
 * by hand.
 */
package eventor.hk.com.eventor.utils;

public class Config {
	/**
	 * Bare host with no port or path; no other constant in this class is built on it.
	 */
	public static final String IMG_IP = "http://www.ticketing.example";
	
	/**
	 * This and NEW_SERVICE_IP point at a service on port 8080, but none of the endpoints below is
	 * derived from either of them.
	 */
	public static final String BASE_SERVICE_IP = "http://www.ticketing.example:8080/v15/";
	
	public static final String NEW_SERVICE_IP = "http://www.ticketing.example:8080/v15/home/";
	
	/**
	 * Ends in a slash so that each appended action name forms a full path. Every endpoint constant
	 * below is built on this one, so changing it moves them all.
	 */
	public static final String SERVICE_IP = "http://www.ticketing.example/Mobile/Index/";
	
	/**
	 * Joining two constant strings gives a compile-time constant, which Java copies into each
	 * class that reads it, so code that uses these values must be rebuilt after a change here.
	 */
	public static final String REQuEST_LOGIN=SERVICE_IP+"login";

	public static final String HOME_DATA=SERVICE_IP+"index";
	
	public static final String NEW_HOME_DATA=SERVICE_IP+"newindex";
	
	public static final String ACTIVITY_DETAILS=SERVICE_IP+"activity_detail";
	
	public static final String SEND_CODE=SERVICE_IP+"send_msg";
	
	public static final String PASS_RECOVERY=SERVICE_IP+"find_password";

	public static final String WX_PAY=SERVICE_IP+"pay_success_return";
	
	public static final String ALI_PAY=SERVICE_IP+"zfb_pay_success_return";
	
	public static final String SUBMIT_FEED_BACK=SERVICE_IP+"submit_suggest";
	
	public static final String THRIDPARTY_LOGIN=SERVICE_IP+"third_login";
	
	public static final String SETTING_PASS=SERVICE_IP+"set_password";
	
	public static final String COLLECT_ACTIVITY=SERVICE_IP+"collect_activity";
	
	public static final String CONFIRM_ORDER_DATA=SERVICE_IP+"check_order";
	
	public static final String BUY_TICKTE=SERVICE_IP+"buy";
	
	public static final String TICKET_LIST=SERVICE_IP+"my_ticket";
	
	public static final String ORDER_LIST=SERVICE_IP+"order_list";
	
	public static final String ORDER_DETAILS=SERVICE_IP+"order_detail";
	
	public static final String ORDER_COMMENT_DETAILS=SERVICE_IP+"comment_detail";
	
	public static final String APPLY_REFUND_DATA=SERVICE_IP+"refund_page";

	public static final String APPLY_REFUND_ACTION=SERVICE_IP+"apply_refund";
	
	public static final String GET_DETAILS_STICKED=SERVICE_IP+"field_ticket";
	
	public static final String SUBMIT_ORDER=SERVICE_IP+"submit_order";
	
	public static final String CLASS_LIST=SERVICE_IP+"class_activity";
	
	public static final String INTEREST_DATA=SERVICE_IP+"interest_list";
	
	public static final String UPDATA_INTEREST=SERVICE_IP+"save_interest";
	
	public static final String COLLECT_LIST=SERVICE_IP+"collect_list";
	
	public static final String COUPON_LIST=SERVICE_IP+"coupon_list";
	
	public static final String MSG_LIST=SERVICE_IP+"information";
	
	public static final String DELETE_MSG=SERVICE_IP+"del_information";
	
	public static final String USERINFO=SERVICE_IP+"my_information";
	
	public static final String EXCHANGE_ACTION=SERVICE_IP+"exchange_coupon";
	
	public static final String COMMENT_ACTIVITY=SERVICE_IP+"comment_activity";
	
	public static final String COMMENT_LIST=SERVICE_IP+"activity_comment";
	
	public static final String DELETE_ORDER=SERVICE_IP+"del_order";
	
	public static final String UPDATA_NAME=SERVICE_IP+"reset_true_name";
	
	public static final String UPDATA_PASS=SERVICE_IP+"reset_password";
	
	public static final String UPDATA_SEX=SERVICE_IP+"reset_sex";
	
	/**
	 * Constant names and server actions do not always match: this one and SUBJECT_ACTION map to
	 * page actions. When matching a server route, go by the appended string, not by the constant's
	 * name.
	 */
	public static final String SEARCH_ACTIVITY=SERVICE_IP+"search_page";
	
	public static final String SUBJECT_ACTION=SERVICE_IP+"subject_page";
	
	public static final String SET_BIRTHDAY=SERVICE_IP+"set_birthday";
	
	public static final String UPLOAD_PHOTO=SERVICE_IP+"upload_photo";
	
	public static final String UPLOAD_LOG=SERVICE_IP+"upload_log";
	
	public static final String UPDATA_OTHER_NAME=SERVICE_IP+"reset_other_name";
	
	public static final String SET_EMAIL=SERVICE_IP+"set_email";
	
	public static final String TOGETHER_AT = SERVICE_IP+"friend_map";
	

}
