package cn.elvivan.businesstime.membership.presenter;

import cn.elvivan.businesstime.common.bean.SysUser;
import cn.elvivan.businesstime.membership.model.UserLevel;

/**
 * 会员类型显示接口
 */

public interface MemberTypeInterface {
    //显示用户层级信息
    void showUserLevel(UserLevel userlevel);

    //显示上级用户数据
    void shwoParentUser(SysUser parentUDTO);
}
