package cn.elvivan.businesstime.need;

import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.elvivan.businesstime.MyApplication;
import cn.elvivan.businesstime.R;
import cn.elvivan.businesstime.TestApp;
import cn.elvivan.businesstime.appraisal.AppraisalActivity;
import cn.elvivan.businesstime.common.Constant;
import cn.elvivan.businesstime.common.api.need.PublishNeedThread;
import cn.elvivan.businesstime.common.utils.NetApiThread;
import cn.elvivan.businesstime.common.utils.PreferencesUtils;
import cn.elvivan.businesstime.common.widgets.dialog.NiftyDialogBuilder;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import cn.elvivan.businesstime.common.bean.SysUser;
import cn.elvivan.businesstime.common.widgets.wheel.WheelView;
import cn.elvivan.businesstime.order.activity.OrderJobsTest;
import cn.elvivan.businesstime.pay.activity.ComfirmOrderPayActivity;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The demand hall, through the real screens against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class NeedJobsTest extends TestApp.WithServer {
    private SysUser user;
    private SysUser publisher;
    private String publisherToken;
    private String userToken;

    @Before public void setUp() throws Exception {
        user = TestApp.login(server, "13900000121");
        userToken = PreferencesUtils.getString(TestApp.app(), Constant.ACCESS_TOKEN);
        user.setNickName("小张");
        user.setSex("0");
        user.setBirthday("1990-01-01");
        server.payPasswords.put(user.getUserId(), "123456");
        user.setIsPayPwdSet(1);
        server.wallet(user.getUserId()).addProperty("IncomeBalance", 100);
    }

    /** Fill the need, confirm, pay 2 × 20 from the wallet, the password checked before the need is saved: the need
     *  is saved at the time its wheel shows, paid once and open for sign-ups (drawn: pictures/need-publish*.png). */
    @Test
    public void publishAndPayNeed() throws Exception {
        ComfirmOrderPayActivity pay = confirm();
        assertEquals("40.00", ((TextView) pay.findViewById(R.id.tv_need_pay_money)).getText().toString());
        TestApp.settle(500);
        // the stand-in answers the password before the need: the app then asks a charge with no need first
        java.util.Map<String, StubServer.Command> commands = ReflectionHelpers.getField(server, "commands");
        StubServer.Command publishNeeds = commands.get("/api/NeedPublish/PublishNeeds");
        server.add("/api/NeedPublish/PublishNeeds", req -> {
            Thread.sleep(1500);
            return publishNeeds.run(req);
        });

        OrderJobsTest.drawn(pay, "need-publish-pay");
        TestApp.tap(pay, R.id.ll_pay_packet);
        TestApp.typePayPassword("123456");
        TestApp.waitFor("the need paid", () -> !server.needs.isEmpty() && server.needs.values().iterator().next().get("Need_state").getAsInt() == 1);
        TestApp.waitFor("the result", () -> ShadowDialog.getLatestDialog().findViewById(R.id.tv_alertTitle) != null);
        assertEquals("支 付  成  功  !", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_alertTitle)).getText().toString());
        JsonObject need = server.needs.values().iterator().next();
        assertEquals("搬家帮手", need.get("Need_name").getAsString());
        assertEquals(40, need.get("TotalPrice").getAsDouble(), 0.001);
        assertEquals(shownTime.replaceAll(" \\S+ ", " "), need.get("Need_time").getAsString());
        assertEquals(60, server.wallet(user.getUserId()).get("IncomeBalance").getAsDouble(), 0.001);
    }

    private String shownTime;

    /** The need form filled (2 people at 20 元, tomorrow by a drag of the day wheel) and sent on to the pay screen. */
    private ComfirmOrderPayActivity confirm() {
        NewNeedPublishActivity publish = TestApp.open(NewNeedPublishActivity.class, new Intent());
        ((EditText) publish.findViewById(R.id.et_need_name)).setText("搬家帮手");
        ((EditText) publish.findViewById(R.id.et_need_description)).setText("搬三楼的书柜");
        ((EditText) publish.findViewById(R.id.et_place_detail)).setText("文三路8号");
        ((EditText) publish.findViewById(R.id.need_person_amount)).setText("2");
        ((EditText) publish.findViewById(R.id.et_need_person_unit_price)).setText("20");
        TestApp.tap(publish, R.id.ll_need_start_time);
        android.view.View picker = shadowOf(TestApp.app()).getLatestPopupWindow().getContentView();
        WheelView days = (WheelView) picker.findViewById(R.id.wv_1);
        TestApp.drag(days, -days.getHeight() / 5f);
        assertEquals(1, days.getCurrentItem());
        OrderJobsTest.drawn(publish, "need-publish-time", picker.getRootView());
        TestApp.tap(picker.findViewById(R.id.btn_calendar_sure));
        shownTime = ((TextView) publish.findViewById(R.id.need_date_and_time)).getText().toString();
        OrderJobsTest.drawn(publish, "need-publish");
        TestApp.tap(publish, R.id.needPublish);
        return (ComfirmOrderPayActivity) TestApp.next(publish);
    }

    /** Rules: a need paid through a third party stays unpaid and out of the hall; nobody signs up for their own need. */
    @Test
    public void rules_unpaidNeedHiddenAndNoSelfSignUp() {
        ComfirmOrderPayActivity pay = confirm();
        TestApp.settle(500);
        TestApp.tap(pay, R.id.ll_other_way_to_pay);
        TestApp.tap(pay, R.id.ll_pay_alipay);
        TestApp.waitFor("the need", () -> !server.needs.isEmpty());
        TestApp.settle(1000);
        JsonObject need = server.needs.values().iterator().next();
        assertEquals(0, need.get("Need_state").getAsInt());
        assertEquals(100, server.wallet(user.getUserId()).get("IncomeBalance").getAsDouble(), 0.001);
        assertEquals(0, hallCount());

        need.addProperty("Need_state", 1);
        NeedItemDetailActivity detail = TestApp.open(NeedItemDetailActivity.class, new Intent()
                .putExtra("NeedId", need.get("Need_id").getAsString()).putExtra("ACTIVITY_TYPE", NeedHomeFragment.ACTIVITY_TYPE));
        TestApp.settle(800);
        TestApp.tap(detail, R.id.invite);
        TestApp.settle(500);
        assertEquals(detail.getString(R.string.can_nout_invite_self), ShadowToast.getTextOfLatestToast());
        assertEquals(0, server.invitations.size());
    }

    /** Another user's paid need shows in the hall and takes my sign-up; its publisher sees it and chooses me. */
    @Test
    public void hallSignUpAndMyNeeds() {
        String needId = needOf("13900000122", 1);
        NeedListActivity hall = TestApp.open(NeedListActivity.class, new Intent());
        ListView list = ((PullToRefreshListView) hall.findViewById(R.id.need_home_listView)).getRefreshableView();
        TestApp.waitFor("the hall's list", () -> list.getAdapter().getCount() == 3 && list.getChildCount() > 1 && list.getChildAt(1).getHeight() > 0);
        OrderJobsTest.drawn(hall, "need-hall");
        TestApp.tap(list.getChildAt(1));
        NeedItemDetailActivity detail = (NeedItemDetailActivity) TestApp.next(hall);
        TestApp.settle(800);
        TestApp.tap(detail, R.id.invite);
        NiftyDialogBuilder dialog = (NiftyDialogBuilder) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.skill)).setText("力气大");
        TestApp.tap(dialog.findViewById(R.id.select_business));
        TestApp.waitFor("the sign-up", () -> !server.invitations.isEmpty());
        JsonObject invited = server.invitations.get(0);
        assertEquals(needId, invited.get("Need_id").getAsString());
        assertEquals(user.getUserId(), invited.get("Invited_user_id").getAsString());
        assertEquals("力气大", invited.get("Invited_skill").getAsString());
        // my sign-up waits for the publisher's choice (取消报名 is offered), once the sign-ups are read again a second later
        TestApp.drawnFrames(detail.getWindow().getDecorView(), 1100);
        TestApp.waitFor("my sign-up's state", () -> "等待选中".equals(((TextView) detail.findViewById(R.id.invited_state_text)).getText().toString()));
        OrderJobsTest.drawn(detail, "need-signed-up");

        // it is among the needs I signed up for
        NeedMyInvitedActivity signed = TestApp.open(NeedMyInvitedActivity.class, new Intent());
        ListView mySignUps = ((PullToRefreshListView) signed.findViewById(R.id.need_listview)).getRefreshableView();
        TestApp.waitFor("my sign-ups", () -> mySignUps.getAdapter().getCount() > 1
                && mySignUps.getAdapter().getView(1, null, mySignUps).findViewById(R.id.item_title_tv) != null);
        assertEquals("搬家帮手", ((TextView) mySignUps.getAdapter().getView(1, null, mySignUps).findViewById(R.id.item_title_tv)).getText().toString());

        // the publisher's "my needs" shows one sign-up
        as(publisher, publisherToken);
        NeedMyPubActivity mine = TestApp.open(NeedMyPubActivity.class, new Intent());
        ListView pubs = ((PullToRefreshListView) mine.findViewById(R.id.need_listview)).getRefreshableView();
        TestApp.waitFor("my needs", () -> pubs.getAdapter().getCount() > 1
                && pubs.getAdapter().getView(1, null, pubs).findViewById(R.id.item_title_tv) != null);
        android.view.View row = pubs.getAdapter().getView(1, null, pubs);
        assertEquals("搬家帮手", ((TextView) row.findViewById(R.id.item_title_tv)).getText().toString());
        assertEquals("1人报名", ((TextView) row.findViewById(R.id.invited_content_tv)).getText().toString());

        // ... opens it, picks the applicant on his drawn row and confirms: the sign-up is chosen, the need waits for
        // service (drawn: pictures/need-applicants*.png)
        TestApp.waitFor("my drawn needs", () -> pubs.getChildCount() > 1 && pubs.getChildAt(1).getHeight() > 0);
        TestApp.tap(pubs.getChildAt(1));
        NeedMyPubDetailActivity pub = (NeedMyPubDetailActivity) TestApp.next(mine);
        ListView applicants = (ListView) pub.findViewById(R.id.elv_need_item_my_pub_detail);
        TestApp.waitFor("the applicant's row", () -> applicants.getChildCount() == 1);
        TestApp.tap(applicants.getChildAt(0).findViewById(R.id.ll_select_people));
        assertEquals(true, applicants.getChildAt(0).findViewById(R.id.iv_select).isSelected());
        OrderJobsTest.drawn(pub, "need-applicants");
        TestApp.tap(pub, R.id.btn_need_invited);
        for (int frame = 0; frame < 20; frame++) {
            TestApp.frame(); // the dialog fades in, frame by frame
        }
        OrderJobsTest.drawn(pub, "need-applicants-confirm", ShadowDialog.getLatestDialog().getWindow().getDecorView());
        TestApp.tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_double_dialog_ok));
        TestApp.waitFor("the choice", () -> invited.get("Invited_state").getAsInt() == 0);
        assertEquals(1, server.needs.get(needId).get("Stop_agree_sign").getAsInt());
        // sign-ups have closed: the need has left the hall
        assertEquals(0, hallCount());
    }

    /** A need its publisher revoked while the hall still listed it opens from the hall: the sign-up check refuses
     *  (-1), yet the need's detail shows (drawn: pictures/need-closed-need.png). */
    @Test
    public void needRevokedWhileListedOpensFromTheHall() {
        String needId = needOf("13900000122", 1);
        NeedListActivity hall = TestApp.open(NeedListActivity.class, new Intent());
        ListView list = ((PullToRefreshListView) hall.findViewById(R.id.need_home_listView)).getRefreshableView();
        TestApp.waitFor("the hall's list", () -> list.getAdapter().getCount() == 3 && list.getChildCount() > 1 && list.getChildAt(1).getHeight() > 0);
        server.needs.get(needId).addProperty("Need_state", 2);
        // a list changed since its last layout ignores taps: let late replies land and the list lay out first
        TestApp.settle(1000);
        TestApp.frame();
        TestApp.tap(list.getChildAt(1));
        NeedItemDetailActivity detail = (NeedItemDetailActivity) TestApp.next(hall);
        TestApp.waitFor("the need's detail", () -> detail.findViewById(R.id.detail_scrollview).isShown());
        OrderJobsTest.drawn(detail, "need-closed-need");
        assertEquals("搬家帮手", ((TextView) detail.findViewById(R.id.needName)).getText().toString());
    }

    /** My revoked need opens from my needs and is drawn: its progress reads 已撤销 and it offers to publish it again
     *  (drawn: pictures/need-revoked.png). */
    @Test
    public void revokedNeedDetail() {
        needOf("13900000122", 2);
        as(publisher, publisherToken);
        NeedMyPubActivity mine = TestApp.open(NeedMyPubActivity.class, new Intent());
        ListView pubs = ((PullToRefreshListView) mine.findViewById(R.id.need_listview)).getRefreshableView();
        TestApp.waitFor("my needs", () -> pubs.getChildCount() > 1 && pubs.getChildAt(1).findViewById(R.id.item_title_tv) != null);
        TestApp.tap(pubs.getChildAt(1));
        NeedMyPubDetailActivity pub = (NeedMyPubDetailActivity) TestApp.next(mine);
        TestApp.settle(1000);
        OrderJobsTest.drawn(pub, "need-revoked");
        TextView state = (TextView) pub.findViewById(R.id.order_progress_need).findViewById(R.id.tv_description);
        assertEquals("已撤销", state.getText().toString());
        assertEquals("重新发布", ((Button) pub.findViewById(R.id.btn_need_invited)).getText().toString());
    }

    /** I revoke the need I paid 40 元 for from my needs: my wallet is back at 100, the refund its newest bill, as 退回 +40,
     *  whose detail names the need (drawn: pictures/need-revoke-*.png). */
    @Test
    public void revokePaidNeed() {
        ComfirmOrderPayActivity pay = confirm();
        TestApp.settle(500);
        TestApp.tap(pay, R.id.ll_pay_packet);
        TestApp.typePayPassword("123456");
        TestApp.waitFor("the need paid", () -> !server.needs.isEmpty() && server.needs.values().iterator().next().get("Need_state").getAsInt() == 1);
        NeedMyPubActivity mine = TestApp.open(NeedMyPubActivity.class, new Intent());
        ListView pubs = ((PullToRefreshListView) mine.findViewById(R.id.need_listview)).getRefreshableView();
        TestApp.waitFor("my drawn needs", () -> pubs.getChildCount() > 1 && pubs.getChildAt(1).findViewById(R.id.item_title_tv) != null);
        TestApp.tap(pubs.getChildAt(1));
        NeedMyPubDetailActivity pub = (NeedMyPubDetailActivity) TestApp.next(mine);
        Button revoke = (Button) pub.findViewById(R.id.btn_need_communication);
        TestApp.waitFor("the revoke button", () -> revoke.isShown() && "撤销需求".equals(revoke.getText().toString()));
        TestApp.tap(revoke);
        TestApp.tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_double_dialog_ok));
        TestApp.waitFor("the need revoked", () -> server.needs.values().iterator().next().get("Need_state").getAsInt() == 2);

        android.app.Activity wallet = TestApp.fromMine(R.id.my_timebean_balance_layout);
        TestApp.waitFor("the balance", () -> "100.0".equals(((TextView) wallet.findViewById(R.id.tv_income_money)).getText().toString()));
        OrderJobsTest.drawn(wallet, "need-revoke-wallet");
        android.support.v7.widget.RecyclerView rows = cn.elvivan.businesstime.mine.WalletJobsTest.incomeBills(wallet, "need-revoke-bills");
        assertEquals("退回", ((TextView) rows.getChildAt(0).findViewById(R.id.type_txt)).getText().toString());
        assertEquals("+40", ((TextView) rows.getChildAt(0).findViewById(R.id.spend)).getText().toString());
        TestApp.settle(600);
        TestApp.tap(rows.getChildAt(0));
        android.app.Activity bill = TestApp.next((android.app.Activity) rows.getContext());
        TestApp.waitFor("the refund's detail names the need", () -> "搬家帮手".equals(((TextView) bill.findViewById(R.id.tv_jiaoyi_name)).getText().toString()));
        OrderJobsTest.drawn(bill, "need-revoke-bill");
    }

    /** The number of needs the demand hall lists. */
    private static int hallCount() {
        NeedListActivity hall = TestApp.open(NeedListActivity.class, new Intent());
        TestApp.settle(1000);
        ListView list = ((PullToRefreshListView) hall.findViewById(R.id.need_home_listView)).getRefreshableView();
        return ((android.widget.HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
    }

    /** After the service the publisher pays one chosen applicant and refuses me, then appraises the paid one; I see my
     *  applicant's appraisals, and I delete my refused sign-up; the paid helper's and the publisher's income wallets each
     *  list their bill (drawn: pictures/need-paid.png, need-appraised.png, need-helper-bills.png, need-publisher-bills.png). */
    @Test
    public void batchPayAppraisalsAndDelete() {
        String needId = needOf("13900000122", 1);
        JsonObject need = server.needs.get(needId);
        need.addProperty("Stop_agree_sign", 1);
        need.addProperty("Need_time", "2026-01-01 09:00");
        SysUser helper = TestApp.login(server, "13900000123");
        String helperToken = PreferencesUtils.getString(TestApp.app(), Constant.ACCESS_TOKEN);
        JsonObject mine = invite(needId, user.getUserId());
        JsonObject other = invite(needId, helper.getUserId());
        JsonObject appraisal = new JsonObject();
        appraisal.addProperty("FromUserID", publisher.getUserId());
        appraisal.addProperty("ToUserID", user.getUserId());
        appraisal.addProperty("AppriaseTags", 5);
        appraisal.addProperty("CreateTime", "2026-01-02 10:00:00");
        server.appraisals.add(appraisal);

        as(publisher, publisherToken);
        NeedMyPubActivity pubs = TestApp.open(NeedMyPubActivity.class, new Intent());
        ListView list = ((PullToRefreshListView) pubs.findViewById(R.id.need_listview)).getRefreshableView();
        TestApp.waitFor("my drawn needs", () -> list.getChildCount() > 1 && list.getChildAt(1).getHeight() > 0);
        TestApp.tap(list.getChildAt(1));
        NeedMyPubDetailActivity pub = (NeedMyPubDetailActivity) TestApp.next(pubs);
        ListView applicants = (ListView) pub.findViewById(R.id.elv_need_item_my_pub_detail);
        TestApp.waitFor("the applicants' rows", () -> applicants.getChildCount() == 2);
        // my row opens my appraisal profile: one good appraisal
        TestApp.tap(applicants.getChildAt(0));
        android.app.Activity profile = TestApp.next(pub);
        TestApp.settle(1000);
        assertEquals(String.format(cn.elvivan.businesstime.common.Constant.appraisalTitle[1], 1),
                ((android.support.v4.view.ViewPager) profile.findViewById(R.id.vp_order_appraisal)).getAdapter().getPageTitle(1));

        TestApp.tap(applicants.getChildAt(0).findViewById(R.id.ll_need_refused));
        assertEquals("待付款1人", ((TextView) pub.findViewById(R.id.tv_need_pay_num)).getText().toString());
        OrderJobsTest.drawn(pub, "need-pay-or-refuse");
        Button confirm = (Button) pub.findViewById(R.id.btn_need_communication);
        assertEquals("确认付款", confirm.getText().toString());
        TestApp.tap(confirm);
        TestApp.tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_double_dialog_ok));
        TestApp.waitFor("the payment", () -> need.get("Need_state").getAsInt() == 3);
        assertEquals(9, mine.get("Invited_state").getAsInt());
        assertEquals(20, server.wallet(helper.getUserId()).get("IncomeBalance").getAsDouble(), 0.001);
        assertEquals(20, server.wallet(publisher.getUserId()).get("IncomeBalance").getAsDouble(), 0.001);
        // the paid helper offers 评价; once appraised (the appraisal form, which no screen opens for a need) he reads 已评价
        ListView paid = applicants(list, pubs);
        TestApp.waitFor("the paid helper's 评价", () -> paid.getChildAt(1).findViewById(R.id.tv_need_apprase).isShown());
        OrderJobsTest.drawn((android.app.Activity) paid.getContext(), "need-paid");
        AppraisalActivity form = TestApp.open(AppraisalActivity.class, new Intent().putExtra("OperationType", 1)
                .putExtra("RelationID", needId).putExtra("ToUserID", helper.getUserId()).putExtra("RelationInviteID", other.get("Invited_id").getAsString()));
        TestApp.tap(form, R.id.arbtn_appraisal_praise);
        TestApp.tap(form, R.id.tv_appraisal_submit);
        TestApp.waitFor("the appraisal", form::isFinishing);
        ListView appraised = applicants(list, pubs);
        TestApp.waitFor("the helper appraised", () -> appraised.getChildAt(1).findViewById(R.id.tv_need_apprased).isShown()
                && "已评价".equals(((TextView) appraised.getChildAt(1).findViewById(R.id.tv_need_apprased)).getText().toString()));
        OrderJobsTest.drawn((android.app.Activity) appraised.getContext(), "need-appraised");

        // the refused sign-up, deleted from my sign-ups
        as(user, userToken);
        NeedItemDetailActivity detail = TestApp.open(NeedItemDetailActivity.class, new Intent()
                .putExtra("NeedId", needId).putExtra("ACTIVITY_TYPE", "MyInvited").putExtra("InvitedId", mine.get("Invited_id").getAsString()));
        TestApp.settle(800);
        TestApp.tap(detail, R.id.cancleInvited);
        TestApp.tap(ShadowDialog.getLatestDialog().findViewById(R.id.select_business));
        TestApp.waitFor("the deletion", () -> mine.get("Invited_state").getAsInt() == 7);

        // the batch pay's wallet changes, each its wallet's bill: the paid helper's income, my price given back to the publisher
        as(helper, helperToken);
        assertEquals("收入+20", newestIncomeBill("need-helper-bills"));
        as(publisher, publisherToken);
        assertEquals("退回+20", newestIncomeBill("need-publisher-bills"));
    }

    /** The income wallet, opened from the Mine tab, reads 20.0; its newest bill's name and amount, as drawn. */
    private static String newestIncomeBill(String picture) {
        android.app.Activity wallet = TestApp.fromMine(R.id.my_timebean_balance_layout);
        TestApp.waitFor("the balance", () -> "20.0".equals(((TextView) wallet.findViewById(R.id.tv_income_money)).getText().toString()));
        android.view.View row = cn.elvivan.businesstime.mine.WalletJobsTest.incomeBills(wallet, picture).getChildAt(0);
        return ((TextView) row.findViewById(R.id.type_txt)).getText().toString() + ((TextView) row.findViewById(R.id.spend)).getText();
    }

    /** My needs' first row tapped again: the need's detail's applicants, drawn (I was refused, the second one paid). */
    private static ListView applicants(ListView needs, NeedMyPubActivity screen) {
        TestApp.tap(needs.getChildAt(1));
        ListView rows = (ListView) TestApp.next(screen).findViewById(R.id.elv_need_item_my_pub_detail);
        TestApp.waitFor("the applicants' rows", () -> rows.getChildCount() == 2);
        return rows;
    }

    /** A chosen sign-up (Invited_state 0) of the given user, as the stand-in keeps it. */
    private JsonObject invite(String needId, String userId) {
        JsonObject invited = new JsonObject();
        invited.addProperty("Invited_id", server.newId());
        invited.addProperty("Need_id", needId);
        invited.addProperty("Invited_user_id", userId);
        invited.addProperty("Invited_skill", "力气大");
        invited.addProperty("Invited_name", user.getUserId().equals(userId) ? "小张" : "小李");
        invited.addProperty("Invited_sex", "0");
        invited.addProperty("Birthday", "1990-01-01");
        invited.addProperty("Invited_price", 20);
        invited.addProperty("Invited_state", 0);
        server.invitations.add(invited);
        return invited;
    }

    /** A need of another user, published with the app's own request; paid (state 1) or not (0). */
    private String needOf(String phone, int state) {
        SysUser me = MyApplication.getInstance().getCurLoginUser();
        String token = PreferencesUtils.getString(TestApp.app(), Constant.ACCESS_TOKEN);
        SysUser other = publisher = TestApp.login(server, phone);
        publisherToken = PreferencesUtils.getString(TestApp.app(), Constant.ACCESS_TOKEN);
        PublishNeedThread publish = new PublishNeedThread();
        publish.setUid(other.getUserId());
        publish.setNeedTitle("搬家帮手");
        publish.setQuantity(2);
        publish.setNeed_Des("搬三楼的书柜");
        publish.setNeedTime("2026-12-30 09:00");
        publish.setNeedDays(1);
        publish.setPlace("文三路&8号");
        publish.setUnitPrice(20);
        publish.setTotalPrice(40);
        publish.setStopTime(40);
        publish.setContext(TestApp.app());
        publish.settListener(new NetApiThread.NetApiThreadListener() {
            @Override public void onNetApiSuccess(String key, Object obj) {
            }

            @Override public void onNetApiStart(String key) {
            }

            @Override public void onNetApiFinish(String key) {
            }

            @Override public void onNetApiFail(String key, int errorCode) {
            }
        });
        publish.run();
        String needId = (String) publish.getReturnObj();
        server.needs.get(needId).addProperty("Need_state", state);
        as(me, token);
        return needId;
    }

    private static void as(SysUser who, String token) {
        MyApplication.getInstance().setCurLoginUser(who);
        PreferencesUtils.putString(TestApp.app(), Constant.ACCESS_TOKEN, token);
    }
}
