/*
 * Callbacks a screen implements to toggle loading and show loaded data or failure.
 */
package cn.elvivan.businesstime.mall.main.ui;

import cn.elvivan.businesstime.mall.main.in.InBaseEntity;

import java.util.List;

public interface ViewInterfaces {
  void hideLoad();
  void showLoad();
  void showUIData(List<InBaseEntity> list);
  void showUIDataFail(String message, int ret, String vd);

}
