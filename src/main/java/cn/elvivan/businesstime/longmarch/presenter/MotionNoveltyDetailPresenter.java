/*
 * Backs a detail screen that loads an item with its comments, toggles praise and posts comments.
 * Each of the three request objects is created once and then reused. The context and listener are
 * set only at creation, but the request parameters are set again on every call, so each start()
 * uses the latest values. The int IDs are turned into strings with "" + value before they are
 * handed over. Failures always go to the view, and successes go there unless the key is "28103".
 */
package cn.elvivan.businesstime.longmarch.presenter;

import android.content.Context;

import cn.elvivan.businesstime.common.api.INetRequestListener;
import cn.elvivan.businesstime.common.base.BasePresenterC;
import cn.elvivan.businesstime.common.base.BaseViewC;
import cn.elvivan.businesstime.common.utils.LoadingProgressDialog;
import cn.elvivan.businesstime.longmarch.thread.MotionNoveltyCommentThread;
import cn.elvivan.businesstime.longmarch.thread.MotionNoveltyDetailThread;
import cn.elvivan.businesstime.longmarch.thread.MotionNoveltyPraiseThread;

public class MotionNoveltyDetailPresenter extends BasePresenterC<BaseViewC> implements INetRequestListener {
    private MotionNoveltyDetailThread mMotionNoveltyDetailThread;
    private MotionNoveltyPraiseThread mMotionNoveltyPraiseThread;
    private MotionNoveltyCommentThread mMotionNoveltyCommentThread;

    public MotionNoveltyDetailPresenter(Context context, BaseViewC model) {
        super(context, model);
    }

    /**
     * NewsID and CommentID are both passed on as decimal strings, so a CommentID of 0 becomes "0".
     */
    public void requestMotionNoveltyThread(int NewsID, int CommentID) {
        if (mMotionNoveltyDetailThread == null) {
            mMotionNoveltyDetailThread = new MotionNoveltyDetailThread();
            mMotionNoveltyDetailThread.setContext(context);
            mMotionNoveltyDetailThread.settListener(this);

        }
        mMotionNoveltyDetailThread.setNewsID("" + NewsID);
        mMotionNoveltyDetailThread.setCommentID("" + CommentID);
        mMotionNoveltyDetailThread.start();
    }

    public void requestMotionNoveltyPraiseThread(int type, int NewsID, int Flag) {
        // The loading dialog opens before the request object is built or reused. onNetApiFinish
        // closes it for whichever key finishes, not only for the praise request.
        LoadingProgressDialog.startProgressDialog("Loading...", context);
        if (mMotionNoveltyPraiseThread == null) {
            mMotionNoveltyPraiseThread = new MotionNoveltyPraiseThread();
            mMotionNoveltyPraiseThread.setContext(context);
            mMotionNoveltyPraiseThread.settListener(this);

        }
        mMotionNoveltyPraiseThread.setAction(type);
        mMotionNoveltyPraiseThread.setNewsID(""+NewsID);
        mMotionNoveltyPraiseThread.setFlag(Flag);
        mMotionNoveltyPraiseThread.start();
    }

    public void requestMotionNoveltyCommentThread(int NewsID, String NickName, String UserImg, String Content, String ReplyUser, int Action) {
        if (mMotionNoveltyCommentThread == null) {
            mMotionNoveltyCommentThread = new MotionNoveltyCommentThread();
            mMotionNoveltyCommentThread.setContext(context);
            mMotionNoveltyCommentThread.settListener(this);
        }
        mMotionNoveltyCommentThread.setNewsID("" + NewsID);
        mMotionNoveltyCommentThread.setNickName(NickName);
        mMotionNoveltyCommentThread.setUserImg(UserImg);
        mMotionNoveltyCommentThread.setContent(Content);
        mMotionNoveltyCommentThread.setReplyUser(ReplyUser);
        mMotionNoveltyCommentThread.setAction("" + Action);
        mMotionNoveltyCommentThread.start();
    }

    @Override
    public void onNetApiStart(String tKey) {

    }

    @Override
    public void onNetApiSuccess(String tKey, Object obj, String message) {
        // A successful result under the key "28103" is dropped here and never reaches the view,
        // while a failure under the same key is still passed to requestFail.
        if(!"28103".equals(tKey)){
            model.setDataLayout(tKey, obj);
        }
    }

    @Override
    public void onNetApiFail(String tKey, int returnCode, String errorMessage) {
        model.requestFail(tKey, returnCode, errorMessage);
    }

    @Override
    public void onNetApiFinish(String tKey) {
        // Stops the dialog for every finishing request, including detail and comment requests that
        // never opened one.
        LoadingProgressDialog.stopProgressDialog();
    }
}
