/*
 * Checks the step campaign's server-side rules by running the app's request threads through
 * TestApp.run against the test server. Each check reads either the failure text, written as a code
 * and a message, or the result. Each test logs one user in afresh in setUp, and that user holds no
 * time beans unless the test adds them to the server wallet. sync, syncedToday and medalList come
 * from StepsJobsTest. Several checks repeat the same request to show that a second attempt in the
 * same day or week is refused.
 */
package cn.elvivan.businesstime.longmarch;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.elvivan.businesstime.TestApp;
import cn.elvivan.businesstime.common.bean.SysUser;
import cn.elvivan.businesstime.longmarch.thread.MotionBuyMedalThread;
import cn.elvivan.businesstime.longmarch.thread.MotionGetWinningThread;
import cn.elvivan.businesstime.longmarch.thread.MotionGiveMedalThread;
import cn.elvivan.businesstime.longmarch.thread.MotionReceiveLuckDrawThread;
import cn.elvivan.businesstime.common.utils.DateHelper;
import cn.elvivan.businesstime.longmarch.bean.MotionNoveltyBean;
import cn.elvivan.businesstime.longmarch.thread.MotionNoveltyPraiseThread;
import cn.elvivan.businesstime.longmarch.thread.MotionNoveltyThread;
import cn.elvivan.businesstime.longmarch.thread.MotionSendNoveltyThread;
import cn.elvivan.businesstime.longmarch.thread.MotionUpLoadAnswerThread;
import cn.elvivan.businesstime.common.Constant;
import cn.elvivan.businesstime.common.utils.PreferencesUtils;

import static cn.elvivan.businesstime.longmarch.StepsJobsTest.medalList;
import static cn.elvivan.businesstime.longmarch.StepsJobsTest.sync;
import static cn.elvivan.businesstime.longmarch.StepsJobsTest.syncedToday;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The rules the campaign rests on: synced steps, medals, quiz, free draws. */
@RunWith(RobolectricTestRunner.class)
public class StepsRulesTest extends TestApp.WithServer {

    /**
     * The user logged in for the current test; its id keys the server wallet that the medal test
     * funds and reads back.
     */
    private SysUser me;

    @Before
    public void setUp() throws Exception {
        me = TestApp.login(server, "13900000120");
    }

    @Test
    public void aDayKeepsTheHighestSyncedCount() {
        // Syncing a lower count later in the same day must not lower the stored total: 7000 then
        // 3000 leaves 7000.
        sync(7000);
        sync(3000);
        assertEquals(7000, syncedToday());
    }

    @Test
    public void medalsCostTimeBeansAndAreLimitedEachWeek() {
        // With 1000 beans, three purchases pass and the fourth hits the weekly limit; the wallet
        // then holds 700, so each medal cost 100.
        server.wallet(me.getUserId()).addProperty("TimeBeans", 1000);
        for (int i = 0; i < 3; i++) {
            assertNull(TestApp.run(new MotionBuyMedalThread()).failure);
        }
        assertEquals("1 本周兑换次数已用完", TestApp.run(new MotionBuyMedalThread()).failure);
        assertEquals(700, server.wallet(me.getUserId()).get("TimeBeans").getAsInt());
    }

    @Test
    public void withoutTimeBeansNoMedalAndNoDraw() {
        // setUp adds no beans here, so both the medal purchase and the draw fail on the balance.
        assertEquals("2 时间豆不足", TestApp.run(new MotionBuyMedalThread()).failure);
        assertEquals("2 时间豆不足", TestApp.run(new MotionGetWinningThread()).failure);
    }

    @Test
    public void aMedalIsGivenOnlyIfEarnedAndOnlyToAUser() {
        MotionGiveMedalThread give = new MotionGiveMedalThread();
        // A number with no account fails with code 1, before any medal check is reached.
        give.setMobilePhone("13900000999");
        assertEquals("1 受赠人不存在", TestApp.run(give).failure);
        // Logging in a second user makes it the sender, and the first user, who has earned no
        // medal, is now a real recipient, so the failure moves to code 2.
        TestApp.login(server, "13900000121");
        give = new MotionGiveMedalThread();
        give.setMobilePhone("13900000120");
        assertEquals("2 您本周没有可赠送的勋章", TestApp.run(give).failure);
    }

    @Test
    public void aWrongAnswerGivesNoMedalAndAQuestionIsAnsweredOnce() {
        MotionUpLoadAnswerThread answer = new MotionUpLoadAnswerThread();
        answer.setTID("1");
        answer.setAnswer("3");
        // A wrong answer is taken as a submission, not as a failure, yet it earns no medal;
        // running the same answer thread again is refused.
        assertNull(TestApp.run(answer).failure);
        assertTrue(medalList().isEmpty());
        assertEquals("2 本题已答过", TestApp.run(answer).failure);
    }

    @Test
    public void aWeeklyFreeDrawIsEarnedThenClaimedOnce() {
        MotionReceiveLuckDrawThread medals = new MotionReceiveLuckDrawThread();
        // Flag 3 claims the draw earned by ten medals and flag 1 the one earned by a liked post;
        // the fresh user has neither.
        medals.setFlag(3);
        assertEquals("2 本周勋章不足十枚", TestApp.run(medals).failure);
        MotionReceiveLuckDrawThread likes = new MotionReceiveLuckDrawThread();
        likes.setFlag(1);
        assertEquals("2 本周新鲜事还没有获赞", TestApp.run(likes).failure);
        MotionSendNoveltyThread post = new MotionSendNoveltyThread();
        post.setAccessToken(PreferencesUtils.getString(TestApp.app(), Constant.ACCESS_TOKEN));
        post.setShowContent("晨跑五公里");
        assertNull(TestApp.run(post).failure);
        MotionNoveltyPraiseThread like = new MotionNoveltyPraiseThread();
        // The current week's list, read from news id 0, gives the id of the post just sent so that
        // it can be liked.
        MotionNoveltyThread list = new MotionNoveltyThread();
        list.setType(1);
        list.setNewsID("0");
        list.setWeek(String.valueOf(DateHelper.getCurrentWeekDate()));
        like.setNewsID(String.valueOf(((MotionNoveltyBean) TestApp.run(list).result).ResultListData.get(0).NewsID));
        like.setFlag(1);
        assertNull(TestApp.run(like).failure);
        // The same likes thread runs twice: the first claim returns 1, and the second is refused
        // as already claimed this week.
        assertEquals(1, TestApp.run(likes).result);
        assertEquals("1 本周已领取", TestApp.run(likes).failure);
    }
}
