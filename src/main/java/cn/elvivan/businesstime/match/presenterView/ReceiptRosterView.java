/*
 * Receipt-roster view; adds nothing beyond BaseIView's setDataLayout.
 */
package cn.elvivan.businesstime.match.presenterView;

public interface ReceiptRosterView<T> extends BaseIView<T>{

}
