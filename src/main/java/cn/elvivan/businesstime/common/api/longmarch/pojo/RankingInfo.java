/*
 * One entry of a long-march ranking: position, organisation, step count, the reach-standard text
 * and a name. Index, StepCount and ReachStandard can be set, while OrgName and Name can only be
 * read.
 */
package cn.elvivan.businesstime.common.api.longmarch.pojo;

/**
 * 长征排行信息
 */
public class RankingInfo {

	private int Index;
	private String OrgName;
	private int StepCount;
	private String ReachStandard;
	private String Name;

	public int getIndex() {
		return Index;
	}

	public void setIndex(int index) {
		Index = index;
	}

	public String getOrgName() {
		return OrgName;
	}

	public int getStepCount() {
		return StepCount;
	}

	public void setStepCount(int stepCount) {
		StepCount = stepCount;
	}

	public String getReachStandard() {
		return ReachStandard;
	}

	public void setReachStandard(String reachStandard) {
		ReachStandard = reachStandard;
	}

	public String getName() {
		return Name;
	}
}
