package cn.elvivan.businesstime.mall.main.ui;

/**
 * 商城首页的界面，presenter 取到数据后通过 updateView 交给界面。
 */
public interface MallMainViewInterface {
  void updateView(String key, Object data, String message);
}
