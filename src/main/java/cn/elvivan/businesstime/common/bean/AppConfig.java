/*
 * Holds one configuration entry as a key and its value, both plain strings returned exactly as
 * they were set.
 */
package cn.elvivan.businesstime.common.bean;

/**
 * 系统配置实体类
 */
public class AppConfig {
	
	//参数名
	private String ParamsKey;

	//参数值
	private String ParamsValue;


	public String getParamsKey() {
		return ParamsKey;
	}


	public void setParamsKey(String paramsKey) {
		ParamsKey = paramsKey;
	}


	public String getParamsValue() {
		return ParamsValue;
	}


	public void setParamsValue(String paramsValue) {
		ParamsValue = paramsValue;
	}

}
