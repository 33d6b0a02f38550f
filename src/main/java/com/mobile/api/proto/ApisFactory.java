/*
 * Each static getter builds a new request object on every call, so callers never share an
 * instance. Most return an ApiM built from the API code, the response message class and the
 * parameter names in order; ApiMAddChat and ApiMSearchBook are built with no arguments. Getters
 * are sorted by API code, and each method name is getApi followed by that code.
 */
package com.mobile.api.proto;

import com.mobile.api.proto.apis.ApiM;
import com.mobile.api.proto.apis.ApiMAddChat;
import com.mobile.api.proto.apis.ApiMSearchBook;

// The app's API client: one request object per server API (code, response message, parameter names).
public class ApisFactory {

	/**
	 * MActivity, MBaiheNewsList and MNewsList all answer with MAppNews.MNewsList and take no
	 * parameters.
	 */
	public static ApiM getApiMActivity() { return new ApiM("MActivity", MAppNews.MNewsList.class); }
	/**
	 * A dedicated class with no constructor arguments, unlike the ApiM entries around it.
	 */
	public static ApiMAddChat getApiMAddChat() { return new ApiMAddChat(); }
	public static ApiM getApiMAddFeedback() { return new ApiM("MAddFeedback", MSystem.MRet.class, "content", "contact"); }
	public static ApiM getApiMAddMarket() { return new ApiM("MAddMarket", MSystem.MRet.class, "market"); }
	public static ApiM getApiMAddTreeHole() { return new ApiM("MAddTreeHole", MSystem.MRet.class, "topic"); }
	/**
	 * MAllRss and MMyRss share MAppNews.MRssList, and neither takes parameters.
	 */
	public static ApiM getApiMAllRss() { return new ApiM("MAllRss", MAppNews.MRssList.class); }
	public static ApiM getApiMBaiheNewsList() { return new ApiM("MBaiheNewsList", MAppNews.MNewsList.class); }
	public static ApiM getApiMBookDetail() { return new ApiM("MBookDetail", MAppLibrary.MBook.class, "id"); }
	/**
	 * Unlike MBookDetail, which takes only id, this one also takes account and password and
	 * answers with MSystem.MRet.
	 */
	public static ApiM getApiMBookRenew() { return new ApiM("MBookRenew", MSystem.MRet.class, "id", "account", "password"); }
	public static ApiM getApiMBusSearch() { return new ApiM("MBusSearch", MSystem.MBusList.class, "type"); }
	/**
	 * MCardHistory and MCardInfo both answer with MSystem.MCardList; the history call takes begin
	 * and end before account and password, and page last.
	 */
	public static ApiM getApiMCardHistory() { return new ApiM("MCardHistory", MSystem.MCardList.class, "begin", "end", "account", "password", "page"); }
	/**
	 * MTermList takes these same five names in the same order. MSchedule moves code after
	 * password, and MMyLibrary and MSignInInfo leave code out.
	 */
	public static ApiM getApiMCardInfo() { return new ApiM("MCardInfo", MSystem.MCardList.class, "code", "account", "password", "reinput", "isv"); }
	/**
	 * Takes only password, yet answers with MAppUser.MUser, like MLogin, MRegist and
	 * MUpdateUserInfo.
	 */
	public static ApiM getApiMChangePasswd() { return new ApiM("MChangePasswd", MAppUser.MUser.class, "password"); }
	/**
	 * In the chat group, MChat takes targetid, topicid and begin; MChatReq takes targetid and
	 * topicid; and MChatBlack, MChatDel and MChatMsg take only id.
	 */
	public static ApiM getApiMChat() { return new ApiM("MChat", MAppChat.MChats.class, "targetid", "topicid", "begin"); }
	public static ApiM getApiMChatBlack() { return new ApiM("MChatBlack", MSystem.MRet.class, "id"); }
	public static ApiM getApiMChatDel() { return new ApiM("MChatDel", MSystem.MRet.class, "id"); }
	public static ApiM getApiMChatIndex() { return new ApiM("MChatIndex", MAppChat.MChatList.class); }
	public static ApiM getApiMChatMsg() { return new ApiM("MChatMsg", MAppChat.MChat.class, "id"); }
	public static ApiM getApiMChatReq() { return new ApiM("MChatReq", MAppChat.MView.class, "targetid", "topicid"); }
	/**
	 * MContacts returns MSystem.MContactList, while MHelp returns MSystem.MContacts; the two class
	 * names are close, so check which one a caller expects.
	 */
	public static ApiM getApiMContacts() { return new ApiM("MContacts", MSystem.MContactList.class); }
	public static ApiM getApiMDelMarket() { return new ApiM("MDelMarket", MSystem.MRet.class, "id"); }
	public static ApiM getApiMGetMobileVerify() { return new ApiM("MGetMobileVerify", MSystem.MRet.class, "phone"); }
	public static ApiM getApiMGetMsgCount() { return new ApiM("MGetMsgCount", MAppTreeHole.MMsgCount.class); }
	public static ApiM getApiMGetTags() { return new ApiM("MGetTags", MAppTreeHole.MTagList.class); }
	public static ApiM getApiMGetUserInfo() { return new ApiM("MGetUserInfo", MAppUser.MUser.class); }
	/**
	 * MGetWelcomePage and MWeek take no parameters and answer with MSystem.MRet.
	 */
	public static ApiM getApiMGetWelcomePage() { return new ApiM("MGetWelcomePage", MSystem.MRet.class); }
	public static ApiM getApiMGradeSearch() { return new ApiM("MGradeSearch", MSystem.MCourseList.class, "account", "password", "term"); }
	public static ApiM getApiMHelp() { return new ApiM("MHelp", MSystem.MContacts.class); }
	/**
	 * MIndex, MBusSearch, MMarketList, MTreeHoleList and MTreeHoleQuery each take a single type
	 * parameter.
	 */
	public static ApiM getApiMIndex() { return new ApiM("MIndex", MAppIndex.MIndex.class, "type"); }
	/**
	 * MLogin and MRegist both end with device and answer with MAppUser.MUser; MRegist also takes
	 * nickname and code.
	 */
	public static ApiM getApiMLogin() { return new ApiM("MLogin", MAppUser.MUser.class, "phone", "password", "device"); }
	public static ApiM getApiMMarketList() { return new ApiM("MMarketList", MAppMarket.MMarketList.class, "type"); }
	/**
	 * MarketIndexFragment loads this with the callback name getType, whose first parameter is the
	 * MMarketTypeList.Builder matching the class given here.
	 */
	public static ApiM getApiMMarketType() { return new ApiM("MMarketType", MAppMarket.MMarketTypeList.class); }
	public static ApiM getApiMMyLibrary() { return new ApiM("MMyLibrary", MAppLibrary.MBookList.class, "account", "password", "reinput", "isv"); }
	public static ApiM getApiMMyRss() { return new ApiM("MMyRss", MAppNews.MRssList.class); }
	public static ApiM getApiMNewsList() { return new ApiM("MNewsList", MAppNews.MNewsList.class); }
	/**
	 * The only entry that takes id and type together.
	 */
	public static ApiM getApiMPraise() { return new ApiM("MPraise", MSystem.MRet.class, "id", "type"); }
	public static ApiM getApiMRegist() { return new ApiM("MRegist", MAppUser.MUser.class, "phone", "password", "nickname", "code", "device"); }
	/**
	 * MRss and MRssCancel both take id and return MSystem.MRet; MRssNews takes id and returns
	 * MAppNews.MMyRss.
	 */
	public static ApiM getApiMRss() { return new ApiM("MRss", MSystem.MRet.class, "id"); }
	public static ApiM getApiMRssCancel() { return new ApiM("MRssCancel", MSystem.MRet.class, "id"); }
	public static ApiM getApiMRssNews() { return new ApiM("MRssNews", MAppNews.MMyRss.class, "id"); }
	public static ApiM getApiMSchedule() { return new ApiM("MSchedule", MSystem.MClassList.class, "account", "password", "code", "reinput", "isv"); }
	public static ApiMSearchBook getApiMSearchBook() { return new ApiMSearchBook(); }
	/**
	 * MSignInInDetail and MSignInInfo share MSystem.MSignInList, and the detail call takes only
	 * account and password.
	 */
	public static ApiM getApiMSignInInDetail() { return new ApiM("MSignInInDetail", MSystem.MSignInList.class, "account", "password"); }
	public static ApiM getApiMSignInInfo() { return new ApiM("MSignInInfo", MSystem.MSignInList.class, "account", "password", "reinput", "isv"); }
	public static ApiM getApiMSoldMarket() { return new ApiM("MSoldMarket", MSystem.MRet.class, "id"); }
	/**
	 * Takes tagid and answers with the same MAppTreeHole.MTreeHole as MTreeHoleList and
	 * MTreeHoleQuery.
	 */
	public static ApiM getApiMTagTreeHole() { return new ApiM("MTagTreeHole", MAppTreeHole.MTreeHole.class, "tagid"); }
	public static ApiM getApiMTermList() { return new ApiM("MTermList", MSystem.MTermList.class, "code", "account", "password", "reinput", "isv"); }
	public static ApiM getApiMTreeHole() { return new ApiM("MTreeHole", MAppTreeHole.MTopic.class, "id"); }
	/**
	 * The singular MTreeHoleComment takes five parameters and gets MSystem.MRet back; the plural
	 * MTreeHoleComments takes only id and gets MAppTreeHole.MCommentList.
	 */
	public static ApiM getApiMTreeHoleComment() { return new ApiM("MTreeHoleComment", MSystem.MRet.class, "id", "content", "replyid", "floor", "islz"); }
	public static ApiM getApiMTreeHoleComments() { return new ApiM("MTreeHoleComments", MAppTreeHole.MCommentList.class, "id"); }
	public static ApiM getApiMTreeHoleList() { return new ApiM("MTreeHoleList", MAppTreeHole.MTreeHole.class, "type"); }
	public static ApiM getApiMTreeHoleNewComment() { return new ApiM("MTreeHoleNewComment", MAppTreeHole.MTopicMiniList.class); }
	public static ApiM getApiMTreeHoleQuery() { return new ApiM("MTreeHoleQuery", MAppTreeHole.MTreeHole.class, "type"); }
	public static ApiM getApiMTreeHoleReport() { return new ApiM("MTreeHoleReport", MSystem.MRet.class, "id"); }
	/**
	 * MUpdateHeadImg takes one img parameter; MUpdateUserInfo takes nickname, belong, sex and
	 * birthday and answers with MAppUser.MUser.
	 */
	public static ApiM getApiMUpdateHeadImg() { return new ApiM("MUpdateHeadImg", MSystem.MRet.class, "img"); }
	public static ApiM getApiMUpdateUserInfo() { return new ApiM("MUpdateUserInfo", MAppUser.MUser.class, "nickname", "belong", "sex", "birthday"); }
	public static ApiM getApiMVerifyUser() { return new ApiM("MVerifyUser", MSystem.MRet.class, "account", "password", "code"); }
	public static ApiM getApiMWeek() { return new ApiM("MWeek", MSystem.MRet.class); }
}
