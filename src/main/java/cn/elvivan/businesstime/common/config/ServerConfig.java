/*
 * Holds the app's server endpoint addresses and a few shared values as static fields of one class,
 * with no methods. Every endpoint string is built by joining BASE_URL with a fixed API path when
 * the class is first initialized. Because BASE_URL is a static final copy of
 * MyApplication.BASE_URL, each address keeps the base value read at that moment for the life of
 * the class. The banner comments sort the addresses into a group labelled Thread and a smaller
 * group labelled Xutils.
 */
package cn.elvivan.businesstime.common.config;

import cn.elvivan.businesstime.MyApplication;

/**
 * ERROR, TIMEOUT and HUAN_XIN_APP_KET are public static but not final, so any code can reassign
 * them and every reader then sees the new value; the URL fields are final. Many addresses end in
 * ?requestParms=REQUESTPARMS, which puts the literal token REQUESTPARMS in the query value, while
 * others have no query string at all. QUERY_SELLER_SERVICE_THREAD splits the token as "REQUEST" +
 * "PARMS", and the concatenation gives the same REQUESTPARMS text as the other entries. Some
 * fields hold identical strings: GET_VIP_SWITCH_THREAD equals BUILD_EXTEND_RELATION_THREAD, and
 * GET_STU_EXTEND_ITEM_THREAD equals GET_STU_EXTEND_DETAIL_THREAD.
 */
public class ServerConfig {
   //接口全部返回-1的时候就需要提示请求错误
   public static int ERROR = -1;
	
   //接口请求判断若服务器超时，直接返回0
   public static int TIMEOUT = 0;
	
   // 服务器根地址
   public static final String BASE_URL = MyApplication.BASE_URL;
   
   //环信的AppKey
   public static String HUAN_XIN_APP_KET = "ORG_NAME#APP_NAME";
   
   //对象存储的工作空间
   public static final String bucketName = MyApplication.BUCKETNAME;
   
   /**
    * Unlike the endpoint fields below, this address is not built from BASE_URL plus a path. It is
    * copied whole from MyApplication, so it can point to a different host than the other
    * endpoints.
    */
   public static final String PING_PAY_CREATECHARGE_URL = 
		   MyApplication.PING_PAY_CREATECHARGE_URL;
   
   
   
// #################################################↓↓↓↓↓↓Thread↓↓↓↓↓↓↓↓++++++++++#############
   	
    // 根据父分类id获取服务类型以及服务类型对应的服务总数
    public static final String QUERY_SERVICE_CLASSIFY_BY_PID_THREAD =
  		     BASE_URL +
		     "/api/ServiceClassify/QueryServiceClassifyCount?requestParms=REQUESTPARMS";
     
   // 根据服务大类id获取其对应的小类以及小类对应的服务总数
     public static final String QUERY_SECONDARY_CLASSIFICATION_DATA_THREAD  =
    		 BASE_URL +
   		     "/api/ServiceClassify/QuerySecondaryClassification?requestParms=REQUESTPARMS";
    
     // 根据服务类型id获取服务信息，服务坐标，月成交量，发布卖家头像
     public static final String QUERY_SERVICE_DATA_THREAD =
   		    BASE_URL +
   		     "/api/Service/QueryService?requestParms=REQUESTPARMS";
     
     // 根据服务id获取服务详情信息
     public static final String GET_SERVICE_DETAIL_THREAD =
   		    BASE_URL +
  		    "/api/Service/GetServiceDetail?requestParms=REQUESTPARMS";
     
      // 查询具体某个卖家的服务
     public static final String QUERY_SELLER_SERVICE_THREAD  =           
  		     BASE_URL +
  		    "/api/Service/QueryServiceBySeller?requestParms=REQUEST" +
  		    "PARMS";
     
     // 设置服务上架或下架
     public static final String SET_SERVICE_STATE_THREAD =
    		       BASE_URL +
    		       "/api/Service/SetServiceState";
     
     // 服务关闭
     public static final String SERVICE_CLOSE_THREAD =
   		       BASE_URL +
   		       "/api/Service/ServiceClose";
     
     // 查询某个服务类型对应的服务标签
     public static final String QUERY_SERVICE_LABLE_THREAD  =
   		   BASE_URL +
        		    "/api/Service/QueryServiceLable?requestParms=REQUESTPARMS";
     
     // 新增或修改服务
     public static final String NEW_SAVEORUPDATE_SERVICE_THREAD =
  		       BASE_URL +
  		       "/api/Service/NewAddService";
     
     // 根据卖家当前选择服务类型的记录中获取最新一条录音的时长
     public static final String GET_TELEPHONE_TIME_THREAD  =
   		  BASE_URL +
       		    "/api/Service/GetTelephoneLength?requestParms=REQUESTPARMS";
     
     // 根据服务名称关键字模糊匹配给出一系列的服务信息
     public static final String QUERY_SERVICE_DATA_BY_NAME_THREAD  =
   		  BASE_URL +
      		    "/api/Service/QueryServiceByName?requestParms=REQUESTPARMS";

     // 新增服务订单
     public static final String ADD_SERVICE_ORDER_THREAD =
  		       BASE_URL +
  		       "/api/ServiceOrder/AddServiceOrder";
     
     // 结算时长在线订单金额
     public static final String CHANGE_DURATION_ONLINE_ORDER_THREAD =
  		       BASE_URL +
  		       "/api/Wallet/ChangeDurationOnlineOrder";
     
     // 判断是否能继续添加新服务
     public static final String CAN_ADD_NEW_SERVICE_THREAD =
  		       BASE_URL +
  		       "/api/Service/IsCanAddService?requestParms=REQUESTPARMS";
     
     // 设置服务是否显示手机号码
     public static final String SET_SERVICE_SHOW_THREAD =
  		       BASE_URL +
  		       "/api/Service/SetShowService";
     
     // 更新未接来电次数
     public static final String Up_Date_Miss_Call_Number_THREAD =
  		       BASE_URL +
  		       "/api/ServiceOrder/SetPhoneLoseTime";
     
     // 用户实名认证
     public static final String AUTH_USER_CARD_ID_THREAD=
  		       BASE_URL +
  		       "/api/ServiceUser/UserAuthentication";
     
     // 上传用户头像或者商家的服务图片
     public static final String SET_USER_PICTURE=
   		       BASE_URL +
   		       "/api/ServiceUser/SetUserPicture?requestParms=REQUESTPARMS";
      
     // 获取用户的基本信息
     public static final String GET_USER_BASE_INFO=
    		       BASE_URL +
    		       "/api/ServiceUser/GetUserBaseInfo?requestParms=REQUESTPARMS";
      
     // 请求服务端重新生成一笔支付订单接口，更新本地钱包信息，钱包明细
     public static final String GENERATE_CHARGE_WALLET_DETAIL_THREAD =
     		       BASE_URL +
     		       "/api/Wallet/WalletRecharge?requestParms=REQUESTPARMS";
     
     // 请求服务端同步某一笔钱包明细的变更
     public static final String SYNC_WALLET_DETAIL_FEEDBACK_THREAD =
  		       BASE_URL + "/api/Wallet/SyncWalletDetailFeedback";
  		       
     // 更改用户的昵称
     public static final String SET_USER_NICKNAME_THREAD =
      		       BASE_URL + "/api/ServiceUser/SetUserNickName";
     
     // 获取用户的钱包信息
     public static final String GET_USER_WALLET_INFOR_THREAD =
         		       BASE_URL + "/api/ServiceUser/GetWalletMoney?requestParms=REQUESTPARMS";
     
     // 获取用户的可用钱包明细
     public static final String GET_USER_WALLET_DETAIL_DATA_THREAD =
        		       BASE_URL +
       		       "/api/ServiceUser/GetWalletDetail?requestParms=REQUESTPARMS";
   
     // 常规验证码校验【重置密码】
     public static final String REG_SECURITYCODE_VERIFY_THREAD =
              		       BASE_URL +
              		       "/api/Message/SecurityCodeVerify?requestParms=REQUESTPARMS";
     
     // 校验支付密码的正确性
     public static final String GET_VERIFYPAYPASSWORDL_THREAD =
         		       BASE_URL +
         		       "/api/ServiceUser/VerifyPayPassword?requestParms=REQUESTPARMS";
     
     // 获取三方提现账户数据
     public static final String QUERY_THIRD_CASH_ACCOUNT_DATA_THREAD =
     		        BASE_URL +
    		       "/api/ServiceUser/QueryThirdCashAccount?requestParms=REQUESTPARMS";
     
     // 获取用户默认的三方提现账户
     public static final String GET_DEFAULT_CASH_ACCOUNT_THREAD=
    		        BASE_URL +
  		          "/api/ServiceUser/GetDefaultCashAccount?requestParms=REQUESTPARMS";
        
     // 添加一个支付宝账户；支付宝账户已存在后
     public static final String ADD_THIRDCASHACCOUNT_THREAD =
    		        BASE_URL +
  		       "/api/ServiceUser/AddThirdCashAccount";

     // APP端发起提现申请：申请支付宝提现record:生成提现记录
     public static final String ADD_USERCASHRECORD_THREAD =
   		        BASE_URL +
 		       "/api/ServiceUser/AddUserCashRecord";
     
     // 删除银行卡信息
     public static final String DELETE_USERCASHRECORD_THREAD =
    		        BASE_URL +
  		       "/api/ServiceUser/DeleteBankAccount";
     // 获取用户的提现账户金额信息--- 银联提现账户界面
     public static final String GET_ACCOUNT_DETAIL_THREAD =
     		        BASE_URL +
     		       "/api/ServiceUser/GetAccountDetail?requestParms=REQUESTPARMS";
     
     // 更新上下班状态的先关信息
     public static final String UPDATE_WORKING_SATE_THREAD =
    		        BASE_URL +
  		       "/api/ServiceUser/SetWorkStatus";

     // 获取用户的系统消息的先关信息
     public static final String QUERY_USER_SYSTEM_INFORM_THREAD =
    		        BASE_URL +
               "/api/ServiceMessage/QueryUserMessage?requestParms=REQUESTPARMS";

     // 更改系统推送消息的阅读状态：已阅读
     public static final String UPDATE_MESSGAGE_STATE =
    		        BASE_URL +
               "/api/ServiceMessage/SetUserMessageState";

     // 上传用户的百度推送相关信息到服务端
     public static final String UPLOAD_BAIDUPUSH_CHANNEL_THREAD =
        		        BASE_URL +
                     "/api/PushMessage/AddMessagePush?requestParms=REQUESTPARMS";
     
     // 获取订单的评价信息
     public static final String GET_SERVICE_APPARISE_DATA_THREAD =
             		        BASE_URL +
               	   "/api/ServiceAppraise/QueryServiceApparise?requestParms=REQUESTPARMS";
     
     // 买家对服务评论上传接口
     public static final String BUYER_SERVICE_APPARISE_THREAD =
           		        BASE_URL +
             	   "/api/ServiceAppraise/SetServiceAppariseBuyer";
    // 买家对于卖家服务的评价标签记录和服务评论记录
     public static final String QUERY_APPRAISELABLE_RECODE_THREAD=
           		        BASE_URL +
             	   "/api/ServiceAppraise/QueryAppraiseLableRecode?requestParms=REQUESTPARMS";
   // 查询买家对于卖家的标签评价记录
     public static final String QUERY_USERLABLE_APPRAISERECODE_THREAD=
           		        BASE_URL +
             	   "/api/ServiceUser/QueryUserLableAppraiseRecode?requestParms=REQUESTPARMS";
   // 查询卖家对于服务的评价记录
     public static final String QUERY_SERVICE_APPRAISERECODE_THREAD=
          		        BASE_URL +
            	   "/api/ServiceAppraise/QueryServiceAppariseRecord?requestParms=REQUESTPARMS";
   // 查询用户收藏的服务
     public static final String QUERY_MY_SAVE_SERVICE_DATA_THREAD=
          		        BASE_URL +
            	   "/api/ServiceCollect/QueryUserCollect?requestParms=REQUESTPARMS";
     
   // 用户收藏或取消收藏服务
     public static final String CANCEL_SAVE_SERVICE_THREAD=
          		        BASE_URL +
            	   "/api/ServiceCollect/AddOrCancelUserCollect";
  
   // 获取环信的服务端信息
     public static final String GET_HUANXIN_THREAD=
   		        BASE_URL +
  		       "/api/ServiceUser/GetHxInfo?requestParms=REQUESTPARMS";
     
  // 上传异常信息到服务端
     public static final String ADD_ERROR_LOG_THREAD=
     		        BASE_URL +
  		       "/api/ServiceUserErrLog/AddUserErrorLog";
  // 获取用户推广主涨页信息
     public static final String GET_EXTENDMAINPAGE_DATA_THREAD=
    		        BASE_URL +
  		       "/api/Extend/GetExtendMoney?requestParms=REQUESTPARMS";
     
  // 获取用户推广主涨页条目明细信息
     public static final String GET_EXTENDDETAIL_DATA_THREAD=
    		        BASE_URL +
  		       "/api/Extend/GetExtendMoneyDetail?requestParms=REQUESTPARMS";
// 推广人发起提现
     public static final String EXTEND_WITHDRAWAL_THREAD =
      		        BASE_URL +
    		       "/api/Extend/ExtendMoneyToPurse";

// 是否为vip用户，下单时调用
     public static final String IS_VIP_USER_PARENT_THREAD =
         		        BASE_URL +
       		       "/api/Extend/IsVipUserParent?requestParms=REQUESTPARMS";

// 是否为vip用户
     public static final String IS_VIP_USER_BY_PARAMS_THREAD =
            		        BASE_URL +
          		       "/api/Extend/IsVipUserByParams?requestParms=REQUESTPARMS";

// 确立和vip用户的关联关系
     public static final String BUILD_EXTEND_RELATION_THREAD =
               		        BASE_URL +
             		       "/api/Extend/BuildExtendRelation?requestParms=REQUESTPARMS";

// 获取推广开关接口
     public static final String GET_VIP_SWITCH_THREAD =
               		        BASE_URL +
             		       "/api/Extend/BuildExtendRelation?requestParms=REQUESTPARMS";

// ua用户获取自己的spa推广数据信息
     public static final String GET_EXTEND_DETAIL_ENTITY_THREAD =
               	    		        BASE_URL +
             	    		       "/api/Extend/QueryExtendCapitaDetail?requestParms=REQUESTPARMS";
     
// 修改推广人的备注名
     public static final String EDIT_SPREADER_NOTENAME_THREAD=
                      		        BASE_URL +
             	    		       "/api/Extend/EditSpreaderNoteName?requestParms=REQUESTPARMS";

// 普通推广人获取推广资金明细
     public static final String GET_COMMON_DETAIL_ENTITY_THREAD=
                      		        BASE_URL +
             	    		       "/api/Extend/QueryCommonCapitaDetail?requestParms=REQUESTPARMS";
     
     
// 商家获取推广转涨信息--普通推广人
     public static final String GET_COMMON_PROFIT_THREAD=
                          		        BASE_URL +
                 	    		       "/api/Extend/GetCommonProfit?requestParms=REQUESTPARMS";

// 普通推广人查询推广收益明细明细--条目
     public static final String GET_COMMON_PROFIT_DETAIL_THREAD=
                              		        BASE_URL +
                     	    		       "/api/Extend/QueryCommonProfitDetail?requestParms=REQUESTPARMS";
      
// 获取用户的推广信息
     public static final String GET_STU_EXTEND_THREAD =
                              		        BASE_URL +
                     	    		       "/api/Extend/GetStuExtendMoney?requestParms=REQUESTPARMS";

// 获取推广的明细信息
     public static final String GET_STU_EXTEND_DETAIL_THREAD =
                                  		        BASE_URL +
                        	    		       "/api/Extend/QueryStuExtendDetail?requestParms=REQUESTPARMS";
 
 // 获取推广的奖金范围信息
     public static final String GET_SPREAD_RANGE_THREAD =
                                      		        BASE_URL +
                            	    		       "/api/Extend/QueryExtendRanges?requestParms=REQUESTPARMS";
  
     // 获取推广的明细信息
     public static final String GET_STU_EXTEND_ITEM_THREAD =
                                  		        BASE_URL +
                        	    		       "/api/Extend/QueryStuExtendDetail?requestParms=REQUESTPARMS";
 
 // 用户添加反馈
     public static final String USER_ADD_FEEDBACK_THREAD =
                                  		        BASE_URL +
                        	    		       "/api/ServiceUser/AddUserFeedBack?requestParms=REQUESTPARMS";
  // 用户查询反馈
     public static final String QUERY_USER_FEEDBACK_THREAD =
                                  		        BASE_URL +
                        	    		       "/api/ServiceUser/GetUserFeedBack?requestParms=REQUESTPARMS";

 // 获取常见问题的先关数据
     public static final String GET_USUAL_FEEDBACK_THREAD =
                                  		        BASE_URL +
                        	    		       "/api/ServiceUser/GetUsualFeedback?requestParms=REQUESTPARMS";
  // 发布需求
     public static final String PUBLISH_NEEDS_THREAD =
                                  		        BASE_URL +
                        	    		       "/api/NeedPublish/PublishNeeds?requestParms=REQUESTPARMS";
  // 发布对邀请--卖家
     public static final String PUBLISH_INVITED_THREAD =
                                  		        BASE_URL +
                        	    		       "/api/NeedPublish/PublishInvited?requestParms=REQUESTPARMS";
 // 根据所选服务类型查询发布的需求数据
     public static final String GET_NEEDS_THREAD =
                                  		        BASE_URL +
                        	    		       "/api/NeedPublish/GetNeeds?requestParms=REQUESTPARMS";
 // 获取被邀请数据
     public static final String GET_NEEDINVITED_THREAD =
                                  		        BASE_URL +
                        	    		       "/api/NeedPublish/GetNeedInvited?requestParms=REQUESTPARMS";
 // 获取我的需求
     public static final String GET_NEED_MY_THREAD =
                                  		        BASE_URL +
                        	    		       "/api/NeedPublish/GetNeedMy?requestParms=REQUESTPARMS";
 // 获取邀请我的
     public static final String GET_NEED_INVITED_MY_THREAD =
                                  		        BASE_URL +
                        	    		       "/api/NeedPublish/GetNeedInvitedMy?requestParms=REQUESTPARMS";
 // 取消邀请
     public static final String CANCEL_INVITED_THREAD =
                                  		        BASE_URL +
                        	    		       "/api/NeedPublish/CancelInvited?requestParms=REQUESTPARMS";
 // 取消需求
     public static final String UPDATE_NEED_THREAD =
                                  		        BASE_URL +
                        	    		       "/api/NeedPublish/CancelNeed?requestParms=REQUESTPARMS";
 // 是否被邀请
     public static final String IS_INVITED_THREAD =
                                  		        BASE_URL +
                        	    		       "/api/NeedPublish/IsInvited?requestParms=REQUESTPARMS";
 // 撤销——拒绝邀请
     public static final String INVITED_OPERATE_THREAD =
                                  		        BASE_URL +
                        	    		       "/api/NeedPublish/InvitedOperate?requestParms=REQUESTPARMS";
     
     // 需求详情
     public static final String GET_NEED_DETAIL_THREAD =
                                  		        BASE_URL +
                        	    		       "/api/NeedPublish/GetNeedDetail?requestParms=REQUESTPARMS";
     
     // 获取有效需求数量
     public static final String GET_NEED_VALID_COUNT_THREAD =
                                  		        BASE_URL +
                        	    		       "/api/NeedPublish/GetNeedValidCount?requestParms=REQUESTPARMS";
     
     // 需求批量支付  
     public static final String NEED_BATCH_PAY_THREAD =
                                  		        BASE_URL +
                        	    		       "/api/NeedPublish/NeedBatchPay?requestParms=REQUESTPARMS";
     // 删除邀请
     public static final String DELETE_INVITED_THREAD =
                                  		        BASE_URL +
                        	    		       "/api/NeedPublish/DeleteInvited?requestParms=REQUESTPARMS";
     
 //////////////////////////////////以上为Thread地址//////////////////////////////////
     
    
// #################################################↓↓↓↓↓↓Xutils↓↓↓↓↓↓↓↓++++++++++#############

    // 检查软件更新
    public static final String CHECK_UPDATE_SERVER_URL = BASE_URL +
            "/api/UpgradeAPP/Upgrade?requestParms=REQUESTPARMS";
   
     // 修改用户的性别
     public static final String SET_USER_SEX_THREAD  =
    		 BASE_URL + "/api/ServiceUser/SetUserSex";
     
     // 修改用户的生日
     public static final String SET_USER_BIRTHDAY_THREAD  =
    		 BASE_URL + "/api/ServiceUser/SetUserBirthDay";
     
     // 获取版本简介
     public static final String VERSION_MESSAGE_INTRODUCE =
          		       BASE_URL +
      		       "/api/UpgradeAPP/VersionHistory?requestParms=REQUESTPARMS";
     
     // 获取服务器时间
     public static final String GET_SERVER_TIME_THREAD =
           		       BASE_URL +
         		       "/api/Common/GetServerTime?requestParms=REQUESTPARMS";

}
