/*
 * Configures the Aliyun OSS client and turns stored object keys into HTTP URLs. init must run
 * first: it sets the application context, installs a signing TokenGenerator as the global default,
 * sets the default host, and creates write and read bucket objects for the same bucket name.
 * getResourceURL depends on that static state. It returns "" until ossBucket_read exists and
 * passes full URLs through unchanged. Otherwise it builds a URL on MyApplication.BUCKET_HOST_ID,
 * adding an optional style after SEPARATOR.
 */
package cn.elvivan.imageserver;

import android.content.Context;

import cn.elvivan.businesstime.MyApplication;
import cn.elvivan.businesstime.common.config.ServerConfig;
import cn.elvivan.businesstime.common.utils.LogUtils;
import cn.elvivan.businesstime.common.utils.Utils;

import com.aliyun.mbaas.oss.OSSClient;
import com.aliyun.mbaas.oss.model.AccessControlList;
import com.aliyun.mbaas.oss.model.TokenGenerator;
import com.aliyun.mbaas.oss.storage.OSSBucket;
import com.aliyun.mbaas.oss.util.OSSToolKit;

/**
 * <p>
 * Description:aliyun Object storage server http://oss.aliyun.com/   使用读写分开的 2 个bucket资源
 * </p>
 */
public class OSSClientHelp {
	private static String TAG="OSSClientHelp";


	/**
	 * 全流程文件分割串
	 */
	public static String SEPARATOR="@!";

	/**
	 * Assigned by init and also registered as the client-wide default, so every bucket without its
	 * own generator signs with it.
	 */
	public static TokenGenerator tokenGenerator;


	public static OSSBucket ossBucket_write;// two bucket 读写分开
	private static String bucketReadHostId = "oss-cn-beijing.aliyuncs.com";
	/**
	 * Only read by getResourceURL as a readiness check; the URL host itself comes from
	 * MyApplication.BUCKET_HOST_ID.
	 */
	public static OSSBucket ossBucket_read;


	/**
	 * Folder prefixes ending in "/" so they can be prepended directly to a file name to form an
	 * object key.
	 */
	public static String SERVICE_IMG="service_img/";

	public static String USER_ICON="user_icon/";

	public static String MATCH_SHOW_IMG="match/show_img/";

	public static String QR_CODE="qr_code/";

	public static String APPRISE_IMG="apprise_img/";

	public static String FEEDBACK_IMG="Feedback/";
	public static String PUSHMSG_IMG="PushMsg/";
	public static String  APPVERSION_IMG="AppVersion/";

	public static void  init(Context context){
		OSSClient.setApplicationContext(context);
		/** 初始化此接口，TokenGenerator是实现算法，使用签名AccessId和AccessKey方式 **/
		tokenGenerator = new TokenGenerator() {
			@Override
			public String generateToken(String httpMethod, String md5, String type,
										String date, String ossHeaders, String resource) {
				// The signing string joins method, MD5, content type and date with newlines, then
				// appends the OSS headers and the resource with no separator between them.
				String content = httpMethod + "\n" + md5 + "\n" + type + "\n" + date + "\n" + ossHeaders + resource;
				return OSSToolKit.generateToken("YOUR_OSS_ACCESS_ID", "YOUR_OSS_ACCESS_KEY",content);
			}
		};
		// as TokenGenerator
		OSSClient.setGlobalDefaultTokenGenerator(tokenGenerator);
		OSSClient.setGlobalDefaultHostId("oss-cn-beijing.aliyuncs.com");


		//setting a bucket write
		ossBucket_write = new OSSBucket(ServerConfig.bucketName);
		ossBucket_write.setBucketACL(AccessControlList.PRIVATE);
		ossBucket_write.setBucketHostId("oss-cn-beijing.aliyuncs.com");


		//resouce bucket
		bucketReadHostId=MyApplication.BUCKET_HOST_ID;
		ossBucket_read= new OSSBucket(ServerConfig.bucketName);
		ossBucket_read.setBucketACL(AccessControlList.PRIVATE);
		ossBucket_read.setBucketHostId(bucketReadHostId);
	}

	/**
	 * 获取OSS资源服务器URL---》数据库存储原始数据
	 *
	 * @param objkey
	 * @return
	 */
	public static String getResourceURL(String objkey) {
		return getResourceURL(objkey,"");
	}

	/**
	 * 获取OSS资源服务器URL --》多级样式
	 * @param objkey
	 * @return
	 */
	public static String getResourceURL(String objkey,String style){
		String url = "";
		// A null key or an uninitialised read bucket only logs, and the method falls through to
		// return "".
		if (ossBucket_read == null || objkey == null) {
			LogUtils.e(TAG, "ossBucket_test null point ecption,case by:OSSClientHelp class 70 line");
		} else {
			if(objkey.startsWith("http://")||objkey.startsWith("https://")){
				return objkey;
			}
				//兼容处理
			if(objkey.contains(SEPARATOR))objkey=objkey.substring(0, objkey.lastIndexOf(SEPARATOR));

			if(!Utils.isEmpty(style)){
				url= String.format("http://%s/%s%s%s", MyApplication.BUCKET_HOST_ID,objkey.trim(),SEPARATOR,style);
			}else{
				url= String.format("http://%s/%s",MyApplication.BUCKET_HOST_ID,objkey.trim());
			}

		}
		return url;
	}

}
