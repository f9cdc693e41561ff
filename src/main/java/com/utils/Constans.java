/*
 * Holds app-wide settings as static fields: endpoint addresses, image folder bases, numeric
 * request and status codes, local storage paths and a few mutable values. Each endpoint is
 * ROOTHOST plus a path, and each image base is IMGROOTHOST plus a folder name and a slash, so
 * moving the server means editing only those bases. Nothing here sends requests. Callers read the
 * strings and append parameters or file names themselves. The storage paths are resolved once,
 * when the class is first initialized, and the non-final fields at the end hold state that any
 * class can read or overwrite.
 */
package com.utils;

import android.os.Environment;

import java.util.ArrayList;
import java.util.List;

/**
 * Every member is static, so code reads the values through the class name and needs no instance.
 */
public class Constans {
	
	/**
	 * No other constant in this class is built from ROOT. It is the bare host, while ROOTHOST adds
	 * the "web/" segment that every endpoint below is built on.
	 */
	public static final String ROOT = "http://server.example/";
    /**
     * ROOTHOST and each constant built from it by "+" on literals are constant expressions, so the
     * compiler copies their text into every class that reads them. After changing a base,
     * recompile those classes too, or they keep the old address.
     */
    public static final String ROOTHOST = "https://server.example/web/";
    public static final String IMGROOTHOST = "http://server.example/upload/";
	public static final String loginURL = ROOTHOST + "login";
	public static final String registURL = ROOTHOST + "reg";
	/**
	 * Holds the same text as changPwd2URL. The two are separate constants, so editing one leaves
	 * the other unchanged.
	 */
	public static final String codepwdURL = ROOTHOST + "forgetpwd2";

	
	public static final String yanzhenregistURL = ROOTHOST + "yanzregxx";
	
	/**
	 * changPwd1URL, changPwd2URL and changPwd3URL differ only in the trailing digit of the path.
	 */
	public static final String changPwd1URL = ROOTHOST + "forgetpwd1";
	
	public static final String changPwd2URL = ROOTHOST + "forgetpwd2";
	
	public static final String changPwd3URL = ROOTHOST + "forgetpwd3";
	
	/**
	 * Same path, "queryUsrxq", as getuserinfoURL further down.
	 */
	public static final String userinfoURL = ROOTHOST + "queryUsrxq";
	
	public static final String updatausrURL = ROOTHOST + "updateUsr";
	
	public static final String codeURL =  ROOTHOST + "sendCode";
	
	public static final String PhoneandNamURL = ROOTHOST + "queryUsrByUtelAndUno";
	
	//商城
	public static final String typeHyURL =  ROOTHOST + "queryWaretypeHy";
	public static final String malllistURL =  ROOTHOST + "queryWareHy";
	public static final String mallgoodslistURL =  ROOTHOST + "queryWareWebByType";
	public static final String mallmidtURL =  ROOTHOST + "queryWareHd";
	public static final String mallfirsttypeURL =  ROOTHOST + "queryWaretypeAll1";
	public static final String mallsecondtypeURL =  ROOTHOST + "queryWaretypeAll2";
	public static final String malltopURL =  ROOTHOST + "queryWareThree";
	public static final String allgoodsURL =  ROOTHOST + "queryWareWebAll";
	/**
	 * Same path, "queryWaretypeHy", as typeHyURL, so either name reaches the same endpoint.
	 */
	public static final String goodstypeURL =  ROOTHOST + "queryWaretypeHy";
	public static final String cnitypeURL =  ROOTHOST + "queryCqWaretype";
	public static final String cnigoodsURL =  ROOTHOST + "queryCqWareWebAll";
	public static final String upcnigoodsURL =  ROOTHOST + "addwareWeb";
	public static final String goodsdetailURL =  ROOTHOST + "queryWareWebXq";
	
	public static final String shopnumURL = ROOTHOST + "editSpnum";
	
	public static final String assistURL = ROOTHOST + "queryFxWare";
	public static final String adressmgURL = ROOTHOST + "queryDeliveryaddrls";
	
	public static final String goodsmgURL = ROOTHOST + "queryWareWeb";
	public static final String mggoodsdelete = ROOTHOST + "deletewareweb";
	public static final String goodsmgorderURL = ROOTHOST + "queryWareorderWeb";
	public static final String goodsoneURL = ROOTHOST + "queryWareorderByUidOne";
	public static final String storeinteriorURL = ROOTHOST + "queryMerchantWeb";
	public static final String updatestoreinteriorURL =ROOTHOST + "updateMerNmPicZp";
	
	public static final String goodscollectURL =ROOTHOST + "qIsCollectware";
	
	public static final String storemgURL =ROOTHOST + "queryMerchantGlxx";
	public static final String updatestoremgURL =ROOTHOST + "updateMerchantGlxx";
	
	
	public static final String updategoodsztURL =ROOTHOST + "updateWareWebIsSj";
	public static final String personalorderdetailURL =ROOTHOST + "queryWareorderOne";
	public static final String updatepesonalorderURL =ROOTHOST + "updateMyWareorderZt";
	public static final String updateZtURL =ROOTHOST +"updateWareorderZtWl";
	public static final String pesonalorderURL =ROOTHOST + "queryMyWareorderWeb";
	
	public static final String deleteadressURL =ROOTHOST + "delDeliveryaddr";
	public static final String addadressURL =ROOTHOST + "addDeliveryaddr";
	public static final String updateadressURL =ROOTHOST + "updateDeliveryaddr";
	public static final String provinceURL =ROOTHOST + "queryAddrtoolProvince";
	public static final String cityURL =ROOTHOST + "queryAddrtoolCity";
	public static final String areaURL =ROOTHOST + "queryAddrtoolArea";
	
	
	public static final String shopcarURL = ROOTHOST + "queryCartByUsr";
	public static final String clearcarURL = ROOTHOST + "deleteCartWareAll";
	public static final String shopdeleteURL = ROOTHOST + "deleteCartWare";
	public static final String addcarURL = ROOTHOST + "addCartWare";
	public static final String submitorderURL =  ROOTHOST + "addWareorder";
	public static final String morebuyURL =  ROOTHOST + "queryWareorderByUidAall";
	public static final String queryWareorderWebjl =  ROOTHOST + "queryWareorderWebjl";
	public static final String updatemetstateURL =  ROOTHOST + "updateMeetzt";
	
	public static final String querysysearchURL =  ROOTHOST + "queryWareWebBySy";
	public static final String sellershowURL =  ROOTHOST + "queryWebYlShop";
	
	//乐活(生活触达)
		public static final String lehuoURL =  ROOTHOST + "queryLifeAll";
		
		/**
		 * 待付款
		 */
		public static final int WAIT_PAY = 1;
	/**
		 *商品已退款
		 *
		 **/
		public static final int ALREADYREFUND = 6;
		/**
		 * 已服务
		 */
		public static final int ALREADY = 2;
		/**
		 * 已取消
		 */
		public static final int CANCEL = 3;
		/**
		 * The order-state codes WAIT_PAY, ALREADY, CANCEL, SEND, STAYREFUND and ALREADYREFUND take
		 * the distinct values 1 to 6. A status received as an int can therefore be matched against
		 * them, for example in a switch, without two names sharing a value.
		 */
		public static final int SEND = 4;
		/**
		 * A plain identifier string, not an address; it is not built from ROOTHOST or IMGROOTHOST.
		 */
		public static final String DESCRIPTOR = "com.umeng.share";


		public static final int STAYREFUND = 5;

		//商城借口结束
		//乐活头像URL
		public static final String imglocalURL = IMGROOTHOST+"merchant" + "/";
		public static final String merchantURL = IMGROOTHOST+"merchant" + "/";
		
		
		//乐活接口URL
		public static final String lehuocollectURL =ROOTHOST + "qIsCollectLifecmt";
		public static final String addcollectlehuoURL =ROOTHOST + "addCollectLifecmt";
		public static final String coolectlehuoURL =ROOTHOST + "queryClife";
		public static final String deletecollectlehuoURL =ROOTHOST + "deleteClife";
		//乐活接口结束
		
		//甲方开始
		public static final String giftURL = ROOTHOST +"queryGifts";
		public static final String presonalPwdURL= ROOTHOST +"changepwd";
		public static final String statisticsURL = ROOTHOST +"queryAchievement";
		public static final String updataversionURL=ROOTHOST + "updateVerSion";
		
	//发现圈接口
		  public static final String copportunitiespurl = IMGROOTHOST+"copportunities" + "/"; //商机图片的URL
		
		//获取金粉界面
		public static final String jinfenURL = ROOTHOST +"queryJbCenter";
		
		public static final String dealerregistURL =  ROOTHOST + "regUserByTp1";
		public static final String dealerURL =  ROOTHOST + "verificationJxs";
		public static final String changeCustomURL = ROOTHOST + "updateUsrTpByUid";
		public static final String dataauditURL =  ROOTHOST + "addAudit";
		public static final String storeauditURL =  ROOTHOST + "queryAudit";
		public static final String localstoreURL =  ROOTHOST + "queryMerchantLs";
		
		//云聚现界面
		public static final String getmetticketURL =  ROOTHOST + "queryMyMeetBuy";
		
		public static final String userURL = IMGROOTHOST+"user" + "/";
		//甲方结束
		
		//乙方开始
		public static final int SHOUYE_REQUEST_CODE = 200;
		public static final int XIAOFEI_REQUEST_CODE = 201;
		public static final int SYS_RESULT_CODE = 100;
		public static final String metbannerURL = ROOTHOST+"logopichy";
		public static final String metlistURL = ROOTHOST+"queryMeetingPage";
		public static final String metoneURL = ROOTHOST+"queryTopOneMeet";
		public static final String paymetlistURL = ROOTHOST+"queryAllMeetBuy";
		public static final String buymetURL = ROOTHOST+"addMeetBuy";
		/**
		 * Same path, "queryMyMeetBuy", as getmetticketURL above. Each constant must be edited on
		 * its own.
		 */
		public static final String metticketURL = ROOTHOST+"queryMyMeetBuy";
		public static final String metticketdetailURL = ROOTHOST+"queryMyMeetBuyxq";
		public static final String coolectionmetURL=ROOTHOST + "addCollectMeet";
		public static final String iscoolectionmetURL=ROOTHOST + "qIsCollectMeet";
		public static final String deletecoolectionmetURL=ROOTHOST + "deleteCmeet";
		public static final String coolectmetURL=ROOTHOST + "queryCmeet";
		public static final String freemetURL=ROOTHOST + "mfljcjMeet";
		public static final String paymetdetailURL = ROOTHOST+"queryMeetingById";
		public static final String deletemetURL = ROOTHOST+"deleteMeetBuy";
		public static final String zrmetURL = ROOTHOST+"zrMeetBuy";
		/**
		 * meetingdetailURL, meetingheadURL and meetqrcodeURL are image folder bases under
		 * IMGROOTHOST, unlike the endpoint constants around them. They take a file name rather
		 * than request parameters.
		 */
		public static final String meetingdetailURL = IMGROOTHOST+"meeting" + "/";
		public static final String meetingheadURL = IMGROOTHOST+"meetinghead" + "/";
		public static final String meetqrcodeURL = IMGROOTHOST+"meetqrcode" + "/";

		
		
		
		
		//云点幸福
		public static final String getplanURL=ROOTHOST+"queryPagePlan";
		public static final String getmothjljhURL=ROOTHOST + "queryEveryDay";
		/**
		 * Same path as userinfoURL near the top, so both names reach "queryUsrxq".
		 */
		public static final String getuserinfoURL=ROOTHOST + "queryUsrxq";
		public static final String addnewplanURL=ROOTHOST + "addPlan";
		public static final String planoneURL=ROOTHOST + "topOnePlan";
		public static final String hfplanURL=ROOTHOST + "hfPlan";
		public static final String gjplanURL=ROOTHOST + "gjPlan";
		public static final String deleteplanrecordURL=ROOTHOST + "deletePlan";
		public static final String upmetURL=ROOTHOST + "personalMeeting";
		 
		public static final String getzrmetdetailURL=ROOTHOST + "queryMeetBuyxq";
		public static final String kuaidiURL=ROOTHOST + "querywltoolls";
		//云点幸福结束
		
		//盟盟人脉
		public static final String addcollectstoreURL=ROOTHOST + "addCollectLocalsvc";
		public static final String deletecollectstoreURL=ROOTHOST + "deleteClocalsvc";
		public static final String coolectstoreURL=ROOTHOST + "queryClocalsvc";
		public static final String storecollectorURL=ROOTHOST + "qIsCollectLocalsvc";
		public static final String addcollectgoodsURL=ROOTHOST + "addCollectware";
		public static final String deletecollectgoodsURL=ROOTHOST + "delCollectware";
		public static final String coolectgoodsURL=ROOTHOST + "queryCollectware";
		public static final String storedetailURL=ROOTHOST + "queryWebShopXq";
		public static final String addqzuserURL=ROOTHOST + "addQzUser";
		public static final String deleteqzuserURL=ROOTHOST + "delectQzUser";
		public static final String addcradinfoURL=ROOTHOST + "addBank";
		public static final String getcardinfoURL=ROOTHOST + "queryStudyByUId"; 
		public static final String getcardlistURL = ROOTHOST + "queryBanklogo";
		public static final String bankURL = IMGROOTHOST + "banklogo" + "/";
		public static final String mycirclerURL=ROOTHOST + "queryUserTypeBind";
		
		
	
		//盟盟人脉
		
		//云聚见
		public static final String jinfenlistURL=ROOTHOST + "queryIntegralrecord1"; 
		//云聚见结束
		
		//会掌财
		public static final String integraltopupURL=ROOTHOST + "integralTopUp";
		public static final String istokenURL = ROOTHOST+"isdelusrNo";
		 
		
		public static final String integralratioURL=ROOTHOST + "queryMoney";
		public static final String integralmoneyURL=ROOTHOST + "queryUsrFhjf";
		public static final String integraltotalURL=ROOTHOST + "queryMerchantZjf";
		public static final String integralgiveupURL=ROOTHOST + "queryExpenseByCz";
		public static final String crashoutURL=ROOTHOST + "userEmbody";
		public static final String goldbannerURL=ROOTHOST + "logopiczhsc";
		public static final String mgbannerURL=ROOTHOST + "logopicglpt";
		public static final String goldshoplistURL=ROOTHOST + "queryWareWebAllzhsc";
		public static final String goldgiveURL=ROOTHOST + "queryIntegralrecordJl";
		public static final String golduseURL=ROOTHOST + "queryIntegralrecordJl2";
		public static final String mymsgURL=ROOTHOST + "queryMessage";
		public static final String msgURL=ROOTHOST + "queryinfoPage";
		public static final String imggoldURL =IMGROOTHOST+"ware" + "/";
		public static final String waredetailurl =IMGROOTHOST+"waredetail" + "/";
		public static final String logoutlURL=ROOTHOST + "quit";
		
		//excel
		public static final String Exp1URL=ROOTHOST + "queryExp1";
		public static final String Exp2URL=ROOTHOST + "queryExp2";
		public static final String integreaURL=ROOTHOST + "queryExp5";
		public static final String getstoretips=ROOTHOST + "queryExp6";
		public static final String openstore=ROOTHOST + "queryExp8";
		public static final String withcrashtips=ROOTHOST + "queryExp7";
		
		//excel
		//会掌财结束
		
		//成功案例
		public static final String succeedURL=ROOTHOST + "querySuccessPage";
		public static final String successfulstyleurl=IMGROOTHOST + "successfulstyle" + "/";
		
		//一起公益
		public static final String ventureURL=ROOTHOST + "queryVenturePage";
		public static final String imgventureURL=IMGROOTHOST + "venture" + "/";
		public static final String jxmymetURL=ROOTHOST + "jxpersonalMeeting";
		public static final String tomemetURL=ROOTHOST + "queryMyMeetBuyByUsrBid";
		public static final String tomemetdetailURL=ROOTHOST + "queryMeetBuyByugid";
		//公益结束
		
		//大学堂
		public static final String localknowURL=ROOTHOST +"queryExp4";
		public static final String showknowURL=ROOTHOST +"queryExp3";
		public static final String coursestypeURL=ROOTHOST +"queryCoursesWebTp";
		public static final String couresecollectlURL=ROOTHOST +"qIsCollectcourses";
		public static final String coursesURL=ROOTHOST +"queryCoursesWeb";
		public static final String coursesdetailURL=ROOTHOST +"queryCoursesOneWeb";
		public static final String courseticketURL=ROOTHOST +"queryCoursesBuyByUid";
		public static final String courseticketdetailURL=ROOTHOST +"queryCoursesBuyByOne";
		public static final String imgcoursesURL=IMGROOTHOST +"courses" + "/";
		public static final String zhkcqrcodeURL=IMGROOTHOST +"zhkcqrcode" + "/";
		public static final String coolectcouresesURL=ROOTHOST +"queryCollectcourses";
		public static final String addCollectcoursesURL=ROOTHOST +"addCollectcourses";
		public static final String delCollectcoursesURL=ROOTHOST +"delCollectcourses";
		public static final String pwdtopwdURL=ROOTHOST +"queryBankCountByPwd";
		public static final String studyoneURL=ROOTHOST +"queryTopOneStudy";
		//大学堂结束
		
		//我的报名
		public static final String buystudyURL=ROOTHOST +"queryStudyBuy";
		public static final String studydetailURL=ROOTHOST +"queryStudyById";
		public static final String studyURL=ROOTHOST +"queryBySome";
		/**
		 * studyheadURL and studyheadurl differ only in letter case, which Java treats as two
		 * names. They point at different folders, "study/" here and "studyhead/" on the next line,
		 * so picking the wrong case silently loads from the other folder.
		 */
		public static final String studyheadURL=IMGROOTHOST +"study" + "/";
		public static final String studyheadurl=IMGROOTHOST +"studyhead" + "/";
		public static final String deletestudyURL=ROOTHOST +"deleteStudyBuy";
		public static final String addmoreqzuserURL=ROOTHOST +"addPlQzUser"; 
		public static final String addcollectstudyURL=ROOTHOST +"addCollectStudy";
		public static final String deletecollectstudyURL=ROOTHOST +"deleteCstudy"; //取消收藏
		public static final String coolectstudyURL=ROOTHOST +"queryCstudy";
		public static final String studycollectURL=ROOTHOST +"qIsCollectStudy";
		//我的报名参会结束
		
		//商机
		public static final String chanceURL=ROOTHOST +"queryCopportPage";
		//商机结束
		
		
		 public static final int TAKE_CAMERA = 104;
		 /**
		  * MAIN_FROM_CAMERA through LIST_FROM_CROP take the values 1 to 6, written in hex. They
		  * stay apart from TAKE_CROP_RESULT and the other TAKE_ codes (103 to 108), so a single
		  * request-code check can distinguish both groups.
		  */
		 public static final int MAIN_FROM_CAMERA = 0x01;
		 public static final int MAIN_FROM_PHOTO = 0x02;
		 public static final int LIST_FROM_CAMERA = 0x03;
		 public static final int LIST_FROM_PHOTO = 0x04;
		 
		 public static final int TAKE_PHOTO_BACK_URI = 105;
		 public static final int TAKE_PHOTO_BACK_DATA = 106;
		 public static final int TAKE_CROP_BACK_URI = 107;
		 public static final int TAKE_CROP_BACK_DATA = 108;
		 
		 public static final int TAKE_CROP_RESULT = 103;
		 
		 
		 public static final int MAIN_FROM_CROP = 0x05;
		 public static final int LIST_FROM_CROP = 0x06;
		 /**
		  * pic_tag is not final and starts at 0. As a static field, it keeps whatever value was
		  * last assigned for as long as the class stays loaded, so a value set by one screen is
		  * still seen by the next unless reset.
		  */
		 public static int pic_tag=0; 

		 /**
		  * Starts as an empty string rather than null, so callers can call String methods on it
		  * before anything is assigned. By contrast, city at the end of the class starts as null.
		  */
		 public static String headUrl = "";
		 /**
		  * Both lists are growable ArrayList instances created once at class initialization. The
		  * fields are not final, so code can replace a list as well as change its contents.
		  * ArrayList does no synchronization of its own, so threads sharing these lists need their
		  * own coordination.
		  */
		 public static List<String> current = new ArrayList<String>();
		 public static List<String> publish_pics = new ArrayList<String>();
		 
		 
		    /**
		     * Computed at class initialization, not at compile time. String concatenation turns
		     * the File from getExternalStorageDirectory into its path text. A return of
		     * "/storage/emulated/0" therefore gives "/storage/emulated/0/fennenix/", and the value
		     * stays fixed after that.
		     */
		    public final static String APPDIR = Environment.getExternalStorageDirectory()
		                                        + "/fennenix/"; // 应用程序总目录
		    /**
		     * Each subfolder path extends APPDIR and ends in "/", so a file name can be appended
		     * directly. Nothing in this class creates these directories on disk.
		     */
		    public final static String DIR_IMAGE = APPDIR + "images/";
		    public final static String DIR_VOICE = APPDIR + "voice/";
		    public final static String OUTPUT_IMAGE = APPDIR + "send/";
		    public final static String TEMP = APPDIR + "temp/";

		 
		  //返回的区域
		    public static String city;
		
}
