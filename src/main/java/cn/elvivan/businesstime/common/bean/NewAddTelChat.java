/*
 * Phone consultation service category: a category id that can only be set, and a readable service
 * name.
 */
package cn.elvivan.businesstime.common.bean;

/**
 * 电话咨询服务类别
 */
public class NewAddTelChat {

	private String cid;
	private String serviceName;

	public void setCid(String cid) {
		this.cid = cid;
	}

	public String getServiceName() {
		return serviceName;
	}

	public void setServiceName(String serviceName) {
		this.serviceName = serviceName;
	}
}
