/*
 * Finds the store-management screen's views under a root view and stores each one in a field of
 * the activity; unbind clears those fields again. The constructor does every lookup up front, one
 * per field, through Butter Knife's internal helpers. These throw an IllegalStateException that
 * names the field description when an id is absent or the view found has the wrong class. The only
 * state held is the target reference, which unbind uses to spot a second call. The expected order
 * is to construct once, after the layout exists, and then unbind at most once.
 */
package cn.elvivan.businesstime.store;

import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.elvivan.businesstime.R;
import cn.elvivan.businesstime.common.switchbutton.SwitchButton;
import cn.elvivan.businesstime.common.widgets.CommonCountText;
import cn.elvivan.businesstime.common.widgets.SelectSeekBar;

/**
 * Typed on T rather than on the activity itself, so a subclass of StoreManagerActivity can be
 * bound and still have its inherited fields filled.
 */
public class StoreManagerActivity_ViewBinding<T extends StoreManagerActivity>
    implements Unbinder {
  /**
   * Kept only so unbind can reach the fields later; it becomes null after unbind, which marks the
   * bindings as gone.
   */
  protected T target;

  /**
   * Expects source to be an ancestor of every bound id; lookups search its whole subtree. If one
   * id is missing, the exception stops the constructor partway, and fields assigned before it stay
   * set on the target.
   */
  public StoreManagerActivity_ViewBinding(T target, View source) {
    // Assigned first; if a lookup below throws, construction fails, and no binder exists to clear
    // the fields already set.
    this.target = target;

    // Each call pairs a resource id with the class the field expects; the quoted string is used
    // only in the error message. For example, if store_manager_main_scrollView were absent, the
    // failure would cite field 'storeManagerMainScrollView'.
    target.storeManagerMainScrollView =
        Utils.findRequiredViewAsType(
            source,
            R.id.store_manager_main_scrollView,
            "field 'storeManagerMainScrollView'",
            NestedScrollView.class);
    // SwitchButton is a project widget; the view at this id must be that class or a subclass, or
    // construction fails with IllegalStateException.
    target.storeManagerStopServeiceBtn =
        Utils.findRequiredViewAsType(
            source,
            R.id.store_manager_stopServeice_btn,
            "field 'storeManagerStopServeiceBtn'",
            SwitchButton.class);
    // findRequiredView does no class check, so the field receives a plain View and any widget type
    // at this id satisfies it.
    target.stopShopView = Utils.findRequiredView(source, R.id.stop_shop_view, "field 'stopShopView'");
    target.storeManagerStopServeiceLayout =
        Utils.findRequiredViewAsType(
            source,
            R.id.store_manager_stopServeiceLayout,
            "field 'storeManagerStopServeiceLayout'",
            RelativeLayout.class);
    // Image, layout and edit-text fields repeat per section (type, address, phone, time, name,
    // special). Each lookup stands alone, so reordering these statements only changes which
    // missing id is reported first.
    target.storeManagerTypeImg =
        Utils.findRequiredViewAsType(
            source, R.id.store_manager_type_img, "field 'storeManagerTypeImg'", ImageView.class);
    target.storeManagerShopTypeLayout =
        Utils.findRequiredViewAsType(
            source,
            R.id.store_manager_shopTypeLayout,
            "field 'storeManagerShopTypeLayout'",
            RelativeLayout.class);
    target.storeManagerShopTypeEdittext =
        Utils.findRequiredViewAsType(
            source,
            R.id.store_manager_shopTypeEdittext,
            "field 'storeManagerShopTypeEdittext'",
            EditText.class);
    target.storeManagerShopTypeLayoutMain =
        Utils.findRequiredViewAsType(
            source,
            R.id.store_manager_shopTypeLayout_main,
            "field 'storeManagerShopTypeLayoutMain'",
            RelativeLayout.class);
    target.storeManagerShopAddressImg =
        Utils.findRequiredViewAsType(
            source, R.id.store_manager_shopAddressImg, "field 'storeManagerShopAddressImg'",
            ImageView.class);
    target.storeManagerShopAddressLayout =
        Utils.findRequiredViewAsType(
            source,
            R.id.store_manager_shopAddressLayout,
            "field 'storeManagerShopAddressLayout'",
            RelativeLayout.class);
    target.storeManagerShopAddressEdittext =
        Utils.findRequiredViewAsType(
            source,
            R.id.store_manager_shopAddressEdittext,
            "field 'storeManagerShopAddressEdittext'",
            EditText.class);
    target.storeManagerShopAddressLayoutMain =
        Utils.findRequiredViewAsType(
            source,
            R.id.store_manager_shopAddressLayout_main,
            "field 'storeManagerShopAddressLayoutMain'",
            RelativeLayout.class);
    target.storeManagerShopPhoneImg =
        Utils.findRequiredViewAsType(
            source, R.id.store_manager_shopPhoneImg, "field 'storeManagerShopPhoneImg'",
            ImageView.class);
    target.storeManagerShopPhoneLayout =
        Utils.findRequiredViewAsType(
            source,
            R.id.store_manager_shopPhoneLayout,
            "field 'storeManagerShopPhoneLayout'",
            RelativeLayout.class);
    target.storeManagerShopPhoneEdittext =
        Utils.findRequiredViewAsType(
            source,
            R.id.store_manager_shopPhoneEdittext,
            "field 'storeManagerShopPhoneEdittext'",
            EditText.class);
    target.storeManagerShopPhoneLayoutMain =
        Utils.findRequiredViewAsType(
            source,
            R.id.store_manager_shopPhoneLayout_main,
            "field 'storeManagerShopPhoneLayoutMain'",
            RelativeLayout.class);
    target.storeManagerShopTimeImg =
        Utils.findRequiredViewAsType(
            source, R.id.store_manager_shopTimeImg, "field 'storeManagerShopTimeImg'",
            ImageView.class);
    target.storeManagerShopTimeLayout =
        Utils.findRequiredViewAsType(
            source,
            R.id.store_manager_shopTimeLayout,
            "field 'storeManagerShopTimeLayout'",
            RelativeLayout.class);
    target.storeManagerShopTimeLayoutMain =
        Utils.findRequiredViewAsType(
            source,
            R.id.store_manager_shopTimeLayout_main,
            "field 'storeManagerShopTimeLayoutMain'",
            RelativeLayout.class);
    target.storeManagerTypeLayout =
        Utils.findRequiredViewAsType(
            source,
            R.id.store_manager_typeLayout,
            "field 'storeManagerTypeLayout'",
            RelativeLayout.class);
    target.storeManagerStopNameImg =
        Utils.findRequiredViewAsType(
            source, R.id.store_manager_stopNameImg, "field 'storeManagerStopNameImg'",
            ImageView.class);
    target.storeManagerStopNameLayout =
        Utils.findRequiredViewAsType(
            source,
            R.id.store_manager_stopNameLayout,
            "field 'storeManagerStopNameLayout'",
            RelativeLayout.class);
    target.storeManagerStopNameLayoutMain =
        Utils.findRequiredViewAsType(
            source,
            R.id.store_manager_stopNameLayout_main,
            "field 'storeManagerStopNameLayoutMain'",
            RelativeLayout.class);
    target.storeManagerShopSpecialImg =
        Utils.findRequiredViewAsType(
            source, R.id.store_manager_shopSpecialImg, "field 'storeManagerShopSpecialImg'",
            ImageView.class);
    target.storeManagerShopSpecialLayout =
        Utils.findRequiredViewAsType(
            source,
            R.id.store_manager_shopSpecialLayout,
            "field 'storeManagerShopSpecialLayout'",
            RelativeLayout.class);
    // CommonCountText is a project widget; the lookup only checks that the found view is an
    // instance of it, so the layout must declare that class or a subclass at this id.
    target.storeManagerShopSpecialContext =
        Utils.findRequiredViewAsType(
            source,
            R.id.store_manager_shop_special_context,
            "field 'storeManagerShopSpecialContext'",
            CommonCountText.class);
    // The SetInfo and EditInfo containers are typed as RelativeLayout, so these ids must point at
    // RelativeLayouts or subclasses in the layout.
    target.storeManagerSetInfoEntity =
        Utils.findRequiredViewAsType(
            source,
            R.id.store_manager_setInfoEntity,
            "field 'storeManagerSetInfoEntity'",
            RelativeLayout.class);
    target.storeManagerSetInfoPersonal =
        Utils.findRequiredViewAsType(
            source,
            R.id.store_manager_setInfoPersonal,
            "field 'storeManagerSetInfoPersonal'",
            RelativeLayout.class);
    target.storeManagerShopNameEdittext =
        Utils.findRequiredViewAsType(
            source,
            R.id.store_manager_shopNameEdittext,
            "field 'storeManagerShopNameEdittext'",
            EditText.class);
    target.storeManagerEditTypeImg =
        Utils.findRequiredViewAsType(
            source, R.id.store_manager_editType_img, "field 'storeManagerEditTypeImg'",
            ImageView.class);
    target.storeManagerEditTypeLayout =
        Utils.findRequiredViewAsType(
            source,
            R.id.store_manager_editTypeLayout,
            "field 'storeManagerEditTypeLayout'",
            RelativeLayout.class);
    target.storeManagerEditShopNameEdittext =
        Utils.findRequiredViewAsType(
            source,
            R.id.store_manager_edit_shopname_edittext,
            "field 'storeManagerEditShopNameEdittext'",
            EditText.class);
    target.storeManagerShopEditSpecialContext =
        Utils.findRequiredViewAsType(
            source,
            R.id.store_manager_shopEdit_specialContext,
            "field 'storeManagerShopEditSpecialContext'",
            CommonCountText.class);
    target.storeManagerEditInfoEntity =
        Utils.findRequiredViewAsType(
            source,
            R.id.store_manager_editInfoEntity,
            "field 'storeManagerEditInfoEntity'",
            RelativeLayout.class);
    target.storeManagerEditInfoPersonal =
        Utils.findRequiredViewAsType(
            source,
            R.id.store_manager_editInfoPersonal,
            "field 'storeManagerEditInfoPersonal'",
            RelativeLayout.class);
    target.storeManagerAddreddLayout =
        Utils.findRequiredViewAsType(
            source,
            R.id.store_manager_addreddLayout,
            "field 'storeManagerAddreddLayout'",
            RelativeLayout.class);
    // The id here is storemanager_type_text, with no underscore after store, unlike the
    // neighbouring store_manager_ ids; layout edits must keep this exact id.
    target.storeManagerTypeText =
        Utils.findRequiredViewAsType(
            source, R.id.storemanager_type_text, "field 'storeManagerTypeText'",
            TextView.class);
    target.storeManagerEditShopTypeText =
        Utils.findRequiredViewAsType(
            source,
            R.id.store_manager_edit_shop_type_text,
            "field 'storeManagerEditShopTypeText'",
            TextView.class);
    // This and the next two image fields use set_info_ ids rather than store_manager_ ones; the
    // lookup still searches the whole source subtree, so they only need to exist somewhere under
    // it.
    target.setInfoPersonalPic =
        Utils.findRequiredViewAsType(
            source, R.id.set_info_iv_idcard_img, "field 'setInfoPersonalPic'", ImageView.class);
    target.setInfoEntityOutDoorPic =
        Utils.findRequiredViewAsType(
            source, R.id.set_info_entity_outdoor_iv, "field 'setInfoEntityOutDoorPic'",
            ImageView.class);
    target.setInfoEntityInDoorPic =
        Utils.findRequiredViewAsType(
            source, R.id.set_info_entity_indoor_iv, "field 'setInfoEntityInDoorPic'",
            ImageView.class);
    // Bound as a plain View, so the id only has to exist; what kind of container sits there is not
    // checked.
    target.setInfoIncludeview = Utils.findRequiredView(source, R.id.include_view_SetInfo, "field 'setInfoIncludeview'");
    target.editInfoIncludeview = Utils.findRequiredView(source, R.id.include_view_editInfo, "field 'editInfoIncludeview'");
    // The id is just submit, with no screen prefix, and the view there must be a Button.
    target.submit = Utils.findRequiredViewAsType(source, R.id.submit, "field 'submit'", Button.class);
    // The view at this id must be a SelectSeekBar, a project class, or a subclass of it.
    target.storeManagerShopTimeSeekbar =
        Utils.findRequiredViewAsType(
            source,
            R.id.store_manager_shopTimeSeekbar,
            "field 'storeManagerShopTimeSeekbar'",
            SelectSeekBar.class);
    // The three add-image fields named EditInfo are bound to set_info_ ids; this mapping, not the
    // field names, decides which view each field holds.
    target.storeManagerEditInfoPersonalAddIdcardImg =
        Utils.findRequiredViewAsType(
            source,
            R.id.set_info_add_idcard_img,
            "field 'storeManagerEditInfoPersonalAddIdcardImg'",
            ImageView.class);
    target.storeManagerEditInfoEntityAddOutdoorImg =
        Utils.findRequiredViewAsType(
            source,
            R.id.set_info_entity_add_outdoor_img,
            "field 'storeManagerEditInfoEntityAddOutdoorImg'",
            ImageView.class);
    target.storeManagerEditInfoEntityAddIndoorImg =
        Utils.findRequiredViewAsType(
            source,
            R.id.set_info_entity_add_indoor_img,
            "field 'storeManagerEditInfoEntityAddIndoorImg'",
            ImageView.class);
    // The suffixes cross here: storeManagerIntroducePicLayout takes the _layout_main id and
    // storeManagerIntroducePicLayoutEditMode takes the plain _layout id. The RecyclerView pair
    // instead follows its names. Any id change has to follow this mapping.
    target.storeManagerIntroducePicLayout =
        Utils.findRequiredViewAsType(
            source,
            R.id.store_manager_introducePic_layout_main,
            "field 'storeManagerIntroducePicLayout'",
            RelativeLayout.class);
    // Only the RecyclerView class is checked; no adapter or layout manager is set here.
    target.storeManagerIntroducePicRecycleView =
        Utils.findRequiredViewAsType(
            source,
            R.id.store_manager_introducePic_RecycleView,
            "field 'storeManagerIntroducePicRecycleView'",
            RecyclerView.class);
    target.storeManagerIntroducePicLayoutEditMode =
        Utils.findRequiredViewAsType(
            source,
            R.id.store_manager_introducePic_layout,
            "field 'storeManagerIntroducePicLayoutEditMode'",
            RelativeLayout.class);
    // Last lookup; once it returns, every field that unbind clears holds a non-null view.
    target.storeManagerIntroducePicRecycleViewEditMode =
        Utils.findRequiredViewAsType(
            source,
            R.id.store_manager_introducePic_RecycleView_editMode,
            "field 'storeManagerIntroducePicRecycleViewEditMode'",
            RecyclerView.class);
  }

  /**
   * Drops the activity's references to every bound view; a second call throws.
   */
  @Override
  public void unbind() {
    // Copied to a local so the null check and all the clears use a single read of the field.
    T target = this.target;
    // Only true after an earlier unbind, since a null target would make the constructor throw on
    // its first field assignment.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Fields are cleared in the order the constructor set them; a field added to the constructor
    // needs a matching line here, or the activity keeps holding that view after unbind.
    target.storeManagerMainScrollView = null;
    target.storeManagerStopServeiceBtn = null;
    target.stopShopView = null;
    target.storeManagerStopServeiceLayout = null;
    target.storeManagerTypeImg = null;
    target.storeManagerShopTypeLayout = null;
    target.storeManagerShopTypeEdittext = null;
    target.storeManagerShopTypeLayoutMain = null;
    target.storeManagerShopAddressImg = null;
    target.storeManagerShopAddressLayout = null;
    target.storeManagerShopAddressEdittext = null;
    target.storeManagerShopAddressLayoutMain = null;
    target.storeManagerShopPhoneImg = null;
    target.storeManagerShopPhoneLayout = null;
    target.storeManagerShopPhoneEdittext = null;
    target.storeManagerShopPhoneLayoutMain = null;
    target.storeManagerShopTimeImg = null;
    target.storeManagerShopTimeLayout = null;
    target.storeManagerShopTimeLayoutMain = null;
    target.storeManagerTypeLayout = null;
    target.storeManagerStopNameImg = null;
    target.storeManagerStopNameLayout = null;
    target.storeManagerStopNameLayoutMain = null;
    target.storeManagerShopSpecialImg = null;
    target.storeManagerShopSpecialLayout = null;
    target.storeManagerShopSpecialContext = null;
    target.storeManagerSetInfoEntity = null;
    target.storeManagerSetInfoPersonal = null;
    target.storeManagerShopNameEdittext = null;
    target.storeManagerEditTypeImg = null;
    target.storeManagerEditTypeLayout = null;
    target.storeManagerEditShopNameEdittext = null;
    target.storeManagerShopEditSpecialContext = null;
    target.storeManagerEditInfoEntity = null;
    target.storeManagerEditInfoPersonal = null;
    target.storeManagerAddreddLayout = null;
    target.storeManagerTypeText = null;
    target.storeManagerEditShopTypeText = null;
    target.setInfoPersonalPic = null;
    target.setInfoEntityOutDoorPic = null;
    target.setInfoEntityInDoorPic = null;
    target.setInfoIncludeview = null;
    target.editInfoIncludeview = null;
    target.submit = null;
    target.storeManagerShopTimeSeekbar = null;
    target.storeManagerEditInfoPersonalAddIdcardImg = null;
    target.storeManagerEditInfoEntityAddOutdoorImg = null;
    target.storeManagerEditInfoEntityAddIndoorImg = null;
    target.storeManagerIntroducePicLayout = null;
    target.storeManagerIntroducePicRecycleView = null;
    target.storeManagerIntroducePicLayoutEditMode = null;
    target.storeManagerIntroducePicRecycleViewEditMode = null;

    // Cleared last, marking the binder as spent so the check above makes any later unbind throw.
    this.target = null;
  }
}
