/*
 * Holds the server base address and the relative request paths that callers join to it to build
 * full URLs, as static String constants with no behaviour. Paths ending in ? expect a query string
 * appended, those ending in = expect a single value such as an id appended directly, and
 * HUANZHE_LIST ends in a slash so that a further path segment can follow. ADD_FFRIENDS and
 * GET_FRIENDS_HID hold the same path, so either name reaches one endpoint.
 */
package com.weltelix.kangzhidoctor.interfaces;

/**apiPath
 */
public class Constants {



	/**
	 * The trailing slash is part of the join rule: every path below starts without one, so
	 * DOMAIN_ID + path gives exactly one separator. Dropping this slash, or adding a leading one
	 * to a path, would produce a URL with no separator or with a double one.
	 */
	public static final String DOMAIN_ID = "http://api.doctorapp.example/";
	/**幻灯片广告**/
	public static final String AD_INFO="app/kzapi/ad?";
	/**获取推荐**/
	public static final String TUIJIAN_LIST="app/kzfound/tuiji";
	/**从数据中获取科室列表(找病情)**/
	public static final String OFFICE="app/kzyisheng/keshito";

	/**回复页--------最新病例列表**/
	public static final String CASE_LIST="app/kzfound/medicalrecord?";
	/**回复页--------同类病例列表**/
	public static final String ALLCASE_LIST="app/kzfound/thisbingli?";

	/**--------添加好友**/
	public static final String ADD_FFRIENDS="app/kzfound/addfriends?";
	/**--------海量论文**/
	public static final String LUNWEN_LIST="app/kzfound/the?";
	/**--------添加讨论**/
	public static final String ADD_TAOLUN="app/kzfound/addtaolun";
	/**--------病例WAP页**/
	public static final String BINGLI_WAP_LIST="kzwap/bingli?bid=";
	/**--------论文WAP页面**/
	public static final String LUNWEN_WAP_LIST="kzwap/content?id=";
	/**--------评论列表**/
	public static final String GET_COMMENT_LIST="app/kzfound/pinglunlist?";
	/**--------评论详情**/
	public static final String PINGLUN_DETAIL="app/kzfound/pingluncontent?";
	/**--------发表新评论**/
	public static final String POST_COMMENT="app/kzfound/addpinglun?";
	/**--------获取好友Hid**/
	public static final String GET_FRIENDS_HID="app/kzfound/addfriends?";
	/**--------获取聊天页的信息**/
	public static final String GET_CHAT_INFO="app/kzfound/chatinfo?";
	/**--------匪聊天页提交每条消息**/
	public static final String SEND_MESSAGE="app/kzfound/sendmessage?";
	/**--------收藏**/
	public static final String WAP_SHOUCANG="app/kzfound/collection?";
	/**--------WAP页点赞**/
	public static final String WAP_ZAN="app/kzfound/zan?";
	/**--------专家列表**/
	public static final String ZHUANJIA_LIST="app/kzfound/todaydoc?day=";
	/**--------获取未读消息数量**/
	public static final String MESSAGE_NUM="app/kzfound/notMessageNumber?";
	/**--------专家团**/
	public static final String COLLAGE_LIST="kzfound/Kangzhixueyuan?";
	/**--------医生端专家团**/
	public static final String KZ_COLLAGE_LIST="app/kzfound/Kangzhixueyuan?";
	/**--------病患列表**/
	public static final String HUANZHE_LIST="app/kzfound/";
	/**--------向服务器提交个devicetoken推送到的服务器终端**/
	public static final String POST_CHANNELID="app/kzapi/addToken?";
	/**--------个人中心医院科室列表***/
	public static final String SEARCH_HOSPITAL="app/kzyisheng/searchHospital?";
	/**--------个人中心添加所属医院***/
	public static final String ADD_HOSPITAL="app/kzyisheng/addHospital?";

	/**--------系统通知(在推送界面点击跳转到WAP页的接口)****/
	public static final String NOTIFICATION_LIST="app/kzuser/docPush?";
	/**--------系统消息中心(在通知界面点击跳转到WAP页的接口)****/
	public static final String SYSTEM_NOTIFICATION="app/kzuser/pushList?";




}
