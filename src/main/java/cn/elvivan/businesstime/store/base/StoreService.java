/*
 * Two public strings, an image path and content text, named after the JSON keys below.
 */
package cn.elvivan.businesstime.store.base;

public class StoreService {
	/**
	 *{
    "ServiceContent": "【课程内容】\r\n\r\n一堂课内，安排3大技术、6大招数"
	}
	json格式，注意序列化
	*前端传值时，需要将所有的type:INT，value:JSON对象串，里面包含多个key，，value对应存储
	*这些字段包含如ServiceContent，type:int ,value:String......
	*/
    public String ServiceImgPath;
    public String ServiceContent;
}
