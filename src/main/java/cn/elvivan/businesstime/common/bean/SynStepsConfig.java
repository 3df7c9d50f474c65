/*
 * Key and value pair for step-sync configuration. It is set only through the constructor and
 * exposes no accessors.
 */
package cn.elvivan.businesstime.common.bean;

/**
 * 计步同步配置（键值对）
 */
public class SynStepsConfig {

	private String key;
	private String value;

	public SynStepsConfig(String key, String value) {
		this.key = key;
		this.value = value;
	}
}
